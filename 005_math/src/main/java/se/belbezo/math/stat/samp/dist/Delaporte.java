package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Delaporte distribution
 *
 * A parameterizable Delaporte distribution: a Poisson distribution whose mean is lambda plus
 * a gamma(alpha,beta) distributed part.
 *
 */
public class Delaporte extends AbstractDiscreteDistribution {

    /** The gamma shape parameter index. */
    public static final int PARAM_ALPHA = 0;

    /** The gamma scale parameter index. */
    public static final int PARAM_BETA = 1;

    /** The fixed mean parameter index. */
    public static final int PARAM_LAMBDA = 2;

    private static final double DEFAULT_ALPHA = 1.0;

    private static final double DEFAULT_BETA = 2.0;

    private static final double DEFAULT_LAMBDA = 1.0;

    private static final FunctionDistributionMetadata metadata = new DelaporteMetadata();

    /**
     * Creates a Delaporte distribution.
     * @param alpha the shape of the gamma distributed part of the mean.
     * @param beta the scale of the gamma distributed part of the mean.
     * @param lambda the fixed part of the mean.
     */
    public Delaporte(double alpha, double beta, double lambda) {
        // The array order must match PARAM_ALPHA, PARAM_BETA and PARAM_LAMBDA, which getDouble
        // reads by index.
        super(new Object[]{alpha, beta, lambda});
    }

    public Delaporte() {
        this(DEFAULT_ALPHA, DEFAULT_BETA, DEFAULT_LAMBDA);
    }

    public Delaporte(double[] par) {
        this(par[PARAM_ALPHA], par[PARAM_BETA], par[PARAM_LAMBDA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_ALPHA);
        double b = getDouble(PARAM_BETA);
        double l = getDouble(PARAM_LAMBDA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double k = x[i];
            // Mass sits only at non-negative integers. Any other x, including NaN, keeps 0.0.
            if (k >= 0.0 && k == Math.floor(k)) {
                // A negative binomial count j plus a Poisson(lambda) count k-j.
                for (double j = 0.0; j <= k; j++) {
                    // Each term is the negative binomial mass
                    // gamma(a+j)/(gamma(a)*j!)*b^j/(1+b)^(a+j) times the Poisson mass of k-j, in
                    // log form. log1p(b) is ln(1+b). With the defaults, k = 0 gives e^-1/3, about
                    // 0.123. Work grows linearly with k.
                    y[i] += Math.exp(DistUtil.lgammafn(a + j) - DistUtil.lgammafn(a) - DistUtil.lgammafn(j + 1.0)
                            + j*Math.log(b) - (a + j)*Math.log1p(b)
                            + (k - j)*Math.log(l) - l - DistUtil.lgammafn(k - j + 1.0));
                }
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The sum of the masses from 0 to floor(x).
            if (x[i] == Double.POSITIVE_INFINITY) {
                // Without this shortcut, the loop below would never end.
                p[i] = 1.0;
                continue;
            }
            // Negative x or NaN skip the loop and give 0. Each mass costs O(k), so a cdf at x
            // costs O(x^2) terms.
            for (double k = 0.0; k <= x[i]; k++) {
                p[i] += pdf(k);
            }
            // Rounding in the sum can push it slightly above 1, so it is capped.
            p[i] = Math.min(1.0, p[i]);
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // The defaults give 1 + 1*2 = 3.
        return getDouble(PARAM_LAMBDA) + getDouble(PARAM_ALPHA)*getDouble(PARAM_BETA);
    }

    @Override
    public double var() {
        double b = getDouble(PARAM_BETA);
        // The defaults give 1 + 1*2*3 = 7.
        return getDouble(PARAM_LAMBDA) + getDouble(PARAM_ALPHA)*b*(1.0 + b);
    }

    /**
     * Method of Moments from the mean m, variance v and third central moment m3:
     * beta = (m3 - 3v + 2m)/(2(v - m)), alpha = (v - m)/beta^2, lambda = m - alpha*beta.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        double m3 = 0.0;
        for (int i=0; i<x.length; i++) {
            // This is the third central moment, with divisor n.
            m3 += Math.pow(x[i] - m, 3.0)/x.length;
        }
        // From v - m = alpha*beta^2 and m3 - 3v + 2m = 2*alpha*beta^3. The formula needs v > m,
        // since v == m divides by zero. m = 3, v = 7 and m3 = 31 give beta = 16/8 = 2, alpha = 1
        // and lambda = 1.
        double b = (m3 - 3.0*v + 2.0*m)/(2.0*(v - m));
        double a = (v - m)/(b*b);
        return new double[]{a, b, m - a*b};
    }

    public static class DelaporteMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "delaporte";

        public DelaporteMetadata() {
            super(
                    KEY,
                    new String[]{"delaporte"},
                    "Delaporte",
                    "Specifies a Delaporte distribution: Poisson counts with mean lambda plus a gamma(alpha,beta) part.",
                    new FunctionParameterMetadata("alpha", "Shape", new Double(Delaporte.DEFAULT_ALPHA),
                            "The shape of the gamma distributed part of the mean", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("beta", "Scale", new Double(Delaporte.DEFAULT_BETA),
                            "The scale of the gamma distributed part of the mean", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("lambda", "Fixed mean", new Double(Delaporte.DEFAULT_LAMBDA),
                            "The fixed part of the mean", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Delaporte distribution is the sum of a negative binomial count and a Poisson(lambda) count, " +
                    "a Poisson distribution whose mean is lambda plus a gamma(alpha,beta) variable." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(k,alpha,beta,lambda) = sum(j=0..k) gamma(alpha+j)*beta^j*lambda^(k-j)*exp(-lambda)/" +
                    "(gamma(alpha)*j!*(1+beta)^(alpha+j)*(k-j)!)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [k = 0, 1, 2, ...]" +
                    "</p>" +
                    "<br>");
        }
    }
}
