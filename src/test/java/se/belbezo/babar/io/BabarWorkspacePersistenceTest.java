/*
 * Exercises project persistence against a temporary workspace. It covers save-and-open round trips
 * of sheets, units, conversions and settings, a save after edits below a column's last row, the
 * backup kept on a second save, and rename and delete through the workspace. It also covers
 * reading a model stored as UTF-16 and refusing names that are not valid project names. setUp
 * gives each test a fresh app folder and persistence, and createProject builds the same sheet and
 * settings so the checks have known values.
 */
package se.belbezo.babar.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.data.unit.UnitConversion;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.pdfFitting.EFitMethod;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.resources.Resources;

public class BabarWorkspacePersistenceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Created fresh for each test and rooted in the temporary workspace folder.
	 */
	private BabarWorkspacePersistence persistence;

	@Before
	public void setUp() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		persistence = new BabarWorkspacePersistence(tmp.newFolder("workspace"));
	}

	/**
	 * Row C has a null value so a missing cell can be checked after reopening; kBq converts to Bq
	 * by a factor of 1000.
	 */
	private BabarProject createProject(String name) throws IOException {
		BabarProject project = (BabarProject) persistence.create(name);
		BabarTestSupport.addData(project, "Sites",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site"),
						BabarTestSupport.column(ColumnDefinition.VALUE, "Value"),
						BabarTestSupport.column(ColumnDefinition.UNIT, "Unit") },
				new String[][] { { "A", "1.5", "Bq/kg" }, { "B", "2.5", "Bq/kg" }, { "C", null, "Bq/kg" } });
		DataModel model = project.getDataModel();
		Unit bq = new Unit("Bq");
		Unit kbq = new Unit("kBq");
		model.getUnitModel().add(bq);
		model.getUnitModel().add(kbq);
		model.getUnitConversionModel().add(new UnitConversion(kbq, bq, 1000.0));
		// Non-default settings, so that reading them back proves they were saved rather than
		// defaulted.
		model.getMCMCSettings().setIterations(1234);
		model.getMCMCSettings().setNumberOfChains(2);
		model.getFitSettings().setFitMethod(EFitMethod.LSq);
		model.getProjectProperties().setAuthor("Tester");
		return project;
	}

	@Test
	public void aSavedProjectOpensWithItsDataUnitsAndSettings() throws IOException {
		BabarProject project = createProject("Round trip");
		ColumnBasedData sites = project.getDataModel().getUserDataModel().getByName("Sites");
		sites.setComment("Three sites");
		File file = new File(tmp.getRoot(), "Round trip.bap");
		// saveAs writes the .bap file; closing before open means the checks below see only what
		// was saved.
		persistence.saveAs(project, file);
		persistence.close(project);

		BabarProject opened = (BabarProject) persistence.open(file);
		DataModel model = opened.getDataModel();
		assertNotNull(model.getGUID());
		ColumnBasedData data = model.getUserDataModel().getByName("Sites");
		assertEquals(3, data.getRowCount());
		assertEquals("Site", data.getColumnTitle(0));
		assertEquals(ColumnDefinition.VALUE, data.getColumnType(1));
		assertEquals("2.5", data.getValueAt(1, 1));
		// The null cell of row C comes back as null, not as an empty string.
		assertEquals(null, data.getValueAt(2, 1));
		assertEquals("Bq/kg", data.getValueAt(0, 2));
		// The column format is named after the sheet plus " format".
		assertEquals("Sites format", data.getColumnFormat().getName());
		// The sheet keeps its GUID and its comment across the round trip.
		assertEquals(sites.getGUID(), data.getGUID());
		assertEquals("Three sites", data.getComment());
		assertEquals(2, model.getUnitModel().size());
		// The first conversion is the kBq-to-Bq one, and its factor must come back as exactly
		// 1000.
		UnitConversion conversion = model.getUnitConversionModel().get(0);
		assertEquals("kBq", conversion.getFrom().getExpression());
		assertEquals(1000.0, conversion.getFactor(), 0);
		assertEquals(Integer.valueOf(1234), model.getMCMCSettings().getIterations());
		assertEquals(2, model.getMCMCSettings().getNumberChains());
		assertEquals(EFitMethod.LSq, model.getFitSettings().getFitMethod());
		assertEquals("Tester", model.getProjectProperties().getAuthor());
	}

	@Test
	public void aColumnEditedBelowItsLastRowIsSavedWhole() throws IOException {
		BabarProject project = createProject("Edited");
		ColumnBasedData sites = project.getDataModel().getUserDataModel().getByName("Sites");
		// Setting row 3 grows the table to four rows while the value column still ends at row 2.
		sites.setValueAt("D", 3, 0);
		sites.setValueAt("3.5", 2, 1);
		// the value column's last row is cleared, the table's stays, then an earlier row is changed
		sites.setValueAt(null, 2, 1);
		sites.setValueAt("1.7", 0, 1);
		File file = new File(tmp.getRoot(), "Edited.bap");
		persistence.saveAs(project, file);
		persistence.close(project);

		ColumnBasedData data = ((BabarProject) persistence.open(file)).getDataModel().getUserDataModel()
				.getByName("Sites");
		// All four rows come back: the edited 1.7 in row 0, the untouched 2.5 in row 1 and the
		// cleared row 2 as null.
		assertEquals(4, data.getRowCount());
		assertEquals("1.7", data.getValueAt(0, 1));
		assertEquals("2.5", data.getValueAt(1, 1));
		assertEquals(null, data.getValueAt(2, 1));
	}

	@Test
	public void aSecondSaveLeavesABackupOfTheFirstThatOpensWithItsData() throws IOException {
		// Backups go to a folder set through preferences; the finally block removes that
		// preference so later tests make no backups.
		Resources.putFilePreference("io.backup-dir", tmp.newFolder("backup"));
		try {
			BabarProject project = createProject("Backed up");
			persistence.saveAs(project, new File(tmp.getRoot(), "Backed up.bap"));
			project.getDataModel().getUserDataModel().getByName("Sites").setValueAt("9.5", 1, 1);
			// This second save should leave the first save's content in the backup folder.
			persistence.save(project);

			// The backup name is "backup_", the project name and a counter, here 1 for the first
			// backup.
			File backup = new File(tmp.getRoot(), "backup/backup_Backed up_1.bap");
			BabarProject opened = (BabarProject) persistence.open(backup);
			// The backup holds 2.5, the value from before the 9.5 edit.
			assertEquals("2.5", opened.getDataModel().getUserDataModel().getByName("Sites").getValueAt(1, 1));
		} finally {
			Resources.removePreference("io.backup-dir");
		}
	}

	@Test
	public void aProjectIsRenamedAndDeletedThroughTheWorkspace() throws Exception {
		Workspace workspace = new Workspace();
		workspace.setWorkspacePersistence(persistence);
		// Creating through the workspace makes a project home folder, and renaming moves it to the
		// new name.
		IProject project = workspace.createProject("First name");
		project.setName("Second name");
		assertFalse(persistence.getProjectHome("First name").exists());
		assertTrue(persistence.getProjectHome("Second name").exists());
		// Closing through the workspace here deletes the project home and leaves no projects.
		workspace.closeProject("Second name");
		assertFalse(persistence.getProjectHome("Second name").exists());
		assertEquals(0, workspace.getNumberOfProjects());
	}

	@Test
	public void aModelFileOfTheOlderVersionInUtf16IsRead() throws IOException {
		BabarProject project = createProject("Legacy");
		File file = new File(tmp.getRoot(), "Legacy.bap");
		persistence.saveAs(project, file);
		// The model file written into the project home is read as UTF-8 text, to be rewritten
		// below as a UTF-16 file.
		String xml = new String(Files.readAllBytes(persistence.getModelFile("Legacy").toPath()), StandardCharsets.UTF_8);
		persistence.close(project);
		// The XML declaration is changed to match the UTF-16 bytes written below, so the parser
		// decodes the file correctly.
		xml = xml.replace("encoding=\"UTF-8\"", "encoding=\"UTF-16\"");
		File legacy = new File(tmp.newFolder("old"), "Legacy.bap");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(legacy))) {
			// The rewritten archive holds only a model.xml entry.
			zip.putNextEntry(new ZipEntry("model.xml"));
			zip.write(xml.getBytes(StandardCharsets.UTF_16));
		}

		BabarProject opened = (BabarProject) persistence.open(legacy);
		assertEquals("2.5", opened.getDataModel().getUserDataModel().getByName("Sites").getValueAt(1, 1));
		// After opening, the model file in the project home is written in UTF-8 again.
		assertTrue(new String(Files.readAllBytes(persistence.getModelFile("Legacy").toPath()), StandardCharsets.UTF_8)
				.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
	}

	@Test
	public void aProjectNameWithOtherCharactersIsRefused() throws IOException {
		try {
			// A * in the name must make create throw, with a message naming the invalid project
			// name.
			persistence.create("Bad*name");
			fail("created a project with a path in its name");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("not a valid project name"));
		}
		File file = new File(tmp.getRoot(), "Bad$name.bap");
		// An empty file is enough, since the refusal must come from the file name alone.
		Files.write(file.toPath(), new byte[0]);
		try {
			persistence.open(file);
			fail("opened a file whose name is no project name");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("not a valid project name"));
		}
		// Letters, a space, a hyphen and a digit form an accepted name.
		assertNotNull(persistence.getProjectName(new File("Good name-2.bap")));
	}
}
