/*
 * Checks Fitter.fit on every continuous family the DistributionParser offers, except the two in
 * NOT_FITTABLE. For each family it builds a 200-point sample on the true distribution's quantiles
 * and fits it twice, by maximum likelihood and by least squares, each time from a fresh
 * distribution with shifted start parameters. A fit is judged by the largest cdf gap at 19
 * probabilities. Failures and exceptions are gathered into one list, so one assertion reports them
 * all. A second test checks that data below a truncation makes fit throw.
 */
package se.belbezo.babarlib.pdfFitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.common.FunctionDistributionMetadata;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.dist.Norm;

public class FitterTest {

	/** Families with a table or points for parameters: the library refuses to fit them. */
	static final List<String> NOT_FITTABLE = Arrays.asList("general", "histogrm");

	/** A sample on the distribution's quantiles at (i + 0.5)/n. */
	static double[] quantiles(AbstractDistribution d, int n) {
		// The probabilities (i + 0.5)/n stay strictly inside (0, 1); for n = 200 they run from
		// 0.0025 to 0.9975.
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = d.inv((i + 0.5) / n);
		}
		return x;
	}

	/** The largest gap between the fitted cdf and the truth's at its 5%, 10%, ... 95% points. */
	static double cdfGap(AbstractDistribution truth, AbstractDistribution fitted) {
		double gap = 0;
		for (int k = 1; k < 20; k++) {
			// k = 1..19 gives probabilities 0.05 to 0.95: each truth quantile goes through the
			// fitted cdf and is compared with its own probability, so a perfect fit gives 0.
			gap = Math.max(gap, Math.abs(fitted.cdf(truth.inv(k / 20.0)) - k / 20.0));
		}
		return gap;
	}

	@Test
	public void fitsEachContinuousFamilyByMaximumLikelihoodAndLeastSquares() throws Exception {
		DistributionParser parser = new DistributionParser();
		List<String> wrong = new ArrayList<String>();
		int fitted = 0;
		for (Object o : parser.getAvailableMetadata()) {
			FunctionDistributionMetadata metadata = (FunctionDistributionMetadata) o;
			AbstractDistribution truth = (AbstractDistribution) parser.createDistribution(metadata);
			String key = metadata.getKey();
			// Discrete families are skipped as well as the listed keys.
			if (!(truth instanceof AbstractContinuousDistribution) || NOT_FITTABLE.contains(key)) {
				continue;
			}
			double[] x = quantiles(truth, 200);
			for (EFitMethod method : new EFitMethod[] { EFitMethod.MLE, EFitMethod.LSq }) {
				// the fit starts away from the truth: each parameter 10% and 0.05 off, where valid
				AbstractDistribution dist = (AbstractDistribution) parser.createDistribution(metadata);
				double[] start = new double[truth.getPars().length];
				for (int i = 0; i < start.length; i++) {
					// For example, a true parameter of 2 starts at 1.1 * 2 + 0.05 = 2.25.
					start[i] = 1.1 * truth.getDouble(i) + 0.05;
				}
				// If the shifted set is invalid, the fit starts from the parameters
				// createDistribution gave.
				if (dist.isValidPars(start)) {
					for (int i = 0; i < start.length; i++) {
						dist.setPar(start[i], i);
					}
				}
				try {
					double[] p = Fitter.fit(x, dist, method);
					for (int i = 0; i < p.length; i++) {
						dist.setPar(p[i], i);
					}
					if (cdfGap(truth, dist) > 0.02) {
						wrong.add(key + " " + method + " " + Arrays.toString(p));
					}
				} catch (BabarException e) {
					wrong.add(key + " " + method + ": " + e.getMessage());
				}
				// Counts attempts, failed ones included.
				fitted++;
			}
		}
		// 140 attempts means at least 70 families at two methods each.
		assertTrue(fitted >= 140);
		// Comparing the joined list with "" shows every failing family and method in the failure
		// message.
		assertEquals("", String.join("\n", wrong));
	}

	@Test
	public void fitRefusesDataOutsideTheTruncation() throws Exception {
		Norm truncated = new Norm();
		// Only the lower bound is set, on a default normal.
		truncated.setTrMin(0);
		try {
			Fitter.fit(new double[] { -1, 2, 3 }, truncated, EFitMethod.MLE);
			fail("a negative value lies below the truncation");
		} catch (BabarException e) {
			assertTrue(e.getMessage().startsWith("Could not fit distribution: "));
		}
	}
}
