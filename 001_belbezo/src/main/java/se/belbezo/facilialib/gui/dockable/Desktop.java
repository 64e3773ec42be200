/*
 * Arranges DesktopFrames as a binary tree of JSplitPanes that fills the layered pane, with frames
 * as leaves and either a single frame or a root split pane sitting directly on the desktop. Adding
 * a frame either fills an empty desktop or splits the selected (or first) frame, and removing one
 * collapses its parent split so the sibling takes its place. Selection is an index into the frames
 * list held by a SingleSelectionModel and is updated by a toolkit-wide mouse-press listener that
 * picks the frame under the press. Dragging a title bar shows a glass pane on the drag layer that
 * animates an outline toward a drop region of another frame; on release the frame is moved there
 * by release followed by split. Registered DesktopListeners receive a DesktopEvent for each open,
 * closing, close and selection change.
 */
package se.belbezo.facilialib.gui.dockable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;

import se.belbezo.facilialib.gui.component.ComponentFactory;

public class Desktop extends JLayeredPane {
	/**
	 * Cursors shown while dragging, one per drop region; NONE marks region 0, meaning the pointer
	 * is back over the dragged frame itself.
	 */
	private Cursor TO_RIGHT = new Cursor(Cursor.E_RESIZE_CURSOR);
	private Cursor TO_LEFT = new Cursor(Cursor.W_RESIZE_CURSOR);
	private Cursor ABOVE = new Cursor(Cursor.N_RESIZE_CURSOR);
	private Cursor BELOW = new Cursor(Cursor.S_RESIZE_CURSOR);
	private Cursor NONE = new Cursor(Cursor.CROSSHAIR_CURSOR);

	/**
	 * Holds an index into frames, or -1 for no selection; disinitializeFrame shifts it when the
	 * list shrinks so it keeps pointing at the same frame.
	 */
	SingleSelectionModel selectedFrameModel;
	/**
	 * Lives on DRAG_LAYER above the frames; its visibility also serves as DnDHandler's flag that a
	 * drag is in progress.
	 */
	GlassPane glassPane;
	/**
	 * Frames in the order they were added; findFrame searches in this order and the selection
	 * model indexes into it.
	 */
	List<DesktopFrame> frames;
	DnDHandler dndHandler;
	/**
	 * Dragged frame's bounds in desktop coordinates, captured when a drag starts and used to snap
	 * the outline back when the pointer returns over that frame.
	 */
	Rectangle draggedFrameOriginalBounds;
	List<DesktopListener> desktopListeners = new ArrayList<DesktopListener>();

	public Desktop() {
		this(0);
	}

	/**
	 * Puts the hidden glass pane on the drag layer and registers a listener with the Toolkit, so
	 * it sees mouse events for the whole application, not only those delivered to the desktop.
	 */
	public Desktop(int performance) {
		super();
		dndHandler = new DnDHandler();
		glassPane = new GlassPane();
		frames = new ArrayList<DesktopFrame>();

		selectedFrameModel = new DefaultSingleSelectionModel();

		add(glassPane, DRAG_LAYER);

		AWTEventListener l = new AWTEventListener() {

			public void eventDispatched(AWTEvent event) {
				// Only presses are handled, so selection changes on the press that precedes any
				// title-bar drag, and initializeDrag can take the selected frame as the drag
				// source.
				if (event.getID() == MouseEvent.MOUSE_PRESSED) {

					Component source = (Component) event.getSource();

					// Event originate from inside desktop
					if (SwingUtilities.isDescendingFrom(source, Desktop.this)) {
						// findFrame compares against bounds in desktop coordinates, so the press
						// point is converted from whatever nested component received it.
						Point pos = SwingUtilities.convertPoint(source,
								((MouseEvent) event).getPoint(), Desktop.this);

						// A press on a divider or other spot outside every frame gives null here,
						// which clears the selection.
						DesktopFrame selected = findFrame(pos);
						setSelectedFrame(selected);

					}
				}
			}
		};

		Toolkit.getDefaultToolkit().addAWTEventListener(l,
				AWTEvent.MOUSE_EVENT_MASK);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Resize all children to the new size before setting the bounds of
		// the desktop itself.
		for (Component comp : getComponents()) {
			// JLayeredPane does not size its children through a layout manager, so the glass pane
			// and the root frame or split pane are stretched to the full desktop size by hand.
			comp.setSize(width, height);
		}

		super.setBounds(x, y, width, height);
	}

