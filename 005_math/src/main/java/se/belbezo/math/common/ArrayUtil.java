/*
 * Returns a new array with the natural logarithm of each element; zeros become negative infinity
 * and negative values NaN.
 */
package se.belbezo.math.common;

public class ArrayUtil
{
	public static double[] log(double[] x)
	{
		double[] logx = new double[x.length];

		for (int i = 0; i < logx.length; i++)
		{
			logx[i] = Math.log(x[i]);
		}

		return logx;
	}
}
