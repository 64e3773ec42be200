/*
 * Lets a user edit a table cell's category in an editable combo box. The constructor passes a
 * CategoryComboBox to the superclass and installs a category factory. It then replaces the
 * inherited editor delegate. setValue refills the list from the factory and selects the cell
 * value. stopCellEditing sends an action to the box before editing ends. getCellEditorValue turns
 * typed text back into a category through the factory.
 */
package se.belbezo.facilialib.gui.component.table;

import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import se.belbezo.facilialib.domain.common.CategoryFactory;
import se.belbezo.facilialib.domain.common.ICategoryFactory;
import se.belbezo.facilialib.gui.component.CategoryComboBox;
import se.belbezo.facilialib.gui.util.GUIUtil;

/**
 * Cell editor for categories.
 */
public class CategoryTableCellEditor extends DefaultCellEditor {

    private ICategoryFactory factory;

    public void setCategoryFactory(final ICategoryFactory factory) {
        this.factory = factory;
        // The cast holds because the constructor passes a CategoryComboBox to the superclass. The
        // box is given the same factory as this editor.
        CategoryComboBox box = (CategoryComboBox) getComponent();
        box.setCategoryFactory(factory);
    }

    public CategoryTableCellEditor() {
        super(new CategoryComboBox());
        setCategoryFactory(CategoryFactory.getInstance());
        ((JComboBox) editorComponent).setEditable(true);
        delegate = new EditorDelegate() {
            @Override
            public void setValue(final Object value) {
                JComboBox box = ((JComboBox) editorComponent);
                DefaultComboBoxModel model = (DefaultComboBoxModel) box.getModel();
                model.removeAllElements();
                // The list is rebuilt each time editing starts, so it shows the factory's
                // categories as they are at that moment.
                GUIUtil.copyInto(model, factory.getAllCategories());
                box.setSelectedItem(value);
            }

            @Override
            public boolean stopCellEditing() {
                JComboBox box = (JComboBox) editorComponent;
                if (box.isEditable()) {
                    // Only an editable box gets the action event, and it is sent before the
                    // inherited stop logic, so the box can handle its typed text while editing is
                    // still active.
                    box.actionPerformed(new ActionEvent(CategoryTableCellEditor.this, 0, ""));
                }
                return super.stopCellEditing();
            }

            @Override
            public Object getCellEditorValue() {
                JComboBox box = (JComboBox) editorComponent;
                Object selected = box.getSelectedItem();
                // Typed text arrives as a String rather than a category, so it is resolved through
                // the factory. An entry picked from the list is returned unchanged.
                if (selected instanceof String) {
                    return factory.getCategory((String) selected);
                }
                return selected;
            }
        };
    }

}
