package se.belbezo.db.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;

/*
 * Tables and tablemodels used for comparing parameters from Official DB with parameters
 * imported from document. 
 */
public class MatchParameterTableModel extends AbstractTableModel
{
	//Contains all parameters visualized in the gui
    List<Parameter> pv    = new ArrayList<Parameter>();
    //Contains true/false values for the boolean matched column
    List<Boolean> matched = new ArrayList<Boolean>();
    //Contains all column names in order to create labels in gui
    List<String> columnNames = new ArrayList<String>(); 
    
    //Static integers used to increase readability and control if parameter is updated.
    static final int MMCOL = 0; 
    static final int NAMECOL = 1;
    static final int NUCLIDECOL = 2;
    static final int VALUECOL = 3;
    static final int UNITCOL = 4;
    static final int GUIDCOL = 5;

    //Creates the fixed column names
    private void createColumnNames(){
        columnNames.clear();
        columnNames.add("Matched");
        columnNames.add("Callname");
        columnNames.add("Nuclide");
        columnNames.add("Value");
        columnNames.add("Unit");
        columnNames.add("GUID");        
        fireTableStructureChanged();
    }
    

    /**
     * Unused private constructor; it only delegates to the public one.
     */
    private MatchParameterTableModel(){
    	this(new ArrayList<Parameter>());
    }
   
    /**
     * Contructor used to create table from vector of parameters
     * Also creates vector with boolean values representing matched or not
     * @param pars
     */
    public MatchParameterTableModel( List<Parameter> pars ){
    	// Keeps a reference to the caller's list. matched gets one FALSE per row and has to stay
    	// the same length as pv.
    	pv = pars;
    	for (Parameter parameter : pars) {
			matched.add(Boolean.FALSE);
		}
    	createColumnNames();
    }
    
    /*
     * The procedure is used for interfering when user ticks the check box 
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
    	// Assumes the value is a Boolean, which holds when only column 0 is editable.
    	matched.set(rowIndex, (Boolean)value);
    }

    
    /*
     * Only the check box is editable
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     * Disable entry into other cells except checkbox
     */
    public boolean isCellEditable( int rowIndex, int columnIndex )
    {
    	if(columnIndex==MMCOL){
    		return true;
    	}else{
    		return false;
    	}
    	
    }

    public String getColumnName( int columnIndex )
    {
        // Throws for an index at or above 6.
        return columnNames.get(columnIndex);
        
    }
    public int getRowCount() 
    {
        return pv.size();
    }    
    public int getColumnCount()
    {
    	return columnNames.size();
    }
    private Object formatForTable(Object o){
    	if(o!=null && o instanceof String){
    		String s = (String)o;
    		if(s.equals("-"))
    			s = "";
    		return s;
    	}else{
    		return o;
    	}
    }
    public Class<?> getColumnClass(int columnIndex){
    	if(columnIndex==MMCOL)
    		return Boolean.class;
    	else
    		return String.class;
    }
    
    
    public Object getValueAt( int row, int col )
    {
    	switch(col)
    	{
    	case MMCOL:
        		return matched.get(row);
        		
    	case NAMECOL:
    		return formatForTable(pv.get(row).getCallName());
    	case NUCLIDECOL:
    		return formatForTable(pv.get(row).getDepVal("Nuclide"));
    	case VALUECOL:
    		if(pv.get(row) instanceof Timeseries){
    			return formatForTable(((Timeseries)pv.get(row)).getTSValuesStr());
    		}else{
    			return formatForTable(pv.get(row).getDetVal());
    		}
    	case UNITCOL:    		
    		return formatForTable(pv.get(row).getUnit());
    	case GUIDCOL:
    		return formatForTable(pv.get(row).getGuid());
    	default:
    		// The column count is always 6, so this only runs for an index out of range.
    		throw new Error("Unknown Case");
    	}
    }
    
    /**
     * 
     * @param row
     * @return
     */
    Parameter getParameter(int row)
    {
        return pv.get(row);
    }
    
    /**
     * 
     * @param v
     */
    public void setData(List<Parameter> v)
    {
        // matched is reset to one FALSE flag per row of the new list.
        pv = v;
        matched.clear();
        for (int i = 0; i < v.size(); i++) {
            matched.add(Boolean.FALSE);
        }
        fireTableDataChanged();
    }
    
