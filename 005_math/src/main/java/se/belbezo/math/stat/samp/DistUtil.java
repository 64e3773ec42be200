package se.belbezo.math.stat.samp;

import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.special.Gamma;

/**
 * Special functions used by the distributions.
 */
public class DistUtil {

	/**
	 * @return the error function of x
	 */
	public static double erf(double x) {
		return Erf.erf(x);
	}

	/**
	 * @return the complementary error function 1-erf(x), accurate in the far tail
	 */
	public static double erfc(double x) {
		return Erf.erfc(x);
	}

	/**
	 * @return the natural logarithm of the gamma function of x
	 */
	public static double lgammafn(double x) {
		return Gamma.logGamma(x);
	}

	/**
	 * @return the regularized lower incomplete gamma function P(a,x)
	 */
	public static double pgamma(double x, double a) {
		// The argument order is swapped relative to Gamma.regularizedGammaP(a, x).
		return Gamma.regularizedGammaP(a, x);
	}

	/**
	 * @return the regularized upper incomplete gamma function Q(a,x) = 1-P(a,x)
	 */
	public static double qgamma(double x, double a) {
		// The argument order is swapped relative to Gamma.regularizedGammaQ(a, x).
		return Gamma.regularizedGammaQ(a, x);
	}

	/**
	 * The quantile of the standard normal distribution (Wichura's algorithm AS 241, accurate to
	 * about 1e-16).
	 * @param p the probability
	 * @param lowerTail true for the z with P(Z &lt;= z) = p, false for the z with P(Z &gt; z) = p
	 * @return the quantile; -Infinity for p = 0 and Infinity for p = 1 (lower tail), NaN for p
	 * outside [0,1]
	 */
	public static double getInvCDF(double p, boolean lowerTail) {
		// Written as a negated test so that a NaN p also returns NaN.
		if (!(p >= 0.0 && p <= 1.0)) {
			return Double.NaN;
		}
		// q is the lower-tail probability minus 0.5, so q < 0 means the lower half.
		double q = (lowerTail ? p : 1.0 - p) - 0.5;
		double r;
		double z;
		// Central region, p within [0.075, 0.925]; the rational function is in r = 0.425^2 - q^2 =
		// 0.180625 - q^2.
		if (Math.abs(q) <= 0.425) {
			r = 0.180625 - q * q;
			return q * (((((((r * 2509.0809287301226727 + 33430.575583588128105) * r + 67265.770927008700853) * r
					+ 45921.953931549871457) * r + 13731.693765509461125) * r + 1971.5909503065514427) * r
					+ 133.14166789178437745) * r + 3.387132872796366608)
					/ (((((((r * 5226.495278852854561 + 28729.085735721942674) * r + 39307.89580009271061) * r
							+ 21213.794301586595867) * r + 5394.1960214247511077) * r + 687.1870074920579083) * r
							+ 42.313330701600911252) * r + 1.0);
		}
		// r is the smaller tail probability, taken directly from p so that it keeps its precision
		r = q < 0 ? (lowerTail ? p : 1.0 - p) : (lowerTail ? 1.0 - p : p);
		// p of exactly 0 or 1 gives an infinite quantile here; otherwise log(0) would follow.
		if (r == 0.0) {
			return q < 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		}
		r = Math.sqrt(-Math.log(r));
		// r <= 5 covers tail probabilities down to exp(-25), about 1.4e-11; smaller ones use the
		// second fit.
		if (r <= 5.0) {
			r -= 1.6;
			z = (((((((r * 7.7454501427834140764e-4 + 0.0227238449892691845833) * r + 0.24178072517745061177) * r
					+ 1.27045825245236838258) * r + 3.64784832476320460504) * r + 5.7694972214606914055) * r
					+ 4.6303378461565452959) * r + 1.42343711074968357734)
					/ (((((((r * 1.05075007164441684324e-9 + 5.475938084995344946e-4) * r + 0.0151986665636164571966) * r
							+ 0.14810397642748007459) * r + 0.68976733498510000455) * r + 1.6763848301838038494) * r
							+ 2.05319162663775882187) * r + 1.0);
		} else {
			r -= 5.0;
			z = (((((((r * 2.01033439929228813265e-7 + 2.71155556874348757815e-5) * r + 0.0012426609473880784386) * r
					+ 0.026532189526576123093) * r + 0.29656057182850489123) * r + 1.7848265399172913358) * r
					+ 5.4637849111641143699) * r + 6.6579046435011037772)
					/ (((((((r * 2.04426310338993978564e-15 + 1.4215117583164458887e-7) * r + 1.8463183175100546818e-5) * r
							+ 7.868691311456132591e-4) * r + 0.0148753612908506148525) * r + 0.13692988092273580531) * r
							+ 0.59983220655588793769) * r + 1.0);
		}
		// The tail fits give the magnitude only; the sign follows the side of 0.5.
		return q < 0 ? -z : z;
	}
}
