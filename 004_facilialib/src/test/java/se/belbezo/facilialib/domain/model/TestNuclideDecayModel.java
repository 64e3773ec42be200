/*
 * Checks the decay model's cycle test as decay pairs are added among three nuclides.
 */
package se.belbezo.facilialib.domain.model;

import java.beans.PropertyVetoException;

import junit.framework.TestCase;

import se.belbezo.facilialib.domain.NuclideDecayPair;
import se.belbezo.facilialib.domain.common.DefaultNuclide;
import se.belbezo.facilialib.domain.common.INuclide;

public class TestNuclideDecayModel extends TestCase {
	public void testCyclicChains() throws PropertyVetoException {
		
		NuclideDecayModel decayModel = new NuclideDecayModel();
		
		INuclide a = new DefaultNuclide("A");
		decayModel.getNuclides().add(a);
		INuclide b = new DefaultNuclide("B");
		decayModel.getNuclides().add(b);
		INuclide c = new DefaultNuclide("C");
		decayModel.getNuclides().add(c);
		
		assertFalse(decayModel.isCyclic(b, a));
		decayModel.add(new NuclideDecayPair(a,b,1.0,""));
		assertFalse(decayModel.isCyclic(c, b));
		decayModel.add(new NuclideDecayPair(b,c,1.0,""));
		// After pairs (a,b) and (b,c), a chain leads from a to c through b, and isCyclic(a, c)
		// becomes true. The asserts fit isCyclic(x, y) being true when added pairs already lead
		// from x to y.
		assertTrue(decayModel.isCyclic(a, c));
		decayModel.add(new NuclideDecayPair(a,c,1.0,""));
		// Adding (a,c) anyway is accepted and changes none of the answers, since nothing leads
		// back from b or c.
		assertFalse(decayModel.isCyclic(b, a));
		assertFalse(decayModel.isCyclic(c, b));
		assertTrue(decayModel.isCyclic(a, c));
		
	}
}
