package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Generalized extreme value distribution
 *
 * A parameterizable generalized extreme value distribution with shape k, scale sigma and
 * location mu.
 *
 */
public class Gev extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_K = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    /** The location parameter index. */
    public static final int PARAM_MU = 2;

    private static final double DEFAULT_K = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final double DEFAULT_MU = 0.0;

    private static final FunctionDistributionMetadata metadata = new GevMetadata();

    /**
     * Creates a generalized extreme value distribution.
     * @param k the shape: 0 gives the Gumbel, k &gt; 0 the Frechet and k &lt; 0 the reversed
     * Weibull type.
     * @param sigma the scale.
     * @param mu the location.
     */
    public Gev(double k, double sigma, double mu) {
        super(new Object[]{k, sigma, mu});
    }

    public Gev() {
        this(DEFAULT_K, DEFAULT_SIGMA, DEFAULT_MU);
    }

    public Gev(double[] par) {
        this(par[PARAM_K], par[PARAM_SIGMA], par[PARAM_MU]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return t(x) = (1+k*z)^(-1/k), or exp(-z) for k = 0, with z = (x-mu)/sigma; cdf = exp(-t).
     * Outside the support t is +Infinity below it and 0 above it.
     */
    private double t(double x) {
        double k = getDouble(PARAM_K);
        double z = (x - getDouble(PARAM_MU))/getDouble(PARAM_SIGMA);
        // k = 0 needs its own branch because the general form divides by k. The test is exact, so
        // a tiny nonzero k takes the general path.
        if (k == 0.0) {
            return Math.exp(-z);
        }
        double s = 1.0 + k*z;
        // s <= 0 lies outside the support. For k > 0 it is below the lower end (t = +Infinity, cdf
        // 0); for k < 0 it is above the upper end (t = 0, cdf 1).
        return s > 0.0 ? Math.pow(s, -1.0/k) : (k > 0.0 ? Double.POSITIVE_INFINITY : 0.0);
    }

    @Override
    public double[] pdf(double[] x) {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // f = t^(k+1)*exp(-t)/sigma
            double t = t(x[i]);
            // At t = +Infinity the product would be Infinity*0 = NaN, and t = 0 marks points past
            // the upper end, so both give density 0.
            y[i] = t > 0.0 && t < Double.POSITIVE_INFINITY ? Math.pow(t, k + 1.0)*Math.exp(-t)/sigma : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            p[i] = Math.exp(-t(x[i]));
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        double mu = getDouble(PARAM_MU);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            if (p[i] >= 0.0 && p[i] <= 1.0) {
                // abs rather than minus, so that p = 1 gives +0 and not -0, whose negative powers
                // have the wrong sign.
                double l = Math.abs(Math.log(p[i]));
                // p = 0 makes l = +Infinity and p = 1 makes l = 0, which give the ends of the
                // support: min() or max() where finite, else -/+Infinity. With k = 0, sigma = 1,
                // mu = 0 and p = exp(-1), l = 1 and x = 0.
                x[i] = k == 0.0 ? mu - sigma*Math.log(l) : mu + sigma*(Math.pow(l, -k) - 1.0)/k;
            } else {
                x[i] = Double.NaN;
            }
        }
        return x;
    }

    @Override
    public double min() {
        double k = getDouble(PARAM_K);
        // A finite lower end exists only for k > 0. For example, k = 0.5, sigma = 1, mu = 0 gives
        // -2.
        return k > 0.0 ? getDouble(PARAM_MU) - getDouble(PARAM_SIGMA)/k : Double.NEGATIVE_INFINITY;
    }

    @Override
    public double max() {
        double k = getDouble(PARAM_K);
        return k < 0.0 ? getDouble(PARAM_MU) - getDouble(PARAM_SIGMA)/k : Double.POSITIVE_INFINITY;
    }

    @Override
    public double mean() {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        double mu = getDouble(PARAM_MU);
        // The k = 0 case is kept apart because the general formula divides by k.
        if (k == 0.0) {
            return mu + Ev.EULER*sigma;
        }
        // The mean is finite only for k < 1.
        return k < 1.0 ? mu + sigma*(Math.exp(DistUtil.lgammafn(1.0 - k)) - 1.0)/k : Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        double k = getDouble(PARAM_K);
        double sigma = getDouble(PARAM_SIGMA);
        if (k == 0.0) {
            // For sigma = 1 this is pi^2/6, about 1.645.
            return Math.PI*Math.PI*sigma*sigma/6.0;
        }
        double g1 = Math.exp(DistUtil.lgammafn(1.0 - k));
        double g2 = Math.exp(DistUtil.lgammafn(1.0 - 2.0*k));
        // The variance is finite only for k < 0.5. g1 and g2 are computed before this test and go
        // unused otherwise.
        return k < 0.5 ? sigma*sigma*(g2 - g1*g1)/(k*k) : Double.POSITIVE_INFINITY;
    }

    /**
     * Method of Moments: k matches the sample skewness, which rises with k (by bisection over
     * -3 &lt; k &lt; 1/3, where the skewness is finite), then sigma and mu match the variance
     * and the mean.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double s = Descriptive.std(x);
        double skew = 0.0;
        for (int i=0; i<x.length; i++) {
            // Population third moment scaled by the sample std. A sample of equal values has s = 0
            // and gives NaN.
            skew += Math.pow((x[i] - m)/s, 3.0)/x.length;
        }
        double lo = -3.0;
        // The upper end stays just below 1/3, where 1-3k, and with it the third moment, stops
        // being finite.
        double hi = 1.0/3.0 - 1e-9;
        // 100 halvings of an interval about 3.3 wide reach far below double resolution.
        for (int i=0; i<100; i++) {
            double k = 0.5*(lo + hi);
            double g1 = Math.exp(DistUtil.lgammafn(1.0 - k));
            double g2 = Math.exp(DistUtil.lgammafn(1.0 - 2.0*k));
            double g3 = Math.exp(DistUtil.lgammafn(1.0 - 3.0*k));
            // This is the model skewness at k, signed by k. Where it falls short of the sample
            // skewness, k must rise.
            if (Math.signum(k)*(g3 - 3.0*g1*g2 + 2.0*g1*g1*g1)/Math.pow(g2 - g1*g1, 1.5) < skew) lo = k; else hi = k;
        }
        double k = 0.5*(lo + hi);
        double g1 = Math.exp(DistUtil.lgammafn(1.0 - k));
        // From var = sigma^2*(g2 - g1^2)/k^2, solved for sigma.
        double sigma = s*Math.abs(k)/Math.sqrt(Math.exp(DistUtil.lgammafn(1.0 - 2.0*k)) - g1*g1);
        // From mean = mu + sigma*(g1 - 1)/k, solved for mu.
        return new double[]{k, sigma, m - sigma*(g1 - 1.0)/k};
    }

    public static class GevMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "gev";

        public GevMetadata() {
            super(
                    KEY,
                    new String[]{"generalizedextremevalue"},
                    "Generalized Extreme Value",
                    "Specifies a generalized extreme value distribution with shape k, scale sigma and location mu.",
                    new FunctionParameterMetadata("k", "Shape", new Double(Gev.DEFAULT_K),
                            "The shape"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(Gev.DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("mu", "Location", new Double(Gev.DEFAULT_MU),
                            "The location")
            );
            setInformation("<p>" +
                    "The generalized extreme value distribution joins the three limit distributions of maxima: " +
                    "Gumbel (k = 0), Frechet (k &gt; 0) and reversed Weibull (k &lt; 0)." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,k,sigma,mu) = t^(k+1)*exp(-t)/sigma, t = (1+k*(x-mu)/sigma)^(-1/k)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [1+k*(x-mu)/sigma &gt; 0]" +
                    "</p>" +
                    "<br>");
        }
    }
}
