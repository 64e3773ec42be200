/*
 * Combo box model that reflects the unit conversion model of whichever project the workbench
 * selection manager holds, reading size and elements from it on each call. A listener on
 * "selected-project" moves a change handler from the old project's conversion model to the new
 * one. That handler fires a contents-changed event whenever the conversion model reports an
 * "elements" change.
 */
package se.belbezo.babar.gui.component.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UnitConversionModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

public class UnitConversionListModel extends DefaultComboBoxModel  {
    private PropertyChangeListener conversionModelChangeHandler = new ConversionModelChangeHandler();

    public UnitConversionListModel() {

	BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", 
		new PropertyChangeListener(){
		    public void propertyChange(PropertyChangeEvent e){
			Object oldValue = e.getOldValue();
			Object newValue = e.getNewValue();	   		   
			notifyProjectChange(oldValue, newValue);
		    }
		}
	);

	// Registers with the project already selected when the model is built, since the selection
	// listener only sees later changes.
	notifyProjectChange(null, BabarWorkbench.getSelectionManager().getSelectedProject());
    }

    public Object getElementAt(int index) {
	if (BabarWorkbench.getSelectionManager().getSelectedProject() == null) {
	    return null;
	}
	return getUnitConversionModel().get(index);
    }

    public void remove(Object element) {
	int index = getUnitConversionModel().indexOf(element);
	getUnitConversionModel().remove(element);
	notifyModelChange();
    }

    public void notifyModelChange() {
	// Math.max keeps the range at 0..0 when the list is empty, instead of 0..-1.
	super.fireContentsChanged(this, 0, Math.max(getSize() - 1, 0)); 
    }

    public int getSize() {
	if (BabarWorkbench.getSelectionManager().getSelectedProject() == null) {
	    return 0;
	}
	return getUnitConversionModel().size();
    }

    /**
     * Requires a selected project; with none, the chained call fails on a null project.
     */
    private UnitConversionModel getUnitConversionModel() {
	return BabarWorkbench.getSelectionManager().getSelectedProject().getDataModel().getUnitConversionModel();
    }

    private void notifyProjectChange(Object oldProject, Object newProject) {
	if (oldProject != null) {
	    ((BabarProject) oldProject).getDataModel().getUnitConversionModel().removePropertyChangeListener("elements", conversionModelChangeHandler);
	}
	if (newProject != null) {
	    ((BabarProject) newProject).getDataModel().getUnitConversionModel().addPropertyChangeListener("elements", conversionModelChangeHandler);
	}
    }
    
    public class ConversionModelChangeHandler implements PropertyChangeListener {
	public void propertyChange(PropertyChangeEvent e) {
	    notifyModelChange();		
	}
    }
}
