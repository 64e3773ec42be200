/*
 * Models the semicircle distribution with centre mu and radius r over [mu-r,mu+r]. pdf and cdf
 * each work element by element and return new arrays of the same length. The moments depend only
 * on mu and r, and skew and kurt are constants. mom recovers mu and r from the sample mean and
 * standard deviation. One static metadata object is shared by all instances and bounds r by 0<x.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Semicircle distribution
 *
 * A parameterizable (Wigner) semicircle distribution with centre mu and radius r: the density is
 * a half ellipse over [mu-r,mu+r].
 *
 */
public class Semicirc extends AbstractContinuousDistribution {

    /** The centre parameter index. */
    public static final int PARAM_MU = 0;

    /** The radius parameter index. */
    public static final int PARAM_R = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_R = 1.0;

    private static final FunctionDistributionMetadata metadata = new SemicircMetadata();

    /**
     * Creates a semicircle distribution.
     * @param mu the centre.
     * @param r the radius.
     */
    public Semicirc(double mu, double r) {
        super(new Object[]{mu, r});
    }

    public Semicirc() {
        this(DEFAULT_MU, DEFAULT_R);
    }

    public Semicirc(double[] par) {
        this(par[PARAM_MU], par[PARAM_R]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double r = getDouble(PARAM_R);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            double u = x[i] - mu;
            // Points farther than r from mu keep the density 0, and at u=±r the square root is 0,
            // so the density meets zero continuously.
            if (Math.abs(u) <= r) {
                // The peak, at x=mu, is 2/(pi*r); with r=1 that is about 0.6366.
                y[i] = 2.0/(Math.PI*r*r)*Math.sqrt(r*r - u*u);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double r = getDouble(PARAM_R);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Scaling by r maps the support to u in [-1,1], so the branches that follow do not
            // depend on the radius.
            double u = (x[i] - mu)/r;
            // Clamping keeps asin and sqrt inside their domains, and both ends join continuously:
            // u=-1 gives 0.5+(-pi/2)/pi=0 and u=1 gives 1. For example, u=0.5 gives
            // 0.5+(0.433+0.5236)/pi, about 0.8045.
            p[i] = u <= -1.0 ? 0.0 : u >= 1.0 ? 1.0 : 0.5 + (u*Math.sqrt(1.0 - u*u) + Math.asin(u))/Math.PI;
        }
        return p;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MU) - getDouble(PARAM_R);
    }

    @Override
    public double max() {
        return getDouble(PARAM_MU) + getDouble(PARAM_R);
    }

    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double r = getDouble(PARAM_R);
        // The standard deviation is therefore r/2; with r=2 the variance is 1.
        return r*r/4.0;
    }

    @Override
    public double skew() {
        return 0.0;
    }

    @Override
    public double kurt() {
        // This is the full kurtosis of 2, an excess of -1.
        return 2.0;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: mu is the mean and r twice the standard deviation.
     */
    @Override
    public double[] mom(double[] x) {
        // Doubling the standard deviation inverts std=r/2, so a sample with standard deviation 0.5
        // gives r=1.
        return new double[]{Descriptive.mean(x), 2.0*Descriptive.std(x)};
    }

    public static class SemicircMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "semicirc";

        public SemicircMetadata() {
            super(
                    KEY,
                    new String[]{"semicircle", "wigner"},
                    "Semicircle",
                    "Specifies a semicircle distribution with centre mu and radius r.",
                    new FunctionParameterMetadata("mu", "Centre", new Double(DEFAULT_MU),
                            "The centre"),
                    new FunctionParameterMetadata("r", "Radius", new Double(DEFAULT_R),
                            "The radius", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,r) = 2/(pi*r^2)*sqrt(r^2-(x-mu)^2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [mu-r &lt;= x &lt;= mu+r]" +
                    "</p>" +
                    "<br>");
        }
    }
}
