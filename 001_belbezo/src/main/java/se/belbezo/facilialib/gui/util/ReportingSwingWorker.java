/*
 * Runs background work as a SwingWorker and turns its lifecycle and progress into ProgressEvents
 * for registered IProgressListeners. Code in doInBackground reports through getProgressSupport, an
 * inner support object that stores the message and sets the worker's progress, or fires an
 * error-message property. The same object listens to the worker's own property changes, which
 * SwingWorker delivers on the event thread, and there turns state, progress and error changes into
 * STARTED, PROGRESSED, FINISHED or ERROR events. abort cancels with interruption.
 */
package se.belbezo.facilialib.gui.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import se.belbezo.facilialib.util.DefaultProgressSupport;

/**
 * A SwingWorker that is able to report progress to progress listeners.
 *
 */
public abstract class ReportingSwingWorker<T, V> extends SwingWorker<T, V> implements IAbortable {

    public final String STARTED = "started";
    public final String ENDED = "ended";
    public final String CANCELLED = "cancelled";
    public final String MESSAGE = "message";
    public final String ERROR_MESSAGE = "error-message";
    List<IProgressListener> listeners;
    private String message;
    private WorkerProgressReporterSupport progressSupport;

    public ReportingSwingWorker() {
        super();
        progressSupport = new WorkerProgressReporterSupport();
        // Registered in the constructor so that the STARTED state change after execute already
        // reaches the listeners.
        addPropertyChangeListener(progressSupport);
    }

    public void addProgressListener(IProgressListener monitor) {
        progressSupport.addProgressListener(monitor);
    }

    @Override
    public void abort() {
        // Passing true interrupts the worker thread if it is running, which ends sleeps or waits
        // in doInBackground with an InterruptedException.
        cancel(true);
    }

    @Override
    public boolean isAborted() {
        return isCancelled();
    }

    public DefaultProgressSupport getProgressSupport() {
        return progressSupport;
    }

    /**
     * Demo: runs TestWorker, prints every event and shows an empty panel.
     */
    public static void main(String[] args) throws InterruptedException {
        TestWorker worker = new TestWorker();
        worker.addProgressListener(new IProgressListener() {
            @Override
            public void changeOccured(ProgressEvent event) {
                System.out.println(event);
            }
        });
        worker.execute();
        GUIUtil.showPanel(new JPanel());
    }

    static class TestDelegate {

        IProgressSupport support;

        public void connectToNetwork(IProgressSupport support) {

            try {
                for (int i = 0; i < 4; i++) {
                    Thread.sleep(1000);
                    // Reports step i+1 of 4, one per second; an interrupt from abort lands in the
                    // catch and ends the loop.
                    support.notifyProgress(i + 1, 4, "Connect: " + i);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void submit(IProgressSupport support) {

            try {
                for (int i = 0; i < 5; i++) {
                    Thread.sleep(1000);
                    support.notifyProgress(i + 1, 5, "Submit: " + i);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    static class TestWorker extends ReportingSwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            TestDelegate delegate = new TestDelegate();
            // Each stage gets its own support wrapping the worker's, with bounds 0 to 30 and 30 to
            // 100.
            delegate.connectToNetwork(new DefaultProgressSupport(getProgressSupport(), 0, 30));
            delegate.submit(new DefaultProgressSupport(getProgressSupport(), 30, 100));
            System.out.println("Finished!");
            return null;
        }

        @Override
        public void done() {
            // get rethrows an exception from doInBackground wrapped in ExecutionException, which
            // is printed here.
            try {
                get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    private class WorkerProgressReporterSupport extends DefaultProgressSupport implements PropertyChangeListener {

        @Override
        public void notifyProgress(int number, int totalNumber, String message) {
            // Converts a count to percent, for example 2 of 3 gives 66.66 truncated to 66; a total
            // of zero yields an infinite or NaN quotient.
            double progress = 100.0 * number / totalNumber;
            notifyProgress((int) (progress), message);
        }

        @Override
        public void notifyError(String message) {
            fireError(message);
        }

        @Override
        public void notifyProgress(int i, String message) {
            fireProgressed(i, message);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            if ("state".equals(name)) {
                // DONE fires FINISHED with 100 whether the work completed, failed or was
                // cancelled.
                if (StateValue.STARTED.equals(evt.getNewValue())) {
                    fireProgressEvent(new ProgressEvent(ProgressEvent.Type.STARTED, null, 0));
                } else if (StateValue.DONE.equals(evt.getNewValue())) {
                    fireProgressEvent(new ProgressEvent(ProgressEvent.Type.FINISHED, null, 100));
                }
            } else if (MESSAGE.equals(name)) {
                fireProgressEvent(new ProgressEvent(ProgressEvent.Type.PROGRESSED, ReportingSwingWorker.this.message,
                        ReportingSwingWorker.this.getProgress()));
            } else if (ERROR_MESSAGE.equals(name)) {
                fireProgressEvent(new ProgressEvent(ProgressEvent.Type.ERROR, ReportingSwingWorker.this.message,
                        ReportingSwingWorker.this.getProgress()));
            } else if ("progress".equals(name)) {
                // The progress value comes from the event, while the message is whatever
                // fireProgressed stored last.
                fireProgressEvent(new ProgressEvent(ProgressEvent.Type.PROGRESSED, ReportingSwingWorker.this.message,
                        (Integer) evt.getNewValue()));
            } else { /*
                 * Try to see what other events are delivered.
                 */
                System.out.println(evt.getNewValue());

            }
        }

        protected void fireProgressed(int i, String message) {
            // A percent equal to the current one is skipped, so its message is dropped too;
            // setProgress accepts only 0 to 100 and fires the progress property handled above.
            if (i != ReportingSwingWorker.this.getProgress()) {
                ReportingSwingWorker.this.message = message;
                ReportingSwingWorker.this.setProgress(i);
            }
        }

        protected void fireError(String message) {
            ReportingSwingWorker.this.message = message;
            // Fired on the worker itself so propertyChange above turns it into an ERROR event with
            // this message.
            ReportingSwingWorker.this.firePropertyChange(ERROR_MESSAGE, null, message);
        }
    }
}
