/*
 * Holds one row of column-based data, keeping that row's values keyed by column name and its own
 * ColumnFormat built from the source's. Values are read by column index or by ColumnDefinition,
 * and both resolve to a column name.
 */
package se.belbezo.babar.domain.data;

import java.util.HashMap;

import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.common.DefaultDataObject;

public class RowData extends DefaultDataObject
{
	ColumnFormat columnFormat;
	private int row;
	private HashMap<String, Object> rowdata;
	
	public RowData(ColumnBasedData data, int aRow)
	{
		columnFormat = new ColumnFormat(data.getColumnFormat());
		row=aRow;
		rowdata=data.getRow(aRow);
	}
	
	public ColumnFormat getColumnFormat()
	{
		return columnFormat;
	}
	
	public Object getValue(int col)
	{
		ColumnImpl column=columnFormat.getColumn(col);
		return rowdata.get(column.getName());
	}
	
	public HashMap<String, Object> getData()
	{
		return rowdata;
	}
	
	/**
	 * Definitions are compared by identity; the first matching column wins, and null comes back
	 * when none matches.
	 */
	public Object getValue(ColumnDefinition coldef)
	{
		ColumnImpl column;
		
		for(int i=0;i<columnFormat.getColumnCount();i++)
		{
			column=columnFormat.getColumn(i);
			
			if(column.getColdef()==coldef)
			{
				return getValue(i);
			}		
		}
		
		return null;
	}
}
