package se.belbezo.facilialib.domain.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

import com.jgoodies.validation.ValidationResult;

import se.belbezo.facilialib.domain.parser.ValueIterator;

public class NumberValidatorTest {

	private static ValidationResult validate(NumberValidator validator, double value) {
		validator.setTarget(value);
		return validator.validate();
	}

	/**
	 * The bounds expression is parsed into numbers, a variable and comparison operators, and
	 * values outside the bounds are errors.
	 */
	@Test
	public void boundsComeFromTheParsedExpression() {
		NumberValidator validator = new NumberValidator("0 < x <= 10");
		// 10 passes because <= is inclusive. 0 fails because < is strict. Messages show the bounds
		// as doubles.
		assertFalse(validate(validator, 10).hasErrors());
		assertEquals("Value must be greater than 0.0", validate(validator, 0).getMessages().get(0).formattedText());
		assertEquals("Value must be less or equal to 10.0", validate(validator, 10.5).getMessages().get(0).formattedText());

		// 1.5e1 parses as 15. 15 is not below 15, so it gives exactly one error.
		validator.setExpression("x < 1.5e1");
		assertFalse(validate(validator, -3).hasErrors());
		assertEquals(1, validate(validator, 15).getErrors().size());
	}

	/**
	 * A character that is no token, an operator where a number belongs and an unclosed index
	 * bracket are all parse errors.
	 */
	@Test
	public void aMalformedExpressionIsRefused() throws ParseException {
		// # is no token, and y stands where a number bound is expected. Both are refused by the
		// constructor with IllegalArgumentException.
		for (String expression : new String[] { "0 # x", "x < y" }) {
			try {
				new NumberValidator(expression);
				fail(expression + " was taken");
			} catch (IllegalArgumentException expected) {
			}
		}
		// Construction does not parse. The unclosed bracket is only found at next, as a
		// ParseException.
		ValueIterator iterator = new ValueIterator("a[b + 1");
		try {
			iterator.next();
			fail("The missing bracket was not seen");
		} catch (ParseException expected) {
		}
	}
}
