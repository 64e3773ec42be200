/*
 * Modal progress window tied to a ReportingSwingWorker: setup builds the label, bar and Cancel
 * button, registers the dialog as the worker's progress listener, starts the worker and then shows
 * itself, blocking the caller. Worker events update the status text and bar, and a finished,
 * failed or cancelled event disposes the dialog, which ends the block. The window's close button
 * does nothing, so only those events or Cancel close it.
 */
package se.belbezo.facilialib.gui.util.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.ProgressEvent;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;

/**
 * A modal dialog which displays progress information of a SwingWorker
 * object.
 */
public class ProgressDialog extends JDialog implements IProgressListener {

	JLabel statusLabel;

	JProgressBar progressBar;

	private ReportingSwingWorker<?, ?> worker;

	public ProgressDialog(Frame owner, String title,
			ReportingSwingWorker<?, ?> worker) throws HeadlessException {
		this(owner, title, worker, true);
	}

	public ProgressDialog(Frame owner, String title,
			ReportingSwingWorker<?, ?> worker, boolean autoLaunch)
			throws HeadlessException {
		// Created non-modal; showDialog switches to modal just before setup, so with autoLaunch
		// false nothing runs until the caller calls showDialog.
		super(owner, title, false);
		this.worker = worker;
		if (autoLaunch) {
			showDialog();
		}
	}

	public void showDialog() {
		setModal(true);
		setup();
	}

	/**
	 * The worker passed to this constructor must be a ReportingSwingWorker.
	 */
	public ProgressDialog(Dialog owner, String title, SwingWorker<?, ?> worker)
			throws HeadlessException {
		super(owner, title, true);
		// Any other SwingWorker type fails this cast with a ClassCastException.
		this.worker = (ReportingSwingWorker<?, ?>) worker;
		setup();
	}

	private void setup() {
		setResizable(false);
		init();
		pack();
		setLocationRelativeTo(getParent());
		// A worker that is already done has closed the dialog; showing it now would block for good.
		if (!worker.isDone()) {
			setVisible(true);
		}
	}

	private void init() {
		this.progressBar = ComponentFactory.createProgressBar();
		this.statusLabel = ComponentFactory.createLabel(" ");
		this.progressBar.setIndeterminate(true);

		// Contents
		final JPanel contents = (JPanel) getContentPane();
		contents.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JPanel mainP = new JPanel(new BorderLayout());
		mainP.add(this.statusLabel, BorderLayout.CENTER);
		mainP.add(this.progressBar, BorderLayout.SOUTH);
		final JPanel buttonP = new JPanel();
		buttonP.add(ComponentFactory.createButton(new CancelAction()));
		contents.add(buttonP, BorderLayout.SOUTH);
		contents.add(mainP, BorderLayout.CENTER);
		contents.add(buttonP, BorderLayout.SOUTH);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Registered before execute so that events from the start of the run reach the dialog.
		this.worker.addProgressListener(this);
		this.worker.execute();
	}

	public void setStatus(String text) {
		this.statusLabel.setText(text);
	}

	private class CancelAction extends AbstractAction {

		public CancelAction() {
			super("Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// cancel(true) lets the worker's thread be interrupted; the dialog hides at once
			// rather than waiting for a CANCELLED event.
			ProgressDialog.this.worker.cancel(true);
			setVisible(false);
		}

	}

	@Override
	public void changeOccured(ProgressEvent event) {
		// Events from other threads are dropped, so progress must be published on the event
		// dispatch thread to reach the bar.
		if (!SwingUtilities.isEventDispatchThread()) {
			System.out.println("Not on event dispatch thread! ");
			return;
		}
		if (event.getMessage() != null) {
			setStatus(event.getMessage());
		}
		switch (event.getType()) {
		case FINISHED:
			this.progressBar.setValue(100);
			// falls through to close the dialog
		case ERROR:
		case CANCELLED:
			dispose();
			setVisible(false);
			break;
		case PROGRESSED:
			// A progress of -1 switches the bar back to indeterminate; any other value, e.g. 40,
			// is shown as a determinate bar at 40.
			if (event.getProgress() == -1) {
				this.progressBar.setIndeterminate(true);
			} else {
				this.progressBar.setIndeterminate(false);
				this.progressBar.setValue(event.getProgress());
			}
			break;
		case STARTED:
			this.progressBar.setValue(0);
		}
	}
}
