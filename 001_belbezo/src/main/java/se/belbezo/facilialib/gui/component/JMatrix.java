/*
 * Draws a square grid whose rows and columns both map, by index, to tree paths from a
 * DefaultMatrixModel. A diagonal cell stands for one node, and an off-diagonal cell for the
 * connection from the row's node to the column's node. Painting is left to the UI delegate
 * registered as "MatrixUI", while this class keeps the state it reads: zoom, cell size, focused
 * cell, current region and selection. A model listener updates the cell count. Count or bounds
 * changes call scaleToFit when autoSize is on, and that sets a zoom factor, which resizes the
 * component and its rulers. Inside a JScrollPane viewport the rulers become the scroll pane's
 * headers, and a resize listener keeps the fit current.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import se.belbezo.facilialib.domain.common.Pair;
import se.belbezo.facilialib.gui.component.matrix.DefaultMatrixModel;
import se.belbezo.facilialib.gui.component.matrix.DefaultMatrixSelectionModel;
import se.belbezo.facilialib.gui.component.matrix.IMatrixModel;
import se.belbezo.facilialib.gui.component.matrix.IMatrixSelectionModel;
import se.belbezo.facilialib.gui.component.matrix.ITreeConnectionModel;
import se.belbezo.facilialib.gui.component.matrix.MatrixCell;
import se.belbezo.facilialib.gui.component.matrix.MatrixRegion;
import se.belbezo.facilialib.gui.component.plaf.basic.BasicMatrixUI;
import se.belbezo.facilialib.gui.component.plaf.basic.MatrixRenderer;
import se.belbezo.facilialib.gui.event.IMatrixModelListener;
import se.belbezo.facilialib.gui.event.MatrixModelEvent;
import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.util.ArrayUtil;

/** A graphical JMatrix.
 * 
 * Rows/Columns correspond to elements in a tree.
 */
public class JMatrix extends JComponent implements Printable, Scrollable {

    public final static String ACTION_ZOOM_IN = "zoom-in";
    public final static String ACTION_ZOOM_OUT = "zoom-out";
    public final static String ACTION_AUTO_ZOOM = "auto-zoom";
    public final static String ACTION_ZOOM_SELECTION = "zoom-selection";

	/** Default cell size. */
	public static final int DEFAULT_CELL_SIZE = 128;

    /**
     * Maps grid indexes to tree paths and back, where getIndex gives -1 for a path it does not
     * hold. It is typed as DefaultMatrixModel because setRoot and setModels are called on it.
     */
    private DefaultMatrixModel matrixModel;
    private IMatrixSelectionModel selectionModel;
    private ITreeConnectionModel treeModel;
    private Color selectionForeground;
    private Color selectionBackground;

    /**
     * Either null or a cell with both coordinates in 0..cellCount-1. setFocusedCell rejects
     * anything else, and the model listener clears it when the count shrinks below it.
     */
    private MatrixCell focusedCell;    
    /**
     * Pixel width and height of one cell. setZoomFactor keeps it between 4 and DEFAULT_CELL_SIZE *
     * 2.
     */
    private int cellSize = DEFAULT_CELL_SIZE;
    /**
     * Number of rows, which is also the number of columns. It starts at 0 and changes only through
     * setCellCount, driven by the model's cellsChanged events.
     */
    private int cellCount; 
    /**
     * Ratio of cellSize to DEFAULT_CELL_SIZE. getFont also uses it to scale text.
     */
    private float zoomFactor = 1.0f;
    private boolean autoSize = true;
    private boolean highlightCurrentRegion;
    private boolean drawImages;
    private boolean highlightNames;
    private boolean antialias;
    private MatrixRegion currentRegion;
    private JMatrixRule horizontalRule;
    private JMatrixRule verticalRule;
    private IMatrixModelListener matrixSizeHandler;
	private MatrixRenderer cellRenderer;
	private MatrixRenderer connectionRenderer;
	/**
	 * Re-entry guard. scaleToFit calls setZoomFactor, which calls setSize, which can call
	 * scaleToFit again.
	 */
	private boolean scalingToFit;
	private boolean dragEnabled;
	private boolean rulerVisible;
	/**
	 * cellCount * cellSize as it was at the last size change that setSize accepted.
	 */
	private int autoFitCheck;
	/**
	 * Handed to each ruler when the ruler is created. Changing it later does not reach rulers that
	 * already exist.
	 */
	private ITickMarkSource tickMarkSource;
    private int maximumNumberOfConnectionsPerCell;
    
