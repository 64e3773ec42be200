/*
 * Data editor view that shows the selected data object in a DataViewPanel of type 'type-data'. It
 * also keeps a static handle to the latest instance and offers a call that opens the panel's info
 * tab. The panel is built in createEditorContent and refreshed from 'selected-data-object' events.
 * Null selections are passed on only outside silent data selection mode.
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

public class DataView extends AbstractEditorView<DataModel, ColumnBasedData> {

    public static final String ACTION_EDITCOLUMNS = "editcolumns";

    public static String ID = "DataView";

    public static String TITLE = "Data Editor";

    /**
     * Set by each constructor, so it holds the most recently created view; null until one exists.
     */
    private static DataView instance;

    private DataViewPanel dataP;

    public DataView() {
        super(ID, TITLE, Resources
                .getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"),
                AbstractEditorView.BUTTONSETTINGS_NONE);
        DataView.instance = this;
        this.notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());

        BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object",
                new DataSelectionChangedHandler());
    }

    public void notifyDataSelectionChanged(Object oldData, ColumnBasedData newData) {
        // Requires createEditorContent to have run, since that creates the panel.
        this.dataP.setData(newData);
    }

    @Override
    public void confirm() {
    }

    @Override
    public Component createEditorContent() {
        this.dataP = new DataViewPanel("type-data");
        // Seeds the panel with the current selection; later changes come through the handler.
        this.dataP.setData(BabarWorkbench.getSelectionManager().getSelectedDataObject());
        return this.dataP.getComponent();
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
            // Silent mode only suppresses clearing on null; a non-null selection is always shown.
            if (newValue != null) {
                notifyDataSelectionChanged(null, newValue);
            } else {
                BabarWorkbench.getSelectionManager();
                if (!BabarSelectionManager.isSilentDataSelection())
                    notifyDataSelectionChanged(null, null);
            }
        }
    };

    /**
     * Returns null before any DataView has been constructed.
     */
    public static DataView getInstance() {
        return instance;
    }

    public void showDataInfo() {
        // Delegates to the panel, so the content must already have been created.
        this.dataP.openInfoTab();
    }
}
