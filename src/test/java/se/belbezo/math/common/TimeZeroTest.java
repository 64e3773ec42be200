/*
 * Checks that TimeZero finds where the event functions 2.5 - t and t^2 - 1 cross zero on 0 to 4,
 * in time order. For terminal events each zero is followed by a point just after it; events that
 * are not terminal give their zeros at the same positions.
 */
package se.belbezo.math.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import se.belbezo.math.ode.IEvent;

public class TimeZeroTest {

	/** Two events, zero at t = 2.5 and at t = 1. */
	private static IEvent events(final boolean terminal) {
		return new IEvent() {
			public double[] value(double t, double[] x) {
				// The second event, t*t - 1, crosses zero at t = 1, before the first at 2.5; its
				// other root, -1, lies outside the span.
				return new double[] { 2.5 - t, t * t - 1 };
			}
			public int[] direction() {
				return new int[] { 0, 0 };
			}
			public boolean[] isTerminal() {
				return new boolean[] { terminal, terminal };
			}
			public void eventOccured(boolean[] occured) {
			}
			public double[] performEvents() {
				return null;
			}
		};
	}

	@Test
	public void findsTheZerosOfTerminalEventsInOrderWithThePointsJustAfterThem() throws Exception {
		List<Double> points = TimeZero.getIntermediaryTimepoints(events(true), 0, 4);
		assertEquals(4, points.size());
		double[] zeros = { 1, 2.5 };
		for (int i = 0; i < 2; i++) {
			assertEquals(zeros[i], points.get(2 * i), 1e-12);
			// The following point equals the zero within 1e-12 yet is strictly larger.
			assertEquals(points.get(2 * i), points.get(2 * i + 1), 1e-12);
			assertTrue(points.get(2 * i + 1) > points.get(2 * i));
		}
	}

	@Test
	public void collectsTheZerosOfEventsThatAreNotTerminal() throws Exception {
		List<Double> points = TimeZero.getIntermediaryTimepoints(events(false), 0, 4);
		assertEquals(4, points.size());
		assertEquals(1, points.get(0), 1e-12);
		assertEquals(2.5, points.get(2), 1e-12);
	}
}
