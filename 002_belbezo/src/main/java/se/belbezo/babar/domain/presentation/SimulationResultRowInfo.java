/*
 * Describes rows made of StateKey objects whose default name is Output; the no-argument
 * constructor passes a null name.
 */
package se.belbezo.babar.domain.presentation;

import se.belbezo.babar.presentation.AbstractRowInfo;
import se.belbezo.babar.presentation.IRowInfo;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;

public class SimulationResultRowInfo extends AbstractRowInfo<StateKey> {

	public SimulationResultRowInfo() {
		// The cast selects the String constructor, because a bare null would match both the String
		// and the IRowInfo constructors.
		this((String)null);
	}

	public SimulationResultRowInfo(IRowInfo<StateKey> info) {
		super(info);
	}

	public SimulationResultRowInfo(String name) {
		super(name);
	}

	public String getDefaultName() {
		return "Output";
	}

	public Class<?> getRowClass() {
		return StateKey.class;
	}

}
