/*
 * Checks that binomial(5, 2.4) rounds to C(5,2) = 10 and that factorial(5.9) truncates to 5! =
 * 120.
 */
package se.belbezo.math.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EcoMathTest {

	@Test
	public void binomialRoundsTheSubsetSizeAndFactorialTruncates() {
		assertEquals(10, EcoMath.binomial(5, 2.4), 1e-12);
		assertEquals(120, EcoMath.factorial(5.9), 1e-12);
	}
}
