package se.belbezo.babar.gui.component.data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.domain.data.unit.Unit;

/**
 * The data sheet table: values are rendered by their column's type (numbers with their censoring
 * mark, integers, simulation info), cells the sheet's validator marks invalid are shown red, rows
 * are numbered in the scroll pane's row header, ctrl C / ctrl V copy and paste blocks of cells as
 * tab separated text, and every edit (a typed value or a whole paste) can be undone with ctrl Z
 * and redone with ctrl Y.
 */
public class DataTable extends JTable {

	private static final Color INVALID_BACKGROUND = new Color(255, 200, 200);

	private final TableUndoManager undoManager = new TableUndoManager();
	private final JScrollPane scrollPane;
	private CompoundEdit pasteEdit;
	private final RowNumbers rowNumbers = new RowNumbers();

	/** The numbers in the row header, one per table row. */
	private class RowNumbers extends AbstractListModel {
		public int getSize() {
			// Follows the table's row count, empty rows included.
			return getRowCount();
		}

		public Object getElementAt(int index) {
			return index + 1;
		}

		void changed() {
			// Integer.MAX_VALUE as the end covers any number of rows.
			fireContentsChanged(this, 0, Integer.MAX_VALUE);
		}
	}

	public DataTable(DataTableModel model) {
		super(model);
		// Columns keep their widths and the table scrolls sideways.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setCellSelectionEnabled(true);
		// A cell being edited is committed when focus leaves, so the value goes through setValueAt
		// and is recorded for undo.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Double.class, new TheDoubleRenderer());
		setDefaultRenderer(Integer.class, new TheIntegerRenderer());
		setDefaultRenderer(SimulationInfo.class, new SimulationInfoRenderer());

		getActionMap().put("copy", new CopyAction());
		getActionMap().put("paste", new PasteAction());
		getActionMap().put("undo", new AbstractAction("Undo") {
			public void actionPerformed(ActionEvent e) {
				if (undoManager.canUndo()) {
					undoManager.undo();
				}
			}
		});
		getActionMap().put("redo", new AbstractAction("Redo") {
			public void actionPerformed(ActionEvent e) {
				if (undoManager.canRedo()) {
					undoManager.redo();
				}
			}
		});
		// The platform's menu shortcut key: ctrl on most systems, command on macOS.
		int menuKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		// Undo and redo work while a cell editor has focus; copy and paste only when the table
		// itself has focus, so the editor's text field keeps its own.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuKey), "undo");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuKey), "redo");
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuKey), "copy");
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, menuKey), "paste");

		scrollPane = new JScrollPane(this);
		final JList rowHeader = new JList(rowNumbers);
		rowHeader.setFixedCellWidth(40);
		// Row numbers use the table's row height as it is now, so they line up with the rows.
		rowHeader.setFixedCellHeight(getRowHeight());
		rowHeader.setBackground(UIManager.getColor("TableHeader.background"));
		final ListCellRenderer headerRenderer = rowHeader.getCellRenderer();
		rowHeader.setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Selection and focus are passed as false so the row numbers never look selected.
				return headerRenderer.getListCellRendererComponent(list, value, index, false, false);
			}
		});
		scrollPane.setRowHeaderView(rowHeader);
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** The undo history of the table's edits; cleared when another sheet is shown. */
	public static class TableUndoManager extends UndoManager {
		public void clear() {
			discardAllEdits();
		}
	}

	public TableUndoManager getUndoManager() {
		return undoManager;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// JTable's constructor calls tableChanged before this class's fields are set.
		if (rowNumbers != null) {
			rowNumbers.changed();
		}
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		// JTable's constructor calls setModel before the undo manager exists.
		if (undoManager != null) {
			undoManager.clear();
		}
	}

	/**
	 * A new editor per edit, fitting the column's type: units are completed from the project's
	 * units, other values are typed as text (a value column takes censored values such as
	 * "&lt;0.5", which the sheet's validator judges).
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		Class<?> type = getColumnClass(column);
		return new ValueCellEditor(type == Unit.class ? Unit.class : String.class);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		int modelColumn = convertColumnIndexToModel(column);
		boolean invalid = ((DataTableModel) getModel()).isCellInvalid(row, modelColumn);
		if (invalid) {
			c.setBackground(INVALID_BACKGROUND);
		} else if (!isCellSelected(row, column)) {
			// A shared renderer component may still be red from another cell; selected valid cells
			// keep the selection colour super set.
			c.setBackground(getBackground());
		}
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(invalid ? "Invalid value" : null);
		}
		return c;
	}

	/**
	 * Every value set through the table is recorded for undo; the values of one paste form one
	 * edit.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		int modelColumn = convertColumnIndexToModel(column);
		// Read before the new value is set so that undo can put it back.
		Object old = getModel().getValueAt(row, modelColumn);
		super.setValueAt(value, row, column);
		CellEdit edit = new CellEdit(getModel(), row, modelColumn, old, value);
		// Grouped into the running paste.
		if (pasteEdit != null) {
			pasteEdit.addEdit(edit);
		} else {
			undoManager.addEdit(edit);
		}
	}

	private static class CellEdit extends AbstractUndoableEdit {
		private final TableModel model;
		private final int row;
		private final int column;
		private final Object oldValue;
		private final Object newValue;

		CellEdit(TableModel model, int row, int column, Object oldValue, Object newValue) {
			this.model = model;
			this.row = row;
			this.column = column;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		@Override
		public void undo() {
			super.undo();
			// Written to the model directly, not through the table, so an undo is not recorded as
			// a new edit.
			model.setValueAt(oldValue, row, column);
		}

		@Override
		public void redo() {
			super.redo();
			model.setValueAt(newValue, row, column);
		}
	}

	/** The clipboard copy and paste go through: the system's. */
	protected Clipboard getClipboard() {
		return getToolkit().getSystemClipboard();
	}

	/**
	 * Copies the selected block as lines of tab separated values; empty cells stay empty.
	 */
	public class CopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int[] rows = getSelectedRows();
			int[] columns = getSelectedColumns();
			StringBuilder text = new StringBuilder();
			// The block is the cross product of the selected rows and columns.
			for (int r : rows) {
				for (int i = 0; i < columns.length; i++) {
					Object value = getValueAt(r, columns[i]);
					// A row with "1.2", null and "3" gives "1.2\t\t3\n".
					text.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
				}
				text.append('\n');
			}
			StringSelection selection = new StringSelection(text.toString());
			getClipboard().setContents(selection, selection);
		}
	}

	/**
	 * Pastes tab separated text with its first value in the selected cell (the top left one of a
	 * selection); values falling on cells that cannot be edited or beyond the last column are left
	 * out. Rows beyond the sheet's last row extend it.
	 */
	public class PasteAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			Transferable contents = getClipboard().getContents(null);
			// With no selected cell nothing is pasted.
			if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor) || getSelectedRow() < 0) {
				return;
			}
			String text;
			try {
				text = (String) contents.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception ex) {
				return;
			}
			if (isEditing()) {
				// Cancelled so that a pending editor value cannot overwrite a pasted cell
				// afterwards.
				getCellEditor().cancelCellEditing();
			}
			int row0 = getSelectedRow();
			int column0 = getSelectedColumn();
			pasteEdit = new CompoundEdit();
			// Takes \n or \r\n line ends; split drops trailing empty lines.
			String[] lines = text.split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				// -1 keeps trailing empty values, so "a\t\t" gives three values; empty values
				// clear their cells.
				String[] values = lines[i].split("\t", -1);
				for (int j = 0; j < values.length && column0 + j < getColumnCount(); j++) {
					int row = row0 + i;
					// Rows past the table's row count are skipped; the count is read again for
					// each cell.
					if (row < getRowCount() && isCellEditable(row, column0 + j)) {
						setValueAt(values[j], row, column0 + j);
					}
				}
			}
			pasteEdit.end();
			// The whole paste is one undo step, even when it set no cell.
			undoManager.addEdit(pasteEdit);
			pasteEdit = null;
		}
	}
}
