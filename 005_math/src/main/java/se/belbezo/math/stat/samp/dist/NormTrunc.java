/*
 * Represents a normal distribution with mean mu and standard deviation sigma, cut to the interval
 * [a, b] and renormalised. Each of pdf, cdf and inv reads the four parameters, standardises the
 * bounds, and divides by the mass z = Phi(be) - Phi(al) that the untruncated normal puts inside
 * [a, b]. The two private helpers phiCdf and phi supply Phi and phi for those steps and for the
 * closed-form mean and variance. isValidPars adds sigma > 0 and a < b to the base check, and mom
 * returns plain sample statistics.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Truncated normal distribution
 *
 * A parameterizable normal distribution with mean mu and standard deviation sigma, truncated to
 * [a, b].
 *
 */
public class NormTrunc extends AbstractContinuousDistribution {

    /** The mean (of the untruncated normal) parameter index. */
    public static final int PARAM_MU = 0;

    /** The standard deviation (of the untruncated normal) parameter index. */
    public static final int PARAM_SIGMA = 1;

    /** The lower bound parameter index. */
    public static final int PARAM_A = 2;

    /** The upper bound parameter index. */
    public static final int PARAM_B = 3;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final double DEFAULT_A = -1.0;

    private static final double DEFAULT_B = 1.0;

    /**
     * Shared by all instances; its defaults are constants, so declaration order is not a concern.
     */
    private static final FunctionDistributionMetadata metadata = new NormTruncMetadata();

    /**
     * Creates a truncated normal distribution.
     * @param mu the mean of the untruncated normal.
     * @param sigma the standard deviation of the untruncated normal.
     * @param a the lower bound.
     * @param b the upper bound.
     */
    public NormTrunc(double mu, double sigma, double a, double b) {
        // The array order must match PARAM_MU, PARAM_SIGMA, PARAM_A, PARAM_B (0 to 3).
        super(new Object[]{mu, sigma, a, b});
    }

    public NormTrunc() {
        this(DEFAULT_MU, DEFAULT_SIGMA, DEFAULT_A, DEFAULT_B);
    }

