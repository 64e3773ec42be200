/*
 * Builds a named JUnit 3 suite for the model package that runs only the TestDataObjectModel cases.
 */
package se.belbezo.facilialib.domain.model;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for se.belbezo.facilialib.domain.model");
		//$JUnit-BEGIN$
		suite.addTestSuite(TestDataObjectModel.class);
		//$JUnit-END$
		return suite;
	}

}
