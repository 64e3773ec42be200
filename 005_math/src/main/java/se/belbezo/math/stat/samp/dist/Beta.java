/*
 * Evaluates and fits the beta distribution with shapes a and b on [0,1]. The two package-level
 * static helpers, density and probability, hold the formulas and the handling of the bounds. pdf
 * and cdf here call them with the stored shapes, and BetaGeneral calls them with values it has
 * already moved onto [0,1]. The mean and variance are closed forms in a and b, and mom inverts
 * them. BetaMetadata declares both shapes with default 2 and the bound 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Beta distribution
 *
 * A parameterizable beta distribution on [0,1] with shapes a and b.
 *
 */
public class Beta extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_A = 0;

    /** The second shape parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_A = 2.0;

    private static final double DEFAULT_B = 2.0;

    private static final FunctionDistributionMetadata metadata = new BetaMetadata();

    /**
     * Creates a beta distribution.
     * @param a the first shape.
     * @param b the second shape.
     */
    public Beta(double a, double b) {
        super(new Object[]{a, b});
    }

    public Beta() {
        this(DEFAULT_A, DEFAULT_B);
    }

    public Beta(double[] par) {
        this(par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * The beta density of shapes a and b at x (0 outside [0,1]); shared with BetaGeneral.
     */
    static double density(double x, double a, double b) {
        if (x < 0.0 || x > 1.0) {
            return 0.0;
        }
        // The normaliser B(a,b) is taken as exp of Apache Commons logBeta. With a=b=2, B=1/6, so
        // x=0.5 gives 0.5*0.5*6 = 1.5.
        return Math.pow(x, a - 1.0)*Math.pow(1.0 - x, b - 1.0)/Math.exp(org.apache.commons.math3.special.Beta.logBeta(a, b));
    }

    /**
     * The beta cdf, the regularized incomplete beta function, of shapes a and b at x; shared with
     * BetaGeneral.
     */
    static double probability(double x, double a, double b) {
        // Values at or below 0 map to 0, and values at or above 1 map to 1, before regularizedBeta
        // is reached. So that call sees only x strictly inside (0,1).
        return x <= 0.0 ? 0.0 : (x >= 1.0 ? 1.0 : org.apache.commons.math3.special.Beta.regularizedBeta(x, a, b));
    }

    @Override
    public double[] pdf(double[] x) {
        // Shapes are read once, outside the loop; each element is then handled on its own, and
        // inputs outside [0,1] give 0 through density.
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            y[i] = density(x[i], a, b);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            p[i] = probability(x[i], a, b);
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double max() {
        return 1.0;
    }

    @Override
    public double mean() {
        double a = getDouble(PARAM_A);
        // With a=b=2 the mean is 0.5.
        return a/(a + getDouble(PARAM_B));
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        // With a=b=2 this is 4/(16*5) = 0.05.
        return a*b/((a + b)*(a + b)*(a + b + 1.0));
    }

    /**
     * Method of Moments: a = m*c and b = (1-m)*c with c = m*(1-m)/var - 1.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // Worked example: m=0.5 and variance 0.05 give c = 0.25/0.05 - 1 = 4, so a=2 and b=2. This
        // recovers the pair used for the mean and variance above. If the sample variance exceeds
        // m*(1-m), c and both shapes come out negative.
        double c = m*(1.0 - m)/Descriptive.var(x) - 1.0;
        return new double[]{m*c, (1.0 - m)*c};
    }

    public static class BetaMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "beta";

        public BetaMetadata() {
            // The parameter entries are listed in the same order as PARAM_A (0) and PARAM_B (1).
            super(
                    KEY,
                    new String[]{"beta"},
                    "Beta",
                    "Specifies a beta distribution on [0,1] with shape parameters a and b.",
                    new FunctionParameterMetadata("a", "Shape a", new Double(Beta.DEFAULT_A),
                            "The first shape parameter", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Shape b", new Double(Beta.DEFAULT_B),
                            "The second shape parameter", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The beta distribution describes a proportion or probability on [0,1]; " +
                    "a-1 and b-1 act as counts of successes and failures." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,a,b) = x^(a-1)*(1-x)^(b-1)/B(a,b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= 1]" +
                    "</p>" +
                    "<br>");
        }
    }
}
