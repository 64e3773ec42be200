package se.belbezo.math.ode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ODEMemoryWritersTest {

	@Test
	public void setAfterClearStoresTheFirstRowOfTheNewRun() {
		ODENoLimitMemoryWriter w = new ODENoLimitMemoryWriter(1);
		w.write(0, 1);
		w.write(1, 2);
		w.clear();
		w.set(5, 7);
		assertEquals(1, w.getRowCount());
		assertArrayEquals(new double[] { 5, 7 }, w.getLastRow(), 0);

		// Every second write is kept; a new run after clear keeps its first row again.
		ODEMemoryWriter m = new ODEMemoryWriter(10, 2, 1);
		m.write(0, 1);
		m.clear();
		m.set(5, 7);
		assertEquals(1, m.getRowCount());
		assertArrayEquals(new double[] { 5, 7 }, m.getLastRow(), 0);
	}
}
