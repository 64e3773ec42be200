/*
 * Lets the user view and change the column format of one ColumnBasedData. setData stores the data
 * and moves the combo box to its current format. The item listener writes every later selection
 * back to that data, so setData must run before the user picks a format. Selecting inside setData
 * also fires the listener, which writes the same format back.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import se.belbezo.babar.domain.data.ColumnFormat;
import se.belbezo.babar.gui.component.data.ColumnFormatComboBoxModel;
import se.belbezo.babar.gui.workbench.views.actions.OpenSettingsDialogAction;
import se.belbezo.babarlib.domain.data.ColumnBasedData;

public class ColumnFormatPanel extends JPanel
{
    private final DefaultComboBoxModel columnFormatComboModel;
    private final JComboBox cbColumnFormat;
    private ColumnBasedData data;

    public ColumnFormatPanel()
    {
        // Three columns and five rows; the label sits in row 3 and the combo box and button in row
        // 5, leaving row 1 empty.
        this.setLayout(new FormLayout("fill:100dlu, 4dlu,fill:pref, 4dlu,fill:pref", "pref,4dlu,pref,4dlu,pref"));
        CellConstraints cc = new CellConstraints();
        columnFormatComboModel = new ColumnFormatComboBoxModel();
        cbColumnFormat = new JComboBox(columnFormatComboModel);
        cbColumnFormat.addItemListener(new ColumnFormatChangedListener());
        this.add(new JLabel("Column format:"), cc.xy(1, 3));
        this.add(cbColumnFormat, cc.xy(1, 5));
        // The button opens the shared settings dialog, passing index 3.
        this.add(new JButton(new OpenSettingsDialogAction(3)), cc.xy(3, 5));
    }

    public void setData(ColumnBasedData d)
    {
        data = d;
        if (data != null)
        {
            // Null data leaves the combo box showing whatever was selected before.
            cbColumnFormat.setSelectedItem(data.getColumnFormat());
        }
    }

    public class ColumnFormatChangedListener implements ItemListener
    {

        public void itemStateChanged(ItemEvent e)
        {
            Object selectedItem = cbColumnFormat.getSelectedItem();
            if (selectedItem != null)
            {
                data.setColumnFormat((ColumnFormat) selectedItem);
            } else
            {
                // An empty selection clears the data's column format.
                data.setColumnFormat(null);
            }
        }
    }
}
