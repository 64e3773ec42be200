/*
 * Renders cell text as HTML through a SwingX renderer and shows null as a blank cell.
 */
package se.belbezo.facilialib.gui.component.table;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Renderer for HTML text.
 */
public class HTMLTextTableCellRenderer extends DefaultTableRenderer {

    /**
     * Create a new one.
     */
    public HTMLTextTableCellRenderer() {
        super(new StringValue() {
            public String getString(Object obj) {
                if (obj != null) {
                    // The string form is wrapped in HTML and NOBR tags so the label renders it as
                    // HTML on one line. It is not escaped, so any markup in the value takes
                    // effect.
                    return "<HTML><NOBR>" + obj.toString() + "</NOBR></HTML>";
                } else {
                    return "";
                }
            }
        });
    }

}
