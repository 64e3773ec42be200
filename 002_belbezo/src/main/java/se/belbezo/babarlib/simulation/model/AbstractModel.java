package se.belbezo.babarlib.simulation.model;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.simulation.simulators.DataModel;
import se.belbezo.babarlib.statistics.StatUtil;

/**
 * Base for models that read named scalar inputs and return one output vector per output key, with
 * one value per entry of time().
 */
public abstract class AbstractModel
{
	private LinkedHashMap<String, Double> inputs = new LinkedHashMap<String, Double>(); 
	private double time[];        
    private LinkedHashMap<String, Double[]> predictions = new LinkedHashMap<String, Double[]>();
    private DataModel dataModel;
    
    private LinkedHashMap<String, List<PointInTime>> timeDependentInputs;
    private LinkedHashMap<String, Double> constants;
    private boolean inputChanged;
    private double[][] lastEval;
    
	static long evalTime;
	static int nEvals = 0;
	
	/**
	 * Inputs start as null and keep constructor order, so inputNames() and the keys returned by
	 * the data model line up by position. outputKeys is not stored.
	 */
	protected AbstractModel(String[] inputKeys, String[] outputKeys)
	{
		this();
		inputs = new LinkedHashMap<String, Double>();
		for(String key : inputKeys)
		{
			inputs.put(key, null);
		}
	}


	/**
	 * Clears only the static counter, which is shared by every model instance.
	 */
	public void reset()
	{
		nEvals = 0; 
	}
	
	protected AbstractModel()
    {
    	super();
    	dataModel = new DataModel();
    }
    
    public void setDataModel(DataModel dataModel)
	{
		this.dataModel = dataModel; 
	}

    public DataModel getDataModel()
	{
		return dataModel; 
	}

	public String[] inputNames()
	{
		String names[] = new String[inputs.size()];
		int i = 0;
		for(String input : inputs.keySet())
		{
			names[i++] = input;
		}
		return names;
	}
	
	
    /**
     * The method which actually calculates the function.
     * 
     * @return the resulting model output. The resulting array must agree in 
     * 	dimension to the time() array. 
     * @throws ModelEvaluationException  If the model fails in some way during the calculation
     */
	protected abstract double[][] evaluate() throws ModelEvaluationException;
	
	
    /**
     * r[i] is bound to the i-th distribution-constrained input key of the data model. So r must
     * not be longer than that key list, or the lookup throws.
     */
    public double[][] eval(double[] r, double[] time) throws ModelEvaluationException
    {
		for( int i = 0; i < r.length; i++)
		{
			in(getDataModel().getDistributionConstrainedInputKeys()[i], r[i]);
		}
		return eval(time);
    }
    
    /**
     * Evaluates the function for the current input values at the given
     * time points.
     * 
     * @param time the time points to evaluate at.
     * @return outputs[var][timepoint]: one vector for each output. The time points are
     *  given by time().
     * @throws ModelEvaluationException  If the model fails in some way during the calculation
     */
    public double[][] eval(double[] time) throws ModelEvaluationException
    {
    	// FIXME Check if input has been changed. 
		if(this.time == null || this.time.length != time.length)
			inputChanged = true;
		// The condition is always true, so evaluate() runs on every call whatever inputChanged
		// says.
		if(inputChanged || true)
		{
			inputChanged = false;
			this.time = time;
			// Replaces the time vector with a copy whose first entry is time[0]. evaluate()
			// therefore sees every requested time point; for {0, 5, 10} it sees {0, 5, 10}.
			dint(this.time[0]);
			lastEval = evaluate();
			
		}
		return lastEval;
    }
    
	/**
	 * Overwrites the stored time array instead of writing into the caller's array.
	 */
	private void dint(double i)
	{
		time = Arrays.copyOf(time, time.length);
		time[0] = i;
	}

	public double dint()
	{
		return time[0];
	}


	public Double din(String name)
	{
		return inputs.get(name);
	}
	
    /**
     * Gets the time vector.
     * 
     * @return the time points of the last evaluation.
     */
	public double[] time()
	{
		return time;
		
	}
	
	public void out(String name, Double[] values)
	{
		predictions.put(name, values);
	}
	
	/**
	 * Boxed equals is used, so a new value equal to the old one leaves inputChanged untouched.
	 * Storing null always counts as a change.
	 */
	public void in(String name, Double r)
	{
		Double oldR = inputs.get(name);
		if(oldR == null || !oldR.equals(r))
		{
			inputs.put(name, r);
			inputChanged = true;
		}
	}

	/**
	 * Keeps the output keys but sets their values to null, and drops the cached result.
	 */
	public void clearOutputs()
	{
		for(String id : predictions.keySet())
		{
			predictions.put(id, null);
		}
		lastEval = null;
	}

	/**
	 * Total number of evaluations calculated.
	 * 
	 * @return the number of evaluations
	 */
	public int nEvals()
	{
		return nEvals;
	}
	
	/**
     * Evaluates the model for the given input values and time points.
     * 
     * @param inputValues the input values
     * @param time the time points
     * @return outputs[var][timepoint]: one vector for each output.
     * @throws ModelEvaluationException
     */
	public double[][] eval(Double[] inputValues, Double time[]) throws ModelEvaluationException
	{
		// Unboxes both arrays before the primitive overload is called.
		return eval(StatUtil.DoubleVec2doubleVec(inputValues), StatUtil.DoubleVec2doubleVec(time));
	}
}
