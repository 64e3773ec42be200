package se.belbezo.babar.main;

import javax.swing.SwingUtilities;

import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.LicenseKeyParser;
import se.belbezo.babar.ui.component.BabarSplash;

/**
 * The program's start, called by the launcher: the command line, the defaults, the licence check,
 * the splash, the workspace, then the workbench window (which opens -file's project, or a new one).
 */
public class Main {

	/**
	 * The stored licence: the serial parsed (null when it is not a key, as for an evaluation) and
	 * whether the evaluation period is over.
	 */
	public static class InstallationInfo {

		private final LicenseKeyParser.LicenseInfo licenseInfo;

		private final boolean expired;

		/**
		 * licenseInfo is null for an evaluation without a serial.
		 */
		public InstallationInfo(LicenseKeyParser.LicenseInfo licenseInfo, boolean expired) {
			this.licenseInfo = licenseInfo;
			this.expired = expired;
		}

		public boolean isExpired() {
			return expired;
		}
	}

	public static void main(String[] args) throws Exception {
		ApplicationInfo.readCommandLineArguments(args);
		BabarDefaults.install();

		// Nothing stored yet: the install dialog; an expired evaluation: the dialog in its expired
		// mode, where only a serial is taken.
		InstallationInfo installationInfo = Initializer.getInstallationInfo();
		// With nothing stored, installationInfo is null and the install dialog runs.
		if (installationInfo == null || installationInfo.isExpired()) {
			// The flag is true only when a licence is stored, which here means it has expired.
			Initializer.install(installationInfo != null);
		}

		BabarSplash.showSplash();
		Initializer.init(true);
		// Made on the event thread: the window's first showing, queued by its constructor, then
		// runs after getWorkbench has kept the instance, which the showing asks for.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				BabarWorkbench.getWorkbench();
			}
		});
	}
}
