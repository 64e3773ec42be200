/*
 * Represents a normal distribution given by mean and variance, stored as {mu, sigma2} in the base
 * class parameter array at PARAM_MU and PARAM_SIGMA2. Density, cdf, inverse and both estimators go
 * through norm(): getMuSigma turns the variance into a standard deviation, a new Norm is built
 * from that pair, and estimates returned in Norm's (mean, sd) form are squared back into a
 * variance. Mean, variance and mode read the stored parameters directly, and one static metadata
 * object serves every instance.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Normal distribution, version 2
 *
 * A parameterizable normal distribution given by its mean and variance. The formulas are Norm's.
 *
 */
public class Norm2 extends AbstractContinuousDistribution implements INormalDistribution {

    /** The mean parameter index. */
    public static final int PARAM_MU = 0;

    /** The variance parameter index. */
    public static final int PARAM_SIGMA2 = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA2 = 1.0;

    /**
     * Built once when the class loads and shared by all instances; the defaults it reads are
     * compile-time constants, so the declaration order above does not matter.
     */
    private static final FunctionDistributionMetadata metadata = new Norm2Metadata();

    /**
     * Creates a normal distribution.
     * @param mu the mean.
     * @param sigma2 the variance.
     */
    public Norm2(double mu, double sigma2) {
        // The boxed array order must match PARAM_MU = 0 and PARAM_SIGMA2 = 1, because getDouble
        // reads the parameters back by those indexes.
        super(new Object[]{mu, sigma2});
    }

    public Norm2() {
        this(DEFAULT_MU, DEFAULT_SIGMA2);
    }

    public Norm2(double[] par) {
        // The array needs at least two elements; extra elements are ignored, and a shorter array
        // throws ArrayIndexOutOfBoundsException.
        this(par[PARAM_MU], par[PARAM_SIGMA2]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] getMuSigma() {
        // Converts the variance to the standard deviation Norm expects, e.g. sigma2 = 4 gives {mu,
        // 2}; a negative variance gives NaN from Math.sqrt.
        return new double[]{getDouble(PARAM_MU), Math.sqrt(getDouble(PARAM_SIGMA2))};
    }

    /** The same distribution as a Norm. */
    private Norm norm() {
        // A new Norm is built on every call, so it always reflects the current parameter values.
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
        // Returned as stored, with no square root and back.
        return getDouble(PARAM_SIGMA2);
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // The full kurtosis of a normal, not the excess kurtosis (which would be 0).
        return 3.0;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Maximum Likelihood estimation: Norm's, with the standard deviation squared.
     */
    @Override
    public double[] mle(double[] x) {
        double[] par = norm().mle(x);
        // For example, if Norm estimates sd 1.5, the returned variance is 2.25.
        return new double[]{par[0], par[1]*par[1]};
    }

    /**
     * Method of Moments: Norm's, with the standard deviation squared.
     */
    @Override
    public double[] mom(double[] x) {
        double[] par = norm().mom(x);
        // Squares the same way as mle, so both estimators return parameters in this class's {mu,
        // sigma2} order.
        return new double[]{par[0], par[1]*par[1]};
    }

    public static class Norm2Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "norm2";

        /**
         * The sigma2 parameter carries the bound "0<x", so zero and negative variances fall
         * outside its stated range.
         */
        public Norm2Metadata() {
            super(
                    KEY,
                    new String[]{"norm2"},
                    "Normal (mu, sigma^2)",
                    Norm.NormMetadata.KEY,
                    "Normal",
                    "Specifies a normal distribution with the entered mean and variance.",
                    new FunctionParameterMetadata("mu", "Mean",
                            new Double(DEFAULT_MU), "The mean value"),
                    new FunctionParameterMetadata("sigma2", "Variance",
                            new Double(DEFAULT_SIGMA2), "The variance, sigma^2", new BoundaryConditions("0<x"))
            );
            // HTML text giving the density in terms of the variance and the unbounded support.
            setInformation("<p>" +
                    "<tt>f(x,mu,sigma2) = exp(-0.5*(x-mu)^2/sigma2)/sqrt(2*pi*sigma2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
