package se.belbezo.facilialib.domain.common;

/**
 * A category of data objects, known by its name.
 */
public class DefaultCategory extends DefaultDataObject implements ICategory {

	/**
	 * Known only by this name; it holds no other state.
	 */
	public DefaultCategory(String name) {
		super(name);
	}
}
