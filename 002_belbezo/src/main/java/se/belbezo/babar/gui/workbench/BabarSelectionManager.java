package se.belbezo.babar.gui.workbench;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.data.DataRowReference;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.ISubSystem;
import se.belbezo.facilialib.gui.workbench.SelectionManager;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * The BabarSelectionManager handles the state of changed properties and dispatches the 
 * changes to all listeners listening.
 * 
 *
 */
public class BabarSelectionManager extends SelectionManager
{
    
    /**
     * Event for selection of sub system.
     */
    public static final String SELECTED_SUB_SYSTEM = "selected-sub-system";
    /**
     * Event for selection of data objects.
     */
    public static final String SELECTED_DATA_OBJECTS = "selected-data-objects";    
    /**
     * Event for selection of output fields.
     */
    public static final String SELECTED_OUTPUT_REFERENCES = "selected-output-references";  
    /**
     * Event for selection of fitted distributions.
     */
    public static final String SELECTED_FITTED_DISTRIBUTIONS = "selected-fitted-distribution-references";
    /**
     * Event for selection of matrix cells.
     */
    public static final String SELECTED_MATRIX_CELL = "selected-matrix-position";
    /**
     * Event for selection of raw data.
     */
    public static final String SELECTED_DATA_RAW = "selected-data-raw";
    /**
     * Event for selection of functions.
     */
    public static final String SELECTED_FUNCTIONS = "selected-functions";
    /**
     * Event for selection of a case.
     */
    public static final String SELECTED_CASE = "selected-case";
    /**
     * Event for selection of a data object.
     */
    public static final String SELECTED_DATA_OBJECT = "selected-data-object";
    /**
     * Event for selection of data row.
     */
    public static final String SELECTED_DATA_ROW_REFERENCE = "selected-data-row-reference";

    protected VetoableChangeSupport vetoableSupport;
    private int selectedDataRowIndex;
   
    /**
     * Static, so silencing data selection affects every instance of this manager.
     */
    private static boolean silentDataSelection;

    /**
     * Constructor. Creates a new BabarSelectionManager. 
     */
    public BabarSelectionManager()
    {
        super();
        this.vetoableSupport = new VetoableChangeSupport(this);
    }   
  
    /**
     * Gets the data model of the selected project.
     * @return the data model, or <code>null</code> if no project is selected.
     */
    public DataModel getDataModel()
    {    	
    	return getSelectedProject() == null ? null :
    		getSelectedProject().getDataModel();
    }
    
    /**
     * Gets the selected project.
     * @return the selected project.
     */
    public BabarProject getSelectedProject()
    {
        return (BabarProject) super.getSelectedProject();
    }
    
    /**
     * Sets the selected sub systems.
     * @param subSystem the selected sub system.
     */
    public void setSubSystem(ISubSystem subSystem)
    {
        setSelection(SELECTED_SUB_SYSTEM, subSystem);      
    }
    
    /** 
     * Gets the selected sub system.
     * @return the selected sub system.
     */
    public ISubSystem getSubSystem()
    {
        return (ISubSystem) getSelection(SELECTED_SUB_SYSTEM);
    }
    
    /**
     * Sets the selected data object.
     * @param dataObject the selected data object.
     */
    public void setSelectedDataObject(IDataObject dataObject)
    {
    	// A null argument yields an empty list, which is treated as an empty
    	// selection.
    	final ArrayList list = new ArrayList();
    	if(dataObject != null)
    	{
    		list.add(dataObject);
    	}
    	setSelectedDataObjects(list);
    }
    
    /** 
     * Sets the selected data objects.
     * @param dataObjects the selected data objects.
     */
    public void setSelectedDataObjects(List<IDataObject> dataObjects)
    {
        // An empty list is stored as null so that "nothing selected" has one representation and
        // getters can test for null.
        if(dataObjects != null && dataObjects.size() == 0)
        {
        	dataObjects = null;
        }        
        setSelection(SELECTED_DATA_OBJECTS, dataObjects);
        // Keeps the single-object selection in step with the list: set only when exactly one
        // object is selected, otherwise cleared.
        if(dataObjects != null && dataObjects.size() == 1)
        {
        	setSelection(SELECTED_DATA_OBJECT,dataObjects.get(0));
        } else
        {
        	setSelection(SELECTED_DATA_OBJECT,null);
        }
    }
  
