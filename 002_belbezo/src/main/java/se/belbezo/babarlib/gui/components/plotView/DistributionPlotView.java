/*
 * Shows a JFreeChart XY plot that lays sample histograms (dataset 0, bar renderer) under curves
 * drawn from distributions (dataset 1, line renderer), labelled as PDF or CDF. getPDFData computes
 * each curve by sampling a distribution over a domain. That domain comes from the quantiles of the
 * distributions added so far and the histogram's extent, and the points are cached by distribution
 * parameters and chart type. The constructor runs init, which must create the ChartPanel before
 * setDomainType installs a chart in it. setpdf and addhist set axis auto-ranging from their flags,
 * add the data, then restore the earlier state from setAutoRange's return value.
 */
package se.belbezo.babarlib.gui.components.plotView;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.statistics.HistogramType;

import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.facilialib.gui.component.pdfeditor.ContinuousChart;
import se.belbezo.facilialib.gui.component.pdfeditor.DiscreteChart;
import se.belbezo.math.stat.samp.AbstractDiscreteDistribution;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.dist.Gam;
import se.belbezo.math.stat.samp.dist.Norm;

public class DistributionPlotView extends JPanel{
	
	/**
	 * Line width given to every function series; setpdf reapplies it through setSeriesStrokeWidth
	 * after each new curve.
	 */
	int plotWidth = 3;
	/**
	 * Point arrays from getPDFData, keyed by distribution parameters and chart type; clear and
	 * clearPDFs both drop them.
	 */
	private HashMap<CacheKey,double[][]> plotDataCache = new HashMap<CacheKey, double[][]>();
	JFreeChart currentChart;
	BabarHistogramDataset histogramModel;
	FunctionDataset functionModel;
	private final double[] xBounds = {0.0,1.0};
	
	private XYBarRenderer histogramRenderer;
	private StandardXYItemRenderer functionRenderer;
	private ChartPanel chartPanel;
	ContinuousChart continousChart = new ContinuousChart(); 
	DiscreteChart discreteChart = new DiscreteChart(); 
	/**
	 * Auto-range values applied to both axes while a curve or histogram is added; setChartType
	 * resets both to false.
	 */
	private boolean updateRangeForPDF = false;
	private boolean updateRangeForHistogram = true;
	
	/**
	 * Number of evenly spaced points sampled for a continuous distribution's curve.
	 */
	private final int pdfDomainSteps = 10000;
	/**
	 * Distributions passed to setpdf, whose quantiles getMin and getMax use to size the curve
	 * domain.
	 */
	private final ArrayList<AbstractDistribution> pdfs = new ArrayList<AbstractDistribution>();
	private ChartType chartType;
	private final double globalYMax = 1;
	
	
	
	/**
	 * @return the histogramModel
	 */
	public BabarHistogramDataset getHistogramModel() {
		return histogramModel;
	}
	/**
	 * @return the functionModel
	 */
	public FunctionDataset getFunctionModel() {
		return functionModel;
	}
	/**
	 * @return the histogramRenderer
	 */
	public XYBarRenderer getHistogramRenderer() {
		return histogramRenderer;
	}
	/**
	 * @return the functionRenderer
	 */
	public XYItemRenderer getFunctionRenderer() {
		return functionRenderer;
	}
	public enum EDomainType{
		CONTINIOUS,DISCRETE
	}
	/**
	 * Two keys match when the chart type, the distribution's metadata key and its parameter arrays
	 * are all equal, so separate instances with equal parameters share cached points.
	 */
	public class CacheKey{
		private final AbstractDistribution pdf;
		private final ChartType type;
		
