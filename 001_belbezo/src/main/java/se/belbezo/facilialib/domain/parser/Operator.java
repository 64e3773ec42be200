/*
 * Named operator token whose condition flag is false unless the two-argument constructor is given
 * true, as ConditionalOperator does.
 */
package se.belbezo.facilialib.domain.parser;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;

public class Operator extends DefaultNamedObject {
	
	private boolean condition;
	
	Operator(String name) {
		super(name);
	}
	
	Operator(String name, boolean condition) {
		super(name);
		this.condition = condition;
	}
	
	public boolean isCondition() {
		return condition;
	}
}
