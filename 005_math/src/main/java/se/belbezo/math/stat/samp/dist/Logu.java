/*
 * Log-uniform distribution: ln(x) is uniform on [ln(min), ln(max)], so the density on [min, max]
 * is 1/(x*ln(max/min)). pdf, cdf, inv, mean and var all use closed forms in min and max directly,
 * with no log transform of the input array. mle returns the sample extremes, and mom fits a
 * uniform to the logarithms of the sample. isValidPars requires min < max, which keeps ln(max/min)
 * from being 0 in every denominator.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Log-uniform distribution
 *
 * A parameterizable log-uniform distribution: ln(x) is uniform between ln(min) and ln(max).
 *
 */
public class Logu extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 0;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 1;

    /**
     * Together with DEFAULT_MAX, this spans one factor of ten.
     */
    private static final double DEFAULT_MIN = 1.0;

    private static final double DEFAULT_MAX = 10.0;

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new LoguMetadata();

    /**
     * Creates a log-uniform distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     */
    public Logu(double min, double max) {
        // The stored order is min, then max, matching PARAM_MIN and PARAM_MAX.
        super(new Object[]{min, max});
    }

    public Logu() {
        this(DEFAULT_MIN, DEFAULT_MAX);
    }

    public Logu(double[] par) {
        this(par[PARAM_MIN], par[PARAM_MAX]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= a && x[i] <= b) {
                // Example with the defaults: x = 2 gives 1/(2*ln 10) ≈ 0.217. Values outside [a,
                // b] keep the default 0.
                y[i] = 1.0/(x[i]*Math.log(b/a));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Values at or below a give 0, and values at or above b give 1. Example with the
            // defaults: x = sqrt(10) gives 0.5. A NaN x fails both tests and yields NaN from the
            // log ratio.
            p[i] = x[i] <= a ? 0.0 : x[i] >= b ? 1.0 : Math.log(x[i]/a)/Math.log(b/a);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p = 0 maps to a and p = 1 maps to b. With the defaults, p = 0.5 gives sqrt(10) ≈
            // 3.162. A p outside [0, 1] yields NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = a*Math.pow(b/a, p[i]);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MIN);
    }

    @Override
    public double max() {
        return getDouble(PARAM_MAX);
    }

    @Override
    public double mean() {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        // Example with the defaults: 9/ln 10 ≈ 3.909.
        return (b - a)/Math.log(b/a);
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double m = mean();
        // The first term is E[x^2]. With the defaults that is 99/(2 ln 10) ≈ 21.50, and
        // subtracting 3.909^2 leaves about 6.22.
        return (b*b - a*a)/(2.0*Math.log(b/a)) - m*m;
    }

    @Override
    public double mode() {
        // The density 1/x falls as x grows, so it is highest at min.
        return getDouble(PARAM_MIN);
    }

    /**
     * Maximum Likelihood estimation: the smallest and the largest value.
     */
    @Override
    public double[] mle(double[] x) {
        // Starting from the infinities lets the first value replace both bounds. An empty sample
        // returns (+Infinity, -Infinity).
        double a = Double.POSITIVE_INFINITY;
        double b = Double.NEGATIVE_INFINITY;
        for (double v : x) {
            // Math.min and Math.max return NaN when either argument is NaN, so a single NaN in the
            // sample makes both bounds NaN.
            a = Math.min(a, v);
            b = Math.max(b, v);
        }
        return new double[]{a, b};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // The strict inequality keeps ln(b/a) nonzero for pdf, cdf, mean and var.
        return super.isValidPars(x) && x[PARAM_MIN] < x[PARAM_MAX];
    }

    /**
     * Method of Moments on ln(x), which is uniform: mean -+ sqrt(3)*std.
     */
    @Override
    public double[] mom(double[] x) {
        double[] y = new double[x.length];
        for (int i=0; i<x.length; i++) {
            y[i] = Math.log(x[i]);
        }
        double m = Descriptive.mean(y);
        // A uniform on [m - h, m + h] has standard deviation h/sqrt(3), so h is that standard
        // deviation scaled back up.
        double h = Math.sqrt(3.0)*Descriptive.std(y);
        // The endpoints are exponentiated back to the x scale in min, max order.
        return new double[]{Math.exp(m - h), Math.exp(m + h)};
    }

    public static class LoguMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logu";

        public LoguMetadata() {
            super(
                    KEY,
                    new String[]{"loguniform"},
                    "Log-Uniform",
                    "Specifies a log-uniform distribution between min and max.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound", new BoundaryConditions("0<x"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "<tt>f(x,min,max) = 1/(x*ln(max/min))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
