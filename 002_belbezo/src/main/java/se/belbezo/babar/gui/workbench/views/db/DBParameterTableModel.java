/*
 * Abstract Swing table model base with no members; DBTable is built on it.
 */
package se.belbezo.babar.gui.workbench.views.db;

import javax.swing.table.AbstractTableModel;

public abstract class DBParameterTableModel extends AbstractTableModel {

  
}
