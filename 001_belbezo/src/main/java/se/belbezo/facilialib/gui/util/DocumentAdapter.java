package se.belbezo.facilialib.gui.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener that funnels inserts, removals and attribute changes into one method,
 * handleChange.
 */
public abstract class DocumentAdapter implements DocumentListener {

    public abstract void handleChange(DocumentEvent e);

    public void insertUpdate(DocumentEvent e) {
        handleChange(e);
    }

    public void removeUpdate(DocumentEvent e) {
        handleChange(e);
    }

    public void changedUpdate(DocumentEvent e) {
        handleChange(e);
    }
}
