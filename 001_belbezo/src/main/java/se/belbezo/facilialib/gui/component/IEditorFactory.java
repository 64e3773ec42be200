/*
 * Supplies an IObjectEditor chosen for a given object.
 */
package se.belbezo.facilialib.gui.component;

public interface IEditorFactory {
	public IObjectEditor getEditor(Object in);
}
