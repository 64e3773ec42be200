package se.belbezo.babar.main;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.dialogs.InstallDialog;
import se.belbezo.facilialib.gui.workbench.Workbench;

/**
 * The program started as the launcher starts it, in a JVM of its own with fresh preferences: the
 * first start shows the install dialog, where the user chooses an evaluation, and the workbench
 * window opens in the data perspective with a new project; the second start goes straight to the
 * window.
 */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void evaluationStartsTheWorkbenchAndTheNextStartGoesStraightToIt() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		assertEquals("install dialog, data New Project 1", start("first"));
		assertEquals("data New Project 1", start("second"));
	}

	private String start(String which) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// A preference root of its own under the temporary folder means the first start finds no
		// installation and the second finds the first one's. The child JVM runs this class's main
		// on the same class path.
		Process process = new ProcessBuilder(java, "-Djava.util.prefs.userRoot=" + new File(tmp.getRoot(), "prefs"),
				"-cp", System.getProperty("java.class.path"), MainTest.class.getName(), which).directory(tmp.getRoot())
				.redirectError(new File(tmp.getRoot(), which + ".err")).start();
		// Reads until the child closes its output, then waits for it to end for at most 60
		// seconds.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor(60, TimeUnit.SECONDS);
		// The report is the rest of the line after "window: ", which is 8 characters long.
		return out.substring(out.indexOf("window: ") + 8).split("\n")[0];
	}

	/**
	 * The user of the program, in the started JVM: starts Main, chooses an evaluation in the install
	 * dialog if it shows, and reports what the window shows: the perspective and the selected
	 * project.
	 */
	public static void main(String[] args) throws Exception {
		// the updates looked for at start are looked for on this machine
		Preferences.userRoot().put("babar_prefs.update.home", "http://127.0.0.1:9/");
		// Main runs in its own thread so this one can watch the windows. An exception from it ends
		// the JVM with status 1.
		new Thread(() -> {
			try {
				Main.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		}).start();
		String report = "";
		// Polls for up to 600 × 100 ms = 60 seconds.
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof InstallDialog && window.isShowing()) {
					// Marks that the install dialog was shown. The clicks then go to the event
					// thread.
					report = "install dialog, ";
					SwingUtilities.invokeAndWait(() -> {
						find(window, "Evaluation").doClick();
						find(window, "Ok").doClick();
					});
				}
			}
			// Counts as started only once the frame is showing and a project is selected. The
			// report then names the layout and that project.
			if (Workbench.getFrame() != null && Workbench.getFrame().isShowing()
					&& BabarWorkbench.getSelectionManager().getSelectedProject() != null) {
				System.out.println("window: " + report + BabarWorkbench.getViewManager().getCurrentLayout().getName() + " "
						+ BabarWorkbench.getSelectionManager().getSelectedProject().getName());
				System.exit(0);
			}
			Thread.sleep(100);
		}
		System.exit(1);
	}

	private static AbstractButton find(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = find((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
