/*
 * Writes a data object's fields as XML tags through a BasicXMLPersistence writer. storeDataObject
 * emits each optional field only when it is set and non-empty, always emits the enabled, visible,
 * editable and guid tags, then hands each property to storeSetting. storeSetting adds a name and
 * type attribute to a property tag; storeSymbol nests one symbol-element per symbol location
 * inside a symbol tag.
 */
package se.belbezo.facilialib.io.util;

import se.belbezo.facilialib.domain.common.IDataObject;
import se.belbezo.facilialib.domain.common.ISymbol;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;
import se.belbezo.facilialib.util.StringUtil;

public class PersistenceUtil {

  public void storeDataObject(BasicXMLPersistence<?> persistence,  IDataObject d) {
    if (d.getId() != null)
      persistence.fullTag("id", d.getId());
    // The sub-system is written by its id, not nested.
    if (d.getSubSystem() != null)
      persistence.fullTag("sub-system", d.getSubSystem().getId());
    if (d.getFullName() != null && d.getFullName().length() != 0)
      persistence.fullTag("full-name", d.getFullName());
    if (d.getSymbol() != null)
      storeSymbol(persistence, d.getSymbol());
    if (d.getAuthor() != null && d.getAuthor().length() != 0)
      persistence.fullTag("author", d.getAuthor());
    if (d.getComment() != null && d.getComment().length() != 0) {
      persistence.fullCDATATag("comment", d.getComment());
    }
    // The unit is tested by its name's length but passed to fullTag as the whole unit object.
    if (d.getUnit() != null && d.getUnit().getName().length() != 0)
      persistence.fullTag("unit", d.getUnit());
    if (d.getURL() != null && d.getURL().length() != 0)
      persistence.fullTag("url", d.getURL());
    if (!StringUtil.isEmpty(d.getCategory())) {
      persistence.fullTag("category", d.getCategory());
    }

    persistence.fullTag("enabled", d.isEnabled());
    persistence.fullTag("visible", d.isVisible());
    persistence.fullTag("editable", d.isEditable());

    persistence.fullTag("guid", d.getGUID());

    // Properties come after the fixed tags, one property tag per key, in the order getPropertyKeys
    // returns.
    for (String key : d.getPropertyKeys()) {
      storeSetting(persistence, key, d.getProperty(key));
    }
  }

  private void storeSymbol(BasicXMLPersistence<?> persistence,  ISymbol symbol) {
    persistence.startTag("symbol");
    // The location attribute is set again for each location before its element is written with
    // getAttributes().
    for (ISymbol.ELocation location : symbol.getLocations()) {
      persistence.setAttribute("location", location.name());
      persistence.fullCDATATag("symbol-element", persistence.getAttributes(),
          symbol.get(location));
    }
    persistence.endTag("symbol");

  }

  public void storeSetting(BasicXMLPersistence<?> persistence, String property,  Object o) {
    persistence.setAttribute("name", property);

    // Only Double, Integer, Long, String and Boolean get a type; null gets no type attribute and
    // an empty body, and any other class throws IllegalArgumentException.
    if (o instanceof Double)
      persistence.appendAttribute("type", "double");
    else if (o instanceof Integer)
      persistence.appendAttribute("type", "integer");
    else if (o instanceof Long)
      persistence.appendAttribute("type", "long");
    else if (o instanceof String)
      persistence.appendAttribute("type", "string");
    else if (o instanceof Boolean)
      persistence.appendAttribute("type", "boolean");
    else if (o != null)
      throw new IllegalArgumentException("Unknown type: " + o.getClass());

    // Strings go in CDATA, so characters such as < or & need no escaping; other values are written
    // through toString.
    if (o instanceof String) {
      persistence.fullCDATATag("property", persistence.getAttributes(), (String) o);
    } else
      persistence.fullTag("property", persistence.getAttributes(), o == null ? ""
          : o.toString());
  }

}
