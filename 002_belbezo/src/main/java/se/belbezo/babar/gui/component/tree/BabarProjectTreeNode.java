/*
 * Tree node for a BabarProject, passed with true to IconTreeNode, showing the collapsed model icon
 * when closed or as a leaf and the expanded icon when open.
 */
package se.belbezo.babar.gui.component.tree;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.facilialib.gui.component.tree.IconTreeNode;
import se.belbezo.facilialib.resources.Resources;

public class BabarProjectTreeNode extends IconTreeNode {

	public BabarProjectTreeNode(BabarProject project) {
		super(project, true);
		setLeafIcon(Resources.getImageIcon("se/belbezo/babar/resources/images/tree/ExternalModelCollapsed16.png"));
		setClosedIcon(Resources.getImageIcon("se/belbezo/babar/resources/images/tree/ExternalModelCollapsed16.png"));
		setOpenIcon(Resources.getImageIcon("se/belbezo/babar/resources/images/tree/ExternalModelExpanded16.png"));
	}

}
