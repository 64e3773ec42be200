/*
 * Holds one database row as named property values in insertion order; the typed getters cast the
 * stored value and return null when the key is absent.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.util.LinkedHashMap;
import java.util.List;

public class DBParameter {

  
    /**
     * LinkedHashMap keeps keys in first-insertion order; putting an existing key again replaces
     * its value but keeps its position, and getKeys returns that order.
     */
    LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<String, PropertyValue>();

    public String[] getKeys() {
        return properties.keySet().toArray(new String[0]);
    }

    /**
     * A missing key makes getValue return null, and the resulting NullPointerException becomes a
     * null result; a value of another type throws ClassCastException instead.
     */
    public String getStringValue(String key) {
        try {
            return (String) getValue(key).getValue();
        } catch (NullPointerException e) {
            return null;
        }

    }

    public List getListValue(String key) {

        try {
            return (List) getValue(key).getValue();
        } catch (NullPointerException e) {
            return null;
        }



    }

    public Double getDoubleValue(String key) {
        try {
            return (Double) getValue(key).getValue();
        } catch (NullPointerException e) {
            return null;
        }
    }

    public PropertyValue getValue(String key) {
        return properties.get(key);
    }
    
    /**
     * A null value removes the key, so a property is never stored with null content.
     */
    public void putValue(String key, Object value) {
      if (value != null) {
        properties.put(key, new PropertyValue(key,key,value.getClass(), value));
      } else {
        properties.remove(key);
      }
    }

    public Object getAsObject(String key) {
        PropertyValue pv = getValue(key);
        if(pv != null) {
            return pv.getValue();
        } else {
            return null;
        }

    }
}
