/*
 * Update column of the synchronisation table. Each row has a button that copies the local
 * parameter's call name and dependencies onto the database parameter and then stores that database
 * parameter as the row's local value. Colours are set at construction: a pid of 0 gives yellow and
 * disables the button, a local parameter equal to the database one gives green, and any other row
 * gives red. After an update the row's button turns green and is disabled.
 */
package se.belbezo.db.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import se.belbezo.db.Parameter;

/**
 * Used for update column of DatabaseSync panel
 */
public class DatabaseSyncButtonColumnUpdate extends AbstractCellEditor
        implements TableCellRenderer, TableCellEditor,
        ActionListener {

    private static final long serialVersionUID = 1L;
    JTable table;
    JButton renderButton;
    JButton editButton;
    JButton[] buttons;
    String text;
    /**
     * The model that is read for the local value and written through setParameter when an update
     * is applied.
     */
    private DatabaseSyncTableModel parentTableModel;

    public DatabaseSyncButtonColumnUpdate(JTable table, int column, JPanel parent, DatabaseSyncTableModel syncTM) {

        this.table = table;
        parentTableModel = syncTM;

        buttons = new JButton[table.getModel().getRowCount()];
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            buttons[i] = new JButton();
            buttons[i].addActionListener(this);

            if (((Parameter) table.getModel().getValueAt(i, DatabaseSyncTableModel.DBCOL)).getPid() == 0) {
                buttons[i].setBackground(Color.YELLOW);
                buttons[i].setEnabled(false);
            } else if (((Parameter) table.getModel().getValueAt(i, DatabaseSyncTableModel.VALUECOL)).equals((Parameter) table.getModel().getValueAt(i, DatabaseSyncTableModel.DBCOL))) {
                buttons[i].setBackground(Color.GREEN);
            } else {
                buttons[i].setBackground(Color.RED);
            }
            buttons[i].repaint();
        }

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Every row shows the same label, whatever the cell value.
        buttons[row].setText("<< Update <<");

        return buttons[row];
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected,
            int row, int column) {

        return buttons[row];
    }

    @Override
    public Object getCellEditorValue() {
        return text;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fireEditingStopped();

        Parameter present = (Parameter) parentTableModel.getValueAt(table.getSelectedRow(), DatabaseSyncTableModel.VALUECOL);
        Parameter p = (Parameter) table.getValueAt(table.getSelectedRow(), DatabaseSyncTableModel.DBCOL);
        // Name and dependencies come from the local side, so the database parameter keeps the
        // local row's identity.
        p.setCallName(present.getCallName());
        p.setDeps(present.getDeps());
        // After this call the local and database cells of the row hold the same object, and the
        // model fires a cell update for the value column.
        parentTableModel.setParameter(p, table.getSelectedRow());

        // The selected row is marked done so the same update cannot be clicked again.
        buttons[table.getSelectedRow()].setBackground(Color.GREEN);
        buttons[table.getSelectedRow()].setEnabled(false);
    }

    public JButton getButtonAt(int row) {
        return buttons[row];
    }
}
