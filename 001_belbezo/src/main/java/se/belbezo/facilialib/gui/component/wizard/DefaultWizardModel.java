/*
 * Wizard state machine over steps kept by id. It tracks the current and initial steps and derives
 * the step sequence by following each step's next step id from the initial step. Every change of
 * current step moves a listener onto the new step and rebuilds the sequence, and a next-step-id
 * change on the current step rebuilds it again. next and back move along that sequence only when
 * the current step allows it, and finish and cancel clear the current step. Listeners see
 * current-step, initial-step and step-sequence changes.
 */
package se.belbezo.facilialib.gui.component.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultWizardModel implements IWizardModel {

    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    private IWizardStep currentStep;
    /**
     * Keyed by step id, so adding a step with an existing id replaces the old one.
     */
    private Map<String, IWizardStep> steps = new HashMap();
    private IWizardStep initialStep;
    private StepSequence stepSequence = new StepSequence(null);
    private PropertyChangeListener stepSequenceHandler = new StepSequenceHandler();

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public IWizardStep getCurrentStep() {
        return currentStep;
    }

    public IWizardStep getInitialStep() {
        return initialStep;
    }

    public void init() {
        setCurrentStep(getInitialStep());
    }

    public void setInitialStep(IWizardStep initialStep) {
        IWizardStep old = this.initialStep;
        this.initialStep = initialStep;
        support.firePropertyChange(INITIAL_STEP_PROPERTY, old, initialStep);
    }

    public void next() {

        IWizardStep step = stepSequence.getNextStep();

        if (currentStep.isNextEnabled() && step != null) {
            setCurrentStep(step);
        }


    }

    public void back() {
        IWizardStep step = stepSequence.getPreviousStep();
        if (currentStep.isBackEnabled() && step != null) {
            setCurrentStep(step);
        }
    }

    public void finish() {
        if (currentStep != null && currentStep.isFinishEnabled()) {
            setCurrentStep(null);
        }

    }

    public void cancel() {
        if (currentStep != null && currentStep.isCancelEnabled()) {
            setCurrentStep(null);
        }
    }

    public void setCurrentStep(IWizardStep step) {
        IWizardStep old = this.currentStep;

        if (old != null) {
            // The handler is moved so that only the current step's next-step-id changes rebuild
            // the sequence.
            old.removePropertyChangeListener(stepSequenceHandler);
        }

        this.currentStep = step;

        if (currentStep != null) {
            currentStep.addPropertyChangeListener(stepSequenceHandler);
        }

        // The event fires before the sequence is rebuilt, so listeners that read getStepSequence
        // at this point see the previous sequence.
        support.firePropertyChange(CURRENT_STEP_PROPERTY, old, step);
        updateStepSequence();

    }

    public StepSequence getStepSequence() {
        return stepSequence;
    }

    public void updateStepSequence() {

        StepSequence stepSequence = new StepSequence(getCurrentStep());

        IWizardStep step = getInitialStep();
        while (step != null) {
            stepSequence.add(step);
            IWizardStep nextStep = null;

            String nextId = step.getNextStepId();

            if (nextId != null) {
                nextStep = steps.get(nextId);
            }


            // The walk stops at a null id, at an id with no registered step, or at a step already
            // added. For A to B to C, with C pointing back to A, the sequence is A, B, C.
            if (nextStep != null && !stepSequence.contains(nextStep)) {
                step = nextStep;
            } else {
                step = null;
            }
        }

        setStepSequence(stepSequence);
    }

    public void setStepSequence(StepSequence stepSequence) {
        StepSequence old = this.stepSequence;
        this.stepSequence = stepSequence;
        support.firePropertyChange(STEP_SEQUENCE_PROPERTY, old, stepSequence);
    }

    public Set<String> getStepIds() {
        return steps.keySet();
    }

    public IWizardStep getStep(String id) {
        return steps.get(id);
    }

    public void addStep(IWizardStep step) {
        // The first step added to an empty model becomes the initial step unless one was already
        // set.
        if (initialStep == null && steps.size() == 0) {
            setInitialStep(step);
        }

        steps.put(step.getId(), step);
    }

    public void removeStep(IWizardStep step) {
        steps.remove(step.getId());
    }

    public class StepSequenceHandler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {

            if (evt.getPropertyName().equals("next-step-id")) {
                updateStepSequence();
            }

        }
    }
}
