/*
 * Models the Erlang distribution, a gamma distribution with an integer number of stages k and
 * scale beta. The parameters are stored in the order k, beta and read back through getDouble. The
 * density is delegated point by point to Gam.density, and the cdf calls DistUtil.pgamma on x/beta.
 * mom rounds the fitted shape to an integer. The metadata adds an integer check on k to the
 * superclass parameter test.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Erlang distribution
 *
 * A parameterizable Erlang distribution: the sum of k exponential variables with mean beta.
 *
 */
public class Erl extends AbstractContinuousDistribution {

    /** The shape (number of stages) parameter index. */
    public static final int PARAM_K = 0;

    /** The scale parameter index. */
    public static final int PARAM_BETA = 1;

    private static final double DEFAULT_K = 2.0;

    private static final double DEFAULT_BETA = 1.0;

    private static final FunctionDistributionMetadata metadata = new ErlMetadata();

    /**
     * Creates an Erlang distribution.
     * @param k the number of stages, a positive integer.
     * @param beta the scale, the mean of each stage.
     */
    public Erl(double k, double beta) {
        // The array order must match PARAM_K = 0 and PARAM_BETA = 1.
        super(new Object[]{k, beta});
    }

    public Erl() {
        this(DEFAULT_K, DEFAULT_BETA);
    }

    public Erl(double[] par) {
        this(par[PARAM_K], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double k = getDouble(PARAM_K);
        double beta = getDouble(PARAM_BETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Passes the point, k and beta to Gam.density, so this class adds no density formula
            // of its own.
            y[i] = Gam.density(x[i], k, beta);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double k = getDouble(PARAM_K);
        double beta = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        // x <= 0 returns 0 without calling pgamma. Positive x is divided by beta first, so pgamma
        // always sees the unit-scale argument.
        for (int i=0; i<p.length; i++) {
            // F(x) = P(k, x/beta), the regularized lower incomplete gamma function.
            p[i] = x[i] > 0.0 ? DistUtil.pgamma(x[i]/beta, k) : 0.0;
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // The defaults k=2 and beta=1 give a mean of 2.
        return getDouble(PARAM_K)*getDouble(PARAM_BETA);
    }

    @Override
    public double var() {
        double beta = getDouble(PARAM_BETA);
        // The defaults give a variance of 2*1*1 = 2.
        return getDouble(PARAM_K)*beta*beta;
    }

    /**
     * Method of Moments: k = m^2/var rounded to an integer of at least 1, and beta = m/k.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // m^2/var estimates k. For example, mean 4 and var 8 give 2. Math.rint rounds halves to
        // even (2.5 becomes 2), and the max keeps k at 1 or more when the ratio is below 0.5.
        double k = Math.max(1.0, Math.rint(m*m/Descriptive.var(x)));
        // beta uses the rounded k, so k*beta equals the sample mean exactly while k*beta^2 may
        // differ from the sample variance.
        return new double[]{k, m/k};
    }

    public static class ErlMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "erl";

        public ErlMetadata() {
            super(
                    KEY,
                    new String[]{"erlang"},
                    "Erlang",
                    "Specifies an Erlang distribution with k stages of mean beta.",
                    new FunctionParameterMetadata("k", "Stages", new Double(Erl.DEFAULT_K),
                            "The number of stages", new BoundaryConditions("1<=x")),
                    new FunctionParameterMetadata("beta", "Scale", new Double(Erl.DEFAULT_BETA),
                            "The scale, the mean of each stage", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Erlang distribution is the time until the k-th event of a Poisson process with " +
                    "mean time beta between events, a gamma distribution with integer shape." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,k,beta) = x^(k-1)*exp(-x/beta)/(beta^k*(k-1)!)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }

        @Override
        public void test(Object... parameterValues) throws IllegalArgumentException {
            // The superclass checks run first. The extra check then rejects any k that differs
            // from its floor, so 2.5 throws and 3.0 passes. A value that is not a Number throws
            // ClassCastException.
            super.test(parameterValues);
            if (((Number) parameterValues[PARAM_K]).doubleValue() != Math.floor(((Number) parameterValues[PARAM_K]).doubleValue()))
                throw new IllegalArgumentException("The number of stages k must be an integer");
        }
    }
}
