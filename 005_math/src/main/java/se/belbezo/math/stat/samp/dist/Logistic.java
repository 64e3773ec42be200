/*
 * Evaluates the logistic density, distribution function and logit quantile function element by
 * element over arrays. Location and scale are read from the base class's parameter array on each
 * call. The class also gives closed-form moments and a moment fit to samples. One static
 * LogisticMetadata is shared by every instance and requires s > 0.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Logistic distribution
 *
 * A parameterizable logistic distribution with location mu and scale s.
 *
 */
public class Logistic extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_S = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_S = 1.0;

    private static final FunctionDistributionMetadata metadata = new LogisticMetadata();

    /**
     * Creates a logistic distribution.
     * @param mu the location.
     * @param s the scale.
     */
    public Logistic(double mu, double s) {
        super(new Object[]{mu, s});
    }

    public Logistic() {
        this(DEFAULT_MU, DEFAULT_S);
    }

    public Logistic(double[] par) {
        this(par[PARAM_MU], par[PARAM_S]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double s = getDouble(PARAM_S);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // exp(-|z|) is used, as the density is symmetric, so that large |z| does not overflow.
            double e = Math.exp(-Math.abs(x[i]-mu)/s);
            // With e = exp(-|z|) this equals exp(-z)/(s(1+exp(-z))^2) for either sign of z; at z =
            // 0, e = 1 and the peak is 1/(4s).
            y[i] = e/(s*(1.0+e)*(1.0+e));
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double s = getDouble(PARAM_S);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // For very negative z, exp overflows to Infinity and the result is 0 rather than NaN;
            // at x = mu the result is 0.5.
            p[i] = 1.0/(1.0 + Math.exp(-(x[i]-mu)/s));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double s = getDouble(PARAM_S);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1], or NaN, gives NaN; p = 0 gives -Infinity through log(0), and p = 1
            // gives Infinity through log of p/0; p = 0.75 with mu = 0, s = 1 gives ln 3, about
            // 1.0986.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = mu + s*Math.log(p[i]/(1.0-p[i]));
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
        double s = getDouble(PARAM_S);
        // pi^2/3 is about 3.29, so the defaults give a variance of about 3.29 and a std of about
        // 1.81.
        return s*s*Math.PI*Math.PI/3.0;
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // 4.2 is the full kurtosis, that is 3 plus the excess of 1.2.
        return 4.2;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: the mean and s = std*sqrt(3)/pi.
     */
    @Override
    public double[] mom(double[] x) {
        // Inverts var = s^2*pi^2/3, so a sample std of 1.8138 gives s ≈ 1.
        return new double[]{Descriptive.mean(x), Descriptive.std(x)*Math.sqrt(3.0)/Math.PI};
    }

    public static class LogisticMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logistic";

        public LogisticMetadata() {
            super(
                    KEY,
                    new String[]{"logistic"},
                    "Logistic",
                    "Specifies a logistic distribution with location mu and scale s.",
                    new FunctionParameterMetadata("mu", "Location", new Double(DEFAULT_MU),
                            "The location (mean)"),
                    new FunctionParameterMetadata("s", "Scale", new Double(DEFAULT_S),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,s) = exp(-z)/(s*(1+exp(-z))^2), z = (x-mu)/s</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
