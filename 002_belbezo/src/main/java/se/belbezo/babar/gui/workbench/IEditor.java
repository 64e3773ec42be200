/*
 * Edits or creates a V value on behalf of a provider of type P.
 */
package se.belbezo.babar.gui.workbench;

public interface IEditor<P, V> {

		public void editValue (P providerObj, V objectToEdit);
		public void createValue (P providerObj, V objectToEdit);

}
