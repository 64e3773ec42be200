/*
 * Negative binomial distribution counting failures before the r-th success, with success
 * probability p; r need not be an integer. The pmf is evaluated in log space with log-gamma. The
 * cdf uses the regularized incomplete beta from Apache Commons Math. The moments and mode are
 * closed forms, and mom solves the mean and variance formulas for r and p.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Negative binomial distribution
 *
 * A parameterizable negative binomial distribution: the number of failures before the r-th
 * success in trials with success probability p.
 *
 */
public class Nbin extends AbstractDiscreteDistribution {

    /** The number of successes parameter index. */
    public static final int PARAM_R = 0;

    /** The success probability parameter index. */
    public static final int PARAM_P = 1;

    /**
     * The defaults r = 3 and p = 0.5 give mean 3 and variance 6.
     */
    private static final double DEFAULT_R = 3.0;

    private static final double DEFAULT_P = 0.5;

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new NbinMetadata();

    /**
     * Creates a negative binomial distribution.
     * @param r the number of successes.
     * @param p the success probability.
     */
    public Nbin(double r, double p) {
        // The stored order is r, then p.
        super(new Object[]{r, p});
    }

    public Nbin() {
        this(DEFAULT_R, DEFAULT_P);
    }

    public Nbin(double[] par) {
        this(par[PARAM_R], par[PARAM_P]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double r = getDouble(PARAM_R);
        double p = getDouble(PARAM_P);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Only non-negative whole numbers get mass; NaN and fractional values keep 0.
            if (x[i] == Math.floor(x[i]) && x[i] >= 0.0) {
                // The binomial coefficient is formed from log-gamma terms, and log1p(-p) keeps
                // ln(1 - p) accurate for small p. Example with the defaults: x = 0 gives 0.125 and
                // x = 1 gives 0.1875.
                y[i] = Math.exp(DistUtil.lgammafn(r + x[i]) - DistUtil.lgammafn(x[i] + 1.0) - DistUtil.lgammafn(r)
                        + r*Math.log(p) + x[i]*Math.log1p(-p));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double r = getDouble(PARAM_R);
        double p = getDouble(PARAM_P);
        double[] c = new double[x.length];
        for (int i=0; i<c.length; i++) {
            // +Infinity is mapped straight to 1. Negative x keeps 0.
            if (x[i] == Double.POSITIVE_INFINITY) {
                c[i] = 1.0;
            } else if (x[i] >= 0.0) {
                // P(X <= k) = I_p(r, k+1), the regularized incomplete beta function.
                c[i] = org.apache.commons.math3.special.Beta.regularizedBeta(p, r, Math.floor(x[i]) + 1.0);
            }
        }
        return c;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double p = getDouble(PARAM_P);
        // With the defaults: 3*0.5/0.5 = 3.
        return getDouble(PARAM_R)*(1.0 - p)/p;
    }

    @Override
    public double var() {
        double p = getDouble(PARAM_P);
        // With the defaults: 3*0.5/0.25 = 6.
        return getDouble(PARAM_R)*(1.0 - p)/(p*p);
    }

    @Override
    public double skew() {
        double p = getDouble(PARAM_P);
        // With the defaults: 1.5/sqrt(1.5) ≈ 1.225.
        return (2.0 - p)/Math.sqrt(getDouble(PARAM_R)*(1.0 - p));
    }

    @Override
    public double kurt() {
        double r = getDouble(PARAM_R);
        double p = getDouble(PARAM_P);
        // The 3 is included, so this is the full kurtosis. With the defaults: 3 + 2 + 0.25/1.5 ≈
        // 5.167.
        return 3.0 + 6.0/r + p*p/(r*(1.0 - p));
    }

    @Override
    public double mode() {
        double r = getDouble(PARAM_R);
        double p = getDouble(PARAM_P);
        // For r <= 1 the pmf does not rise, so the mode is 0. With the defaults, floor(2*0.5/0.5)
        // = 2, and it ties with 1, both at 0.1875.
        return r <= 1.0 ? 0.0 : Math.floor((r - 1.0)*(1.0 - p)/p);
    }

    /**
     * Method of Moments: p = mean/var and r = mean^2/(var-mean).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        // This solves mean = r(1 - p)/p and var = mean/p. Example: m = 3 and v = 6 give r = 3 and
        // p = 0.5. When v <= m, the value for r is negative or infinite.
        return new double[]{m*m/(v - m), m/v};
    }

    public static class NbinMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "nbin";

        public NbinMetadata() {
            super(
                    KEY,
                    new String[]{"negbin"},
                    "Negative Binomial",
                    "Specifies a negative binomial distribution: failures before the r-th success with success probability p.",
                    new FunctionParameterMetadata("r", "Successes", new Double(DEFAULT_R),
                            "The number of successes", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("p", "Probability", new Double(DEFAULT_P),
                            "The success probability", new BoundaryConditions("0<x<=1"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "<tt>f(x,r,p) = Gamma(r+x)/(Gamma(r)*x!)*p^r*(1-p)^x</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf], x an integer" +
                    "</p>" +
                    "<br>");
        }
    }
}
