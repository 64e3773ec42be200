package se.belbezo.babar.gui.workbench;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ProjectProperties;
import se.belbezo.babar.simulation.ITaskListener;
import se.belbezo.babar.simulation.SimulationManager;
import se.belbezo.babar.simulation.Task;
import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.workbench.ActionRepository;
import se.belbezo.facilialib.gui.workbench.IDisposable;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.simulation.ESimState;

/**
 * Class used to take care of Actions that must be notified when a projects'
 * state changes. Typically this is to disable functions that are only
 * available when a project is open.
 * 
 */
public class ActionMediator implements ITaskListener, PropertyChangeListener, IDisposable
{
    /** Indicates if a project is selected or not. */
    private boolean projectSelected;

    /**
     * Creates the mediator, registers it as a listener and updates the actions.
     */
    public ActionMediator()
    {
        // Listens for both project and data-object selection changes so that actions depending on
        // either are refreshed.
        Workbench.getSelectionManager().addPropertyChangeListener(
                "selected-project", this);
        Workbench.getSelectionManager().addPropertyChangeListener(
                BabarSelectionManager.SELECTED_DATA_OBJECTS, this);
        // Task start and end events drive the stop and fit actions, which depend on whether a task
        // is running.
        SimulationManager.getInstance().addTaskListener(this);
        Workspace.getWorkspace().addPropertyChangeListener(this);
        BabarWorkbench.getSelectionManager().addPropertyChangeListener(this);
        // Sets the initial enabled state so actions reflect the current selection before any event
        // arrives.
        updateActions();
    }

    /**
     * Disposes the ActionMediator.
     */
    public void dispose()
    {
        SimulationManager.getInstance().removeTaskListener(this);
        // The workspace may already be gone at shutdown, so each listener source is checked for
        // null before removal.
        if (Workspace.getWorkspace() != null)
        {
            Workspace.getWorkspace().removePropertyChangeListener(this);
        }
        final Workspace workspace = Workspace.getWorkspace();
        if (workspace != null)
        {
            // Removes the named "project-modified" registration in addition to the general one
            // added in the constructor.
            workspace.removePropertyChangeListener("project-modified",
                    this);
        }
        // The selection manager may also be null during shutdown, hence the guard.
        if (Workbench.getSelectionManager() != null)
        {
            Workbench.getSelectionManager().removePropertyChangeListener(
                    "selected-project", this);
            Workbench.getSelectionManager().removePropertyChangeListener(
                    BabarSelectionManager.SELECTED_DATA_OBJECTS, this);
        }
    }

    /**
     * Updates those Actions that are enabling/disabling depending on the change
     * of project, project properties, simulation model and simulation model
     * properties.
     * 
     * @param evt
     *            the observed property change.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        final String propertyName = evt.getPropertyName();

        // Events can arrive before the frame exists; updating actions or the title then would
        // fail, so they are ignored.
        if (BabarWorkbench.getWorkbench().getFrame() == null)
        {
            return;
        }

        // Because && binds tighter than ||, the IProject source check applies only to "name"
        // events; the selection events pass regardless of source.
        if ("selected-project".equals(propertyName)
                || BabarSelectionManager.SELECTED_DATA_OBJECTS.equals(propertyName)
                || "name".equals(propertyName)
                && evt.getSource() instanceof IProject)
        {
            // Cached here so updateActions can enable "show-project-properties" without querying
            // the selection manager again.
            projectSelected = Workbench.getSelectionManager().getSelectedProject() != null;
            updateActions();
            // Runs after updateActions so selection state is applied to actions already enabled or
            // disabled for the new project.
            updateActionSelections();

            handleWorkbenchTitle();

        } else if ("project-modified".equals(propertyName))
        {
            // A modified project changes whether save is enabled and the title, but not the
            // selection, so projectSelected is left unchanged.
            updateActions();
            handleWorkbenchTitle();
        } else if (evt.getSource() instanceof ProjectProperties
                || evt.getSource() == SimulationManager.getInstance())
        {
            updateActions();
        }

        // Checked separately from the chain above, so an output-reference event from a
        // ProjectProperties source updates actions twice.
        if (BabarSelectionManager.SELECTED_OUTPUT_REFERENCES.equals(propertyName))
        {
            updateActions();
        }

    }

    /**
     * Hook for updating the actions' selected state when a project is selected.
     */
    private void updateActionSelections()
    {
        if (projectSelected)
        {
            final BabarProject project = BabarWorkbench.getSelectionManager()
                    .getSelectedProject();
            
        }
    }

