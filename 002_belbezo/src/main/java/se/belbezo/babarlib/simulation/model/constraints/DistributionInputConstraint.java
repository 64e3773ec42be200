/*
 * Input constraint that holds a sampling distribution; getValue casts the stored object back to
 * AbstractDistribution.
 */
package se.belbezo.babarlib.simulation.model.constraints;

import se.belbezo.math.stat.samp.AbstractDistribution;

public class DistributionInputConstraint extends InputConstraint{

	public DistributionInputConstraint(String name, AbstractDistribution value) {
		super(name, value);
	}
	
	public AbstractDistribution getValue(){
		return (AbstractDistribution)super.value;
	}

}
