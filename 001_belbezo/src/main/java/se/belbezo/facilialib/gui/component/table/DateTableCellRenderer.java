/*
 * Renders date cells through a SwingX table renderer. Its string converter formats each value with
 * the default locale's date-and-time format and shows null as empty.
 */
package se.belbezo.facilialib.gui.component.table;

import java.text.DateFormat;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Date table cell rendererer.
 */
public class DateTableCellRenderer extends DefaultTableRenderer {

    /** Date formatter that formats a date. */
    public static class DateStringConverter implements StringValue {

        /**
         * Each converter has its own formatter. format(Object) accepts a Date or a Number (read as
         * milliseconds) and throws IllegalArgumentException for other types.
         */
        private final DateFormat format = DateFormat.getDateTimeInstance();

        /**
         * {@inheritDoc}
         */
        @Override
        public String getString(Object value) {
            if (value == null) {
                return "";
            } else {
                return format.format(value);
            }
        }

    }

    public DateTableCellRenderer() {
        super(new DateStringConverter());
    }

}