		public CacheKey(AbstractDistribution _pdf,ChartType _type) {
			pdf=_pdf;
			type=_type;
		}
		@Override
		public int hashCode() {
			// Parameters are cast to double and truncated into the int sum.
			int out = 3* pdf.getMetadata().getKey().hashCode();
			Object[] pars = pdf.getPars();
			int[] primes = new int[]{11,13,17,19,23};
			for (int i = 0; i < pars.length; i++) {
				out += primes[i]*(double)pars[i];
			}
			out+=type.hashCode();
			return out;
		}
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof CacheKey){
				CacheKey other = (CacheKey)obj;
				return type.equals(other.type)
						&& pdf.getMetadata().getKey().equals(other.pdf.getMetadata().getKey())
						&& Arrays.equals(pdf.getPars(), other.pdf.getPars());
			}
			else
				return false;
   		}
	}
	
	
	/**
	 * Builds a new chart of the chosen kind and installs it in chartPanel, which must already
	 * exist.
	 */
	public void setDomainType(EDomainType type){
		if(type == EDomainType.CONTINIOUS){
			currentChart = new ContinuousChart();
		}
		else if(type == EDomainType.DISCRETE){
			currentChart = new DiscreteChart();
		}
		// Replaces the chart on the panel and carries over the existing datasets and renderers.
		chartPanel.setChart(currentChart);
		// During init the datasets are still null, so reattaching datasets and renderers to the
		// new plot is skipped there.
		if(histogramModel != null){
			XYPlot plot = (XYPlot) currentChart.getPlot();
			plot.setDataset(0, histogramModel);
			plot.setDataset(1, functionModel);
			plot.setRenderer(0, histogramRenderer);
			plot.setRenderer(1, functionRenderer);
			plot.setForegroundAlpha(0.7f);
			updateTitle();
		}
	}
	
	
	/**
	 * Only relabels; curves already plotted are not recomputed for the new type.
	 */
	public void setChartType(ChartType type){
		chartType = type;
		updateRangeForHistogram(false);
		updateRangeForPDF(false);
		updateTitle();
	}
	
	private void updateTitle() {
		// Only CDF and PDF set labels, so any other type keeps the previous labels and title.
		if(chartType == ChartType.CDF){
			((XYPlot)currentChart.getPlot()).getDomainAxis().setLabel("Value");
			((XYPlot)currentChart.getPlot()).getRangeAxis().setLabel("Cumulative Probability");
			currentChart.setTitle("CDF plot");
		}
		
		else if(chartType == ChartType.PDF){
			((XYPlot)currentChart.getPlot()).getDomainAxis().setLabel("Value");
			((XYPlot)currentChart.getPlot()).getRangeAxis().setLabel("Density"); 
			currentChart.setTitle("PDF plot");
		}
		
	}
	
	private void init(){
		// The panel starts with a null chart because setDomainType needs the panel to put the
		// chart into.
		chartPanel = new ChartPanel(currentChart);
		setDomainType(EDomainType.CONTINIOUS);
		XYPlot plot = (XYPlot) currentChart.getPlot();
		// chartType is still null here, so the histogram dataset gets null; setChartType(PDF) at
		// the end sets the field.
		histogramModel = new BabarHistogramDataset(chartType);
		functionModel = new BabarFunctionDataset();
		functionRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
		plot.setDataset(0, histogramModel);
		plot.setDataset(1, functionModel);
		plot.setRenderer(1, functionRenderer);
		
		
		// With chartType null this takes the else branch.
		setHistogramRenderer();
		plot.setForegroundAlpha(0.7f);
		this.setLayout(new BorderLayout());
		this.add(chartPanel,BorderLayout.CENTER);
		
		this.setChartType(ChartType.PDF);
	}
	
	
	
	/**
	 * Installs a new flat, gray bar renderer with no shadow or outline at index 0 of the current
	 * plot.
	 */
	private void setHistogramRenderer() {
		XYPlot plot = (XYPlot) currentChart.getPlot();
		if(chartType == ChartType.PDF){
			histogramRenderer = new XYBarRenderer(); 
			plot.setRenderer(0,histogramRenderer);
			histogramRenderer.setBarPainter(new StandardXYBarPainter());
	      	histogramRenderer.setShadowVisible(false);
	  	  	histogramRenderer.setSeriesPaint(0, Color.gray);
	  	  	histogramRenderer.setDrawBarOutline(false);
		}
		else{
			histogramRenderer = new XYBarRenderer();
			plot.setRenderer(0, histogramRenderer);
			histogramRenderer.setBarPainter(new StandardXYBarPainter());
	        histogramRenderer.setShadowVisible(false);
	  	  	histogramRenderer.setSeriesPaint(0, Color.gray);
	  	  	histogramRenderer.setDrawBarOutline(false);
		}
	}
	
	
	
	public DistributionPlotView(){
		init();
	}
	
	/**
	 * Swaps in new empty datasets and drops the cache, so objects fetched earlier from the getters
	 * are no longer plotted. The pdfs list is kept, so getMin and getMax still use earlier
	 * distributions.
	 */
	public void clear(){
		plotDataCache = new HashMap<CacheKey, double[][]>();
		histogramModel = new BabarHistogramDataset(chartType);
		functionModel = new BabarFunctionDataset();
		((XYPlot) currentChart.getPlot()).setDataset(0, histogramModel);
		((XYPlot) currentChart.getPlot()).setDataset(1, functionModel);
	}
	
	public void setpdf(AbstractDistribution pdf){
		setpdf(pdf.getMetadata().getDisplayName(),pdf);
	}
	
	/**
	 * Returns {x, y} arrays for the current chart type, reading the cache first so repeated calls
	 * with equal parameters return the same arrays.
	 */
	public double[][] getPDFData(AbstractDistribution distribution){
		double[][] data = plotDataCache.get(new CacheKey(distribution, chartType));
		if(data != null){
			return data;
		}
		double pdflow;
		double pdfhigh;
		double step;
		double yArr[];
		double xArr[];
		
		double mindata = getMin();
		double maxdata = getMax();
		// Math.min and Math.max in getMin and getMax pass NaN through. A NaN from the histogram
		// therefore falls back to the distribution's own support, replaced by the axis bound where
		// that support is infinite.
		if(Double.isNaN(mindata) || Double.isNaN(maxdata)){
			
			pdflow = distribution.min();
			if(Double.isInfinite(pdflow)){
				pdflow = currentChart.getXYPlot().getDomainAxis().getLowerBound();
			}
			pdfhigh = distribution.max();
			if(Double.isInfinite(pdfhigh)){
				pdfhigh = currentChart.getXYPlot().getDomainAxis().getUpperBound();
			}
		}
		else{
			pdflow = mindata;
			pdfhigh = maxdata;
		}
		
		if(distribution instanceof AbstractDiscreteDistribution){
			
			step = 1;
			// One point per integer step, e.g. pdflow 0.5, pdfhigh 3.2 gives ceil 4 minus floor 0
			// plus 1, 5 points at 0, 1, ..., 4.
			int size = (int)(Math.ceil(pdfhigh)-Math.floor(pdflow))+1;
            yArr = new double[size];
            xArr = new double[size];
            for (int i = 0; i < size; i++) {
                xArr[i]=Math.floor(pdflow) + step*i;
                if(chartType == ChartType.PDF)
                	yArr[i] = distribution.pdf(xArr[i]);
                else if(chartType == ChartType.CDF)
                	yArr[i] = distribution.cdf(xArr[i]);
            }
		}
		else{
			// Points start at pdflow with step (pdfhigh - pdflow) / 10000. For example, 0 to 10
			// gives step 0.001 and x from 0 to 9.999, so pdfhigh itself is not sampled. For QQ the
			// curve is y = x.
			int size = pdfDomainSteps;
            yArr = new double[size];
            xArr = new double[size];
            step = Math.abs(((pdfhigh-pdflow*1.0))/((size)*1.0));
            for (int i = 0; i < size; i++) {
            	xArr[i]=pdflow + step*i;
            	if(chartType == ChartType.PDF)
            		yArr[i] = distribution.pdf(xArr[i]);
            	else if(chartType == ChartType.CDF)
            		yArr[i] = distribution.cdf(xArr[i]);
            	else if(chartType == ChartType.QQ)
            		yArr[i] = xArr[i];
			}
            
		}
		data = new double[][]{xArr,yArr};
		plotDataCache.put(new CacheKey(distribution,	chartType),data);
		return data;
	}
	
	public void updateRangeForHistogram(boolean val){
		updateRangeForHistogram = val;
	}
	
	public void updateRangeForPDF(boolean val){
		updateRangeForPDF = val;
	}
	
	
	/**
	 * The distribution is added to pdfs before sampling, so its quantiles widen the domain from
	 * getMin and getMax. Reusing a key replaces that series.
	 */
	public void setpdf(String key,AbstractDistribution pdf){
		pdfs.add(pdf);
				
		// Keeps the domain axis's earlier auto-range so it can be restored once the series is
		// added.
		boolean triedSetAutoRange = setAutoRange(updateRangeForPDF);
		
		
		
		double[][] data = getPDFData(pdf);

		final double[] xArr = data[0];
        final double[] yArr = data[1];
        if(xArr != null && yArr != null)
        	getFunctionModel().setSeriesFunction(key, xArr, yArr);
        
        
        // Applies the stroke to every series index, including the one just added.
        setSeriesStrokeWidth(plotWidth);
		
        setAutoRange(triedSetAutoRange);
	}
	
	public void setSeriesStrokeWidth(int width){
		for(int i=0;i<getFunctionModel().getSeriesCount();i++){
    		getFunctionRenderer().setSeriesStroke(i, new BasicStroke(width));
    	}
	}
	
	/**
	 * Wraps each raw sample in a MeasurementValue and delegates, passing addEdgeBins on as
	 * extendAxis.
	 */
	public void addhist(double[] samples,int nbins,boolean scaleAreaTo1,boolean addEdgeBins){
		MeasurementValue[] data = new MeasurementValue[samples.length];
		for (int i = 0; i < samples.length; i++) {
			data[i] = new MeasurementValue(samples[i]);
		}
		addhist(data,nbins,scaleAreaTo1,addEdgeBins);
	}
	
	
	public void addhist(MeasurementValue[] data,int nbins,boolean scaleAreaTo1,boolean extendAxis){
		boolean autoRange = setAutoRange(updateRangeForHistogram);
		// Bin count is at least 1 and at most the sample count. nbins 0 with 50 samples gives 1,
		// nbins 20 with 5 samples gives 5, and an empty array gives 0.
		int binCount = Math.min(data.length,Math.max(1, nbins));
		getHistogramModel().addSeries("Histogram",
                data,
                binCount,
                extendAxis);
		
		// Area scaling puts bar heights on the same scale as a density curve; otherwise the bars
		// show counts.
		if(scaleAreaTo1){
			getHistogramModel().setType(HistogramType.SCALE_AREA_TO_1);
		}
		else{
			getHistogramModel().setType(HistogramType.FREQUENCY);
		}
		setAutoRange(autoRange);
	}

	/**
	 * Sets auto-range on both axes and returns the domain axis's previous value, which callers
	 * pass back in to restore both axes.
	 */
	private boolean setAutoRange(boolean value) {
		boolean autoRangeDomain = currentChart.getXYPlot().getDomainAxis().isAutoRange();
		currentChart.getXYPlot().getDomainAxis().setAutoRange(value);
		currentChart.getXYPlot().getRangeAxis().setAutoRange(value);

		return autoRangeDomain;
	}
	
	/**
	 * Adds or replaces a series with the caller's points, bypassing the cache, the pdfs list and
	 * the stroke width.
	 */
	public void addFunction(String key,double[] _xData,double[] _yData){
		getFunctionModel().setSeriesFunction(key, _xData, _yData);
	}
	
	/**
	 * Opens a window showing a normal curve and a gamma curve over their combined quantile range.
	 */
	public static void main(String[] args) {
		DistributionPlotView plotView = new DistributionPlotView();
		JFrame f = new JFrame();
		f.add(plotView);
		f.setSize(600,400);
		
		plotView.setpdf(new Norm(3, 2));
		plotView.setpdf(new Gam(3, 2));
		
		final double[] samples = new Norm(3, 2).rand(1000);
		
		f.show();
	}

	/**
	 * Empties the curve dataset in place, the distributions list and the cache, leaving histogram
	 * data untouched.
	 */
	public void clearPDFs() {
		functionModel.clear();
		pdfs.clear();
		plotDataCache.clear();
		
	}

	/**
	 * Smallest of 0, each distribution's 0.1% quantile and the histogram's lowest x. Because the
	 * scan starts at 0, the result is never above 0 unless it is NaN.
	 */
	public double getMin() {
		double min = 0;
		for (AbstractDistribution pdf : pdfs) {
			final double value = pdf.inv(0.001);
			if(value < min)
				min = value;
		}
		final double minimal = histogramModel.getMinX();
		return Math.min(min, minimal);
	}

	/**
	 * Largest of 0, each distribution's 99.9% quantile and the histogram's highest x, mirroring
	 * getMin.
	 */
	public double getMax() {
		double max = 0;
		for (AbstractDistribution pdf : pdfs) {
			final double value = pdf.inv(0.999);
			if(value > max)
				max = value;
		}
		final double maximal = histogramModel.getMaxX();
		return Math.max(max, maximal);
	}
	
	/**
	 * Empties the histogram dataset in place; curves and cache remain.
	 */
	public void clearSamples(){
		histogramModel.clear();
	}

}
