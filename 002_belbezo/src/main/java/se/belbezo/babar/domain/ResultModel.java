/*
 * Abstract base for the result models of a SimulationModel, each subclass naming its own context
 * through getContext. Output references live in lists held by the parent's contexts, reached
 * through a reference's context GUID or a context type. Adding output references, removing one or
 * reporting a new fit result fires a ChangeEvent to the registered change listeners. The parent
 * and GUID are fixed at construction, and the validation, visitor and notify methods are no-ops.
 */
package se.belbezo.babar.domain;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;

public abstract class ResultModel implements IModelNode {

	private final SimulationModel parent;
	private final GUID guid = new GUID();
	private final List<ChangeListener> changeListeners;
	PropertyChangeSupport support;
	
	/**
	 * getContext is called here, before the subclass constructor body has run, so subclass
	 * implementations must work on an instance that is not yet fully built.
	 */
	public ResultModel(SimulationModel simulationModel) {
		this.parent = simulationModel;
		changeListeners = new ArrayList<ChangeListener>();
		
		support = new PropertyChangeSupport(this);
		getContext().addChangeListener(new ContextChangeHandler());
		
	}

	public class ContextChangeHandler implements ChangeListener {

		public void stateChanged(ChangeEvent arg0) {
		}
		
	}
	
	protected void fireChangeEvent() {
		final ChangeEvent evt = new ChangeEvent(this);
		// Listeners are called in registration order on the caller's thread, and null entries are
		// skipped.
		for (ChangeListener l : changeListeners) {
			if (l != null) {
				l.stateChanged(evt);
			}
		}
	}

	/**
	 * Notify the listeners with the specified {@link ChangeEvent}
	 * <p>
	 * Useful if you need to transfer some information out of the notification
	 * </p>
	 */
	protected void fireChangeEvent(ChangeEvent changeEvent) {
		for (ChangeListener l : changeListeners) {
			if (l != null) {
				l.stateChanged(changeEvent);
			}
		}
	}

	public synchronized void removeChangeListener(ChangeListener changeListener) {
		changeListeners.remove(changeListener);
	}

	public synchronized void addChangeListener(ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}

	/**
	 * The name is ignored; this behaves exactly like the unnamed overload, and the named add below
	 * does the same.
	 */
	public synchronized void removeChangeListener(String name,
			ChangeListener changeListener) {
		changeListeners.remove(changeListener);
	}

	public synchronized void addChangeListener(String name,
			ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}

	public void addNotify() {

	}

	public void removeNotify() {

	}



	public ValidationResult getValidationResult() {

		return null;
	}

	public Severity getValidationState() {

		return null;
	}

	public void invalidate() {

	}

	public boolean isValidated() {

		return false;
	}

	public synchronized void removeValidationListener(IValidationListener vl) {

	}

	public synchronized void setValidationListener(IValidationListener vl) {

	}

	public synchronized void setValidationResult(ValidationResult vr) {

	}

	public void accept(IVisitor vis) {

	}

	public GUID getGUID() {

		return guid;
	}

	public SimulationModel getParent() {

		return parent;
	}

	public void setParent(IModelNode o) {
		o = this.parent;
		// The parent is fixed at construction.
	}


	/** Get a list of the output reference associated with this context*/
	public List<OutputReference> getOutputReferences() {
		// Without a context a new empty list is returned, so adding to it never reaches the model.
		Context context = getContext();
		if (context != null) {
			return context.getOutputReferences();
		}
		return new ArrayList<OutputReference>();
	}
	/** Get a list of the output reference associated with the given context*/
	public List<OutputReference> getOutputReferences(GUID guid) {
			return getParent().getContext(guid).getOutputReferences();
		
	}

	public abstract Context getContext();
	
	public Context getContext(GUID guid) {
		return getParent().getContext(guid);
	}
	/** Add an {@link OutputReference}, and associate it with the given context*/
	public synchronized void addOutputReference(OutputReference output, GUID contextID) {
		output.setContextID(contextID);
		addOutputReference(output);	
	}
	/** Add an {@link OutputReference} to the context it is associated with*/
	public synchronized void addOutputReference(OutputReference output) {
		
		// Duplicates are judged by OutputReference.equals, so a reference with the same output id,
		// indices and context is stored once; the change event below fires even when nothing was
		// added.
		if (!getContext(output.getContextID()).getOutputReferences().contains(output)) {
			getContext(output.getContextID()).getOutputReferences().add(output);
		}
		fireChangeEvent();

	}

	/** Checks if this model has an {@link OutputReference} */
	public boolean contains(OutputReference output) {
		return getOutputReferences(output.getContextID()).contains(output);
	}

	/** Clears all the stuff of a certain model*/
	public void clearAll() {
		// Runs the subclass hook first, then empties the output references, and finally clears the
		// context and its result infos, all on the context this model's getContext returns.
		clearImpl();
		GUID id = getContext().getID();
		clearOutputs(id);
		clearContext(id);
	}


	private void clearOutputs(GUID id) {
		getContext(id).getOutputReferences().clear();
	}

	private void clearContext(GUID id) {
		Context context = getContext(id);
		context.clear();
		context.clearResultInfos();
	}

	public boolean isTimeDependent(OutputReference output) {
		return false;
	}

	public synchronized void addOutputReferences(GUID context, ArrayList<OutputReference> outputReferences) {
		// Unlike addOutputReference, this appends without checking for duplicates.
		getContext(context).getOutputReferences().addAll(outputReferences);
		fireChangeEvent();
		
	}
	
	public synchronized void addOutputReferences(List<OutputReference> outputReferences) {
	}
	
	public void fitResultChanged() {
		fireChangeEvent();
	}

	public SimulationInfo getResultInfo(OutputReference output) {
		// Only the output id is used for the lookup, so references that differ only in their
		// indices share one SimulationInfo.
		return getContext(output.getContextID()).getResultInfo(output.getOutputId());
	}

	public abstract void clearImpl();
	

	/** Get a list of the output reference associated with a specific context type*/
	public List<OutputReference> getOutputReferences(EContextType type) {
			return getParent().getContext(type).getOutputReferences();
	}
	/** Removes an {@link OutputReference}*/
	public void removeOutputReference(OutputReference output) {
		Context context = getContext(output.getContextID());
		if(context!=null) {
			// The reference is taken out of the workbench selection first and the pruned list
			// stored back, so the selection does not keep pointing at a reference removed from the
			// model.
			List currentSelectedOutputref = BabarWorkbench.getSelectionManager().getSelectedOutputReference();
			if(currentSelectedOutputref!=null) {
				currentSelectedOutputref.remove(output);
				BabarWorkbench.getSelectionManager().setSelectedOutputReferences(currentSelectedOutputref);
			}
			context.removeOutputReference(output);
		}
		// Fires even when no context matched the reference's context id and nothing was removed.
		fireChangeEvent();
	}
	
	/** Get the context of the given type*/
	public Context getContext(EContextType type) {
		return getParent().getContext(type);
	}
	
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		support.removePropertyChangeListener(propertyName, listener);
		
	}

	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		support.addPropertyChangeListener(propertyName, listener);
	}

}
