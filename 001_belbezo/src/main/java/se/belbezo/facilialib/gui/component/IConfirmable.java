/*
 * Callback pair for accepting or abandoning an operation.
 */
package se.belbezo.facilialib.gui.component;

public interface IConfirmable {
	public void confirm();
	
	public void cancel();
}
