/*
 * Checks SampUtil.transformSampleForCutoff on one sample for two [min, max] ranges, asserting the
 * first, fifth and last transformed values with exact double equality.
 */
package se.belbezo.facilialib.math.sampling.tools;

import junit.framework.TestCase;

import se.belbezo.math.stat.samp.SampUtil;

public class SampUtilTest extends TestCase {

    public void testTransformSampleForCutoff() {
        double[] sample = { 0, 0.1, 0.2, 0.4, 0.5, 0.6, 0.7, 0.71 };
        double min = 3;
        double max = 4;
        double[] sampleT = SampUtil.transformSampleForCutoff(sample, min, max);
        assertTrue(sampleT[0] == min);
        assertTrue(sampleT[4] == 3.5);
        assertTrue(sampleT[7] == 3.71);
        double[] sample2 = { 0, 0.1, 0.2, 0.4, 0.5, 0.6, 0.7, 0.71 };
        double min2 = 2;
        double max2 = 7;
        double[] sample2T = SampUtil.transformSampleForCutoff(sample2, min2, max2);
        // The expected values fit min + x * (max - min): with min 2 and max 7, 0.5 gives 2 + 2.5 =
        // 4.5 and 0.71 gives 2 + 3.55 = 5.55.
        assertTrue(sample2T[0] == min2);
        assertTrue(sample2T[4] == 4.5);
        assertTrue(sample2T[7] == 5.55);
    }

}
