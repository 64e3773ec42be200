package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Two-sided power distribution
 *
 * A parameterizable two-sided power distribution between min and max with its peak at mode and
 * power n: n = 1 is the uniform and n = 2 the triangular distribution.
 *
 */
public class Tsp extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 0;

    /** The mode parameter index. */
    public static final int PARAM_MODE = 1;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 2;

    /** The power parameter index. */
    public static final int PARAM_N = 3;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MODE = 0.5;

    private static final double DEFAULT_MAX = 1.0;

    private static final double DEFAULT_N = 3.0;

    private static final FunctionDistributionMetadata metadata = new TspMetadata();

    /**
     * Creates a two-sided power distribution.
     * @param min the lower bound.
     * @param mode the peak.
     * @param max the upper bound.
     * @param n the power.
     */
    public Tsp(double min, double mode, double max, double n) {
        // The values are stored as min, mode, max, n; note that Triang puts the mode last instead.
        super(new Object[]{min, mode, max, n});
    }

    public Tsp() {
        this(DEFAULT_MIN, DEFAULT_MODE, DEFAULT_MAX, DEFAULT_N);
    }

    public Tsp(double[] par) {
        this(par[PARAM_MIN], par[PARAM_MODE], par[PARAM_MAX], par[PARAM_N]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_MIN);
        double m = getDouble(PARAM_MODE);
        double b = getDouble(PARAM_MAX);
        double n = getDouble(PARAM_N);
        // n/(b-a) is the height at the peak. Each side integrates to its share, (m-a)/(b-a) or
        // (b-m)/(b-a), so the total is 1. n = 1 gives the flat 1/(b-a).
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= a && x[i] <= b) {
                // The peak is taken apart, as a side of zero width would give 0/0 there.
                y[i] = n/(b - a)*(x[i] < m ? Math.pow((x[i] - a)/(m - a), n - 1.0)
                        : x[i] > m ? Math.pow((b - x[i])/(b - m), n - 1.0) : 1.0);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_MIN);
        double m = getDouble(PARAM_MODE);
        double b = getDouble(PARAM_MAX);
        double n = getDouble(PARAM_N);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // x >= max is tested first, so mode == max never reaches the division by b - m. With
            // mode == min, the a < x branch cannot hold together with x <= m. Points below min
            // keep 0.
            if (x[i] >= b) {
                p[i] = 1.0;
            } else if (x[i] > m) {
                p[i] = 1.0 - (b - m)/(b - a)*Math.pow((b - x[i])/(b - m), n);
            } else if (x[i] > a) {
                p[i] = (m - a)/(b - a)*Math.pow((x[i] - a)/(m - a), n);
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_MIN);
        double m = getDouble(PARAM_MODE);
        double b = getDouble(PARAM_MAX);
        double n = getDouble(PARAM_N);
        // q is the cdf at the mode and splits p between the two sides.
        double q = (m - a)/(b - a);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // The negated test sends a NaN p to NaN. The q > 0 test keeps mode == min from
            // evaluating 0/0 on the left side; p = 0 then goes right and gives b - (b-m) = mode.
            // With the defaults, p = 0.25 gives 0.5*0.5^(1/3) = 0.397.
            if (!(p[i] >= 0.0 && p[i] <= 1.0))
                x[i] = Double.NaN;
            else if (p[i] <= q && q > 0.0)
                x[i] = a + (m - a)*Math.pow(p[i]/q, 1.0/n);
            else
                x[i] = b - (b - m)*Math.pow((1.0 - p[i])/(1.0 - q), 1.0/n);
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
        double n = getDouble(PARAM_N);
        // n = 2 gives the triangular mean (min+mode+max)/3, and n = 1 gives the midpoint.
        return (getDouble(PARAM_MIN) + (n - 1.0)*getDouble(PARAM_MODE) + getDouble(PARAM_MAX))/(n + 1.0);
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double n = getDouble(PARAM_N);
        double q = (getDouble(PARAM_MODE) - a)/(b - a);
        // n = 1 gives (b-a)^2/12, the uniform variance, whatever the mode.
        return (b - a)*(b - a)*(n - 2.0*(n - 1.0)*q*(1.0 - q))/((n + 2.0)*(n + 1.0)*(n + 1.0));
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MODE);
    }

    /**
     * Method of Moments: min and max lie (max-min)/n beyond the sample's extremes (so that the
     * likelihood of the sample is not 0 there), the power n is kept at 2 (the
     * triangular case), and the mode matches the mean, kept within [min,max].
     */
    @Override
    public double[] mom(double[] x) {
        // A sample with min 0, max 10 and 5 values gives d = 2, so min -2 and max 12.
        double d = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double a = Descriptive.min(x) - d;
        double b = Descriptive.max(x) + d;
        // The mode comes from the triangular mean (min+mode+max)/3, clamped to [min,max]. n is
        // fixed at 2 to match that triangle. The result follows the PARAM_ order min, mode, max,
        // n.
        return new double[]{a, Math.min(b, Math.max(a, 3.0*Descriptive.mean(x) - a - b)), b, 2.0};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // An equal bound and mode are accepted because pdf, cdf and inv handle zero-width sides.
        // min < max keeps b - a nonzero.
        return super.isValidPars(x) && x[PARAM_MIN] <= x[PARAM_MODE]
                && x[PARAM_MODE] <= x[PARAM_MAX] && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class TspMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "tsp";

        public TspMetadata() {
            // n only needs to be positive. Below 1 the density is unbounded at an end that lies
            // apart from the mode.
            super(
                    KEY,
                    new String[]{"twosidedpower"},
                    "Two-Sided Power",
                    "Specifies a two-sided power distribution between min and max with its peak at mode and power n.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("mode", "Mode", new Double(DEFAULT_MODE),
                            "The peak"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound"),
                    new FunctionParameterMetadata("n", "Power", new Double(DEFAULT_N),
                            "The power", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x) = n/(max-min)*((x-min)/(mode-min))^(n-1) for x &lt; mode, " +
                    "n/(max-min)*((max-x)/(max-mode))^(n-1) for x &gt;= mode</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
