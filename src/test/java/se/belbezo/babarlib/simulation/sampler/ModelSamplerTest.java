/*
 * Checks ModelSampler on a one-parameter model whose output equals its parameter. It compares the
 * pooled post-burn-in chain mean with a posterior mean found by quadrature. The prior is placed
 * far from the data, so a sampler that ignored it would miss. Both the Metropolis and the slice
 * sampler are tested, as is a second output with its own parameter that must leave mu's posterior
 * unchanged. Failed draws are checked through a listener: the exception must match the single
 * error event that was sent.
 */
package se.belbezo.babarlib.simulation.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.model.IModel;
import se.belbezo.babarlib.simulation.model.IModelData;
import se.belbezo.babarlib.simulation.model.ModelData;
import se.belbezo.babarlib.simulation.sampler.event.SamplerErrorEvent;
import se.belbezo.babarlib.simulation.sampler.slicesampler.MultiChainSliceSampler;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.targets.ITargetDistributionFunction;
import se.belbezo.math.stat.samp.dist.Norm;

/**
 * Bayesian updating of a mean: observations y_i ~ N(mu, sigma^2) at one time point, a normal
 * prior on mu, and sigma^2 drawn by the error sampler. The posterior of mu is then proportional
 * to N(mu; m0, s0) * SSR(mu)^(-(n-1)/2), whose mean a quadrature gives.
 */
public class ModelSamplerTest {

	/**
	 * Ten observations with mean 4.69.
	 */
	static final double[] Y = { 4.1, 5.3, 3.8, 4.9, 5.6, 4.4, 5.0, 4.7, 3.9, 5.2 };
	/**
	 * The prior mean 2.0 with SD 0.3 lies about 2.7 below the data mean, far enough for the check
	 * in exactPosteriorMean.
	 */
	static final double M0 = 2.0, S0 = 0.3;
	static final int CHAINS = 3;

	/** The model is the parameter itself, at every time point. */
	static class MeanModel implements IModel {
		/**
		 * params holds the last inputValues given to evaluate. getParameterValue reads from it by
		 * the key's position among the data's constrained input keys, so it only works after
		 * evaluate has run.
		 */
		IModelData data;
		double[] params;

		public double getParameterValue(String inputKey) {
			return params[Arrays.asList(data.getDistributionConstrainedInputKeys()).indexOf(inputKey)];
		}

		public double[][] evaluate(double[] inputValues, double[] timePoints) {
			params = inputValues;
			double[][] out = new double[1][timePoints.length];
			// Only the first input is used: one output row holding mu at every time point.
			Arrays.fill(out[0], inputValues[0]);
			return out;
		}

		public IModelData getData() {
			return data;
		}

		public void setData(IModelData data) {
			this.data = data;
		}
	}

	static MeanModel model() {
		ModelData data = new ModelData();
		data.setInputConstraint("mu", new Norm(M0, S0));
		for (double y : Y) {
			// All ten values go under the same output key "y", each with 0.0 as the last argument.
			data.setOutputConstraint("y", y, 0.0);
		}
		MeanModel model = new MeanModel();
		model.setData(data);
		return model;
	}

	static double exactPosteriorMean() {
		double ybar = Arrays.stream(Y).average().getAsDouble();
		double num = 0, den = 0;
		// A grid step of 1e-4 over [-5, 10) gives 150000 points, wide enough around both the prior
		// and the data.
		for (double mu = -5; mu < 10; mu += 1e-4) {
			double ssr = 0;
			for (double y : Y) {
				ssr += (y - mu) * (y - mu);
			}
			// Both factors are added in one exponent. Any normalising constant cancels in num /
			// den.
			double p = Math.exp(-0.5 * Math.pow((mu - M0) / S0, 2) - (Y.length - 1) / 2.0 * Math.log(ssr));
			num += mu * p;
			den += p;
		}
		assertTrue(Math.abs(num / den - ybar) > 1);   // the prior pulls the mean well away from the data
		return num / den;
	}

	static double posteriorMean(int samplerType, int iterations) throws Exception {
		MultiSamplingState start = new MultiSamplingState(CHAINS, 1);
		for (int c = 0; c < CHAINS; c++) {
			// The chains start at 1, 3 and 5, on both sides of the posterior mean.
			start.setChainState(c, new double[] { 1.0 + 2.0 * c });
		}
		ModelSampler sampler = new ModelSampler(model(), CHAINS, start, samplerType);
		double sum = 0;
		int n = 0;
		for (int i = 0; i < iterations; i++) {
			MultiSamplingState s = sampler.generate();
			// The first fifth is burn-in. For 6000 iterations, draws from iteration 1200 on are
			// kept, 4800 × 3 chains = 14400 values.
			if (i >= iterations / 5) {
				for (int c = 0; c < CHAINS; c++) {
					sum += s.getChainState(c).getState()[0];
					n++;
				}
			}
		}
		return sum / n;
	}

