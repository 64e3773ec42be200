package se.belbezo.babar.domain.presentation;

import se.belbezo.babar.domain.settings.Settings;

/**
 * Settings with no defaults of its own.
 */
public class ReportSettings extends Settings {

	private static final long serialVersionUID = 5875474031517728805L;

	@Override
	protected void setDefaults() {
	}

}
