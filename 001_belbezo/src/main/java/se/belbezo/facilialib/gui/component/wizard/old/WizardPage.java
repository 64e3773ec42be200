package se.belbezo.facilialib.gui.component.wizard.old;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A page represents a logical unit within a wizard. User can only interact with
 * one page at a time. Implementations will usually extend JPanel.
 * <p>
 * An implementation must not read or store values from its GUI components, such
 * as transfer values from edit fields to backing fields. Although this is done
 * through the {@link #storeValues()} and {@link #readValues()} methods, you
 * must implement those methods accordingly.
 */
public interface WizardPage<T extends JComponent> {
	/**
	 * Returns the title of this page.
	 * 
	 * @return the title, never <code>null</code>
	 */
	public String getTitle();

	/**
	 * Returns this page's icon.
	 * 
	 * @return the icon or <code>null</code> if no icon should be used
	 */
	public Icon getIcon();
	
	/**
	 * Sets this page's icon.
	 * 
	 * @param icon
	 *            the new icon of this page
	 */
	public void setIcon(Icon icon);

	/**
	 * Returns a description of this wizard page.
	 * 
	 * @return the description or <code>null</code> if none exists
	 */
	public String getDescription();
	
	/**
	 * Set this page's description
	 * 
	 * @param description
	 * 			the new description of this page
	 */
	public void setDescription(String description); 

	/**
	 * Returns the id of this page. The id can be used to identify this page
	 * instance.
	 * 
	 * @return the id, never <code>null</code>
	 */
	public String getId();

	/**
	 * Returns the URL of the help file.
	 * 
	 * @return the URL or <code>null</code> if none should be used
	 */
	public String getHelpURL();

	/**
	 * Returns the view of this page.
	 * 
	 * @return the panel
	 */
	public T getPanel();

	/**
	 * Stores all values within all edit fields and stuff into the backing field
	 * values. This method is called when either 'next' or 'back' is requested
	 * on this page.
	 */
	public void storeValues();

	/**
	 * Reads all backing field values such as updating all edit fields
	 * accordingly. Called after the page has been activated.
	 */
	public void readValues();
}
