/*
 * Represents the Pareto type II (Lomax) distribution with shape alpha and scale lambda on [0,
 * Infinity), stored as {alpha, lambda}. pdf, cdf and inv use closed forms that are zero below 0.
 * The moment methods return Infinity or NaN when alpha is too small for that moment to exist, and
 * skew and kurtosis use the same formulas as Pareto. mom solves the mean and variance formulas for
 * both parameters.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Pareto distribution, version 2
 *
 * A parameterizable Pareto type II (Lomax) distribution with shape alpha and scale lambda,
 * starting at 0.
 *
 */
public class Pareto2 extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The scale parameter index. */
    public static final int PARAM_LAMBDA = 1;

    private static final double DEFAULT_ALPHA = 3.0;

    private static final double DEFAULT_LAMBDA = 1.0;

    /**
     * Shared by all instances; its defaults are constants.
     */
    private static final FunctionDistributionMetadata metadata = new Pareto2Metadata();

    /**
     * Creates a Pareto type II distribution.
     * @param alpha the shape.
     * @param lambda the scale.
     */
    public Pareto2(double alpha, double lambda) {
        // The array order must match PARAM_ALPHA = 0 and PARAM_LAMBDA = 1, the reverse of Pareto's
        // (scale, shape) order.
        super(new Object[]{alpha, lambda});
    }

    public Pareto2() {
        this(DEFAULT_ALPHA, DEFAULT_LAMBDA);
    }

    public Pareto2(double[] par) {
        this(par[PARAM_ALPHA], par[PARAM_LAMBDA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double lambda = getDouble(PARAM_LAMBDA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Negative x keeps density 0. With the defaults alpha = 3 and lambda = 1, x = 1 gives
            // 3*2^-4 = 0.1875.
            if (x[i] >= 0.0) {
                y[i] = alpha/lambda*Math.pow(1.0 + x[i]/lambda, -(alpha + 1.0));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double lambda = getDouble(PARAM_LAMBDA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // With the defaults, x = 1 gives 1 - 2^-3 = 0.875; at 0 and below the result stays 0.
            if (x[i] > 0.0) {
                p[i] = 1.0 - Math.pow(1.0 + x[i]/lambda, -alpha);
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double alpha = getDouble(PARAM_ALPHA);
        double lambda = getDouble(PARAM_LAMBDA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Inverts the cdf as lambda*((1-p)^(-1/alpha) - 1). With the defaults, p = 0.875 gives
            // 2 - 1 = 1, and p = 1 gives Infinity. A p outside [0, 1], or NaN, gives NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = lambda*(Math.pow(1.0 - p[i], -1.0/alpha) - 1.0);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double alpha = getDouble(PARAM_ALPHA);
        // The mean exists only for alpha > 1; the defaults give 1/2 = 0.5.
        return alpha <= 1.0 ? Double.POSITIVE_INFINITY : getDouble(PARAM_LAMBDA)/(alpha - 1.0);
    }

    @Override
    public double var() {
        double alpha = getDouble(PARAM_ALPHA);
        double lambda = getDouble(PARAM_LAMBDA);
        // The variance exists only for alpha > 2; the defaults give 1*3/(4*1) = 0.75.
        return alpha <= 2.0 ? Double.POSITIVE_INFINITY : lambda*lambda*alpha/((alpha - 1.0)*(alpha - 1.0)*(alpha - 2.0));
    }

    /** The same as Pareto's, Pareto II being a shifted Pareto. */
    @Override
    public double skew() {
        double alpha = getDouble(PARAM_ALPHA);
        return alpha <= 3.0 ? Double.NaN : 2.0*(1.0 + alpha)/(alpha - 3.0)*Math.sqrt((alpha - 2.0)/alpha);
    }

    @Override
    public double kurt() {
        double a = getDouble(PARAM_ALPHA);
        // Returns 3 plus the excess kurtosis, the same as Pareto; NaN for a <= 4.
        return a <= 4.0 ? Double.NaN : 3.0 + 6.0*(a*a*a + a*a - 6.0*a - 2.0)/(a*(a - 3.0)*(a - 4.0));
    }

    @Override
    public double mode() {
        return 0.0;
    }

    /**
     * Method of Moments: alpha = 2*var/(var - mean^2) and lambda = mean*(alpha-1).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        // With mean 0.5 and var 0.75 this gives 1.5/0.5 = 3 and lambda = 0.5*2 = 1, recovering the
        // defaults. If var equals mean^2 the division yields Infinity (NaN if both are 0), and if
        // var is below mean^2 alpha comes out negative.
        double alpha = 2.0*v/(v - m*m);
        return new double[]{alpha, m*(alpha - 1.0)};
    }

    public static class Pareto2Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "pareto2";

        public Pareto2Metadata() {
            // Both alpha and lambda carry the bound "0<x"; Pareto's key is passed alongside this
            // class's own key.
            super(
                    KEY,
                    new String[]{"lomax"},
                    "Pareto II",
                    Pareto.ParetoMetadata.KEY,
                    "Pareto",
                    "Specifies a Pareto type II (Lomax) distribution with shape alpha and scale lambda.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(DEFAULT_ALPHA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("lambda", "Scale", new Double(DEFAULT_LAMBDA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            // HTML text giving the density and the support from 0 upward.
            setInformation("<p>" +
                    "<tt>f(x,alpha,lambda) = alpha/lambda*(1+x/lambda)^-(alpha+1)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
