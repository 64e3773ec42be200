/*
 * Collects the SampUtil tests of this package into one JUnit 3 suite, which suite() returns.
 */
package se.belbezo.facilialib.math.sampling.tools;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

    public static Test suite() {
        TestSuite suite = new TestSuite("Test for se.belbezo.facilialib.math.sampling.tools");
        // $JUnit-BEGIN$
        suite.addTestSuite(SampUtilTest.class);
        // $JUnit-END$
        return suite;
    }

}
