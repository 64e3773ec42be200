/*
 * Evaluates the Laplace density, distribution function and quantile function element by element
 * over arrays. Location and scale are read through getDouble on each call. The two parameters can
 * also be fitted to a sample, either by the median or by moments. They are stored in the base
 * class's Object array in the order given by PARAM_MU and PARAM_B, an order that every constructor
 * and index-based accessor relies on. One static LaplaceMetadata instance, shared by all objects,
 * holds the parameter names, the defaults and the rule that b must be positive.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Laplace distribution
 *
 * A parameterizable Laplace (double exponential) distribution.
 *
 */
public class Laplace extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_B = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new LaplaceMetadata();

    /**
     * Creates a Laplace distribution.
     * @param mu the location.
     * @param b the scale.
     */
    public Laplace(double mu, double b) {
        super(new Object[]{mu, b});
    }

    public Laplace() {
        this(DEFAULT_MU, DEFAULT_B);
    }

    /**
     * par needs at least two entries, read by the index constants; any extra entries are ignored.
     */
    public Laplace(double[] par) {
        this(par[PARAM_MU], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // With mu = 0 and b = 1 the peak at x = 0 is 0.5, and each unit of distance from mu
            // divides it by e.
            y[i] = Math.exp(-Math.abs(x[i]-mu)/b)/(2.0*b);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The two branches meet at x = mu with 0.5; for mu = 0, b = 1, x = -ln 2 gives 0.5*0.5
            // = 0.25.
            p[i] = x[i] < mu ? 0.5*Math.exp((x[i]-mu)/b) : 1.0 - 0.5*Math.exp(-(x[i]-mu)/b);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1], or NaN, fails this test and gives NaN; p = 0 and p = 1 give
            // -Infinity and Infinity through log(0), and p = 0.25 with mu = 0, b = 1 gives ln 0.5,
            // about -0.693, matching the cdf example.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = p[i] < 0.5 ? mu + b*Math.log(2.0*p[i]) : mu - b*Math.log(2.0*(1.0-p[i]));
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
        double b = getDouble(PARAM_B);
        return 2.0*b*b;
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // 6 is the full kurtosis, that is 3 plus the excess of 3.
        return 6.0;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Maximum Likelihood estimation: the median and the mean absolute deviation from it.
     */
    @Override
    public double[] mle(double[] x) {
        // The median minimizes the sum of absolute deviations, and b is their average; for 1, 2, 6
        // with median 2 this gives b = (1+0+4)/3 = 5/3.
        double mu = Descriptive.quantile(x, 0.5);
        double b = 0.0;
        for (double v : x) {
            b += Math.abs(v - mu);
        }
        return new double[]{mu, b/x.length};
    }

    /**
     * Method of Moments: the mean and b = std/sqrt(2).
     */
    @Override
    public double[] mom(double[] x) {
        // Inverts var = 2b^2, so a sample std of 2 gives b = sqrt(2), about 1.414.
        return new double[]{Descriptive.mean(x), Descriptive.std(x)/Math.sqrt(2.0)};
    }

    public static class LaplaceMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "laplace";

        public LaplaceMetadata() {
            super(
                    KEY,
                    new String[]{"laplace"},
                    "Laplace",
                    "Specifies a Laplace (double exponential) distribution with location mu and scale b.",
                    new FunctionParameterMetadata("mu", "Location", new Double(DEFAULT_MU),
                            "The location (mean and median)"),
                    new FunctionParameterMetadata("b", "Scale", new Double(DEFAULT_B),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,b) = exp(-|x-mu|/b)/(2*b)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
