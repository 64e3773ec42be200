/*
 * Contract for looking up and configuring table columns by index, title, type or definition, and
 * for holding, replacing and copying a ColumnFormat; it declares no behavior itself.
 */
package se.belbezo.babarlib.domain.data;

import java.util.HashMap;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;

public interface ColumnModel  {
	
	public Integer[] getColumnsByType(ColumnDefinition t);
	public Integer[] getColumnsByType(EColumnType t);

	public int getColumnIndex(String title);
	
	public void setColumnCount(int count);
	
	public int getColumnCount();
	
	public Class getColumnClass(int columnIndex);
	
	public String getColumnTitle(int columnIndex);

	public EColumnType getColumnType(int ct);
	
	
	public ColumnFormat getColumnFormat();
	public void setColumnFormat(ColumnFormat format);

	public HashMap<Integer, ColumnDefinition> createDefaultColumnTypes();

	public void copy(ColumnModel template);

	
}
