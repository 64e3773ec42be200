/*
 * A kind of AbstractCase. Most constructors delegate, but the name-and-pids one sets the inherited
 * fields directly after super().
 */
package se.belbezo.db;

public class Case extends AbstractCase{
	
	public Case(String name,int pids[]) {
		super();
		this.name=name;
		this.pids=pids;
	}

	public Case(Case cs){
		super(cs);
	}
	
	
	public Case(String name, String comment, int id) {
		super(name, comment, id);
	}
	
	public Case(String name) {
		super(name);
	}

	public Case(String name, String comment) {
		super(name,comment);
	}

}
