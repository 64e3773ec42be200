/*
 * Models Student's t distribution with v degrees of freedom, stored at PARAM_V. pdf works in log
 * space with DistUtil.lgammafn, and cdf uses the regularized incomplete beta from Commons Math.
 * Each moment returns NaN, or infinity for the variance, where it is not defined for the given v.
 * mom solves the variance formula for v. Tls builds its location-scale version on this class.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.special.Beta;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Student's t distribution
 *
 * A parameterizable Student's t distribution with v degrees of freedom.
 *
 */
public class T extends AbstractContinuousDistribution {

    /** The degrees of freedom parameter index. */
    public static final int PARAM_V = 0;

    private static final double DEFAULT_V = 5.0;

    private static final FunctionDistributionMetadata metadata = new TMetadata();

    /**
     * Creates a Student's t distribution.
     * @param v the degrees of freedom.
     */
    public T(double v) {
        super(new Object[]{v});
    }

    public T() {
        this(DEFAULT_V);
    }

    public T(double[] par) {
        this(par[PARAM_V]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double v = getDouble(PARAM_V);
        // The log of the normalizing constant is computed once, outside the loop, and using
        // log-gamma keeps large v from overflowing; for v=1 it is -ln(pi), so exp(c)=1/pi.
        double c = DistUtil.lgammafn((v + 1.0)/2.0) - DistUtil.lgammafn(v/2.0) - 0.5*Math.log(v*Math.PI);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // log1p keeps precision when x^2/v is small; at x=0 the density is exp(c), which is
            // 1/pi for v=1.
            y[i] = Math.exp(c - (v + 1.0)/2.0*Math.log1p(x[i]*x[i]/v));
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double v = getDouble(PARAM_V);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The tail beyond |x| is I_{v/(v+x^2)}(v/2, 1/2)/2.
            double tail = 0.5*Beta.regularizedBeta(v/(v + x[i]*x[i]), v/2.0, 0.5);
            // By symmetry, a negative x takes the lower tail directly and a non-negative x takes
            // its complement; at x=0 the beta argument is 1, so tail=0.5 and p=0.5.
            p[i] = x[i] < 0.0 ? tail : 1.0 - tail;
        }
        return p;
    }

    @Override
    public double mean() {
        return getDouble(PARAM_V) > 1.0 ? 0.0 : Double.NaN;
    }

    @Override
    public double var() {
        double v = getDouble(PARAM_V);
        // For example, v=5 gives 5/3, a v of 1 or less gives NaN, and v in (1,2] gives +infinity.
        return v > 2.0 ? v/(v - 2.0) : v > 1.0 ? Double.POSITIVE_INFINITY : Double.NaN;
    }

    @Override
    public double skew() {
        return getDouble(PARAM_V) > 3.0 ? 0.0 : Double.NaN;
    }

    @Override
    public double kurt() {
        double v = getDouble(PARAM_V);
        // This is the full kurtosis; v=5 gives 3+6/1=9.
        return v > 4.0 ? 3.0 + 6.0/(v - 4.0) : Double.NaN;
    }

    @Override
    public double mode() {
        return 0.0;
    }

    /**
     * Method of Moments: var = v/(v-2) gives v = 2*var/(var-1).
     */
    @Override
    public double[] mom(double[] x) {
        double s2 = Descriptive.var(x);
        // A sample variance of 5/3 gives (10/3)/(2/3)=5, and the result is positive only when s2
        // exceeds 1.
        return new double[]{2.0*s2/(s2 - 1.0)};
    }

    public static class TMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "t";

        public TMetadata() {
            super(
                    KEY,
                    new String[]{"student"},
                    "Student's t",
                    "Specifies a Student's t distribution with v degrees of freedom.",
                    new FunctionParameterMetadata("v", "Degrees freedom", new Double(DEFAULT_V),
                            "Degrees of freedom", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,v) = gamma((v+1)/2)/(sqrt(v*pi)*gamma(v/2))*(1+x^2/v)^(-(v+1)/2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
