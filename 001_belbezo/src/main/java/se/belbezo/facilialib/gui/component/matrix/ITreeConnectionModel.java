package se.belbezo.facilialib.gui.component.matrix;

import javax.swing.tree.TreeModel;

import se.belbezo.facilialib.gui.event.IConnectionModelListener;

/**
 * Tree model whose nodes can be connected to each other; a matrix shows the nodes on its diagonal
 * and the connections off it.
 */
public interface ITreeConnectionModel extends TreeModel {

	/**
	 * The connection from source to target, or null if they are not connected.
	 */
	public Object getConnection(Object source, Object target);

	public void addConnectionModelListener(IConnectionModelListener l);

	public void removeConnectionModelListener(IConnectionModelListener l);

	/**
	 * Whether a node also shows the connections of its children.
	 */
	public void setShowChildConnections(boolean b);
}
