/*
 * Base for samplers that keep a current state and draw the next one from it. The public generate
 * passes the current state to the subclass's generate(TState), stores the result, counts the draw
 * and notifies listeners. A failed draw sends an error event to every listener and rethrows,
 * leaving both the state and the draw count as they were. setState, resetState and reset let
 * callers move the chain or restart the counter.
 */
package se.belbezo.babarlib.simulation.sampler;

import java.util.ArrayList;
import java.util.List;

import se.belbezo.babarlib.Exceptions.ModelEvaluationException;
import se.belbezo.babarlib.Exceptions.SamplerFailedException;
import se.belbezo.babarlib.simulation.sampler.event.SamplerErrorEvent;
import se.belbezo.babarlib.simulation.sampler.state.ISamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.domain.common.GUID;

/**
 * Implements an abstract sampler
 *
 * @param <TState>
 */
public abstract class AbstractSampler<TState extends ISamplingState> implements ISampler<TState> {

	protected TState state;

	int numDraws = 0;

	String id;

	/**
	 * Generate a new sample from the given state.
	 * 
	 * @return the new state
	 * @throws ModelEvaluationException
	 * @throws SamplerFailedException
	 */
	protected abstract TState generate(TState state) throws SamplerFailedException, ModelEvaluationException;

	public final TState generate() throws SamplerFailedException, ModelEvaluationException {
		try {
			this.state = generate(getState());
		} catch (SamplerFailedException | ModelEvaluationException e) {
			fireSamplerErrorEvent(new SamplerErrorEvent(this, e)); // listeners hear of the failed draw
			throw e;
		}
		iterationEnded(this.state); // Fire iteration event
		return this.state;
	}

	public void iterationEnded(TState state) {
		// Incremented before the event is fired, so the first successful draw is reported as
		// number 1.
		numDraws++;
		fireSamplerEvent(new IterationEndedEvent(this, numDraws, state));
	}

	public void setState(TState state) {
		this.state = state;
	}

	public TState getState() {
		return this.state;
	}

	protected void resetState(TState init) {
		this.state = init;
		this.numDraws = 0;
	}

	/**
	 * Resets only the draw counter; the current state stays, unlike resetState.
	 */
	protected void reset() {
		this.numDraws = 0;
	}

	// Listeners
	List<ISamplerListener> listeners = new ArrayList<ISamplerListener>();

	public void addSamplerListener(ISamplerListener listener) {
		// There is no duplicate check, so a listener added twice is notified twice per event.
		listeners.add(listener);
	}

	protected void fireSamplerEvent(SamplerEvent event) {

		for (int i = 0; i < listeners.size(); i++) {
			ISamplerListener listener = listeners.get(i);
			// Dispatch compares exact classes, so an instance of a subclass of either event type
			// reaches no listener method.
			if (event.getClass() == SampleObtainedEvent.class) {
				listener.sampleObtained((SampleObtainedEvent) event);

			} else if (event.getClass() == IterationEndedEvent.class) {
				listener.iterationEnded((IterationEndedEvent) event);
			}
		}

	}

	protected void fireSamplerErrorEvent(SamplerErrorEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			ISamplerListener listener = listeners.get(i);
			listener.sampleError(event);
		}

	}

	public abstract StateKey[] getStateKeys();

	public String getId() {
		// The GUID is created on the first call and the same string is returned afterwards.
		if (this.id == null) {
			id = new GUID().toString();
		}
		return id;
	}

	protected final StateKey[] createStateKeys(String parameterName, String[] label) {
		StateKey[] keys = new StateKey[label.length];

		for (int i = 0; i < keys.length; i++) {
			keys[i] = new StateKey(parameterName, label[i]);
		}
		return keys;
	}

	/**
	 * Keys pair parameterName[i] with label[i]; the result length follows label, so parameterName
	 * must be at least as long.
	 */
	protected final StateKey[] createStateKeys(String[] parameterName, String[] label) {
		StateKey[] keys = new StateKey[label.length];

		for (int i = 0; i < keys.length; i++) {
			keys[i] = new StateKey(parameterName[i], label[i]);
		}
		return keys;
	}

}
