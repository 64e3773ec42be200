/*
 * Models the F distribution with numerator and denominator degrees of freedom v1 and v2, both read
 * by index from the base class's parameter array. pdf and cdf map each positive x to w =
 * v1*x/(v1*x+v2) and pass the work to Beta's density and probability. mean and var return closed
 * forms, and these become positive infinity where the moment does not exist. mom inverts those two
 * forms to recover v1 and v2 from a sample. A static metadata object names the distribution and
 * bounds both parameters to 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * F distribution
 *
 * A parameterizable F distribution with v1 and v2 degrees of freedom.
 *
 */
public class F extends AbstractContinuousDistribution {

    /** The numerator degrees of freedom parameter index. */
    public static final int PARAM_V1 = 0;

    /** The denominator degrees of freedom parameter index. */
    public static final int PARAM_V2 = 1;

    private static final double DEFAULT_V1 = 5.0;

    private static final double DEFAULT_V2 = 10.0;

    private static final FunctionDistributionMetadata metadata = new FMetadata();

    /**
     * Creates an F distribution.
     * @param v1 the numerator degrees of freedom.
     * @param v2 the denominator degrees of freedom.
     */
    public F(double v1, double v2) {
        // The array order must match PARAM_V1 then PARAM_V2, because each method reads the values
        // back by those indices.
        super(new Object[]{v1, v2});
    }

    public F() {
        this(DEFAULT_V1, DEFAULT_V2);
    }

    public F(double[] par) {
        this(par[PARAM_V1], par[PARAM_V2]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double v1 = getDouble(PARAM_V1);
        double v2 = getDouble(PARAM_V2);
        double[] y = new double[x.length];
        // Entries for x <= 0 are never assigned, so they keep the array's default 0.0.
        for (int i=0; i<y.length; i++) {
            // The density of w = v1*x/(v1*x+v2), beta(v1/2, v2/2), times dw/dx.
            if (x[i] > 0.0) {
                double d = v1*x[i] + v2;
                // v1*v2/(d*d) is the derivative of w = v1*x/d with respect to x; with v1 = 5, v2 =
                // 10 and x = 1, d = 15, w = 1/3 and the factor is 50/225, about 0.222.
                y[i] = Beta.density(v1*x[i]/d, v1/2.0, v2/2.0)*v1*v2/(d*d);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double v1 = getDouble(PARAM_V1);
        double v2 = getDouble(PARAM_V2);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The map from x to w is increasing, so the probability carries over unchanged and
            // needs no derivative factor, unlike pdf.
            p[i] = x[i] > 0.0 ? Beta.probability(v1*x[i]/(v1*x[i] + v2), v1/2.0, v2/2.0) : 0.0;
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double v2 = getDouble(PARAM_V2);
        // The mean exists only for v2 > 2; with v2 = 10 it is 10/8 = 1.25.
        return v2 > 2.0 ? v2/(v2 - 2.0) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        double v1 = getDouble(PARAM_V1);
        double v2 = getDouble(PARAM_V2);
        // The variance is finite only for v2 > 4; with v1 = 5 and v2 = 10 it is 2*100*13/(5*64*6),
        // about 1.354.
        return v2 > 4.0 ? 2.0*v2*v2*(v1 + v2 - 2.0)/(v1*(v2 - 2.0)*(v2 - 2.0)*(v2 - 4.0)) : Double.POSITIVE_INFINITY;
    }

    /**
     * Method of Moments: v2 = 2m/(m-1) from the mean m, then v1 = K(v2-2)/(var-K) with
     * K = 2v2^2/((v2-2)^2(v2-4)).
     */
    @Override
    public double[] mom(double[] x) {
        // v2 depends only on the mean and must be found first, because k and then v1 are built
        // from it.
        double m = Descriptive.mean(x);
        double v2 = 2.0*m/(m - 1.0);
        double k = 2.0*v2*v2/((v2 - 2.0)*(v2 - 2.0)*(v2 - 4.0));
        // A sample with mean 1.25 and variance 1.354 gives v2 = 2.5/0.25 = 10, k = 200/(64*6),
        // about 0.521, and v1 = 0.521*8/(1.354 - 0.521), about 5, which recovers the defaults.
        return new double[]{k*(v2 - 2.0)/(Descriptive.var(x) - k), v2};
    }

    public static class FMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "f";

        public FMetadata() {
            super(
                    KEY,
                    new String[]{"f"},
                    "F",
                    "Specifies an F distribution with v1 and v2 degrees of freedom.",
                    new FunctionParameterMetadata("v1", "Numerator degrees freedom", new Double(F.DEFAULT_V1),
                            "Degrees of freedom of the numerator", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("v2", "Denominator degrees freedom", new Double(F.DEFAULT_V2),
                            "Degrees of freedom of the denominator", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The F distribution is the distribution of the ratio of two independent chi-square " +
                    "variables, each divided by its degrees of freedom v1 and v2." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,v1,v2) = sqrt((v1*x)^v1*v2^v2/(v1*x+v2)^(v1+v2))/(x*B(v1/2,v2/2))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
