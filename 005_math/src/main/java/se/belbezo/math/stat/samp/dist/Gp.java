/*
 * Generalized Pareto distribution of values above a threshold theta, built around the survival
 * function s, which pdf and cdf both reuse: cdf is 1 - s and the density is s^(k+1)/sigma. The
 * shape k decides the support, which is unbounded for k >= 0 and ends at theta - sigma/k for k <
 * 0; max() reports that end and pdf checks it. mean and var become infinite once k reaches 1 and
 * 1/2. mom fits k and sigma from the sample mean and variance after placing theta just below the
 * data.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Generalized Pareto distribution
 *
 * A parameterizable generalized Pareto distribution with shape k, scale sigma and threshold
 * theta.
 *
 */
public class Gp extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_K = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    /** The threshold parameter index. */
    public static final int PARAM_THETA = 2;

    private static final double DEFAULT_K = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final double DEFAULT_THETA = 0.0;

    private static final FunctionDistributionMetadata metadata = new GpMetadata();

    /**
     * Creates a generalized Pareto distribution.
     * @param k the shape: 0 gives the exponential distribution.
     * @param sigma the scale.
     * @param theta the threshold (the lower end of the support).
     */
    public Gp(double k, double sigma, double theta) {
        super(new Object[]{k, sigma, theta});
    }

    public Gp() {
        this(DEFAULT_K, DEFAULT_SIGMA, DEFAULT_THETA);
    }

    public Gp(double[] par) {
        this(par[PARAM_K], par[PARAM_SIGMA], par[PARAM_THETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return the survival function (1+k*z)^(-1/k), or exp(-z) for k = 0, with
     * z = (x-theta)/sigma
     */
    private double s(double x) {
        double k = getDouble(PARAM_K);
        double z = (x - getDouble(PARAM_THETA))/getDouble(PARAM_SIGMA);
        // Below the threshold nothing has yet been exceeded, so the survival is 1 and the cdf 0.
        if (z < 0.0) {
            return 1.0;
        }
        // For k < 0, past the upper end 1 + k*z turns negative. Clamping it to 0 makes the
        // positive power 0, so s is 0 and the cdf is 1 there.
        return k == 0.0 ? Math.exp(-z) : Math.pow(Math.max(0.0, 1.0 + k*z), -1.0/k);
    }

    @Override
    public double[] pdf(double[] x) {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        double theta = getDouble(PARAM_THETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // f = s^(k+1)/sigma on the support
            if (x[i] >= theta && x[i] <= max()) {
                y[i] = Math.pow(s(x[i]), k + 1.0)/sigma;
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            p[i] = 1.0 - s(x[i]);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        double theta = getDouble(PARAM_THETA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // This inverts 1 - s. With k = 0.5, sigma = 1, theta = 0 and p = 0.75, (0.25)^-0.5 = 2
            // gives x = 2, and indeed s(2) = 2^-2 = 0.25. At p = 1, k > 0 gives +Infinity and k <
            // 0 gives the end of the support.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = k == 0.0 ? theta - sigma*Math.log1p(-p[i]) : theta + sigma*(Math.pow(1.0 - p[i], -k) - 1.0)/k;
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_THETA);
    }

    @Override
    public double max() {
        double k = getDouble(PARAM_K);
        // With k = -0.5, sigma = 1 and theta = 0 the support ends at 2.
        return k < 0.0 ? getDouble(PARAM_THETA) - getDouble(PARAM_SIGMA)/k : Double.POSITIVE_INFINITY;
    }

    @Override
    public double mean() {
        double k = getDouble(PARAM_K);
        // The mean is finite only for k < 1; for example k = 0 gives theta + sigma, the
        // exponential mean.
        return k < 1.0 ? getDouble(PARAM_THETA) + getDouble(PARAM_SIGMA)/(1.0 - k) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        // The variance is finite only for k < 1/2.
        return k < 0.5 ? sigma*sigma/((1.0 - k)*(1.0 - k)*(1.0 - 2.0*k)) : Double.POSITIVE_INFINITY;
    }

    /**
     * Method of Moments with theta just below the smallest value (by range/n): from the mean m
     * above theta and the variance v, k = (1 - m^2/v)/2 and sigma = m*(1 + m^2/v)/2.
     */
    @Override
    public double[] mom(double[] x) {
        // theta sits range/n below the smallest value; values from 2 to 12 with n = 10 give theta
        // = 1.
        double theta = Descriptive.min(x) - (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double m = Descriptive.mean(x) - theta;
        double r = m*m/Descriptive.var(x);
        // From m = sigma/(1-k) and v = m^2/(1-2k) it follows that r = 1 - 2k. For example, m = 1
        // and v = 1 give r = 1, k = 0 and sigma = 1, the exponential case.
        return new double[]{(1.0 - r)/2.0, m*(1.0 + r)/2.0, theta};
    }

    public static class GpMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "gp";

        public GpMetadata() {
            super(
                    KEY,
                    new String[]{"generalizedpareto"},
                    "Generalized Pareto",
                    "Specifies a generalized Pareto distribution with shape k, scale sigma and threshold theta.",
                    new FunctionParameterMetadata("k", "Shape", new Double(Gp.DEFAULT_K),
                            "The shape"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(Gp.DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("theta", "Threshold", new Double(Gp.DEFAULT_THETA),
                            "The threshold (lower bound)")
            );
            setInformation("<p>" +
                    "The generalized Pareto distribution models the excess of values over a high threshold theta; " +
                    "k = 0 gives the exponential distribution and k &gt; 0 a Pareto tail." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,k,sigma,theta) = (1+k*(x-theta)/sigma)^(-1-1/k)/sigma</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [theta &lt;= x], and x &lt;= theta-sigma/k for k &lt; 0" +
                    "</p>" +
                    "<br>");
        }
    }
}
