package se.belbezo.babar.domain.data;

import se.belbezo.facilialib.domain.common.GUID;

/**
 * A DataEntityReference is a reference to an entity identified by a GUID
 */
public class DataEntityReference extends DataObjectReference {
	
	public DataEntityReference(GUID aGUID) {
		super(aGUID);
	}
	
	/**
	 * The string is passed straight to the GUID constructor, so its parsing rules and failures
	 * apply here.
	 */
	public static DataEntityReference valueOf(String reference) {
		return new DataEntityReference(new GUID(reference));
	}

}
