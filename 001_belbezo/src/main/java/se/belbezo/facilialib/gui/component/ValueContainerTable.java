package se.belbezo.facilialib.gui.component;

import org.jdesktop.swingx.JXTable;

import se.belbezo.facilialib.gui.component.table.ValueContainerTableModel;

/**
 * Table showing value containers through a ValueContainerTableModel.
 */
public class ValueContainerTable extends JXTable
{
    public ValueContainerTable(ValueContainerTableModel model)
    {
        // All behaviour beyond the model is JXTable's own.
        super(model);
    }
}
