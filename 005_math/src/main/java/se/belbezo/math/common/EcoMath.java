package se.belbezo.math.common;

import java.util.HashMap;
import java.util.Map;

import se.belbezo.math.stat.samp.DistUtil;
import se.belbezo.math.stat.samp.dist.Norm;

public class EcoMath
{
	/**
	 * Maps expression tokens to Java source fragments; get returns null for an unknown token.
	 */
	private final Map<String, String> map = new HashMap<String, String>();

	public EcoMath()
	{
		map.put("abs", "Math.abs");

		map.put("acos", "Math.acos");
		map.put("acosh", "Math.acosh");

		map.put("and", "EcoMath.and");

		map.put("asin", "Math.asin");
		map.put("asinh", "Math.asinh");
		map.put("atan2", "Math.atan2");
		map.put("atan", "Math.atan");
		map.put("atanh", "Math.atanh");

		map.put("ceil", "Math.ceil");

		map.put("cosh", "Math.cosh");
		map.put("cos", "Math.cos");
		// Maps to an expression rather than a function name: the gap between 1.0 and the next
		// double.
		map.put("eps", "Math.ulp(1.0)");
		map.put("ulp", "Math.ulp");

		map.put("exp", "Math.exp");

		map.put("fix", "EcoMath.fix");

		map.put("floor", "Math.floor");

		map.put("hypot", "Math.hypot");

		map.put("log10", "Math.log10");

		map.put("log2", "EcoMath.log2");

		map.put("log", "Math.log");

		map.put("max", "Math.max");
		map.put("min", "Math.min");

		map.put("mod", "EcoMath.mod");

		map.put("nand", "EcoMath.nand");
		map.put("nor", "EcoMath.nor");
		map.put("not", "EcoMath.not");
		map.put("or", "EcoMath.or");

		map.put("pi", "Math.PI");

		map.put("power", "Math.pow");

		map.put("rem", "EcoMath.rem");
		map.put("round", "Math.round");

		map.put("sign", "Math.signum");

		map.put("sinh", "Math.sinh");
		map.put("sin", "Math.sin");
		map.put("sum", "EcoMath.sum");

		map.put("prod", "EcoMath.prod");

		map.put("sqrt", "Math.sqrt");

		map.put("tanh", "Math.tanh");
		map.put("tan", "Math.tan");

		map.put("time", "time");

		map.put("iteration", "iteration");

		map.put("start_time", "start_time");
		map.put("end_time", "end_time");

		map.put("xor", "EcoMath.xor");

		map.put("erf", "EcoMath.erf");

		// TODO maybe differ between lookup and interpolation later
		map.put("useInputAbove", "EcoMath.useInputAbove");
		map.put("useInputNearest", "EcoMath.useInputNearest");
		map.put("useInputBelow", "EcoMath.useInputBelow");
		map.put("interpolationExtrapolation", "EcoMath.interpolationExtrapolation");
		map.put("interpolationUseEndValues", "EcoMath.interpolationUseEndValues");

		map.put("binomial", "EcoMath.binomial");

		map.put("factorial", "EcoMath.factorial");
		
		map.put("normpdf", "EcoMath.normpdf");
		map.put("normcdf", "EcoMath.normcdf");
		map.put("norminv", "EcoMath.norminv");

		// "if" is a Java keyword, so it maps to a method with a different name.
		map.put("if", "EcoMath.iffunction");

		// The tokens "bq2mole" and "mole2bq" are lowercase, while the methods in this class are
		// named bq2Mole and mole2Bq.
		map.put("bq2mole", "EcoMath.bq2Mole");
		map.put("mole2bq", "EcoMath.mole2Bq");

		map.put("+", "+");
		map.put("-", "-");
		map.put("*", "*");
		map.put("/", "/");

		map.put(">", ">");
		map.put("<", "<");
		map.put("&", "&");
		map.put("|", "|");
		// The NOT token "~" and the not-equal token "~=" become Java's "!" and "!=".
		map.put("~", "!");
		map.put("<=", "<=");
		map.put(">=", ">=");
		map.put("==", "==");
		map.put("~=", "!=");
		map.put("&&", "&&");
		map.put("||", "||");
	}

	public static final double iffunction(double bool, double istrue, double isfalse)
	{
		// Any nonzero condition, including NaN, selects istrue.
		return bool != 0 ? istrue : isfalse;
	}

	public static final double iffunction(double bool, double istrue)
	{
		// With no false branch, a zero condition yields 0.
		return bool != 0 ? istrue : 0;
	}

