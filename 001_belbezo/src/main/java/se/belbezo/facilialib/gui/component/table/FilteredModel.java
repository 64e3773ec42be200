/*
 * Exposes a contiguous range of the wrapped model's columns, from min to max inclusive, as a model
 * of its own that keeps every row. Each read, write and metadata call adds min to the column
 * index. The constructor registers this model as a listener on the source, so source change events
 * are shifted into this column space or dropped.
 */
package se.belbezo.facilialib.gui.component.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Virtual model of a part of the table. */
public class FilteredModel extends AbstractTableModel implements TableModelListener {

    TableModel model;
    int min;
    int max;

    public FilteredModel(TableModel model, int min, int max) {
        this.model = model;
        this.min = min;
        this.max = max;
        this.model.addTableModelListener(this);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        // Both bounds are inclusive. For example, min 2 and max 4 give three columns, and column 0
        // here maps to source column 2.
        return max - min + 1;
    }

    @Override
    public String getColumnName(int col) {
        return model == null ? null : model.getColumnName(col+min);
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return model == null ? null : model.getColumnClass(col+min);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return model == null ? false : model.isCellEditable(row, col+min);
    }

    public Object getValueAt(int row, int col) {
        return model.getValueAt(row, col+min);
    }

    @Override
    public void setValueAt(Object aValue, int row, int col) {
        model.setValueAt(aValue, row, col+min);
    }

    public void tableChanged(TableModelEvent e) {
        // Column -1 is TableModelEvent.ALL_COLUMNS. Such events are forwarded with first row -1
        // (HEADER_ROW), which JTable treats as a structure change.
        if (e.getColumn() == -1) { // Changed structure
            // We have not stored enough information to recreate that.
            TableModelEvent shifted = new TableModelEvent(this, -1, -1, -1, TableModelEvent.UPDATE);
            fireTableChanged(shifted);
        } else if (e.getColumn() < min || e.getColumn() > max) { // Outside the shifted range.
            return;
        } else { // All is well ;-)
            // Shifting the event.
            TableModelEvent shifted = new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn()-min, e.getType());
            fireTableChanged(shifted);
        }
    }

}
