/*
 * Models a power distribution on [0,beta] whose cdf is (x/beta)^alpha. pdf, cdf and inv are closed
 * forms clamped to the support, and inv undoes the cdf as beta*p^(1/alpha). mle takes the sample
 * maximum as beta and then solves for alpha, while mom matches the mean and variance. The metadata
 * class gives the key, alias, parameter conditions and formula text.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Power distribution
 *
 * A parameterizable power distribution on [0,beta] with shape alpha: (x/beta)^alpha is its cdf.
 *
 */
public class Pow extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The upper bound parameter index. */
    public static final int PARAM_BETA = 1;

    private static final double DEFAULT_ALPHA = 2.0;

    private static final double DEFAULT_BETA = 1.0;

    private static final FunctionDistributionMetadata metadata = new PowMetadata();

    /**
     * Creates a power distribution.
     * @param alpha the shape.
     * @param beta the upper bound.
     */
    public Pow(double alpha, double beta) {
        // The order matches PARAM_ALPHA and PARAM_BETA, which the getDouble calls use.
        super(new Object[]{alpha, beta});
    }

    public Pow() {
        this(DEFAULT_ALPHA, DEFAULT_BETA);
    }

    public Pow(double[] par) {
        // par needs at least two entries in index order.
        this(par[PARAM_ALPHA], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double beta = getDouble(PARAM_BETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= 0.0 && x[i] <= beta) {
                // Both ends of [0,beta] are included; alpha = 2, beta = 1 and x = 0.5 give 2*0.5 =
                // 1. For alpha below 1, x = 0 gives infinity, since Math.pow of 0 to a negative
                // power is infinite.
                y[i] = alpha/beta*Math.pow(x[i]/beta, alpha - 1.0);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double alpha = getDouble(PARAM_ALPHA);
        double beta = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Clamped to 0 below the support and 1 above it; x = 0.5 with the defaults gives 0.25.
            p[i] = x[i] <= 0.0 ? 0.0 : x[i] >= beta ? 1.0 : Math.pow(x[i]/beta, alpha);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double alpha = getDouble(PARAM_ALPHA);
        double beta = getDouble(PARAM_BETA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Out-of-range and NaN probabilities give NaN; p = 0.25 with the defaults gives 0.5,
            // undoing the cdf example.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = beta*Math.pow(p[i], 1.0/alpha);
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
        return getDouble(PARAM_BETA);
    }

    @Override
    public double mean() {
        double alpha = getDouble(PARAM_ALPHA);
        // The defaults give 2*1/3 = 2/3.
        return alpha*getDouble(PARAM_BETA)/(alpha + 1.0);
    }

    @Override
    public double var() {
        double alpha = getDouble(PARAM_ALPHA);
        double beta = getDouble(PARAM_BETA);
        // The defaults give 2/(9*4) = 1/18.
        return alpha*beta*beta/((alpha + 1.0)*(alpha + 1.0)*(alpha + 2.0));
    }

    /**
     * Maximum Likelihood estimation: beta is the largest value and alpha = n/sum(ln(beta/x)).
     */
    @Override
    public double[] mle(double[] x) {
        // The largest value is the smallest beta that keeps every sample in the support, and it
        // adds ln 1 = 0 to s.
        double beta = Descriptive.max(x);
        double s = 0.0;
        for (double v : x) {
            s += Math.log(beta/v);
        }
        // If every value equals the maximum, s is 0 and alpha is positive infinity.
        return new double[]{x.length/s, beta};
    }

    /**
     * Method of Moments: var/mean^2 = 1/(alpha*(alpha+2)) gives alpha, and mean = alpha*beta/(alpha+1)
     * gives beta.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // Solves alpha^2+2*alpha = mean^2/var; mean 2/3 and variance 1/18 give sqrt(1+8)-1 = 2,
        // and then beta = (2/3)*3/2 = 1.
        double alpha = Math.sqrt(1.0 + m*m/Descriptive.var(x)) - 1.0;
        return new double[]{alpha, m*(alpha + 1.0)/alpha};
    }

    public static class PowMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "pow";

        public PowMetadata() {
            super(
                    KEY,
                    new String[]{"power"},
                    "Power",
                    "Specifies a power distribution on [0,beta] with shape alpha.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(DEFAULT_ALPHA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Maximum", new Double(DEFAULT_BETA),
                            "The upper bound", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,alpha,beta) = alpha*x^(alpha-1)/beta^alpha</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= beta]" +
                    "</p>" +
                    "<br>");
        }
    }
}
