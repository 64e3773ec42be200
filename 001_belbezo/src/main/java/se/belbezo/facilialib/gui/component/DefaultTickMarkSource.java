/*
 * Labels cells starting from one, so cell 0 shows "1" and cell 9 shows "10".
 */
package se.belbezo.facilialib.gui.component;

public class DefaultTickMarkSource implements ITickMarkSource {
	@Override
	public String getLabel(int cell) {
		return "" + (cell + 1);
	}
}
