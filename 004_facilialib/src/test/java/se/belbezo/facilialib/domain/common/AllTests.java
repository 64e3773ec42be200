/*
 * Gathers the common-package tests for the listenable list, data objects and dimension keys into
 * one named JUnit 3 suite.
 */
package se.belbezo.facilialib.domain.common;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite(
				"Test for se.belbezo.test.domain.common");
		//$JUnit-BEGIN$
		suite.addTestSuite(TestListenableList.class);
		suite.addTestSuite(TestDataObject.class);
		suite.addTestSuite(TestDimensionKey.class);
		//$JUnit-END$
		return suite;
	}

}
