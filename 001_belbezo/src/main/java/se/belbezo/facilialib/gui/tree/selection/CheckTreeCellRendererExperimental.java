package se.belbezo.facilialib.gui.tree.selection;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell renderer that puts a check box in front of the cell drawn by another renderer. The
 * box is ticked for a checked node; a node with only part of its subtree checked shows a ticked
 * but greyed box.
 */
public class CheckTreeCellRendererExperimental extends JPanel implements TreeCellRenderer {

	private final TreeCellRenderer delegate;
	private final CheckTreeSelectionModel selectionModel;
	private final JCheckBox checkBox = new JCheckBox();

	public CheckTreeCellRendererExperimental(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel) {
		super(new BorderLayout());
		this.delegate = delegate;
		this.selectionModel = selectionModel;
		setOpaque(false);
		checkBox.setOpaque(false);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		TreePath path = tree.getPathForRow(row);
		boolean checked = path != null && selectionModel.isPathSelected(path, true);
		boolean partial = path != null && selectionModel.isPartiallySelected(path);
		checkBox.setSelected(checked || partial);
		checkBox.setEnabled(!partial);
		removeAll();
		add(checkBox, BorderLayout.WEST);
		add(renderer, BorderLayout.CENTER);
		return this;
	}
}