	public DesktopFrame getSelectedFrame() {
		int index = selectedFrameModel.getSelectedIndex();
		if (index == -1) {
			return null;
		}
		return frames.get(index);
	}

	/**
	 * Does nothing when the frame is already selected; otherwise deselects the old frame, selects
	 * the new one (null clears the selection) and fires FRAME_ACTIVATED with the old frame as the
	 * related frame.
	 */
	public void setSelectedFrame(DesktopFrame frame) {
		DesktopFrame current = getSelectedFrame();
		if (frame != current) {
			if (current != null) {
				current.setSelected(false);
			}

			if (frame == null) {
				selectedFrameModel.setSelectedIndex(-1);
			} else {
				selectedFrameModel.setSelectedIndex(frames.indexOf(frame));
				frame.setSelected(true);
			}
			fireFrameSelected(frame, current);
		}
	}

	/**
	 * Example: with a selected frame of 800x300 the new frame goes to the right (4); with 300x800
	 * it goes below (3). The first frame ever added ignores the 4 because the target is null.
	 */
	public void addFrame(DesktopFrame frame) {

		if (frames.size() == 0) {
			addFrame(frame, null, 4);
		} else {

			DesktopFrame target = getSelectedFrame();

			if (target == null) {
				target = frames.get(0);
			}

			// Split to the right of wide frames, below tall frames
			boolean horizontal = target.getWidth() > target.getHeight();
			addFrame(frame, target, horizontal ? 4 : 3);
		}
	}

	public void addFrame(DesktopFrame frame, DesktopFrame target, int orientation) {
		// Registration comes first so the frame is in the frames list and has the drag handler
		// before it is placed.
		initializeFrame(frame);

		if (target == null) {
			// A frame placed directly on the desktop is sized to it, because the layered pane will
			// not lay it out.
			frame.setSize(getSize());
			add(frame, DEFAULT_LAYER);
			invalidate();
			repaint();
		} else {
			split(target, frame, orientation);
		}

		fireFrameOpened(frame);
	}

	/**
	 * Closing is fired while the frame is still attached, then the frame is unregistered (fixing
	 * the selection index) and cut from the split tree before closed is fired.
	 */
	public void removeFrame(DesktopFrame frame) {
		fireFrameClosing(frame);
		disinitializeFrame(frame);
		release(frame);
		fireFrameClosed(frame);
	}

