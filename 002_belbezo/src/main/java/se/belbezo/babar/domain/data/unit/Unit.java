/*
 * Represents a unit of measure by its text expression. valueOf turns strings into units: parse
 * strips parentheses, splits at a slash outside any parentheses and recurses on each side, which
 * builds nested UnitAggregate fractions. Any parse failure makes valueOf return a NonParsedUnit
 * that keeps the raw text. Two units are equal when their toString values match, ignoring case.
 */
package se.belbezo.babar.domain.data.unit;

import se.belbezo.facilialib.domain.common.DefaultDataObject;

public class Unit extends DefaultDataObject {
	
	/**
	 * Package-private holder of the expression; it is null after the no-argument constructor, and
	 * getExpression then maps it to an empty string.
	 */
	String unit;

	public Unit(String unit) {
		super(unit);
		this.unit = unit;
	}

	public Unit() { };

	public String toString() {
		return getExpression();
	}

	/**
	 * Null returns null, and a Unit is returned as it is. A String is parsed, and any exception
	 * turns it into a NonParsedUnit. Any other type throws NumberFormatException.
	 */
	public static Unit valueOf(Object o) {
		if (o == null) {
			return null;
		} else if (o instanceof Unit)
			return (Unit)o;
		else if (o instanceof String) {
			try {
				return parse((String)o);
			} catch (Exception e) {
				return new NonParsedUnit((String)o); // Text based unit
			}
		} else {
			throw new NumberFormatException("Value not of class Unit: " + o);
		}
	}

