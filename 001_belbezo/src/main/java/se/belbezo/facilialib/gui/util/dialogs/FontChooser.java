/*
 * Modal font picker shared as one lazily built instance: showDialog builds it on first use, seeds
 * it with the caller's font, blocks while it is visible and returns the chosen font. The combo
 * lists every installed family drawn in its own face through a cache of 11-point fonts, and the
 * size field holds the point size. Combo selections, Enter in the size field and Ok all rebuild
 * currentFont from the two inputs; Cancel sets it to null, so the field doubles as the dialog's
 * result.
 */
package se.belbezo.facilialib.gui.util.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.InputFieldLayout;

public class FontChooser extends JDialog {

	/**
	 * Built once by showDialog and reused on later calls, so the last selection stays when no font
	 * is passed in.
	 */
	private static FontChooser instance;

	private JComboBox fontComboBox;

	private JFormattedTextField sizeTextField;

	private JLabel previewLabel;

	/**
	 * Family name to plain 11-point Font, filled once per dialog and read only by the cell
	 * renderer.
	 */
	private Map fontCache;

	/**
	 * The dialog's result: rebuilt from combo and size field on each preview and on Ok, set to
	 * null by Cancel.
	 */
	private Font currentFont;

	public FontChooser() {
		// A null owner with modal true makes setVisible(true) block until Ok or Cancel hides the
		// dialog.
		super((Frame) null, true);
		setTitle("Choose font");
		setContentPane(createContentPane());
		setLocationRelativeTo(null);
		pack();
	}

	private JPanel createContentPane() {
		JPanel panel = ComponentFactory.createPanel(new BorderLayout(5, 5));
		panel.add(createMainPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	@SuppressWarnings("boxing")
	private JPanel createMainPanel() {
		JPanel panel = ComponentFactory.createPanel(new InputFieldLayout(2, 5, 5));
		this.fontCache = new HashMap();
		final String[] fontNames = GraphicsEnvironment
				.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames();
		for (int i = 0; i < fontNames.length; i++) {
			this.fontCache.put(fontNames[i],
					new Font(fontNames[i], Font.PLAIN, 11));
		}
		// Font Combo Box
		this.fontComboBox = ComponentFactory.createComboBox(fontNames);
		this.fontComboBox.setRenderer(new FontCellRenderer());

		// Font Size Text Field
		this.sizeTextField = ComponentFactory.createFormattedTextField(NumberFormat.getNumberInstance());
		// Default size when no font is passed in; createFont parses this text as an int.
		this.sizeTextField.setText("12");

		// Preview Label
		this.previewLabel = ComponentFactory.createLabel("AaBbCc");

		// Both a combo selection and Enter in the size field rebuild currentFont and show it in the
		// preview label.
		PreviewHandler handler = new PreviewHandler();
		this.fontComboBox.addItemListener(handler);
		this.sizeTextField.addActionListener(handler);

		// Add to the panel
		panel.add(ComponentFactory.createLabel("Font"), "None");
		panel.add(this.fontComboBox, "Fill");
		panel.add(ComponentFactory.createLabel("Size"), "None");
		panel.add(this.sizeTextField, "Fill");
		panel.add(ComponentFactory.createLabel("Preview"), "None");
		panel.add(this.previewLabel, "Fill");
		return panel;
	}

	public JPanel createButtonPanel() {
		// One row with as many columns as buttons, so Ok and Cancel get equal width.
		JPanel panel = ComponentFactory.createPanel(new GridLayout(1, 0, 5, 5));
		panel.add(ComponentFactory.createButton(new OkAction()));
		panel.add(ComponentFactory.createButton(new CancelAction()));
		JPanel dummy = ComponentFactory.createPanel();
		dummy.add(panel);
		return dummy;
	}

	public static Font showDialog(Component parent, Font currentFont) {
		if (instance == null) {

			// The wait cursor covers the first construction, which creates a Font for every
			// installed family; the old cursor is put back afterwards.
			final Cursor old = parent.getCursor();
			parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			instance = new FontChooser();
			parent.setCursor(old);
		}
		// A null font keeps whatever the shared instance last showed, since setCurrentFont is
		// skipped.
		if (currentFont != null) {
			instance.setCurrentFont(currentFont);
		}
		instance.setVisible(true);
		// Read after the modal setVisible returns: the built font after Ok, null after Cancel.
		return instance.currentFont;
	}

	private void setCurrentFont(Font font) {
		if (font == null) {
			font = new Font("Dialog", Font.PLAIN, 12);
		}
		this.currentFont = font;
		this.fontComboBox.setSelectedItem(font.getName());
		this.sizeTextField.setText(font.getSize() + "");
		this.previewLabel.setFont(this.currentFont);
		pack();
	}

	private void createFont() {
		final String name = (String) this.fontComboBox.getSelectedItem();
		// Always builds a PLAIN font, so a bold 14-point Serif passed in comes back as plain
		// 14-point Serif after Ok.
		final int size = Integer.parseInt(this.sizeTextField.getText());
		this.currentFont = new Font(name, Font.PLAIN, size);
	}

	private class FontCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
			// Items without a cache entry keep the default list font.
			Font f = (Font) FontChooser.this.fontCache.get(value);
			if (f != null) {
				c.setFont(f);
			}
			return c;
		}
	}

	private class PreviewHandler implements ItemListener, ActionListener {

		@Override
		public void actionPerformed(ActionEvent ae) {
			createFont();
			FontChooser.this.previewLabel.setFont(FontChooser.this.currentFont);
		}

		@Override
		public void itemStateChanged(ItemEvent itemEvent) {
			createFont();
			FontChooser.this.previewLabel.setFont(FontChooser.this.currentFont);
		}
	}

	public class OkAction extends AbstractAction {

		public OkAction() {
			super("Ok");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			createFont();
			FontChooser.this.setVisible(false);
		}
	}

	public class CancelAction extends AbstractAction {

		public CancelAction() {
			super("Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			FontChooser.this.currentFont = null;
			FontChooser.this.setVisible(false);
		}
	}

}
