/*
 * Shows one undecorated window that draws an image, with an optional status message in its
 * bottom-right corner. The static methods manage a single shared instance: showSplash creates it
 * on first use and shows it, setMessage updates it and repaints it, and hideSplash disposes it so
 * that the next showSplash builds a new one.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

import se.belbezo.facilialib.resources.Resources;

/**
 *
 * A simple splash screen using an image
 */
public class Splash extends Window {

    private Image image;
    private static Splash instance;
    private String message;
    private int messageX;
    private int messageY;

    private Splash(Image image) {
        super(new Frame());
        this.image = image;
        // The size is read from the image, so the image must already be loaded; getWidth returns
        // -1 while an image is still loading.
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        setSize(width, height);
        setLocationRelativeTo(null);
    }

    /**
     * Skips the default background clear, so a repaint does not flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
        if (message != null) {
            int width = image.getWidth(this);
            int height = image.getHeight(this);
            int messageX = width - g.getFontMetrics().stringWidth(message) - 10;
            int messageY = height - 10;
            g.setColor(Color.BLACK);
            // Drawn twice, one pixel apart, first in black and then in white, giving a shadow that
            // keeps the text readable on light or dark images.
            g.drawString(message, messageX + 1, messageY + 1);
            g.setColor(Color.WHITE);
            g.drawString(message, messageX, messageY);
        }
    }

    public static void setMessage(String message) {
        if (instance == null) {
            return;
        }
        instance.message = message;
        instance.repaint();
    }

    public static void showSplash(Image image) {
        if (instance == null) {
            instance = new Splash(image);
        }
        instance.setVisible(true);
    }

    public static void hideSplash() {
        if (instance == null) {
            return;
        }
        instance.setVisible(false);
        instance.dispose();
        instance = null;
    }

    public static void main(String[] args) {
        showSplash(Resources.getImage("se/belbezo/facilialib/resources/images/desktop/Close16.png"));
    }
}
