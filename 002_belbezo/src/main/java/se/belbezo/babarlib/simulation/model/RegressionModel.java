/*
 * Evaluates a linear regression over time: the output at point i is the first coefficient plus
 * each further coefficient times its regressor row at i.
 */
package se.belbezo.babarlib.simulation.model;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;

public class RegressionModel extends AbstractModel
{
	private String[] coeffKeys;
	private double[][] regVars;

	public RegressionModel(String[] coeffKeys, String[] inputKeys, String outputKey, double[][] regVars)
	{
		super(coeffKeys, new String[]{outputKey});
		this.coeffKeys = coeffKeys;
		this.regVars = regVars;
	}

	@Override
	protected double[][] evaluate() throws ModelEvaluationException
	{
		double[] time = time(); 
		double[] out = new double[time.length];
		
		for(int i = 0; i < out.length; i++)
		{
			out[i] = din(coeffKeys[0]);
			for(int j = 1; j < coeffKeys.length; j++)
			{
				// Coefficient j pairs with regVars row j-1. With coefficients 1 and 2 and a
				// regressor value of 3, the output is 1 + 2·3 = 7.
				out[i] += din(coeffKeys[j]) * regVars[j-1][i];
			}
		}
		return  new double[][] {out};
	}
	

}
