/*
 * Keeps categories in a map keyed by name. The first request for an unknown name creates a
 * DefaultCategory, and later requests return that same object. getInstance builds a shared
 * instance on first use, and the static getCategories reads from it. addCategory replaces any
 * entry of the same name and notifies listeners; categories created on demand by getCategory fire
 * no event.
 */
package se.belbezo.facilialib.domain.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import se.belbezo.facilialib.util.StringUtil;

public class CategoryFactory implements ICategoryFactory {
    public static final String PROPERTY_CATEGORY_ADDED = "category-added";
    private static CategoryFactory instance;
    private final PropertyChangeSupport support;

    /**
     * Created on the first call and reused afterwards; instances made with the public constructor
     * keep maps of their own.
     */
    public static CategoryFactory getInstance() {
        if (instance == null)
            instance = createDefaultInstance();
        return instance;
    }

    private static CategoryFactory createDefaultInstance() {
        return new CategoryFactory();
    }

    private final Map<String, ICategory> categories = new HashMap<String, ICategory>();

    @Override
    public ICategory getCategory(String categoryName) {
        // Null or empty names give null and create nothing.
        if (StringUtil.isEmpty(categoryName))
            return null;
        // Reads and writes this instance's map, so categories created here belong to this factory.
        ICategory category = categories.get(categoryName);
        if (category == null) {
            category = new DefaultCategory(categoryName);
            categories.put(categoryName, category);
        }
        return category;
    }

    @Override
    public Collection<ICategory> getAllCategories() {
        // Returns a live view of the map backing this instance, which getCategory also fills.
        return categories.values();
    }

    public static Collection<ICategory> getCategories() {
        return getInstance().getAllCategories();
    }

    public CategoryFactory() {
        support = new PropertyChangeSupport(this);
    }

    public void addCategory(ICategory category) {
        addCategory(category, category.getName());
    }

    /**
     * The previous entry, if any, becomes the event's old value; PropertyChangeSupport skips the
     * event when old and new are non-null and equal.
     */
    private void addCategory(ICategory category, String name) {
        ICategory old = categories.get(name);
        categories.put(name, category);
        support.firePropertyChange(PROPERTY_CATEGORY_ADDED, old, category);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

}