    public JMatrix() {
        this(null);
    }
    
    public JMatrix(ITreeConnectionModel treeModel) {
        this(treeModel, null);
    }
    
    /**
     * Order matters here. The tick source must be set before anything can create a ruler, and the
     * matrix model must exist before setTreeModel calls setModels on it. Both axes use the same
     * tree model, and a null selection model is replaced by a default one.
     */
    public JMatrix(ITreeConnectionModel treeModel, IMatrixSelectionModel selectionModel) {
        if (selectionModel == null) {
            selectionModel = new DefaultMatrixSelectionModel();
        }
        setRulerTickMarkSource(new DefaultTickMarkSource());
        setMatrixModel(new DefaultMatrixModel(treeModel, treeModel));    
        setSelectionModel(selectionModel);
        setTreeModel(treeModel);
        // Key events must be enabled for the component to receive keyboard input without a
        // registered key listener.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        init();
    }
    
    /**
     * Moves the single listener instance from the old model to the new one. The listener syncs
     * cellCount, drops a focus that fell out of range and prunes the selection. The count is not
     * read here, so it changes only when the new model fires cellsChanged.
     */
    public void setMatrixModel(DefaultMatrixModel model) {
        // Remove listener from old model.
        if (matrixModel != null) {
            matrixModel.removeMatrixModelListener(matrixSizeHandler);
        }
        matrixModel = model;
        if (matrixSizeHandler == null) {
            matrixSizeHandler = new IMatrixModelListener() {
                
                // Connection changes leave the cell count and the set of paths as they are, so
                // nothing is done.
                public void connectionChanged(MatrixModelEvent ignore) {

                }
                
                public void cellsChanged(MatrixModelEvent event) {
                    
                    // This may create the rulers, update their length and rescale when autoSize is
                    // on.
                    setCellCount(matrixModel.getSize());
                    
                    MatrixCell matrixCell = getFocusedCell();
                    
                    if (matrixCell != null) {                    
                        // Example: with focus at (5, 2) and a new count of 5, column 5 no longer
                        // exists, so the focus is cleared.
                        if (matrixCell.x >= getCellCount() || matrixCell.y >= getCellCount()) {
                            setFocusedCell(null);
                        }
                    }
                    
                    // Remove selections if necessary.
                    if (selectionModel != null && (!selectionModel.isSelectionEmpty())) {
                        // A connection selection is all or nothing, so it is cleared if either end
                        // has left the model. A path selection keeps its paths that still exist
                        // and removes only the missing ones.
                        if (selectionModel.getSelectedConnection() != null) {                            
                            Pair<TreePath> conPath = selectionModel.getSelectedConnection();
                            if (matrixModel.getIndex(conPath.source) == -1 || matrixModel.getIndex(conPath.target) == -1) {
                                selectionModel.clearSelection();
                            }
                        } else {
                            // The list is created only when the first missing path turns up, so
                            // the common case allocates nothing.
                            List<TreePath> toRemove = null;
                            TreePath[] paths = selectionModel.getSelectionPaths();
                            if (paths != null) {
                                for (TreePath path : paths) {
                                    if (matrixModel.getIndex(path) == -1) {
                                        if (toRemove == null) {
                                            toRemove = new ArrayList<TreePath>();
                                        }
                                        toRemove.add(path);
                                    }
                                }
                                if (toRemove != null) {
                                    selectionModel.removeSelectionPaths(toRemove.toArray(new TreePath[toRemove.size()]));
                                }
                            }
                        }
                    }                    
                }
            };
        }
        if (matrixModel != null) {
            matrixModel.addMatrixModelListener(matrixSizeHandler);
        }
    }    
    
    public void setRoot(TreeNode root) {
        matrixModel.setRoot(root);
    }
    
