package se.belbezo.babarlib.pdfFitting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.belbezo.math.stat.samp.Ecdf;
import se.belbezo.math.stat.samp.dist.Exp;
import se.belbezo.math.stat.samp.dist.Norm;

/**
 * The goodness of fit of a normal fitted to a normal sample and to an exponential one (both on
 * the quantiles of their distribution, n = 200).
 */
public class GoodnessOfFitTest {

	/**
	 * Quantile samples instead of random ones, so every run sees the same data.
	 */
	static final double[] NORMAL = FitterTest.quantiles(new Norm(3, 2), 200);
	static final double[] EXPONENTIAL = FitterTest.quantiles(new Exp(1), 200);

	@Test
	public void ecdfFitFindsTheNormal() throws Exception {
		// The fit to the sample's ecdf must give mean 3 and sd 2 within 1e-6.
		assertArrayEquals(new double[] { 3, 2 }, ECDFFit.fit(new Norm(), Ecdf.cdf(NORMAL)), 1e-6);
	}

	@Test
	public void lillieforsTestRejectsTheExponential() throws Exception {
		// Lilliefors' 5% critical value for a fitted normal is 0.886/sqrt(n)
		LillieTest normal = new LillieTest(NORMAL, new Norm(new Norm().mle(NORMAL)), 0.05, EFitMethod.MLE, 0.01);
		// 0.886 / sqrt(200) is about 0.0627.
		assertEquals(0.886 / Math.sqrt(200), normal.getCriticalValue(), 0.005);
		// An H of false means the normal is not rejected.
		assertFalse(normal.getH());
		LillieTest exponential = new LillieTest(EXPONENTIAL, new Norm(new Norm().mle(EXPONENTIAL)), 0.05,
				EFitMethod.MLE, 0.01);
		assertTrue(exponential.getKSStat() > exponential.getCriticalValue());
		assertEquals(0, exponential.getPValue(), 0.01);
		assertTrue(exponential.getH());
	}

	@Test
	public void bootstrapKolmogorovSmirnovRejectsTheExponential() throws Exception {
		// Bootstrap p-values: well above 0.5 for the normal sample and near 0 for the exponential
		// one.
		assertTrue(new KSE(NORMAL, Norm.class).pValue() > 0.5);
		assertEquals(0, new KSE(EXPONENTIAL, Norm.class).pValue(), 0.01);
	}

	@Test
	public void bootstrapAndersonDarlingHasTheTabledCriticalValue() throws Exception {
		// the 2.5% point of A^2 for a fitted normal: 0.873/(1 + 0.75/n + 2.25/n^2)
		assertEquals(0.873 / (1 + 0.75 / 200 + 2.25 / 40000), new AnDE(NORMAL, Norm.class).criticalValue(), 0.1);
	}

	@Test
	public void bootstrapAndersonDarlingRejectsTheExponential() throws Exception {
		assertTrue(new AnDE(NORMAL, Norm.class).pValue() > 0.5);
		assertEquals(0, new AnDE(EXPONENTIAL, Norm.class).pValue(), 0.01);
	}
}
