/*
 * Returns its single input unchanged as a one-by-one output, whatever time points are given.
 */
package se.belbezo.babarlib.simulation.model;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;

public class IdentityModel extends AbstractModel
{
	private String inKey;
	private double[] t;
	
	public IdentityModel(String inKey, String outKey)
	{
		super(new String[]{inKey}, new String[]{outKey});
		this.inKey = inKey;
		t = time(); 
	}

	@Override
	protected double[][] evaluate() throws ModelEvaluationException
	{
		double[][] out = new double[1][1];
		// An input that was never set is null here, and unboxing it throws NullPointerException.
		out[0][0] = din(inKey);
		return out;
	}


}
