package se.belbezo.facilialib.gui.util;

/**
 * Interface for classes working with progress information notification.
 *
 */
public interface IProgressSupport {

    /**
     * Notification that an error has occurred.
     *
     * @param errorMessage the error message
     */
    public void notifyError(String errorMessage);

    /**
     * Notification of the progress.
     *
     * @param progress the progress expressed in percent
     * @param message the message of the progress
     */
    public void notifyProgress(int progress, String message);

    /**
     * Notification method for progress information. Informs the listeners with
     * number/total.
     *
     * @param number
     * @param totalNumber
     * @param message
     */
    public void notifyProgress(int number, int totalNumber, String message);

    /**
     * Informs the listeners that the process has started.
     */
    public void notifyStarted();

    /**
     * Informs the listeners that the process has finished.
     */
    public void notifyFinished();
}
