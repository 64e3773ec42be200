/*
 * Checks that the table model over a value container treats typing the container's default into a
 * cell as clearing that tuple's explicit value. The cell then no longer counts as set, and the
 * container returns null for the tuple.
 */
package se.belbezo.facilialib.gui.component.table;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.valuecontainer.DefaultIndexList;
import se.belbezo.facilialib.domain.valuecontainer.DefaultValueContainer;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;
import se.belbezo.facilialib.domain.valuecontainer.IValueContainer;

public class ValueContainerTableModelTest {

    @Test
    public void typingTheDefaultIntoACellClearsItsExplicitValue() {
        DefaultNamedObject a = new DefaultNamedObject("a");
        DefaultNamedObject b = new DefaultNamedObject("b");
        IValueContainer<Double, IIndexList<Object>> values =
                new DefaultValueContainer<>(new DefaultIndexList<Object>("Material", a, b));
        // With default 0.1 and an explicit 0.5 for a, the text "0.1" typed into a's row equals the
        // default.
        values.setDefaultValue(0.1);
        values.put(0.5, a);
        ValueContainerTableModel model = new ValueContainerTableModel("Kd");
        model.setValues(values);

        // Row 0 is the default row, row 1 the tuple of a; column 1 holds the values.
        model.setValueAt("0.1", 1, 1);
        assertFalse(model.isValueSet(1, 1));
        assertNull(values.get(a));
    }
}
