package se.belbezo.math.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Boundary conditions of a numerical value, written as a chain of comparisons
 * such as "0&lt;x", "0&lt;=x" or "0&lt;x&lt;1". The operand that is not a number is the value.
 */
public class BoundaryConditions {

	/**
	 * Two-character operators come first in the alternation; otherwise "0<=x" would split as "0"
	 * and "=x".
	 */
	private static final Pattern OPERATOR = Pattern.compile("<=|>=|<|>");

	private final String condition;
	/** The operands; null where the value itself stands */
	private final Double[] operands;
	private final String[] operators;

	/**
	 * Constructor.
	 * @param condition the conditions, e.g. "0<x"
	 */
	public BoundaryConditions(String condition) {
		// Whitespace is removed, so "0 < x" parses and compares like "0<x".
		this.condition = condition.replaceAll("\\s", "");
		String[] parts = OPERATOR.split(this.condition);
		operands = new Double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				// Any operand that does not parse as a number, such as "x", becomes null and
				// stands for the tested value.
				operands[i] = Double.valueOf(parts[i]);
			} catch (NumberFormatException e) {
				operands[i] = null;
			}
		}
		// n operands are joined by n-1 operators, found in the same order split used.
		operators = new String[parts.length - 1];
		Matcher m = OPERATOR.matcher(this.condition);
		for (int i = 0; m.find(); i++) {
			operators[i] = m.group();
		}
	}

	/**
	 * Tests a value against the conditions.
	 * @param value the value to test
	 * @throws IllegalArgumentException if the value does not fulfil the conditions
	 */
	public void test(Number value) throws IllegalArgumentException {
		double x = value.doubleValue();
		for (int i = 0; i < operators.length; i++) {
			// Each adjacent pair is compared; "0<x<1" with 0.5 checks 0<0.5, then 0.5<1.
			double a = operands[i] != null ? operands[i] : x;
			double b = operands[i + 1] != null ? operands[i + 1] : x;
			boolean ok;
			switch (operators[i]) {
			case "<":  ok = a < b;  break;
			case "<=": ok = a <= b; break;
			case ">":  ok = a > b;  break;
			// Only ">=" is left for the default branch, since the pattern matches nothing else.
			default:   ok = a >= b; break;
			}
			if (!ok) {
				throw new IllegalArgumentException(value + " does not fulfil " + condition);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is on the whitespace-free text, so "0<x" equals "0 < x" but not "x>0".
		return obj instanceof BoundaryConditions && ((BoundaryConditions) obj).condition.equals(condition);
	}

	@Override
	public int hashCode() {
		return condition.hashCode();
	}

	@Override
	public String toString() {
		return condition;
	}
}
