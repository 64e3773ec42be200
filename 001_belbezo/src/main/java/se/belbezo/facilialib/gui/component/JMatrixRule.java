/*
 * Draws a ruler along one axis, with a tick every increment * zoomFactor pixels and labels taken
 * from the tick mark source. The setters keep the preferred size at length * increment *
 * zoomFactor along the axis and SIZE across it. Painting covers only the clip region: it converts
 * the clip's start and end into tick indexes, draws a baseline between them, then each tick with
 * its label clipped to one increment. The tick mark source must be set before a non-empty ruler is
 * painted. setZoomFactor only repaints, so the preferred size follows a new zoom once setLength or
 * setIncrement is called again.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

import se.belbezo.facilialib.gui.util.GUIUtil;

/**
 * A ruler header whose tick marks and labels come from an {@link ITickMarkSource}.
 */
public class JMatrixRule extends JComponent
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL   = 1;

	/**
	 * SIZE is the ruler's thickness across its axis and also the label font's point size; ticks
	 * are SIZE - 1 pixels long.
	 */
	public static final int SIZE = 12;

	ITickMarkSource tickMarkSource;
	int orientation;
	/**
	 * Pixels between ticks before zoom; for example, 10 intervals of 20 at zoom 1.5 give a
	 * preferred extent of 300.
	 */
	int increment;
	/**
	 * Number of tick intervals, so ticks are indexed 0 to length and tick indexes computed from
	 * the clip are capped here.
	 */
	int length;
	float zoomFactor = 1f;

	public JMatrixRule(int orientation)
	{
		this.orientation = orientation;
	}

	public void setPreferredHeight(int ph)
	{
		setPreferredSize(new Dimension(JMatrixRule.SIZE, ph));
		invalidate();
	}

	public void setPreferredWidth(int pw)
	{
		setPreferredSize(new Dimension(pw, JMatrixRule.SIZE));
		invalidate();
	}

    public void setLength(int length) {
        this.length = length;
        switch(orientation) {
            case HORIZONTAL:
                setPreferredWidth((int) (length * increment * zoomFactor));
                break;
            case VERTICAL:
                setPreferredHeight((int) (length * increment * zoomFactor));
                break;
        }
        repaint();
    }
    
    public void setIncrement(int increment) {
        this.increment = increment;
        switch(orientation) {
            case HORIZONTAL:
                setPreferredWidth((int) (length * increment * zoomFactor));
                break;
            case VERTICAL:
                setPreferredHeight((int) (length * increment * zoomFactor));
                break;
        }
    }

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Rectangle drawHere = g2.getClipBounds();

		g2.clearRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);

		// Do the ruler labels in a small font that's black.
		g2.setFont(new Font("SansSerif", Font.PLAIN, JMatrixRule.SIZE));
		g2.setColor(Color.black);

		int end = 0;
		int start = 0;
		String text = null;

		// Use clipping bounds to calculate first and last tick locations.
        double zoomedIncrement = increment * zoomFactor;
		if(orientation == HORIZONTAL)
		{
			// For example, with a zoomed increment of 30, a clip at x 45 with width 100 gives
			// start 1 and end 4 (145 / 30 truncated), so ticks 1 to 4 are drawn at 30, 60, 90 and
			// 120.
			start = Math.min(length, (int) (drawHere.x / zoomedIncrement));
			end = Math.min(length, (int) ((drawHere.x + drawHere.width) / zoomedIncrement));
		}
		else
		{
			start = Math.min(length, (int) (drawHere.y / zoomedIncrement));
			end = Math.min(length, (int) ((drawHere.y + drawHere.height) / zoomedIncrement));
		}

		// End is 0 when the clip's far edge lies before the first full increment, or when length
		// is 0.
		if(end == 0)
		{
			return; // nothing to do
		}

		int tickLength = SIZE - 1;

		// ticks and labels
        int _start = (int) (start * zoomedIncrement);
        int _end = (int) (end * zoomedIncrement);
        if (orientation == HORIZONTAL) {
			// The baseline runs only between the first and last ticks inside the clip.
			g2.drawLine(_start, tickLength, _end, tickLength);
		} else {
			g2.drawLine(tickLength, _start, tickLength, _end);
		}
		double x = _start;
		for(int i = start; i <= end; i++)
		{
			text = tickMarkSource.getLabel(i);
            // Centre label horizontally in the increment
			int textWidth = 0;
			if(text != null) {
                textWidth = g2.getFontMetrics().stringWidth(text);
                // A label wider than one increment is shortened to 4 pixels less than the
                // increment before its width is measured again for centring.
                if (textWidth > zoomedIncrement) {
                    text = GUIUtil.clipString(text, (int) zoomedIncrement-4, g2.getFontMetrics());
                    textWidth = g2.getFontMetrics().stringWidth(text);
                }
            }

			if(orientation == HORIZONTAL)
			{
				g2.drawLine((int)x, 0, (int)x, tickLength);
				if(text != null) {
                    Graphics2D g2Clone = (Graphics2D) g2.create();
                    // The clone's clip keeps a label from drawing into the neighbouring increment.
                    g2Clone.setClip((int)x+2, 0, (int)zoomedIncrement, getHeight());
					// Centred in the increment: with an increment of 30 and text 18 wide, the
					// label starts 6 pixels after the tick.
					g2Clone.drawString(text, (int)(x + ((zoomedIncrement - textWidth)/2d)), getHeight() - 2);
                }
			}
			else
			{
				g2.drawLine(0, (int)x, tickLength, (int)x);
				if(text != null) {
                    // Vertical labels are drawn rotated a quarter turn counter-clockwise
                    Graphics2D g2Clone = (Graphics2D) g2.create();
                    int textX = getWidth()-2;
                    // After the quarter turn, the text runs upward from this point, so adding half
                    // of increment plus text width centres it between this tick and the next.
                    int textY = (int)(x + ((zoomedIncrement + textWidth)/2d));
                    g2Clone.translate(textX, textY);
                    g2Clone.rotate(-Math.PI/2);
                    g2Clone.drawString(text, 0, 0);
                    g2Clone.dispose();
                }
			}

			// Tick positions are accumulated in double to avoid the drift that adding a truncated
			// increment would cause.
			x += zoomedIncrement;
		}
	}

	/** A corner that resembles a rule. */
	public static class JMatrixRuleCorner extends JComponent
	{
		@Override
		public void paint(Graphics g)
		{
			g.clearRect(0, 0, getWidth(), getHeight());
		}
	}

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
        repaint();
    }

    public void setTickMarkSource(ITickMarkSource tickMarkSource) {
        this.tickMarkSource = tickMarkSource;
    }
}
