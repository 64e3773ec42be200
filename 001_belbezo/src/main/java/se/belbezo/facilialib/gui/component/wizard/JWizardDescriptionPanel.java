/*
 * Draws the dark wizard header: a breadcrumb row of steps above wrapped, read-only description
 * text, with the step icon to the right. setStepSequence rebuilds the breadcrumb each time,
 * showing at most the previous, current and next steps.
 */
package se.belbezo.facilialib.gui.component.wizard;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.GridBagAdder;

public class JWizardDescriptionPanel extends JPanel {
	private JLabel iconL;

	private JTextArea descTA;

	private JPanel stepSequenceP;

	/**
	 * Used for the neighbouring step labels; the current step is always white. The setter takes
	 * effect only at the next setStepSequence.
	 */
	private Color currentStepColor = new Color(129, 162, 135);

	private Color stepSequenceColor = Color.white;

	/**
	 * These three fields keep the last step assigned to them, even when a later sequence has no
	 * step in that position.
	 */
	private IWizardStep backStep;

	private IWizardStep currentStep;

	private IWizardStep nextStep;

	private JLabel backStepL;

	private JLabel currentStepL;

	private JLabel nextStepL;

	/**
	 * The background is set and components are created, configured and laid out in that order.
	 * Subclasses overriding these hooks must leave the fields non-null before the next one runs.
	 */
	public JWizardDescriptionPanel() {
		setBackground(new Color(0x2b, 0x36, 0x2d));
		createComponents();
		configureComponents();
		layoutComponents();
	}

	public Color getCurrentStepColor() {
		return currentStepColor;
	}

	public void setCurrentStepColor(Color currentStepColor) {
		this.currentStepColor = currentStepColor;
	}

	public Color getStepSequenceColor() {
		return stepSequenceColor;
	}

	public void setStepSequenceColor(Color stepSequenceColor) {
		this.stepSequenceColor = stepSequenceColor;
	}

	public JLabel getIconLabel() {
		return iconL;
	}

	public JTextArea getDescriptionTextArea() {
		return descTA;
	}

	public JPanel getStepSequencePanel() {
		return stepSequenceP;
	}

	protected void createComponents() {
		iconL = ComponentFactory.createLabel();
		backStepL = ComponentFactory.createLabel();
		currentStepL = ComponentFactory.createLabel();
		nextStepL = ComponentFactory.createLabel();
		stepSequenceP = ComponentFactory.createPanel(new FlowLayout(
				FlowLayout.LEFT));
		descTA = ComponentFactory.createTextArea();
	}

	protected void configureComponents() {
		descTA.setOpaque(false);
		descTA.setForeground(Color.white);
		descTA.setFont(new Font("Verdana", Font.BOLD, 14));
		descTA.setEditable(false);
		descTA.setLineWrap(true);
		descTA.setWrapStyleWord(true);
		stepSequenceP.setOpaque(false);
	}

	/**
	 * The breadcrumb sits in row 0 and the description in row 1. The icon takes column 1, spanning
	 * both rows.
	 */
	protected void layoutComponents() {
		setLayout(new GridBagLayout());
		GridBagAdder.add(this, stepSequenceP, 0, 0, 1, 1, 1,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, new Insets(0, 0, 0, 0));
		GridBagAdder.add(this, descTA, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, 1.0, 1.0, new Insets(0, 0, 0, 0));
		GridBagAdder.add(this, iconL, 1, 0, 1, 2, 0,
				GridBagConstraints.NORTHEAST, 0.0, 1.0, new Insets(0, 0, 0, 0));
	}

	public void setIcon(Icon icon) {
		iconL.setIcon(icon);
	}

	public void setDescription(String text) {
		descTA.setText(text);
	}

	/**
	 * Example: size 3, pos 1 gives "A >", "B", "> C". With pos 0 the back label is omitted. If the
	 * current step is not in the sequence, pos is -1 and only "> " plus the first step's title
	 * appears. An empty sequence shows nothing. revalidate and repaint are needed because children
	 * are swapped after the panel is displayed.
	 */
	public void setStepSequence(StepSequence stepSequence) {
		stepSequenceP.removeAll();
		int pos = stepSequence.getCurrentStepPosition();
		if (pos > 0) {
			backStep = stepSequence.get(pos - 1);
			backStepL.setText(backStep.getTitle() + " >");
			backStepL.setForeground(currentStepColor);
			stepSequenceP.add(backStepL);
		}
		if (pos >= 0 && pos < stepSequence.size()) {
			currentStep = stepSequence.get(pos);
			currentStepL.setText(currentStep.getTitle());
			currentStepL.setForeground(Color.WHITE);
			stepSequenceP.add(currentStepL);
		}
		if (pos < stepSequence.size() - 1) {
			nextStep = stepSequence.get(pos + 1);
			nextStepL.setText("> " + nextStep.getTitle());
			nextStepL.setForeground(currentStepColor);
			stepSequenceP.add(nextStepL);
		}
		stepSequenceP.revalidate();
		stepSequenceP.repaint();
	}
}
