/*
 * Lognormal distribution parameterized by the mean mu and the variance sigma2 of ln(x). The class
 * stores the pair (mu, sigma2) and overrides two conversions, getMuSigma and fromMuSigma.
 * getMuSigma turns the stored variance into a standard deviation with a square root, and
 * fromMuSigma squares it back. The two are inverses whenever sigma is not negative.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Lognormal distribution, version 3
 *
 * A parameterizable lognormal distribution given by mu and sigma^2 of ln(x).
 *
 */
public class Logn3 extends AbstractLogn {

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new Logn3Metadata();

    /**
     * Creates a lognormal distribution.
     * @param mu the mean of ln(x).
     * @param sigma2 the variance of ln(x).
     */
    public Logn3(double mu, double sigma2) {
        // The stored order is mu at index 0 and sigma2 at index 1, which is the order getDouble(0)
        // and getDouble(1) read back.
        super(new Object[]{mu, sigma2});
    }

    public Logn3() {
        // The defaults are mu = 0 and sigma2 = 1, so ln(x) is standard normal.
        this(0.0, 1.0);
    }

    public Logn3(double[] par) {
        // Only the first two entries are used; an array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        this(par[0], par[1]);
    }

    @Override
    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] getMuSigma() {
        // Example: sigma2 = 4 gives (mu, 2). A negative stored variance gives a NaN sigma.
        return new double[]{getDouble(0), Math.sqrt(getDouble(1))};
    }

    @Override
    protected double[] fromMuSigma(double mu, double sigma) {
        // Squaring drops the sign, so sigma = -2 and sigma = 2 both store sigma2 = 4.
        return new double[]{mu, sigma*sigma};
    }

    public static class Logn3Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "logn3";

        public Logn3Metadata() {
            super(
                    KEY,
                    new String[]{"logn3"},
                    "Lognormal (mu, sigma^2)",
                    Logn.LognMetadata.KEY,
                    "Lognormal",
                    "Specifies a lognormal distribution with the entered mean and variance of ln(x).",
                    new FunctionParameterMetadata("mu", "Mu", new Double(0.0),
                            "The mean of ln(x)"),
                    new FunctionParameterMetadata("sigma2", "Sigma^2", new Double(1.0),
                            "The variance of ln(x)", new BoundaryConditions("0<x"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "ln(x) is normal with mean mu and variance sigma2 = sigma^2:" +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x) = exp(-0.5*((ln(x)-mu)/sigma)^2)/(x*sqrt(2*pi)*sigma)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
