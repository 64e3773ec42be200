/*
 * Writes the data object selected in the workbench to an Excel file the user chooses. The write
 * runs on a background worker shown in a progress dialog. actionPerformed stores the selection in
 * the outer data field, and the inner worker reads that field rather than a constructor argument.
 * An exception from the write reaches done, which shows its cause in an error dialog.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.excel.ExcelIO;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;
import se.belbezo.facilialib.gui.util.dialogs.ProgressDialog;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public class ExportDataToExcelAction extends AbstractAction {

	private ColumnBasedData data;

	public ExportDataToExcelAction() {
		super("Export data to excel...");
	}

	public void actionPerformed(ActionEvent e) {

		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		// Must be assigned before the worker is created, because doInBackground reads this field
		// when it runs.
		data = BabarWorkbench.getSelectionManager().getSelectedDataObject();
		File outputFile = FileChooserUtil.showSaveFileChooserDialog(Workbench.getFrame(), new FileFilter[]{FileChooserUtil.EXCEL_FILTER_EXTENDED});
		// A null file skips the export, and no worker is created.
		if (outputFile != null) {
			ExportToExcelWorker eewt = new ExportToExcelWorker(outputFile, project);
			new ProgressDialog(Workbench.getFrame(), "Exporting data sheet to excel file", eewt);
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
			// Write failures are printed here and rethrown, so get() in done() sees them.
			try {
				// false and 0 go to the parameters that ExportProjectToExcelAction names
				// createNewFile and sheetIndex.
				ExcelIO.writeDataSheet(data, file, new DefaultProgressSupport(
						getProgressSupport(), 10, 100), false, 0);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

			return null;
		}

		@Override
		protected void done() {
			try {
				// get() is only called when the worker was not cancelled, because SwingWorker.get
				// throws CancellationException for a cancelled task.
				if (!isCancelled()) {
					get();
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
				System.out.println("Exception: " + e.getCause());
				// The dialog shows the cause's message, which is the exception rethrown from
				// doInBackground.
				JOptionPane.showMessageDialog(Workbench.getFrame(), e.getCause().getMessage(),
						"Error exporting to file", JOptionPane.ERROR_MESSAGE);
			} catch (InterruptedException e) {
				// done runs after the task has finished, so get() returns without blocking and an
				// interruption is not expected here.
				throw new AssertionError(e);
			}
		}

	}

}
