/*
 * Models a raised cosine distribution whose density is one full cosine period spread over the
 * interval from mu-s to mu+s and zero elsewhere. The two parameters go to the superclass as an
 * Object array in the order PARAM_MU, PARAM_S, and each method reads them back through getDouble
 * with those same indexes, so the index constants and the array order must stay in step. pdf and
 * cdf work point by point on arrays, while min, max, mean, var and mode are closed forms. mom
 * inverts the variance formula, and the nested metadata class supplies the key, alias, defaults
 * and the s>0 bound.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Raised cosine distribution
 *
 * A parameterizable raised cosine distribution with location mu and half width s.
 *
 */
public class Cosine extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The half width parameter index. */
    public static final int PARAM_S = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_S = 1.0;

    private static final FunctionDistributionMetadata metadata = new CosineMetadata();

    /**
     * Creates a raised cosine distribution.
     * @param mu the location.
     * @param s the half width.
     */
    public Cosine(double mu, double s) {
        // The array order must match PARAM_MU = 0 and PARAM_S = 1, because getDouble reads the
        // values back by those indexes.
        super(new Object[]{mu, s});
    }

    public Cosine() {
        this(DEFAULT_MU, DEFAULT_S);
    }

    public Cosine(double[] par) {
        // par needs at least two entries, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this(par[PARAM_MU], par[PARAM_S]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double s = getDouble(PARAM_S);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // z is the distance from mu in units of s, and the density is zero for |z| > 1. For
            // example, with mu=0 and s=1, x=0 gives (1+cos 0)/2 = 1.0, and x=1 gives (1+cos pi)/2
            // = 0.
            double z = (x[i] - mu)/s;
            y[i] = Math.abs(z) <= 1.0 ? (1.0 + Math.cos(Math.PI*z))/(2.0*s) : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double s = getDouble(PARAM_S);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Clamping z to [-1, 1] makes the cdf 0 below the support and 1 above it. z=-1 gives
            // 0.5*(1-1+sin(-pi)/pi) = 0, z=0 gives 0.5, and z=1 gives 1.
            double z = Math.max(-1.0, Math.min(1.0, (x[i] - mu)/s));
            p[i] = 0.5*(1.0 + z + Math.sin(Math.PI*z)/Math.PI);
        }
        return p;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MU) - getDouble(PARAM_S);
    }

    @Override
    public double max() {
        return getDouble(PARAM_MU) + getDouble(PARAM_S);
    }

    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double s = getDouble(PARAM_S);
        // The factor 1/3 - 2/pi^2 is about 0.1307, so s=1 gives a variance of about 0.1307 and a
        // standard deviation of about 0.3615.
        return s*s*(1.0/3.0 - 2.0/(Math.PI*Math.PI));
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments.
     */
    @Override
    public double[] mom(double[] x) {
        // This inverts var(): s is the sample std divided by sqrt(1/3 - 2/pi^2), which is about
        // 0.3615. For example, a sample std of 0.3615 gives s ≈ 1.0, and mu is the sample mean.
        return new double[]{Descriptive.mean(x), Descriptive.std(x)/Math.sqrt(1.0/3.0 - 2.0/(Math.PI*Math.PI))};
    }

    public static class CosineMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "cosine";

        public CosineMetadata() {
            super(
                    KEY,
                    new String[]{"raisedcosine"},
                    "Raised Cosine",
                    "Specifies a raised cosine distribution with location mu and half width s.",
                    new FunctionParameterMetadata("mu", "Location", new Double(Cosine.DEFAULT_MU),
                            "The location (mean)"),
                    new FunctionParameterMetadata("s", "Half width", new Double(Cosine.DEFAULT_S),
                            "The half width of the support", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The raised cosine distribution has one period of a cosine as its density, " +
                    "on the interval from mu-s to mu+s." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mu,s) = (1+cos(pi*(x-mu)/s))/(2*s)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [mu-s &lt;= x &lt;= mu+s]" +
                    "</p>" +
                    "<br>");
        }
    }
}
