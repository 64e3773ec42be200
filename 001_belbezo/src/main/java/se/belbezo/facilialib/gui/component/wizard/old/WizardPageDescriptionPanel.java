package se.belbezo.facilialib.gui.component.wizard.old;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import se.belbezo.facilialib.gui.component.ComponentFactory;

/**
 * Panel to be used within a {@link WizardWindow}.
 */
public class WizardPageDescriptionPanel extends JPanel {
	private JLabel iconL;
	private JTextArea descTA;

	/**
	 * Creates a new description panel.
	 */
	public WizardPageDescriptionPanel() {
		setLayout(new BorderLayout());
		// Dark background paired with the white text below; changing one without the other makes
		// the description hard to read.
		setBackground(new Color(43, 54, 45)); // TODO: Move this color
														// to color manager

		iconL = ComponentFactory.createLabel("");

		descTA = ComponentFactory.createTextArea();
		descTA.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Transparent so the panel's dark background shows through the text area.
		descTA.setOpaque(false);
		descTA.setForeground(Color.white); // TODO: Move this color to
											// color manager
		descTA.setFont(new Font("Verdana", Font.BOLD, 14));
		// Read-only wrapped text so long descriptions flow over several lines instead of widening
		// the wizard.
		descTA.setEditable(false);
		descTA.setLineWrap(true);
		descTA.setWrapStyleWord(true);

		// Placed east so the icon stays at the right edge while the text takes the remaining
		// width.
		add(iconL, BorderLayout.EAST);
		add(descTA, BorderLayout.CENTER);
	}

	/**
	 * Sets the icon of this panel.
	 * 
	 * @param i
	 *            the icon to set
	 */
	public void setIcon(Icon i) {
		iconL.setIcon(i);
	}

	/**
	 * Sets the description text of this panel.
	 * 
	 * @param text
	 *            the text to show within the descritpion panel
	 */
	public void setDescription(String text) {
		descTA.setText(text);
	}
}
