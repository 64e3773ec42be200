/*
 * Describes the data a model is fitted to: prior distributions keyed by input name, and observed
 * output values at given times. It also gives the derived output keys and time points that the
 * log-posterior classes index by, and carries hierarchy keys and a unit count.
 */
package se.belbezo.babarlib.simulation.model;

import java.util.Collection;

import se.belbezo.babarlib.simulation.model.constraints.DistributionInputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.OutputConstraint;
import se.belbezo.math.stat.samp.AbstractDistribution;

public interface IModelData 
{
	
	public String[] getObservedOutputKeys();
	public String[] getDistributionConstrainedInputKeys();
	public Collection<DistributionInputConstraint> getInputConstraints();
	public DistributionInputConstraint getInputConstraint(String name);
	public void setInputConstraint(String key, AbstractDistribution distribution);
	public void setOutputConstraint(String key, double value, double time);
	public double[] getObservedTimePoints();
	public Collection<OutputConstraint> getOutputConstraints();
	public int getNumberOfUnits();
	public String[] getHierarchicalKeys();
}
