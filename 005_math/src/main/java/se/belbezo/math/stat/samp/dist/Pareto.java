/*
 * Represents the type I Pareto distribution with lower bound xm and shape alpha, stored as {xm,
 * alpha}. pdf, cdf and inv use closed forms that are zero below xm. The moment methods return
 * Infinity (mean, variance) or NaN (skew, kurtosis) when alpha is too small for that moment to
 * exist. mle and mom estimate both parameters from a sample.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Pareto distribution
 *
 * A parameterizable Pareto (type I) distribution with scale xm, the lower bound, and shape alpha.
 *
 */
public class Pareto extends AbstractContinuousDistribution {

    /** The scale (lower bound) parameter index. */
    public static final int PARAM_XM = 0;

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 1;

    private static final double DEFAULT_XM = 1.0;

    private static final double DEFAULT_ALPHA = 3.0;

    /**
     * Shared by all instances; its defaults are constants.
     */
    private static final FunctionDistributionMetadata metadata = new ParetoMetadata();

    /**
     * Creates a Pareto distribution.
     * @param xm the scale, the lower bound.
     * @param alpha the shape.
     */
    public Pareto(double xm, double alpha) {
        // The array order must match PARAM_XM = 0 and PARAM_ALPHA = 1.
        super(new Object[]{xm, alpha});
    }

    public Pareto() {
        this(DEFAULT_XM, DEFAULT_ALPHA);
    }

    public Pareto(double[] par) {
        this(par[PARAM_XM], par[PARAM_ALPHA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double xm = getDouble(PARAM_XM);
        double alpha = getDouble(PARAM_ALPHA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Values below xm keep density 0. With the defaults xm = 1 and alpha = 3, x = 2 gives
            // 3/2*(1/2)^3 = 0.1875.
            if (x[i] >= xm) {
                y[i] = alpha/x[i]*Math.pow(xm/x[i], alpha);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double xm = getDouble(PARAM_XM);
        double alpha = getDouble(PARAM_ALPHA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The test is strict, but x = xm would give 1 - 1 = 0 anyway. With the defaults, x = 2
            // gives 1 - 1/8 = 0.875.
            if (x[i] > xm) {
                p[i] = 1.0 - Math.pow(xm/x[i], alpha);
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double xm = getDouble(PARAM_XM);
        double alpha = getDouble(PARAM_ALPHA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Inverts the cdf as xm*(1-p)^(-1/alpha). With the defaults, p = 0.875 gives
            // 0.125^(-1/3) = 2, and p = 1 gives Infinity. A p outside [0, 1], or NaN, gives NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = xm*Math.pow(1.0 - p[i], -1.0/alpha);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_XM);
    }

    @Override
    public double mean() {
        double xm = getDouble(PARAM_XM);
        double alpha = getDouble(PARAM_ALPHA);
        // The mean exists only for alpha > 1; the defaults give 3*1/2 = 1.5.
        return alpha <= 1.0 ? Double.POSITIVE_INFINITY : alpha*xm/(alpha - 1.0);
    }

    @Override
    public double var() {
        double xm = getDouble(PARAM_XM);
        double alpha = getDouble(PARAM_ALPHA);
        // The variance exists only for alpha > 2; the defaults give 1*3/(4*1) = 0.75.
        return alpha <= 2.0 ? Double.POSITIVE_INFINITY : xm*xm*alpha/((alpha - 1.0)*(alpha - 1.0)*(alpha - 2.0));
    }

    @Override
    public double skew() {
        double alpha = getDouble(PARAM_ALPHA);
        // NaN for alpha <= 3, which includes the default of 3. For example, alpha = 4 gives
        // 2*5/1*sqrt(2/4), about 7.07.
        return alpha <= 3.0 ? Double.NaN : 2.0*(1.0 + alpha)/(alpha - 3.0)*Math.sqrt((alpha - 2.0)/alpha);
    }

    @Override
    public double kurt() {
        double a = getDouble(PARAM_ALPHA);
        // Returns 3 plus the excess kurtosis, NaN for a <= 4. For example, a = 5 gives 3 +
        // 6*118/10 = 73.8.
        return a <= 4.0 ? Double.NaN : 3.0 + 6.0*(a*a*a + a*a - 6.0*a - 2.0)/(a*(a - 3.0)*(a - 4.0));
    }

    @Override
    public double mode() {
        return getDouble(PARAM_XM);
    }

    /**
     * Maximum Likelihood estimation: xm is the smallest value and alpha = n/sum(ln(x/xm)).
     */
    @Override
    public double[] mle(double[] x) {
        // Starts at +Infinity so the first value sets the minimum. An empty sample leaves s = 0
        // and returns {Infinity, NaN}.
        double xm = Double.POSITIVE_INFINITY;
        for (double v : x) {
            xm = Math.min(xm, v);
        }
        double s = 0.0;
        for (double v : x) {
            // For example, {1, 2, 4} gives xm = 1 and s = ln 2 + ln 4, about 2.079, so alpha is
            // about 1.443. If all values are equal, s = 0 and alpha is Infinity.
            s += Math.log(v/xm);
        }
        return new double[]{xm, x.length/s};
    }

    /**
     * Method of Moments: alpha = 1 + sqrt(1 + mean^2/var) and xm = mean*(alpha-1)/alpha.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // Solves the mean and variance formulas for alpha. With mean 1.5 and var 0.75 it gives 1 +
        // sqrt(1 + 3) = 3 and xm = 1.5*2/3 = 1, recovering the defaults.
        double alpha = 1.0 + Math.sqrt(1.0 + m*m/Descriptive.var(x));
        return new double[]{m*(alpha - 1.0)/alpha, alpha};
    }

    public static class ParetoMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "pareto";

        public ParetoMetadata() {
            // Both xm and alpha carry the bound "0<x".
            super(
                    KEY,
                    new String[]{"pareto"},
                    "Pareto",
                    "Specifies a Pareto distribution with scale (lower bound) xm and shape alpha.",
                    new FunctionParameterMetadata("xm", "Scale", new Double(DEFAULT_XM),
                            "The scale, the lower bound", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("alpha", "Shape", new Double(DEFAULT_ALPHA),
                            "The shape", new BoundaryConditions("0<x"))
            );
            // HTML text giving the density and the support from xm upward.
            setInformation("<p>" +
                    "<tt>f(x,xm,alpha) = alpha*xm^alpha/x^(alpha+1)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [xm &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
