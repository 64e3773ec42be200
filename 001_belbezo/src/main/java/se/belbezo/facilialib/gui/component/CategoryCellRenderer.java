/*
 * A list cell renderer that draws a null value as an empty string, so an unset entry shows as a
 * blank cell. Every other value goes to DefaultListCellRenderer unchanged.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class CategoryCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected,
            boolean cellHasFocus) {

        if (obj == null) {
            obj = "";
        }

        return super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
    }

}
