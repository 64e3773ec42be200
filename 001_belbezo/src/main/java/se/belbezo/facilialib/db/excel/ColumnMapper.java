package se.belbezo.facilialib.db.excel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;

/**
 * Finds columns by the text of a header row. Empty header cells are left out; when a text
 * occurs twice, the later column wins.
 */
public class ColumnMapper {

	private final Map<String, Integer> columns = new LinkedHashMap<String, Integer>();

	public ColumnMapper(Row header) {
		// getLastCellNum is one past the last cell, so one empty column more is read; it is -1 for
		// a row with no cells, and then nothing is mapped.
		this(header, 0, header.getLastCellNum());
	}

	/**
	 * Maps the header cells from column first to column last, both included.
	 */
	public ColumnMapper(Row header, int first, int last) {
		// A negative first starts at column 0.
		for (int i = Math.max(first, 0); i <= last; i++) {
			String name = ExcelUtil.getString(header, i);
			if (name != null && name.length() > 0)
				columns.put(name, i);
		}
	}

	/**
	 * @return the column index of the header text, or null when there is no such column
	 */
	public Integer getColumn(String name) {
		return columns.get(name);
	}

	public Collection<String> getColumnNames() {
		// Names keep the order of their first column, even when a later duplicate won the index.
		return columns.keySet();
	}

	public boolean contains(String name) {
		return columns.containsKey(name);
	}
}
