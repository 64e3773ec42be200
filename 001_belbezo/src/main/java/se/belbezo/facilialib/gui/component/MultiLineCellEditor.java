/*
 * Table cell editor that edits text in a wrapping JTextArea and grows the edited row to fit the
 * text as it is typed. getTableCellEditorComponent records the table, row and original row height,
 * then registers a listener on the table's "tableCellEditor" property. Each document insert or
 * remove sets the row height to the text area's preferred height. When the table replaces this
 * editor, the listener restores the original height, unregisters itself and drops the table
 * reference. Pressing Enter ends editing instead of adding a line.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class MultiLineCellEditor extends AbstractCellEditor implements TableCellEditor {

	JTextArea editor;
	JTable table;
	int currentRow;
	int originalHeight;

	/**
	 * One remover instance is reused, so each removal call matches the object that was added.
	 */
	CellEditorRemover editorRemover = new CellEditorRemover();

	public MultiLineCellEditor() {
		editor = new JTextArea();
		editor.setWrapStyleWord(true);
		editor.setLineWrap(true);
		editor.setBorder(new LineBorder(Color.black));
		// Enter finishes editing instead of inserting a line break
		editor.getActionMap().put("insert-break", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
		
		editor.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) {
				// The guard skips events fired while the value is loaded, because JTable installs
				// the editor only after getTableCellEditorComponent returns.
				if(table.isEditing()) {
					keyTyped();
				}
			}
			public void removeUpdate(DocumentEvent e) {
				if(table.isEditing()) {
					keyTyped();
				}
			}
			public void changedUpdate(DocumentEvent e) {}			
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.table = table;
		table.addPropertyChangeListener("tableCellEditor", editorRemover);
		currentRow = row;
		originalHeight = table.getRowHeight(row);
		
		TableColumn col = table.getColumnModel().getColumn(column);
		int width = col.getWidth() - table.getColumnModel().getColumnMargin();
		FontMetrics metrics = editor.getFontMetrics(editor.getFont());
		int characterWidth = metrics.charWidth('W');
		// Column count is estimated from the width of 'W': a 201-pixel column with a 1-pixel
		// margin and 'W' 10 pixels wide gives 20 columns.
		editor.setColumns(width / characterWidth);
		
		
		setCellEditorValue(value);
		return editor;
	}

	public JTextArea getEditor() {
		return editor;
	}

	public void setCellEditorValue(Object value) {
		editor.setText((value != null) ? value.toString() : "");
	}
	
	private void keyTyped() {
	    int rowHeight = editor.getPreferredSize().height;
		// A zero preferred height is ignored, and an unchanged height is not set again, which
		// avoids extra relayouts.
		if(rowHeight > 0 && rowHeight != table.getRowHeight(currentRow)) {
			table.setRowHeight(currentRow, rowHeight);
		}
	}

	/** Restores the original row height once this editor is removed from the table. */
	public class CellEditorRemover implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent ev) {
			// The old value is the editor being removed, so the row height is restored only when
			// this editor goes away; the event source is used because the table field is cleared
			// right after.
			if(ev.getOldValue() == MultiLineCellEditor.this) {
				((JTable)ev.getSource()).removePropertyChangeListener("tableCellEditor", this);
				((JTable)ev.getSource()).setRowHeight(currentRow, originalHeight);
				table = null;
			}
		}
	}
	
	public Object getCellEditorValue()
	{
		return editor.getText();
	}
	
	/**
	 * Low-priority thread that re-measures the row each time keyTyped wakes it and posts the
	 * height change to the event thread.
	 */
	private class RowHeightCalculator extends Thread {
		boolean loop = true;
		public RowHeightCalculator() {
			setPriority(Thread.MIN_PRIORITY);
		}
		
		public synchronized void keyTyped() {
			notify();
		}
		
		public synchronized void run() {
			while(loop) {
				final int rowHeight = editor.getPreferredSize().height;
				if(loop && rowHeight > 0 && rowHeight != table.getRowHeight(currentRow)) {
				    EventQueue.invokeLater(new Runnable() {
						public void run() {
							table.setRowHeight(currentRow, rowHeight);				    	
						}
					});
				}
				try {
					wait();
				} catch(InterruptedException ie) {
					kill();
				}
			}
		}
		public synchronized void kill() {
			loop = false;
		}
	}

	/**
	 * Demo table using this editor for every Object column.
	 */
	public static void main(String[] args) {
		JTable table = new JTable(new DefaultTableModel(new Object[][] {
			new Object[] {"A", "B", "C"}, 
			new Object[] {"D", "E", "F"}}, new String[] {"1", "2", "3"}));
		table.setDefaultEditor(Object.class, new MultiLineCellEditor());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table));
		
		JFrame frame = new JFrame();
		frame.setContentPane(panel);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
