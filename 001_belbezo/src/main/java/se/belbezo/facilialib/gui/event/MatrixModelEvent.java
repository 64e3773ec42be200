/*
 * Event carrying a start and an end index plus an optional MatrixRegion, passed to
 * IMatrixModelListener callbacks.
 */
package se.belbezo.facilialib.gui.event;

import java.util.EventObject;

import se.belbezo.facilialib.gui.component.matrix.MatrixRegion;

@SuppressWarnings("serial")
public class MatrixModelEvent extends EventObject {

	int start;
	int end;
	/**
	 * Package-private with no getter, so only code in this package can read the region.
	 */
	MatrixRegion region;
	
	/**
	 * Leaves region null.
	 */
	public MatrixModelEvent(Object source, int start, int end) {
		this(source, start, end, null);
	}

	public MatrixModelEvent(Object source, int start, int end, MatrixRegion region) {
		super(source);
		this.region = region;
		this.start = start;
		this.end = end;
	}

	public int getEnd() {
		return end;
	}

	public int getStart() {
		return start;
	}
}
