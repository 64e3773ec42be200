package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;

/**
 * PERT distribution
 *
 * A parameterizable (beta-)PERT distribution between min and max with the most likely value
 * mode: PG with shape gamma = 4, so that the mean is (min+4*mode+max)/6.
 *
 */
public class Pert extends PG {

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MODE = 0.5;

    private static final double DEFAULT_MAX = 1.0;

    private static final FunctionDistributionMetadata metadata = new PertMetadata();

    /**
     * Creates a PERT distribution.
     * @param min the lower bound.
     * @param mode the most likely value.
     * @param max the upper bound.
     */
    public Pert(double min, double mode, double max) {
        // The array order must match PG's PARAM_MIN, PARAM_MODE and PARAM_MAX.
        super(new Object[]{min, mode, max});
    }

    public Pert() {
        this(DEFAULT_MIN, DEFAULT_MODE, DEFAULT_MAX);
    }

    public Pert(double[] par) {
        this(par[PARAM_MIN], par[PARAM_MODE], par[PARAM_MAX]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * With gamma = 4, a1 = 1+4*(mode-min)/(max-min); the defaults give a1 = a2 = 3.
     */
    @Override
    protected double gamma() {
        return 4.0;
    }

    /**
     * Method of Moments: min and max lie (max-min)/n beyond the sample's extremes (so that the
     * likelihood of the sample is not 0 there), and the mode matches the mean,
     * (min+4*mode+max)/6, kept within [min,max].
     */
    @Override
    public double[] mom(double[] x) {
        // Example: {1,2,3,4} gives d = 0.75, min 0.25 and max 4.75. A sample of equal values gives
        // d = 0, so min equals max.
        double d = (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double a = Descriptive.min(x) - d;
        double b = Descriptive.max(x) + d;
        // Math.max then Math.min clamp the mode into [a,b]. For {1,2,3,4}, with mean 2.5, the mode
        // is (15-5)/4 = 2.5.
        return new double[]{a, Math.min(b, Math.max(a, (6.0*Descriptive.mean(x) - a - b)/4.0)), b};
    }

    public static class PertMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "pert";

        public PertMetadata() {
            super(
                    KEY,
                    new String[]{"betapert"},
                    "PERT",
                    "Specifies a PERT distribution between min and max with the most likely value mode.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("mode", "Mode", new Double(DEFAULT_MODE),
                            "The most likely value"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound")
            );
            setInformation("<p>" +
                    "<tt>f(x) = (x-min)^(a1-1)*(max-x)^(a2-1)/(B(a1,a2)*(max-min)^(a1+a2-1))</tt>, " +
                    "a1 = 1+4*(mode-min)/(max-min), a2 = 1+4*(max-mode)/(max-min)" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
