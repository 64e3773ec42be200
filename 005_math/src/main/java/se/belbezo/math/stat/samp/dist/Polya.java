package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Polya distribution
 *
 * A parameterizable Polya distribution: a Poisson distribution whose mean is gamma distributed
 * with shape alpha and scale beta. It is the negative binomial distribution with r = alpha and
 * p = 1/(1+beta), whose formulas it uses.
 *
 */
public class Polya extends AbstractDiscreteDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The scale parameter index. */
    public static final int PARAM_BETA = 1;

    private static final double DEFAULT_ALPHA = 2.0;

    private static final double DEFAULT_BETA = 1.0;

    private static final FunctionDistributionMetadata metadata = new PolyaMetadata();

    /**
     * Creates a Polya distribution.
     * @param alpha the shape of the gamma distributed mean.
     * @param beta the scale of the gamma distributed mean.
     */
    public Polya(double alpha, double beta) {
        super(new Object[]{alpha, beta});
    }

    public Polya() {
        this(DEFAULT_ALPHA, DEFAULT_BETA);
    }

    public Polya(double[] par) {
        this(par[PARAM_ALPHA], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** @return the negative binomial distribution with r = alpha and p = 1/(1+beta) */
    private Nbin nbin() {
        // A new Nbin is built on each call, so it always uses the current parameters. The defaults
        // give r = 2 and p = 0.5.
        return new Nbin(getDouble(PARAM_ALPHA), 1.0/(1.0 + getDouble(PARAM_BETA)));
    }

    @Override
    public double[] pdf(double[] x) {
        return nbin().pdf(x);
    }

    @Override
    public double[] cdf(double[] x) {
        return nbin().cdf(x);
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // mean and var are computed directly, not through Nbin; the defaults give 2 and 4.
        return getDouble(PARAM_ALPHA)*getDouble(PARAM_BETA);
    }

    @Override
    public double var() {
        double beta = getDouble(PARAM_BETA);
        // The variance exceeds the mean by the factor 1+beta, which mom() inverts.
        return getDouble(PARAM_ALPHA)*beta*(1.0 + beta);
    }

    @Override
    public double skew() {
        // skew, kurt and mode come from Nbin with the same mapping.
        return nbin().skew();
    }

    @Override
    public double kurt() {
        return nbin().kurt();
    }

    @Override
    public double mode() {
        return nbin().mode();
    }

    /**
     * Method of Moments: beta = var/mean - 1 and alpha = mean/beta.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // This needs var above mean. var <= mean gives beta <= 0, outside the bound 0<x, and var =
        // mean makes alpha infinite; a zero mean divides by zero. Example: mean 2 and var 4 give
        // beta = 1 and alpha = 2.
        double beta = Descriptive.var(x)/m - 1.0;
        return new double[]{m/beta, beta};
    }

    public static class PolyaMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "polya";

        public PolyaMetadata() {
            super(
                    KEY,
                    new String[]{"poissongamma"},
                    "Polya",
                    "Specifies a Polya (Poisson-gamma) distribution with shape alpha and scale beta.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(DEFAULT_ALPHA),
                            "The shape of the gamma distributed mean", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Scale", new Double(DEFAULT_BETA),
                            "The scale of the gamma distributed mean", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(k,alpha,beta) = gamma(alpha+k)/(k!*gamma(alpha))*beta^k/(1+beta)^(alpha+k)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, 2, ...]" +
                    "</p>" +
                    "<br>");
        }
    }
}