	/**
	 * Splits the target frame horizontally or vertically into two frames and
	 * set the bullet frame in the section specified by location.
	 * 
	 * @param target
	 *            frame to be split
	 * @param bullet
	 *            frame to load into the splitters new compartment
	 * @param location
	 *            position of the bullet relative to the target:
	 *            1 = above, 2 = left, 3 = below, 4 = right
	 */
	public void split(DesktopFrame target, DesktopFrame bullet, int location) {

		// creating a new splitpane
		JSplitPane newParent = createSplitPane();

		// A target inside a split pane is swapped for the new pane in the same slot; otherwise the
		// target is the lone frame at the root of the desktop.
		if (target.getParent() instanceof JSplitPane) {

			JSplitPane targetParent = (JSplitPane) target.getParent();

			// newparent takes the place of the target in its parent
			if (target == targetParent.getLeftComponent()) {
				targetParent.setLeftComponent(newParent);
			} else {
				targetParent.setRightComponent(newParent);
			}
		} else {
			assert target.getParent() == this;

			// Replace the target frame on the desktop with the new splitpane
			remove(target);

			add(newParent, DEFAULT_LAYER);
			// The new root pane must be given the desktop size explicitly, like any direct child
			// of the layered pane.
			newParent.setSize(getSize());
			invalidate();
			repaint();
		}

		// Locations 2 and 4 place the two frames side by side, 1 and 3 stack them; any other value
		// also gives a side-by-side split with the bullet second. Example: location 3 gives a
		// vertical split with the target on top and the bullet below.
		int orientation = (location != 1 && location != 3) ? JSplitPane.HORIZONTAL_SPLIT
				: JSplitPane.VERTICAL_SPLIT;
		newParent.setOrientation(orientation);

		// above or left => bullet is the first component
		if (location == 1 || location == 2) {
			newParent.setLeftComponent(bullet);
			newParent.setRightComponent(target);
		} else {
			// otherwise the bullet is the second component
			newParent.setRightComponent(bullet);
			newParent.setLeftComponent(target);
		}
	}

	/**
	 * Releases the given frame from the splitpane it refers to. The
	 * released frame's sibling is promoted to the position of their parent.
	 * 
	 * @param toRelease
	 *            the frame to release from the splitpane
	 */
	public void release(DesktopFrame toRelease) {

		// Removes the frame and dissolves its parent split: the sibling takes the parent's slot in
		// the grandparent split, or becomes the new root on the desktop at (0,0) with the
		// desktop's size. Example: root split [A | split[B / C]]; releasing B leaves root split [A
		// | C].
		if (toRelease.getParent() instanceof JSplitPane) {

			Component activeBrother = null;
			JSplitPane activeParent = (JSplitPane) toRelease.getParent();

			if (toRelease == activeParent.getLeftComponent()) {
				activeBrother = activeParent.getRightComponent();
			} else {
				activeBrother = activeParent.getLeftComponent();
			}

			// Both children are detached before the sibling is re-added elsewhere, leaving the old
			// split pane empty and out of the tree.
			activeParent.remove(toRelease);
			activeParent.remove(activeBrother);

			if (activeParent.getParent() instanceof JSplitPane) {

				JSplitPane activeGrandParent = (JSplitPane) activeParent.getParent();

				if (activeGrandParent.getLeftComponent() == activeParent) {
					activeGrandParent.setLeftComponent(activeBrother);
				} else {
					activeGrandParent.setRightComponent(activeBrother);
				}

			} else {

				Container activeGrandParent = activeParent.getParent();
				activeGrandParent.remove(activeParent);
				activeGrandParent.add(activeBrother);
				activeBrother.setLocation(0, 0);
				activeBrother.setSize(activeGrandParent.getSize());
				activeBrother.validate();
				activeBrother.repaint();
			}
		} else {
			// A frame that sits directly on the desktop is simply removed, leaving the desktop
			// empty.
			remove(toRelease);
		}

		invalidate();
		repaint();
	}

	protected void initializeFrame(DesktopFrame frame) {
		// Hooking the shared drag handler to the title panel is what makes a frame draggable by
		// its title bar; setVisible is needed because DesktopFrame starts hidden.
		frame.setDesktop(this);
		frame.getTitlePanel().addMouseListener(dndHandler);
		frame.getTitlePanel().addMouseMotionListener(dndHandler);
		frame.setVisible(true);
		frames.add(frame);
	}

	protected void disinitializeFrame(DesktopFrame frame) {
		frame.setDesktop(null);
		frame.setVisible(false);
		// The index is taken before removal so a selection after the removed frame can be shifted
		// down. Example: frames [A, B, C] with C selected at 2; removing A moves the selection to
		// 1, still C. Removing the selected frame clears the selection without firing an event.
		int index = frames.indexOf(frame);
		frames.remove(frame);

		int selectedIndex = selectedFrameModel.getSelectedIndex();
		if (selectedIndex == index) {
			selectedFrameModel.setSelectedIndex(-1);
		} else if (index != -1 && selectedIndex > index) {
			// keep the selection on the same frame after the list shifted
			selectedFrameModel.setSelectedIndex(selectedIndex - 1);
		}
	}

