/*
 * Checks that a number lies within bounds read from a range expression such as "0 <= x < 10".
 * setExpression tokenizes the text with a ValueIterator whose operator source knows only "<" and
 * "<=", and it stores up to four bounds, each left null when absent. validate then reads the
 * number from the inherited target and adds one error message for each bound it breaks. Set the
 * expression and the target before calling validate.
 */
package se.belbezo.facilialib.domain.validation;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import se.belbezo.facilialib.domain.parser.ConditionalOperator;
import se.belbezo.facilialib.domain.parser.DefaultFunctionSource;
import se.belbezo.facilialib.domain.parser.DefaultIndexSource;
import se.belbezo.facilialib.domain.parser.DefaultInventorySource;
import se.belbezo.facilialib.domain.parser.DefaultOperatorSource;
import se.belbezo.facilialib.domain.parser.InventoryReference;
import se.belbezo.facilialib.domain.parser.Operator;
import se.belbezo.facilialib.domain.parser.ValueIterator;

public class NumberValidator extends AbstractValidator {
	private Double lowerEqualBound;
	private Double lowerBound;
	private Double upperEqualBound;
	private Double upperBound;
	
	public NumberValidator() {	
	}

	public NumberValidator(String expression) {
		setExpression(expression);
	}
	
	/**
	 * The bounds are cleared first so none survive from an earlier expression. A parse that fails
	 * part way keeps any bound set before the failure, and the error comes out as an
	 * IllegalArgumentException.
	 */
	public void setExpression(String expression) {
		lowerEqualBound=null;
		lowerBound=null;
		upperEqualBound=null;
		upperBound=null;
		try {
			ValueIterator valueIterator = new ValueIterator(expression,
					new OperatorSource(), new DefaultFunctionSource(),
					new DefaultInventorySource(), new DefaultIndexSource());
			Object next = valueIterator.next();
			if (next instanceof Double) {
				Object operator = valueIterator.next();
				if (!(operator instanceof Operator)) {
					throw new ParseException("Expected operator after "+next, -1);
				}
				// Operators are compared by identity with the instances the inner OperatorSource
				// registers, and any operator other than "<" gives an inclusive bound. Example: "5
				// < x <= 10" yields lowerBound 5 and upperEqualBound 10.
				if (operator == LESS_THAN) {
					lowerBound=(Double)next;					
				} else {
					lowerEqualBound=(Double)next;					
				}
				next = valueIterator.next();
			}
			// A variable is required between the bounds, but it is not stored; only the bounds
			// around it are kept.
			if (!(next instanceof InventoryReference)) {
				throw new ParseException("Expected variable instead of "+next, -1);
			}
			if (valueIterator.hasNext()) {
				Object operator = valueIterator.next();
				if (!(operator instanceof Operator)) {
					throw new ParseException("Expected operator after "+next, -1);
				}			
				next = valueIterator.next();
				if (!(next instanceof Double)) {
					throw new ParseException("Expected number instead of "+next, -1);
				}
				if (operator == LESS_THAN) {
					upperBound=(Double)next;
				} else {
					upperEqualBound=(Double)next;					
				}
			}
			
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not parse "+expression+":"+e.getMessage());
		}
	}

	public ValidationResult validate() {
		ValidationResult result = new ValidationResult();
		Number target=(Number)getTarget();
		if (target==null) {
			result.add(new SourceValidationMessage(getTarget(), Severity.ERROR,
			"No value entered"));	
		} else {
		Double number=target.doubleValue();
		// Each check is negated, so a NaN value, which compares false, fails every bound that is
		// set. The checks are independent, so 5 against "5 < x <= 4" gives two messages.
		if (lowerEqualBound!=null && (!(lowerEqualBound<=number))) {
			result.add(new SourceValidationMessage(getTarget(), Severity.ERROR,
				"Value must be greater or equal to "+lowerEqualBound));
		}
		if (lowerBound!=null && (!(lowerBound<number))) {
			result.add(new SourceValidationMessage(getTarget(), Severity.ERROR,
				"Value must be greater than "+lowerBound));
		}
		if (upperEqualBound!=null && (!(number<=upperEqualBound))) {
			result.add(new SourceValidationMessage(getTarget(), Severity.ERROR,
				"Value must be less or equal to "+upperEqualBound));
		}
		if (upperBound!=null && (!(number<upperBound))) {
			result.add(new SourceValidationMessage(getTarget(), Severity.ERROR,
				"Value must be less than "+upperBound));
		}
		}
		return result;
	}

	/**
	 * Instance initializers run before any constructor body, so these operators exist when the
	 * expression constructor calls setExpression.
	 */
	private final ConditionalOperator LESS_THAN = new ConditionalOperator("<");
	private final ConditionalOperator LESS_OR_EQUAL_TO = new ConditionalOperator("<=");
	
	private class OperatorSource extends DefaultOperatorSource {

		@Override
		public Map<String, Operator> createOperators() {
			Map<String, Operator> ops = new HashMap<String, Operator>();
			ops.put(LESS_THAN.getName(), LESS_THAN);
			ops.put(LESS_OR_EQUAL_TO.getName(), LESS_OR_EQUAL_TO);
			return ops;
		}

	}
	
}
