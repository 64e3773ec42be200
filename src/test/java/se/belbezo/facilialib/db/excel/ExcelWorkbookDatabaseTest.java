/*
 * Writes a one-sheet workbook in the layout ExcelWorkbookDatabase reads, then checks what read()
 * makes of it. Rows are sorted into lists by their Type code. Mean and Std. Dev., or Min and Max,
 * with a Distribution name become a PDF string. A row with an unknown type is logged instead of
 * read. Row 0 is left empty and the header sits on row 1, so data start at row 2.
 */
package se.belbezo.facilialib.db.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelWorkbookDatabaseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The row helper writes values by position in this order, e.g. index 5 is Value and index 11
	 * Distribution.
	 */
	private static final String[] HEADER = { "Site", "Nuclide", "Time", "Name", "Type", "Value", "Unit", "Mean",
			"Std. Dev.", "Min", "Max", "Distribution", "Comment" };

	@Test
	public void readsParametersWithDistributionsAndLogsMalformedRows() throws Exception {
		File file = folder.newFile("parameters.xls");
		Workbook wb = ExcelUtil.createWorkbookForFile(file);
		Sheet sheet = wb.createSheet("Soil");
		sheet.createRow(0);
		row(sheet, 1, (Object[]) HEADER);
		// UC with mean 9.81, std. dev. 0.01 and norm: lands in the universal-constant list with a
		// PDF starting "norm(9.81,0.01,".
		row(sheet, 2, null, null, null, "g", "UC", 9.81, "m", 9.81, 0.01, null, null, "norm", "gravity");
		// ES with min 0.1, max 0.9 and uniform gives a PDF starting "unif(0.1,0.9,", and Cs-137 as
		// its nuclide.
		row(sheet, 3, null, "Cs-137", null, "Kd", "ES", 0.5, null, null, null, 0.1, 0.9, "uniform");
		// XX is no valid type; this row, index 4, is logged as "row 5", so the log counts rows
		// from 1.
		row(sheet, 4, null, null, null, "Porosity", "XX", 0.3);
		// SSTS with Time 10 goes to the site-specific time-series list.
		row(sheet, 5, "Lake", null, 10.0, "Inflow", "SSTS", 2.0);
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		ExcelWorkbookDatabase db = new ExcelWorkbookDatabase(file);
		db.read();

		List<ExcelParameterData> constants = db.getParameterData(ExcelWorkbookDatabase.UNIVERSAL_CONSTANT);
		assertEquals(1, constants.size());
		ExcelParameterData g = constants.get(0);
		assertEquals("g", g.getName());
		assertEquals(9.81, g.getValue(), 0);
		assertEquals("gravity", g.getComment());
		assertTrue(g.getPDF(), g.getPDF().startsWith("norm(9.81,0.01,"));
		// Looks a row up by sheet name and 0-based row index; 3 is the Kd row.
		ExcelParameterData kd = db.getData("Soil", 3);
		assertEquals("Cs-137", kd.getNuclide());
		assertTrue(kd.getPDF(), kd.getPDF().startsWith("unif(0.1,0.9,"));
		assertEquals(10.0, db.getTimeSeriesData(ExcelWorkbookDatabase.SITE_SPECIFIC).get(0).getTime(), 0);
		assertTrue(db.getLog(), db.getLog().contains("Failed to read row 5 on sheet Soil: Type field is empty or invalid."));
	}

	/**
	 * A null leaves its cell unwritten, so the reader sees it as empty.
	 */
	private static void row(Sheet sheet, int index, Object... values) {
		Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				ExcelUtil.createCell(row, i, null, values[i]);
	}
}
