/*
 * A page that creates its own UI component and accepts listeners for page events.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

import java.awt.Component;

public interface IContentPage {

	Component createContent();
	
	void addPageListener(IPageListener listener);
	
	void removePageListener(IPageListener listener);
}
