/*
 * Describes a lognormal distribution by the mean and standard deviation of x itself. getMuSigma
 * and fromMuSigma convert between that stored pair and the mu and sigma of ln(x). The two are
 * inverses of each other, so a change to one must be mirrored in the other.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Lognormal distribution
 *
 * A parameterizable lognormal distribution given by its mean and standard deviation. The formulas
 * are the family's, in AbstractLogn.
 *
 */
public class Logn extends AbstractLogn {

    /** The mean parameter index. */
    public static final int PARAM_MEAN = 0;

    /** The standard deviation parameter index. */
    public static final int PARAM_STD = 1;

    private static final double DEFAULT_MEAN = 1.0;

    private static final double DEFAULT_STD = 1.0;

    private static final FunctionDistributionMetadata metadata = new LognMetadata();

    /**
     * Creates a lognormal distribution.
     * @param mean the mean.
     * @param std the standard deviation.
     */
    public Logn(double mean, double std) {
        // Stored in the order given by PARAM_MEAN and PARAM_STD.
        super(new Object[]{mean, std});
    }

    public Logn() {
        this(DEFAULT_MEAN, DEFAULT_STD);
    }

    public Logn(double[] par) {
        this(par[PARAM_MEAN], par[PARAM_STD]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return mu and sigma of ln(x).
     */
    @Override
    public double[] getMuSigma() {
        double m = getDouble(PARAM_MEAN);
        double s = getDouble(PARAM_STD);
        // Derived from mean = exp(mu + sigma^2/2) and var = mean^2*(exp(sigma^2) - 1). Mean 1 and
        // std 1 give sigma^2 = ln 2 ≈ 0.693, sigma ≈ 0.833 and mu ≈ -0.347. The mean must be
        // positive for the log.
        double sigma2 = Math.log(1.0 + s*s/(m*m));
        return new double[]{Math.log(m) - 0.5*sigma2, Math.sqrt(sigma2)};
    }

    @Override
    protected double[] fromMuSigma(double mu, double sigma) {
        double m = Math.exp(mu + 0.5*sigma*sigma);
        // Inverse of getMuSigma; expm1 keeps exp(sigma^2) - 1 accurate for small sigma. The
        // example above returns exp(0) = 1 and sqrt(expm1(ln 2)) = 1.
        return new double[]{m, m*Math.sqrt(Math.expm1(sigma*sigma))};
    }

    public static class LognMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logn";

        public LognMetadata() {
            super(
                    KEY,
                    new String[]{"lognormal", "lognorm"},
                    "Lognormal",
                    "Specifies a lognormal distribution with the entered mean and standard deviation.",
                    new FunctionParameterMetadata("mean", "Mean", new Double(DEFAULT_MEAN),
                            "The mean value", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("std", "Std. Dev.", new Double(DEFAULT_STD),
                            "The standard deviation", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "ln(x) is normal with sigma^2 = ln(1+(std/mean)^2) and mu = ln(mean)-sigma^2/2:" +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mean,std) = exp(-0.5*((ln(x)-mu)/sigma)^2)/(x*sqrt(2*pi)*sigma)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
