package se.belbezo.facilialib.gui.component.pdfeditor;

import java.text.DecimalFormat;

import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;

/**
 * This class defines the behaviour of the axis for the distribution editor. I.e. which tick to be
 * displayed and in what format.
 */
@SuppressWarnings("serial")
public class ScientificTickUnitSource extends TickUnits {

    /**
     * Tick sizes run from 1E-7 to 5E11 in steps of 1, 2.5 and 5 per decade, letting the axis pick
     * spacing over that range. TickUnits keeps its units sorted, so the three groups may be added
     * in any order. Labels use pattern "0.#E0", e.g. 2500 shows as 2.5E3 and 0.05 as 5E-2.
     */
    public ScientificTickUnitSource() {
        DecimalFormat df = new DecimalFormat("0.#E0"); //$NON-NLS-1$

        add(new NumberTickUnit(0.0000001, df)); // 1E-7
        add(new NumberTickUnit(0.000001, df)); // 1E-6
        add(new NumberTickUnit(0.00001, df)); // 1E-5
        add(new NumberTickUnit(0.0001, df)); // 1E-4
        add(new NumberTickUnit(0.001, df)); // 1E-3
        add(new NumberTickUnit(0.01, df)); // 1E-2
        add(new NumberTickUnit(0.1, df)); // 1E-1
        add(new NumberTickUnit(1, df)); // 1
        add(new NumberTickUnit(10, df)); // 1E1
        add(new NumberTickUnit(100, df)); // 1E2
        add(new NumberTickUnit(1000, df)); // 1E3
        add(new NumberTickUnit(10000, df)); // 1E4
        add(new NumberTickUnit(100000, df)); // 1E5
        add(new NumberTickUnit(1000000, df)); // 1E6
        add(new NumberTickUnit(10000000, df)); // 1E7
        add(new NumberTickUnit(100000000, df)); // 1E8
        add(new NumberTickUnit(1000000000, df)); // 1E9
        // Values above the int range need the long literal suffix.
        add(new NumberTickUnit(10000000000L, df)); // 1E10
        add(new NumberTickUnit(100000000000L, df)); // 1E11

        add(new NumberTickUnit(0.00000025, df)); // 2.5E-7
        add(new NumberTickUnit(0.0000025, df)); // 2.5E-6
        add(new NumberTickUnit(0.000025, df)); // 2.5E-5
        add(new NumberTickUnit(0.00025, df)); // 2.5E-4
        add(new NumberTickUnit(0.0025, df)); // 2.5E-3
        add(new NumberTickUnit(0.025, df)); // 2.5E-2
        add(new NumberTickUnit(0.25, df)); // 2.5E-1
        add(new NumberTickUnit(2.5, df)); // 2.5
        add(new NumberTickUnit(25, df)); // 2.5E1
        add(new NumberTickUnit(250, df)); // 2.5E2
        add(new NumberTickUnit(2500, df)); // 2.5E3
        add(new NumberTickUnit(25000, df)); // 2.5E4
        add(new NumberTickUnit(250000, df)); // 2.5E5
        add(new NumberTickUnit(2500000, df)); // 2.5E6
        add(new NumberTickUnit(25000000, df)); // 2.5E7
        add(new NumberTickUnit(250000000, df)); // 2.5E8
        add(new NumberTickUnit(2500000000L, df)); // 2.5E9
        add(new NumberTickUnit(25000000000L, df)); // 2.5E10
        add(new NumberTickUnit(250000000000L, df)); // 2.5E11

        add(new NumberTickUnit(0.0000005, df)); // 5.0E-7
        add(new NumberTickUnit(0.000005, df)); // 5.0E-6
        add(new NumberTickUnit(0.00005, df)); // 5.0E-5
        add(new NumberTickUnit(0.0005, df)); // 5.0E-4
        add(new NumberTickUnit(0.005, df)); // 5.0E-3
        add(new NumberTickUnit(0.05, df)); // 5.0E-2
        add(new NumberTickUnit(0.5, df)); // 5.0E-1
        add(new NumberTickUnit(5, df)); // 5.0
        add(new NumberTickUnit(50, df)); // 5.0E1
        add(new NumberTickUnit(500, df)); // 5.0E2
        add(new NumberTickUnit(5000, df)); // 5.0E3
        add(new NumberTickUnit(50000, df)); // 5.0E4
        add(new NumberTickUnit(500000, df)); // 5.0E5
        add(new NumberTickUnit(5000000, df)); // 5.0E6
        add(new NumberTickUnit(50000000, df)); // 5.0E7
        add(new NumberTickUnit(500000000, df)); // 5.0E8
        add(new NumberTickUnit(5000000000L, df)); // 5.0E9
        add(new NumberTickUnit(50000000000L, df)); // 5.0E10
        add(new NumberTickUnit(500000000000L, df)); // 5.0E11
    }

}
