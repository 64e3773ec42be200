/*
 * Records multi-chain states one sweep at a time. It can flatten them into a single-chain
 * StateMemory, which serves key lookups.
 */
package se.belbezo.babarlib.simulation.sampler.memory;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;

public class MultiStateMemory
    implements IStateMemory<MultiSamplingState>{

    private List<MultiSamplingState> states = new ArrayList<MultiSamplingState>();
    private final StateKey[] stateKeys;
    private final String group;

    public MultiStateMemory(String group,StateKey[] stateKeys){
        super();
        this.stateKeys = stateKeys;
        this.group = group;
    }

    public void clear(){
        states.clear();
    }

    /**
     * Flattens sweep by sweep, then chain by chain. With 2 sweeps of 3 chains, the list holds
     * s0c0, s0c1, s0c2, s1c0, s1c1, s1c2.
     */
    public StateMemory getAllStates(){

        List<SamplingState> ll = new ArrayList<SamplingState>();
       
        for (MultiSamplingState s : getStates()){
            for (int i =0; i< getNChains(); i++){
                ll.add(s.getChainState(i));
            }
        }

        return new StateMemory(stateKeys, ll);
    }

    public int getSize(){
        return states.size();
    }

    public int getNChains(){
        // The chain count comes from the first stored state, so it is 0 while the memory is empty.
        if(getStates().size() > 0){
            return getStates().get(0).getState().size();
        }else{
            return 0;
        }

    }

    public void add(MultiSamplingState state){
        states.add(state);
    }

    public List<MultiSamplingState> getStates(){
        return states;
    }

    public IStateMemory getPart(int fromIndex,int toIndex){
        MultiStateMemory memory = new MultiStateMemory(getGroup(),getStateKeys());
        // The part shares a subList view with this memory. Adding to this memory afterwards
        // invalidates the view.
        memory.states = this.states.subList(fromIndex,toIndex);
        return memory;
    }

    public int getNPars(){
        // Reads the first state's first chain, so it fails with IndexOutOfBoundsException when
        // nothing is stored.
        return states.get(0).getChainState(0).getNPars();
    }



    public String getGroup(){
        return group;
    }

    public StateKey[] getStateKeys(){
        return stateKeys;
    }

	@Override
	public double[] getMemory(StateKey memoryKey) {
		// Rebuilds the flattened memory on every call. The column therefore mixes all chains in
		// the order shown for getAllStates.
		return this.getAllStates().getMemory(memoryKey);
	}

    

}