	public static final double normpdf(double x, double mean, double std)
	{
		return new Norm(mean, std).pdf(x);
	}
	
	public static final double normcdf(double x, double mean, double std)
	{
		return new Norm(mean, std).cdf(x);
	}
	
	public static final double norminv(double p, double mean, double std)
	{
		return new Norm(mean, std).inv(p);
	}
	
	public static final double max(double... values)
	{
		// An empty argument list returns negative infinity.
		double max = -Double.POSITIVE_INFINITY;

		for (int i = 0; i < values.length; i++)
		{
			max = max > values[i] ? max : values[i];
		}

		return max;
	}

	public static final double min(double... values)
	{
		// An empty argument list returns positive infinity.
		double min = Double.POSITIVE_INFINITY;

		for (int i = 0; i < values.length; i++)
		{
			min = min < values[i] ? min : values[i];
		}

		return min;
	}

	public static final double sum(double... values)
	{
		double sum = 0;

		for (int i = 0; i < values.length; i++)
		{
			sum += values[i];
		}

		return sum;
	}

	public static final double prod(double... values)
	{
		double prod = 1;

		for (int i = 0; i < values.length; i++)
		{
			prod = prod * values[i];
		}

		return prod;
	}

	/**
	 * Compute the inverse hyperbolic cosine.
	 * 
	 * @param a
	 *            the argument.
	 * @return the inverse hyperbolic cosine.
	 */
	public static double acosh(double a)
	{
		return 2 * Math.log(Math.sqrt((a + 1) / 2) + Math.sqrt((a - 1) / 2));
	}

	/**
	 * Compute the inverse hyperbolic sine.
	 * 
	 * @param a
	 *            the argument.
	 * @return the inverse hyperbolic sine.
	 */
	public static double asinh(double a)
	{
		return Math.log(a + Math.sqrt(1 + a * a));
	}

	/**
	 * Compute the inverse hyperbolic tangent.
	 * 
	 * @param a
	 *            the argument.
	 * @return the inverse hyperbolic tangent.
	 */
	public static double atanh(double a)
	{
		return (Math.log(1 + a) - Math.log(1 - a)) / 2;
	}

	/**
	 * Compute the base 2 logarithm.
	 * 
	 * @param a
	 *            a scalar value.
	 * @return the base 2 logarithm of {@code a}.
	 */
	public static double log2(double a)
	{
		return Math.log(a) / Math.log(2);
	}

	/**
	 * Round towards zero.
	 * 
	 * @param a
	 *            a double.
	 * @return {@code a} rounded towards zero.
	 */
	public static double fix(double a)
	{
		final double ret;
		// Rounding toward zero: ceil for negatives and floor otherwise. Example: -2.7 gives -2,
		// and 2.7 gives 2. NaN reaches floor and stays NaN.
		if (Math.signum(a) < 0)
		{
			ret = Math.ceil(a);
		}
		else
		{
			ret = Math.floor(a);
		}
		return ret;
	}

	/**
	 * Modulus after division.
	 * 
	 * @param a
	 *            first value.
	 * @param b
	 *            second value.
	 * @return the modulus after division of {@code a} by {@code b}.
	 */
	public static int mod(int a, int b)
	{
		final int k = a % b;
		// The % operator keeps the sign of a; when the result and b differ in sign, adding b moves
		// it into b's sign range. Example: mod(-7, 3): -7 % 3 = -1, and -1 + 3 = 2. With b == 0
		// the int version throws ArithmeticException.
		return k * Math.signum(b) < 0 ? k + b : k;
	}

	/**
	 * Modulus after division.
	 * 
	 * @param a
	 *            first value.
	 * @param b
	 *            second value.
	 * @return the modulus after division of {@code a} by {@code b}.
	 */
	public static double mod(double a, double b)
	{
		final double k = a % b;
		// With b == 0, a % b is NaN, so NaN is returned.
		return k * Math.signum(b) < 0 ? k + b : k;
	}

	/**
	 * Remainder after division.
	 * 
	 * @param a
	 *            first value.
	 * @param b
	 *            second value.
	 * @return the remainder after division of {@code a} by {@code b}.
	 */
	public static int rem(int a, int b)
	{
		return a % b;
	}

	/**
	 * Remainder after division.
	 * 
	 * @param a
	 *            first value.
	 * @param b
	 *            second value.
	 * @return the remainder after division of {@code a} by {@code b}.
	 */
	public static double rem(double a, double b)
	{
		return a % b;
	}

