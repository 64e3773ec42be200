/*
 * Maps Statistic keys to values in insertion order, with getters that return a value typed as the
 * key declares.
 */
package se.belbezo.babarlib.statistics;

import java.util.LinkedHashMap;

@SuppressWarnings("unchecked")
public class ParameterStatistics {

    LinkedHashMap<Statistic, Object> values;

    public ParameterStatistics() {
        values = new LinkedHashMap<Statistic, Object>();

    }

    public void put(Statistic key, Object val) {
        values.put(key, val);
    }

    public Object getValue(Statistic key) {
        return values.get(key);
    }

    /**
     * Each typed getter returns null when the key is absent or its declared type differs. put
     * stores any object without checking it, so a value whose class disagrees with the key's type
     * makes the cast throw ClassCastException.
     */
    public Double getDouble(Statistic key) {
        Object value = getValue(key);

        if (value != null && key.getType() == Double.class) {
            return (Double) value;
        }

        return null;
    }

    public Integer getInteger(Statistic key) {
        Object value = getValue(key);

        if (value != null && key.getType() == Integer.class) {
            return (Integer) value;
        }

        return null;
    }

    public String getString(Statistic key) {
        Object value = getValue(key);

        if (value != null && key.getType() == String.class) {
            return (String) value;
        }

        return null;
    }

    public Boolean getBoolean(Statistic key) {
        Object value = getValue(key);

        if (value != null && key.getType() == Boolean.class) {
            return (Boolean) value;
        }

        return null;
    }
}
