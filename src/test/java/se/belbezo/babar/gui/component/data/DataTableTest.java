package se.belbezo.babar.gui.component.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.gui.workbench.views.dataview.FilteredDataTableModel;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

/**
 * The data sheet table: typed values reach the sheet and invalid ones are marked, a block copied
 * and pasted lands in the sheet and one undo takes the whole paste back, and a filtered table
 * reads, writes and marks the sheet rows its view rows stand for.
 */
public class DataTableTest {

	private ColumnBasedData data;

	@Before
	public void setUp() {
		BabarTestSupport.setUp(new File("target/babar-data-table-test"));
		ColumnFormat format = new ColumnFormat("format", new ColumnImpl[] { new ColumnImpl(ColumnDefinition.VALUE, "X"),
				new ColumnImpl(ColumnDefinition.VALUE, "Y") });
		data = new ColumnBasedData(format, "sheet");
	}

	@Test
	public void valuesAreEnteredMarkedCopiedPastedAndUndone() throws Throwable {
		Assume.assumeFalse("the table's key bindings need a display", GraphicsEnvironment.isHeadless());
		// As in the program, the table is worked on the event thread, where it also hears of the
		// sheet's changes
		try {
			// invokeAndWait wraps a failed assertion, and rethrowing the cause reports it as the
			// test's own failure.
			SwingUtilities.invokeAndWait(this::enterCopyPasteAndUndo);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private void enterCopyPasteAndUndo() {
		DataTableModel model = new DataTableModel(data);
		final Clipboard clipboard = new Clipboard("test");
		// A private clipboard keeps copy and paste off the system clipboard, so the test neither
		// reads nor changes it.
		DataTable table = new DataTable(model) {
			protected Clipboard getClipboard() {
				return clipboard;
			}
		};
		table.setValueAt("1.5", 0, 0);
		// A non-number is still stored as typed and is only marked invalid.
		table.setValueAt("abc", 1, 0);
		assertEquals("1.5", data.getValueAt(0, 0));
		assertFalse(model.isCellInvalid(0, 0));
		assertTrue(model.isCellInvalid(1, 0));
		// The model shows EMPTY_ROWS blank rows after the last filled one, so two filled rows give
		// 2 + EMPTY_ROWS.
		assertEquals(2 + DataTableModel.EMPTY_ROWS, model.getRowCount());

		table.setRowSelectionInterval(0, 1);
		table.setColumnSelectionInterval(0, 0);
		table.getActionMap().get("copy").actionPerformed(null);
		// The paste starts at the lead cell, so the two copied values go to rows 3 and 4 of column
		// 1, past the filled rows.
		table.changeSelection(3, 1, false, false);
		table.getActionMap().get("paste").actionPerformed(null);
		assertEquals("1.5", data.getValueAt(3, 1));
		assertEquals("abc", data.getValueAt(4, 1));
		assertTrue(model.isCellInvalid(4, 1));

		// One undo takes back both pasted cells, and the typed value at 0,0 stays.
		table.getUndoManager().undo();
		assertNull(data.getValueAt(3, 1));
		assertNull(data.getValueAt(4, 1));
		assertEquals("1.5", data.getValueAt(0, 0));
	}

	@Test
	public void aFilteredTableWorksOnTheSheetRowsItShows() {
		data.setValueAt("1", 0, 0);
		data.setValueAt("2", 1, 0);
		data.setValueAt("3", 2, 0);
		FilteredDataTableModel model = new FilteredDataTableModel(data);
		model.setFilterEnabled(true);
		// View row 0 stands for sheet row 2 and view row 1 for sheet row 0, so "x" lands in sheet
		// row 0.
		model.setFilteredRows(new Integer[] { 2, 0 });
		assertEquals(2, model.getRowCount());
		assertEquals("3", model.getValueAt(0, 0));

		model.setValueAt("x", 1, 0);
		assertEquals("x", data.getValueAt(0, 0));
		assertTrue(model.isCellInvalid(1, 0));
		assertFalse(model.isCellInvalid(0, 0));
	}
}
