/*
 * A button for picking a font. A click opens the org.jfree.ui FontChooserDialog over the workbench
 * frame. A chosen font goes to setSelectedFont, which draws the sample text in that font and fires
 * a "selected-font" property change.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.jfree.ui.FontChooserDialog;

import se.belbezo.facilialib.gui.workbench.Workbench;

public class FontButton extends JButton {

	private Font selectedFont;

	public FontButton() {
		super();
		setAction(new FontAction());
	}

	public void setSelectedFont(Font font) {
		Font old = getSelectedFont();
		selectedFont = font;
		if (font == null) {
			// A null font shows blank spaces and keeps the button's previous font.
			setText("      ");
		} else {
			setText("AaBbCc");
			super.setFont(font);
		}
		firePropertyChange("selected-font", old, selectedFont);
	}

	public Font getSelectedFont() {
		return selectedFont;
	}

	private class FontAction extends AbstractAction {

		public FontAction() {
			super("AaBbCc");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
		 * )
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {

			// The dialog starts from the button's own font, which after an earlier choice is the
			// selected font, because setSelectedFont applies it.
			Font font = FontButton.this.getFont();

			FontChooserDialog dialog = new FontChooserDialog(Workbench.getFrame(), "Select font", true, font);

			dialog.pack();
			dialog.setLocationRelativeTo(Workbench.getFrame());
			// The dialog is modal, so this call blocks until the dialog closes and the choice can
			// be read on the next line.
			dialog.setVisible(true);

			Font f = dialog.getSelectedFont();

			if (f != null) {
				setSelectedFont(f);
			}
		}
	}
}
