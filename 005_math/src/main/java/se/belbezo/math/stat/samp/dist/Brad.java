/*
 * Models the Bradford distribution with shape c on a finite interval [min, max]. Every method
 * reads the three parameters by index. pdf, cdf and inv use closed forms built on log1p and expm1,
 * which stay accurate when c is small. mom first fixes the interval from the sample range and then
 * fits c by bisection. isValidPars adds min < max to the base checks, since cdf and mom divide by
 * max - min.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Bradford distribution
 *
 * A parameterizable Bradford distribution with shape c on the interval [min,max].
 *
 */
public class Brad extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_C = 0;

    /** The lower bound parameter index. */
    public static final int PARAM_MIN = 1;

    /** The upper bound parameter index. */
    public static final int PARAM_MAX = 2;

    private static final double DEFAULT_C = 1.0;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MAX = 1.0;

    private static final FunctionDistributionMetadata metadata = new BradMetadata();

    /**
     * Creates a Bradford distribution.
     * @param c the shape.
     * @param min the lower bound.
     * @param max the upper bound.
     */
    public Brad(double c, double min, double max) {
        // The order c, min, max must match the PARAM_ indices.
        super(new Object[]{c, min, max});
    }

    public Brad() {
        this(DEFAULT_C, DEFAULT_MIN, DEFAULT_MAX);
    }

    public Brad(double[] par) {
        this(par[PARAM_C], par[PARAM_MIN], par[PARAM_MAX]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double c = getDouble(PARAM_C);
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Outside [min, max] the element keeps 0.0. With c=1, min=0 and max=1 the density is
            // 1/ln 2, about 1.443, at 0, and half that at 1.
            if (x[i] >= a && x[i] <= b) {
                y[i] = c/((c*(x[i] - a) + b - a)*Math.log1p(c));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double c = getDouble(PARAM_C);
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Clamping z to [0, 1] makes the cdf 0 below min and 1 above max without separate
            // branches.
            double z = Math.max(0.0, Math.min(1.0, (x[i] - a)/(b - a)));
            // For c=1 and x=0.5 this gives ln(1.5)/ln 2, about 0.585.
            p[i] = Math.log1p(c*z)/Math.log1p(c);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double c = getDouble(PARAM_C);
        double a = getDouble(PARAM_MIN);
        double b = getDouble(PARAM_MAX);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Probabilities outside [0, 1] give NaN. p=0 maps to min and p=1 maps to max, since
            // expm1(ln(1+c)) = c. p=0.5 with c=1 gives expm1(0.5*ln 2) = sqrt(2) - 1, about 0.414.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = a + (b - a)*Math.expm1(p[i]*Math.log1p(c))/c;
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MIN);
    }

    @Override
    public double max() {
        return getDouble(PARAM_MAX);
    }

    @Override
    public double mean() {
        double c = getDouble(PARAM_C);
        double k = Math.log1p(c);
        double a = getDouble(PARAM_MIN);
        // With k = ln(1+c), the term (c - k)/(c*k) is the mean on [0, 1]; c=1 gives 1/ln 2 - 1,
        // about 0.443. This is the same function that mom inverts.
        return a + (getDouble(PARAM_MAX) - a)*(c - k)/(c*k);
    }

    @Override
    public double var() {
        double c = getDouble(PARAM_C);
        double k = Math.log1p(c);
        double w = getDouble(PARAM_MAX) - getDouble(PARAM_MIN);
        // The squared width w*w scales the [0, 1] variance ((c+2)k - 2c)/(2ck^2).
        return w*w*((c + 2.0)*k - 2.0*c)/(2.0*c*k*k);
    }

    /**
     * Method of Moments for c, on an interval just wider than the sample range (by range/n on
     * each side, so that no value lies on a bound): the mean of the standard Bradford
     * distribution, 1/ln(1+c) - 1/c, falls from 1/2 to 0 as c grows, and is matched by bisection
     * over log(c).
     */
    @Override
    public double[] mom(double[] x) {
        // d is range/n, so the fitted interval grows by one average spacing on each side. When all
        // values are equal, d is 0 and a equals b.
        double d = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double a = Descriptive.min(x) - d;
        double b = Descriptive.max(x) + d;
        // t is the sample mean rescaled to [0, 1], the target value for the standard mean.
        double t = (Descriptive.mean(x) - a)/(b - a);
        double lo = Math.log(1e-8);
        double hi = Math.log(1e8);
        // One hundred halvings of a log-width of about 36.8 shrink the interval far below double
        // precision. The standard mean decreases in c, so a value above t means c is too small and
        // lo moves up. A t at or above 1/2 drives c to the 1e-8 end, and a t near 0 drives it
        // toward 1e8.
        for (int i=0; i<100; i++) {
            double c = Math.exp(0.5*(lo + hi));
            if (1.0/Math.log1p(c) - 1.0/c > t) lo = Math.log(c); else hi = Math.log(c);
        }
        return new double[]{Math.exp(0.5*(lo + hi)), a, b};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // The && short-circuits, so the min < max test only runs on parameters the base class
        // accepts.
        return super.isValidPars(x) && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class BradMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "brad";

        public BradMetadata() {
            super(
                    KEY,
                    new String[]{"bradford"},
                    "Bradford",
                    "Specifies a Bradford distribution with shape c on the interval from min to max.",
                    new FunctionParameterMetadata("c", "Shape", new Double(Brad.DEFAULT_C),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("min", "Minimum", new Double(Brad.DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(Brad.DEFAULT_MAX),
                            "The upper bound (larger than min)")
            );
            setInformation("<p>" +
                    "The Bradford distribution has a density that falls from min to max, " +
                    "more steeply the larger c is." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,c,min,max) = c/((c*(x-min)+max-min)*log(1+c))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
