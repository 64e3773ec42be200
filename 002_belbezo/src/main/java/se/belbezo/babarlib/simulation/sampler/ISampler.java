package se.belbezo.babarlib.simulation.sampler;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;

/**
 * A sampler keeps a current state; generate advances from it.
 */
public interface ISampler<TState> {

	

	/**
	 * Generates a new sampling state
	 * 
	 * @return the new state
	 * @throws SamplerFailedException
	 * @throws ModelEvaluationException
	 * 
	 */
	public TState generate() throws SamplerFailedException, ModelEvaluationException;

	/**
	 * Set a new sampling state
	 * 
	 * @param state
	 *            the new start state
	 */
	public void	 setState(TState state);
	
	/**
	 * Get a sampling state.
	 * 
	 * @return the sampling state.
	 */
	public TState getState();
}
