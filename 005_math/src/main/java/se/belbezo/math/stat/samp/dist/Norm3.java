/*
 * Represents a normal distribution given by mean and precision tau = 1/variance, stored as {mu,
 * tau} at PARAM_MU and PARAM_TAU. Density, cdf, inverse and the estimators are delegated to a Norm
 * built through getMuSigma, which turns the precision into a standard deviation. Estimates coming
 * back from Norm in (mean, sd) form are converted to precision as 1/sd^2. Mean, variance and mode
 * come straight from the stored parameters, and one static metadata object serves every instance.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Normal distribution, version 3
 *
 * A parameterizable normal distribution given by its mean and precision (1/variance). The formulas are Norm's.
 *
 */
public class Norm3 extends AbstractContinuousDistribution implements INormalDistribution {

    /** The mean parameter index. */
    public static final int PARAM_MU = 0;

    /** The precision parameter index. */
    public static final int PARAM_TAU = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_TAU = 1.0;

    /**
     * Shared by all instances; the defaults it reads are compile-time constants, so the
     * declaration order does not matter.
     */
    private static final FunctionDistributionMetadata metadata = new Norm3Metadata();

    /**
     * Creates a normal distribution.
     * @param mu the mean.
     * @param tau the precision, 1/sigma^2.
     */
    public Norm3(double mu, double tau) {
        // The array order must match PARAM_MU = 0 and PARAM_TAU = 1.
        super(new Object[]{mu, tau});
    }

    public Norm3() {
        this(DEFAULT_MU, DEFAULT_TAU);
    }

    public Norm3(double[] par) {
        // The array needs at least two elements; extra elements are ignored.
        this(par[PARAM_MU], par[PARAM_TAU]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] getMuSigma() {
        // sigma = 1/sqrt(tau), e.g. tau = 4 gives {mu, 0.5}; tau = 0 gives an infinite sigma under
        // double division.
        return new double[]{getDouble(PARAM_MU), 1.0/Math.sqrt(getDouble(PARAM_TAU))};
    }

    /** The same distribution as a Norm. */
    private Norm norm() {
        // A new Norm on each call, so parameter changes are seen at once.
        return new Norm(getMuSigma());
    }

    @Override
    public double[] pdf(double[] x) {
        return norm().pdf(x);
    }

    @Override
    public double[] cdf(double[] x) {
        return norm().cdf(x);
    }

    @Override
    public double[] inv(double[] p) {
        return norm().inv(p);
    }

    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        // Variance is the reciprocal of precision, e.g. tau = 4 gives 0.25.
        return 1.0/getDouble(PARAM_TAU);
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // The full kurtosis, not the excess.
        return 3.0;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Maximum Likelihood estimation: Norm's, with the precision 1/sigma^2.
     */
    @Override
    public double[] mle(double[] x) {
        double[] par = norm().mle(x);
        // For example, an estimated sd of 0.5 becomes tau = 1/0.25 = 4; an sd of 0 gives an
        // infinite tau.
        return new double[]{par[0], 1.0/(par[1]*par[1])};
    }

    /**
     * Method of Moments: Norm's, with the precision 1/sigma^2.
     */
    @Override
    public double[] mom(double[] x) {
        double[] par = norm().mom(x);
        // Converted the same way as mle, so both estimators return {mu, tau}.
        return new double[]{par[0], 1.0/(par[1]*par[1])};
    }

    public static class Norm3Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "norm3";

        public Norm3Metadata() {
            // The tau parameter carries the bound "0<x", so only positive precisions are in its
            // stated range.
            super(
                    KEY,
                    new String[]{"norm3"},
                    "Normal (mu, tau)",
                    Norm.NormMetadata.KEY,
                    "Normal",
                    "Specifies a normal distribution with the entered mean and precision (1/variance).",
                    new FunctionParameterMetadata("mu", "Mean",
                            new Double(DEFAULT_MU), "The mean value"),
                    new FunctionParameterMetadata("tau", "Precision",
                            new Double(DEFAULT_TAU), "The precision, 1/sigma^2", new BoundaryConditions("0<x"))
            );
            // HTML text giving the density in terms of the precision and the unbounded support.
            setInformation("<p>" +
                    "<tt>f(x,mu,tau) = sqrt(tau/(2*pi))*exp(-0.5*tau*(x-mu)^2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
