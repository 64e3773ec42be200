package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * The distributions Ade to Gp, created as the parser and the distribution editor create them (by
 * class with its defaults, then setPars), against values known from their definitions.
 */
public class DistributionsAtoGTest {

    /** Class, parameters, x, and the known cdf (or, for "pdf" rows, the pmf) at x. */
    private static final Object[][] CASES = {
        {Ade.class, new Object[]{0.0, 1.0, 2.0}, "cdf", 0.0, 1.0/3.0},
        {Ald.class, new Object[]{0.0, 1.0, 2.0}, "cdf", 0.0, 0.8},
        {Alpha.class, new Object[]{2.0, 1.0}, "cdf", 0.5, 0.5/0.9772498680518208},
        {Anglit.class, new Object[]{0.0, 1.0}, "cdf", Math.PI/8.0, 0.5 + Math.sqrt(2.0)/4.0},
        {Arcsin.class, new Object[]{1.0, 3.0}, "cdf", 1.5, 1.0/3.0},
        {Bern.class, new Object[]{0.3}, "cdf", 0.0, 0.7},
        {Beta.class, new Object[]{2.0, 3.0}, "cdf", 0.5, 11.0/16.0},
        {BetaBino.class, new Object[]{10.0, 2.0, 3.0}, "pdf", 0.0, 12.0/182.0},
        {BetaGeneral.class, new Object[]{2.0, 3.0, 1.0, 5.0}, "cdf", 3.0, 11.0/16.0},
        {BetaGeo.class, new Object[]{4.0, 2.0}, "pdf", 0.0, 4.0/6.0},
        {BetaNegBino.class, new Object[]{3.0, 5.0, 2.0}, "pdf", 0.0, 30.0/72.0},
        {Bino.class, new Object[]{10.0, 0.3}, "cdf", 3.0, 0.6496107184},
        {Bisa.class, new Object[]{2.0, 0.5}, "cdf", 2.0, 0.5},
        {Brad.class, new Object[]{2.0, 1.0, 3.0}, "cdf", 2.0, Math.log(2.0)/Math.log(3.0)},
        {Burr.class, new Object[]{2.0, 3.0, 2.0}, "cdf", 2.0, 0.75},
        {Cauchy.class, new Object[]{1.0, 2.0}, "cdf", 3.0, 0.75},
        {Chi.class, new Object[]{2.0}, "cdf", 1.0, 1.0 - Math.exp(-0.5)},
        {Cosine.class, new Object[]{0.0, 1.0}, "cdf", 0.5, 0.75 + 0.5/Math.PI},
        {Dagum.class, new Object[]{2.0, 4.0, 1.5}, "cdf", 1.5, 0.25},
        {Delaporte.class, new Object[]{2.0, 1.5, 1.0}, "pdf", 0.0, Math.exp(-1.0)/6.25},
        {Erf.class, new Object[]{2.0}, "cdf", 0.5, 0.9213503964748575},
        {Erl.class, new Object[]{3.0, 2.0}, "cdf", 4.0, 1.0 - 5.0*Math.exp(-2.0)},
        {Ev.class, new Object[]{1.0, 2.0}, "cdf", 1.0, Math.exp(-1.0)},
        {EvMin.class, new Object[]{1.0, 2.0}, "cdf", 1.0, 1.0 - Math.exp(-1.0)},
        {Exp.class, new Object[]{2.0}, "cdf", 2.0, 1.0 - Math.exp(-1.0)},
        {F.class, new Object[]{2.0, 4.0}, "cdf", 2.0, 0.75},
        {Fali.class, new Object[]{0.5, 1.0, 2.0}, "cdf", 3.0, 0.5},
        {Fisk.class, new Object[]{2.0, 5.0}, "cdf", 2.0, 0.5},
        {Gam.class, new Object[]{3.0, 2.0}, "cdf", 4.0, 1.0 - 5.0*Math.exp(-2.0)},
        // density corners (0,0), (1,2), (3,1), (4,0): area 4.5
        {General.class, new Object[]{0.0, 4.0, new double[]{1.0, 3.0}, new double[]{2.0, 1.0}}, "cdf", 1.0, 1.0/4.5},
        {Geo.class, new Object[]{0.3}, "cdf", 2.0, 1.0 - 0.343},
        {Gev.class, new Object[]{0.5, 1.0, 0.0}, "cdf", 2.0, Math.exp(-0.25)},
        {Gom.class, new Object[]{0.5, 1.0}, "cdf", Math.log(2.0), 1.0 - Math.exp(-0.5)},
        {Gp.class, new Object[]{0.5, 1.0, 0.0}, "cdf", 2.0, 0.75},
    };

