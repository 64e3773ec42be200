package se.belbezo.babar.gui.workbench.views.fitting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.DefaultXYDataset;

import se.belbezo.babar.domain.MeasurementValue;
import se.belbezo.babarlib.statistics.BelowDetectionLimit;
import se.belbezo.babarlib.statistics.StatUtil;
import se.belbezo.math.stat.Descriptive;
import se.belbezo.math.stat.samp.dist.Norm;

public class QQChart extends JFreeChart {

	// Series names
	private static final String[] series = {"Observed values", "Censored values", "QQ line", "Regression line"};

	private static final int DATASET_POINTS_INDEX = 0;
	private static final int DATASET_QQLINE_INDEX = 1;
    private static final int DATASET_REGRESSLINE_INDEX = 2;



	//To be used in the DataSet for the chart
	// Samples
    private double[] yo = new double[0];

    // Below detection limit
    private double[] yb = new double[0];

    //x = quantiles for normal distribution. X = probabilities for the distribution function.
    private double[] x;

	private double[] ytmp;
    private boolean showRegression;

    /**
     * To set if the data should be presented on a plot with a
     * logaritmic scale.
     */
    private boolean onLog;
	
   /**
    * Constructor 
    * Create a QQPlot with default values.
    */
	public QQChart() {
		
		// The plot starts with an empty dataset and no renderer, and the legend is shown.
		// Renderers are then set for each dataset index.
		super("QQ plot", new Font("SansSerif", Font.PLAIN, 12), new XYPlot(new DefaultXYDataset(), new NumberAxis(), new NumberAxis(), null), true);

		XYPlot plot = getPlot();

		// Shapes only, no lines. Series 0 holds observed points and series 1 holds censored
		// points, as added in createPlotData.
		XYLineAndShapeRenderer qqRenderer = new XYLineAndShapeRenderer(false, true);
		qqRenderer.setSeriesPaint(0, Color.GRAY);
		qqRenderer.setSeriesOutlinePaint(0, Color.GRAY);
		qqRenderer.setSeriesPaint(1, Color.LIGHT_GRAY);
		qqRenderer.setSeriesOutlinePaint(1, Color.LIGHT_GRAY);
		Shape[] shapes = DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE;
		qqRenderer.setSeriesShape(0, shapes[1]);
		qqRenderer.setSeriesShape(1, shapes[2]);

		plot.setRenderer(DATASET_POINTS_INDEX, qqRenderer);

		//QQ line
		XYLineAndShapeRenderer qqLineRend = new XYLineAndShapeRenderer(true, false);
		qqLineRend.setSeriesPaint(0, new Color(200, 200, 200));
		qqLineRend.setSeriesOutlinePaint(0, Color.LIGHT_GRAY);
		// Dashed line: 2 units drawn, then 6 units blank.
		qqLineRend.setSeriesStroke(0, new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 2f, 6f }, 0f));
		plot.setRenderer(DATASET_QQLINE_INDEX, qqLineRend);

        //QQ regression line
        XYLineAndShapeRenderer qqRegressRend = new XYLineAndShapeRenderer(true, false);
        qqRegressRend.setSeriesPaint(0, Color.LIGHT_GRAY);
        qqRegressRend.setSeriesOutlinePaint(0, Color.LIGHT_GRAY);
        qqRegressRend.setSeriesStroke(0, new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        plot.setRenderer(DATASET_REGRESSLINE_INDEX, qqRegressRend);


		//Set titles
		getPlot().getDomainAxis().setLabel("Theoretical normal quantile");
		getPlot().getRangeAxis().setLabel("Observed values");

		// Goes through fireChartChanged, so the datasets are built once at construction.
		this.setLog(false);
		
	}

	@Override
	public XYPlot getPlot() {
		return (XYPlot) super.getPlot();
	}

	private DefaultXYDataset getDataset(int index) {
		return (DefaultXYDataset) getPlot().getDataset(index);
	}

	/**
	 * Set measurements for the plot.
	 * 
	 * @param m
	 */
    public void setMeasurements(MeasurementValue[] m) {
		//Set the Below Detection Limit Values
		yb = MeasurementValue.findLeftCensoredValues(m);
		//Set the other values
		yo = MeasurementValue.findNonCensoredValues(m);

		//Sort both arrays
		Arrays.sort(yo);
		// Both arrays are kept in ascending order, as setDataPoints and
		// setBelowDetectionDataPoints also do.
		Arrays.sort(yb);
		
		fireChartChanged();
	}

	/**
	 * Every chart change notification rebuilds all three datasets from the current samples first.
	 */
	@Override
	public void fireChartChanged() {
		//Create the data - point plot
		createPlotData();
		
		super.fireChartChanged();
	}  
    
    public void setDataPoints(double[] dataPoints) {
		// A copy is sorted, so the caller's array keeps its order.
		yo = dataPoints.clone();
		Arrays.sort(yo);
		fireChartChanged();
    }

    public void setShowRegression(boolean showRegression) {
        this.showRegression = showRegression;
        fireChartChanged();
    }

   public void setLog(boolean onLog) {
        this.onLog = onLog;
       fireChartChanged();
    }

    /**
     * Replaces the datasets of the plot with ones built from the current samples.
     */
    private void createPlotData() {
		// All three datasets are replaced before any check, so an early return leaves the plot
		// empty.
		XYPlot plot = getPlot();

		//Create a new DataSet.
		plot.setDataset(DATASET_POINTS_INDEX, new DefaultXYDataset());
		plot.setDataset(DATASET_QQLINE_INDEX, new DefaultXYDataset());
		plot.setDataset(DATASET_REGRESSLINE_INDEX, new DefaultXYDataset());

		int m = yo.length;
		int mb = yb.length;
		int n = m + mb;

		// Copies are used so that the log transform never alters the stored samples.
		double[] yb2 = yb.clone();
		double[] yo2 = yo.clone();
		
		//to avoid problems when no data points are available. 
		if(yo2.length == 0)
			return;
		
		// On a log scale, every observed and censored value must be above 0. One zero or negative
		// value leaves the whole plot empty.
		if(onLog) {
			//Check if any value is below or equal to 0
			boolean checkValue = true;
			for(int i = 0; i < yo2.length; i++) {
				if(yo2[i] <= 0) {
					checkValue = false;
					break;
				}
			}
			for(int i = 0; i < yb2.length; i++) {
				if(yb2[i] <= 0) {
					checkValue = false;
					break;
				}
			}
			
			if(!checkValue) {
				//At least one of the values cannot be logged; leave the plot empty
				return;
			} else {
				yo2 = StatUtil.log(yo2);
				yb2 = StatUtil.log(yb2);
			}
		}
		
		//Calculate the "empirical" cdf.
		double[][] dist = BelowDetectionLimit.calcECDF(yo2, yb2, true);
		
		//Have m Obs, will calculate the plot values accordingly.
		double[] plotedValuesY = new double[mb];
		double[] empiricalProbabilitesY = new double[mb];

		double[] plotedValuesX = new double[m];
		double[] empiricalProbabilitesX = new double[m];
		
		//Split the dist-matrix into the censored and the observed values.
		System.arraycopy(dist[0], 1, plotedValuesY, 0,  mb);
		// Example: with mb=3 and m=10, censored entries are at indices 1..3 and observed entries
		// at 4..13.
		System.arraycopy(dist[1], 1, empiricalProbabilitesY, 0,  mb);
		
		System.arraycopy(dist[0], mb + 1, plotedValuesX, 0,  m);
		System.arraycopy(dist[1], mb+ 1, empiricalProbabilitesX, 0,  m);
		

		//Calculate the theoretical normal quantile, y.
		double[] yaxe= (new Norm(0, 1)).inv(plotedValuesY);
		double[] xaxe= (new Norm(0, 1)).inv(plotedValuesX);

		// Censored values come first, then observed ones, in both arrays, so x[i] is the quantile
		// paired with ytmp[i].
		ytmp = new double[n];
		x = new double[n];
		System.arraycopy(yb2, 0, ytmp,0, mb);
		System.arraycopy(yo2, 0, ytmp,mb, m);
		System.arraycopy(yaxe, 0, x,0, mb);
		System.arraycopy(xaxe, 0, x,mb, m);

		//Add the data points to the dataset.
		getDataset(DATASET_POINTS_INDEX).addSeries(series[0], new double[][]{xaxe, empiricalProbabilitesX});
		getDataset(DATASET_POINTS_INDEX).addSeries(series[1], new double[][]{yaxe, empiricalProbabilitesY});

		//Draw a QQ line if it is to be showed.
        boolean showQQLine = true;
		if (showQQLine) {
			//Find the first and third quaniles.
			double xQ1 = Descriptive.quantile(x, 0.25);
			double xQ3 = Descriptive.quantile(x, 0.75);

			double yQ1 = Descriptive.quantile(ytmp, 0.25);
			double yQ3 = Descriptive.quantile(ytmp, 0.75);

			double[] xQ = new double[]{xQ1, xQ3};
			double[] yQ = new double[]{yQ1, yQ3};

			// The QQ line passes through the first and third quartile points. If the x quartiles
			// coincide, the slope is infinite or NaN.
			double b = (yQ3 - yQ1) / (xQ3 - xQ1);
			double xQm = (xQ1 + xQ3)/2;
			double yQm = (yQ1 + yQ3)/2;

			double maxX = Descriptive.max(x);
			double minX = Descriptive.min(x);

			// The line is extended from the quartile midpoint to the full x range. Example:
			// quartiles (-0.5,2) and (0.5,4) give b=2 and midpoint (0,3). With x from -1.5 to 1.5,
			// y runs from 0 to 6.
			double maxY = yQm + b * (maxX - xQm);
			double minY = yQm - b * (xQm - minX);

			//Draw a line from (minX, minY) to (maxX, maxY).

			double[] xQnn = new double[]{minX, maxX};
			double[] yQnn = new double[]{minY, maxY};

			getDataset(DATASET_QQLINE_INDEX).addSeries(series[2], new double[][]{xQnn, yQnn});
		}	
		//For the regression line
		if (showRegression) {
			// coff[0] is the intercept a and coff[1] is the slope b. The fit uses the logged
			// values when onLog is set.
			double[] coff = BelowDetectionLimit.fittingRegression(yo2, yb2, true);

			double xQ1 = Descriptive.quantile(xaxe, 0.25);
			double xQ3 = Descriptive.quantile(xaxe, 0.75);

			double yQ1 = Descriptive.quantile(yo2, 0.25);
			double yQ3 = Descriptive.quantile(yo2, 0.75);

			double[] xQ = new double[]{xQ1, xQ3};
			double[] yQ = new double[]{yQ1, yQ3};

			double xRange = xQ3 - xQ1;
			double yRange = yQ3 - yQ1;

			//0:th = a and 1::th = b
			double b = coff[1];

			double xQm = (xQ1 + xQ3)/2;
			double yQm = (yQ1 + yQ3)/2;

			double a = coff[0];

			//The regression line spans the whole range of the theoretical quantiles.
			double maxX = Descriptive.max(x);
			double minX = Descriptive.min(x);

			double[] lineY = new double[]{a + b * minX, a + b * maxX};
			double maxY = Math.max(lineY[0], lineY[1]);
			double minY = Math.min(lineY[0], lineY[1]);

			//The new lines
			double[] xQmm = new double[]{minX, maxX};
			double[] yQmm = new double[]{minY, maxY};

            // Coefficients in the legend are shown with at most four decimals.
            DecimalFormat df = new DecimalFormat("#.####");

            final String regressionEstimation = "y = " + df.format(a) + " + " + df.format(b)+"*x";

			// The series name embeds the equation, so it changes whenever the fit changes.
			getDataset(DATASET_REGRESSLINE_INDEX).addSeries("Regression (" + regressionEstimation + ")", new double[][]{xQmm, yQmm});
		}
	}

	/**
	 * Set values below detection limit. If these values should not be shown - supply with an empty array
	 * @param yb2
	 */
    public void setBelowDetectionDataPoints(double[] yb2) {
		// A sorted copy is kept, and an empty array removes censored points from the plot.
		this.yb = yb2.clone();
		Arrays.sort(this.yb);
		createPlotData();
		fireChartChanged();
    }
	
	/**
	 * Demo with ten observed values and three censored ones.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		QQChart chart = new QQChart();
		//Add the panel
		ChartPanel chPanel = new ChartPanel(chart);
		frame.add(chPanel);
		
		double[] ya = new double[]{1.7922,3.3539,2.3850,2.7364,4.1907,5.0937,2.6041,3.6554,2.5234,3.4592};
		double[] ybb = new double[]{-10, -15, -16};

		chart.setDataPoints(ya);
		chart.setBelowDetectionDataPoints(ybb);

		frame.setVisible(true);
		frame.setSize(400, 400);
	}
}
