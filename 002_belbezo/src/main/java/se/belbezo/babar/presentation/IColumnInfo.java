package se.belbezo.babar.presentation;

/**
 * A column of a table: its class, its name, which result it shows, and its cells by row.
 */
public interface IColumnInfo {

	/**
	 * Set by the table that holds the column, so the column can reach it.
	 */
	public void setParent(Table table);

	public Class getColumnClass();

	public String getName();

	public Object getResultId();

	public double getStatistics();

	public double getTimePoint();

	/**
	 * row runs from 0 to one less than the table's row count.
	 */
	public Object get(int row);

	/**
	 * Drops the cells read so far; they are read again when next asked for.
	 */
	public void clear();
}
