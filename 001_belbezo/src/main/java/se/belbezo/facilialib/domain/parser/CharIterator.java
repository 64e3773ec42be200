package se.belbezo.facilialib.domain.parser;

/**
 * Simple character iterator over all the characters in a string
 */
public class CharIterator
{
	/**
	 * Value returned by the peek and step methods when the position is outside the string; a
	 * string containing the NUL character is indistinguishable from the end.
	 */
	public static final char DONE = 0;
	
	/**
	 * Position of the next character that next() will return; starts at 0 and may go up to
	 * s.length().
	 */
	int i = 0;
	String s;
	
	/**
	 * Constructs a new <code>CharIterator</code>
	 * @param s The string to iterate over
	 */
	public CharIterator(String s) {
		setText(s);
	}
	
	/**
	 * Returns the current position in the string
	 * @return The current position
	 */
	public int getIndex() {
		return this.i;
	}
	
	
	/**
	 * Peeks at the previous character in the string. Does not advance.
	 * @return {@link CharIterator#DONE} when beyond begining of string
	 */
	public char peekPrevious() {
		return this.i > 0 ? this.s.charAt(this.i - 1) : DONE;
	}
	
	/**
	 * Peeks at the next character in the string. Does not advance.
	 * @return {@link CharIterator#DONE} when beyond the end of string
	 */
	public char peekNext() {
		// Looks one past the current position, so at index 0 this returns the second character,
		// not the first.
		return this.i+1 < s.length() ? s.charAt(i+1) : DONE;
	}
	
	/**
	 * Advances and gets the next character
	 * @return next character or {@link CharIterator#DONE} if beyond end of string
	 */
	public char next() { 
		// Post-increment: returns the character at i and then moves i forward, so "ab" yields 'a'
		// then 'b' then DONE.
		return i<s.length() ? s.charAt(i++) : DONE; 
	}
	
	/**
	 * Retreats and returns the character at the new position, mirroring {@link CharIterator#next()}
	 * 
	 * @return the character or {@link CharIterator#DONE} if at the beginning of string
	 */
	public char previous() { 
		// Steps back before reading, so it returns the character most recently returned by next().
		return i>0 ? s.charAt(--i) : DONE; 
	}

	/**
	 * Gets the current character, if any. If there is no character at current position it will return {@link CharIterator#DONE}
	 * Does not advance or retreat
	 * 
	 * @return Current character at current position or {@link CharIterator#DONE} if no character
	 */
	public char current() {
		// The i >= 0 check keeps charAt from throwing if the position ever goes negative.
		return i>=0 && i < s.length() ? s.charAt(i) : DONE;
	}
	
	/**
	 * @return true if there is a next non {@link CharIterator#DONE} character, false if not
	 */
	public boolean hasNext() { 
		return i<s.length();
	}
	
	/**
	 * Returns true as long as i > 0;
	 * @return true if aviable, false if not
	 */
	public boolean hasPrevious() { 
		// False at index 0, where previous() returns DONE.
		return i>0; 
	}
	
	
	/**
	 * Returns the string the character iterator iterates over
	 * @return Current string
	 */
	public String getText() {
		return s;
	}
	
	/**
	 * Sets a new string to iterate over. Will reset index to 0 and first character.
	 * @param s The new string
	 */
	public void setText(String s) {
		this.s = s;
		this.i = 0;
	}
	
	/**
	 * Indices follow String.substring: i0 inclusive, i1 exclusive.
	 */
	public String subString(int i0, int i1) {
		return s.substring(i0,i1);
	}
}
