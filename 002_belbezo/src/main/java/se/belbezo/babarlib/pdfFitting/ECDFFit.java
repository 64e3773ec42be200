package se.belbezo.babarlib.pdfFitting;

import java.util.Arrays;

import se.belbezo.math.ode.SolverException;
import se.belbezo.math.optim.AbstractFun;
import se.belbezo.math.optim.Fminsearch;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Norm;

/**
 * A fitting utility based on the ECDF.
 * Use:
 * o double[] fit(IDistribution dist, double[][] ecdf)
 * where ecdf has the empirical CDF in its first row and the sample 
 * points at which the distribution CDF is compared in its second row.
 */
public class ECDFFit {

	/**
	 * Fits an empircal CDF to a specific distribution. 
	 * @param dist Your distribution, set upper and lower limits in
	 * IDistribution::setTrParLo and IDistribution::setTrParHi
	 * @param ecdf an empirical CDF as returned from Ecdf.cdf()
	 * @return The optimal parameters in the params array
	 * @throws SolverException
	 */
	public static double[] fit(IDistribution dist, double[][] ecdf) throws SolverException {
		// Parameters arrive as Objects and are converted through their string form, so each one
		// must print as a parseable number.
		Object[] distPars = dist.getPars();
		
		// Create an initial point array from the distPars array.
		double[] initPars = new double[distPars.length];
		for(int i=0; i<initPars.length; i++)
			initPars[i] = Double.valueOf(distPars[i]+"");
		
		return fit(dist, ecdf, initPars);
	}
	
	/**
	 * Fits an empircal CDF to a specific distribution. 
	 * @param dist Your distribution, set upper and lower limits in
	 * IDistribution::setTrParLo and IDistribution::setTrParHi
	 * @param ecdf an empirical CDF as returned from Ecdf.cdf()
	 * @param initPars the initial parameter points for the solver
	 * @return The optimal parameters in the params array
	 * @throws SolverException
	 */
	public static double[] fit(IDistribution dist, double[][] ecdf, double[] initPars) throws SolverException {		
		
		double[] loLim = new double[initPars.length];
		// Unbounded lower limits; bounds can still be enforced through isValidPars inside the
		// objective.
		Arrays.fill(loLim, Double.NEGATIVE_INFINITY);
		return fit(dist, ecdf, initPars, loLim);
	}
	
	/**
	 * Fits an empircal CDF to a specific distribution. 
	 * @param dist Your distribution, set upper and lower limits in
	 * IDistribution::setTrParLo and IDistribution::setTrParHi
	 * @param ecdf an empirical CDF as returned from Ecdf.cdf()
	 * @param initPars the initial parameter points for the solver
	 * @param loLim the lower bounds for the params in a corresonding array
	 * @return The optimal parameters in the params array
	 * @throws SolverException
	 */
	public static double[] fit(IDistribution dist, double[][] ecdf, double[] initPars, double[] loLim) throws SolverException {		
			
		double[] hiLim = new double[initPars.length];
		Arrays.fill(hiLim, Double.POSITIVE_INFINITY);
		
		return fit(dist, ecdf, initPars, loLim, hiLim);
	}
	
	/**
	 * Fits an empircal CDF to a specific distribution. 
	 * @param dist Your distribution, set upper and lower limits in
	 * IDistribution::setTrParLo and IDistribution::setTrParHi
	 * @param ecdf an empirical CDF as returned from Ecdf.cdf()
	 * @param initPars the initial parameter points for the solver
	 * @param loLim the lower bounds for the params in a corresonding array
	 * @param hiLim the higher bounds for the params in a corresonding array
	 * @return The optimal parameters in the params array
	 * @throws SolverException
	 */
	public static double[] fit(IDistribution dist, double[][] ecdf, double[] initPars, double[] loLim, double[] hiLim) 
		throws SolverException {

		// Create a parameter array.
		double[] retPars = null;
		
		Fminsearch s = new Fminsearch(new KSTotal_fun(dist, ecdf), initPars, loLim, hiLim);
		// Only a solve() result of 1 counts as success; any other result throws with the solver
		// message and its last point.
		s.setMaxFunEvals(10000); s.setMaxIter(20000);
		// 1 means the solver converged
		if(s.solve()==1)
			retPars = s.getX();
		else
			throw new SolverException(s.getMessage()+"\n"+Arrays.toString(s.getX()));
				
		return retPars;
	}
	
	/**
	 * The total of the absolute maximum differences.
	 *
	 */
	private static class KSTotal_fun extends AbstractFun {
		IDistribution dist;
		double[][] ecdf;
		private double[] nullCDF;
		/**
		 * Always TWO from the constructor, so the LEFT and RIGHT branches are never reached.
		 */
		private final TAIL tail;
		private final double[] sampleCDF;
		
