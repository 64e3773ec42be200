package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * General distribution
 *
 * A parameterizable general distribution on [min,max] whose density is drawn by straight lines
 * through the points (x[i], p[i]), falling to 0 at min and max.
 *
 */
public class General extends AbstractContinuousDistribution {

    /** The lower bound parameter index. */
    public static final int PARAM_MIN = 0;

    /** The upper bound parameter index. */
    public static final int PARAM_MAX = 1;

    /** The x values parameter index. */
    public static final int PARAM_X = 2;

    /** The relative density values parameter index. */
    public static final int PARAM_P = 3;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MAX = 1.0;

    private static final double[] DEFAULT_X = {0.5};

    private static final double[] DEFAULT_P = {1.0};

    private static final FunctionDistributionMetadata metadata = new GeneralMetadata();

    /**
     * Creates a general distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     * @param x the points between min and max, in increasing order.
     * @param p the relative density at each point; it is scaled to an area of 1.
     */
    public General(double min, double max, double[] x, double[] p) {
        // x and p are expected to have the same length. corners() copies p into the slots between
        // min and max, and leaves the density at min and max at 0.
        super(new Object[]{min, max, x, p});
    }

    public General() {
        // The default is a triangle on [0,1] peaking at 0.5. Its unscaled area is 0.5, so the
        // scaled peak density is 2.
        this(DEFAULT_MIN, DEFAULT_MAX, DEFAULT_X, DEFAULT_P);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return the corners of the density {X, Y}: min, the points and max, with the density
     * values scaled to an area of 1 (0 at min and max)
     */
    private double[][] corners() {
        // The corners are rebuilt from the parameters on every pdf and cdf call, so a parameter
        // change takes effect at once.
        double[] x = (double[]) getPar(PARAM_X);
        double[] p = (double[]) getPar(PARAM_P);
        int n = x.length + 2;
        double[] cx = new double[n];
        double[] cy = new double[n];
        cx[0] = getDouble(PARAM_MIN);
        cx[n - 1] = getDouble(PARAM_MAX);
        System.arraycopy(x, 0, cx, 1, x.length);
        System.arraycopy(p, 0, cy, 1, p.length);
        // Trapezoids are exact for a density that is linear between corners. If every p is 0 the
        // area is 0 and all scaled values become NaN.
        double area = 0.0;
        for (int j=0; j<n-1; j++) {
            area += (cx[j + 1] - cx[j])*(cy[j] + cy[j + 1])/2.0;
        }
        for (int j=0; j<n; j++) {
            cy[j] /= area;
        }
        return new double[][]{cx, cy};
    }

    @Override
    public double[] pdf(double[] x) {
        double[][] c = corners();
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            for (int j=0; j<c[0].length-1; j++) {
                // Points outside [min,max] match no segment and keep density 0. At a shared corner
                // the first segment wins, and both segments give the same value there.
                if (x[i] >= c[0][j] && x[i] <= c[0][j + 1]) {
                    y[i] = c[1][j] + (c[1][j + 1] - c[1][j])*(x[i] - c[0][j])/(c[0][j + 1] - c[0][j]);
                    break;
                }
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[][] c = corners();
        // The density at x is the right edge of the partial trapezoid that holds x.
        double[] f = pdf(x);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Whole trapezoids below x, then the part of the one that holds x.
            for (int j=0; j<c[0].length-1 && x[i] > c[0][j]; j++) {
                // The loop ends once a corner reaches x, so x at or below min adds nothing and
                // gets 0.
                if (x[i] >= c[0][j + 1]) {
                    p[i] += (c[0][j + 1] - c[0][j])*(c[1][j] + c[1][j + 1])/2.0;
                } else {
                    p[i] += (x[i] - c[0][j])*(c[1][j] + f[i])/2.0;
                }
            }
            // Rounding in the summed areas can push the total slightly above 1 at or beyond max.
            p[i] = Math.min(1.0, p[i]);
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

    /**
     * A general distribution is drawn, not fitted: there is no Method of Moments (and so no
     * Maximum Likelihood estimate, which starts from it).
     */
    @Override
    public double[] mom(double[] x) throws SolverException {
        throw new SolverException("General", "Method of Moments", "A general distribution cannot be fitted to data.");
    }

    public static class GeneralMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "general";

        public GeneralMetadata() {
            super(
                    KEY,
                    new String[]{"general"},
                    "General",
                    "Specifies a distribution on [min,max] whose density goes in straight lines through the points (x,p).",
                    new FunctionParameterMetadata("min", "Minimum", new Double(General.DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(General.DEFAULT_MAX),
                            "The upper bound"),
                    new FunctionParameterMetadata("x", "Points", General.DEFAULT_X,
                            "The points between min and max, in increasing order"),
                    new FunctionParameterMetadata("p", "Densities", General.DEFAULT_P,
                            "The relative density at each point")
            );
            setInformation("<p>" +
                    "The general distribution has a density drawn by straight lines from 0 at min through " +
                    "the points (x,p) to 0 at max, scaled to an area of 1." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x) = linear interpolation of (min,0), (x1,p1), ..., (xn,pn), (max,0), divided by its area</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
