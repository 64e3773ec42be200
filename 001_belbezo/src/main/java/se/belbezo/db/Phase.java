/*
 * A kind of AbstractCase whose constructors, including the copy constructor, all delegate to the
 * superclass.
 */
package se.belbezo.db;

public class Phase extends AbstractCase {

	public Phase(String name,int pids[]) {
		super(name,pids);
	}
	
	
	public Phase(String name, String comment, int id) {
		super(name, comment, id);
	}
	
	public Phase(Phase p) {
		super(p);
	}


	public Phase(String name) {
		super(name);
	}

	public Phase(String name, String comment) {
		super(name,comment);
	}

}
