/*
 * Checks Descriptive's statistics, Ecdf's steps and BinSize's bin counts on small samples with
 * hand-worked results.
 */
package se.belbezo.math.stat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.belbezo.math.stat.samp.Ecdf;
import se.belbezo.math.stat.samp.hist.BinSize;

public class DescriptiveTest {

	@Test
	public void describesASample() {
		double[] x = { 4.0, 1.0, 3.0, 2.0 };
		assertEquals(2.5, Descriptive.mean(x), 0.0);
		// The variance divides by n-1: the squared deviations 2.25+0.25+0.25+2.25 = 5 are divided
		// by 3.
		assertEquals(5.0 / 3.0, Descriptive.var(x), 1e-15);
		assertEquals(Math.sqrt(5.0 / 3.0), Descriptive.std(x), 1e-15);
		assertEquals(1.0, Descriptive.min(x), 0.0);
		assertEquals(4.0, Descriptive.max(x), 0.0);
		assertEquals(10.0, Descriptive.sum(x), 0.0);
		assertEquals(6, Descriptive.sum(new int[] { 1, 2, 3 }));
		// the sorted values stand at the percentiles 12.5, 37.5, 62.5 and 87.5
		assertEquals(2.5, Descriptive.prctile(x, 50), 0.0);
		// The 25th percentile lies midway between 1.0 at 12.5 and 2.0 at 37.5.
		assertEquals(1.5, Descriptive.quantile(x, 0.25), 0.0);
		// Below 12.5 and above 87.5 the result is held at the smallest or the largest value.
		assertEquals(1.0, Descriptive.prctile(x, 10), 0.0);
		assertEquals(4.0, Descriptive.prctile(x, 100), 0.0);
		// The input keeps its original order.
		assertArrayEquals(new double[] { 4.0, 1.0, 3.0, 2.0 }, x, 0.0);
	}

	@Test
	public void ecdfStepsOverDistinctValues() {
		// f[0] holds the cdf levels and f[1] their x values: 1.0 appears twice, at level 0 and at
		// 1/3, and the duplicated 3.0 gives a single step to 1.
		double[][] f = Ecdf.cdf(new double[] { 3.0, 1.0, 3.0 });
		assertArrayEquals(new double[] { 0.0, 1.0 / 3.0, 1.0 }, f[0], 1e-15);
		assertArrayEquals(new double[] { 1.0, 1.0, 3.0 }, f[1], 0.0);
	}

	@Test
	public void binSizeRules() {
		double[] x = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// Sturges gives log2(8) + 1 = 4 bins.
		assertEquals(4, BinSize.getSize(x, "Sturges"));
		// IQR 4, width 2*4/8^(1/3) = 4 over a range of 7
		assertEquals(2, BinSize.getSize(x, "Freedman-Diaconis"));
	}

	@Test
	public void binSizeOfASampleWithManyTiesIsOneBin() {
		// the quartiles are both 1, so the width is 0 while the range is 4
		double[] x = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5 };
		// A zero width still gives one bin.
		assertEquals(1, BinSize.getSize(x, "Freedman-Diaconis"));
		assertEquals(1, BinSize.getSize(x, "Venables-Ripley"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void binSizeRejectsAnUnknownRule() {
		BinSize.getSize(new double[] { 1, 2 }, "Rice");
	}
}