	protected JSplitPane createSplitPane() {

		JSplitPane pane = ComponentFactory.createSplitPane();
		// A 3-pixel divider and a resize weight of 0.5, so extra space is shared equally between
		// the two sides when the pane grows.
		pane.setDividerSize(3);
		pane.setResizeWeight(0.5);
		pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		return pane;
	}

	/**
	 * One instance serves every title panel. Region codes match split locations (1 above, 2 left,
	 * 3 below, 4 right), and 0 means drop back in place with no move.
	 */
	private class DnDHandler implements MouseListener, MouseMotionListener {

		private Point mouse;

		private int previousTargetRegion;
		private int targetRegion;
		private DesktopFrame source;
		private DesktopFrame target;
		private Cursor originalCursor;

		private void initializeDrag() {
			originalCursor = Desktop.this.getCursor();
			// The source is the selected frame, relying on the toolkit listener having selected
			// the frame under the initial press.
			source = getSelectedFrame();
			target = source;
			targetRegion = 0;

			draggedFrameOriginalBounds = source.getBounds();
			Point convertPoint = SwingUtilities.convertPoint(source, 0, 0, Desktop.this);

			draggedFrameOriginalBounds.setLocation(convertPoint);
			glassPane.initDragBounds(draggedFrameOriginalBounds.x, draggedFrameOriginalBounds.y,
					draggedFrameOriginalBounds.width, draggedFrameOriginalBounds.height);

			glassPane.setVisible(true);
		}

		public void mouseDragged(MouseEvent me) {
			if (!glassPane.isVisible()) {
				// The first drag event of a gesture starts the drag; later ones find the glass
				// pane already visible.
				initializeDrag();
			}
			Point desktopPoint = SwingUtilities.convertPoint(source, me.getPoint(), Desktop.this);

			// Points on or beyond the desktop edge are ignored, keeping the previous target and
			// outline.
			if (desktopPoint.getX() <= 0 || desktopPoint.getY() <= 0 || desktopPoint.getX() >= getWidth() - 1
					|| desktopPoint.getY() >= getHeight() - 1) {
				return;
			}
			DesktopFrame frame = findFrame(desktopPoint);

			if (frame != null) {
				previousTargetRegion = targetRegion;

				// Over the dragged frame itself, the outline returns to its original bounds and
				// region 0 makes the release a no-op.
				if (frame == getSelectedFrame()) {
					glassPane.setTargetBounds(draggedFrameOriginalBounds.x, draggedFrameOriginalBounds.y,
							draggedFrameOriginalBounds.width, draggedFrameOriginalBounds.height);
					targetRegion = 0;
				} else {
					Rectangle bounds = frame.getBounds();
					Point pos = SwingUtilities.convertPoint(frame, 0, 0, Desktop.this);
					Point relMouse = new Point(desktopPoint.x - pos.x, desktopPoint.y - pos.y);

					// Side regions are tested before top and bottom, so corners go to left or
					// right. Example: for a 400x200 frame, mouse at (50,20) is under 100 so it is
					// left and the outline becomes the left 200x200 half; at (200,100) no test
					// matches and region and target stay as they were.
					if (relMouse.x < bounds.width / 4) {
						// left
						glassPane.setTargetBounds(pos.x, pos.y, bounds.width / 2, bounds.height);
						targetRegion = 2;
						target = frame;
					} else if (relMouse.x > bounds.width * 3 / 4) {
						// right
						glassPane.setTargetBounds(pos.x + bounds.width / 2, pos.y, bounds.width / 2,
								bounds.height);
						targetRegion = 4;
						target = frame;
					} else if (relMouse.y < bounds.height / 4) {
						// above
						glassPane.setTargetBounds(pos.x, pos.y, bounds.width, bounds.height / 2);
						targetRegion = 1;
						target = frame;
					} else if (relMouse.y > bounds.height * 3 / 4) {
						// below
						glassPane.setTargetBounds(pos.x, pos.y + bounds.height / 2, bounds.width,
								bounds.height / 2);
						targetRegion = 3;
						target = frame;
					}
				}
				// The cursor is changed only when the region changes, not on every drag event.
				if (previousTargetRegion != targetRegion) {
					switch (targetRegion) {
					case 1:
						setCursor(ABOVE);
						break;
					case 2:
						setCursor(TO_LEFT);
						break;
					case 3:
						setCursor(BELOW);
						break;
					case 4:
						setCursor(TO_RIGHT);
						break;
					case 0:
						setCursor(NONE);
						break;
					}
				}
			}
		}

