/*
 * Shared painter that covers the whole painted area with gray at 50 percent opacity, so the
 * content beneath stays visible through it; getInstance returns the one instance.
 */
package se.belbezo.facilialib.gui.workbench;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.jdesktop.swingx.painter.AbstractPainter;

public class ClipboardHighlightPainter extends AbstractPainter<Object> {

	private static ClipboardHighlightPainter instance = new ClipboardHighlightPainter();

	public static ClipboardHighlightPainter getInstance() {
		return instance;
	}

	/**
	 * SRC_OVER at 0.5 alpha blends the gray half over what is already drawn.
	 */
	Composite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	Stroke dashedStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE,
			BasicStroke.JOIN_BEVEL, 0.0F, new float[] { 3.0F, 3.0F }, 0.0F);

	@Override
	protected void doPaint(Graphics2D g2, Object component, int width,
			int height) {
		g2.setComposite(this.alpha);
		g2.setColor(Color.gray);
		g2.fillRect(0, 0, width, height);
	}
}
