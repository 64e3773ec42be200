package se.belbezo.babarlib.statistics;

import Jama.CholeskyDecomposition;
import Jama.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.belbezo.babar.domain.Censoring;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.util.ArrayUtil;
import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.linalg.MatrixUtil;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Beta;
import se.belbezo.math.stat.samp.dist.Chi2;
import se.belbezo.math.stat.samp.dist.ILogNormalDistribution;
import se.belbezo.math.stat.samp.dist.INormalDistribution;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Unif;

public class StatUtil {

	public static final int BINSIZEMETHOD_SCOTT = 0;
	
	/**
	 * Samples a vector from a multivariate normal distribution
	 * @param m The mean
	 * @param C The covariance matrix
	 * @return A vector
	 */
	public static double[] mvnormrnd(double[] m, double[][] C) {
		// C must be symmetric positive definite; the factor L with L L' = C turns independent
		// standard normals into draws with covariance C.
		CholeskyDecomposition cho = new Matrix(C).chol();
		return ArrayUtil.add(m,MatrixUtil.mxv(cho.getL().getArray(),new Norm().rand(m.length)));
	}
	
	
	/**
	 * Samples a matrix from a Whishart distribution
	 * @param m       The degrees of freedom
	 * @param C       The scale matrix
	 * @return A matrix
	 */
	public static double[][] wishartrnd(double m, double[][] C) {
		
		CholeskyDecomposition cho = new Matrix(C).chol();
		
		Matrix L = cho.getL();
		
		int k = L.getArray().length;
		
		// A single Chi2(m) serves every diagonal entry: callers pass m below k (the hierarchical
		// regression sampler), where Chi2(m - i) would reach zero degrees of freedom.
		double[] d = new Chi2(m).rand(k);
		double[] s = new Norm().rand(k*(k-1)/2);
		
		int x = 0;
		double[][] a = new double[k][k];
		for (int i = 0; i < k; i++) {
			a[i][i] = Math.sqrt(d[i]);
			for (int j = 0; j < i; j++) {
				// Fills the strict lower triangle row by row, consuming exactly k(k-1)/2
				// normals.
				a[i][j] = s[x++];
			}
		}
		
		Matrix A = new Matrix(a);
		
		// W = L A A' L', a Bartlett-style construction: A has sqrt(chi-square) entries on the
		// diagonal and standard normals on one side, which together with L gives a Wishart draw
		// with scale C.
		Matrix W = L.times(A).times(A.transpose()).times(L.transpose());
		
		return W.getArray();
	}
	
	public static String fd(double val, int n) {
		String pattern = "#0.";
		for (int i = 0; i < n; i++)
			pattern += "0";
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(val);
	}
	
	
	public static double[] rand(int n) {
		return new Unif().rand(n);
	}
	
	public static double[][] rand(int m, int n) {
		double[][] x = new double[m][];
		for (int j = 0; j < m; j++)
			x[j] = rand(n);
		return x;
	}
	
	public static String parString(AbstractDistribution dist) {
		DecimalFormat format = new DecimalFormat("#0.000");
		
		String str = "";
		for (int i = 0; i < dist.getPars().length; i++) {
			str += (   dist.getParName(i) + " = " + format.format(dist.getPar(i))    );
			if (i != dist.getPars().length-1)
				str += ", ";
		}
		
		return str;
	}
	
	public static double[][] diag(double[] diagVector) {
		double[][] x = new double[diagVector.length][diagVector.length];
		
		for (int i = 0; i < diagVector.length ; i++)
			x[i][i] = diagVector[i];
		
		return x;
	}

	public static boolean hasNegativeSupport(FunctionParameterMetadata metadata) {
		boolean negativeSupport = false;
		// Support counts as negative when conditions are missing or when -1 passes their test;
		// only an IllegalArgumentException from the test marks it as non-negative.
		try {
			BoundaryConditions conditions = metadata.getConditions();
			if (conditions != null)
				conditions.test(-1);
			negativeSupport = true;
		} catch (IllegalArgumentException e) {
			negativeSupport = false;
		}
		return negativeSupport;
	}

	
	public static String pdfExpression(AbstractDistribution dist, boolean fill) {
		FunctionMetadata metadata = dist.getMetadata();
		Object[] pars = dist.getPars();
		
		
		String pdf = getPDFDisplayName(dist) + "(";
		DecimalFormat format = new DecimalFormat("0.0000");
		for (int i = 0; i < pars.length; i++) {
			pdf += metadata.getParameterMetadata(i).getName() + (fill ? " = " + format.format(pars[i]) : ""); 

			if (i < pars.length-1)
				pdf += ", ";
		}
		
		pdf += ")";
		
		return pdf;
	}

	private static String getPDFDisplayName(IDistribution dist) {
		String displayName = "";
		
		if (dist instanceof INormalDistribution) {
			displayName = "Normal";
		} else if (dist instanceof ILogNormalDistribution) {
			displayName = "LogNormal";
		} else {
			displayName = dist.getMetadata().getDisplayName();
		}

		return displayName;
	}


