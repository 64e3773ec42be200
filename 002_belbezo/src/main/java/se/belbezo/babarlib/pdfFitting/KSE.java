package se.belbezo.babarlib.pdfFitting;

import java.util.Arrays;

import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.test.Kstest;
import se.belbezo.math.stat.test.Kstest.TAIL;

/**
 * Bootstrap Kolmogorov-Smirnov test: the null distribution of the statistic is built from N
 * samples drawn from the distribution fitted to x.
 */
public class KSE 
{
	private double[] x;
	private IDistribution hdist;
	double alpha = 0.05;
	int N=1000;
	private double[] ksdist;
	private double ksobs;
	private double critValue;
	
	public KSE(double[] x, Class<? extends IDistribution> dist) throws SolverException, InstantiationException, IllegalAccessException {
		this(x, dist, TAIL.TWO);
	}
	
	public KSE(double[] x, Class<? extends IDistribution> dist, TAIL tail) throws SolverException, InstantiationException, IllegalAccessException {
		this.x=x;
		
		// create the two distributions to use. hdist is the 
		// distribution that we want to test. One copy is used for
		// fitting to the data and one for fitting to all the
		// generated samples for constructing the empirical
		// distribution of the KSstatistic.
		
		hdist=dist.newInstance();
		IDistribution d2 = dist.newInstance();
		
		ksdist = new double[N];
		// Parameters are estimated from the data, so ksdist must be built the same way (refitting
		// each simulated sample) to be comparable.
		double[] hdistPars = hdist.mle(x);
		
		for (int i=0; i < hdistPars.length; i++) {
			hdist.setPar(hdistPars[i], i);
		}
		for (int i=0; i < N; i++) {
			double[] hval = hdist.rand(x.length);
			
			// Refits each simulated sample so d2 carries that sample's own estimates.
			double[] d2Pars = hdist.mle(hval);
			
			for (int j=0; j < d2Pars.length; j++) {
				d2.setPar(d2Pars[j],j);
			}
			
			Kstest kse = new Kstest(hval, d2);
			ksdist[i] = kse.KSstatistic();
			
		}
		
		// Sorting is required; the critical value and the scans below read ksdist as ascending.
		Arrays.sort(ksdist);
		Kstest kse = new Kstest(x, hdist,tail);
		ksobs = kse.KSstatistic();
		
		calcCriticalValue(tail);
		
	}
	
	private void calcCriticalValue(TAIL tail) {
		
		double alphaT = alpha; 
		if(tail==TAIL.TWO){
			alphaT = alpha/2;
		}
		// With N=1000 and two tails, alphaT=0.025 gives index ceil(975)=975.
		int index = (int) Math.ceil(N*(1-alphaT));
		this.critValue = ksdist[index];
	}

	/**
	 * @return the critical value
	 */
	public double criticalValue() {
		return critValue;
	}
	
	/**
	 * Returns the first simulated value not above ksobs, scanning from the smallest, or NaN if all
	 * exceed it.
	 */
	public double KSstatistic() {
		
		int i=0;
		while (ksobs < ksdist[i]) {
			i++;
			if (i < ksdist.length) {
				// continue
			} else {
				// return NaN if we have exhausted the array and still no
				// match was found
				return Double.NaN;
			}
		}
		
		return ksdist[i];
		
	}
	
	/**
	 * Finds the first simulated value above ksobs; with i entries at or below it, the p-value is
	 * 1-(i+1)/N, and 0 if none is above.
	 */
	public double pValue() {

		int i=0;
		while (ksobs >= ksdist[i]) {
			i++;
			if (i < ksdist.length) {
				// continue
			} else {
				// this is like a safety valve, we can't find a matching
				// entry in the array
				return 0;
			}
		}
		
		// Example: i=900 gives 1-901/1000=0.099.
		return 1-1.0*(i+1)/N;
	}
	
	/**
	 * @return the p-value corresponding to the critical value
	 */
	public double pValueForCritValue() {

		int i=0;
		while (criticalValue() >= ksdist[i]) {
			i++;
			if (i < ksdist.length) {
				// continue
			} else {
				// this is like a safety valve, we can't find a matching
				// entry in the array
				return 0;
			}
		}
		
		return 1-1.0*(i+1)/N;
	}

	
	public static void main(String[] args) {
		
		
		IDistribution d = new Norm(0,1);
		double[] x = d.rand(20);
		
		// ksobs computed with the plain Kstest
		Kstest kstest = new Kstest(x,d);
		double ksobs_simple = kstest.KSstatistic();
		double pValue_simple = kstest.pValue();
	    
		try {
			KSE kse = new KSE(x,Norm.class, TAIL.TWO);
			
			double ksobs = kse.KSstatistic();
			double pValue = kse.pValue();
			double critValue = kse.criticalValue();
		    System.out.println("KSStat_obs " + ksobs_simple);
		    System.out.println("pValue_obs " + pValue_simple);
		    
			System.out.println("KSStat " + ksobs);
		    System.out.println("pValue " + pValue);
			System.out.println("critValue " + critValue);
			
			System.out.println("pValue for critValue " + kse.pValueForCritValue());
			
		} catch (SolverException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
}