	/**
	 * Element-wise AND.
	 * 
	 * @param a
	 *            a number.
	 * @param b
	 *            another number.
	 * @return {@code a AND b}.
	 */
	public static double and(double a, double b)
	{
		return (a != 0 && b != 0) ? 1 : 0;
	}

	/**
	 * Element-wise OR.
	 * 
	 * @param a
	 *            a number.
	 * @param b
	 *            another number.
	 * @return {@code a OR b}.
	 */
	public static double or(double a, double b)
	{
		return (a == 0 && b == 0) ? 0 : 1;
	}

	/**
	 * Element-wise NAND (NOT AND).
	 * 
	 * @param a
	 *            a number.
	 * @param b
	 *            another number.
	 * @return {@code a NOT AND b}.
	 */
	public static double nand(double a, double b)
	{
		return (a != 0 && b != 0) ? 0 : 1;
	}

	/**
	 * Element-wise NOR (NOT OR).
	 * 
	 * @param a
	 *            a number.
	 * @param b
	 *            another number.
	 * @return {@code a NOT OR b}.
	 */
	public static double nor(double a, double b)
	{
		return (a == 0 && b == 0) ? 1 : 0;
	}

	/**
	 * Element-wise NOT.
	 * 
	 * @param a
	 *            a number.
	 * @return {@code NOT a}.
	 */
	public static double not(double a)
	{
		return a == 0 ? 1 : 0;
	}

	/**
	 * Element-wise XOR (eXclusive OR).
	 * 
	 * @param a
	 *            a number.
	 * @param b
	 *            another number.
	 * @return {@code a XOR b}.
	 */
	public static double xor(double a, double b)
	{
		// XOR is built from four NANDs, and each NAND returns only 0 or 1, so the result is always
		// 0 or 1 and any nonzero input counts as true.
		double nandab = nand(a, b);
		return nand(nand(a, nandab), nand(b, nandab));
	}

	/**
	 * Error function.
	 * 
	 * @param x
	 *            a real value.
	 * @return the error function of {@code x}.
	 */
	public static double erf(double x)
	{
		return DistUtil.erf(x);
	}

	/**
	 * Binomial coefficient, <i>n</i> choose <i>k</i>
	 * 
	 * @param n
	 *            is the number of items
	 * @param k
	 *            is the subset size
	 * @return the number of subsets of size <i>k</i> chosen from a set of size <i>n</i>.
	 */
	public static double binomial(double n, double k)
	{
		// k is rounded to the nearest whole number, while n is passed through unrounded.
		return Arithmetic.binomial(n, Math.round(k));
	}

	/**
	 * Compute the factorial of {@code k}.
	 * 
	 * @param k
	 *            a number.
	 * @return the factorial of {@code k}.
	 */
	public static double factorial(double k)
	{
		// The cast truncates toward zero, so 3.9 is treated as 3.
		return Arithmetic.factorial((int) k);
	}

	/**
	 * Interpolates X to Y for given XI. If XI is outside of X it will perform an extrapolation.
	 * 
	 * @param X
	 *            The "x" part of the table
	 * @param Y
	 *            The "y" part of the table
	 * @param XI
	 *            The input value to find an output for
	 * @return Interpolated or extrapolated value for XI
	 */
	public static double interpolationExtrapolation(double[] X, double[] Y, double XI)
	{

		// Trivial lin-extrapolation for "false" input
		if (XI <= X[0])
		{
			// y=mx+b
			double m = (Y[0] - Y[1]) / (X[0] - X[1]);
			double b = Y[0] - m * X[0];
			return m * XI + b;
		}
		else if (XI >= X[X.length - 1])
		{
			// y=mx+b
			double m = (Y[X.length - 2] - Y[X.length - 1]) / (X[X.length - 2] - X[X.length - 1]);
			double b = Y[X.length - 1] - m * X[X.length - 1];
			return m * XI + b;
		}

		int j;

		// The end checks above ensure X[0] < XI < X[last], so the loop always breaks with 1 <= j
		// <= last; X must be sorted ascending for the segment to be right.
		for (j = 1; j < X.length; j++)
		{
			if (XI <= X[j])
			{
				break;
			}
		}

		// Linear interpolation on segment j. Example: X = {0, 10}, Y = {0, 100}, XI = 2.5 gives
		// 0.25 * 100 + 0 = 25.
		return ((XI - X[j - 1]) / (X[j] - X[j - 1])) * (Y[j] - Y[j - 1]) + Y[j - 1];
	}

