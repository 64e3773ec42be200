/*
 * Provides the Swing look-and-feel delegate for JMatrix, a square grid whose diagonal holds one
 * cell per model index and whose other cells hold connections between indices, with nested regions
 * drawn as squares along the diagonal. installUI wires keyboard actions, listeners and UIManager
 * defaults, and uninstallUI removes them in the same order. Painting turns the clip into a range
 * of cell indices, then draws the grid, the diagonal cells, the connection cells and the region
 * frames, and finally the current region's highlight, title and expand/collapse button. Mouse
 * handling shares state with painting: cursorCell tracks the hovered cell, checkCurrentRegion
 * picks the region around it, and buttonState chooses the button icon. Listeners turn model,
 * selection and property changes into revalidate and repaint calls; zooming and cursor moves run
 * through actions in the UI's action map.
 */
package se.belbezo.facilialib.gui.component.plaf.basic;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import se.belbezo.facilialib.domain.common.Pair;
import se.belbezo.facilialib.gui.component.JMatrix;
import se.belbezo.facilialib.gui.component.matrix.DefaultMatrixSelectionModel;
import se.belbezo.facilialib.gui.component.matrix.IMatrixModel;
import se.belbezo.facilialib.gui.component.matrix.IMatrixSelectionModel;
import se.belbezo.facilialib.gui.component.matrix.MatrixCell;
import se.belbezo.facilialib.gui.component.matrix.MatrixRegion;
import se.belbezo.facilialib.gui.component.plaf.MatrixUI;
import se.belbezo.facilialib.gui.event.IMatrixModelListener;
import se.belbezo.facilialib.gui.event.MatrixModelEvent;
import se.belbezo.facilialib.gui.util.AbstractStateAction;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class BasicMatrixUI extends MatrixUI {
	/**
	 * State of the current region's expand/collapse button. ROLLOVER is set while the pointer
	 * hovers over the button, PRESSED after a press on it, and FREE otherwise; paintRegions uses
	 * it to pick one of three icons.
	 */
	private enum EButtonState {
		FREE,
		ROLLOVER,
		PRESSED
	}

	/**
	 * 25 percent source-over blend, used to darken the area outside the current region.
	 */
	private static final Composite alphaComposite25 = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.25f);

	/**
	 * 50 percent source-over blend, used for the selection tint and the title gradient.
	 */
	private static final Composite alphaComposite50 = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.5f);

	@SuppressWarnings("unused")
	private static final Composite alphaComposite75 = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.75f);

	/**
	 * Each component gets its own instance, because the delegate keeps per-matrix state such as
	 * cursorCell, buttonState and the action map.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new BasicMatrixUI();
	}

	/**
	 * These keys tie the arrow keystrokes in the input map to the MoveCursorAction entries in the
	 * action map, so the same objects must be used in both maps.
	 */
	private static final Object ACTION_LEFT = "left";

	private static final Object ACTION_RIGHT = "right";

	private static final Object ACTION_UP = "up";

	private static final Object ACTION_DOWN = "down";

	private JMatrix matrix;

	protected Color highlight;

	protected Color ltHighlight;

	protected Color shadow;

	protected Color dkShadow;

	protected Color selectionHighlight;

	protected Color selectionLtHighlight;

	protected Color selectionShadow;

	protected Color selectionDkShadow;

	/**
	 * Diagonal index where a shift-click range begins. It is set to -1 when a press lands outside
	 * every cell, and a shift-click with -1 starts the range at the clicked index.
	 */
	private int selectionAnchor;

	/**
	 * Cell under the mouse pointer, updated by mouseMoved. Presses and selections use this cell
	 * rather than the press point, and checkCurrentRegion derives the current region from it.
	 */
	protected MatrixCell cursorCell;

	protected MouseInputHandler mouseInputListener;

	protected TreeSelectionListener selectionListener;

	protected IMatrixModelListener matrixModelListener;

	protected PropertyChangeListener propertyChangeListener;

	protected Icon expandIcon;

	protected Icon expandPressedIcon;

	protected Icon expandRolloverIcon;

	protected Icon collapseIcon;

	protected Icon collapsePressedIcon;

	protected Icon collapseRolloverIcon;

	protected Font titleFont;

	private EButtonState buttonState = EButtonState.FREE;

	/**
	 * Title-bar gradient for the current region, built lazily. It is reset to null when the
	 * current region changes or a region is expanded, because its end points are the region's
	 * pixel coordinates.
	 */
	private GradientPaint gradientPaint;

	private BasicStroke focusedRegionBorderStroke;

	private BasicStroke focusedRegionDividerStroke;

	private BasicStroke regionBorderStroke;

	private BasicStroke regionDividerStroke;

	/**
	 * Image caches keyed by arbitrary objects; both are emptied on cell or connection changes and
	 * on zoom changes.
	 */
	private final Map<Object, Image> diagonalImageCache = new HashMap<Object, Image>();

	private final Map<Object, Image> offDiagonalImageCache = new HashMap<Object, Image>();

	/**
	 * Height in pixels of the title strip of an expanded region, read from UIManager; it also
	 * offsets the button position.
	 */
	private int titleHeight;

	/**
	 * Desktop text-rendering hints, read once per instance; paint applies them only when the
	 * toolkit returned a map.
	 */
	private final Map<?, ?> fontHints;

	private DragGestureListener listener;

	private ActionMap actionMap;

	public BasicMatrixUI() {
		fontHints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
	}

	@Override
	public void installUI(JComponent c) {
		// Keyboard actions, then listeners, then defaults; each step reads the matrix field set
		// here.
		matrix = (JMatrix) c;
		installKeyboardActions();
		installListeners();
		installDefaults();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The uninstall steps work on the matrix field, so it is set from the argument first and
		// cleared last, leaving no reference to the component.
		matrix = (JMatrix) c;
		uninstallKeyboardActions();
		uninstallListeners();
		uninstallDefaults();
		matrix = null;
	}

	protected void installKeyboardActions() {
		// The look and feel must define matrix.focusInputMap, because the arrow keys are added
		// directly to the map it returns.
		InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
		SwingUtilities.replaceUIInputMap(matrix, JComponent.WHEN_FOCUSED, inputMap);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
				     ACTION_LEFT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
				     ACTION_RIGHT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				     ACTION_UP);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				     ACTION_DOWN);
		ActionMap map = getActionMap();
		if (map != null) {
			SwingUtilities.replaceUIActionMap(matrix, map);
		}
	}

	protected InputMap getInputMap(int condition) {
		// Only the focused condition has a map; any other condition yields null.
		if (condition == JComponent.WHEN_FOCUSED) {
			return (InputMap) UIManager.get("matrix.focusInputMap");
		}
		return null;
	}

	protected ActionMap getActionMap() {
		// Built once per UI instance and then reused, so reinstalling keeps the same action
		// objects and their enabled states.
		ActionMap map = actionMap;
		if (map == null) {
			map = createActionMap();
			if (map != null) {
				// The built map is kept by this UI instance, so its actions act on this UI's
				// matrix.
				actionMap = map;
			}
		}
		return map;
	}

	protected ActionMap createActionMap() {
		// The zoom actions start disabled and AutoZoomAction starts selected, so direct zooming is
		// available only after auto-zoom is turned off.
		ActionMap map = new ActionMapUIResource();
		AutoZoomAction autoZoom = new AutoZoomAction();
		map.put("zoom-in", new ZoomInAction());
		map.put("zoom-out", new ZoomOutAction());
		map.put("zoom-selection", new ZoomSelectionAction());
		map.put(ACTION_LEFT, new MoveCursorAction(-1, 0));
		map.put(ACTION_RIGHT, new MoveCursorAction(1, 0));
		map.put(ACTION_UP, new MoveCursorAction(0, -1));
		map.put(ACTION_DOWN, new MoveCursorAction(0, 1));
		// The listener is added after AutoZoomAction's constructor has already selected it, so
		// that first selection leaves the zoom actions disabled. Later, deselecting auto-zoom
		// enables zoom-in, zoom-out and zoom-selection, and selecting it again disables them.
		autoZoom.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("selected".equals(evt.getPropertyName())) {
					// Only an explicit Boolean.FALSE enables zooming; TRUE or a null value
					// disables it.
					boolean canZoom = Boolean.FALSE.equals(evt.getNewValue());
					getActionMap().get("zoom-in").setEnabled(canZoom);
					getActionMap().get("zoom-out").setEnabled(canZoom);
					getActionMap().get("zoom-selection").setEnabled(canZoom);
				}
			}
		});
		map.put("auto-zoom", autoZoom);
		return map;
	}

	protected void uninstallKeyboardActions() {
		// Passing null removes the UI-installed maps and leaves any maps the application set on
		// the component.
		SwingUtilities.replaceUIActionMap(matrix, null);
		SwingUtilities.replaceUIInputMap(matrix, JComponent.WHEN_FOCUSED, null);
	}

	/**
	 * Installs the listeners on the matrix.
	 *
	 */
	protected void installListeners() {
		//create listeners
		mouseInputListener = createMouseInputListener();
		// One handler object receives mouse, motion and wheel events.
		matrix.addMouseListener(mouseInputListener);
		matrix.addMouseMotionListener(mouseInputListener);
		matrix.addMouseWheelListener(mouseInputListener);
		propertyChangeListener = createPropertyChangeListener();
		matrix.addPropertyChangeListener(propertyChangeListener);

		// The model listener is attached only if a model exists now; models set later are wired by
		// PropertyChangeHandler on its model event.
		IMatrixModel model = matrix.getModel();
		if (model != null) {
			matrixModelListener = createMatrixModelListener();
			model.addMatrixModelListener(matrixModelListener);
		}

		TreeSelectionModel selectionModel = matrix.getSelectionModel();
		if (selectionModel != null) {
			selectionListener = createTreeSelectionListener();
			selectionModel.addTreeSelectionListener(selectionListener);
		}
	}

	protected void uninstallListeners() {
		// Mirrors installListeners, detaching from the same model and selection model the matrix
		// holds now.
		matrix.removeMouseListener(mouseInputListener);
		matrix.removeMouseMotionListener(mouseInputListener);
		matrix.removeMouseWheelListener(mouseInputListener);
		matrix.removePropertyChangeListener(propertyChangeListener);
		mouseInputListener = null;

		IMatrixModel model = matrix.getModel();
		if (model != null) {
			model.removeMatrixModelListener(matrixModelListener);
			matrixModelListener = null;
		}

		TreeSelectionModel selectionModel = matrix.getSelectionModel();
		if (selectionModel != null) {
			selectionModel.removeTreeSelectionListener(selectionListener);
			selectionListener = null;
		}
	}

	/**
	 * Installs the UI defaults.
	 *
	 */
	protected void installDefaults() {
		// Installs border, colors and font from the look and feel's matrix keys; values set by the
		// application are kept when they are not UI resources.
		LookAndFeel.installBorder(matrix, "Matrix.border");
		LookAndFeel.installColorsAndFont(matrix, "matrix.background", "matrix.foreground", "matrix.font");

		titleFont = UIManager.getFont("matrix.titleFont");
		titleHeight = UIManager.getInt("matrix.titleHeight");

		highlight = UIManager.getColor("matrix.highlight");
		ltHighlight = UIManager.getColor("matrix.ltHighlight");
		shadow = UIManager.getColor("matrix.shadow");
		dkShadow = UIManager.getColor("matrix.dkShadow");

		expandIcon = UIManager.getIcon("matrix.expandIcon");
		expandRolloverIcon = UIManager.getIcon("matrix.expandRolloverIcon");
		expandPressedIcon = UIManager.getIcon("matrix.expandPressedIcon");
		collapseIcon = UIManager.getIcon("matrix.collapseIcon");
		collapseRolloverIcon = UIManager.getIcon("matrix.collapseRolloverIcon");
		collapsePressedIcon = UIManager.getIcon("matrix.collapsePressedIcon");

		// The two divider strokes are dashed, 10 pixels drawn and 10 pixels skipped.
		focusedRegionBorderStroke = new BasicStroke(2);
		focusedRegionDividerStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10, new float[] {10, 10}, 10);
		regionBorderStroke = new BasicStroke(1);
		regionDividerStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10, new float[] {10, 10}, 10);

		matrix.setSelectionForeground(UIManager.getColor("matrix.selectionForeground"));
		matrix.setSelectionBackground(UIManager.getColor("matrix.selectionBackground"));
		// A default renderer is installed only when none is set, so renderers supplied by the
		// application are kept.
		if (matrix.getCellRenderer() == null) {
			matrix.setCellRenderer(new DefaultMatrixRenderer());
		}
		if (matrix.getConnectionRenderer() == null) {
			matrix.setConnectionRenderer(new DefaultMatrixRenderer());
		}

		// Runs last because the derived colors depend on the selection background set above.
		calculateSelectionColors();
	}

	/**
	 * Builds two lighter and two darker steps from the selection background by applying brighter()
	 * or darker() once and then again.
	 */
	private void calculateSelectionColors() {
		selectionHighlight = matrix.getSelectionBackground().brighter();
		selectionLtHighlight = selectionHighlight.brighter();
		selectionShadow = matrix.getSelectionBackground().darker();
		selectionDkShadow = selectionShadow.darker();
	}

	protected void uninstallDefaults() {
		// Resetting font and colors to null lets the next look and feel install its own values.
		LookAndFeel.uninstallBorder(matrix);
		matrix.setFont(null);
		matrix.setForeground(null);
		matrix.setBackground(null);
		highlight = null;
		ltHighlight = null;
		shadow = null;
		dkShadow = null;
		matrix.setSelectionForeground(null);
		matrix.setSelectionBackground(null);
		selectionHighlight = null;
		selectionLtHighlight = null;
		selectionShadow = null;
		selectionDkShadow = null;

		// Only a transfer handler that is a UIResource was installed by a look and feel, so only
		// that one is removed.
		if (matrix.getTransferHandler() instanceof UIResource) {
			matrix.setTransferHandler(null);
		}
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// Each side is model size times cell size plus insets plus one pixel for the closing grid
		// line. Example: 10 cells of 20 pixels with zero insets give 201 by 201. With no model the
		// size is 100 by 100.
		Insets insets = matrix.getInsets();
		IMatrixModel matrixModel = matrix.getModel();
		if (matrixModel == null) {
			return new Dimension(100, 100);
		}

		int cellSize = matrix.getCellSize();
		int width = insets.left + insets.right + matrixModel.getSize() * cellSize + 1;
		int height = insets.top + insets.bottom + matrixModel.getSize() * cellSize + 1;
		return new Dimension(width, height);
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		// Minimum and maximum equal the preferred size, so layout managers keep the matrix at its
		// exact grid size.
		return getPreferredSize(c);
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return getPreferredSize(c);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// A missing or empty model paints nothing, not even the background or the grid.
		if (matrix.getModel() == null || matrix.getModel().getSize() == 0) {
			return;
		}

		// Drawing goes to a copy so the translation and rendering hints do not leak into the
		// caller's Graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();

		Insets insets = matrix.getInsets();
		// After this translation, cell (0,0) starts at the inner corner of the border.
		g2.translate(insets.left, insets.top);

		// Determine the range of cells covered by the clip
		Rectangle clip = g.getClipBounds();
		Point upperLeft = clip.getLocation();
		Point lowerRight = new Point(clip.x + clip.width, clip.y + clip.height);

		// A corner outside the grid gives -1. It is replaced by the first index for the lower
		// bound and by the last index for the upper bound, so a clip reaching past the grid still
		// covers its edge cells.
		int yMin = matrix.getCellYAtPoint(upperLeft);
		int yMax = matrix.getCellYAtPoint(lowerRight);
		int xMin = matrix.getCellXAtPoint(upperLeft);
		int xMax = matrix.getCellXAtPoint(lowerRight);

		if (yMin == -1) {
			yMin = 0;
		}

		if (xMin == -1) {
			xMin = 0;
		}

		if (yMax == -1) {
			yMax = matrix.getModel().getSize() - 1;
		}

		if (xMax == -1) {
			xMax = matrix.getModel().getSize() - 1;
		}

		// Grid lines are drawn without antialiasing so one-pixel lines stay sharp.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

		paintGrid(g2, yMin, xMin, yMax, xMax);

		if (matrix.getModel() != null) {
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			if (fontHints != null) {
				g2.setRenderingHints(fontHints);
			}
			// Cell contents, on the other hand, follow the matrix's antialias setting.
			if (matrix.isAntialias()) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			} else {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			}
			// The diagonal range spans both axes of the clip. Example: rows 2 to 5 and columns 7
			// to 9 paint diagonal cells 2 through 9, and the clip discards whatever falls outside
			// it.
			paintDiagonal(g2, Math.min(xMin, yMin), Math.max(xMax, yMax));
			paintOffDiagonal(g2, xMin, yMin, xMax, yMax);
			// Regions are painted last so their frames and the current-region overlay lie on top
			// of the cells.
			paintRegions(g2);
		}

		g2.dispose();
	}

	private void paintGrid(Graphics2D g, int minRow, int minCol, int maxRow, int maxCol) {
		// Incrementing both limits draws the closing line after the last row and column. Example:
		// rows 0 to 2 with 10-pixel cells draw horizontal lines at y = 0, 10, 20 and 30.
		maxRow++;
		maxCol++;

		// Clear background
		g.setColor(matrix.getBackground());
		Rectangle clip = g.getClipBounds();
		// The whole clip is cleared, including any part beyond the grid.
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		int cellSize = matrix.getCellSize();

		/*
		 * Paint grid lines
		 */
		g.setColor(shadow);

		// Rows
		for (int j = minRow, y = minRow * cellSize; j <= maxRow; j++, y += cellSize) {
			g.drawLine(minCol * cellSize, y, maxCol * cellSize, y);
		}

		// Columns
		for (int i = minCol, x = minCol * cellSize; i <= maxCol; i++, x += cellSize) {
			g.drawLine(x, minRow * cellSize, x, maxRow * cellSize);
		}
	}

	/**
	 * Diagonal cell i sits at (i * cellSize, i * cellSize). The renderer draws one pixel inside
	 * the grid lines at size cellSize - 2, and the focus frame and then the selection tint are
	 * drawn over the result.
	 */
	private void paintDiagonal(Graphics2D g2, int fromIndex, int toIndex) {
		int cellSize = matrix.getCellSize();
		IMatrixModel model = matrix.getModel();
		MatrixCell focusedCell = matrix.getFocusedCell();
		MatrixRenderer renderer = matrix.getCellRenderer();

		for (int i = fromIndex, x = fromIndex * cellSize; i <= toIndex; ++i, x += cellSize) {
			Object value = model.getValueAt(i);
			if (value != null) {
				Graphics2D cg = (Graphics2D) g2.create(x + 1, x + 1, cellSize, cellSize);
				renderer.paint(cg, matrix, value, i, i, cellSize - 2, cellSize - 2);
				cg.dispose();
			}
			// Draw focus!
			if (focusedCell != null && focusedCell.x == i && focusedCell.y == i) {
				drawFocus(g2, i * cellSize, i * cellSize, cellSize, cellSize);
			}
			// Draw selection!
			if (matrix.isSelected(i, i)) {
				drawSelection(g2, i * cellSize, i * cellSize, cellSize, cellSize);
			}
		}
	}

	/**
	 * Draws a rectangle at the cell bounds and another one pixel inside it, giving a two-pixel
	 * frame in the foreground color.
	 */
	private void drawFocus(Graphics2D g2, int x, int y, int cellSize, int cellHeight) {
		g2.setColor(matrix.getForeground());
		g2.drawRect(x, y, cellSize, cellSize);
		g2.drawRect(x + 1, y + 1, cellSize - 2, cellSize - 2);
	}

	private void drawSelection(Graphics2D g2, int x, int y, int width, int height) {
		g2.setColor(matrix.getSelectionBackground());
		// The previous composite is restored so later drawing is not blended at 50 percent.
		Composite old = g2.getComposite();
		g2.setComposite(alphaComposite50);
		g2.fillRect(x, y, width, height);
		g2.setComposite(old);
	}

	/**
	 * Outer index i is the row and inner index j is the column, so getConnectionAt gets (row,
	 * column) while isSelected and the focus test take the column first. The diagonal (i == j) is
	 * skipped because paintDiagonal draws it.
	 */
	private void paintOffDiagonal(Graphics2D g2, int fromX, int fromY, int toX, int toY) {
		int cellSize = matrix.getCellSize();
		IMatrixModel model = matrix.getModel();
		MatrixRenderer renderer = matrix.getConnectionRenderer();
		MatrixCell focusedCell = matrix.getFocusedCell();
		for (int i = fromY, y = fromY * cellSize; i <= toY; ++i, y += cellSize) {
			for (int j = fromX, x = fromX * cellSize; j <= toX; ++j, x += cellSize) {
				if ((i != j) && (i >= 0) && (j >= 0)) {
					Object value = model.getConnectionAt(i, j);
					if (value != null) {
						// Paint using renderer
						Graphics2D cg = (Graphics2D) g2.create(x + 1, y + 1, cellSize - 2, cellSize - 2);
						renderer.paint(cg, matrix, value, i, j, cellSize - 2, cellSize - 2);
						cg.dispose();
					}
					// Draw focus!
					if (focusedCell != null && focusedCell.x == j && focusedCell.y == i) {
						drawFocus(g2, x, y, cellSize, cellSize);
					}
					// Draw selection!
					if (matrix.isSelected(j, i)) {
						drawSelection(g2, x, y, cellSize, cellSize);
					}
				}
			}
		}
	}

	/**
	 * Only regions deeper than one are framed. The white inner outlines of all regions are drawn
	 * in a first pass, and the black frames in a second, so no outline covers a frame.
	 */
	private void paintRegions(Graphics2D g2) {
		MatrixRegion currentRegion = matrix.getCurrentRegion();

		for (MatrixRegion r : matrix.getModel().getRegions()) {
			if (r.getDepth() > 1) {
				paintRegionOutline(g2, r, regionBorderStroke, regionDividerStroke);
			}
		}
		for (MatrixRegion r : matrix.getModel().getRegions()) {
			if (r.getDepth() > 1) {
				paintRegion(g2, r, regionBorderStroke, regionDividerStroke);
			}
		}

		// Regions lie on the diagonal, so x is both the horizontal and the vertical start of the
		// current region in pixels, and w is its side.
		if ((currentRegion != null) && (currentRegion.getDepth() > 1)) {
			int x = currentRegion.getStart() * matrix.getCellSize();
			int w = currentRegion.getSize() * matrix.getCellSize();
			Composite c = g2.getComposite();
			Paint p = g2.getPaint();

			if (matrix.isHighlightCurrentRegion()) {
				// Paint darkened part
				Rectangle vis = null;
				// The visible rectangle is used as the area to darken. A viewport's view rectangle
				// and getVisibleRect are both in the matrix's own coordinates.
				if (matrix.getParent() instanceof JViewport) {
					vis = ((JViewport) matrix.getParent()).getViewRect();
				} else {
					vis = matrix.getVisibleRect();
				}

				g2.setComposite(alphaComposite25);
				g2.setPaint(p);
				g2.setColor(dkShadow);

				// Example: region start 2 and size 3 with 20-pixel cells give x0 = y0 = 40 and x1
				// = y1 = 100. With the view at 0 to 200, the top-left corner block is fillRect(0,
				// 0, 40, 40).
				int vx0 = vis.x;
				int vx1 = vis.x + vis.width;
				int vy0 = vis.y;
				int vy1 = vis.y + vis.height;

				int x0 = x;
				int x1 = x + w;

				// The region is a square on the diagonal, so its vertical bounds equal its
				// horizontal ones.
				int y0 = x;
				int y1 = x + w;

				// These four blocks darken the corners that lie outside both the region's rows and
				// its columns.
				if (y0 > vy0) {
					if (x0 > vx0) {
						g2.fillRect(vx0, vy0, x0 - vx0, y0 - vy0);
					}

					if (x1 < vx1) {
						g2.fillRect(x1, vy0, vx1 - x1, y0 - vy0);
					}
				}

				if (y1 < vy1) {
					if (x0 > vx0) {
						g2.fillRect(vx0, y1, x0 - vx0, vy1 - y1);
					}

					if (x + w < vis.x + vis.width) {
						g2.fillRect(x1, y1, vx1 - x1, vy1 - y1);
					}
				}

				// Paint unobstructed border
				g2.setColor(shadow);
				// The row and column bands that pass through the region get the lighter shadow
				// color, still at 25 percent, so they stand out from the darker corners.
				if (x0 > vx0) {
					g2.fillRect(vx0, y0, x0 - vx0, w);
				}

				if (y0 > vy0) {
					g2.fillRect(x0, vy0, w, y0 - vy0);
				}

				if (x1 < vx1) {
					g2.fillRect(x1, y0, vx1 - x1, w);
				}

				if (y1 < vy1) {
					g2.fillRect(x0, y1, w, vy1 - y1);
				}
			}

			if (currentRegion.isExpanded()) { // Draw title gradient for expanded region
				// The clip is limited to the title strip inside the frame, so the gradient fill
				// stays within it.
				g2.setClip(x + 1, x + 1, w - 2, titleHeight);
				g2.setComposite(alphaComposite50);
				if (gradientPaint == null) {
					// The gradient runs from opaque white at the region's left edge to
					// selectionShadow at its right edge.
					gradientPaint = new GradientPaint(x, x, new Color(255, 255, 255, 255), x + w, x, selectionShadow);
				}
				g2.setPaint(gradientPaint);
				g2.fillRect(x, x, w, titleHeight);
				g2.setComposite(c);
				g2.setPaint(p);

				String title = currentRegion.getName();
				if (title != null) {
					g2.setFont(titleFont);
					int titleWidth = g2.getFontMetrics().stringWidth(title);
					// The title is centered in the region's width. Example: w = 60 and a title 40
					// pixels wide give titleX = x + 10. The background-colored copy, one pixel
					// right and down, gives the foreground text a shadow.
					int titleX = x + (w - titleWidth) / 2;
					g2.setColor(matrix.getBackground());
					g2.drawString(title, titleX + 1, x + titleHeight - 3);
					g2.setColor(matrix.getForeground());
					g2.drawString(title, titleX, x + titleHeight - 4);
				}
			}
			// Composite and paint are restored before the button icon is drawn so the icon is not
			// blended.
			g2.setComposite(c);
			g2.setPaint(p);
			Point buttonPos = getButtonPosition(currentRegion);
			Icon icon = null;
			if (currentRegion.isExpanded()) { // Paint collapse button
				switch(buttonState) {
					case FREE:
						icon = collapseIcon;
						break;
					case ROLLOVER:
						icon = collapseRolloverIcon;
						break;
					case PRESSED:
						icon = collapsePressedIcon;
						break;
					default:
						break;
				}
			} else { // Paint expand button
				switch(buttonState) {
					case FREE:
						icon = expandIcon;
						break;
					case ROLLOVER:
						icon = expandRolloverIcon;
						break;
					case PRESSED:
						icon = expandPressedIcon;
						break;
					default:
						break;
				}
			}
			// The icon depends on two things: the region's expanded state (collapse or expand) and
			// buttonState (plain, rollover or pressed).
			icon.paintIcon(matrix, g2, buttonPos.x, buttonPos.y);
		}
	}

	/**
	 * Draws three nested black rectangles offset by -1, 0 and +1 pixels, giving a three-pixel
	 * frame centered on the region's edge. Example: i = 40 and s = 60 give (41,41,58,58),
	 * (40,40,60,60) and (39,39,62,62).
	 */
	private void paintRegion(Graphics2D g2, MatrixRegion r, Stroke border, Stroke divider) {
		int cellSize = matrix.getCellSize();
		int i = r.getStart() * cellSize;
		int s = r.getSize() * cellSize;

		g2.setColor(Color.black);
		for (int d = -1; d <= 1; d++) {
			g2.drawRect(i - d, i - d, s + d * 2, s + d * 2);
		}
	}

	/**
	 * Draws a single white rectangle two pixels inside the region's edge, just inside the black
	 * frame.
	 */
	private void paintRegionOutline(Graphics2D g2, MatrixRegion r, Stroke border, Stroke divider) {
		int cellSize = matrix.getCellSize();
		int i = r.getStart() * cellSize;
		int s = r.getSize() * cellSize;

		g2.setColor(Color.white);
		g2.drawRect(i + 2, i + 2, s - 4, s - 4);
	}

	/**
	 * The position is computed from the matrix's current region. If the region is narrower than
	 * the collapse icon, the button is centered on the region. Otherwise it goes in the top-right
	 * corner of the title strip. Example: i = 40, s = 60 and titleHeight = 16 give (86, 43).
	 */
	private Point getButtonPosition(MatrixRegion region) {
		int cellSize = matrix.getCellSize();
		MatrixRegion currentRegion = matrix.getCurrentRegion();
		int i = currentRegion.getStart() * cellSize;
		int s = currentRegion.getSize() * cellSize;

		if (s < (collapseIcon.getIconWidth())) {
			return new Point(i + s / 2 - collapseIcon.getIconWidth() / 2, i + s / 2 - collapseIcon.getIconWidth() / 2);
		} else {
			return new Point(i + s - titleHeight + 2, 3 + i);
		}
	}

	private void zoomIn() {
		// Each step multiplies or divides by 1.5, so zooming in and then out returns to the start
		// factor, for example 1.0, then 1.5, then 1.0.
		matrix.setZoomFactor(matrix.getZoomFactor() * 1.5f);
	}

	private void zoomOut() {
		matrix.setZoomFactor(matrix.getZoomFactor() / 1.5f);
	}

	public MouseInputHandler createMouseInputListener() {
		// An existing handler is reused. uninstallListeners clears the field, so the next install
		// creates a new handler.
		if (mouseInputListener == null) {
			mouseInputListener = new MouseInputHandler();
		}

		return mouseInputListener;
	}

	public IMatrixModelListener createMatrixModelListener() {
		return new MatrixModelHandler();
	}

	/**
	 * A cell change can move regions, so the current region is checked again. A connection change
	 * touches only connection cells, so only that cache is cleared.
	 */
	private class MatrixModelHandler implements IMatrixModelListener {
		@Override
		public void cellsChanged(MatrixModelEvent event) {
			checkCurrentRegion();
			clearDiagonalImageCache();
			matrix.revalidate();
			matrix.repaint();
		}

		@Override
		public void connectionChanged(MatrixModelEvent event) {
			clearOffDiagonalImageCache();
			matrix.revalidate();
			matrix.repaint();
		}
	}

	public TreeSelectionListener createTreeSelectionListener() {
		return new TreeSelectionHandler();
	}

	public PropertyChangeListener createPropertyChangeListener() {
		return new PropertyChangeHandler();
	}

	private class MouseInputHandler implements MouseInputListener, MouseWheelListener {
		/**
		 * Weak references to the model paths at the pressed cell. For a diagonal cell both fields
		 * hold the same reference, which lets pathSelected tell a path from a connection by
		 * identity.
		 */
		private WeakReference<TreePath> pressedPathX;

		private WeakReference<TreePath> pressedPathY;

		/**
		 * The press event is kept while dragging is enabled and cleared on release; drag distances
		 * are measured from it.
		 */
		private MouseEvent dragInitEvent;

		private int dragMotionThreshold;

		@Override
		public void mousePressed(MouseEvent me) {
			// A press strictly inside the 16-pixel square at the button only arms the button
			// (PRESSED). It does not touch focus or selection.
			MatrixRegion currentRegion = matrix.getCurrentRegion();
			if ((currentRegion != null) && (currentRegion.getDepth() > 1)) {
				Point m = me.getPoint();
				Point buttonPos = getButtonPosition(currentRegion);
				if ((m.x > buttonPos.x) && (m.y > buttonPos.y) && (m.x < (buttonPos.x + 16)) && (m.y < (buttonPos.y + 16))) {
					buttonState = EButtonState.PRESSED;
					matrix.repaint();
					return;
				}
			}
			MatrixCell cell = matrix.getCellAtPoint(me.getPoint());
			if (cell != null) {
				if (cell.x == cell.y) {
					pressedPathX = pressedPathY = new WeakReference<TreePath>(matrix.getModel().getPathAt(cell.x));
				} else {
					pressedPathX = new WeakReference<TreePath>(matrix.getModel().getPathAt(cell.x));
					pressedPathY = new WeakReference<TreePath>(matrix.getModel().getPathAt(cell.y));
				}
			} else {
				pressedPathY = null;
				pressedPathX = null;
			}

			// Focus goes to the hovered cell recorded by mouseMoved, not to a cell looked up from
			// the press point.
			matrix.setFocusedCell(cursorCell);
			if (matrix.isDragEnabled()) {
				dragInitEvent = me;
				dragMotionThreshold = DragSource.getDragThreshold();
				// The row path is passed first, so a connection is checked as (row, column), the
				// same source and target order handleSelection uses. When the press was on an
				// already selected item, selection is left unchanged so that item can be dragged.
				// A collected weak reference reads as null and counts as not selected.
				if (pathSelected(pressedPathY != null ? pressedPathY.get() : null, pressedPathX != null ? pressedPathX.get() : null)) {
					return;
				}
			}
			handleSelection(me);
		}

		private boolean pathSelected(TreePath pressedPathX, TreePath pressedPathY) {
			// With no row path, nothing was pressed, so nothing can be selected.
			if (pressedPathX == null) {
				return false;
			}

			if (pressedPathX == pressedPathY) {
				return matrix.getSelectionModel().isPathSelected(pressedPathX);
			} else {
				return matrix.getSelectionModel().isConnectionSelected(new Pair<TreePath>(pressedPathX, pressedPathY));
			}
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			// The toggle happens only when the button was armed by a press and the release is
			// still inside it. A release elsewhere leaves buttonState at PRESSED until mouseMoved
			// resets it.
			dragInitEvent = null;
			MatrixRegion currentRegion = matrix.getCurrentRegion();
			if ((currentRegion != null) && (currentRegion.getDepth() > 1) && (buttonState == EButtonState.PRESSED)) {
				EButtonState oldState = buttonState;
				Point m = me.getPoint();
				Point buttonPos = getButtonPosition(currentRegion);
				if ((m.x > buttonPos.x) && (m.y > buttonPos.y) && (m.x < (buttonPos.x + 16)) && (m.y < (buttonPos.y + 16))) { // Clicked button
					boolean collapse = currentRegion.isExpanded();

					// Clear current region and focus before collapsing or expanding
					matrix.setCurrentRegion(null);
					matrix.setFocusedCell(null);
					IMatrixModel model = matrix.getModel();
					TreePath regionPath = currentRegion.getPath();
					if (collapse) {
						model.collapse(regionPath);
					} else {
						gradientPaint = null;
						model.expand(regionPath);
					}
					// The region is looked up again after the model change, and its new square is
					// scrolled into view.
					MatrixRegion newRegion = model.getRegionAt(regionPath);
					int x = newRegion.getStart() * matrix.getCellSize();
					int w = newRegion.getSize() * matrix.getCellSize();
					matrix.scrollRectToVisible(new Rectangle(x, x, w, w));
					buttonState = EButtonState.FREE;
				}
			}
		}

		private void handleSelection(MouseEvent me) {
			// Only the left button changes selection. A press outside every cell clears the
			// selection and the anchor.
			if (!SwingUtilities.isLeftMouseButton(me)) {
				return;
			}
			IMatrixModel model = matrix.getModel();
			IMatrixSelectionModel selModel = matrix.getSelectionModel();
			if (pressedPathX == null) {
				selModel.clearSelection();
				selectionAnchor = -1;
			} else {
				if (cursorCell == null) {
					return;
				}
				// The row index is the source and the column index is the target. A connection
				// replaces the whole selection.
				int source = cursorCell.y;
				int target = cursorCell.x;
				TreePath path = model.getPathAt(source);
				if (path != null) {
					if (source != target) { // Selected connection
						TreePath targetPath = model.getPathAt(target);
						selModel.setSelectedConnection(new Pair<TreePath>(path, targetPath));
					} else { // Selected path
						if (me.isShiftDown()) {
							if (selectionAnchor == -1) {
								selectionAnchor = source;
							}
							// Example: with anchor 5, a shift-click on index 2 selects the four
							// paths at indices 2 to 5. The anchor stays at 5 for the next
							// shift-click.
							int start = Math.min(selectionAnchor, source);
							int end = Math.max(selectionAnchor, source);
							TreePath[] paths = new TreePath[end - start + 1];
							for (int i = 0; i < paths.length; i++) {
								paths[i] = model.getPathAt(start + i);
							}
							selModel.setSelectionPaths(paths);
						} else if (me.isControlDown()) {
							// Control-click toggles the single path and moves the anchor to it. A
							// plain click selects only that path.
							selectionAnchor = source;
							if (selModel.isPathSelected(path)) {
								selModel.removeSelectionPath(path);
							} else {
								selModel.addSelectionPath(path);
							}
						} else {
							selectionAnchor = source;
							selModel.setSelectionPath(path);
						}
					}
				} else {
					// The press was on a cell, but no path exists at the hovered row index, so the
					// selection is cleared.
					selModel.clearSelection();
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			if (dragInitEvent != null) {
				int dx = Math.abs(me.getX() - dragInitEvent.getX());
				int dy = Math.abs(me.getY() - dragInitEvent.getY());
				// Export begins once the pointer moves beyond the platform drag threshold on
				// either axis. Holding control exports as a move; otherwise it is a copy.
				if (dx > dragMotionThreshold || dy > dragMotionThreshold) {
					if (me.isControlDown()) {
						matrix.getTransferHandler().exportAsDrag(matrix, me, TransferHandler.MOVE);
					} else {
						matrix.getTransferHandler().exportAsDrag(matrix, me, TransferHandler.COPY);
					}
				}
			}
		}

		@Override
		public void mouseClicked(MouseEvent me) {
		}

		@Override
		public void mouseEntered(MouseEvent me) {
		}

		@Override
		public void mouseExited(MouseEvent me) {
			// cursorCell is cleared only when the pointer is really outside the component's
			// bounds. In every case the current region is checked again, and it becomes null once
			// cursorCell is gone.
			if ((me.getX() < 0) || (me.getY() < 0) || (me.getX() > matrix.getWidth()) || (me.getY() > matrix.getHeight())) {
				cursorCell = null;
			}
			checkCurrentRegion();
		}

		@Override
		public void mouseMoved(MouseEvent me) {
			Point m = me.getPoint();
			// Positions outside every cell are ignored entirely, including button rollover
			// updates.
			MatrixCell cell = matrix.getCellAtPoint(m);
			if (cell == null) {
				return;
			}
			// The region is looked up again only when the hovered cell changes.
			if ((cursorCell == null) || (!cell.equals(cursorCell))) {
				cursorCell = cell;
				checkCurrentRegion();
			}
			MatrixRegion currentRegion = matrix.getCurrentRegion();
			if (currentRegion != null) {
				EButtonState oldState = buttonState;

				Point buttonPos = getButtonPosition(currentRegion);
				// Hovering can raise the state only from FREE to ROLLOVER, so a PRESSED button
				// stays pressed while the pointer is over it. Leaving the button resets it to
				// FREE. A change repaints a 12 by 12 area at the button.
				if ((m.x > buttonPos.x) && (m.y > buttonPos.y) && (m.x < (buttonPos.x + 16)) && (m.y < (buttonPos.y + 16))) {
					if (buttonState == EButtonState.FREE) {
						buttonState = EButtonState.ROLLOVER;
					}
				} else {
					buttonState = EButtonState.FREE;
				}

				if (oldState != buttonState) {
					matrix.repaint(buttonPos.x, buttonPos.y, 12, 12);
				}
			}
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// The wheel changes zoom only while auto-sizing is off.
			if (!matrix.isAutoSize()) {
				int i = e.getWheelRotation();
				float factor = matrix.getZoomFactor();
				float newFactor = factor;
				// amount is two thirds raised to the rotation count, so scrolling up shrinks the
				// factor and scrolling down grows it, whatever the number of notches.
				float amount = (float) Math.pow(2.0 / 3, Math.abs(i));

				// Example: a rotation of -2 gives an amount of 4/9, so a factor of 1.0 becomes
				// about 0.444. A rotation of +1 turns 1.0 into 1.5.
				if (i < 0) {
					newFactor = factor * amount;
				} else if (i > 0) {
					newFactor = factor / amount;
				}
				matrix.setZoomFactor(newFactor);
			}
		}
	}

	/**
	 * Chooses the region that contains the cursor cell in both row and column, that is, the cell
	 * lies within the region's diagonal square. A strictly greater depth is required to replace a
	 * candidate, so the deepest region wins and ties keep the first one found. Example: cursor
	 * (3,4) is inside a region with start 2 and size 3, which covers indices 2 to 4. The region is
	 * set only when it changes, and a new region resets the gradient.
	 */
	private void checkCurrentRegion() {
		if (cursorCell == null) {
			matrix.setCurrentRegion(null);
		} else {
			MatrixRegion oldRegion = matrix.getCurrentRegion();
			Collection<MatrixRegion> regions = matrix.getModel().getRegions();
			int currentDepth = -1;
			MatrixRegion newRegionCandidate = null;
			for (MatrixRegion region : regions) {
				if ((region.getDepth() > currentDepth) && (cursorCell.x >= region.getStart()) && (cursorCell.x < (region.getStart() + region.getSize()))
						&& (cursorCell.y >= region.getStart()) && (cursorCell.y < (region.getStart() + region.getSize()))) {
					currentDepth = region.getDepth();
					newRegionCandidate = region;
				}
			}
			if (oldRegion != newRegionCandidate) {
				if (newRegionCandidate != null) {
					gradientPaint = null;
				}
				matrix.setCurrentRegion(newRegionCandidate);
			}
		}
	}

	private void clearDiagonalImageCache() {
		diagonalImageCache.clear();
	}

	private void clearOffDiagonalImageCache() {
		offDiagonalImageCache.clear();
	}

	private class TreeSelectionHandler implements TreeSelectionListener {
		/**
		 * Last connection cell repainted, stored as (column, row), so the next connection change
		 * also repaints the cell that was deselected.
		 */
		Point oldCon;

		@Override
		public void valueChanged(TreeSelectionEvent lse) { // Must come first, since it calculates the repaint area
			handleRepaint(lse);
			Set<TreePath> pathsToExpand = new HashSet<TreePath>();
			// The CONNECTION_SELECTED sentinel marks connection events, for which nothing is
			// expanded. For path events, each newly added path longer than two elements has its
			// parent path expanded in the model.
			if (lse.getPath() == DefaultMatrixSelectionModel.CONNECTION_SELECTED) {
				matrix.getSelectionModel();
			} else {
				TreePath[] paths = lse.getPaths();
				for (int i = 0; i < paths.length; ++i) {
					if (lse.isAddedPath(i)) {
						pathsToExpand.add(paths[i]);
					}
				}
			}

			for (TreePath path : pathsToExpand) {
				if (path != null && path.getPathCount() > 2) {
					matrix.getModel().expand(path.getParentPath());
				}
			}
		}

		private void handleRepaint(TreeSelectionEvent lse) {
			IMatrixSelectionModel selModel = matrix.getSelectionModel();
			int size = matrix.getCellSize();
			Rectangle dirtyRegion = null;
			// For connections, the old and new cells are repainted, each one pixel larger to
			// include the grid line. Example: 20-pixel cells, old (1,3) and new (4,2) give the
			// union (20, 40, 81, 41).
			if (lse.getPath() == DefaultMatrixSelectionModel.CONNECTION_SELECTED) {
				Pair<TreePath> pair = selModel.getSelectedConnection();
				Point con = null;
				IMatrixModel model = matrix.getModel();
				if (pair != null) {
					TreePath sourcePath = pair.getSource();
					TreePath targetPath = pair.getTarget();
					/* The source path is the row */
					int i = model.getIndex(sourcePath);
					int j = model.getIndex(targetPath);
					con = new Point(j, i);
				}
				if (con != null && oldCon != null) {
					Rectangle oldRegion = new Rectangle(oldCon.x * size, oldCon.y * size, size + 1, size + 1);
					Rectangle newRegion = new Rectangle(con.x * size, con.y * size, size + 1, size + 1);
					dirtyRegion = oldRegion.union(newRegion);
				} else if (oldCon != null) {
					dirtyRegion = new Rectangle(oldCon.x * size, oldCon.y * size, size + 1, size + 1);
				} else if (con != null) {
					dirtyRegion = new Rectangle(con.x * size, con.y * size, size + 1, size + 1);
				} else {
					dirtyRegion = null;
				}
				oldCon = con;
			} else {
				// For paths, the repainted area is the diagonal square from the lowest to the
				// highest selected index. Example: indices 2 and 5 with 20-pixel cells give (40,
				// 40, 81, 81). When the selection is empty, the event's own paths are used.
				int min = Integer.MAX_VALUE;
				int max = 0;
				TreePath[] selectedPaths = matrix.getSelectionModel().getSelectionPaths();
				if (selectedPaths == null) {
					selectedPaths = lse.getPaths();
				}
				for (TreePath path : selectedPaths) {
					int index = matrix.getModel().getIndex(path);
					if (index != -1) {
						if (index < min) {
							min = index;
						}
						if (index > max) {
							max = index;
						}
					}
				}
				dirtyRegion = new Rectangle(min * size, min * size, (max - min + 1) * size + 1, (max - min + 1) * size + 1);
			}
			if (dirtyRegion != null) {
				matrix.repaint(dirtyRegion);
			}
		}

	}

	/**
	 * Each property is handled according to what it changes. A focused-cell change repaints only
	 * the old and the new cell. A model or selection-model change moves this UI's listener from
	 * the old object to the new one. A zoom change clears both caches.
	 */
	public class PropertyChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			String propertyName = e.getPropertyName();
			if (propertyName.equals("focused-cell")) {
				MatrixCell old = (MatrixCell) e.getOldValue();
				int cellSize = matrix.getCellSize();
				if (old != null) {
					matrix.repaint(old.x * cellSize, old.y * cellSize, cellSize, cellSize);
				}
				MatrixCell newCell = (MatrixCell) e.getNewValue();
				if (newCell != null) {
					matrix.repaint(newCell.x * cellSize, newCell.y * cellSize, cellSize, cellSize);
				}
			} else if (propertyName.equals("current-region")) {
				matrix.repaint();
			} else if (propertyName.equals("model")) {
				IMatrixModel old = (IMatrixModel) e.getOldValue();
				if (old != null) {
					old.removeMatrixModelListener(matrixModelListener);
				}
				IMatrixModel model = (IMatrixModel) e.getNewValue();
				if (model != null) {
					model.addMatrixModelListener(matrixModelListener);
				}
				matrix.revalidate();
				matrix.repaint();
			} else if (propertyName.equals("selection-model")) {
				TreeSelectionModel old = (TreeSelectionModel) e.getOldValue();
				if (old != null) {
					old.removeTreeSelectionListener(selectionListener);
				}
				TreeSelectionModel model = (TreeSelectionModel) e.getNewValue();
				if (model != null) {
					model.addTreeSelectionListener(selectionListener);
				}
				matrix.revalidate();
				matrix.repaint();
			} else if (propertyName.equals("zoomFactor")) {
				clearDiagonalImageCache();
				clearOffDiagonalImageCache();
				matrix.repaint();
			}
		}
	}

	/**
	 * The action takes its presentation properties from ActionRepository under its key, and stays
	 * disabled until auto-zoom is turned off.
	 */
	private class ZoomInAction extends AbstractAction {

		public ZoomInAction() {
			ActionRepository.decorate(this, "ZoomInAction");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			zoomIn();
		}
	}

	private class ZoomSelectionAction extends AbstractAction {
		public ZoomSelectionAction() {
			ActionRepository.decorate(this, "ZoomSelectionAction");
			setEnabled(false);
		}

		/**
		 * The matrix's parent must be a JViewport. With an empty selection, or when a connection
		 * is selected, the view fits the whole matrix. Otherwise it fits the span of the selected
		 * indices.
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Scroll view to that component and zoom
			JViewport viewport = (JViewport) matrix.getParent();
			int y;
			int x;
			int n;
			if (matrix.getSelectionModel().isSelectionEmpty()) {
				y = 0;
				x = 0;
				n = matrix.getCellCount();

			} else if (matrix.getSelectionModel().getSelectedConnection() != null) {
				y = 0;
				x = 0;
				n = matrix.getCellCount();
			} else {
				y = findMinSelectionIndex();
				x = y;
				n = findMaxSelectionIndex() + 1 - y;
			}
			Dimension r = viewport.getSize();

			float availableSize = Math.min(r.width, r.height);
			float defaultCellSize = 128;
			// The fit uses a base cell size of 128 pixels. Example: a 600 by 400 viewport and n =
			// 5 give 400 / 5 / 128 = 0.625.
			float zoomFactor = availableSize / n / defaultCellSize;

			matrix.setZoomFactor(zoomFactor);

			// The cell size is read after the zoom is set, so the view position is in the new
			// scale.
			int cellSize = matrix.getCellSize();
			x *= cellSize;
			y *= cellSize;

			viewport.setViewPosition(new Point(x, y));
		}

		/**
		 * Smallest model index among the selected paths; paths not found in the model (-1) are
		 * skipped.
		 */
		private int findMinSelectionIndex() {
			int min = Integer.MAX_VALUE;
			IMatrixSelectionModel model = matrix.getSelectionModel();
			for (TreePath path : model.getSelectionPaths()) {
				int index = matrix.getModel().getIndex(path);
				if (index != -1 && index < min) {
					min = index;
				}
			}
			return min;
		}

		/**
		 * Largest model index among the selected paths, starting from 0 and skipping paths not
		 * found in the model.
		 */
		private int findMaxSelectionIndex() {
			int max = 0;
			IMatrixSelectionModel model = matrix.getSelectionModel();
			for (TreePath path : model.getSelectionPaths()) {
				int index = matrix.getModel().getIndex(path);
				if (index != -1 && index > max) {
					max = index;
				}
			}
			return max;
		}

	}

	private class ZoomOutAction extends AbstractAction {

		public ZoomOutAction() {
			ActionRepository.decorate(this, "ZoomOutAction");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			zoomOut();
		}
	}

	/**
	 * A toggle action whose selected state drives the matrix's auto-size flag. It starts selected,
	 * so a new matrix auto-sizes.
	 */
	private class AutoZoomAction extends AbstractStateAction {

		public AutoZoomAction() {
			super("AutoZoomAction", null);
			setSelected(true);
		}

		@Override
		public void actionSelected(ItemEvent e) {
			matrix.setAutoSize(true);
		}

		@Override
		public void actionUnselected(ItemEvent e) {
			matrix.setAutoSize(false);
		}

	}

	/**
	 * Moves the focused cell by (dx, dy). With no focus it focuses (0,0), provided the matrix has
	 * any cells. The new cell is passed to setFocusedCell unchanged; for example, (0,0) moved left
	 * gives (-1,0).
	 */
	private class MoveCursorAction extends AbstractAction {
		private int dx = 0;

		private int dy = 0;

		public MoveCursorAction(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			MatrixCell p = matrix.getFocusedCell();
			if (p == null) {
				if (matrix.getCellCount() <= 0) {
					return;
				}
				p = new MatrixCell(0, 0);
				matrix.setFocusedCell(p);
			} else {
				MatrixCell newP = new MatrixCell(p.x + dx, p.y + dy);
				matrix.setFocusedCell(newP);
			}
		}
	}
}
