/*
 * Evaluates and fits the beta-geometric distribution over the nonnegative integers, with beta
 * shapes a and b. pdf and cdf each use a ratio of Apache Commons logBeta values, exponentiated
 * once, so cdf is a closed form rather than a sum. The mean and variance become positive infinity
 * when a is too small for them to be finite. mom inverts the mean and variance formulas.
 * BetaGeoMetadata declares both shapes with the bound 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.special.Beta;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Beta-geometric distribution
 *
 * A parameterizable beta-geometric distribution: the number of failures before the first
 * success when the probability of success is beta(a,b) distributed.
 *
 */
public class BetaGeo extends AbstractDiscreteDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_A = 0;

    /** The second shape parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 3.0;

    private static final double DEFAULT_B = 2.0;

    private static final FunctionDistributionMetadata metadata = new BetaGeoMetadata();

    /**
     * Creates a beta-geometric distribution.
     * @param a the first shape of the beta distribution of the probability.
     * @param b the second shape of the beta distribution of the probability.
     */
    public BetaGeo(double a, double b) {
        super(new Object[]{a, b});
    }

    public BetaGeo() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public BetaGeo(double[] par) {
        this(par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Negative and non-integer inputs keep 0. Example with a=3, b=2, k=0: B(4,2)/B(3,2) =
            // (1/20)/(1/12) = 0.6, which equals a/(a+b).
            if (x[i] >= 0.0 && x[i] == Math.floor(x[i])) {
                y[i] = Math.exp(Beta.logBeta(a + 1.0, b + x[i]) - Beta.logBeta(a, b));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // P(X > k) = B(a, b+k+1)/B(a,b)
            if (x[i] >= 0.0) {
                // A non-integer x is floored, so x=0.9 counts as 0. Example with a=3, b=2, x=0: 1
                // - B(3,3)/B(3,2) = 1 - (1/30)/(1/12) = 0.6, matching pdf at 0. A negative x keeps
                // 0.
                p[i] = 1.0 - Math.exp(Beta.logBeta(a, b + Math.floor(x[i]) + 1.0) - Beta.logBeta(a, b));
            }
        }
        return p;
    }

    @Override
    public double min() {
        // The support is unbounded above, so only the lower end is given here.
        return 0.0;
    }

    @Override
    public double mean() {
        double a = getDouble(PARAM_A);
        // b/(a-1) is finite only for a>1; the defaults a=3, b=2 give 1.
        return a > 1.0 ? getDouble(PARAM_B)/(a - 1.0) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // Finite only for a>2; the defaults give 3*2*4/(1*2*2) = 6.
        return a > 2.0 ? a*b*(a + b - 1.0)/((a - 2.0)*(a - 1.0)*(a - 1.0)) : Double.POSITIVE_INFINITY;
    }

    /**
     * Method of Moments: a = 2*var/(var - m*(1+m)) and b = m*(a-1).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        // Comes from solving the mean formula b/(a-1) and the variance formula for a and b. With
        // the default moments m=1 and v=6: a = 12/(6-2) = 3 and b = 1*2 = 2. The denominator is
        // zero when v equals m(1+m).
        double a = 2.0*v/(v - m*(1.0 + m));
        return new double[]{a, m*(a - 1.0)};
    }

    public static class BetaGeoMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "betageo";

        public BetaGeoMetadata() {
            super(
                    KEY,
                    new String[]{"betageometric"},
                    "Beta-Geometric",
                    "Specifies a beta-geometric distribution: failures before the first success with a beta(a,b) distributed probability of success.",
                    new FunctionParameterMetadata("a", "Shape a", new Double(BetaGeo.DEFAULT_A),
                            "The first shape of the probability's beta distribution", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(BetaGeo.DEFAULT_B),
                            "The second shape of the probability's beta distribution", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The beta-geometric distribution gives the number of failures before the first success " +
                    "when the probability of success is beta(a,b) distributed." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,a,b) = B(a+1,b+k)/B(a,b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, 2, ...]" +
                    "</p>" +
                    "<br>");
        }
    }
}
