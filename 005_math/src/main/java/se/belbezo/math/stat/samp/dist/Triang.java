/*
 * Models a triangular distribution on [min,max] whose density rises linearly to a peak at mode and
 * falls linearly back to zero. The methods read the three parameters back through getDouble with
 * the PARAM_* indexes, so the order given to the superclass constructor must match them. pdf, cdf
 * and inv work on arrays element by element, mom estimates all three parameters from a sample, and
 * isValidPars rejects sets that would leave a zero width in a denominator.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Triangular distribution
 *
 * A parameterizable triangular distribution between min and max with its peak at mode.
 *
 */
public class Triang extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 0;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 1;

    /** The mode parameter index. */
    public static final int PARAM_MODE = 2;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MAX = 1.0;

    private static final double DEFAULT_MODE = 0.5;

    /**
     * One metadata instance is shared by every Triang, and getMetadata returns it.
     */
    private static final FunctionDistributionMetadata metadata = new TriangMetadata();

    /**
     * Creates a triangular distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     * @param mode the peak.
     */
    public Triang(double min, double max, double mode) {
        super(new Object[]{min, max, mode});
    }

    public Triang() {
        this(DEFAULT_MIN, DEFAULT_MAX, DEFAULT_MODE);
    }

    public Triang(double[] par) {
        // par needs at least three entries in min, max, mode order; any further entries are
        // ignored.
        this(par[PARAM_MIN], par[PARAM_MAX], par[PARAM_MODE]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double c = getDouble(PARAM_MODE);
        double[] f = new double[x.length];
        for (int i=0; i<f.length; i++) {
            // Points outside [min,max], NaN included, keep the array's default 0. With min 0, max
            // 1, mode 0.5, x = 0.25 gives 2*0.25/(1*0.5) = 1.0, and the peak gives 2.
            if (x[i] >= a && x[i] <= b) {
                // The peak is taken apart, as a side of zero width would give 0/0 there.
                f[i] = x[i] < c ? 2.0*(x[i] - a)/((b - a)*(c - a))
                        : x[i] > c ? 2.0*(b - x[i])/((b - a)*(b - c)) : 2.0/(b - a);
            }
        }
        return f;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double c = getDouble(PARAM_MODE);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // x at or below min, or NaN, falls through every branch and keeps 0. Testing x > mode
            // before x > min means a zero-width side is never divided by: with mode equal to min
            // every inner x takes the falling branch, and with mode equal to max the rising one.
            if (x[i] >= b) {
                p[i] = 1.0;
            } else if (x[i] > c) {
                p[i] = 1.0 - (b - x[i])*(b - x[i])/((b - a)*(b - c));
            } else if (x[i] > a) {
                // At x = mode this gives (mode-min)/(max-min), where the falling piece also ends,
                // so the two pieces join. With min 0, max 1, mode 0.5, x = 0.25 gives 0.0625/0.5 =
                // 0.125.
                p[i] = (x[i] - a)*(x[i] - a)/((b - a)*(c - a));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double c = getDouble(PARAM_MODE);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1] or NaN gives NaN. The split is cdf(mode) = (mode-min)/(max-min).
            // With min 0, max 1, mode 0.5, p = 0.125 gives sqrt(0.125*0.5) = 0.25, the cdf example
            // reversed. When mode equals min the split is 0, so p = 0 takes the second branch and
            // still returns min.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = p[i] < (c - a)/(b - a) ? a + Math.sqrt(p[i]*(b - a)*(c - a))
                        : b - Math.sqrt((1.0 - p[i])*(b - a)*(b - c));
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
        return (getDouble(PARAM_MIN) + getDouble(PARAM_MAX) + getDouble(PARAM_MODE))/3.0;
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double c = getDouble(PARAM_MODE);
        return (a*a + b*b + c*c - a*b - a*c - b*c)/18.0;
    }

    /**
     * Every triangular distribution has kurtosis 12/5 whatever its parameters, so none are read.
     */
    @Override
    public double kurt() {
        return 2.4;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MODE);
    }

    /**
     * Method of Moments: min and max lie (max-min)/n beyond the sample's extremes (so that the
     * likelihood of the sample is not 0 there), and the mode matches the mean,
     * (min+max+mode)/3, kept within [min,max].
     */
    @Override
    public double[] mom(double[] x) {
        // The padding is the sample range over the sample size: for {1, 2, 3, 4} it is 0.75,
        // giving min 0.25, max 4.75 and mode 3*2.5 - 0.25 - 4.75 = 2.5, which lies inside and is
        // kept.
        double d = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double a = Descriptive.min(x) - d;
        double b = Descriptive.max(x) + d;
        return new double[]{a, b, Math.min(b, Math.max(a, 3.0*Descriptive.mean(x) - a - b))};
    }

    /**
     * Mode must lie in [min,max] and min strictly below max, so max - min is never 0; mode may
     * equal either bound, which pdf, cdf and inv handle.
     */
    @Override
    public boolean isValidPars(double[] x) {
        return super.isValidPars(x) && x[PARAM_MIN] <= x[PARAM_MODE]
                && x[PARAM_MODE] <= x[PARAM_MAX] && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class TriangMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "triang";

        public TriangMetadata() {
            super(
                    KEY,
                    new String[]{"triangular"},
                    "Triangular",
                    "Specifies a triangular distribution between min and max with its peak at mode.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound"),
                    new FunctionParameterMetadata("mode", "Mode", new Double(DEFAULT_MODE),
                            "The peak")
            );
            setInformation("<p>" +
                    "<tt>f(x) = 2*(x-min)/((max-min)*(mode-min)) for x &lt; mode, " +
                    "2*(max-x)/((max-min)*(max-mode)) for x &gt;= mode</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
