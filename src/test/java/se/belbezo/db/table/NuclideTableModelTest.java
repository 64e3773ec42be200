/*
 * Checks that NuclideTableModel skips a nuclide already listed, shows the half-life string as a
 * Double in column 1, and removes rows by index.
 */
package se.belbezo.db.table;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.belbezo.db.Nuclide;

public class NuclideTableModelTest {

	@Test
	public void aNuclidePickedTwiceIsListedOnceAndRowsRemoveByIndex() {
		NuclideTableModel m = new NuclideTableModel();
		m.addNuclide(new Nuclide("Cs-137", "30.1"));
		m.addNuclide(new Nuclide("Sr-90", "28.8"));
		m.addNuclide(new Nuclide("Cs-137", "30.1"));

		assertEquals(2, m.getRowCount());
		assertEquals("Sr-90", m.getValueAt(1, 0));
		assertEquals(28.8, m.getValueAt(1, 1));

		m.removeNuclide(0);
		assertEquals("[Sr-90]", m.getData().toString());
	}
}
