package se.belbezo.facilialib.gui.component;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that paints nothing; it only takes up its size, for example to line up menu items with
 * and without icons.
 */
public class EmptyIcon implements Icon
{
    private final int width;
    private final int height;

    public EmptyIcon(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Empty on purpose: only the size given to the constructor matters, as it sets the space an
     * icon would take.
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }
}
