package se.belbezo.babarlib.simulation.sampler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class HierarchicalRegressionSamplerTest {

	@Test
	public void wellMeasuredUnitsKeepTheirSlopesAndTheResidualVariance() throws Exception {
		// three units of 20 points on y = beta_k x (beta 1, 2, 3) with noise of variance 0.25
		Random random = new Random(1);
		List<double[]> ys = new ArrayList<double[]>();
		List<double[][]> designs = new ArrayList<double[][]>();
		double[] ols = new double[3];
		double sse = 0;
		for (int k = 0; k < 3; k++) {
			double[] y = new double[20];
			double[][] x = new double[20][1];
			double sxy = 0, sxx = 0;
			for (int i = 0; i < 20; i++) {
				x[i][0] = i / 4.0;
				y[i] = (k + 1) * x[i][0] + 0.5 * random.nextGaussian();
				sxy += x[i][0] * y[i];
				sxx += x[i][0] * x[i][0];
			}
			ols[k] = sxy / sxx;
			for (int i = 0; i < 20; i++) {
				sse += Math.pow(y[i] - ols[k] * x[i][0], 2);
			}
			ys.add(y);
			designs.add(x);
		}
		HierarchicalRegressionSampler sampler = new HierarchicalRegressionSampler(ys, designs, null,
				new double[][] { { 100 } }, new double[] { 0 }, 3,
				new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } });

		double[] mean = new double[4];
		int draws = 3000;
		for (int i = 0; i < draws; i++) {
			double[] state = sampler.generate().getState();
			for (int j = 0; j < mean.length; j++) {
				mean[j] += state[j] / draws;
			}
		}
		for (int k = 0; k < 3; k++) {
			assertEquals(ols[k], mean[k], 0.03);
		}
		// sigma^2 | y: about SSE / (N - p - 2), N = 60 points, p = 3 slopes
		assertEquals("sigma^2", sampler.getStateKeys()[3].getName());
		assertEquals(sse / (60 - 3 - 2), mean[3], 0.05);
	}

	@Test
	public void thePrecisionIsDrawnWithHalfOfThePriorWeightPlusOneDegreesOfFreedom() throws Exception {
		// one unit held to the population by a precision prior of weight nw0 = 10 around 1e6: its
		// own spread adds next to nothing, so C averages (nw0 + 1) / 2 times nw0 * Sw0 / 2
		HierarchicalRegressionSampler sampler = new HierarchicalRegressionSampler(
				Arrays.asList(new double[] { 1.1, 1.9, 3.2 }), Arrays.asList(new double[][][] { { { 1 }, { 2 }, { 3 } } }),
				null, new double[][] { { 100 } }, new double[] { 0 }, 10, new double[][] { { 1e6 } });
		double mean = 0;
		int draws = 4000;
		for (int i = 0; i < draws; i++) {
			mean += sampler.generate().getState()[3] / draws;
		}
		assertEquals("C", 5.5, mean / (0.5 * 10 * 1e6), 0.2);
	}
}
