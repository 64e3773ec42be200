/*
 * Stores one value for each combination of elements of its index lists, with one list per
 * dimension, plus a default value. Names given by callers are turned into positions per dimension,
 * and subclasses supply the storage through getByInt, put, remove and structureChanged. When
 * listening is enabled, one handler, made on first need, is registered on each list's "elements"
 * property so subclasses can follow edits to the lists.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * Abstract base of IValueContainer implementations.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractValueContainer<V, I extends IIndexList<?>>
		implements IValueContainer<V, I> {
	/**
	 * The index lists defining the structure of the value container. They should
	 * not be changed directly without calling the respective set method.
	 */
	protected I[] indexLists;
	protected PropertyChangeListener indexHandler;
	private V defaultValue;
	private boolean handleIndexListChanges;

	public AbstractValueContainer(boolean handleIndexListChanges) {	
		this.handleIndexListChanges=handleIndexListChanges;	
	}
	
	/**
	 * The index lists are set before copying so the storage takes the clone's shape. Values are
	 * then copied tuple by tuple through the name-based get and put, and the default value is
	 * copied last.
	 */
	protected void initializeFrom(IValueContainer<V, I> clone) {
		setIndexLists(clone.getIndexLists());		
		Iterator<Object[]> indices = iterateIndices();
		while (indices.hasNext()) {
			Object[] i = indices.next();
			V value = clone.get(i);
			put(value, i);
		}		
		setDefaultValue(clone.getDefaultValue());
	}
	
	public AbstractValueContainer(boolean handleIndexListChanges, I... indexLists) {
		this(null, handleIndexListChanges, indexLists);		
	}
	
	public AbstractValueContainer(V defaultValue, boolean handleIndexListChanges, I... indexLists) {
		this.handleIndexListChanges=handleIndexListChanges;		
		setIndexLists(indexLists);
		setDefaultValue(defaultValue);
	}

	protected abstract void structureChanged();

	public abstract void put(V value, int... indices);

	public abstract void remove(int... indices);

	public void clear() {
		Iterator<Object[]> i = iterateIndices();
		while (i.hasNext()) {
			remove(i.next());
		}
	}

	/**
	 * Existing values are cleared under the old lists first. The copy's slots are nulled so
	 * setIndexList does not detach a listener from a list that never had one, and then each list
	 * is installed in order.
	 */
	public void setIndexLists(I... indexLists) {
		clear();
		this.indexLists = indexLists.clone();
		for (int i = 0; i < indexLists.length; i++) {
			this.indexLists[i] = null;
		}
		for (int i = 0; i < indexLists.length; i++) {
			setIndexList(i, indexLists[i]);
		}
	}

	/**
	 * The old list's listener is detached before the list is replaced. structureChanged runs after
	 * each single change, so subclasses rebuild their storage once per dimension that is set.
	 */
	public void setIndexList(int dim, I l) {
		if (indexLists[dim] != null&& handleIndexListChanges) {
			indexLists[dim].removePropertyChangeListener(indexHandler);
		}
		indexLists[dim]=l;
		if (indexLists[dim] != null && handleIndexListChanges) {
			if (indexHandler==null)
				indexHandler=createIndexListHandler();
			indexLists[dim].addPropertyChangeListener("elements",indexHandler);
		}
		structureChanged();
	}

	public abstract PropertyChangeListener createIndexListHandler();
	
	/**
	 * Returns index of row or column with the given ID.
	 */
	public int[] getIndices(Object... names) {
		// Name i is looked up in list i, so the names ("a","x") give {position of "a" in list 0,
		// position of "x" in list 1}. An empty name array gives an empty index array.
		int[] indices = new int[names.length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = indexLists[i].indexOf(names[i]);
		}
		return indices;
	}

	/**
	 * Returns the actual IDs for the given indices.
	 */
	public Object[] getNames(int... indices) {
		Object[] names = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			names[i] = indexLists[i].get(indices[i]);
		}
		return names;
	}

	public V get(Object... names) {
		return getByInt(getIndices(names));
	}

	public void put(V value, Object... names) {
		// Passes the int[] directly, so the int-index overload is chosen rather than this method.
		put(value, getIndices(names));
	}

	public void remove(Object... name) {
		remove(getIndices(name));
	}

	public I getIndexList(int dimension) {
		return indexLists[dimension];
	}

	public I[] getIndexLists() {
		return indexLists;
	}

	public Iterator<Object[]> iterateIndices() {
		return new IndexListIterator<I>(this, indexLists);
	}

	public int getDimension() {
		return indexLists.length;
	}

	public int getSize() {
		// With no dimensions the size is zero, otherwise it is the product of the list sizes:
		// lists of 3 and 4 elements give 12.
		if (indexLists.length == 0) {
			return 0;
		}
		int size = 1;
		for (int i = 0; i < indexLists.length; i++) {
			size *= indexLists[i].size();
		}
		return size;
	}

	public V getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue value returned for dimensions with default
	 * inventory
	 */
	public void setDefaultValue(V defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Tells if there's one and only value.
	 */
	public boolean isScalar() {
		if (getDimension()==0) {
			return true;		
		} 
		// notScalar stays true only while every list is non-empty, so the result is true when
		// there are no dimensions or when any list is empty; lists of sizes 2 and 0 give true.
		boolean notScalar=true;
		for (int i=0;i<getDimension();i++) {
			notScalar&=getIndexList(i).size()>0; 
		}
		return !notScalar;
	}
	
}
