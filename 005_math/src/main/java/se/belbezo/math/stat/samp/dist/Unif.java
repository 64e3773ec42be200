/*
 * Models the continuous uniform distribution on [min,max], with both bounds read back through
 * getDouble. pdf, cdf and inv map arrays element by element, and lhsrand builds a stratified
 * random sample by drawing probabilities itself and passing them through inv. mle and mom return
 * parameters in the constructor's min, max order.
 */
package se.belbezo.math.stat.samp.dist;

import java.util.Random;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Uniform distribution
 *
 * A parameterizable uniform distribution on the interval [min,max].
 *
 */
public class Unif extends AbstractContinuousDistribution {

    /** The lower bound parameter index. */
    public static final int PARAM_MIN = 0;

    /** The upper bound parameter index. */
    public static final int PARAM_MAX = 1;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MAX = 1.0;

    /**
     * One unseeded generator is shared by every instance and used only by lhsrand, so its draws
     * differ between runs.
     */
    private static final Random RANDOM = new Random();

    private static final FunctionDistributionMetadata metadata = new UnifMetadata();

    /**
     * Creates a uniform distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     */
    public Unif(double min, double max) {
        super(new Object[]{min, max});
    }

    public Unif() {
        this(DEFAULT_MIN, DEFAULT_MAX);
    }

    public Unif(double[] par) {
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
                y[i] = 1.0/(b - a);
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
            // The result is clamped to 0 at or below min and 1 at or above max; with min 2, max 6,
            // x = 3 gives 0.25. A NaN x passes both tests and yields NaN.
            p[i] = x[i] <= a ? 0.0 : x[i] >= b ? 1.0 : (x[i] - a)/(b - a);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1] or NaN gives NaN; otherwise the cdf is inverted linearly, so p =
            // 0.25 on [2,6] gives 3.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = a + p[i]*(b - a);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    /**
     * Latin hypercube sample: one value drawn in each of n equally probable strata, in random
     * order.
     * @param n the number of values.
     */
    public double[] lhsrand(int n) {
        // n = 0 gives an empty result, and a negative n makes this allocation throw
        // NegativeArraySizeException.
        double[] u = new double[n];
        for (int i=0; i<n; i++) {
            // Value i is drawn from [i/n, (i+1)/n), so each of the n equal strata of [0,1) gets
            // exactly one; with n = 4, u[2] lies in [0.5, 0.75).
            u[i] = (i + RANDOM.nextDouble())/n;
        }
        // A Fisher-Yates shuffle puts the strata in random order; without it the result would come
        // out sorted by stratum.
        for (int i=n-1; i>0; i--) {
            int j = RANDOM.nextInt(i + 1);
            double t = u[i];
            u[i] = u[j];
            u[j] = t;
        }
        return inv(u);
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
        return 0.5*(getDouble(PARAM_MIN) + getDouble(PARAM_MAX));
    }

    @Override
    public double var() {
        double w = getDouble(PARAM_MAX) - getDouble(PARAM_MIN);
        return w*w/12.0;
    }

    @Override
    public double skew() {
        return 0.0;
    }

    /**
     * Every uniform distribution has kurtosis 9/5 whatever its bounds.
     */
    @Override
    public double kurt() {
        return 1.8;
    }

    /**
     * Maximum Likelihood estimation: the smallest and the largest value.
     */
    @Override
    public double[] mle(double[] x) {
        // These are the tightest bounds that keep every observation inside the support, where the
        // likelihood (1/(max-min))^k is largest.
        return new double[]{Descriptive.min(x), Descriptive.max(x)};
    }

    /**
     * Method of Moments: mean -/+ sqrt(3)*std.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double h = Math.sqrt(3.0)*Descriptive.std(x);
        // The variance is width^2/12, so the half width is sqrt(3) times the standard deviation;
        // mean 0 and std 1 give [-1.732, 1.732].
        return new double[]{m - h, m + h};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Strict min < max keeps 1/(max-min) in pdf and cdf finite.
        return super.isValidPars(x) && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class UnifMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "unif";

        public UnifMetadata() {
            super(
                    KEY,
                    new String[]{"uniform"},
                    "Uniform",
                    "Specifies a uniform distribution between min and max.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound")
            );
            setInformation("<p>" +
                    "<tt>f(x,min,max) = 1/(max-min)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
