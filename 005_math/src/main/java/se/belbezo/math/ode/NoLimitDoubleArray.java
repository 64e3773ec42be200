/*
 * Gives ResizableDoubleArray list-like names: add appends, set overwrites the newest value, get
 * reads by index, removeLastValue drops the newest.
 */
package se.belbezo.math.ode;

import org.apache.commons.math3.util.ResizableDoubleArray;

/**
 * A growing array of doubles, holding every value added.
 */
public class NoLimitDoubleArray extends ResizableDoubleArray {

	private static final long serialVersionUID = 1L;

	public void add(double value) {
		addElement(value);
	}

	/**
	 * Overwrites the last value.
	 */
	public void set(double value) {
		// This is the index of the newest element, so the array must not be empty.
		setElement(getNumElements() - 1, value);
	}

	public double get(int index) {
		return getElement(index);
	}

	public int size() {
		return getNumElements();
	}

	public int getSize() {
		return getNumElements();
	}

	public void removeLastValue() {
		discardMostRecentElements(1);
	}

	public double[] toArray() {
		// getElements returns a copy of the held values.
		return getElements();
	}
}
