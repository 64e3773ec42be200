package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Trigen distribution
 *
 * A parameterizable triangular distribution given by two percentiles and the mode: pbottom
 * percent of it lies below bottom and ptop percent below top. The triangle's own bounds are
 * solved from these, and the formulas are Triang's.
 *
 */
public class Trigen extends AbstractContinuousDistribution {

    /** The lower value parameter index. */
    public static final int PARAM_BOTTOM = 0;

    /** The upper value parameter index. */
    public static final int PARAM_TOP = 1;

    /** The mode parameter index. */
    public static final int PARAM_MODE = 2;

    /** The percentile of bottom parameter index. */
    public static final int PARAM_PBOTTOM = 3;

    /** The percentile of top parameter index. */
    public static final int PARAM_PTOP = 4;

    private static final double DEFAULT_BOTTOM = 0.0;

    private static final double DEFAULT_TOP = 1.0;

    private static final double DEFAULT_MODE = 0.5;

    private static final double DEFAULT_PBOTTOM = 10.0;

    private static final double DEFAULT_PTOP = 90.0;

    private static final FunctionDistributionMetadata metadata = new TrigenMetadata();

    /**
     * Creates a trigen distribution.
     * @param bottom the value with pbottom percent below it.
     * @param top the value with ptop percent below it.
     * @param mode the peak.
     * @param pbottom the percentile of bottom, in percent.
     * @param ptop the percentile of top, in percent.
     */
    public Trigen(double bottom, double top, double mode, double pbottom, double ptop) {
        // The values are stored as bottom, top, mode, pbottom, ptop, matching the PARAM_ indices.
        super(new Object[]{bottom, top, mode, pbottom, ptop});
    }

    public Trigen() {
        this(DEFAULT_BOTTOM, DEFAULT_TOP, DEFAULT_MODE, DEFAULT_PBOTTOM, DEFAULT_PTOP);
    }

    public Trigen(double[] par) {
        this(par[PARAM_BOTTOM], par[PARAM_TOP], par[PARAM_MODE], par[PARAM_PBOTTOM], par[PARAM_PTOP]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * The triangle min = mode-r*s, max = min+s: with d1 = mode-bottom and d2 = top-mode, the two
     * percentiles give d1 = s*(r-sqrt(p*r)) and d2 = s*(1-r-sqrt((1-q)*(1-r))). Their sum gives s
     * for each r, and r is found by bisection on the first, whose residual goes from >= 0 at r=0
     * to &lt;= 0 at r=1.
     * @return the triangular distribution with these percentiles
     */
    private Triang triang() {
        double c = getDouble(PARAM_MODE);
        double d1 = c - getDouble(PARAM_BOTTOM);
        double d2 = getDouble(PARAM_TOP) - c;
        // The percentiles are given in percent and used here as fractions.
        double p = getDouble(PARAM_PBOTTOM)/100.0;
        double q = getDouble(PARAM_PTOP)/100.0;
        double lo = 0.0;
        double hi = 1.0;
        // The test d1*k - (d1+d2)*(r - sqrt(p*r)) is d1 - s*(r - sqrt(p*r)) multiplied by k, which
        // avoids a division. For k > 0 it has the same sign. It equals d1*(1-sqrt(1-q)) >= 0 at r
        // = 0 and -d2*(1-sqrt(p)) <= 0 at r = 1. 100 halvings narrow [0,1] far below double
        // precision.
        for (int i=0; i<100; i++) {
            double r = 0.5*(lo + hi);
            double k = 1.0 - Math.sqrt(p*r) - Math.sqrt((1.0 - q)*(1.0 - r));
            if (d1*k - (d1 + d2)*(r - Math.sqrt(p*r)) > 0.0) lo = r; else hi = r;
        }
        double r = 0.5*(lo + hi);
        // The defaults (0, 1, 0.5, 10, 90) give r = 0.5, k = 1 - 2*sqrt(0.05) = 0.5528 and s =
        // 1.809. The triangle therefore runs from -0.4045 to 1.4045, and its 10% point is -0.4045
        // + 1.809*0.2236 = 0.
        double s = (d1 + d2)/(1.0 - Math.sqrt(p*r) - Math.sqrt((1.0 - q)*(1.0 - r)));
        // Triang takes min, max, mode in that order.
        return new Triang(c - r*s, c - r*s + s, c);
    }

    @Override
    public double[] pdf(double[] x) {
        // Every call solves the triangle again from the current parameters, and nothing is kept
        // between calls.
        return triang().pdf(x);
    }

    @Override
    public double[] cdf(double[] x) {
        return triang().cdf(x);
    }

    @Override
    public double[] inv(double[] p) {
        return triang().inv(p);
    }

    @Override
    public double min() {
        return triang().min();
    }

    @Override
    public double max() {
        return triang().max();
    }

    @Override
    public double mean() {
        return triang().mean();
    }

    @Override
    public double var() {
        return triang().var();
    }

    @Override
    public double mode() {
        // The mode is itself a parameter, so no solve is needed.
        return getDouble(PARAM_MODE);
    }

    /**
     * Method of Moments: the triangular estimate, given by its 10th and 90th percentiles.
     */
    @Override
    public double[] mom(double[] x) {
        // bottom and top are the estimated triangle's 10% and 90% points. They are paired with the
        // percentiles 10 and 90 at which they were taken.
        Triang t = new Triang(new Triang().mom(x));
        return new double[]{t.inv(0.1), t.inv(0.9), t.mode(), 10.0, 90.0};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // pbottom must lie strictly below ptop, and bottom strictly below top.
        return super.isValidPars(x) && x[PARAM_BOTTOM] <= x[PARAM_MODE] && x[PARAM_MODE] <= x[PARAM_TOP]
                && x[PARAM_BOTTOM] < x[PARAM_TOP] && x[PARAM_PBOTTOM] < x[PARAM_PTOP];
    }

    public static class TrigenMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "trigen";

        public TrigenMetadata() {
            // The percentile bounds keep the square roots in triang() real. pbottom = 0 with ptop
            // = 100 makes bottom and top the triangle's own ends, since then k = 1.
            super(
                    KEY,
                    new String[]{"triangen"},
                    "Trigen",
                    "Specifies a triangular distribution by its mode and the values at two percentiles.",
                    new FunctionParameterMetadata("bottom", "Bottom", new Double(DEFAULT_BOTTOM),
                            "The value with pbottom percent below it"),
                    new FunctionParameterMetadata("top", "Top", new Double(DEFAULT_TOP),
                            "The value with ptop percent below it"),
                    new FunctionParameterMetadata("mode", "Mode", new Double(DEFAULT_MODE),
                            "The peak"),
                    new FunctionParameterMetadata("pbottom", "Bottom percentile", new Double(DEFAULT_PBOTTOM),
                            "The percentile of bottom", new BoundaryConditions("0<=x<100")),
                    new FunctionParameterMetadata("ptop", "Top percentile", new Double(DEFAULT_PTOP),
                            "The percentile of top", new BoundaryConditions("0<x<=100"))
            );
            setInformation("<p>" +
                    "The triangular distribution (see triang) with pbottom percent below bottom, " +
                    "ptop percent below top and its peak at mode." +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max] of that triangle, min &lt;= bottom, max &gt;= top" +
                    "</p>" +
                    "<br>");
        }
    }
}
