package se.belbezo.facilialib.gui.util;

/**
 * Interface with methods needed for aborting and getting information if the
 * process has aborted
 *
 */
public interface IAbortable {

    /**
     * Aborts the process.
     */
    public void abort();

    /**
     * Tells if the process has been forcefully stopped.
     *
     * @return true if the process is cancelled else false
     */
    public boolean isAborted();
}
