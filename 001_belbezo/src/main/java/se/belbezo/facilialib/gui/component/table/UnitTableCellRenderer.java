/*
 * Renders unit cells through a SwingX renderer that passes each value's string form to
 * UnitFactory.createHTML and shows null as blank.
 */
package se.belbezo.facilialib.gui.component.table;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValue;

import se.belbezo.facilialib.domain.common.UnitFactory;

/** Cell renderer for units. */
public class UnitTableCellRenderer extends DefaultTableRenderer {

    public UnitTableCellRenderer() {
        super(new StringValue() {
            public String getString(Object obj) {
                if (obj != null) {
                    // The unit is first turned into text with toString, and UnitFactory then
                    // builds the markup that is displayed.
                    return UnitFactory.createHTML(obj.toString());
                } else {
                    return "";
                }
            }
        });
    }

}
