/*
 * Static string helpers: Greek letter lookup by English name, character class tests, number and
 * time formatting, comma-separated parsing and joining, bit-string conversion, and clipping text
 * to a pixel width with font metrics. Methods are independent of each other except for shared
 * class-level state. The line separator is looked up once and reused by correctNewLines. Two
 * DecimalFormat instances are reconfigured on every formatScientific or formatDecimal call before
 * formatting, so calls to the same method must not overlap across threads.
 */
package se.belbezo.facilialib.util;

import java.awt.FontMetrics;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComponent;

public class StringUtil
{
	/**
	 * Keys are case-sensitive English names: capitalised names map to uppercase Greek letters and
	 * lowercase names to lowercase ones, and both "Lambda" and "Lamda" map to the same character.
	 */
	static Map<String,Character> greekLetters = new HashMap<String, Character>();
	static
	{
		greekLetters.put("Alpha",'\u0391');
		greekLetters.put("Beta",'\u0392');
		greekLetters.put("Gamma",'\u0393');
		greekLetters.put("Delta",'\u0394');
		greekLetters.put("Epsilon",'\u0395');
		greekLetters.put("Zeta",'\u0396');
		greekLetters.put("Eta",'\u0397');
		greekLetters.put("Theta",'\u0398');
		greekLetters.put("Iota",'\u0399');
		greekLetters.put("Kappa",'\u039a');
		greekLetters.put("Lambda",'\u039b');
		greekLetters.put("Lamda",'\u039b');
		greekLetters.put("Mu",'\u039c');
		greekLetters.put("Nu",'\u039d');
		greekLetters.put("Omicron",'\u039f');
		greekLetters.put("Pi",'\u03a0');
		greekLetters.put("Rho",'\u03a1');
		greekLetters.put("Sigma",'\u03a3');
		greekLetters.put("Tau",'\u03a4');
		greekLetters.put("Upsilon",'\u03a5');
		greekLetters.put("Phi",'\u03a6');
		greekLetters.put("Chi",'\u03a7');
		greekLetters.put("Psi",'\u03a8');
		greekLetters.put("Omega",'\u03a9');
		greekLetters.put("alpha",'\u03b1');
		greekLetters.put("beta",'\u03b2');
		greekLetters.put("gamma",'\u03b3');
		greekLetters.put("delta",'\u03b4');
		greekLetters.put("epsilon",'\u03b5');
		greekLetters.put("zeta",'\u03b6');
		greekLetters.put("eta",'\u03b7');
		greekLetters.put("theta",'\u03b8');
		greekLetters.put("iota",'\u03b9');
		greekLetters.put("kappa",'\u03ba');
		greekLetters.put("lambda",'\u03bb');
		greekLetters.put("lamda",'\u03bb');
		greekLetters.put("mu",'\u03bc');
		greekLetters.put("nu",'\u03bd');
		greekLetters.put("omicron",'\u03bf');
		greekLetters.put("pi",'\u03c0');
		greekLetters.put("rho",'\u03c1');
		greekLetters.put("sigma",'\u03c3');
		greekLetters.put("tau",'\u03c4');
		greekLetters.put("upsilon",'\u03c5');
		greekLetters.put("phi",'\u03c6');
		greekLetters.put("chi",'\u03c7');
		greekLetters.put("psi",'\u03c8');
		greekLetters.put("omega",'\u03c9');
	}
    public static boolean isEnglishLetter(char c)
    {
	    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

	/**
	 * Returns null for any name not in the table, including a different capitalisation such as
	 * "ALPHA".
	 */
	public static Character getGreekLetter(String letter)
	{
		return greekLetters.get(letter);
	}

    /**
     * Accepts only ASCII '0' to '9'. isEnglishAlphaNumericOrSpace instead uses Character.isDigit,
     * which also accepts digits from other scripts.
     */
    public static boolean isNumber(char c)
    {
        return c >= '0' && c <= '9';
    }
	// looked up once and cached
	public static String getLineSeparator()
	{
		// Two threads can both see null here, but each then stores the same property value.
		if(lineSeparator == null)
			lineSeparator = System.getProperty("line.separator");
		return lineSeparator;
	}

	public static String getFileSeparator()
	{
		return System.getProperty("file.separator");
	}

	/**
	 * An empty string returns true because the loop never runs; a null string throws
	 * NullPointerException.
	 */
	public static boolean isEnglishAlphaNumericOrSpace(String s)
	{
		int n = s.length();
		for(int i=0;i<n;i++)
		{
			char c = s.charAt(i);
			if(!isEnglishAlphaNumericOrSpace(c))
			{
				return false;
			}
		}
		return true;
	}

    public static boolean isEnglishAlphaNumericOrSpace(char c)
    {
        // ASCII letters, any Unicode digit, and the four characters '_', ' ', '-' and '+' pass.
        return isEnglishLetter(c) || c == '_' || Character.isDigit(c) || c == ' ' || c == '-' || c == '+';

    }

	private static String lineSeparator;
	public static String correctNewLines(String text)
	{
		// The order matters: "\r\n" is handled first so a CRLF pair becomes one "\n" rather than
		// two. For example "a\r\nb\rc" becomes "a\nb\nc", and then every "\n" is replaced by the
		// platform separator.
		return text.replace("\r\n", "\n").replace("\r","\n").replace("\n",getLineSeparator());
	}

    /**
     * The pattern gives one integer digit and an exponent, for example formatScientific(12345, 2)
     * gives "1.23E4".
     */
    static DecimalFormat scientificFormat = new DecimalFormat("0.E0");
	public static String formatScientific(double number,int fractionDigits)
	{
        // Setting both minimum and maximum to the same count keeps trailing zeros, so
        // formatScientific(1000, 2) gives "1.00E3".
        scientificFormat.setMaximumFractionDigits(fractionDigits);
		scientificFormat.setMinimumFractionDigits(fractionDigits);
		return scientificFormat.format(number);
	}

    public static int countOccurances(String value, char c)
    {
        int o = 0;
        for (int i = 0; i < value.length(); i++)
        {
            if(value.charAt(i) == c)
                o++;
        }
        return o;
    }

    /**
     * For example createString('-', 3) gives "---". An n of 0 gives "", and a negative n makes the
     * StringBuffer constructor throw.
     */
    public static String createString(char ch,int n)
    {
        StringBuffer buffer = new StringBuffer(n);
        for (int i = 0; i < n; i++)
        {
            buffer.append(ch);
        }
        return buffer.toString();
    }

    /**
     * The pattern "0" has no grouping, so formatDecimal(10345.234234, 2) gives "10345.23" with no
     * thousands separator. The decimal separator follows the default locale.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0");
    public static String formatDecimal(double number, int fractionDigits)
    {
	    decimalFormat.setMaximumFractionDigits(fractionDigits);
		decimalFormat.setMinimumFractionDigits(fractionDigits);
		return decimalFormat.format(number);
    }
	
	/**
	 * Elements are joined with "," and no space, using Double's text form, so {1, 2.5} gives
	 * "1.0,2.5". Null or empty input gives "".
	 */
	public static String toString(double[] values)
	{
		if(values == null || values.length == 0)
			return "";
		StringBuffer b = new StringBuffer();

		b.append(values[0]);
		for(int i=1;i<values.length;i++)
		{
			b.append(",").append(values[i]);
		}

		return b.toString();
	}

	public static String toString(Object[] values)
	{
		if(values == null || values.length == 0)
			return "";
		StringBuffer b = new StringBuffer();

		b.append(values[0]);
		for(int i=1;i<values.length;i++)
		{
			b.append(",").append(values[i]);
		}

		return b.toString();
	}
    public static String toString(Collection<?> collection)
    {
        return toString(collection, true);
    }
    /**
     * Joins with ", " (comma and space), unlike the array overloads. With insertCommas false the
     * items are concatenated directly. A null element throws because next.toString() is called.
     */
    public static String toString(Collection<?> collection, boolean insertCommas)
	{
		if(collection == null || collection.size() == 0)
			return "";
        StringBuilder builder = new StringBuilder();
        Iterator<?> i = collection.iterator();
        while(i.hasNext())
        {
            Object next = i.next();
            builder.append(next.toString());
            if(insertCommas)
            {
                if(i.hasNext())
                    builder.append(", ");
            }

        }
        return builder.toString();
	}
	/**
	 * Spaces and commas both separate tokens, and a run of them counts as one, so "1, 2,,3" gives
	 * {1.0, 2.0, 3.0}. countTokens sizes the array before parsing. A non-numeric token throws
	 * NumberFormatException.
	 */
	public static double[] parseDoubleArray(String s)
	{
		StringTokenizer tokenizer = new StringTokenizer(s, " ,");
		double[] values = new double[tokenizer.countTokens()];
		int i = 0;
		while(tokenizer.hasMoreTokens())
		{
			values[i++] = Double.parseDouble(tokenizer.nextToken());
		}
		return values;
	}
    public static int[] parseIntegerList(String s)
	{
		StringTokenizer tokenizer = new StringTokenizer(s, " ,");
		int[] values = new int[tokenizer.countTokens()];
		int i = 0;
		while(tokenizer.hasMoreTokens())
		{
			values[i++] = Integer.parseInt(tokenizer.nextToken());
		}
		return values;
	}

    /**
     * The first character becomes the highest bit: "110" sets bits 2 and 1 and leaves bit 0 clear.
     * Any character other than '1' counts as 0.
     */
    public static BitSet parseBitSet(String s)
    {
        int nBits = s.length();
        BitSet set = new BitSet(nBits);
        for (int i = 0; i < nBits; i++)
        {
            set.set(nBits-1-i, s.charAt(i) == '1');
        }
        return set;
    }

    /**
     * size() is the set's allocated bit capacity, not length(), so the text is padded with leading
     * zeros up to that capacity. For example, parseBitSet("101") comes back as "101" preceded by
     * zeros.
     */
    public static String toString(BitSet set)
    {
        StringBuilder builder = new StringBuilder(set.size());
        int n = set.size();
        for (int i = 0; i < n; i++)
        {
            builder.append(set.get(n-1-i)?'1':'0');
        }
        return builder.toString();
    }

    /**
     * The varargs array is viewed as a list; a null element throws NullPointerException in the
     * loop below.
     */
    public static String[] toStringArray(Object... col)
    {
        return toStringArray(Arrays.asList(col));
    }
    public static String[] toStringArray(Collection col)
    {
        String[] array = new String[col.size()];
        int index = 0;
        for(Object o : col)
        {
            array[index++] = o.toString();
        }
        return array;
    }

    /**
     * True for null, for objects whose toString returns null, and for text that is empty or all
     * whitespace after trim. For example Integer 0 gives "0" and so false.
     */
    public static boolean isEmpty(Object o) {
        if(o == null || o.toString() == null) {
            return true;
        }

        if(!(o instanceof String)) {
            o = o.toString();
        }

        return ((String) o).trim().length() == 0;
    }

    /**
     * Only the frames are written, one per line ending in "\n"; the exception's message and its
     * causes are not included.
     */
    public static String getStackTrace(Throwable e)
    {
        StringBuffer buffer = new StringBuffer();
        StackTraceElement[] t = e.getStackTrace();
        for(StackTraceElement element : t)
        {
            buffer.append(element.toString()).append("\n");
        }
        return buffer.toString();
    }

    public static void main(String[] args)
	{
        System.out.println(formatDecimal(10345.234234,2));
        System.out.println(formatDecimal(10345.234234,4));
	}

    /**
     * Expects bracketed text like "[a, b]", giving "a" and "b". After each comma the cursor skips
     * one more character, so items must be separated by ", ". Text of two or fewer characters, or
     * text without both brackets, gives an empty list; "[]" therefore yields no items.
     */
    public static List<String> parseList(String columns) {
        List<String> items = new ArrayList<String>();

        if (columns.length() > 2 && columns.charAt(0) == '[' && columns.charAt(columns.length() - 1) == ']') {
            int cursor = 1;
            for (int next; (next = columns.indexOf(',', cursor)) != -1; cursor = next + 2) {
                String item = columns.substring(cursor, next);
                items.add(item);
            }
            items.add(columns.substring(cursor, columns.length()-1));
        }

        return items;
    }

    /**
     * Uses the same bracket and ", " format as parseList, but each item goes through parseSafe, so
     * "[1.5, null, x]" gives 1.5, null, null.
     */
    public static List<Double> parseDoubleList(String columns) {
        List<Double> items = new ArrayList<Double>();

        if (columns.length() > 2 && columns.charAt(0) == '[' && columns.charAt(columns.length() - 1) == ']') {
            int cursor = 1;
            for (int next; (next = columns.indexOf(',', cursor)) != -1; cursor = next + 2) {
                String item = columns.substring(cursor, next);
                items.add(parseSafe(item));
            }
            items.add(parseSafe(columns.substring(cursor, columns.length()-1)));
        }

        return items;
    }

    /**
     * Returns null for the literal "null", for null or empty text, and for anything
     * Double.parseDouble rejects. Surrounding whitespace is accepted because parseDouble trims it.
     */
    private static Double parseSafe(String string) {
        if("null".equals(string)) {
            return null;
        }
        try {
            return string == null || string.length() <= 0
                    ? null
                    : Double.parseDouble(string);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Uses the default locale's time-only format, so the date part of the timestamp is not shown.
     */
    public static String getFormattedTime(long timeStamp) {
        return DateFormat.getTimeInstance().format(new Date(timeStamp));
    }

    /**
     * The unit is picked by threshold: under 1000 as raw ms, under a minute as seconds, under an
     * hour as minutes, otherwise as hours, each with one decimal. For example 90000 gives "1.5m".
     * 59999 gives "60.0s" because rounding happens after the unit is chosen, and negative values
     * fall into the ms branch.
     */
    public static String getFormattedTimeShort(long elapsedTime) {
        if (elapsedTime < 1000) {
            return elapsedTime + " ms";
        } else if (elapsedTime < 60*1000) {
            return formatDecimal(elapsedTime/1000d, 1) + "s";
        } else if (elapsedTime < 60*60*1000) {
            return formatDecimal(elapsedTime/(1000d*60), 1) + "m";
        } else {
            return formatDecimal(elapsedTime/(1000d*60*60), 1) + "h";
        }
    }

    /**
     * Reserves the width of "..." first, then adds leading characters until the next one would
     * exceed availTextWidth, and always appends "...". For example, with "..." 9 px wide, 5 px
     * characters and 20 px available, the widths run 14, 19, then 24 stops it, giving two
     * characters plus "...".
     */
    public static String clipString(JComponent c, FontMetrics fm, String string, final int availTextWidth) {
        String clipString = "...";
        int width = fm.stringWidth(clipString);
        int nChars = 0;
        int max = string.length();
        while (nChars < max) {
            width += fm.charWidth(string.charAt(nChars));
            if (width > availTextWidth) {
                break;
            }
            nChars++;
        }
        string = string.substring(0, nChars) + clipString;
        return string;
    }

    /**
     * Works from the end: keeps adding trailing characters while the total width, starting from
     * that of "...", is below availTextWidth. It then prefixes "..." to the kept tail; null or
     * empty input is returned unchanged.
     */
    public static String clipStringReversed(JComponent c, FontMetrics fm, String string, final int availTextWidth) {
        if(string == null || string.length() == 0) {
            return string;
        }
        String clipString = "...";
        int width = fm.stringWidth(clipString);
        int cursor = string.length()-1;
        while (cursor >= 0 && width < availTextWidth) {
            width += fm.charWidth(string.charAt(cursor--));
        }
        string = clipString + string.substring(Math.max(cursor, 0));
        return string;
    }

    public static String removeWhitespace(String dist) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < dist.length(); i++) {
            char c = dist.charAt(i);
            if(!Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Separators are counted first to size the array at count + 1, so adjacent or trailing
     * separators give empty strings: split(',', "a,,b,") gives "a", "", "b", "". Empty input gives
     * an empty array rather than one empty string, and c is matched literally, not as a regex.
     */
    public static String[] split(char c, String lastChars) {
        if(lastChars.length() == 0)
            return new String[0];
        int count = 1;
        for(int i=0;i<lastChars.length();i++)
        {
            if(lastChars.charAt(i) == c)
                count++;
        }
        String[] split = new String[count];

        StringBuilder buffer = new StringBuilder();
        count = 0;
        for(int i=0;i<lastChars.length();i++)
        {
            char ch = lastChars.charAt(i);
            if(ch == c) {
                split[count++] = buffer.toString();
                buffer = new StringBuilder();
            } else {
                buffer.append(ch);
            }
        }
        split[count++] = buffer.toString();
        return split;
    }



}
