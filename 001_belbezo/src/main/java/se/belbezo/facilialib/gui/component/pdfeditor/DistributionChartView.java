/*
 * Shows one function of the model's distribution as a chart, with a column of buttons for the five
 * chart types beside it. Changing the chart type, the distribution or the range markers ends in
 * updateChart. updateChart cancels any unfinished SwingWorker and starts a new one, which samples
 * the distribution away from the event thread. Its done() step then puts the dataset into the
 * continuous or the discrete chart and shows that chart in chartP. The worker reads
 * currentChartType both while sampling and when choosing the title and axis settings.
 */
package se.belbezo.facilialib.gui.component.pdfeditor;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.util.AbstractStateAction;
import se.belbezo.math.stat.samp.IContinuousDistribution;
import se.belbezo.math.stat.samp.IDistribution;

public class DistributionChartView extends AbstractDistributionView {
	
	/**
	 * Selects which function of the distribution is sampled and which title the chart gets.
	 */
	enum ChartType {PDF, CDF, SURVIVAL, HAZARD, CUMULATIVE_HAZARD}
	/**
	 * Starts as PDF to match the button that createView selects; setCurrentChartType restarts the
	 * worker after changing it.
	 */
	ChartType currentChartType = ChartType.PDF;
	/**
	 * Both charts are built once in createView and kept; done() swaps chartP between them, so
	 * markers set on both stay in place across distribution changes.
	 */
	ContinuousChart continuousChart;
	DiscreteChart discreteChart;
	
	AbstractButton pdfB, cdfB, survivalB, hazardB, cumHazardB;
	
	/**
	 * The most recently started worker, or null before the first one; updateChart cancels it if it
	 * has not finished.
	 */
	ChartUpdateTask task = null;
	ChartPanel chartP;
	/**
	 * The last bounds passed to setMarkers, kept even when no distribution is set.
	 */
	Double minX, maxX;
	
	public DistributionChartView(final DistributionModel model) {
		super(model);		
	}
	
	@Override
	protected JPanel createView() {
		// The charts and buttons are created here, so updateChart, setMarkers and clearChart need
		// createView to have run first.
		continuousChart = new ContinuousChart();
		discreteChart = new DiscreteChart();
		pdfB = ComponentFactory.createCompactButton(new ChartAction("PDFChartAction", ChartType.PDF));
		pdfB.setSelected(true);
		cdfB = ComponentFactory.createCompactButton(new ChartAction("CDFChartAction", ChartType.CDF));
		survivalB = ComponentFactory.createCompactButton(new ChartAction("SurvivalChartAction", ChartType.SURVIVAL));
		hazardB = ComponentFactory.createCompactButton(new ChartAction("HazardChartAction", ChartType.HAZARD));
		cumHazardB = ComponentFactory.createCompactButton(new ChartAction("CumulativeHazardChartAction", ChartType.CUMULATIVE_HAZARD));
		chartP = new ChartPanel(continuousChart);
		chartP.setBorder(BorderFactory.createEmptyBorder());
		chartP.setPreferredSize(new Dimension(100, 100));
        // The buttons sit in rows 1, 3, 5, 7 and 9 of column 1, and the chart spans all ten rows
        // of the growing column 3; the last row takes the spare height, so the buttons stay at the
        // top.
        FormLayout layout = new FormLayout("max(30dlu;pref),3dlu,10dlu:grow", 
                				"pref,3dlu,pref,3dlu,pref,3dlu,pref,3dlu,pref,0dlu:grow");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(pdfB, cc.xy(1,1));
        builder.add(cdfB, cc.xy(1,3));
        builder.add(survivalB, cc.xy(1,5));
        builder.add(hazardB, cc.xy(1,7));
        builder.add(cumHazardB, cc.xy(1,9));
        builder.add(chartP, cc.xywh(3,1,1,10));
        JPanel panel = builder.getPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
	}
	
	public void setCurrentChartType(final ChartType type) {
		this.currentChartType = type;
		updateChart();
	}

	/**
	 * The argument is not used; updateChart reads the distribution from the model again.
	 */
	protected void setDistribution(IDistribution distribution) {
		updateChart();
	}

	@Override
	protected void setRange(DistributionRange range) {
		if (range != null) {
			setMarkers(range.getMinX(), range.getX(), range.getMaxX());
		}
	}

