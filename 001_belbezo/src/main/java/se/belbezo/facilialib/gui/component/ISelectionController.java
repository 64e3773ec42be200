/*
 * Holds objects, with add, remove, replace and read operations plus a selected subset.
 */
package se.belbezo.facilialib.gui.component;

public interface ISelectionController {

	public Object[] getSelectedObjects();

	public void addObjects(Object...objects);
	
	public void removeObjects(Object...objects);
	
	public void setObjects(Object...objects);
	
	public Object[] getObjects();

}
