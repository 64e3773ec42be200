/*
 * Checks that getHalfLifeColor picks successive colorCoding entries for half-lives of one day, 50
 * days, one year, 100 years and a billion years. All values are in seconds, for example 60*60*24 =
 * 86400 for one day.
 */
package se.belbezo.facilialib.gui.component.decaychart;

import junit.framework.TestCase;

public class TestNuclideChainChart extends TestCase {

	public void testColorCoding() {
		NuclideChainChart testObject = new NuclideChainChart();
		assertEquals( testObject.colorCoding[0], testObject.getHalfLifeColor( 60.d * 60.d * 24 ) );
		assertEquals( testObject.colorCoding[1], testObject.getHalfLifeColor( 60.d * 60.d * 24 * 50 ) );
		assertEquals( testObject.colorCoding[2], testObject.getHalfLifeColor( 60.d * 60.d * 24 * 365.25 ) );
		assertEquals( testObject.colorCoding[3], testObject.getHalfLifeColor( 60.d * 60.d * 24 * 365.25 * 100 ) );
		assertEquals( testObject.colorCoding[4], testObject.getHalfLifeColor( 60.d * 60.d * 24 * 365.25 * 1000000000.d ) );
	}

}
