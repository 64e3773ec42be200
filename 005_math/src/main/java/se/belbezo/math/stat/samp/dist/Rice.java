package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Rice distribution
 *
 * A parameterizable Rice (Rician) distribution with noncentrality nu and scale sigma: the length
 * of a bivariate normal vector centred at distance nu with standard deviation sigma. (x/sigma)^2
 * is noncentral chi-square with 2 degrees of freedom and noncentrality (nu/sigma)^2, which gives
 * the formulas.
 *
 */
public class Rice extends AbstractContinuousDistribution {

    /** The noncentrality parameter index. */
    public static final int PARAM_NU = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    private static final double DEFAULT_NU = 1.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final FunctionDistributionMetadata metadata = new RiceMetadata();

    /**
     * Creates a Rice distribution.
     * @param nu the noncentrality.
     * @param sigma the scale.
     */
    public Rice(double nu, double sigma) {
        super(new Object[]{nu, sigma});
    }

    public Rice() {
        this(DEFAULT_NU, DEFAULT_SIGMA);
    }

    public Rice(double[] par) {
        this(par[PARAM_NU], par[PARAM_SIGMA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** @return the noncentral chi-square distribution of (x/sigma)^2 */
    private Ncx2 ncx2() {
        // The noncentrality passed on is (nu/sigma)^2, so nu = 1 and sigma = 1 give Ncx2(2, 1).
        double d = getDouble(PARAM_NU)/getDouble(PARAM_SIGMA);
        return new Ncx2(2.0, d*d);
    }

    /** @return (x/sigma)^2 */
    private double[] z(double[] x) {
        double sigma = getDouble(PARAM_SIGMA);
        double[] z = new double[x.length];
        for (int i=0; i<z.length; i++) {
            // Non-positive x map to 0, so pdf and cdf treat them as the left end of the support.
            z[i] = x[i] > 0.0 ? x[i]*x[i]/(sigma*sigma) : 0.0;
        }
        return z;
    }

    @Override
    public double[] pdf(double[] x) {
        double sigma = getDouble(PARAM_SIGMA);
        double[] y = ncx2().pdf(z(x));
        for (int i=0; i<y.length; i++) {
            // This applies the change of variable z = x^2/sigma^2, with dz/dx = 2x/sigma^2.
            // Non-positive x are set to 0 after the call, whatever the Ncx2 density at 0 is.
            y[i] = x[i] > 0.0 ? y[i]*2.0*x[i]/(sigma*sigma) : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        return ncx2().cdf(z(x));
    }

    @Override
    public double[] inv(double[] p) {
        double[] x = ncx2().inv(p);
        for (int i=0; i<x.length; i++) {
            // This inverts z as x = sigma*sqrt(z), so each x has the same p as its (x/sigma)^2.
            x[i] = getDouble(PARAM_SIGMA)*Math.sqrt(x[i]);
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    /**
     * Method of Moments on E[x^2] = 2sigma^2+nu^2 and E[x^4] = nu^4+8sigma^2nu^2+8sigma^4, which
     * give nu^4 = 2E[x^2]^2-E[x^4] (0 where the sample gives less).
     */
    @Override
    public double[] mom(double[] x) {
        double m2 = 0.0;
        double m4 = 0.0;
        for (double v : x) {
            // Dividing each term by n gives the mean of the powers. An empty sample returns 0 for
            // both parameters.
            m2 += v*v/x.length;
            m4 += v*v*v*v/x.length;
        }
        // nu2 holds nu^2. Since m4 >= m2^2, 2m2^2 - m4 <= m2^2, so nu2 <= m2 and sigma stays real.
        // For example, m2 = 2 and m4 = 8 (nu 0, sigma 1) give nu2 = 0 and sigma = 1.
        double nu2 = Math.sqrt(Math.max(0.0, 2.0*m2*m2 - m4));
        return new double[]{Math.sqrt(nu2), Math.sqrt((m2 - nu2)/2.0)};
    }

    public static class RiceMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "rice";

        public RiceMetadata() {
            super(
                    KEY,
                    new String[]{"rician"},
                    "Rice",
                    "Specifies a Rice distribution with noncentrality nu and scale sigma.",
                    new FunctionParameterMetadata("nu", "Noncentrality", new Double(DEFAULT_NU),
                            "The distance of the centre from the origin", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,nu,sigma) = x/sigma^2*exp(-(x^2+nu^2)/(2*sigma^2))*I0(x*nu/sigma^2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
