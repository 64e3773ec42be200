package se.belbezo.babarlib.statistics;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The tests from group summaries (means, standard deviations, sizes) against textbook values.
 */
public class StatTestTest {

	@Test
	public void tTestOfTwoMeans() {
		Statistics s = StatTest.ttest(new double[] { 5, 7 }, new double[] { 2, 2 }, new int[] { 10, 10 }, 0.05);
		assertEquals(Math.sqrt(5), s.getDouble(StatTest.tStat), 1e-12);
		assertEquals(2.100922, s.getDouble(StatTest.tCriticalStat), 1e-5);   // t(0.975; 18)
		assertEquals(0.038250, s.getDouble(StatTest.Pstat), 1e-5);
		assertEquals(Integer.valueOf(1), s.getInteger(StatTest.H));
	}

	@Test
	public void anovaAndTukeyOfThreeGroups() {
		double[] means = { 10, 12, 14 }, sds = { 2, 2, 2 };
		int[] n = { 5, 5, 5 };
		Statistics a = StatTest.anova(means, sds, n, 0.05);
		assertEquals(40, a.getDouble(StatTest.SSAstat), 1e-9);
		assertEquals(48, a.getDouble(StatTest.SSEstat), 1e-9);
		assertEquals(5, a.getDouble(StatTest.TestStat), 1e-9);
		assertEquals(3.885294, a.getDouble(StatTest.CriticalStat), 1e-5);   // F(0.95; 2, 12)
		assertEquals(0.026336, a.getDouble(StatTest.Pstat), 1e-5);
		assertEquals(Integer.valueOf(12), a.getInteger(StatTest.dfE));
		assertEquals(Integer.valueOf(1), a.getInteger(StatTest.H));

		// q(0.95; 3, 12) = 3.773 from the table, scaled by the pooled SD 2 and sqrt(1/5 + 1/5)
		Statistics t = StatTest.tukey(means, sds, n, 0, 2, 0.05);
		assertEquals(4, t.getDouble(StatTest.tijStat), 1e-12);
		assertEquals(3.3747, t.getDouble(StatTest.tijCritStat), 1e-3);
	}

	@Test
	public void tukeyAtOnePercentWithOneErrorDegreeOfFreedom() {
		// n = {2, 1, ..} gives df 1 and pooled SD 1; groups 1 and 2 then scale the quantile by 1.
		double[] q = { 135.041, 164.258, 185.575 };   // q(0.99; k, 1) for k = 3, 4, 5
		for (int k = 3; k <= 5; k++) {
			double[] means = new double[k], sds = new double[k];
			int[] n = new int[k];
			Arrays.fill(n, 1);
			n[0] = 2;
			sds[0] = 1;
			Statistics t = StatTest.tukey(means, sds, n, 1, 2, 0.01);
			assertEquals("k=" + k, q[k - 3], t.getDouble(StatTest.tijCritStat), 1e-9);
		}
	}

	@Test
	public void varianceTestsOfTwoGroups() {
		double[] sds = { 1, 2 };
		int[] n = { 11, 11 };
		// Bartlett's chi-square on 1 df
		Statistics b = StatTest.varianceTestBartlett(sds, n, 0.05);
		assertEquals(4.250353, b.getDouble(StatTest.TestStat), 1e-5);
		assertEquals(3.841459, b.getDouble(StatTest.CriticalStat), 1e-5);
		assertEquals(0.039242, b.getDouble(StatTest.Pstat), 1e-5);
		assertEquals(Integer.valueOf(1), b.getInteger(StatTest.H));

		// the F ratio 4 on (10, 10) df, two-sided
		Statistics f = StatTest.varianceTestF(sds, n, 0.05);
		assertEquals(4, f.getDouble(StatTest.TestStat), 1e-12);
		assertEquals(0.039163, f.getDouble(StatTest.Pstat), 1e-5);
		assertEquals(Integer.valueOf(1), f.getInteger(StatTest.H));
	}

	@Test
	public void varianceFTestOfGroupsOfDifferentSizes() {
		// the F ratio 4 on (20, 10) df: the larger SD comes from the group of 21
		Statistics f = StatTest.varianceTestF(new double[] { 1, 2 }, new int[] { 11, 21 }, 0.05);
		assertEquals(3.4185, f.getDouble(StatTest.CriticalStat), 1e-3);   // F(0.975; 20, 10)
		assertEquals(Integer.valueOf(20), f.getInteger(StatTest.dfA));
		assertEquals(Integer.valueOf(10), f.getInteger(StatTest.dfE));
	}
}