	/**
	 * Convert from Double[] to double[].
	 * @param x the Double[] to convert
	 * @return x as a double[] array
	 */
	public static double[] DoubleVec2doubleVec(Double[] x) {
		if (x == null) {
			return null;
		}

		double[] retArray = new double[x.length];
		for(int i = 0; i < x.length; i++) {
			retArray[i] = x[i];
		}
		
		return retArray;
	}
	
	public static Double[] doubleVec2DoubleVec(double[] x) {
		if (x == null) {
			return null;
		}
		
		Double[] retArray = new Double[x.length];
		for(int i = 0; i < x.length; i++) {
			retArray[i] = x[i];
		}
		
		return retArray;
	}
	
	public static Integer[] intVec2IntegerVec(int[] x) {
		if (x == null) {
			return null;
		}
		
		Integer[] retArray = new Integer[x.length];
		for(int i = 0; i < x.length; i++) {
			retArray[i] = x[i];
		}
		
		return retArray;
	}
	
	public static int[] IntegerVec2integerVec(Integer[] x) {
		if (x == null) {
			return null;
		}
		
		int[] retArray = new int[x.length];
		for(int i = 0; i < x.length; i++) {
			retArray[i] = x[i];
		}
		
		return retArray;
	}

	/**
	 * Calculates the mean of x.
	 * @param x a double[] array
	 * @return the mean of the array
	 */
	public static double mean(double[] x) {
		double mean = 0.0;
		int n = 0;
		for (double v : x) {
			if (!Double.isNaN(v)) {
				mean += v;
				n++;
			}
		}
		
		// NaN entries are skipped and only the rest are averaged; an empty or all-NaN array gives
		// 0/0 = NaN.
		mean = mean / n;
		
		return mean;
	}

	

	public static Double geomean(double[] measurements) {
		// Any zero or negative measurement returns null because its logarithm is undefined.
		for(double measurement: measurements) {
			if(measurement <= 0) {
				return null;
			}
		}
	
		return Math.exp(mean(log(measurements)));
	}

	public static Double geostd(double[] measurements) {
		for(double measurement: measurements) {
			if(measurement <= 0) {
				return null;
			}
		}
	
		// The geometric standard deviation is exp of the sample standard deviation of the logs.
		return Math.exp(std(log(measurements)));
	}
	
	/**
	 * Calculates the variance of x.
	 * @param x a double[] array
	 * @return the variance of the array
	 */
	public static double variance(double[] x) {
		double var = 0.0;
		double mean = mean(x);
		for(double v: x) {
			var += Math.pow(v - mean, 2);
		}
		
		// Sample variance with an n - 1 divisor. NaN is not filtered here, so one NaN makes the
		// result NaN, unlike mean.
		var = var / (x.length - 1.0);
		
		return var;
	}

	
	/**
	 * Calculates the standard deviance  of x.
	 * @param x a double[] array
	 * @return the standard deviance  of the array
	 */
	public static double std(double[] x) {
		double var = 0.0;
		double mean = mean(x);
		for(double v: x) {
			var += Math.pow(v - mean, 2);
		}
		
		var = var / (x.length - 1.0);
		var = Math.sqrt(var);
		
		return var;
	}
	

	/**
	 * Calculates the exp of an array.
	 * @param x a Double[] array.
	 * @return  the exp of x
	 */
	public static Double[] exp(Double[] x) {
		Double[] exp = new Double[x.length];
		
		for (int i = 0; i < x.length; i++) {
			exp[i] = (x[i] != null) ? Math.exp(x[i]) : null;
		}
		
		return exp;
	}

	/**
	 * Calculates the exp of an array.
	 * @param x a double[] array.
	 * @return  the exp of x
	 */
	public static double[] exp(double[] x) {
		double[] exp = new double[x.length];
		
		for (int i = 0; i < x.length; i++) {
			exp[i] = Math.exp(x[i]);
		}
		
		return exp;
	}


	/**
	 * An array of x[i]^n
	 * @param x another array
	 * @param n the power to raise each element of x to.
	 * @return an array with x[i]^n for each element x[i]
	 */
	public static double[] pow(double[] x, int n) {
		double[] pow = new double[x.length];
		
		for (int i = 0; i < x.length; i++) {
			pow[i] = Math.pow(x[i], n);
		}
		
		return pow;
	}


	/**
	 * Calculates the logarithm of an array.
	 * @param x a Double[] array.
	 * @return  the log of x
	 */
	public static Double[] log(Double[] x) {
		Double[] log = new Double[x.length];
		
		for (int i = 0; i < x.length; i++) {
			log[i] = (x[i] != null) ? Math.log(x[i]) : null;
		}
		
		return log;
	}


