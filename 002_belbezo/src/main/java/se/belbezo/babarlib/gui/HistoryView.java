/*
 * Draws trace plots of one state component from a sampler history: for each chain it gathers that
 * component over every stored sample and adds it as a curve, named by chain number, against sample
 * index 0, 1, 2 and on.
 */
package se.belbezo.babarlib.gui;

import se.belbezo.babarlib.gui.components.plotView.DistributionPlotView;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;

public class HistoryView extends DistributionPlotView {
	MultiStateMemory history;
	private int nChains;
	private int nSamples;
	int stateIndex;

	public HistoryView(String title, MultiStateMemory history, int stateIndex) {
		super();
		this.history = history;
		this.stateIndex = stateIndex;
		// The chain count comes from the first stored sample, so the history must be non-empty and
		// every sample must hold at least that many chains.
		this.nChains = history.getStates().get(0).getState().size();
		this.nSamples = history.getStates().size();
		initData();
	}

	public void initData() {
		double values[][] = new double[nChains][nSamples];
		double iterator[] = new double[nSamples];
		for (int i = 0; i < nSamples; i++) {
			iterator[i] = i * 1.0;
		}
		for (int chain = 0; chain < nChains; chain++) {
			for (int state = 0; state < nSamples; state++) {
				values[chain][state] = history.getStates().get(state).getState().get(chain).getState()[stateIndex];
			}
			addFunction("" + chain, iterator, values[chain]);
		}
	}
}
