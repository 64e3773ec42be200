/*
 * Callback pair that a Task notifies when it starts and ends.
 */
package se.belbezo.babar.simulation;

public interface ITaskListener {

    public void taskStarted(Task task);

    public void taskEnded(Task task);
}
