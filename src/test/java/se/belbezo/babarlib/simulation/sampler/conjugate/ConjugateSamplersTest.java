package se.belbezo.babarlib.simulation.sampler.conjugate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.belbezo.babarlib.simulation.sampler.AbstractSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;

public class ConjugateSamplersTest {

	/** Mean of each state entry over all chains and draws. */
	public static double[] means(AbstractSampler<MultiSamplingState> sampler, int draws) throws Exception {
		double[] sum = null;
		int n = 0;
		for (int i = 0; i < draws; i++) {
			MultiSamplingState s = sampler.generate();
			for (int c = 0; c < s.getNChains(); c++) {
				double[] x = s.getChainState(c).getState();
				if (sum == null) {
					sum = new double[x.length];
				}
				for (int k = 0; k < x.length; k++) {
					sum[k] += x[k];
				}
				n++;
			}
		}
		for (int k = 0; k < sum.length; k++) {
			sum[k] /= n;
		}
		return sum;
	}

	@Test
	public void conjugateSamplerDrawsTheNormalPosterior() throws Exception {
		// prior mu0 = 2, s20 = 4 from n0 = 5; data mean 6, variance 9 from n = 20
		double mu0 = 2, s20 = 4, yhat = 6, s2y = 9;
		int n0 = 5, n = 20;

		// Full conjugacy: theta | y centres on the weighted mean, sigma^2 | y is a scaled
		// inverse chi-square on n + n0 - 1 degrees of freedom.
		double[] full = means(new ConjugateAnalyticalSampler("g", mu0, s20, n0, yhat, s2y, n, true, 4, 0.1,
				ConjugateAnalyticalSampler.VARIANCE_MLE), 10000);
		double scale = (n - 1) * s2y + (n0 - 1) * s20 + n0 * n / 25.0 * (yhat - mu0) * (yhat - mu0);
		assertEquals((n * yhat + n0 * mu0) / (n + n0), full[0], 0.03);
		assertEquals(scale / (n + n0 - 1 - 2), full[1], 0.15);

		// Known variance (the data's): theta | y is normal with precision 1/s20 + n/s2y.
		double[] known = means(new ConjugateAnalyticalSampler("g", mu0, s20, n0, yhat, s2y, n, false, 4, 0.1,
				ConjugateAnalyticalSampler.VARIANCE_MLE), 10000);
		assertEquals((mu0 / s20 + n * yhat / s2y) / (1 / s20 + n / s2y), known[0], 0.02);
		assertEquals(s2y, known[1], 0);
	}

	@Test
	public void hierarchicalSamplerFindsTheUnitMeansAndThePooledVariance() throws Exception {
		// Large units: the unit means stay at their sample means and the pooled variance at the
		// units' common variance.
		double[] yhat = { 1, 5, 9 };
		HierarchicalConjugateSampler sampler = new HierarchicalConjugateSampler(new String[] { "a", "b", "c" }, yhat,
				new double[] { 1, 1, 1 }, new double[] { 400, 400, 400 }, HierarchicalConjugateSampler.VARIANCE_POOLED,
				3, 0.1);
		double[] m = means(sampler, 1000);
		for (int i = 0; i < 3; i++) {
			assertEquals(yhat[i], m[i], 0.005);
		}
		assertEquals(1200.0 / 1198, m[sampler.getIndexOfKey("sigma^2")], 0.005);
	}

	@Test
	public void hierarchicalSamplerDrawsEachUnpooledVarianceAroundItsUnitMean() throws Exception {
		// Unit means far from the population mean: each unit's variance stays at its own 1.
		HierarchicalConjugateSampler sampler = new HierarchicalConjugateSampler(new String[] { "a", "b", "c" },
				new double[] { 1, 5, 9 }, new double[] { 1, 1, 1 }, new double[] { 400, 400, 400 },
				HierarchicalConjugateSampler.VARIANCE_UNPOOLED, 3, 0.1);
		double[] m = means(sampler, 1000);
		for (int i = 0; i < 3; i++) {
			assertEquals(1.0, m[sampler.getIndexOfKey("sigma^2") + i], 0.02);
		}
	}
}
