/*
 * Single-chain state store that exposes samples as parameter columns. Keys are matched to
 * positions in each state's array by their index in stateKeys.
 */
package se.belbezo.babarlib.simulation.sampler.memory;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.util.ArrayUtil;

public class StateMemory implements IStateMemory<SamplingState>{

	private List<SamplingState> states = new ArrayList<SamplingState>();
	private StateKey[] stateKeys = new StateKey[0];

	public StateMemory(StateKey[] stateKeys, List<SamplingState> states) {
		super();
		// Keeps the caller's list itself, so adds show up in that list.
		this.states = states;
		this.stateKeys = stateKeys;
	}

	public double[][] getAsDoubleMatrix() {

		// Rows are parameters and columns are samples. With 3 keys and 2 states, the result is 3
		// by 2 and matrix[j][i] holds parameter j of sample i.
		double[][] matrix = new double[this.nPars()][this.getSize()];

		for (int i = 0; i < this.getSize(); i++) {
			double[] sample = this.states.get(i).getState();

			for (int j = 0; j < this.nPars(); j++) {
				matrix[j][i] = sample[j];
			}
		}

		return matrix;
	}

	public double[] getMemory(StateKey memoryKey) {

		int i = ArrayUtil.indexOf(stateKeys, memoryKey);

		// A key not found in stateKeys gives null rather than an empty array.
		if (i > -1) {
			double[] memory = new double[this.getSize()];

			for (int k = 0; k < this.getSize(); k++) {

				double[] state = states.get(k).getState();

				memory[k] = state[i];
			}

			return memory;

		} else
			return null;
	}

	public int nPars() {
		// The parameter count comes from the keys, not from the state arrays, so each array must
		// have at least this many entries.
		return this.getStateKeys().length;
	}

	public void add(SamplingState state) {
		this.getStates().add(state);
	}

	public List<SamplingState> getStates() {
		return states;
	}

	public StateKey[] getStateKeys() {
		return stateKeys;
	}

	public IStateMemory getPart(int fromIndex, int toIndex) {
		// The result is a view on this list, sharing its elements and its keys.
		return new StateMemory(this.getStateKeys(), states.subList(fromIndex,
				toIndex));
	}

	public int getSize() {
		return states.size();
	}

}
