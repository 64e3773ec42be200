/*
 * Models the U-quadratic distribution on [a,b], whose density is a parabola with its vertex at the
 * midpoint, reading both bounds back through getDouble. cdf and inv both work in the scaled
 * variable u = (x-mid)/half width on [-1,1], where the cdf is (1+u^3)/2, so inv needs only a cube
 * root.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * U-quadratic distribution
 *
 * A parameterizable U-quadratic distribution on [a,b]: the density is a parabola that is 0 at the
 * midpoint and highest at both bounds.
 *
 */
public class Uquad extends AbstractContinuousDistribution {

    /** The lower bound parameter index. */
    public static final int PARAM_A = 0;

    /** The upper bound parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 0.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new UquadMetadata();

    /**
     * Creates a U-quadratic distribution.
     * @param a the lower bound.
     * @param b the upper bound.
     */
    public Uquad(double a, double b) {
        super(new Object[]{a, b});
    }

    public Uquad() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public Uquad(double[] par) {
        this(par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double m = 0.5*(a + b);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= a && x[i] <= b) {
                // The factor 12/(b-a)^3 makes the area 1; on [0,1] the density is 3 at each bound
                // and 0 at 0.5.
                y[i] = 12.0*(x[i] - m)*(x[i] - m)/Math.pow(b - a, 3.0);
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
            // With u = (x-mid)/half width: F = (1+u^3)/2.
            double u = (2.0*x[i] - a - b)/(b - a);
            // u beyond -1 or 1 clamps to 0 or 1. On [0,1], x = 0.75 gives u = 0.5 and F = 0.5625.
            p[i] = u <= -1.0 ? 0.0 : u >= 1.0 ? 1.0 : 0.5*(1.0 + u*u*u);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1] or NaN gives NaN. Math.cbrt keeps the sign of 2p - 1, where Math.pow
            // with exponent 1/3 returns NaN for a negative base; p = 0.5625 on [0,1] gives
            // cbrt(0.125) = 0.5 and x = 0.75.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = 0.5*(a + b) + 0.5*(b - a)*Math.cbrt(2.0*p[i] - 1.0);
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
        return 0.5*(getDouble(PARAM_A) + getDouble(PARAM_B));
    }

    @Override
    public double var() {
        double w = getDouble(PARAM_B) - getDouble(PARAM_A);
        // On [0,1] this is 3/20 = 0.15.
        return 3.0*w*w/20.0;
    }

    @Override
    public double skew() {
        return 0.0;
    }

    /**
     * The kurtosis 25/21 holds for every a and b, so neither is read.
     */
    @Override
    public double kurt() {
        return 25.0/21.0;
    }

    /**
     * Method of Moments: mean -/+ sqrt(5/3)*std.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double h = Math.sqrt(5.0/3.0)*Descriptive.std(x);
        // With half width h the variance is 3(2h)^2/20 = 3h^2/5, so h is sqrt(5/3) times the
        // standard deviation; mean 0.5 and std sqrt(0.15) give back [0,1].
        return new double[]{m - h, m + h};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Strict a < b keeps the divisions by b - a and (b - a)^3 finite.
        return super.isValidPars(x) && x[PARAM_A] < x[PARAM_B];
    }

    public static class UquadMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "uquad";

        public UquadMetadata() {
            super(
                    KEY,
                    new String[]{"uquadratic"},
                    "U-Quadratic",
                    "Specifies a U-quadratic distribution between a and b.",
                    new FunctionParameterMetadata("a", "Minimum", new Double(DEFAULT_A),
                            "The lower bound"),
                    new FunctionParameterMetadata("b", "Maximum", new Double(DEFAULT_B),
                            "The upper bound")
            );
            setInformation("<p>" +
                    "<tt>f(x,a,b) = 12/(b-a)^3*(x-(a+b)/2)^2</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [a &lt;= x &lt;= b]" +
                    "</p>" +
                    "<br>");
        }
    }
}