	public static int[] unique(Double[] x) {
		double[] dX = DoubleVec2doubleVec(x);
		
		if(dX.length == 1) {
			return new int[]{ 1 };
		}
		
		int[] binArray = new int[x.length];
		
		Arrays.sort(dX);
		
		// Marks indices of the sorted copy whose neighbours differ. The first and last index have
		// only one neighbour each, and the result follows sorted order, not the input order.
		if (dX.length > 1) {
			binArray[0] = (dX[1] != dX[0]) ? 1 : 0;
			binArray[dX.length - 1] = (dX[dX.length - 2] != dX[dX.length - 1]) ? 1 : 0;
		}
		for(int i = 1; i < x.length - 1; i++) {
			binArray[i] = ((dX[i + 1] != dX[i]) && (dX[i-1] != dX[i])) ? 1 : 0;
		}
		
		return binArray;
	}
	
	/**
	 * Calculates the frequencies of elements in an array.
     * output[0] is the unique numbers in the array.
     * output[1] is their frequencies.
	 * @param x      A double[] array with the measurements
	 * @return output[0]: The values 
	 */
	public static double[][] freq(double[] x) {
		
		double[] sortedX = x.clone();
		Arrays.sort(sortedX);
		
		double[] values = new double[x.length];
		double[] freq = new double[x.length];
		
		int h = 0;
		// freq[h-1] counts the entries for values[h-1], since h has already been advanced. Each
		// new value starts its own slot at 1. Example: {1,1,2} gives values {1,2} and freq {2,1}.
		if (x.length != 0) {
			freq[h] = 1;
			values[h++] = sortedX[0];
			for (int i = 1; i < sortedX.length;i++) {
				if (sortedX[i] == sortedX[i-1])
					freq[h-1] += 1;
				else {
					freq[h] = 1;
					values[h++] = sortedX[i];
				}
			}
		}
		
		
		double[] newValues = ArrayUtil.subArray(values, 0, h);
		double[] newFreq = ArrayUtil.subArray(freq, 0, h);
		double[][] output = new double[][] {
				newValues,
				newFreq
		};

		return output;
	}


	/**
	 * Calculates the number of non-zeros in an array.
	 * @param x A double[] array with measurements
	 * @return  The number of non-zeros in x
	 */
	public static int nnz(double[] x) {
		int nnz = 0;
		
		for (double i : x) {
			if(i != 0) nnz++;
		}
		
		return nnz;
	}

	/**
	 * Calculates the number of non-zeros in an array.
	 * @param x An int[] array with measurements
	 * @return  The number of non-zeros in x
	 */
	public static int nnz(int[] x) {
		int nnz = 0;
		
		for (int i : x) {
			if(i != 0) nnz++;
		}
		
		return nnz;
	}


	/**
	 * Convert from List<Double[]> to double[][].
	 * @param x A List<Double[]> list to convert
	 * @return x as a double[][] array
	 */
	public static double[][] listOfDoubleArray2ArrayOfDoubleArray(
			List<Double[]> x) {
		double[][] array = new double[x.size()][];
		
		for(int i = 0; i < x.size(); i++) {
			array[i] = DoubleVec2doubleVec(x.get(i));
		}
		
		return array;
	}
	
	
	/**
	 * Calculates the linear interpolation of table (x,y) at the point x0.
     * x0 has to be in the range [min(x), max(x)]
     * x has to be sorted from low to high
     * 
	 * @param x A double[] array with for the table
	 * @param y A double[] array with values for the table. Same length as x.
	 * @param x0 Point where we want to interpolate (x0 in [min(x), max(x)])
	 * @return y(x0)
	 */
	public static double interp(double[] x, double[] y, double x0) {
		
		
		int loc1 = 0;
		int loc2 = 0;
		// Finds the first segment whose right end reaches x0, so x0 equal to a knot uses the
		// segment ending there. If x0 exceeds every x, both locations stay 0 and the division is
		// 0/0.
		for (int i = 0; i < y.length - 1; i++) {
			if (x[i+1] >= x0) {
				System.out.println(x[i+1]);
				if (x0 < x[i])
					throw new RuntimeException("x0 = " + x0 + " has to be in the range [min(x), max(x)]");
				loc1 = i;
				loc2 = i+1;
				break;
			}
		}
		
		double a = (y[loc2] - y[loc1]) / (x[loc2] - x[loc1]);
		double b = y[loc1];
		return a * (x0 - x[loc1]) + b;
	}

	

	/**
	 * Calculates the natural logarithm on all elements in x
	 * @param x A double array
	 * @return log(x) for all x
	 */
	public static double[] log(double[] x) {
		double[] log = new double[x.length];
		for (int i = 0; i < x.length; i++)
			log[i] = Math.log(x[i]);
		
		return log;
	}

	public static Double prctile(Double[] data, double p) {
		return Descriptive.prctile(DoubleVec2doubleVec(data), p);
	}
	
	public static Double prctile(double[] data, double p) {
		return Descriptive.prctile(data, p);
	}
	
