/*
 * Help-info entries naming the three plot kinds. BabarHistogramDataset compares its type with
 * these shared instances by reference, so only these constants select its branches, not equal
 * copies.
 */
package se.belbezo.babarlib.gui.components.plotView;

import se.belbezo.babar.domain.data.BabarHelpInfo;

public class ChartType extends BabarHelpInfo {
    public static ChartType PDF = new ChartType("PDF",
            "Probability Density function / Histogram", "Probability Distribution function or Histogram");
    public static ChartType CDF = new ChartType("CDF",
            "Cumulative Distribution function or Empirical distribution", "Cumulative Distribution function or Empirical distribution");
    public static final ChartType QQ = new ChartType("QQ-plot","Quantile-Quantile plot", "Quantile-Quantile plot");

    public ChartType(String code, String name, String description) {
        super(code, name, description);
    }

}
