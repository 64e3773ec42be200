/*
 * Transparent overlay with a wait cursor and empty input listeners that paints a drag image at a
 * drag location when visible. Blocking and drag start show it, and drag end hides it. The image is
 * drawn only when both the image and the location are set.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import se.belbezo.facilialib.domain.common.DomainUtil;
import se.belbezo.facilialib.gui.util.GUIUtil;

public class GlassPane extends JComponent {

	private Point dragLocation;
	private BufferedImage dragImage;

	public GlassPane() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Empty listeners consume input so components underneath are blocked
		addKeyListener(new KeyAdapter() {});
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseMotionAdapter() {});
		setOpaque(false);
	}

	public void setBlocked(boolean blocked) {
		setVisible(blocked);
	}

	public void setDragLocation(Point location) {
		if(!DomainUtil.equals(dragLocation, location)) {
			// The old bounds must be read before the field changes, because calculateBounds uses
			// it; both the old and the new rectangles go to GUIUtil.repaint.
			Rectangle before = calculateBounds();
			dragLocation = location;
			GUIUtil.repaint(this, before, calculateBounds());
		}
	}

	private Rectangle calculateBounds() {
		// Null when either part is missing, otherwise the image's size placed at the drag
		// location.
		if(dragLocation != null && dragImage != null) {
			return new Rectangle(dragLocation.x, dragLocation.y,
					dragImage.getWidth(), dragImage.getHeight());
		} else {
			return null;
		}
	}

	public void setDragImage(BufferedImage image) {
		if(!DomainUtil.equals(dragImage, image)) {
			// Same capture order as in setDragLocation, for the same reason.
			Rectangle before = calculateBounds();
			dragImage = image;
			GUIUtil.repaint(this, before, calculateBounds());
		}
	}

	public void paintComponent(Graphics g) {
		if(dragImage != null && dragLocation != null) {
			g.drawImage(dragImage, dragLocation.x, dragLocation.y, null);
		}
	}

	public void setDragDone(int action) {
		setVisible(false);
	}

    public void setDragStarted() {
        setVisible(true);
    }

}
