/*
 * Fits a distribution's parameters to measurements by dispatching on the distribution kind and the
 * chosen EFitMethod. fit splits the measurements into uncensored, left-censored and all-censored
 * values, and rejects any distribution whose range cannot hold them. It then hands the uncensored
 * values to the distribution's own mle or mom, to ECDFFit for the CDF method, or to least squares.
 * For BELOWLOD it runs a regression on uncensored and left-censored values instead. Solver
 * failures are rethrown as BabarException, and a plain double array overload wraps each value as a
 * MeasurementValue first.
 */
package se.belbezo.babarlib.pdfFitting;

import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.statistics.BelowDetectionLimit;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.fit.LSq;
import se.belbezo.math.ode.SolverException;
import se.belbezo.math.stat.samp.AbstractContinuousDistribution;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.Ecdf;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.ILogNormalDistribution;
import se.belbezo.math.stat.samp.dist.INormalDistribution;
import se.belbezo.math.stat.samp.dist.Logn2;
import se.belbezo.math.stat.samp.dist.Logn3;
import se.belbezo.math.stat.samp.dist.Logn4;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.samp.dist.Norm2;

public class Fitter {

	/**
	 * Fit a set of measurements to a statistical distribution.
	 *
	 * @param measurements The measurements.
	 * @param dist         The distribution to fit to.
	 * @param method       The fitting method.
	 * @return The fitted parameters.
	 * @throws BabarException Throws exception if fitting failed.
	 */
	public static double[] fit(MeasurementValue[] measurements, IDistribution dist, EFitMethod method) throws BabarException {
		double[] flatData = MeasurementValue.findNonCensoredValues(measurements);
		double[] lowerCensored = MeasurementValue.findLeftCensoredValues(measurements);
		MeasurementValue.findRightCensoredValues(measurements);
		double[] censoredValues = MeasurementValue.findCensoredValues(measurements);
		// The range spans both uncensored and censored values, so a censored limit outside the
		// distribution's support also causes rejection; for example, a lower bound of 0 with a
		// value of -1 throws.
		double dataMin = Math.min(StatUtil.min(flatData),StatUtil.min(censoredValues));
		double dataMax = Math.max(StatUtil.max(flatData),StatUtil.max(censoredValues));
		if (dist.getTrMin() > dataMin || dist.getTrMax() < dataMax){
			throw new BabarException("Could not fit distribution: " + dist.getMetadata().getDisplayName());
		}

		double[] fittedParameters = null;
		double[] defaultParameters = new double[dist.getMetadata().getParameterMetadata().length];

		if(dist instanceof AbstractDiscreteDistribution) {
			AbstractDiscreteDistribution disDist = (AbstractDiscreteDistribution) dist;
			// Discrete distributions only handle MLE, MoM and CDF; any other method leaves the
			// result null.
			switch(method) {
				case MLE:
					try {
						fittedParameters = disDist.mle(flatData);
					} catch (SolverException e) {
						throw new BabarException(e.getMessage());
					}
					break;
				case MoM:
					try {
						fittedParameters = disDist.mom(flatData);
					} catch (SolverException e) {
						throw new BabarException(e.getMessage());
					}
					break;
				case CDF:
					try {
						fittedParameters = ECDFFit.fit(dist, Ecdf.cdf(flatData));
					} catch (SolverException e) {
						throw new BabarException(e.getMessage());
					}
			}

		} else {
			AbstractContinuousDistribution conDist = (AbstractContinuousDistribution) dist;
			switch (method) {
				case MLE:
					try {
						fittedParameters = conDist.mle(flatData);
					} catch (SolverException e) {
						throw new BabarException(e.getMessage());
					}
					break;
				case MoM:
					try {
						fittedParameters = conDist.mom(flatData);
					} catch (SolverException e) {
						throw new BabarException(e.getMessage());
					}
					break;
				case CDF:
					try {
						fittedParameters = ECDFFit.fit(dist, Ecdf.cdf(flatData));
					} catch (Exception e) {
						throw new BabarException(e.getMessage());
					}
					break;
				case BELOWLOD:
					boolean isGumbel = true;


					// For normal types the regression runs on raw values, and the two results are
					// passed through the concrete class's constructor and read back with getPar.
					// For Norm2 the second value is squared first, so 0.5 becomes 0.25. Any other
					// normal type gets a pair of NaN.
					if (conDist instanceof INormalDistribution) {
						Norm nDist = null;
						fittedParameters = BelowDetectionLimit.fittingRegression(flatData, lowerCensored, isGumbel);
						if (conDist instanceof Norm) {
							nDist = new Norm(fittedParameters[0], fittedParameters[1]);
							fittedParameters[0] = (Double) nDist.getPar(0);
							fittedParameters[1] = (Double) nDist.getPar(1);
						} else if (conDist instanceof Norm2) {
							Norm2 n2Dist = new Norm2(fittedParameters[0], fittedParameters[1] * fittedParameters[1]);
							fittedParameters[0] = (Double) n2Dist.getPar(0);
							fittedParameters[1] = (Double) n2Dist.getPar(1);
						} else {
							fittedParameters = new double[]{Double.NaN, Double.NaN};
						}
					} else if (conDist instanceof ILogNormalDistribution) {
						// For log-normal types the regression runs on logged data. Logn2 takes the
						// two values as they are, Logn3 squares the second, and Logn4 takes the
						// exponential of both, so 0 and 1 become 1 and about 2.718. Continuous
						// distributions that are neither normal nor log-normal keep a null result.
						fittedParameters = BelowDetectionLimit.fittingRegression(StatUtil.log(flatData), StatUtil.log(lowerCensored), isGumbel);
						if (conDist instanceof Logn2) {
							Logn2 n2Dist = new Logn2(fittedParameters[0], fittedParameters[1]);
							fittedParameters[0] = (Double) n2Dist.getPar(0);
							fittedParameters[1] = (Double) n2Dist.getPar(1);
						} else if (conDist instanceof Logn3) {
							Logn3 n3Dist = new Logn3(fittedParameters[0], fittedParameters[1] * fittedParameters[1]);
							fittedParameters[0] = (Double) n3Dist.getPar(0);
							fittedParameters[1] = (Double) n3Dist.getPar(1);
						} else if (conDist instanceof Logn4) {
							Logn4 n4Dist = new Logn4(Math.exp(fittedParameters[0]), Math.exp(fittedParameters[1]));
							fittedParameters[0] = (Double) n4Dist.getPar(0);
							fittedParameters[1] = (Double) n4Dist.getPar(1);
						} else {
							fittedParameters = new double[]{Double.NaN, Double.NaN};
						}
					}
					break;
				case LSq:
					fittedParameters = LSq.fit(conDist, flatData);
					break;
			}
		}

		
		if (fittedParameters == null) {
			String pars = "";
			for(double par : defaultParameters)
				pars += par+"; ";
		}
		// May return null when the chosen method has no branch for this distribution kind, so
		// callers must check the result.
		return fittedParameters;
	}


	public static double[] fit(double[] measurements, IDistribution dist, EFitMethod method) throws BabarException {
		// Each raw value becomes a MeasurementValue through the single-value constructor, so the
		// main fit decides how it is classified.
		MeasurementValue[] mvs = new MeasurementValue[measurements.length];
		for (int i = 0; i < measurements.length; i++) {
			mvs[i] = new MeasurementValue(measurements[i]);
		}
		return fit(mvs, dist, method);
	}
}
