/*
 * Static helpers for perturbing starting values and for printing stored draws.
 */
package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.math.stat.samp.dist.Unif;

public class SamplerUtil {

	/**
	 * Scales each value by 1 + dispersion*r, with r a fresh uniform draw, using |r| for flagged
	 * entries: d = 2, dispersion 0.1 and r = 0.5 give 2.1. Zero entries stay zero.
	 */
	public static double[] disperse(double initPars[],double dispersion,boolean[] parsNonNegative) {
		double[] disperseVals = new double[initPars.length];
		double[] randomDraws = new Unif().rand(initPars.length);
		for(int i=0;i<initPars.length;i++){
			Double d = initPars[i];
			double rand = randomDraws[i];
			if(parsNonNegative[i]){
				rand = Math.abs(rand);
			}
			disperseVals[i] = (d*(1+dispersion*rand));
		}
		
		return disperseVals;
		
	}
	
	/**
	 * Prints one line per parameter, holding that parameter's value from every stored draw,
	 * separated by tabs.
	 */
	public static void printStats(MultiStateMemory stateMemory){
		double[][] stateMat = stateMemory.getAllStates().getAsDoubleMatrix();
		
		for(int parIndex=0;parIndex<stateMat[0].length;parIndex++){
			for(int draw=0;draw<stateMat.length;draw++){
				System.out.print(stateMat[draw][parIndex]+"\t");
			}
			System.out.println();
		}
	}
	
	
	
}
