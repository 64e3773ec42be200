package se.belbezo.facilialib.gui.component.pdfeditor;

/**
 * The values marked on a distribution's chart: x, and the bounds X1 (minX) and X2 (maxX) of an
 * interval. Any of them may be null when it is not set.
 */
public class DistributionRange {

    private final Double x;
    private final Double minX;
    private final Double maxX;

    public DistributionRange(Double x, Double minX, Double maxX) {
        this.x = x;
        this.minX = minX;
        this.maxX = maxX;
    }

    public Double getX() {
        return x;
    }

    public Double getMinX() {
        return minX;
    }

    public Double getMaxX() {
        return maxX;
    }
}
