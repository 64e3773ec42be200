/*
 * Models the Cauchy distribution with location x0 and scale gamma. pdf, cdf and inv are closed
 * forms applied to each element, and inv maps the probabilities 0 and 1 to the infinities. mean
 * and var return NaN. mom uses sample quantiles instead of moments, since x0 is the median and
 * gamma is half the interquartile range.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Cauchy distribution
 *
 * A parameterizable Cauchy distribution with location x0 and scale gamma.
 *
 */
public class Cauchy extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_X0 = 0;

    /** The scale parameter index. */
    public static final int PARAM_GAMMA = 1;

    private static final double DEFAULT_X0 = 0.0;

    private static final double DEFAULT_GAMMA = 1.0;

    private static final FunctionDistributionMetadata metadata = new CauchyMetadata();

    /**
     * Creates a Cauchy distribution.
     * @param x0 the location (the median).
     * @param gamma the scale (half the interquartile range).
     */
    public Cauchy(double x0, double gamma) {
        // The order x0, gamma must match the PARAM_ indices.
        super(new Object[]{x0, gamma});
    }

    public Cauchy() {
        this(DEFAULT_X0, DEFAULT_GAMMA);
    }

    public Cauchy(double[] par) {
        this(par[PARAM_X0], par[PARAM_GAMMA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double x0 = getDouble(PARAM_X0);
        double g = getDouble(PARAM_GAMMA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // z is the standardized distance from x0. At x = x0 the density peaks at 1/(pi*gamma),
            // about 0.318 for gamma = 1.
            double z = (x[i] - x0)/g;
            y[i] = 1.0/(Math.PI*g*(1.0 + z*z));
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double x0 = getDouble(PARAM_X0);
        double g = getDouble(PARAM_GAMMA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // At x = x0 + gamma, atan(1) = pi/4 gives 0.75, and x0 - gamma gives 0.25, so the
            // quartiles lie gamma on either side of x0.
            p[i] = 0.5 + Math.atan((x[i] - x0)/g)/Math.PI;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double x0 = getDouble(PARAM_X0);
        double g = getDouble(PARAM_GAMMA);
        double[] x = new double[p.length];
        // p=0.75 maps to x0 + gamma*tan(pi/4) = x0 + gamma, reversing the cdf example. Values
        // outside [0, 1], and NaN, fail both equality tests and give NaN.
        for (int i=0; i<x.length; i++) {
            // tan(-pi/2) and tan(pi/2) are finite in floating point, so the ends are set apart.
            if (p[i] > 0.0 && p[i] < 1.0)
                x[i] = x0 + g*Math.tan(Math.PI*(p[i] - 0.5));
            else
                x[i] = p[i] == 0.0 ? Double.NEGATIVE_INFINITY : (p[i] == 1.0 ? Double.POSITIVE_INFINITY : Double.NaN);
        }
        return x;
    }

    /**
     * The Cauchy distribution has no mean or variance.
     */
    @Override
    public double mean() {
        return Double.NaN;
    }

    @Override
    public double var() {
        return Double.NaN;
    }

    @Override
    public double mode() {
        // The density is largest at x0, so the mode is the location.
        return getDouble(PARAM_X0);
    }

    /**
     * The Cauchy distribution has no moments: the sample median and half the interquartile
     * range estimate x0 and gamma.
     */
    @Override
    public double[] mom(double[] x) {
        // For data with median 0 and quartiles -1 and 1, the fit is x0 = 0 and gamma = 1. Each of
        // the three Descriptive.quantile calls works on the full array x.
        return new double[]{Descriptive.quantile(x, 0.5), (Descriptive.quantile(x, 0.75) - Descriptive.quantile(x, 0.25))/2.0};
    }

    public static class CauchyMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "cauchy";

        public CauchyMetadata() {
            super(
                    KEY,
                    new String[]{"cauchy"},
                    "Cauchy",
                    "Specifies a Cauchy distribution with location x0 and scale gamma.",
                    new FunctionParameterMetadata("x0", "Location", new Double(Cauchy.DEFAULT_X0),
                            "The location (median)"),
                    new FunctionParameterMetadata("gamma", "Scale", new Double(Cauchy.DEFAULT_GAMMA),
                            "The scale (half the interquartile range)", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Cauchy distribution is a heavy-tailed, symmetric distribution without mean or variance." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,x0,gamma) = 1/(pi*gamma*(1+((x-x0)/gamma)^2))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
