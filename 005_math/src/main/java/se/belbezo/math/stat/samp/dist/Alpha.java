/*
 * Implements the alpha distribution on the positive reals, whose cdf is the standard normal cdf
 * phi at alpha - beta/x, divided by phi(alpha). The two parameters go to the base class in PARAM_
 * index order and are read back through getDouble. pdf, cdf and inv all share the normalizer
 * phi(alpha), and inv inverts cdf through the normal quantile from DistUtil. Mean and variance are
 * reported as infinite, the mode has a closed form, and mom fits the parameters from the
 * reciprocals of the sample. One shared AlphaMetadata instance holds the key, names, defaults and
 * bounds.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Alpha distribution
 *
 * A parameterizable alpha distribution with shape alpha and scale beta.
 *
 */
public class Alpha extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The scale parameter index. */
    public static final int PARAM_BETA = 1;

    /**
     * These defaults serve the no-argument constructor and the metadata; they put the mode at
     * (sqrt(12) - 2)/4 ≈ 0.366.
     */
    private static final double DEFAULT_ALPHA = 2.0;

    private static final double DEFAULT_BETA = 1.0;

    private static final FunctionDistributionMetadata metadata = new AlphaMetadata();

    /**
     * Creates an alpha distribution.
     * @param alpha the shape.
     * @param beta the scale.
     */
    public Alpha(double alpha, double beta) {
        super(new Object[]{alpha, beta});
    }

    public Alpha() {
        this(DEFAULT_ALPHA, DEFAULT_BETA);
    }

    public Alpha(double[] par) {
        this(par[PARAM_ALPHA], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** The standard normal cdf. */
    private static double phi(double z) {
        // Because erfc(-z/sqrt(2))/2 is used, phi(0) = 0.5 and phi tends to 1 as z grows.
        return 0.5*DistUtil.erfc(-z/Math.sqrt(2.0));
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Values at or below zero lie outside the support and keep the array's default of 0;
            // this guard also keeps b/x from dividing by zero.
            if (x[i] > 0.0) {
                double z = a - b/x[i];
                y[i] = b/(x[i]*x[i]*phi(a)*Math.sqrt(2.0*Math.PI))*Math.exp(-0.5*z*z);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // As x nears 0, b/x grows without bound and phi tends to 0. As x grows, alpha - b/x
            // tends to alpha, so dividing by phi(alpha) brings the value to 1.
            p[i] = x[i] > 0.0 ? phi(a - b/x[i])/phi(a) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] x = new double[p.length];
        // cdf(x) = p means phi(alpha - beta/x) = p*phi(alpha), so x = beta/(alpha -
        // phi^-1(p*phi(alpha))).
        for (int i=0; i<x.length; i++) {
            // 0 gives b/Inf = 0 and 1 gives b/0 = Inf.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = b/(a - DistUtil.getInvCDF(p[i]*phi(a), true));
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    /**
     * The alpha distribution has no finite moments.
     */
    @Override
    public double mean() {
        // For large x the density falls off like a constant times 1/x^2, so x times the density
        // integrates like 1/x and the first moment diverges.
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double mode() {
        double a = getDouble(PARAM_ALPHA);
        // Setting the derivative of ln f = -2*ln(x) - (alpha - beta/x)^2/2 to zero gives 2*x^2 +
        // alpha*beta*x - beta^2 = 0, and this is its positive root; the defaults give about 0.366.
        return getDouble(PARAM_BETA)*(Math.sqrt(a*a + 8.0) - a)/4.0;
    }

    /**
     * Method of Moments on 1/x, which is normal with mean alpha/beta and standard deviation 1/beta
     * (truncated to positive values).
     */
    @Override
    public double[] mom(double[] x) {
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // A zero in x gives an infinite reciprocal, which then carries into the mean and the
            // deviation below.
            y[i] = 1.0/x[i];
        }
        double s = Descriptive.std(y);
        // Matching the deviation of y to 1/beta gives beta = 1/s, and matching its mean to
        // alpha/beta gives alpha = mean*beta = mean/s.
        return new double[]{Descriptive.mean(y)/s, 1.0/s};
    }

    public static class AlphaMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "alpha";

        public AlphaMetadata() {
            super(
                    KEY,
                    new String[]{"alpha"},
                    "Alpha",
                    "Specifies an alpha distribution with shape alpha and scale beta.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(Alpha.DEFAULT_ALPHA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Scale", new Double(Alpha.DEFAULT_BETA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The alpha distribution is the distribution of beta/Y where Y is normal with mean " +
                    "alpha and standard deviation 1, truncated to positive values. It has no finite moments." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,alpha,beta) = beta/(x^2*Phi(alpha)*sqrt(2*pi))*exp(-0.5*(alpha-beta/x)^2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