    /**
     * The no-argument constructor and then setPars, as the parser does. setPars takes objects so
     * General can receive its corner arrays.
     */
    private static AbstractDistribution create(Object[] row) throws Exception {
        AbstractDistribution d = (AbstractDistribution) ((Class<?>) row[0]).getDeclaredConstructor().newInstance();
        d.setPars((Object[]) row[1]);
        return d;
    }

    @Test
    public void knownValueDensityAndInverse() throws Exception {
        for (Object[] row : CASES) {
            AbstractDistribution d = create(row);
            String name = d.getClass().getSimpleName();
            boolean discrete = d instanceof AbstractDiscreteDistribution;
            double x = (Double) row[3];
            // Column 2 chooses pdf or cdf; the known value must hold to 1e-9 absolute.
            assertEquals(name, (Double) row[4], row[2].equals("pdf") ? d.pdf(x) : d.cdf(x), 1e-9);
            for (double p : new double[]{0.05, 0.5, 0.95}) {
                double q = d.inv(p);
                // the density is the slope of the cdf, the mass its step
                double h = 1e-5*Math.max(1.0, Math.abs(q));
                // A discrete mass is the cdf step from q - 1 to q.
                double slope = discrete ? d.cdf(q) - d.cdf(q - 1.0) : (d.cdf(q + h) - d.cdf(q - h))/(2.0*h);
                // The tolerance is absolute 1e-6 for small densities and turns relative once the
                // slope passes 1.
                assertEquals(name + " pdf " + p, slope, d.pdf(q), 1e-6*Math.max(1.0, slope));
                if (discrete) {
                    // the smallest integer whose cdf reaches p
                    assertTrue(name + " " + p, d.cdf(q) >= p - 1e-12 && d.cdf(q - 1.0) < p);
                } else {
                    // A continuous inv must invert the cdf to 1e-9.
                    assertEquals(name + " " + p, p, d.cdf(q), 1e-9);
                }
            }
            // Probabilities above 1 and below 0 both give NaN.
            assertTrue(name, Double.isNaN(d.inv(1.5)) && Double.isNaN(d.inv(-0.1)));
        }
    }

    /**
     * A new instance (as the editor makes one from its metadata) holds the metadata's defaults,
     * which are valid. The parser tells classes apart by key and the metadata by display name.
     */
    @Test
    public void defaultsAreValidAndKeysDoNotClash() throws Exception {
        Set<String> keys = new HashSet<String>();
        Set<String> names = new HashSet<String>();
        for (Object[] row : CASES) {
            // There is no setPars here, so the metadata defaults alone must be in effect.
            AbstractDistribution d = (AbstractDistribution) ((Class<?>) row[0]).getDeclaredConstructor().newInstance();
            FunctionDistributionMetadata m = d.getMetadata();
            for (int i = 0; i < m.getNumberOfParameters(); i++) {
                // Each parameter must start at its metadata default.
                assertEquals(m.getKey(), m.getParameterMetadata(i).getDefaultValue(), d.getPar(i));
            }
            // The metadata's own test must accept the default parameters.
            m.test(d.getPars());
            // add returns false on a repeated key, which fails the test.
            assertTrue(m.getKey(), keys.add(m.getKey()));
            for (String alt : m.getAltKeys()) {
                // An alternative key may repeat the class's own key, but no other key already
                // seen.
                assertTrue(alt, alt.equals(m.getKey()) || keys.add(alt));
            }
            // Display names must be unique too.
            assertTrue(m.getDisplayName(), names.add(m.getDisplayName()));
        }
        // the keys other code writes (DistributionMapper, ExcelWorkbookDatabase)
        assertTrue(keys.containsAll(Arrays.asList("exp", "ev", "gam", "beta")));
    }

