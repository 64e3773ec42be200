/*
 * Wraps TestMatrixModel in a JUnit 3 suite so the matrix package tests run together.
 */
package se.belbezo.facilialib.gui.component.matrix;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
	    TestSuite suite = new TestSuite("Test for se.belbezo.facilialib.gui.component.matrix");
	    suite.addTestSuite( TestMatrixModel.class );
	    return suite;
	}


}
