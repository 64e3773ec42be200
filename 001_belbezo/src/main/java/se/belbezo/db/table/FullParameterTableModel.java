package se.belbezo.db.table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;

/*
 * Does a handshake between the table displaying parameters and the vector of parameters
 */
public class FullParameterTableModel extends AbstractTableModel
{
	/**
	 * The first twelve columns are fixed; columns from propertyCount onward are dependency names
	 * in depNames iteration order.
	 */
	private final  int NAMECOL = 0;
    private final  int CALLNAMECOL = 1;
    private final  int VALUECOL = 2;
    private final  int UNITCOL = 3;
    private final  int MINCOL = 4;
    private final  int MAXCOL = 5;
    private final  int NCOL = 6;
    private final  int DISTCOL = 7;
    private final  int REFCOL = 8;
    private final  int COMMENTCOL = 9;
    private final  int CONFIDENCECOL = 10;
    private final  int GUIDCOL = 11;
    /**
     * Has to equal the number of fixed names added in createColumnNames.
     */
    private final  int propertyCount = 12;

    //Contains all parameters visualized in the gui
    List<Parameter> pv    = new Vector<Parameter>();
    //Contains all column names in order to create labels in gui
    List<String> columnNames = new ArrayList<String>(); 
    //Contains all dependency names coupled to the parameters in pv
    Set<String> depNames = new HashSet<String>();

    //Creates column names based on depNames
    private void createColumnNames(){

        columnNames.clear();
        columnNames.add("Name");
        columnNames.add("Callname");
        columnNames.add("Value");
        columnNames.add("Unit");
        columnNames.add("Min");
        columnNames.add("Max");
        columnNames.add("N");
        columnNames.add("Distribution");
        columnNames.add("Reference");
        columnNames.add("Comment");
        columnNames.add("Confidence");
        columnNames.add("GUID");
        
        // HashSet order is not guaranteed, so dependency columns can change position whenever the
        // set is rebuilt.
        for(String dep : depNames){
            columnNames.add(dep);
        }
        
        // Called on every add or remove, so any column widths or renderers set in the view are
        // reset.
        fireTableStructureChanged();
    }
   

    public FullParameterTableModel(){
    	this(new ArrayList<Parameter>());
    }

    public FullParameterTableModel( List<Parameter> pars ){
    	// Builds the column names once for each parameter. An empty list leaves columnNames empty
    	// until something is added.
    	addParameters(pars);
    }
    /*
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable( int rowIndex, int columnIndex ){
        return false;
    }

    /*
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName( int columnIndex ){
    	if(columnIndex < columnNames.size()){
    		return columnNames.get(columnIndex);
    	}else{
    		// With an empty model, columnNames is empty while getColumnCount still reports 12, so
    		// the headers come out blank.
    		return "";
    	}
    }
    /*
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() 
    {
        return pv.size();
    }
    
    /*
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        // Must match columnNames.size() when columnNames has been built, since getValueAt looks up
        // dependency columns by index there.
        return depNames.size() + propertyCount;
    }
    
    private Object formatForTable(Object o){
    	// A lone "-" is shown as an empty cell; any other value goes through as it is.
    	if(o!=null && o instanceof String){
    		String s = (String)o;
    		if(s.equals("-"))
    			s = "";
    		return s;
    	}else{
    		return o;
    	}
    }
    
    /*
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt( int row, int col ){
    	
    	switch(col){
    	
    	case NAMECOL:
    		return formatForTable(pv.get(row).getName());
    		
    	case CALLNAMECOL:
    		return formatForTable(pv.get(row).getCallName());
    		
    	case VALUECOL:
    		if(pv.get(row) instanceof Timeseries){
    			return formatForTable("Timeseries");
    		}else{
    			return formatForTable(pv.get(row).getDetVal());    			
    		}
    		
    	case GUIDCOL:
    		return formatForTable(pv.get(row).getGuid());
    		    		 
    	case UNITCOL:
    		return  formatForTable(pv.get(row).getUnit());
    		
    	case MINCOL:
    		if(pv.get(row) instanceof Timeseries){
    			return formatForTable("Timeseries");
    		}else{
    			return formatForTable(pv.get(row).getMinVal());    			
    		}
    	case MAXCOL:
    		if(pv.get(row) instanceof Timeseries){
    			return formatForTable("Timeseries");
    		}else{
    			return formatForTable(pv.get(row).getMaxVal());    			
    		}
    		
    	case NCOL:
    		return formatForTable(pv.get(row).getProperty("N"));
    		
    	case DISTCOL:
    		return formatForTable(pv.get(row).getDistributionString());
    		
    	case REFCOL:
    		return formatForTable(pv.get(row).getShortReference());
    		
    	
    	case COMMENTCOL:
    		return formatForTable(pv.get(row).getFirstComment());
    		
    	case CONFIDENCECOL:
    		return formatForTable(pv.get(row).getConfidence());
    		
    	}
    	
		// Any column past the fixed ones is read as a dependency value, looked up by its column
		// name.
		return formatForTable(pv.get(row).getDepVal(columnNames.get(col)));
		
    
   }
    
    /**
     * Procedure that returns the parameter at the specified row
     * @param row
     * @return
     */
    public Parameter getParameter(int row)
    {
        return pv.get(row);
    }
    