	private static Unit parse(String s) throws NumberFormatException {
		// Any operator sign or digit rejects the string, so "m^2" or "kg*m" come back from valueOf
		// as NonParsedUnit.
		char[] c = new char[] { '*', '-', '+', '^', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
		for (int i = 0; i < c.length; i++) {
			if (s.indexOf(c[i]) > -1) throw new NumberFormatException();
		}
		if (isBetweenParant(s)) {
			s = stripParant(s);
		}
		return parse(stripSpaces(s), 0);
	}

	private static Unit parse(String s, int depth) throws NumberFormatException {
		try {
			int left, right, nom;
			s = stripExtraParant(s);
			
			left  = findLeft(s);
			right = findRight(s);

			// After this line left is always 0.
			if (left != 0) left = 0;
			if (right != s.length()-1) right = s.length();

			if ((left > -1 && right == -1) || (right > -1 && left == -1)) throw new NumberFormatException("Paranthesis mismatch");
			
			if (right == -1) right = s.length();
			nom   = -1;

			// When the whole string is wrapped, the slash is searched inside the parentheses, and
			// 1 is added to turn the index back into a position in s. For "(Bq/Kg)", the slash
			// found at 2 in "Bq/Kg" becomes nom 3, the numerator "(Bq" strips to Bq, and the
			// denominator is substring(4, 6), which is Kg.
			if (isBetweenParant(s)) {
				nom = findInnerSlash(s.substring(1, s.length() - 1));
				if (nom != -1) nom++;
			} else {
				nom = findInnerSlash(s);
			}

			// With no top-level slash, one pair of parentheses is stripped and the remaining text
			// becomes a plain Unit.
			if (nom == -1) { // Only one expression
				s = stripParant(s.substring(Math.max(0, left), right));
				return new Unit(s);
			} else {     // Nom and den
				int pos = 0;
				if (!isBetweenParant(s)) pos = 0;
				else pos = Math.max(0, left);
				Unit nomAgg = parse(s.substring(pos, nom), depth+1); // New depth
				if (nom > -1) {
					boolean betweenParant = isBetweenParant(s);
					// This rejects an unwrapped fraction below the top level. For "Bq/Kg/Kgfw",
					// the denominator "Kg/Kgfw" is parsed at depth 1 without parentheses, so this
					// throws and valueOf returns a NonParsedUnit.
					if (depth > 0 && !betweenParant) {
						// (Xx)/(Yy)/(Zz) Aggregats must use paranthesis...
						// (Xx)/Yy/Zz not
						throw new NumberFormatException();
					}
					int startOffset = betweenParant ? 1 : 0;
					// When s is wrapped, endOffset drops the closing parenthesis from the
					// denominator text.
					int endOffset   = betweenParant ? 1 : 0;
					Unit denomAgg = parse(s.substring(nom + 1, s.length() - endOffset), depth+1);					
					return new UnitAggregate(nomAgg, denomAgg);
				}
				return nomAgg;
			}
		} catch (Exception e) {
			// Every failure inside the parse, such as an out-of-range substring, leaves as
			// NumberFormatException, which matches the declared throws clause.
			throw new NumberFormatException(e.getMessage());
		}
	}

	/**
	 * Removes outer pairs of parentheses while what is left would still be wrapped, leaving
	 * exactly one pair. For example, "((Bq))" becomes "(Bq)".
	 */
	private static String stripExtraParant(String s) {
		while (isBetweenParant(s) && isBetweenParant(stripParant(s))) {
			s = stripParant(s);
		}
		return s;
	}
	
	/**
	 * True only when the first character opens a group that closes at the last character.
	 * "(Bq)/(Kg)" gives false because its first group closes at index 3. A closing parenthesis
	 * with no open group throws NumberFormatException.
	 */
	private static boolean isBetweenParant(String s) {
		s = stripSpaces(s);
		int right = -1;
		int open  = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '(') {
				if (i != 0 && open == 0) {
					return false;
				}
				open++;
			}
			if (s.charAt(i) == ')') {
				if (open < 1) {
					throw new NumberFormatException();
				}
				open--;
				right = i;
				if (open == 0 && i != s.length() - 1) {
					return false;
				}
			}
		}
		return right > -1 && right == s.length() - 1;
	}

	private static String stripSpaces(String s) {
		return s.replaceAll("\\s+","");
	}

	/**
	 * Returns the text between the first opening parenthesis and its matching closing one.
	 */
	private static String stripParant(String s) {
		int left, right;
		left  = findLeft(s);
		right  = findRight(s);
		if (right == -1)
			right = s.length(); // Strip parant
		return s.substring(Math.max(0, left+1), right);
	}

	private static int findLeft(String s) {
		return s.indexOf('(');	
	}

	/**
	 * Returns the first closing parenthesis met while at most one group is open, which is the
	 * match of the first opening parenthesis. It returns -1 if there is no such closing
	 * parenthesis.
	 */
	private static int findRight(String s) {
		int open = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '(') {
				open++;
			}
			if (s.charAt(i) == ')') {
				if (open <= 1) {
					return i;
				} else {
					open--;
				}
			}
		}
		return -1;
	}

	private static int findSlash(String s) {
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '/' || ch == '\\')
				return i;
		}
		return -1;
	}

	/**
	 * Returns the first forward or backward slash outside all parentheses. For example,
	 * "(Bq/Kg)/Kgfw" gives 7.
	 */
	private static int findInnerSlash(String s) {
		int open = 0;
		for (int i = 0; i < s.length(); i++) {
			
			char ch = s.charAt(i);
			if (ch == '(') {
				open++;
			}
			if (ch == ')') {
				open--;
			}
			if ((ch == '/' || ch == '\\') && open == 0)
				return i;
		}
		return -1;
	}
	
	
	public String createName() {
		return unit;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Unit)) {
			return false;
		} else {
			// Compares toString values ignoring case, so Kg equals kg. A UnitAggregate compares by
			// its name.
			return obj.toString().toLowerCase().equals(this.toString().toLowerCase());
		}
	}

	public String getExpression() {
		return unit != null ? unit : "";
	}

	public static void main(String[] args) {
		String[] list = new String[] { 
			"(((Bq/Kg)/((Bq)/Kgfw)))", 
			"Kg*/(  Bq  /((Kgfw)))",
			"(Bq/Kg)/(Bq/Kgfw)",
			"(Bq/Kg)/(Bq)",
			"(Bq/(Kg)/(Bq)",
			"(Bq/(Kg)/(Bq)",
		};
		for (String expr : list) {
			Unit unit = parse(expr);
			System.out.println(unit.toString());	
		}
	}

}
