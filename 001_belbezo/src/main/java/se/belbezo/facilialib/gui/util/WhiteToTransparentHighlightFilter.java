package se.belbezo.facilialib.gui.util;

import java.awt.image.RGBImageFilter;

/**
 * Mostly used when highlighting component by selection. Sets white color pixels
 * to transparent.
 */
public class WhiteToTransparentHighlightFilter extends RGBImageFilter {

    public WhiteToTransparentHighlightFilter() {
        // The result depends only on the color, so the filter may change an indexed palette
        // directly instead of each pixel.
        canFilterIndexColorModel = true;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {

        // Only pure white of any alpha matches. Near-white stays as it is.
        if ((rgb & 0xFFFFFF) == 0xFFFFFF) {   // Mask away the alpha bits
            // White becomes fully transparent white
            return 0xFFFFFF;
        }
        // Other pixels keep their color and alpha.
        return rgb;
    }
}
