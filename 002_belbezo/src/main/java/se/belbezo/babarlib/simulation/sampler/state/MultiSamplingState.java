package se.belbezo.babarlib.simulation.sampler.state;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Represents the sampling state for a set of parallel Markov chains. Wraps an ArrayList and allows for
 * referring to the chains by index.
 */
public class MultiSamplingState implements ISamplingState {

    private List<SamplingState> state;

    public MultiSamplingState(List<SamplingState> state) {
        this.state = state;
    }

    public MultiSamplingState(){    	
    	state = new ArrayList<SamplingState>();    	
    }
    
    public MultiSamplingState(int chains, int pars){
    	state = new ArrayList<SamplingState>();
    	for(int i=0;i<chains;i++){
    		state.add(new SamplingState(new double[pars]));
    	}
    }
    
    public MultiSamplingState(int chains){
    	this(chains, 0);
    }
    
    /**
     * Joins several MultiChainStates together in the order given so that each state is joined in parallel with the other states.
     * All states must have the same number of chains.
     * 
     * @param states
     */
    public MultiSamplingState(MultiSamplingState... states) {
		
    	// Chain count is taken from the first state; an empty argument list throws.
    	int chains = states[0].getNChains();
    	
    	int cols=0;
    	for(int j=0;j<states.length;j++){
    		// Column widths come from chain 0 of each state, so all chains of a state must have
    		// equal width.
    		cols += states[j].getChainState(0).getState().length;
    	}
    	
    	MultiSamplingState result = new MultiSamplingState();
    	
    	for(int i=0;i<chains;i++){ // for each chain
    		double[] resultChain = new double[cols];
    		int k = 0;    		
    		for(int j=0;j<states.length;j++){
    			double[] state = states[j].getChainState(i).getState();  
    			// Columns are placed side by side in argument order, e.g. widths 2 and 1 give
    			// chain rows of 3.
    			System.arraycopy(state, 0, resultChain, k, state.length);
    			k+= state.length;    			
    		}    		
    		result.state.add(new SamplingState(resultChain));
    		// Assigned inside the loop; with zero chains the field stays null.
    		this.state = result.state;
    	}
    	
	}

	public int getNChains() {
        return getState().size();
    }

    public void setChainState(int chain, double[] state) {
        // Wraps the given array without copying it, so later changes to the array show in the
        // state.
        this.state.set(chain, new SamplingState(state));
    }
    
    public SamplingState getChainState(int chain) {
        return state.get(chain);
    }

    @Override
    public List<SamplingState> getState() {
        return state;
    }

    @Override
    public MultiSamplingState clone() {
        // Width comes from chain 0; a state with no chains throws here.
        int nPars = getChainState(0).getState().length;
        MultiSamplingState result = new MultiSamplingState(getNChains(), nPars);

        for (int i = 0; i < getNChains(); i++) {
            // Each chain is deep-copied, so the clone shares no arrays with this state.
            result.state.set(i, state.get(i).clone());
        }
        return result;
    }

    @Override
    public String toString() {
        String res = "[";

        for (int i = 0; i < getNChains(); i++) {
            res += "[" + state.get(i) + "]";
            if (i < getNChains() - 1) {
                res += ", ";
            }
        }

        return res + "]";
    }
}
