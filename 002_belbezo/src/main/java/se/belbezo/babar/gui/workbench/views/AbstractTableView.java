/*
 * Result view that shows a JXTable in a scroll pane, with a control panel for number formatting. A
 * decimals field and a scientific-format checkbox both rebuild the renderer for Double cells
 * through updateRenderer. The table is created lazily in createContentPanel, which the base
 * createContent runs before building the control panel, so the table exists when control-panel
 * setup calls updateRenderer.
 */
package se.belbezo.babar.gui.workbench.views;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.gui.component.ScientificStringValue;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;

public abstract class AbstractTableView extends AbstractResultView<JComponent> {
    private Object scientificCellRenderer;

    private JCheckBox cbSci;

    private BoundedIntegerTextField tfDec;

    /**
     * Created once and reused if createContentPanel runs again.
     */
    private JTable table;

    public AbstractTableView(EContextType cxType, String id, String title, Icon icon) {
        super(cxType, id, title, icon);
    }

    @Override
    protected Component createControlPanel() {
        return createDefaultControlPanel();
    }

    @Override
    protected final JComponent createContentPanel() {
        // Lazy creation keeps the same table, and the renderer set on it, across repeated content
        // builds.
        if (table == null) {
            table = createTable();
        }
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setAutoscrolls(true);
        JPanel result = new JPanel(new BorderLayout());
        CellConstraints cc = new CellConstraints();
        result.add(scrollPane, BorderLayout.CENTER);
        return result;
    }

    protected abstract JXTable createTable();

    public final Component createDefaultControlPanel() {
        // Five columns (label, gap, 20dlu field, gap, checkbox) in one row.
        JPanel result = new JPanel(new FormLayout("pref,4dlu,20dlu,4dlu,pref", "pref"));
        tfDec = new BoundedIntegerTextField();

        CellConstraints cc = new CellConstraints();
        result.add(new JLabel("Number of decimals:"), cc.xy(1, 1));
        result.add(tfDec, cc.xy(3, 1));
        cbSci = new JCheckBox("Scientific format");
        result.add(cbSci, cc.xy(5, 1));

        // The checkbox's item changes and the decimals field's action events both rebuild the
        // renderer.
        cbSci.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                updateRenderer();

            }
        });
        tfDec.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateRenderer();
            }
        });
        // Defaults are 2 decimals in plain format; the explicit updateRenderer call below installs
        // the renderer whether or not these setters fire events.
        tfDec.setValue(2);
        cbSci.setSelected(false);
        updateRenderer();
        return result;
    }

    /**
     * Updates the renderer to work with the set values of number of decimals
     * and scientific format.
     */
    protected void updateRenderer() {
        // Only columns whose class is Double use the new renderer; other columns keep their
        // defaults.
        int decimals = tfDec.getValue();
        final boolean bSci = cbSci.isSelected();
        table.setDefaultRenderer(Double.class, new DefaultTableRenderer(new ScientificStringValue(
                bSci, decimals)));
        // Repaint so the visible cells show the new format at once.
        table.repaint();
    }
}
