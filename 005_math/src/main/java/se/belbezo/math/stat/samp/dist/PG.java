package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Modified PERT distribution
 *
 * A parameterizable PERT distribution with shape gamma: a beta distribution on [min,max] with
 * shapes 1+gamma*(mode-min)/(max-min) and 1+gamma*(max-mode)/(max-min). Pert is the case
 * gamma = 4.
 *
 */
public class PG extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 0;

    /** The mode parameter index. */
    public static final int PARAM_MODE = 1;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 2;

    /** The shape parameter index. */
    public static final int PARAM_GAMMA = 3;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MODE = 0.5;

    private static final double DEFAULT_MAX = 1.0;

    private static final double DEFAULT_GAMMA = 4.0;

    private static final FunctionDistributionMetadata metadata = new PGMetadata();

    /**
     * Creates a modified PERT distribution.
     * @param min the lower bound.
     * @param mode the most likely value.
     * @param max the upper bound.
     * @param gamma the shape, the weight of the mode.
     */
    public PG(double min, double mode, double max, double gamma) {
        super(new Object[]{min, mode, max, gamma});
    }

    public PG() {
        this(DEFAULT_MIN, DEFAULT_MODE, DEFAULT_MAX, DEFAULT_GAMMA);
    }

    public PG(double[] par) {
        this(par[PARAM_MIN], par[PARAM_MODE], par[PARAM_MAX], par[PARAM_GAMMA]);
    }

    /**
     * Lets a subclass supply its own parameter array. Every formula reads the shape through the
     * protected gamma(), which such a subclass may override.
     */
    protected PG(Object[] pars) {
        super(pars);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** @return the shape gamma */
    protected double gamma() {
        return getDouble(PARAM_GAMMA);
    }

    /** @return the beta distribution on [min,max] that this distribution is */
    private BetaGeneral beta() {
        double a = getDouble(PARAM_MIN);
        double c = getDouble(PARAM_MODE);
        double b = getDouble(PARAM_MAX);
        double g = gamma();
        // The two shapes sum to 2 + gamma. For the defaults (0, 0.5, 1, 4) both shapes are 3. max
        // must exceed min, as isValidPars requires, or this divides by zero.
        return new BetaGeneral(1.0 + g*(c - a)/(b - a), 1.0 + g*(b - c)/(b - a), a, b);
    }

    @Override
    public double[] pdf(double[] x) {
        // A new BetaGeneral is built on each call, so it always reflects the current parameters.
        return beta().pdf(x);
    }

    @Override
    public double[] cdf(double[] x) {
        return beta().cdf(x);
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
        double g = gamma();
        // For gamma = 4 this is (min + 4*mode + max)/6. The defaults give 3/6 = 0.5.
        return (getDouble(PARAM_MIN) + g*getDouble(PARAM_MODE) + getDouble(PARAM_MAX))/(g + 2.0);
    }

    @Override
    public double var() {
        return beta().var();
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MODE);
    }

    /**
     * Method of Moments: the general beta estimate {a, b, min, max} gives gamma = a+b-2 and
     * mode = min + (a-1)*(max-min)/gamma.
     */
    @Override
    public double[] mom(double[] x) {
        double[] p = new BetaGeneral().mom(x);
        // Since a + b = 2 + gamma, the general beta shapes give gamma = a + b - 2.
        double g = p[BetaGeneral.PARAM_A] + p[BetaGeneral.PARAM_B] - 2.0;
        double lo = p[BetaGeneral.PARAM_MIN];
        double hi = p[BetaGeneral.PARAM_MAX];
        // Solving a - 1 = gamma*(mode - min)/(max - min) for mode gives this. For a = b = 3 on [0,
        // 1]: gamma = 4 and mode = 0.5. The order is {min, mode, max, gamma}.
        return new double[]{lo, lo + (p[BetaGeneral.PARAM_A] - 1.0)*(hi - lo)/g, hi, g};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // The mode must lie within the bounds, and min < max strictly, because beta() divides by
        // max - min.
        return super.isValidPars(x) && x[PARAM_MIN] <= x[PARAM_MODE]
                && x[PARAM_MODE] <= x[PARAM_MAX] && x[PARAM_MIN] < x[PARAM_MAX];
    }

    public static class PGMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "pg";

        public PGMetadata() {
            super(
                    KEY,
                    new String[]{"modpert"},
                    "Modified PERT",
                    "Specifies a PERT distribution between min and max with the most likely value mode and shape gamma.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("mode", "Mode", new Double(DEFAULT_MODE),
                            "The most likely value"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound"),
                    new FunctionParameterMetadata("gamma", "Shape", new Double(DEFAULT_GAMMA),
                            "The weight of the mode", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x) = (x-min)^(a1-1)*(max-x)^(a2-1)/(B(a1,a2)*(max-min)^(a1+a2-1))</tt>, " +
                    "a1 = 1+gamma*(mode-min)/(max-min), a2 = 1+gamma*(max-mode)/(max-min)" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
