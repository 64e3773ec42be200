/*
 * A combo-box editor that turns typed text into a category. getItem passes any String held by the
 * editor to the category factory and returns the result, while other items come back unchanged.
 * The factory starts as the CategoryFactory singleton and can be replaced.
 */
package se.belbezo.facilialib.gui.component;

import javax.swing.plaf.basic.BasicComboBoxEditor;

import se.belbezo.facilialib.domain.common.CategoryFactory;
import se.belbezo.facilialib.domain.common.ICategoryFactory;

public class CategoryCellEditor extends BasicComboBoxEditor {

	ICategoryFactory factory;

	public CategoryCellEditor() {
		factory = CategoryFactory.getInstance();
	}

	public ICategoryFactory getFactory() {
		return factory;
	}

	public void setFactory(ICategoryFactory factory) {
		this.factory = factory;
	}

	@Override
	public Object getItem() {
		Object item = super.getItem();
		if (item instanceof String) {
			return factory.getCategory((String) item);
		}
		return item;
	}

}
