/*
 * Checks the distributions from Histogrm to Pearson6 as the parser builds them, through the
 * no-argument constructor and then setPars. A table of known cdf or pmf values drives round trips
 * through inv. The metadata test requires keys, display names and version signatures to be unique.
 * The lognormal test fits one sample with all five parameter versions.
 */
package se.belbezo.math.stat.samp.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.AbstractDistribution;

/**
 * The distributions Histogrm to Pearson6, created as the parser creates them (by class, then
 * setPars), against values known from their definitions.
 */
public class DistributionsHtoPeTest {

    /**
     * Several rows are set up so that the value sought is the standard normal cdf at 1, e.g.
     * Norm2(0, 4) and Norm3(0, 0.25) at x = 2, and each lognormal at e, where ln(x) = 1.
     */
    private static final double PHI1 = 0.8413447460685429; // standard normal cdf at 1

    /** Class, parameters, x, and the known cdf (or, for "pdf" rows, the pmf) at x. */
    private static final Object[][] CASES = {
        {Histogrm.class, new Object[]{0.0, 3.0, new double[]{1.0, 2.0, 1.0}}, "cdf", 0.5, 0.125},
        {Hyge.class, new Object[]{20.0, 5.0, 10.0}, "pdf", 2.0, 0.34829721362229105},
        {Hyse.class, new Object[]{0.0, 1.0}, "cdf", 1.0, 0.8695181135728436},
        {Invg.class, new Object[]{1.0, 1.0}, "cdf", 1.0, 0.6681020012231706},
        {InvGam.class, new Object[]{3.0, 1.0}, "cdf", 1.0, 2.5/Math.E},
        {InvHyge.class, new Object[]{20.0, 5.0, 2.0}, "pdf", 0.0, 1.0/19.0},
        {Jsb.class, new Object[]{0.0, 1.0, 0.0, 1.0}, "cdf", 0.75, 0.8640313923585755},
        {Jsu.class, new Object[]{0.0, 1.0, 0.0, 1.0}, "cdf", 1.0, 0.8109421755705899},
        {Kuma.class, new Object[]{2.0, 2.0}, "cdf", 0.5, 0.4375},
        {Laplace.class, new Object[]{0.0, 1.0}, "cdf", 1.0, 1.0 - 0.5*Math.exp(-1.0)},
        {Levy.class, new Object[]{0.0, 1.0}, "cdf", 1.0, 0.3173105078629141},
        {Logarithmic.class, new Object[]{0.5}, "pdf", 1.0, 0.5/Math.log(2.0)},
        {Logb.class, new Object[]{2.0, 2.0, 1.0, 100.0}, "cdf", 10.0, 0.5},
        {Logistic.class, new Object[]{0.0, 1.0}, "cdf", 1.0, 1.0/(1.0 + Math.exp(-1.0))},
        // The five lognormal versions, each given ln(x) ~ N(0,1) in its own parameters.
        {Logn.class, new Object[]{Math.exp(0.5), Math.exp(0.5)*Math.sqrt(Math.E - 1.0)}, "cdf", Math.E, PHI1},
        {Logn2.class, new Object[]{0.0, 1.0}, "cdf", Math.E, PHI1},
        {Logn3.class, new Object[]{0.0, 1.0}, "cdf", Math.E, PHI1},
        {Logn4.class, new Object[]{1.0, Math.E}, "cdf", Math.E, PHI1},
        {Logn5.class, new Object[]{0.0, 1.0}, "cdf", Math.E, PHI1},
        {Logt.class, new Object[]{1.0, 100.0, 10.0}, "cdf", 10.0, 0.5},
        {Logu.class, new Object[]{1.0, 10.0}, "cdf", 2.0, Math.log10(2.0)},
        {Maxwell.class, new Object[]{1.0}, "cdf", 1.0, 0.19874804309879912},
        {Nakagami.class, new Object[]{1.0, 1.0}, "cdf", 1.0, 1.0 - Math.exp(-1.0)},
        {Nbin.class, new Object[]{3.0, 0.5}, "cdf", 1.0, 0.3125},
        {Norm2.class, new Object[]{0.0, 4.0}, "cdf", 2.0, PHI1},
        {Norm3.class, new Object[]{0.0, 0.25}, "cdf", 2.0, PHI1},
        {NormTrunc.class, new Object[]{0.0, 1.0, -1.0, 1.0}, "cdf", 0.5, 0.7804532125940016},
        {Pareto.class, new Object[]{1.0, 3.0}, "cdf", 2.0, 0.875},
        {Pareto2.class, new Object[]{3.0, 1.0}, "cdf", 1.0, 0.875},
        {Pearson5.class, new Object[]{3.0, 1.0}, "cdf", 1.0, 2.5/Math.E},
        {Pearson6.class, new Object[]{2.0, 1.0, 1.0}, "cdf", 1.0, 0.25},
    };

