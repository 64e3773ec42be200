package se.belbezo.babar.presentation;

/**
 * Makes and copies the row and column descriptions of one kind of table.
 */
public interface IColumnFactory {

	public IColumnInfo createColumnInfo(Class columnClass, String name);

	/**
	 * The copy methods make a new description from one of the same kind of table.
	 */
	public IColumnInfo copyColumnInfo(IColumnInfo info);

	public IRowInfo createRowInfo(String name);

	public IRowInfo copyRowInfo(IRowInfo info);
}
