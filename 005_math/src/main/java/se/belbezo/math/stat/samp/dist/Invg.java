/*
 * Models an inverse Gaussian distribution whose mean and shape are kept by the base class and read
 * through getDouble on each call. pdf and cdf map arrays element by element and leave 0.0 for x at
 * or below zero. The cdf handles positive infinity separately and sums its second term in logs.
 * Two fitters are provided: mle uses the closed-form likelihood estimates, and mom matches the
 * mean and variance. The nested metadata class registers the key with two aliases.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Inverse Gaussian distribution
 *
 * A parameterizable inverse Gaussian (Wald) distribution with mean mu and shape lambda.
 *
 */
public class Invg extends AbstractContinuousDistribution {

    /** The mean parameter index. */
    public static final int PARAM_MU = 0;

    /** The shape parameter index. */
    public static final int PARAM_LAMBDA = 1;

    private static final double DEFAULT_MU = 1.0;

    private static final double DEFAULT_LAMBDA = 1.0;

    private static final FunctionDistributionMetadata metadata = new InvgMetadata();

    /**
     * Creates an inverse Gaussian distribution.
     * @param mu the mean.
     * @param lambda the shape.
     */
    public Invg(double mu, double lambda) {
        // Parameters are stored in the order given by PARAM_MU and PARAM_LAMBDA.
        super(new Object[]{mu, lambda});
    }

    public Invg() {
        this(DEFAULT_MU, DEFAULT_LAMBDA);
    }

    public Invg(double[] par) {
        this(par[PARAM_MU], par[PARAM_LAMBDA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double lambda = getDouble(PARAM_LAMBDA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] > 0.0) {
                // With the defaults mu 1 and lambda 1, x = 1 gives sqrt(1/(2*pi)), about 0.399.
                y[i] = Math.sqrt(lambda/(2.0*Math.PI*x[i]*x[i]*x[i]))
                        *Math.exp(-lambda*(x[i] - mu)*(x[i] - mu)/(2.0*mu*mu*x[i]));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double mu = getDouble(PARAM_MU);
        double lambda = getDouble(PARAM_LAMBDA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // Infinity is caught before the formula, where r would be 0 and x/mu infinite, which
            // would give an undefined product.
            if (x[i] == Double.POSITIVE_INFINITY) {
                p[i] = 1.0;
            } else if (x[i] > 0.0) {
                // r = sqrt(lambda/x) scales both normal arguments.
                double r = Math.sqrt(lambda/x[i]);
                // Phi(r*(x/mu-1)) + exp(2*lambda/mu)*Phi(-r*(x/mu+1)); the second term is summed in
                // logs so that the large exponential does not overflow.
                double second = Math.exp(2.0*lambda/mu + Math.log(0.5*DistUtil.erfc(r*(x[i]/mu + 1.0)/Math.sqrt(2.0))));
                // 0.5*erfc(-t/sqrt(2)) equals the standard normal Phi(t), so this line adds
                // Phi(r*(x/mu-1)) to the second term.
                p[i] = 0.5*DistUtil.erfc(-r*(x[i]/mu - 1.0)/Math.sqrt(2.0)) + second;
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
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double mu = getDouble(PARAM_MU);
        // With the defaults, the variance is 1*1*1/1 = 1.
        return mu*mu*mu/getDouble(PARAM_LAMBDA);
    }

    @Override
    public double skew() {
        return 3.0*Math.sqrt(getDouble(PARAM_MU)/getDouble(PARAM_LAMBDA));
    }

    @Override
    public double kurt() {
        return 3.0 + 15.0*getDouble(PARAM_MU)/getDouble(PARAM_LAMBDA);
    }

    @Override
    public double mode() {
        double mu = getDouble(PARAM_MU);
        double lambda = getDouble(PARAM_LAMBDA);
        // With the defaults, the mode is sqrt(1 + 9/4) - 1.5, about 0.303.
        return mu*(Math.sqrt(1.0 + 9.0*mu*mu/(4.0*lambda*lambda)) - 1.5*mu/lambda);
    }

    /**
     * Maximum Likelihood estimation: mu is the mean and 1/lambda the mean of 1/x - 1/mu.
     */
    @Override
    public double[] mle(double[] x) {
        double mu = 0.0;
        for (double v : x) {
            mu += v;
        }
        // The sample mean is the likelihood estimate of mu.
        mu /= x.length;
        double s = 0.0;
        for (double v : x) {
            s += 1.0/v - 1.0/mu;
        }
        // lambda is n over the sum of 1/x - 1/mu. For x = {1, 3}, mu = 2 and the sum is 0.5 + (1/3
        // - 0.5) = 1/3, so lambda = 6.
        return new double[]{mu, x.length/s};
    }

    /**
     * Method of Moments: mu is the mean and lambda = mean^3/var.
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        // Solving var = mu^3/lambda for lambda gives this line. A mean of 2 and variance of 4 give
        // lambda 8/4 = 2.
        return new double[]{m, m*m*m/Descriptive.var(x)};
    }

    public static class InvgMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "invg";

        public InvgMetadata() {
            super(
                    KEY,
                    new String[]{"invgauss", "wald"},
                    "Inverse Gaussian",
                    "Specifies an inverse Gaussian distribution with mean mu and shape lambda.",
                    new FunctionParameterMetadata("mu", "Mean", new Double(DEFAULT_MU),
                            "The mean", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("lambda", "Shape", new Double(DEFAULT_LAMBDA),
                            "The shape", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,mu,lambda) = sqrt(lambda/(2*pi*x^3))*exp(-lambda*(x-mu)^2/(2*mu^2*x))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