	/**
	 * Calculates percentile (percentage) of a set of measurement values given a value
	 * @param measurements A MeasurementValue[] array with the measurement values
	 * @param percentage the value for what percentage you want to calculate for example 0.5 is 50%: the median
	 */
	public static double prctile(MeasurementValue[] measurements, double percentage) {
		double result = Double.NaN;
		
		MeasurementValue[] mvs = measurements.clone();
		
		Arrays.sort(mvs);
		
		
		// The range and emptiness check comes after the sort, so a null array fails in clone
		// before reaching it and an out-of-range percentage costs a sort before returning NaN.
		if (mvs == null || mvs.length == 0 || (percentage > 1) || (percentage < 0)) return result;
		
		int length = mvs.length;
		
		// Two extra slots pad the table: index 0 holds the overall minimum at level 0 and index
		// length+1 holds the overall maximum at level 1, so percentages below the first or above
		// the last plotting position still interpolate.
		double[] value = new double[length + 2];
		double[] plevel = new double[length + 2];
		
		for (int i = 1; i < length+1; i++) {
			value[i] = mvs[i-1].getValue();
			// Hazen plotting position (i - 0.5) / n, so the i-th sorted value sits at the centre
			// of its 1/n share of probability.
			plevel[i] = (i-0.5) / length;
		}
		
		double[] nonCensored = MeasurementValue.findNonCensoredValues(mvs);
		double[] censored = MeasurementValue.findCensoredValues(mvs);
		
		double min = Math.min(min(nonCensored), min(censored));
		double max = Math.max(max(nonCensored), max(censored));
		
		value[0] = min;
		value[length + 1] = max;
		plevel[0] = 0;
		plevel[length + 1] = 1;
		
		//Locate part of plevel where our percentage resides in
		int i = 1;
		// If the loop reaches a level at or above the percentage, i points at the upper bracketing
		// entry; every value passed on the way is checked for right-censoring.
		for (; i < length + 2; i++) {
			if (percentage <= plevel[i]) {
				break;
			} else {
				//A right-censored value below the requested level makes the percentile undetermined
				MeasurementValue mv = mvs[i-1];
				if (mv.getCensoring() == Censoring.RIGHT) {
					return result;
				}
			}
		}

		//We have come this far, let's check if x has any left-censored values that are larger than one the value we hit for interpolation
		for (int j = i; j < mvs.length; j++) {
			MeasurementValue mv = mvs[j];
			if (mv.isLeftCensored()) {
				return result;
			}
		}
		
		// Linear interpolation between the two bracketing plotting positions. Example: 4 values
		// give plevels 0.125, 0.375, 0.625, 0.875; asking for 0.5 lands at i = 3 and returns the
		// midpoint of the second and third sorted values.
		return ((percentage - plevel[i-1]) / (plevel[i] - plevel[i-1])) * (value[i] - value[i-1]) + value[i-1]; 
	}
	
	
	/**
	 * trim a string unless it is a null object to ""
	 * @param s
	 * @return
	 */
	public static String trim(String s) {
		
		if (s == null)
			return "";
		else
			return s.trim();			
	}	
	
	/**
	 * Casts input object to double array to allow calculations to be made.
	 * @param x An object with measurements in a Double[] or double[] object. 
	 * @return An double array of the measurements in input
	 */
	public static double[] ObjecToDoubleArray(Object x) {
		if (x instanceof double[])
			return (double[]) x;
		else if (x instanceof Double[])
			return DoubleVec2doubleVec((Double[]) x);
		else
			throw new ClassCastException("Cannot covert object of class " + x.getClass() + " to double[].");
	}


	/**
	 * Returns the dot product of two vectors. (A and B)
	 * Note! This is NOT an inner product since no summation is done in this operation.
	 * @param A vector
	 * @param B vector
	 * @return the dot product of the two vectors.
	 */
	public static double[] dotproduct(double[] A, double[] B) {
		if (A.length != B.length)
			throw new ArrayIndexOutOfBoundsException();
		
		double[] C = new double[A.length];
		
		for (int i = 0; i < A.length; i++) {
			C[i] = A[i] * B[i];
		}
		
		return C;
	}
	
	
	
	public static double[] dotproduct(int a, double[] B) {
		int N = B.length;
		double[] C = new double[N];
		for (int i = 0; i < N; i++) {
			C[i] = a * B[i];
		}
		return C;
	}
	
	
	public static double dotproduct(int[] A, double[] B) {
		int N = A.length;
		double sum = 0;
		for (int i = 0; i < N; i++) {
			sum += A[i] * B[i];
		}
		
		return sum;
	}
	
	

