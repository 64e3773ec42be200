/*
 * Groups the string and collection utility test cases into one JUnit suite, which a runner loads
 * through the static suite method.
 */
package se.belbezo.facilialib.util;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

    public static Test suite() {
        TestSuite suite = new TestSuite(
                "Test for se.belbezo.facilialib.util");
        suite.addTestSuite(TestStringUtil.class);
        suite.addTestSuite(TestCollectionUtil.class);
        return suite;
    }
}
