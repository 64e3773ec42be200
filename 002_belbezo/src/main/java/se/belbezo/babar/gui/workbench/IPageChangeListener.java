/*
 * Receives the key of the page that a caller asks to switch to.
 */
package se.belbezo.babar.gui.workbench;

public interface IPageChangeListener {

	public void requestPageChange (String key);
	
}
