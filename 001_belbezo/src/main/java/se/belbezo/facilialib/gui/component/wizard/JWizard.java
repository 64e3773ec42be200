/*
 * Hosts a multi-step wizard driven by an IWizardModel. Each step's component is shown as a card,
 * under a description header and above a row of buttons that are built from actions in the action
 * map. When the model reports a "current-step" change, the old step is detached and hidden and the
 * new one is attached, set up and shown. Step events toggle button enablement. In dialog mode,
 * cancel, finish or closing the window set exitCode, which showWizard returns.
 */
package se.belbezo.facilialib.gui.component.wizard;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JPanel;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.GridBagAdder;

public class JWizard extends JPanel {
	public static final String CANCEL_BUTTON = "cancel";
	public static final String BACK_BUTTON = "back";
	public static final String NEXT_BUTTON = "next";
	public static final String FINISH_BUTTON = "finish";
	public static final String HELP_BUTTON = "help";

	public static final int CANCELED = -1;
	public static final int FINISHED = 1;

	private IWizardModel model;

	private JPanel mainP;

	private CardLayout mainLayout;

	private JWizardDescriptionPanel descP;

	/**
	 * Stays CANCELED unless doFinish runs; doCancel and closing the dialog window set it back to
	 * CANCELED.
	 */
	protected int exitCode = CANCELED;

	/**
	 * Kept in fields so the same listener instances can later be removed from the old model or the
	 * previous step.
	 */
	private PropertyChangeListener modelPropertyHandler;

	private PropertyChangeListener stepPropertyHandler;
 
	// Only used in Dialog mode
	private JDialog dialog;
	
	public JWizard() {
		this(null);
	}
	
