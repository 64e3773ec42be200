package se.belbezo.facilialib.gui.component.wizard.old;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link WizardModel}.
 */
public class DefaultWizardModel implements WizardModel {
	/* Keep track of all registered pages: key = page id, value = page */
	private Map<Object, WizardPage<?>> pages;
	/* Keeps track of the current page */
	private WizardPage<?> currentPage;
	/* Keeps track of all page ids that forms this wizard's path */
	private List<Object> path;

	/**
	 * Creates an empty model.
	 */
	public DefaultWizardModel() {
		pages = new HashMap<Object, WizardPage<?>>();
		path = new ArrayList<Object>();
	}

	/**
	 * Sets this model's page path.
	 * 
	 * @param path
	 *            a list a page ids.
	 */
	public void setPagePath(List<Object> path) {
		// The list is stored as given, not copied, so later changes by the caller change the path
		// this model navigates.
		this.path = path;
	}

	/**
	 * Returns the page path of this model.
	 * 
	 * @return a list of page ids.
	 */
	public List<Object> getPagePath() {
		return path;
	}

	/**
	 * Sets the current page to the page specified by the given page id.
	 * 
	 * @param id
	 *            the id of the page to flipp to
	 */
	public void setCurrentPage(Object id) {
		// An id that was never registered, or null, leaves the current page null; the index-based
		// methods below then throw.
		currentPage = pages.get(id);
	}

	/**
	 * Returns the currently active page.
	 * 
	 * @return the current page
	 */
	public WizardPage<?> getCurrentPage() {
		return currentPage;
	}

	/**
	 * Identifies whether or not the current page is the last.
	 * 
	 * @return <code>true</code> if current page is last page, else
	 *         <code>false</code>
	 */
	public boolean isLastPage() {
		int index = getCurrentPageId();
		// A current page whose id is not on the path gives index -1, so this is true only for a
		// one-page path that lacks it; an empty path also yields true for -1.
		return index == getPagePath().size() - 1;
	}

	/**
	 * Registers a page in this model.
	 * 
	 * @param page
	 *            the page to register
	 */
	public void registerPage(WizardPage<?> page) {
		pages.put(page.getId(), page);
	}

	/**
	 * Returns the id of the next page.
	 * 
	 * @return next page id
	 */
	public Object getNextPageId() {
		int index = getCurrentPageId();
		// Throws IndexOutOfBoundsException on the last page; callers check isLastPage first.
		return path.get(index + 1);
	}

	/**
	 * Returns the id of the previous page.
	 * 
	 * @return previous page id
	 */
	public Object getPreviousPageId() {
		int index = getCurrentPageId();
		// Throws on the first page, where index - 1 is -1.
		return path.get(index - 1);
	}

	/**
	 * Returns a map containing all registered pages. Mapped by the page id, the
	 * page.
	 * 
	 * @return a map of all pages
	 */
	public Map<Object, WizardPage<?>> getPages() {
		return pages;
	}

	/**
	 * Returns the index of the current page within the path.
	 */
	private int getCurrentPageId() {
		// Despite the name this returns a path index, not an id; -1 when the page is off the path.
		// Needs a non-null current page.
		return path.indexOf(currentPage.getId());
	}

}
