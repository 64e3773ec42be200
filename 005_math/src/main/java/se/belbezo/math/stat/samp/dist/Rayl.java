/*
 * Models the Rayleigh distribution with a single scale b, which the base class stores at index
 * PARAM_B and returns through getDouble. pdf, cdf and inv each work element by element and return
 * a new array of the same length as their input. The moments and mode come from closed forms in b.
 * mle and mom estimate b from a sample. One static metadata object is shared by every instance and
 * gives the key, the alias, the default and the bound 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Rayleigh distribution
 *
 * A parameterizable Rayleigh distribution with scale b.
 *
 */
public class Rayl extends AbstractContinuousDistribution {

    /** The scale parameter index. */
    public static final int PARAM_B = 0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new RaylMetadata();

    /**
     * Creates a Rayleigh distribution.
     * @param b the scale.
     */
    public Rayl(double b) {
        // The scale is boxed into the base class's Object array, and each method reads it back
        // with getDouble(PARAM_B).
        super(new Object[]{b});
    }

    public Rayl() {
        this(DEFAULT_B);
    }

    public Rayl(double[] par) {
        // Only element PARAM_B of par is read, so any extra elements are ignored and an empty
        // array throws.
        this(par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // A negative x keeps the array's default 0.0, since the support starts at 0.
            if (x[i] >= 0.0) {
                // For example, with b=1 and x=1 this is 1*exp(-0.5), about 0.6065.
                y[i] = x[i]/(b*b)*Math.exp(-x[i]*x[i]/(2.0*b*b));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double b = getDouble(PARAM_B);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // This is 1-exp(-x^2/(2b^2)) computed as -expm1, which keeps precision for small x,
            // where exp is close to 1; with b=1 and x=1 it gives about 0.3935.
            if (x[i] > 0.0) {
                p[i] = -Math.expm1(-x[i]*x[i]/(2.0*b*b));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double b = getDouble(PARAM_B);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // This inverts the cdf as x=b*sqrt(-2ln(1-p)): p=0 gives 0 and p=1 gives +infinity. A
            // NaN p fails both comparisons and so maps to NaN; for example, p=0.3935 with b=1
            // gives about 1.
            if (p[i] >= 0.0 && p[i] <= 1.0)
                x[i] = b*Math.sqrt(-2.0*Math.log1p(-p[i]));
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        // sqrt(pi/2) is about 1.2533, so b=2 gives a mean of about 2.507.
        return getDouble(PARAM_B)*Math.sqrt(Math.PI/2.0);
    }

    @Override
    public double var() {
        double b = getDouble(PARAM_B);
        // (4-pi)/2 is about 0.4292, so the variance grows with b squared.
        return (4.0 - Math.PI)/2.0*b*b;
    }

    @Override
    public double skew() {
        // The skewness does not depend on b and is about 0.631.
        return 2.0*Math.sqrt(Math.PI)*(Math.PI - 3.0)/Math.pow(4.0 - Math.PI, 1.5);
    }

    @Override
    public double kurt() {
        // This is the full kurtosis, 3 plus the excess, and comes to about 3.245.
        return 3.0 - (6.0*Math.PI*Math.PI - 24.0*Math.PI + 16.0)/((4.0 - Math.PI)*(4.0 - Math.PI));
    }

    @Override
    public double mode() {
        return getDouble(PARAM_B);
    }

    /**
     * Maximum Likelihood estimation: b = sqrt(sum(x^2)/(2n)).
     */
    @Override
    public double[] mle(double[] x) {
        // The sum of squares feeds sqrt(s/(2n)); for x={1,2}, s=5 and b=sqrt(5/4), about 1.118,
        // while an empty sample gives 0/0, which is NaN.
        double s = 0.0;
        for (double v : x) {
            s += v*v;
        }
        return new double[]{Math.sqrt(s/(2.0*x.length))};
    }

    /**
     * Method of Moments: b = mean*sqrt(2/pi).
     */
    @Override
    public double[] mom(double[] x) {
        // This inverts mean=b*sqrt(pi/2), so a sample mean of 1.2533 gives b of about 1.
        return new double[]{Descriptive.mean(x)*Math.sqrt(2.0/Math.PI)};
    }

    public static class RaylMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "rayl";

        public RaylMetadata() {
            super(
                    KEY,
                    new String[]{"rayleigh"},
                    "Rayleigh",
                    "Specifies a Rayleigh distribution with scale b.",
                    new FunctionParameterMetadata("b", "Scale", new Double(DEFAULT_B),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,b) = x/b^2*exp(-x^2/(2*b^2))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
