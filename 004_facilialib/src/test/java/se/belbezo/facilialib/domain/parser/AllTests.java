/*
 * Bundles the material-list iterator tests and the value-iterator tests into one JUnit 3 suite for
 * the parser package.
 */
package se.belbezo.facilialib.domain.parser;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
	    TestSuite suite = new TestSuite("Test for se.belbezo.facilialib.domain.parser");
	    suite.addTestSuite( MaterialListIteratorTest.class );
	    suite.addTestSuite( ValueIteratorTest.class );
	    return suite;
	}

}
