package se.belbezo.babar.presentation;

/**
 * The rows of a table: one index object per row.
 */
public interface IRowInfo<T> {

	public void setParent(Table table);

	/**
	 * row runs from 0 to getSize() - 1.
	 */
	public T get(int row);

	public int getSize();

	public void addIndex(T index);

	public Class<?> getRowClass();

	/**
	 * The name shown for the rows when none is given.
	 */
	public String getDefaultName();
}
