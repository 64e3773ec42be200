package se.belbezo.db.guid;

import se.belbezo.facilialib.domain.common.GUID;

/**
 * A new random GUID, as stored in the guid column of the parameter database.
 */
public class RandomGUID extends GUID {

	/**
	 * Fixed so that the serialized form stays readable while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;
}
