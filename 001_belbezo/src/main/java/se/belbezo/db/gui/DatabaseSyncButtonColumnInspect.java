/*
 * Turns one table column into a button per row, used both as renderer and as editor. A click opens
 * a ParameterInspectionDialog for the database parameter in the selected row. Button colours are
 * set once from the database column: a pid of 0 gives yellow and disables the button, a usability
 * level above 5 gives green, and anything else gives red. There are buttons only for the rows the
 * model had at construction.
 */
package se.belbezo.db.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;

public class DatabaseSyncButtonColumnInspect extends AbstractCellEditor
        implements TableCellRenderer, TableCellEditor,
        ActionListener {

    private static final long serialVersionUID = 1L;
    JTable table;
    JButton renderButton;
    JButton editButton;
    JButton[] buttons;
    String text;
    private Frame parent;

    public DatabaseSyncButtonColumnInspect(Frame parent, JTable table, int column) {
        this.parent = parent;
        this.table = table;

        buttons = new JButton[table.getModel().getRowCount()];
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            buttons[i] = new JButton();
            buttons[i].addActionListener(this);

            // Each row's database cell must hold a Parameter. For example, usability level 6 gives
            // green and level 5 gives red.
            if (((Parameter) table.getModel().getValueAt(i, DatabaseSyncTableModel.DBCOL)).getPid() == 0) {
                buttons[i].setBackground(Color.YELLOW);
                buttons[i].setEnabled(false);
            } else if (((Parameter) table.getModel().getValueAt(i, DatabaseSyncTableModel.DBCOL)).getUsabilityLevel() > 5) {
                buttons[i].setBackground(Color.GREEN);
            } else {
                buttons[i].setBackground(Color.RED);
            }
            buttons[i].repaint();
        }

        TableColumnModel columnModel = table.getColumnModel();
        // The same object serves as renderer and editor, so the button shown for a row is the one
        // that receives the click.
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);


    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The label comes from the cell value; a null value shows an empty button.
        buttons[row].setText((value == null) ? ""
                : value.toString());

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
        // Editing is ended before the dialog opens, so the table leaves its editor state before
        // the dialog is shown.
        fireEditingStopped();
        // Timeseries rows open no dialog. The row comes from the table's selection, not from the
        // button that was clicked.
        if (!(table.getValueAt(table.getSelectedRow(), DatabaseSyncTableModel.DBCOL) instanceof Timeseries)) {
            Parameter par = (Parameter) table.getValueAt(table.getSelectedRow(), DatabaseSyncTableModel.DBCOL);
            ParameterInspectionDialog pid = new ParameterInspectionDialog(parent, (Parameter) table.getValueAt(table.getSelectedRow(), DatabaseSyncTableModel.DBCOL));
            pid.setLocationRelativeTo(parent);
            pid.setVisible(true);
            
            // The same object is written back to the database column, so the model fires a cell
            // update and the row is redrawn after the dialog.
            table.setValueAt(par, table.getSelectedRow(), DatabaseSyncTableModel.DBCOL);
        }
    }

    /**
     * Returns the button built for a row, so callers can change its colour or enabled state.
     */
    public JButton getButtonAt(int row) {
        return buttons[row];
    }
}
