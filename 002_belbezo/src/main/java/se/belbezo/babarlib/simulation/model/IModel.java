package se.belbezo.babarlib.simulation.model;

/**
 * Runs a parameterized model at given time points and exposes its data and named parameter values.
 */
public interface IModel 
{
	public double getParameterValue(String inputKey);
	public double[][] evaluate(double[] inputValues, double[] timePoints);
	public IModelData getData();
	public void setData(IModelData data);
}
