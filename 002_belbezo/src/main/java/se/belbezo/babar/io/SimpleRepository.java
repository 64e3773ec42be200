package se.belbezo.babar.io;

import java.io.Serializable;

/**
 * The repository of simulation results a project keeps in its results file; it is written and
 * read by Java serialization.
 */
public class SimpleRepository implements Serializable {

	/**
	 * Kept fixed so results files written earlier still deserialize after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
