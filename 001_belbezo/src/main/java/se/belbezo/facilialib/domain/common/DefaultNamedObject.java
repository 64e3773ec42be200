package se.belbezo.facilialib.domain.common;

import se.belbezo.facilialib.util.Util;

/**
 * A plain named object: it shows, compares and equals by its name.
 */
public class DefaultNamedObject implements INamedObject {

	private String name;

	public DefaultNamedObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Takes the name of the given named object.
	 */
	public void update(Object o) {
		// The argument must be an INamedObject; any other type throws ClassCastException.
		setName(((INamedObject) o).getName());
	}

	/**
	 * Equal to any named object with the same name.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof INamedObject && Util.safeEquals(name, ((INamedObject) o).getName());
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal names give equal hash codes, and a null name gives 0.
		return name == null ? 0 : name.hashCode();
	}

	public int compareTo(Object o) {
		// Both names must be non-null here, unlike in equals.
		return name.compareTo(((INamedObject) o).getName());
	}

	@Override
	public String toString() {
		return name;
	}
}
