package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;

/**
 * Logarithmic distribution
 *
 * A parameterizable logarithmic (log-series) distribution on 1, 2, 3, ... with parameter p.
 *
 */
public class Logarithmic extends AbstractDiscreteDistribution {

    /** The parameter index of p. */
    public static final int PARAM_P = 0;

    private static final double DEFAULT_P = 0.5;

    private static final FunctionDistributionMetadata metadata = new LogarithmicMetadata();

    /**
     * Creates a logarithmic distribution.
     * @param p the parameter, 0 &lt; p &lt; 1.
     */
    public Logarithmic(double p) {
        super(new Object[]{p});
    }

    public Logarithmic() {
        this(DEFAULT_P);
    }

    public Logarithmic(double[] par) {
        this(par[PARAM_P]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double p = getDouble(PARAM_P);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // Only whole numbers from 1 up carry mass; any other x, NaN included, stays 0.
            if (x[i] == Math.floor(x[i]) && x[i] >= 1.0) {
                // log1p(-p) is ln(1-p), negative for 0 < p < 1, so the leading minus makes the
                // mass positive. With p = 0.5: f(1) = 0.5/ln 2, about 0.721.
                y[i] = -Math.pow(p, x[i])/(x[i]*Math.log1p(-p));
            }
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double p = getDouble(PARAM_P);
        // c = -1/ln(1-p) is the normaliser, the same factor as in pdf.
        double c = -1.0/Math.log1p(-p);
        double[] s = new double[x.length];
        for (int i=0; i<s.length; i++) {
            double pk = 1.0;
            // Terms are added until x or until they no longer change the sum.
            for (double k = 1.0; k <= x[i]; k++) {
                pk *= p;
                double term = c*pk/k;
                s[i] += term;
                // Stopping once a term is below 1e-17 of the sum lets a very large or infinite x
                // end the loop.
                if (term < 1e-17*s[i]) {
                    break;
                }
            }
            // Rounding can push the sum slightly past 1, so it is clamped.
            s[i] = Math.min(1.0, s[i]);
        }
        return s;
    }

    @Override
    public double min() {
        return 1.0;
    }

    private static double mean(double p) {
        return -p/((1.0 - p)*Math.log1p(-p));
    }

    @Override
    public double mean() {
        return mean(getDouble(PARAM_P));
    }

    @Override
    public double var() {
        double p = getDouble(PARAM_P);
        double l = Math.log1p(-p);
        return -p*(p + l)/((1.0 - p)*(1.0 - p)*l*l);
    }

    @Override
    public double mode() {
        return 1.0;
    }

    /**
     * Method of Moments: the p whose mean is the sample mean, found by bisection (the mean grows
     * from 1 to infinity as p goes from 0 to 1).
     */
    @Override
    public double[] mom(double[] x) {
        double m = Descriptive.mean(x);
        double lo = 0.0;
        double hi = 1.0;
        // 100 halvings narrow [0,1] far below double precision. A sample mean of 1 or less drives
        // the result toward 0 and a very large one toward 1. mean(0) is never evaluated, since mid
        // stays inside (0,1).
        for (int i=0; i<100; i++) {
            double mid = 0.5*(lo + hi);
            if (mean(mid) < m) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return new double[]{0.5*(lo + hi)};
    }

    /**
     * Maximum Likelihood estimation: the likelihood equation of p is mean(p) = sample mean, so
     * this is the method of moments estimate.
     */
    @Override
    public double[] mle(double[] x) {
        return mom(x);
    }

    public static class LogarithmicMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "logarithmic";

        public LogarithmicMetadata() {
            super(
                    KEY,
                    new String[]{"logseries"},
                    "Logarithmic",
                    "Specifies a logarithmic (log-series) distribution with parameter p.",
                    new FunctionParameterMetadata("p", "Parameter p", new Double(DEFAULT_P),
                            "The parameter", new BoundaryConditions("0<x<1"))
            );
            setInformation("<p>" +
                    "<tt>f(x,p) = -p^x/(x*ln(1-p))</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [1 &lt;= x &lt;= Inf], x an integer" +
                    "</p>" +
                    "<br>");
        }
    }
}
