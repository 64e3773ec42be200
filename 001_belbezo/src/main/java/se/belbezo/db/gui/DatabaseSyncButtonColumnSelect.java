/*
 * Turns one table column into buttons. Each row's button shows the cell value, and pressing it
 * opens a parameter picker. The chosen database parameter is then read in full, with its cases,
 * and handed to the owning sync panel. The renderer and editor return the same per-row button, so
 * the button the user clicks is the one just painted.
 */
package se.belbezo.db.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.dialogs.ParameterSelectDialog;
import se.belbezo.db.gui.panels.ParameterSyncPanel;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Used for the select column of the DatabaseSync panel: its button lets the user pick another
 * database parameter for the row, which then shows as the row's DB value.
 */
public class DatabaseSyncButtonColumnSelect extends AbstractCellEditor
        implements TableCellRenderer, TableCellEditor,
        ActionListener {

    private static final long serialVersionUID = 1L;
    JTable table;
    JButton[] buttons;
    String text;
    private JDialog owner;
    private SQLDatabase db;
    /**
     * Only the public constructor sets this; the protected one leaves it null, so a subclass built
     * through that one must override setDBParameter.
     */
    private ParameterSyncPanel parent;

    public DatabaseSyncButtonColumnSelect(JTable table, int column, ParameterSyncPanel parent) {
        this(table, column, parent.parentDialog, parent.db);
        this.parent = parent;
    }

    protected DatabaseSyncButtonColumnSelect(JTable table, int column, JDialog owner, SQLDatabase db) {
        this.table = table;
        this.owner = owner;
        this.db = db;

        // One button for each model row counted now; rendering and editing index this array by the
        // row they are given.
        buttons = new JButton[table.getModel().getRowCount()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new JButton();
            buttons[i].addActionListener(this);
        }

        TableColumnModel columnModel = table.getColumnModel();
        // The same object is registered as renderer and editor, so a click lands on the row's own
        // button and reaches actionPerformed.
        columnModel.getColumn(column).setCellRenderer(this);
        columnModel.getColumn(column).setCellEditor(this);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        buttons[row].setText((value == null) ? "" : value.toString());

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
        // Ends the edit before the picker opens, so the table goes back to rendering the cell
        // instead of holding the button as its editor.
        fireEditingStopped();

        Parameter picked = new Parameter();
        ParameterSelectDialog dialog = new ParameterSelectDialog(owner, picked, db);
        dialog.setLocationRelativeTo(owner);
        // The pid check below reads picked only after setVisible returns, so it relies on the
        // dialog having filled picked by then.
        dialog.setVisible(true);
        // Cancel leaves the new parameter empty, with pid 0.
        if (picked.getPid() == 0)
            return;
        try {
            // Read in full, with its cases, as the table model reads the DB values.
            Parameter p = db.getParameterById(picked.getPid());
            p.setCases(db.getCasesFor(p.getPid()));
            setDBParameter(p);
        } catch (SQLException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(owner, "Could not read the parameter:\n" + ex.getMessage());
        }
    }

    protected void setDBParameter(Parameter p) {
        parent.setDBParameter(p);
    }
}
