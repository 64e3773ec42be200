package se.belbezo.math.stat.sensitivity;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

/**
 * Linear least squares regression of a response on one or more variables.
 */
public class Regress {

	private final double[] b;

	/**
	 * @param y the response, one value an observation
	 * @param x the variables, x[variable][observation]
	 * @param intercept true to fit an intercept as well
	 */
	public Regress(double[] y, double[][] x, boolean intercept) {
		// Transposed to rows[observation][variable], the layout newSampleData takes; each x[j]
		// needs at least y.length values.
		double[][] rows = new double[y.length][x.length];
		for (int i = 0; i < y.length; i++) {
			for (int j = 0; j < x.length; j++) {
				rows[i][j] = x[j][i];
			}
		}
		OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		ols.setNoIntercept(!intercept);
		ols.newSampleData(y, rows);
		// With an intercept, commons-math returns it first.
		b = ols.estimateRegressionParameters();
	}

	/**
	 * @return the coefficients: the intercept first (if fitted), then one a variable in order
	 */
	public double[] b() {
		return b;
	}
}
