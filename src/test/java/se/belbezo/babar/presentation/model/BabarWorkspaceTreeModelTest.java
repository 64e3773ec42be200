/*
 * Builds a workspace with one project on temporary folders. It then calls the tree model's
 * add/remove handler directly with an elements change whose old value never had a tree node, and
 * checks that the user-data node gets exactly one child holding the new value. The finally block
 * unregisters the model's workspace and elements listeners and closes the project. That way the
 * workspace returned by getWorkspace keeps no listener or project from this test.
 */
package se.belbezo.babar.presentation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.beans.PropertyChangeEvent;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.domain.workspace.Workspace;

/**
 * The project tree of the Projects view follows the changes of the projects' data.
 */
public class BabarWorkspaceTreeModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aReplacementIsShownEvenWhenTheReplacedDataHadNoNode() throws Exception {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		Workspace workspace = Workspace.getWorkspace();
		workspace.setWorkspacePersistence(new BabarWorkspacePersistence(tmp.newFolder("workspace")));
		BabarProject project = (BabarProject) workspace.createProject("Tree");
		BabarWorkspaceTreeModel model = new BabarWorkspaceTreeModel(new WorkspaceTreeNodeFactory());
		try {
			UserDataModel userData = project.getDataModel().getUserDataModel();
			ColumnBasedData replacement = new ColumnBasedData("New data");
			// Calling the handler directly, instead of changing the user data model, means the old
			// value was never added. No node exists for it when the replacement arrives.
			model.addRemoveHandler.propertyChange(
					new PropertyChangeEvent(userData, "elements", new ColumnBasedData("Old data"), replacement));
			DefaultMutableTreeNode dataNode = model.treeNodeFactory.getNodeForValue(userData);
			assertEquals(1, dataNode.getChildCount());
			assertSame(replacement, ((DefaultMutableTreeNode) dataNode.getChildAt(0)).getUserObject());
		} finally {
			workspace.removeWorkspaceListener(model.workspaceHandler);
			workspace.removePropertyChangeListener("elements", model.addRemoveHandler);
			workspace.closeProject("Tree");
		}
	}
}
