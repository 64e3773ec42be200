/*
 * Checks boundary condition text such as "0<x<=1" as applied by a parameter's test, for strict and
 * inclusive bounds on either side of x.
 */
package se.belbezo.math.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoundaryConditionsTest {

	/**
	 * Counts a value as passing unless the test throws IllegalArgumentException.
	 */
	private static boolean passes(String condition, double value) {
		FunctionParameterMetadata<Double> m = new FunctionParameterMetadata<Double>("p", "p", 1.0, "", new BoundaryConditions(condition));
		try {
			m.test(value);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Test
	public void parameterTestAppliesStrictAndInclusiveBoundsOnEitherSide() {
		assertTrue(passes("0<x", 1));
		assertFalse(passes("0<x", 0));
		assertTrue(passes("0<=x", 0));
		assertFalse(passes("0<=x", -1));
		assertTrue(passes("0<x<=1", 1));
		assertFalse(passes("0<x<=1", 1.5));
		assertFalse(passes("x>2", 2));
	}
}
