/*
 * Exports the selected project to an Excel file the user chooses: first project information, then
 * one writeDataSheet call per user data object. The work runs on a worker shown in a progress
 * dialog. The worker catches every exception itself and writes it to LogManager. It does not
 * override done, so no error dialog appears.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.filechooser.FileFilter;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.excel.ExcelIO;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;
import se.belbezo.facilialib.gui.util.dialogs.ProgressDialog;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public class ExportProjectToExcelAction extends AbstractAction {

	public ExportProjectToExcelAction() {
		super("Export project to excel...");
	}

	public void actionPerformed(ActionEvent e) {

		BabarProject project = BabarWorkbench.getSelectionManager()
				.getSelectedProject();

		File outputFile = FileChooserUtil.showSaveFileChooserDialog(Workbench
				.getFrame(), new FileFilter[] { FileChooserUtil.EXCEL_FILTER_EXTENDED });
		if (outputFile != null) {
			ExportToExcelWorker eet = new ExportToExcelWorker(outputFile, project);
			new ProgressDialog(Workbench.getFrame(), "Exporting project to text file", eet);
		}

	}
	
	public class ExportToExcelWorker extends ReportingSwingWorker<Void, Void> {

		private final File file;
		private final UserDataModel datas;
		private final BabarProject project;

		public ExportToExcelWorker(File file, BabarProject project) {
			this.datas = project.getDataModel().getUserDataModel();
			this.project = project;
			this.file = file;
		}

		@Override
		protected Void doInBackground() throws Exception {
			try {

				ExcelIO.writeProjectInfo(project, file, new DefaultProgressSupport(
						getProgressSupport(), 10, 100));

				// Both values stay the same throughout the loop, so each writeDataSheet call
				// receives false and 0.
				boolean createNewFile = false;
				int sheetIndex = 0;
				Iterator dataIt = datas.iterator();
				while (dataIt.hasNext()) {
					ColumnBasedData data = (ColumnBasedData) dataIt.next();
					ExcelIO.writeDataSheet(data, file, new DefaultProgressSupport(
							getProgressSupport(), 10, 100), createNewFile,
							sheetIndex);
				}

			} catch (BabarException e) {

				LogManager.writeError(e.getMessage());

			} catch (Exception e) {
				e.printStackTrace();
				LogManager.writeError("Could not export project!");
			}

			return null;
		}

	}

}
