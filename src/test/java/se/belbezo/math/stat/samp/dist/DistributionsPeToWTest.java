package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * The distributions Pert to Wbl3P, created as the parser creates them (by class, then setPars),
 * against values known from their definitions.
 */
public class DistributionsPeToWTest {

    /** Class, parameters, x, and the known cdf (or, for "pdf" rows, the pdf or pmf) at x. */
    private static final Object[][] CASES = {
        // Pert(0,0,1) is Beta(1,5) and PG(0,0,1,2) is Beta(1,3): 1-(1-x)^b
        {Pert.class, new Object[]{0.0, 0.0, 1.0}, "cdf", 0.5, 1.0 - 1.0/32.0},
        {PG.class, new Object[]{0.0, 0.0, 1.0, 2.0}, "cdf", 0.5, 0.875},
        {Point.class, new Object[]{2.5}, "pdf", 2.5, 1.0},
        // Poisson-gamma(2,1) = negative binomial(2,1/2): P(2) = 3/16
        {Polya.class, new Object[]{2.0, 1.0}, "pdf", 2.0, 0.1875},
        {Pow.class, new Object[]{2.0, 2.0}, "cdf", 1.0, 0.25},
        {PowFunc.class, new Object[]{2.0, 1.0, 3.0}, "cdf", 2.0, 0.25},
        {Quad.class, new Object[]{0.0, 2.0}, "cdf", 0.5, 0.15625},
        {Rayl.class, new Object[]{1.0}, "cdf", 1.0, -Math.expm1(-0.5)},
        {Recipr.class, new Object[]{1.0, 10.0}, "cdf", 2.0, Math.log10(2.0)},
        // x*exp(-(x^2+nu^2)/2)*I0(x*nu) with I0(1) = 1.2660658777520082
        {Rice.class, new Object[]{1.0, 1.0}, "pdf", 1.0, Math.exp(-1.0)*1.2660658777520082},
        {Semicirc.class, new Object[]{0.0, 1.0}, "cdf", 0.5, 2.0/3.0 + Math.sqrt(3.0)/(4.0*Math.PI)},
        // the two-sided 5% point of t with 10 degrees of freedom
        {T.class, new Object[]{10.0}, "cdf", 2.2281388519649385, 0.975},
        // one degree of freedom is the Cauchy distribution
        {Tls.class, new Object[]{1.0, 2.0, 1.0}, "cdf", 3.0, 0.75},
        {Tra.class, new Object[]{0.0, 1.0, 2.0, 4.0}, "cdf", 3.0, 0.9},
        {Triang.class, new Object[]{0.0, 4.0, 1.0}, "cdf", 2.0, 2.0/3.0},
        {Trigen.class, new Object[]{1.0, 4.0, 2.0, 10.0, 80.0}, "cdf", 1.0, 0.1},
        {Trigen.class, new Object[]{1.0, 4.0, 2.0, 10.0, 80.0}, "cdf", 4.0, 0.8},
        {Tsp.class, new Object[]{0.0, 0.25, 1.0, 3.0}, "cdf", 0.125, 0.03125},
        {Unid.class, new Object[]{10.0}, "cdf", 3.5, 0.3},
        {Unif.class, new Object[]{2.0, 12.0}, "cdf", 4.5, 0.25},
        {Uquad.class, new Object[]{0.0, 2.0}, "cdf", 0.5, 0.4375},
        {Wbl.class, new Object[]{2.0, 3.0}, "cdf", 2.0, -Math.expm1(-1.0)},
        {Wbl3P.class, new Object[]{2.0, 3.0, 1.0}, "cdf", 3.0, -Math.expm1(-1.0)},
    };

    /**
     * The no-argument constructor and then setPars, as the parser does.
     */
    private static AbstractDistribution create(Object[] row) throws Exception {
        AbstractDistribution d = (AbstractDistribution) ((Class<?>) row[0]).getDeclaredConstructor().newInstance();
        d.setPars((Object[]) row[1]);
        return d;
    }

