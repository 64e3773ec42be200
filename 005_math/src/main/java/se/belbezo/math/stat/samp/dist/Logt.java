/*
 * Log-triangular distribution: y = ln(x) has a triangular density on [ln(min), ln(max)] that peaks
 * at ln(mode). pdf, cdf and inv each take logarithms of the three stored parameters on every call
 * and work on the y scale. pdf divides by x to turn a density in y into one in x, and inv
 * exponentiates back. Both the mean and the variance come from the private closed-form moment
 * helper. isValidPars requires min <= mode <= max, and mom fits all three parameters from the
 * logarithms of a sample.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Log-triangular distribution
 *
 * A parameterizable log-triangular distribution: ln(x) is triangular between ln(min) and ln(max)
 * with its peak at ln(mode).
 *
 */
public class Logt extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 0;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 1;

    /** The mode parameter index. */
    public static final int PARAM_MODE = 2;

    /**
     * The defaults 1, 100 and 10 put ln(mode) exactly halfway between ln(min) = 0 and ln(max), so
     * the default triangle is symmetric on the log scale.
     */
    private static final double DEFAULT_MIN = 1.0;

    private static final double DEFAULT_MAX = 100.0;

    private static final double DEFAULT_MODE = 10.0;

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new LogtMetadata();

    /**
     * Creates a log-triangular distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     * @param mode the value where ln(x) peaks.
     */
    public Logt(double min, double max, double mode) {
        // The stored order is min, max, mode, matching PARAM_MIN, PARAM_MAX and PARAM_MODE.
        super(new Object[]{min, max, mode});
    }

    public Logt() {
        this(DEFAULT_MIN, DEFAULT_MAX, DEFAULT_MODE);
    }

    public Logt(double[] par) {
        this(par[PARAM_MIN], par[PARAM_MAX], par[PARAM_MODE]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = Math.log(getDouble(PARAM_MIN));
        double b = Math.log(getDouble(PARAM_MAX));
        double c = Math.log(getDouble(PARAM_MODE));
        double[] f = new double[x.length];
        for (int i=0; i<f.length; i++) {
            // For x = 0, ln gives -Infinity, and for a negative x it gives NaN. Both fail every
            // comparison below, so f[i] keeps its default 0.
            double y = Math.log(x[i]);
            // The rising side is half-open [a, c), so y == c is handled by the falling branch.
            // When mode equals min, this branch is empty and the zero c - a is never divided by.
            if (y >= a && y < c) {
                // Dividing by x is the change of variable f_X(x) = f_Y(ln x)/x. Example with the
                // defaults: x = 10 gives y = c, which falls to the next branch, 2/(ln 100)/10 ≈
                // 0.0434.
                f[i] = 2.0*(y - a)/((b - a)*(c - a))/x[i];
            } else if (y >= c && y <= b) {
                f[i] = 2.0*(b - y)/((b - a)*(b - c))/x[i];
            }
        }
        return f;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = Math.log(getDouble(PARAM_MIN));
        double b = Math.log(getDouble(PARAM_MAX));
        double c = Math.log(getDouble(PARAM_MODE));
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // A y at or below a, including -Infinity from x = 0, matches no branch and leaves p[i]
            // at 0.
            double y = Math.log(x[i]);
            if (y >= b) {
                // y >= b covers x >= max and x = +Infinity.
                p[i] = 1.0;
            } else if (y >= c) {
                // At y = c this equals (c - a)/(b - a), the same value the rising piece reaches,
                // so the cdf is continuous at the peak. With the defaults that value is 0.5.
                p[i] = 1.0 - (b - y)*(b - y)/((b - a)*(b - c));
            } else if (y > a) {
                p[i] = (y - a)*(y - a)/((b - a)*(c - a));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = Math.log(getDouble(PARAM_MIN));
        double b = Math.log(getDouble(PARAM_MAX));
        double c = Math.log(getDouble(PARAM_MODE));
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // A probability outside [0, 1], or NaN, fails this test and yields NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0) {
                // The threshold (c - a)/(b - a) is the cdf at the peak. Below it the rising-side
                // square is inverted, and above it the falling side. Example with the defaults: p
                // = 0.125 gives y = ln(100)/4, so x ≈ 3.162.
                double y = p[i] < (c - a)/(b - a) ? a + Math.sqrt(p[i]*(b - a)*(c - a))
                        : b - Math.sqrt((1.0 - p[i])*(b - a)*(b - c));
                x[i] = Math.exp(y);
            } else {
                x[i] = Double.NaN;
            }
        }
        return x;
    }

    @Override
    public double min() {
        // The raw min parameter is returned, which is where cdf reaches 0.
        return getDouble(PARAM_MIN);
    }

    @Override
    public double max() {
        // The raw max parameter is returned, which is where cdf reaches 1.
        return getDouble(PARAM_MAX);
    }

    /**
     * @return E[x^k] = E[exp(k*y)] for the triangular y = ln(x), summed over the rising and the
     * falling side (a side of zero width adds nothing).
     */
    private double moment(double k) {
        // Each side adds the integral of exp(k*y) against its linear density piece, worked out by
        // parts. k is divided by (k and k*k), so it must not be 0; mean and var call this only
        // with k = 1 and k = 2.
        double a = Math.log(getDouble(PARAM_MIN));
        double b = Math.log(getDouble(PARAM_MAX));
        double c = Math.log(getDouble(PARAM_MODE));
        double ea = Math.exp(k*a), eb = Math.exp(k*b), ec = Math.exp(k*c);
        double m = 0.0;
        // A zero-width rising side (mode equal to min) is skipped because its formula would divide
        // by c - a = 0.
        if (c > a) {
            m += 2.0/((b - a)*(c - a))*((c - a)*ec/k - (ec - ea)/(k*k));
        }
        // A zero-width falling side (mode equal to max) is skipped for the same reason, with b - c
        // = 0.
        if (b > c) {
            m += 2.0/((b - a)*(b - c))*((eb - ec)/(k*k) - (b - c)*ec/k);
        }
        return m;
    }

    @Override
    public double mean() {
        // The first raw moment E[x] is the mean.
        return moment(1.0);
    }

    @Override
    public double var() {
        double m = moment(1.0);
        // The variance is E[x^2] - E[x]^2, using k = 2 and k = 1.
        return moment(2.0) - m*m;
    }

    @Override
    public boolean isValidPars(double[] x) {
        // On top of the inherited checks, the mode may sit at either end but min must be strictly
        // below max. That keeps the b - a divisions nonzero.
        return super.isValidPars(x) && x[PARAM_MIN] <= x[PARAM_MODE]
                && x[PARAM_MODE] <= x[PARAM_MAX] && x[PARAM_MIN] < x[PARAM_MAX];
    }

    /**
     * Method of Moments on y = ln(x): a and b lie (b-a)/n beyond the extremes of y (so that the
     * likelihood of the sample is not 0 there), and the peak c
     * matches the mean, (a+b+c)/3, kept within [a,b].
     */
    @Override
    public double[] mom(double[] x) {
        // Non-positive sample values turn into -Infinity or NaN here and carry through the fit.
        double[] y = new double[x.length];
        for (int i=0; i<x.length; i++) {
            y[i] = Math.log(x[i]);
        }
        // The margin d is the log range divided by n. Example: y = {0, 1, 2} gives d = 2/3, a =
        // -2/3 and b = 8/3.
        double d = (Descriptive.max(y) - Descriptive.min(y))/y.length;
        double a = Descriptive.min(y) - d;
        double b = Descriptive.max(y) + d;
        // The triangle mean (a + b + c)/3 is solved for c, then clamped into [a, b] so the result
        // passes isValidPars. In the example, 3*1 - a - b = 1, which needs no clamping.
        double c = Math.min(b, Math.max(a, 3.0*Descriptive.mean(y) - a - b));
        // Values are exponentiated back to the x scale in PARAM_MIN, PARAM_MAX, PARAM_MODE order.
        return new double[]{Math.exp(a), Math.exp(b), Math.exp(c)};
    }

    public static class LogtMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logt";

        public LogtMetadata() {
            super(
                    KEY,
                    new String[]{"logtriang"},
                    "Log-Triangular",
                    "Specifies a log-triangular distribution between min and max with its peak at mode.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("mode", "Mode", new Double(DEFAULT_MODE),
                            "The value where ln(x) peaks", new BoundaryConditions("0<x"))
            );
            // The information text is HTML, so the comparison signs are written as &lt; and &gt;.
            setInformation("<p>" +
                    "y = ln(x) is triangular on [a,b] = [ln(min),ln(max)] with peak c = ln(mode):" +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x) = 2*(y-a)/((b-a)*(c-a)*x) for y &lt; c, 2*(b-y)/((b-a)*(b-c)*x) for y &gt;= c</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
