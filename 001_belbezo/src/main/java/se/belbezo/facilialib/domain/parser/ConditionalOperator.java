/*
 * Marks an operator as a condition, so isCondition() returns true.
 */
package se.belbezo.facilialib.domain.parser;

public class ConditionalOperator extends Operator {

	public ConditionalOperator(String name) {
		super(name, true);
	}
}
