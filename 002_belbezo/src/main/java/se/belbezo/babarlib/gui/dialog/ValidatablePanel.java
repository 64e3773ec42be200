/*
 * Base panel that passes a validity flag on to its registered listeners, while subclasses report
 * their own current state through contentValid().
 */
package se.belbezo.babarlib.gui.dialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class ValidatablePanel extends JPanel implements ValidatableComponent {
    private List<ValidateContentListener> listeners = new ArrayList<>();

    public ValidatablePanel() {
    }

    @Override
    public void addValidateContentListener(ValidateContentListener listener) {
        listeners.add(listener);
    }

    public abstract boolean contentValid();

    @Override
    public void fireValidityChanged(ValidatorEvent ve) {
        // Listeners are called in the order they were added, and one added twice is called twice.
        for (ValidateContentListener l : listeners) {
            l.validityChanged(ve.isValid());
        }

    }

}
