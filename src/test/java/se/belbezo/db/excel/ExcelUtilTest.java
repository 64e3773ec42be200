/*
 * Round-trips a scalar parameter and a time series through an .xlsx file with ExcelUtil, then
 * checks which fields survive. Export and import use the same file in a temporary folder, which
 * the rule deletes after the test.
 */
package se.belbezo.db.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.db.Parameter;
import se.belbezo.db.TestDatabases;
import se.belbezo.db.Timeseries;

public class ExcelUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportsAParameterListAndImportsItBack() throws Exception {
		Parameter kd = TestDatabases.kd("Cs-137", 0.5);
		kd.setCallName("Soil.Kd");
		kd.setMinVal(0.1);
		kd.setMaxVal(0.9);
		kd.setShortReference("TR-01");
		kd.setProperty(Parameter.PROPERTY_NAME_N, "12");
		Timeseries inflow = new Timeseries("Inflow");
		inflow.setCallName("Inflow");
		inflow.addTimeValueItem(1.0, 10.0);
		inflow.addTimeValueItem(2.0, 20.0);
		File file = new File(folder.getRoot(), "parameters.xlsx");

		ExcelUtil.exportToExcel(Arrays.asList(kd, inflow), file);
		// The list comes back in export order, so index 0 is the Kd and index 1 the series.
		List<Parameter> back = ExcelUtil.importFromExcel(file, null, false);

		assertEquals(2, back.size());
		Parameter p = back.get(0);
		// The unit "m", the Nuclide dependency, the comment and the normal distribution checked
		// here come from TestDatabases.kd, not from the setters above.
		assertEquals(Arrays.asList("Kd", "Soil.Kd", "m", "TR-01", kd.getGuid(), "Cs-137", "12", "measured in Cs-137"),
				Arrays.asList(p.getName(), p.getCallName(), p.getUnit(), p.getShortReference(), p.getGuid(),
						p.getDepVal("Nuclide"), p.getProperty(Parameter.PROPERTY_NAME_N), p.getFirstComment()));
		// A delta of 0 means the values must come back exactly.
		assertArrayEquals(new double[] { 0.5, 0.1, 0.9 }, new double[] { p.getDetVal(), p.getMinVal(), p.getMaxVal() }, 0);
		assertEquals("norm(0.5,0.1)", p.getDistributionString());
		// The series keeps its type through the file, so the cast below is safe only after this
		// check.
		assertTrue(back.get(1) instanceof Timeseries);
		assertArrayEquals(new double[] { 1, 2 }, ((Timeseries) back.get(1)).getTimes(), 0);
		assertArrayEquals(new double[] { 10, 20 }, ((Timeseries) back.get(1)).getTSValues(), 0);
	}
}