    public List<Parameter> getData()
    {
        return pv;
    }
    
    public boolean isEmpty()
    {
        return pv.size() == 0;
    }
    
    public int size()
    {
        return pv.size();
    }
    public Double getValue( int i )
    {
        return null;
    }

    /**
     * Function is used to set values in table from matching
     * @param row
     * @param parameter
     */
    public void setParameter( int row, Parameter parameter )
    {
        pv.get(row).copy(parameter);
        fireTableDataChanged();
    }

    /**
     * Removes parameter from model
     * @param row
     */
    public void removeParameter( int row )
    {
        // Removes the row from pv and its flag from matched.
        pv.remove(row);
        matched.remove(row);
        fireTableDataChanged();
    }

    /**
     * Adds a parameter to the model
     * @param p
     */
    public void addParameter( Parameter p )
    {
        // A FALSE matched flag is added for the new row.
        pv.add(p);
        matched.add(Boolean.FALSE);
        fireTableDataChanged();
    }
     
    /**
     * Copies all values other than Name and callName from a stored parameter
     * s to a parameter d which comes from documents
     * @param s source parameter
     * @param d destination parameter
     */
    private void copyParameter(Parameter s, Parameter d){
        // Name and callname are not copied, so the document's identifiers stay.
        d.setDetVal(s.getDetVal());
        d.setUnit(s.getUnit());
        d.setGuid(s.getGuid());
        // Timeseries data is only copied when both d and s are Timeseries.
        if(d instanceof Timeseries && s instanceof Timeseries){
        	Timeseries st = (Timeseries)s;
        	Timeseries dt = (Timeseries)d;
        	//If destination parameter is a timeseries we copy all information in t
        	dt.setTimeUnit(st.getTimeUnit());
        	dt.setTimes(st.getTimesStr());
        	dt.setTSValues(st.getTSValuesStr());        	
        }
    }
    
    /**
     * Checks if the element, eg. U, of destination parameter (parameter from documents)
     * matches the element of an s parameter (parameter stored in DB).
     * If Nuclide dep = Element dep then a match occurs. 
     * @param s
     * @param d
     * @return
     */
    private boolean checkIfMatchElement(Parameter s, Parameter d){

        // A missing dependency gives null, and then there is no match.
        String elementS = s.getDepVal("Element");
        String nuclideD = d.getDepVal("Nuclide");
        String elementD = null;
        
        if(elementS == null || nuclideD == null){
            return false;
        }
        if(elementS.equals("-")&&nuclideD.equals("-")){
            return true; //Both element and nuclide not applicable
        }
        if(nuclideD!=null){
            // Uses the part before the first dash, for example "U-238" gives "U".
            elementD = nuclideD.split("-")[0];
        }
        // nuclideD is never null here, so elementD is set.
        if(elementD.equals(elementS)){
        	return true;
        }
        return false;
        	
    }
    
