package se.belbezo.db;

/**
 * A dependency of a parameter, e.g. Nuclide = "Cs-137": a row of dependency_to_pid joined with
 * the name from the dependency table.
 */
public class Dependency {

	public String name;
	public String value;
	/** The parameter the value belongs to, when read with it. */
	public int pid;
	/** The key of the name in the dependency table. */
	public int dep_id;

	/**
	 * pid and dep_id stay 0 until the reader sets them.
	 */
	public Dependency(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return name + " = " + value;
	}
}
