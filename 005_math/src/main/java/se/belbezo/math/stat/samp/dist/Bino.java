/*
 * Models the binomial distribution. The two parameters are stored by index and read back with
 * getDouble, and pdf and cdf evaluate each element of the input array on its own. mean, var and
 * mom use closed forms. One metadata instance, shared by every object, describes the parameters
 * and their bounds, and its test method also requires n to be a whole number.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Binomial distribution
 *
 * A parameterizable binomial distribution: the number of successes in n trials that each
 * succeed with probability p.
 *
 */
public class Bino extends AbstractDiscreteDistribution {

    /** The number of trials parameter index. */
    public static final int PARAM_N = 0;

    /** The probability of success parameter index. */
    public static final int PARAM_P = 1;

    private static final double DEFAULT_N = 10.0;

    private static final double DEFAULT_P = 0.5;

    /**
     * Built once when the class loads and returned by every getMetadata call.
     */
    private static final FunctionDistributionMetadata metadata = new BinoMetadata();

    /**
     * Creates a binomial distribution.
     * @param n the number of trials.
     * @param p the probability of success in each trial.
     */
    public Bino(double n, double p) {
        // The array order must match PARAM_N and PARAM_P, the indices later passed to getDouble.
        super(new Object[]{n, p});
    }

    public Bino() {
        this(DEFAULT_N, DEFAULT_P);
    }

    public Bino(double[] par) {
        // par needs at least two entries; a shorter array throws ArrayIndexOutOfBoundsException
        // before anything is stored.
        this(par[PARAM_N], par[PARAM_P]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double n = getDouble(PARAM_N);
        double p = getDouble(PARAM_P);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double k = x[i];
            // Only whole-number k in [0, n] gets probability mass; any other element keeps the 0.0
            // that the new array starts with.
            if (k >= 0.0 && k <= n && k == Math.floor(k)) {
                // The coefficient n!/(k!(n-k)!) is built from log-gamma differences so that large
                // n does not overflow; for n=10 and k=3 it is exp(ln 10! - ln 3! - ln 7!) = 120.
                double c = Math.exp(DistUtil.lgammafn(n + 1.0) - DistUtil.lgammafn(k + 1.0) - DistUtil.lgammafn(n - k + 1.0));
                // With p=0.5 this gives 120/1024, about 0.117. Math.pow(0,0) is 1, so p=0 puts all
                // mass on k=0 and p=1 puts it on k=n.
                y[i] = c*Math.pow(p, k)*Math.pow(1.0 - p, n - k);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double n = getDouble(PARAM_N);
        double p = getDouble(PARAM_P);
        double[] c = new double[x.length];
        for (int i=0; i<c.length; i++) {
            // Flooring makes the cdf a step function, so x=2.7 gives the same value as x=2. An x
            // below 0 matches neither branch and stays 0.
            double k = Math.floor(x[i]);
            // P(X <= k) = I_(1-p)(n-k, k+1), the regularized incomplete beta function.
            if (k >= n) {
                c[i] = 1.0;
            } else if (k >= 0.0) {
                c[i] = Beta.probability(1.0 - p, n - k, k + 1.0);
            }
        }
        return c;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double max() {
        return getDouble(PARAM_N);
    }

    @Override
    public double mean() {
        // For n=10 and p=0.5 the mean is 5, and the variance below is 2.5.
        return getDouble(PARAM_N)*getDouble(PARAM_P);
    }

    @Override
    public double var() {
        double p = getDouble(PARAM_P);
        return getDouble(PARAM_N)*p*(1.0 - p);
    }

    /**
     * Method of Moments: p = 1 - var/mean and n = mean/p.
     */
    @Override
    public double[] mom(double[] x) {
        // Inverts mean = n*p and var = n*p*(1-p): a sample mean of 5 and a variance of 2.5 give
        // p=0.5 and n=10. n is returned as m/p without rounding.
        double m = Descriptive.mean(x);
        double p = 1.0 - Descriptive.var(x)/m;
        return new double[]{m/p, p};
    }

    public static class BinoMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "bino";

        public BinoMetadata() {
            super(
                    KEY,
                    new String[]{"binomial"},
                    "Binomial",
                    "Specifies a binomial distribution with n trials and probability of success p.",
                    new FunctionParameterMetadata("n", "Trials", new Double(Bino.DEFAULT_N),
                            "The number of trials", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("p", "Probability", new Double(Bino.DEFAULT_P),
                            "The probability of success in each trial", new BoundaryConditions("0<=x<=1"))
            );
            setInformation("<p>" +
                    "The binomial distribution gives the number of successes in n independent trials " +
                    "that each succeed with probability p." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,n,p) = n!/(k!*(n-k)!)*p^k*(1-p)^(n-k)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, ..., n]" +
                    "</p>" +
                    "<br>");
        }

        @Override
        public void test(Object... parameterValues) throws IllegalArgumentException {
            // The base checks run first, then n must be a whole number: 10.0 passes and 2.5 throws
            // IllegalArgumentException. Each value must be a Number, or the cast throws
            // ClassCastException.
            super.test(parameterValues);
            if (((Number) parameterValues[PARAM_N]).doubleValue() != Math.floor(((Number) parameterValues[PARAM_N]).doubleValue()))
                throw new IllegalArgumentException("The number of trials n must be an integer");
        }
    }
}
