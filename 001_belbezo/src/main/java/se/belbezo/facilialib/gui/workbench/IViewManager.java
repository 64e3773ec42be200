package se.belbezo.facilialib.gui.workbench;

import javax.swing.JComponent;

/**
 * Interface for an arbitrary manager that requires the ability to open/close views. 
 * 
 *
 * @param <V> the type of the views
 */
public interface IViewManager<V> {

	/**
	 * Returns the viewport displaying the open views.
	 * @return the viewport
	 */
	JComponent getViewport();

	/**
	 * Opens the view (if necessary) for the given document.
	 * @param document the document.
	 * @return the view or null if the document does not have a view
	 */
	V openView(String document);

	/** Same as {@link #openView(String)} but with domain object. */
	void openViewFor(Object domainObject);

	/**
	 * Closes an open view identified by the document.
	 * @param document the document for which a view is open.
	 */
	void closeView(String document);

	/**
	 * Returns the view for an open document
	 * @param document the document with an open view
	 * @return the view or null if no view found for the document
	 */
	V getView(String document);

	/**
	 * Returns the selected view among all the opened views. A null is returned if no view is selected.
	 */
	V getSelectedView();
}
