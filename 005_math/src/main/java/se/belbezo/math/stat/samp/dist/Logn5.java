/*
 * Lognormal distribution parameterized by the mean mu and the precision tau = 1/sigma^2 of ln(x).
 * The class stores (mu, tau) and overrides getMuSigma and fromMuSigma. getMuSigma computes sigma =
 * 1/sqrt(tau), and fromMuSigma computes tau = 1/sigma^2, so the two undo each other for positive
 * values. The metadata bounds tau above 0.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Lognormal distribution, version 5
 *
 * A parameterizable lognormal distribution given by mu and the precision tau of ln(x).
 *
 */
public class Logn5 extends AbstractLogn {

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new Logn5Metadata();

    /**
     * Creates a lognormal distribution.
     * @param mu the mean of ln(x).
     * @param tau the precision of ln(x).
     */
    public Logn5(double mu, double tau) {
        // The stored order is mu at index 0 and tau at index 1.
        super(new Object[]{mu, tau});
    }

    public Logn5() {
        // The defaults mu = 0 and tau = 1 give sigma = 1, so ln(x) is standard normal.
        this(0.0, 1.0);
    }

    public Logn5(double[] par) {
        // Only the first two entries are used; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this(par[0], par[1]);
    }

    @Override
    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] getMuSigma() {
        // Example: tau = 4 gives sigma = 0.5. tau = 0 would give an infinite sigma, and a negative
        // tau a NaN.
        return new double[]{getDouble(0), 1.0/Math.sqrt(getDouble(1))};
    }

    @Override
    protected double[] fromMuSigma(double mu, double sigma) {
        // Example: sigma = 0.5 gives tau = 4. The sign of sigma is lost, and sigma = 0 gives an
        // infinite tau.
        return new double[]{mu, 1.0/(sigma*sigma)};
    }

    public static class Logn5Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "logn5";

        public Logn5Metadata() {
            super(
                    KEY,
                    new String[]{"logn5"},
                    "Lognormal (mu, tau)",
                    Logn.LognMetadata.KEY,
                    "Lognormal",
                    "Specifies a lognormal distribution with the entered mean and precision (1/variance) of ln(x).",
                    new FunctionParameterMetadata("mu", "Mu", new Double(0.0),
                            "The mean of ln(x)"),
                    new FunctionParameterMetadata("tau", "Tau", new Double(1.0),
                            "The precision of ln(x), 1/sigma^2", new BoundaryConditions("0<x"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "ln(x) is normal with mean mu and precision tau = 1/sigma^2:" +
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
