/*
 * A small frame with one button. Pressing it replaces the selection in the registered text
 * component with the letter Q, or inserts Q at the caret when nothing is selected.
 * registerTextComponent stores the target and shows the frame, while unregisterTextComponent only
 * hides the frame and keeps the stored reference. main wires the frame to a text area for trying
 * by hand. CellEditor shows a table cell's String value in a text field.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class EditorWindow extends JFrame {

	private JTextComponent component;

	private JButton editor = new JButton();

	public EditorWindow() {
		editor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// A component must be registered first, because this field is null before
				// registerTextComponent is called.
				component.replaceSelection("Q");

			}
		});
		getContentPane().add(editor);
		// The frame is 200 by 50 pixels, just large enough for the single button.
		setSize(200, 50);

	}

	public void registerTextComponent(JTextComponent component) {
		this.component = component;
		setVisible(true);
	}

	public void unregisterTextComponent(JTextComponent component) {
		setVisible(false);

	}

	public static void main(String[] args) {
		JFrame test = new JFrame();
		JTextArea area = new JTextArea(20, 20);
		test.getContentPane().add(new JScrollPane(area));
		EditorWindow editor = new EditorWindow();
		test.setVisible(true);
		editor.registerTextComponent(area);
	}

	public static class CellEditor extends AbstractCellEditor implements TableCellEditor {
		JTextField editor = new JTextField();

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The cast expects every edited cell value to be a String or null.
			editor.setText((String) value);
			return editor;
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}
	}
}
