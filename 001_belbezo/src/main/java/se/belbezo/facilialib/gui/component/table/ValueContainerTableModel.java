package se.belbezo.facilialib.gui.component.table;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.common.INamedObject;
import se.belbezo.facilialib.domain.valuecontainer.DefaultValueContainer;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IValueContainer;
import se.belbezo.facilialib.gui.util.GUIUtil;

/**
 * Table view of value containers: the first noDims columns show the index tuples, then one column
 * per container; row 0 holds default values when showDefault is on.
 */
public class ValueContainerTableModel extends AbstractTableModel {

    /**
     * Placeholder shown in the index columns of the default row.
     */
    static final INamedObject DEFAULT_MATERIAL = new DefaultNamedObject("-Default-");

    private IValueContainer[] values;
    /**
     * One index tuple per row; with a default row, slot 0 is left as an all-null tuple.
     */
    private Object[][] indices;
    private String[] valueNames;
    private String[] indexNames;
    private int noDims;
    private boolean editable = true;
    private boolean showDefault = true;
    private Class<?>[] valueTypes;

    public ValueContainerTableModel() {
        this(new String[0]);
    }

    public ValueContainerTableModel(final String... valueNames) {
        super();
        setValueNames(valueNames);
        setValues();
    }

    public Object getValueAt(final int row, final int col) {
        Object value = null;
        // Index columns come from the stored tuples, or the placeholder in the default row.
        if (col < noDims) {
            //No default materials for index lists
            if (showDefault && row == 0) {
                value = DEFAULT_MATERIAL;
            } else {
                value = indices[row][col];
            }
        } else {
            int container = col - noDims;
            if (showDefault && row == 0) {
                value = values[container].getDefaultValue();
            } else {
                // Every container is read with the tuple taken from the first container, so all
                // containers must share its index lists.
                value = values[container].get(indices[row]);
            }
        }
        return value;
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        // Index columns are never editable, whatever the editable flag says.
        return col >= noDims && editable;
    }

    /** Return the column class. */
    @Override
    public Class<?> getColumnClass(final int col) {
        if (col < noDims) {
            return Object.class;
        } else {
            // valueTypes must have an entry for every value column when it is set.
            return valueTypes != null ? valueTypes[col - noDims] : Object.class;
        }
    }

    public void setValueNames(final String... names) {
        valueNames = names;
    }

    /**
     * Counts the number of values, i.e., the product of the number of entries in the different index lists.
     */
    private int countValues(final IValueContainer value) {
        IIndexList[] lists = value.getIndexLists();
        // No index lists means no indexed rows, not the empty product 1.
        if (lists.length == 0) {
            return 0;
        }
        int n = 1;
        for (IIndexList list : lists) {
            // E.g. lists of 3 and 4 entries give 12 rows; a list of size 0 gives no rows.
            n *= list.size();
        }
        return n;
    }

    public IValueContainer[] getValues() {
        return values;
    }

    public void setValues(final IValueContainer<?, ?>... values) {
        if (values != null && values.length > 0) {
            this.values = values;
            // The first container fixes the dimensions, row tuples and index names for the whole
            // table.
            noDims = values[0].getDimension();

            int noRows = countValues(values[0]);
            int row;
            // A zero-dimension container always gets the default row, because it has no indexed
            // rows to show.
            if (showDefault || values[0].getDimension() == 0) { //Special case for rules valuecontainers. Only default value no indices
                row = 1;
                indices = new Object[1 + noRows][noDims];
            } else {
                row = 0;
                indices = new Object[noRows][noDims];
            }
            Iterator<Object[]> i = values[0].iterateIndices();
            while (i.hasNext()) {
                // Tuples are cloned so the stored row keys cannot be changed through the
                // iterator's arrays.
                indices[row++] = i.next().clone();
            }

            IIndexList[] indexLists = values[0].getIndexLists();
            indexNames = new String[indexLists.length];
            int col = 0;
            for (IIndexList list : indexLists) {
                indexNames[col++] = list.getName();
            }
        } else {
            // Null or empty input leaves an empty table but keeps the value names, so columns may
            // still be reported.
            noDims = 0;
            indices = new Object[0][0];
            indexNames = new String[0];
        }
        // Column count and names may change, so listeners must rebuild the columns.
        fireTableStructureChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object o, final int row, final int col) {
        int container = col - noDims;
        // An empty string clears the cell by storing null.
        if (o instanceof String && ((String) o).length() == 0) {
            o = null;
        }
        if (showDefault) {
            if (row == 0) { //Default value
                values[container].setDefaultValue(o);
                // Cells without an explicit value show the default, so the whole table may change.
                fireTableDataChanged(); //Value changes may affect whole table
            } else {
                Object defaultValue = getValueAt(0, col);
                // Values equal to the default, compared by string form, are not stored; any explicit
                // value is cleared so the cell follows the default.
                if (defaultValue == null || o == null || !o.toString().equals(defaultValue.toString())) { //Only set explicit values if they differ from the default
                    values[container].put(o, indices[row]);
                    fireTableCellUpdated(row, col);
                } else {
                    values[container].put(null, indices[row]);
                    fireTableCellUpdated(row, col);
                }
            }
        } else { //Row 0 is treated the same as the others, ie no default value
            values[container].put(o, indices[row]);
            fireTableCellUpdated(row, col);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        if (indices.length == 0) {
            return 0;
        } else {
            // Includes the default row when one was allocated in setValues.
            return indices.length;
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        // Value columns come from valueNames, so its length must match the number of containers
        // set.
        return indexNames.length + valueNames.length;
    }

    /** Is an explicit value set in the given cell? Index columns and the default row always count as set. */
    public boolean isValueSet(final int row, final int col) {
        if (col < noDims || (row == 0 && showDefault)) { //Index lists or default value row
            return true;
        } else {
            int container = col - noDims;
            // Null means no explicit value stored for that tuple.
            return values[container].get(indices[row]) != null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(final int col) {
        if (col < noDims) {
            return indexNames[col];
        } else {
            return valueNames[col - noDims];
        }
    }

    /** Is this value container editable? */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(final boolean editable) {
        this.editable = editable;
    }

    public boolean isShowDefault() {
        return showDefault;
    }

    public void setShowDefault(final boolean showDefault) {
        // The row layout is built in setValues, so it is rebuilt to add or remove the default row.
        this.showDefault = showDefault;
        setValues(values);
    }

    public Class<?>[] getValueTypes() {
        return valueTypes;
    }

    public void setValueTypes(final Class<?>... valueTypes) {
        // No event is fired; set it before the table reads column classes.
        this.valueTypes = valueTypes;
    }

    public static void main(final String[] args) {
        JPanel panel = new JPanel(new BorderLayout());
        ValueContainerTableModel model = new ValueContainerTableModel();
        panel.add(new JXTable(model));
        IValueContainer<Double, IIndexList<?>> test = new DefaultValueContainer<Double, IIndexList<?>>();
        test.put(Double.valueOf(0.0));
        model.setValueNames("Kyken");
        model.setValues(test);
        GUIUtil.showPanel(panel);
    }

}
