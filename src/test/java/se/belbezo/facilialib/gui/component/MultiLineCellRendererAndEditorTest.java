/*
 * Checks that one MultiLineCellRendererAndEditor reused on two cells does not carry the previous
 * cell's text into an empty one.
 */
package se.belbezo.facilialib.gui.component;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class MultiLineCellRendererAndEditorTest {

    @Test
    public void editingAnEmptyCellAfterAnotherKeepsItEmpty() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"first note"}, {null}},
                new Object[] {"Note"}));
        MultiLineCellRendererAndEditor editor = new MultiLineCellRendererAndEditor(table);
        table.getColumnModel().getColumn(0).setCellEditor(editor);

        table.editCellAt(0, 0);
        table.getCellEditor().stopCellEditing();
        table.editCellAt(1, 0);
        table.getCellEditor().stopCellEditing();

        assertEquals("first note", table.getValueAt(0, 0));
        // The null cell comes back as an empty string, not null and not "first note".
        assertEquals("", table.getValueAt(1, 0));
    }
}
