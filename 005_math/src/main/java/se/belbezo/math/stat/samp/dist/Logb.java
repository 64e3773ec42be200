/*
 * Evaluates a beta distribution placed on a log scale. Each x is mapped to t = (ln x - ln min)/(ln
 * max - ln min), and the beta density or regularized incomplete beta of t is taken. The density is
 * then divided by w*x for the change of variable. The four parameters sit in the base class's
 * array in the order a, b, min, max and are read on each call. isValidPars adds min < max to the
 * base check.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Log-beta distribution
 *
 * A parameterizable log-beta distribution: ln(x) is beta distributed with shapes a and b between
 * ln(min) and ln(max).
 *
 */
public class Logb extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_A = 0;

    /** The second shape parameter index. */
    public static final int PARAM_B = 1;

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 2;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 3;

    private static final double DEFAULT_A = 2.0;

    private static final double DEFAULT_B = 2.0;

    private static final double DEFAULT_MIN = 1.0;

    private static final double DEFAULT_MAX = 100.0;

    private static final FunctionDistributionMetadata metadata = new LogbMetadata();

    /**
     * Creates a log-beta distribution.
     * @param a the first shape.
     * @param b the second shape.
     * @param min the lower bound.
     * @param max the upper bound.
     */
    public Logb(double a, double b, double min, double max) {
        super(new Object[]{a, b, min, max});
    }

    public Logb() {
        this(DEFAULT_A, DEFAULT_B, DEFAULT_MIN, DEFAULT_MAX);
    }

    public Logb(double[] par) {
        this(par[PARAM_A], par[PARAM_B], par[PARAM_MIN], par[PARAM_MAX]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double lo = Math.log(getDouble(PARAM_MIN));
        double w = Math.log(getDouble(PARAM_MAX)) - lo;
        // ln B(a,b) is computed once per call from log-gamma values and subtracted inside the
        // exponent, so large shapes do not overflow a gamma function.
        double lnB = DistUtil.lgammafn(a) + DistUtil.lgammafn(b) - DistUtil.lgammafn(a + b);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double t = (Math.log(x[i]) - lo)/w;
            // x at or beyond min and max, x <= 0 (whose log is -Infinity or NaN) and NaN x all
            // fail this test and keep density 0. The open bounds also avoid 0 times infinity in
            // the exponent when a or b is 1.
            if (t > 0.0 && t < 1.0) {
                // Dividing by w*x is dt/dx, which turns the beta density of t into a density of x.
                y[i] = Math.exp((a - 1.0)*Math.log(t) + (b - 1.0)*Math.log1p(-t) - lnB)/(w*x[i]);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double lo = Math.log(getDouble(PARAM_MIN));
        double w = Math.log(getDouble(PARAM_MAX)) - lo;
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            double t = (Math.log(x[i]) - lo)/w;
            // t at or above 1 gives 1, and t at or below 0, or NaN t, gives 0, so regularizedBeta
            // only sees t in (0,1).
            p[i] = t >= 1.0 ? 1.0 : t > 0.0 ? org.apache.commons.math3.special.Beta.regularizedBeta(t, a, b) : 0.0;
        }
        return p;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MIN);
    }

    @Override
    public double max() {
        return getDouble(PARAM_MAX);
    }

    /**
     * Method of Moments: ln(min) and ln(max) lie ln(max/min)/n beyond the extremes of ln(x) (so
     * that the likelihood of the sample is not 0 there), and a and b match the mean and
     * variance of ln(x) rescaled to [0,1].
     */
    @Override
    public double[] mom(double[] x) {
        // Each bound is pushed out by a factor exp(d); extremes 1 and 100 with n = 10 give d ≈
        // 0.46 and bounds of about 0.63 and 158.5, so every t lies strictly inside (0,1).
        double d = Math.log(Descriptive.max(x)/Descriptive.min(x))/x.length;
        double min = Descriptive.min(x)*Math.exp(-d);
        double max = Descriptive.max(x)*Math.exp(d);
        double[] t = new double[x.length];
        for (int i=0; i<x.length; i++) {
            t[i] = Math.log(x[i]/min)/Math.log(max/min);
        }
        double m = Descriptive.mean(t);
        // Beta moments give a + b = m(1-m)/v - 1; m = 0.5 and variance 0.05 give c = 4, so a = b =
        // 2.
        double c = m*(1.0 - m)/Descriptive.var(t) - 1.0;
        return new double[]{m*c, (1.0 - m)*c, min, max};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Because of &&, x is indexed at PARAM_MIN and PARAM_MAX only after the base check passes;
        // equal bounds are rejected, since w would then be 0.
        return super.isValidPars(x) && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class LogbMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logb";

        public LogbMetadata() {
            super(
                    KEY,
                    new String[]{"logbeta"},
                    "Log-Beta",
                    "Specifies a log-beta distribution: ln(x) is beta distributed with shapes a and b between ln(min) and ln(max).",
                    new FunctionParameterMetadata("a", "Shape a", new Double(DEFAULT_A),
                            "The first shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(DEFAULT_B),
                            "The second shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "With t = (ln(x)-ln(min))/(ln(max)-ln(min)):" +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x) = t^(a-1)*(1-t)^(b-1)/(B(a,b)*x*ln(max/min))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
