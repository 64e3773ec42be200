/*
 * Models a scaled beta prime distribution on positive x with two shapes and a scale, each read
 * back by its PARAM_* index. pdf works in log space with the log of the beta function. cdf maps x
 * to x/(x+beta) and calls the regularized incomplete beta function of Commons Math. mean, var and
 * mode use closed forms, and the mean and variance become infinite once alpha2 is too small. mom
 * fits both shapes with the scale fixed at 1, and the nested metadata class gives the key, alias,
 * parameter conditions and formula text.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Pearson type VI distribution
 *
 * A parameterizable Pearson type VI (scaled beta prime) distribution with shapes alpha1 and alpha2
 * and scale beta.
 *
 */
public class Pearson6 extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_ALPHA1 = 0;

    /** The second shape parameter index. */
    public static final int PARAM_ALPHA2 = 1;

    /** The scale parameter index. */
    public static final int PARAM_BETA = 2;

    private static final double DEFAULT_ALPHA1 = 2.0;

    private static final double DEFAULT_ALPHA2 = 4.0;

    private static final double DEFAULT_BETA = 1.0;

    /**
     * Static, so every instance returns this one metadata object from getMetadata.
     */
    private static final FunctionDistributionMetadata metadata = new Pearson6Metadata();

    /**
     * Creates a Pearson type VI distribution.
     * @param alpha1 the first shape.
     * @param alpha2 the second shape.
     * @param beta the scale.
     */
    public Pearson6(double alpha1, double alpha2, double beta) {
        // The array order must match PARAM_ALPHA1, PARAM_ALPHA2 and PARAM_BETA, since each
        // getDouble call here reads a parameter by that index.
        super(new Object[]{alpha1, alpha2, beta});
    }

    public Pearson6() {
        this(DEFAULT_ALPHA1, DEFAULT_ALPHA2, DEFAULT_BETA);
    }

    public Pearson6(double[] par) {
        // par needs at least three entries in index order; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this(par[PARAM_ALPHA1], par[PARAM_ALPHA2], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a1 = getDouble(PARAM_ALPHA1);
        double a2 = getDouble(PARAM_ALPHA2);
        double beta = getDouble(PARAM_BETA);
        // ln B(a1,a2) from log-gammas, computed once per call rather than per element; staying in
        // logs keeps large shapes from overflowing the gamma values.
        double lnB = DistUtil.lgammafn(a1) + DistUtil.lgammafn(a2) - DistUtil.lgammafn(a1 + a2);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // x at or below 0 keeps the array's default of 0.
            if (x[i] > 0.0) {
                double u = x[i]/beta;
                // log1p keeps accuracy for small u. With the defaults a1 = 2, a2 = 4, beta = 1 and
                // x = 1: B = 1*6/120 = 1/20, so y = 20/2^6 = 0.3125.
                y[i] = Math.exp((a1 - 1.0)*Math.log(u) - (a1 + a2)*Math.log1p(u) - lnB)/beta;
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a1 = getDouble(PARAM_ALPHA1);
        double a2 = getDouble(PARAM_ALPHA2);
        double beta = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            if (x[i] == Double.POSITIVE_INFINITY) {
                p[i] = 1.0;
            } else if (x[i] > 0.0) {
                // x/(x+beta) maps (0,inf) onto (0,1); positive infinity is handled above because
                // inf/inf would give NaN.
                p[i] = org.apache.commons.math3.special.Beta.regularizedBeta(x[i]/(x[i] + beta), a1, a2);
            }
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double a2 = getDouble(PARAM_ALPHA2);
        // The mean exists only for alpha2 > 1; the defaults give 1*2/3 ≈ 0.667.
        return a2 <= 1.0 ? Double.POSITIVE_INFINITY : getDouble(PARAM_BETA)*getDouble(PARAM_ALPHA1)/(a2 - 1.0);
    }

    @Override
    public double var() {
        double a1 = getDouble(PARAM_ALPHA1);
        double a2 = getDouble(PARAM_ALPHA2);
        double beta = getDouble(PARAM_BETA);
        // The variance is finite only for alpha2 > 2; the defaults give 2*5/(3*3*2) ≈ 0.556.
        return a2 <= 2.0 ? Double.POSITIVE_INFINITY
                : beta*beta*a1*(a1 + a2 - 1.0)/((a2 - 1.0)*(a2 - 1.0)*(a2 - 2.0));
    }

    @Override
    public double mode() {
        double a1 = getDouble(PARAM_ALPHA1);
        // Below alpha1 = 1 the density is highest at 0; otherwise the defaults give (2-1)/(4+1) =
        // 0.2.
        return a1 < 1.0 ? 0.0 : getDouble(PARAM_BETA)*(a1 - 1.0)/(getDouble(PARAM_ALPHA2) + 1.0);
    }

    /**
     * Method of Moments with the scale held at 1: alpha2 = 2 + mean*(mean+1)/var and
     * alpha1 = mean*(alpha2-1).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // With beta = 1 the variance reduces to mean*(mean+1)/(alpha2-2), which this line inverts;
        // mean 1 and variance 2 give alpha2 = 3 and alpha1 = 1*(3-1) = 2.
        double a2 = 2.0 + m*(m + 1.0)/Descriptive.var(x);
        return new double[]{m*(a2 - 1.0), a2, 1.0};
    }

    public static class Pearson6Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "pearson6";

        public Pearson6Metadata() {
            super(
                    KEY,
                    new String[]{"pearson6"},
                    "Pearson Type VI",
                    "Specifies a Pearson type VI distribution with shapes alpha1 and alpha2 and scale beta.",
                    new FunctionParameterMetadata("alpha1", "Shape 1", new Double(DEFAULT_ALPHA1),
                            "The first shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("alpha2", "Shape 2", new Double(DEFAULT_ALPHA2),
                            "The second shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Scale", new Double(DEFAULT_BETA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            // Text for users: the density formula and the support, as HTML.
            setInformation("<p>" +
                    "<tt>f(x,alpha1,alpha2,beta) = (x/beta)^(alpha1-1)/(beta*B(alpha1,alpha2)*(1+x/beta)^(alpha1+alpha2))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
