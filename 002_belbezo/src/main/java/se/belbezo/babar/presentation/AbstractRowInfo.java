package se.belbezo.babar.presentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows kept as a list of indices, with a name that falls back to the default name.
 */
public abstract class AbstractRowInfo<T> implements IRowInfo<T> {

	private final String name;
	private final List<T> indices = new ArrayList<T>();
	private Table parent;

	public AbstractRowInfo(String name) {
		this.name = name;
	}

	/**
	 * A copy with the same name and rows.
	 */
	public AbstractRowInfo(IRowInfo<T> info) {
		// With no name of its own, the source's toString gives its default name. The copy keeps
		// that text as a fixed name.
		this(info.toString());
		for (int row = 0; row < info.getSize(); row++) {
			indices.add(info.get(row));
		}
	}

	public void setParent(Table table) {
		this.parent = table;
	}

	public T get(int row) {
		return indices.get(row);
	}

	public int getSize() {
		return indices.size();
	}

	public void addIndex(T index) {
		indices.add(index);
	}

	@Override
	public String toString() {
		// The default name is looked up on each call while no name is set.
		return name == null ? getDefaultName() : name;
	}
}
