/*
 * Models the three-parameter fatigue life distribution as a Birnbaum-Saunders distribution moved
 * right by the location mu. pdf, cdf and inv subtract or add mu and pass the rest to Bisa's static
 * density, probability and quantile, giving the scale before the shape. mean and var are closed
 * forms, and the location enters only the mean. mom places a location just below the sample
 * minimum and shifts the data onto a positive range. It then reuses Bisa's moment fit for shape
 * and scale and puts the three values back in this class's parameter order.
 */
package se.belbezo.math.stat.samp.dist;

import se.belbezo.math.common.BoundaryConditions;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.common.FunctionParameterMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;

/**
 * Fatigue life distribution
 *
 * A parameterizable fatigue life (three-parameter Birnbaum-Saunders) distribution with shape
 * gamma, location mu and scale beta.
 *
 */
public class Fali extends AbstractContinuousDistribution {

    /** The shape parameter index. */
    public static final int PARAM_GAMMA = 0;

    /** The location parameter index. */
    public static final int PARAM_MU = 1;

    /** The scale parameter index. */
    public static final int PARAM_BETA = 2;

    private static final double DEFAULT_GAMMA = 0.5;

    private static final double DEFAULT_MU = 0.0;

    private static final double DEFAULT_BETA = 1.0;

    private static final FunctionDistributionMetadata metadata = new FatigueLifeMetadata();

    /**
     * Creates a fatigue life distribution.
     * @param gamma the shape.
     * @param mu the location (the lower end of the support).
     * @param beta the scale.
     */
    public Fali(double gamma, double mu, double beta) {
        // The array order must match PARAM_GAMMA, PARAM_MU and PARAM_BETA, which are indices 0, 1
        // and 2.
        super(new Object[]{gamma, mu, beta});
    }

    public Fali() {
        this(DEFAULT_GAMMA, DEFAULT_MU, DEFAULT_BETA);
    }

    public Fali(double[] par) {
        this(par[PARAM_GAMMA], par[PARAM_MU], par[PARAM_BETA]);
    }

    public FunctionDistributionMetadata getMetadata() {
        return metadata;
    }

    @Override
    public double[] pdf(double[] x) {
        double g = getDouble(PARAM_GAMMA);
        double mu = getDouble(PARAM_MU);
        double b = getDouble(PARAM_BETA);
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            // At x = mu and below, the density is set to 0 without calling Bisa, so Bisa.density
            // is called only with strictly positive shifted values.
            y[i] = x[i] > mu ? Bisa.density(x[i] - mu, b, g) : 0.0;
        }
        return y;
    }

    @Override
    public double[] cdf(double[] x) {
        double g = getDouble(PARAM_GAMMA);
        double mu = getDouble(PARAM_MU);
        double b = getDouble(PARAM_BETA);
        double[] p = new double[x.length];
        for (int i=0; i<p.length; i++) {
            // The same test x > mu keeps the probability at 0 at and below the location.
            p[i] = x[i] > mu ? Bisa.probability(x[i] - mu, b, g) : 0.0;
        }
        return p;
    }

    @Override
    public double[] inv(double[] p) {
        double g = getDouble(PARAM_GAMMA);
        double mu = getDouble(PARAM_MU);
        double b = getDouble(PARAM_BETA);
        double[] x = new double[p.length];
        for (int i=0; i<x.length; i++) {
            // Shifting does not change probabilities, so the quantile of x is the
            // Birnbaum-Saunders quantile of x - mu moved up by mu.
            x[i] = mu + Bisa.quantile(p[i], b, g);
        }
        return x;
    }

    @Override
    public double min() {
        return getDouble(PARAM_MU);
    }

    @Override
    public double mean() {
        double g = getDouble(PARAM_GAMMA);
        // With the defaults gamma = 0.5, mu = 0 and beta = 1 the mean is 1*(1 + 0.125) = 1.125.
        return getDouble(PARAM_MU) + getDouble(PARAM_BETA)*(1.0 + g*g/2.0);
    }

    @Override
    public double var() {
        double g = getDouble(PARAM_GAMMA);
        double bg = getDouble(PARAM_BETA)*g;
        // A shift leaves the variance unchanged, so mu is not read; with the defaults
        // (beta*gamma)^2 = 0.25 and the result is 0.25*1.3125, about 0.328.
        return bg*bg*(1.0 + 1.25*g*g);
    }

    /**
     * The Birnbaum-Saunders modified Method of Moments (see Bisa) on x - mu, with mu just below
     * the smallest value (by range/n).
     */
    @Override
    public double[] mom(double[] x) {
        // Stepping below the minimum by range/n keeps every shifted value strictly positive unless
        // all values are equal. For {2, 3, 6} the range is 4, n = 3 and mu = 2 - 4/3, about 0.667.
        // If all values are equal the range is 0, mu equals the minimum and every shifted value is
        // 0.
        double mu = Descriptive.min(x) - (Descriptive.max(x) - Descriptive.min(x))/x.length;
        double[] y = new double[x.length];
        for (int i=0; i<y.length; i++) {
            y[i] = x[i] - mu;
        }
        // A default Bisa instance is used only for its mom, and its result is read by Bisa's own
        // PARAM indices and reordered into gamma, mu, beta.
        double[] bg = new Bisa().mom(y);
        return new double[]{bg[Bisa.PARAM_GAMMA], mu, bg[Bisa.PARAM_BETA]};
    }

    public static class FatigueLifeMetadata extends FunctionDistributionMetadata {
        public static final String KEY = "fali";

        public FatigueLifeMetadata() {
            // Only gamma and beta carry a 0<x boundary; mu has none, so the location may be any
            // real value, including a negative one.
            super(
                    KEY,
                    new String[]{"fatiguelife"},
                    "Fatigue Life",
                    "Specifies a fatigue life (Birnbaum-Saunders) distribution with shape gamma, location mu and scale beta.",
                    new FunctionParameterMetadata("gamma", "Shape", new Double(Fali.DEFAULT_GAMMA),
                            "The shape", new BoundaryConditions("0<x")),
                    new FunctionParameterMetadata("mu", "Location", new Double(Fali.DEFAULT_MU),
                            "The location (lower bound)"),
                    new FunctionParameterMetadata("beta", "Scale", new Double(Fali.DEFAULT_BETA),
                            "The scale", new BoundaryConditions("0<x"))
            );
            setInformation("<p>" +
                    "The fatigue life distribution is the Birnbaum-Saunders distribution moved to start at mu; " +
                    "with y = x-mu, (sqrt(y/beta)-sqrt(beta/y))/gamma is standard normal." +
                    "</p>" +
                    "<p>" +
                    "<tt>f(x,gamma,mu,beta) = (sqrt(y/beta)+sqrt(beta/y))/(2*gamma*y)*phi((sqrt(y/beta)-sqrt(beta/y))/gamma), y = x-mu</tt>" +
                    "</p>" +
                    "<p>" +
                    "support [mu &lt; x &lt;= Inf]" +
                    "</p>" +
                    "<br>");
        }
    }
}
