/*
 * Store of sampled states with named parameter keys. It supports sub-ranges and per-key value
 * columns.
 */
package se.belbezo.babarlib.simulation.sampler.memory;

import java.util.List;

import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;

public interface IStateMemory<TState extends ISamplingState>{
    public void add(TState state);
    public List<TState> getStates();
    public StateKey[] getStateKeys();
    public int getSize();
    /**
     * Implementations take a half-open range, from fromIndex inclusive to toIndex exclusive.
     */
    public IStateMemory getPart(int fromIndex,int toIndex);
    /**
     * Returns one parameter's values across all stored states, in storage order.
     */
    double[] getMemory(StateKey memoryKey);

   
}
