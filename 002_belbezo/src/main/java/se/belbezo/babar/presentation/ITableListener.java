package se.belbezo.babar.presentation;

/**
 * Told when a table's cells or its columns change.
 */
public interface ITableListener {

	public void tableDataChanged();

	/**
	 * Sent for changes to the columns, apart from changes to cells only.
	 */
	public void tableColumnsChanged();
}
