/*
 * Holds the text shown at up to five positions around a central letter and renders it as HTML in a
 * fixed order: lower-left, upper-left, center, lower-right, upper-right. createSymbol builds a
 * symbol from an object's underscore-separated name, turning Greek-letter tokens into characters.
 * parseHTML reads the rendered form back into a symbol. Equality and hashing depend only on the
 * location map.
 */
package se.belbezo.facilialib.domain.common;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import se.belbezo.facilialib.util.HTMLUtil;
import se.belbezo.facilialib.util.StringUtil;

public class DefaultSymbol implements ISymbol {

	/**
	 * Keys stay in the map even when set to empty, so getLocations can return locations whose
	 * value is null.
	 */
	Map<ISymbol.ELocation, String> data = new HashMap<ISymbol.ELocation, String>();

	public DefaultSymbol() {
		super();
	}

	public DefaultSymbol(ISymbol symbol) {
		this();
		for (ISymbol.ELocation l : symbol.getLocations()) {
			data.put(l, symbol.get(l));
		}
	}

	public DefaultSymbol(String letter) {
		this();
		set(ISymbol.ELocation.CENTER, letter);
	}

	public String get(ELocation location) {
		return data.get(location);
	}

	public void set(ELocation location, String letter) {
		if (StringUtil.isEmpty(letter)) {
			// Empty text is stored as null under the key instead of removing the key.
			data.put(location, null);
		} else {
			data.put(location, letter);
		}
	}

	public String toHTML(boolean surroundWithHtmlTag) {
		return toHTML(surroundWithHtmlTag, false);
	}

	public String toHTML(boolean surroundWithHtmlTag, boolean addFont) {
		// Each part is escaped with HTMLUtil.quoteCharacters and skipped when empty; for example,
		// UPPER_LEFT "137" and CENTER "Cs" render as "<sup>137</sup>Cs".
		StringBuffer buffer = new StringBuffer("");
		if (surroundWithHtmlTag) {
			buffer.append("<html>");
		}
		if (addFont) {
			buffer.append("<font face=\"Symbol\">");
		}
		if (!StringUtil.isEmpty(data.get(ISymbol.ELocation.LOWER_LEFT))) {
			buffer.append("<sub>").append(HTMLUtil.quoteCharacters(data.get(ISymbol.ELocation.LOWER_LEFT))).append("</sub>");
		}
		if (!StringUtil.isEmpty(data.get(ISymbol.ELocation.UPPER_LEFT))) {
			buffer.append("<sup>").append(HTMLUtil.quoteCharacters(data.get(ISymbol.ELocation.UPPER_LEFT))).append("</sup>");
		}
		if (!StringUtil.isEmpty(data.get(ISymbol.ELocation.CENTER))) {
			buffer.append(HTMLUtil.quoteCharacters(data.get(ISymbol.ELocation.CENTER)));
		}
		if (!StringUtil.isEmpty(data.get(ISymbol.ELocation.LOWER_RIGHT))) {
			buffer.append("<sub>").append(HTMLUtil.quoteCharacters(data.get(ISymbol.ELocation.LOWER_RIGHT))).append("</sub>");
		}
		if (!StringUtil.isEmpty(data.get(ISymbol.ELocation.UPPER_RIGHT))) {
			buffer.append("<sup>").append(HTMLUtil.quoteCharacters(data.get(ISymbol.ELocation.UPPER_RIGHT))).append("</sup>");
		}
		if (addFont) {
			buffer.append("</font>");
		}
		if (surroundWithHtmlTag) {
			buffer.append("</html>");
		}
		return buffer.toString();
	}

	public static ISymbol createSymbol(IDataObject d) {
		if (d == null || StringUtil.isEmpty(d.getName())) {
			return null;
		} else {
			// The first token becomes the center, and the remaining tokens are joined by commas
			// into the lower-right slot; for example, "k_d_x" gives center "k" and subscript
			// "d,x".
			String[] tokens = d.getName().split("_");
			tokens = replaceGreekLetters(tokens);
			DefaultSymbol symbol = new DefaultSymbol(tokens[0]);
			StringBuffer subString = new StringBuffer();
			for (int i = 1; i < tokens.length; i++) {
				subString.append(tokens[i]);
				if (i < tokens.length - 1) {
					subString.append(",");
				}
			}
			if (subString.length() > 0) {
				symbol.set(ISymbol.ELocation.LOWER_RIGHT, subString.toString());
			}
			return symbol;
		}
	}

	private static String[] replaceGreekLetters(String[] tokens) {
		String[] replaced = new String[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			// A token is swapped for a single Greek character when StringUtil.getGreekLetter
			// recognises it, and is kept as is otherwise.
			Character c = StringUtil.getGreekLetter(tokens[i]);
			if (c != null) {
				replaced[i] = c.toString();
			} else {
				replaced[i] = tokens[i];
			}
		}
		return replaced;
	}

	public String toString() {
		return toHTML(false);
	}

	public ISymbol.ELocation[] getLocations() {
		if (data == null) {
			return new ISymbol.ELocation[0];
		} else {
			ISymbol.ELocation[] locations = new ISymbol.ELocation[data.size()];
			data.keySet().toArray(locations);
			return locations;
		}
	}

	public static ISymbol parseHTML(String html) {
		html = HTMLUtil.unQuoteCharacters(html);
		// Splitting on '<', '>' and '/' turns each tag into a bare word such as "sup" and the text
		// between tags into its own token. Each closing tag yields that word again, which the
		// extra nextToken calls consume.
		StringTokenizer tokenizer = new StringTokenizer(html, "<>/");
		DefaultSymbol symbol = new DefaultSymbol();
		String token = null;
		String center = null;
		// Before the center text, sup and sub fill the left-hand slots; the first token that is
		// not a wrapper tag becomes the center. For "<sup>137</sup>Cs" the tokens are sup, 137,
		// sup, Cs, giving UPPER_LEFT 137 and center Cs.
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			System.out.println(token);
			if ("sup".equals(token)) {

				symbol.set(ISymbol.ELocation.UPPER_LEFT, tokenizer.nextToken());
				tokenizer.nextToken();
			} else if ("sub".equals(token)) {
				symbol.set(ISymbol.ELocation.LOWER_LEFT, tokenizer.nextToken());
				tokenizer.nextToken();
			} else if (isWrapperTag(token)) {
				continue;
			} else {
				center = token;
				break;
			}

		}
		symbol.set(ISymbol.ELocation.CENTER, center);
		// After the center, sup and sub fill the right-hand slots, and any other token is ignored.
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();

			if ("sup".equals(token)) {
				token = tokenizer.nextToken();
				symbol.set(ISymbol.ELocation.UPPER_RIGHT, token);
				tokenizer.nextToken();
			} else if ("sub".equals(token)) {
				token = tokenizer.nextToken();
				symbol.set(ISymbol.ELocation.LOWER_RIGHT, token);
				tokenizer.nextToken();
			}

		}

		return symbol;

	}

	private static boolean isWrapperTag(String token) {
		// A tag with attributes, such as font face="Symbol", arrives as one token beginning with
		// "font ", so it is skipped as well.
		return "html".equals(token) || "font".equals(token) || token.startsWith("font ");
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DefaultSymbol other = (DefaultSymbol) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}

	/**
	 * Parses a sample symbol string and prints its re-rendered HTML.
	 */
	public static void main(String[] args) {
		System.out.println(DefaultSymbol.parseHTML("<font face=\"Symbol\"><sub>p\ufffdrej</sub><sup>Hej</sup>D\ufffd</font>").toHTML(false));
	}

}
