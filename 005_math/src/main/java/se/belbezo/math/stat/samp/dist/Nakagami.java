/*
 * Nakagami distribution with shape mu (at least 0.5) and spread omega, where omega equals E[x^2].
 * The density and the mean are computed through log-gamma differences. The cdf maps x to
 * mu*x^2/omega, which follows a unit-scale gamma distribution with shape mu, and evaluates the
 * gamma cdf there. var is derived from mean, and mom fits both parameters from the squared sample.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Nakagami distribution
 *
 * A parameterizable Nakagami distribution with shape mu and spread omega (the mean of x^2).
 *
 */
public class Nakagami extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_MU = 0;

    /** The spread parameter index. */
    public static final int PARAM_OMEGA = 1;

    private static final double DEFAULT_MU = 1.0;

    private static final double DEFAULT_OMEGA = 1.0;

    /**
     * One metadata object is built when the class loads and shared by every instance.
     */
    private static final FunctionDistributionMetadata metadata = new NakagamiMetadata();

    /**
     * Creates a Nakagami distribution.
     * @param mu the shape.
     * @param omega the spread.
     */
    public Nakagami(double mu, double omega) {
        // The stored order is mu, then omega.
        super(new Object[]{mu, omega});
    }

    public Nakagami() {
        this(DEFAULT_MU, DEFAULT_OMEGA);
    }

    public Nakagami(double[] par) {
        this(par[PARAM_MU], par[PARAM_OMEGA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double omega = getDouble(PARAM_OMEGA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] > 0.0) {
                // The whole log density is summed and then exponentiated, so mu^mu and Gamma(mu)
                // are never formed on their own and cannot overflow for large mu. Example: mu =
                // omega = 1 at x = 1 gives 2*exp(-1) ≈ 0.736.
                y[i] = 2.0*Math.exp(mu*Math.log(mu/omega) - DistUtil.lgammafn(mu)
                        + (2.0*mu - 1.0)*Math.log(x[i]) - mu*x[i]*x[i]/omega);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double omega = getDouble(PARAM_OMEGA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            if (x[i] > 0.0) {
                // mu*x^2/omega is gamma-distributed with shape mu and unit scale, so its gamma cdf
                // is P(X <= x). Non-positive x keeps 0.
                p[i] = DistUtil.pgamma(mu*x[i]*x[i]/omega, mu);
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
        double mu = getDouble(PARAM_MU);
        double omega = getDouble(PARAM_OMEGA);
        // Gamma(mu + 0.5)/Gamma(mu) is taken as a difference of logs. Example: mu = omega = 1
        // gives Gamma(1.5) ≈ 0.886.
        return Math.exp(DistUtil.lgammafn(mu + 0.5) - DistUtil.lgammafn(mu))*Math.sqrt(omega/mu);
    }

    @Override
    public double var() {
        double m = mean();
        // Since omega = E[x^2], the variance is omega - mean^2. With the defaults that is 1 -
        // 0.785 ≈ 0.215.
        return getDouble(PARAM_OMEGA) - m*m;
    }

    @Override
    public double mode() {
        double mu = getDouble(PARAM_MU);
        // The lower bound mu = 0.5 gives a mode of 0. With the defaults the mode is sqrt(0.5) ≈
        // 0.707.
        return Math.sqrt(getDouble(PARAM_OMEGA)*(2.0*mu - 1.0)/(2.0*mu));
    }

    /**
     * Method of Moments: omega is the mean of x^2 and mu = omega^2/var(x^2).
     */
    @Override
    public double[] mom(double[] x) {
        double[] x2 = new double[x.length];
        for (int i=0; i<x.length; i++) {
            x2[i] = x[i]*x[i];
        }
        double omega = Descriptive.mean(x2);
        // x^2 is gamma-distributed with mean omega and variance omega^2/mu, which solves to mu =
        // omega^2/var(x^2). A sample with no spread has var = 0 and gives an infinite mu.
        return new double[]{omega*omega/Descriptive.var(x2), omega};
    }

    public static class NakagamiMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "nakagami";

        public NakagamiMetadata() {
            super(
                    KEY,
                    new String[]{"nakagami"},
                    "Nakagami",
                    "Specifies a Nakagami distribution with shape mu and spread omega.",
                    new FunctionParameterMetadata("mu", "Shape", new Double(DEFAULT_MU),
                            "The shape", new BoundaryConditions("0.5<=x")),
                    new FunctionParameterMetadata("omega", "Spread", new Double(DEFAULT_OMEGA),
                            "The spread, the mean of x^2", new BoundaryConditions("0<x"))
            );
            // The information text is HTML, so the less-than signs are written as &lt;.
            setInformation("<p>" +
                    "<tt>f(x,mu,omega) = 2*mu^mu/(Gamma(mu)*omega^mu)*x^(2*mu-1)*exp(-mu*x^2/omega)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
