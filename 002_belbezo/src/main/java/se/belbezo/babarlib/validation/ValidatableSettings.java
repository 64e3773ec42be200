/*
 * Adds an abstract isValid check to Settings, and both constructors defer to the matching Settings
 * constructors.
 */
package se.belbezo.babarlib.validation;

import se.belbezo.babar.domain.settings.Settings;

/**
 * Extension of a settings domain object.
 *
 */
public abstract class ValidatableSettings extends Settings {

    public ValidatableSettings() {
    }

    public ValidatableSettings(Settings settings) {
        super(settings);
    }

    public abstract boolean isValid();
}
