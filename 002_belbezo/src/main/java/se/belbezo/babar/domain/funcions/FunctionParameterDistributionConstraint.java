/*
 * Constraint tying a parameter to a distribution, shown as text by that distribution's expression.
 */
package se.belbezo.babar.domain.funcions;

import se.belbezo.math.stat.samp.IDistribution;

public class FunctionParameterDistributionConstraint extends FunctionParameterConstraint {
	private IDistribution distribution;

	public FunctionParameterDistributionConstraint(IDistribution distribution) {
		this.distribution = distribution;
	}

	/**
	 * Returns null, not a string, when no distribution is set.
	 */
	public String toString() {
		if (distribution != null) {
			return distribution.getExpression();
		} else {
			return null;
		}
	}

	public IDistribution getDistribution() {
		return distribution;
	}
}
