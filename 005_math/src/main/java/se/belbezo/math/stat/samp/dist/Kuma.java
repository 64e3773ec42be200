/*
 * Models a Kumaraswamy distribution on [0, 1]. Its cdf, 1-(1-x^a)^b, has a closed form, so inv
 * inverts it exactly with no search. The private helper moment gives the raw moments, and mean and
 * var are built from it. mode picks among the cases set by whether a and b are below 1. mom fits
 * only the special case a = 1, so its result always has a equal to 1.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Kumaraswamy distribution
 *
 * A parameterizable Kumaraswamy distribution on [0,1] with shapes a and b.
 *
 */
public class Kuma extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_A = 0;

    /** The second shape parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 2.0;

    private static final double DEFAULT_B = 2.0;

    private static final FunctionDistributionMetadata metadata = new KumaMetadata();

    /**
     * Creates a Kumaraswamy distribution.
     * @param a the first shape.
     * @param b the second shape.
     */
    public Kuma(double a, double b) {
        // Parameters are stored in the order given by PARAM_A and PARAM_B.
        super(new Object[]{a, b});
    }

    public Kuma() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public Kuma(double[] par) {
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
            // Endpoints are excluded because x^(a-1) or (1-x^a)^(b-1) can be infinite there, so x
            // = 0 and x = 1 keep 0.0.
            if (x[i] > 0.0 && x[i] < 1.0) {
                y[i] = a*b*Math.pow(x[i], a - 1.0)*Math.pow(1.0 - Math.pow(x[i], a), b - 1.0);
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
            // Values at or below 0 get 0 and values at or above 1 get 1. With a = b = 2, x = 0.5
            // gives 1 - 0.75^2 = 0.4375.
            p[i] = x[i] <= 0.0 ? 0.0 : x[i] >= 1.0 ? 1.0 : 1.0 - Math.pow(1.0 - Math.pow(x[i], a), b);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = Math.pow(1.0 - Math.pow(1.0 - p[i], 1.0/b), 1.0/a);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double max() {
        return 1.0;
    }

    /** @return E[x^n] = b*B(1+n/a, b). */
    private double moment(double n) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // The beta function is formed from log-gamma terms. With the defaults, moment(1) is
        // 2*Gamma(1.5)*Gamma(2)/Gamma(3.5) = 8/15.
        return b*Math.exp(DistUtil.lgammafn(1.0 + n/a) + DistUtil.lgammafn(b) - DistUtil.lgammafn(1.0 + n/a + b));
    }

    @Override
    public double mean() {
        return moment(1.0);
    }

    @Override
    public double var() {
        double m = moment(1.0);
        // The variance is E[x^2] minus the squared mean, each moment coming from the helper.
        return moment(2.0) - m*m;
    }

    @Override
    public double mode() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // When both shapes are below 1, NaN is returned rather than a single mode.
        if (a < 1.0 && b < 1.0)
            return Double.NaN;
        if (a < 1.0)
            return 0.0;
        if (b < 1.0)
            return 1.0;
        // With the defaults, the mode is sqrt(1/3), about 0.577.
        return Math.pow((a - 1.0)/(a*b - 1.0), 1.0/a);
    }

    /**
     * The moments have no closed-form inverse, so this estimate holds a = 1, where -ln(1-x) is
     * exponential with rate b: b = 1/mean(-ln(1-x)).
     */
    @Override
    public double[] mom(double[] x) {
        double s = 0.0;
        for (double v : x) {
            // log1p(-v) computes ln(1-v) and keeps accuracy for v near 0.
            s -= Math.log1p(-v);
        }
        // b is n over the sum of -ln(1-x). For x = {0.5, 0.75}, the sum is ln 2 + ln 4, about
        // 2.079, so b is about 0.962.
        return new double[]{1.0, x.length/s};
    }

    public static class KumaMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "kuma";

        public KumaMetadata() {
            super(
                    KEY,
                    new String[]{"kumaraswamy"},
                    "Kumaraswamy",
                    "Specifies a Kumaraswamy distribution on [0,1] with shapes a and b.",
                    new FunctionParameterMetadata("a", "Shape a", new Double(DEFAULT_A),
                            "The first shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(DEFAULT_B),
                            "The second shape", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,a,b) = a*b*x^(a-1)*(1-x^a)^(b-1)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= 1]" +
                    "</p>" +
                    "<br>");
        }
    }
}
