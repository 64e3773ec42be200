/*
 * Checks ParametersToTimeseriesConverter.main, run with no arguments. It reads
 * excelSheets/timeseries.xls relative to the working directory and prints one series per nuclide.
 * The test writes that workbook with ExcelUtil first. The file, and the folder when this test made
 * it, are deleted in a finally block.
 */
package se.belbezo.db.excel;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;

public class ParametersToTimeseriesConverterTest {

	/**
	 * The main prints the series of ./excelSheets/timeseries.xls, one per sheet and dependency set.
	 */
	@Test
	public void mainPrintsTheSeriesOfTheWorkbook() throws Exception {
		Timeseries cs = inflow("Cs-137", 10);
		Timeseries sr = inflow("Sr-90", 1);
		File folder = new File("excelSheets");
		// mkdir returns false when the folder already exists; the flag keeps a folder that was
		// there before from being deleted.
		boolean made = folder.mkdir();
		File file = new File(folder, "timeseries.xls");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			ExcelUtil.exportToExcel(Arrays.<Parameter> asList(cs, sr), file);
			System.setOut(new PrintStream(printed, true));
			ParametersToTimeseriesConverter.main(new String[0]);
		} finally {
			System.setOut(out);
			file.delete();
			if (made)
				folder.delete();
		}
		String text = printed.toString();
		assertTrue(text, text.contains("Timeseries: Inflow\nTimes: [1.0 2.0 ]\nValues: [10.0 20.0 ]"));
		// Both series share name and times; only the values, 10/20 for Cs-137 and 1/2 for Sr-90,
		// tell them apart.
		assertTrue(text, text.contains("Timeseries: Inflow\nTimes: [1.0 2.0 ]\nValues: [1.0 2.0 ]"));
	}

	/**
	 * Adds the time-2 item first, with twice the per-year value; e.g. perYear 10 gives 10.0 at
	 * time 1 and 20.0 at time 2.
	 */
	private static Timeseries inflow(String nuclide, double perYear) {
		Timeseries ts = new Timeseries("Inflow");
		ts.setCallName("Inflow");
		ts.addDependency(new Dependency("Nuclide", nuclide));
		ts.addTimeValueItem(2.0, 2 * perYear);
		ts.addTimeValueItem(1.0, perYear);
		return ts;
	}
}
