/*
 * Modal dialog that scans for updates when shown, lists progress messages in a text area, and
 * installs the files it found when the user presses OK. Each step runs in its own SwingWorker: the
 * scan worker creates the shared UpdateCenter and fills filesToDownload, and the update worker
 * later reads both. The same OK button reads Install until a successful update, then Close,
 * switched by the updated flag.
 */
package se.belbezo.babar.ui.workbench.dialogs;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import se.belbezo.babar.update.UpdateCenter;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.ConfirmPanel;
import se.belbezo.facilialib.gui.component.IConfirmable;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.resources.Resources;

public class UpdateDialog extends JDialog implements IConfirmable
{
	private JProgressBar updatePG;
	private JTextArea messageTA;
	private ConfirmPanel confirmP;
	private boolean updated;
	private UpdateCenter center;
	private List<String> filesToDownload;
	private UpdateWorker updateWorker;
	private SwingWorker<?, ?> scanWorker;

	public UpdateDialog(JFrame parent)
	{
		// Because the dialog is modal, setVisible blocks, so showDialog starts the scan first.
		super(parent, true);
		setTitle("Update Center");
		createContent();
		setSize(300, 400);
		setLocationRelativeTo(null);
	}

	private void createContent()
	{
		updatePG = ComponentFactory.createProgressBar();
		messageTA = ComponentFactory.createTextArea(30, 10);
		confirmP = ComponentFactory.createConfirmPanel(this);
		confirmP.setOkLabel("Install");
		confirmP.setValid(false);
		getContentPane().add(updatePG, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messageTA), BorderLayout.CENTER);
		getContentPane().add(confirmP, BorderLayout.SOUTH);
	}

	public void showDialog()
	{
		scanForUpdates();
		setVisible(true);
	}

	/**
	 * Before a finished update, cancelling passes both workers to GUIUtil and asks the update
	 * center to abort; afterwards it only hides the dialog.
	 */
	public void cancel()
	{
		if (!updated) {
			GUIUtil.assertFinished(scanWorker);
			GUIUtil.assertFinished(updateWorker);
			center.abortUpdates();
		}
		setVisible(false);
	}

	public void confirm()
	{
		if (updated) {
			setVisible(false);
		} else {
			doUpdate();
		}
	}

	private void addMessage(String message)
	{
		messageTA.append(message + "\n");
		// Moving the caret to the end scrolls the area to the newest line.
		messageTA.setCaretPosition(messageTA.getText().length());
	}

	public void doUpdate()
	{
		updateWorker = new UpdateWorker();
		updateWorker.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("progress".equals(evt.getPropertyName())) {
					updatePG.setValue((Integer) evt.getNewValue());
				}
			}
		});
		// OK stays disabled while the worker runs, so the update cannot be started twice.
		confirmP.setOkEnabled(false);
		updateWorker.execute();
	}

	public void scanForUpdates()
	{
		addMessage("Searching for updates...");
		scanWorker = new ScanForUpdatesWorker();
		scanWorker.execute();
	}

	public int getNumberOfUpdates()
	{
		return  filesToDownload.size();
	}

	public class UpdateWorker extends SwingWorker<Void, String>
	{
		private boolean failed;

		protected Void doInBackground() throws Exception
		{
			Thread.currentThread().setName("Update Babar worker");
			int percent = 0;
			try {
				publish("\nInitiating update...\n");
				center.createUpdateDirectory();
				percent += 5;
				setProgress(percent);
				// OK is only enabled when the scan found at least one file, so the divisor is not
				// zero. With 3 files each adds 25, giving 90 before the jump to 100. With 7 files
				// each adds 10, giving 85.
				int filePercent = 75 / filesToDownload.size();
				for (String file : filesToDownload) {
					publish("Downloading " + file);
					center.downloadFile(file);
					percent += filePercent;
					setProgress(percent);
				}
				publish("\nCopying files...");
				center.copyFiles();
				percent += 5;
				setProgress(percent);
				publish("Decompressing archives...");
				center.uncompressArchives();
				percent += 5;
				setProgress(percent);
				setProgress(100);
				String app = Resources.getApplicationName();
				publish("\nDone!\n\nYou need to restart " + app + " for the updates to take effect.");
			} catch (Exception e) {
				Resources.log("Failed to update", e);
				failed = true;
				publish("   Failed!");
				System.out.println(e);
			}
			return null;
		}

		/**
		 * Called on the event thread with batched messages, so the text area is updated safely.
		 */
		protected void process(List<String> chunks)
		{
			for (String chunk : chunks) {
				messageTA.append(chunk + "\n");
			}
		}

		/**
		 * Runs on the event thread after doInBackground returns; only success switches the dialog
		 * to Close mode.
		 */
		protected void done()
		{
			if (!failed) {
				confirmP.setOkLabel("Close");
				confirmP.setOkEnabled(true);
				confirmP.setCancelEnabled(false);
				updated = true;
			}
		}
	}

	public class ScanForUpdatesWorker extends SwingWorker<List<String>, Void>
	{
		protected List<String> doInBackground() throws Exception
		{
			Thread.currentThread().setName("ScanForUpdatesWorker");
			center = new UpdateCenter();
			return center.scanForUpdates();
		}

		protected void done()
		{
			try {
				// If the scan threw, get rethrows it wrapped in an ExecutionException, which lands
				// in the catch below.
				filesToDownload = get();
				addMessage("\nFound " + filesToDownload.size() + " updates.");
				if ((filesToDownload == null) || (filesToDownload.size() == 0)) {
					confirmP.setOkEnabled(false);
				} else {
					confirmP.setOkEnabled(true);
				}
			} catch (Exception e) {
				Resources.log("Failed to download update files", e);
				e.printStackTrace();
				addMessage("\nFailed to connect to update center.");
				confirmP.setOkEnabled(false);
			}
		}
	}

}