    /**
     * Get all selected data objects.
     * @return selected data objects.
     */
    public List<IDataObject> getSelectedDataObjects()
    {
        return (List<IDataObject>) getSelection(SELECTED_DATA_OBJECTS);
    }
    
    /**
     * Gets the selected column based data.
     * @return the selected column based data.
     */
    public ArrayList<ColumnBasedData> getSelectedData()
    {
    	return getSelectedDataObjects(ColumnBasedData.class);    	
    }
    
    /**
     * Gets the first selected ColumnBasedData.
     * @return the first selected ColumnBasedData, or <code>null</code> if none is selected.
     */
    public ColumnBasedData getSelectedDataObject()
    {
    	final ArrayList selectedData = getSelectedDataObjects(ColumnBasedData.class);
    	if(selectedData.size() > 0)
    	{
    		return (ColumnBasedData) selectedData.get(0);
    	}
    	return null;
    }
    
    /**
     * Gets the selected data objects of exactly the given class. Typically used to get
     * for example all selected results or all selected columnBasedData.
     * @param <T> the data class to get all selected instances of.
     * @param c instance of the Class to get.
     * @return the selected data of a certain type.
     */
    public <T>ArrayList<T> getSelectedDataObjects(Class<T> c)
    {
    	final List selectedDataObjects = (List) getSelection(SELECTED_DATA_OBJECTS);
    	final ArrayList<T> selectedData = new ArrayList<T>();
    	
    	if(selectedDataObjects != null)
    	{
    		for (IDataObject dataObject : (List<IDataObject>)selectedDataObjects)
    		{
    			// Matches the exact class only; subclasses of c are not returned.
    			if(dataObject.getClass() == c)
    			{
    				selectedData.add((T) dataObject);
    			}
			}
    	}
    	// Never null; an empty list is returned when nothing matches or nothing is selected.
    	return selectedData;
    }
       
    /**
     * Sets the selected raw data.
     * @param dataObject the selected raw data.
     */
    public void setSelectedDataRaw(IDataObject dataObject)
    {
        setSelection(SELECTED_DATA_RAW, dataObject);
    }
    
    /**
     * Gets the selected raw data.
     * @return the selected raw data.
     */
    public IDataObject getSelectedDataRaw()
    {
        final IDataObject dataObject = 
            (IDataObject) getSelection(SELECTED_DATA_RAW);
        return dataObject;
    }
    
    /**
     * Sets the selected output references.
     * @param outputReferences the selected output reference.
     */
    public void setSelectedOutputReferences(List<OutputReference> outputReferences)
    {
    	// Empty lists become null, as with data objects; the single-reference setter below does
    	// not do this.
    	if(outputReferences != null && outputReferences.size() == 0)
    	{
    		outputReferences = null;
    	}
    	
        setSelection(SELECTED_OUTPUT_REFERENCES, outputReferences);
    }
    
    /**
     * Sets the selected output field.
     * @param ref the selected output field.
     */
    public void setSelectedOutputReference(OutputReference ref)
    {
    	final ArrayList<OutputReference> outputRef = new ArrayList<OutputReference>();
    	outputRef.add(ref);
        setSelection(SELECTED_OUTPUT_REFERENCES, outputRef);
    }
    
    /**
     * Sets the selected fitted distributions.
     * @param distributions the list of selected distributions.
     */
    public void setSelectedFittedDistributions(List<AbstractDistribution> distributions)
    {        
        setSelection(SELECTED_FITTED_DISTRIBUTIONS, distributions);
    }
    
    /**
     * Gets the list of selected distributions.
     * @return the list of selected distributions.
     */
    public List<AbstractDistribution> getSelectedDistributions()
    {
        return (List<AbstractDistribution>) getSelection(SELECTED_FITTED_DISTRIBUTIONS);
    }
    
   
    
    /**
     * Gets the list of selected output references.
     * @return the list of selected output references.
     */
    public List<OutputReference> getSelectedOutputReference()
    {
        return (List<OutputReference>) getSelection(SELECTED_OUTPUT_REFERENCES);
    }
    
