/*
 * Models a Johnson SB distribution, bounded on the open interval (xi, xi+lambda), through the
 * normal score z = gamma + delta*ln((x-xi)/(xi+lambda-x)). pdf, cdf and inv each read the four
 * parameters once per call and loop over the input array. pdf and cdf evaluate the transform and
 * the normal density or probability. inv undoes the transform with a logistic function. min and
 * max report the bounds. mom fixes the bounds from the sample's range and then chooses gamma and
 * delta so that the transformed sample has mean 0 and standard deviation 1.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Johnson SB distribution
 *
 * A parameterizable Johnson SB (bounded) distribution: gamma + delta*ln((x-xi)/(xi+lambda-x)) is
 * standard normal.
 *
 */
public class Jsb extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_GAMMA = 0;

    /** The second shape parameter index. */
    public static final int PARAM_DELTA = 1;

    /** The location (lower bound) parameter index. */
    public static final int PARAM_XI = 2;

    /** The scale (range) parameter index. */
    public static final int PARAM_LAMBDA = 3;

    private static final double DEFAULT_GAMMA = 0.0;

    private static final double DEFAULT_DELTA = 1.0;

    private static final double DEFAULT_XI = 0.0;

    private static final double DEFAULT_LAMBDA = 1.0;

    private static final FunctionDistributionMetadata metadata = new JsbMetadata();

    /**
     * Creates a Johnson SB distribution.
     * @param gamma the first shape.
     * @param delta the second shape.
     * @param xi the location, the lower bound.
     * @param lambda the scale, the width of the support.
     */
    public Jsb(double gamma, double delta, double xi, double lambda) {
        // The array order must match PARAM_GAMMA, PARAM_DELTA, PARAM_XI and PARAM_LAMBDA.
        super(new Object[]{gamma, delta, xi, lambda});
    }

    public Jsb() {
        this(DEFAULT_GAMMA, DEFAULT_DELTA, DEFAULT_XI, DEFAULT_LAMBDA);
    }

    public Jsb(double[] par) {
        this(par[PARAM_GAMMA], par[PARAM_DELTA], par[PARAM_XI], par[PARAM_LAMBDA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double xi = getDouble(PARAM_XI);
        double l = getDouble(PARAM_LAMBDA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // The test is strict at both ends, where the logarithm would be infinite, so x equal
            // to either bound keeps a density of 0.0.
            if (x[i] > xi && x[i] < xi + l) {
                double z = g + d*Math.log((x[i] - xi)/(xi + l - x[i]));
                // The factor lambda/((x-xi)*(xi+lambda-x)) is the derivative of the log ratio, so
                // with delta it turns the normal density of z into a density in x.
                y[i] = d*l/(Math.sqrt(2.0*Math.PI)*(x[i] - xi)*(xi + l - x[i]))*Math.exp(-0.5*z*z);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double xi = getDouble(PARAM_XI);
        double l = getDouble(PARAM_LAMBDA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Values at or above the upper bound get 1. Values at or below xi skip both branches
            // and keep 0.0.
            if (x[i] >= xi + l) {
                p[i] = 1.0;
            } else if (x[i] > xi) {
                double z = g + d*Math.log((x[i] - xi)/(xi + l - x[i]));
                // The cdf is Phi(z), computed through erfc.
                p[i] = 0.5*DistUtil.erfc(-z/Math.sqrt(2.0));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double xi = getDouble(PARAM_XI);
        double l = getDouble(PARAM_LAMBDA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Probabilities outside [0, 1] give NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = xi + l/(1.0 + Math.exp(-(DistUtil.getInvCDF(p[i], true) - g)/d));
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        // The lower bound of the support is xi.
        return getDouble(PARAM_XI);
    }

    @Override
    public double max() {
        // The upper bound of the support is xi+lambda, so with the defaults the support is [0, 1].
        return getDouble(PARAM_XI) + getDouble(PARAM_LAMBDA);
    }

    /**
     * Estimate from the sample: [xi, xi+lambda] is its range widened by range/n at each end, and
     * gamma and delta make gamma + delta*ln((x-xi)/(xi+lambda-x)) have mean 0 and standard
     * deviation 1.
     */
    @Override
    public double[] mom(double[] x) {
        double min = Descriptive.min(x);
        double r = Descriptive.max(x) - min;
        // The range is widened by range/n at each end so that the sample minimum and maximum fall
        // strictly inside the bounds and their logs stay finite. For min 2, max 6 and n = 4, xi =
        // 1 and the upper bound is 7.
        double xi = min - r/x.length;
        // The total width is r + 2r/n. In the same example, 4*(1 + 0.5) = 6.
        double l = r*(1.0 + 2.0/x.length);
        double[] u = new double[x.length];
        for (int i=0; i<x.length; i++) {
            u[i] = Math.log((x[i] - xi)/(xi + l - x[i]));
        }
        // The standard deviation of delta*u is 1 only when delta is 1/std(u).
        double d = 1.0/Descriptive.std(u);
        // Setting gamma to -delta*mean(u) shifts gamma + delta*u to a mean of 0.
        return new double[]{-d*Descriptive.mean(u), d, xi, l};
    }

    public static class JsbMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "jsb";

        public JsbMetadata() {
            super(
                    KEY,
                    new String[]{"johnsonsb"},
                    "Johnson SB",
                    "Specifies a Johnson SB distribution with shapes gamma and delta on [xi, xi+lambda].",
                    new FunctionParameterMetadata("gamma", "Shape gamma", new Double(DEFAULT_GAMMA),
                            "The first shape"),
                    new FunctionParameterMetadata("delta", "Shape delta", new Double(DEFAULT_DELTA),
                            "The second shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("xi", "Location", new Double(DEFAULT_XI),
                            "The location, the lower bound"),
                    new FunctionParameterMetadata("lambda", "Scale", new Double(DEFAULT_LAMBDA),
                            "The scale, the width of the support", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x) = delta*lambda/(sqrt(2*pi)*(x-xi)*(xi+lambda-x))*exp(-0.5*(gamma+delta*ln((x-xi)/(xi+lambda-x)))^2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [xi &lt; x &lt; xi+lambda]" +
                    "</p>" +
                    "<br>");
        }
    }
}
