/*
 * Implements the arcsine distribution on [a,b], a U-shaped density 1/(pi*sqrt((x-a)*(b-x))) that
 * grows without bound at both ends. The bounds go to the base class in PARAM_ index order and are
 * read back through getDouble. cdf maps x onto the unit interval and applies 2/pi*asin(sqrt(z)),
 * and inv reverses that with a squared sine. Moments are closed forms, mle takes the sample
 * extremes, mom centres an interval on the mean, and isValidPars adds the rule a < b to the base
 * check. One shared ArcsinMetadata instance holds the key, names and defaults.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Arcsine distribution
 *
 * A parameterizable arcsine distribution on the interval [a,b].
 *
 */
public class Arcsin extends AbstractContinuousDistribution {

    /** The lower bound parameter index. */
    public static final int PARAM_A = 0;

    /** The upper bound parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 0.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new ArcsinMetadata();

    /**
     * Creates an arcsine distribution.
     * @param a the lower bound.
     * @param b the upper bound.
     */
    public Arcsin(double a, double b) {
        // The order a, b must match the PARAM_ indices; the requirement a < b is checked in
        // isValidPars.
        super(new Object[]{a, b});
    }

    public Arcsin() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public Arcsin(double[] par) {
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
            // At x = a or x = b the product is 0, so the value is Infinity; outside [a,b] it stays
            // at the default of 0.
            if (x[i] >= a && x[i] <= b) {
                y[i] = 1.0/(Math.PI*Math.sqrt((x[i] - a)*(b - x[i])));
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
            // Clamping to [0,1] gives 0 below a and 1 above b. At the midpoint z = 0.5 and
            // asin(sqrt(0.5)) = pi/4, so the value is 0.5. With b = a this line divides by zero.
            double z = Math.max(0.0, Math.min(1.0, (x[i] - a)/(b - a)));
            p[i] = 2.0/Math.PI*Math.asin(Math.sqrt(z));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // This inverts cdf: p = 0.5 gives a + (b-a)*sin^2(pi/4), the midpoint, and p = 0 and p
            // = 1 give a and b.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = a + (b - a)*Math.pow(Math.sin(Math.PI*p[i]/2.0), 2.0);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_A);
    }

    @Override
    public double max() {
        return getDouble(PARAM_B);
    }

    @Override
    public double mean() {
        return (getDouble(PARAM_A) + getDouble(PARAM_B))/2.0;
    }

    @Override
    public double var() {
        double w = getDouble(PARAM_B) - getDouble(PARAM_A);
        // For [0,1] the variance is 1/8 = 0.125.
        return w*w/8.0;
    }

    @Override
    public double skew() {
        // The density is symmetric about the midpoint (a+b)/2, so the skewness is zero for every a
        // and b.
        return 0.0;
    }

    @Override
    public double kurt() {
        // Location and width do not change the shape, so this is one fixed number for all a and b.
        return 1.5;
    }

    /**
     * Maximum Likelihood estimation: the smallest and the largest value, as the likelihood grows
     * without bound when a bound nears a value.
     */
    @Override
    public double[] mle(double[] x) {
        // mle returns the sample minimum and maximum in the order a, b, so every sample value lies
        // inside the fitted support.
        return new double[]{Descriptive.min(x), Descriptive.max(x)};
    }

    /**
     * Method of Moments: the interval centred on the mean with half width sqrt(2*var).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double h = Math.sqrt(2.0*Descriptive.var(x));
        // An arcsine on width 2h has variance (2h)^2/8 = h^2/2, so h = sqrt(2*var); for example,
        // mean 0.5 and variance 0.125 give [0, 1].
        return new double[]{m - h, m + h};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // a must lie strictly below b, in addition to the base check; equal bounds would make cdf
        // divide by zero.
        return super.isValidPars(x) && x[PARAM_A] < x[PARAM_B];
    }

    public static class ArcsinMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "arcsin";

        public ArcsinMetadata() {
            super(
                    KEY,
                    new String[]{"arcsine"},
                    "Arcsine",
                    "Specifies an arcsine distribution on the interval from a to b.",
                    new FunctionParameterMetadata("a", "Minimum", new Double(Arcsin.DEFAULT_A),
                            "The lower bound"),
                    new FunctionParameterMetadata("b", "Maximum", new Double(Arcsin.DEFAULT_B),
                            "The upper bound (larger than a)")
            );
            setInformation("<p>" +
                    "The arcsine distribution is a U-shaped distribution on [a,b], a beta(1/2,1/2) " +
                    "distribution scaled to the interval." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,a,b) = 1/(pi*sqrt((x-a)*(b-x)))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [a &lt;= x &lt;= b]" +
                    "</p>" +
                    "<br>");
        }
    }
}
