/*
 * Lognormal distribution parameterized by the geometric mean gm and the geometric standard
 * deviation gsd, with mu = ln(gm) and sigma = ln(gsd). The class stores (gm, gsd) and overrides
 * getMuSigma and fromMuSigma. getMuSigma takes logarithms and fromMuSigma exponentiates, so each
 * undoes the other. The metadata bounds gm above 0 and gsd above 1, which keeps mu finite and
 * sigma strictly positive.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;

/**
 * Lognormal distribution, version 4
 *
 * A parameterizable lognormal distribution given by the geometric mean and geometric standard deviation.
 *
 */
public class Logn4 extends AbstractLogn {

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new Logn4Metadata();

    /**
     * Creates a lognormal distribution.
     * @param gm the geometric mean.
     * @param gsd the geometric standard deviation.
     */
    public Logn4(double gm, double gsd) {
        // The stored order is gm at index 0 and gsd at index 1.
        super(new Object[]{gm, gsd});
    }

    public Logn4() {
        // The defaults gm = 1 and gsd = e map to mu = 0 and sigma = 1, the same distribution as
        // the Logn3 and Logn5 defaults.
        this(1.0, Math.E);
    }

    public Logn4(double[] par) {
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
        // Example: gm = e^2 and gsd = e give (2, 1). gsd = 1 would give sigma = 0, and gsd below 1
        // would give a negative sigma, which is why the metadata requires gsd > 1.
        return new double[]{Math.log(getDouble(0)), Math.log(getDouble(1))};
    }

    @Override
    protected double[] fromMuSigma(double mu, double sigma) {
        // Example: mu = 0 and sigma = 1 give (1, e).
        return new double[]{Math.exp(mu), Math.exp(sigma)};
    }

    public static class Logn4Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "logn4";

        public Logn4Metadata() {
            super(
                    KEY,
                    new String[]{"Logn4"},
                    "Lognormal (gm, gsd)",
                    Logn.LognMetadata.KEY,
                    "Lognormal",
                    "Specifies a lognormal distribution with the entered geometric mean and geometric standard deviation.",
                    new FunctionParameterMetadata("gm", "Geom. Mean", new Double(1.0),
                            "The geometric mean, exp(mu)", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("gsd", "Geom. Std. Dev.", new Double(Math.E),
                            "The geometric standard deviation, exp(sigma)", new BoundaryConditions("1<x"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "ln(x) is normal with mu = ln(gm) and sigma = ln(gsd):" +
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
