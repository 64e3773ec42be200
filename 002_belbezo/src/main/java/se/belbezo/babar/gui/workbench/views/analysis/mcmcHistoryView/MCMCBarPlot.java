/*
 * Shows box-and-whisker summaries of sampled MCMC chains for a set of state keys in one
 * JFreeChart, whose dataset is replaced after each update. updatePlot builds the dataset on a
 * SwingWorker background thread. It picks the direct builder or the model-result builder by the
 * selected project's current simulation type, and done() hands the result to setData. Each item
 * takes its mean, median, quartiles and min/max from the whole stored sample of a key, under the
 * "Posterior" row. For regression analyses a "Prior" row is added from the quantiles of the prior
 * distributions.
 */
package se.belbezo.babar.gui.workbench.views.analysis.mcmcHistoryView;

import java.awt.Color;
import java.awt.Component;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.simulation.ESimulationType;
import se.belbezo.babarlib.simulation.sampler.memory.MultiStateMemory;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.EStatistic;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.AbstractDistribution;

public class MCMCBarPlot {
	private final ChartPanel chartPanel;
	/**
	 * Created in the constructor and later read by setData to reach its CategoryPlot, so the panel
	 * and every update share this one chart.
	 */
	JFreeChart chart = null;

	public MCMCBarPlot() {
		this.chart = createChart(new DefaultBoxAndWhiskerCategoryDataset());
		this.chartPanel = new ChartPanel(this.chart);
		chartPanel.setBackground(Color.WHITE);
		
		this.chart.getPlot().setBackgroundPaint(Color.WHITE);
		// A minimum of 0 lets the chart draw at the panel's real size however small it gets; above
		// 1920x1200 it is drawn at that size and scaled up.
		this.chartPanel.setMinimumDrawWidth(0);
		this.chartPanel.setMinimumDrawHeight(0);
		this.chartPanel.setMaximumDrawWidth(1920);
		this.chartPanel.setMaximumDrawHeight(1200);

	}

	/**
	 * "Value" labels the value axis and the category axis has no label; the legend is on so the
	 * Posterior and Prior rows can be told apart.
	 */
	private JFreeChart createChart(BoxAndWhiskerCategoryDataset dataset) {
		// create the chart...
		final JFreeChart chart = ChartFactory.createBoxAndWhiskerChart("",
				null, "Value", dataset, true);
		
		chart.setBackgroundPaint(Color.WHITE);

		return chart;

	}

	public Component getComponent() {
		return chartPanel;
	}
	/**
	 * Orientation and alpha are set again on every call; alpha 0.5 keeps a Prior box visible where
	 * it overlaps the Posterior box of the same key. It is called from done(), which SwingWorker
	 * runs on the event dispatch thread.
	 */
	public void setData(DefaultBoxAndWhiskerCategoryDataset data) {
		CategoryPlot plot = (CategoryPlot) this.chart.getPlot();
		plot.setDataset(data);

		plot.setOrientation(PlotOrientation.HORIZONTAL);
		plot.setForegroundAlpha(0.5f);
		chart.fireChartChanged();

	}