		public void mouseReleased(MouseEvent me) {
			if (glassPane.isVisible()) {
				glassPane.setVisible(false);

				if (targetRegion != 0) {
					Point desktopPos = SwingUtilities.convertPoint(source, me.getPoint(), Desktop.this);
					// A drop over a divider or outside every frame does no move.
					if (findFrame(desktopPos) == null) {
						return;
					}

					// The source is cut out first, which may promote the target into its parent's
					// slot; split then works on the target wherever it now sits.
					release(source);
					split(target, source, targetRegion);
				}
				source = null;
				setCursor(originalCursor);

			}
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {

		}

		public void mousePressed(MouseEvent e) {
		}
	}

	/**
	 * Returns the first registered frame whose bounds, moved to desktop coordinates, contain the
	 * point, or null for an empty desktop or a point on a divider.
	 */
	public DesktopFrame findFrame(Point pos) {

		for (DesktopFrame frame : frames) {
			Point framePos = SwingUtilities.convertPoint(frame, 0, 0, Desktop.this);
			Rectangle bounds = frame.getBounds();
			bounds.setLocation(framePos);

			if (bounds.contains(pos)) {
				return frame;
			}
		}

		return null;
	}

	public void addDesktopListener(DesktopListener l) {
		desktopListeners.add(l);
	}

	public void removeDesktopListener(DesktopListener l) {
		desktopListeners.remove(l);
	}

	private void fireFrameOpened(DesktopFrame frame) {
		fireFrameChangedEvent(DesktopEvent.FRAME_OPENED, frame, null);
	}

	private void fireFrameClosed(DesktopFrame frame) {
		fireFrameChangedEvent(DesktopEvent.FRAME_CLOSED, frame, null);
	}

	private void fireFrameClosing(DesktopFrame frame) {
		fireFrameChangedEvent(DesktopEvent.FRAME_CLOSING, frame, null);
	}

	private void fireFrameSelected(DesktopFrame frame, DesktopFrame old) {
		fireFrameChangedEvent(DesktopEvent.FRAME_ACTIVATED, frame, old);
	}

	protected void fireFrameChangedEvent(int type, DesktopFrame frame, DesktopFrame relatedFrame) {
		if (desktopListeners.size() > 0) {

			// Dispatch runs over a copy, so listeners may add or remove listeners while being
			// notified; they are called in reverse order of registration.
			List<DesktopListener> clone = new ArrayList<DesktopListener>(desktopListeners);
			DesktopEvent event = new DesktopEvent(this, type, frame, relatedFrame);

			for (int i = clone.size() - 1; i >= 0; i--) {
				clone.get(i).frameChanged(event);
			}
		}
	}

	/**
	 * A transparent overlay that draws the drag outline and animates it toward each new drop
	 * target on a separate thread.
	 */
	public class GlassPane extends JPanel {

		private Rectangle2D.Double draggedBounds;
		private Rectangle targetBounds;
		private Animator animator;
		private Thread animatorThread;

