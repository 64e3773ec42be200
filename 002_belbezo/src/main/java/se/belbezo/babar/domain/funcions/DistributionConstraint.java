package se.belbezo.babar.domain.funcions;

import se.belbezo.math.stat.samp.IDistribution;

/**
 * Constraint that restricts the value to have a certain distribution
 * 
 * 
 *
 */
public class DistributionConstraint extends FunctionParameterConstraint {
	
	/**
	 * Returned as given; may be null if constructed with null.
	 */
	private IDistribution dist;
	
	public DistributionConstraint(IDistribution dist) {
		this.dist = dist;
	}

	public IDistribution getDistribution() {
		return dist;		
	}
}