	public void updatePlot(final StateKey[] sks) {
		// An empty key array starts no worker, so the chart keeps its previous dataset.
		if(sks.length > 0){
		
			new SwingWorker<DefaultBoxAndWhiskerCategoryDataset, Void>() {

				@Override
				protected DefaultBoxAndWhiskerCategoryDataset doInBackground()
						throws Exception {
					Thread.currentThread().setName("Update bar plot worker");
					DefaultBoxAndWhiskerCategoryDataset result = null; 
					// ANALYSIS_BAYESIAN goes to the direct builder; every other type goes to the
					// model-result builder, which adds priors only for ANALYSIS_REGRESSION.
					if(BabarWorkbench.getSelectionManager().getSelectedProject().getSimulationModel().getBayesianContext().getCurrentSimulationType() == ESimulationType.ANALYSIS_BAYESIAN){
						 result = createDirectDataSet(sks);	
					}else{
						 result = createModelREsultDataSet(sks);
					}
					return result;
				}
				@Override
				protected void done() {
					try {
						// get() rethrows any exception from doInBackground as ExecutionException;
						// the stack trace is then printed and the chart is left unchanged.
						DefaultBoxAndWhiskerCategoryDataset dbwcd = get();
						setData(dbwcd);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}			
			}.execute();
		}
		
	}
	
	/**
	 * Adds one Posterior item for each key whose group is not "pred", compared ignoring case, so
	 * predictive keys never appear in Bayesian mode.
	 */
	private DefaultBoxAndWhiskerCategoryDataset createDirectDataSet(
			StateKey[] sks) {

		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();



		DefaultBoxAndWhiskerCategoryDataset ds = new DefaultBoxAndWhiskerCategoryDataset();

		for (int i = 0; i < sks.length; i++) {

			StateKey key = sks[i];
			if(!key.getGroup().toLowerCase().equals("pred")){
			MultiStateMemory msm = project
			.getSimulationModel().getBayesianResultModel()
			.getMCMCMemory(key);

					
			if (msm != null) {
				// Posterior
				double[] mem = msm.getAllStates().getMemory(key);
				double mean = (Double) StatUtil.calculateStatistics(
						EStatistic.MEAN, mem);
				double sd = (Double) StatUtil.calculateStatistics(EStatistic.SD,
						mem);
				double median = (Double) StatUtil.calculateStatistics(
						EStatistic.PERC50, mem);
				double p255 = (Double) StatUtil.calculateStatistics(
						EStatistic.PERC25, mem);
				double p755 = (Double) StatUtil.calculateStatistics(
						EStatistic.PERC75, mem);
				// The whiskers span the full sampled range rather than quartile-based fences, and
				// the three outlier arguments are null.
				double min = Descriptive.min(mem);
				double max = Descriptive.max(mem);

				// The column key is key.toString(), so two keys with the same string share one
				// column.
				ds.add(new BoxAndWhiskerItem(mean, median, p255, p755, min,
						max, null, null, null), "Posterior", key.toString());

			} else {
				// A key with no stored memory removes the items collected so far, but the loop
				// goes on, so only keys after the last missing one remain.
				ds.clear();
			}
			
			}

		}

		return ds;
	}
	
	/**
	 * Unlike the direct builder, this one keeps "pred" keys and returns an empty dataset as soon
	 * as any key lacks memory.
	 */
	private DefaultBoxAndWhiskerCategoryDataset createModelREsultDataSet(
			StateKey[] sks) {

		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();


		DefaultBoxAndWhiskerCategoryDataset ds = new DefaultBoxAndWhiskerCategoryDataset();

		for (int i = 0; i < sks.length; i++) {

			StateKey key = sks[i];
			

				MultiStateMemory msm = project
						.getSimulationModel().getBayesianResultModel()
						.getMCMCMemory(key);

				
					if (msm != null) {
						// Posterior
						double[] mem = msm.getAllStates().getMemory(key);
						double mean = (Double) StatUtil.calculateStatistics(
								EStatistic.MEAN, mem);
						double sd = (Double) StatUtil.calculateStatistics(
								EStatistic.SD, mem);
						double median = (Double) StatUtil.calculateStatistics(
								EStatistic.PERC50, mem);
						double p255 = (Double) StatUtil.calculateStatistics(
								EStatistic.PERC25, mem);
						double p755 = (Double) StatUtil.calculateStatistics(
								EStatistic.PERC75, mem);
						double min = Descriptive.min(mem);
						double max = Descriptive.max(mem);

						ds.add(new BoxAndWhiskerItem(mean, median, p255, p755,
								min, max, null, null, null), "Posterior",
								key.toString());

					} else {
						ds.clear();
						return ds;
					}

				
		}// for i
		
		if(project.getSimulationModel().getBayesianContext().getCurrentSimulationType() == ESimulationType.ANALYSIS_REGRESSION){
			AbstractDistribution[] prior = project.getDataModel().getRegresionUpdateSettings().getPriors();
			
			// Priors are paired with keys by position, prior[i] with sks[i]. The loop stops at the
			// first key named "sigma^2", so for keys b0, b1, sigma^2 only priors 0 and 1 get a
			// box.
			for (int i = 0; i < sks.length; i++) {
				StateKey key = sks[i];
				
				if(key.getName().toLowerCase().equals("sigma^2")){
					break;
				}
				
				AbstractDistribution pd = prior[i];
				double mean = pd.mean();
				double sd = pd.std();
				double median = pd.median();
				double q1 = pd.inv(0.25);
				double q3 = pd.inv(0.75);
				
				// The whiskers sit at the 0.1% and 99.9% quantiles, because a prior may have
				// unbounded support; the box spans the 25% to 75% quantiles.
				double min = pd.inv(0.001);
				double max = pd.inv(0.999);
				
				ds.add(new BoxAndWhiskerItem(mean,median,q1, q3, min, max,null, null,null),"Prior",key.toString());
				
			}
			
					
		}
		
		
		return ds;

	}
	
}
