/*
 * Operations a settings view offers to open, close or close all content pages.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

public interface ISettingsView {

	void openPage(IContentPage page);

	void closePage(IContentPage page);

	void closeAllPages();
}
