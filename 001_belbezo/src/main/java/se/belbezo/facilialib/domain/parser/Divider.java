/*
 * Named token for the dividers '(', ')' and ','.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;

public class Divider extends DefaultNamedObject {

	public Divider(String name) {
		super(name);
	}

}