    /**
     * Sets the fit actions depending on the selected output references and
     * data and on whether a task is running.
     */
    private void updateFitAction()
    {
        final ActionMap actionMap = Workbench.getWorkbench().getActionMap();
        final BabarProject project = BabarWorkbench.getSelectionManager()
                .getSelectedProject();

        // Without a project or action map the fit actions keep their previous enabled state.
        if (project != null && actionMap != null)
        {
            // Only output references belonging to the model's fit context count toward enabling
            // the selected-data fit.
            final List selectedOutPutReferences = BabarWorkbench
                    .getSelectionManager().getSelectedOutputReference(
                            project.getSimulationModel().getFitContext());

            final ArrayList selectedData = BabarWorkbench.getSelectionManager()
                    .getSelectedData();

            // fit-data is not active during fitting
            // fit-selected is not active during fitting or if mor than one
            // output is selected
            ActionRepository.get("fit-selected-data").setEnabled(
                    (selectedOutPutReferences != null && selectedOutPutReferences
                            .size() == 1)
                            && !taskRunning());

            // getSelectedData never returns null, so size() is safe here; exactly one data set
            // must be selected.
            ActionRepository.get("fit-data").setEnabled(
                    (selectedData.size() == 1) && !taskRunning());
        }
    }

    /**
     * Hook to process updates of simulation actions.
     */
    private void updateSimulationActions()
    {
        // Empty hook
    }

    /**
     * Determines if a task is running or not.
     * 
     * @return true if a task is running else false.
     */
    private boolean taskRunning()
    {
        return SimulationManager.getInstance().getRunningTask() != null;
    }

    /**
     * Updates those actions that have a dependency of the state of the
     * simulation.
     */
    private void updateActions()
    {
        // Same frame guard as propertyChange, because this is also called from the constructor and
        // perspectiveChanged.
        if (BabarWorkbench.getWorkbench().getFrame() == null)
        {
            return;
        }

        final BabarSelectionManager sm = (BabarSelectionManager) Workbench
                .getSelectionManager();

        final BabarProject project = sm.getSelectedProject();
        final boolean idle = SimulationManager.getInstance().isIdle();
        final ActionMap actionMap = Workbench.getWorkbench().getActionMap();

        // These actions are looked up in the workbench ActionMap, while the ones below come from
        // ActionRepository; both must register the named keys or get() returns null.
        actionMap.get("close-project").setEnabled(project != null);

        // Saving is refused while a simulation runs, and only offered when there are unsaved
        // changes.
        actionMap.get("save-project").setEnabled(
                idle && project != null && project.isModified());
        actionMap.get("save-as-project").setEnabled(idle && project != null);

        // Export needs exactly one selected ColumnBasedData; other data object types are not
        // counted.
        ActionRepository.get("export-data-to-ascii").setEnabled(
                idle && project != null
                        && sm.getSelectedData().size() == 1);

        ActionRepository.get("export-project-excel")
                .setEnabled(idle && project != null);
        
        ActionRepository.get("export-data-excel").setEnabled(
                idle && project != null
                        && sm.getSelectedData().size() == 1);
        
        updateStopAction();

        updateDataProcessAction();
        updateFitAction();
        updateProjectActions();

        // Uses the cached projectSelected flag, which is only refreshed on selection or rename
        // events, not the project read above.
        ActionRepository.get("show-project-properties").setEnabled(
                projectSelected);
    }

    /**
     * Hook for updating of Actions that have dependencies to the project state.
     */
    private void updateProjectActions()
    {
        // Empty hook.
    }

    /**
     * Sets the state of the data process action.
     */
    private void updateDataProcessAction()
    {
        final ArrayList selectedData = ((BabarSelectionManager) Workbench
                .getSelectionManager()).getSelectedData();
        ActionRepository.get("process-data").setEnabled(
                selectedData != null && selectedData.size() != 0);
    }

    /**
     * Sets the stop action depending on if the simulation is running.
     */
    private void updateStopAction()
    {
        final boolean running = SimulationManager.getInstance()
                .getRunningTask() != null;
        ActionRepository.get("stop-simulation").setEnabled(
                running);
    }

    /**
     * On task ended this action sets various actions to enabled/disabled.
     * 
     * @param task
     *            the task that ended.
     */
    public void taskEnded(Task task)
    {
        // Disabled explicitly first; updateStopAction then re-enables it only if another task is
        // already running.
        ActionRepository.get("stop-simulation").setEnabled(false);
        updateStopAction();
        updateFitAction();
    }

    /**
     * On task started.
     * 
     * @param task
     *            the task that started.
     */
    public void taskStarted(Task task)
    {
        updateStopAction();
        updateFitAction();
    }

    /**
     * Updates the actions when the perspective has changed.
     */
    public void perspectiveChanged()
    {
        updateActions();
        
    }

    /**
     * Evaluates the animation state for the given simulation state.
     * @param state the new state. 
     */
    private void checkAnimations(ESimState state)
    {
        final boolean isOnBuildModel = state == ESimState.BUILDING_MODEL;
        final boolean isOnPreProcess = state == ESimState.PRE_PROCESSING;
        final boolean isOnRunning = state == ESimState.RUNNING;
        final boolean isOnPostProcess = state == ESimState.POST_PROCESSING;
        final boolean isOnIdle = state != ESimState.IDLE;

        
    }

    /**
     * Sets the title of the workbench frame.
     */
    protected void handleWorkbenchTitle()
    {
        // The title is built by the workbench, so it picks up the current project name and
        // modified state.
        final String title = Workbench.getWorkbench().createTitle();        
        Workbench.getFrame().setTitle(title);
    }
}
