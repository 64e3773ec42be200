/*
 * Pairs each local parameter with its database counterpart in a seven-column table: local name,
 * dependency summary, local parameter, update label, database parameter, inspect label and select
 * label. All data is loaded in the constructor. For each local parameter, the pid is looked up by
 * GUID, that parameter is loaded, and its cases are attached. Only the three button columns can be
 * edited; the button columns write changes back through setValueAt and setParameter.
 */
package se.belbezo.db.gui;

import java.sql.SQLException;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;
import se.belbezo.db.sql.SQLDatabase;

/** A table model representing local filtered database.
 *
 */
public class DatabaseSyncTableModel extends AbstractTableModel {

    public static final int NAMECOL = 0;
    public static final int MATERIALCOL = 1;
    public static final int VALUECOL = 2;
    public static final int UPDATECOL = 3;
    public static final int DBCOL = 4;
    public static final int INSPECTCOL = 5;
    public static final int SELECTTCOL = 6;
    private String[] name;
    private String[] materials;
    private Parameter[] localParameters;
    private String[] update;
    private Parameter[] databaseParameters;
    private String[] inspect;
    private String[] select;
    private int nrows;
    private SQLDatabase db;
    private static final long serialVersionUID = 1L;

    public DatabaseSyncTableModel(List<Parameter> pars, SQLDatabase db) {
        this.db = db;
        try {
            getValues(pars);
        } catch (SQLException e) {
            e.printStackTrace();
            // When the database load fails, the row count is set to 0, so the table shows no rows
            // even if some arrays were partly filled.
            nrows = 0;
        }
    }

    /**
     * Builds a summary of the dependencies. For example, Material=Fe and Depth=2 give
     * "[Material=Fe,Depth=2]", and a parameter with no dependencies gives "[]".
     */
    private String getDependencyString(Parameter p) {
        String s = "[";
        List deps = p.getDepNames();
        for (Object dep : deps) {
            String depStr = (String) dep;
            s += depStr + "=" + p.getDepVal(depStr) + ",";
        }
        s += "]";
        // Each pair is followed by a comma, so the last comma is removed by joining it into the
        // closing bracket.
        s = s.replace(",]", "]");
        return s;
    }

    private void getValues(List<Parameter> ud) throws SQLException {
        // All seven arrays have the same length, so every row index is valid in each of them.
        nrows = ud.size();

        name = new String[nrows];
        materials = new String[nrows];
        localParameters = new Parameter[nrows];
        update = new String[nrows];
        databaseParameters = new Parameter[nrows];
        inspect = new String[nrows];
        select = new String[nrows];

        for (int i = 0; i < nrows; i++) {

            name[i] = ud.get(i).getCallName();
            materials[i] = getDependencyString(ud.get(i));
            localParameters[i] = new Parameter(ud.get(i));

            if (db != null) {
                // The database parameter is found through the GUID of the local copy, and then its
                // cases are loaded by that parameter's own pid.
                int pid = db.getPidByGUID(localParameters[i].getGuid());
                databaseParameters[i] = db.getParameterById(pid);
                databaseParameters[i].setCases(db.getCasesFor(databaseParameters[i].getPid()));

            } else {
                databaseParameters[i] = findExcelParameter(localParameters[i].getGuid());
            }

            // These strings are the cell values of the button columns. The inspect column's
            // renderer uses its value as the button text.
            update[i] = "Update";
            inspect[i] = "Inspect";
            select[i] = "Select";
        }
    }

    private Parameter findExcelParameter(String guid) {

        return new Parameter("NYI", 3.14);
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case NAMECOL:
                return "Local name";
            case MATERIALCOL:
                return "Dependencies";
            case VALUECOL:
                return "Local value";
            case DBCOL:
                return "DB value";
            case UPDATECOL:
                return "";
            case INSPECTCOL:
                return "DB properties";
            case SELECTTCOL:
                return "Select new";
            default:
                return null;
        }
    }

    @Override
    public int getColumnCount() {
        // Seven columns, matching the constants 0 to 6.
        return 7;
    }

    @Override
    public int getRowCount() {
        return nrows;
    }

    @Override
    public Object getValueAt(int row, int col) {
        switch (col) {
            case NAMECOL:
                return name[row];
            case MATERIALCOL:
                return materials[row];
            case VALUECOL:
                return localParameters[row];
            case UPDATECOL:
                return update[row];
            case DBCOL:
                return databaseParameters[row];
            case INSPECTCOL:
                return inspect[row];
            case SELECTTCOL:
                return select[row];
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int col) {
        switch (col) {
            case NAMECOL:
                name[row] = (String) aValue;
                break;
            case MATERIALCOL:
                materials[row] = (String) aValue;
                break;
            case VALUECOL:
                // Both branches store the same reference, since a Timeseries is also a Parameter.
                // A value of any other type fails the cast with ClassCastException.
                if (aValue instanceof Timeseries) {
                    localParameters[row] = (Timeseries) aValue;
                } else {
                    localParameters[row] = (Parameter) aValue;
                }
                break;
            case DBCOL:
                if (aValue instanceof Timeseries) {
                    databaseParameters[row] = (Timeseries) aValue;
                } else {
                    databaseParameters[row] = (Parameter) aValue;
                }
                break;
        }

        // The update event fires even for columns that store nothing here, such as the update
        // column.
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the button columns can be edited, so that clicks reach the button editors.
        if (col == UPDATECOL || col == INSPECTCOL || col == SELECTTCOL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used by the update column to replace a row's local value.
     */
    public void setParameter(Parameter p, int selectedRow) {
        setValueAt(p, selectedRow, DatabaseSyncTableModel.VALUECOL);
    }
}
