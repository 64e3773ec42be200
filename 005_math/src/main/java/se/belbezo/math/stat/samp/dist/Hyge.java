package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.DistUtil;

/**
 * Hypergeometric distribution
 *
 * A parameterizable hypergeometric distribution: the number of marked items among N items drawn
 * without replacement from M items of which K are marked.
 *
 */
public class Hyge extends AbstractDiscreteDistribution {

    /** The population size parameter index. */
    public static final int PARAM_M = 0;

    /** The number of marked items parameter index. */
    public static final int PARAM_K = 1;

    /** The number of draws parameter index. */
    public static final int PARAM_N = 2;

    private static final double DEFAULT_M = 20.0;

    private static final double DEFAULT_K = 5.0;

    private static final double DEFAULT_N = 10.0;

    private static final FunctionDistributionMetadata metadata = new HygeMetadata();

    /**
     * Creates a hypergeometric distribution.
     * @param m the population size.
     * @param k the number of marked items in the population.
     * @param n the number of draws.
     */
    public Hyge(double m, double k, double n) {
        // Parameters are kept in M, K, N order so that the PARAM_* indices can read them back.
        super(new Object[]{m, k, n});
    }

    public Hyge() {
        this(DEFAULT_M, DEFAULT_K, DEFAULT_N);
    }

    public Hyge(double[] par) {
        this(par[PARAM_M], par[PARAM_K], par[PARAM_N]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    /** @return ln of the binomial coefficient n over k. */
    static double lnChoose(double n, double k) {
        // This uses log-gamma, since Gamma(n+1) = n!, so that large arguments do not overflow. For
        // example, lnChoose(5, 2) = ln 10.
        return DistUtil.lgammafn(n + 1.0) - DistUtil.lgammafn(k + 1.0) - DistUtil.lgammafn(n - k + 1.0);
    }

    @Override
    public double[] pdf(double[] x) {
        double m = getDouble(PARAM_M);
        double k = getDouble(PARAM_K);
        double n = getDouble(PARAM_N);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Only integers inside the support get a value, and every other entry stays 0. Inside
            // the support, k-x, n-x and m-k-n+x are all non-negative, so each lnChoose argument is
            // valid.
            if (x[i] == Math.floor(x[i]) && x[i] >= min() && x[i] <= max()) {
                // The three binomial coefficients are combined in logs and exponentiated once, so
                // no single coefficient is ever formed.
                y[i] = Math.exp(lnChoose(k, x[i]) + lnChoose(m - k, n - x[i]) - lnChoose(m, n));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // This sums the mass from min() up to floor(x), capped at max(). For x below min() the
            // loop does not run and the result is 0.
            for (double j = min(); j <= Math.min(max(), Math.floor(x[i])); j++) {
                p[i] += pdf(j);
            }
            // The clamp keeps a summed value that rounds slightly above 1 from leaving [0, 1].
            p[i] = Math.min(1.0, p[i]);
        }
        return p;
    }

    @Override
    public double min() {
        // With the defaults M=20, K=5, N=10 this is max(0, 10+5-20) = 0, and max() is min(5, 10) =
        // 5.
        return Math.max(0.0, getDouble(PARAM_N) + getDouble(PARAM_K) - getDouble(PARAM_M));
    }

    @Override
    public double max() {
        return Math.min(getDouble(PARAM_K), getDouble(PARAM_N));
    }

    @Override
    public double mean() {
        return getDouble(PARAM_N)*getDouble(PARAM_K)/getDouble(PARAM_M);
    }

    @Override
    public double var() {
        double m = getDouble(PARAM_M);
        double k = getDouble(PARAM_K);
        double n = getDouble(PARAM_N);
        // With the defaults this is 10*5*15*10/(400*19), about 0.987.
        return n*k*(m - k)*(m - n)/(m*m*(m - 1.0));
    }

    /**
     * Method of Moments for the number of marked items K = M*mean/N, M and N being the ones set.
     */
    @Override
    public double[] mom(double[] x) {
        double m = getDouble(PARAM_M);
        double n = getDouble(PARAM_N);
        // The mean N*K/M is solved for K, and the result is rounded because K counts items. For
        // example, M=20, N=10 and a sample mean of 2.5 give K = 5.
        return new double[]{m, Math.round(m*Descriptive.mean(x)/n), n};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // Keeping K and N at most M also keeps min() no greater than max().
        return super.isValidPars(x) && x[PARAM_K] <= x[PARAM_M] && x[PARAM_N] <= x[PARAM_M];
    }

    public static class HygeMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "hyge";

        public HygeMetadata() {
            super(
                    KEY,
                    new String[]{"hypergeometric"},
                    "Hypergeometric",
                    "Specifies a hypergeometric distribution: N draws without replacement from M items of which K are marked.",
                    new FunctionParameterMetadata("M", "Population", new Double(DEFAULT_M),
                            "The population size", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("K", "Marked", new Double(DEFAULT_K),
                            "The number of marked items in the population", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("N", "Draws", new Double(DEFAULT_N),
                            "The number of draws", new BoundaryConditions("0<=x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,M,K,N) = C(K,x)*C(M-K,N-x)/C(M,N)</tt>, C being the binomial coefficient" +
                    "</p>" +
                    "<p>" +
                    "support [max(0,N+K-M) &lt;= x &lt;= min(K,N)], x an integer" +
                    "</p>" +
                    "<br>");
        }
    }
}
