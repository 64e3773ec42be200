/*
 * Event carrying the two end objects of a connection, a source and a target, apart from the object
 * that fired it, which EventObject holds.
 */
package se.belbezo.facilialib.gui.event;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ConnectionModelEvent extends EventObject {

	private Object connectionSource;
	private Object connectionTarget;

	public ConnectionModelEvent(Object source, Object connectionSource, Object connectionTarget) {
		super(source);
		this.connectionSource = connectionSource;
		this.connectionTarget = connectionTarget;
	}

	public Object getConnectionSource() {
		return connectionSource;
	}

	public Object getConnectionTarget() {
		return connectionTarget;
	}
}
