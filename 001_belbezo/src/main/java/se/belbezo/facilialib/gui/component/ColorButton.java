/*
 * A button that shows a chosen colour as a filled, rounded swatch and lets the user pick a new
 * one. A click runs ColorAction, which opens a JColorChooser seeded with the current colour. If
 * the user picks a colour, ColorAction calls setIconColor, which fires a "color" property change.
 * The normal and pressed icons are two ColorIcon instances that read the button's colour and size
 * at paint time, so neither needs updating when those change.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorButton extends JButton {

	private Color iconColor;

	public ColorButton() {
		super();
		Action colorAction = new ColorAction();
		getActionMap().put("color", colorAction);
		this.setAction(colorAction);
		this.setIcon(new ColorIcon(false));
		this.setPressedIcon(new ColorIcon(true));
		// 80 by 24 pixels. The minimum size is pinned to the same value so that layouts do not
		// shrink the button.
		setPreferredSize(new Dimension(80, 24));
		setMinimumSize(getPreferredSize());
		setBorder(BorderFactory.createEmptyBorder());
	}

	public void setIconColor(Color c) {
		Color old = iconColor;
		iconColor = c;
		// firePropertyChange sends nothing when the old and new colours are equal and non-null.
		firePropertyChange("color", old, iconColor);
		invalidate();
		repaint();
	}

	public Color getIconColor() {
		return iconColor;
	}

	public class ColorIcon implements Icon {

		boolean pressed;

		public ColorIcon(boolean pressed) {
			this.pressed = pressed;
		}

		@Override
		public int getIconHeight() {
			// The icon fills the whole button, so the swatch scales with the button's size.
			return ColorButton.this.getHeight();
		}

		@Override
		public int getIconWidth() {
			return ColorButton.this.getWidth();
		}

		@Override
		public void paintIcon(Component comp, Graphics g, int x, int y) {
			// With no colour set, which is the starting state, nothing is painted.
			if (iconColor == null) {
				return;
			}

			if (pressed) {
				g.setColor(iconColor.brighter());
				// The swatch is inset 4 pixels at the top-left and leaves 5 at the bottom-right,
				// so an 80 by 24 button gives a 71 by 15 swatch. The pressed icon differs only by
				// its brighter fill.
				g.fillRoundRect(4 + x, 4 + y, getIconWidth() - 9, getIconHeight() - 9, 2, 2);
				g.setColor(comp.getForeground());
				g.drawRoundRect(4 + x, 4 + y, getIconWidth() - 9, getIconHeight() - 9, 2, 2);
			} else {
				g.setColor(iconColor);
				g.fillRoundRect(4 + x, 4 + y, getIconWidth() - 9, getIconHeight() - 9, 2, 2);
				g.setColor(comp.getForeground());
				g.drawRoundRect(4 + x, 4 + y, getIconWidth() - 9, getIconHeight() - 9, 2, 2);
			}
		}
	}

	private class ColorAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			Color color = JColorChooser.showDialog(ColorButton.this, "Select Color", iconColor);
			// Null means the dialog was cancelled, so the old colour is kept.
			if (color != null) {
				setIconColor(color);
			}
		}
	}

}
