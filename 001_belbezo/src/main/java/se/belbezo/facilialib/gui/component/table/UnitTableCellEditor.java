/*
 * Lets a user edit a table cell's unit in an editable combo box. The choices come from UnitFactory
 * and are filtered by the unit type held in this editor. A replacement editor delegate refills the
 * list for each edit. It also sends an action to the box when editing stops. Typed text is turned
 * back into a unit through UnitFactory.getUnit.
 */
package se.belbezo.facilialib.gui.component.table;

import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import se.belbezo.facilialib.domain.common.IUnit;
import se.belbezo.facilialib.domain.common.UnitFactory;
import se.belbezo.facilialib.gui.component.UnitComboBox;
import se.belbezo.facilialib.gui.util.GUIUtil;

/** Cell editor for units. */
public class UnitTableCellEditor extends DefaultCellEditor {

    /**
     * Null unless a type is given; it is passed to UnitFactory.getUnits as is.
     */
    private IUnit.UnitType type;

    public void setType(final IUnit.UnitType type) {
        this.type = type;
    }

    public UnitTableCellEditor() {
        this(null);
    }

    public UnitTableCellEditor(final IUnit.UnitType type) {
        super(new UnitComboBox());
        ((JComboBox) editorComponent).setEditable(true);
        setType(type);
        delegate = new EditorDelegate() {
            @Override
            public void setValue(final Object value) {
                JComboBox box = ((JComboBox) editorComponent);
                DefaultComboBoxModel model = (DefaultComboBoxModel) box.getModel();
                model.removeAllElements();
                // The type field is read here rather than the constructor argument. A later
                // setType therefore changes the offered units from the next edit on.
                GUIUtil.copyInto(model, UnitFactory.getUnits(UnitTableCellEditor.this.type));
                box.setSelectedItem(value);
            }

            @Override
            public boolean stopCellEditing() {
                JComboBox box = (JComboBox) editorComponent;
                if (box.isEditable()) {
                    box.actionPerformed(new ActionEvent(UnitTableCellEditor.this, 0, ""));
                }
                return super.stopCellEditing();
            }

            @Override
            public Object getCellEditorValue() {
                JComboBox box = (JComboBox) editorComponent;
                Object selected = box.getSelectedItem();
                if (selected instanceof String) {
                    // Typed text arrives as a String, so it is converted to a unit through
                    // UnitFactory. An entry chosen from the list is returned unchanged.
                    return UnitFactory.getUnit((String) selected);
                }
                return selected;
            }
        };
    }


}