	public static double[][] dotproduct(double a, double[][] B) {
		int N = B.length;
		int M = B[0].length;
		double[][] C = new double[N][M];
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < M; j++) {
				C[i][j] = a * B[i][j]; 
			}
		}
		return C;
	}


	/**
	 * Subtracts b from a
	 * @param a A vector
	 * @param b A vector
	 * @return c = a - b
	 */
	public static double[] vectorSubtract(double[] a, double[] b) {
		if (a.length != b.length)
			throw new ArrayIndexOutOfBoundsException();
		
		double[] c = new double[a.length];
		
		for (int i = 0; i < c.length; i++)
			c[i] = a[i] - b[i];
		
		return c;
	}

	
	public static double[] vectorSubtract(int[] a, int b) {
		double[] c = new double[a.length];		
		for (int i = 0; i < c.length; i++)
			c[i] = a[i] - b;
		
		return c;
	}
	
	

	/**
	 * Adds b to a
	 * @param a A vector
	 * @param b A vector
	 * @return c = a + b
	 */
	public static double[] vectorAdd(double[] a, double[] b) {
		if (a.length != b.length)
			throw new ArrayIndexOutOfBoundsException();
		
		double[] c = new double[a.length];
		
		for (int i = 0; i < c.length; i++)
			c[i] = a[i] + b[i];
		
		return c;
	}
	

	public static double[] vectorAdd(double[] a, double b) {
		double[] c = new double[a.length];
		for (int i = 0; i < c.length; i++)
			c[i] = a[i] + b;
		
		return c;
	}

	public static boolean[] VectorLessThan(double[] a, double b) {
		boolean[] c = new boolean[a.length];
		
		for (int i = 0; i < a.length; i++)
			c[i] = (a[i] < b);
		
		return c;
	}

	public static boolean[] VectorGreaterThan(double[] a, double b) {
		boolean[] c = new boolean[a.length];
		
		for (int i = 0; i < a.length; i++)
			c[i] = (a[i] > b);
		
		return c;
	}

	public static boolean any(boolean[] a) {
		for (int i = 0; i < a.length; i++)
			if (a[i])
				return true;
		return false;
	}

	public static boolean[] VectorGreaterThan(double[] a, double[] b) {
		boolean[] c = new boolean[a.length];
		for (int i = 0; i < a.length; i++)
			c[i] = a[i] > b[i];
		
		return c;
	}
	
	
	
	public static boolean[] VectorLessThan(double[] a, double[] b) {
		boolean[] c = new boolean[a.length];
		for (int i = 0; i < a.length; i++)
			c[i] = a[i] < b[i];
		
		return c;
	}

	public static boolean[] vectorNegate(boolean[] isInLoQ) {
		boolean[] c = new boolean[isInLoQ.length];
		for (int i = 0; i < isInLoQ.length; i++)
			c[i] = !isInLoQ[i];
		return c;
	}

	public static <T> void vectorCopyPart(T[] x, boolean[] cond, T[] r) {
		for (int i = 0; i < x.length; i++)
			if (cond[i])
				r[i] = x[i];
			
	}

	public static void vectorCopyPart(double[] x, boolean[] cond, double[] r) {
		for (int i = 0; i < x.length; i++)
			if (cond[i])
				r[i] = x[i];
	}
	
	public static void vectorCopyPart(int[] x, boolean[] cond, int[] r) {
		for (int i = 0; i < x.length; i++)
			if (cond[i])
				r[i] = x[i];
	}

	public static double[][] zeros(int m, int n) {
		double[][] x = new double[m][n];
		
		for (int i = 0; i < x.length; i++)
			x[i] = zeros(n);
		
		return x;
	}


	/**
	 * Creates a vector with zeros
	 * @param n The number of elements
	 * @return The vector with zeros
	 */
	public static double[] zeros(int n) {
		double[] x = new double[n];
		for (int i = 0; i < x.length; i++)
			x[i] = 0;
		
		return x;
	}

	/**
	 * Returns a vector with elements in the range from start to end.
	 * @param start The first element
	 * @param end The upper bound for the last element
	 * @param m The number of elements
	 * @return the liniespaced vector
	 */
	public static double[] linspace(double start, double end, int m) {
		// The step is (end - start)/m, so end is never reached. Example: (0, 1, 4) gives 0, 0.25,
		// 0.5, 0.75. m must be at least 1.
		double dx = (end-start)/m;
		
		double[] x = new double[m];
		x[0] = start;
		
		for (int i = 1; i < m; i++) {
			x[i] = x[i-1] + dx; 
		}

		return x;
	}

	/**
	 * Returns a sorted copy of x (original x unmodified)
	 * @param x
	 * @return sorted and new array copied from x
	 */
	public static double[] get_sorted_copy(double[] x) {
		double[] sorted_x = x.clone();
		Arrays.sort(sorted_x);
		return sorted_x;
	}


	/**
	 * Concatenates two unidimensional arrays.
	 * @param A A first array
	 * @param B A second array
	 * @return returns elements from A and B in array C = [A B]
	 */
	public static <T> T[] arrayConcat(T[] A, T[] B) {		
		List<T> C = new ArrayList<T>();
		
		for (Object a : A)
			C.add((T) a);
		
		for (Object b : B)
			C.add((T) b);
		
		// Passing A to toArray reuses it when it fits exactly, which happens only when B is empty;
		// otherwise a new array of the same component type is returned.
		return C.toArray(A);
	}


	/**
	 * Calculates the min of x
	 * @param x A Double[]array
	 * @return the min of x
	 */
	public static double min(Double[] x) {
		// An empty array returns Double.MAX_VALUE and max returns -Double.MAX_VALUE, so merging
		// with another group through Math.min or Math.max ignores an empty group.
		double min = Double.MAX_VALUE;
		
		for (int i = 0; i < x.length; i++)
			if (x[i] < min)
				min = x[i];
		
		return min;
	}
	
	
	
	/**
	 * Calculates the max of x
	 * @param x A Double[]array
	 * @return the max of x
	 */
	public static double max(Double[] x) {
		double max = -Double.MAX_VALUE;
		
		for (int i = 0; i < x.length; i++)
			if (x[i] > max)
				max = x[i];
		
		return max;
	}
	
	
	
	public static int indexOf(Object obj, Object[] objArr) {
		int index = -1;
		
		for (int i = 0; i < objArr.length; i++) {
			
			if (objArr[i].equals(obj))
				return i;
		}
		
		return -1;
	}
	
	
	public static int indexOf(double[] arr, double val) {
		for (int i = 0; i < arr.length; i++)
			if (arr[i] == val)
				return i;
		return -1;
	}
	
	
	public static int indexOf(int[] arr, int val) {
		for (int i = 0; i < arr.length; i++)
			if (arr[i] == val)
				return i;
		return -1;
	}
	


	public static double min(double[] y) {
		double min = Double.MAX_VALUE;
		
		for (int i = 0; i < y.length; i++)
			if (y[i] < min)
				min = y[i];
		
		return min;
	}


	public static double max(double[] y) {
		double max = -Double.MAX_VALUE;
		
		for (int i = 0; i < y.length; i++)
			if (y[i] > max)
				max = y[i];
	
		return max;
	}
	
	
	public static Number calculateStatistics(EStatistic stat, MeasurementValue[] sample) {
		return calculateStatistics(stat, sample, false);
	}
	/**
	 * Calculates statistic according to EStatistic enum.
	 * If specified statistic cannot be calculated (missing or censored values, null is returned.
	 * @param sample Array of MeasurementValue to calculate statistic on.
	 * @param force True, calculate statistics without paying regard to censored values.
	 * @return Double or Integer with the statistic specified in stat. Will return null if sample is invalid or statistic could not be determined due to censored values.
	 * @throws NullPointerException if stat is null
	 */
	public static Number calculateStatistics(EStatistic stat, MeasurementValue[] sample, boolean force) {
		if(sample == null || sample.length == 0) {
			return null;
		}
		
		Number result = null;

		double[] censored = MeasurementValue.findCensoredValues(sample);
		double[] noncensored = MeasurementValue.findNonCensoredValues(sample);
		
		switch(stat) {
			case MEAN:
				if(censored.length == 0 || force) {
					result = (Number) Statistic.MEAN.calculate(noncensored);
				}
				break;
				
			case GM:
				if(censored.length == 0 || force) {
					result = (Number) Statistic.GM.calculate(noncensored);
				}
				break;
				
			case SD:
				if(censored.length == 0 || force) {
					result = (Number) Statistic.SD.calculate(noncensored);
				}
				break;
				
			case GSD:
				if(censored.length == 0 || force) {
					result = (Number) Statistic.GSD.calculate(noncensored);
				}
				break;
				
			// N counts every measurement, censored or not, and needs no force flag.
			case N:
				result = sample.length;
				break;
	 
			case MIN:
				// A minimum is only known when nothing is left-censored; right-censored limits are
				// lower bounds that can still be the minimum, so they join the search.
				if(MeasurementValue.findLeftCensoredValues(sample).length == 0 || force) {
					double[] cen      = MeasurementValue.findRightCensoredValues(sample);
					double[] noncen   = MeasurementValue.findNonCensoredValues(sample);
					double lowest_cen = min(cen);
					double lowest_non = min(noncen);
					result = Math.min(lowest_cen, lowest_non);			
				}
				break;
				
			case MAX:
				// Mirror of MIN: right-censored values make the maximum unknown, while
				// left-censored limits can still bound it.
				if(MeasurementValue.findRightCensoredValues(sample).length == 0 || force) {
					double[] cen       = MeasurementValue.findLeftCensoredValues(sample);
					double[] noncen    = MeasurementValue.findNonCensoredValues(sample);
					double highest_cen = max(cen);
					double highest_non = max(noncen);
					
					result = Math.max(highest_cen, highest_non);
				}
				break;
				
			case CENSORED:
				int c = 0;
				for(int i = 0; i < sample.length; i++) {
					c += sample[i].isCensored() ? 1 : 0;
				}
				result = c;
				break;
			case PERC5:
				result = StatUtil.prctile(sample, 0.05);			
				break;
				
			case PERC95:
				result = StatUtil.prctile(sample, 0.95);				
				break;
				
			case PERC2P5:
				result = StatUtil.prctile(sample, 0.025);			
				break;
				
			case PERC25:
				result = StatUtil.prctile(sample, 0.25);
				break;

			case PERC50:
				result = StatUtil.prctile(sample, 0.50);
				break;
			case PERC75:
				result = StatUtil.prctile(sample, 0.75);
				break;
			case PERC97P5:
				result = StatUtil.prctile(sample, 0.975);
				break;
			default:
				//ignore
		}
		
		// NaN from any branch is reported as null so callers see one marker for an undetermined
		// statistic.
		if(result != null && result instanceof Double && Double.isNaN((Double)result)) {
			result = null;
		}
		
		return result;
	}
	
	
	


	/**
	 * 
	 * Calculates statistics from an unsorted list of samples. The list is sorted before calculation.
	 * 
	 * @param stats 
	 * 		An array of Statistics.
	 * @param sample 
	 * 		An unsorted list of samples.
	 * @return 
	 * 		A map with key and value, respectively: Statistic and Double
	 */
	public static Statistics calculateStatistics(Statistic[] stats, double[] sample) {
		
		// Statistics are computed on a sorted copy and receive true as their second argument, so
		// the caller's array is left in its original order.
		double[] sortedSample = sample.clone();
		Arrays.sort(sortedSample);
		
		Statistics statistics = new Statistics();
		for (Statistic stat : stats)
			statistics.put(stat, stat.calculate(sortedSample, true));
		return statistics;
	}

	public static Number calculateStatistics(EStatistic stat, double[] median) {
		MeasurementValue[] values = new MeasurementValue[median.length];
		
		for(int j = 0; j < median.length; j++) {
			values[j] = new MeasurementValue(median[j]);
		}
		
		return calculateStatistics(stat, values);
	}
	
	
	public static double calculateR(MultiStateMemory history, OutputReference oref) {
		
		int idx = 0;
		// Index 0 is used when the reference has no indices; otherwise the state key's position in
		// the memory selects the column.
		if (oref.getIndices().length > 0) {
			idx = ArrayUtil.indexOf(history.getStateKeys(), StateKey.createStateKeyFromOutputReference(oref)); 
		}
		
		int nrOfChains = history.getNChains();
		List<MultiSamplingState> chains = history.getStates();
		int nrOfIterations = chains.size();
		
		
		double[] chainMeans = new double[nrOfChains];
		double J = nrOfChains;
		double n = nrOfIterations;
		double[] chainVariance = new double[nrOfChains];
		
		double meanOfVariances = 0;
		double sumOfSquaredDifferences = 0;

		//Calculate chain means
		for (int i = 0; i < nrOfChains; i++) {
			//Calculate chain mean
			for(int j = 0; j < nrOfIterations; j++) {
				MultiSamplingState msi = chains.get(j);
				SamplingState si = msi.getState().get(i);
				double val = si.getState()[idx];
				chainMeans[i] += val;
			}
			
			chainMeans[i] = chainMeans[i] / (double) nrOfIterations;
		}

		// Despite the name this is the grand mean over the chain means, used as the centre for the
		// between-chain spread.
		double var = Descriptive.mean(chainMeans);

		for (int i = 0; i < nrOfChains; i++) {
			//Calculate within variance
			for (int j = 0; j < nrOfIterations; j++) {
				MultiSamplingState msi = chains.get(j);
				SamplingState si = msi.getState().get(i);
				double val = si.getState()[idx];
				chainVariance[i] += Math.pow(val - chainMeans[i], 2);
			}
			
			// Needs at least two iterations per chain, or the divisor is zero.
			chainVariance[i] = chainVariance[i] / (double) (nrOfIterations - 1);
			meanOfVariances += chainVariance[i];
			
			//Calculate between variance [m |(mean(i)-mean(.))^2]
			sumOfSquaredDifferences += Math.pow(chainMeans[i] - var, 2);
		}


		meanOfVariances = meanOfVariances / nrOfChains;
		
		double W = meanOfVariances;
		
		//For multiple chains var = (n-1)*W/n + (m+1)*B/m/n
		
		double B = sumOfSquaredDifferences * ((n / (J - 1)));
		
		// Potential scale reduction factor: sqrt(((n-1)/n * W + B/n + B/(J n)) / W). Values near 1
		// mean the chains agree; one chain makes J - 1 zero and the result NaN, as does W = 0.
		return Math.sqrt((((n - 1) * W / n) + (B / n) + (B / J / n)) / W);
	}
	
	
	
	public static double calculateMCSE(MultiStateMemory history, OutputReference oref) {
		int idx = -1;
		if (oref.getIndices().length > 0) {
			idx = ArrayUtil.indexOf(history.getStateKeys(), StateKey.createStateKeyFromOutputReference(oref)); 
		}
		
		double[] meanOfChains = new double[history.getNChains()];
		
		List<MultiSamplingState> states = history.getStates();
		
		double[] mem = history.getAllStates().getMemory(StateKey.createStateKeyFromOutputReference(oref));
		double std = Descriptive.std(mem);
		// Naive standard error std / sqrt(N) over all pooled draws; it ignores autocorrelation
		// between successive samples.
		return std / Math.sqrt((double) mem.length);
	}


	public static double autocorr(int lag, MultiStateMemory history, OutputReference oref) {
		int idx = 0;
		if (oref.getIndices().length > 0) {
			idx = ArrayUtil.indexOf(history.getStateKeys(), StateKey.createStateKeyFromOutputReference(oref)); 
		}
		
		int nrOfChains = history.getNChains();
		List<MultiSamplingState> states = history.getStates();
		int nrOfIterations = states.size();
		
		
		// Chains are laid end to end, so lagged pairs near each boundary mix the tail of one chain
		// with the head of the next.
		double[] iterations = new double[nrOfIterations * nrOfChains];
		
		for (int i = 0; i < nrOfChains; i++) {
			//Collect the values of chain i one after another
			for(int j = 0; j < nrOfIterations; j++) {
				MultiSamplingState msi = states.get(j);
				SamplingState si = msi.getState().get(i);
				
				double val = si.getState()[idx];
				iterations[i * nrOfIterations + j] = val;
			}
		}
		
		
		return autocorr(iterations, lag);
	}
	
	
	private static double autocorr(double[] iterations, int lag) {
		return cov(iterations, lag) / Descriptive.var(iterations);
	}


	public static double cov(double[] chain, int lag) {
		//Calc mean of last part
		double sum1 = 0;
		double sum2 = 0;
		// The two overlapping windows chain[0..n) and chain[lag..lag+n) each get their own mean.
		// lag must be below chain.length - 1 or n - 1 is zero or negative.
		int n = chain.length - lag;
		for (int j = 0; j < n; j++) {
			sum1 += chain[j];
			sum2 += chain[j + lag];
		}
		double mean1 = sum1 / n;
		double mean2 = sum2 / n;
		
		//calc covariance
		double cov = 0;
		
		for (int j = 0; j < n; j++) {
			cov += (chain[j] - mean1) * (chain[j + lag] - mean2);
		}
		
		cov = cov / (n - 1.0);
		
		return cov;
	}


	public static double[] finv(double p1, double p2, double[] P) {
		double[] X = new double[P.length];
		double[] xx = new Beta(p1 / 2.0, p2 / 2.0).inv(P);
		for (int i = 0; i < X.length; i++) {
			// F quantile from the Beta quantile: with x ~ Beta(p1/2, p2/2), F = (x/p1)/((1-x)/p2),
			// written here as -x / ((p1/p2)(x-1)). Ends are mapped to 0 and infinity and
			// out-of-range probabilities to NaN.
			if (P[i] < 1 && P[i] > 0)
				X[i] = - xx[i] / (p1 / p2 * (xx[i] - 1));
			else if (P[i] == 0)
				X[i] = 0;
			else if (P[i] == 1)
				X[i] = Double.POSITIVE_INFINITY;
			else
				X[i] = Double.NaN;
		}
		
		return X;
	}


	public static void main(String[] args) {
	}


	public static double[] sqrt(double[] v) {
		double[] d = new double[v.length];
		for (int i = 0; i < d.length; i++)
			d[i] = Math.sqrt(v[i]);
		return d;
	}


	public static Double poolVariances(double[] N, double[] VAR) {
		double VARY = 0.0;
		double s = 0;
		int m = N.length;
		for (int i = 0; i < m; i++) {
			VARY += (N[i] - 1.0) * VAR[i];
			s += N[i];
		}
		
		// Pooled variance sum((N_i - 1) VAR_i) / (sum N_i - m); m groups use up m degrees of
		// freedom.
		VARY /= s - m;
		return VARY;
	}


	public static Double poolMeans(double[] N, double[] MEANS) {
		double MEANY = 0;
		int r = 0;
		int m = N.length;
		for (int i = 0; i < m; i++) {
			MEANY += N[i] * MEANS[i];
			// r is an int, so each group size is truncated when added; fractional N values skew
			// the weights.
			r += N[i];
		}
		
		MEANY /= r;
		return MEANY;
	}
	
	
	/**
	 * Deep copy through Java serialization, so every object reached from A must be Serializable.
	 * On failure the stack trace is printed and null is returned.
	 */
	public static Object copyArrayDeep(Object A) {
    	ByteArrayOutputStream ostream = null;
		Object B = null;
		
    	try {
    		ostream = new ByteArrayOutputStream();
			ObjectOutputStream p = new ObjectOutputStream(ostream);
	    	// The output stream is flushed and closed before its bytes are read back, so the full
	    	// serialized form is in the buffer.
	    	p.writeObject(A);
	    	p.flush();
	    	p.close();
	    	ObjectInputStream p2 = new ObjectInputStream(new ByteArrayInputStream(ostream.toByteArray()));
	    	B = p2.readObject();
	    	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return B;
	}


	public static double[] vectorPow(double[] C, int k) {
		double[] B = new double[C.length];
		for (int i = 0; i < C.length; i++)
			B[i] = Math.pow(C[i], k);
		return B;
	}
}
