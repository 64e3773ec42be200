package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;

/**
 * Weibull distribution, three parameters
 *
 * A parameterizable Weibull distribution with scale a, shape b and location c, the start of its
 * support. The formulas are Wbl's, shifted by c.
 *
 */
public class Wbl3P extends Wbl {

    /** The location parameter index. */
    public static final int PARAM_C = 2;

    private static final double DEFAULT_A = 1.0;

    private static final double DEFAULT_B = 2.0;

    private static final double DEFAULT_C = 0.0;

    private static final FunctionDistributionMetadata metadata = new Wbl3PMetadata();

    /**
     * Creates a three-parameter Weibull distribution.
     * @param a the scale.
     * @param b the shape.
     * @param c the location.
     */
    public Wbl3P(double a, double b, double c) {
        // Goes through Wbl's protected constructor in the order a, b, c.
        super(new Object[]{a, b, c});
    }

    public Wbl3P() {
        this(DEFAULT_A, DEFAULT_B, DEFAULT_C);
    }

    public Wbl3P(double[] par) {
        this(par[PARAM_A], par[PARAM_B], par[PARAM_C]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    protected double location() {
        // Only the mean, mode, min and the support move with c; variance and skewness are
        // unaffected.
        return getDouble(PARAM_C);
    }

    /**
     * Method of Moments: the shape b is found by bisection from the sample skewness, which falls
     * as b grows; then a from the variance and c from the mean.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // The (n-1)/n factor gives a 1/n-weighted spread to match the 1/n third moment below.
        double s = Math.sqrt(Descriptive.var(x)*(x.length - 1.0)/x.length);
        double g = 0.0;
        for (double v : x) {
            // Moment skewness of the sample; a constant sample makes s zero and g NaN.
            g += Math.pow((v - m)/s, 3.0)/x.length;
        }
        double lo = 0.1;
        double hi = 50.0;
        // Geometric bisection on [0.1,50]; a larger model skewness than the sample's means the
        // shape is too small. A g beyond the range the bracket covers ends at one of its ends.
        for (int i=0; i<100; i++) {
            double b = Math.sqrt(lo*hi);
            if (skew(b) > g) lo = b; else hi = b;
        }
        double b = Math.sqrt(lo*hi);
        // A unit-scale Weibull at location 0: its std and mean scale linearly with a.
        Wbl w = new Wbl(1.0, b);
        double a = s/w.std();
        // c = m - a*Gamma(1+1/b), returned in the order a, b, c.
        return new double[]{a, b, m - a*w.mean()};
    }

    public static class Wbl3PMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "wbl3p";

        public Wbl3PMetadata() {
            super(
                    KEY,
                    new String[]{"weibull3"},
                    "Weibull (a, b, c)",
                    Wbl.WblMetadata.KEY,
                    "Weibull",
                    "Specifies a Weibull distribution with scale a, shape b and location c.",
                    new FunctionParameterMetadata("a", "Scale", new Double(DEFAULT_A),
                            "The scale", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape", new Double(DEFAULT_B),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("c", "Location", new Double(DEFAULT_C),
                            "The location, where the support starts")
            );
            setInformation("<p>" +
                    "<tt>f(x,a,b,c) = b/a*((x-c)/a)^(b-1)*exp(-((x-c)/a)^b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [c &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
