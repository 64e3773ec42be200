/*
 * Shows a borderless window sized for the logo plus a half-height reflection strip, first painted
 * with a capture of the screen beneath it so the window blends in. A Swing timer then advances an
 * iteration counter every DELAY milliseconds. Each tick redraws an off-screen buffer in which the
 * logo slides up into its area and a flipped, faded copy appears below it. One static instance is
 * shared by showSplash, setMessage and hideSplash.
 */
package se.belbezo.babar.ui.component;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

import se.belbezo.facilialib.gui.util.ShadowFactory;
import se.belbezo.facilialib.resources.Resources;

/**
 * Animated splash screen. Slides the Babar logo up into view over the
 * captured screen background, with a reflection drawn below the logo.
 */
public class BabarSplash extends Window implements ActionListener
{
	GraphicsConfiguration configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	private static final int DELAY = 10; // 1/100 of a second
	/**
	 * Number of timer ticks in the animation; at 10 ms each, the slide takes about 0.2 seconds.
	 */
	private static final int NO_IMAGES = 20;
	private static BabarSplash instance;
	private Image image;
	private Image background;
	private Image buffer;
	private ShadowFactory shadowFactory;
	private String message;
	private int messageX;
	private int messageY;
	private int iteration;
	private Timer timer;
	private Graphics2D bufferGraphics;
	private int imageWidth;
	private int imageHeight;
	private int reflectionHeight;

	private BabarSplash()
	{
		super(new Frame());
		setAlwaysOnTop(false);
		image = Resources.getImage("se/belbezo/babar/resources/images/Splash.PNG");
		imageWidth = image.getWidth(this);
		imageHeight = image.getHeight(this);
		reflectionHeight = imageHeight / 2;
		shadowFactory = new ShadowFactory(2, 0.5f, Color.gray);
		shadowFactory.setRenderingHint("blur_quality", "fast");
		setSize(imageWidth, imageHeight + reflectionHeight);
		setLocationRelativeTo(null);
		try {
			// The capture is taken before the window is shown, so it holds whatever lies under the
			// window's bounds; if it fails, background stays null.
			background = new Robot().createScreenCapture(getBounds());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Iteration 0 shows the captured background, ticks 1 to 19 show the animated buffer, and from
	 * tick 20 only the plain logo is drawn, because stop has released the buffer.
	 */
	public void paint(Graphics graphics)
	{
		if (iteration == 0) {
			graphics.drawImage(background, 0, 0, null);
		} else if (iteration < NO_IMAGES) {
			graphics.drawImage(buffer, 0, 0, null);
		} else {
			graphics.drawImage(image, 0, 0, null);
		}
	}

	/**
	 * Needs showSplash to have run first, since instance is null before that and after hideSplash.
	 */
	public static void setMessage(String message)
	{
		instance.message = message;
		instance.repaint();
	}

	public static void showSplash()
	{
		if (instance == null) {
			instance = new BabarSplash();
		}
		instance.setVisible(true);
		// The window must be visible before drawBuffers, because createImage returns null for a
		// component that is not yet displayable.
		instance.drawBuffers();
		instance.start();
	}

	private void start()
	{
		timer = new Timer(DELAY, this);
		timer.start();
	}


	private void stop()
	{
		timer.stop();
		// After the last tick paint no longer reads the buffer, so it can be released.
		buffer = null;
	}

	public static void hideSplash()
	{
		if (instance == null) {
			return;
		}
		instance.setVisible(false);
		instance.dispose();
		instance = null;
	}

	/**
	 * For testing only
	 */
	public static void main(String[] argv)
	{
		BabarSplash.showSplash();
	}

	/**
	 * Runs on the event thread for each timer tick; the final tick stops the timer instead of
	 * drawing a frame, and repaint is still called so the plain logo appears.
	 */
	public void actionPerformed(ActionEvent e)
	{
		iteration++;
		if (iteration == NO_IMAGES) {
			stop();
		} else {
			drawBuffers();
		}
		repaint();
	}

	private void drawBuffers()
	{
		if (buffer == null) {
			buffer = createImage(getWidth(), getHeight());
		}
		bufferGraphics = ((BufferedImage) buffer).createGraphics();
		bufferGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		float state = iteration / (float) NO_IMAGES;
		// slide the logo up into the clipped upper area
		bufferGraphics.drawImage(background, 0, 0, null);
		bufferGraphics.setClip(0, 0, imageWidth, imageHeight);
		// For example, at iteration 5 state is 0.25 and the logo is drawn 75% of its height down,
		// with the clip hiding the part below; at iteration 0 it is drawn a full height down and
		// cannot be seen.
		int offset = (int) (imageHeight * (1.0f - state));
		bufferGraphics.drawImage(image, 0, offset, null);

		// Reflection
		BufferedImage reflection = configuration.createCompatibleImage(imageWidth, reflectionHeight, BufferedImage.TRANSLUCENT);
		int row[] = new int[imageWidth];
		// Each reflection row takes every second row of the logo area, so the copy is squashed to
		// half height. Alpha rises from 64 by 256/imageHeight per row; with imageHeight 200 it
		// ends near 190.
		float alphastart = (float) 256 / (float) imageHeight;
		for (int i = 0; i < imageHeight / 2; i++) {
			((BufferedImage) buffer).getRGB(0, i * 2, imageWidth, 1, row, 0, imageWidth);
			int a = 64 + (int) (i * alphastart);
			for (int x = 0; x < imageWidth; x++) {
				// Clears the alpha byte of each pixel and puts the computed alpha in its place.
				row[x] &= 0x00FFFFFF;
				row[x] |= a << 24;
			}
			// Writing row i at the bottom minus i flips the copy, so the top of the logo lands at
			// the bottom, where it is faintest.
			reflection.setRGB(0, (reflectionHeight - 1) - i, imageWidth, 1, row, 0, imageWidth);
		}
		bufferGraphics.setClip(0, imageHeight, imageWidth, reflectionHeight);
		bufferGraphics.drawImage(reflection, 0, imageHeight, null);
		bufferGraphics.dispose();
	}
}
