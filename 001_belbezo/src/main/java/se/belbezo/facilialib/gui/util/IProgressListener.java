package se.belbezo.facilialib.gui.util;

/**
 * A listener that contains a single method which is fired every time a the a
 * change happens and progress has occurred.
 *
 */
public interface IProgressListener {

    /**
     * Fired every time a change has occurred on the signaler.
     *
     * @param unit a progress unit with information about the change
     */
    public void changeOccured(ProgressEvent unit);
}
