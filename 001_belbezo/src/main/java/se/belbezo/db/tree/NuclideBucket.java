package se.belbezo.db.tree;

/**
 * The node that holds the nuclides of a project or case that also has sub-cases, so that its own
 * nuclides stay apart from theirs.
 */
public class NuclideBucket {

	/**
	 * This is the label the tree shows for the bucket node.
	 */
	public String toString() {
		return "Nuclides";
	}
}
