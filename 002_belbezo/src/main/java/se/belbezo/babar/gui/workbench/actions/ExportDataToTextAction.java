/*
 * Exports the selected project to a text file the user chooses, on a background worker shown in a
 * progress dialog. The worker first writes project information, then makes three passes over the
 * user data model. It writes postprocessed and computed data, then preprocessed and processed
 * data, then unprocessed data. Every call targets the same file, so the pass order sets the order
 * in which data objects are written to it.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.io.IOUtil;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.facilialib.gui.util.FileChooserUtil;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;
import se.belbezo.facilialib.gui.util.dialogs.ProgressDialog;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public class ExportDataToTextAction extends AbstractAction {

	public ExportDataToTextAction() {
		super("Export data to text...");
	}

	public void actionPerformed(ActionEvent e) {

		BabarProject project = BabarWorkbench
				.getSelectionManager().getSelectedProject();

		File outputFile = FileChooserUtil.showSaveFileChooserDialog(Workbench
				.getFrame(), new FileFilter[] { FileChooserUtil.TEXT_FILTER });
		if (outputFile != null) {
			ExportToTextWorker ettw = new ExportToTextWorker(outputFile, project);
			new ProgressDialog(Workbench.getFrame(),
					"Exporting project to text file", ettw);
		}

	}

	public class ExportToTextWorker extends ReportingSwingWorker<Void, Void> {

		private final UserDataModel datas;
		private final File file;
		private final BabarProject project;

		public ExportToTextWorker(File file, BabarProject project) {
			this.datas = project.getDataModel().getUserDataModel();
			this.project = project;
			this.file = file;
		}

		@Override
		public Void doInBackground() throws Exception {
			IOUtil.exportProjectAsText(project, file, new DefaultProgressSupport(
					getProgressSupport(), 10, 100));

			// Export POSTPROCESSED and COMPUTED
			Iterator dataIt = datas.iterator();
			// Within a group, data objects follow the model's iteration order. With A unprocessed,
			// B computed and C processed, the write order is B, C, A. A data object whose step
			// matches none of the three groups is not written.
			while (dataIt.hasNext()) {
				ColumnBasedData data = (ColumnBasedData) dataIt.next();
				if (data.getProcessStep() == EDataProcessStep.POSTPROCESSED
						|| data.getProcessStep() == EDataProcessStep.COMPUTED) {

					IOUtil.exportDataAsText(data, file, new DefaultProgressSupport(
							getProgressSupport(), 10, 100));
				}
			}

			// Export PROCESSED and PREPROCESSED
			dataIt = datas.iterator();
			while (dataIt.hasNext()) {
				ColumnBasedData data = (ColumnBasedData) dataIt.next();
				if (data.getProcessStep() == EDataProcessStep.PREPROCESSED
						|| data.getProcessStep() == EDataProcessStep.PROCESSED) {

					IOUtil.exportDataAsText(data, file, new DefaultProgressSupport(
							getProgressSupport(), 10, 100));

				}
			}

			// Export UNPROCESSED
			dataIt = datas.iterator();
			while (dataIt.hasNext()) {
				ColumnBasedData data = (ColumnBasedData) dataIt.next();
				if (data.getProcessStep() == EDataProcessStep.UNPROCESSED) {
					IOUtil.exportDataAsText(data, file, new DefaultProgressSupport(
							getProgressSupport(), 10, 100));
				}
			}

			return null;
		}

		@Override
		public void done() {
			// get() rethrows any exception from doInBackground wrapped in an ExecutionException.
			try {
				get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				// The failure is logged through Resources, then the cause's message is shown to
				// the user.
				Resources.log("Error exporting to file", e);
				String message = e.getCause().getMessage();
				JOptionPane
						.showMessageDialog(BabarWorkbench.getFrame(), message,
								"Error exporting to file",
								JOptionPane.ERROR_MESSAGE);
			}

		}

	}

}
