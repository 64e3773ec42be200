package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Trapezoidal distribution
 *
 * A parameterizable trapezoidal distribution: the density rises linearly from a to b, is flat
 * from b to c and falls linearly from c to d.
 *
 */
public class Tra extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_A = 0;

    /** The start of the flat top parameter index. */
    public static final int PARAM_B = 1;

    /** The end of the flat top parameter index. */
    public static final int PARAM_C = 2;

    /** The maximum parameter index. */
    public static final int PARAM_D = 3;

    private static final double DEFAULT_A = 0.0;

    private static final double DEFAULT_B = 1.0;

    private static final double DEFAULT_C = 2.0;

    private static final double DEFAULT_D = 3.0;

    private static final FunctionDistributionMetadata metadata = new TraMetadata();

    /**
     * Creates a trapezoidal distribution.
     * @param a the lower bound.
     * @param b the start of the flat top.
     * @param c the end of the flat top.
     * @param d the upper bound.
     */
    public Tra(double a, double b, double c, double d) {
        // The values are stored as a, b, c, d, matching the PARAM_ indices.
        super(new Object[]{a, b, c, d});
    }

    public Tra() {
        this(DEFAULT_A, DEFAULT_B, DEFAULT_C, DEFAULT_D);
    }

    public Tra(double[] par) {
        this(par[PARAM_A], par[PARAM_B], par[PARAM_C], par[PARAM_D]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = getDouble(PARAM_C);
        double d = getDouble(PARAM_D);
        // h is the height of the top that gives the trapezoid area 1, since h*((d-a)+(c-b))/2 = 1.
        // The defaults 0, 1, 2, 3 give h = 0.5.
        double h = 2.0/(d + c - b - a);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // A top that ends before it starts (c < b) is no density: its h has no bound.
            if (x[i] >= a && x[i] <= d && b <= c) {
                // With a == b the rising branch is never taken for x >= a, and with c == d the
                // falling branch is never taken for x <= d. So a side of zero width is never
                // divided by.
                y[i] = x[i] < b ? h*(x[i] - a)/(b - a) : x[i] > c ? h*(d - x[i])/(d - c) : h;
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = getDouble(PARAM_C);
        double d = getDouble(PARAM_D);
        double h = 2.0/(d + c - b - a);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The tests run from the top down. x >= d is caught before the branch that divides by
            // d - c, and x >= b before the branch that divides by b - a, so zero-width sides are
            // never divided by. Points below a keep the array's initial 0.
            if (x[i] >= d) {
                p[i] = 1.0;
            } else if (x[i] > c) {
                // This is 1 minus the area of the falling triangle to the right of x.
                p[i] = 1.0 - h*(d - x[i])*(d - x[i])/(2.0*(d - c));
            } else if (x[i] >= b) {
                // This is the rising triangle's area h*(b-a)/2 plus h*(x-b). With the defaults, x
                // = 1.5 gives 0.5.
                p[i] = h*(x[i] - 0.5*(a + b));
            } else if (x[i] > a) {
                p[i] = h*(x[i] - a)*(x[i] - a)/(2.0*(b - a));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = getDouble(PARAM_C);
        double d = getDouble(PARAM_D);
        // h*(b-a)/2 and 1-h*(d-c)/2 are the cdf at b and at c, and they split p among the three
        // branches. On the top, x = p/h + (a+b)/2, so p = 0.5 with the defaults gives 1.5.
        double h = 2.0/(d + c - b - a);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // The negated test also sends a NaN p to NaN. With a == b the first branch's bound is
            // 0, so p = 0 takes the top's branch and returns a.
            if (!(p[i] >= 0.0 && p[i] <= 1.0))
                x[i] = Double.NaN;
            else if (p[i] < h*(b - a)/2.0)
                x[i] = a + Math.sqrt(2.0*p[i]*(b - a)/h);
            else if (p[i] <= 1.0 - h*(d - c)/2.0)
                x[i] = p[i]/h + 0.5*(a + b);
            else
                x[i] = d - Math.sqrt(2.0*(1.0 - p[i])*(d - c)/h);
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_A);
    }

    @Override
    public double max() {
        return getDouble(PARAM_D);
    }

    @Override
    public double mean() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = getDouble(PARAM_C);
        double d = getDouble(PARAM_D);
        // The defaults give 18/12 = 1.5, the midpoint of the symmetric trapezoid.
        return (d*d + c*d + c*c - a*a - a*b - b*b)/(3.0*(d + c - b - a));
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = getDouble(PARAM_C);
        double d = getDouble(PARAM_D);
        double m = mean();
        // This is E[x^2] minus the squared mean. The defaults give 64/24 - 2.25 = 0.4167.
        return ((d + c)*(d*d + c*c) - (a + b)*(a*a + b*b))/(6.0*(d + c - b - a)) - m*m;
    }

    /**
     * Method of Moments: a and d lie (d-a)/n beyond the sample's extremes (so that the likelihood
     * of the sample is not 0 there), and the top shrinks to the point that
     * matches the mean (the triangular case), kept within [a,d].
     */
    @Override
    public double[] mom(double[] x) {
        // A sample with min 0, max 10 and 5 values gives w = 2, so a = -2 and d = 12.
        double w = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double a = Descriptive.min(x) - w;
        double d = Descriptive.max(x) + w;
        // A triangle's mean is (a+m+d)/3. With the values above, a sample mean of 4 gives m = 12 +
        // 2 - 12 = 2.
        double m = Math.min(d, Math.max(a, 3.0*Descriptive.mean(x) - a - d));
        return new double[]{a, m, m, d};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Equal neighbours are allowed because pdf, cdf and inv handle zero-width sides. a < d
        // keeps d+c-b-a positive, so h stays finite.
        return super.isValidPars(x) && x[PARAM_A] <= x[PARAM_B] && x[PARAM_B] <= x[PARAM_C]
                && x[PARAM_C] <= x[PARAM_D] && x[PARAM_A] < x[PARAM_D];
    }

    public static class TraMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "tra";

        public TraMetadata() {
            super(
                    KEY,
                    new String[]{"trapezoidal"},
                    "Trapezoidal",
                    "Specifies a trapezoidal distribution between a and d with a flat top from b to c.",
                    new FunctionParameterMetadata("a", "Minimum", new Double(DEFAULT_A),
                            "The lower bound"),
                    new FunctionParameterMetadata("b", "Top start", new Double(DEFAULT_B),
                            "The start of the flat top"),
                    new FunctionParameterMetadata("c", "Top end", new Double(DEFAULT_C),
                            "The end of the flat top"),
                    new FunctionParameterMetadata("d", "Maximum", new Double(DEFAULT_D),
                            "The upper bound")
            );
            setInformation("<p>" +
                    "<tt>f(x) = h*(x-a)/(b-a) for a &lt;= x &lt; b, h for b &lt;= x &lt;= c, " +
                    "h*(d-x)/(d-c) for c &lt; x &lt;= d</tt>, h = 2/(d+c-b-a)" +
                    "</p>" +
                    "<p>" +
                    "support [a &lt;= x &lt;= d]" +
                    "</p>" +
                    "<br>");
        }
    }
}
