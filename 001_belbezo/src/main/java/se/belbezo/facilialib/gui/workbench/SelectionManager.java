/*
 * Keeps the current selection for each string key and fires a property change, named by that key,
 * when a selection is replaced. On creation it listens to the workspace so that a created or
 * opened project becomes the selected project and closing a project falls back to the first
 * remaining one or to null; dispose detaches that listener.
 */
package se.belbezo.facilialib.gui.workbench;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.domain.workspace.WorkspaceEvent;
import se.belbezo.facilialib.domain.workspace.WorkspaceListener;

public class SelectionManager {

	public static final String SELECTED_DATA_OBJECT_MODEL = "selected-data-object-model";

	public static final String PROPERTY_SELECTED_PROJECT = "selected-project";

	protected HashMap<String, Object> selections = new HashMap<String, Object>();

	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	private final WorkspaceHandler workspaceHandler = new WorkspaceHandler();

	public SelectionManager() {
		// Registered here and held in a final field so dispose can remove the same handler.
		Workspace.getWorkspace().addWorkspaceListener(this.workspaceHandler);
	}

	/**
	 * Returns the selection for an object type (e.g. component, site ordered
	 * component etc).
	 * 
	 * @param objectType
	 *            type of object to get selection for
	 * @return the selected object
	 */
	public Object getSelection(String objectType) {
		return this.selections.get(objectType);
	}

	public void setSelection(String type, Object object) {
		// The check is by identity, so setting the same object again fires nothing; an equal but
		// distinct object is stored, yet PropertyChangeSupport skips the event because old and new
		// are equal.
		if (getSelection(type) != object) {
			Object old = this.selections.get(type);
			if (old == null && object == null) {
				return;
			}
			this.selections.put(type, object);
			this.support.firePropertyChange(type, old, object);
		}
	}

	public void setSelectedProject(IProject project) {
		setSelection(PROPERTY_SELECTED_PROJECT, project);
	}

	public IProject getSelectedProject() {
		return (IProject) getSelection(PROPERTY_SELECTED_PROJECT);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.support.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		this.support.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.support.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		this.support.removePropertyChangeListener(propertyName, listener);
	}

	public class WorkspaceHandler implements WorkspaceListener {

		@Override
		public void projectChanged(WorkspaceEvent event) {
			if (event.getType() == WorkspaceEvent.Type.CREATED
					|| event.getType() == WorkspaceEvent.Type.OPENED) {
				SelectionManager.this.setSelectedProject(event.getProject());
			} else if (event.getType() == WorkspaceEvent.Type.CLOSED) {
				// If no projects are left the selection clears; otherwise the project at index 0
				// becomes selected, whichever one was closed.
				int n = Workspace.getWorkspace().getNumberOfProjects();
				if (n == 0) {
					SelectionManager.this.setSelectedProject(null);
				} else {
					SelectionManager.this.setSelectedProject(Workspace
							.getWorkspace().getProject(0));
				}
			}
		}

	}

	public void dispose() {
		// The listener is removed only when getWorkspace(false) returns a workspace.
		if(Workspace.getWorkspace(false)!=null) {
			Workspace.getWorkspace().removeWorkspaceListener(this.workspaceHandler);
		}
	}
}
