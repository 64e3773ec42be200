package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Reciprocal distribution
 *
 * A parameterizable reciprocal distribution between min and max, with density proportional to
 * 1/x. It is the log-uniform distribution, whose formulas it takes from Logu; only the name and
 * the metadata differ.
 *
 */
public class Recipr extends Logu {

    private static final double DEFAULT_MIN = 1.0;

    private static final double DEFAULT_MAX = 10.0;

    /**
     * This class has its own metadata so that getMetadata returns the reciprocal key and names
     * rather than those of Logu.
     */
    private static final FunctionDistributionMetadata metadata = new ReciprocalMetadata();

    /**
     * Creates a reciprocal distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     */
    public Recipr(double min, double max) {
        super(min, max);
    }

    public Recipr() {
        this(DEFAULT_MIN, DEFAULT_MAX);
    }

    public Recipr(double[] par) {
        // PARAM_MIN and PARAM_MAX are the indices of Logu, and par needs both entries.
        this(par[PARAM_MIN], par[PARAM_MAX]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    public static class ReciprocalMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "recipr";

        public ReciprocalMetadata() {
            // Both bounds are limited to positive values, because the density has 1/x and
            // ln(max/min) on the support.
            super(
                    KEY,
                    new String[]{"reciprocal"},
                    "Reciprocal",
                    "Specifies a reciprocal distribution between min and max.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,min,max) = 1/(x*ln(max/min))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
