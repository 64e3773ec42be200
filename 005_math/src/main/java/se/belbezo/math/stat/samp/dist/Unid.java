/*
 * Models the discrete uniform distribution on the integers 1 to n, each with probability 1/n, with
 * n read back through getDouble as the only parameter. pdf and cdf work element by element on
 * arrays, and mle and mom each turn a sample into a one-element parameter array in the order the
 * constructor takes.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Discrete uniform distribution
 *
 * A parameterizable discrete uniform distribution on the integers 1, 2, ..., n.
 *
 */
public class Unid extends AbstractDiscreteDistribution {

    /** The number of values parameter index. */
    public static final int PARAM_N = 0;

    private static final double DEFAULT_N = 10.0;

    private static final FunctionDistributionMetadata metadata = new UnidMetadata();

    /**
     * Creates a discrete uniform distribution.
     * @param n the largest value.
     */
    public Unid(double n) {
        super(new Object[]{n});
    }

    public Unid() {
        this(DEFAULT_N);
    }

    public Unid(double[] par) {
        this(par[PARAM_N]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double n = getDouble(PARAM_N);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Only whole numbers from 1 to n get mass; with n = 10, x = 3 gives 0.1, while x = 3.5
            // and x = 11 keep 0.
            if (x[i] >= 1.0 && x[i] <= n && x[i] == Math.floor(x[i])) {
                y[i] = 1.0/n;
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double n = getDouble(PARAM_N);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Between 1 and n the steps count the integers up to x: with n = 10, x = 3.7 gives
            // floor(3.7)/10 = 0.3.
            p[i] = x[i] < 1.0 ? 0.0 : x[i] >= n ? 1.0 : Math.floor(x[i])/n;
        }
        return p;
    }

    @Override
    public double min() {
        return 1.0;
    }

    @Override
    public double max() {
        return getDouble(PARAM_N);
    }

    @Override
    public double mean() {
        return (getDouble(PARAM_N) + 1.0)/2.0;
    }

    @Override
    public double var() {
        double n = getDouble(PARAM_N);
        // With n = 10 this is 99/12 = 8.25.
        return (n*n - 1.0)/12.0;
    }

    /**
     * Maximum Likelihood estimation: the largest value.
     */
    @Override
    public double[] mle(double[] x) {
        // Any smaller n would give the largest observation probability 0, and the likelihood
        // (1/n)^k falls as n grows, so the maximum is the best fit.
        return new double[]{Descriptive.max(x)};
    }

    /**
     * Method of Moments: the mean is (n+1)/2.
     */
    @Override
    public double[] mom(double[] x) {
        // Solving mean = (n+1)/2 for n: a sample mean of 5.5 gives n = 10. The result need not be
        // a whole number.
        return new double[]{2.0*Descriptive.mean(x) - 1.0};
    }

    public static class UnidMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "unid";

        public UnidMetadata() {
            super(
                    KEY,
                    new String[]{"discreteuniform"},
                    "Discrete Uniform",
                    "Specifies a discrete uniform distribution on the integers 1 to n.",
                    new FunctionParameterMetadata("n", "Maximum", new Double(DEFAULT_N),
                            "The largest value", new BoundaryConditions("1<=x"))
            );
            setInformation("<p>" +
                    "<tt>f(k,n) = 1/n</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 1, 2, ..., n]" +
                    "</p>" +
                    "<br>");
        }
    }
}
