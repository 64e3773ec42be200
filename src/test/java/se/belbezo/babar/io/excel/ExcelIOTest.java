/*
 * Tests the workbook export and import: a project and its sheet written to an .xls file and read
 * into a second project, refusal of a sheet that repeats a column, export of a sheet with
 * thousands of rows, and a long-named sheet written twice into one file. It also tests the info
 * columns added on import and the text export. Before each test, setUp builds a fresh app folder,
 * a workspace, a project whose author is "Tester" and a two-row sheet "Sites", and the tests work
 * on these.
 */
package se.belbezo.babar.io.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babar.io.IOUtil;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public class ExcelIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept so that the round-trip test can create a second project in the same workspace.
	 */
	private BabarWorkspacePersistence persistence;
	private BabarProject project;
	private ColumnBasedData data;

	@Before
	public void setUp() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		persistence = new BabarWorkspacePersistence(tmp.newFolder("workspace"));
		project = (BabarProject) persistence.create("Sites project");
		project.setAuthor("Tester");
		// Columns Site (classification), Value and Unit, with rows A 1.5 Bq and B 2.5 Bq.
		data = BabarTestSupport.addData(project, "Sites",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site"),
						BabarTestSupport.column(ColumnDefinition.VALUE, "Value"),
						BabarTestSupport.column(ColumnDefinition.UNIT, "Unit") },
				new String[][] { { "A", "1.5", "Bq" }, { "B", "2.5", "Bq" } });
	}

	@Test
	public void dataAndProjectExportedToExcelAreImportedIntoAnotherProject() throws Exception {
		File file = new File(tmp.getRoot(), "export.xls");
		// The project info goes into the file first; the import below finds both it and "Sites",
		// so the data-sheet write must keep the info sheet in the file.
		ExcelIO.writeProjectInfo(project, file, new DefaultProgressSupport());
		ExcelIO.writeDataSheet(data, file, new DefaultProgressSupport(), false, ExcelIO.OVERWRITE_YES);

		BabarProject other = (BabarProject) persistence.create("Imported");
		// Called on the test thread, so the checks below follow the finished import.
		new ImportFromExcelWorker(file, other).importFromExcel(file, other);

		ColumnBasedData sites = other.getDataModel().getUserDataModel().getByName("Sites");
		assertEquals(2, sites.getRowCount());
		// Row 1 is the second data row, B; columns are looked up by name so the checks do not rest
		// on column positions.
		assertEquals("B", sites.getValueAt(1, sites.getColumnIndex("Site")));
		assertEquals("2.5", sites.getValueAt(1, sites.getColumnIndex("Value")));
		// The column kinds must come back too, not only the cell text.
		assertEquals(ColumnDefinition.VALUE, sites.getColumnType(sites.getColumnIndex("Value")));
		assertEquals(ColumnDefinition.UNIT, sites.getColumnType(sites.getColumnIndex("Unit")));
		// The project info comes back as a data set named after the project title, with the author
		// in row 0, column 1.
		ColumnBasedData info = other.getDataModel().getUserDataModel().getByName("Sites project");
		assertEquals("Tester", info.getValueAt(0, 1));
		assertEquals(sites.getColumnFormat(), other.getDataModel().getColumnFormatModel().getByName("Sites"));
	}

	@Test
	public void aSheetRepeatingAColumnIsNotImported() throws Exception {
		File file = new File(tmp.getRoot(), "repeated.xls");
		// Written with POI directly so the header can hold "Value" in both column 1 and column 2.
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet("Repeated");
		Row header = sheet.createRow(0);
		header.createCell(0).setCellValue("Site");
		header.createCell(1).setCellValue("Value");
		header.createCell(2).setCellValue("Value");
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue("A");
		row.createCell(1).setCellValue(1.0);
		row.createCell(2).setCellValue(2.0);
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		try {
			new ImportFromExcelWorker(file, project).importFromExcel(file, project);
			// Reached only if the import did not throw.
			fail("imported a sheet with the column Value twice");
		} catch (BabarException expected) {
		}
		// After the refusal, no data set of the sheet's name is left in the project.
		assertNull(project.getDataModel().getUserDataModel().getByName("Repeated"));
	}

	@Test
	public void aDataSetOfSeveralThousandRowsIsExported() throws Exception {
		String[][] rows = new String[4100][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] { "S" + i, "" + i, "Bq" };
		}
		ColumnBasedData large = BabarTestSupport.addData(project, "Large",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site"),
						BabarTestSupport.column(ColumnDefinition.VALUE, "Value"),
						BabarTestSupport.column(ColumnDefinition.UNIT, "Unit") },
				rows);
		File file = new File(tmp.getRoot(), "large.xls");
		ExcelIO.writeDataSheet(large, file, new DefaultProgressSupport(), false, ExcelIO.OVERWRITE_YES);

		Sheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheet("Large");
		// Row numbers start at 0 with the header there, so 4100 data rows end at row 4100, and
		// that row holds the last value, "S4099".
		assertEquals(4100, sheet.getLastRowNum());
		assertEquals("S4099", sheet.getRow(4100).getCell(0).getStringCellValue());
	}

	@Test
	public void aDataSetWithALongNameIsExportedTwiceIntoTheSameFile() throws Exception {
		// longer than the 31 characters a sheet name may have
		ColumnBasedData river = BabarTestSupport.addData(project, "Sites sampled along the river in spring",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site") },
				new String[][] { { "A" }, { "B" } });
		File file = new File(tmp.getRoot(), "twice.xls");
		// Both writes use OVERWRITE_YES, so the second one must replace the sheet the first wrote
		// rather than add one.
		ExcelIO.writeDataSheet(river, file, new DefaultProgressSupport(), false, ExcelIO.OVERWRITE_YES);
		ExcelIO.writeDataSheet(river, file, new DefaultProgressSupport(), false, ExcelIO.OVERWRITE_YES);

		Workbook wb = new HSSFWorkbook(new FileInputStream(file));
		assertEquals(1, wb.getNumberOfSheets());
		// Row 0 is the header, so row 2 holds the second value, B.
		assertEquals("B", wb.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
	}

	@Test
	public void anImportedSheetHasEachInfoColumnOnce() throws Exception {
		File file = new File(tmp.getRoot(), "info.xls");
		Workbook wb = new HSSFWorkbook();
		Row header = wb.createSheet("Operated").createRow(0);
		header.createCell(0).setCellValue("Site");
		// The file carries one of the three info columns; after import each of the three must
		// exist exactly once, so the one in the file is not added again.
		header.createCell(1).setCellValue(ColumnDefinition.DATAOPERATIONINFO.getDefaultName());
		wb.getSheet("Operated").createRow(1).createCell(0).setCellValue("A");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		new ImportFromExcelWorker(file, project).importFromExcel(file, project);

		ColumnBasedData operated = project.getDataModel().getUserDataModel().getByName("Operated");
		assertEquals(1, operated.getColumnsByDef(ColumnDefinition.DATAOPERATIONINFO).length);
		assertEquals(1, operated.getColumnsByDef(ColumnDefinition.DETAILEDDATAOPERATIONINFO).length);
		assertEquals(1, operated.getColumnsByDef(ColumnDefinition.DATACONVERSIONINFO).length);
	}

	@Test
	public void aProjectIsExportedAsText() throws IOException {
		File file = new File(tmp.getRoot(), "export.txt");
		IOUtil.exportProjectAsText(project, file, new DefaultProgressSupport());
		IOUtil.exportDataAsText(data, file, new DefaultProgressSupport());
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals("Title\tSites project", lines.get(0));
		assertEquals("Author\tTester", lines.get(1));
		assertEquals("Sites", lines.get(4));
		assertEquals("Site\tValue\tUnit", lines.get(5));
		assertEquals("B\t2.5\tBq", lines.get(7));
	}
}
