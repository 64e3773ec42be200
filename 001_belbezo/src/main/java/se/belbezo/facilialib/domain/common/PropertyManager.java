/*
 * Holds a replaceable, lazily created singleton with a property map from names to
 * FunctionParameterMetadata. The map itself is created on first access. The constructor calls the
 * overridable initialize hook, which subclasses use to fill the instance.
 */
package se.belbezo.facilialib.domain.common;

import java.util.HashMap;
import java.util.Map;

import se.belbezo.math.common.FunctionParameterMetadata;

public class PropertyManager {
    private static PropertyManager instance;

    /**
     * Replaces the shared instance, so later getInstance calls return the installed one.
     */
    public static void install(PropertyManager instance) {
        PropertyManager.instance = instance;
    }

    public static PropertyManager getInstance() {
        if (instance == null) {
            PropertyManager.install(new PropertyManager());
        }

        return instance;
    }

    private Map<String, FunctionParameterMetadata<?>> properties;

    /**
     * Because properties has no initializer, this lazy creation lets a subclass's initialize,
     * which runs from the constructor, fill the map without hitting null.
     */
    protected Map<String, FunctionParameterMetadata<?>> getPropertyMap() {
        if (properties == null) {
            properties = new HashMap<String, FunctionParameterMetadata<?>>();
        }

        return properties;
    }

    public PropertyManager() {
        initialize();
    }

    protected void initialize() {

    }

    public void addPropertyInfo(String propertyAuthor, FunctionParameterMetadata<?> functionParameterMetadata) {

    }
}
