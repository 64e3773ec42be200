package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.DefaultFunction;

/**
 * Placeholder for a function name the function source does not know; it has a name and no
 * metadata.
 */
public class UnidentifiedFunction extends DefaultFunction {

	public UnidentifiedFunction(String name) {
		// Only the name is set; all other function data stays at its defaults.
		super(name);
	}
}