	public static double interpolationExtrapolation(double X0, double X1, double Y0, double Y1, double XI)
	{

		// Trivial lin-extrapolation for "false" input
		if (XI <= X0)
		{
			// y=mx+b
			double m = (Y0 - Y1) / (X0 - X1);
			double b = Y0 - m * X0;
			return m * XI + b;
		}
		else if (XI >= X1)
		{
			// y=mx+b
			double m = (Y0 - Y1) / (X0 - X1);
			double b = Y1 - m * X1;
			return m * XI + b;
		}

		return ((XI - X0) / (X1 - X0)) * (Y1 - Y0) + Y0;
	}

	/**
	 * Interpolates using specified x values and y values. If input is outside given x values an extrapolation will be done.
	 * 
	 * @param xi
	 *            The input value to find an output for
	 * @param xandy
	 *            x,y,x,y,x,y...
	 * @return Interpolated or extrapolated value for xi, or NaN if fewer than three values are given
	 */
	public static double interpolationExtrapolation(double xi, double... xandy)
	{
		// Two values make a single pair, which the array overload cannot extrapolate from, so
		// fewer than three returns NaN. With an odd length the trailing value is dropped by the
		// integer division below.
		if (xandy.length < 3)
		{
			return Double.NaN;
		}

		int n = xandy.length / 2;

		double[] x = new double[n];
		double[] y = new double[n];

		for (int i = 0; i < n; i++)
		{
			x[i] = xandy[i * 2];
			y[i] = xandy[(i * 2) + 1];
		}

		return interpolationExtrapolation(x, y, xi);
	}

	public static double[] interpolationExtrapolation(double[] X, double[] Y, double[] XI)
	{
		double[] YI = new double[XI.length];

		for (int i = 0; i < YI.length; i++)
		{
			YI[i] = interpolationExtrapolation(X, Y, XI[i]);
		}

		return YI;
	}

	/**
	 * Interpolate given x value based on given x's and y's. If XI is outside bounds of given X's the first or last Y is returned.
	 * 
	 * @param X
	 *            The "x" part of the table
	 * @param Y
	 *            The "y" part of the table
	 * @param XI
	 *            The input value to find an output for
	 * @return Interpolated value for XI, or the end value if XI is outside the table
	 */
	public static double interpolationUseEndValues(double[] X, double[] Y, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X[0])
		{
			return Y[0];
		}
		else if (XI >= X[X.length - 1])
		{
			return Y[X.length - 1];
		}

		int j;

		for (j = 1; j < X.length; j++)
		{
			if (XI <= X[j])
			{
				break;
			}
		}

