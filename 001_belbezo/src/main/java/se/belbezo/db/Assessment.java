/*
 * An AbstractCase whose constructors all pass their arguments straight to the superclass.
 */
package se.belbezo.db;

public class Assessment extends AbstractCase{

	public Assessment(String name, String comment, int id) {
		super(name, comment, id);
	}

	public Assessment(String name) {
		super(name);
	}

	public Assessment(String name, String comment) {
		super(name,comment);
	}

}
