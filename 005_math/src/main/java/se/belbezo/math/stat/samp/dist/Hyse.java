/*
 * Symmetric hyperbolic secant distribution over the whole real line, centered on mu and scaled so
 * that sigma equals its standard deviation. pdf, cdf and inv are closed forms in the standardized
 * value pi*(x-mu)/(2*sigma). mean, var, skew, kurt and mode are returned directly from the
 * parameters, and mom therefore needs only the sample mean and standard deviation.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Hyperbolic secant distribution
 *
 * A parameterizable hyperbolic secant distribution with location mu and scale sigma (its standard
 * deviation).
 *
 */
public class Hyse extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final FunctionDistributionMetadata metadata = new HyperbolicSecantMetadata();

    /**
     * Creates a hyperbolic secant distribution.
     * @param mu the location.
     * @param sigma the scale.
     */
    public Hyse(double mu, double sigma) {
        // The order mu then sigma matches PARAM_MU and PARAM_SIGMA, by which getDouble reads the
        // parameters.
        super(new Object[]{mu, sigma});
    }

    public Hyse() {
        this(DEFAULT_MU, DEFAULT_SIGMA);
    }

    public Hyse(double[] par) {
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
            // The factor pi/2 in the argument scales the density so that sigma is its standard
            // deviation. At x = mu the density peaks at 1/(2*sigma), which is 0.5 for the
            // defaults.
            y[i] = 1.0/(2.0*sigma*Math.cosh(0.5*Math.PI*(x[i]-mu)/sigma));
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // At x = mu this is 2/pi*atan(1) = 2/pi*pi/4 = 0.5. Far above mu, exp overflows to
            // +Infinity and atan gives pi/2, so p reaches exactly 1.
            p[i] = 2.0/Math.PI*Math.atan(Math.exp(0.5*Math.PI*(x[i]-mu)/sigma));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // This inverts the cdf. p = 0.5 gives tan(pi/4) = 1 and x = mu, while p = 0 gives
            // log(0) = -Infinity. Values outside [0, 1] give NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = mu + 2.0*sigma/Math.PI*Math.log(Math.tan(0.5*Math.PI*p[i]));
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double sigma = getDouble(PARAM_SIGMA);
        return sigma*sigma;
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // 5 is the fourth standardized moment, 2 above the normal distribution's 3.
        return 5.0;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: the mean and the standard deviation.
     */
    @Override
    public double[] mom(double[] x) {
        // sigma is the standard deviation itself, so the sample mean and standard deviation serve
        // directly as the estimates, in parameter order mu, sigma.
        return new double[]{Descriptive.mean(x), Descriptive.std(x)};
    }

    public static class HyperbolicSecantMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "hyse";

        public HyperbolicSecantMetadata() {
            super(
                    KEY,
                    new String[]{"hypsecant"},
                    "Hyperbolic Secant",
                    "Specifies a hyperbolic secant distribution with location mu and scale sigma.",
                    new FunctionParameterMetadata("mu", "Location", new Double(DEFAULT_MU),
                            "The location (mean)"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(DEFAULT_SIGMA),
                            "The scale (standard deviation)", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,sigma) = sech(pi*(x-mu)/(2*sigma))/(2*sigma)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
