/*
 * Callbacks that receive MatrixModelEvent, one for cell changes and one for connection changes.
 */
package se.belbezo.facilialib.gui.event;

public interface IMatrixModelListener {

	public void cellsChanged(MatrixModelEvent e);
	public void connectionChanged(MatrixModelEvent e);
}
