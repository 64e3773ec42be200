/*
 * Describes one progress report: its type, an optional message and a progress value.
 */
package se.belbezo.facilialib.gui.util;

/**
 * Signal fired from an observable to mirror a change.
 *
 */
public class ProgressEvent {

    public static enum Type {

        STARTED,
        PROGRESSED,
        CANCELLED,
        FINISHED,
        ERROR
    }
    /**
     * Read through getProgress; ReportingSwingWorker sets it to 0 on start, 100 when done and
     * otherwise to the worker's percent.
     */
    int progress;
    String message;
    private Type type;

    public ProgressEvent(Type type) {
        // Gives a null message and progress 0, so toString prints for example "STARTED null:0".
        this(type, null, 0);
    }

    public ProgressEvent(Type type, String message, int progress) {
        this.type = type;
        this.message = message;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + message + ":" + progress;
    }
}
