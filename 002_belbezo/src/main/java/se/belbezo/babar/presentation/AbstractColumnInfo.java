package se.belbezo.babar.presentation;

/**
 * A column with a class and a name; the name is what the column shows as its title.
 */
public abstract class AbstractColumnInfo implements IColumnInfo {

	private final Class columnClass;
	private final String name;

	public AbstractColumnInfo(Class columnClass, String name) {
		this.columnClass = columnClass;
		this.name = name;
	}

	public Class getColumnClass() {
		return columnClass;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the name, so wherever the column is shown through toString, its title appears.
	 */
	@Override
	public String toString() {
		return name;
	}
}
