/*
 * Tree node for a UserDataModel, passed with true to IconTreeNode and named "User data".
 */
package se.belbezo.babar.gui.component.tree;

import se.belbezo.babar.domain.UserDataModel;
import se.belbezo.facilialib.gui.component.tree.IconTreeNode;

public class UserDataTreeNode extends IconTreeNode{

	public UserDataTreeNode(UserDataModel userDataModel) {
		super(userDataModel, true);
		setName("User data");
	}

}