    @Test
    public void parametersOutsideTheFamilyAreRejected() {
        // Each case breaks one rule: bounds in the wrong order for Arcsin and BetaGeneral, a
        // fractional Bino count or Erl shape, and a zero first parameter for Beta.
        assertFalse(new Arcsin().isValidPars(new double[]{3.0, 1.0}));
        assertFalse(new BetaGeneral().isValidPars(new double[]{2.0, 2.0, 1.0, 0.0}));
        assertFalse(new Brad().isValidPars(new double[]{1.0, 1.0, 0.0}));
        assertFalse(new Bino().isValidPars(new double[]{2.5, 0.5}));
        assertFalse(new Erl().isValidPars(new double[]{1.5, 1.0}));
        assertFalse(new Beta().isValidPars(new double[]{0.0, 1.0}));
        // The same Bino with a whole 3 is accepted, so its rejection above comes from the 2.5
        // alone.
        assertTrue(new Bino().isValidPars(new double[]{3.0, 0.5}));
    }

    /**
     * Gev and Gp have separate formulas for k = 0, for a bounded support (k &lt; 0) and for a
     * heavy tail (k &gt; 0); their closed-form moments must match samples drawn by inversion.
     */
    @Test
    public void momentsOfEachShapeBranchMatchSamples() {
        // Each family gets the shapes 0, -0.3 and 0.1; 0.1 keeps the variance finite.
        AbstractDistribution[] ds = {new Gev(0.0, 1.0, 1.0), new Gev(-0.3, 1.0, 1.0), new Gev(0.1, 1.0, 1.0),
            new Gp(0.0, 1.0, 1.0), new Gp(-0.3, 1.0, 1.0), new Gp(0.1, 1.0, 1.0)};
        for (AbstractDistribution d : ds) {
            // 200000 draws keep the sample mean within 0.02 of the closed form.
            double[] x = d.rand(200000);
            String name = d.getExpression();
            assertEquals(name, d.mean(), Descriptive.mean(x), 0.02);
            // The variance tolerance is a relative 8%, since the heavy-tailed case converges
            // slowly.
            assertEquals(name, d.var(), Descriptive.var(x), 0.08*d.var());
            // Every draw must lie inside [min, max], which is bounded for k < 0.
            assertTrue(name, Descriptive.min(x) >= d.min() && Descriptive.max(x) <= d.max());
        }
    }

    /** The discrete cdfs that add up the masses to x end at the unbounded upper end of the support. */
    @Test(timeout = 10000)
    public void cdfAtInfinityIsOne() {
        // The timeout fails the test if summing masses up to infinity never ends.
        assertEquals(1.0, new Delaporte(2.0, 1.5, 1.0).cdf(Double.POSITIVE_INFINITY), 0.0);
        assertEquals(1.0, new BetaNegBino(3.0, 5.0, 2.0).cdf(Double.POSITIVE_INFINITY), 0.0);
    }

    /** The fits with closed forms, and the moment starts that Maximum Likelihood improves on. */
    @Test
    public void fitsRecoverTheParameters() throws Exception {
        double[] x = new Exp(2.0).rand(20000);
        // Exp(2) has mean 2, which is the parameter mle returns.
        assertEquals(2.0, new Exp().mle(x)[0], 0.1);
        x = new Gam(3.0, 2.0).rand(20000);
        // With shape 3 and scale 2, ab[0] is the shape and ab[1] the scale.
        double[] ab = new Gam().mle(x);
        assertEquals(3.0, ab[0], 0.2);
        assertEquals(2.0, ab[1], 0.15);
        x = new Gev(0.2, 1.0, 1.0).rand(20000);
        double[] g = new Gev().mle(x);
        // Only the shape is checked, through its named index.
        assertEquals(0.2, g[Gev.PARAM_K], 0.05);
    }
}
