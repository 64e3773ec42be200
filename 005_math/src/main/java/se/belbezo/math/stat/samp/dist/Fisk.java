/*
 * Models the Fisk, or log-logistic, distribution with scale alpha and shape beta, both read by
 * index from the base class's parameter array. pdf, cdf and inv use closed forms in x/alpha raised
 * to beta, with zero density and probability at and below 0. mean and var are closed forms in c =
 * pi/beta and become positive infinity where the moment does not exist. mom fits both parameters
 * from the logistic moments of log(x). A static metadata object names the distribution and bounds
 * both parameters to 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Fisk (log-logistic) distribution
 *
 * A parameterizable Fisk distribution with scale alpha and shape beta.
 *
 */
public class Fisk extends AbstractContinuousDistribution {

    /** The scale parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The shape parameter index. */
    public static final int PARAM_BETA = 1;

    private static final double DEFAULT_ALPHA = 1.0;

    private static final double DEFAULT_BETA = 3.0;

    private static final FunctionDistributionMetadata metadata = new FiskMetadata();

    /**
     * Creates a Fisk distribution.
     * @param alpha the scale (the median).
     * @param beta the shape.
     */
    public Fisk(double alpha, double beta) {
        // The array order must match PARAM_ALPHA then PARAM_BETA, because each method reads the
        // values back by those indices.
        super(new Object[]{alpha, beta});
    }

    public Fisk() {
        this(DEFAULT_ALPHA, DEFAULT_BETA);
    }

    public Fisk(double[] par) {
        this(par[PARAM_ALPHA], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Entries for x <= 0 are skipped and keep the array's default 0.0.
            if (x[i] > 0.0) {
                double z = Math.pow(x[i]/a, b);
                // With z = (x/a)^b this equals (b/a)(x/a)^(b-1)/(1+z)^2 from the metadata formula;
                // at x = a, z = 1 and the density is b/(4a), which is 0.75 with the defaults.
                y[i] = b/x[i]*z/((1.0 + z)*(1.0 + z));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // 1/(1+(x/a)^-b) equals z/(1+z), and at x = a it is exactly 0.5, so alpha is the
            // median.
            p[i] = x[i] > 0.0 ? 1.0/(1.0 + Math.pow(x[i]/a, -b)) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Solving p = z/(1+z) gives x = a*(p/(1-p))^(1/b). With a = 1, b = 3 and p = 0.25 this
            // is (1/3)^(1/3), about 0.693. p = 0 gives 0, and p = 1 divides by zero and gives
            // positive infinity.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = a*Math.pow(p[i]/(1.0 - p[i]), 1.0/b);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double c = Math.PI/getDouble(PARAM_BETA);
        // The mean exists only for beta > 1, that is c < pi; with beta = 3, c = pi/3 and the mean
        // is 1.047/0.866, about 1.209.
        return c < Math.PI ? getDouble(PARAM_ALPHA)*c/Math.sin(c) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_ALPHA);
        double c = Math.PI/getDouble(PARAM_BETA);
        // The variance needs beta > 2, that is 2c < pi; with the defaults 2c/sin(2c) is about
        // 2.418 and c^2/sin(c)^2 about 1.462, giving about 0.956.
        return 2.0*c < Math.PI ? a*a*(2.0*c/Math.sin(2.0*c) - c*c/Math.pow(Math.sin(c), 2.0)) : Double.POSITIVE_INFINITY;
    }

    /**
     * Method of Moments on log(x), which is logistic with mean log(alpha) and standard deviation
     * pi/(beta*sqrt(3)).
     */
    @Override
    public double[] mom(double[] x) {
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Every value must be positive: Math.log gives negative infinity at 0 and NaN below 0,
            // and either result carries into both estimates.
            y[i] = Math.log(x[i]);
        }
        // exp of the mean log gives alpha, and the log standard deviation s = pi/(beta*sqrt 3) is
        // solved for beta; s = 0.6046 gives pi/(1.732*0.6046), about 3.
        return new double[]{Math.exp(Descriptive.mean(y)), Math.PI/(Math.sqrt(3.0)*Descriptive.std(y))};
    }

    public static class FiskMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "fisk";

        public FiskMetadata() {
            super(
                    KEY,
                    new String[]{"loglogistic"},
                    "Fisk",
                    "Specifies a Fisk (log-logistic) distribution with scale alpha and shape beta.",
                    new FunctionParameterMetadata("alpha", "Scale", new Double(Fisk.DEFAULT_ALPHA),
                            "The scale (median)", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Shape", new Double(Fisk.DEFAULT_BETA),
                            "The shape", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Fisk or log-logistic distribution is the distribution of a variable whose " +
                    "logarithm is logistic." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,alpha,beta) = (beta/alpha)*(x/alpha)^(beta-1)/(1+(x/alpha)^beta)^2</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
