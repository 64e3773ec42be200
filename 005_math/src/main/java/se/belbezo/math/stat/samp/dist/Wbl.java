/*
 * Evaluates a Weibull distribution with scale a and shape b, read by index from the base class's
 * parameter store, and fits one to a sample by the method of moments. Each formula works on (x -
 * location())/a. A subclass that overrides location() therefore moves the support, density, cdf,
 * quantiles, mean and mode together, while the variance and skewness stay put. The gamma helper g
 * feeds the moments and the fit, and the static skew is also used by Wbl3P's fit.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Weibull distribution
 *
 * A parameterizable Weibull distribution with scale a and shape b. Wbl3P adds a location.
 *
 */
public class Wbl extends AbstractContinuousDistribution {

    /** The scale parameter index. */
    public static final int PARAM_A = 0;

    /** The shape parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 1.0;

    private static final double DEFAULT_B = 2.0;

    private static final FunctionDistributionMetadata metadata = new WblMetadata();

    /**
     * Creates a Weibull distribution.
     * @param a the scale.
     * @param b the shape.
     */
    public Wbl(double a, double b) {
        super(new Object[]{a, b});
    }

    public Wbl() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public Wbl(double[] par) {
        this(par[PARAM_A], par[PARAM_B]);
    }

    protected Wbl(Object[] pars) {
        super(pars);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return the location, where the support starts: 0 here, the third parameter in Wbl3P.
     */
    protected double location() {
        return 0.0;
    }

    /**
     * Density b/a*z^(b-1)*exp(-z^b) with z = (x - c)/a; points below the location keep the array's
     * initial 0.0. For a=1, b=2, c=0 at x=1 it is 2*e^-1 ≈ 0.7358.
     */
    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = location();
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= c) {
                double z = (x[i] - c)/a;
                y[i] = b/a*Math.pow(z, b - 1.0)*Math.exp(-Math.pow(z, b));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = location();
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            if (x[i] > c) {
                // -expm1(-t) keeps the digits of 1 - exp(-t) when t is tiny; at or below the
                // location the value stays 0.
                p[i] = -Math.expm1(-Math.pow((x[i] - c)/a, b));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double c = location();
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = c + a*Math.pow(-Math.log1p(-p[i]), 1.0/b);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return location();
    }

    /** @return Gamma(1+k/b) */
    private static double g(double k, double b) {
        // With k=1, b=2 this is Gamma(1.5) ≈ 0.8862, the mean of the default Wbl(1, 2).
        return Math.exp(DistUtil.lgammafn(1.0 + k/b));
    }

    /** @return the skewness of a Weibull distribution with shape b */
    static double skew(double b) {
        double g1 = g(1.0, b);
        double g2 = g(2.0, b);
        return (g(3.0, b) - 3.0*g1*g2 + 2.0*g1*g1*g1)/Math.pow(g2 - g1*g1, 1.5);
    }

    @Override
    public double mean() {
        return location() + getDouble(PARAM_A)*g(1.0, getDouble(PARAM_B));
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double g1 = g(1.0, b);
        return a*a*(g(2.0, b) - g1*g1);
    }

    @Override
    public double skew() {
        return skew(getDouble(PARAM_B));
    }

    @Override
    public double mode() {
        double b = getDouble(PARAM_B);
        // For b ≤ 1 the density peaks at the start of the support, so the mode is the location;
        // with a=1, b=2 it is sqrt(1/2) ≈ 0.7071.
        return location() + (b > 1.0 ? getDouble(PARAM_A)*Math.pow((b - 1.0)/b, 1.0/b) : 0.0);
    }

    /**
     * Method of Moments: the shape b is found by bisection from the coefficient of variation,
     * cv^2 = Gamma(1+2/b)/Gamma(1+1/b)^2 - 1, which falls as b grows; then a = mean/Gamma(1+1/b).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double cv2 = Descriptive.var(x)/(m*m);
        // b is searched only within this bracket, so a sample cv2 outside what the bracket covers
        // ends at one of its bounds.
        double lo = 0.05;
        double hi = 100.0;
        for (int i=0; i<100; i++) {
            double b = Math.sqrt(lo*hi);
            double g1 = g(1.0, b);
            // A model cv2 above the sample's means b is still too small. b=1 gives 2/1 - 1 = 1 and
            // b=2 about 0.273, so a sample with cv2 = 1 ends near b = 1 with a equal to the mean.
            // Midpoints are geometric, stepping evenly on a log scale across the wide bracket.
            if (g(2.0, b)/(g1*g1) - 1.0 > cv2) lo = b; else hi = b;
        }
        double b = Math.sqrt(lo*hi);
        return new double[]{m/g(1.0, b), b};
    }

    public static class WblMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "wbl";

        public WblMetadata() {
            super(
                    KEY,
                    new String[]{"weibull"},
                    "Weibull",
                    "Specifies a Weibull distribution with scale a and shape b.",
                    new FunctionParameterMetadata("a", "Scale", new Double(DEFAULT_A),
                            "The scale", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape", new Double(DEFAULT_B),
                            "The shape", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,a,b) = b/a*(x/a)^(b-1)*exp(-(x/a)^b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
