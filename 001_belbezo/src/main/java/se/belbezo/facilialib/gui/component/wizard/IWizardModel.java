package se.belbezo.facilialib.gui.component.wizard;

import java.beans.PropertyChangeListener;

public interface IWizardModel {

    //property that the current step has changed
    public static final String CURRENT_STEP_PROPERTY = "current-step";
    //property that the initial step has changed
    public static final String INITIAL_STEP_PROPERTY = "initial-step";
    //property that the step sequence has changed
    public static final String STEP_SEQUENCE_PROPERTY = "step-sequence";

    /**
     * Add a listener for notification of when a model property has changed
     *
     * @param listener
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a listener for notification of when a model property has changed
     *
     * @param listener
     */
    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * initialize the model
     */
    void init();

    /**
     * The ordered steps, from the initial step along the next-step ids.
     */
    StepSequence getStepSequence();

    /**
     * Move to the next step in the wizard.
     */
    void next();

    /**
     * Move to the previous step in the wizard
     */
    void back();

    /**
     * Finish the wizard
     */
    void finish();

    /**
     * Cancel the wizard
     */
    void cancel();

    /**
     * Get the current step in the wizard
     *
     * @return
     */
    IWizardStep getCurrentStep();
}
