package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * The formulas of the lognormal family. Each version (Logn to Logn5) says how its parameters give
 * mu and sigma of ln(x), and back; the versions are siblings, so that a caller can tell them apart
 * by class.
 */
public abstract class AbstractLogn extends AbstractContinuousDistribution implements ILogNormalDistribution {

    /**
     * Versions are built with their parameters; this class has no default constructor.
     */
    protected AbstractLogn(Object[] pars) {
        super(pars);
    }

    /**
     * @return the parameters of this version for mu and sigma of ln(x).
     */
    protected abstract double[] fromMuSigma(double mu, double sigma);

    @Override
    public double[] pdf(double[] x) {
        // ms holds mu and sigma of ln(x).
        double[] ms = getMuSigma();
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Points at or below 0 keep density 0, outside the support.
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
                // 0.5*erfc(-z/sqrt(2)) is the standard normal cdf; erfc keeps its precision far in
                // the lower tail.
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
            // NaN fails both tests and gives NaN; p = 0 gives exp(-Infinity) = 0 and p = 1 gives
            // Infinity.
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
        // expm1 keeps precision for small sigma, e.g. sigma = 0.001 gives s2 = 1e-6, where exp(s2)
        // - 1 would lose most digits.
        return Math.expm1(s2)*Math.exp(2.0*ms[0] + s2);
    }

    @Override
    public double skew() {
        double s2 = Math.pow(getMuSigma()[1], 2);
        // Skewness and kurtosis depend on sigma only, not on mu.
        return (Math.exp(s2) + 2.0)*Math.sqrt(Math.expm1(s2));
    }

    @Override
    public double kurt() {
        double s2 = Math.pow(getMuSigma()[1], 2);
        // As sigma goes to 0 this goes to 1 + 2 + 3 - 3 = 3, the normal value.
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
            // A zero value gives -Infinity and a negative one NaN.
            mu += Math.log(v);
        }
        // An empty sample gives 0/0 = NaN.
        mu /= x.length;
        double ss = 0.0;
        for (double v : x) {
            ss += (Math.log(v) - mu)*(Math.log(v) - mu);
        }
        // Divisor n, not n - 1.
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
        // E.g. mean 1 and std 1 give sigma^2 = ln 2, about 0.693, and mu about -0.347; needs a
        // positive sample mean.
        double sigma2 = Math.log(1.0 + s*s/(m*m));
        return fromMuSigma(Math.log(m) - 0.5*sigma2, Math.sqrt(sigma2));
    }
}