	/**
	 * A null bound becomes NaN before reaching setMarks. The marks and the redraw are applied only
	 * while the model holds a distribution, but the bounds are stored either way.
	 */
	public void setMarkers(final Double minX, Double x, final Double maxX) {		
		this.minX = minX;
		this.maxX = maxX;
		if (getModel().getDistribution() != null) {
			double x0 = (minX != null) ? minX.doubleValue() : Double.NaN;
			double x1 = (x != null) ? x.doubleValue() : Double.NaN;
			double x2 = (maxX != null) ? maxX.doubleValue() : Double.NaN;
			continuousChart.setMarks(x0, x1, x2);
			discreteChart.setMarks(x0, x1, x2);
			updateChart();
		}
	}

	/**
	 * The old worker is cancelled with interruption, and its done() then skips installing its
	 * result. With no distribution, both charts are emptied instead; an exception while starting a
	 * worker is dropped and the chart stays as it was.
	 */
	void updateChart() {
		if (task != null && !task.isDone()) {
			System.out.println("Cancelled "+ task);
			task.cancel(true);
		}
		if (getModel().getDistribution() != null) {
			try {
				task = new ChartUpdateTask(getModel().getDistribution());
				task.execute();
				System.out.println("Started "+ task);
			}
			catch (Exception ignore) {}
		}
		else
			clearChart();
	}
	
    /**
     * Computes the dataset in doInBackground and applies it in done(), which SwingWorker runs on
     * the event thread.
     */
    class ChartUpdateTask extends SwingWorker<Dataset, Void> {
    	NumberFormat nf = new DecimalFormat("#0.00");
    	IDistribution def;
    	Object[] params;
    	
    	public ChartUpdateTask(final IDistribution def) {
    		this.def = def;    		
    	}
    	
		@Override
		protected Dataset doInBackground() throws Exception {
			// If the parameters fail their metadata test, the exception comes back from get() in
			// done(), which then clears the chart.
			def.getMetadata().test(def.getPars());
			if (def instanceof IContinuousDistribution)
				return createContinuousDataset();
			else
				return createDiscreteDataset();
		}

		private Dataset createContinuousDataset() {
			// Uses n points from plotmin in steps of (plotmax - plotmin) / n, so plotmax itself is
			// never reached; for 0 and 10 the points are 0, 0.01, up to 9.99.
			int n = 1000;
			double plotmin = def.getPlotMin();
			double plotmax = def.getPlotMax();
			double[] x0 = new double[n];
			int i0 = 0;
			for (int i = 0; i < n; i++) {
				double x = plotmin + (plotmax - plotmin) / n * i;
				// Points outside the truncation bounds are dropped by packing the kept ones at the
				// front; copyOf then trims the array to the i0 points kept.
				if (x >= def.getTrMin() && x <= def.getTrMax()) {
					x0[i0++] = x;
				}
			}
			x0 = Arrays.copyOf(x0, i0);    					
			DefaultXYDataset pdfDataset = new DefaultXYDataset();
			switch (currentChartType) {
				case PDF: pdfDataset.addSeries("pdfMin", 
						new double[][]{x0,def.pdf(x0)});
				break;
				case CDF:
					pdfDataset.addSeries("cdfMin", 
							new double[][]{x0,def.cdf(x0)});
					break;
				case SURVIVAL: 
					pdfDataset.addSeries("survivalMin", 
							new double[][]{x0,def.survival(x0)});
					break;
				case HAZARD: 
					pdfDataset.addSeries("hazardMin", 
							new double[][]{x0,def.hazard(x0)});
					break;
				case CUMULATIVE_HAZARD: 
					pdfDataset.addSeries("cumhazMin", 
							new double[][]{x0,def.chazard(x0)});
					break;
			}
			return pdfDataset;
		}

