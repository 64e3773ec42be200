/*
 * Abstract settings page that passes its title up with BUTTONSETTINGS_NONE.
 */
package se.belbezo.babar.gui.workbench.views.settingsView;

public abstract class PropertySettingsPage extends DefaultTaskPage {

	public PropertySettingsPage(String title) {
		super(title, BUTTONSETTINGS_NONE);
	}

}
