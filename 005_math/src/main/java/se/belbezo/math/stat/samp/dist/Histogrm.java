/*
 * Piecewise-constant distribution on [min, max], split into as many equally wide bins as there are
 * weights. Each method derives the bin width w = (max-min)/n and the weight total from the stored
 * parameters on every call, so the weights need not be normalized. cdf adds the whole bins below x
 * and a linear share of the bin holding x, and inv walks the same cumulative sums. mean and var
 * treat each bin as uniform, and mom always throws.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Histogram distribution
 *
 * A parameterizable histogram distribution: [min, max] is split into equally wide bins, and the
 * density is constant within each bin and proportional to the bin's weight.
 *
 */
public class Histogrm extends AbstractContinuousDistribution {

    /** The minimum parameter index. */
    public static final int PARAM_MIN = 0;

    /** The maximum parameter index. */
    public static final int PARAM_MAX = 1;

    /** The bin weights parameter index. */
    public static final int PARAM_P = 2;

    private static final double DEFAULT_MIN = 0.0;

    private static final double DEFAULT_MAX = 3.0;

    private static final double[] DEFAULT_P = {1.0, 2.0, 1.0};

    private static final FunctionDistributionMetadata metadata = new HistogrmMetadata();

    /**
     * Creates a histogram distribution.
     * @param min the lower bound.
     * @param max the upper bound.
     * @param p the relative weights of the bins (they need not sum to 1).
     */
    public Histogrm(double min, double max, double[] p) {
        super(new Object[]{min, max, p});
    }

    public Histogrm() {
        // clone gives each default instance its own weights array instead of the static default.
        this(DEFAULT_MIN, DEFAULT_MAX, DEFAULT_P.clone());
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    private double[] weights() {
        // The length of this array sets the number of bins for every method.
        return (double[]) getPar(PARAM_P);
    }

    private double total() {
        double s = 0.0;
        for (double w : weights()) {
            s += w;
        }
        return s;
    }

    @Override
    public double[] pdf(double[] x) {
        double min = getDouble(PARAM_MIN);
        double max = getDouble(PARAM_MAX);
        double[] p = weights();
        double w = (max - min)/p.length;
        double total = total();
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            if (x[i] >= min && x[i] <= max) {
                // Clamping to the last bin puts x = max in bin n-1. With the defaults (min 0, max
                // 3, weights 1, 2, 1, so w = 1 and total 4), x = 1.5 falls in bin 1 with density
                // 2/4 = 0.5, and x = 3 falls in bin 2 with density 0.25.
                int k = Math.min(p.length - 1, (int) ((x[i] - min)/w));
                y[i] = p[k]/(total*w);
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double min = getDouble(PARAM_MIN);
        double max = getDouble(PARAM_MAX);
        double[] p = weights();
        double w = (max - min)/p.length;
        double total = total();
        double[] c = new double[x.length];
        for (int i=0; i<c.length; i++) {
            // Values at or above max have cdf 1 and values at or below min keep the default 0, so
            // the branch below only sees min < x < max.
            if (x[i] >= max) {
                c[i] = 1.0;
            } else if (x[i] > min) {
                int k = (int) ((x[i] - min)/w);
                double s = 0.0;
                for (int j=0; j<k; j++) {
                    s += p[j];
                }
                // With the defaults, x = 1.5 gives k = 1, s = 1 and half of bin 1's weight 2, so
                // (1 + 1)/4 = 0.5.
                c[i] = (s + p[k]*((x[i] - min)/w - k))/total;
            }
        }
        return c;
    }

    @Override
    public double[] inv(double[] q) {
        double min = getDouble(PARAM_MIN);
        double max = getDouble(PARAM_MAX);
        double[] p = weights();
        double w = (max - min)/p.length;
        double total = total();
        double[] x = new double[q.length];
        for (int i=0; i<x.length; i++) {
            if (q[i] >= 0.0 && q[i] <= 1.0) {
                // Walk to the bin where the cumulative weight reaches q*total, then go linearly
                // into it.
                double target = q[i]*total;
                double s = 0.0;
                int k = 0;
                // The strict comparison stops at the first bin whose cumulative weight reaches the
                // target, and the walk never passes the last bin. With the defaults, q = 0.5 gives
                // target 2, the walk stops at k = 1 with s = 1, and x = 0 + 1*(1 + 0.5) = 1.5,
                // matching the cdf.
                while (k < p.length - 1 && s + p[k] < target) {
                    s += p[k++];
                }
                // A zero-weight bin gives no offset. The cap at 1 keeps x at or below the end of
                // bin k, even if rounding leaves target above s + p[k] in the last bin.
                x[i] = min + w*(k + (p[k] > 0.0 ? Math.min(1.0, (target - s)/p[k]) : 0.0));
            } else {
                x[i] = Double.NaN;
            }
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MIN);
    }

    @Override
    public double max() {
        return getDouble(PARAM_MAX);
    }

    @Override
    public double mean() {
        double min = getDouble(PARAM_MIN);
        double[] p = weights();
        double w = (getDouble(PARAM_MAX) - min)/p.length;
        double m = 0.0;
        for (int k=0; k<p.length; k++) {
            // Each bin's mass averages at its midpoint; the defaults give (0.5 + 2*1.5 + 2.5)/4 =
            // 1.5.
            m += p[k]*(min + (k + 0.5)*w);
        }
        return m/total();
    }

    @Override
    public double var() {
        double min = getDouble(PARAM_MIN);
        double[] p = weights();
        double w = (getDouble(PARAM_MAX) - min)/p.length;
        double m = mean();
        double v = 0.0;
        for (int k=0; k<p.length; k++) {
            double d = min + (k + 0.5)*w - m;
            // Each bin adds its uniform spread w^2/12 to the squared distance of its midpoint from
            // the mean. The defaults give (13/12 + 2/12 + 13/12)/4 = 7/12.
            v += p[k]*(d*d + w*w/12.0);
        }
        return v/total();
    }

    /**
     * The bin weights are an array, which a double[] of parameters cannot hold, so a histogram is
     * not fitted.
     */
    @Override
    public double[] mom(double[] x) throws SolverException {
        // Any caller that fits this distribution receives this SolverException.
        throw new SolverException("HISTOGRM", "Method of Moments", "A histogram distribution cannot be fitted.");
    }

    public static class HistogrmMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "histogrm";

        public HistogrmMetadata() {
            super(
                    KEY,
                    new String[]{"histogram"},
                    "Histogram",
                    "Specifies a histogram distribution on [min, max] with equally wide bins of the entered weights.",
                    new FunctionParameterMetadata("min", "Minimum", new Double(DEFAULT_MIN),
                            "The lower bound"),
                    new FunctionParameterMetadata("max", "Maximum", new Double(DEFAULT_MAX),
                            "The upper bound"),
                    new FunctionParameterMetadata("p", "Weights", DEFAULT_P,
                            "The relative weights of the bins")
            );
            setInformation("<p>" +
                    "With n bins of width w = (max-min)/n, bin k having weight p_k:" +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x) = p_k/(w*sum(p)) for x in bin k</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [min &lt;= x &lt;= max]" +
                    "</p>" +
                    "<br>");
        }
    }
}