    /**
     * Hiding the rulers discards them, so showing them again builds fresh ones with the current
     * tick source, cell size and count. The scroll pane headers are then updated to match.
     */
    public void setRulerVisible(boolean visible) {
        rulerVisible = visible;
        if (!visible) {
            verticalRule = null;
            horizontalRule = null;
        }
        configureEnclosingScrollPane();
    }
    
    public void setRulerTickMarkSource(ITickMarkSource generator) {
        tickMarkSource = generator;
    }
    
    private void init() {
        updateUI();
    }
    
    /**
     * UIManager picks the delegate by the key from getUIClassID, so "MatrixUI" must be registered
     * in the look-and-feel defaults.
     */
    public void updateUI() {
        setUI(UIManager.getUI(this));
        invalidate();
    }
    
    public String getUIClassID() {
        return "MatrixUI";
    }
            
    public IMatrixModel getModel() {
        return matrixModel;
    }
    
    public ITreeConnectionModel getTreeModel() {
        return treeModel;
    }
    
    /**
     * Nothing changes unless the instance differs. A new model clears the region and focus,
     * because they refer to the old tree, and rebinds both axes of the matrix model.
     */
    public void setTreeModel(ITreeConnectionModel treeModel) {
        ITreeConnectionModel old = this.treeModel;
        this.treeModel = treeModel;
        if (old != treeModel) {
            setCurrentRegion(null);
            setFocusedCell(null);
            matrixModel.setModels(treeModel, treeModel);
            firePropertyChange("tree-model", old, treeModel);
        }
    }

    public IMatrixSelectionModel getSelectionModel() {
        return selectionModel;
    }
    
    /**
     * Always clears the current region, even when the same model is passed again. No null check is
     * made, and the isSelected and setSelection methods call the model directly.
     */
    public void setSelectionModel(IMatrixSelectionModel selectionModel) {
        setCurrentRegion(null);
        TreeSelectionModel old = this.selectionModel;
        this.selectionModel = selectionModel;
        firePropertyChange("selection-model", old, selectionModel);
    }

    /**
     * x is the column and y is the row. Example: (x=3, y=1) asks whether the connection with path
     * 1 as source and path 3 as target is selected, while (2, 2) asks whether path 2 itself is
     * selected.
     */
    public boolean isSelected(int x, int y) {
        if (x == y) {
            return selectionModel.isPathSelected(matrixModel.getPathAt(x));    
        } 
        return selectionModel.isConnectionSelected(new Pair<TreePath>(matrixModel.getPathAt(y), matrixModel.getPathAt(x)));        
    }
    
    /**
     * Uses the same convention as isSelected: the row path is the source and the column path is
     * the target.
     */
    public void setSelectedConnection(int x, int y) {
        selectionModel.setSelectedConnection(new Pair<TreePath>(matrixModel.getPathAt(y), matrixModel.getPathAt(x)));
    }

    /**
     * Replaces the selection with n consecutive paths. Example: pos 2 and n 3 select the paths at
     * indexes 2, 3 and 4, and n 0 passes an empty array.
     */
    public void setSelectionPaths(int pos, int n) {
        TreePath[] paths = new TreePath[n];
        for(int i = 0; i < n; i++) {
            paths[i] = matrixModel.getPathAt(pos + i);
        }
        selectionModel.setSelectionPaths(paths);
    }
    
    public boolean isHighlightCurrentRegion() {
        return highlightCurrentRegion;
    }
    
    public void setHighlightCurrentRegion(boolean highlightCurrentRegion) {
        boolean old = this.highlightCurrentRegion;
        this.highlightCurrentRegion = highlightCurrentRegion;
        firePropertyChange("highlight-current-region", old, highlightCurrentRegion);
    }
    
    public boolean isDrawImages() {
        return drawImages;
    }
    
    public void setDrawImages(boolean drawImages) {
        boolean old = this.drawImages;
        this.drawImages = drawImages;
        firePropertyChange("draw-images", old, drawImages);
    }
    
    public boolean isHighlightNames() {
        return highlightNames;
    }
    
