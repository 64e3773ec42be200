/*
 * Models a zero-mean normal distribution parameterized by a precision h, with standard deviation
 * 1/(h*sqrt(2)). The single parameter sits at PARAM_H. pdf is a closed form, while cdf and inv go
 * through DistUtil and are scaled by h. mean, skew, kurt and mode are constants, and only var
 * depends on h. mle reuses mom, which fits h from the raw second moment about zero.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Error function distribution
 *
 * A parameterizable error function distribution with precision h: a normal distribution with
 * mean 0 and standard deviation 1/(h*sqrt(2)).
 *
 */
public class Erf extends AbstractContinuousDistribution {

    /** The precision parameter index. */
    public static final int PARAM_H = 0;

    private static final double DEFAULT_H = 1.0;

    private static final FunctionDistributionMetadata metadata = new ErfMetadata();

    /**
     * Creates an error function distribution.
     * @param h the precision.
     */
    public Erf(double h) {
        // A one-element array, read back at index PARAM_H = 0.
        super(new Object[]{h});
    }

    public Erf() {
        this(DEFAULT_H);
    }

    public Erf(double[] par) {
        this(par[PARAM_H]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double h = getDouble(PARAM_H);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // At x=0 with h=1 the density peaks at 1/sqrt(pi) ≈ 0.5642.
            y[i] = h/Math.sqrt(Math.PI)*Math.exp(-h*h*x[i]*x[i]);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double h = getDouble(PARAM_H);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Read as the complementary error function, 0.5*erfc(-h*x) equals (1+erf(h*x))/2,
            // which is the form in the metadata text. x=0 gives 0.5.
            p[i] = 0.5*DistUtil.erfc(-h*x[i]);
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double h = getDouble(PARAM_H);
        double[] x = new double[p.length];
        // The quantile from getInvCDF is divided by h*sqrt(2), rescaling it to a standard
        // deviation of 1/(h*sqrt(2)). For example, h = 1/sqrt(2) leaves it unchanged.
        for (int i=0; i<x.length; i++) {
            // getInvCDF gives NaN for p outside [0,1].
            x[i] = DistUtil.getInvCDF(p[i], true)/(h*Math.sqrt(2.0));
        }
        return x;
    }

    @Override
    public double mean() {
        return 0.0;
    }

    @Override
    public double var() {
        double h = getDouble(PARAM_H);
        // h=1 gives a variance of 0.5, and doubling h quarters it.
        return 1.0/(2.0*h*h);
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // This is the plain (not excess) kurtosis of a normal distribution, and it does not depend
        // on h.
        return 3.0;
    }

    @Override
    public double mode() {
        return 0.0;
    }

    /**
     * Maximum Likelihood estimation, equal to the Method of Moments.
     */
    @Override
    public double[] mle(double[] x) {
        // The mean is fixed at zero, so the maximum likelihood fit of h uses the same mean square
        // that mom computes.
        return mom(x);
    }

    /**
     * Method of Moments: E[X^2] = 1/(2h^2).
     */
    @Override
    public double[] mom(double[] x) {
        double m2 = 0.0;
        for (int i=0; i<x.length; i++) {
            // Divides by n rather than n-1, because the mean is known to be zero and is not
            // estimated from the sample.
            m2 += x[i]*x[i]/x.length;
        }
        // Solves E[X^2] = 1/(2h^2) for h, so m2 = 0.5 gives h = 1. An all-zero sample gives m2 = 0
        // and h = Infinity, and an empty one gives NaN.
        return new double[]{1.0/Math.sqrt(2.0*m2)};
    }

    public static class ErfMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "erf";

        public ErfMetadata() {
            super(
                    KEY,
                    new String[]{"errorfunction"},
                    "Error Function",
                    "Specifies an error function distribution with precision h.",
                    new FunctionParameterMetadata("h", "Precision", new Double(Erf.DEFAULT_H),
                            "The precision", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The error function distribution is a normal distribution with mean 0 and standard " +
                    "deviation 1/(h*sqrt(2)); its cdf is (1+erf(h*x))/2." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,h) = h/sqrt(pi)*exp(-(h*x)^2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