    @Test
    public void knownValueAndInverse() throws Exception {
        for (Object[] row : CASES) {
            AbstractDistribution d = create(row);
            String name = d.getClass().getSimpleName();
            double x = (Double) row[3];
            double value = row[2].equals("pdf") ? d.pdf(x) : d.cdf(x);
            // Every row must match its known value to 1e-9 absolute.
            assertEquals(name, (Double) row[4], value, 1e-9);
            for (double p : new double[]{0.05, 0.5, 0.95}) {
                double q = d.inv(p);
                if (d instanceof AbstractDiscreteDistribution) {
                    // the smallest value whose cdf reaches p
                    assertTrue(name + " " + p, d.cdf(q) >= p - 1e-12 && d.cdf(q - 1.0) < p);
                } else {
                    // A continuous inv must invert the cdf to 1e-9.
                    assertEquals(name + " " + p, p, d.cdf(q), 1e-9);
                }
            }
        }
    }

    /**
     * Where the moments come through another distribution (PG's beta, Trigen's solved triangle,
     * Polya's negative binomial) or have their own formulas off the symmetric case (Tra, Tsp),
     * they must match a large sample drawn by inversion. Rice's moments are the base's
     * numerical ones: E[x^2] = 2*sigma^2+nu^2 holds exactly.
     */
    @Test
    public void momentsAgreeWithSamples() {
        // Parameters are given to the constructors directly; Polya gets a fractional first
        // parameter.
        AbstractDistribution[] ds = {new PG(0.0, 1.0, 4.0, 2.0), new Trigen(1.0, 4.0, 2.0, 10.0, 80.0),
                new Polya(2.5, 1.5), new Tra(0.0, 1.0, 2.0, 4.0), new Tsp(0.0, 0.25, 1.0, 3.0)};
        for (AbstractDistribution d : ds) {
            // With 20000 draws the mean's standard error is std/141, so 0.03 std is about four
            // standard errors.
            double[] x = d.rand(20000);
            String name = d.getClass().getSimpleName();
            assertEquals(name, d.mean(), Descriptive.mean(x), 0.03*d.std());
            // The variance must fall within a relative 6%.
            assertEquals(name, d.var(), Descriptive.var(x), 0.06*d.var());
        }
        Rice rice = new Rice(2.0, 0.5);
        // Here nu = 2 and sigma = 0.5, so E[x^2] = 2*0.25 + 4 = 4.5, checked to 1e-6.
        assertEquals(2.0*0.25 + 4.0, rice.var() + rice.mean()*rice.mean(), 1e-6);
    }

    /** The fits that solve for a shape (Weibull by bisection on cv or skewness, Rice from the
     * fourth moment) give back the parameters of a large sample. */
    @Test
    public void momentEstimatesRecoverTheParameters() throws Exception {
        Object[][] fits = {
            {new Wbl(2.0, 3.0), new double[]{2.0, 3.0}},
            {new Wbl3P(2.0, 1.5, 1.0), new double[]{2.0, 1.5, 1.0}},
            {new Rice(2.0, 0.5), new double[]{2.0, 0.5}},
        };
        for (Object[] f : fits) {
            AbstractDistribution d = (AbstractDistribution) f[0];
            double[] expected = (double[]) f[1];
            // mom gives moment estimates from 20000 draws, each required within 10% of the true
            // value.
            double[] mom = d.mom(d.rand(20000));
            for (int i = 0; i < expected.length; i++) {
                assertEquals(d.getClass().getSimpleName() + " " + i, expected[i], mom[i], 0.1*expected[i]);
            }
        }
    }

    /** StatTest pairs two Latin hypercube samples: one value in each stratum, in random order. */
    @Test
    public void latinHypercubeSampleHasOneValueAStratum() {
        // Unif() draws on [0, 1) here: 1000 values, one in each interval [i/1000, (i+1)/1000).
        double[] u = new Unif().lhsrand(1000);
        double[] sorted = u.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < sorted.length; i++) {
            assertTrue(sorted[i] >= i/1000.0 && sorted[i] < (i + 1)/1000.0);
        }
        // The draw order must differ from the sorted order; a sorted draw has chance 1/1000!.
        assertTrue(!Arrays.equals(u, sorted));
        // The smallest and largest draws sit within one stratum width 0.01 of 2 and 12, so the mle
        // bounds land within 0.02.
        assertArrayEquals(new double[]{2.0, 12.0}, new Unif().mle(new Unif(2.0, 12.0).lhsrand(1000)), 0.02);
    }
}
