/*
 * Models a power function distribution on [a,b] whose cdf is ((x-a)/(b-a))^alpha. pdf, cdf and inv
 * are closed forms in the position (x-a)/(b-a), clamped to the support, and the variance depends
 * only on the width b-a. mom first widens the sample range into [a,b] and then solves alpha from
 * the mean. isValidPars adds a < b to the base checks, and the metadata class gives the key,
 * alias, parameter conditions and formula text.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Power function distribution
 *
 * A parameterizable power function distribution with shape alpha on [a,b]: ((x-a)/(b-a))^alpha
 * is its cdf.
 *
 */
public class PowFunc extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The lower bound parameter index. */
    public static final int PARAM_A = 1;

    /** The upper bound parameter index. */
    public static final int PARAM_B = 2;

    private static final double DEFAULT_ALPHA = 2.0;

    private static final double DEFAULT_A = 0.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new PowFuncMetadata();

    /**
     * Creates a power function distribution.
     * @param alpha the shape.
     * @param a the lower bound.
     * @param b the upper bound.
     */
    public PowFunc(double alpha, double a, double b) {
        // The order matches PARAM_ALPHA, PARAM_A and PARAM_B, which the getDouble calls use.
        super(new Object[]{alpha, a, b});
    }

    public PowFunc() {
        this(DEFAULT_ALPHA, DEFAULT_A, DEFAULT_B);
    }

    public PowFunc(double[] par) {
        // par needs at least three entries in index order.
        this(par[PARAM_ALPHA], par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= a && x[i] <= b) {
                // Scaled by 1/(b-a) so the density integrates to 1; alpha = 2 on [0,1] with x =
                // 0.75 gives 2*0.75 = 1.5.
                y[i] = alpha/(b - a)*Math.pow((x[i] - a)/(b - a), alpha - 1.0);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Clamped outside [a,b]; alpha = 2 on [0,1] with x = 0.75 gives 0.5625.
            p[i] = x[i] <= a ? 0.0 : x[i] >= b ? 1.0 : Math.pow((x[i] - a)/(b - a), alpha);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double alpha = getDouble(PARAM_ALPHA);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // With the same values, p = 0.5625 maps back to 0.75; out-of-range and NaN
            // probabilities give NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = a + (b - a)*Math.pow(p[i], 1.0/alpha);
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
        double alpha = getDouble(PARAM_ALPHA);
        // The mean lies between a and b, weighted toward b by alpha; the defaults give (0+2)/3 =
        // 2/3.
        return (getDouble(PARAM_A) + alpha*getDouble(PARAM_B))/(alpha + 1.0);
    }

    @Override
    public double var() {
        double alpha = getDouble(PARAM_ALPHA);
        double w = getDouble(PARAM_B) - getDouble(PARAM_A);
        // Only the width matters, so shifting a and b together leaves the variance unchanged.
        return alpha*w*w/((alpha + 1.0)*(alpha + 1.0)*(alpha + 2.0));
    }

    /**
     * Method of Moments on an interval just wider than the sample range (by range/n on each
     * side): the mean, a+alpha/(alpha+1)*(b-a), gives alpha.
     */
    @Override
    public double[] mom(double[] x) {
        // Widening by range/n on each side keeps every sample strictly inside (a,b). A sample of
        // identical values gives d = 0 and a = b, so r below is 0/0 = NaN.
        double d = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double a = Descriptive.min(x) - d;
        double b = Descriptive.max(x) + d;
        // r is the mean's relative position, alpha/(alpha+1), which the next line inverts; the
        // sample {0, 0.5, 1} gives d = 1/3, a = -1/3, b = 4/3, r = 0.5 and alpha = 1.
        double r = (Descriptive.mean(x) - a)/(b - a);
        return new double[]{r/(1.0 - r), a, b};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Rejects an empty or reversed interval, which would make b - a zero or negative in every
        // formula.
        return super.isValidPars(x) && x[PARAM_A] < x[PARAM_B];
    }

    public static class PowFuncMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "powfunc";

        public PowFuncMetadata() {
            super(
                    KEY,
                    new String[]{"powerfunction"},
                    "Power Function",
                    "Specifies a power function distribution with shape alpha between a and b.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(DEFAULT_ALPHA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("a", "Minimum", new Double(DEFAULT_A),
                            "The lower bound"),
                    new FunctionParameterMetadata("b", "Maximum", new Double(DEFAULT_B),
                            "The upper bound")
            );
            setInformation("<p>" +
                    "<tt>f(x,alpha,a,b) = alpha*(x-a)^(alpha-1)/(b-a)^alpha</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [a &lt;= x &lt;= b]" +
                    "</p>" +
                    "<br>");
        }
    }
}
