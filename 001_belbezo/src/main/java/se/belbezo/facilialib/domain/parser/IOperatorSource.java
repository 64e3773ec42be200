package se.belbezo.facilialib.domain.parser;

public interface IOperatorSource {
	
	/**
	 * Returns null when the character is not an operator.
	 */
	Operator getOperator(char c);
	
	// Looks up two-character operators such as >=
	Operator getOperator(char a, char b); 
	
	Operator getOperator(String string);
	
	Divider getDivider(char c);

}
