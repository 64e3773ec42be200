/*
 * Models the Gumbel distribution of maxima, with location mu (the mode) and scale sigma. The
 * parameters are stored in the order mu, sigma and read through getDouble. pdf, cdf and inv are
 * closed forms evaluated point by point, and mean and var are closed forms in the parameters. skew
 * and kurt are constants because the shape of this distribution does not depend on mu or sigma.
 * EULER and SKEW are package-visible so that EvMin, the mirrored minima version, can reuse them.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Extreme value distribution
 *
 * A parameterizable extreme value (Gumbel) distribution of maxima with location mu and scale
 * sigma.
 *
 */
public class Ev extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    /** The Euler-Mascheroni constant. */
    static final double EULER = 0.5772156649015329;

    /** The skewness of the extreme value distribution, 12*sqrt(6)*zeta(3)/pi^3. */
    static final double SKEW = 1.1395470994046486;

    private static final FunctionDistributionMetadata metadata = new EvMetadata();

    /**
     * Creates an extreme value distribution of maxima.
     * @param mu the location (the mode).
     * @param sigma the scale.
     */
    public Ev(double mu, double sigma) {
        // The array order must match PARAM_MU = 0 and PARAM_SIGMA = 1.
        super(new Object[]{mu, sigma});
    }

    public Ev() {
        this(DEFAULT_MU, DEFAULT_SIGMA);
    }

    public Ev(double[] par) {
        this(par[PARAM_MU], par[PARAM_SIGMA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // At z=0 the density peaks at exp(-1)/sigma, about 0.3679 when sigma=1.
            double z = (x[i] - mu)/sigma;
            y[i] = Math.exp(-z - Math.exp(-z))/sigma;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // F(mu) = exp(-1) ≈ 0.3679, not 0.5, because mu is the mode rather than the median.
            p[i] = Math.exp(-Math.exp(-(x[i] - mu)/sigma));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] x = new double[p.length];
        // p=0 gives -Infinity, and p=1 gives +Infinity, because log(-0.0) is -Infinity. p =
        // exp(-1) gives log(1) = 0, which returns mu.
        for (int i=0; i<x.length; i++) {
            // log of a negative number is NaN, so only p above 1 needs the check.
            x[i] = p[i] <= 1.0 ? mu - sigma*Math.log(-Math.log(p[i])) : Double.NaN;
        }
        return x;
    }

    @Override
    public double mean() {
        // The mean sits EULER*sigma above the mode, about 0.5772 for the defaults.
        return getDouble(PARAM_MU) + EULER*getDouble(PARAM_SIGMA);
    }

    @Override
    public double var() {
        double sigma = getDouble(PARAM_SIGMA);
        // pi^2/6 ≈ 1.6449, so sigma=1 gives a variance of about 1.6449.
        return Math.PI*Math.PI*sigma*sigma/6.0;
    }

    @Override
    public double skew() {
        return SKEW;
    }

    @Override
    public double kurt() {
        // 5.4 is the plain kurtosis, an excess of 2.4, and it is the same for every mu and sigma.
        return 5.4;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: sigma = std*sqrt(6)/pi and mu = mean - 0.5772*sigma.
     */
    @Override
    public double[] mom(double[] x) {
        // pi/sqrt(6) ≈ 1.2825, so a sample std of 1.2825 gives sigma ≈ 1.
        double sigma = Descriptive.std(x)*Math.sqrt(6.0)/Math.PI;
        // mu is found after sigma by inverting mean(), so it depends on the sigma just computed.
        return new double[]{Descriptive.mean(x) - EULER*sigma, sigma};
    }

    public static class EvMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "ev";

        public EvMetadata() {
            super(
                    KEY,
                    new String[]{"gumbel"},
                    "Extreme Value",
                    "Specifies an extreme value (Gumbel) distribution of maxima with location mu and scale sigma.",
                    new FunctionParameterMetadata("mu", "Location", new Double(Ev.DEFAULT_MU),
                            "The location (mode)"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(Ev.DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The extreme value (Gumbel) distribution is the limit distribution of the largest of " +
                    "many values from a distribution with an exponential tail." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mu,sigma) = exp(-z-exp(-z))/sigma, z = (x-mu)/sigma</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
