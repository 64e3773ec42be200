package se.belbezo.babarlib.statutil;

import java.util.LinkedList;

/**
 * Keeps elements in ascending compareTo order as long as they are only added through add(T); an
 * element equal to existing ones goes after them, so insertion order among equals is kept.
 */
public class AscendingList<T extends Comparable<T>> extends LinkedList<T>{

	 @Override
	    /**
	     * Adds the element after the last element that is not greater
	     * than it, found by a linear scan.
	     */
	    public boolean add(T element) {

	        int insertionPoint = 0;
	        for(insertionPoint = 0;
	            insertionPoint < size() && get(insertionPoint).compareTo(element) <= 0;
	            insertionPoint++);

	        if(insertionPoint < size()) {
	            add(insertionPoint, element);            
	        } else {
	            super.add(element);
	        }

	        return true;
	    }
}
