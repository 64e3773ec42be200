/*
 * Models the chi-square distribution with v degrees of freedom. pdf works in logarithms and
 * handles x = 0 separately, and cdf calls the regularized incomplete gamma function in DistUtil.
 * skew, kurt, mode and entropy are closed forms in v, alongside mean and var. mom takes v as the
 * sample mean.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.special.Gamma;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Chi-Square distribution
 *
 * A parameterizable chi-square distribution with v degrees of freedom.
 *
 */
public class Chi2 extends AbstractContinuousDistribution {

    /** The degrees of freedom parameter index. */
    public static final int PARAM_V = 0;

    private static final double DEFAULT_V = 1.0;

    private static final FunctionDistributionMetadata metadata = new Chi2Metadata();

    /**
     * Creates a chi-square distribution.
     * @param v the degrees of freedom.
     */
    public Chi2(double v) {
        // The single parameter is stored at PARAM_V.
        super(new Object[]{v});
    }

    public Chi2() {
        this(DEFAULT_V);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double v = getDouble(PARAM_V);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Negative x matches neither branch and keeps the array's 0.0.
            if (x[i] > 0.0) {
                // f(x) = x^(v/2-1) exp(-x/2) / (2^(v/2) Gamma(v/2)), taken through logarithms.
                y[i] = Math.exp((v/2.0 - 1.0)*Math.log(x[i]) - x[i]/2.0 - v/2.0*Math.log(2.0) - DistUtil.lgammafn(v/2.0));
            } else if (x[i] == 0.0) {
                // At 0 the density is infinite for v<2, 1/2 for v=2 and 0 for v>2.
                y[i] = v < 2.0 ? Double.POSITIVE_INFINITY : (v == 2.0 ? 0.5 : 0.0);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double v = getDouble(PARAM_V);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // F(x) = P(v/2, x/2), the regularized lower incomplete gamma function.
            p[i] = x[i] > 0.0 ? DistUtil.pgamma(x[i]/2.0, v/2.0) : 0.0;
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // For example, v=3 gives mean 3 and, below, variance 6.
        return getDouble(PARAM_V);
    }

    @Override
    public double var() {
        return 2.0*getDouble(PARAM_V);
    }

    @Override
    public double skew() {
        // sqrt(8/v); v=2 gives 2.
        return Math.sqrt(8.0/getDouble(PARAM_V));
    }

    @Override
    public double kurt() {
        // Kurtosis including the 3 of the normal, as Norm.kurt().
        return 3.0 + 12.0/getDouble(PARAM_V);
    }

    @Override
    public double mode() {
        // Clamped at 0, because for v <= 2 the density falls from x = 0. So v=1 has mode 0 and v=4
        // has mode 2.
        return Math.max(getDouble(PARAM_V) - 2.0, 0.0);
    }

    @Override
    public double entropy() {
        double h = getDouble(PARAM_V)/2.0;
        // With h = v/2 this is h + ln 2 + ln gamma(h) + (1 - h)*digamma(h), using Apache Commons
        // Math for digamma. v=2 gives 1 + ln 2, about 1.693, since ln gamma(1) = 0 and the digamma
        // term has the factor 0.
        return h + Math.log(2.0) + DistUtil.lgammafn(h) + (1.0 - h)*Gamma.digamma(h);
    }

    /**
     * Method of Moments: the mean is v.
     */
    @Override
    public double[] mom(double[] x) {
        // A sample mean of 3.2 yields v = 3.2, with no rounding.
        return new double[]{Descriptive.mean(x)};
    }

    public static class Chi2Metadata extends FunctionDistributionMetadata {
        public static final String KEY = "chi2";

        public Chi2Metadata() {
            super(
                    KEY,
                    new String[]{"chisquare"},
                    "Chi-Square",
                    "Specifies a chi-square distribution with v degrees of freedom.",
                    new FunctionParameterMetadata("v", "Degrees freedom", new Double(Chi2.DEFAULT_V),
                            "Degrees of freedom", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The chi-square distribution with v degrees of freedom is the distribution of a sum " +
                    "of the squares of v independent standard normal variables." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,v) = x^(v/2-1)*exp(-x/2)/(2^(v/2)*gamma(v/2))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
