package se.belbezo.babarlib.gui.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import se.belbezo.babarlib.validation.ValidatableSettings;

/**
 * A panel whose validity follows the validity of its settings.
 */
public class ValidatableSettingsPanel<TSettings extends ValidatableSettings> extends ValidatablePanel implements PropertyChangeListener {
    private TSettings settings;

    public ValidatableSettingsPanel(TSettings settings) {
        this.settings = settings;
        settings.addPropertyChangeListener(this);
    }

    @Override
    public boolean contentValid() {
        return settings.isValid();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object oldval = evt.getOldValue();
        Object newval = evt.getNewValue();
        // Skips only when both values are the same non-null instance. A null on either side, or
        // equal but distinct objects, still fires an event.
        if (oldval != null && newval != null && oldval == newval)
            return;// same object, only changes where a new value is set are of interest
        // The event carries the validity taken from the settings at the moment the property
        // changes, not the old or new value of the property itself.
        fireValidityChanged(new ValidatorEvent(contentValid()));
    }

    public TSettings getSettings() {
        return settings;
    }
}
