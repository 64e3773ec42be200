/*
 * Models the geometric distribution of the number of failures before the first success, with
 * success probability p read by index from the base class's parameter array. pdf puts mass only on
 * nonnegative integers, and cdf sums that mass in closed form up to floor(x). mean, var and mode
 * are closed forms. Both fitting methods return p = 1/(1+mean). A static metadata object names the
 * distribution and bounds p to 0<x<=1.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Geometric distribution
 *
 * A parameterizable geometric distribution: the number of failures before the first success
 * in trials that each succeed with probability p.
 *
 */
public class Geo extends AbstractDiscreteDistribution {

    /** The probability of success parameter index. */
    public static final int PARAM_P = 0;

    private static final double DEFAULT_P = 0.5;

    private static final FunctionDistributionMetadata metadata = new GeoMetadata();

    /**
     * Creates a geometric distribution.
     * @param p the probability of success in each trial.
     */
    public Geo(double p) {
        // The single parameter sits at PARAM_P, the index every method reads back through
        // getDouble.
        super(new Object[]{p});
    }

    public Geo() {
        this(DEFAULT_P);
    }

    public Geo(double[] par) {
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
            // The floor test lets through only nonnegative integers; any other x, such as 1.5 or
            // -1, keeps the default mass 0.0.
            if (x[i] >= 0.0 && x[i] == Math.floor(x[i])) {
                // With p = 0.5 and x = 2 the mass is 0.5*0.25 = 0.125.
                y[i] = p*Math.pow(1.0 - p, x[i]);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double p = getDouble(PARAM_P);
        double[] c = new double[x.length];
        for (int i=0; i<c.length; i++) {
            // X exceeds floor(x) only when the first floor(x)+1 trials all fail; with p = 0.5 and
            // x = 2.7 the result is 1 - 0.5^3 = 0.875, the same as at x = 2.
            c[i] = x[i] >= 0.0 ? 1.0 - Math.pow(1.0 - p, Math.floor(x[i]) + 1.0) : 0.0;
        }
        return c;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double p = getDouble(PARAM_P);
        // p = 0.5 gives a mean of 1, and p = 1 gives 0.
        return (1.0 - p)/p;
    }

    @Override
    public double var() {
        double p = getDouble(PARAM_P);
        // p = 0.5 gives a variance of 0.5/0.25 = 2.
        return (1.0 - p)/(p*p);
    }

    @Override
    public double mode() {
        // The mass p(1-p)^k never grows with k for p in (0,1], so 0 is a mode for every allowed p.
        return 0.0;
    }

    /**
     * Maximum Likelihood estimation, equal to the Method of Moments.
     */
    @Override
    public double[] mle(double[] x) {
        // The likelihood estimate of p is 1/(1+sample mean), the same value mom returns.
        return mom(x);
    }

    /**
     * Method of Moments: p = 1/(1+mean).
     */
    @Override
    public double[] mom(double[] x) {
        // This inverts mean = (1-p)/p: a sample mean of 1 gives 0.5, and a sample of only zeros
        // gives p = 1.
        return new double[]{1.0/(1.0 + Descriptive.mean(x))};
    }

    public static class GeoMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "geo";

        public GeoMetadata() {
            super(
                    KEY,
                    new String[]{"geometric"},
                    "Geometric",
                    "Specifies a geometric distribution: failures before the first success with probability of success p.",
                    new FunctionParameterMetadata("p", "Probability", new Double(Geo.DEFAULT_P),
                            "The probability of success in each trial", new BoundaryConditions("0<x<=1"))
            );
            setInformation("<p>" +
                    "The geometric distribution gives the number of failures before the first success in " +
                    "independent trials that each succeed with probability p." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,p) = p*(1-p)^k</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, 2, ...]" +
                    "</p>" +
                    "<br>");
        }
    }
}
