/*
 * Tests the distribution parser in its two modes. Classic text gives parameters by position,
 * optionally followed by lower and upper truncation bounds. Key mode names the parameters and
 * picks the class of a group whose parameter keys match. The tests also check that every listed
 * class is registered under its keys, that stored text parses back to the same distribution, and
 * that malformed text fails with a telling message.
 */
package se.belbezo.math.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;
import se.belbezo.math.stat.samp.dist.Triang;
import se.belbezo.math.stat.samp.dist.Unif;
import se.belbezo.math.stat.samp.dist.Wbl;
import se.belbezo.math.stat.samp.dist.Wbl3P;

/**
 * Distributions written as text, by position (the default, as the program stores them) and by
 * parameter keys.
 */
public class DistributionParserTest {

    /**
     * Compares the exact class, the parameters in order and both truncation bounds, with no
     * tolerance.
     */
    private static void assertDistribution(IDistribution d, Class<?> type, double trMin, double trMax, Object... pars) {
        assertSame(type, d.getClass());
        assertArrayEquals(pars, d.getPars());
        assertEquals(trMin, d.getTrMin(), 0.0);
        assertEquals(trMax, d.getTrMax(), 0.0);
    }

    @Test
    public void parsesByPositionWithShorthandsAndBounds() throws ParseException {
        DistributionParser parser = new DistributionParser();
        double inf = Double.POSITIVE_INFINITY;
        // Leading and trailing spaces are allowed, and without bounds the truncation stays at
        // minus and plus infinity.
        assertDistribution(parser.parse(" norm(0.0, 5.0) "), Norm.class, -inf, inf, 0.0, 5.0);
        // Two extra numbers after the parameters become the lower and upper truncation bounds,
        // here 3 and 7.
        assertDistribution(parser.parse("normal(0,5,3,7)"), Norm.class, 3.0, 7.0, 0.0, 5.0);
        // as ExcelWorkbookDatabase writes a triangle with its 1% and 99% points
        assertDistribution(parser.parse("triang(1.0,5.0,2.0,1.2,4.5)"), Triang.class, 1.2, 4.5, 1.0, 5.0, 2.0);
        // the text the program stores comes back as the same distribution
        Unif u = new Unif(2.0, 12.0);
        u.setTrMin(3.0);
        // Only a lower bound was set, so the upper one comes back as infinity.
        assertDistribution(parser.parse(DistributionParser.createString(u)), Unif.class, 3.0, inf, 2.0, 12.0);
    }

    @Test
    public void parsesByKeysChoosingTheVersionOfTheGroup() throws ParseException {
        DistributionParser parser = new DistributionParser();
        parser.setClassic(false);
        double inf = Double.POSITIVE_INFINITY;
        assertDistribution(parser.parse("norm(mu=0,sigma=1)"), Norm.class, -inf, inf, 0.0, 1.0);
        // old names of parameters and bounds still work
        assertDistribution(parser.parse("norm(sigma.squared=4,mu=1,tr_min=0,trmax=5)"), Norm2.class, 0.0, 5.0, 1.0, 4.0);
        // Key order does not matter: b=3,a=2 gives the parameters 2 and 3.
        assertDistribution(parser.parse("wbl(b=3,a=2)"), Wbl.class, -inf, inf, 2.0, 3.0);
        // Adding c turns the wbl group's choice from Wbl to Wbl3P.
        assertDistribution(parser.parse("wbl(a=2,b=3,c=1)"), Wbl3P.class, -inf, inf, 2.0, 3.0, 1.0);
        Wbl3P w = new Wbl3P(2.0, 3.0, 1.0);
        w.setTrMax(4.0);
        assertDistribution(parser.parse(DistributionParser.createStringNewStyle(w)), Wbl3P.class, -inf, 4.0, 2.0, 3.0, 1.0);
    }

    /**
     * Every class the parser lists is registered under its key and alternative keys, and each
     * version of a group under its parameter keys, without one hiding another; the editor's list
     * names each by display name.
     */
    @Test
    public void everyDistributionIsRegisteredUnderItsOwnKeys() throws ParseException {
        DistributionParser parser = new DistributionParser();
        // The editor's metadata list has one entry per listed class.
        assertEquals(parser.distributionClasses.length, parser.getAvailableMetadata().size());
        for (Class<?> c : parser.distributionClasses) {
            IDistribution d = null;
            try {
                // Each listed class needs a constructor without arguments.
                d = (IDistribution) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                fail(c + ": " + e);
            }
            FunctionDistributionMetadata m = d.getMetadata();
            assertSame(c.getSimpleName(), c, parser.keyToClass.get(m.getKey()));
            for (String alt : m.getAltKeys()) {
                assertSame(alt, c, parser.keyToClass.get(alt));
            }
            // Each parameter key is offered with a null value, so the match here depends on the
            // keys alone.
            Set<String[]> args = new HashSet<String[]>();
            for (String key : m.getParameterKeys()) {
                args.add(new String[]{key, null});
            }
            assertSame(c.getSimpleName(), c, parser.findMetadata(m.getGroupKey(), args));
            // createDistribution must build the same class from its metadata.
            assertSame(c.getSimpleName(), c, parser.createDistribution(m).getClass());
        }
    }

    @Test
    public void refusesMalformedText() {
        DistributionParser parser = new DistributionParser();
        // Each case pairs the text with part of the expected message; a keys: prefix runs the case
        // in key mode with the prefix removed.
        String[][] cases = {
            {"norm(0.0)", "Wrong number of parameters"},
            {"norm(0.0,1.0,2.0,3.0,4.0)", "Wrong number of parameters"},
            {"norm(0.0,x)", "Could not parse parameter"},
            {"norm(0.0,1.0", "closing parenthesis"},
            {"nosuch(1.0)", "No distribution with the name nosuch"},
            {"norm", "No opening parenthesis"},
            {"norm (0.0,1.0)", "only contain letters or digits"},
            {"(0.0,1.0)", "The name is empty"},
            {"", "The function text is empty"},
            {"keys:norm(mu=0,s=1)", "There is no norm distribution with the arguments"},
            {"keys:norm(mu=0,sigma=one)", "Could not parse parameter sigma"},
            {"keys:norm(mu=0,sigma=1,sigma2=2)", "There is no norm distribution"},
        };
        for (String[] c : cases) {
            boolean keys = c[0].startsWith("keys:");
            parser.setClassic(!keys);
            try {
                parser.parse(keys ? c[0].substring(5) : c[0]);
                fail(c[0]);
            } catch (ParseException e) {
                // Messages are matched by substring, so they can grow without breaking the test.
                assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }
}
