/*
 * Read-only analysis view that shows the selected data object in a DataViewPanel of type
 * 'type-analysis'. The panel is built in createEditorContent and seeded with the current
 * selection. After that, a listener on the selection manager's 'selected-data-object' property
 * keeps it updated. The editor hooks for reading values, confirming and change tracking do
 * nothing, so the view never reports unsaved changes.
 */
package se.belbezo.babar.gui.workbench.views;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import se.belbezo.babar.domain.DataModel;
import se.belbezo.babar.gui.workbench.BabarSelectionManager;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.dataview.DataViewPanel;
import se.belbezo.babar.gui.workbench.views.editorView.AbstractEditorView;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.resources.Resources;

public class DataReviewView extends AbstractEditorView<DataModel, ColumnBasedData> {

    public static String ID = "DataReviewView";

    public static String TITLE = "Analysis";

    /**
     * Built in createEditorContent; selection events need it to exist.
     */
    private DataViewPanel dataP;

    public DataReviewView() {
        super(ID, TITLE, Resources
                .getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"),
                AbstractEditorView.BUTTONSETTINGS_NONE);
        this.notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());

        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object",
                new DataSelectionChangedHandler());
    }

    public void notifyDataSelectionChanged(Object oldData, ColumnBasedData newData) {
        // The old value is ignored; only the new object is shown.
        dataP.setData(newData);
    }

    @Override
    public void confirm() {
    }

    @Override
    public Component createEditorContent() {

        dataP = new DataViewPanel("type-analysis");
        // Seeds the panel with the current selection; later changes arrive through the handler.
        dataP.setData(BabarWorkbench.getSelectionManager().getSelectedDataObject());
        return dataP.getComponent();

    }

    @Override
    public void readValues(DataModel source, ColumnBasedData t) {
        // not used
    }

    @Override
    protected boolean isValueChanged() {
        // Always false, so nothing is ever treated as unsaved.
        return false;
    }

    @Override
    protected void setValueChanged(boolean bChanged) {
    }

    public class DataSelectionChangedHandler implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            ColumnBasedData newValue = (ColumnBasedData) evt.getNewValue();
            // A non-null object is always shown; a null one clears the panel only outside silent
            // data selection mode, so a silent deselection leaves the previous data on screen.
            if (newValue != null) {
                notifyDataSelectionChanged(null, newValue);
            } else {
                BabarWorkbench.getSelectionManager();
                if (!BabarSelectionManager.isSilentDataSelection())
                    notifyDataSelectionChanged(null, null);
            }

        }
    };

}
