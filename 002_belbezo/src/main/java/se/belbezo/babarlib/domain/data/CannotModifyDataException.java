/*
 * Checked exception recording the data object, row and column of a cell that could not be
 * modified.
 */
package se.belbezo.babarlib.domain.data;

public class CannotModifyDataException extends Exception {

	private int col;
	private int row;
	private ColumnBasedData dataObject;

	public CannotModifyDataException(ColumnBasedData dataObject, int row, int col) {
		super();
		this.dataObject = dataObject;
		this.row = row;
		this.col = col;
	}
	
	
	
}
