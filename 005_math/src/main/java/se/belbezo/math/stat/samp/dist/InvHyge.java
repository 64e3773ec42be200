package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Inverse hypergeometric distribution
 *
 * A parameterizable inverse (negative) hypergeometric distribution: items are drawn without
 * replacement from M items of which K are marked until r marked items are drawn; x is the number
 * of unmarked items drawn by then.
 *
 */
public class InvHyge extends AbstractDiscreteDistribution {

    /** The population size parameter index. */
    public static final int PARAM_M = 0;

    /** The number of marked items parameter index. */
    public static final int PARAM_K = 1;

    /** The number of marked items to draw parameter index. */
    public static final int PARAM_R = 2;

    private static final double DEFAULT_M = 20.0;

    private static final double DEFAULT_K = 5.0;

    private static final double DEFAULT_R = 2.0;

    private static final FunctionDistributionMetadata metadata = new InvHygeMetadata();

    /**
     * Creates an inverse hypergeometric distribution.
     * @param m the population size.
     * @param k the number of marked items in the population.
     * @param r the number of marked items to draw.
     */
    public InvHyge(double m, double k, double r) {
        super(new Object[]{m, k, r});
    }

    public InvHyge() {
        this(DEFAULT_M, DEFAULT_K, DEFAULT_R);
    }

    public InvHyge(double[] par) {
        this(par[PARAM_M], par[PARAM_K], par[PARAM_R]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double m = getDouble(PARAM_M);
        double k = getDouble(PARAM_K);
        double r = getDouble(PARAM_R);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // The support is the integers 0 to M-K, and every other entry stays 0.
            if (x[i] == Math.floor(x[i]) && x[i] >= 0.0 && x[i] <= m - k) {
                // At x = M-K, the second coefficient is C(K-r, K-r) = 1. Requiring r <= K keeps
                // its arguments non-negative. With the defaults M=20, K=5, r=2, f(0) = 816/15504,
                // about 0.0526.
                y[i] = Math.exp(Hyge.lnChoose(x[i] + r - 1.0, x[i]) + Hyge.lnChoose(m - r - x[i], k - r)
                        - Hyge.lnChoose(m, k));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The sum starts at 0 because min() is always 0 here.
            for (double j = 0.0; j <= Math.min(max(), Math.floor(x[i])); j++) {
                p[i] += pdf(j);
            }
            // The clamp keeps rounding in the summed terms from pushing the result above 1.
            p[i] = Math.min(1.0, p[i]);
        }
        return p;
    }

    @Override
    public double min() {
        return 0.0;
    }

    @Override
    public double max() {
        return getDouble(PARAM_M) - getDouble(PARAM_K);
    }

    @Override
    public double mean() {
        double k = getDouble(PARAM_K);
        // With the defaults this is 2*15/6 = 5.
        return getDouble(PARAM_R)*(getDouble(PARAM_M) - k)/(k + 1.0);
    }

    @Override
    public double var() {
        double m = getDouble(PARAM_M);
        double k = getDouble(PARAM_K);
        double r = getDouble(PARAM_R);
        // With the defaults this is 2*15*21*4/(36*36*7/36), which is 2520/252 = 10.
        return r*(m - k)*(m + 1.0)*(k - r + 1.0)/((k + 1.0)*(k + 1.0)*(k + 2.0));
    }

    /**
     * Method of Moments for the number of marked items, K = (r*M - mean)/(mean + r), M and r
     * being the ones set.
     */
    @Override
    public double[] mom(double[] x) {
        double m = getDouble(PARAM_M);
        double r = getDouble(PARAM_R);
        double mean = Descriptive.mean(x);
        // This inverts mean = r*(M-K)/(K+1). With M=20, r=2 and a sample mean of 5, K = 35/7 = 5,
        // which is rounded because K counts items.
        return new double[]{m, Math.round((r*m - mean)/(mean + r)), r};
    }

    @Override
    public boolean isValidPars(double[] x) {
        // The chain r <= K <= M keeps every pdf coefficient argument non-negative.
        return super.isValidPars(x) && x[PARAM_R] <= x[PARAM_K] && x[PARAM_K] <= x[PARAM_M];
    }

    public static class InvHygeMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "invhyge";

        public InvHygeMetadata() {
            super(
                    KEY,
                    new String[]{"neghypergeometric"},
                    "Inverse Hypergeometric",
                    "Specifies an inverse hypergeometric distribution: unmarked items drawn from M items of which K are marked until r marked ones are drawn.",
                    new FunctionParameterMetadata("M", "Population", new Double(DEFAULT_M),
                            "The population size", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("K", "Marked", new Double(DEFAULT_K),
                            "The number of marked items in the population", new BoundaryConditions("0<=x")),
                    new FunctionParameterMetadata("r", "Marked to draw", new Double(DEFAULT_R),
                            "The number of marked items to draw", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "<tt>f(x,M,K,r) = C(x+r-1,x)*C(M-r-x,K-r)/C(M,K)</tt>, C being the binomial coefficient" +
                    "</p>" +
                    "<p>" +
                    "support [0 &lt;= x &lt;= M-K], x an integer" +
                    "</p>" +
                    "<br>");
        }
    }
}