    /**
     * Checks if dep Nuclide for destination parameter 
     * matches dep Nuclide of a stored parameter
     * @param s
     * @param d
     * @return
     */
    private boolean checkIfMatchNuclide(Parameter s, Parameter d){
        String nuclideS = s.getDepVal("Nuclide");
        String nuclideD = d.getDepVal("Nuclide");
        // If either side has no Nuclide dependency, there is no match.
        if(nuclideS != null && nuclideD != null){        	
            if(nuclideS.equals(nuclideD)){
            	return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if name and then Nuclide matches for destination parameter 
     * matches name and Nuclide of a stored parameter
     * @param s
     * @param d
     * @return
     */
    private boolean checkIfMatchName(Parameter s, Parameter d){
        String nameS = s.getName();
        // Compares the stored name with a name taken from the document parameter's callname, then
        // also requires the nuclide to match.
        String nameD = d.getNameFromCallname();
        if(nameS.equals(nameD)){
            return checkIfMatchNuclide(s, d);
        }
        return false;
    }
    
    /**
     * General method used to investigate if match exists
     * @param s
     * @param d
     * @return
     */
    private boolean checkIfMatch(Parameter s, Parameter d){
    	// Only the nuclide is checked; names and callnames play no part.
    	return checkIfMatchNuclide(s,d);    	
    }
    
    
    private boolean checkIfMatchOld(Parameter s, Parameter d){
        String callNameS = s.getCallName();
        String callNameD = d.getCallName();
        if(callNameS!=null&&callNameD!=null){
            if(callNameS.equals(callNameD)){
                return checkIfMatchNuclide(s,d);
            }else{
                return checkIfMatchName(s, d);
            }
        }
        return false;
    }

    /**
     * Method is used to update parameter from official db (p) when finding a matching 
     * parameter from documents. 
     * Will only investigate selected rows. If no rows are selected, all rows are investigated.
     */
    public void matchParameterOnNuclide(Parameter p){
        // Assumes the first listener is the JTable showing this model; any other first listener
        // throws ClassCastException.
        JTable t = (JTable)this.getTableModelListeners()[0];
        int[] s = t.getSelectedRows();
        if(s.length>0){
					for (int i : s) {
						// A row already matched is never overwritten, so the first source
						// parameter to match a row wins.
						if(!matched.get(i).booleanValue() && checkIfMatchNuclide(p, pv.get(i))){
						    copyParameter(p, pv.get(i));
						    matched.set(i,Boolean.TRUE);
					    }
				    }
            
        }else{
            // Uses the view's row count, which equals pv.size() only while matched stays in step
            // with it.
            int len = t.getRowCount();
            for(int i=0;i<len;i++) {
			    if(!matched.get(i).booleanValue() && checkIfMatchNuclide(p, pv.get(i))){
				    copyParameter(p, pv.get(i));
				    matched.set(i,Boolean.TRUE);
	    		}
            }            
        }
	    fireTableDataChanged();
    }

    /**
     * Method is used to update parameter from official db (p) when finding a matching 
     * parameter from documents. 
     * Will only investigate selected rows. If no rows are selected, all rows are investigated.
     */
    public void matchParameterOnElement(Parameter p){
        JTable t = (JTable)this.getTableModelListeners()[0];
        int[] s = t.getSelectedRows();
        if(s.length>0){
					for (int i : s) {
						// Unboxes directly; a null flag would throw here.
						if(!(matched.get(i)) && checkIfMatchElement(p, pv.get(i))){
						    copyParameter(p, pv.get(i));
						    matched.set(i,Boolean.TRUE);
					    }
				    }
            
        }
        else{
            int len = t.getRowCount();
            for(int i=0;i<len;i++) {
			    if(!matched.get(i).booleanValue() && checkIfMatchElement(p, pv.get(i))){
				    copyParameter(p, pv.get(i));
				    matched.set(i,Boolean.TRUE);
	    		}
            }
        }
	    fireTableDataChanged();
    }
    /**
     * Method override automatic matched functions and updates matched parameter with
     * selected
     * @param p
     */
    public void forceMatch(Parameter p){
    	JTable t = (JTable)this.getTableModelListeners()[0];
        int[] s = t.getSelectedRows();
        // Needs exactly one selected row, and it overwrites that row even if it is already
        // matched.
        if(s.length==1){
			for (int i : s) {
				copyParameter(p, pv.get(i));
				matched.set(i,Boolean.TRUE);			    
		    }
		}else{
			// The table event below still fires after this warning.
			JOptionPane.showMessageDialog(null, "You must select ONE parameter in model to apply ForceMatch");
		}
	    fireTableDataChanged();
    }
    
    private void sort(){
    	// Reorders pv but not matched, so it would separate the flags from their rows. Null
    	// callnames throw.
    	Collections.sort(pv,new Comparator<Parameter>() {
			public int compare(Parameter o1, Parameter o2) {
				return o1.getCallName().compareTo(o2.getCallName());
			}
		});
    }

    /**
     * 
     * @param par
     * @return
     */
    public int getRowForParameter( Parameter par )
    {
        return pv.indexOf(par);
    }

    /**
     * Remove all parameters from model
     */
    public void removeAllParameters() {
    	// Each removal fires its own event.
    	while(size()>0){
    		removeParameter(0);
    	}
    }
}
