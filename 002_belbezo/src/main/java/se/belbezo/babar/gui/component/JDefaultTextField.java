package se.belbezo.babar.gui.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * Text field that shows a grey hint text while it is empty. The hint is only painted, never part
 * of the text, so getText of an empty field stays empty.
 */
public class JDefaultTextField extends JTextField {

	private final String defaultText;

	public JDefaultTextField(String defaultText) {
		this.defaultText = defaultText;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A disabled field shows no hint.
		if (getText().isEmpty() && isEnabled()) {
			Insets insets = getInsets();
			g.setColor(Color.GRAY);
			// Painted after super so it lies over the background: 2 pixels past the left inset, on
			// the baseline at the top inset plus the font's ascent.
			g.drawString(defaultText, insets.left + 2, insets.top + g.getFontMetrics().getAscent());
		}
	}
}
