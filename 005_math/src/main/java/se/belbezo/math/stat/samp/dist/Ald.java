/*
 * Implements the asymmetric Laplace distribution: around the location m, the density decays at
 * rate lambda/kappa below m and at rate lambda*kappa above it, scaled by lambda/(kappa+1/kappa).
 * The parameters go to the base class in PARAM_ index order, and each method reads them back
 * through getDouble. pdf, cdf and inv split at m, where cdf(m) = kappa^2/(1+kappa^2). Mean,
 * variance and mode are closed forms in lambda and kappa, and mom fits only the symmetric member.
 * One shared AldMetadata instance holds the key, names, defaults and bounds.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Asymmetric Laplace distribution
 *
 * A parameterizable asymmetric Laplace distribution with location m, scale lambda and
 * asymmetry kappa.
 *
 */
public class Ald extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_M = 0;

    /** The scale parameter index. */
    public static final int PARAM_LAMBDA = 1;

    /** The asymmetry parameter index. */
    public static final int PARAM_KAPPA = 2;

    /**
     * With kappa 1, the defaults give the symmetric Laplace distribution with rate 1 on each side
     * of 0.
     */
    private static final double DEFAULT_M = 0.0;

    private static final double DEFAULT_LAMBDA = 1.0;

    private static final double DEFAULT_KAPPA = 1.0;

    private static final FunctionDistributionMetadata metadata = new AldMetadata();

    /**
     * Creates an asymmetric Laplace distribution.
     * @param m the location.
     * @param lambda the scale (a rate: larger is narrower).
     * @param kappa the asymmetry; 1 gives the symmetric Laplace distribution.
     */
    public Ald(double m, double lambda, double kappa) {
        // The order m, lambda, kappa must match the PARAM_ indices that getDouble and the array
        // constructor use.
        super(new Object[]{m, lambda, kappa});
    }

    public Ald() {
        this(DEFAULT_M, DEFAULT_LAMBDA, DEFAULT_KAPPA);
    }

    public Ald(double[] par) {
        this(par[PARAM_M], par[PARAM_LAMBDA], par[PARAM_KAPPA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double m = getDouble(PARAM_M);
        double l = getDouble(PARAM_LAMBDA);
        double k = getDouble(PARAM_KAPPA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double z = x[i] - m;
            // Both branches give the peak lambda/(kappa+1/kappa) at z = 0; with kappa = 1 the peak
            // is lambda/2 and the two rates are equal.
            y[i] = l/(k + 1.0/k)*Math.exp(z < 0.0 ? l/k*z : -l*k*z);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double m = getDouble(PARAM_M);
        double l = getDouble(PARAM_LAMBDA);
        double k = getDouble(PARAM_KAPPA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            double z = x[i] - m;
            // Integrating the lower branch gives kappa^2/(1+kappa^2)*exp(lambda*z/kappa), and the
            // tail above z has mass exp(-lambda*kappa*z)/(1+kappa^2), so the two branches meet at
            // z = 0.
            p[i] = z < 0.0 ? k*k/(1.0 + k*k)*Math.exp(l/k*z) : 1.0 - Math.exp(-l*k*z)/(1.0 + k*k);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double m = getDouble(PARAM_M);
        double l = getDouble(PARAM_LAMBDA);
        double k = getDouble(PARAM_KAPPA);
        double q = k*k/(1.0 + k*k); // cdf(m)
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p is solved on the branch of cdf it falls in. For example, kappa 2 and lambda 1 give
            // q = 0.8, and p = 0.9 gives m - ln(0.1*5)/2 ≈ m + 0.347. p = 0 and p = 1 reach
            // -Infinity and +Infinity through log(0).
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = p[i] < q ? m + k/l*Math.log(p[i]/q) : m - Math.log((1.0 - p[i])*(1.0 + k*k))/(l*k);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double mean() {
        double l = getDouble(PARAM_LAMBDA);
        double k = getDouble(PARAM_KAPPA);
        // For example, kappa 2 and lambda 1 give m - 1.5: a kappa above 1 makes the lower rate
        // lambda/kappa the smaller one, so the longer tail lies below m.
        return getDouble(PARAM_M) + (1.0 - k*k)/(l*k);
    }

    @Override
    public double var() {
        double l = getDouble(PARAM_LAMBDA);
        double k = getDouble(PARAM_KAPPA);
        // For example, kappa 2 and lambda 1 give 17/4 = 4.25; with kappa 1 the formula reduces to
        // 2/lambda^2.
        return (1.0 + k*k*k*k)/(l*l*k*k);
    }

    @Override
    public double mode() {
        return getDouble(PARAM_M);
    }

    /**
     * Method of Moments: the symmetric member (kappa = 1) with the sample mean and variance.
     */
    @Override
    public double[] mom(double[] x) {
        // With kappa = 1 the variance is 2/lambda^2, so lambda = sqrt(2/var), and the mean then
        // equals m.
        return new double[]{Descriptive.mean(x), Math.sqrt(2.0/Descriptive.var(x)), 1.0};
    }

    public static class AldMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "ald";

        public AldMetadata() {
            super(
                    KEY,
                    new String[]{"asymmetriclaplace"},
                    "Asymmetric Laplace",
                    "Specifies an asymmetric Laplace distribution with location m, scale lambda and asymmetry kappa.",
                    new FunctionParameterMetadata("m", "Location", new Double(Ald.DEFAULT_M),
                            "The location (mode)"),
                    new FunctionParameterMetadata("lambda", "Scale", new Double(Ald.DEFAULT_LAMBDA),
                            "The scale (inverse width)", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("kappa", "Asymmetry", new Double(Ald.DEFAULT_KAPPA),
                            "The asymmetry, 1 for a symmetric distribution", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The asymmetric Laplace distribution decays exponentially on both sides of m, " +
                    "with rate lambda/kappa below and lambda*kappa above it." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,m,lambda,kappa) = lambda/(kappa+1/kappa)*exp(-(x-m)*lambda*s*kappa^s), s = sign(x-m)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
