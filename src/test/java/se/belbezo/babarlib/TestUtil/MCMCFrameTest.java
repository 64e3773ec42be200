/*
 * Builds the trace window for a two-chain conjugate sampler on the event thread, starts its
 * simulation action, and polls the progress bar until it reads 1000 / 1000. It then selects the
 * first output and checks the plotted chains and the statistics table. Components are found by
 * searching the frame's tree, taking the first of each type.
 */
package se.belbezo.babarlib.TestUtil;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import se.belbezo.babarlib.simulation.sampler.conjugate.ConjugateAnalyticalSampler;

/**
 * The trace window over a two-chain sampler: Simulate runs it, the list picks the output whose
 * chains the plot shows, the table gives their statistics after the burn-in.
 */
public class MCMCFrameTest {

	/**
	 * Walks the component tree depth first, adding each component of the type in the order met, so
	 * get(0) is the first one.
	 */
	static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	@Test
	public void simulateShowsTheChainsOfTheChosenOutput() throws Exception {
		// theta | y of a normal with a conjugate prior: mean (20 * 6 + 5 * 2)/25 = 5.2
		ConjugateAnalyticalSampler sampler = new ConjugateAnalyticalSampler("g", 2, 4, 5, 6, 9, 20, true, 2, 0.1,
				ConjugateAnalyticalSampler.VARIANCE_MLE);
		// A one-element array lets the lambda run on the event thread hand the frame back.
		MCMCFrame[] frame = new MCMCFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new MCMCFrame(sampler);
			frame[0].display();
		});
		try {
			JProgressBar progress = find(frame[0], JProgressBar.class, new ArrayList<JProgressBar>()).get(0);
			SwingUtilities.invokeAndWait(() -> frame[0].new StartSimulationAction().actionPerformed(null));
			// Polls every 100 ms for up to 30 seconds.
			for (int i = 0; i < 300 && !"1000 / 1000".equals(progress.getString()); i++) {
				Thread.sleep(100);
			}
			assertEquals("1000 / 1000", progress.getString());

			JList<?> outputs = find(frame[0], JList.class, new ArrayList<JList>()).get(0);
			SwingUtilities.invokeAndWait(() -> outputs.setSelectedIndex(0));
			XYDataset trace = find(frame[0], ChartPanel.class, new ArrayList<ChartPanel>()).get(0).getChart().getXYPlot()
					.getDataset();
			assertEquals(2, trace.getSeriesCount());
			assertEquals(1000, trace.getItemCount(1));
			assertEquals("theta[g] chain 2", trace.getSeriesKey(1).toString());

			JXTable stats = find(frame[0], JXTable.class, new ArrayList<JXTable>()).get(0);
			// Two chains of 1000 draws each, with 900 of each counted after the burn-in: 2 * 900.
			assertEquals(2 * 900, ((Number) stats.getModel().getValueAt(0, 3)).intValue());
			assertEquals(5.2, ((Number) stats.getModel().getValueAt(0, 1)).doubleValue(), 0.1);
		} finally {
			// Disposed on the event thread even when a check fails.
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}
}
