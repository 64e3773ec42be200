/*
 * Starts the application's shared state: it ensures the defaults are installed and creates the
 * global workspace. It gives the workspace a persistence object, which falls back to a temporary
 * directory when the default cannot be opened, and a project file filter. install runs the licence
 * dialog and stores the serial, or an evaluation expiry, as preferences. getInstallationInfo reads
 * these back to report licence details and expiry.
 */
package se.belbezo.babar.main;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.JOptionPane;

import se.belbezo.babar.gui.workbench.dialogs.ELicenseType;
import se.belbezo.babar.gui.workbench.dialogs.InstallDialog;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babar.simulation.LicenseKeyParser;
import se.belbezo.babar.ui.component.BabarSplash;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.util.GenericFileFilter;
import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;

public class Initializer {

	/**
	 * Becomes true only at the end of a successful init call and is never reset.
	 */
	static boolean initialized;

	private static BabarSplash splashWindow;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void init(boolean showSplash) throws Exception {
		init(showSplash, false);
	}

	public static void init(boolean showSplash, boolean install) throws Exception {
		// A defaults instance installed earlier, even a base one, is kept as is.
		if (BabarDefaults.getInstance() == null) {
			BabarDefaults.install();
		}

		BabarWorkspacePersistence workspacePersistence = null;
		try {
			// An IOException from the default persistence triggers the temporary-directory
			// fallback. A failure there propagates, and initialized stays false.
			workspacePersistence = new BabarWorkspacePersistence();
		} catch (IOException e) {
			File tmpWs = IOUtil.createTempDir("workspace");
			workspacePersistence = new BabarWorkspacePersistence(tmpWs);
		}
		Workspace.createWorkspace();
		Workspace.getWorkspace().setWorkspacePersistence(workspacePersistence);
		Workspace.getWorkspace().setProjectFileFilter(new GenericFileFilter("*.bap (Babar project files)", new String[] { "bap" }));

		initialized = true;
	}

	/**
	 * Repeats init's workspace setup without installing defaults or setting the initialized flag.
	 */
	public static void initWorkspace() throws IOException {

		BabarWorkspacePersistence workspacePersistence = null;
		try {
			workspacePersistence = new BabarWorkspacePersistence();
		} catch (IOException e) {
			// Fall back to a temporary workspace directory
			File tmpWs = IOUtil.createTempDir("workspace");
			workspacePersistence = new BabarWorkspacePersistence(tmpWs);
		}
		Workspace.createWorkspace();
		Workspace.getWorkspace().setWorkspacePersistence(workspacePersistence);
		Workspace.getWorkspace().setProjectFileFilter(new GenericFileFilter("*.bap (Babar project files)", new String[] { "bap" }));

	}

	public static void install(boolean install) {
		InstallDialog installDialog = new InstallDialog(install);
		installDialog.setVisible(true);

		// Cancelling the dialog ends the whole process.
		if (installDialog.isCancelled()) {
			System.exit(0);
		}

		ELicenseType type = installDialog.getLicenseType();
		String serial = null;
		if (type == ELicenseType.EVALUATION) {
			serial = "";
			// Evaluation licenses expire after 30 days
			long expirationDate = System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 30);
			System.out.println("Will expire:" + new Date(expirationDate));
			Resources.putLongPreference("hashcode", expirationDate);
		} else if (type == ELicenseType.SERIAL) {
			serial = installDialog.getSerial();

			LicenseKeyParser.LicenseInfo licenseInfo = LicenseKeyParser.parse(serial);

			// Only a serial that parses to licence version 5 is accepted; anything else shows an
			// error and exits.
			if (licenseInfo == null || licenseInfo.getVersion() != 5) {
				JOptionPane.showMessageDialog(null, "Incorrect serial entered, please try again.",
						"Serial number incorrect", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
		// For any licence type other than the two handled, the serial stored here is null.
		Resources.putStringPreference("serial", serial);
	}

	public static Main.InstallationInfo getInstallationInfo() {
		String serial = Resources.getStringPreference("serial", null);

		// A missing serial preference means nothing has been installed, and null is returned.
		if (serial == null) {
			return null;
		}

		LicenseKeyParser.LicenseInfo parsed = LicenseKeyParser.parse(serial);

		boolean expired = false;

		// Any serial that does not parse to version 5 is judged by the stored expiry. A missing
		// expiry defaults to -1, which is always in the past, so it counts as expired.
		if (parsed == null || parsed.getVersion() != 5) {
			System.out.println("Today:" + new Date(System.currentTimeMillis()));
			long expirationDate = Resources.getLongPreference("hashcode", -1L);
			System.out.println("Expires:" + new Date(expirationDate));

			expired = expirationDate < System.currentTimeMillis();
		}

		return new Main.InstallationInfo(parsed, expired);

	}
}
