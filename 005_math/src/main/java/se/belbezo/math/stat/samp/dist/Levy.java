/*
 * Evaluates the Levy density, distribution function and quantile function element by element over
 * arrays. Location and scale are read from the base class's parameter array on each call. Because
 * the mean and variance are infinite, the parameters are fitted to a sample by matching its
 * quartiles. The quantile function and the fit rest on one relation: the p-quantile is mu + c/z^2,
 * with z taken from DistUtil.getInvCDF at p/2. A change to either must therefore keep the other in
 * step. One static LevyMetadata describes the parameters and requires c > 0.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Levy distribution
 *
 * A parameterizable Levy distribution with location mu and scale c.
 *
 */
public class Levy extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_C = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_C = 1.0;

    private static final FunctionDistributionMetadata metadata = new LevyMetadata();

    /**
     * Creates a Levy distribution.
     * @param mu the location.
     * @param c the scale.
     */
    public Levy(double mu, double c) {
        super(new Object[]{mu, c});
    }

    public Levy() {
        this(DEFAULT_MU, DEFAULT_C);
    }

    public Levy(double[] par) {
        this(par[PARAM_MU], par[PARAM_C]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double c = getDouble(PARAM_C);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Points at or below mu keep the 0 that the new array starts with, since the support
            // lies above mu.
            if (x[i] > mu) {
                double d = x[i] - mu;
                y[i] = Math.sqrt(c/(2.0*Math.PI))*Math.exp(-0.5*c/d)/Math.pow(d, 1.5);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double c = getDouble(PARAM_C);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            if (x[i] > mu) {
                // As x falls toward mu the erfc argument grows without bound and p goes to 0; as x
                // grows the argument goes to 0 and p to erfc(0) = 1. Points at or below mu stay 0.
                p[i] = DistUtil.erfc(Math.sqrt(0.5*c/(x[i] - mu)));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double mu = getDouble(PARAM_MU);
        double c = getDouble(PARAM_C);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1], or NaN, fails this test and gives NaN.
            if (p[i] >= 0.0 && p[i] <= 1.0) {
                // erfc(sqrt(c/(2d))) = p gives d = c/z^2 with z the normal p/2-quantile.
                double z = DistUtil.getInvCDF(0.5*p[i], true);
                x[i] = mu + c/(z*z);
            } else {
                x[i] = Double.NaN;
            }
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double mean() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double var() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double mode() {
        // The density peaks at mu + c/3, which is 1/3 for the defaults.
        return getDouble(PARAM_MU) + getDouble(PARAM_C)/3.0;
    }

    /**
     * The moments are infinite, so the sample quartiles are matched instead: the p-quantile is
     * mu + c/z^2, z being the normal p/2-quantile.
     */
    @Override
    public double[] mom(double[] x) {
        // z1 and z3 are taken at half of 0.25 and 0.75, the quartile levels, exactly as inv does
        // for any p.
        double z1 = DistUtil.getInvCDF(0.125, true);
        double z3 = DistUtil.getInvCDF(0.375, true);
        double q1 = Descriptive.quantile(x, 0.25);
        // The quartile gap q3 - q1 equals c*(1/z3^2 - 1/z1^2), which isolates c; mu then follows
        // from q1 = mu + c/z1^2.
        double c = (Descriptive.quantile(x, 0.75) - q1)/(1.0/(z3*z3) - 1.0/(z1*z1));
        return new double[]{q1 - c/(z1*z1), c};
    }

    public static class LevyMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "levy";

        public LevyMetadata() {
            super(
                    KEY,
                    new String[]{"levy"},
                    "Levy",
                    "Specifies a Levy distribution with location mu and scale c.",
                    new FunctionParameterMetadata("mu", "Location", new Double(DEFAULT_MU),
                            "The location (lower bound)"),
                    new FunctionParameterMetadata("c", "Scale", new Double(DEFAULT_C),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,c) = sqrt(c/(2*pi))*exp(-c/(2*(x-mu)))/(x-mu)^1.5</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [mu &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
