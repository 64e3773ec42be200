/*
 * Ordered list of fetched parameters shared by the search worker and the table; rows are addressed
 * by list position.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCache {

  ArrayList<DBParameter> cache = new ArrayList<DBParameter>();

  public PropertyValue getValueAt(int row, String key) {

    return cache.get(row).getValue(key);
  }

  public void clear() {
    cache.clear();
  }

  public int size() {
    return cache.size();
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<DBParameter> getParameters() {
    return cache;
  }
  public void add(DBParameter parameter) {
    this.cache.add(parameter);
  }
}
