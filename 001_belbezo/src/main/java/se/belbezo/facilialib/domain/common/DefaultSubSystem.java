/*
 * Models a named data object that can point to a parent subsystem, forming a tree in which a
 * subsystem with no parent is the root.
 */
package se.belbezo.facilialib.domain.common;

public class DefaultSubSystem extends DefaultDataObject implements ISubSystem {

	public DefaultSubSystem() {
		super();
	}

	public DefaultSubSystem(DefaultSubSystem d) {
		super(d);
	}

	public DefaultSubSystem(String name) {
		this(name, null);
	}

	public DefaultSubSystem(String name, ISubSystem subSystem) {
		// Passes a null GUID to the base constructor.
		this(null, name, subSystem);
	}

	public DefaultSubSystem(GUID guid, String name, ISubSystem subSystem) {
		super(guid, name, subSystem);
	}

	public boolean isRoot() {
		return (getSubSystem() == null);
	}
}
