/*
 * Models the Poisson distribution through its single mean lambda. pdf evaluates the mass in log
 * space for non-negative integers. cdf turns the count into an incomplete gamma value through
 * DistUtil. The moments, the mode and both fitting methods are closed forms in lambda, and the
 * nested metadata supplies the key, alias, parameter condition and descriptive text.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Poisson distribution
 *
 * A parameterizable Poisson distribution with mean lambda.
 *
 */
public class Poiss extends AbstractDiscreteDistribution {

    /** The mean parameter index. */
    public static final int PARAM_LAMBDA = 0;

    private static final double DEFAULT_LAMBDA = 1.0;

    private static final FunctionDistributionMetadata metadata = new PoissMetadata();

    /**
     * Creates a Poisson distribution.
     * @param lambda the mean.
     */
    public Poiss(double lambda) {
        // lambda sits at PARAM_LAMBDA, the index each getDouble call reads.
        super(new Object[]{lambda});
    }

    public Poiss() {
        this(DEFAULT_LAMBDA);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double lambda = getDouble(PARAM_LAMBDA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Only non-negative integers have mass. k = 0 is taken apart so that lambda = 0 gives
            // mass 1 at 0.
            if (x[i] == 0.0) {
                y[i] = Math.exp(-lambda);
            } else if (x[i] > 0.0 && x[i] == Math.floor(x[i])) {
                // The log form avoids overflowing lambda^k and k!; lambda = 2 and k = 3 give
                // 8*exp(-2)/6 ≈ 0.180. Negative and fractional x keep 0.
                y[i] = Math.exp(x[i]*Math.log(lambda) - lambda - DistUtil.lgammafn(x[i] + 1.0));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double lambda = getDouble(PARAM_LAMBDA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // P(X <= k) = Q(k+1, lambda), the regularized upper incomplete gamma function.
            if (x[i] >= 0.0) {
                // floor makes the cdf a step between integers, so x = 2.7 is evaluated as k = 2;
                // negative x keeps 0.
                p[i] = DistUtil.qgamma(lambda, Math.floor(x[i]) + 1.0);
            }
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        return getDouble(PARAM_LAMBDA);
    }

    @Override
    public double var() {
        return getDouble(PARAM_LAMBDA);
    }

    @Override
    public double skew() {
        // Skewness shrinks as lambda grows; lambda = 4 gives 0.5.
        return 1.0/Math.sqrt(getDouble(PARAM_LAMBDA));
    }

    @Override
    public double kurt() {
        // Kurtosis including the 3 of the normal, as Norm.kurt().
        return 3.0 + 1.0/getDouble(PARAM_LAMBDA);
    }

    @Override
    public double mode() {
        // A fractional lambda such as 2.5 gives 2; an integer lambda has modes at lambda and
        // lambda-1, and this returns lambda.
        return Math.floor(getDouble(PARAM_LAMBDA));
    }

    /**
     * Maximum Likelihood estimation: the sample mean.
     */
    @Override
    public double[] mle(double[] x) {
        // The mean maximizes the Poisson likelihood, so this estimate equals the one from mom.
        return new double[]{Descriptive.mean(x)};
    }

    /**
     * Method of Moments: the sample mean.
     */
    @Override
    public double[] mom(double[] x) {
        return new double[]{Descriptive.mean(x)};
    }

    public static class PoissMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "poiss";

        public PoissMetadata() {
            super(
                    KEY,
                    new String[]{"poisson"},
                    "Poisson",
                    "Specifies a Poisson distribution with mean lambda.",
                    new FunctionParameterMetadata("lambda", "Mean", new Double(Poiss.DEFAULT_LAMBDA),
                            "The mean number of events", new BoundaryConditions("0<x"))
            );
            // Text for users: what the distribution counts, the mass formula and the support.
            setInformation("<p>" +
                    "The Poisson distribution gives the probability of a number of events in a fixed " +
                    "interval when the events occur independently at a constant mean rate lambda." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,lambda) = lambda^k*exp(-lambda)/k!</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, 2, ...]" +
                    "</p>" +
                    "<br>");
        }
    }
}
