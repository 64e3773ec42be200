package se.belbezo.babar.gui.component.collapsiblepanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * A JXCollapsiblePane whose slide is driven by the caller's animation parameters (JXCollapsiblePane
 * fixes its own): every waitTime milliseconds the pane grows or shrinks by delta pixels while its
 * alpha goes from alphaStart to alphaEnd (clamped to 0..1), and it is fully opaque again when the
 * slide ends. Without parameters, not animated or not showing, it behaves as JXCollapsiblePane.
 */
public class JXModifiedCollapsiblePane extends JXCollapsiblePane {

	public static class AnimationParams {
		final int waitTime;
		final int delta;
		final float alphaStart;
		final float alphaEnd;

		public AnimationParams(int waitTime, int delta, float alphaStart, float alphaEnd) {
			this.waitTime = waitTime;
			// At least 1, so every tick moves the pane and the slide always reaches its end.
			this.delta = Math.max(1, delta);
			this.alphaStart = alphaStart;
			this.alphaEnd = alphaEnd;
		}
	}

	private final AnimationParams params;
	private boolean animated = true;
	private Timer timer;
	/** The extent shown while sliding, -1 when not sliding. */
	private int extent = -1;

	public JXModifiedCollapsiblePane(Direction direction, AnimationParams params) {
		super(direction);
		this.params = params;
		// JXCollapsiblePane's own animation is left off when these parameters drive the slide
		super.setAnimated(params == null);
	}

	@Override
	public void setAnimated(boolean animated) {
		this.animated = animated;
		// The library's own animation runs only when no parameters are given.
		super.setAnimated(animated && params == null);
	}

	@Override
	public boolean isAnimated() {
		// Reports the requested flag, not the library's.
		return animated;
	}

	@Override
	public void setCollapsed(final boolean collapse) {
		// A slide that is running is ended at once here, so the pane snaps to its end state.
		if (params == null || !animated || !isShowing() || collapse == isCollapsed()) {
			if (timer != null) {
				finish(collapse);
			}
			super.setCollapsed(collapse);
			return;
		}
		if (timer != null) {
			timer.stop();
		}
		final boolean vertical = getDirection().isVertical();
		Dimension full = getContentPane().getPreferredSize();
		final int size = vertical ? full.height : full.width;
		// A slide reversed midway goes on from the current extent instead of starting over.
		if (extent < 0) {
			extent = collapse ? size : 0;
		}
		if (!collapse) {
			// Opening shows the content at once; the growing extent in getPreferredSize reveals
			// it.
			super.setCollapsed(false);
		}
		timer = new Timer(params.waitTime, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extent = collapse ? Math.max(0, extent - params.delta) : Math.min(size, extent + params.delta);
				// For size 200 and extent 50 while closing, done = 150 / 200 = 0.75.
				float done = size == 0 ? 1f : (collapse ? size - extent : extent) / (float) size;
				setAlpha(clamp(params.alphaStart + (params.alphaEnd - params.alphaStart) * done));
				revalidate();
				// min and max stop the extent exactly at 0 or size, so this test is met.
				if (extent == (collapse ? 0 : size)) {
					finish(collapse);
				}
			}
		});
		timer.start();
	}

	private void finish(boolean collapse) {
		timer.stop();
		timer = null;
		extent = -1;
		setAlpha(1f);
		// Closing is only marked collapsed at the end, so the content stays visible while it
		// shrinks.
		if (collapse) {
			super.setCollapsed(true);
		}
		revalidate();
	}

	private static float clamp(float alpha) {
		return Math.max(0f, Math.min(1f, alpha));
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// While sliding, the size along the slide direction is the current extent.
		if (extent >= 0) {
			if (getDirection().isVertical()) {
				d.height = extent;
			} else {
				d.width = extent;
			}
		}
		return d;
	}
}
