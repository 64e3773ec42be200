/*
 * Implements the anglit distribution, a cosine-shaped density cos(2z)/sigma on the standardized
 * interval |z| <= pi/4, with z = (x-mu)/sigma. Location and scale go to the base class in PARAM_
 * index order, and each method reads them back through getDouble. cdf is sin^2(z + pi/4) with z
 * clamped to the support, and inv is its closed-form inverse. Support bounds, mean, variance and
 * mode are closed forms, and mom matches the sample mean and standard deviation. One shared
 * AnglitMetadata instance holds the key, names, defaults and bounds.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Anglit distribution
 *
 * A parameterizable anglit distribution with location mu and scale sigma.
 *
 */
public class Anglit extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final FunctionDistributionMetadata metadata = new AnglitMetadata();

    /**
     * Creates an anglit distribution.
     * @param mu the location.
     * @param sigma the scale.
     */
    public Anglit(double mu, double sigma) {
        // The order mu, sigma must match PARAM_MU and PARAM_SIGMA, which getDouble and the array
        // constructor use.
        super(new Object[]{mu, sigma});
    }

    public Anglit() {
        this(DEFAULT_MU, DEFAULT_SIGMA);
    }

    public Anglit(double[] par) {
        this(par[PARAM_MU], par[PARAM_SIGMA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double z = (x[i] - mu)/sigma;
            // cos(2z) is 1 at z = 0 and falls to 0 at z = ±pi/4, so the density meets 0 at the
            // edges without a jump.
            y[i] = Math.abs(z) <= Math.PI/4.0 ? Math.cos(2.0*z)/sigma : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Clamping z to [-pi/4, pi/4] makes the value 0 below the support and 1 above it,
            // since sin^2 is 0 at 0 and 1 at pi/2; at x = mu it is sin^2(pi/4) = 0.5.
            double z = Math.max(-Math.PI/4.0, Math.min(Math.PI/4.0, (x[i] - mu)/sigma));
            p[i] = Math.pow(Math.sin(z + Math.PI/4.0), 2.0);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] x = new double[p.length];
        // From sqrt(p) = sin(z + pi/4) follows z = asin(sqrt(p)) - pi/4, so p = 0 maps to mu -
        // sigma*pi/4 and p = 0.5 maps to mu.
        for (int i=0; i<x.length; i++) {
            // asin of sqrt(p) outside [0,1] is NaN.
            x[i] = mu + sigma*(Math.asin(Math.sqrt(p[i])) - Math.PI/4.0);
        }
        return x;
    }

    @Override
    public double min() {
        // min and max are the ends of the interval where the density is nonzero, pi/4 scale units
        // on each side of mu.
        return getDouble(PARAM_MU) - getDouble(PARAM_SIGMA)*Math.PI/4.0;
    }

    @Override
    public double max() {
        return getDouble(PARAM_MU) + getDouble(PARAM_SIGMA)*Math.PI/4.0;
    }

    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double sigma = getDouble(PARAM_SIGMA);
        // The standardized variance is pi^2/16 - 1/2 ≈ 0.117, so the standard deviation is about
        // 0.342*sigma.
        return sigma*sigma*(Math.PI*Math.PI/16.0 - 0.5);
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments.
     */
    @Override
    public double[] mom(double[] x) {
        // This inverts var: sigma = std/sqrt(pi^2/16 - 1/2), about 2.92 times the sample standard
        // deviation.
        return new double[]{Descriptive.mean(x), Descriptive.std(x)/Math.sqrt(Math.PI*Math.PI/16.0 - 0.5)};
    }

    public static class AnglitMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "anglit";

        public AnglitMetadata() {
            super(
                    KEY,
                    new String[]{"anglit"},
                    "Anglit",
                    "Specifies an anglit distribution with location mu and scale sigma.",
                    new FunctionParameterMetadata("mu", "Location", new Double(Anglit.DEFAULT_MU),
                            "The location (mean)"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(Anglit.DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The anglit distribution has a cosine shaped density on an interval of width " +
                    "pi/2*sigma around mu." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mu,sigma) = cos(2*(x-mu)/sigma)/sigma</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [mu-pi/4*sigma &lt;= x &lt;= mu+pi/4*sigma]" +
                    "</p>" +
                    "<br>");
        }
    }
}
