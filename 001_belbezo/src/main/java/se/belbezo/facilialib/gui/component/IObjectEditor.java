/*
 * Takes an object to edit and returns an Object result.
 */
package se.belbezo.facilialib.gui.component;

public interface IObjectEditor {
	
	public Object edit(Object objectToEdit);

}
