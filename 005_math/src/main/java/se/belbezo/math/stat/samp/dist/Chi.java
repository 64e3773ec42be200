/*
 * Models the chi distribution with v degrees of freedom. pdf works in logarithms, and cdf calls
 * the regularized incomplete gamma function in DistUtil. var is derived from mean using E[X^2] =
 * v. mom estimates v from the sample's second raw moment.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Chi distribution
 *
 * A parameterizable chi distribution with v degrees of freedom.
 *
 */
public class Chi extends AbstractContinuousDistribution {

    /** The degrees of freedom parameter index. */
    public static final int PARAM_V = 0;

    private static final double DEFAULT_V = 3.0;

    private static final FunctionDistributionMetadata metadata = new ChiMetadata();

    /**
     * Creates a chi distribution.
     * @param v the degrees of freedom.
     */
    public Chi(double v) {
        super(new Object[]{v});
    }

    public Chi() {
        this(DEFAULT_V);
    }

    public Chi(double[] par) {
        this(par[PARAM_V]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double v = getDouble(PARAM_V);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Elements at or below 0 keep the array's 0.0.
            if (x[i] > 0.0) {
                // Working in logarithms keeps x^(v-1) and gamma(v/2) from overflowing. v=2 reduces
                // the density to x*exp(-x*x/2), about 0.607 at x=1.
                y[i] = Math.exp((v - 1.0)*Math.log(x[i]) - x[i]*x[i]/2.0 - (v/2.0 - 1.0)*Math.log(2.0) - DistUtil.lgammafn(v/2.0));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double v = getDouble(PARAM_V);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // F(x) = P(v/2, x^2/2), the regularized lower incomplete gamma function.
            p[i] = x[i] > 0.0 ? DistUtil.pgamma(x[i]*x[i]/2.0, v/2.0) : 0.0;
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double v = getDouble(PARAM_V);
        // Computes sqrt(2)*gamma((v+1)/2)/gamma(v/2) from a log-gamma difference; v=2 gives
        // sqrt(2)*0.886, about 1.253.
        return Math.sqrt(2.0)*Math.exp(DistUtil.lgammafn((v + 1.0)/2.0) - DistUtil.lgammafn(v/2.0));
    }

    @Override
    public double var() {
        double m = mean();
        // E[X^2] = v minus the squared mean; v=2 gives 2 - 1.571, about 0.429.
        return getDouble(PARAM_V) - m*m;
    }

    /**
     * Method of Moments: E[X^2] = v.
     */
    @Override
    public double[] mom(double[] x) {
        double m2 = 0.0;
        for (int i=0; i<x.length; i++) {
            // Each square is divided by n as it is added, which gives the mean of the squares. x =
            // {1, 2} yields 2.5, and an empty array yields 0.
            m2 += x[i]*x[i]/x.length;
        }
        return new double[]{m2};
    }

    public static class ChiMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "chi";

        public ChiMetadata() {
            super(
                    KEY,
                    new String[]{"chi"},
                    "Chi",
                    "Specifies a chi distribution with v degrees of freedom.",
                    new FunctionParameterMetadata("v", "Degrees freedom", new Double(Chi.DEFAULT_V),
                            "Degrees of freedom", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The chi distribution is the distribution of the square root of a chi-square " +
                    "variable, the length of a vector of v independent standard normal variables." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,v) = x^(v-1)*exp(-x^2/2)/(2^(v/2-1)*gamma(v/2))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
