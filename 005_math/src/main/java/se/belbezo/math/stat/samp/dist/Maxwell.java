/*
 * Maxwell distribution with a single scale a. The density is sqrt(2/pi)*x^2*exp(-x^2/(2a^2))/a^3
 * on x > 0. Density, cdf, mean, variance and mode each use a closed form. Skewness and kurtosis
 * are constants that do not depend on a. mle uses the mean of x^2, and mom inverts the mean
 * formula.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Maxwell distribution
 *
 * A parameterizable Maxwell(-Boltzmann) distribution with scale a.
 *
 */
public class Maxwell extends AbstractContinuousDistribution {

    /** The scale parameter index. */
    public static final int PARAM_A = 0;

    private static final double DEFAULT_A = 1.0;

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new MaxwellMetadata();

    /**
     * Creates a Maxwell distribution.
     * @param a the scale.
     */
    public Maxwell(double a) {
        // a is stored at index PARAM_A.
        super(new Object[]{a});
    }

    public Maxwell() {
        this(DEFAULT_A);
    }

    public Maxwell(double[] par) {
        this(par[PARAM_A]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double a = getDouble(PARAM_A);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] > 0.0) {
                // Only positive x gets a density, and others keep 0. Example: a = 1 at the mode x
                // = sqrt(2) gives sqrt(2/pi)*2*exp(-1) ≈ 0.587.
                y[i] = Math.sqrt(2.0/Math.PI)*x[i]*x[i]*Math.exp(-0.5*x[i]*x[i]/(a*a))/(a*a*a);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double a = getDouble(PARAM_A);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // +Infinity is handled first because the formula below would compute
            // Infinity*exp(-Infinity) = Infinity*0, which is NaN.
            if (x[i] == Double.POSITIVE_INFINITY) {
                p[i] = 1.0;
            } else if (x[i] > 0.0) {
                // 1 - erfc(z) is erf(z), so this is erf(x/(sqrt(2)a)) -
                // sqrt(2/pi)*x*exp(-x^2/(2a^2))/a. Zero and negative x keep 0.
                p[i] = 1.0 - DistUtil.erfc(x[i]/(Math.sqrt(2.0)*a))
                        - Math.sqrt(2.0/Math.PI)*x[i]*Math.exp(-0.5*x[i]*x[i]/(a*a))/a;
            }
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // Example: a = 1 gives 2*sqrt(2/pi) ≈ 1.596.
        return 2.0*getDouble(PARAM_A)*Math.sqrt(2.0/Math.PI);
    }

    @Override
    public double var() {
        double a = getDouble(PARAM_A);
        // Example: a = 1 gives (3pi - 8)/pi ≈ 0.4535.
        return a*a*(3.0*Math.PI - 8.0)/Math.PI;
    }

    @Override
    public double skew() {
        // The value is about 0.4857 for every a.
        return 2.0*Math.sqrt(2.0)*(16.0 - 5.0*Math.PI)/Math.pow(3.0*Math.PI - 8.0, 1.5);
    }

    @Override
    public double kurt() {
        // This includes the 3, so it is the full kurtosis, about 3.108, not the excess.
        return 3.0 + 4.0*(-96.0 + 40.0*Math.PI - 3.0*Math.PI*Math.PI)/Math.pow(3.0*Math.PI - 8.0, 2.0);
    }

    @Override
    public double mode() {
        // sqrt(2)*a is where the derivative of x^2*exp(-x^2/(2a^2)) is zero.
        return Math.sqrt(2.0)*getDouble(PARAM_A);
    }

    /**
     * Maximum Likelihood estimation: a = sqrt(sum(x^2)/(3n)).
     */
    @Override
    public double[] mle(double[] x) {
        // E[x^2] = 3a^2, so a^2 is estimated as the mean of x^2 divided by 3. Example: {1, 2, 2}
        // gives ss = 9 and a = 1. An empty sample gives 0/0, which is NaN.
        double ss = 0.0;
        for (double v : x) {
            ss += v*v;
        }
        return new double[]{Math.sqrt(ss/(3.0*x.length))};
    }

    /**
     * Method of Moments: a = mean/(2*sqrt(2/pi)).
     */
    @Override
    public double[] mom(double[] x) {
        // This inverts mean = 2a*sqrt(2/pi). A sample mean of 1.596 gives a ≈ 1.
        return new double[]{Descriptive.mean(x)/(2.0*Math.sqrt(2.0/Math.PI))};
    }

    public static class MaxwellMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "maxwell";

        public MaxwellMetadata() {
            super(
                    KEY,
                    new String[]{"maxwell"},
                    "Maxwell",
                    "Specifies a Maxwell distribution with scale a.",
                    new FunctionParameterMetadata("a", "Scale", new Double(DEFAULT_A),
                            "The scale", new BoundaryConditions("0<x"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "<tt>f(x,a) = sqrt(2/pi)*x^2*exp(-x^2/(2*a^2))/a^3</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