		return ((XI - X[j - 1]) / (X[j] - X[j - 1])) * (Y[j] - Y[j - 1]) + Y[j - 1];
	}

	public static double interpolationUseEndValues(double X0, double X1, double Y0, double Y1, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X0)
		{
			return Y0;
		}
		else if (XI >= X1)
		{
			return Y1;
		}

		return ((XI - X0) / (X1 - X0)) * (Y1 - Y0) + Y0;
	}

	/**
	 * Interpolate using specified x values and y values. If input is outside given x values it will be set to the min or max value.
	 * 
	 * @param xi
	 *            The input value to find an output for
	 * @param xandy
	 *            x,y,x,y,x,y...
	 * @return Interpolated value for xi, or NaN if fewer than three values are given
	 */
	public static double interpolationUseEndValues(double xi, double... xandy)
	{
		if (xandy.length < 3)
		{
			return Double.NaN;
		}

		int n = xandy.length / 2;

		double[] x = new double[n];
		double[] y = new double[n];

		for (int i = 0; i < n; i++)
		{
			x[i] = xandy[i * 2];
			y[i] = xandy[(i * 2) + 1];
		}

		return interpolationUseEndValues(x, y, xi);
	}

	public static double[] interpolationUseEndValues(double[] X, double[] Y, double[] XI)
	{
		double[] YI = new double[XI.length];

		for (int i = 0; i < YI.length; i++)
		{
			YI[i] = interpolationUseEndValues(X, Y, XI[i]);
		}

		return YI;
	}

	public static double useInputNearest(double xi, double... xandy)
	{
		if (xandy.length < 3)
		{
			return Double.NaN;
		}

		int n = xandy.length / 2;

		double[] x = new double[n];
		double[] y = new double[n];

		for (int i = 0; i < n; i++)
		{
			x[i] = xandy[i * 2];
			y[i] = xandy[(i * 2) + 1];
		}

		return useInputNearest(x, y, xi);
	}

	public static double useInputNearest(double X0, double X1, double Y0, double Y1, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X0)
		{
			return Y0;
		}
		else if (XI >= X1)
		{
			return Y1;
		}

		// Math.round rounds half up, so an XI exactly midway returns Y1.
		int i = (int) Math.round((XI - X0) / (X1 - X0));

		if (i == 0)
		{
			return Y0;
		}
		else
		{
			return Y1;
		}
	}

	/**
	 * Returns the Y of the X nearest to XI; end values are used outside the table.
	 * 
	 * @param X
	 *            The "x" part of the table
	 * @param Y
	 *            The "y" part of the table
	 * @param XI
	 *            The input value to find an output for
	 * @return The Y value belonging to the nearest X
	 */
	public static double useInputNearest(double[] X, double[] Y, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X[0])
		{
			return Y[0];
		}
		else if (XI >= X[X.length - 1])
		{
			return Y[X.length - 1];
		}

		int j;
		for (j = 1; j < X.length; j++)
		{
			if (XI <= X[j])
			{
				break;
			}
		}

		// Rounding the fraction of the way from X[j-1] to X[j] gives 0 or 1, choosing the nearer
		// end; a midpoint rounds up to X[j]. Example: X = {0, 10}, XI = 5 gives 0.5, which rounds
		// to 1, so Y[1] is returned.
		return Y[(j - 1) + (int) Math.round((XI - X[j - 1]) / (X[j] - X[j - 1]))];
	}

	public static double[] useInputNearest(double X[], double Y[], double XI[])
	{
		double[] YI = new double[XI.length];

		for (int i = 0; i < YI.length; i++)
		{
			YI[i] = useInputNearest(X, Y, XI[i]);
		}

		return YI;
	}

	public static double useInputBelow(double X0, double X1, double Y0, double Y1, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X0)
		{
			return Y0;
		}
		else if (XI >= X1)
		{
			return Y1;
		}

		return Y0;
	}

	public static double useInputBelow(double xi, double... xandy)
	{
		if (xandy.length < 3)
		{
			return Double.NaN;
		}

		int n = xandy.length / 2;

		double[] x = new double[n];
		double[] y = new double[n];

		for (int i = 0; i < n; i++)
		{
			x[i] = xandy[i * 2];
			y[i] = xandy[(i * 2) + 1];
		}

		return useInputBelow(x, y, xi);
	}

	/**
	 * Step function: returns the Y of the highest X equal to or below XI; end values are used outside the table.
	 * 
	 * @param X
	 *            The "x" part of the table
	 * @param Y
	 *            The "y" part of the table
	 * @param XI
	 *            The input value to find an output for
	 * @return The Y value belonging to the X below XI
	 */
	public static double useInputBelow(double[] X, double[] Y, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X[0])
		{
			return Y[0];
		}
		else if (XI >= X[X.length - 1])
		{
			return Y[X.length - 1];
		}

		int j;
		// A strict comparison means an XI equal to an inner X selects that X's own Y.
		for (j = 0; j < X.length; j++)
		{
			if (XI < X[j])
			{
				break;
			}
		}

		// The loop starts at 0 but XI > X[0] here, so j is at least 1 and j - 1 is never negative.
		return Y[j - 1];
	}

	public static double[] useInputBelow(double X[], double Y[], double XI[])
	{
		double[] YI = new double[XI.length];

		for (int i = 0; i < YI.length; i++)
		{
			YI[i] = useInputBelow(X, Y, XI[i]);
		}

		return YI;
	}

	public static double useInputAbove(double xi, double... xandy)
	{
		if (xandy.length < 3)
		{
			return Double.NaN;
		}

		int n = xandy.length / 2;

		double[] x = new double[n];
		double[] y = new double[n];

		for (int i = 0; i < n; i++)
		{
			x[i] = xandy[i * 2];
			y[i] = xandy[(i * 2) + 1];
		}

		return useInputAbove(x, y, xi);
	}

	public static double useInputAbove(double X0, double X1, double Y0, double Y1, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X0)
		{
			// Any XI above X0 returns Y1, including values past X1.
			return Y0;
		}

		return Y1;
	}

	/**
	 * Step function: returns the Y of the lowest X equal to or above XI; end values are used outside the table.
	 * 
	 * @param X
	 *            The "x" part of the table
	 * @param Y
	 *            The "y" part of the table
	 * @param XI
	 *            The input value to find an output for
	 * @return The Y value belonging to the X above XI
	 */
	public static double useInputAbove(double[] X, double[] Y, double XI)
	{

		// Trivial interpolation for "false" and equal input
		if (XI <= X[0])
		{
			return Y[0];
		}
		else if (XI >= X[X.length - 1])
		{
			return Y[X.length - 1];
		}

		int j;

		for (j = 1; j < X.length; j++)
		{
			if (XI <= X[j])
			{
				break;
			}
		}

		return Y[j];
	}

	public static double[] useInputAbove(double X[], double Y[], double XI[])
	{
		double[] YI = new double[XI.length];

		for (int i = 0; i < YI.length; i++)
		{
			YI[i] = useInputAbove(X, Y, XI[i]);
		}

		return YI;
	}

	public String get(String function)
	{
		return map.get(function);
	}

	/**
	 * Convert given radioactive activity from atoms with given half-life to atom amount in mole.
	 * 
	 * @param bq
	 *            Activity in Bq (Becquerel) to be converted to atom amount in mole.
	 * @param halflife_years
	 *            The half-life the atoms in years.
	 * @return Atom amount in mole that has the given activity with the given half-life.
	 */
	public static double bq2Mole(double bq, double halflife_years)
	{
		double n_a = 6.02214179e23;

		// 3.15576e7 is the number of seconds in 365.25 days, so this is the inverse of mole2Bq.
		return (3.15576e7 * bq * halflife_years) / (Math.log(2) * n_a);
	}

	/**
	 * Convert given atom amount (in mole) to a given radioactive activity.
	 * 
	 * @param mole
	 *            Atom amount in mole to be converted to activity with unit Bq (Becquerel).
	 * @param halflife_years
	 *            The half-life the atoms in years.
	 * @return Radio activity the amount atom will have, having the given half-life, measured in Bq (Becquerel).
	 */
	public static double mole2Bq(double mole, double halflife_years)
	{
		double n_a = 6.02214179e23;
		// Uses a year of 365.25 days, which matches the factor in bq2Mole.
		double halflife_seconds = halflife_years * 60. * 60. * 24. * 365.25;
		double n_atoms = mole * n_a;

		return (Math.log(2) * n_atoms) / (halflife_seconds);
	}

	/**
	 * Convert degrees to radian.
	 * 
	 * @param angleInDegrees
	 *            An angle in degrees
	 * @return The given angle converted to radian.
	 */
	public static double deg2rad(double angleInDegrees)
	{
		return Math.PI / 180. * angleInDegrees;
	}

	/**
	 * Look up the Y value for corresponding X value. The Y chosen is the one corresponding to the highest X-value equal to or below x; below the
	 * first X the first Y is returned.
	 * 
	 * @param x
	 *            The input value to look up
	 * @param xandy
	 *            x,y,x,y,x,y...
	 * @return The Y value found, or NaN if fewer than two values are given
	 */
	public static double lookup(double x, double... xandy)
	{
		if (xandy.length < 2)
		{
			return Double.NaN;
		}
		else if (xandy.length < 3)
		{
			// With only one pair there is no range to search, so its y is returned for any x.
			return xandy[1];
		}
		else if (x < xandy[0])
		{
			return xandy[1];
		}

		// Index of the last complete x in xandy; an odd trailing value is ignored. Example: length
		// 8 gives n = 6, so the loop tests pairs starting at 0, 2 and 4.
		int n = ((xandy.length / 2) * 2) - 2;

		for (int i = 0; i < n; i = i + 2)
		{
			// Each x covers the half-open range up to the next x, so an exact match takes its own
			// y rather than the previous one.
			if (x >= xandy[i] && x < xandy[i + 2])
			{
				return xandy[i + 1];
			}
		}

		// Reached when x is at or past the last x, or when no range matched, so the last y is
		// returned.
		return xandy[n + 1];
	}

	/**
	 * Test suite.
	 * 
	 * @param args
	 *            Commmand-line parameters. Unused.
	 */
	public static void main(String[] args)
	{
		/*
		 * Following shows what happens when doing denormalized calculations in java.
		 */
		System.out.println(Math.pow(0.5, 5.304989477e-315));

		System.out.println(EcoMath.lookup(-16, 0, 5, 3, 2, 5, 8, 7, 15));
	}
}
