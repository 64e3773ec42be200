/*
 * Callback contract that paints one matrix cell's value, given its row and column, into a drawing
 * area of the given width and height.
 */
package se.belbezo.facilialib.gui.component.plaf.basic;

import java.awt.Graphics2D;

import se.belbezo.facilialib.gui.component.JMatrix;

public interface MatrixRenderer {

    public void paint(Graphics2D g, JMatrix matrix, Object value, int row, int column, int width, int height);
}
