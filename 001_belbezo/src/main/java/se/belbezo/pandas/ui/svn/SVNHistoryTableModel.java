/*
 * Serves SVN log entries to a Swing table. init swaps in a new list and fires a full data change.
 * Each column's name and class come from the two parallel arrays by column index, and getValueAt
 * maps a row's entry to that column's field.
 */
package se.belbezo.pandas.ui.svn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * The log of one repository entry, a row per revision in the order the log gives them.
 */
public class SVNHistoryTableModel extends AbstractTableModel {
  private static final String[] COLUMN_NAMES = { "Revision", "Date", "Author", "Comment" };
  /**
   * Must stay index-aligned with COLUMN_NAMES. getColumnClass reports these so the table can pick
   * a renderer per column, such as a date renderer for column 1.
   */
  private static final Class<?>[] COLUMN_CLASSES = { Long.class, Date.class, String.class, String.class };
  private List<SVNLogEntry> messages = new ArrayList<SVNLogEntry>();

  /**
   * Null empties the table.
   */
  public void init(List<SVNLogEntry> messages) {
    // The given list is kept, not copied, so later changes to it reach the table only after
    // another fire.
    this.messages = messages == null ? new ArrayList<SVNLogEntry>() : messages;
    fireTableDataChanged();
  }

  public SVNLogEntry getMessage(int row) {
    return messages.get(row);
  }

  public int getRowCount() {
    return messages.size();
  }

  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  @Override
  public String getColumnName(int column) {
    return COLUMN_NAMES[column];
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return COLUMN_CLASSES[column];
  }

  public Object getValueAt(int row, int column) {
    SVNLogEntry entry = messages.get(row);
    switch (column) {
      case 0:
        return entry.getRevision();
      case 1:
        return entry.getDate();
      case 2:
        return entry.getAuthor();
      // Column 3, the Comment column, lands here, as does any index past it.
      default:
        return entry.getMessage();
    }
  }
}
