/*
 * Base for simulation work run on a SwingWorker. It adds a description, a project, a simulation
 * type and a progress support that relays started, progress, error and finished events to
 * registered listeners. progressed reports against max, so setMaxProgress is called before it.
 */
package se.belbezo.babar.simulation;

import javax.swing.SwingWorker;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.util.DefaultProgressSupport;

public abstract class Task<TContext extends Context> extends SwingWorker<TContext,Void> {

  /**
   * Replaced rather than emptied by removeAllProgressListeners, so listeners added earlier stop
   * receiving events.
   */
  DefaultProgressSupport ps;
  int max = 100;
  private final String description;
  private final BabarProject project;
  private final ESimulationType simulationType;

  public Task(ESimulationType type, String description, BabarProject project) {
    this.description = description;
    this.project = project;
    simulationType = type;

    ps = new DefaultProgressSupport();
  }

  public String getDescription()
  {
    return description;
  }

  public void addProgressListener(IProgressListener progressListener)
  {
    ps.addProgressListener(progressListener);
  }
  public void progressed(int progress, String text)
  {
    ps.notifyProgress(progress, max, text);
  }

  public void progressed(int progress)
  {
    // Integer division happens before Math.ceil: progress 3 of max 8 gives 300/8 = 37, shown as
    // "37.0%". A max of 0 makes this throw.
    String progless = "" + (Math.ceil(100 * progress / max)) + "%";
    ps.notifyProgress(progress, max, progless);
  }

  /**
   * Listeners hear of the error before the worker is cancelled.
   */
  public void error(String error)
  {
    ps.notifyError(error);
    LogManager.write("ERROR: " + error, true);

    cancel(true);
  }
  public void message(String message)
  {
    LogManager.write(message, true);
  }
  public void finished()
  {
    ps.notifyFinished();

    // Listeners are notified in every case; only the log message is skipped for a cancelled task.
    if(!this.isCancelled()) {
      message("Finished " + getDescription() + "!");
    }
  }
  public void setMaxProgress(int max)
  {
    this.max=max;
  }
  public void started()
  {
    ps.notifyStarted();

    LogManager.write("Starting task " + description + "...");
  }
  public void removeAllProgressListeners()
  {
    ps = new DefaultProgressSupport();
  }

  protected BabarProject getProject() {
    return project;
  }

  public ESimulationType getSimulationType() {
    return simulationType;
  }

  @Override
  public void done() {
    super.done();
  }

}
