package se.belbezo.babarlib.pdfFitting;

import java.util.Arrays;

import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.test.AnDartest;
import se.belbezo.math.stat.test.Kstest;

/**
 * Bootstrap goodness-of-fit check: parameters are estimated from the data, so the null
 * distribution of the statistic is simulated from the fitted distribution instead of taken from a
 * table.
 */
public class AnDE {
	private double[] x;
	private IDistribution hdist;

	double alpha = 0.05;
	int N = 1000;

	private double[] ksdist;
	private double ksobs;
	private double critValue;

	/**
	 * Constructor for AnDE class
	 * @param x vector with sample data
	 * @param h Hypothesized distribution
	 * @throws SolverException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public AnDE(double[] x, Class<? extends IDistribution> h)
			throws SolverException, InstantiationException,
			IllegalAccessException {
		this(x, h, Kstest.TAIL.TWO);
	}

	/**
	 * Constructor for AnDE class
	 * @param x vector with sample data
	 * @param h Hypothesized distribution
	 * @throws SolverException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public AnDE(double[] x, Class<? extends IDistribution> h, Kstest.TAIL tail)
			throws SolverException, InstantiationException,
			IllegalAccessException {
		this.x = x;
		this.hdist = h.newInstance();

		// A separate instance is refitted for each simulated sample, so hdist keeps the parameters
		// fitted to x throughout the loop.
		IDistribution testDist = h.newInstance();

		// 1. Estimate parameters in distribution given data in x.
		ksdist = new double[N];
		double[] par = hdist.mle(x);

		// 2. Set the ML parameters in the distribution object
		for (int i = 0; i < par.length; i++) {
			hdist.setPar(par[i], i);
		}

		// 3. Generate N new samples
		for (int i = 0; i < N; i++) {
			// Each simulated sample has the same size as x, so the simulated statistics match the
			// observed sample size.
			double[] randSample = hdist.rand(x.length);
			double[] par1 = hdist.mle(randSample);

			for (int j = 0; j < par1.length; j++) {
				testDist.setPar(par1[j], j);
			}

			AnDartest t = new AnDartest(randSample, testDist);
			ksdist[i] = t.AnDarstatistic();
		}

		// 4. Sort the generated data in ascending order
		Arrays.sort(ksdist);

		// 5. Calculate the KS statistic with the null dist
		AnDartest t1 = new AnDartest(x, hdist);
		// The observed statistic is an Anderson-Darling statistic, like those held in ksdist, so
		// the later comparisons use one scale.
		ksobs = t1.AnDarstatistic();

		// 6. Get the critical value
		calcCriticalValue(tail);
	}

	/**
	 * Needs ksdist sorted ascending. With N = 1000 and alpha = 0.05 two-tailed, a = 0.025, id =
	 * ceil(975) = 975.
	 */
	private void calcCriticalValue(Kstest.TAIL tail) {
		double a = alpha;

		if (tail == Kstest.TAIL.TWO)
			a = alpha / 2;

		// id must stay below N; a == 0 would give id = N and an index out of bounds.
		int id = (int) Math.ceil(N * (1 - a));
		critValue = ksdist[id];
	}

	/**
	 * @return critical value of the KS distribution
	 */
	public double criticalValue() {
		return critValue;
	}

	/**
	 * @return KS statistics for the sample data
	 */
	public double AnDEstatistic() {
		// 6. Calculate the statistic
		int i = 0;
		// Scans from the smallest value and stops at the first entry not above ksobs; returns NaN
		// when every entry is above it.
		while (ksobs < ksdist[i]) {
			i++;
			if (i >= ksdist.length)
				return Double.NaN;
		}

		return ksdist[i];
	}

	/**
	 * @return p-value of the KS test
	 */
	public double pValue() {
		int i = 0;
		// Counts simulated values not above ksobs; returns 0 when ksobs is at least the largest
		// value.
		while (ksobs >= ksdist[i]) {
			i++;
			if (i >= ksdist.length)
				return 0;
		}
		// Example: if the first value above ksobs is at i = 949 with N = 1000, the result is 1 -
		// 950/1000 = 0.05.
		return 1 - 1.0 * (i + 1) / N;
	}

	/**
	 * @return p-value for the KS statistic that is the critical value for the
	 *         chosen alpha value.
	 */
	public double pValueForCritValue() {
		// 6. Calculate the statistic
		int i = 0;
		// Same counting as pValue, using the critical value instead of the observed statistic.
		while (criticalValue() >= ksdist[i]) {
			i++;
			if (i >= ksdist.length)
				return 0;
		}

		return 1 - 1.0 * (i + 1) / N;
	}

	public static void main(String[] args) {

		IDistribution hypDist = new Norm(0, 1);
		double[] x = hypDist.rand(20);
		AnDartest dummy = new AnDartest(x, hypDist);
		
		double KSStatObs = dummy.AnDarstatistic();
		double pValueObs = dummy.pValue();

		try {
			AnDE dist = new AnDE(x, Norm.class, Kstest.TAIL.TWO);

			double KSStat = dist.AnDEstatistic();
			double pValue = dist.pValue();
			double critvalue = dist.criticalValue();

			System.out.println("KSStat_obs " + KSStatObs);
			System.out.println("pValue_obs " + pValueObs);

			System.out.println("KSStat " + KSStat);
			System.out.println("pValue " + pValue);
			System.out.println("critValue " + critvalue);
			System.out.println("pValue for critValue "
					+ dist.pValueForCritValue());

		} catch (SolverException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
