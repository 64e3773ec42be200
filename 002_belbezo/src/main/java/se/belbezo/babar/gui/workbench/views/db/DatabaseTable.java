/*
 * Describes table columns from names and types set by subclasses and reads rows from the
 * database's cache, so its row count follows the latest search.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.util.ArrayList;

public abstract class DatabaseTable {

  protected String[] fieldNames = new String[0];
  protected Class[] fieldTypes = new Class[0];
  private AbstractDatabase db;
  
  public DatabaseTable(AbstractDatabase db) {
    this.db = db;
  }

  public void setFieldNames(String[] fieldNames) {
    this.fieldNames = fieldNames;
  }

  public void setFieldTypes(Class[] fieldTypes) {
    this.fieldTypes = fieldTypes;
  }

  public String getColumnName(int col) {
    return fieldNames[col];
  }

  public Class getColumnType(int col) {
    return fieldTypes[col];
  }

  public int getColumnCount() {
    // The column count comes from fieldNames only, so fieldTypes needs at least as many entries.
    return fieldNames.length;
  }
  
  public int getRowCount() {
    return db.getCache().size();
    
  }

  protected abstract void initTableHeaderFromCache(ArrayList<DBParameter> cache);

  public PropertyValue getValueAt(int row, String key) {
    return db.getCache().getValueAt(row, key);
  }

 
}
