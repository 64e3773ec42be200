/*
 * A kind of AbstractCase; each constructor passes its arguments unchanged to the superclass.
 */
package se.belbezo.db;

public class Project extends AbstractCase{

	public Project(String name,int pids[]) {
		super(name,pids);
	}
	public Project(String name, String comment, int id) {
		super(name, comment, id);
	}
	
	public Project(String name) {
		super(name);
	}

	public Project(String name, String comment) {
		super(name,comment);
	}

}
