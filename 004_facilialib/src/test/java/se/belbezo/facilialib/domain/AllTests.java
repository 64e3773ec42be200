/*
 * Builds a named JUnit 3 suite for the domain package that runs only the TestValueContainer cases.
 */
package se.belbezo.facilialib.domain;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite(
				"Test for se.belbezo.facilialib.domain");
		//$JUnit-BEGIN$
		suite.addTestSuite(TestValueContainer.class);
		//$JUnit-END$
		return suite;
	}

}
