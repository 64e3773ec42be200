package se.belbezo.babar.gui.workbench;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.facilialib.resources.Resources;

/**
 * File > Backup Files built on a backup folder, as the workbench builds it at start.
 */
public class BackupFilesMenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theMenuListsTheBackupsOfAProjectWithADotInItsNameAndOtherFiles() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		File dir = tmp.newFolder("backup");
		// backups of "Site v1.2.bap" and "Sites.bap", and a file of the user's without a number
		new File(dir, "backup_Site v1.2_1.bap").createNewFile();
		new File(dir, "backup_Sites_2.bap").createNewFile();
		new File(dir, "backup_notes.txt").createNewFile();
		Resources.putFilePreference("io.backup-dir", dir);
		try {
			BackupFilesMenu menu = new BackupFilesMenu("Backup Files");
			List<String> labels = new ArrayList<String>();
			// The file items come first in the menu, one for each file.
			for (int i = 0; i < menu.getFiles().size(); i++) {
				labels.add(((JMenuItem) menu.getMenuComponent(i)).getText());
			}
			labels.sort(null);
			// A backup is labelled with its project name, dots kept, and the number in brackets,
			// while the file without a number gets an empty label.
			assertEquals(Arrays.asList("", "Site v1.2[1]", "Sites[2]"), labels);
		} finally {
			// The backup folder preference is removed even when the test fails, so other tests get
			// the default.
			Resources.removePreference("io.backup-dir");
		}
	}
}
