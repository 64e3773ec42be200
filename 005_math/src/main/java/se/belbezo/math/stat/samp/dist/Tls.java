/*
 * Models a location-scale form of Student's t: x is standardized to z=(x-mu)/sigma and the work is
 * delegated to a new T built with nu on each call. pdf divides the T density by sigma, cdf passes
 * straight through, and inv maps T's quantiles back as mu+sigma*t. The variance scales by sigma
 * squared, while skewness and kurtosis depend only on nu and come from T. mom fits nu from the
 * sample kurtosis and then sigma from the variance. One static metadata object is shared by all
 * instances.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * t location-scale distribution
 *
 * A parameterizable t location-scale distribution: (x-mu)/sigma has Student's t distribution
 * with nu degrees of freedom.
 *
 */
public class Tls extends AbstractContinuousDistribution {

    /** The location parameter index. */
    public static final int PARAM_MU = 0;

    /** The scale parameter index. */
    public static final int PARAM_SIGMA = 1;

    /** The degrees of freedom parameter index. */
    public static final int PARAM_NU = 2;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final double DEFAULT_NU = 5.0;

    private static final FunctionDistributionMetadata metadata = new TlsMetadata();

    /**
     * Creates a t location-scale distribution.
     * @param mu the location.
     * @param sigma the scale.
     * @param nu the degrees of freedom.
     */
    public Tls(double mu, double sigma, double nu) {
        super(new Object[]{mu, sigma, nu});
    }

    public Tls() {
        this(DEFAULT_MU, DEFAULT_SIGMA, DEFAULT_NU);
    }

    public Tls(double[] par) {
        this(par[PARAM_MU], par[PARAM_SIGMA], par[PARAM_NU]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** @return the standardized values (x-mu)/sigma */
    private double[] z(double[] x) {
        // For example, with mu=1 and sigma=2, x=5 standardizes to z=2.
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        double[] z = new double[x.length];
        for (int i=0; i<z.length; i++) {
            z[i] = (x[i] - mu)/sigma;
        }
        return z;
    }

    @Override
    public double[] pdf(double[] x) {
        // No T is cached, so each call reflects the current nu.
        double[] y = new T(getDouble(PARAM_NU)).pdf(z(x));
        for (int i=0; i<y.length; i++) {
            // Dividing by sigma is the change of variable from z to x; with sigma=2, the density
            // at mu is half of T's density at 0.
            y[i] /= getDouble(PARAM_SIGMA);
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        // No rescaling is needed, because x<=t exactly when z<=(t-mu)/sigma.
        return new T(getDouble(PARAM_NU)).cdf(z(x));
    }

    @Override
    public double[] inv(double[] p) {
        double[] x = new T(getDouble(PARAM_NU)).inv(p);
        for (int i=0; i<x.length; i++) {
            // This maps standard t quantiles back to x; with mu=1 and sigma=2, a t quantile of 0
            // becomes 1.
            x[i] = getDouble(PARAM_MU) + getDouble(PARAM_SIGMA)*x[i];
        }
        return x;
    }

    @Override
    public double mean() {
        // The mean is mu only where T's mean exists, that is for nu>1.
        return getDouble(PARAM_NU) > 1.0 ? getDouble(PARAM_MU) : Double.NaN;
    }

    @Override
    public double var() {
        double sigma = getDouble(PARAM_SIGMA);
        // T's variance carries the infinity or NaN for nu<=2, and multiplying by sigma squared
        // keeps it.
        return sigma*sigma*new T(getDouble(PARAM_NU)).var();
    }

    @Override
    public double skew() {
        // Shifting and scaling leave skewness unchanged, so only nu matters.
        return new T(getDouble(PARAM_NU)).skew();
    }

    @Override
    public double kurt() {
        return new T(getDouble(PARAM_NU)).kurt();
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    /**
     * Method of Moments: nu from the sample kurtosis, 3+6/(nu-4), then sigma from the variance
     * sigma^2*nu/(nu-2).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double v = Descriptive.var(x);
        // k accumulates the fourth central moment divided by v squared, which is the sample's
        // kurtosis ratio.
        double k = 0.0;
        for (double xi : x) {
            k += Math.pow(xi - m, 4.0)/(x.length*v*v);
        }
        // This inverts kurt=3+6/(nu-4); for example, k=9 gives nu=5, and k<=3 gives no nu above 4.
        double nu = 4.0 + 6.0/(k - 3.0);
        // This solves var=sigma^2*nu/(nu-2) for sigma; with v=5/3 and nu=5 it gives sigma=1.
        return new double[]{m, Math.sqrt(v*(nu - 2.0)/nu), nu};
    }

    public static class TlsMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "tls";

        public TlsMetadata() {
            super(
                    KEY,
                    new String[]{"tlocationscale"},
                    "t Location-Scale",
                    "Specifies a t location-scale distribution with location mu, scale sigma and nu degrees of freedom.",
                    new FunctionParameterMetadata("mu", "Location", new Double(DEFAULT_MU),
                            "The location"),
                    new FunctionParameterMetadata("sigma", "Scale", new Double(DEFAULT_SIGMA),
                            "The scale", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("nu", "Degrees freedom", new Double(DEFAULT_NU),
                            "Degrees of freedom", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,sigma,nu) = gamma((nu+1)/2)/(sigma*sqrt(nu*pi)*gamma(nu/2))" +
                    "*(1+((x-mu)/sigma)^2/nu)^(-(nu+1)/2)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [-Inf &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
