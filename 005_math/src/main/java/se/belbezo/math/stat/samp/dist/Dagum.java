/*
 * Models the Dagum distribution on positive x, with shapes p and a and scale b. The three
 * parameters are stored in the order p, a, b, matching the PARAM_ indexes, and are read back
 * through getDouble. pdf, cdf and inv are closed forms evaluated point by point. mean and var both
 * come from moment, which uses the log Beta function from Commons Math and returns infinity once
 * the r-th moment diverges. mom fits only the p = 1 member by delegating to Fisk and reordering
 * that result into this class's parameter order.
 */
package se.belbezo.math.stat.samp.dist;

import org.apache.commons.math3.special.Beta;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Dagum distribution
 *
 * A parameterizable Dagum distribution with shapes p and a and scale b.
 *
 */
public class Dagum extends AbstractContinuousDistribution {

    /** The first shape parameter index. */
    public static final int PARAM_P = 0;

    /** The second shape parameter index. */
    public static final int PARAM_A = 1;

    /** The scale parameter index. */
    public static final int PARAM_B = 2;

    private static final double DEFAULT_P = 1.0;

    private static final double DEFAULT_A = 3.0;

    private static final double DEFAULT_B = 1.0;

    private static final FunctionDistributionMetadata metadata = new DagumMetadata();

    /**
     * Creates a Dagum distribution.
     * @param p the first shape.
     * @param a the second shape.
     * @param b the scale.
     */
    public Dagum(double p, double a, double b) {
        // The array order must match PARAM_P = 0, PARAM_A = 1 and PARAM_B = 2.
        super(new Object[]{p, a, b});
    }

    public Dagum() {
        this(DEFAULT_P, DEFAULT_A, DEFAULT_B);
    }

    public Dagum(double[] par) {
        this(par[PARAM_P], par[PARAM_A], par[PARAM_B]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double p = getDouble(PARAM_P);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Entries with x <= 0 keep the 0.0 that the new array starts with.
            if (x[i] > 0.0) {
                // With z = (x/b)^a, the density is a*p/x * z^p/(z+1)^(p+1). For example, p=1, a=3,
                // b=1 and x=1 give z=1 and 3*1/4 = 0.75.
                double z = Math.pow(x[i]/b, a);
                y[i] = a*p/x[i]*Math.pow(z, p)/Math.pow(z + 1.0, p + 1.0);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double p = getDouble(PARAM_P);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] c = new double[x.length];
        for (int i=0; i<c.length; i++) {
            // F(x) = (1+(x/b)^-a)^-p, so at x = b the cdf is 2^-p, which is 0.5 when p=1.
            c[i] = x[i] > 0.0 ? Math.pow(1.0 + Math.pow(x[i]/b, -a), -p) : 0.0;
        }
        return c;
    }

    @Override
    public double[] inv(double[] q) {
        double p = getDouble(PARAM_P);
        double a = getDouble(PARAM_A);
        double b = getDouble(PARAM_B);
        double[] x = new double[q.length];
        for (int i=0; i<x.length; i++) {
            // Only q in [0,1] is inverted. q=0 gives 0, q=1 gives +Infinity through pow(0, -1/a),
            // and q=0.5 with p=1 gives b*(2-1)^(-1/a) = b.
            if (q[i] >= 0.0 && q[i] <= 1.0)
                x[i] = b*Math.pow(Math.pow(q[i], -1.0/p) - 1.0, -1.0/a);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    /**
     * @return E[X^r] = b^r*p*B(p+r/a, 1-r/a), infinite unless a &gt; r
     */
    private double moment(double r) {
        double p = getDouble(PARAM_P);
        double a = getDouble(PARAM_A);
        // Takes exp of logBeta so the Beta value is built from its logarithm. With the defaults
        // p=1, a=3, b=1, the mean is B(4/3, 2/3) ≈ 1.209. The r-th moment is infinite when a <= r.
        return a > r ? Math.pow(getDouble(PARAM_B), r)*p*Math.exp(Beta.logBeta(p + r/a, 1.0 - r/a)) : Double.POSITIVE_INFINITY;
    }

    @Override
    public double mean() {
        return moment(1.0);
    }

    @Override
    public double var() {
        double m = moment(1.0);
        // When a <= 2 the second moment is infinite. When a <= 1 both moments are infinite, and
        // their difference evaluates to NaN.
        return moment(2.0) - m*m;
    }

    /**
     * Method of Moments for the member with p = 1, the log-logistic distribution (see Fisk).
     */
    @Override
    public double[] mom(double[] x) {
        // Fisk's result is read by Fisk.PARAM_BETA and Fisk.PARAM_ALPHA, not by position. The
        // returned array puts p = 1 first, then Fisk's beta value as a, then Fisk's alpha value as
        // b.
        double[] ab = new Fisk().mom(x);
        return new double[]{1.0, ab[Fisk.PARAM_BETA], ab[Fisk.PARAM_ALPHA]};
    }

    public static class DagumMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "dagum";

        public DagumMetadata() {
            super(
                    KEY,
                    new String[]{"dagum"},
                    "Dagum",
                    "Specifies a Dagum distribution with shapes p and a and scale b.",
                    new FunctionParameterMetadata("p", "Shape p", new Double(Dagum.DEFAULT_P),
                            "The first shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("a", "Shape a", new Double(Dagum.DEFAULT_A),
                            "The second shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("b", "Scale", new Double(Dagum.DEFAULT_B),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The Dagum (inverse Burr) distribution is used for incomes and sizes; " +
                    "p = 1 gives the log-logistic distribution." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,p,a,b) = a*p/x*(x/b)^(a*p)/((x/b)^a+1)^(p+1)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
