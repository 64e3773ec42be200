/*
 * Stores a model's priors in an insertion-ordered map and its observations as a list of
 * OutputConstraint. From that list it derives the distinct observed output keys and time points
 * that the log-posterior classes use for indexing. Hierarchy keys and the unit count are set and
 * returned as given.
 */
package se.belbezo.babarlib.simulation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import se.belbezo.babarlib.simulation.model.constraints.DistributionInputConstraint;
import se.belbezo.babarlib.simulation.model.constraints.OutputConstraint;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class ModelData implements IModelData
{
	private LinkedHashMap<String, DistributionInputConstraint> inputConstraints = new LinkedHashMap<String, DistributionInputConstraint>(); 
	private List<OutputConstraint> outputConstraints = new ArrayList<OutputConstraint>();
	private String[] hierarchicalKeys;
	private int nUnits;
	
	@Override
	public String[] getDistributionConstrainedInputKeys()
	{
		return inputConstraints.keySet().toArray(new String[0]);
	}

	@Override
	public DistributionInputConstraint getInputConstraint(String name)
	{
		return inputConstraints.get(name);
	}
	
	@Override
	public Collection<DistributionInputConstraint> getInputConstraints() 
	{
		return inputConstraints.values();
	}

	@Override
	public String[] getObservedOutputKeys()
	{
		// Each key comes out once, in order of first appearance. Two observations of "y" and one
		// of "z" give {y, z}.
		LinkedHashSet<String> outKeys = new LinkedHashSet<String>();
		for(OutputConstraint outputConstraint : outputConstraints)
		{
			outKeys.add(outputConstraint.getName());
		}
		return outKeys.toArray(new String[0]);
	}

	@Override
	public double[] getObservedTimePoints() 
	{
		// A HashSet drops duplicate times but gives no defined order. Callers must therefore index
		// model output by this array's own positions rather than by sorted time.
		Set<Double> timePoints = new HashSet<Double>(); 

		for (OutputConstraint outputConstraint : getOutputConstraints()) 
		{
			timePoints.add(outputConstraint.getTime());
		}	
		
		double[] timeArray = new double[timePoints.size()];
		
		int i = 0;
		for (Double timePoint : timePoints) 
		{
			timeArray[i++] = timePoint;
		}
		
		return timeArray;
	}

	@Override
	public Collection<OutputConstraint> getOutputConstraints() 
	{
		// The live list is returned, so changes made through it alter the stored observations.
		return outputConstraints;
	}

	@Override
	public void setInputConstraint(String name, AbstractDistribution distribution)
	{
		// Removing before putting moves a re-set name to the end of the key order; a plain put
		// would keep its old position.
		if(inputConstraints.keySet().contains(name))inputConstraints.remove(name);
		
		inputConstraints.put(name, new DistributionInputConstraint(name, distribution));
	}

	@Override
	public void setOutputConstraint(String outputKey, double value, double time) 
	{
		outputConstraints.add(new OutputConstraint(outputKey, value, time));
	}

	@Override
	public String[] getHierarchicalKeys() 
	{
		return hierarchicalKeys;
	}

	@Override
	public int getNumberOfUnits() {
		return nUnits;
	}

	public void setNumberOfUnits(int nUnits) {
		this.nUnits = nUnits;
	}

	public void setHierarchicalKeys(String ... hierarchicalKeys) {
		this.hierarchicalKeys = hierarchicalKeys;
	}
	
}
