/*
 * Base for the control side of a settings view. Page open and close requests are forwarded to the
 * ISettingsView given at construction, and property change listeners are kept in a
 * PropertyChangeSupport whose source is this panel. Subclasses build the panel's component in
 * createContent.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractControlPanel implements ISettingsViewController {
	public static final String PROPERTY_PAGE_CHANGE = "page-change";
	private PropertyChangeSupport changeSupport;
	private IContentPage currentPage;
	private ISettingsView viewHolder;
	private IPageListener pageHandler;
	private boolean silentPageChange;
	
	/**
	 *  Creates a control panel attached to the view
	 * @param viewHolder the view 
	 */
	public AbstractControlPanel(ISettingsView viewHolder) {
		// Every page operation goes through this holder, so it must not be null.
		this.viewHolder = viewHolder;
		this.changeSupport = new PropertyChangeSupport(this);
	}
	
	//Notifications
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}
	
	/**
	 * Removes a listener that was added with addPropertyChangeListener.
	 */
	public void removeVetoableChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);		
	}

	// Control of view holder
	public void closeAllPages() {
		viewHolder.closeAllPages();
	}

	public void closePage(IContentPage page) {
		viewHolder.closePage(page);
	}

	/**
	 * A PageNotChangedException from the view holder reaches the caller unchanged.
	 */
	public void openPage(IContentPage page) throws PageNotChangedException {
		viewHolder.openPage(page);
	}
	
	protected IContentPage getCurrentPage() {
		return currentPage;
	}

	//To be implemented by implementations
	public abstract Component createContent();	
}
