/*
 * Acts as both renderer and editor for wrapping text in a JTable and keeps each row tall enough
 * for that text in one column. The constructor registers it on the table's column model and table
 * model. A column width change stops any edit in this editor and re-measures every row later on
 * the event thread. A model change re-measures only the affected rows. adjustRow sizes a text area
 * to the column width and reads its preferred height, using the live editor if that cell is being
 * edited and otherwise the renderer loaded with the model value. The measured column is whichever
 * one the renderer last painted; before the first paint it is column 0.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

public class MultiLineCellRendererAndEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, TableColumnModelListener, TableModelListener {

	/**
	 * One-pixel empty border for cells that do not have focus.
	 */
	protected static Border noFocusBorder =  new EmptyBorder(1, 1, 1, 1);

	JTextArea editor;
	JTextArea renderer;
	JTable    table;
	/**
	 * Updated on every render call; adjustRow measures only this column.
	 */
	private int column;

	public MultiLineCellRendererAndEditor(JTable table) {
		this.table = table;
		renderer = new RendererComponent();
		renderer.setWrapStyleWord(true);
		renderer.setLineWrap(true);
		renderer.setEditable(false);

		editor = new EditorComponent();
		editor.setWrapStyleWord(true);
		editor.setLineWrap(true);
		editor.getActionMap().put("insert-break", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});

		// listen for column width changes
		table.getColumnModel().addColumnModelListener(this);

		// listen for table model changes
		table.getModel().addTableModelListener(this);
	}

	// respond to column width changes
	public void columnMarginChanged(ChangeEvent e) {
		// An edit in progress in this editor is committed before the rows are re-measured for the
		// new width.
		if(table.isEditing() && table.getEditorComponent() == editor) {
			stopCellEditing();
		}
		// Deferred so the measuring runs after the current event has been fully handled.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				adjustAllRows();		
			}
		});
	}

	// reinitialise the heights of all rows
	protected void adjustAllRows() {
		int rowCount = table.getRowCount();
		for(int row = 0; row < rowCount; ++row) {
			adjustRow(row);
		}
	}

	// reinitialise the height of a given row
	protected void adjustRow(int row) {
		JTextArea rendererOrEditor;
		// The cell being edited is measured from the editor so the height follows unsaved text,
		// not the model value.
		if(table.isEditing() && table.getEditingRow() == row && 
				table.getEditingColumn() == column) {
			rendererOrEditor = editor;
		} 
		else {
			rendererOrEditor = renderer;
			Object value = table.getValueAt(row, column);
			rendererOrEditor.setText(value != null ? value.toString() : "");
		}
		
		TableColumn col = table.getColumnModel().getColumn(column);
		int width = col.getWidth() - table.getColumnModel().getColumnMargin();
		FontMetrics metrics = rendererOrEditor.getFontMetrics(rendererOrEditor.getFont());
		int characterWidth = metrics.charWidth('W');
		// Giving the area a fixed width lets its preferred height reflect line wrapping at that
		// width; the large height leaves it unconstrained.
		rendererOrEditor.setSize(new Dimension(width, Short.MAX_VALUE));
		rendererOrEditor.setColumns(width / characterWidth);
		
		
		int rowHeight = rendererOrEditor.getPreferredSize().height;
		// Only changed heights are set, so resizing the table does not trigger a relayout for
		// every row.
		if(rowHeight > 0 && rowHeight != table.getRowHeight(row)) {
			table.setRowHeight(row, rowHeight);
		}

	}

	// respond to table model changes
	public void tableChanged(TableModelEvent e) {
		// Start is clamped to 0 because a header-row event reports first row -1.
		final int start =
			(e.getFirstRow() >= 0 ? e.getFirstRow() : 0);
		// Last is clamped to the final row: a data-changed event's very large last row becomes 4
		// in a 5-row table. It becomes -1 for an empty table or a header event, and both then fall
		// back to adjusting all rows.
		final int last =
		(e.getLastRow() < table.getRowCount() ? e.getLastRow() : table.getRowCount()-1);

		// Run later so the table has applied the model change and its row count is current before
		// rows are measured.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if(last == -1) {
					adjustAllRows();
				}
				else {
					for(int i = start; i <= last; ++i) {
						adjustRow(i);
					}
				}					
			}
		});
	}

	/* 
	 * Unused set of TableColumnModelEvent handlers.
	 */
	public void columnSelectionChanged(ListSelectionEvent e) {}
	public void columnAdded(TableColumnModelEvent e) {}
	public void columnMoved(TableColumnModelEvent e) {}
	public void columnRemoved(TableColumnModelEvent e) {}	

	/* 
	 * TableCellRenderer interface methods.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Records the column so later height adjustments measure the column this renderer serves.
		this.column = column;
		// A null value shows as an empty cell.
		if(value != null) {
			renderer.setText(value.toString());
		} else {
			renderer.setText("");
		}
		if(isSelected) {
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());
		} else {
			renderer.setForeground(table.getForeground());
			renderer.setBackground(table.getBackground());
		}
		renderer.setFont(table.getFont());
		return renderer;
	}

	/* 
	 * TableCellEditor interface methods.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if(value != null) {
			editor.setText(value.toString());
		} else {
			editor.setText("");
		}
		// The editor takes the table's font so its measured height matches the rendered row.
		editor.setFont(table.getFont());
		return editor;
	}

	/* 
	 * Cell editor methods.
	 */
	public Object getCellEditorValue() {
		return editor.getText();
	}


	public class EditorComponent extends JTextArea {
		public EditorComponent() {
		    getDocument().addDocumentListener(new DocumentListener(){
		        public void insertUpdate(DocumentEvent e) {
		            if(table.isEditing()) {
		            	// Every insert or remove re-measures the editing row, so the row grows or
		            	// shrinks while typing.
		            	adjustRow(table.getEditingRow());
		            }
		        }
		        public void removeUpdate(DocumentEvent e) {
		            if(table.isEditing()) {
		            	adjustRow(table.getEditingRow());
		            }
		        }
		        public void changedUpdate(DocumentEvent e) {}			
		    });
		}
	}
	/*
	 * Renderer overrides in the manner of DefaultTableCellRenderer: skips revalidation,
	 * repaints and most property change events.
	 */
	public class RendererComponent extends JTextArea {
	
		/**
		 * Transparent only when the background equals that of the grandparent (the table, under a
		 * CellRendererPane) and that component is opaque, so the table's own fill shows through.
		 */
		public boolean  isOpaque() {
		    Color back = getBackground();
		    Component p = getParent();
		    if (p!=null) {
		        p = p.getParent();
		    }
		    boolean colorMatch = (back != null) && (p != null) && back.equals(p.getBackground()) && p.isOpaque();
		    return !colorMatch;
		}

		/**
		 * These overrides do nothing, because the renderer is only stamped and never laid out or
		 * repainted on its own.
		 */
		public void validate() {}
		public void revalidate() {}
		public void repaint(long tm, int x, int y, int width, int height) {}
		public void repaint(Rectangle r) { }

		protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		    // Strings get interned...
		    if (propertyName=="text") {
		        super.firePropertyChange(propertyName, oldValue, newValue);
		    }
		}

		
	
	}

}
