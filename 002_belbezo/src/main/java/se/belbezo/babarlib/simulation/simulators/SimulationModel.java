package se.belbezo.babarlib.simulation.simulators;

/**
 * Describes which type of sampler a simulation uses.
 */
public class SimulationModel {
	/**
	 * HYDRA is the only sampler type and also the default.
	 */
	public static final int HYDRA=0;
	
	private int samplerType=HYDRA;

	public SimulationModel(){
		
	}
	
	public int getSamplerType() {
		return samplerType;
	}

}
