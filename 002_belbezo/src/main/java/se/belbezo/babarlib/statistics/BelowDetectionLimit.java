/*
 * Estimates distribution parameters for samples in which some values lie below a detection limit.
 * The calcECDF overloads turn observed and censored values into a two-row plotting-position
 * matrix, with probabilities in row 0, sorted values in row 1 and an extra leading column. The
 * fittingKS overloads build that matrix and pass it, with a new instance of the chosen
 * distribution class, to ECDFFit.fit. fittingRegression instead regresses the observed values on
 * standard normal scores of their positions and returns the intercept and slope as mean and
 * standard deviation. main runs it on log-transformed example data.
 */
package se.belbezo.babarlib.statistics;

import java.util.Arrays;

import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.pdfFitting.ECDFFit;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.Norm;
import se.belbezo.math.stat.sensitivity.Regress;

public class BelowDetectionLimit {

    static  double[] data2 = {.1072,4.1487,0.4453 ,2.2093 ,5.6955, .3715 ,1.4417, 5.8717, .0479 ,26.5531, 563.3012, 22.4363, 1.3570, 6.9794, .2783 , 169.2377, 21.5322, 15.3661, .3958 ,5.4953,  .7959,  1.3701 ,  .7757,   .2846,  .3682 ,1.7130,    .0647,10.3473 ,   2.0977, 12.6563 ,  4.9196,  8.0642 , .1041,    .2881,    1.0167,    3.4599,   32.5644 ,  1.4363,   43.6155,    7.7364,   35.9834 ,  3.5941 ,   .6408 ,  .1044,    3.8270,  16.4580,    1.4280,     .8272,    1.3785 ,   .2435,     .9189,    1.8264 ,   3.0067,    2.3624,   10.4326,    3.4573,  147.0590,    5.4003,  144.0105,     .5538,    8.6573 ,   1.5333 ,  10.1789,   10.0407 ,   .0222 ,   .1467 ,   .1142  ,  6.5802 ,  69.0232  ,  1.3245  , 16.2340 ,   9.0267,     .2689 ,   6.5171 ,    .5199,   76.3851,    2.5303,   99.4047,    1.0670,    9.9419 ,   2.3676,    .0318 ,   .3133 ,  10.4596 ,   2.4091,    .2320,    .6852,    4.7065,    .3059,   23.2171 ,   .6639,  145.4013,    .2527,    4.2132,    .0957,    .5532,    .7370,   6.5728,  21.6000,  5.2649}     ;
    static  double[] data = {6.2579,    2.8748,    2.5934,    6.7631,   -0.4134,    4.0899,    4.5053,    1.2689,    2.6470,   -1.4975,   -1.4439,    2.3146,    4.1668,    9.7565,   -0.0007,    2.5620,    1.7525,   -3.7991,    0.6831,   -3.3840,    4.5211,   -0.6641,    2.3003,    0.3664,    2.9106,    0.1990,    3.4699,    4.2181,    7.1357,    1.4176,   -4.4151,   -0.5188,     6.0638,   -1.2165,    4.8829,    2.3721,    6.3101,   -3.8827,    1.4069,   -1.6235,    10.7240,    4.4757,    6.1369,   -1.1745,    0.5942,    1.1826,     5.2953,    1.1664,    4.1046,   -4.1554,    0.9385,   -0.4708,   -2.7312,    3.5239,    2.8460,    2.1004,   -2.0010,    5.3825,    3.0505,    1.1028,    2.0687,    1.2140,   -3.2506,    1.1430,   -0.4941,   -0.9376,   -1.4692,   0.3993,   -4.0079,   4.8927,   3.5602,   1.9399,   1.8957,  -0.3945,   5.0561,   1.6003,  -0.1436,   6.0542,   1.3257,   0.2329,   1.1187,  -0.5438,   -1.3604,   9.5780,   6.9665,   2.9226,  -1.7714,  -0.5964,   1.4704,    4.3742,   -1.9960,   -4.9896,   -2.3473,    3.0005,    3.1741,    3.3550,    1.6091,   2.5511,   0.5715,   4.5861}     ;
    static 	double[] data1 = {-2.0851,    3.3651,   -0.5461 ,  0.9953  ,  3.6584};
    /**
     * Censored values come from the MeasurementValue flags. The distribution class needs a public
     * no-argument constructor because it is created with newInstance. Any exception from creation
     * or fitting is printed and turned into a BabarException, so a successful fit always returns
     * from inside the try.
     */
    public static  double[]  fittingKS( MeasurementValue[] dat,Class<? extends IDistribution> distributionClass) throws BabarException {
        double[][] ecdf = calcECDF(dat);
        try {
            return ECDFFit.fit(distributionClass.newInstance(), ecdf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new BabarException("Could not fit");

    }

    /**
     * Same flow, but censored values are only counted, so they take the lowest ranks in the ECDF.
     */
    public static  double[]  fittingKS( double[] sample,int numCensored,Class<? extends IDistribution> distributionClass) throws BabarException {
        double[][] ecdf = calcECDF(sample, numCensored);
        try {
            return ECDFFit.fit(distributionClass.newInstance(), ecdf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new BabarException("Could not fit");

    }


    /**
     * Same flow, with censored values given as numbers and ranked together with the observed ones.
     */
    public static  double[]  fittingKS( double[] observedTarget,double[] censorTarget,Class<? extends IDistribution> distributionClass) throws BabarException {
        double[][] ecdf = calcECDF(observedTarget,censorTarget);
        try {
            return ECDFFit.fit(distributionClass.newInstance(), ecdf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new BabarException("Could not fit");

    }


    /**
     * Calculates ECDF as matrix where the first row is probabilities and the second row is values
     * @param sample Sample
     * @param numCensored Number of censored data
     * @return ECDF matrix
     */
    public static double[][] calcECDF(double[] sample, int numCensored){
        int sampleCount = sample.length;
        int totalSampleCount = sample.length + numCensored;
        double[] sampClone = sample.clone();
        Arrays.sort(sampClone);
        double[] yvals = new double[sampleCount];

        double[][] x = new double[2][sampleCount +  1];
        // Column 0 anchors the curve at probability 0.
        x[1][0] = StatUtil.min(sample);
        x[0][0] = 0.0;
        for (int i = 0; i < sampleCount; i++) {
            // Censored values are assumed to lie below every observed value, so the i-th sorted
            // observation gets rank i + numCensored + 1 out of sample.length + numCensored.
            // Example: 3 values and 2 censored give probabilities 3/5, 4/5 and 5/5, so the largest
            // value always reaches 1.
            int ord = i + numCensored + 1;
            x[1][i+1] = sampClone[i];
            x[0][i+1] = ord*1.0/totalSampleCount;
        }
        return x;

    }

    public static double[][] calcECDF(MeasurementValue[] values){

        double[] right   = MeasurementValue.findRightCensoredValues(values);
        double[] left    = MeasurementValue.findLeftCensoredValues(values);
        double[] samples = MeasurementValue.findNonCensoredValues(values);

        // Right-censored values are only reported; they are dropped from the ECDF and fitting
        // continues.
        if (right.length > 0){
            System.out.println("Invalid data. Right censored data is not yet supported");
        }

        // Left-censored values are passed as numbers, so they are sorted in among the observed
        // values by their own value.
        return calcECDF(samples,left);
    }

    public static double[][] calcECDF(double[] sample, double[] censored){
        return calcECDF(sample, censored, false);
    }

    public static double[][] calcECDF(double[] sample, double[] censored, boolean halfOrd){
        // With halfOrd set, the half order plotting position is used
        if (sample.length == 0 && censored.length == 0){
            return new double[][] { new double[0], new double[0]};
        }

        double[] copySample   = sample.clone();
        double[] copyCensored = censored.clone();
        double[] all = new double[copySample.length + copyCensored.length];

        System.arraycopy(copySample, 0, all, 0, copySample.length);
        System.arraycopy(copyCensored, 0, all, copySample.length, copyCensored.length);

        // Observed and censored values are sorted together, so the rank of a censored value
        // depends on its stored value, not on its being censored.
        Arrays.sort(all);
        int ordCount = all.length;
        int totalSampleCount = all.length;

        double[][] x = new double[2][ordCount +  1];
        System.arraycopy(all,0,x[1],1,ordCount);
        // Column 0 repeats the smallest value to give the leading column; fittingRegression skips
        // it.
        x[1][0] = x[1][1];
        // Position j is j/n, or (j - 0.5)/n with halfOrd. For n = 4 and j = 1..4 that gives 0.25,
        // 0.5, 0.75, 1, or 0.125, 0.375, 0.625, 0.875.
        for (int j = 0; j < ordCount + 1; j++) {
            double yval  = x[1][j];
            int ord = ((j));
            if (halfOrd){
                x[0][j] =(1.0*ord - 0.5)/totalSampleCount;
            }
            else {
                x[0][j] = ord*1.0/totalSampleCount;
            }
        }
        return x;

    }

    /**
     * Requires every censored value to be smaller than every observed value, because the first
     * censored.length positions after the leading column are taken as the censored ones and the
     * rest as the observed ones. Example from main with halfOrd: 3 censored and 10 observed give n
     * = 13, censored positions 0.5/13 to 2.5/13 and observed positions 3.5/13 to 12.5/13.
     */
    public static double[] fittingRegression(double[] sample, double[] censored,boolean halfOrd){
        double[] copySample   = sample;
        double[] copyCensored = censored;

        // copySample and copyCensored are the same arrays as the parameters, so these sorts
        // reorder the caller's arrays. Sorting sample also lines its values up with sampleLoc1 for
        // the regression.
        Arrays.sort(sample);
        Arrays.sort(censored);
        double[][] x = calcECDF(copySample, copyCensored, halfOrd);
        int censoredCount1 = copyCensored.length;
        int sampleCount1 = copySample.length;

        double[] censoredLoc1 = new double[censoredCount1];
        double[] censoredYvals1 = new double[censoredCount1];
        double[] sampleLoc1 = new double[sampleCount1];
        double[] sampleYvals1 = new double[sampleCount1];
        System.arraycopy(x[0], 1,censoredLoc1,0,censoredCount1);
        System.arraycopy(x[1], 1,censoredYvals1,0,censoredCount1);

        System.arraycopy(x[0],censoredCount1 + 1,sampleLoc1,0,sampleCount1);
        System.arraycopy(x[1],censoredCount1 + 1,sampleYvals1,0,sampleCount1);
        // Without halfOrd the positions j/n are rescaled to j/(n+1), so no observed value gets
        // probability 1 and every normal score is finite.
        if (!halfOrd) {
            int n1 = censoredCount1 + sampleCount1;
            for (int i = 0; i < sampleCount1; i++) {
                sampleLoc1[i] = sampleLoc1[i] * n1 / (n1 + 1.0);
            }
        }

        double[] censoredX = new Norm(0,1).inv(censoredLoc1);
        double[] sampleX = new Norm(0,1).inv(sampleLoc1);
        double[][] xVars = new double[][] {sampleX };
        // The observed values are regressed on their standard normal scores. b[0] is read as the
        // mean, and b[1], the slope, as the standard deviation.
        Regress regress = new Regress(copySample, xVars, true);
        double[] b = regress.b();

        double mu = b[0];
        double sigma = b[1];

        return new double[] { mu, sigma};
    }


    public static void main(String[] args) {
        double[] gcTestData1 = new double[] {
              141.1609,
              5.5766,
              748.2411,
              2.3170,
              29.9156,
              0.9588,
              4.7244,
              6.1319,
              44.8208,
                132.1935
        };

        double[] gcTestDataCensored1 = new double[] {
                0.8,0.7,0.6
        };

        // The fit runs on natural logs, so exp of mu and sigma below gives the geometric mean and
        // geometric standard deviation.
        double[] loga1 = StatUtil.log(gcTestData1);

        double[] loga2 = StatUtil.log(gcTestDataCensored1);

        double[] muSigma = fittingRegression(loga1, loga2, true);
        System.out.println("mu " + muSigma[0] + ", sigma " + muSigma[1]);

        System.out.println("gm " + Math.exp(muSigma[0]) + ", gsd " + Math.exp(muSigma[1]));


    }

}
