package se.belbezo.facilialib.gui.component.wizard.old;

import java.util.List;
import java.util.Map;

/**
 * Model for a wizard. Manages the actual pages that occours within the wizard
 * and updates the wizard window ui.
 * <p>
 * Note, implementations should ensure model provides the UI with up-to-date
 * data to represent, because there isn't any built-in sync mechanisms to
 * complement.
 */
public interface WizardModel {
	/**
	 * Sets this model's page path. The path describes which pages the wizard
	 * will cycle through. For example might a wizard for creating a new account
	 * only have a path consisting of two pages; 'authentication' where username
	 * and password is being collected and a 'confirmation page', presenting the
	 * new account.
	 * <p>
	 * The path is represented as a list of page ids.
	 * 
	 * @param path
	 *            a list of page ids.
	 */
	public void setPagePath(List<Object> path);

	/**
	 * Returns the page path of this model.
	 * 
	 * @return the page path
	 */
	public List<Object> getPagePath();

	/**
	 * Sets the current page to the page specified by the given page id.
	 * 
	 * @param id
	 *            the id of the page to set as current
	 */
	public void setCurrentPage(Object id);

	/**
	 * Returns the 'current' page.
	 * 
	 * @return the current page
	 */
	public WizardPage<?> getCurrentPage();

	/**
	 * Identifies whether or not the current page specified by
	 * {@link #getCurrentPage()} is the last page in the {@link #getPagePath()
	 * path}.
	 * 
	 * @return <code>true</code> if current page is the last page in the list of
	 *         pages, else <code>false</code>
	 */
	public boolean isLastPage();

	/**
	 * Returns the next page id.
	 * 
	 * @return the id of the next page
	 * @see #isLastPage()
	 */
	public Object getNextPageId();

	/**
	 * Returns the previous page id.
	 * 
	 * @return the id of the previous page
	 */
	public Object getPreviousPageId();

	/**
	 * Registers a page in this model.
	 * 
	 * @param page
	 *            the page to register
	 */
	public void registerPage(WizardPage<?> page);

	/**
	 * Returns a map containing all registered pages. Mapped by the page id, the
	 * page.
	 * 
	 * @return a map of all pages
	 */
	public Map<Object, WizardPage<?>> getPages();

}
