/*
 * Implements the asymmetric double exponential distribution, a density that decays exponentially
 * with scale alpha below the location mu and with scale beta above it, divided by alpha+beta. The
 * three parameters go to the base class in the order of the PARAM_ indices, and each method reads
 * them back through getDouble. pdf, cdf and inv all split at mu, where cdf(mu) =
 * alpha/(alpha+beta). Mean, variance and mode are closed forms, and mom fits only the symmetric
 * member. One shared AdeMetadata instance holds the key, display names, defaults and parameter
 * bounds.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Asymmetric double exponential distribution
 *
 * A parameterizable double exponential distribution with location mu and separate scales
 * alpha below and beta above mu.
 *
 */
public class Ade extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale below mu parameter index. */
    public static final int PARAM_ALPHA = 1;

    /** The scale above mu parameter index. */
    public static final int PARAM_BETA = 2;

    /**
     * These defaults serve the no-argument constructor and the metadata; with alpha 1 and beta 2,
     * a third of the mass lies below mu.
     */
    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_ALPHA = 1.0;

    private static final double DEFAULT_BETA = 2.0;

    /**
     * Every instance shares this object, and getMetadata returns it.
     */
    private static final FunctionDistributionMetadata metadata = new AdeMetadata();

    /**
     * Creates an asymmetric double exponential distribution.
     * @param mu the location.
     * @param alpha the scale below mu.
     * @param beta the scale above mu.
     */
    public Ade(double mu, double alpha, double beta) {
        // The order mu, alpha, beta must match the PARAM_ indices, because getDouble and the array
        // constructor read the values by those indices.
        super(new Object[]{mu, alpha, beta});
    }

    public Ade() {
        this(DEFAULT_MU, DEFAULT_ALPHA, DEFAULT_BETA);
    }

    /**
     * The array is read by the PARAM_ indices, so it needs at least three entries; any further
     * entries are ignored.
     */
    public Ade(double[] par) {
        this(par[PARAM_MU], par[PARAM_ALPHA], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double z = x[i] - mu;
            // Both branches give 1/(a+b) at z = 0, so the density peaks at mu and has no jump
            // there; each side integrates to its own scale over a+b.
            y[i] = (z < 0.0 ? Math.exp(z/a) : Math.exp(-z/b))/(a + b);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            double z = x[i] - mu;
            // Below mu, the mass alpha/(alpha+beta) is scaled by exp(z/a); above mu, the upper
            // tail beta/(alpha+beta)*exp(-z/b) is subtracted from 1.
            p[i] = z < 0.0 ? a/(a + b)*Math.exp(z/a) : 1.0 - b/(a + b)*Math.exp(-z/b);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double q = a/(a + b); // cdf(mu)
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p is inverted on the branch of cdf it falls in; with the defaults q = 1/3, and p =
            // 0.5 gives -2*ln(0.5/(2/3)) ≈ 0.575. p = 0 and p = 1 give -Infinity and +Infinity
            // through log(0).
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = p[i] < q ? mu + a*Math.log(p[i]/q) : mu - b*Math.log((1.0 - p[i])/(1.0 - q));
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double mean() {
        // Each side adds its squared scale over alpha+beta to the offset from mu, and (beta^2 -
        // alpha^2)/(alpha+beta) reduces to beta - alpha.
        return getDouble(PARAM_MU) + getDouble(PARAM_BETA) - getDouble(PARAM_ALPHA);
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        // The second moment about mu is 2*(alpha^2 - alpha*beta + beta^2); subtracting (beta -
        // alpha)^2 leaves alpha^2 + beta^2.
        return a*a + b*b;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: the symmetric member (alpha = beta) with the sample mean and variance.
     */
    @Override
    public double[] mom(double[] x) {
        // With alpha = beta = s the variance is 2*s^2, so s = sqrt(var/2), and the mean then
        // equals mu.
        double s = Math.sqrt(Descriptive.var(x)/2.0);
        return new double[]{Descriptive.mean(x), s, s};
    }

    public static class AdeMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "ade";

        public AdeMetadata() {
            super(
                    KEY,
                    new String[]{"asymmetricdoubleexponential"},
                    "Asymmetric Double Exponential",
                    "Specifies a double exponential distribution with location mu, scale alpha below mu and scale beta above mu.",
                    new FunctionParameterMetadata("mu", "Location", new Double(Ade.DEFAULT_MU),
                            "The location (mode)"),
                    new FunctionParameterMetadata("alpha", "Lower scale", new Double(Ade.DEFAULT_ALPHA),
                            "The scale below mu", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Upper scale", new Double(Ade.DEFAULT_BETA),
                            "The scale above mu", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "An exponential decay on each side of the mode mu, with scale alpha below and beta above it." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mu,alpha,beta) = exp((x-mu)/alpha)/(alpha+beta) for x &lt; mu, " +
                    "exp(-(x-mu)/beta)/(alpha+beta) for x &gt;= mu</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
