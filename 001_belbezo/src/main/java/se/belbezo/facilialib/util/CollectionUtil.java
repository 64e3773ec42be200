/*
 * Moves values between arrays and collections and sorts lists in parallel. The parallel sorts
 * order positions, or a copy of a list, with a comparator that maps each element to its position
 * in an unsorted copy by indexOf. It then compares the values at those positions in a second,
 * proxy list and rearranges the lists to match.
 */
package se.belbezo.facilialib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class CollectionUtil {

    public static <T> void addArray(T[] values, Collection<T> target) {
        for (int i = 0; i < values.length; i++) {
            target.add(values[i]);
        }
    }
    public static void addArray(double[] values, Collection<Double> target) {
        for (int i = 0; i < values.length; i++) {
            target.add(values[i]);
        }
    }
    
    /**
     * Unboxes each entry, so a null entry throws NullPointerException.
     */
    public static double[] toArray(List<Double> values){
        double[] d = new double[values.size()];
        for (int i=0;i<d.length; i++){
            d[i] = values.get(i);
        }
        return d;
    }
    

    public static double[] toArray(Collection<Double> values){
        double[] d = new double[values.size()];
        Iterator<Double> it = values.iterator();
        for (int i=0;it.hasNext(); i++){
            d[i] = it.next().doubleValue();
        }
        return d;
    }

	/**
	 * Null input gives null, not an empty list.
	 */
	public static List<Double> asList(double[] value) {
		if (value==null)
			return null;
		List<Double> list = new ArrayList<Double>(value.length);
		CollectionUtil.addArray(value, list);
		return list;
	}

    
    /**
     * Null entries stay null in the result rather than becoming a string.
     */
    public static String[] toStringArray(List list){
        String[] array = new String[list.size()];
        
        for (int i=0; i<list.size(); i++){
            Object o = list.get(i);
            if (o != null)
                array[i] = o.toString();
        }
        return array;
    }
    
    /**
     * Reorders values by the ascending proxy values at the same positions: values {a, b, c} with
     * proxy {3, 1, 2} become {b, c, a}. Only the first proxy.size() entries are replaced, so
     * values must be at least that long.
     */
    public static <D extends Comparable<D>> void sortByProxy(List<D> values, List<D> proxy) {
    	int n = proxy.size();
		List<Integer> indices = new ArrayList<Integer>(n);        
        for (int i=0;i<n;i++)
        	indices.add(i);
        // Indices are distinct 0..n-1, so indexOf in an unsorted copy gives back each index's own
        // position; the list itself is rearranged while it is sorted.
        Collections.sort(indices, new ProxyComparator(new ArrayList<Integer>(indices), proxy));
        
        List<D> sortedValues = new ArrayList<D>(n);
        for (int i=0;i<n;i++){
        	sortedValues.add(values.get(indices.get(i)));
        }
        // Clearing the prefix and inserting the sorted one keeps any later entries and changes the
        // caller's list object itself.
        values.subList(0, n).clear();
        values.addAll(0, sortedValues);
    }
    
    /**
     * Applies to b the order that sorts a, then sorts a, keeping pairs aligned: a {3, 1, 2} and b
     * {x, y, z} end as {1, 2, 3} and {y, z, x}. a needs at least as many entries as b.
     */
    public static <D extends Comparable<D>, E extends Comparable<E>> void sort(List<D> a, List<E> b){
    	// The positions are sorted, not the values of b, which may hold equal values.
    	List<Integer> indices = new ArrayList<Integer>(b.size());
    	for (int i=0;i<b.size();i++)
    		indices.add(i);
    	Collections.sort(indices, new ProxyComparator(new ArrayList<Integer>(indices), a));
    	List<E> unsorted = new ArrayList<E>(b);
    	for (int i=0;i<b.size();i++)
    		b.set(i, unsorted.get(indices.get(i)));
    	Collections.sort(a);
    }

    /**
     * secondary must be sorted first, while primary still holds the original order that the
     * comparator reads by position.
     */
    public static <Primary,Secondary> void sort(List<Primary> primary, List<Secondary> secondary, Comparator<Primary> comparator) {
		Collections.sort(secondary, new ProxyExternalComparator<Primary,Secondary>(new ArrayList<Secondary>(secondary), primary, comparator));
		Collections.sort(primary, comparator);
	}
    
    public static class ProxyExternalComparator<Proxy,ToSort> implements Comparator<ToSort> {
        
        private final List<Proxy> proxy;
    	private final List<ToSort> toSort;
    	private final Comparator<Proxy> comparator;

        public ProxyExternalComparator(List<ToSort> toSort, List<Proxy> proxy,Comparator<Proxy> comparator) {
            this.proxy = proxy;
            this.toSort = toSort;
            this.comparator = comparator;
        }
        
        /**
         * Pairs elements by indexOf in toSort, which must be an unsorted copy of the list being
         * sorted. Lookups are linear, and equal elements all map to the first match.
         */
        @Override
        public int compare(ToSort o1, ToSort o2) {
        	Proxy p1 = this.proxy.get(this.toSort.indexOf(o1));
            Proxy p2 = this.proxy.get(this.toSort.indexOf(o2));
            
        	
            return this.comparator.compare(p1, p2);
            
        }       
    }
    
    /**
     * Uses the same pairing as ProxyExternalComparator, but compares the proxy values by their
     * natural order.
     */
    public static class ProxyComparator<I extends Comparable<I>,D extends Comparable<D>> implements Comparator<I>{
    	
    	private final List<D> proxy;

		private final List<I> toSort;

		public ProxyComparator(List<I> toSort, List<D> proxy){
			this.proxy = proxy;
			this.toSort = toSort;
		}
		
		@Override
		public int compare(I o1, I o2) {
			D p1 = this.proxy.get(this.toSort.indexOf(o1));
			D p2 = this.proxy.get(this.toSort.indexOf(o2));
			
			
			return p1.compareTo(p2);
		}
    }

	/**
	 * An empty collection gives null.
	 */
	public static <T> T getFirst(Collection<T> collection) {
		if (collection.size()==0)
			return null;		
		return collection.iterator().next();
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.size()==0;
	}

	/**
	 * Returns true as soon as name is seen a second time; one or no occurrence gives false.
	 */
	public static boolean containsDuplicates(List<String> names, String name) {
		int count = 0;
		for (String n : names){
			if (name.equals(n))
				count++;
			if (count>1)
				return true;
		}
		return false;
	}

	public static Attributes toIntegerArray(int[] grps) {
		return null;
	}

	public static boolean isEmpty(Map<Double, Double> values) {
		return values == null || values.size()==0;
	}
}