	/**
	 * Order matters here. The handlers must exist before setModel registers modelPropertyHandler.
	 * installActions must run before createContent, because createButtonPanel looks actions up by
	 * key and would get null otherwise.
	 */
	public JWizard(JDialog dialog) {
		this.dialog = dialog;
		if (dialog != null) {
			this.dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent evt) {
					exitCode = CANCELED;
					getModel().cancel();
				}
			});
		}
		
		modelPropertyHandler = new ModelPropertyHandler();
		stepPropertyHandler = new StepPropertyHandler();
		setModel(new DefaultWizardModel());
		installActions();
		createContent();
		setSize(700, 460);
	}
	
	/**
	 * Returns whatever exitCode holds once dialog.setVisible(true) returns. Without a dialog it
	 * returns the current value at once.
	 */
	public int showWizard(Frame parent, IWizardModel model) {
		setModel(model);
		showFirstStep();
		setVisible(true);
		if (dialog != null) {
			dialog.setVisible(true);
		}
		return exitCode;
	}
	
	/**
	 * Passes null as the previous step, so aboutToHide is not called. It shows the sequence's
	 * first step, not the model's current step, and shows nothing if the sequence is empty.
	 */
	public void showFirstStep() {
		model.init();
		handleCurrentStepChanged(null, model.getStepSequence().getInitialStep());
	}

	public IWizardModel getModel() {
		return model;
	}
	
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Detaches from the old model so its events no longer drive this panel. The listener is
	 * attached after init, so property changes fired synchronously during init are not received
	 * here. A null model fails at init.
	 */
	public void setModel(IWizardModel model) {
		if (this.model != null) {
			this.model.removePropertyChangeListener(modelPropertyHandler);
		}
		this.model = model;
		this.model.init();
		this.model.addPropertyChangeListener(modelPropertyHandler);
	}

	/**
	 * Three rows: the description header, the card panel, and the button row. Only the card panel
	 * gets 1.0 as its second weight, so it takes the extra height.
	 */
	private void createContent() {
		setLayout(new GridBagLayout());

		descP = ComponentFactory.createWizardDescriptionPanel();

		mainP = createMainPanel();

		GridBagAdder.add(this, descP, 0, 0, 1, 1, 1, GridBagConstraints.CENTER,
				1.0, 0.0, new Insets(0, 0, 0, 0));
		GridBagAdder.add(this, mainP, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				1.0, 1.0, new Insets(10, 10, 10, 10));
		GridBagAdder.add(this, createButtonPanel(), 0, 2, 1, 1, 1,
				GridBagConstraints.CENTER, 1.0, 0.0, new Insets(0, 10, 10, 10));
	}

	protected JPanel createMainPanel() {
		mainLayout = new CardLayout();
		return ComponentFactory.createPanel(mainLayout);
	}

	/**
	 * Cancel, back, next, a 10-pixel strut, finish, another strut, then help, in columns 0 to 6.
	 * Cancel is the only cell with 1.0 as its first weight. Because each button is built from its
	 * action, enabling an action or renaming it through setButtonLabel updates the button.
	 */
	protected JPanel createButtonPanel() {
		JPanel panel = ComponentFactory.createPanel(new GridBagLayout());
		AbstractButton cancelB = ComponentFactory.createButton(getActionMap()
				.get(CANCEL_BUTTON));
		GridBagAdder.add(panel, cancelB, 0, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, // 18
				1.0, 1.0);

		AbstractButton backB = ComponentFactory.createButton(getActionMap()
				.get(BACK_BUTTON));
		GridBagAdder.add(panel, backB, 1, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, // 18
				0.0, 1.0);
		AbstractButton nextB = ComponentFactory.createButton(getActionMap()
				.get(NEXT_BUTTON));
		GridBagAdder.add(panel, nextB, 2, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, // 18
				0.0, 1.0);
		GridBagAdder.add(panel, Box.createHorizontalStrut(10), 3, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, // 18
				0.0, 1.0);

		AbstractButton finishB = ComponentFactory.createButton(getActionMap()
				.get(FINISH_BUTTON));
		GridBagAdder.add(panel, finishB, 4, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, // 18
				0.0, 1.0);
		GridBagAdder.add(panel, Box.createHorizontalStrut(10), 5, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, // 18
				0.0, 1.0);

		AbstractButton helpB = ComponentFactory.createButton(getActionMap()
				.get(HELP_BUTTON));
		GridBagAdder.add(panel, helpB, 6, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 1.0);
		return panel;
	}

	/**
	 * The keys must match the constants used by createButtonPanel, setupButtonPanel,
	 * setButtonLabel and StepPropertyHandler.
	 */
	private void installActions() {
		getActionMap().put(BACK_BUTTON, new BackAction());
		getActionMap().put(NEXT_BUTTON, new NextAction());
		getActionMap().put(CANCEL_BUTTON, new CancelAction());
		getActionMap().put(FINISH_BUTTON, new FinishAction());
		getActionMap().put(HELP_BUTTON, new HelpAction());
	}

	public void doBack() {
		model.back();
	}

	public void doNext() {
		model.next();
	}

	/**
	 * The model is cancelled before the exit code is set and the dialog is hidden.
	 */
	public void doCancel() {
		model.cancel();
		exitCode = CANCELED;
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public void doFinish() {
		model.finish();
		exitCode = FINISHED;
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public void doHelp() {
		
	}

	/**
	 * button must be one of the five button constants; any other key returns null from the action
	 * map and throws. Action.NAME is the text that buttons bound to the action display.
	 */
	public void setButtonLabel(String button, String label) {
		getActionMap().get(button).putValue(Action.NAME, label);
	}

	/**
	 * The listener is removed from the previous step so its flag events stop affecting the
	 * buttons. A step's component is added to the card panel only the first time, under its id,
	 * and that id is later passed to show. Buttons are set up before the listener is attached and
	 * before aboutToShow, so flag changes fired in aboutToShow still reach the buttons.
	 */
	protected void handleCurrentStepChanged(IWizardStep previousStep,
			IWizardStep step) {
		if (previousStep != null) {
			previousStep.removePropertyChangeListener(stepPropertyHandler);
			previousStep.aboutToHide();
		}
		if (step != null) {
			Component editor = step.getComponent();
			if (editor.getParent() != mainP) {
				mainP.add(editor, step.getId());
			}
			setupDescriptionPanel(step);
			setupButtonPanel(step);
			step.addPropertyChangeListener(stepPropertyHandler);
			step.aboutToShow();
			mainLayout.show(mainP, step.getId());
		}
	}

	/**
	 * The header is rebuilt from the model's whole sequence, not only from the given step.
	 */
	protected void setupDescriptionPanel(IWizardStep step) {
		if (step != null) {
			descP.setIcon(step.getIcon());
			descP.setDescription(step.getDescription());
			descP.setStepSequence(model.getStepSequence());
		}
	}

	/**
	 * Help is enabled only when the step has a non-null help URL. The other four buttons follow
	 * the step's flags.
	 */
	private void setupButtonPanel(IWizardStep step) {
		if (step != null) {
			getActionMap().get(NEXT_BUTTON).setEnabled(step.isNextEnabled());
			getActionMap().get(BACK_BUTTON).setEnabled(step.isBackEnabled());
			getActionMap().get(FINISH_BUTTON).setEnabled(
					step.isFinishEnabled());
			getActionMap()
					.get(CANCEL_BUTTON).setEnabled(step.isCancelEnabled());
			getActionMap().get(HELP_BUTTON).setEnabled(
					step.getHelpUrl() != null);
		}
	}

	/**
	 * "current-step" events carry the old and new steps. "step-sequence" events carry a new
	 * StepSequence, whose current step refreshes the header. Other property names are ignored, and
	 * values of another type fail the cast.
	 */
	public class ModelPropertyHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("current-step")) {
				handleCurrentStepChanged((IWizardStep) evt.getOldValue(),
						(IWizardStep) evt.getNewValue());
			} else if (evt.getPropertyName().equals(
					"step-sequence")) {
				IWizardStep step = ((StepSequence) evt.getNewValue())
						.getCurrentStep();
				if (step != null) {
					setupDescriptionPanel(step);
				}
			}
		}
	}

	/**
	 * The four flag names map onto the matching actions; a null new value fails when unboxed. Any
	 * other property name refreshes the header from the model's current step. Help enablement is
	 * not changed here.
	 */
	public class StepPropertyHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("next-enabled")) {
				getActionMap().get(NEXT_BUTTON).setEnabled(
						(Boolean) evt.getNewValue());
			} else if (evt.getPropertyName().equals(
					"back-enabled")) {
				getActionMap().get(BACK_BUTTON).setEnabled(
						(Boolean) evt.getNewValue());
			} else if (evt.getPropertyName().equals(
					"finish-enabled")) {
				getActionMap().get(FINISH_BUTTON).setEnabled(
						(Boolean) evt.getNewValue());
			} else if (evt.getPropertyName().equals(
					"cancel-enabled")) {
				getActionMap().get(CANCEL_BUTTON).setEnabled(
						(Boolean) evt.getNewValue());
			} else {
				setupDescriptionPanel(model.getStepSequence().getCurrentStep());
			}
		}
	}

	/**
	 * Each action only delegates to its do method, so subclasses change behaviour by overriding
	 * doBack, doNext and the others. The constructor text is the default label.
	 */
	protected class BackAction extends AbstractAction {
		public BackAction() {
			super("Back");
		}

		public void actionPerformed(ActionEvent ae) {
			doBack();
		}
	}

	protected class NextAction extends AbstractAction {
		public NextAction() {
			super("Next");
		}

		public void actionPerformed(ActionEvent ae) {
			doNext();
		}
	}

	protected class CancelAction extends AbstractAction {
		public CancelAction() {
			super("Cancel");
		}

		public void actionPerformed(ActionEvent ae) {
			doCancel();
		}
	}

	protected class FinishAction extends AbstractAction {
		public FinishAction() {
			super("Finish");
		}

		public void actionPerformed(ActionEvent ae) {
			doFinish();
		}
	}

	protected class HelpAction extends AbstractAction {
		public HelpAction() {
			super("Help");
		}

		public void actionPerformed(ActionEvent ae) {
			doHelp();
		}
	}

	public int getExitCode() {
		return exitCode;
	}
}
