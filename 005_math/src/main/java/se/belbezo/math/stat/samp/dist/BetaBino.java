/*
 * Evaluates and fits the beta-binomial distribution over the integers 0..n, where n counts trials
 * and a and b are beta shapes. pdf builds each mass in log space from lgammafn and Apache Commons
 * logBeta terms, then exponentiates once. cdf adds those masses one at a time up to min(x, n), so
 * its work grows with that bound. The mean and variance are closed forms. mom takes n from the
 * sample maximum and solves for a and b from the first two raw moments. BetaBinoMetadata adds an
 * integer check on n on top of the declared bounds.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.special.Beta;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Beta-binomial distribution
 *
 * A parameterizable beta-binomial distribution: a binomial distribution with n trials whose
 * probability of success is beta(a,b) distributed.
 *
 */
public class BetaBino extends AbstractDiscreteDistribution {

    /** The number of trials parameter index. */
    public static final int PARAM_N = 0;

    /** The first shape parameter index. */
    public static final int PARAM_A = 1;

    /** The second shape parameter index. */
    public static final int PARAM_B = 2;

    private static final double DEFAULT_N = 10.0;

    private static final double DEFAULT_A = 2.0;

    private static final double DEFAULT_B = 2.0;

    private static final FunctionDistributionMetadata metadata = new BetaBinoMetadata();

    /**
     * Creates a beta-binomial distribution.
     * @param n the number of trials.
     * @param a the first shape of the beta distribution of the probability.
     * @param b the second shape of the beta distribution of the probability.
     */
    public BetaBino(double n, double a, double b) {
        super(new Object[]{n, a, b});
    }

    public BetaBino() {
        this(DEFAULT_N, DEFAULT_A, DEFAULT_B);
    }

    public BetaBino(double[] par) {
        this(par[PARAM_N], par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double n = getDouble(PARAM_N);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double k = x[i];
            // Non-integers, negatives and values above n keep the array's default 0. The lgammafn
            // terms correspond to the n!/(k!(n-k)!) factor of the information text, and the
            // logBeta difference to B(k+a,n-k+b)/B(a,b). Example with n=1, a=b=2, k=0:
            // 1*B(2,3)/B(2,2) = (1/12)/(1/6) = 0.5.
            if (k >= 0.0 && k <= n && k == Math.floor(k)) {
                y[i] = Math.exp(DistUtil.lgammafn(n + 1.0) - DistUtil.lgammafn(k + 1.0) - DistUtil.lgammafn(n - k + 1.0)
                        + Beta.logBeta(k + a, n - k + b) - Beta.logBeta(a, b));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double n = getDouble(PARAM_N);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The sum of the masses from 0 to floor(x).
            for (double k = 0.0; k <= Math.min(x[i], n); k++) {
                p[i] += pdf(k);
            }
            // Caps at 1 any rounding excess from the summed exponentials.
            p[i] = Math.min(1.0, p[i]);
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double max() {
        // The upper end of the support is the trial count itself.
        return getDouble(PARAM_N);
    }

    @Override
    public double mean() {
        double a = getDouble(PARAM_A);
        // With n=1 and a=b=2 the mean is 0.5.
        return getDouble(PARAM_N)*a/(a + getDouble(PARAM_B));
    }

    @Override
    public double var() {
        double n = getDouble(PARAM_N);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // With n=1 and a=b=2 this is 1*2*2*5/(16*5) = 0.25, as expected for a 0/1 outcome with
        // mean 0.5.
        return n*a*b*(a + b + n)/((a + b)*(a + b)*(a + b + 1.0));
    }

    /**
     * Method of Moments for a and b, with n taken as the largest value of the sample.
     */
    @Override
    public double[] mom(double[] x) {
        // n becomes the sample maximum, so the fitted support just covers the data.
        double n = Descriptive.max(x);
        double m1 = Descriptive.mean(x);
        double m2 = 0.0;
        for (int i=0; i<x.length; i++) {
            // Builds the mean of squares (the raw second moment) by dividing each term by the
            // sample size; an empty array leaves m2 at 0.
            m2 += x[i]*x[i]/x.length;
        }
        // Worked example with x={0,1,2}: n=2, m1=1 and m2=5/3, so d = 2*(5/3-1-1)+1 = 1/3. Then a
        // = (2-5/3)/(1/3) = 1 and b = (2-1)*(2-5/3)/(1/3) = 1, a flat mixing distribution.
        double d = n*(m2/m1 - m1 - 1.0) + m1;
        return new double[]{n, (n*m1 - m2)/d, (n - m1)*(n - m2/m1)/d};
    }

    public static class BetaBinoMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "betabino";

        public BetaBinoMetadata() {
            super(
                    KEY,
                    new String[]{"betabinomial"},
                    "Beta-Binomial",
                    "Specifies a beta-binomial distribution with n trials and a beta(a,b) distributed probability of success.",
                    new FunctionParameterMetadata("n", "Trials", new Double(BetaBino.DEFAULT_N),
                            "The number of trials", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("a", "Shape a", new Double(BetaBino.DEFAULT_A),
                            "The first shape of the probability's beta distribution", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(BetaBino.DEFAULT_B),
                            "The second shape of the probability's beta distribution", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The beta-binomial distribution gives the number of successes in n trials when the " +
                    "probability of success is itself beta(a,b) distributed." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,n,a,b) = n!/(k!*(n-k)!)*B(k+a,n-k+b)/B(a,b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, ..., n]" +
                    "</p>" +
                    "<br>");
        }

        @Override
        public void test(Object... parameterValues) throws IllegalArgumentException {
            // The superclass check runs first. After it, n must equal its own floor: 10.0 passes,
            // while 10.5 throws IllegalArgumentException. The value is read through Number, so any
            // boxed numeric type is accepted.
            super.test(parameterValues);
            if (((Number) parameterValues[PARAM_N]).doubleValue() != Math.floor(((Number) parameterValues[PARAM_N]).doubleValue()))
                throw new IllegalArgumentException("The number of trials n must be an integer");
        }
    }
}