		/**
		 * An infinite support end is replaced by the 0.005 or 0.995 quantile, and both ends are
		 * cut to int.
		 */
		private Dataset createDiscreteDataset() {
			int plotMin;
			if (Double.isInfinite(def.min()))
				plotMin =  (int) def.inv(0.005);
			else
				plotMin = (int) def.min();
			int plotMax;
			if (Double.isInfinite(def.max()))
				plotMax =  (int) def.inv(0.995);
			else
				plotMax = (int) def.max();
			// Covers at most 100 integers from plotMin; support 0 to 250 is drawn only for 0 to
			// 99, and plotMax below plotMin gives an empty series.
			int n = Math.min(plotMax - plotMin + 1, 100);					
			Integer x = 0;
			Double y = 0.0;
			XYIntervalSeries series = new XYIntervalSeries("Fjuffo");
			int counter = 0;
			for (int i = 0; i < n; i++) {
				x = plotMin + i;
				switch (currentChartType) {
					case PDF: 			y = def.pdf(x);			break;
					case CDF: 			y = def.cdf(x);			break;
					case SURVIVAL: 		y = def.survival(x);	break;
					case HAZARD: 		y = def.hazard(x);		break;
					case CUMULATIVE_HAZARD: y = def.chazard(x);	break;
				}
				// An infinite value is stored as NaN, so it never enters the dataset.
				if (y.isInfinite()) y = Double.NaN;
				if (x >= def.getTrMin() && x <= def.getTrMax()) {
					// Each integer becomes a bar from x to x + 1 whose y interval runs from 0 to
					// the value.
					series.add(x, x, x+1, y, 0d, y);
				}
			}
			XYIntervalSeriesCollection dataset = new XYIntervalSeriesCollection();
			dataset.addSeries(series);
			return dataset;
		}
    	
		@Override
		protected void done() {
			super.done();
			// A cancelled worker leaves the charts untouched, so only the newest result is shown.
			if (!isCancelled()) {
				try {
					Dataset dataset = get();
					JFreeChart currentChart;
					if (def instanceof IContinuousDistribution) {
						currentChart = continuousChart;
						XYPlot plot = (XYPlot) continuousChart.getPlot();
						plot.setDataset((XYDataset) dataset);
					}
					else {
						currentChart = discreteChart;
						XYPlot plot = (XYPlot) discreteChart.getPlot();
						plot.setDataset((XYDataset) dataset);
						switch (currentChartType) {
							// PDF and hazard are drawn as spikes. After auto-ranging, the domain
							// is widened by 1 on the left and the range by 10% on top, so an upper
							// bound of 0.4 becomes 0.44.
							case PDF: case HAZARD:
								discreteChart.setDisplaySpikes(true);
								plot.getDomainAxis().setAutoRange(true);
								plot.getDomainAxis().setLowerBound(plot.getDomainAxis().getLowerBound()-1);
								plot.getRangeAxis().setAutoRange(true);
								plot.getRangeAxis().setUpperBound(plot.getRangeAxis().getUpperBound()*1.1);
								break;
							default:
								discreteChart.setDisplaySpikes(false);
								plot.getDomainAxis().setAutoRange(true);
								plot.getRangeAxis().setAutoRange(true);
								break;
						}
					}
					String title = "";
					switch (currentChartType) {
						case PDF: 			title = "Probability Density Function";  break;
						case CDF:       	title = "Cumulative Distribution Function";  break;
						case SURVIVAL: 		title = "Survival Function"; break;
						case HAZARD:		title = "Hazard Function";   break;
						case CUMULATIVE_HAZARD: 	title = "Cumulative Hazard Function";  break;
					}
					currentChart.setTitle(title);					
					// Showing the chosen chart here is what switches between the continuous and
					// the discrete chart.
					chartP.setChart(currentChart);
					
				}
				catch (Exception e) {
					clearChart();
				}
			}
			System.out.println("Done "+ this);
		}
    }

	public static void main(String[] args) {
	}


	/**
	 * Both the continuous and the discrete chart are reset.
	 */
	protected void clearChart() {
		((XYPlot) continuousChart.getPlot()).setDataset(new DefaultXYDataset());
		continuousChart.setTitle("");
		((XYPlot) discreteChart.getPlot()).setDataset(new XYIntervalSeriesCollection());
		discreteChart.setTitle("");
	}

    /**
     * Each action belongs to the "chart-type" group; selecting its button sets this type and
     * starts a new chart update.
     */
    private class ChartAction extends AbstractStateAction {
    	ChartType type;
    	
        public ChartAction(final String key, final ChartType type){
        	super(key, "chart-type");
        	this.type = type;
        }

		public void actionSelected(ItemEvent e) {
			setCurrentChartType(type);
		}
    }
    
}
