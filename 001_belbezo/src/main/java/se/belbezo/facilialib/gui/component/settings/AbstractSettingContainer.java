/*
 * Holds a key, a display name, an optional description and an array of parameter metadata, and
 * answers lookups of those parameters by their key. Settings pages and groups built on it are
 * walked by the panel builder and panel through getSettingKeys and getMethodParameter.
 */
package se.belbezo.facilialib.gui.component.settings;

import java.io.Serializable;

import se.belbezo.math.common.FunctionParameterMetadata;

public class AbstractSettingContainer<T extends FunctionParameterMetadata<?>> implements Serializable, ISettingContainer<T> {

    private final String key;
    private final String displayName;
    private final T[] parameters;
    /**
     * Mutable and null until setDescription is called.
     */
    private String description;

    /**
     * The varargs array is stored by reference, so getParameters returns that same array.
     */
    public AbstractSettingContainer(String key, String displayName, T... parameters) {
        this.key = key;
        this.displayName = displayName;
        this.parameters = parameters;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return displayName;
    }

    public T[] getParameters() {
        return parameters;
    }

    @Override
    public String[] getSettingKeys() {
        // Keys come out in parameter order, and duplicates are kept.
        String[] keys = new String[parameters.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = parameters[i].getKey();
        }
        return keys;
    }

    public T getMethodParameter(String key) {
        // A linear scan where the first match wins, and null is returned when nothing matches. A
        // null key throws NullPointerException once there is at least one parameter.
        for (int i = 0; i < parameters.length; i++) {
            if (key.equals(parameters[i].getKey())) {
                return parameters[i];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
