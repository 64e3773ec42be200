/*
 * Static helpers for arrays, mostly of doubles: searching by equality, comparator or numeric
 * operator, element-wise arithmetic, seeded random values and permutations, slicing, joining,
 * boxed and primitive conversion, and size arithmetic over arrays of index names. Methods
 * returning a double array build a new one, except swap, which changes its argument in place and
 * returns it.
 */
package se.belbezo.facilialib.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

public class ArrayUtil {
	/**
	 * Skips null elements, and a null o never equals a non-null element, so a null o is never
	 * found.
	 */
	public static int indexOf(Object[] all, Object o){
		for (int i = 0; i < all.length; i++){
			if (all[i]!=null && all[i].equals(o))
				return i;
		}
		return -1;
	}
	
	/**
	 * Same search as indexOf, but every element is dereferenced, so the array must hold no nulls.
	 */
	public static int find(Object[] anArray, Object find){
		for (int i = 0; i < anArray.length; i++){
			if (anArray[i].equals(find)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The first pass counts matches to size the result exactly, and the second pass fills it with
	 * the matching indices in ascending order. The operator must be one of !=, ==, <, <=, >=, >;
	 * any other string matches nothing and gives an empty array. Example: {1, 5, 3} with > and 2
	 * gives {1, 2}. A NaN element matches only !=.
	 */
	public static int[] find(double[] anArray, String operator, double value){
		int numberOfMatches = 0;
		for (int i = 0; i < anArray.length; i++){
			if (operator.equals("!=")){
				if (anArray[i]!=value){
					numberOfMatches++;
			}
			}
			else if (operator.equals("==")){
				if (anArray[i]==value){
					numberOfMatches++;
				}
			}
			else if (operator.equals("<")){
				if (anArray[i]<value){
					numberOfMatches++;
				}
			}
			else if (operator.equals("<=")){
				if (anArray[i]<=value){
					numberOfMatches++;
				}
			}
			else if (operator.equals(">=")){
				if (anArray[i]>=value)
					numberOfMatches++;	
			}
			else if (operator.equals(">")){
				if (anArray[i]>value)
					numberOfMatches++;	
			}
		}
		// Both passes must test the same conditions, or j would run past or stop short of
		// numberOfMatches.
		int[] matches = new int[numberOfMatches];
		int j = 0;
		for (int i = 0; i < anArray.length; i++){
			if (operator.equals("!=")){
				if (anArray[i]!=value){
					matches[j] = i;
					j++;
				}
			}
			else if (operator.equals("==")){
				if (anArray[i]==value){
					matches[j] = i;
					j++;
				}
			}
			else if (operator.equals("<")){
				if (anArray[i]<value){
					matches[j] = i;
					j++;
				}
			}
			else if (operator.equals("<=")){
				if (anArray[i]<=value){
					matches[j] = i;
					j++;
				}
			}
			else if (operator.equals(">=")){
				if (anArray[i]>=value){
					matches[j] = i;
					j++;
				}
			}
			else if (operator.equals(">")){
				if (anArray[i]>value){
					matches[j] = i;
					j++;
				}
			}
		}
		return matches;
	}
	
	/**
	 * Collects every matching position in ascending order; no match gives an empty array.
	 */
	public static Integer[] findAll(Object[] all, Object o){
		ArrayList<Integer> inds = new ArrayList<Integer>();
		for (int i = 0; i < all.length; i++){
			if (all[i]!=null && all[i].equals(o))
				inds.add(i);
		}
		return inds.toArray(new Integer[0]);
	}
	
	/**
	 * The result is sized by the first array, so the second must be at least as long.
	 */
	public static double[] add(double[] anArray, double[] anotherArray){
		double[] res = new double[anArray.length];
		for (int i = 0; i < res.length; i++){
			res[i] = anArray[i]+anotherArray[i];
		}
		return res;
	}
	
	public static double[] scalarAdd(double[] anArray, double aScalar){
		double[] res = new double[anArray.length];
		for (int i = 0; i < res.length; i++){
			res[i] = anArray[i]+aScalar;
		}
		return res;
	}
	
	public static double[] scalarMultiply(double[] anArray, double aScalar){
		double[] res = new double[anArray.length];
		for (int i = 0; i < res.length; i++){
			res[i] = aScalar*anArray[i];
		}
		return res;
	}
	
	public static double[] exp(double[] anArray){
		double[] res = new double[anArray.length];
		for (int i = 0; i < res.length; i++){
			res[i] = Math.exp(anArray[i]);
		}
		return res;
	}
	
	/**
	 * The same seed always gives the same values, each in [0, 1).
	 */
	public static double[] random(int n, long seed){
		  Random rnd = new Random(seed);
		  double[] res = new double[n];
		  for (int i = 0; i<res.length; i++){
			  res[i] = rnd.nextDouble();
		  }
		  return res;
	}
	
	public static double[][] random(int n, int m, long seed){
		  Random rnd = new Random(seed);
		  double[][] res = new double[n][m];
		  for (int i = 0; i<res.length; i++){
			  for (int j = 0; j<res[i].length; j++)
				  res[i][j] = rnd.nextDouble();
		  }
		  return res;
	}
	
	public static double[] swap(double[] anArray, int pos1, int pos2){
		double temp = anArray[pos1];
		anArray[pos1] = anArray[pos2];
		anArray[pos2] = temp;
		return anArray;
	}
	
	/**
	 * Starts from 0..n-1 and swaps each position with one drawn from the whole range, so the
	 * result is a permutation of those indices held as doubles. That is the form select and
	 * permute take. Example: n = 3 yields some order of 0, 1, 2.
	 */
	public static double[] randPerm(int n, long seed){
		double[] res = new double[n];
		Random rnd = new Random(seed);
		for (int i = 0; i < n; i++){
			res[i] = i;
		}
		for (int i = 0; i < res.length; i++){
			swap(res, i, (int) Math.floor(rnd.nextDouble()*n));
		}
		return res;
	}
	
	/**
	 * The result length follows indexArray, and entries may repeat; each index is truncated to
	 * int. Example: orig {10, 20, 30} with {2, 0} gives {30, 10}.
	 */
	public static double[] select(double[] origArray, double[] indexArray){
		double[] res = new double[indexArray.length];
		for (int i = 0; i < indexArray.length; i++){
			res[i] = origArray[(int) indexArray[i]];
		}
		return res;
	}
	
	/**
	 * The result length follows origArray, so permArray needs at least that many entries.
	 */
	public static double[] permute(double[] origArray, double[] permArray){
		double[] res = new double[origArray.length];
		for (int i = 0; i < origArray.length; i++){
			res[i] = origArray[(int) permArray[i]];
		}
		return res;
	}
	
	/**
	 * Both ends are inclusive: start 1 and end 3 copy 3 elements, and end = start - 1 gives an
	 * empty array.
	 */
	public static double[] subArray(double[] anArray, int start, int end){
		double[] subArray = new double[end-start+1];
		int j=0;
		for (int i = start; i<=end; i++){
			subArray[j] = anArray[i]; 
			j++;
		}
		return subArray;
	}
	
	/**
	 * Gives evenly spaced values with both ends included, each a mix of min and max whose weights
	 * sum to 1. Example: 0, 10 and 3 steps give 0, then 0.5*0 + 0.5*10 = 5, then 10. With steps 1
	 * the weight is 0 / 0.0, so the single value is NaN.
	 */
	public static double[] linSpace(double min, double max, int steps){
		double[] res = new double[steps];
	    double doubleSteps = steps;
		for (int i = 0; i<res.length; i++){
	    	res[i] = ((res.length-i-1)/(doubleSteps-1)*min+(1-(res.length-i-1)/(doubleSteps-1))*max);
		}
		return res;
	}

	public static void print(Object[] anArray) {
		System.out.print("\n[");
		if (anArray.length> 0){
			System.out.print(anArray[0]);
    		for (int i = 1; i <anArray.length; i++){
    			System.out.print(", "+anArray[i]);
    		}
		}
		System.out.print("]");		
	}
	
	public static void fill(double[] anArray, double value){
		Arrays.fill(anArray, value);
	}
	
	public static void fill(double[][] anArray, double value){
		for (double[] a: anArray){
			ArrayUtil.fill(a, value);
		}
	}
	
	/**
	 * The result takes the runtime component type of the first array, so an element of the second
	 * that is not of that type throws ArrayStoreException.
	 */
	public static <T> T[] join(T[] filters, T[] filters2) {
		int n = filters.length+filters2.length;

		@SuppressWarnings("unchecked")
		T[] joined = (T[]) Array.newInstance(filters.getClass().getComponentType(), n);
		{
			int j = 0;
			for (int i = 0; i < filters.length; i++,j++){
				joined[j] = filters[i];
			}
		}
		{
			int j = filters.length;
			for (int i = 0; i < filters2.length; i++,j++){
				joined[j] = filters2[i];
			}
		}
		return joined;
	}

	/**
	 * Null entries become NaN, so the result has one slot per list entry.
	 */
	public static double[] toDoubleArray(List<Double> sortedTimeSeries) {
        int n = sortedTimeSeries.size();
        double[] array = new double[n];
        for (int i=0; i<n; i++)
        {
            Double d = sortedTimeSeries.get(i);
            array[i] = d == null ? Double.NaN : d.doubleValue();
        }        
        return array;
    }

    public static double[] toDoubleArray(Double[] data) {
        double[] array = new double[data.length];
        for (int i=0 ;i<data.length; i++){
            array[i] = data[i]!=null?data[i].doubleValue():Double.NaN;
        }
        return array;
    }
    
    public static Double[] toDoubleArray(double[] data){
        Double[] array = new Double[data.length];
        for (int i=0 ;i<data.length; i++){
            array[i] = data[i];
        }
        return array;
    }
    
    @SuppressWarnings("unchecked")
	public static <T> T[] createArray(Class<T> clazz, int size) {
    	return (T[]) Array.newInstance(clazz, size);
    }

	/**
	 * Null input gives an empty array, but each inner array must be non-null.
	 */
	public static int[] getSizes(Object[][] indexNames) {
		if (indexNames == null)
			return new int[0];
		int[] sizes = new int[indexNames.length];
		for (int d = 0; d < indexNames.length; d++) {
			sizes[d] = indexNames[d].length;
		}
		return sizes;
	}

	/**
	 * Returns the product of the inner lengths: lengths 2 and 3 give 6. An empty outer array gives
	 * 0, and any empty inner array also makes the product 0.
	 */
	public static int getSize(Object[][] indexNames) {
		if (indexNames.length == 0)
			return 0;
		int size = 1;
		for (int i = 0; i < indexNames.length; i++) {
			size *= indexNames[i].length;
		}
		return size;
	}

	/**
	 * Fixes the last index and drops that dimension. A double[] gives a boxed Double, a
	 * double[2][3] with lastIndex 1 gives the 2 values value[i][1], and a 3-D array gives a 2-D
	 * one. The 3-D case sizes every row by value[0], so it needs a non-empty, rectangular array.
	 * Any other type gives null.
	 */
	public static Object reduceDimension(Object array, int lastIndex) {
		if (array instanceof double[]) {
			return ((double[]) array)[lastIndex];
		} else if (array instanceof double[][]) {
			double[][] value = (double[][]) array;
			double[] ret = new double[value.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = value[i][lastIndex];
			}
			return ret;
		} else if (array instanceof double[][][]) {
			double[][][] value = (double[][][]) array;
			double[][] ret = new double[value.length][value[0].length];
			for (int i = 0; i < ret.length; i++) {
				for (int j = 0; j < ret[i].length; j++) {
					ret[i][j] = value[i][j][lastIndex];
				}
			}
			return ret;
		}
		return null;
	}

	public static boolean isEmpty(Object[] items) {
		if (items==null || items.length==0)
			return true;
		return false;
	}
	
	/**
	 * Tests membership with the comparator instead of equals; the comparator is handed every
	 * element, nulls included.
	 */
	public static boolean contains(Collection<?> coll, Object value, Comparator comp){
		for (Object o: coll){
			if (comp.compare(o, value)==0){
				return true;
			}
		}
		return false;
	}

	/**
	 * The LinkedHashSet keeps first-seen order: {3, 1, 3, 2} gives {3, 1, 2}.
	 */
	public static int[] unique(int[] grps) {
		HashSet<Integer> res = new LinkedHashSet<Integer>();
		for (int k = 0; k < grps.length; k++) {
			res.add(grps[k]);
		}
		int[] ret = new int[res.size()];
		int c = 0;
		for (Integer i : res){
			ret[c++] = i;
		}
		return ret;
	}

	/**
	 * Uses int arithmetic, so a large total wraps around without an error.
	 */
	public static int sum(int[] x) {
		int sum = 0;
		for (int i = 0; i < x.length; i++) {
			sum += x[i];
		}
		return sum;
	}

	public static int indexOf(Object[] v, Object o, Comparator comp) {
		for (int k = 0; k<v.length; k++){
			if (comp.compare(v[k], o)==0)
				return k;
		}
		return -1;
	}

	public static double[] append(double[] y1, double[] y2) {
		double[] tmpy = new double[y1.length+y2.length];
		System.arraycopy(y1, 0, tmpy, 0, y1.length);
		System.arraycopy(y2, 0, tmpy, y1.length, y2.length); 
		return tmpy;
	}

	/**
	 * Returns the positions of null elements in ascending order; none gives an empty array.
	 */
	public static Integer[] findnull(Object[] v) {
		ArrayList<Integer> nulls = new ArrayList<Integer>();
		for (int k = 0; k<v.length; k++){
			if (v[k]==null)
				nulls.add(k);
		}
		return nulls.toArray(new Integer[0]);
	}
}
