package se.belbezo.babarlib.pdfFitting;

import java.util.Arrays;
import java.util.Random;

import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.common.DistributionParser;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.Ecdf;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.test.Kstest;

/**
 * Lilliefors goodness-of-fit test where the critical value and the p-value
 * are estimated with a Monte Carlo simulation.
 */
public class LillieTest implements GOFTest {

	double[] x;
	IDistribution nullDistr;
	private double criticalValue = 0d;
	private Double pValue = null;
	private boolean H = true;
	private double ksStat = Double.NaN;
	private EFitMethod fitMethod;
	private double alpha;

	/**
	 * The tolerance is the target standard error of the Monte Carlo p-value; NaN skips simulation
	 * and yields NaN results.
	 */
	public LillieTest(double[] x, IDistribution nullDistr, double alpha,EFitMethod fitMethod,double tolerance) throws BabarException {
		this.alpha = alpha;
		this.fitMethod =fitMethod;
		nullDistr.cdf(x);
		Kstest kStat = new Kstest(x, nullDistr);
		int n = x.length;
		this.ksStat = kStat.KSstatistic();

		//Calculate the critical value with the Monte Carlo algorithm
		try {
			double max_step = tolerance;
			Double[] statStats = lillieMC(ksStat, n, alpha, nullDistr,max_step);
			this.criticalValue = statStats[0];
			this.pValue = statStats[1];
		} catch (ArithmeticException e) {
			e.printStackTrace();
			throw new BabarException("Could not calculate Lilliefors statistics for "+nullDistr.getMetadata().getDisplayName());
		} catch (BabarException e) {
			e.printStackTrace();
			throw new BabarException("Could not calculate Lilliefors statistics for "+nullDistr.getMetadata().getDisplayName());
		}
	}

	/**
	 * Returns {critical value, p-value}, each a weighted mean over all batches, stopping once the
	 * p-value variance estimate drops below tolerance squared.
	 */
	private Double[] lillieMC(double stat, int n, double alpha,IDistribution distribution,double tolerance) throws ArithmeticException, BabarException
	{

		if (Double.isNaN(tolerance))
		{
			return new Double[]{Double.NaN, Double.NaN};
		}

		double uncertainty = Math.pow(tolerance, 2);
		double clt = 0;
		double pvMC = 0;
		double numTests = 0;
		double mcReps = 1000;

		// critical values and confidence bounds for simulated distribution

		DistributionParser dParser = new DistributionParser();
		IDistribution nullDistribution = dParser.createDistribution(distribution.getMetadata());
		IDistribution simDistribution = dParser.createDistribution(distribution.getMetadata());

		while (true)
		{
			double prevTests = numTests;
			//number of new simulations needed to reach the wanted total
			int newReps = (int) Math.ceil(mcReps - prevTests);
			double[] proposalStat = new double[newReps];
			int counter = 0;
			for (int k = 0; k < newReps; k++)
			{
				if(counter++ % 500==0){
					System.out.println("iteration "+counter);
					System.out.println("mcReps "+proposalStat.length);
				}
				//generate a simulated sample of the same size as the data
				double[] data = nullDistribution.inv(unif(n));
				//sort data
				Arrays.sort(data);

				//estimate distribution parameters
				double[] pMu;
				try {
					// Each simulated sample is refitted with the same method as the data, as
					// Lilliefors requires.
					pMu = Fitter.fit(data, simDistribution, fitMethod);
				} catch (BabarException e) {
					data=null;

					throw new BabarException("Could not calculate lilliefors p-value for distribution: "+simDistribution.getMetadata().getDisplayName() +"\n"+ e.getMessage());
				}

				//Find the maximum deviation between the
				//cdf values of the sample

				simDistribution.setPars(StatUtil.doubleVec2DoubleVec(pMu));

				// The sample's empirical cdf (levels from 0 in ecdf[0], at the points in ecdf[1])
				// against the fitted cdf at the same points.
				double[][] ecdf = Ecdf.cdf(data);
				double[] Fempir1 = ecdf[0];
				double[] Fempir2 = simDistribution.cdf(ecdf[1]);

				double maxDev = 0;
				// Stops one short because i+1 is read.
				for(int i = 0;i<Fempir1.length-1;i++){
					double d1 = Fempir1[i]-Fempir2[i+1];
					double d2 = Fempir1[i+1]-Fempir2[i+1];
					maxDev = Math.max(maxDev, Math.max(Math.abs(d1), Math.abs(d2)));
				}

				//store the maximum deviation as a simulated stat
				proposalStat[k] = maxDev;
			}

			//critical value of the simulated distribution
			double clmAlpha = Descriptive.prctile(proposalStat,100*(1-alpha));
			//prob stat being greater than observed stat
			int di = 0;
			for (int i =0 ;i < newReps;i++){

				di = di+ (proposalStat[i]>stat? 1 : 0);

			}

			// Fraction of this batch whose simulated statistic exceeds the observed one.
			double pvIter = (double) di/newReps;

			numTests = prevTests + newReps;

			// weighted update of the critical value and p-value
			// with the values of the latest iteration
			clt = (prevTests * clt + newReps * clmAlpha) / numTests;
			pvMC = (prevTests * pvMC + newReps * pvIter) / numTests;

			//Calculate the resulting uncertainty
			double pvse = Math.max(pvMC*(1-pvMC)/numTests,1/Math.pow(numTests, 2)); //1/numTests^2 extra precision

			if (pvse<uncertainty){
				return new Double[]{clt,pvMC};
			}

			//Estimated total number of simulations needed to
			//achieve the desired accuracy
			mcReps = ( (1.20) * (numTests * pvse) ) / uncertainty; //  20 % over-shoot
		}
	}




	private double[] unif(int n){

		Random r = new Random();

		double[] realD = new double[n];
		for (int i = 0;i<n;i++){
			realD[i]= r.nextDouble();

		}
		return realD;

	}

	@Override
	public double getCriticalValue() {
		return this.criticalValue;
	}

	@Override
	public Double getPValue() {
		return this.pValue;
	}

	@Override
	public boolean getH(){

		// pValue is null if the constructor threw; unboxing here would then fail.
		return pValue < alpha ? true : false;


	}

	@Override
	public Double getKSStat() {
		return this.ksStat;
	}


	public static void main(String[] args){


		Norm d = new Norm(1,2);

		int samples = 400;

		double[] data = d.rand(samples);

		double tolerance= 0.01;

		try {
			LillieTest d4 = new LillieTest(data, d,0.05,EFitMethod.MLE,tolerance);

			double xK = d4.getCriticalValue();
			boolean h = d4.getH();
			Double xKK = d4.getKSStat();
			Double pval= d4.getPValue();
			System.out.println("");
			System.out.println("Tested " + d.getExpression());
			System.out.println("cv " + xK);
			System.out.println("h " + h);
			System.out.println("quality " + xKK);
			System.out.println("pval " + pval);
		} catch (BabarException e) {
			e.printStackTrace();
		}



	}


}
