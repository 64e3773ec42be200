/*
 * Project metadata copied from the given defaults, then stamped with the current system user as
 * author and a creation comment holding the build.version property and the current time.
 */
package se.belbezo.babar.domain;

import java.util.Calendar;

import se.belbezo.facilialib.domain.common.DefaultDataObject;

public class ProjectProperties extends DefaultDataObject {
	

	public ProjectProperties(DefaultDataObject defaultProperties) {
		super(defaultProperties);
		setAuthor(System.getProperty("user.name"));
		setComment("Created in Babar " + System.getProperty("build.version") + "  at " + Calendar.getInstance().getTime().toString());
	}

}
