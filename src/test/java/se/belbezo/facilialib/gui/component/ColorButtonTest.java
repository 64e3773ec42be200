/*
 * Checks that setting a ColorButton's colour from code asks for a repaint of the button itself, by
 * swapping in a RepaintManager that records every component passed to addDirtyRegion.
 */
package se.belbezo.facilialib.gui.component;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.Test;

public class ColorButtonTest {

    @Test
    public void aColourSetFromCodeAsksForTheSwatchToBeRepainted() {
        ColorButton button = new ColorButton();
        final List<JComponent> dirty = new ArrayList<JComponent>();
        RepaintManager old = RepaintManager.currentManager(button);
        // The current manager is shared by all components, so the finally block puts the earlier
        // one back even if setIconColor throws, before the assertion runs.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                dirty.add(c);
            }
        });
        try {
            button.setIconColor(Color.RED);
        } finally {
            RepaintManager.setCurrentManager(old);
        }
        assertTrue(dirty.contains(button));
    }
}
