/*
 * Gives a JXTreeTable checkbox-style selection. A CheckTreeSelectionModel built over the tree
 * table's model holds the checked paths, and a CheckTreeCellRendererExperimental wraps the tree's
 * original renderer to draw them. A mouse click on a row toggles that path's checked state. The
 * manager listens to the tree for mouse clicks and model changes, and to its own selection model.
 * Any selection change makes it revalidate and repaint the tree.
 */
package se.belbezo.facilialib.gui.tree.selection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.JXTreeTable;

public class CheckTreeTableManager extends MouseAdapter implements TreeSelectionListener {
	private CheckTreeSelectionModel selectionModel;
	private final JXTreeTable tree;
	/**
	 * The delegate of the first renderer, kept so that each later rebuild wraps this renderer and
	 * never wraps an earlier checkbox wrapper.
	 */
	private TreeCellRenderer origRenderer;
	int hotspot = new JCheckBox().getPreferredSize().width;

	public CheckTreeTableManager(JXTreeTable tree) {
		this.tree = tree;

		// A new tree model needs a new selection model, so the selection model is rebuilt on every
		// "treeTableModel" change.
		tree.addPropertyChangeListener("treeTableModel", new PropertyChangeListener(){

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				configureTreeModel();
				if (origRenderer != null)
					tree.setTreeCellRenderer(new CheckTreeCellRendererExperimental(origRenderer, selectionModel));
			}
		});
		configureTreeModel();

		// Assumes the current renderer is a JXTree.DelegatingRenderer; any other type fails the
		// cast. The renderer is rebuilt with each new selection model.
		JXTree.DelegatingRenderer renderer = (JXTree.DelegatingRenderer)tree.getTreeCellRenderer();
		origRenderer = renderer.getDelegateRenderer();
		tree.setTreeCellRenderer(new CheckTreeCellRendererExperimental(origRenderer, selectionModel));
		tree.addMouseListener(this);
	}
	
	/**
	 * Detaches this listener from the old selection model first, so a model that was replaced no
	 * longer triggers repaints.
	 */
	private void configureTreeModel(){
		if(selectionModel!=null)
			selectionModel.removeTreeSelectionListener(this);
		selectionModel = new CheckTreeSelectionModel(tree.getTreeTableModel());
		selectionModel.addTreeSelectionListener(this);
	}
	
	@Override
	public void mouseClicked(MouseEvent me) {
		TreePath path = tree.getPathForLocation(me.getX(), me.getY());
		if (path == null) {
			return;
		}
		boolean selected = selectionModel.isPathSelected(path, true);
		// The listener is detached during the toggle so that valueChanged does not repaint for
		// each change; finally re-attaches it and repaints once, even if the toggle throws.
		selectionModel.removeTreeSelectionListener(this);
		try {
			if (selected) {
				selectionModel.removeSelectionPath(path);
			} else {
				selectionModel.addSelectionPath(path);
			}

		} finally {
			selectionModel.addTreeSelectionListener(this);
			fireSelectionChanged();
		}
	}

	public CheckTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		fireSelectionChanged();

	}
	private void fireSelectionChanged(){
		tree.revalidate();
		tree.repaint();
	}
}
