/*
 * Exercises DefaultMatrixModel, which shows a Swing tree model as a flat list of rows. A collapsed
 * node is one row, and an expanded node is replaced by its children. setUp builds a fresh
 * two-level tree for each test. The tests then expand or collapse by path, edit the tree through
 * DefaultTreeModel, and check the visible row order and the number of MatrixRegion objects. Rows
 * shift after every expand, collapse or edit, so paths are always read with getPathAt after the
 * latest change. The tests also expect tree-model edits to show up in the rows without any
 * explicit refresh call.
 */
package se.belbezo.facilialib.gui.component.matrix;

import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import junit.framework.TestCase;

import se.belbezo.facilialib.gui.event.IMatrixModelListener;
import se.belbezo.facilialib.gui.event.MatrixModelEvent;

public class TestMatrixModel extends TestCase {
	private DefaultTreeModel treeModel;
	private IMatrixModel model;
	/**
	 * Kept as fields so tests can insert under these nodes or remove them by reference.
	 */
	private DefaultMutableTreeNode root, a, b;
	private DefaultMutableTreeNode aChild;
	/**
	 * Set by the listener in testEvents and stays null until an event arrives.
	 */
	private MatrixModelEvent lastEvent;

	/**
	 * Builds a tree where Root has the children 1, A (3, 4, 5), B (6, 7, 8, 9) and 2.
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() {
		root = new DefaultMutableTreeNode( "Root" );
		a = new DefaultMutableTreeNode("A");
		b = new DefaultMutableTreeNode("B");
		root.add(new DefaultMutableTreeNode( "1" ));
		root.add(a);
		root.add(b);
		root.add(new DefaultMutableTreeNode( "2" ));
		a.add(new DefaultMutableTreeNode( "3" ));
		aChild = new DefaultMutableTreeNode( "4" );
		a.add( aChild );
		a.add(new DefaultMutableTreeNode( "5" ));
		b.add( new DefaultMutableTreeNode( "6" ) );
		b.add( new DefaultMutableTreeNode( "7" ) );
		b.add( new DefaultMutableTreeNode( "8" ) );
		b.add( new DefaultMutableTreeNode( "9" ) );
		treeModel = new DefaultTreeModel( root );
		model = new DefaultMatrixModel( treeModel, null );
	}

	public void testSetUp() {
		// At the start only root's four children are visible and none is expanded.
		assertEquals( 4, model.getSize() );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "A", model.getValueAt( 1 ).toString() );
		assertEquals( "B", model.getValueAt( 2 ).toString() );
		assertEquals( "2", model.getValueAt( 3 ).toString() );
		// The region count matches the three non-leaf nodes Root, A and B.
		assertEquals( 3, model.getRegions().size() );
	}

	public void testExpand() {
		// Row 1 is A; expanding it replaces that one row with 3, 4 and 5, so the size grows from 4
		// to 6.
		model.expand(model.getPathAt(1));
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "B", model.getValueAt( 4 ).toString() );
		assertEquals( "2", model.getValueAt( 5 ).toString() );
		assertEquals( 6, model.getSize() );

		// B moved from row 2 to row 4 when A expanded, so its path is read at the new index.
		model.expand(model.getPathAt(4));
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "6", model.getValueAt( 4 ).toString() );
		assertEquals( "7", model.getValueAt( 5 ).toString() );
		assertEquals( "8", model.getValueAt( 6 ).toString() );
		assertEquals( "9", model.getValueAt( 7 ).toString() );
		assertEquals( "2", model.getValueAt( 8 ).toString() );
		/**
		 * Expand leafes and one should get the same view as above.
		 */
		for( int q = 0; q < 9; q ++ ) {
			// Every one of the 9 rows is now a leaf, so each call must leave the size at 9 and the
			// order unchanged.
			model.expand(model.getPathAt( q ));
			assertEquals( 9, model.getSize() );
			assertEquals( "1", model.getValueAt( 0 ).toString() );
			assertEquals( "3", model.getValueAt( 1 ).toString() );
			assertEquals( "4", model.getValueAt( 2 ).toString() );
			assertEquals( "5", model.getValueAt( 3 ).toString() );
			assertEquals( "6", model.getValueAt( 4 ).toString() );
			assertEquals( "7", model.getValueAt( 5 ).toString() );
			assertEquals( "8", model.getValueAt( 6 ).toString() );
			assertEquals( "9", model.getValueAt( 7 ).toString() );
			assertEquals( "2", model.getValueAt( 8 ).toString() );
		}
	}

	/**
	 * Test collapsing.
	 */
	public void testCollapse() {
		assertEquals( 3, model.getRegions().size() );
		// After sorting, the later assertions require regions[0], [1] and [2] to match Root, A and
		// B in that order.
		MatrixRegion[] regions = model.getRegions().toArray( new MatrixRegion[3] );
		Arrays.sort( regions );
		model.expand( regions[1].getPath() );
		model.expand( regions[2].getPath() );
		// Expanding adds no regions, so the count stays at 3.
		assertEquals( 3, model.getRegions().size() );

		// Collapsing B turns rows 4 to 7 back into the single row B.
		model.collapse( regions[2].getPath() );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "B", model.getValueAt( 4 ).toString() );
		assertEquals( "2", model.getValueAt( 5 ).toString() );

		// Collapsing A folds rows 1 to 3 back into A and still leaves three regions.
		model.collapse( regions[1].getPath() );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "A", model.getValueAt( 1 ).toString() );
		assertEquals( "B", model.getValueAt( 2 ).toString() );
		assertEquals( "2", model.getValueAt( 3 ).toString() );
		assertEquals( 3, model.getRegions().size() );

		// Collapsing the root region leaves only one region.
		model.collapse( regions[0].getPath() );
		assertEquals( 1, model.getRegions().size() );
	}

	/**
	 * Test collapse all.
	 */
	public void testCollapseAll() {
		assertEquals( 3, model.getRegions().size() );
		MatrixRegion[] regions = model.getRegions().toArray( new MatrixRegion[3] );
		Arrays.sort( regions );
		model.expand( regions[1].getPath() );
		model.expand( regions[2].getPath() );
		assertEquals( 3, model.getRegions().size() );
		// Collapsing the root while A and B are still expanded also leaves a single region.
		model.collapse( regions[0].getPath() );
		assertEquals( 1, model.getRegions().size() );
	}

	public void testTreeNodesInserted() {
		model.expand( model.getPathAt( 1 ) );
		model.expand( model.getPathAt( 4 ) );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "6", model.getValueAt( 4 ).toString() );
		assertEquals( "7", model.getValueAt( 5 ).toString() );
		assertEquals( "8", model.getValueAt( 6 ).toString() );
		assertEquals( "9", model.getValueAt( 7 ).toString() );
		assertEquals( "2", model.getValueAt( 8 ).toString() );

		// Inserting at index 0 of root must push every visible row down by one and keep A and B
		// expanded.
		treeModel.insertNodeInto( new DefaultMutableTreeNode( "Hello" ), root, 0 );
		assertEquals( "Hello", model.getValueAt( 0 ).toString() );
		assertEquals( "1", model.getValueAt( 1 ).toString() );
		assertEquals( "3", model.getValueAt( 2 ).toString() );
		assertEquals( "4", model.getValueAt( 3 ).toString() );
		assertEquals( "5", model.getValueAt( 4 ).toString() );
		assertEquals( "6", model.getValueAt( 5 ).toString() );
		assertEquals( "7", model.getValueAt( 6 ).toString() );
		assertEquals( "8", model.getValueAt( 7 ).toString() );
		assertEquals( "9", model.getValueAt( 8 ).toString() );
		assertEquals( "2", model.getValueAt( 9 ).toString() );

		// B's block starts at row 5, so its new child at index 2 shows at row 7, between 7 and 8.
		treeModel.insertNodeInto( new DefaultMutableTreeNode( "GoodBye" ), b, 2 );
		assertEquals( "Hello", model.getValueAt( 0 ).toString() );
		assertEquals( "1", model.getValueAt( 1 ).toString() );
		assertEquals( "3", model.getValueAt( 2 ).toString() );
		assertEquals( "4", model.getValueAt( 3 ).toString() );
		assertEquals( "5", model.getValueAt( 4 ).toString() );
		assertEquals( "6", model.getValueAt( 5 ).toString() );
		assertEquals( "7", model.getValueAt( 6 ).toString() );
		assertEquals( "GoodBye", model.getValueAt( 7 ).toString() );
		assertEquals( "8", model.getValueAt( 8 ).toString() );
		assertEquals( "9", model.getValueAt( 9 ).toString() );
		assertEquals( "2", model.getValueAt( 10 ).toString() );
	}

	public void testTreeNodesRemoved() {
		model.expand( model.getPathAt( 1 ) );
		model.expand( model.getPathAt( 4 ) );

		// Removing the expanded B drops its four rows, 6 to 9, at once.
		treeModel.removeNodeFromParent( b );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "2", model.getValueAt( 4 ).toString() );

		// Removing a child inside the expanded A removes only that child's row.
		treeModel.removeNodeFromParent( aChild );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "5", model.getValueAt( 2 ).toString() );
		assertEquals( "2", model.getValueAt( 3 ).toString() );

		// Once A is gone, only root's two leaf children remain.
		treeModel.removeNodeFromParent( a  );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "2", model.getValueAt( 1 ).toString() );
	}

	public void testTreeStructureChanged() {
		model.expand( model.getPathAt( 1 ) );
		model.expand( model.getPathAt( 4 ) );

		// Children are removed straight from the node, highest index first, so indices 1 and 0
		// still point at 7 and 6. DefaultMutableTreeNode fires no event, so the model learns of
		// the change only through nodeStructureChanged.
		b.remove(2);
		b.remove(1);
		b.remove(0);

		DefaultMutableTreeNode c = new DefaultMutableTreeNode("C");
		c.add(new DefaultMutableTreeNode("10"));
		c.add(new DefaultMutableTreeNode("11"));
		b.add(c);

		// After the structure change B stays expanded, and its rows become 9 and the collapsed C.
		treeModel.nodeStructureChanged( b );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "9", model.getValueAt( 4 ).toString() );
		assertEquals( "C", model.getValueAt( 5 ).toString() );
		assertEquals( "2", model.getValueAt( 6 ).toString() );

		// C sits at row 5; expanding it shows 10 and 11 in its place.
		model.expand( model.getPathAt( 5 ) );
		assertEquals( "1", model.getValueAt( 0 ).toString() );
		assertEquals( "3", model.getValueAt( 1 ).toString() );
		assertEquals( "4", model.getValueAt( 2 ).toString() );
		assertEquals( "5", model.getValueAt( 3 ).toString() );
		assertEquals( "9", model.getValueAt( 4 ).toString() );
		assertEquals( "10", model.getValueAt( 5 ).toString() );
		assertEquals( "11", model.getValueAt( 6 ).toString() );
		assertEquals( "2", model.getValueAt( 7 ).toString() );

	}

	/**
	 * Testing that events are propergated correctly.
	 */
	public void testEvents() {
		// The anonymous listener records the most recent event from either callback.
		model.addMatrixModelListener( new IMatrixModelListener() {


			public void cellsChanged(MatrixModelEvent event) {
				lastEvent = event;
			}

			public void connectionChanged(MatrixModelEvent event) {
				lastEvent = event;
			}

		});

		// Row 2 is B; its four children replace it, making 7 rows, so the event is expected to
		// span rows 0 to 6.
		model.expand( model.getPathAt( 2 ) );

		assertEquals( 0, lastEvent.getStart() );
		assertEquals( 6, lastEvent.getEnd() );

	}

}
