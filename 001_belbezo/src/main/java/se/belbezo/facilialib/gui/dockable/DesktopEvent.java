/*
 * Immutable notification from a Desktop carrying a type code, the affected frame and an optional
 * related frame; Desktop sets the related frame only for FRAME_ACTIVATED, where it is the
 * previously selected frame, and leaves it null for open, closing and closed.
 */
package se.belbezo.facilialib.gui.dockable;

import java.util.EventObject;

public class DesktopEvent extends EventObject {
	public static final int FRAME_ACTIVATED = 0;
	public static final int FRAME_DEACTIVATED = 1;
	public static final int FRAME_CLOSING = 2;
	public static final int FRAME_CLOSED = 3;
	public static final int FRAME_OPENED = 4;

	int id;
	DesktopFrame frame;
	DesktopFrame relatedFrame;

	public DesktopEvent(Object source, int id, DesktopFrame frame) {
		this(source, id, frame, null);
	}

	public DesktopEvent(Object source, int id, DesktopFrame frame, DesktopFrame relatedFrame) {
		super(source);

		this.id = id;
		this.frame = frame;
		this.relatedFrame = relatedFrame;
	}

	public int getId() {
		return id;
	}

	public DesktopFrame getFrame() {
		return frame;
	}

	public DesktopFrame getRelatedFrame() {
		return relatedFrame;
	}
}
