package se.belbezo.facilialib.gui.component;

/**
 * Supplies labels for tick marks by index.
 */
public interface ITickMarkSource {

	/**
	 * Returns the tick mark label at the specific index.
	 */
	public String getLabel(int index);
}
