package se.belbezo.facilialib.domain.common;

import java.util.Collection;

public interface ICategoryFactory
{
    /**
     * 
     * @param category
     * @return Returns an existing category with <code>category</code> as name. Returns 
     * <code>null</code> if no category with name <code>category</code> exists.
     */
    ICategory getCategory(String category);
    /**
     * Lists every category this factory holds, as opposed to the lookup by name above.
     */
    Collection<ICategory> getAllCategories();
}
