/*
 * Drives the install dialog on a real display. Initializer.install runs on a thread of its own
 * while the test finds the shown dialogs by polling and presses their buttons on the event thread.
 * Preferences live under a test application prefix with serial and hashcode removed before and
 * after each test, and the security manager in place at the start is put back afterwards.
 */
package se.belbezo.babar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import se.belbezo.babar.gui.workbench.dialogs.InstallDialog;
import se.belbezo.facilialib.resources.Resources;

/**
 * The install dialog as a user meets it on a first start, on a display: an evaluation runs for 30
 * days and is expired after them; a serial that the parser refuses is refused with the program's
 * message, and the program ends without storing it.
 */
public class InitializerLicenceTest {

	/**
	 * The 1000L literal makes the product a long; 30 days is 2,592,000,000 ms, more than an int
	 * holds.
	 */
	private static final long DAY = 1000L * 60 * 60 * 24;

	private SecurityManager securityManager;
	private String prefix;

	@Before
	public void setUp() {
		// When this skips the test, prefix stays null, which tearDown checks.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		prefix = Resources.getApplicationPrefix();
		Resources.setApplicationPrefix("babar_licence_test");
		Resources.removePreference("serial");
		Resources.removePreference("hashcode");
		securityManager = System.getSecurityManager();
	}

	@After
	public void tearDown() {
		if (prefix == null) {
			return; // skipped without a display
		}
		System.setSecurityManager(securityManager);
		Resources.removePreference("serial");
		Resources.removePreference("hashcode");
		Resources.setApplicationPrefix(prefix);
	}

	@Test
	public void evaluationRunsThirtyDaysAndIsThenExpired() throws Exception {
		// With serial and hashcode removed in setUp, no installation is known yet.
		assertNull(Initializer.getInstallationInfo());
		long before = System.currentTimeMillis();
		Thread install = new Thread(() -> Initializer.install(false));
		install.start();
		JDialog dialog = waitForDialog(InstallDialog.class, null);
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JRadioButton.class, "Evaluation").doClick();
			find(dialog, JButton.class, "Ok").doClick();
		});
		// Bounded so that an install that never returns does not hang the test.
		install.join(10000);
		long expiry = Resources.getLongPreference("hashcode", -1L);
		// The hashcode preference holds the expiry time, which must be 30 days after some moment
		// between the start and now.
		assertTrue(expiry >= before + 30 * DAY && expiry <= System.currentTimeMillis() + 30 * DAY);
		// An evaluation stores an empty serial, unlike the refused serial, which leaves none.
		assertEquals("", Resources.getStringPreference("serial", null));
		assertFalse(Initializer.getInstallationInfo().isExpired());

		// An expiry one day in the past makes the installation expired.
		Resources.putLongPreference("hashcode", System.currentTimeMillis() - DAY);
		assertTrue(Initializer.getInstallationInfo().isExpired());
	}

	@Test
	public void refusedSerialIsRefusedWithTheMessageAndTheProgramEnds() throws Exception {
		// A one-element array so that the lambda can write into it; -1 stays if exit is never
		// called.
		final int[] exitStatus = { -1 };
		// the program ends with System.exit: the test sees the call instead
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is stopped.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		Thread install = new Thread(() -> {
			try {
				Initializer.install(false);
			} catch (SecurityException e) {
				// Drops the five characters "exit ", so "exit 0" gives 0.
				exitStatus[0] = Integer.parseInt(e.getMessage().substring(5));
			}
		});
		install.start();

		JDialog dialog = waitForDialog(InstallDialog.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// version 0: well formed, but not this program's version
			find(dialog, JTextField.class, null).setText("0000-0000-0000-0000");
			find(dialog, JButton.class, "Ok").doClick();
		});

		JDialog message = waitForDialog(JDialog.class, "Serial number incorrect");
		JOptionPane pane = find(message, JOptionPane.class, null);
		assertEquals("Incorrect serial entered, please try again.", pane.getMessage());
		// Closing the message lets the install go on to the exit the test catches.
		SwingUtilities.invokeAndWait(() -> find(message, JButton.class, "OK").doClick());

		install.join(10000);
		assertEquals(0, exitStatus[0]);
		assertNull(Resources.getStringPreference("serial", null));
	}

	/**
	 * Polls up to 200 times every 50 ms, about 10 seconds, for a showing window of the type and,
	 * when a title is given, with that title.
	 */
	private static JDialog waitForDialog(Class<? extends JDialog> type, String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle()))) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + type.getSimpleName() + " " + title);
	}

	/**
	 * Depth-first search; the text check casts to AbstractButton, so text must be null when
	 * looking for other kinds such as JTextField or JOptionPane.
	 */
	private static <T> T find(java.awt.Container c, Class<T> type, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T found = find((java.awt.Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
