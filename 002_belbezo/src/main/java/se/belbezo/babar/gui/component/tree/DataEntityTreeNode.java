/*
 * Tree node for one ColumnBasedData entry, passed with false to IconTreeNode, with data-entity
 * icons and a label built from the entry's fields.
 */
package se.belbezo.babar.gui.component.tree;

import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.component.tree.IconTreeNode;
import se.belbezo.facilialib.resources.Resources;

public class DataEntityTreeNode extends IconTreeNode {

	public DataEntityTreeNode(ColumnBasedData columnBasedData) {
		super(columnBasedData, false);
	    setLeafIcon(Resources.getImageIcon("se/belbezo/babar/resources/images/tree/DataEntityCollapsed16.png"));
	    setClosedIcon(Resources.getImageIcon("se/belbezo/babar/resources/images/tree/DataEntityCollapsed16.png"));
	    setOpenIcon(Resources.getImageIcon("se/belbezo/babar/resources/images/tree/DataEntityExpanded16.png"));
	}
	@Override
	public String toString() {
		ColumnBasedData columnBasedData = (ColumnBasedData)getUserObject();
		return (columnBasedData.getClassification()!=null ? "[" + columnBasedData.getClassification() + "]" : "") + columnBasedData.getName() + "[" + columnBasedData.getProcessStep() + "]";
	}

}
