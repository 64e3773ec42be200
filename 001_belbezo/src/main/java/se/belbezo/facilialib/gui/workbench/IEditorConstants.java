/*
 * Command strings a tool can send as valueReceived data instead of text, for cursor moves,
 * deletion and Enter.
 */
package se.belbezo.facilialib.gui.workbench;

public interface IEditorConstants {

	public static final String LEFT = "___LEFT___";

	public static final String RIGHT = "___RIGHT___";

	public static final String BACK_SPACE = "___BACKSPACE___";

	public static final String DELETE = "___DEL___";

	public static final String ENTER = "___ENTER___";
}
