/*
 * Tests the zipped workspace persistence through a Workspace, using a subclass that writes the
 * data objects in its saved list to model.xml and reads them back with a SAX handler. Saving under
 * a new zip renames the project, closing removes its folder, and opening the zip restores the
 * objects. Opening a zip twice, or a zip cut short, fails with IOException; a zip that lists a
 * folder after its file still unpacks.
 */
package se.belbezo.facilialib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.model.DataObjectModel;
import se.belbezo.facilialib.domain.workspace.DefaultProject;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.io.readers.DataObjectXMLHandler;
import se.belbezo.facilialib.io.writers.DataObjectXMLPersistence;

public class ZippedWorkspacePersistenceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Stores the project's data objects in model.xml in the project home, the way the program's
	 * persistence does, with one element per object named by its attribute.
	 */
	static class ModelPersistence extends ZippedWorkspacePersistence {
		/**
		 * Shared between tests and persistence: storeImpl writes what is here, and readImpl
		 * replaces its contents with what it parsed.
		 */
		final DataObjectModel<DefaultDataObject> saved = new DataObjectModel<DefaultDataObject>();

		ModelPersistence(File home) throws IOException {
			super(home);
		}

		@Override
		protected void storeImpl(DefaultProject p) throws IOException {
			DataObjectXMLPersistence<Object> out = new DataObjectXMLPersistence<Object>();
			out.startTag("model");
			for (DefaultDataObject d : saved) {
				out.startTag("object", out.setAttribute("name", d.getName()));
				out.storeDataObject(d);
				out.endTag("object");
			}
			out.endTag("model");
			Files.write(getModelFile(p.getName()).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
		}

		@Override
		protected DefaultProject readImpl(String name) throws IOException {
			final DataObjectModel<DefaultDataObject> read = new DataObjectModel<DefaultDataObject>();
			DataObjectXMLHandler<Object> handler = new DataObjectXMLHandler<Object>() {
				public void startElement(String uri, String l, String q, org.xml.sax.Attributes a) throws SAXException {
					// Each object element starts a new DefaultDataObject named by its attribute.
					// It is made the handler's current object before the base handler sees the
					// element.
					if (q.equals("object")) {
						setObject(new DefaultDataObject(a.getValue("name")));
						read.add((DefaultDataObject) getObject());
					}
					super.startElement(uri, l, q, a);
				}

				public void endElement(String uri, String l, String q) throws SAXException {
					super.endElement(uri, l, q);
					clearLastChars();
				}
			};
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(getModelFile(name), handler);
			} catch (Exception e) {
				// Any parser or SAX failure reaches the workspace as an IOException, which the
				// damaged-file test expects.
				throw new IOException(e);
			}
			saved.clear();
			saved.addAll(read);
			return super.readImpl(name);
		}
	}

	/**
	 * A project with edited data objects is saved under a new name, closed, and opened again from
	 * the zip file with the same objects.
	 */
	@Test
	public void aSavedProjectOpensAgainWithItsDataObjects() throws Exception {
		ModelPersistence persistence = new ModelPersistence(new File(tmp.getRoot(), "workspace"));
		Workspace workspace = new Workspace();
		workspace.setWorkspacePersistence(persistence);

		IProject project = workspace.createProject("First");
		DefaultDataObject a = new DefaultDataObject("a");
		DefaultDataObject b = new DefaultDataObject("b");
		persistence.saved.add(a);
		persistence.saved.add(b);
		// a and b are edited after being added, so the test shows that their state at save time is
		// what gets stored.
		a.setComment("a comment");
		a.setProperty("count", 3);
		b.setName("b2");
		b.setEnabled(false);
		// The GUID is kept to show that it survives the round trip through the zip.
		GUID guid = a.getGUID();

		File zip = new File(tmp.getRoot(), "Second.zip");
		// Saving as Second.zip renames the project to the file's base name.
		workspace.saveProjectAs("First", zip);
		assertEquals("Second", project.getName());
		assertTrue(zip.isFile());
		workspace.closeProject("Second");
		assertNull(workspace.getProject("Second"));
		assertFalse(new File(persistence.getWorkspaceHome(), "Second").exists());
		// Emptied so that any objects found after opening can only come from the zip.
		persistence.saved.clear();

		IProject reopened = workspace.openProject(zip);
		assertEquals("Second", reopened.getName());
		assertEquals(zip, reopened.getProjectFile());
		assertEquals(2, persistence.saved.size());
		DefaultDataObject a2 = persistence.saved.getByName("a");
		assertEquals("a comment", a2.getComment());
		assertEquals(3, (int) a2.getInteger("count"));
		assertEquals(guid, a2.getGUID());
		assertFalse(persistence.saved.getByName("b2").isEnabled());

		try {
			workspace.openProject(zip);
			fail("The same project was opened twice");
		} catch (IOException expected) {
		}
	}

	/**
	 * A project file cut short fails to open, and opens once it is whole again.
	 */
	@Test
	public void aDamagedProjectFileOpensOnceItIsWholeAgain() throws Exception {
		ModelPersistence persistence = new ModelPersistence(new File(tmp.getRoot(), "workspace"));
		Workspace workspace = new Workspace();
		workspace.setWorkspacePersistence(persistence);

		workspace.createProject("Data");
		persistence.saved.add(new DefaultDataObject("a"));
		File zip = new File(tmp.getRoot(), "Data.zip");
		workspace.saveProjectAs("Data", zip);
		workspace.closeProject("Data");
		persistence.saved.clear();

		// Keeps the full bytes, then writes back only the first half, so the zip loses its end and
		// cannot be read.
		byte[] whole = Files.readAllBytes(zip.toPath());
		Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
		try {
			workspace.openProject(zip);
			fail("A damaged project file was opened");
		} catch (IOException expected) {
		}

		// With the full bytes back, the same file opens, so the failed attempt left no open
		// project named Data behind.
		Files.write(zip.toPath(), whole);
		assertEquals("Data", workspace.openProject(zip).getName());
		assertEquals(1, persistence.saved.size());
	}

	/**
	 * A project zip that lists a folder after a file inside it opens, with the file in place.
	 */
	@Test
	public void aProjectZipListingAFolderAfterItsFileOpens() throws Exception {
		ModelPersistence persistence = new ModelPersistence(new File(tmp.getRoot(), "workspace"));
		Workspace workspace = new Workspace();
		workspace.setWorkspacePersistence(persistence);

		File zip = new File(tmp.getRoot(), "Results.zip");
		// Writes the zip by hand, with the entry results/ after results/results.dta, an order that
		// opening must handle.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("model.xml"));
		out.write("<model/>".getBytes(StandardCharsets.UTF_8));
		out.putNextEntry(new ZipEntry("results/results.dta"));
		out.write(new byte[] { 1, 2, 3 });
		out.putNextEntry(new ZipEntry("results/"));
		out.close();

		assertEquals("Results", workspace.openProject(zip).getName());
		// The file inside the folder ends up where getResultsFile looks for it.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(persistence.getResultsFile("Results").toPath()));
	}
}