    private static AbstractDistribution create(Object[] row) throws Exception {
        // The no-argument constructor supplies the defaults, which setPars then replaces with the
        // row's Object parameters; for Histogrm one of them is an array.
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
            // Rows marked pdf compare a discrete pmf such as Hyge's, and all other rows compare
            // the cdf, each to 1e-9.
            double value = row[2].equals("pdf") ? d.pdf(x) : d.cdf(x);
            assertEquals(name, (Double) row[4], value, 1e-9);
            for (double p : new double[]{0.05, 0.5, 0.95}) {
                double q = d.inv(p);
                // A discrete inverse moves in whole steps, so cdf(q) need not equal p: for Nbin(3,
                // 0.5) the cdf is 0.125 at 0, so inv(0.05) = 0 passes because cdf(-1) = 0.
                if (d instanceof AbstractDiscreteDistribution) {
                    // the smallest integer whose cdf reaches p
                    assertTrue(name + " " + p, d.cdf(q) >= p - 1e-12 && d.cdf(q - 1.0) < p);
                } else {
                    // A continuous inverse must land where the cdf gives back p to within 1e-9, at
                    // the 5%, 50% and 95% points.
                    assertEquals(name + " " + p, p, d.cdf(q), 1e-9);
                }
            }
        }
    }

    /**
     * The parser tells classes apart by key, versions of a group by their parameter keys, and
     * lists the metadata by display name: none of these may clash. The keys other code writes
     * (DistributionMapper, ExcelWorkbookDatabase, ParameterDistributionType) must be there.
     */
    @Test
    public void metadataKeysDoNotClash() throws Exception {
        Set<String> keys = new HashSet<String>();
        // Add returns false for a repeated display name; the TreeSet also keeps the names sorted.
        Set<String> names = new TreeSet<String>();
        Set<String> versions = new HashSet<String>();
        for (Object[] row : CASES) {
            FunctionDistributionMetadata m = create(row).getMetadata();
            assertTrue(m.getKey(), keys.add(m.getKey()));
            // Alternate keys join the set without a check of their own, so a primary key in a
            // later row may not reuse one.
            keys.addAll(Arrays.asList(m.getAltKeys()));
            assertTrue(m.getDisplayName(), names.add(m.getDisplayName()));
            String[] pars = m.getParameterKeys();
            // Sorting the parameter keys makes the group signature independent of their order, so
            // two versions that differ only in key order still clash.
            Arrays.sort(pars);
            assertTrue(m.getKey(), versions.add(m.getGroupKey() + Arrays.toString(pars)));
        }
        // The lookups are case sensitive, so a key such as "Logn4" must match this exact spelling.
        for (String written : new String[]{"lognorm", "lognorm2", "Logn4", "logtriang", "logt", "logu", "norm2", "logn3"}) {
            assertTrue(written, keys.contains(written));
        }
    }

    /** Logn to Logn5 share Logn's formulas through getMuSigma; each version's mle and moments
     * must come back in its own parameters. */
    @Test
    public void lognormalVersionsConvertTheirParameters() throws Exception {
        double[] sample = new Logn2(0.5, 0.4).rand(200000);
        // Logn2(0.5, 0.4) gives ln(x) a mean of 0.5 and a standard deviation of 0.4, so its mean
        // is exp(0.5 + 0.4^2/2) = exp(0.58).
        double m = Math.exp(0.5 + 0.08);
        // Each row gives the same law in one version's own parameters: the mean m and std
        // m*sqrt(exp(0.16)-1) for Logn, the variance 0.16 for Logn3, exp(mu) and exp(sigma) for
        // Logn4, and the precision 6.25 for Logn5.
        Object[][] expected = {
            {new Logn(), new double[]{m, m*Math.sqrt(Math.expm1(0.16))}},
            {new Logn2(), new double[]{0.5, 0.4}},
            {new Logn3(), new double[]{0.5, 0.16}},
            {new Logn4(), new double[]{Math.exp(0.5), Math.exp(0.4)}},
            {new Logn5(), new double[]{0.5, 1.0/0.16}},
        };
        for (Object[] e : expected) {
            AbstractLogn d = (AbstractLogn) e[0];
            double[] par = (double[]) e[1];
            // Every fit uses the same 200000 values and must come within 2% of its expected
            // parameter.
            double[] mle = d.mle(sample);
            for (int i = 0; i < 2; i++) {
                assertEquals(d.getClass().getSimpleName(), par[i], mle[i], 0.02*Math.abs(par[i]));
            }
            // Setting the expected parameters must give back the mean exp(0.58) to 1e-12, which
            // checks each conversion without sampling error.
            d.setPars(new Object[]{par[0], par[1]});
            assertEquals(d.getClass().getSimpleName(), m, d.mean(), 1e-12);
        }
        // Logn takes the mean and the standard deviation directly, so both come back unchanged.
        Logn logn = new Logn(2.0, 1.0);
        assertEquals(2.0, logn.mean(), 1e-12);
        assertEquals(1.0, logn.var(), 1e-12);
    }
}
