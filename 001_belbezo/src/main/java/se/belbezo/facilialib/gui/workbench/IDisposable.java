package se.belbezo.facilialib.gui.workbench;

public interface IDisposable {

	/**
	 * Disposes the resources held by this object.
	 */
	void dispose();

}
