/*
 * Gompertz lifetime distribution on x >= 0 whose hazard grows exponentially at rate b. pdf, cdf
 * and inv are closed forms that read eta and b on every call, so they always follow the current
 * parameters. cdf and inv use expm1 and log1p so that small x and small p keep their precision.
 * mom gives only a starting estimate, because the moments have no closed form.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Gompertz distribution
 *
 * A parameterizable Gompertz distribution with shape eta and scale b.
 *
 */
public class Gom extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_ETA = 0;

    /** The scale parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_ETA = 1.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new GompertzMetadata();

    /**
     * Creates a Gompertz distribution.
     * @param eta the shape.
     * @param b the scale (the growth rate of the hazard).
     */
    public Gom(double eta, double b) {
        // The array order must match PARAM_ETA and PARAM_B, since getDouble reads parameters by
        // these indices.
        super(new Object[]{eta, b});
    }

    public Gom() {
        this(DEFAULT_ETA, DEFAULT_B);
    }

    public Gom(double[] par) {
        this(par[PARAM_ETA], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double eta = getDouble(PARAM_ETA);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Values below zero keep the array's default density of 0.
            if (x[i] >= 0.0) {
                // With eta = 1 and b = 1, x = 0 gives 1*1*exp(1 + 0 - 1) = 1.
                y[i] = b*eta*Math.exp(eta + b*x[i] - eta*Math.exp(b*x[i]));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double eta = getDouble(PARAM_ETA);
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // This is 1 - exp(-eta*(exp(b*x) - 1)) written with expm1, so it stays accurate for x
            // near 0. With eta = b = 1 and x = ln 2, the inner expm1 is 1 and p = 1 - exp(-1),
            // about 0.632.
            p[i] = x[i] > 0.0 ? -Math.expm1(-eta*Math.expm1(b*x[i])) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double eta = getDouble(PARAM_ETA);
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Inverting the cdf gives x = ln(1 - ln(1-p)/eta)/b. p = 0 gives 0, and p = 1 gives
            // +Infinity through log1p(-1) = -Infinity. With eta = b = 1, p = 1 - exp(-1) gives ln
            // 2. Values outside [0, 1] give NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = Math.log1p(-Math.log1p(-p[i])/eta)/b;
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    /**
     * The moments of the Gompertz distribution have no closed form. This starting estimate takes
     * b = 1/std and the eta that maximises the likelihood for that b,
     * eta = 1/mean(exp(b*x)-1).
     */
    @Override
    public double[] mom(double[] x) {
        double b = 1.0/Descriptive.std(x);
        double s = 0.0;
        for (int i=0; i<x.length; i++) {
            // This is the mean of exp(b*x) - 1 over the sample, and its reciprocal is returned as
            // eta.
            s += Math.expm1(b*x[i])/x.length;
        }
        return new double[]{1.0/s, b};
    }

    public static class GompertzMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "gom";

        public GompertzMetadata() {
            super(
                    KEY,
                    new String[]{"gompertz"},
                    "Gompertz",
                    "Specifies a Gompertz distribution with shape eta and scale b.",
                    new FunctionParameterMetadata("eta", "Shape", new Double(Gom.DEFAULT_ETA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Scale", new Double(Gom.DEFAULT_B),
                            "The scale (growth rate of the hazard)", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Gompertz distribution describes lifetimes whose hazard rate b*eta*exp(b*x) grows " +
                    "exponentially with age." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,eta,b) = b*eta*exp(eta+b*x-eta*exp(b*x))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
