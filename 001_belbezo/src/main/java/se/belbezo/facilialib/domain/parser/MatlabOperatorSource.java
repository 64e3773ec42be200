/*
 * Operator table for MATLAB-style expressions: arithmetic, comparison and logical operators. The
 * comparison and logical ones are ConditionalOperator instances, so isCondition() is true for
 * them. Because these are shared static instances, each lookup of a symbol returns the same
 * object, so callers can compare results with == against PLUS, GTE and the rest.
 */
package se.belbezo.facilialib.domain.parser;

import java.util.HashMap;
import java.util.Map;

public class MatlabOperatorSource extends DefaultOperatorSource {

	public static final Operator PLUS = new Operator("+");
	public static final Operator MINUS = new Operator("-");
	public static final Operator POWER = new Operator("^");
	public static final Operator MULT = new Operator("*");
	public static final Operator DIV = new Operator("/");
	public static final Operator LT = new ConditionalOperator("<");
	public static final Operator LTE = new ConditionalOperator("<=");
	public static final Operator GT = new ConditionalOperator(">");
	public static final Operator GTE = new ConditionalOperator(">=");
	public static final Operator EQUALS = new ConditionalOperator("==");
	public static final Operator NOT_EQUAL = new ConditionalOperator("~=");
	public static final Operator AND = new ConditionalOperator("&&");
	public static final Operator OR = new ConditionalOperator("||");
	
	@Override
	public Map<String, Operator> createOperators() {
		// Builds and returns a new map without touching the operators field; the inherited field
		// initializer stores what this returns.
		Map<String, Operator> ops = new HashMap<String, Operator>();
		ops.put(PLUS.getName(), PLUS);
		ops.put(MINUS.getName(), MINUS);
		ops.put(MULT.getName(), MULT);
		// The element-wise form maps to the same instance, so ".*" and "*" are indistinguishable
		// after lookup; getOperator('.', '*') finds it by the two-character key.
		ops.put("."+MULT.getName(), MULT);
		ops.put(DIV.getName(), DIV);
		ops.put("."+DIV.getName(), DIV);
		ops.put(POWER.getName(), POWER);
		ops.put("."+POWER.getName(), POWER);
		
		// Two-character names such as "<=" are found only through getOperator(char, char) or
		// getOperator(String); getOperator('<') yields LT.
		ops.put(LT.getName(), LT);
		ops.put(LTE.getName(), LTE);
		ops.put(GT.getName(), GT);
		ops.put(GTE.getName(), GTE);
		ops.put(EQUALS.getName(), EQUALS);
		ops.put(NOT_EQUAL.getName(), NOT_EQUAL);
		ops.put(AND.getName(), AND);
		ops.put(OR.getName(), OR);
		
		return ops;
	}
}
