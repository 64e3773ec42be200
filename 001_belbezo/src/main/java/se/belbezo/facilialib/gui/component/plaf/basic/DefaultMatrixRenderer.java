package se.belbezo.facilialib.gui.component.plaf.basic;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import se.belbezo.facilialib.gui.component.JMatrix;
import se.belbezo.facilialib.gui.util.GUIUtil;

/**
 * Renderer the matrix UI installs when the matrix has none: it writes the value's text in the
 * middle of the cell, in the matrix's zoomed font, shortened with "..." when it is too wide.
 */
public class DefaultMatrixRenderer implements MatrixRenderer {

    public void paint(Graphics2D g, JMatrix matrix, Object value, int row, int column, int width, int height) {
        g.setFont(matrix.getFont());
        g.setColor(matrix.getForeground());
        FontMetrics metrics = g.getFontMetrics();
        String text = GUIUtil.clipString(value.toString(), width - 4, metrics);
        int x = (width - metrics.stringWidth(text)) / 2;
        int y = (height - metrics.getHeight()) / 2 + metrics.getAscent();
        g.drawString(text, x, y);
    }
}
