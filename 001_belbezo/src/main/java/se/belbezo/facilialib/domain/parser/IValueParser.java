/*
 * Converts text to a typed value and checks a parsed value.
 */
package se.belbezo.facilialib.domain.parser;

import java.text.ParseException;

public interface IValueParser<T> {

	T parse(String asString) throws ParseException;
	
	boolean isValid(T value);
	
}
