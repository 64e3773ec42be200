/*
 * Models a Johnson SU distribution on the whole real line through the normal score z = gamma +
 * delta*asinh((x-xi)/lambda). pdf and cdf need no support check because asinh is defined
 * everywhere. inv undoes the transform with sinh. mean and var use closed forms in exp, sinh and
 * cosh of gamma/delta. mom sets the location and scale from the sample's mean and standard
 * deviation, then chooses gamma and delta so that the transformed sample has mean 0 and standard
 * deviation 1.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.util.FastMath;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Johnson SU distribution
 *
 * A parameterizable Johnson SU (unbounded) distribution: gamma + delta*asinh((x-xi)/lambda) is
 * standard normal.
 *
 */
public class Jsu extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_GAMMA = 0;

    /** The second shape parameter index. */
    public static final int PARAM_DELTA = 1;

    /** The location parameter index. */
    public static final int PARAM_XI = 2;

    /** The scale parameter index. */
    public static final int PARAM_LAMBDA = 3;

    private static final double DEFAULT_GAMMA = 0.0;

    private static final double DEFAULT_DELTA = 1.0;

    private static final double DEFAULT_XI = 0.0;

    private static final double DEFAULT_LAMBDA = 1.0;

    private static final FunctionDistributionMetadata metadata = new JsuMetadata();

    /**
     * Creates a Johnson SU distribution.
     * @param gamma the first shape.
     * @param delta the second shape.
     * @param xi the location.
     * @param lambda the scale.
     */
    public Jsu(double gamma, double delta, double xi, double lambda) {
        // The array order must match the PARAM_ index constants.
        super(new Object[]{gamma, delta, xi, lambda});
    }

    public Jsu() {
        this(DEFAULT_GAMMA, DEFAULT_DELTA, DEFAULT_XI, DEFAULT_LAMBDA);
    }

    public Jsu(double[] par) {
        this(par[PARAM_GAMMA], par[PARAM_DELTA], par[PARAM_XI], par[PARAM_LAMBDA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double xi = getDouble(PARAM_XI);
        double l = getDouble(PARAM_LAMBDA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // u is the standardised input, used both inside asinh and in the factor 1/sqrt(1+u^2),
            // which is the derivative of asinh.
            double u = (x[i] - xi)/l;
            double z = g + d*FastMath.asinh(u);
            // With the defaults, x = 0 gives u = 0 and z = 0, so the density is 1/sqrt(2*pi),
            // about 0.399.
            y[i] = d/(l*Math.sqrt(2.0*Math.PI)*Math.sqrt(1.0 + u*u))*Math.exp(-0.5*z*z);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double xi = getDouble(PARAM_XI);
        double l = getDouble(PARAM_LAMBDA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            double z = g + d*FastMath.asinh((x[i] - xi)/l);
            // The cdf is Phi(z) written with erfc.
            p[i] = 0.5*DistUtil.erfc(-z/Math.sqrt(2.0));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double xi = getDouble(PARAM_XI);
        double l = getDouble(PARAM_LAMBDA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Probabilities outside [0, 1] give NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = xi + l*Math.sinh((DistUtil.getInvCDF(p[i], true) - g)/d);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double mean() {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        // With gamma 0, sinh is 0, so the mean is xi.
        return getDouble(PARAM_XI) - getDouble(PARAM_LAMBDA)*Math.exp(0.5/(d*d))*Math.sinh(g/d);
    }

    @Override
    public double var() {
        double g = getDouble(PARAM_GAMMA);
        double d = getDouble(PARAM_DELTA);
        double l = getDouble(PARAM_LAMBDA);
        double w = Math.exp(1.0/(d*d));
        // With the defaults, w = e and the variance is 0.5*(e-1)*(e+1), about 3.19.
        return 0.5*l*l*(w - 1.0)*(w*Math.cosh(2.0*g/d) + 1.0);
    }

    /**
     * Estimate from the sample: xi and lambda are its mean and standard deviation, and gamma and
     * delta make gamma + delta*asinh((x-xi)/lambda) have mean 0 and standard deviation 1.
     */
    @Override
    public double[] mom(double[] x) {
        // xi and lambda are taken straight from the sample's mean and standard deviation and are
        // not solved from the mean and var formulas.
        double xi = Descriptive.mean(x);
        double l = Descriptive.std(x);
        double[] u = new double[x.length];
        for (int i=0; i<x.length; i++) {
            u[i] = FastMath.asinh((x[i] - xi)/l);
        }
        // delta scales the asinh-transformed sample to unit standard deviation.
        double d = 1.0/Descriptive.std(u);
        // gamma = -delta*mean(u) centres gamma + delta*u at 0.
        return new double[]{-d*Descriptive.mean(u), d, xi, l};
    }

    public static class JsuMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "jsu";

        public JsuMetadata() {
            super(
                    KEY,
                    new String[]{"johnsonsu"},
                    "Johnson SU",
                    "Specifies a Johnson SU distribution with shapes gamma and delta, location xi and scale lambda.",
                    new FunctionParameterMetadata("gamma", "Shape gamma", new Double(DEFAULT_GAMMA),
                            "The first shape"),
                    new FunctionParameterMetadata("delta", "Shape delta", new Double(DEFAULT_DELTA),
                            "The second shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("xi", "Location", new Double(DEFAULT_XI),
                            "The location"),
                    new FunctionParameterMetadata("lambda", "Scale", new Double(DEFAULT_LAMBDA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x) = delta/(lambda*sqrt(2*pi)*sqrt(1+u^2))*exp(-0.5*(gamma+delta*asinh(u))^2), u = (x-xi)/lambda</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
