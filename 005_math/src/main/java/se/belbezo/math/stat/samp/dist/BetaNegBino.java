/*
 * Evaluates and fits the beta negative binomial distribution over the nonnegative integers, with a
 * success count r and beta shapes a and b. pdf builds each mass in log space from lgammafn and
 * logBeta terms. cdf adds pdf values one at a time from 0 up to the input, and positive infinity
 * goes straight to 1. The mean and variance are closed forms that become positive infinity when a
 * is too small. mom fixes r at 1, the beta-geometric case, and fits a and b as BetaGeo does.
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
 * Beta negative binomial distribution
 *
 * A parameterizable beta negative binomial distribution: the number of failures before the
 * r-th success when the probability of success is beta(a,b) distributed.
 *
 */
public class BetaNegBino extends AbstractDiscreteDistribution {

    /** The number of successes parameter index. */
    public static final int PARAM_R = 0;

    /** The first shape parameter index. */
    public static final int PARAM_A = 1;

    /** The second shape parameter index. */
    public static final int PARAM_B = 2;

    private static final double DEFAULT_R = 2.0;

    private static final double DEFAULT_A = 3.0;

    private static final double DEFAULT_B = 2.0;

    private static final FunctionDistributionMetadata metadata = new BetaNegBinoMetadata();

    /**
     * Creates a beta negative binomial distribution.
     * @param r the number of successes.
     * @param a the first shape of the beta distribution of the probability.
     * @param b the second shape of the beta distribution of the probability.
     */
    public BetaNegBino(double r, double a, double b) {
        super(new Object[]{r, a, b});
    }

    public BetaNegBino() {
        this(DEFAULT_R, DEFAULT_A, DEFAULT_B);
    }

    public BetaNegBino(double[] par) {
        this(par[PARAM_R], par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double r = getDouble(PARAM_R);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double k = x[i];
            // The lgammafn terms correspond to gamma(r+k)/(k!*gamma(r)) in the information text.
            // With the defaults r=2, a=3, b=2 and k=0: 1*B(5,2)/B(3,2) = (1/30)/(1/12) = 0.4. With
            // r=1 that factor is 1, and the mass equals BetaGeo's.
            if (k >= 0.0 && k == Math.floor(k)) {
                y[i] = Math.exp(DistUtil.lgammafn(r + k) - DistUtil.lgammafn(k + 1.0) - DistUtil.lgammafn(r)
                        + Beta.logBeta(a + r, b + k) - Beta.logBeta(a, b));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The sum of the masses from 0 to floor(x).
            if (x[i] == Double.POSITIVE_INFINITY) {
                p[i] = 1.0;
                continue;
            }
            // k steps 0, 1, ... while k <= x. A non-integer x adds terms up to floor(x), a
            // negative or NaN x leaves 0, and the work grows linearly with x.
            for (double k = 0.0; k <= x[i]; k++) {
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
    public double mean() {
        double a = getDouble(PARAM_A);
        // The mean r*b/(a-1); the defaults give 2*2/2 = 2.
        return a > 1.0 ? getDouble(PARAM_R)*getDouble(PARAM_B)/(a - 1.0) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        double r = getDouble(PARAM_R);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // The defaults give 2*2*4*4/(1*2*2) = 16.
        return a > 2.0 ? r*b*(r + a - 1.0)*(b + a - 1.0)/((a - 2.0)*(a - 1.0)*(a - 1.0)) : Double.POSITIVE_INFINITY;
    }

    /**
     * Method of Moments for the member with r = 1 (the beta-geometric distribution).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        // Uses the same formula as BetaGeo.mom and returns r as 1.0, so even a sample from an r=2
        // distribution is fitted as beta-geometric. Moments m=1 and v=6 give {1, 3, 2}.
        double a = 2.0*v/(v - m*(1.0 + m));
        return new double[]{1.0, a, m*(a - 1.0)};
    }

    public static class BetaNegBinoMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "betanegbino";

        public BetaNegBinoMetadata() {
            super(
                    KEY,
                    new String[]{"betanegativebinomial"},
                    "Beta Negative Binomial",
                    "Specifies a beta negative binomial distribution: failures before the r-th success with a beta(a,b) distributed probability of success.",
                    new FunctionParameterMetadata("r", "Successes", new Double(BetaNegBino.DEFAULT_R),
                            "The number of successes", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("a", "Shape a", new Double(BetaNegBino.DEFAULT_A),
                            "The first shape of the probability's beta distribution", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(BetaNegBino.DEFAULT_B),
                            "The second shape of the probability's beta distribution", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The beta negative binomial distribution gives the number of failures before the r-th " +
                    "success when the probability of success is beta(a,b) distributed." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,r,a,b) = gamma(r+k)/(k!*gamma(r))*B(a+r,b+k)/B(a,b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, 2, ...]" +
                    "</p>" +
                    "<br>");
        }
    }
}
