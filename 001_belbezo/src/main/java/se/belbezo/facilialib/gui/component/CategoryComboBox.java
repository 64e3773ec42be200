/*
 * An editable combo box for choosing or typing a category. setCategoryFactory stores the factory
 * for getCategory and also hands it to the CategoryCellEditor installed by the constructor, so
 * typed text is converted the same way in both places. setCategories replaces the model with one
 * holding the given categories.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import se.belbezo.facilialib.domain.common.CategoryFactory;
import se.belbezo.facilialib.domain.common.ICategory;
import se.belbezo.facilialib.domain.common.ICategoryFactory;
import se.belbezo.facilialib.gui.util.GUIUtil;

public class CategoryComboBox extends JComboBox {

	private ICategoryFactory factory;

	public CategoryComboBox() {
		super();

		setModel(new DefaultComboBoxModel());
		setEditable(true);
		// The editor must be installed before setCategoryFactory runs, because that method casts
		// getEditor() to CategoryCellEditor.
		setEditor(new CategoryCellEditor());
		setCategoryFactory(CategoryFactory.getInstance());
	}

	public void setCategoryFactory(ICategoryFactory factory) {
		this.factory = factory;
		((CategoryCellEditor) getEditor()).setFactory(factory);
	}

	public void setCategories(ICategory... categories) {
		// A new model replaces the old one, so earlier entries are dropped, not merged.
		setModel(new DefaultComboBoxModel(categories));
	}

	public void setCategories(Collection<ICategory> categories) {
		setCategories(categories.toArray(new ICategory[categories.size()]));
	}

	public void setCategory(ICategory category) {
		setSelectedItem(category);
	}

	public ICategory getCategory() {
		Object o = getSelectedItem();
		// After editing, the selection can be the raw typed String. It is converted through the
		// factory here instead of being cast.
		if (o instanceof String) {
			return factory.getCategory((String) o);
		} else {
			return (ICategory) getSelectedItem();
		}
	}

	@Override
	public DefaultComboBoxModel getModel() {
		// This cast holds while the model is a DefaultComboBoxModel, which is the only kind this
		// class installs.
		return (DefaultComboBoxModel) super.getModel();
	}

	/**
	 * Shows an empty box in a panel so the component can be tried by hand.
	 */
	public static void main(String[] args) {
		CategoryComboBox box = new CategoryComboBox();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(box);
		GUIUtil.showPanel(panel);
	}

}
