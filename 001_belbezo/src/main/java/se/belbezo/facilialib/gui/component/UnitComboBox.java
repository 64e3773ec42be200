package se.belbezo.facilialib.gui.component;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import se.belbezo.facilialib.domain.common.UnitFactory;

/**
 * Combo box of units; each unit is shown in its HTML form, as in the unit table cells.
 */
public class UnitComboBox extends JComboBox
{
    public UnitComboBox()
    {
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                // Null, as for an empty selection, shows as empty text.
                String text = value != null ? UnitFactory.createHTML(value.toString()) : "";
                // Only the rendered text is HTML; the item in the model is not changed.
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }
}
