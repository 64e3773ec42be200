/*
 * Holds values under keys through soft references, so the collector may drop any value when memory
 * runs short. get then returns null, the same as for a key never stored.
 */
package se.belbezo.facilialib.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class Cache {
	private Map<Object,SoftReference<?>> data = new HashMap<Object, SoftReference<?>>();
	
	public Object get(Object key) {
		SoftReference<?> ref = data.get(key);
		if(ref != null) {
			return ref.get();
		} else {
			return null;
		}
	}
	
	public <T> void put(Object key, T value) {
		data.put(key, new SoftReference<T>(value));
	}

	/**
	 * Unboxes the value, so a missing or collected value throws NullPointerException.
	 */
	public double getScalar(Object key) {
		return (Double)get(key);
	}
	
	public double[] getVector(Object key) {
		return (double[])get(key);
	}
	
	public double[][] getMatrix(Object key) {
		return (double[][])get(key);
	}
	
	public void clear() {
		data.clear();
	}

}
