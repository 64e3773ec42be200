/*
 * Models a normal distribution by mean mu and standard deviation sigma. The density uses the
 * closed form, cdf goes through DistUtil.erfc, and inv scales a standard quantile from
 * DistUtil.getInvCDF by sigma and shifts it by mu. Moments, entropy and two fitting rules read the
 * same two parameters, perc2par solves them from two percentile points, and NormMetadata describes
 * the parameters for lookup by key.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Normal distribution
 *
 * A parameterizable normal distribution.
 *
 */
public class Norm extends AbstractContinuousDistribution implements INormalDistribution {
    
    /** The mean parameter index. */
    public static final int PARAM_MU = 0;

    /** The standard deviation parameter index. */
    public static final int PARAM_SIGMA = 1;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_SIGMA = 1.0;

    private static final FunctionDistributionMetadata metadata = new NormMetadata();
    
    /**
     * Creates a normal distribution.
     * @param mu the mean.
     * @param sigma the standard deviation.
     */
    public Norm(double mu, double sigma) {
        super(new Object[]{mu, sigma});
    }

    /**
     * Starts at the metadata defaults mu = 0, sigma = 1. Ncx2.inv sets mu and sigma with setPars before using it.
     */
    public Norm() {
    }

    public Norm(double[] par) {
        this(par[PARAM_MU], par[PARAM_SIGMA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /**
     * Closed-form density; sigma > 0 is required by isValidPars, not checked here.
     */
    @Override
    public double[] pdf(double[] x) {
        double[] y = new double[x.length];
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        for (int i=0; i<y.length; i++) {
            y[i] = Math.exp(-0.5*Math.pow((x[i]-mu)/sigma,2))/(Math.sqrt(2*Math.PI)*sigma);
        }
        return y;
    }

    /**
     * Uses Phi(z) = 0.5*erfc(-z/sqrt 2) with z = (x-mu)/sigma; at x = mu this is 0.5*erfc(0) =
     * 0.5, and one sigma above mu it is about 0.841.
     */
    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        for (int i=0; i<p.length; i++) {
            p[i] = 0.5*DistUtil.erfc(-((x[i] - mu)/sigma/Math.sqrt(2.0)));
        }
        return p;
    }
    
    /**
     * Probabilities in [0,1] go through the standard quantile times sigma plus mu; values outside
     * that range, and NaN, for which both comparisons fail, give NaN.
     */
    public double[] inv(double[] p) {
        double[] r = new double[p.length];
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);
        for (int i=0; i<r.length; i++) {
            if (p[i] <= 1.0 && p[i] >= 0.0)
                r[i] = DistUtil.getInvCDF(p[i],true)*sigma+mu;
            else
                r[i] = Double.NaN;
        }
        return r;
    }
    
    @Override
    public double mean() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double var() {
        double sigma = getDouble(PARAM_SIGMA);
        return sigma*sigma;
    }

    @Override
    public double skew() {
        return 0;
    }

    @Override
    public double kurt() {
        return 3.0;
    }

    @Override
    public double mode() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double entropy() {
        double sigma = getDouble(PARAM_SIGMA);
        // Grows as log sigma plus a fixed constant, so doubling sigma raises the result by ln 2 ≈
        // 0.693.
        return Math.log(sigma*Math.sqrt(17.07946844534713155143));
    }

    /**
     * Maximum Likelihood estimation.
     */
    @Override
    public double[] mle(double[] x) {
        double n = x.length;
        // Rescales Descriptive.std by sqrt((n-1)/n); for the four points in main, n = 4 and the
        // factor is sqrt(0.75) ≈ 0.866.
        return new double[]{Descriptive.mean(x), Descriptive.std(x)*Math.sqrt((n-1.0)/n)};
    }
        
    /**
     * Method of Moments.
     */
    @Override
    public double[] mom(double[] x) {
        // Returns Descriptive.std unscaled, so on the same data its sigma exceeds the mle one by
        // sqrt(n/(n-1)).
        double mean = Descriptive.mean(x);
        double std = Descriptive.std(x);
        return new double[]{mean, std};
    }

    /**
     * Registers key "norm" with shorthand "normal", mu defaulting to 0 and sigma to 1 with the
     * bound 0 < sigma.
     */
    public static class NormMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "norm";

        public NormMetadata() {
            super(
                    KEY,                               // type
                    new String[]{"normal"},            // shorthands
                    "Normal",
                    "norm",                       // short description
                    "Normal",                          // title
                                                       // Description:
                    "Specifies a normal distribution with the entered mean and standard deviation.",
                    new FunctionParameterMetadata("mu", "Mean",
                            new Double(Norm.DEFAULT_MU), "The mean value"),         // para1
                    new FunctionParameterMetadata("sigma", "Std. Dev.",
                            new Double(Norm.DEFAULT_SIGMA), "The standard deviation", new BoundaryConditions("0<x"))  // para2
            );
            setInformation("<p>" +
					"The normal distribution, also called the Gaussian distribution, is an important " +
					"family of continuous probability distributions, applicable in many fields. " +
					"Each member of the family may be defined by two parameters, location and scale: " +
					"the mean (\"average\", <b>mu</b>) and variance (\"variability\", <b>sigma</b>^2), " +
					"respectively. The standard normal distribution is the normal distribution " +
					"with a mean of zero and a variance of one. " +
					"Carl Friedrich Gauss became associated with this set of distributions " +
					"when he analyzed astronomical data using them, " +
					"and defined the equation of its probability density function. " +
					"It is often called the bell curve because the graph of " +
					"its probability density resembles a bell." +
					"</p>" +
					"<p>" +
					"The importance of the normal distribution as a model of quantitative phenomena in the natural " +
					"and behavioral sciences is due to the central limit theorem. Many psychological measurements " +
					"and physical phenomena (like noise) can be approximated well by the normal distribution. " +
					"While the mechanisms underlying these phenomena are often unknown, " +
					"the use of the normal model can be theoretically justified by assuming that many small, " +
					"independent effects are additively contributing to each observation." +
					"</p>" +
					"<p>" +
					"The normal distribution also arises in many areas of statistics. For example, the sampling " +
					"distribution of the sample mean is approximately normal, even if the distribution of " +
					"the population from which the sample is taken is not normal. " +
					"In addition, the normal distribution maximizes information entropy among all distributions with known mean and variance, " +
					"which makes it the natural choice of underlying distribution for data summarized in terms of " +
					"sample mean and variance. The normal distribution is the most widely used family of distributions " +
					"in statistics and many statistical tests are based on the assumption of normality. " +
					"In probability theory, normal distributions arise as the limiting distributions of " +
					"several continuous and discrete families of distributions." +
					"</p>" +
					"<p>" +
					"The probability density function of the normal distribution is" +
					"</p>" +
					"<p>" +
					"<tt>f(x,mu,sigma) = exp(-0.5*((x-mu)/sigma)^2)/(sqrt(2*pi)*sigma)</tt>" +
					"</p>" +
					"<p>" +
					"support [-Inf &lt;= x &lt;= Inf]" +
					"</p>" +
                    "<br>");
        }

        @Override
        public void test(Object... parameterValues) throws IllegalArgumentException {
            // Adds no checks of its own beyond the base test.
            super.test(parameterValues);
        }
    }