    /**
     * Vector of PossibleValues is replaced by new vector.
     * @param v
     */
    public void setData(List<Parameter> v)
    {
        // Replaces the list and rebuilds depNames and the columns from the new parameters.
        pv = v;
        depNames.clear();
        for(Parameter p : pv){
            depNames.addAll(p.getDepNames());
        }
        createColumnNames();
        fireTableDataChanged();
    }

    /**
     * Get a vector of all parameters in the table
     * @return Vector of parameters
     */
    public List<Parameter> getData()
    {
        // Returns the live list, so changes made through it skip the table events.
        return pv;
    }
    
    /**
     * Checks if the table is empty
     * @return
     */
    public boolean isEmpty()
    {
        return pv.size() == 0;
    }
    
    /**
     * Number of PossibleValues in table
     * @return Number of PossibleValues
     */
    public int size()
    {
        return pv.size();
    }
    
    /**
     * Returns the value of row i
     * @param i
     * @return
     */
    public Double getValue( int i )
    {
        // Always returns null.
        return null;
    }

    /**
     * Manually setting parameter at specified row
     * @param row
     * @param parameter
     */
    public void setParameter( int row, Parameter parameter )
    {
        // Copies the fields into the existing object, so the row keeps the same identity.
        pv.get(row).copy(parameter);
        fireTableDataChanged();
    }

    /**
     * Removes parameter at specified row from table
     * @param row
     */
    public void removeParameter( int row )
    {
        pv.remove(row);
        // The set has to be rebuilt from what remains, since another parameter may share a
        // dependency name with the one removed.
        depNames.clear();
        for(Parameter p : pv){
            depNames.addAll(p.getDepNames());
        }
        createColumnNames();
        fireTableDataChanged();
    }
    
    /**
     * Inserts parameter vector into model
     * @param pars
     */
    public void addParameters( List<Parameter> pars )
    {
        for(Parameter p : pars){
            // Each parameter rebuilds the columns and fires events once, so n parameters give n
            // structure changes.
            addParameter(p);
        }
    }
    
    /**
     * Adds single parameter to model
     * @param p
     */
    public void addParameter( Parameter p )
    {
        pv.add(p);
        depNames.addAll(p.getDepNames());
        createColumnNames();
        fireTableDataChanged();
    }
    
    /**
     * Finds row for parameter in table
     * @param par
     * @return
     */
    public int getRowForParameter( Parameter par )
    {
        // Uses equals, and gives -1 if the parameter is not in the table.
        return pv.indexOf(par);
    }

    /**
     * Removes all parameters from model
     */
    public void removeAllParameters() {
        pv.clear();
        depNames.clear();
        createColumnNames();
        fireTableDataChanged();
    }

}