    public void setHighlightNames(boolean highlightNames) {
        boolean old = this.highlightNames;
        this.highlightNames = highlightNames;
        firePropertyChange("highlight-names", old, highlightNames);
    }
    
    public boolean isAntialias() {
        return antialias;
    }
    
    public void setAntialias(boolean antialias) {
        boolean old = this.antialias;
        this.antialias = antialias;
        firePropertyChange("antialias", old, antialias);
    }

    public MatrixRegion getCurrentRegion() {
        return currentRegion;
    }

    public void setCurrentRegion(MatrixRegion currentRegion) {
        MatrixRegion old = this.currentRegion;
        this.currentRegion = currentRegion;
        firePropertyChange("current-region", old, currentRegion);
    }

    /**
     * Shows the node's value on the diagonal and the row-to-column connection elsewhere, as HTML
     * in bold. A null return means no tooltip, both outside the grid and for cells with no value
     * or connection.
     */
    public String getToolTipText(MouseEvent evt) {        
        MatrixCell cell = getCellAtPoint(evt.getPoint());
        Object o = null;
        if (cell != null && (cell.x < cellCount) && (cell.y < cellCount) && (cell.x >= 0) && (cell.y >= 0)) {
            if (cell.x == cell.y) {
                o = matrixModel.getValueAt(cell.x);
            } else {
                o = matrixModel.getConnectionAt(cell.y, cell.x);
            }
        }
        if (o == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer("<HTML><B>");
        buf.append(o.toString());
        buf.append("</HTML>");
        return buf.toString();
    }

    /**
     * A null colour is ignored, so once a colour has been set it cannot be cleared back to null.
     */
    public void setSelectionForeground(Color selectionForeground) {
        if(selectionForeground != null) {
            Color old = this.selectionForeground;
            this.selectionForeground = selectionForeground;
            firePropertyChange("selectionForeground",old,selectionForeground);
        }
    }

    public Color getSelectionForeground() {
        return selectionForeground;
    }

    public void setSelectionBackground(Color selectionBackground) {
        if(selectionBackground != null) {
            Color old = this.selectionBackground;
            this.selectionBackground = selectionBackground;
            firePropertyChange("selectionBackground",old,selectionBackground);
        }
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    } 
        
    /**
     * Turning autoSize on fits the grid to the view at once. Turning it off keeps whatever zoom is
     * current.
     */
    public void setAutoSize(boolean autoSize) {
        if (this.autoSize != autoSize) {
            this.autoSize = autoSize;
            if (autoSize) {
                scaleToFit();
            }
        }
    }
    
    public boolean isAutoSize() {
        return autoSize; 
    }
    
    /**
     * Clamps the zoom so a cell is between 4 and 256 pixels. Example: 0.01 gives (int) 1.28 = 1,
     * which is too small, so the zoom becomes 1 / (128 / 4) = 0.03125 and the size 4. A zoom of 3
     * gives 384, which is clamped to zoom 2 and size 256.
     */
    public void setZoomFactor(float zoomFactor) {
        if (zoomFactor != this.zoomFactor) {
            // Limit zoom.
            int cellSize = (int)(DEFAULT_CELL_SIZE * zoomFactor);
            if (cellSize < 4) {
                zoomFactor = (1f / (DEFAULT_CELL_SIZE / 4)); // Make sure we reached 4 exactly.
                cellSize = 4;
            } else if (cellSize > DEFAULT_CELL_SIZE * 2) {
                zoomFactor = 2f; // Make sure we reached DEFAULT_CELL_SIZE * 2 exactly.
                cellSize = DEFAULT_CELL_SIZE * 2;
            }
            float oldZoom = this.zoomFactor;
            int oldSize = this.cellSize;
            this.cellSize = cellSize;
            firePropertyChange("cellSize", oldSize, cellSize);            
            this.zoomFactor = zoomFactor;
            firePropertyChange("zoomFactor", oldZoom, zoomFactor);            
            // The side is cellSize * count + 1. Example: 10 cells of 20 pixels give 201 x 201. The
            // call goes through setSize(int, int) below, so its guard applies.
            setSize(new Dimension(cellSize * getCellCount() + 1, cellSize * getCellCount() + 1));
            // Each tick gets the already-zoomed cell size as its increment, so the rulers use zoom
            // 1 to avoid scaling twice.
            if (rulerVisible) {
                getHorizontalRule().setIncrement(cellSize);
                getHorizontalRule().setLength(cellCount);
                getHorizontalRule().setZoomFactor(1f);
                getVerticalRule().setIncrement(cellSize);
                getVerticalRule().setLength(cellCount);
                getVerticalRule().setZoomFactor(1f);
            }
            revalidate();
            repaint();            
            
            // Scroll into view.
            MatrixCell focused = getFocusedCell();
            if (focused != null) {
                Rectangle focusedCellBounds = new Rectangle();                
                focusedCellBounds.x = focused.x * cellSize;
                focusedCellBounds.y = focused.y * cellSize;
                focusedCellBounds.width = cellSize;
                focusedCellBounds.height = cellSize;
                scrollRectToVisible(focusedCellBounds);
            }
        }
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Chooses the zoom that fits the whole grid at DEFAULT_CELL_SIZE into the viewport, or into
     * this component when it has no viewport. Example: a 500 x 300 viewport and 10 cells give pref
     * 1281 and zoom min(0.390, 0.234) = 0.234, so cells of 29 pixels. With 0 cells pref is 1, and
     * the large zoom is clamped to 2.
     */
    public void scaleToFit() {
        if (!scalingToFit) {
            scalingToFit = true;
            
            // Presumably we are showing inside a JScrollPane.
            Container parent = getParent();
            Dimension size = null;
            if (parent instanceof JViewport) {
                JViewport port = (JViewport)parent;
                size = port.getSize();
            } else {
                size = getSize();
            }
            // A zero size means nothing has been laid out yet, so no zoom is computed.
            if (size.width != 0 && size.height != 0) {                
                int pref = (DEFAULT_CELL_SIZE * cellCount + 1);
                float zoomFactor = Math.min((float)size.width / (float)pref, (float)size.height / (float)pref);
                setZoomFactor(zoomFactor);
            }

            scalingToFit = false;
        }
    }

    /**
     * Every bounds change, including layout by a parent, refits the grid while autoSize is on.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (autoSize) {
            scaleToFit();
        }
    }
    
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * Example: if cellSize changes from 20 to 29 with 10 cells, the product 290 differs from the
     * stored 200, so a resize that changes both sides is accepted. A call that changes only the
     * width is ignored.
     */
    public void setSize(int width, int height) {
        // Resize only when both dimensions and the cell layout have changed.
        if (getWidth() != width && getHeight() != height && cellCount * cellSize != autoFitCheck) {
            super.setSize(width, height);
            autoFitCheck = cellCount * cellSize;
            if (autoSize) {
                scaleToFit();
            }
        }
    }

    public int getCellSize() {
        return cellSize;
    }
    
    /**
     * Gives the row under the point by integer division, or -1 when that row is not in
     * 0..cellCount-1.
     */
    public int getCellYAtPoint(Point p) {
        int y = p.y / cellSize;
        if (y >= 0 && y < cellCount) {
            return y;
        }
        return -1;
    }
    
    public int getCellXAtPoint(Point p) {
        int x = p.x / cellSize;
        if (x >= 0 && x < cellCount) {
            return x;
        }
        return -1;
    }
    
    /**
     * Returns a new cell with x as the column and y as the row, or null outside the grid.
     */
    public MatrixCell getCellAtPoint(Point p) {
        int x = p.x / cellSize;
        int y = p.y / cellSize;
        if (x >= 0 && y >= 0 && x < cellCount && y < cellCount) {
            return new MatrixCell(x, y);    
        }
        return null;
    }

    /** Get the currently focused cell.
     * A focused cell represents the cursor position.
     */
    public MatrixCell getFocusedCell() {
        return focusedCell;
    }

    /** Set the focused cell.
     */
    public void setFocusedCell(MatrixCell focusedCell) {
        // An out-of-range cell is ignored with no event. Null is accepted and clears the focus.
        // Setting a focus also asks for keyboard focus in the window.
        if (focusedCell != null) {
            if (focusedCell.x < 0 || focusedCell.x >= cellCount) {
                return;
            }
            if (focusedCell.y < 0 || focusedCell.y >= cellCount) {
                return;
            }
        }
        MatrixCell old = this.focusedCell;
        this.focusedCell = focusedCell;
        if (!hasFocus()) {
            requestFocusInWindow();
        }
        firePropertyChange("focused-cell", old, focusedCell);        
    }

    /**
     * Reports NO_SUCH_PAGE for every page index, so a print job using this Printable produces no
     * pages.
     */
    public int print(Graphics g, PageFormat pageFormat, int param) {
        return Printable.NO_SUCH_PAGE;
    }
    
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }
    
    /**
     * Scrolls by one cell in both orientations.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Return grid height or width depending on orientation.
        return cellSize;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Return visible rectangle height or width depending on orientation.
        if (orientation == SwingConstants.VERTICAL) {
            return visibleRect.height;
        }

        return visibleRect.width;
    }

    /**
     * Not tracking the viewport width or height keeps the grid at its own zoomed size and lets the
     * scroll pane scroll it.
     */
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public void addNotify() {
        super.addNotify();
        // Enclose in a scrollpane, configure as needed.
        configureEnclosingScrollPane();    
    }

    /**
     * Acts only when the parent is a JViewport. The grandparent gets a resize listener so autoSize
     * can refit, and when the grandparent is a JScrollPane with this as its main view, it gets
     * wheel input and the ruler headers.
     */
    protected void configureEnclosingScrollPane() {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();         
            
            gp.addComponentListener(
                new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        if (autoSize) {
                           scaleToFit();
                        }
                     }
                 });
            
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane)gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                
                // Register mouse wheel listener.
                scrollPane.addMouseWheelListener(((BasicMatrixUI)ui).createMouseInputListener());
                
                if (rulerVisible) {
                    scrollPane.setColumnHeaderView(getHorizontalRule());
                    scrollPane.setRowHeaderView(getVerticalRule());
                    configureRulers();
                    scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, new JMatrixRule.JMatrixRuleCorner());            
                    Border border = scrollPane.getBorder();
                    // The border is replaced only when it is unset or comes from the look and
                    // feel, so a border set by the application is kept.
                    if (border == null || border instanceof UIResource) {
                        Border scrollPaneBorder = UIManager.getBorder("Table.scrollPaneBorder");
                        scrollPane.setBorder(scrollPaneBorder);
                    }                    
                } else {
                    // Without rulers the headers and corner are removed and the border is set to
                    // an empty one.
                    scrollPane.setColumnHeaderView(null);
                    scrollPane.setRowHeaderView(null);
                    scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, null);
                    scrollPane.setBorder(BorderFactory.createEmptyBorder());
                }
            }
        }
    }    
    
    /**
     * The rulers use the same settings as in setZoomFactor: an increment of one zoomed cell, a
     * length of cellCount ticks and zoom 1.
     */
    private void configureRulers() {           
        getHorizontalRule().setIncrement(cellSize);
        getHorizontalRule().setLength(cellCount);
        getHorizontalRule().setZoomFactor(1f);
        getVerticalRule().setIncrement(cellSize);
        getVerticalRule().setLength(cellCount);
        getVerticalRule().setZoomFactor(1f);
    }

    /**
     * Created lazily with the current tick source, cell size, count and selection background.
     * After setRulerVisible(false) discards it, the next call builds a new one.
     */
    public JMatrixRule getHorizontalRule() {        
        if (horizontalRule == null) {
            horizontalRule = new JMatrixRule(SwingConstants.HORIZONTAL);            
            horizontalRule.setTickMarkSource(tickMarkSource);
            horizontalRule.setIncrement(getCellSize());
            horizontalRule.setLength(cellCount);
            horizontalRule.setBackground(getSelectionBackground());
        }
        return horizontalRule;
    }

    public JMatrixRule getVerticalRule() {
        if (verticalRule == null) {
            verticalRule = new JMatrixRule(SwingConstants.VERTICAL);
            verticalRule.setTickMarkSource(tickMarkSource);
            verticalRule.setIncrement(getCellSize());
            verticalRule.setLength(cellCount);
            verticalRule.setBackground(getSelectionBackground());
        }
        return verticalRule;
    }
    
    public int getCellCount() {
        return cellCount;
    }
    
    /**
     * Does nothing when the count is unchanged. It always goes through the ruler getters, so the
     * rulers are created even when they are not shown.
     */
    private void setCellCount(int cellCount) {
        if (this.cellCount != cellCount) {
            this.cellCount = cellCount;
            getHorizontalRule().setLength(cellCount);
            getVerticalRule().setLength(cellCount);
            if (autoSize) {
                scaleToFit();
            }
        }
    }

    /**
     * Demo that builds a connection model from the sample tree of a default JTree and shows the
     * resulting matrix in a panel.
     */
    public static void main(String[] args) {
        JTree tree = new JTree();
        TreeModel model = tree.getModel();
        ITreeConnectionModel conModel = new DefaultTreeConnectionModel((DefaultMutableTreeNode)model.getRoot());        
        JMatrix matrix = ComponentFactory.createMatrix(conModel);
        GUIUtil.showPanel(matrix);
    }

    /**
     * Largest whole cell size at which the grid fits the current width and height. Example: 500 x
     * 300 with 10 cells gives min(50, 30) = 30. With 0 cells, or a result of 0, it falls back to
     * 4.
     */
    public int computeAutoSizeCellSize() {
        int cellCount = getCellCount();
        if (cellCount == 0) {
            return 4;
        }
        int width = getWidth();
        int height = getHeight();
        int minCellWidth = width / cellCount;
        int minCellHeight = height / cellCount;        
        int minCellSize = Math.min(minCellWidth, minCellHeight);
        return minCellSize > 0 ? minCellSize : 4;
    }

    /** Override Component.getFont to scale text according to current
     * zoom factor.
     */
    public Font getFont() {
        // Example: a 12-point font at zoom 0.25 is returned as 3 points, so labels shrink with the
        // cells.
        Font font = super.getFont();
        if (zoomFactor > 0.0f && font != null) {
            return font.deriveFont(zoomFactor * font.getSize());
        }
        return font;
    }

    public MatrixRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(MatrixRenderer diagonalRenderer) {
        this.cellRenderer = diagonalRenderer;
    }

    public MatrixRenderer getConnectionRenderer() {
        return connectionRenderer;
    }

    public void setConnectionRenderer(MatrixRenderer connectionRenderer) {
        this.connectionRenderer = connectionRenderer;
    }
    
    /**
     * Smallest model index among the selected paths, or -1 with no path selection. A selected path
     * that is not in the model has index -1 and would become the minimum.
     */
    public int getFirstSelectionIndex() {
        TreePath[] paths = selectionModel.getSelectionPaths();
        if (paths == null || paths.length == 0) {
           return -1;
        }
        
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < paths.length; i++) {
            int c = matrixModel.getIndex(paths[i]);
            if (c < min) {
                min = c;        
            }
        }
     
        return min;
     }

     /**
      * The running maximum starts at 0, so the result is never below 0 once any path is selected.
      */
     public int getLastSelectionIndex() {
         TreePath[] paths = selectionModel.getSelectionPaths();
         if (paths == null || paths.length == 0) {
             return -1;
         }
        
         int max = 0;
        
         for(int i = 0; i < paths.length; i++) {
            int c = matrixModel.getIndex(paths[i]);
            if (c > max) {
                max = c;        
            }
         }
        
         return max;
         }
 
    /** Return the objects the user has selected.
     *  If matrix was used to select entire components, the components and the connections among them will be returned.
     *  If matrix was used to select entire connections, only connections will be returned (components are ignored). 
     * @return List of model objects.
     */
     @SuppressWarnings("unchecked")
    public List<?> getSelectedObjects() {
        // A path selection takes priority. Only when no paths are selected is the single
        // connection pair used. An empty selection gives the immutable empty list.
        IMatrixSelectionModel model = getSelectionModel();
        if (!model.isSelectionEmpty()) {
            if (!ArrayUtil.isEmpty(model.getSelectionPaths())) {
                // Handle selection of entire components.
                return getSelectedComponentsWithConnections();
            }
            // Handle selection of single connections.
            return getSelectedConnections();
        }
        return Collections.emptyList();
    }

    /** Handle selection of components.
     *  All connections between the components are returned as well.
     * @return List of model objects.
     */
    @SuppressWarnings("unchecked")
    private List<?> getSelectedComponentsWithConnections() {
        // Each selected node's user object is added, followed by the connections for every ordered
        // pair with each selected node, itself included. Example: for A and B the order is A, A to
        // A, A to B, B, B to A, B to A's mirror B to B. Nodes, and the connection objects from the
        // tree model, must be DefaultMutableTreeNode.
        IMatrixSelectionModel model = getSelectionModel();
        TreePath[] paths = model.getSelectionPaths();
        List objects = new ArrayList();
        for(int i = 0; i < paths.length; i++) {
            TreePath sourcePath = paths[i];
            DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode)sourcePath.getLastPathComponent();
            if (sourceNode.getUserObject() != null) {
                objects.add(sourceNode.getUserObject());                
                // Handle any connections among the selected components.
                for(int j = 0; j < paths.length; j++) {
                    TreePath targetPath = paths[j];
                    DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode)targetPath.getLastPathComponent();
                    Object connection = getTreeModel().getConnection(sourceNode, targetNode);
                    if (connection != null) {
                        DefaultMutableTreeNode connectionsNode = (DefaultMutableTreeNode)connection;
                        addConnections(objects, connectionsNode);
                    }
                }
            }
        }
        return objects;
    }
    
    /** Handle selection of connections.  
     *  Only the selected connection is returned.
     * @return List of model objects.
     */     
    @SuppressWarnings("unchecked")
    private List<?> getSelectedConnections() {
        // Looks up the connection node for the selected source and target and returns its
        // children's user objects. The list is empty when the pair or either path is missing, or
        // when there is no connection.
        List objects = new ArrayList(10);
        IMatrixSelectionModel model = getSelectionModel();
        Pair<TreePath> selectedPair = model.getSelectedConnection();
        if (selectedPair != null && selectedPair.getSource() != null && selectedPair.getTarget() != null) {
            DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode)selectedPair.getSource().getLastPathComponent();
            DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode)selectedPair.getTarget().getLastPathComponent();
            DefaultMutableTreeNode connectionsNode = (DefaultMutableTreeNode)getTreeModel().getConnection(sourceNode, targetNode);
            if (connectionsNode != null) {
                addConnections(objects, connectionsNode);                        
            }           
        }
        return objects;
    }

    @SuppressWarnings("unchecked")
    private void addConnections(List objects, DefaultMutableTreeNode connectionsNode) {
        // Each child of the connection node holds one connection as its user object. Nulls are
        // added as they are.
        for(int c = 0; c < connectionsNode.getChildCount(); c++) {
            DefaultMutableTreeNode connectionNode = (DefaultMutableTreeNode)connectionsNode.getChildAt(c);
            objects.add(connectionNode.getUserObject());                    
        }        
    }
    
    /* Drag n' drop. */
    public void setDragEnabled(boolean b) {
        // Stores the flag and fires a property change. This class does not read it.
        boolean old = dragEnabled;
        dragEnabled = b;
        firePropertyChange("dragEnabled", old, dragEnabled);
    }
    
    public boolean isDragEnabled() {
        return dragEnabled;      
    }
    
    public int getMaxNumberOfConnectionsPerCell() {
        return maximumNumberOfConnectionsPerCell;
    }
    
    /**
     * No range check is made. The value is stored and a property change is fired.
     */
    public void setMaxNumberOfConnectionsPerCell(int i) {
        int old = maximumNumberOfConnectionsPerCell;
        maximumNumberOfConnectionsPerCell = i;
        firePropertyChange("max-number-of-connections-per-cell", old, maximumNumberOfConnectionsPerCell);
    }

}
