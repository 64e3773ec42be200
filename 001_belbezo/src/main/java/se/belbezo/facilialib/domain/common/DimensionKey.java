/*
 * Combines an ordered array of values into one hash-map key, compared element by element, where
 * null matches only null.
 */
package se.belbezo.facilialib.domain.common;

import java.io.Serializable;

/**
 * A DimensionKey must be a good HashKey.
 */
public class DimensionKey implements Serializable {

	public Object[] values;

	public DimensionKey(int size) {
		this.values = new Object[size];
	}

	public DimensionKey(DimensionKey key) {
		this.values = new Object[key.values.length];
		// Copies the references into a new array, so later changes to the source array do not
		// affect this key.
		System.arraycopy(key.values, 0, values, 0, values.length);
	}

	public DimensionKey(Object... values) {
		// The varargs array is stored as given, so changing its elements after the key is placed
		// in a map changes its hash.
		this.values = values;
	}

	public void setValues(Object... values) {
		this.values = values;
	}

	public int hashCode() {
		int h = 0;
		for (int i = 0; i < values.length; i++) {
			// Each hash is weighted by its index, so the value at index 0 always contributes 0;
			// for example, key (a, b) hashes to b.hashCode().
			h += (values[i] == null) ? 331 * i : values[i].hashCode() * i;
		}
		return h;
	}

	public boolean equals(Object o) {
		// The unchecked cast means a non-DimensionKey argument throws ClassCastException, and a
		// null argument throws NullPointerException.
		DimensionKey k = (DimensionKey) o;
		if (k.values.length != values.length) {
			return false;
		}
		for (int i = 0; i < k.values.length; i++) {

			if ((values[i] != null || k.values[i] != null)) {
				if (values[i] == null || k.values[i] == null) {
					return false;
				}
				if (!k.values[i].equals(values[i])) {
					return false;
				}

			}
		}
		return k.values.length == values.length;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				b.append("null ");
			} else {
				b.append(values[i] + " ");
			}
		}
		return b.toString();
	}

}
