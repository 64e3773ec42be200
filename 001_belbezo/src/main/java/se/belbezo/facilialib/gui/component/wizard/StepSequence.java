package se.belbezo.facilialib.gui.component.wizard;

import java.util.ArrayList;

/**
 * Will hold the complete ordered step sequence of a wizard
 */
public class StepSequence extends ArrayList<IWizardStep> {
	private IWizardStep currentStep;

	public StepSequence(IWizardStep currentStep) {
		super();
		this.currentStep = currentStep;
	}

	/**
	 * @return Returns the currentStep.
	 */
	public IWizardStep getCurrentStep() {
		return currentStep;
	}

	/**
	 * @return Returns the next step.
	 */
	public IWizardStep getNextStep() {
		int position = getCurrentStepPosition();
		// When the current step is absent, position -1 makes this return the first step.
		return position < size() - 1 ? get(position + 1) : null;
	}

	/**
	 * @return Returns the previous step.
	 */
	public IWizardStep getPreviousStep() {
		int position = getCurrentStepPosition();
		// Also null when the current step is not in the sequence.
		return position > 0 ? get(position - 1) : null;
	}

	/**
	 * Returns the position of the current step in step sequence
	 */
	public int getCurrentStepPosition() {
		return indexOf(currentStep);
	}

	public IWizardStep getInitialStep() {
		return size() > 0 ? get(0) : null;
	}

	/**
	 * Equal only with the same steps and the identical current step. Passing a List that is not a
	 * StepSequence throws ClassCastException once the elements match; hashCode ignores
	 * currentStep.
	 */
	public boolean equals(Object o) {
		return super.equals(o)
				&& this.currentStep == ((StepSequence) o).currentStep;
	}
}
