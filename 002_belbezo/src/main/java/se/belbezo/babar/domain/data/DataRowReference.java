package se.belbezo.babar.domain.data;

import se.belbezo.facilialib.domain.common.GUID;

/**
 * A DataRowReference is an immutable object describing a Row in a DataObject
 *
 */
public class DataRowReference extends DataEntityReference {
	
	private int	row;
	
	/**
	 * Creates a immutable DataRowReference
	 * @param dataObjectRef the entity where the row belongs to
	 * @param aRow the row index
	 */
	public DataRowReference(GUID dataObjectRef, int aRow) {
		super(dataObjectRef);
		row		=	aRow;
	}
		
	public int getRowIndex() {
		return row;
	}
	
	/**
	 * Equal only when both row index and GUID match; hashCode is not overridden alongside this.
	 */
	@Override
	public boolean equals(Object compare) {
		if(compare instanceof DataRowReference) {
			DataRowReference	refcomp	=	(DataRowReference)compare;
			// Calls equals on the other reference's GUID, so that GUID must not be null.
			return refcomp.getRowIndex() == getRowIndex() && refcomp.getGUID().equals(getGUID());
		}
		return false;
	}
	
}
