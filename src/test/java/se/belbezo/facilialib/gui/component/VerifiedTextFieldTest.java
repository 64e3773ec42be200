/*
 * Checks that a bounded double field judges its text against its bounds: 2.5 within 0 to 10 is
 * valid with a value, while 12 or text that is not a number gives no value and another background,
 * until setValue restores both.
 */
package se.belbezo.facilialib.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerifiedTextFieldTest {

    @Test
    public void boundedFieldMarksTextOutsideItsBoundsAsInvalid() {
        BoundedDoubleTextField field = new BoundedDoubleTextField(0, 10);
        field.setText("2.5");
        assertTrue(field.isContentValid());
        assertEquals(Double.valueOf(2.5), field.getValue());
        // Kept to show that the invalid background differs and that the valid one returns.
        java.awt.Color validBackground = field.getBackground();

        field.setText("12");
        assertFalse(field.isContentValid());
        assertNull(field.getValue());
        assertNotEquals(validBackground, field.getBackground());

        field.setText("abc");
        assertFalse(field.isContentValid());
        field.setValue(3.0);
        assertTrue(field.isContentValid());
        assertEquals(validBackground, field.getBackground());
    }
}
