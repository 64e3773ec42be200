/*
 * Callback told when a content page is opened or closed.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

public interface IPageListener {

	void handlePageClose(IContentPage page);
	
	void handleOpenPage(IContentPage page); 
}
