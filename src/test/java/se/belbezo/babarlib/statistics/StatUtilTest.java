package se.belbezo.babarlib.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import se.belbezo.babar.domain.Censoring;
import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;

public class StatUtilTest {

	@Test
	public void statisticsOfACensoredSample() {
		MeasurementValue[] sample = { new MeasurementValue(2), new MeasurementValue(4), new MeasurementValue(9),
				new MeasurementValue(1, Censoring.LEFT) };
		// N and the censored count take every value
		assertEquals(4, StatUtil.calculateStatistics(EStatistic.N, sample));
		// Exactly one value is left-censored, the "<1".
		assertEquals(1, StatUtil.calculateStatistics(EStatistic.CENSORED, sample));
		// the mean is unknown with a censored value, unless forced onto the measured ones
		assertNull(StatUtil.calculateStatistics(EStatistic.MEAN, sample));
		// Forced onto the measured values, the mean is (2 + 4 + 9) / 3 = 5.
		assertEquals(5.0, StatUtil.calculateStatistics(EStatistic.MEAN, sample, true));
		// The geometric mean is cbrt(2 * 4 * 9) = cbrt(72), about 4.16.
		assertEquals(Math.cbrt(72), StatUtil.calculateStatistics(EStatistic.GM, sample, true).doubleValue(), 1e-12);
		// a value below a limit hides the minimum, not the maximum
		assertNull(StatUtil.calculateStatistics(EStatistic.MIN, sample));
		// The censored value is known only to lie below 1, so it cannot raise the maximum.
		assertEquals(9.0, StatUtil.calculateStatistics(EStatistic.MAX, sample));
	}

	@Test
	public void percentileOfASampleWithAValueAboveALimitEqualToAMeasuredValue() {
		MeasurementValue[] sample = { new MeasurementValue(3, Censoring.RIGHT), new MeasurementValue(3),
				new MeasurementValue(5), new MeasurementValue(7) };
		// ">3" sorts after the measured 3, so the 30th percentile lies below it and is known
		assertEquals(3.0, StatUtil.prctile(sample, 0.3), 1e-12);
	}

	@Test
	public void gelmanRubinOfTwoChains() {
		// chains {0, 2} and {4, 6}: W = 2, B = 16, V = (n-1)/n W + (m+1)/(m n) B = 13
		MultiStateMemory memory = new MultiStateMemory("g", new StateKey[] { new StateKey("x", "1") });
		// Each row is one draw across both chains, so chain 0 holds {0, 2} and chain 1 holds {4,
		// 6}.
		for (double[] draw : new double[][] { { 0, 4 }, { 2, 6 } }) {
			MultiSamplingState s = new MultiSamplingState(2, 1);
			s.setChainState(0, new double[] { draw[0] });
			s.setChainState(1, new double[] { draw[1] });
			memory.add(s);
		}
		assertEquals(Math.sqrt(13 / 2.0), StatUtil.calculateR(memory, new OutputReference("x", new String[] { "1" }, null)), 1e-12);
	}
}
