/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package se.belbezo.babar.domain.data;

public class CellCastException extends Exception {
	String code;

	public CellCastException(String string) {
		super(string);
	}
}
