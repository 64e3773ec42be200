/*
 * Models a degenerate distribution that holds all its probability at the one parameter value. pdf
 * and cdf compare each input with that value, inv returns it for any probability in [0,1], and min
 * and max both return it. mom takes the sample mean as the value.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Point distribution
 *
 * A degenerate distribution: all probability lies at one value.
 *
 */
public class Point extends AbstractDiscreteDistribution {

    /** The value parameter index. */
    public static final int PARAM_VALUE = 0;

    private static final double DEFAULT_VALUE = 0.0;

    /**
     * Shared static metadata that getMetadata returns for every instance.
     */
    private static final FunctionDistributionMetadata metadata = new PointMetadata();

    /**
     * Creates a point distribution.
     * @param value the value.
     */
    public Point(double value) {
        // The single value sits at PARAM_VALUE, the index each getDouble call here uses.
        super(new Object[]{value});
    }

    public Point() {
        this(DEFAULT_VALUE);
    }

    public Point(double[] par) {
        this(par[PARAM_VALUE]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double v = getDouble(PARAM_VALUE);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Exact equality: a value off by rounding gets 0, as 0.1+0.2 does against 0.3.
            y[i] = x[i] == v ? 1.0 : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double v = getDouble(PARAM_VALUE);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // A step from 0 to 1 at the value itself, so cdf(value) is 1.
            p[i] = x[i] >= v ? 1.0 : 0.0;
        }
        return p;
    }

    /** Every probability gives the value (the base's search over the integers would not). */
    @Override
    public double[] inv(double[] p) {
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // A NaN probability fails both comparisons and so also gives NaN.
            x[i] = p[i] >= 0.0 && p[i] <= 1.0 ? getDouble(PARAM_VALUE) : Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_VALUE);
    }

    @Override
    public double max() {
        return getDouble(PARAM_VALUE);
    }

    /**
     * Method of Moments: the mean.
     */
    @Override
    public double[] mom(double[] x) {
        // The mean is the one value whose model mean equals the sample's.
        return new double[]{Descriptive.mean(x)};
    }

    public static class PointMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "point";

        public PointMetadata() {
            super(
                    KEY,
                    new String[]{"degenerate"},
                    "Point",
                    "Specifies a distribution that always gives the same value.",
                    new FunctionParameterMetadata("value", "Value", new Double(DEFAULT_VALUE),
                            "The value")
            );
            setInformation("<p>" +
                    "<tt>f(x,value) = 1 for x = value, 0 otherwise</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [x = value]" +
                    "</p>" +
                    "<br>");
        }
    }
}
