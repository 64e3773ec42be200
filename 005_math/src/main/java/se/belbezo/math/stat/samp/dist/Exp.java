/*
 * Models the exponential distribution with a single mean parameter, which each method reads back
 * by index from the base class's parameter array. pdf, cdf and inv work element by element and
 * return new arrays the same length as their input. The moment methods return closed forms in mu.
 * Likelihood and moment fitting both return the sample mean, and one static metadata object gives
 * the key, the name and the 0<x bound on mu.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Exponential distribution
 *
 * A parameterizable exponential distribution with mean mu.
 *
 */
public class Exp extends AbstractContinuousDistribution {

    /** The mean parameter index. */
    public static final int PARAM_MU = 0;

    private static final double DEFAULT_MU = 1.0;

    /**
     * Built once when the class loads and returned by getMetadata to every instance, so all
     * exponential distributions share one metadata object.
     */
    private static final FunctionDistributionMetadata metadata = new ExpMetadata();

    /**
     * Creates an exponential distribution.
     * @param mu the mean.
     */
    public Exp(double mu) {
        // The array order must match the PARAM_ indices, because every method reads its parameters
        // back by those indices through getDouble.
        super(new Object[]{mu});
    }

    public Exp() {
        this(DEFAULT_MU);
    }

    /**
     * Only index PARAM_MU is read, so extra entries are ignored and an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Exp(double[] par) {
        this(par[PARAM_MU]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // x = 0 is inside the support and gets the peak density 1/mu, while negative x gets 0.
            y[i] = x[i] >= 0.0 ? Math.exp(-x[i]/mu)/mu : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // expm1 keeps precision when x/mu is small, where 1 - exp(-x/mu) would lose digits;
            // with mu = 1 and x = 1 the result is 1 - e^-1, about 0.632.
            p[i] = x[i] > 0.0 ? -Math.expm1(-x[i]/mu) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        // The loop inverts p = 1 - exp(-x/mu); with mu = 2 and p = 0.5 it gives 2 ln 2, about
        // 1.386, and p = 1 gives positive infinity.
        double mu = getDouble(PARAM_MU);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // p outside [0,1] and NaN give NaN.
            x[i] = (p[i] >= 0.0 && p[i] <= 1.0) ? -mu*Math.log1p(-p[i]) : Double.NaN;
        }
        return x;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double mu = getDouble(PARAM_MU);
        return mu*mu;
    }

    @Override
    public double skew() {
        return 2.0;
    }

    @Override
    public double kurt() {
        // This is the full fourth standardized moment, not the excess kurtosis, which would be 6.
        return 9.0;
    }

    @Override
    public double mode() {
        return 0.0;
    }

    /**
     * Maximum Likelihood estimation: the sample mean.
     */
    @Override
    public double[] mle(double[] x) {
        // For this distribution the likelihood estimate of the mean is the sample mean, so it is
        // the same as the moment estimate.
        return mom(x);
    }

    /**
     * Method of Moments: the sample mean.
     */
    @Override
    public double[] mom(double[] x) {
        return new double[]{Descriptive.mean(x)};
    }

    public static class ExpMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "exp";

        public ExpMetadata() {
            super(
                    KEY,
                    new String[]{"exponential"},
                    "Exponential",
                    "Specifies an exponential distribution with mean mu.",
                    new FunctionParameterMetadata("mu", "Mean", new Double(Exp.DEFAULT_MU),
                            "The mean value", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The exponential distribution describes the waiting time between events that occur " +
                    "independently at a constant rate 1/mu." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,mu) = exp(-x/mu)/mu</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
