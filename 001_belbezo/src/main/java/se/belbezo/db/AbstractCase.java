package se.belbezo.db;

/**
 * A named group of parameters in the database (project, case or phase): a row of the cases
 * table, with the pids that belong to it.
 */
public abstract class AbstractCase {

	/**
	 * Left as "" when a constructor is given none, so toString never returns null unless null is
	 * passed in.
	 */
	public String name = "";
	public int id;
	public int[] pids = new int[0];
	private String comment = "";
	private int projectId;
	private int parentCaseId;

	public AbstractCase() {
	}

	public AbstractCase(String name) {
		this.name = name;
	}

	public AbstractCase(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public AbstractCase(String name, String comment, int id) {
		this(name, comment);
		this.id = id;
	}

	public AbstractCase(String name, int[] pids) {
		this.name = name;
		this.pids = pids;
	}

	public AbstractCase(AbstractCase c) {
		this(c.name, c.comment, c.id);
		// The pids array is shared with c, not copied: changing an element changes it in both
		// cases.
		this.pids = c.pids;
		this.projectId = c.projectId;
		this.parentCaseId = c.parentCaseId;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getParentCaseId() {
		return parentCaseId;
	}

	public void setParentCaseId(int parentCaseId) {
		this.parentCaseId = parentCaseId;
	}

	/**
	 * One line for the information panes: the name, then the description when there is one.
	 */
	public String toText() {
		// A comment can still be null if null was passed to a constructor.
		if (comment == null || comment.length() == 0)
			return name;
		return name + ": " + comment;
	}

	public String toString() {
		return name;
	}
}
