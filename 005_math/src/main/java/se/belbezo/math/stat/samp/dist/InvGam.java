/*
 * Models an inverse gamma distribution. The base class keeps the two parameters in index order,
 * and every method reads them back through getDouble on each call, so each result follows the
 * current values. pdf and cdf work element by element and leave the entry for any x at or below
 * zero at 0.0. The moment methods return infinity or NaN when alpha is too small for that moment
 * to exist. mom inverts the mean and variance formulas to fit both parameters, and the nested
 * metadata class describes the key, alias, parameters and formula.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Inverse gamma distribution
 *
 * A parameterizable inverse gamma distribution with shape alpha and scale beta: 1/x is gamma
 * distributed with shape alpha and rate beta.
 *
 */
public class InvGam extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The scale parameter index. */
    public static final int PARAM_BETA = 1;

    /**
     * A shape of 3 is the smallest whole value for which both the mean (alpha > 1) and the
     * variance (alpha > 2) are finite.
     */
    static final double DEFAULT_ALPHA = 3.0;

    static final double DEFAULT_BETA = 1.0;

    private static final FunctionDistributionMetadata metadata = new InvGamMetadata();

    /**
     * Creates an inverse gamma distribution.
     * @param alpha the shape.
     * @param beta the scale.
     */
    public InvGam(double alpha, double beta) {
        // The array positions must match PARAM_ALPHA and PARAM_BETA, because every method reads
        // the values back by those indices.
        super(new Object[]{alpha, beta});
    }

    public InvGam() {
        this(DEFAULT_ALPHA, DEFAULT_BETA);
    }

    public InvGam(double[] par) {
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
            if (x[i] > 0.0) {
                // Builds the density as the exponential of its logarithm, alpha*ln(beta) -
                // lnGamma(alpha) - (alpha+1)*ln(x) - beta/x, so beta^alpha and Gamma(alpha) are
                // never formed on their own.
                y[i] = Math.exp(alpha*Math.log(beta) - DistUtil.lgammafn(alpha)
                        - (alpha + 1.0)*Math.log(x[i]) - beta/x[i]);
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
            if (x[i] > 0.0) {
                // Takes the value from DistUtil.qgamma at beta/x with shape alpha, relying on 1/x
                // being gamma distributed with shape alpha and rate beta.
                p[i] = DistUtil.qgamma(beta/x[i], alpha);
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
        double alpha = getDouble(PARAM_ALPHA);
        // With the defaults alpha 3 and beta 1, the mean is 1/(3-1) = 0.5.
        return alpha <= 1.0 ? Double.POSITIVE_INFINITY : getDouble(PARAM_BETA)/(alpha - 1.0);
    }

    @Override
    public double var() {
        double alpha = getDouble(PARAM_ALPHA);
        double beta = getDouble(PARAM_BETA);
        // With the defaults, the variance is 1/(2*2*1) = 0.25.
        return alpha <= 2.0 ? Double.POSITIVE_INFINITY : beta*beta/((alpha - 1.0)*(alpha - 1.0)*(alpha - 2.0));
    }

    @Override
    public double skew() {
        double alpha = getDouble(PARAM_ALPHA);
        return alpha <= 3.0 ? Double.NaN : 4.0*Math.sqrt(alpha - 2.0)/(alpha - 3.0);
    }

    @Override
    public double kurt() {
        double alpha = getDouble(PARAM_ALPHA);
        // Returns 3 plus the excess kurtosis rather than the excess alone.
        return alpha <= 4.0 ? Double.NaN : 3.0 + (30.0*alpha - 66.0)/((alpha - 3.0)*(alpha - 4.0));
    }

    @Override
    public double mode() {
        // With the defaults, the mode is 1/4, which lies below the mean of 0.5.
        return getDouble(PARAM_BETA)/(getDouble(PARAM_ALPHA) + 1.0);
    }

    /**
     * Method of Moments: alpha = mean^2/var + 2 and beta = mean*(alpha-1).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // Solving mean = beta/(alpha-1) and var = mean^2/(alpha-2) for alpha gives this line. A
        // sample mean of 0.5 and variance of 0.25 give alpha 3 and beta 0.5*2 = 1.
        double alpha = m*m/Descriptive.var(x) + 2.0;
        return new double[]{alpha, m*(alpha - 1.0)};
    }

    public static class InvGamMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "invgam";

        public InvGamMetadata() {
            super(
                    KEY,
                    new String[]{"invgamma"},
                    "Inverse Gamma",
                    "Specifies an inverse gamma distribution with shape alpha and scale beta.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(DEFAULT_ALPHA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Scale", new Double(DEFAULT_BETA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,alpha,beta) = beta^alpha/Gamma(alpha)*x^(-alpha-1)*exp(-beta/x)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