    /**
     * Sets the specified selection property. This method is overridden to 
     * provide support for vetoing changes.
     * 
     * @param key the name of the property that was changed.
     * @param value the new value of the property.
     */
    public void setSelection(String key, Object value)
    {
        // Compared by identity, so an equal but different list instance still counts as a change.
        if (getSelection(key) != value)
        {
        	final boolean projectChanging =
        		"selected-project".equals(key) && getSelectedProject() != value;
        	
        	// Filter data selections while the data selection is silent.
        	if((key == SELECTED_DATA_OBJECTS || key == SELECTED_DATA_OBJECT) &&
        			isSilentDataSelection())        			
        	{
        		return; 
        	}
        	
        	// While data is changing, non-project selections bypass veto listeners and go straight
        	// through.
        	final boolean dataChanging =
        		getSelectedProject() != null && getSelectedProject().getDataModel().isDataChanging();
        	
        	if(projectChanging == false && dataChanging == true)
        	{
        		super.setSelection(key, value);
        		return;
        	}
        	
            try
            {
                // Any listener may veto; a veto silently drops the selection change and no
                // property change is fired.
                vetoableSupport.fireVetoableChange(key, null, value);
                super.setSelection(key, value);
            }
            catch (PropertyVetoException e)
            {
              // ignore
            }
        }
    }   
    
    /**
     * Sets the bit determining if the  data selection should be silent.
     * @param value true if data selections should be ignored.
     */
    public static void setSilentDataSelection(boolean value)
    {
    	silentDataSelection = value;
    }
    
    /**
     * Determines if the data selection is silent.
     * @return true if data selections are ignored.
     */
    public static boolean isSilentDataSelection()
    {
    	return silentDataSelection;
    }

   

    /** 
     * Adds a <code>VetoableChangeListener</code> to this model.
     * @param property the name of the property to listen to for changes.
     * @param l the <code>VetoableChangeListener</code> to add.
     */
    public void addVetoableChangeListener(String property, VetoableChangeListener l)
    {
        // The property name is ignored; the listener receives vetoable events for every key.
        vetoableSupport.addVetoableChangeListener(l);
    }    

    /**
     * Removes a <code>VetoableChangeListener</code> from this model.
     * @param l the <code>VetoableChangeListener</code> to remove.
     */
    public void removeVetoableChangeListener(VetoableChangeListener l)
    {
        vetoableSupport.removeVetoableChangeListener(l);
    }

   


    /**
     *  Gets the selected output references for a certain context.
     * @param fitContext the context to get the output reference list for.
     * @return the selected output references.
     */
    public List<OutputReference> getSelectedOutputReference(Context fitContext)
    {
        final List selectedOutputs = getSelectedOutputReference();    
        final List validReferences = new ArrayList();
        
        if(selectedOutputs != null)
        {
	        final Iterator iterator = selectedOutputs.iterator();
	        while(iterator.hasNext())
	        {
	            final OutputReference outputRef = (OutputReference) iterator.next();
	            // Context IDs are compared with ==, which compares values only if getID returns a
	            // primitive.
	            if(outputRef.getContextID() == fitContext.getID())
	            {
	                validReferences.add(outputRef);
	            }
	        }
        }
        return validReferences;
    }
    
    /**
     * Gets the selected OutputReference for a given the given context type.
     * @param type the type of the context to retrieve the output reference for.
     * @return the output reference. 
     */
	public List<OutputReference> getSelectedOutputReference(EContextType type)
	{
		// Requires a selected project; with none this throws NullPointerException.
		final Context context = getSelectedProject().getSimulationModel().getResultModel(type).getContext();
		final List selecteOutputReference = getSelectedOutputReference();
		final List validReferences = new ArrayList();
		
    	 if(selecteOutputReference != null)
    	 {
    		 Iterator iterator = selecteOutputReference.iterator();
    		 
    		 while (iterator.hasNext())
			{
				OutputReference ref = (OutputReference) iterator.next();
				if(ref.getContextID() == context.getID())
				{
					validReferences.add(ref);
				}
			}
    	 }
		return validReferences;
	}

	/**
	 * Sets the selected data rows.
	 * @param rowIndices the selected data row references.
	 */
	public void setSelectedDataRows(DataRowReference[] rowIndices)
	{
		setSelection(SELECTED_DATA_ROW_REFERENCE, rowIndices);
	}

	/**
	 * Gets the selected data rows. If no data rows are selected
	 * an empty array is returned.
	 * @return the selected data rows, or an empy array if no rows are selected.
	 */
	public DataRowReference[] getSelectedDataRowReferences()
	{
		// The array is stored as a plain Object under the selection key, so it is cast back here.
		DataRowReference[] selected = (DataRowReference[]) 
			getSelection(SELECTED_DATA_ROW_REFERENCE);

		if(selected == null)
		{
			selected = new DataRowReference[0];
		}
		return selected;
	}

	
}
