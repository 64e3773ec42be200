/*
 * Holds the operator table as a map from symbol text to Operator and answers lookups by one
 * character, two characters or a whole string, plus the fixed divider tokens. The table is built
 * by createOperators() while the operators field is initialized, so a subclass override decides
 * its content.
 */
package se.belbezo.facilialib.domain.parser;

import java.util.HashMap;
import java.util.Map;

public class DefaultOperatorSource implements IOperatorSource {

	public static final Divider LEFT = new Divider("(");
	public static final Divider RIGHT = new Divider(")");
	public static final Divider COMMA = new Divider(",");
	
	Map<String,Operator> operators = createOperators();
	
	public Map<String, Operator> createOperators() {
		operators = new HashMap<String, Operator>();
		String[] op = new String[]{"+","-","*","/","^"};
		
		for (String s : op) {
			operators.put(s, new Operator(s));
		}
		
		return operators;
	}
	
	@Override
	public Operator getOperator(char c) {
		// Appending "" turns the char into a one-character string key, e.g. '+' becomes "+".
		return operators.get(c+"");
	}

	
	// Looks up two-character operators such as >=
	@Override
	public Operator getOperator(char a, char b) {
		// The leading "" forces string concatenation; a+b alone would add the char codes as ints.
		return operators.get(""+a+b);
	}
	
	@Override
	public Operator getOperator(String string) {
		return operators.get(string +"");
	}
	

	@Override
	public Divider getDivider(char c) {
		switch (c) {
		case '(':
			return LEFT;
		case ')':
			return RIGHT;
		case ',':
			return COMMA;
		default:
			return null;
		}
	}

}
