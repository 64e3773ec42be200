/*
 * Builds button icon variants from one icon, each first painted into an ARGB image. The normal,
 * pressed and rollover variants go through createShadow. It returns a canvas taller by shadowSize
 * plus shadowDistance, with the shared factory's shadow of a flipped copy placed below. The image
 * is then drawn at the top of that canvas. The disabled variant has the same height but no shadow.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import se.belbezo.facilialib.gui.util.GUIUtil;
import se.belbezo.facilialib.gui.util.ShadowFactory;

public class IconFactory {

	/**
	 * One factory serves every builder, and its hint is set once in the static block.
	 */
	private static ShadowFactory factory = new ShadowFactory(3, 0.3f, Color.black);
	static {
		factory.setRenderingHint("blur_quality", "high");
	}

	public static Icon createShadowedIcon(Icon icon, int shadowSize, int shadowDistance) {

		// A zero icon width or height makes the BufferedImage constructor throw
		// IllegalArgumentException.
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)image.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();

		BufferedImage result = createShadow(shadowSize, shadowDistance, image);
		g = (Graphics2D)result.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return new ImageIcon(result);
	}

	public static Icon createPressed(Icon icon, int shadowSize, int shadowDistance, int depth) {

		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)image.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();

		Image darker = GUIUtil.createImage(image, 90);

		BufferedImage darkerAndSmaller = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = (Graphics2D)darkerAndSmaller.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		// The copy is inset by depth on each side while the outer size stays the same: a 32 by 32
		// icon with depth 2 is drawn at (2,2) as 28 by 28.
		g.drawImage(darker, depth, depth, image.getWidth() - depth * 2,
				image.getHeight() - depth * 2, null);
		g.dispose();

		BufferedImage result = createShadow(shadowSize, shadowDistance, darkerAndSmaller);
		g = (Graphics2D)result.getGraphics();
		g.drawImage(darkerAndSmaller, 0, 0 , null);
		g.dispose();

		return new ImageIcon(result);
	}

	public static Icon createSelectedIcon(Icon icon, int shadowSize, int shadowDistance, int depth) {
		return createPressed(icon, shadowSize, shadowDistance, depth);
	}

	public static Icon createRolloverIcon(Icon icon, int shadowSize, int shadowDistance, int depth) {
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)image.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();

		Image lighter = GUIUtil.createHighlightedImage(image);

		BufferedImage result = createShadow(shadowSize, shadowDistance, lighter);
		g = (Graphics2D)result.getGraphics();
		g.drawImage(lighter, 0, 0, null);
		g.dispose();
		return new ImageIcon(result);
	}

	private static BufferedImage createShadow(int shadowSize,
			int shadowDistance, Image image) {

		int width = image.getWidth(null);
		int height = image.getHeight(null);

		// Vertically flipped and squeezed copy of the image, used as the shadow shape
		BufferedImage shadowBase = new BufferedImage(width, shadowSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)shadowBase.getGraphics();
		// shadowSize must be positive because it is shadowBase's height. The transform maps (x, y)
		// to (x, shadowSize - y), so the squeezed image lands upside down: with shadowSize 2, the
		// source's top goes to row 2 and its bottom to row 0.
		AffineTransform t = new AffineTransform(new double[] {1, 0, 0, -1});
		t.translate(0, -shadowSize);

		g.setTransform(t);
		g.drawImage(image, 0, 0, width, shadowSize, null);
		g.dispose();
		BufferedImage shadow = factory.createShadow(shadowBase);

		// The top height rows are left for the caller's image. With decorate's values on a
		// 32-pixel icon (size 2, distance -2), the canvas is 32 high and the shadow starts at row
		// 30 plus dy, over the icon's bottom rows.
		BufferedImage canvas = new BufferedImage(width, height + shadowSize + shadowDistance, BufferedImage.TYPE_INT_ARGB);
		g = (Graphics2D)canvas.getGraphics();

		// These offsets centre the factory's shadow on the base area; a shadow larger than its
		// base gets negative offsets.
		int dx = (width - shadow.getWidth())/2;
		int dy = (shadowSize - shadow.getHeight()) / 2;

		g.setColor(Color.green);
		g.drawImage(shadow, dx, shadowDistance + height + dy, null);
		return canvas;
	}


	public static Icon createDisabledIcon(Icon icon, int shadowSize, int shadowDistance) {

		// The extra rows match createShadow's canvas height, so this variant has the same size as
		// the others; the icon is painted at 25% opacity and then greyed by GrayFilter.
		BufferedImage newIcon = new BufferedImage(icon.getIconWidth(), icon.getIconHeight() + shadowSize + shadowDistance,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)newIcon.getGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		Image greyImage = GrayFilter.createDisabledImage(newIcon);
		return new ImageIcon(greyImage);
	}


	public static void main(String[] test) {
		UIManager.put("ToolBarButtonUI", "javax.swing.plaf.basic.BasicButtonUI");
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)image.getGraphics();
		g.setColor(Color.blue);
		g.fillRect(0, 0, 16, 16);
		g.setColor(new Color(192, 64, 128));
		g.fillRect(16, 16, 16, 16);
		g.dispose();
		Icon icon = new ImageIcon(image);
		JPanel panel = new JPanel();

		// Puts a plain button with the raw icon beside a toggle button with the generated
		// variants.
		AbstractButton button = new JButton(icon);
		panel.add(button);
		button = new JToggleButton();
		decorate(button, icon);
		panel.add(button);
		GUIUtil.showPanel(panel);
	}

	private static void decorate(AbstractButton button, Icon icon) {
		// A negative shadowDistance pulls the shadow up over the icon's lower edge; pressed insets
		// by 2, and rollover and selected by 1.
		Icon normal = createShadowedIcon(icon, 2, -2);
		button.setIcon(normal);

		Icon pressed = createPressed(icon, 2, -2, 2);
		button.setPressedIcon(pressed);

		Icon disabled = createDisabledIcon(icon, 2, -2);
		button.setDisabledIcon(disabled);

		Icon rollOver = createRolloverIcon(icon, 2, -2, 1);
		button.setRolloverIcon(rollOver);

		Icon selected = createSelectedIcon(icon, 2, -2, 1);
		button.setSelectedIcon(selected);

		button.setBorderPainted(false);
	}

}
