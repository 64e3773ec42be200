package se.belbezo.babar.domain;

import se.belbezo.babar.domain.data.simulationType.SimulationType;

/**
 * The two methods of direct Bayesian updating, named as their simulation types are shown.
 */
public enum EBayesianSimulationType {

	SUBPOPULATION(SimulationType.SubPopulationUpdatingSimulationType),
	POPULATION(SimulationType.PopulationUpdatingSimulationType);

	private final SimulationType type;

	EBayesianSimulationType(SimulationType type) {
		this.type = type;
	}

	/**
	 * Taken from the simulation type, so both always show the same name.
	 */
	public String getName() {
		return type.getName();
	}
}
