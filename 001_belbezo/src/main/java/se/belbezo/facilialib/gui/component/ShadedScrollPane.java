/*
 * Paints a diagonal gradient across the scroll pane's viewport, light at the top-left and dark at
 * the bottom-right. The gradient is cached in paint, cleared by a resize listener, and rebuilt at
 * the new size the next time the viewport paints.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 *
 * A scrollpane with a shaded background
 */
public class ShadedScrollPane extends JScrollPane {

    /**
     * Package-visible so the inner viewport can share it; null means rebuild on the next paint.
     */
    GradientPaint paint;
    private Color dark;
    private Color light;

    public ShadedScrollPane(Component comp, Color dark, Color light) {
        this.dark = dark;
        this.light = light;
        setViewport(new GradientViewPort());
        getViewport().add(comp);
        getViewport().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                paint = null;
            }
        });
    }

    public class GradientViewPort extends JViewport {

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2=(Graphics2D)g;
            if (paint==null) {
                paint = new GradientPaint(0,0,light,getWidth(),getHeight(),dark);
            }
            g2.setPaint(paint);
            g2.fillRect(0, 0, getWidth(),getHeight());
        }
    }
}
