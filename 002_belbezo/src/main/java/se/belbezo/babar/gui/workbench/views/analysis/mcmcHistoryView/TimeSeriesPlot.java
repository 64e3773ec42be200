/*
 * Draws the trace of every chain for one state key as a line chart, with the iteration index on x
 * and the sampled value on y. updatePlot looks up the selected project's MCMC memory for the first
 * key. createHistoryDataSet then transposes the stored multi-chain states into one series per
 * chain, and setData swaps the dataset in. Unlike the bar plot, this work runs on the calling
 * thread.
 */
package se.belbezo.babar.gui.workbench.views.analysis.mcmcHistoryView;

import java.awt.Component;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.DefaultXYDataset;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.gui.components.plotView.FunctionDataset;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.MultiSamplingState;
import se.belbezo.babarlib.simulation.sampler.state.SamplingState;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.util.ArrayUtil;

public class TimeSeriesPlot extends Component {
	private ChartPanel chartPanel;
	/**
	 * Built with an empty dataset and a null renderer; setData installs a line renderer once data
	 * arrives.
	 */
	JFreeChart chart = new JFreeChart("Markov Chains", new XYPlot(
			new DefaultXYDataset(), new NumberAxis(), new NumberAxis(), null));

	private FunctionDataset functionModel;

	

	public TimeSeriesPlot() {
		this.chartPanel = new ChartPanel(chart);
		NumberAxis axis = (NumberAxis) ((XYPlot) chart.getPlot())
				.getDomainAxis();
		// The iteration axis fits the data tightly: zero margins and no forced inclusion of zero.
		axis.setAutoRange(true);
		axis.setAutoRangeIncludesZero(false);
		axis.setAutoRangeStickyZero(true);
		axis.setUpperMargin(0.0);
		axis.setLowerMargin(0.0);
	}

	public Component createComponent() {
		return chartPanel;
	}

	private void clearChart() {
		((XYPlot) chart.getPlot()).setDataset(new DefaultXYDataset());
		chart.setTitle("");
	}

	public void setData(DefaultXYDataset data) {

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setDataset(data);
		plot.setRenderer(new StandardXYItemRenderer(
				StandardXYItemRenderer.LINES));
		plot.setForegroundAlpha(0.5f);
		chart.fireChartChanged();
	}

	/**
	 * Only sks[0] is plotted; an empty array or no selected project leaves the chart unchanged.
	 */
	public void updatePlot(StateKey[] sks) {
		
		if(sks.length > 0){
			StateKey sk = sks[0];
			
			BabarProject p = BabarWorkbench.getSelectionManager()
					.getSelectedProject();
			if(p != null) {
			MultiStateMemory msm = p.getSimulationModel()
			.getBayesianResultModel().getMCMCMemory(sk);
		
		// A null memory yields an empty dataset, which clears the chart.
		DefaultXYDataset dataSet = createHistoryDataSet(msm, sk);
		
		setData(dataSet);
		
			}
		}
		
	}

	

	private DefaultXYDataset createHistoryDataSet(MultiStateMemory msm,
			StateKey sk) {
		DefaultXYDataset dataset = new DefaultXYDataset();
		if ((msm != null) && sk != null) {
			if (msm instanceof MultiStateMemory) {
				MultiStateMemory multiStateMemory = msm;

				StateKey[] skeys = multiStateMemory.getStateKeys();
				List ss = multiStateMemory.getStates();

				// index is the key's position within each state vector; a key the memory does not
				// hold gives an empty dataset.
				int index = ArrayUtil.indexOf(skeys, sk);
				if (index != -1) {
					int chains = multiStateMemory.getNChains();
					// Each stored state holds one sample per chain. With 3 chains and 1000 states,
					// dataArray is 3x1000, x runs 0..999, and three series result.
					int iters = ss.size();

					double[] x = new double[iters];
					double[][] dataArray = new double[chains][iters];
					for (int i = 0; i < x.length; i++) {
						x[i] = i;
					}

					for (int i = 0; i < iters; i++) {
						MultiSamplingState mss = (MultiSamplingState) ss.get(i);
						for (int j = 0; j < chains; j++) {
							SamplingState st = mss.getChainState(j);
							dataArray[j][i] = st.getState()[index];
						}
					}

					for (int i = 0; i < chains; i++) {
						double[][] data = new double[][] { x, dataArray[i] };

						// Series are named from sk plus a 1-based chain number, and all of them
						// share the same x array.
						dataset.addSeries(sk +" chain "+ (i + 1), data);
					}

				}

			}
		}
		return dataset;
	}

	
}
