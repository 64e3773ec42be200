/*
 * Stores statistic values in a map that keeps insertion order and converts each value to its key's
 * declared type on put. The typed getters read values back and still accept String values.
 * getCastedValue chooses the getter from the key's type.
 */
package se.belbezo.babarlib.statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import se.belbezo.babar.domain.ParameterDistributionType;

public class Statistics extends LinkedHashMap<Statistic, Object> {

    @Override
    public Object put(Statistic key, Object val) {
        // Arrays bypass conversion. Any other value passes through Statistic.getValue(Object), so
        // a matching object is kept, a String is parsed, and anything else, such as an Integer
        // under MEAN, is stored as null.
        if (val != null && val.getClass().isArray()){
            // Arrays are stored as they are
            return super.put(key,val);
        }
        else {
            return super.put(key, key.getValue(val));
        }
    }

    public Object getValue(Statistic key) {
        return get(key);
    }

    @Override
    public boolean equals(Object o) {
        // Only the entries of o are checked, and each of its keys must map to an equal value here.
        // Keys held only by this map are ignored, and an empty o compares equal.
        if (o == this) return true;

        if (o instanceof LinkedHashMap) {
            boolean b = true;
            for (Map.Entry<Statistic, Object> entry : ((LinkedHashMap<Statistic, Object>) o).entrySet()) {
                b &= Objects.equals(get(entry.getKey()), entry.getValue());
            }

            return b;
        }

        return false;
    }

    public Object getCastedValue(Statistic key) {
        if (key.getType() == Double.class) {
            return getDouble(key);
        } else if (key.getType() == Integer.class) {
            return getInteger(key);
        } else if (key.getType() == String.class) {
            return getString(key);
        } else if (key.getType() == Boolean.class) {
            return getBoolean(key);
        } else if (key.getType() == ParameterDistributionType.class) {
            return getDistType(key);
        }

        // Other declared types, such as PDF, come back uncast.
        return get(key);
    }

    public Double getDouble(Statistic key) {
        Object value = get(key);

        // A String value is still parsed here; a key whose type is not Double gives null.
        if (value != null && key.getType() == Double.class) {
            if (value instanceof String) {
                return Double.parseDouble((String) value);
            }

            return (Double) value;
        }

        return null;
    }

    public Integer getInteger(Statistic key) {
        Object value = get(key);

        if (value != null && key.getType() == Integer.class) {
            if (value instanceof String) {
                return Integer.parseInt((String) value);
            }
            return (Integer) value;
        }

        return null;
    }

    public String getString(Statistic key) {
        Object value = get(key);

        if (value != null && key.getType() == String.class) {
            return (String) value;
        }

        return null;
    }

    public Boolean getBoolean(Statistic key) {
        Object value = get(key);

        if (value != null && key.getType() == Boolean.class) {
            if (value instanceof String) {
                return Boolean.parseBoolean((String) value);
            }

            return (Boolean) value;
        }

        return null;
    }

    public ParameterDistributionType getDistType(Statistic key) {
        Object value = get(key);

        if (value != null && key.getType() == ParameterDistributionType.class) {
            if (value instanceof String) {
                return ParameterDistributionType.valueOf(value);
            }

            return (ParameterDistributionType) value;
        }

        return null;
    }

    /**
     * Returns a new list of the keys in insertion order; changing it does not change the map.
     */
    public ArrayList<Statistic> getStatistics(){
        ArrayList<Statistic> ret = new ArrayList<>();
        ret.addAll(this.keySet());
        return ret;
    }



}
