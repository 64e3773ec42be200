/*
 * Combo box model over the unit model of the workbench's selected project. It returns size 0, null
 * elements or false when the workbench has not been created or no project is selected. While the
 * workbench exists, a "selected-project" listener moves a shared handler from the old project's
 * unit model to the new one. That handler turns each "elements" change into a contents-changed
 * event for the list's listeners.
 */
package se.belbezo.babar.gui.component.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.settings.UnitModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

public class UnitListModel extends DefaultComboBoxModel {

    private final PropertyChangeListener unitModelChangeHandler = new UnitModelChangeHandler();

    /**
     * Constructs a list model backed by the unit model of the selected project.
     */
    public UnitListModel() {		

	// Without a created workbench no listeners are registered here, so later unit changes are
	// never announced by this model.
	if (BabarWorkbench.isCreated()) {
	    BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", 
		    new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
			    Object oldValue = e.getOldValue();
			    Object newValue = e.getNewValue();	   		   
			    notifyProjectChange(oldValue, newValue);
			}
		    }
	    );

	    notifyProjectChange(null, BabarWorkbench.getSelectionManager().getSelectedProject());					    
	}
    }

    /**
     * Returns the element at the specified position in the Model.
     *
     * @param index The index of the element we are interested in.
     */
    public Object getElementAt(int index) {
	// getUnitModel is resolved again on each call, so a project switch between calls changes what
	// is read.
	if (getUnitModel() != null) {
	    return getUnitModel().get(index);
	} else {
	    return null;
	}
    }

    /**
     * Removes the specified object from the list.
     *
     * @param element The Object to be removed.
     */
    public void remove(Object element) {
	if (getUnitModel() != null) {
	    getUnitModel().remove(element);
	    notifyModelChange();
	} 
    }

    public void notifyModelChange() {
	// Math.max keeps the range at 0..0 for an empty list.
	super.fireContentsChanged(this, 0, Math.max(0, getSize() - 1)); 
    }

    /**
     * Returns the number of elements in the Model.
     */
    public int getSize() {
	if (getUnitModel() != null) {
	    return getUnitModel().size();
	} else {
	    return 0;
	}
    }

    /**
     * Both the workbench check and the null-project check fall back to null.
     */
    private UnitModel getUnitModel() {	
	if (BabarWorkbench.isCreated()) {
	    BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
	    if (project != null) {
		return project.getDataModel().getUnitModel();
	    } else {
		return null;
	    }
	} else {
	    return null;
	}
    }

    public boolean contains(Unit unit) {
	if (getUnitModel() != null) {
	    return getUnitModel().contains(unit);
	} else {
	    return false;
	}
    }

    /**
     * No event is fired here; listeners learn of the addition only if the unit model reports an
     * "elements" change to the handler.
     */
    public void add(Unit unit) {
	if (getUnitModel() != null) {
	    getUnitModel().add(unit);
	}
    }

    private void notifyProjectChange(Object oldProject, Object newProject) {
	if (oldProject != null) {
	    ((BabarProject) oldProject).getDataModel().getUnitModel().removePropertyChangeListener("elements", unitModelChangeHandler);
	}
	if (newProject != null) {
	    ((BabarProject) newProject).getDataModel().getUnitModel().addPropertyChangeListener("elements", unitModelChangeHandler);
	}
    }

    public class UnitModelChangeHandler implements PropertyChangeListener {
	public void propertyChange(PropertyChangeEvent e) {
	    notifyModelChange();		
	}
    }

}
