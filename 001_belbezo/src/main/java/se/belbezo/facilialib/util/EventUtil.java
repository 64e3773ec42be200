/*
 * Classifies property change events for a property named elements. Added means only the new value
 * is set, and removed means only the old one is. Replace and swap both need both values, and an
 * indexed event with index -2 marks a swap.
 */
package se.belbezo.facilialib.util;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;

public class EventUtil {

	/**
	 * An event is a replace when both values are non-null and no swap is marked; an event for any
	 * other property is never a replace.
	 */
	public static boolean isReplace(PropertyChangeEvent e) {
		boolean swapped = e instanceof IndexedPropertyChangeEvent && ((IndexedPropertyChangeEvent)e).getIndex()==-2;
		return (!swapped && "elements".equals(e.getPropertyName())
				&& e.getOldValue() != null 
				&& e.getNewValue() != null);
	}

	public static boolean isSwap(PropertyChangeEvent e) {
		boolean swapped = e instanceof IndexedPropertyChangeEvent && ((IndexedPropertyChangeEvent)e).getIndex()==-2;
		return (swapped && "elements".equals(e.getPropertyName())
				&& e.getOldValue() != null 
				&& e.getNewValue() != null);
	}

	public static boolean isAdded(PropertyChangeEvent e) {
		return "elements".equals(e.getPropertyName()) 
				&& e.getOldValue() == null 
				&& e.getNewValue() != null;
	}

	
	public static boolean isRemoved(PropertyChangeEvent e) {
		return "elements".equals(e.getPropertyName()) 
				&& e.getOldValue() != null && e.getNewValue() == null;
	}

	/**
	 * The identity check comes first, so two nulls count as unchanged. Distinct but equal objects
	 * also count as unchanged.
	 */
	public static boolean hasChanged(Object old, Object value) {
		return old != value && (old == null || !old.equals(value));
	}
	
}
