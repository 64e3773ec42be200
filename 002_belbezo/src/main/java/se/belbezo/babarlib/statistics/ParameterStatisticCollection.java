/*
 * Holds one ParameterStatistics row per added parameter, in insertion order, together with the
 * Statistic columns they share. getStatistic reads one statistic from the row at the given index.
 */
package se.belbezo.babarlib.statistics;

import java.util.ArrayList;
import java.util.List;

public class ParameterStatisticCollection {
    private List<ParameterStatistics> values;
    private Statistic[] stats;

    public ParameterStatisticCollection(Statistic[] stats) {
        values = new ArrayList<ParameterStatistics>();
        this.stats = stats;
    }

    /**
     * An index outside 0..size()-1 makes ArrayList throw IndexOutOfBoundsException; a missing key
     * gives null.
     */
    public Object getStatistic(Statistic key, int index) {
        return values.get(index).getValue(key);
    }

    public void addStatistics(ParameterStatistics parameterStatistics) {
        values.add(parameterStatistics);
    }

    public Statistic[] getStatistics() {
        return this.stats;
    }

    public int size() {
        return values.size();
    }
}
