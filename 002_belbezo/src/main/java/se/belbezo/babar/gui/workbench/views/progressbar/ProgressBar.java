/*
 * A progress bar that listens for progress events and applies each one on the Swing event thread.
 * Calls from other threads go through invokeAndWait, which blocks the caller until the update is
 * done; calls already on the event thread run directly. Start, finish, error and cancel reset the
 * bar, while progress events set a value and a percentage text.
 */
package se.belbezo.babar.gui.workbench.views.progressbar;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.ProgressEvent;

public class ProgressBar extends JProgressBar implements IProgressListener {
	public ProgressBar() {
		super.setStringPainted(true);
	}

	public void changeOccured(final ProgressEvent event) {
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				// If the caller is interrupted or the update throws, the exception is printed and
				// not passed on.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						handleProgressChange(event);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			handleProgressChange(event);
		}
	}

	private void handleProgressChange(ProgressEvent event) {
		// The message is set first, but every handled type except indeterminate progress writes
		// its own text over it afterwards.
		if (event.getMessage() != null) {
			this.setString(event.getMessage());
		}
		switch (event.getType()) {

		case FINISHED:
		case STARTED:
			// start from 0 again
			setValue(0);
			setString("");
			break;
		// The error text is replaced straight away, because this case falls into CANCELLED, which
		// sets an empty string.
		case ERROR:
			setString("Simulation failed");
			// Continue, don't break here
		case CANCELLED:
			// either do the same as finished, e.g. reset
			setValue(0);
			setString("");
			break;
		case PROGRESSED:
			// A progress of -1 switches to indeterminate mode and leaves the value and text
			// unchanged.
			if (event.getProgress() == -1) {
				setIndeterminate(true);
			} else {
				setIndeterminate(false);
				setValue(event.getProgress());
				// The percentage uses double division: value 50 with maximum 200 shows "25.0%",
				// and 1 of 3 shows "33.333333333333336%".
				setString("" + 100.0 * getValue() / getMaximum() + "%");
			}
			break;
		}
	}

	/**
	 * Resets the value and returns to determinate mode, but leaves the displayed string as it is.
	 */
	private void abort() {
		// reset to 0 and make determinate
		setValue(0);
		setIndeterminate(false);
	}
}