		public KSTotal_fun(IDistribution dist, double[][] ecdf) {
			this.dist = dist;
			this.ecdf = ecdf;
			this.sampleCDF = ecdf[0];
			//TODO: More tails!
			this.tail = TAIL.TWO;
		}
		
		/**
		 * Invalid parameter sets score +infinity so the simplex moves away from them. Changes the
		 * parameters of the shared dist as a side effect.
		 */
		public double feval(double[] x) {
			double retval = 0;
			
			//Check if it's a valid parameterSet
			if(!dist.isValidPars(x))
				return Double.POSITIVE_INFINITY;
			
			// 1. Set parameters in the dist object
			for(int i=0; i<x.length; i++)
				dist.setPar(x[i], i);
			
			// 2. Calculate the null distribution cdf at the points
			// in the sampleCDF
			nullCDF = dist.cdf(ecdf[1]); // Calculate CDF values at the sample points selected.
			
			// 3. Calculate the summed deviance from the sampleCDF to the 
			// currently calculated null CDF
			int N = nullCDF.length-1; 
			switch(this.tail) {
				// ecdf[0] and ecdf[1] must be the same length; each step i compares both ECDF
				// levels around sample point i+1 with the model CDF there.
				case LEFT: for(int i=0; i<N; i++) {
					retval += Math.max(nullCDF[i+1] - sampleCDF[i], nullCDF[i+1] - sampleCDF[i+1]); 
				} break;
				
				case RIGHT: for(int i=0; i<N; i++) {  
					retval += Math.max(sampleCDF[i] - nullCDF[i+1], (sampleCDF[i+1] - nullCDF[i+1])); 
				} break;
			
				case TWO: for(int i=0; i<N; i++) {
					double a = sampleCDF[i] - nullCDF[i+1];
					double b = sampleCDF[i+1] - nullCDF[i+1];
					retval += Math.max(Math.abs(a), Math.abs(b));
				} break;
			}
			
			return retval;
		}
	}

	/**
	 * The Kolmogorov Smirnov statistic, the maximum difference.
	 *
	 */
	private static class KS_fun extends AbstractFun {
		IDistribution dist;
		double[][] ecdf;
		private double[] nullCDF;
		private final TAIL tail;
		private final double[] sampleCDF;
		
		public KS_fun(IDistribution dist, double[][] ecdf) {
			this.dist = dist;
			this.ecdf = ecdf;
			this.sampleCDF = ecdf[0];
			//TODO: More tails!
			this.tail = TAIL.TWO;
		}
		
		public double feval(double[] x) {
			double retval = 0;
			
			//Check if it's a valid parameterSet
			if(!dist.isValidPars(x))
				return Double.POSITIVE_INFINITY;
			
			// 1. Set parameters in the dist object
			for(int i=0; i<x.length; i++)
				dist.setPar(x[i], i);
			
			// 2. Calculate the null distribution cdf at the points
			// in the sampleCDF
			nullCDF = dist.cdf(ecdf[1]); // Calculate CDF values at the sample points selected.
			
			// 3. Calculate the maximum deviance from the sampleCDF to the 
			// currently calculated null CDF
			int N = nullCDF.length-1; 
			switch(this.tail) {
				case LEFT: for(int i=0; i<N; i++) {
					retval = Math.max(retval, Math.max(nullCDF[i+1] - sampleCDF[i], nullCDF[i+1] - sampleCDF[i+1])); 
				} break;
				
				case RIGHT: for(int i=0; i<N; i++) {  
					retval = Math.max(retval, Math.max(sampleCDF[i] - nullCDF[i+1], (sampleCDF[i+1] - nullCDF[i+1]))); 
				} break;
			
				// Starting retval at 0 is safe because absolute deviations are never negative.
				case TWO: for(int i=0; i<N; i++) {
					double a = sampleCDF[i] - nullCDF[i+1];
					double b = sampleCDF[i+1] - nullCDF[i+1];
					retval = Math.max(retval, Math.max(Math.abs(a), Math.abs(b)));
				} break;
			}
			
			return retval;
		}
	}
	
	public enum TAIL {
		LEFT,
		RIGHT,
		TWO
	}
	
	/**
	 * Prints the MLE parameters of a normal distribution for a test sample
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Sample with outliers (-12, 121), which strongly move the normal MLE mean and spread.
		double[] data = {0.1,.2,.3,3,4,5,-12,.1,.2,.11,.66,.88,121,.1,11};
		Norm n = new Norm();
		double[] params = n.mle(data);
		for(int i=0; i<params.length; i++)
			System.out.println("  Vs. "+params[i]);
		
		n = new Norm(params);
	}
}
