/*
 * Models the Gumbel distribution of minima, the mirror image of Ev about mu, with location mu (the
 * mode) and scale sigma. The parameters are stored in the order mu, sigma and read through
 * getDouble. It reuses Ev.EULER for the mean shift and negates Ev.SKEW, while the variance and
 * kurtosis formulas match Ev's. cdf and inv use expm1 and log1p to keep precision in the tails
 * where plain 1-exp and log(1-p) would round. mom mirrors Ev's fit with the sign of the EULER
 * shift reversed.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Extreme value distribution of minima
 *
 * A parameterizable extreme value (Gumbel) distribution of minima with location mu and scale
 * sigma, the mirror image of Ev.
 *
 */
public class EvMin extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final FunctionDistributionMetadata metadata = new EvMinMetadata();

    /**
     * Creates an extreme value distribution of minima.
     * @param mu the location (the mode).
     * @param sigma the scale.
     */
    public EvMin(double mu, double sigma) {
        // The array order must match PARAM_MU = 0 and PARAM_SIGMA = 1.
        super(new Object[]{mu, sigma});
    }

    public EvMin() {
        this(DEFAULT_MU, DEFAULT_SIGMA);
    }

    public EvMin(double[] par) {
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
            double z = (x[i] - mu)/sigma;
            // This is Ev's density with z negated, so the peak at z=0 is again exp(-1)/sigma.
            y[i] = Math.exp(z - Math.exp(z))/sigma;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // -expm1(-e^z) equals 1 - exp(-e^z) but keeps its digits when e^z is tiny far to the
            // left, where 1-exp would round to 0. z=0 gives about 0.6321.
            p[i] = -Math.expm1(-Math.exp((x[i] - mu)/sigma));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] x = new double[p.length];
        // p=0 gives log(0) = -Infinity and p=1 gives +Infinity. p = 1-exp(-1) makes log1p(-p) =
        // -1, so log(1) = 0 returns mu. Any p above 1 makes log1p return NaN.
        for (int i=0; i<x.length; i++) {
            // log of a negative number is NaN, so only p below 0 needs the check.
            x[i] = p[i] >= 0.0 ? mu + sigma*Math.log(-Math.log1p(-p[i])) : Double.NaN;
        }
        return x;
    }

    @Override
    public double mean() {
        // Unlike Ev, the mean lies EULER*sigma below the mode.
        return getDouble(PARAM_MU) - Ev.EULER*getDouble(PARAM_SIGMA);
    }

    @Override
    public double var() {
        double sigma = getDouble(PARAM_SIGMA);
        // Mirroring does not change the spread, so this is the same pi^2*sigma^2/6 as in Ev.
        return Math.PI*Math.PI*sigma*sigma/6.0;
    }

    @Override
    public double skew() {
        // Mirroring flips the sign of the skewness, giving about -1.1395.
        return -Ev.SKEW;
    }

    @Override
    public double kurt() {
        // Mirroring leaves the kurtosis unchanged at 5.4.
        return 5.4;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: sigma = std*sqrt(6)/pi and mu = mean + 0.5772*sigma.
     */
    @Override
    public double[] mom(double[] x) {
        // The same scale fit as in Ev, so a sample std of 1.2825 gives sigma ≈ 1.
        double sigma = Descriptive.std(x)*Math.sqrt(6.0)/Math.PI;
        // Adds the EULER shift instead of subtracting it, which inverts this class's mean().
        return new double[]{Descriptive.mean(x) + Ev.EULER*sigma, sigma};
    }

    public static class EvMinMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "evmin";

        public EvMinMetadata() {
            super(
                    KEY,
                    new String[]{"gumbelmin"},
                    "Extreme Value (minimum)",
                    "Specifies an extreme value (Gumbel) distribution of minima with location mu and scale sigma.",
                    new FunctionParameterMetadata("mu", "Location", new Double(EvMin.DEFAULT_MU),
                            "The location (mode)"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(EvMin.DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The extreme value distribution of minima is the limit distribution of the smallest of " +
                    "many values from a distribution with an exponential tail." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mu,sigma) = exp(z-exp(z))/sigma, z = (x-mu)/sigma</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
