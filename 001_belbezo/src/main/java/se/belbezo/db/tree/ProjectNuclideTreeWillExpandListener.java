package se.belbezo.db.tree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Nuclide;

/**
 * Loads a project, case or phase node like ProjectTreeWillExpandListener, with the nuclides its
 * parameters depend on in place of the parameters.
 */
public class ProjectNuclideTreeWillExpandListener extends ProjectTreeWillExpandListener {

	public ProjectNuclideTreeWillExpandListener(JTree tree) {
		super(tree);
	}

	@Override
	protected List<DefaultMutableTreeNode> getLeaves(AbstractCase cs, String name) throws SQLException {
		List<DefaultMutableTreeNode> leaves = new ArrayList<DefaultMutableTreeNode>();
		// The same name and dependency filter as the parameter tree applies here. Nuclides are
		// leaves and cannot be expanded.
		for (Nuclide n : db.getNuclides(name, cs, dependencies, true))
			leaves.add(new DefaultMutableTreeNode(n, false));
		return leaves;
	}

	@Override
	protected Object getBucket() {
		// A node with sub-cases shows its own nuclides under "Nuclides" instead of "Parameters".
		return new NuclideBucket();
	}
}