	@Test
	public void metropolisChainsFindThePosteriorMean() throws Exception {
		// Metropolis gets twice the iterations of the slice sampler and a looser tolerance.
		assertEquals(exactPosteriorMean(), posteriorMean(ModelSampler.SAMPLERTYPE_MH, 6000), 0.04);
	}

	@Test
	public void sliceChainsFindThePosteriorMean() throws Exception {
		assertEquals(exactPosteriorMean(), posteriorMean(ModelSampler.SAMPLERTYPE_SLICE, 3000), 0.03);
	}

	@Test
	public void eachOutputIsWeighedByItsOwnErrorVariance() throws Exception {
		// a second output z = b, measured more precisely than y, tells nothing about mu
		MeanModel two = new MeanModel() {
			@Override
			public double[][] evaluate(double[] inputValues, double[] timePoints) {
				params = inputValues;
				// Row 0 is mu and row 1 is b, each with a single column.
				return new double[][] { { inputValues[0] }, { inputValues[1] } };
			}
		};
		// Reuses the single-output data and adds b's prior and the z observations.
		ModelData data = (ModelData) model().getData();
		data.setInputConstraint("b", new Norm(10, 3));
		for (double z : new double[] { 9.8, 10.2, 10.0, 9.9, 10.1 }) {
			data.setOutputConstraint("z", z, 0.0);
		}
		two.setData(data);
		MultiSamplingState start = new MultiSamplingState(CHAINS, 2);
		for (int c = 0; c < CHAINS; c++) {
			// b starts at its prior mean; mu starts at 2, 3 and 4.
			start.setChainState(c, new double[] { 2.0 + c, 10.0 });
		}
		ModelSampler sampler = new ModelSampler(two, CHAINS, start, ModelSampler.SAMPLERTYPE_SLICE);
		double sum = 0;
		int n = 0;
		for (int i = 0; i < 3000; i++) {
			MultiSamplingState s = sampler.generate();
			// The first 600 of 3000 iterations are dropped as burn-in.
			if (i >= 600) {
				for (int c = 0; c < CHAINS; c++) {
					sum += s.getChainState(c).getState()[0];
					n++;
				}
			}
		}
		// The expected value is the one-output posterior mean. It holds only if z's error variance
		// is drawn apart from y's, so the precise z values do not tighten mu.
		assertEquals(exactPosteriorMean(), sum / n, 0.05);
	}

	/** Collects the error events a sampler sends, and fails on a finished iteration. */
	static class ErrorListener implements ISamplerListener {
		final List<SamplerErrorEvent> errors = new ArrayList<SamplerErrorEvent>();

		public void sampleObtained(SampleObtainedEvent evt) {
		}

		public void iterationEnded(IterationEndedEvent evt) {
			// Fails the test if the sampler reports a finished iteration after a failed draw.
			fail("a failed draw ends no iteration");
		}

		public void sampleError(SamplerErrorEvent evt) {
			errors.add(evt);
		}
	}

	/**
	 * The draw must throw a SamplerFailedException with exactly this message. The listener must
	 * get exactly one error event, with this sampler as its source and this same exception
	 * instance as its error.
	 */
	static void assertReported(AbstractSampler<?> sampler, String message) {
		ErrorListener listener = new ErrorListener();
		sampler.addSamplerListener(listener);
		try {
			sampler.generate();
			fail("the draw should fail");
		} catch (BabarException e) {
			assertTrue(e instanceof SamplerFailedException);
			assertEquals(message, e.getMessage());
			assertEquals(1, listener.errors.size());
			assertSame(sampler, listener.errors.get(0).getSource());
			assertSame(e, listener.errors.get(0).getError());
		}
	}

	@Test
	public void failedDrawsAreReportedToTheListeners() throws Exception {
		// A model without outputs leaves the error variance nothing to draw from.
		MeanModel broken = new MeanModel() {
			@Override
			public double[][] evaluate(double[] inputValues, double[] timePoints) {
				// No output rows at all.
				return new double[0][];
			}
		};
		broken.setData(model().getData());
		// One chain with one parameter, its state left as constructed.
		MultiSamplingState start = new MultiSamplingState(1, 1);
		assertReported(new ModelSampler(broken, 1, start, ModelSampler.SAMPLERTYPE_MH),
				"Could not generate error variance.");

		// On a flat density the slice never ends, so stepping out gives up.
		ITargetDistributionFunction flat = parameters -> 0.0;
		// The slice sampler is built directly on the flat target, with the same start state.
		assertReported(new MultiChainSliceSampler<ITargetDistributionFunction>(Collections.singletonList(flat), start),
				"SliceSampler: The step-out procedure failed.");
	}
}
