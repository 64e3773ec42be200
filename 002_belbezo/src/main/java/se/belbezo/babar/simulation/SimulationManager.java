/*
 * Runs one simulation Task at a time. addTask refuses while a task is recorded as running, and can
 * first clear the result model of the context's type. It then attaches progress listeners: a
 * DefaultProgressListener, the workbench progress monitor and any listeners registered for that
 * context type. Finally it tells the task listeners and executes the task, either in the
 * background or blocking the caller. The DefaultProgressListener clears runningTask when the task
 * reports finished, cancelled or error, which lets the next addTask through.
 */
package se.belbezo.babar.simulation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.gui.util.IProgressListener;
import se.belbezo.facilialib.gui.util.ProgressEvent;

public class SimulationManager {
	/**
	 * Listeners kept per context type and copied onto each new task of that type by
	 * attachProgressListeners.
	 */
	private final List<IProgressListener>fitProgressListeners;
	private final List<IProgressListener>bayesianProgressListeners;
	private final List<IProgressListener>analysisProgressListeners;
	private final List<ITaskListener>taskListeners;

	/**
	 * Non-null while a task runs; addTask returns silently while it is set.
	 */
	private Task runningTask;

	private static SimulationManager instance;

	/**
	 * Lazily creates a shared instance on first call; the public constructor still allows separate
	 * instances with their own listener lists.
	 */
	public static SimulationManager getInstance()
	{
		if(instance==null)
			instance = new SimulationManager();

		return instance;
	}

	public SimulationManager()
	{
		fitProgressListeners = new ArrayList<IProgressListener>();
		bayesianProgressListeners = new ArrayList<IProgressListener>();
		analysisProgressListeners = new ArrayList<IProgressListener>();

		taskListeners=new ArrayList<ITaskListener>();
	}

	public void disconnect() {
	}

	public boolean isIdle() {
		return true;
	}

	public void addTask(BabarProject project, Context context, Task task)
	{
		addTask(project, context, task, true, false);
	}

	/**
	 * With done true, get blocks the calling thread until doInBackground returns, and done is then
	 * invoked directly; interruption and execution failures are printed, not rethrown. With done
	 * false, execute returns at once.
	 */
	public void addTask(final BabarProject project, final Context context, final Task task, boolean clearOld, boolean done)
	{
		if(getRunningTask()!= null) return;

		// clearOld clears every result of the context's type before the new task starts.
		if(clearOld)
			clearResults(project, context.getType());

    // Set before the task starts, so a second addTask made during the run is ignored.
    runningTask = task;

    attachProgressListeners(context, task);

    fireTaskAdded(task);

    if(done) {
      try {
        task.execute();
        task.get();
        task.done();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
    else {
      task.execute();
    }
  }


	public void addTask(BabarProject project, Context context, Task task, boolean clearOld)
	{
		addTask(project, context, task, clearOld, false);
	}

	/**
	 * Always clears old results; done chooses between blocking and background execution.
	 */
	public void execute(BabarProject project, Context context, Task task, boolean done) {
		addTask(project, context, task, true, done);
	}


	private void clearResults(BabarProject project, EContextType type) {

		project.getSimulationModel().getResultModel(type).clearAll();
	}

	/**
	 * Clears the running slot, gives the task a fresh progress support so earlier listeners stop
	 * hearing from it, then tells task listeners the task ended.
	 */
	private void removeTask(Task task)
	{
		runningTask=null;

		releaseProgressListeners(task);
		fireTaskRemoved(task);
	}

	/**
	 * Context types other than these three are ignored.
	 */
	public void addProgressListener(EContextType type, IProgressListener progressListener) {
		switch(type)
		{
		case FITCONTEXT : fitProgressListeners.add(progressListener); break;

		case BAYESIANCONTEXT : bayesianProgressListeners.add(progressListener); break;

		case ANALYSISCONTEXT : analysisProgressListeners.add(progressListener); break;
		}
	}

	private void attachProgressListeners(Context context, Task task) {//Register the listeners every task gets
		task.addProgressListener(new DefaultProgressListener(task));

		task.addProgressListener(BabarWorkbench.getWorkbench().getProgressMonitor());
		if(context.getType()==EContextType.FITCONTEXT)//There are some listeners tied to a specific context, register them here as well
		{
			for(IProgressListener pl : fitProgressListeners)
				task.addProgressListener(pl);
		}
		else if(context.getType()==EContextType.BAYESIANCONTEXT)//There are some listeners tied to a specific context, register them here as well
		{
			for(IProgressListener pl : bayesianProgressListeners)
				task.addProgressListener(pl);
		}
		else if(context.getType()==EContextType.ANALYSISCONTEXT)//There are some listeners tied to a specific context, register them here as well
		{
			for(IProgressListener pl : analysisProgressListeners)
				task.addProgressListener(pl);
		}
	}

	private void releaseProgressListeners(Task task) {
		task.removeAllProgressListeners();
	}

	public void abortTasks()
	{
		abortTask(runningTask);
	}
	private void abortTask(Task task) {
		task.cancel(true);
		removeTask(task);
		fireTaskRemoved(task);
	}
	private void fireTaskRemoved(Task task)
	{
		for(ITaskListener taskListener : taskListeners)
			taskListener.taskEnded(task);
	}
	private void  fireTaskAdded(Task task)
	{
		for(ITaskListener taskListener : taskListeners)
			taskListener.taskStarted(task);
	}

	public void addTaskListener(ITaskListener taskListener)
	{
		taskListeners.add(taskListener);
	}

	public void removeTaskListener(ITaskListener taskListener)
	{
		taskListeners.remove(taskListener);
	}

	public Task getRunningTask() {
		return runningTask;
	}

	/**
	 * Removes the listener from all three lists, so the caller need not know which type it was
	 * registered for.
	 */
	public void removeProgressListener(IProgressListener progressListener) {
		bayesianProgressListeners.remove(progressListener);
		fitProgressListeners.remove(progressListener);
		analysisProgressListeners.remove(progressListener);
	}


	/**
	 * Attached to every task by attachProgressListeners; ties the manager's running-task slot to
	 * the task's own progress events.
	 */
	public class DefaultProgressListener implements IProgressListener
	{
		private final Task source;
		public DefaultProgressListener(Task task)
		{
			source=task;
		}
		@Override
		public void changeOccured(ProgressEvent event) {
			if(event.getType()==ProgressEvent.Type.FINISHED)
			{
				removeTask(source);
			}
			if(event.getType()==ProgressEvent.Type.CANCELLED)
			{
				removeTask(source);
			}
			else if(event.getType()==ProgressEvent.Type.ERROR)
			{
				removeTask(source);
				LogManager.write(source.getDescription()+": Simulation failed!");
			}
		}

	}

}
