/*
 * Models the Burr type XII distribution on positive values, with scale alpha and shapes c and k.
 * pdf, cdf and inv apply closed forms to each element. pdf and cdf return 0 for x <= 0, and inv
 * returns NaN for probabilities outside [0, 1]. mean and var both go through the private
 * raw-moment helper, which uses the Apache Commons Math log-beta function and reports an infinite
 * moment when it does not exist. mom delegates to Fisk.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.special.Beta;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Burr distribution
 *
 * A parameterizable Burr (type XII) distribution with scale alpha and shapes c and k.
 *
 */
public class Burr extends AbstractContinuousDistribution {

    /** The scale parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The first shape parameter index. */
    public static final int PARAM_C = 1;

    /** The second shape parameter index. */
    public static final int PARAM_K = 2;

    private static final double DEFAULT_ALPHA = 1.0;

    private static final double DEFAULT_C = 2.0;

    private static final double DEFAULT_K = 1.0;

    /**
     * Shared by all instances and returned from getMetadata.
     */
    private static final FunctionDistributionMetadata metadata = new BurrMetadata();

    /**
     * Creates a Burr distribution.
     * @param alpha the scale.
     * @param c the first shape.
     * @param k the second shape.
     */
    public Burr(double alpha, double c, double k) {
        // The order alpha, c, k must match the PARAM_ indices.
        super(new Object[]{alpha, c, k});
    }

    public Burr() {
        this(DEFAULT_ALPHA, DEFAULT_C, DEFAULT_K);
    }

    public Burr(double[] par) {
        this(par[PARAM_ALPHA], par[PARAM_C], par[PARAM_K]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double c = getDouble(PARAM_C);
        double k = getDouble(PARAM_K);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] > 0.0) {
                // z standardizes x. With alpha=1, c=2 and k=1, x=1 gives 2*1/(1+1)^2 = 0.5.
                double z = x[i]/alpha;
                y[i] = k*c/alpha*Math.pow(z, c - 1.0)/Math.pow(1.0 + Math.pow(z, c), k + 1.0);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double c = getDouble(PARAM_C);
        double k = getDouble(PARAM_K);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // One minus the survival term (1 + (x/alpha)^c)^-k; the defaults give 1 - 1/2 = 0.5 at
            // x = 1.
            p[i] = x[i] > 0.0 ? 1.0 - Math.pow(1.0 + Math.pow(x[i]/alpha, c), -k) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double alpha = getDouble(PARAM_ALPHA);
        double c = getDouble(PARAM_C);
        double k = getDouble(PARAM_K);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Solves the cdf for x. With the defaults, p=0.5 gives (2 - 1)^(1/2) = 1 and p=0 gives
            // 0. p=1 makes pow(0, -1/k) infinite, so x is infinite.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = alpha*Math.pow(Math.pow(1.0 - p[i], -1.0/k) - 1.0, 1.0/c);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    /**
     * @return E[X^r] = alpha^r*k*B(k-r/c, 1+r/c), infinite unless c*k &gt; r
     */
    private double moment(double r) {
        double alpha = getDouble(PARAM_ALPHA);
        double c = getDouble(PARAM_C);
        double k = getDouble(PARAM_K);
        // The r-th moment exists only when c*k > r. With the defaults c=2 and k=1, r=1 gives
        // B(0.5, 1.5) = pi/2, about 1.571, while r=2 is infinite.
        return c*k > r ? Math.pow(alpha, r)*k*Math.exp(Beta.logBeta(k - r/c, 1.0 + r/c)) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double mean() {
        return moment(1.0);
    }

    @Override
    public double var() {
        double m = moment(1.0);
        // E[X^2] - E[X]^2. It is infinite when 1 < c*k <= 2, as with the defaults. When c*k <= 1
        // both moments are infinite and the subtraction gives NaN.
        return moment(2.0) - m*m;
    }

    /**
     * Method of Moments for the member with k = 1, the log-logistic distribution (see Fisk).
     */
    @Override
    public double[] mom(double[] x) {
        // Reads the fitted values by Fisk's own indices and places them as alpha and c, with k
        // fixed at 1.
        double[] ab = new Fisk().mom(x);
        return new double[]{ab[Fisk.PARAM_ALPHA], ab[Fisk.PARAM_BETA], 1.0};
    }

    public static class BurrMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "burr";

        public BurrMetadata() {
            super(
                    KEY,
                    new String[]{"burr"},
                    "Burr",
                    "Specifies a Burr type XII distribution with scale alpha and shapes c and k.",
                    new FunctionParameterMetadata("alpha", "Scale", new Double(Burr.DEFAULT_ALPHA),
                            "The scale", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("c", "Shape c", new Double(Burr.DEFAULT_C),
                            "The first shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("k", "Shape k", new Double(Burr.DEFAULT_K),
                            "The second shape", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Burr type XII distribution is a flexible distribution of positive values; " +
                    "k = 1 gives the log-logistic distribution." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,alpha,c,k) = k*c/alpha*(x/alpha)^(c-1)/(1+(x/alpha)^c)^(k+1)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
