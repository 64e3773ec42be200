/*
 * Backs the value container with a MultiDimensionalArray whose extents follow the sizes of the
 * index lists, while a zero-length index array stands for the default value. structureChanged
 * rebuilds the array empty whenever a list is replaced. The IndexListHandler resizes one dimension
 * when an element is added to or removed from a list, and before a removal it first nulls the
 * values stored under that element.
 */
package se.belbezo.facilialib.domain.valuecontainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import se.belbezo.facilialib.collections.IListenableList;
import se.belbezo.facilialib.collections.MultiDimensionalArray;

/**
 * Maintains values for possible combinations of inventories. This
 * implementation is array based and supports a default value. Values are
 * accessed based on the position in the list of inventories, not IDs.
 */
@SuppressWarnings("unchecked")
public class ArrayValueContainer<V, I extends IIndexList<?>> extends
		AbstractValueContainer<V, I> {
	MultiDimensionalArray<V> values;
	V defaultValue;

	public ArrayValueContainer(I... indexLists) {
		super(true, indexLists);
	}
	
	public ArrayValueContainer(IValueContainer<V, I> clone) {
		super(true);		
		this.values=new MultiDimensionalArray<V>();
		initializeFrom(clone);
	}

	
	
	@Override
	public PropertyChangeListener createIndexListHandler() {
		return new IndexListHandler();
	}
	
	public void structureChanged() {
		int[] dimensions = new int[indexLists.length];
		for (int i = 0; i < dimensions.length; i++) {
			dimensions[i] = indexLists[i].size();
		}
		values = new MultiDimensionalArray<V>(dimensions);
	}

	public class IndexListHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			Object oldValue = event.getOldValue();
			Object newValue = event.getNewValue();			
			// Only an added element (old value null) or a removed one (new value null) matters
			// here, and the changed list is found by identity among the index lists.
			if ((oldValue == null && newValue != null)
					|| (oldValue != null && newValue == null)) {
				IListenableList<?> source = (IListenableList<?>) event
						.getSource();
				int dim = -1;
				for (int i = 0; i < indexLists.length; i++) {
					if (source == indexLists[i]) {
						dim = i;
						break;
					}
				}
				if (newValue == null) {
					Object removedName = event.getOldValue();
					Iterator<Object[]> nameIterator = iterateIndices();
					while (nameIterator.hasNext()) {
						Object[] names = nameIterator.next();
						// Each stored tuple whose name in that dimension equals the removed
						// element is nulled before the array shrinks.
						if (names[dim].equals(removedName)) {
							remove(names);
						}
					}
				}
				values.setDimension(dim, indexLists[dim].size());
			}
		}
	}
	
	public V getByInt(int... indices) {
		if(indices.length==0) {
			return getDefaultValue();
		} else {
			return values.get(indices);
		}
	}

	/**
	 * With extents {3,2}, the indices {2,1} are stored and {3,0} throw, since 3 is not below 3;
	 * the tuple length must also match the dimension count.
	 */
	public void put(V value, int... indices) {
		if(indices.length==0) {
			setDefaultValue(value);
		} else {
			/* check indices */
			boolean ok = (indices != null && indices.length == values.getDimensions().length);
			for (int i = 0; i < indices.length && ok; i++) {
				ok &= indices[i] < values.getDimensions()[i];
			}
			if (!ok) {
				throw new IllegalArgumentException("Illegal indices!");
			}
			values.set(value, indices);
		}
	}

	public void remove(int... indices) {
		if(indices.length==0) {
			setDefaultValue(null);
		} else {		
			values.set(null, indices);
		}
	}

	/**
	 * The list is a copy in storage order and includes null slots; the default value is not in it.
	 */
	public Collection<V> getValues() {
		List<V> list = new ArrayList<V>(values.getSize());
		Collections.addAll(list, values.getArray());
		return list;
	}

	public Object[] indexOf(Object value) {
		int[] indices = values.indexOf((V) value);
		// When the value is not stored but equals the default, the empty name array is returned,
		// which is the key that get and put map to the default.
		if (indices == null && value.equals(getDefaultValue())) {
			return new Object[0];
		}
		return getNames(indices);
	}

	/*
	 * Iterates directly over the backing array of the MultiDimensionalArray.
	 */
	public Iterator<V> iterator() {
		return (Iterator<V>) new QuickIterator();
	}

	public class QuickIterator implements Iterator<V> {
		int cursor = 0;

		public boolean hasNext() {
			return cursor < values.getSize();
		}

		public V next() {
			return values.getArray()[cursor++];
		}

		/*
		 * Removes the last retrieved item only(!).
		 */
		public void remove() {
			// The cursor is one past the item just returned, so the item sits at cursor - 1.
			if (cursor > 0) {
				ArrayValueContainer.this.remove(values.getIndices(cursor - 1));
			}
		}
	}
}
