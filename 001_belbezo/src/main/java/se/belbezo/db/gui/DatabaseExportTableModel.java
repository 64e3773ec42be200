/*
 * Read-only Swing table model that lists parameters in ten columns: name, value, unit,
 * distribution, author, reference, and the first two dependencies, each shown as a name and a
 * value. At construction a new Parameter is built from each list element, and every cell is read
 * from those objects. getParameter instead indexes the list passed in, so both sides agree only
 * while that list keeps its order.
 */
package se.belbezo.db.gui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Parameter;

/** A table model representing local filtered database.
 *
 */
public class DatabaseExportTableModel extends AbstractTableModel {
    /**
     * Column indices 0 to 9. NCOL is their count, so getColumnName and getValueAt cover every
     * column the table asks for.
     */
    public static final int NAMECOL = 0;
    public static final int VALUECOL = 1;
    public static final int UNITCOL = 2;
    public static final int PDFCOL = 3;
    public static final int AUTHORCOL = 4;
    public static final int REFCOL = 5;
    public static final int D1_NAME_COL = 6;
    public static final int D1_VAL_COL = 7;
    public static final int D2_NAME_COL = 8;
    public static final int D2_VAL_COL = 9;
    public static final int NCOL = 10;
    private Parameter[] localParameters;
    private int nrows;
    /**
     * The caller's list is kept so that getParameter can return its elements, while the cells show
     * the Parameter objects built in getValues.
     */
    List<Parameter> pars;
    private static final long serialVersionUID = 1L;

    public DatabaseExportTableModel(List<Parameter> pars) {
        this.pars = pars;
        getValues(pars);
    }

    private void getValues(List<Parameter> ud) {
        // The row count is fixed here. Later changes to the list do not change the number of rows.
        nrows = ud.size();
        localParameters = new Parameter[nrows];
        for (int i=0; i< nrows; i++) {
            localParameters[i] = new Parameter(ud.get(i));
        }
    }

    @Override
    public String getColumnName(int column) {
        switch(column){
            case NAMECOL:
                return "Name";
            case VALUECOL:
                return "Value";
            case UNITCOL:
                return "Unit";
            case AUTHORCOL:
                return "Author";
            case REFCOL:
                return "Reference";
            case PDFCOL:
                return "Pdf";
            case D1_NAME_COL:
                return "Dep. 1";
            case D1_VAL_COL:
                return "Dep. 1 value";
            case D2_NAME_COL:
                return "Dep. 2";
            case D2_VAL_COL:
                return "Dep. 2 value";
            default: return null;
        }
    }

    @Override
    public int getColumnCount() {
        return NCOL;
    }

    @Override
    public int getRowCount() {	
        return nrows;	
    }

    @Override
    public Object getValueAt(int row, int col) {
        switch (col) {
            case NAMECOL:
                return localParameters[row].getCallName();
            case VALUECOL:
                return localParameters[row].getDetVal();
            case UNITCOL:
                return localParameters[row].getUnit();
            case PDFCOL:
                return localParameters[row].getDistributionString();
            case AUTHORCOL:
                return localParameters[row].getUser();
            case REFCOL:
                return localParameters[row].getShortReference();
            case D1_NAME_COL:
                return localParameters[row].getDepName(0);
            case D1_VAL_COL:
                // The value column looks up the dependency whose name is shown in the Dep. 1
                // column for that row; Dep. 2 at index 1 works the same way.
                return localParameters[row].getDepVal(localParameters[row].getDepName(0));
            case D2_NAME_COL:
                return localParameters[row].getDepName(1);
            case D2_VAL_COL:
                return localParameters[row].getDepVal(localParameters[row].getDepName(1));
            default: return null;
        }			
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // No cell can be edited from the table, whatever the row or column.
        return false;
    }
    
    /**
     * The row index is used directly on the list given to the constructor. Rows were built in list
     * order, so they match while neither the list nor the view order changes.
     */
    public Parameter getParameter(int selectedRow) {
        return pars.get(selectedRow);
    }
    
    public void setParameter(Parameter p, int selectedRow) {
    	setValueAt(p, selectedRow, DatabaseExportTableModel.VALUECOL);
    }
}
