/*
 * Table for database results that draws Boolean cells with a checkbox renderer and lets the space
 * key toggle the check mark of the selected rows. The key handler reads and writes the checked
 * flags through ImportTableModelAdapter, so the model given must be one.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;

import se.belbezo.facilialib.gui.component.table.BooleanTableCellRenderer;

public class DBTable extends JXTable{

    public DBTable(DBParameterTableModel model) {
        super(model);
        addKeyListener(new TableKeyPressedHandler());
        setSelectionModel(new SelectionModel(model));
        setDefaultRenderer(Boolean.class, new BooleanTableCellRenderer());
        
    }


    public class SelectionModel extends DefaultListSelectionModel {

        private DBParameterTableModel dbModel;

        public SelectionModel(DBParameterTableModel dbModel) {
            this.dbModel = dbModel;
        }

        @Override
        public void setSelectionInterval(int index0, int index1) {
            super.setSelectionInterval(index0, index1);
        }
    }

    public class TableKeyPressedHandler implements KeyListener {

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                int[] rows = getSelectedRows();
                // pushed stays true only if every selected row is already checked; those rows then
                // get the opposite value. Example: rows 1 and 3 selected, both checked, gives
                // pushed true, so both become unchecked, then the lead row is set back to true.
                boolean pushed = true;

                ArrayList selectedIndices = ((
                  ImportTableModelAdapter) 
                  getModel()).getSelectedIndices();
                for (int i = 0; i < rows.length; i++) {
                    // View indices are converted to model indices so that sorting or filtering
                    // doesn't pick the wrong row.
                    pushed &= (Boolean) selectedIndices.get(convertRowIndexToModel(rows[i]));
                }
                for (int i = 0; i < rows.length; i++) {
                    ((ImportTableModelAdapter) getModel()).setSelectedIndex(
                      convertRowIndexToModel(rows[i]), !pushed);
                }

                int leadSelectionIndex = ((JTable) event.getSource()).getSelectionModel().getLeadSelectionIndex();
                ((ImportTableModelAdapter) getModel()).setSelectedIndex(
                  convertRowIndexToModel(leadSelectionIndex), pushed);

            }
        }

        public void keyReleased(KeyEvent e) {
        }
    }

   

  
}