    /**
     * Solves mu and sigma from two percentile points (p1, r1) and (p2, r2), with p in percent and
     * args holding at least four values. With q1 and q2 the getInvCDF values at 2*p1/100 and
     * 2*p2/100, it returns mu = (q2*r1 - q1*r2)/(q2 - q1) and sigma = (r1 - r2)/(sqrt(2)*(q2 -
     * q1)). Equal p1 and p2 make the shared denominator 0, giving infinite or NaN results.
     */
    public double[] perc2par(double... args) {
        //Get
        double p1 = args[0];
        double r1 = args[1];
        double p2 = args[2];
        double r2 = args[3];

        //Calculate
        double mu = (-r2 * DistUtil.getInvCDF(2.0 * p1 / 100.0,true) + DistUtil.getInvCDF(2.0 * p2 / 100.0,true) * r1) / (-DistUtil.getInvCDF(2.0 * p1 / 100.0,true) + DistUtil.getInvCDF(2.0 * p2 / 100.0,true));
        double sigma = 0.5 * (r1 - r2) * Math.pow(2.0, 0.5) / (-DistUtil.getInvCDF(2.0 * p1 / 100.0,true) + DistUtil.getInvCDF(2.0 * p2 / 100.0,true));

        //Return args
        return new double[]{mu, sigma};
    }

    /**
     * Returns a fresh array holding the current mu and sigma.
     */
    @Override
    public double[] getMuSigma() {
        double mu = getDouble(PARAM_MU);
        double sigma = getDouble(PARAM_SIGMA);

        return new double[]{mu, sigma};
    }

    /**
     * Adds sigma > 0, at index 1, to the base class checks.
     */
    @Override
    public boolean isValidPars(double[] x) {
        return super.isValidPars(x) && 0.0 < x[1];
    }

    /**
     * Demonstration: fits four values with mle and prints [mu, sigma], where mu is their mean
     * 0.425.
     */
    public static void main(String[] args) {
        Norm norm = new Norm();
        double[] p = {0.1,0.3,0.6,0.7};
        double[] par = norm.mle(p);
        System.out.println(" ["+par[0]+","+par[1]+"]");
    }
}
