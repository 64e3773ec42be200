/*
 * Computes diagnostics over stored sampler states: summary statistics for each parameter of one
 * memory, and the Gelman-Rubin R-hat for each parameter across parallel chains. For each
 * parameter, R passes over every stored state twice, first for chain means and then for chain
 * variances, and combines the spread between chains with the spread within chains.
 */
package se.belbezo.babarlib.simulation.diagnostics;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.memory.StateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;

public class DiagnosticsUtil {

	public static List<Statistics> sampleStatistics(StateMemory memory){
		
		List<Statistics> all = new ArrayList<Statistics>();
		// Row i is read as parameter i's samples, so the matrix needs at least nPars rows.
		double[][] dStates = memory.getAsDoubleMatrix();
		Statistic[] stats = Statistic.getAll();
		for (int i = 0;i < memory.nPars();i++){
			
			all.add(StatUtil.calculateStatistics(stats, dStates[i]));
			
		}
		
		
		return all;
	}
	
	public static Double[] R(MultiStateMemory memory){
		
		List<MultiSamplingState> multiStates = memory.getStates();
		int nPars = memory.getNPars();
		int nChains = memory.getNChains();
		
		Double[] W = new Double[nPars];
		Double[] B = new Double[nPars];
		Double[][] chainMeans = new Double[nPars][nChains];
		Double[] s2 = new Double[nPars];
		Double[][] chainVars = new Double[nPars][nChains];
		Double[] R_hat = new Double[nPars];
		Double[] var_plus = new Double[nPars];
		
		//set zeros
		for(int i = 0 ; i < nPars;i++){
			// Boxed Double arrays start as null, so each accumulator is zeroed before the sums add
			// to it.
			R_hat[i] = 0d;
			s2[i] = 0d;
			B[i] = 0d;
			W[i] = 0d;
			var_plus[i] = 0d;
			for(int j = 0;j < nChains;j++){
				chainMeans[i][j] = 0d;
				chainVars[i][j] = 0d;
			}
			
		}
		
		int n_samples =multiStates.size();
		for(int i = 0 ; i < nPars;i++){
			
			for(int j = 0;j < nChains;j++){
				
				for(int k = 0 ; k < n_samples;k++){
					
					SamplingState cstate =  multiStates.get(k).getChainState(j);
					chainMeans[i][j] =chainMeans[i][j] +  cstate.getState()[i];
					
				}
				
				
				chainMeans[i][j] = chainMeans[i][j]/n_samples;
				
			}
			
			
			
			// B is the plain variance of the chain means, not scaled by n_samples, so var_plus
			// adds it without dividing by n.
			B[i] = StatUtil.variance(StatUtil.DoubleVec2doubleVec(chainMeans[i]));
			
			for(int j = 0;j < nChains;j++){
				
				for(int k = 0 ; k < n_samples;k++){
					
					SamplingState cstate =  multiStates.get(k).getChainState(j);
					chainVars[i][j] =chainVars[i][j] + Math.pow(cstate.getState()[i]-chainMeans[i][j],2);
					
				}
				// Divisor n-1; with a single stored state this is 0/0 and gives NaN.
				chainVars[i][j] = chainVars[i][j]/(n_samples-1);
				
			}
			for(int j = 0;j < nChains;j++){
				W[i] = W[i] + chainVars[i][j];
			}
			W[i] = W[i]/nChains;
			
			var_plus[i] = (n_samples-1d)/n_samples*W[i]+B[i];
			
			// Example: n_samples=100, W=2 and B=0.1 give var_plus=0.99*2+0.1=2.08 and
			// R_hat=sqrt(1.04)≈1.02.
			R_hat[i] = Math.sqrt(var_plus[i]/W[i]);
			
		}
		
		
		
		return R_hat;
		
	}

}
