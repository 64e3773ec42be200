/*
 * Named token for a parenthesis, created only within this package.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;

public class Parenthesis extends DefaultNamedObject {

	Parenthesis(String name) {
		super(name);
	}

}
