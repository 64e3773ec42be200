package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Pearson type V distribution
 *
 * The Pearson type V distribution with shape alpha and scale beta is the inverse gamma
 * distribution, so this class is InvGam under its own name.
 *
 */
public class Pearson5 extends InvGam {

    /**
     * Its own metadata makes the class found under the pearson5 key, while pdf, cdf and the
     * moments come from InvGam.
     */
    private static final FunctionDistributionMetadata metadata = new Pearson5Metadata();

    /**
     * Creates a Pearson type V distribution.
     * @param alpha the shape.
     * @param beta the scale.
     */
    public Pearson5(double alpha, double beta) {
        // All of the distribution's behaviour is InvGam's; only the metadata differs.
        super(alpha, beta);
    }

    public Pearson5() {
        // The defaults are InvGam's, so both classes start from the same distribution.
        this(DEFAULT_ALPHA, DEFAULT_BETA);
    }

    public Pearson5(double[] par) {
        // par is read with InvGam's PARAM_ALPHA and PARAM_BETA indices.
        this(par[PARAM_ALPHA], par[PARAM_BETA]);
    }

    @Override
    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    public static class Pearson5Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "pearson5";

        public Pearson5Metadata() {
            super(
                    KEY,
                    new String[]{"pearson5"},
                    "Pearson Type V",
                    "Specifies a Pearson type V (inverse gamma) distribution with shape alpha and scale beta.",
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
