package se.belbezo.facilialib.gui.workbench;

/**
 * Interface for classes managing editing session for a cell, editor or control view.
 *
 */
public interface IEditorManager {

	/**
	 * Sets the editor to be ready for editing the value. After this call, the
	 * editor is ready to display a value for editing. Its typical use is to set
	 * the editor in table editing mode.
	 * 
	 * @param param
	 *            the object to be edited
	 * @param value
	 *            the value to be edited
	 */
	void editValue(Object param, Object value);

	/**
	 * Sets the editor to be ready for editing the value. After this call, the
	 * editor is ready to allow user to create a value from editor's own model.
	 * Its typical use is to set the editor in table editing mode except that the
	 * value comes typically from the editor's own model if applicable.
	 * 
	 * @param param
	 *            the object to be edited
	 * @param value
	 *            the value to be edited
	 */
	void createValue(Object param, Object value);

	/**
	 * Returns the editor of the current editing session; raw type, so callers must know its
	 * parameter types.
	 */
	IEditor getCurrentEditor();
}
