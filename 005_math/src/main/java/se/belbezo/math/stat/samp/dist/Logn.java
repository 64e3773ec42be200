package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Lognormal distribution
 *
 * A parameterizable lognormal distribution given by its mean and standard deviation. The other
 * versions of the family (Logn2 to Logn5) extend this class and only say how their parameters
 * give mu and sigma of ln(x).
 *
 */
public class Logn extends AbstractContinuousDistribution implements ILogNormalDistribution {

    /** The mean parameter index. */
    public static final int PARAM_MEAN = 0;

    /** The standard deviation parameter index. */
    public static final int PARAM_STD = 1;

    private static final double DEFAULT_MEAN = 1.0;

    private static final double DEFAULT_STD = 1.0;

    private static final FunctionDistributionMetadata metadata = new LognMetadata();

    /**
     * Creates a lognormal distribution.
     * @param mean the mean.
     * @param std the standard deviation.
     */
    public Logn(double mean, double std) {
        super(new Object[]{mean, std});
    }

    public Logn() {
        this(DEFAULT_MEAN, DEFAULT_STD);
    }

    public Logn(double[] par) {
        this(par[0], par[1]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * @return mu and sigma of ln(x).
     */
    @Override
    public double[] getMuSigma() {
        double m = getDouble(PARAM_MEAN);
        double s = getDouble(PARAM_STD);
        double sigma2 = Math.log(1.0 + s*s/(m*m));
        return new double[]{Math.log(m) - 0.5*sigma2, Math.sqrt(sigma2)};
    }

    /**
     * @return the parameters of this version for mu and sigma of ln(x).
     */
    protected double[] fromMuSigma(double mu, double sigma) {
        double m = Math.exp(mu + 0.5*sigma*sigma);
        return new double[]{m, m*Math.sqrt(Math.expm1(sigma*sigma))};
    }

    @Override
    public double[] pdf(double[] x) {
        double[] ms = getMuSigma();
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] > 0.0) {
                double z = (Math.log(x[i]) - ms[0])/ms[1];
                y[i] = Math.exp(-0.5*z*z)/(x[i]*ms[1]*Math.sqrt(2.0*Math.PI));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] ms = getMuSigma();
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            if (x[i] > 0.0) {
                p[i] = 0.5*DistUtil.erfc(-(Math.log(x[i]) - ms[0])/(ms[1]*Math.sqrt(2.0)));
            }
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double[] ms = getMuSigma();
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            if (p[i] <= 1.0 && p[i] >= 0.0)
                x[i] = Math.exp(DistUtil.getInvCDF(p[i], true)*ms[1] + ms[0]);
            else
                x[i] = Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        double[] ms = getMuSigma();
        return Math.exp(ms[0] + 0.5*ms[1]*ms[1]);
    }

    @Override
    public double var() {
        double[] ms = getMuSigma();
        double s2 = ms[1]*ms[1];
        return Math.expm1(s2)*Math.exp(2.0*ms[0] + s2);
    }

    @Override
    public double skew() {
        double s2 = Math.pow(getMuSigma()[1], 2);
        return (Math.exp(s2) + 2.0)*Math.sqrt(Math.expm1(s2));
    }

    @Override
    public double kurt() {
        double s2 = Math.pow(getMuSigma()[1], 2);
        return Math.exp(4.0*s2) + 2.0*Math.exp(3.0*s2) + 3.0*Math.exp(2.0*s2) - 3.0;
    }

    @Override
    public double mode() {
        double[] ms = getMuSigma();
        return Math.exp(ms[0] - ms[1]*ms[1]);
    }

    /**
     * Maximum Likelihood estimation: mean and n-divisor standard deviation of ln(x).
     */
    @Override
    public double[] mle(double[] x) {
        double mu = 0.0;
        for (double v : x) {
            mu += Math.log(v);
        }
        mu /= x.length;
        double ss = 0.0;
        for (double v : x) {
            ss += (Math.log(v) - mu)*(Math.log(v) - mu);
        }
        return fromMuSigma(mu, Math.sqrt(ss/x.length));
    }

    /**
     * Method of Moments: the sample mean and standard deviation give sigma^2 = ln(1+(std/mean)^2)
     * and mu = ln(mean)-sigma^2/2.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double s = Descriptive.std(x);
        double sigma2 = Math.log(1.0 + s*s/(m*m));
        return fromMuSigma(Math.log(m) - 0.5*sigma2, Math.sqrt(sigma2));
    }

    public static class LognMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logn";

        public LognMetadata() {
            super(
                    KEY,
                    new String[]{"lognormal", "lognorm"},
                    "Lognormal",
                    "Specifies a lognormal distribution with the entered mean and standard deviation.",
                    new FunctionParameterMetadata("mean", "Mean", new Double(DEFAULT_MEAN),
                            "The mean value", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("std", "Std. Dev.", new Double(DEFAULT_STD),
                            "The standard deviation", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "ln(x) is normal with sigma^2 = ln(1+(std/mean)^2) and mu = ln(mean)-sigma^2/2:" +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mean,std) = exp(-0.5*((ln(x)-mu)/sigma)^2)/(x*sqrt(2*pi)*sigma)</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
