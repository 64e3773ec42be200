/*
 * Models the Birnbaum-Saunders distribution on positive values. Three package-level static helpers
 * take the scale b and the shape g as arguments, so other classes in the package can call them.
 * pdf, cdf and inv read the two parameters by index and apply those helpers to each element. pdf
 * and cdf return 0 for x at or below 0. mean and var are closed forms, and mom fits both
 * parameters from the arithmetic and harmonic sample means.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Birnbaum-Saunders distribution
 *
 * A parameterizable Birnbaum-Saunders distribution with scale beta and shape gamma.
 *
 */
public class Bisa extends AbstractContinuousDistribution {

    /** The scale parameter index. */
    public static final int PARAM_BETA = 0;

    /** The shape parameter index. */
    public static final int PARAM_GAMMA = 1;

    private static final double DEFAULT_BETA = 1.0;

    private static final double DEFAULT_GAMMA = 0.5;

    /**
     * Shared by all instances and returned from getMetadata.
     */
    private static final FunctionDistributionMetadata metadata = new BisaMetadata();

    /**
     * Creates a Birnbaum-Saunders distribution.
     * @param beta the scale (the median).
     * @param gamma the shape.
     */
    public Bisa(double beta, double gamma) {
        super(new Object[]{beta, gamma});
    }

    public Bisa() {
        this(DEFAULT_BETA, DEFAULT_GAMMA);
    }

    public Bisa(double[] par) {
        this(par[PARAM_BETA], par[PARAM_GAMMA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * The Birnbaum-Saunders density of scale b and shape g at x &gt; 0; shared with Fali.
     */
    static double density(double x, double b, double g) {
        // r = sqrt(x/b) and z = (r - 1/r)/g is the standardized value. At x = b, r = 1 and z = 0,
        // so with b=1 and g=0.5 the density is 2/sqrt(2*pi), about 0.798.
        double r = Math.sqrt(x/b);
        double z = (r - 1.0/r)/g;
        return (r + 1.0/r)/(2.0*g*x)*Math.exp(-0.5*z*z)/Math.sqrt(2.0*Math.PI);
    }

    /**
     * The Birnbaum-Saunders cdf, Phi((sqrt(x/b)-sqrt(b/x))/g), at x &gt; 0; shared with Fali.
     */
    static double probability(double x, double b, double g) {
        double r = Math.sqrt(x/b);
        // 0.5*erfc(-u/sqrt(2)) equals the standard normal cdf at u. At x = b, u = 0 and the result
        // is 0.5, so b is the median.
        return 0.5*DistUtil.erfc(-(r - 1.0/r)/g/Math.sqrt(2.0));
    }

    /**
     * The Birnbaum-Saunders quantile of scale b and shape g; shared with Fali.
     */
    static double quantile(double p, double b, double g) {
        // p = 0 maps to the lower end 0, and any value outside [0, 1], including NaN, gives NaN.
        if (!(p > 0.0 && p <= 1.0))
            return p == 0.0 ? 0.0 : Double.NaN;
        // Solving (r - 1/r)/g = z for r > 0, where z is the value from DistUtil.getInvCDF, gives r
        // = w + sqrt(w*w + 1) with w = g*z/2, and then x = b*r*r. For example, z = 0 yields w = 0
        // and x = b.
        double w = g*DistUtil.getInvCDF(p, true)/2.0;
        return b*Math.pow(w + Math.sqrt(w*w + 1.0), 2.0);
    }

    @Override
    public double[] pdf(double[] x) {
        double b = getDouble(PARAM_BETA);
        double g = getDouble(PARAM_GAMMA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // The check keeps x <= 0 away from the sqrt and the 1/r in density, which need x > 0.
            y[i] = x[i] > 0.0 ? density(x[i], b, g) : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double b = getDouble(PARAM_BETA);
        double g = getDouble(PARAM_GAMMA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            p[i] = x[i] > 0.0 ? probability(x[i], b, g) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double b = getDouble(PARAM_BETA);
        double g = getDouble(PARAM_GAMMA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            x[i] = quantile(p[i], b, g);
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double g = getDouble(PARAM_GAMMA);
        // With the defaults b=1 and g=0.5 the mean is 1.125.
        return getDouble(PARAM_BETA)*(1.0 + g*g/2.0);
    }

    @Override
    public double var() {
        double bg = getDouble(PARAM_BETA)*getDouble(PARAM_GAMMA);
        // Equals (b*g)^2*(1 + 5*g^2/4); the defaults give 0.25*1.3125 = 0.328125.
        return bg*bg*(1.0 + 1.25*getDouble(PARAM_GAMMA)*getDouble(PARAM_GAMMA));
    }

    /**
     * Modified Method of Moments, from the mean s of x and the harmonic mean r:
     * beta = sqrt(s*r), gamma = sqrt(2*(sqrt(s/r)-1)).
     */
    @Override
    public double[] mom(double[] x) {
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // The reciprocals feed the harmonic mean, so every value must be nonzero or 1/x[i]
            // becomes infinite.
            y[i] = 1.0/x[i];
        }
        double s = Descriptive.mean(x);
        double r = 1.0/Descriptive.mean(y);
        // For positive data s >= r, so sqrt(s/r) - 1 is never negative. For x = {1, 4}: s = 2.5, r
        // = 1.6, beta = 2 and gamma = sqrt(0.5), about 0.707.
        return new double[]{Math.sqrt(s*r), Math.sqrt(2.0*(Math.sqrt(s/r) - 1.0))};
    }

    public static class BisaMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "bisa";

        public BisaMetadata() {
            super(
                    KEY,
                    new String[]{"birnbaumsaunders"},
                    "Birnbaum-Saunders",
                    "Specifies a Birnbaum-Saunders distribution with scale beta and shape gamma.",
                    new FunctionParameterMetadata("beta", "Scale", new Double(Bisa.DEFAULT_BETA),
                            "The scale (the median)", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("gamma", "Shape", new Double(Bisa.DEFAULT_GAMMA),
                            "The shape", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Birnbaum-Saunders distribution models the time to failure of material under " +
                    "cyclic stress; (sqrt(x/beta)-sqrt(beta/x))/gamma is standard normal." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,beta,gamma) = (sqrt(x/beta)+sqrt(beta/x))/(2*gamma*x)*phi((sqrt(x/beta)-sqrt(beta/x))/gamma)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
