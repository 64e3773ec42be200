/*
 * Keeps the close, save and save-as actions and the frame title in step with the selected project
 * and its modified flag. The constructor listens for "project-modified" on the workspace and
 * "selected-project" on the selection manager, so the Workbench must already have created its
 * selection manager. dispose removes both listeners.
 */
package se.belbezo.facilialib.gui.workbench;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;

public class WorkbenchMediator implements PropertyChangeListener, IDisposable {

    public WorkbenchMediator() {
        Workspace workspace = Workspace.getWorkspace();
        workspace.addPropertyChangeListener("project-modified", this);
        Workbench.getSelectionManager().addPropertyChangeListener(
            "selected-project", this);
    }

    /**
     * A "name" change from an IProject updates the actions. A "name" change from any other source
     * only refreshes the title.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if ("selected-project".equals(name)
            || ("name".equals(name) && evt
            .getSource() instanceof IProject)) {
            handleActions();
        } else if ("project-modified".equals(name)) {
            handleActions();
            handleWorkbenchTitle();
        } else if ("name".equals(name)) {
            handleWorkbenchTitle();
        }
    }

    /**
     * Save is enabled only for a selected, modified project, while close and save-as need only a
     * selection. This relies on the ActionMap entries put there by Workbench.createActions.
     */
    private void handleActions() {
        IProject project = Workbench.getSelectionManager()
            .getSelectedProject();
        ActionMap actionMap = Workbench.getWorkbench().getActionMap();
        actionMap.get(Workbench.ACTION_CLOSE_PROJECT).setEnabled(
            project != null);
        actionMap.get(Workbench.ACTION_SAVE_PROJECT).setEnabled(
            project != null && project.isModified());
        actionMap.get(Workbench.ACTION_SAVE_AS_PROJECT).setEnabled(
            project != null);
    }

    protected void handleWorkbenchTitle() {
        String title = Workbench.getWorkbench().createTitle();
        Workbench.getFrame().setTitle(title);
    }

    /**
     * Each removal is skipped when its source is already gone, so dispose works after the
     * Workbench has cleared its selection manager.
     */
    public void dispose() {
        Workspace workspace = Workspace.getWorkspace();
        if (workspace != null) {
            workspace.removePropertyChangeListener("project-modified",
                this);
        }
        if (Workbench.getSelectionManager() != null) {
            Workbench.getSelectionManager().removePropertyChangeListener(
                "selected-project", this);
        }
    }
}
