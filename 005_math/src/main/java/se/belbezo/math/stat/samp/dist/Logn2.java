/*
 * Describes a lognormal distribution directly by the mu and sigma of ln(x). The conversions to and
 * from that pair are therefore identity copies in parameter order 0, 1.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Lognormal distribution, version 2
 *
 * A parameterizable lognormal distribution given by mu and sigma of ln(x).
 *
 */
public class Logn2 extends AbstractLogn {

    private static final FunctionDistributionMetadata metadata = new Logn2Metadata();

    /**
     * Creates a lognormal distribution.
     * @param mu the mean of ln(x).
     * @param sigma the standard deviation of ln(x).
     */
    public Logn2(double mu, double sigma) {
        super(new Object[]{mu, sigma});
    }

    public Logn2() {
        // These defaults, mu 0 and sigma 1, are written again as the metadata defaults, so both
        // must change together.
        this(0.0, 1.0);
    }

    public Logn2(double[] par) {
        // par needs at least two entries, mu first.
        this(par[0], par[1]);
    }

    @Override
    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] getMuSigma() {
        // Indices 0 and 1 hold the mu and sigma stored by the constructor.
        return new double[]{getDouble(0), getDouble(1)};
    }

    @Override
    protected double[] fromMuSigma(double mu, double sigma) {
        // Returns a new array in the stored order; no conversion is needed, unlike Logn's mean and
        // std.
        return new double[]{mu, sigma};
    }

    public static class Logn2Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "logn2";

        public Logn2Metadata() {
            // Unlike the other metadata classes here, this constructor also receives Logn's KEY
            // and the name Lognormal before the description.
            super(
                    KEY,
                    new String[]{"lognorm2"},
                    "Lognormal (mu, sigma)",
                    Logn.LognMetadata.KEY,
                    "Lognormal",
                    "Specifies a lognormal distribution with the entered mean and standard deviation of ln(x).",
                    new FunctionParameterMetadata("mu", "Mu", new Double(0.0),
                            "The mean of ln(x)"),
                    new FunctionParameterMetadata("sigma", "Sigma", new Double(1.0),
                            "The standard deviation of ln(x)", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "ln(x) is normal with mean mu and standard deviation sigma:" +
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
