/*
 * Evaluates and fits a beta distribution with shapes a and b, stretched from [0,1] onto [min,max].
 * pdf and cdf map each input to z=(x-min)/(max-min) and call the static helpers Beta.density and
 * Beta.probability. The density is also divided by the width so the total mass stays 1. The mean
 * and variance are the standard beta ones, scaled by the width and shifted by min. mom picks
 * bounds a little outside the sample range, then fits the shapes with the same formula as Beta.mom
 * on the rescaled data. isValidPars adds min<max to the inherited checks.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * General beta distribution
 *
 * A parameterizable beta distribution with shapes a and b on the interval [min,max].
 *
 */
public class BetaGeneral extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_A = 0;

    /** The second shape parameter index. */
    public static final int PARAM_B = 1;

    /** The lower bound parameter index. */
    public static final int PARAM_MIN = 2;

    /** The upper bound parameter index. */
    public static final int PARAM_MAX = 3;

    private static final double DEFAULT_A = 2.0;

    private static final double DEFAULT_B = 2.0;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MAX = 1.0;

    private static final FunctionDistributionMetadata metadata = new BetaGeneralMetadata();

    /**
     * Creates a general beta distribution.
     * @param a the first shape.
     * @param b the second shape.
     * @param min the lower bound.
     * @param max the upper bound.
     */
    public BetaGeneral(double a, double b, double min, double max) {
        super(new Object[]{a, b, min, max});
    }

    public BetaGeneral() {
        this(DEFAULT_A, DEFAULT_B, DEFAULT_MIN, DEFAULT_MAX);
    }

    public BetaGeneral(double[] par) {
        this(par[PARAM_A], par[PARAM_B], par[PARAM_MIN], par[PARAM_MAX]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double lo = getDouble(PARAM_MIN);
        // w is the interval width, used below as the scale factor between x and the [0,1]
        // variable.
        double w = getDouble(PARAM_MAX) - lo;
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Dividing by w is the change-of-variable factor. Example with a=b=2 on [0,2] and x=1:
            // z=0.5, Beta.density gives 1.5, and the result is 0.75. Inputs outside [min,max] land
            // outside [0,1] and get 0.
            y[i] = Beta.density((x[i] - lo)/w, a, b)/w;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double lo = getDouble(PARAM_MIN);
        double w = getDouble(PARAM_MAX) - lo;
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // There is no width factor here, since a cumulative probability does not change under
            // rescaling. Through Beta.probability, inputs below min give 0 and inputs above max
            // give 1.
            p[i] = Beta.probability((x[i] - lo)/w, a, b);
        }
        return p;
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
        double a = getDouble(PARAM_A);
        double lo = getDouble(PARAM_MIN);
        // The standard mean a/(a+b) placed on the interval: a=b=2 on [0,2] gives 1.
        return lo + (getDouble(PARAM_MAX) - lo)*a/(a + getDouble(PARAM_B));
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double w = getDouble(PARAM_MAX) - getDouble(PARAM_MIN);
        // The variance scales with the square of the width: a=b=2 on [0,2] gives 4*0.05 = 0.2.
        return w*w*a*b/((a + b)*(a + b)*(a + b + 1.0));
    }

    /**
     * Method of Moments for the shapes on an interval just wider than the sample range (by
     * range/n on each side, so that no value lies on a bound).
     */
    @Override
    public double[] mom(double[] x) {
        // The pad d is range/n. Example x={1,2,3}: d=2/3, lo=1/3 and w=10/3, giving bounds [1/3,
        // 11/3] and m = (2-1/3)/(10/3) = 0.5. A constant sample gives d=0 and w=0.
        double d = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double lo = Descriptive.min(x) - d;
        double w = Descriptive.max(x) + d - lo;
        double m = (Descriptive.mean(x) - lo)/w;
        // Dividing the sample variance by w*w brings it to the [0,1] scale before c = m(1-m)/var -
        // 1 is applied.
        double c = m*(1.0 - m)/(Descriptive.var(x)/(w*w)) - 1.0;
        return new double[]{m*c, (1.0 - m)*c, lo, lo + w};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // The width max - min is a divisor in pdf, cdf and mom, so equal or reversed bounds are
        // rejected on top of the superclass checks.
        return super.isValidPars(x) && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class BetaGeneralMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "betageneral";

        public BetaGeneralMetadata() {
            super(
                    KEY,
                    new String[]{"betageneral"},
                    "General Beta",
                    "Specifies a beta distribution with shape parameters a and b on the interval from min to max.",
                    new FunctionParameterMetadata("a", "Shape a", new Double(BetaGeneral.DEFAULT_A),
                            "The first shape parameter", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(BetaGeneral.DEFAULT_B),
                            "The second shape parameter", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("min", "Minimum", new Double(BetaGeneral.DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(BetaGeneral.DEFAULT_MAX),
                            "The upper bound (larger than min)")
            );
            setInformation("<p>" +
                    "The beta distribution moved and scaled from [0,1] to [min,max]." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,a,b,min,max) = (x-min)^(a-1)*(max-x)^(b-1)/(B(a,b)*(max-min)^(a+b-1))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
