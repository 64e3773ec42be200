/*
 * Renders category cells with the standard label renderer, after replacing a null value with an
 * empty string so a missing category shows as a blank cell.
 */
package se.belbezo.facilialib.gui.component.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for categories.
 */
public class CategoryTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * {@inheritDoc}
     */
    public Component getTableCellRendererComponent(
            final JTable aJTable,
            final Object anObject,
            final boolean flag,
            final boolean flag1,
            final int i,
            final int j)
    {
        Object object = anObject;
        if (anObject == null) {
            object = "";
        }
        // Other values go to the superclass unchanged, which displays their string form.
        return super.getTableCellRendererComponent(aJTable, object, flag, flag1, i, j);
    }

}
