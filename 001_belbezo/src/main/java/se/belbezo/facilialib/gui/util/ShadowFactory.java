package se.belbezo.facilialib.gui.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.swingx.graphics.ShadowRenderer;

/**
 * Makes drop shadows of images: the shadow is the image's shape in the shadow color and opacity,
 * blurred over size pixels and padded by size on every side. The rendering hint "blur_quality"
 * chooses the blur: "fast" (the default) is the box blur of the SwingX shadow renderer, "high" a
 * Gaussian blur.
 */
public class ShadowFactory extends ShadowRenderer {

    private final Map<String, Object> hints = new HashMap<String, Object>();

    public ShadowFactory(int size, float opacity, Color color) {
        super(size, opacity, color);
    }

    public void setRenderingHint(String key, Object value) {
        hints.put(key, value);
    }

    @Override
    public BufferedImage createShadow(BufferedImage image) {
        // Any other value, or no hint at all, keeps the box blur.
        if (!"high".equals(hints.get("blur_quality"))) {
            return super.createShadow(image);
        }
        int size = getSize();
        // Padded by size on each side so the blur can spread past the image's edge: a 10x10 image
        // with size 3 becomes 16x16.
        BufferedImage shape = new BufferedImage(image.getWidth() + size * 2, image.getHeight() + size * 2,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = shape.createGraphics();
        // Drawn at (size, size) so the padding stays fully transparent.
        g.drawImage(image, size, size, null);
        // Keeps the image's alpha and replaces its colors with the shadow color.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, getOpacity()));
        g.setColor(getColor());
        g.fillRect(0, 0, shape.getWidth(), shape.getHeight());
        g.dispose();

        // The kernel reaches size pixels on each side: size 3 gives a 7x7 kernel with sigma 1.5.
        // The 0.5 floor keeps size 0 from dividing by zero; it gives a 1x1 kernel of weight 1.
        int width = size * 2 + 1;
        float sigma = Math.max(size / 2f, 0.5f);
        float[] data = new float[width * width];
        float sum = 0;
        for (int i = 0; i < data.length; i++) {
            int dx = i % width - size;
            int dy = i / width - size;
            data[i] = (float) Math.exp(-(dx * dx + dy * dy) / (2 * sigma * sigma));
            sum += data[i];
        }
        // Normalized so the weights sum to 1 and the blur neither darkens nor lightens the shadow.
        for (int i = 0; i < data.length; i++) {
            data[i] /= sum;
        }
        // EDGE_NO_OP copies the outer size pixels unblurred; they lie in the transparent padding.
        return new ConvolveOp(new Kernel(width, width, data), ConvolveOp.EDGE_NO_OP, null).filter(shape, null);
    }
}
