package se.belbezo.babar.domain.data;

import se.belbezo.facilialib.domain.common.DefaultDataObject;
import se.belbezo.facilialib.domain.common.GUID;

/**
 * A DataObjectReference is a reference to an entity identified by a GUID
 */
public abstract class DataObjectReference extends DefaultDataObject {
	
	private GUID	guid;
	
	/**
	 * The GUID is stored unchanged and is what getGUID reports for every subclass.
	 */
	public DataObjectReference(GUID aGUID) {
		guid	=	aGUID;
	}
	
	@Override
	public GUID getGUID() {
		return guid;
	}

}
