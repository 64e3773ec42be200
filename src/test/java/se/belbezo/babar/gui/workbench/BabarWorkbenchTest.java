/*
 * Runs the program's start-up in a child JVM launched on this class's main, which acts as the
 * user: it builds a project with a two-column sheet, selects the project and the sheet, clicks the
 * text export item and answers the file chooser. The test waits up to sixty seconds, ends the
 * child whether or not it finished, and reads the file from the temporary folder that was the
 * child's working directory.
 */
package se.belbezo.babar.gui.workbench;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.main.Initializer;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.workbench.Workbench;

/**
 * The workbench's menus, in a JVM of its own where the workbench is made as the program makes it
 * (after the licence check, which MainTest goes through).
 */
public class BabarWorkbenchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileExportsTextItemWritesTheSelectedSheetsValues() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// A preference root inside the temporary folder keeps the child's settings apart, and the
		// working directory there is where the relative sites.txt lands.
		Process child = new ProcessBuilder(java, "-Djava.util.prefs.userRoot=" + new File(tmp.getRoot(), "prefs"), "-cp",
				System.getProperty("java.class.path"), BabarWorkbenchTest.class.getName()).directory(tmp.getRoot())
				.redirectOutput(new File(tmp.getRoot(), "out")).redirectErrorStream(true).start();
		child.waitFor(60, TimeUnit.SECONDS);
		child.destroy();
		String written = new String(Files.readAllBytes(new File(tmp.getRoot(), "sites.txt").toPath()));
		// Expected: the sheet name, a header row and one tab-separated line per data row.
		assertTrue(written, written.contains("Sites\nSite\tValue\nA\t1.5\nB\t2.5\n"));
	}

	/**
	 * The user, in the started JVM: selects a data sheet, picks File > Export > Export data to
	 * text... and chooses sites.txt in the file chooser.
	 */
	public static void main(String[] args) throws Exception {
		Preferences.userRoot().put("babar_prefs.update.home", "http://127.0.0.1:9/");
		Initializer.init(false);
		EventQueue.invokeAndWait(BabarWorkbench::getWorkbench);
		// Queueing an empty task after building the workbench waits until the events it posted
		// while being built have run.
		EventQueue.invokeAndWait(() -> {});
		BabarProject project = (BabarProject) Workspace.getWorkspace().createProject("Sites project");
		ColumnBasedData data = BabarTestSupport.addData(project, "Sites",
				new ColumnImpl[] { BabarTestSupport.column(ColumnDefinition.CLASSIFICATION, "Site"),
						BabarTestSupport.column(ColumnDefinition.VALUE, "Value") },
				new String[][] { { "A", "1.5" }, { "B", "2.5" } });
		BabarTestSupport.select(project);
		BabarTestSupport.selectData(data);

		JMenuItem text = item((JMenu) item(Workbench.getFrame().getJMenuBar().getMenu(0), "Export"), "Export data to text...");
		// invokeLater, because the click opens a modal chooser and this thread must stay free to
		// answer it.
		EventQueue.invokeLater(text::doClick);
		File file = new File("sites.txt").getAbsoluteFile();
		// Polls up to 100 times, 100 ms apart, and stops as soon as the file holds the last row.
		for (int i = 0; i < 100 && !new String(file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0]).contains("B\t2.5"); i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				// Only showing windows are searched; selecting and approving on the event thread
				// closes the chooser with sites.txt chosen.
				JFileChooser chooser = window.isShowing() ? chooser(window) : null;
				if (chooser != null) {
					EventQueue.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
				}
			}
		}
		// The workbench's windows would otherwise keep the child's JVM running.
		System.exit(0);
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (Component item : menu.getMenuComponents()) {
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				return (JMenuItem) item;
			}
		}
		return null;
	}

	/**
	 * Depth-first through nested containers, returning the first file chooser found, or null;
	 * item() above looks only at a menu's direct entries.
	 */
	private static JFileChooser chooser(Container container) {
		for (Component child : container.getComponents()) {
			JFileChooser found = child instanceof JFileChooser ? (JFileChooser) child
					: child instanceof Container ? chooser((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