    public NormTrunc(double[] par) {
        this(par[PARAM_MU], par[PARAM_SIGMA], par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** The standard normal cdf. */
    private static double phiCdf(double z) {
        // Uses Phi(z) = 0.5*erfc(-z/sqrt(2)); for example, z = 0 gives 0.5*erfc(0) = 0.5.
        return 0.5*DistUtil.erfc(-z/Math.sqrt(2.0));
    }

    /** The standard normal density. */
    private static double phi(double z) {
        // For example, phi(0) = 1/sqrt(2*pi), about 0.3989; for an infinite z, exp gives 0.
        return Math.exp(-0.5*z*z)/Math.sqrt(2.0*Math.PI);
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // The mass of the untruncated normal inside [a, b]; with the defaults it is Phi(1) -
        // Phi(-1), about 0.6827.
        double z = phiCdf((b - mu)/sigma) - phiCdf((a - mu)/sigma);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Points outside [a, b] keep the array's initial 0.
            if (x[i] >= a && x[i] <= b) {
                // The rescaled density; with the defaults, x = 0 gives 0.3989/0.6827, about
                // 0.5844.
                y[i] = phi((x[i] - mu)/sigma)/(sigma*z);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double pa = phiCdf((a - mu)/sigma);
        double z = phiCdf((b - mu)/sigma) - pa;
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // At or below a the result is 0, and at or above b it is 1. With the defaults, x = 0
            // gives (0.5 - 0.1587)/0.6827, about 0.5.
            p[i] = x[i] <= a ? 0.0 : x[i] >= b ? 1.0 : (phiCdf((x[i] - mu)/sigma) - pa)/z;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double pa = phiCdf((a - mu)/sigma);
        double z = phiCdf((b - mu)/sigma) - pa;
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Maps p into the untruncated cdf range as pa + p*z, inverts it with
            // DistUtil.getInvCDF, rescales by mu and sigma, and clamps into [a, b]. With the
            // defaults, p = 0.5 gives 0.1587 + 0.3413 = 0.5, which inverts to x = 0. A p outside
            // [0, 1], or NaN (which fails both comparisons), gives NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = Math.min(b, Math.max(a, mu + sigma*DistUtil.getInvCDF(pa + p[i]*z, true)));
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_A);
    }

    @Override
    public double max() {
        return getDouble(PARAM_B);
    }

    @Override
    public double mean() {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double al = (getDouble(PARAM_A) - mu)/sigma;
        double be = (getDouble(PARAM_B) - mu)/sigma;
        // mu + sigma*(phi(al) - phi(be))/z. Symmetric bounds give back mu; with mu = 0, sigma = 1
        // and [0, 1] it is 0.1569/0.3413, about 0.4597.
        return mu + sigma*(phi(al) - phi(be))/(phiCdf(be) - phiCdf(al));
    }

    @Override
    public double var() {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double al = (getDouble(PARAM_A) - mu)/sigma;
        double be = (getDouble(PARAM_B) - mu)/sigma;
        double z = phiCdf(be) - phiCdf(al);
        double d = (phi(al) - phi(be))/z;
        // z*phi(z) is 0 at an infinite bound.
        double ta = Double.isInfinite(al) ? 0.0 : al*phi(al);
        double tb = Double.isInfinite(be) ? 0.0 : be*phi(be);
        // sigma^2*(1 + (al*phi(al) - be*phi(be))/z - d^2). With the defaults d = 0 and the middle
        // term is (-0.2420 - 0.2420)/0.6827, about -0.709, so the variance is about 0.291.
        return sigma*sigma*(1.0 + (ta - tb)/z - d*d);
    }

    @Override
    public double mode() {
        // Clamps mu into [a, b]; for example, mu = 2 with [-1, 1] gives 1.
        return Math.min(getDouble(PARAM_B), Math.max(getDouble(PARAM_A), getDouble(PARAM_MU)));
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Both conditions are strict, so sigma = 0 and equal bounds are rejected, which keeps z
        // and the standardising divisions from working on a zero-width interval.
        return super.isValidPars(x) && 0.0 < x[PARAM_SIGMA] && x[PARAM_A] < x[PARAM_B];
    }

    /**
     * Estimate from the sample: its mean, standard deviation, minimum and maximum.
     */
    @Override
    public double[] mom(double[] x) {
        // Sample mean, standard deviation, minimum and maximum, in PARAM order. The first two come
        // from the truncated sample and are used as they are for the untruncated mu and sigma.
        return new double[]{Descriptive.mean(x), Descriptive.std(x), Descriptive.min(x), Descriptive.max(x)};
    }

    public static class NormTruncMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "normtrunc";

        public NormTruncMetadata() {
            // Only sigma carries a "0<x" bound here; the ordering a < b is enforced in isValidPars
            // instead.
            super(
                    KEY,
                    new String[]{"truncnorm"},
                    "Truncated Normal",
                    "Specifies a normal distribution with mean mu and standard deviation sigma, truncated to [a, b].",
                    new FunctionParameterMetadata("mu", "Mean", new Double(DEFAULT_MU),
                            "The mean of the untruncated normal"),
                    new FunctionParameterMetadata("sigma", "Std. Dev.", new Double(DEFAULT_SIGMA),
                            "The standard deviation of the untruncated normal", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("a", "Lower bound", new Double(DEFAULT_A),
                            "The lower bound"),
                    new FunctionParameterMetadata("b", "Upper bound", new Double(DEFAULT_B),
                            "The upper bound")
            );
            // HTML text stating the density through phi and Phi and the support [a, b].
            setInformation("<p>" +
                    "<tt>f(x) = phi((x-mu)/sigma)/(sigma*(Phi((b-mu)/sigma)-Phi((a-mu)/sigma)))</tt>, " +
                    "phi and Phi being the standard normal density and cdf" +
                    "</p>" +
                    "<p>" +
                    "support [a &lt;= x &lt;= b]" +
                    "</p>" +
                    "<br>");
        }
    }
}
