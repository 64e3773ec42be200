/*
 * Models the gamma distribution with shape a and scale b, both read by index from the base class's
 * parameter array. A package-level static density does the pointwise work for pdf and is also used
 * by Erl. cdf passes x/b and a to DistUtil.pgamma. mean, var, skew and kurt are closed forms in a
 * and b, and mom matches the sample mean and variance. A static metadata object names the
 * distribution and bounds both parameters to 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Gamma distribution
 *
 * A parameterizable gamma distribution with shape a and scale b.
 *
 */
public class Gam extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_A = 0;

    /** The scale parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 2.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new GamMetadata();

    /**
     * Creates a gamma distribution.
     * @param a the shape.
     * @param b the scale.
     */
    public Gam(double a, double b) {
        // The array order must match PARAM_A then PARAM_B, because each method reads the values
        // back by those indices.
        super(new Object[]{a, b});
    }

    public Gam() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public Gam(double[] par) {
        this(par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * The gamma density of shape a and scale b at x; shared with Erl.
     */
    static double density(double x, double a, double b) {
        if (x > 0.0) {
            // Adding the logarithms of the factors of x^(a-1)*exp(-x/b)/(b^a*gamma(a)) and
            // exponentiating once keeps large powers and gamma(a) from overflowing a double before
            // they cancel.
            return Math.exp((a - 1.0)*Math.log(x) - x/b - DistUtil.lgammafn(a) - a*Math.log(b));
        }
        // At 0 the density is infinite for a<1, 1/b for a=1 and 0 for a>1.
        return x < 0.0 || a > 1.0 ? 0.0 : (a == 1.0 ? 1.0/b : Double.POSITIVE_INFINITY);
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // pdf only wraps density for each element, so its values at and below 0 follow the
            // rule set there.
            y[i] = density(x[i], a, b);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        // Values at or below 0 get probability 0 without calling DistUtil.pgamma, and the scale
        // enters only through the ratio x/b.
        for (int i=0; i<p.length; i++) {
            // F(x) = P(a, x/b), the regularized lower incomplete gamma function.
            p[i] = x[i] > 0.0 ? DistUtil.pgamma(x[i]/b, a) : 0.0;
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // With the defaults a = 2 and b = 1 the mean is 2, and var below is also 2.
        return getDouble(PARAM_A)*getDouble(PARAM_B);
    }

    @Override
    public double var() {
        double b = getDouble(PARAM_B);
        return getDouble(PARAM_A)*b*b;
    }

    @Override
    public double skew() {
        // With a = 2 the skewness is 2/sqrt 2, about 1.414, and it falls toward 0 as a grows.
        return 2.0/Math.sqrt(getDouble(PARAM_A));
    }

    @Override
    public double kurt() {
        // This is the full kurtosis, not the excess; a = 2 gives 3 + 3 = 6.
        return 3.0 + 6.0/getDouble(PARAM_A);
    }

    /**
     * Method of Moments: a = m^2/var and b = var/m.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        // A sample with mean 2 and variance 2 gives a = 4/2 = 2 and b = 2/2 = 1. A variance of 0
        // with a nonzero mean makes a infinite and b zero in double arithmetic.
        return new double[]{m*m/v, v/m};
    }

    public static class GamMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "gam";

        public GamMetadata() {
            super(
                    KEY,
                    new String[]{"gamma"},
                    "Gamma",
                    "Specifies a gamma distribution with shape a and scale b.",
                    new FunctionParameterMetadata("a", "Shape", new Double(Gam.DEFAULT_A),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Scale", new Double(Gam.DEFAULT_B),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The gamma distribution describes waiting times and positive quantities; " +
                    "for integer a it is the sum of a exponential variables with mean b." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,a,b) = x^(a-1)*exp(-x/b)/(b^a*gamma(a))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
