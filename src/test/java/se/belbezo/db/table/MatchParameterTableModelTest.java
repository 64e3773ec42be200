/*
 * Checks that MatchParameterTableModel, given a database scalar, ticks the document series with
 * the same Nuclide dependency and copies the scalar's unit and guid onto that series.
 */
package se.belbezo.db.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;

public class MatchParameterTableModelTest {

	@Test
	public void aDocumentTimeseriesMatchesAScalarDatabaseParameterOnNuclide() {
		Timeseries inflow = new Timeseries("Inflow");
		inflow.addDependency(new Dependency("Nuclide", "Cs-137"));
		inflow.addTimeValueItem(1.0, 10.0);
		MatchParameterTableModel m = new MatchParameterTableModel(new ArrayList<Parameter>(Arrays.<Parameter>asList(inflow)));
		new JTable(m);
		Parameter kd = new Parameter("Kd", 0.5);
		kd.setUnit("m3/kg");
		kd.addDependency(new Dependency("Nuclide", "Cs-137"));

		m.matchParameterOnNuclide(kd);

		// Column 0 of row 0 holds the match flag of the only series.
		assertEquals(Boolean.TRUE, m.getValueAt(0, 0));
		assertEquals("m3/kg", inflow.getUnit());
		assertEquals(kd.getGuid(), inflow.getGuid());
	}
}
