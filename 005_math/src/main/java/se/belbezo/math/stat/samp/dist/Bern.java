/*
 * Models a distribution on 0 and 1 whose single parameter p, read through getDouble(PARAM_P), is
 * the chance of 1. pdf and cdf map each input value on its own, and min, max, mean and var follow
 * from p in closed form. Both estimators return the sample mean. The nested BernMetadata supplies
 * the key, the alias, the display texts, the default 0.5 and the bound 0<=p<=1, and getMetadata
 * hands out one shared instance of it.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Bernoulli distribution
 *
 * A parameterizable Bernoulli distribution: 1 with probability p, otherwise 0.
 *
 */
public class Bern extends AbstractDiscreteDistribution {

    /** The probability of success parameter index. */
    public static final int PARAM_P = 0;

    private static final double DEFAULT_P = 0.5;

    /**
     * Built once when the class loads and returned by every instance's getMetadata, so it carries
     * no per-instance state.
     */
    private static final FunctionDistributionMetadata metadata = new BernMetadata();

    /**
     * Creates a Bernoulli distribution.
     * @param p the probability of 1.
     */
    public Bern(double p) {
        super(new Object[]{p});
    }

    public Bern() {
        this(DEFAULT_P);
    }

    public Bern(double[] par) {
        // Only index PARAM_P (0) is read, so extra entries are ignored; an empty array throws
        // ArrayIndexOutOfBoundsException.
        this(par[PARAM_P]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double p = getDouble(PARAM_P);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // The comparisons are exact, so only 0.0 and 1.0 get mass, and any other value such as
            // 0.5 or 2 gets 0. With p=0.3, x={0,1,0.5} gives {0.7,0.3,0}.
            y[i] = x[i] == 0.0 ? 1.0 - p : (x[i] == 1.0 ? p : 0.0);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double p = getDouble(PARAM_P);
        double[] c = new double[x.length];
        for (int i=0; i<c.length; i++) {
            // A step function: below 0 gives 0, [0,1) gives 1-p, and 1 or more gives 1. With
            // p=0.3, x=0.5 gives 0.7.
            c[i] = x[i] < 0.0 ? 0.0 : (x[i] < 1.0 ? 1.0 - p : 1.0);
        }
        return c;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double max() {
        return 1.0;
    }

    @Override
    public double mean() {
        return getDouble(PARAM_P);
    }

    @Override
    public double var() {
        double p = getDouble(PARAM_P);
        // Largest at p=0.5, where it is 0.25, and 0 at p=0 or p=1.
        return p*(1.0 - p);
    }

    /**
     * Maximum Likelihood estimation: the proportion of ones.
     */
    @Override
    public double[] mle(double[] x) {
        // For 0/1 data the sample mean is the share of ones, which is also the maximum likelihood
        // estimate, so the moment estimate is reused.
        return mom(x);
    }

    /**
     * Method of Moments: the proportion of ones.
     */
    @Override
    public double[] mom(double[] x) {
        return new double[]{Descriptive.mean(x)};
    }

    public static class BernMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "bern";

        public BernMetadata() {
            super(
                    KEY,
                    new String[]{"bernoulli"},
                    "Bernoulli",
                    "Specifies a Bernoulli distribution that is 1 with probability p and 0 otherwise.",
                    new FunctionParameterMetadata("p", "Probability", new Double(Bern.DEFAULT_P),
                            "The probability of 1", new BoundaryConditions("0<=x<=1"))
            );
            setInformation("<p>" +
                    "The Bernoulli distribution is the outcome of a single trial that succeeds (1) " +
                    "with probability p and fails (0) otherwise." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(0,p) = 1-p, f(1,p) = p</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1]" +
                    "</p>" +
                    "<br>");
        }
    }
}
