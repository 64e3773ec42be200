/*
 * Controller for content pages; opening a page can fail with PageNotChangedException.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

public interface ISettingsViewController {

	void openPage(IContentPage page) throws PageNotChangedException;

	void closePage(IContentPage page);

	void closeAllPages();

}
