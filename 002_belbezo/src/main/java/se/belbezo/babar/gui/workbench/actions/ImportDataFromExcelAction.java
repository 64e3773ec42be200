/*
 * Imports an Excel file the user chooses into the selected project. It runs an
 * ImportFromExcelWorker whose progress goes to the workbench's progress monitor rather than to a
 * modal progress dialog, and the action returns once the worker is started.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.swingx.JXStatusBar;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.excel.ImportFromExcelWorker;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.workbench.Workbench;

public class ImportDataFromExcelAction extends AbstractAction {

	public ImportDataFromExcelAction() {
		super("Import data from excel...");
	}

	public void actionPerformed(ActionEvent e) {

		BabarProject project = BabarWorkbench
				.getSelectionManager().getSelectedProject();

		File inputFile = FileChooserUtil.showOpenFileChooserDialog(Workbench.getFrame(),
				new FileFilter[] { FileChooserUtil.EXCEL_FILTER_EXTENDED });
		if (inputFile != null) {

			new JXStatusBar();
			ImportFromExcelWorker importWorker = new ImportFromExcelWorker(inputFile,
					project);

			// The listener is attached before execute, so progress reported from the first step
			// reaches the monitor.
			importWorker.addProgressListener(BabarWorkbench.getWorkbench()
					.getProgressMonitor());

			importWorker.execute();
		}

	}

}