		private Stroke fatStroke = new BasicStroke(6);

		public GlassPane() {
			// The empty listener makes the visible glass pane receive mouse events itself, so they
			// do not reach the frames beneath it during a drag.
			addMouseListener(new MouseAdapter() {
			});
			setOpaque(false);
			setVisible(false);
		}

		public void initDragBounds(int x, int y, int w, int h) {
			draggedBounds = new Rectangle2D.Double(x, y, w, h);
		}

		public void setTargetBounds(int x, int y, int w, int h) {
			targetBounds = new Rectangle(x, y, w, h);

			// A repeated target with the same bounds keeps the current animation instead of
			// restarting it.
			if (animator != null && animator.getTarget().equals(targetBounds)) {
				return;
			}

			while (animatorThread != null && animator.isRunning()) {
				animator.kill();
			}

			// Without a prior initDragBounds the outline starts at the target, so the animation
			// has zero distance to cover.
			if (draggedBounds == null) {
				draggedBounds = new Rectangle2D.Double(x, y, w, h);
			}
			animator = new Animator(draggedBounds, targetBounds);
			animatorThread = new Thread(animator);
			animatorThread.start();
		}

		public void paintComponent(Graphics g) {

			if (draggedBounds == null) {
				return;
			}

			Graphics2D g2 = (Graphics2D) g;

			g2.setColor(Color.BLACK);
			g2.drawRect((int) draggedBounds.x, (int) draggedBounds.y, (int) draggedBounds.width,
					(int) draggedBounds.height);

			g2.setStroke(fatStroke);
			g2.setColor(Color.GRAY);
			// A thin black edge plus a 6-pixel gray band inset by 4 pixels inside it.
			g2.drawRect((int) draggedBounds.x + 4, (int) draggedBounds.y + 4, (int) draggedBounds.width - 7,
					(int) draggedBounds.height - 7);
		}

		/**
		 * Moves draggedBounds toward the target in 10 equal steps 10 ms apart, so about 100 ms per
		 * move. The step is fixed from the starting rectangle; example: from x=0 to x=200 each
		 * step adds 20 to x.
		 */
		public class Animator implements Runnable {
			private Rectangle2D step;
			private static final int ITERATIONS = 10;
			private Rectangle target;
			private Rectangle2D previousDraggedBounds;
			private Rectangle2D dummy;
			private int count;
			private boolean running;

			public Animator(Rectangle2D from, Rectangle target) {
				this.target = target;
				dummy = new Rectangle2D.Float();
				step = new Rectangle2D.Float((float) (target.x - from.getX()) / ITERATIONS, (float) (target.y - from
						.getY())
						/ ITERATIONS, (float) (target.width - from.getWidth()) / ITERATIONS,
						(float) (target.height - from.getHeight()) / ITERATIONS);
			}

			public Rectangle getTarget() {
				return target;
			}

			@Override
			public void run() {
				running = true;
				// kill only clears the flag, so the loop stops at its next check rather than at
				// once.
				while (count < ITERATIONS && running) {
					previousDraggedBounds = draggedBounds.getBounds2D();
					draggedBounds.x += step.getX();
					draggedBounds.y += step.getY();
					draggedBounds.width += step.getWidth();
					draggedBounds.height += step.getHeight();
					Rectangle2D.union(draggedBounds, previousDraggedBounds, dummy);

					// The union of the old and new outline, widened by 2 pixels on each side, is
					// repainted so the old outline is erased and the new one drawn.
					repaint((int) dummy.getX() - 2, (int) dummy.getY() - 2, (int) dummy.getWidth() + 4,
							(int) dummy.getHeight() + 4);

					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {

					}
					// An interrupted sleep still counts as a step, so the animation always ends
					// after at most ten steps.
					count++;
				}
				running = false;
			}

			public void kill() {
				running = false;
			}

			public boolean isRunning() {
				return running;
			}
		}
	}
}
