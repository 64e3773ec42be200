package se.belbezo.db.tree;

/**
 * The node that holds the parameters of a project or case that also has sub-cases, so that its
 * own parameters stay apart from theirs.
 */
public class ParameterBucket {

	/**
	 * This is the label the tree shows for the bucket node.
	 */
	public String toString() {
		return "Parameters";
	}
}
