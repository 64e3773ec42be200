/*
 * Shows HTML details for the first selected data row. Two selection-manager properties are
 * observed. A change of the selected data object is only stored, while a change of selected row
 * references rebuilds the HTML from the first reference. The pane is cleared when no data object
 * or no row is selected. The editor pane is built in createContent, which must run before the
 * first row-selection event arrives.
 */
package se.belbezo.babar.gui.workbench.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnValuePair;
import se.belbezo.babar.domain.data.DataRowReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.RowData;
import se.belbezo.babar.domain.data.SimulationInfo;
import se.belbezo.babar.gui.views.AbstractView;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.resources.Resources;

/**
 * 
 * Yields information about a row of data.
 * 
 * 
 */
public class DataInfoView extends AbstractView {
    private static String ID = "DataInfoView";

    private static String TITLE = "Data Information";

    private JEditorPane detailsEditorPane;

    private JScrollPane detailsScrollPane;

    /**
     * Last selected data object; only its being null or not decides whether details are shown.
     */
    private ColumnBasedData data;

    public DataInfoView() {
        super(ID, TITLE, Resources
                .getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
        // Row-reference changes redraw the details.
        RowSelectedChangeHandler rowSelectedHandler = new RowSelectedChangeHandler();
        BabarWorkbench.getSelectionManager()
                .addPropertyChangeListener("selected-data-row-reference", rowSelectedHandler);

        // Data-object changes only replace the stored object; they do not redraw the pane.
        PropertyChangeListener projectHandler = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                notifyDataChanged(evt.getOldValue(), evt.getNewValue());
            }
        };
        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object",
                projectHandler);

        this.notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());
    }

    protected void notifyDataChanged(Object oldValue, Object newValue) {
        // The property value must be a ColumnBasedData or null, otherwise the cast throws.
        data = (ColumnBasedData) newValue;
    }

    public void notifyRowSelectionChanged() {
        DataRowReference[] rr = BabarWorkbench.getSelectionManager().getSelectedDataRowReferences();
        final String str1 = "No detailed info available";
        if (data != null) {
            // Only the first reference is shown, e.g. with three rows selected the details come
            // from rr[0].
            if (rr.length > 0) {

                setDetailedInfo(rr[0]);

            } else {
                // A null reference produces empty HTML, which blanks the pane.
                setDetailedInfo(null);
            }
        } else {
            setDetailedInfo(null);
        }
    }

    private void setDetailedInfo(DataRowReference rr) {
        // Stays empty for a null reference.
        String html = "";
        String detailedOpInfo = "";
        if (rr != null) {
            RowData row = DataUtil.getRow(rr);

            // The 'Selected data' section is added only when the row has legend values.
            ColumnValuePair[] varNumData = DataUtil.createLegendInfo(row);
            if (varNumData.length > 0) {
                // This local name shadows the data field.
                String data = DataUtil.createPlotLabel(varNumData, true);
                html = "<h3>Selected data</h3>" + data + "<br>";
            }

            String dInfo = (String) row.getValue(ColumnDefinition.DETAILEDDATAOPERATIONINFO);
            if (dInfo != null) {
                // The stored string is parsed by SimulationInfo and rendered as HTML; rows without
                // it show only the selected-data section.
                detailedOpInfo = SimulationInfo.valueOf(dInfo).toHTML();
                html += "<br><hr>" + detailedOpInfo;
            }
        }

        // The content type is set before setText so the string is rendered as HTML.
        detailsEditorPane.setContentType("text/html");
        detailsEditorPane.setText(html);
        // Moving the caret to the start scrolls the pane to the top of the new text.
        detailsEditorPane.setCaretPosition(0);
    }

    public class RowSelectedChangeHandler implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            notifyRowSelectionChanged();

        }
    }

    @Override
    public int getInitSide() {
        return 4;
    }

    @Override
    public JComponent createContent() {
        detailsEditorPane = new JEditorPane();
        // Read-only display.
        detailsEditorPane.setEditable(false);

        return new JScrollPane(detailsEditorPane);
    }
}
