/*
 * Builds the tables, axes, renderers and distribution charts that the workbench's result views
 * display. The static factory methods read the currently selected project, context and data rows
 * from the workbench selection manager. They then give each table a fixed set of columns or rows:
 * fit arguments and scores, simulation statistics per state key, or fit statistics per output. For
 * density charts, createPDFResultChart gathers the distributions of the selected or filtered rows
 * through createPDFPlotModel and turns each one into a sampled XY series with its own renderer, or
 * into a box item on a category plot. Other helpers rebuild or clone axes and renderers so that
 * views can switch between linear and log scales.
 */
package se.belbezo.babar.domain.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jfree.chart.ChartColor;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.StandardTickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.DrawingSupplier;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BayesianContext;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.domain.data.ColumnValuePair;
import se.belbezo.babar.domain.data.DataRowReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.resultModels.FitResultModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.analysis.DataReviewFilterModel;
import se.belbezo.babar.gui.workbench.views.analysis.DistributionsModel;
import se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView.FitStatisticsColumnInfo;
import se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView.FitStatisticsTable;
import se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView.FittingResultColumnInfo;
import se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView.FittingResultTable;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.pdfFitting.FitStruct;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.babarlib.statistics.EStatistic;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.math.stat.samp.AbstractDistribution;
import se.belbezo.math.stat.samp.IDistribution;
import se.belbezo.math.stat.samp.dist.ILogNormalDistribution;
import se.belbezo.math.stat.samp.dist.INormalDistribution;
import se.belbezo.math.stat.samp.dist.Norm;

/**
 * Nearly every member is static and reads shared workbench selection state, so what a factory
 * method returns depends on what is selected at the moment it is called.
 */
public class PresentationObjectFactory {

	/**
	 * Shared by all callers: each call to getDistributionSeriesRenderer replaces it, so it only
	 * ever holds the most recently created renderer.
	 */
	private static XYLineAndShapeRenderer renderer;
	private final PresentationModel presentationModel;

	public PresentationObjectFactory(PresentationModel presentationModel) {
		this.presentationModel = presentationModel;
	}

	/**
	 * Produces the three standard fit columns with no rows, for use before any fit result exists.
	 */
	public static FittingResultTable createFittingResultTable() {
		return createFittingResultTable("Fit results",FittingResultInfo.getAllTypes(), new ArrayList<FitStruct>());
	}

	/**
	 * Only the first selected output reference of the context is used. With no project or no
	 * selection the table keeps its empty list and so has columns but no rows.
	 */
	public static FittingResultTable createFittingResultTable(FitContext fitContext) {
		BabarProject project = getProject();
		List<FitStruct> fitResults = new ArrayList<FitStruct>();
		if (project != null) {
			FitResultModel fitResultModel = project.getSimulationModel().getFittingResultModel();
			List<OutputReference> outputReferences = BabarWorkbench.getSelectionManager().getSelectedOutputReference(fitContext);
					if (outputReferences != null && outputReferences.size() > 0) {
						fitResults = fitResultModel.getFitResult(outputReferences.get(0));
					}
		}
		return createFittingResultTable("Fit results", FittingResultInfo.getAllTypes(), fitResults);
	}

	/**
	 * Copies the axis through its clone method. A null axis gives null, and a
	 * CloneNotSupportedException is printed and also gives null.
	 */
	public static ValueAxis cloneAxis(ValueAxis axis) {
		ValueAxis clone = null;
		if (axis == null) {
			return null;
		}
		try {
			clone = (ValueAxis) axis.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	/**
	 * Handles only the three renderer families tested below. Any other renderer type, or a failure
	 * during cloning, yields null, so callers must check for it.
	 */
	public static XYItemRenderer cloneRenderer(XYItemRenderer renderer) {
		try {
			if (renderer instanceof XYBarRenderer) {
				return (XYItemRenderer) ((XYBarRenderer) renderer).clone();
			} else if (renderer instanceof XYLineAndShapeRenderer) {
				return (XYLineAndShapeRenderer) ((XYLineAndShapeRenderer) renderer).clone();
			} else if (renderer instanceof XYAreaRenderer) {
				return (XYAreaRenderer) ((XYAreaRenderer) renderer).clone();
			}
			return null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Always creates the columns Arguments, Rank and P-value in that order, whatever resultInfos
	 * holds. Each column is tagged with a FittingResultInfo id so that its cells can be looked up.
	 * Each FitStruct becomes one row in list order, and a null list gives no rows.
	 */
	public static FittingResultTable createFittingResultTable(String title,
			FittingResultInfo[] resultInfos, List<FitStruct> values) {
		FittingResultTable table = new FittingResultTable(title);

		// The column factory must produce FittingResultColumnInfo objects, otherwise this cast
		// throws ClassCastException.
		FittingResultColumnInfo info = (FittingResultColumnInfo) table.getColumnFactory()
		.createColumnInfo(String.class, "Arguments");
		info.setResultId(FittingResultInfo.ARGUMENTS.toString());
		table.addColumnInfo(info);

		FittingResultColumnInfo infoRank = (FittingResultColumnInfo) table.getColumnFactory()
		.createColumnInfo(Double.class, "Rank");
		infoRank.setResultId(FittingResultInfo.RANK.toString());
		table.addColumnInfo(infoRank);

		FittingResultColumnInfo infoPValue = (FittingResultColumnInfo) table.getColumnFactory()
		.createColumnInfo(Double.class, "P-value");
		infoPValue.setResultId(FittingResultInfo.PVALUE.toString());
		table.addColumnInfo(infoPValue);

		if (values != null) {
			for (FitStruct fittingResult : values) {
				table.getRowInfo().addIndex(fittingResult);
			}
		}
		return table;
	}

	/**
	 * Gives one row per output reference of the Bayesian context, keyed by the StateKey derived
	 * from that reference. Without a selected project it falls back to the empty default table.
	 */
	public static SimulationResultTable createSimulationStatisticsTable(BayesianContext bc) {
		BabarProject project = getProject();
		List<StateKey> stateKeys = new ArrayList<StateKey>();
		if (project != null) {
			ResultModel resultModel = project.getSimulationModel().getResultModel(EContextType.BAYESIANCONTEXT);

			// A copy: the result model's own list is in use by the running simulation.
			List<OutputReference> references = new ArrayList<OutputReference>(resultModel.getOutputReferences(bc.getID()));

			// Keys are built from the copied list in the result model's order, so the rows appear
			// in that order.
			for (OutputReference outputReference : references) {
				StateKey key = StateKey.createStateKeyFromOutputReference(outputReference);
				stateKeys.add(key);
			}

			Collections.sort(references);
			return createSimulationStatisticsTable("Simulation Result", stateKeys);
		} else {
			return createSimulationStatisticsTable();
		}
	}

	public static SimulationResultTable createSimulationStatisticsTable() {
		return createSimulationStatisticsTable("Simulation result", new ArrayList<StateKey>());
	}

	/**
	 * Creates twelve statistic columns in the fixed order below. Each column takes its cell class
	 * from statistic.getType(), and the Statistic itself is its result id. Rows are the state keys
	 * in list order, and stateKeys must not be null or the loop throws.
	 */
	public static SimulationResultTable createSimulationStatisticsTable(String title,
			List<StateKey> stateKeys) {
		SimulationResultTable table = new SimulationResultTable(title);

		Statistic[] statistics = new Statistic[]{
				Statistic.N,
				Statistic.GELMANRUBIN,
				Statistic.MCSE,
				Statistic.MEAN,
				Statistic.SD,
				Statistic.GM,
				Statistic.GSD,
				Statistic.PERC2P5,
				Statistic.PERC5,
				Statistic.PERC50,
				Statistic.PERC95,
				Statistic.PERC97P5
		};

		for (Statistic statistic : statistics) {
			SimulationResultColumnInfo info = (SimulationResultColumnInfo) table
			.getColumnFactory()
			.createColumnInfo(
					statistic.getType(),
					statistic.toString());
			info.setResultId(statistic);
			table.addColumnInfo(info);

		}
		for (StateKey key : stateKeys) {
			table.getRowInfo().addIndex(key);
		}
		return table;
	}

	/**
	 * All project lookups in this class go through here, so they always reflect the project
	 * selected in the workbench at call time.
	 */
	private static BabarProject getProject() {
		return BabarWorkbench.getSelectionManager().getSelectedProject();
	}

	/**
	 * Reads the output references that the fitting result model holds for this fit context's ID,
	 * which requires that model to be a ResultModel. Without a project the list stays empty, and
	 * the table then gets only the Sample column.
	 */
	public static FitStatisticsTable createFitStatisticsTable(
			FitContext fitContext) {
		BabarProject project = getProject();
		List<OutputReference> outputReferences = new ArrayList<OutputReference>();
		if (project != null) {
			outputReferences = ((ResultModel) project.getSimulationModel()
					.getFittingResultModel())
					.getOutputReferences(fitContext.getID());
		}
		return PresentationObjectFactory.createFitStatisticsTable(
				"Fit results", getAllTypes(), outputReferences);
	}

	/**
	 * These ten statistics become the rows of the fit statistics table, in this order.
	 */
	private static EStatistic[] getAllTypes() {
		return new EStatistic[] { EStatistic.N, EStatistic.MEAN, EStatistic.SD,
				EStatistic.GM, EStatistic.GSD, EStatistic.PERC5,
				EStatistic.PERC95, EStatistic.MIN, EStatistic.MAX,EStatistic.CENSORED };
	}

	/**
	 * Statistics form the rows and outputs feed the columns. The Sample column is always added,
	 * while Distribution is added only when at least one reference exists, and the first reference
	 * then becomes the table's selected output. outputReferences must be non-null.
	 */
	public static FitStatisticsTable createFitStatisticsTable(
			String title, EStatistic[] infos, List<OutputReference> outputReferences) {
		FitStatisticsTable table = new FitStatisticsTable(title);

		for (EStatistic info : infos) {
			table.getRowInfo().addIndex(info);
		}

		FitStatisticsColumnInfo info = (FitStatisticsColumnInfo) table
				.getColumnFactory().createColumnInfo(String.class, "Sample");
		info.setResultId("Sample");
		table.addColumnInfo(info);
		if (outputReferences.size() > 0) {
			outputReferences.get(0).toString();
			FitStatisticsColumnInfo info2 = (FitStatisticsColumnInfo) table
					.getColumnFactory().createColumnInfo(String.class,
							"Distribution");
			info2.setResultId("Distribution");
			table.addColumnInfo(info2);
			table.setSelectedOutput(outputReferences.get(0));

		}
		return table;
	}

	/**
	 * Empty variant: all ten statistic rows and only the Sample column.
	 */
	public static FitStatisticsTable createFitStatisticsTable() {
		return createFitStatisticsTable("Fit results", getAllTypes(), new ArrayList<OutputReference>());
	}


	/**
	 * Keeps the input order, one output ID per reference, and an empty input gives an empty list.
	 */
	public static List<String> generateResultNames(
			List<OutputReference> outputReferrences) {
		ArrayList<String> names = new ArrayList<String>();
		for (OutputReference outputReferrence : outputReferrences) {
			names.add(outputReferrence.getOutputId());
		}
		return names;
	}

	/**
	 * Uses JFreeChart's own default paint, stroke and shape sequences, so series colours follow
	 * the library's standard cycle.
	 */
	public static DrawingSupplier createDrawingSupplier() {
		DrawingSupplier supplier = new DefaultDrawingSupplier(
				DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE,
				DefaultDrawingSupplier.DEFAULT_OUTLINE_PAINT_SEQUENCE,
				DefaultDrawingSupplier.DEFAULT_STROKE_SEQUENCE,
				DefaultDrawingSupplier.DEFAULT_OUTLINE_STROKE_SEQUENCE,
				DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE);
		return supplier;
	}

	private final static Paint[] DEFAULT_PAINT_SEQUENCE = {
		new Color(0xFF, 0x55, 0x55), new Color(0x55, 0x55, 0xFF),
		new Color(0x55, 0xFF, 0x55), new Color(0xFF, 0x55, 0xFF),
		new Color(0x55, 0xFF, 0xFF), Color.pink,
		Color.gray, ChartColor.DARK_RED, ChartColor.DARK_BLUE,
		ChartColor.DARK_GREEN, ChartColor.DARK_YELLOW,
		ChartColor.DARK_MAGENTA, ChartColor.DARK_CYAN,
		Color.darkGray };

	private final static Paint[] DEFAULT_GRADIENT_PAINT_SEQUENCE = {
		new GradientPaint(0.0f, 0.0f, ChartColor.RED, 0.0f,
		0.0f, ChartColor.DARK_RED), new GradientPaint(0.0f,
		0.0f, ChartColor.GREEN, 0.0f, 0.0f,
		ChartColor.DARK_GREEN), new GradientPaint(0.0f, 0.0f,
		ChartColor.BLUE, 0.0f, 0.0f,
		ChartColor.DARK_BLUE), new GradientPaint(0.0f, 0.0f,
		ChartColor.GRAY, 0.0f, 0.0f,
		ChartColor.DARK_GRAY), new GradientPaint(0.0f, 0.0f,
		ChartColor.CYAN, 0.0f, 0.0f,
		ChartColor.DARK_CYAN), new GradientPaint(0.0f, 0.0f,
		ChartColor.MAGENTA, 0.0f, 0.0f,
		ChartColor.DARK_MAGENTA), new GradientPaint(0.0f, 0.0f,
		ChartColor.DARK_YELLOW, 0.0f, 0.0f,
		ChartColor.VERY_DARK_YELLOW) };

	private final static Paint[] PASTELLE_PAINT_SEQUENCE = {
		new Color(0xFF, 0xFF, 0xC0), new Color(0xC0, 0xFF, 0xC0),
		new Color(0xC0, 0xFF, 0xFF), new Color(0xC0, 0xC0, 0xFF),
		new Color(0xFF, 0xC0, 0xFF), new Color(0xFF, 0xC0, 0xC0),
		new Color(0xC0, 0xC0, 0x80), new Color(0x80, 0xC0, 0x80),
		new Color(0x80, 0xC0, 0xC0), new Color(0x80, 0x80, 0xC0),
		new Color(0xC0, 0x80, 0xC0), new Color(0xC0, 0x80, 0x80)};

	/**
	 * gatherData picks the source: false reads rows of selectedData, true reads rows of
	 * simulationData. If the chosen source is null, an empty model comes back. Each row's PDFs are
	 * fetched through DataUtil with the review filter, names and inverse flag, and added to the
	 * model in row order.
	 */
	protected static DistributionsModel createPDFPlotModel(ColumnBasedData simulationData, ColumnBasedData selectedData, DataReviewFilterModel reviewFilter, boolean allDataPoints, String[] pdfNames, boolean gatherData, boolean inverse, boolean allSelectedRows) throws BabarException {

		//		Collect the pdfs of the selected or filtered rows

		DistributionsModel model = new DistributionsModel();
		model.clearDistributions();
		PDFStruct[] pdfs;
		if (!gatherData) {
			if (selectedData == null) {
				return model;
			}

			Integer[] rows = new Integer[0];
			List<Integer> rowIndex = new ArrayList<Integer>();
			DataRowReference[] selection = BabarWorkbench.getSelectionManager().getSelectedDataRowReferences();
			// With allSelectedRows set, only selected rows whose GUID matches selectedData are
			// used. If none match, rows stays empty and nothing is added; this mode does not fall
			// back to filtered rows. For example, three selected rows from another data set give
			// an empty model.
			if (selection.length > 0 && allSelectedRows) {
				for (int i = 0; i < selection.length; i++) {
					if (selectedData.getGUID().equals(selection[i].getGUID())) {
						rowIndex.add(selection[i].getRowIndex());
					}
				}
				if (rowIndex.size() > 0) {
					rows = rowIndex.toArray(new Integer[0]);
				}
			} else {
				rows = DataUtil.getFilteredRows(selectedData, reviewFilter);
			}

			for (Integer row : rows) {
				pdfs = DataUtil.getPDFsFromRow(selectedData, row, reviewFilter, pdfNames,inverse);
				for (int i = 0; i < pdfs.length; i++) {
					// The test i <= 0 is true only for index 0, so without allDataPoints each row
					// contributes just its first PDF. For example, a row with three PDFs adds only
					// pdfs[0].
					if (i <= 0 || allDataPoints) {
						PDFStruct PDFStruct = pdfs[i];
						ColumnValuePair[] pair = PDFStruct.getLegendInfo();
						// A PDF without a legend gets one pair with an empty column name and its
						// index as the value, for example "2" for the third PDF, so that every
						// plotted series still has a label.
						if  (pair == null || pair.length == 0) {
							PDFStruct.setLegendInfo(new ColumnValuePair[] {new ColumnValuePair("", ""+i)});
						}
						model.addDistribution(PDFStruct);
					}
				}
			}
		}
		// Gather mode reads from the simulation data and keeps only distributions whose legend
		// contains one of the values filtered on the group-by column.
		if (gatherData) {
			if (simulationData == null) {
				return model;
			}
			DataRowReference[] selection = BabarWorkbench.getSelectionManager().getSelectedDataRowReferences();
			List<Integer> rowIndex = new ArrayList<Integer>();
			for (int i = 0; i < selection.length; i++) {
				if (simulationData.getGUID().equals(selection[i].getGUID())) {
					rowIndex.add(selection[i].getRowIndex());
				}
			}
			// When allSelectedRows is set and some selected rows belong to the simulation data,
			// only those rows are visited. Otherwise every row of the data is visited.
			int rowCount = (allSelectedRows && rowIndex.size() > 0) ? rowIndex.size() : simulationData.getRowCount();
			// For example, if rows 7 and 12 of the simulation data are selected with
			// allSelectedRows set, rowCount is 2 and j maps to rows 7 and 12. Otherwise j runs
			// over every row index.
			for (int j = 0; j < rowCount; j++) {
				Integer row;
				if (allSelectedRows && rowIndex.size() > 0) {
					row = rowIndex.get(j);
				} else {
					row = j;
				}
				pdfs = DataUtil.getPDFsFromRow(simulationData, row, reviewFilter,  pdfNames, inverse);
				for (int i = 0; i < pdfs.length; i++) {
					if (i <= 0 || allDataPoints) {
						PDFStruct pdfStruct = pdfs[i];
						ColumnValuePair[] pair = pdfStruct.getLegendInfo();
						DataUtil.getRow(simulationData, row);
						Set<?> set = null;
						boolean add = true;
						if (add) {
							// The distribution is added once for each non-null filter value that
							// findLegend locates in its legend. If the group-by column has no
							// filter set, this mode adds nothing.
							set = reviewFilter.getFilter(reviewFilter.getGroupByCol());
							if (set != null) {
								for (Object object : set) {
									if (object != null) {
										if (DataUtil.findLegend(pair, reviewFilter.getGroupByCol(), object.toString()) > -1) {
											model.addDistribution(pdfStruct);
										}
									}
								}
							}
						} else {
							model.addDistribution(pdfStruct);
						}
					}
				}
			}
		}

		return model;
	}

	private static boolean isAddedAsData(DistributionsModel model, String group) {
		if (group == null) {
			return true;
		}
		for (ColumnValuePair[] ids : model.getIds()) {
			if (ids != null && ids[0] != null && ids[0].equals(group)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If no data is selected, it returns a bare plot with no datasets or axes. Otherwise the
	 * project's presentation result data serves as the simulation data and the first selected data
	 * set as the selected data. This method uses the project without checking it for null.
	 */
	public static Plot createPDFResultChart(boolean isCategoryPlot, String source, boolean allDataPoints, String[] pdfNames, boolean gatherData, boolean inverse, boolean allSelectedRows) throws BabarException {
		Plot plot = null;

		if (isCategoryPlot) {
			plot = new CategoryPlot();
		} else {
			plot = new XYPlot();
		}

		BabarProject project = getProject();

		ArrayList<ColumnBasedData> selectedData = BabarWorkbench.getSelectionManager().getSelectedData();
		if (selectedData.size() == 0) {
			return plot;
		}
		DistributionsModel distributionModel = createPDFPlotModel(project.getPresentationModel().getResultData(), selectedData.get(0), project.getSimulationModel().getReviewFilter(), allDataPoints, pdfNames, gatherData, inverse, allSelectedRows);
		PDFStruct[] pdfs = distributionModel.getDistributions();
		ColumnValuePair[][] ids = distributionModel.getIds();
		boolean[] emphasized = distributionModel.getEmphasized();

		// Log mode holds only when there is at least one PDF and every non-null PDF that has a
		// distribution is log-normal; null entries are ignored. For example, two log-normals give
		// true, while one log-normal plus one normal gives false.
		boolean isLogaritmic = (pdfs.length == 0 ? false : true);
		for (int j = 0; j < pdfs.length; j++) {
			if (pdfs[j] != null) {
				IDistribution dist = pdfs[j].getDist();
				if (dist == null || dist instanceof ILogNormalDistribution) {
					continue;
				}
				isLogaritmic = false;
			}
		}
		for (int i = 0; i < pdfs.length; i++) {
			if (pdfs[i] != null) {
				ChartType type = ChartType.PDF;
				Dataset dataset = null;
				IDistribution iDistribution = pdfs[i].getDist();
				AbstractDistribution distribution;
				if (iDistribution == null) {
					distribution = null;
				} else if (isLogaritmic) {
					// In log mode each log-normal is drawn as a normal with its mu and sigma,
					// which places it on the ln(x) scale named by the domain axis label. The cast
					// holds because the log-mode check above admits only log-normals.
					distribution = new Norm(((ILogNormalDistribution) iDistribution).getMuSigma());
				} else {
					// Outside log mode every non-null distribution must be an
					// AbstractDistribution, or this cast throws.
					distribution = (AbstractDistribution) iDistribution;
				}
				if (distribution != null) {
					if (isCategoryPlot) {
						// Box plots accept only normal distributions, and any other kind makes the
						// BabarException propagate out of this method. The dataset index equals
						// the PDF index, so skipped entries leave gaps in the index range.
						dataset = createBoxDistributionDataset(type, distribution,pdfs[i].getPre(), ids[i]);
						((CategoryPlot) plot).setDataset(i, (CategoryDataset) dataset);
					} else {
						dataset = createContinuousDataset(type, distribution,pdfs[i].getPre(), ids[i]);
						((XYPlot) plot).setDataset(i, (XYDataset) dataset);
						// The renderer index matches the dataset index, and the series number i
						// chooses both the colour and the dash pattern.
						XYItemRenderer renderer = getDistributionSeriesRenderer(i, emphasized[i], (XYDataset) dataset);
						((XYPlot) plot).setRenderer(i, renderer);
					}
				}
			}
		}

		// ln(x) tells the viewer that the domain values are logarithms of the original x.
		String domainAxisName = (isLogaritmic ? "ln(x)" : "x");
		String yAxisName = ("Density");

		// Both value axes are linear and auto-ranged. The category plot gets a plain CategoryAxis
		// for its single "type" category.
		if (!isCategoryPlot) {
			((XYPlot) plot).setDomainAxis(createAxis(domainAxisName, false, true));
			((XYPlot) plot).setRangeAxis(createAxis(yAxisName, false, true));
		} else {
			((CategoryPlot) plot).setDomainAxis(new CategoryAxis());
			ValueAxis range = createAxis(yAxisName, false, true);
			((CategoryPlot) plot).setRangeAxis(range);
		}
		return plot;
	}

	/**
	 * Returns six strokes of the given width: the first is solid and the other five use the dash
	 * arrays above. Callers cycle through them by index modulo 6, so series 7 gets index 1, the
	 * first dashed pattern.
	 */
	public static Stroke[] getStrokes(float width) {
		float[][] dashes = new float[][] { { 10.0f }, { 10.0f, 10.0f },
				{ 10.0f, 10.0f, 2.0f, 10.0f }, { 1.0f, 10.0f },
				{ 1.0f, 1.0f, 5.0f, 5.0f } };
		return new Stroke[] {
				new BasicStroke(width, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 10.0f),
				new BasicStroke(width, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 10.0f, dashes[0], 0.0f),
				new BasicStroke(width, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 10.0f, dashes[1], 0.0f),
				new BasicStroke(width, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_MITER, 10.0f, dashes[2], 0.0f),
				new BasicStroke(width, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_MITER, 10.0f, dashes[3], 0.0f),
				new BasicStroke(width, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_MITER, 10.0f, dashes[4], 0.0f) };
	}

	/**
	 * Creates a fresh lines-only renderer on each call. Only series 0 is styled because each
	 * continuous dataset holds a single series. The new renderer also replaces the shared static
	 * field.
	 */
	private static XYItemRenderer getDistributionSeriesRenderer(int series, boolean emphasized, XYDataset dataset) {
		renderer = new XYLineAndShapeRenderer(true, false);
		renderer.setDrawSeriesLineAsPath(true);
		Paint seriesColor = getSeriesColor(series);
		renderer.setSeriesPaint(0, seriesColor);
		Stroke[] strokes = getStrokes(2.0f);
		renderer.setSeriesStroke(0, strokes[series % strokes.length]);

		return renderer;
	}

	private static XYToolTipGenerator getSeriesToolTipGenereator(int series) {
		return new XYToolTipGenerator() {
			public String generateToolTip(XYDataset dataset, int series, int item) {
				return null;
			}
		};
	}

	/**
	 * Cycles through ten colours by series index. For example, series 12 gives 12 % 10 = 2, which
	 * is red.
	 */
	private static Paint getSeriesColor(int series) {
		Color c = Color.black;
		Color[] sequence = new Color[] { Color.BLACK, Color.BLUE, Color.RED,
				Color.GRAY, Color.GREEN, Color.MAGENTA, Color.ORANGE,
				Color.DARK_GRAY, Color.CYAN, Color.PINK };
		return sequence[series % sequence.length];
	}

	/**
	 * Log axes use FixedLogAxis. Linear axes do not force zero into the auto range, so a density
	 * far from zero is not squashed. The tiny minimum range size lets very narrow data keep its
	 * own range instead of being widened to the library's default minimum.
	 */
	public static ValueAxis createAxis(String name, boolean isLog, boolean autoRange) {
		ValueAxis axis = null;
		if (isLog) {
			axis = new FixedLogAxis(name);
		} else {
			axis = new NumberAxis(name);
			NumberAxis numberAxis = (NumberAxis) axis;
			numberAxis.setAutoRangeIncludesZero(false);
			numberAxis.setAutoRangeStickyZero(false);
		}
		axis.setStandardTickUnits(new StandardTickUnitSource());
		axis.setAutoRangeMinimumSize(1.0E-100);
		axis.setAutoRange(autoRange);
		return axis;
	}

	/**
	 * Rebuilds the axis as log or linear while keeping its label and auto-range flag. Manual
	 * bounds are copied only when auto-range is off, because an auto-ranged axis recomputes them
	 * anyway. The axis argument must not be null.
	 */
	public static ValueAxis changeLog(ValueAxis axis, boolean isLog) {
		ValueAxis result = createAxis(axis.getLabel(), isLog, axis.isAutoRange());
		if (!axis.isAutoRange()) {
			result.setLowerBound(axis.getLowerBound());
			result.setUpperBound(axis.getUpperBound());
		}
		return result;
	}

	/**
	 * Produces one box item under the category key "type". The mean is mu, and the box edges (Q1
	 * and Q3) are set to mu ± 1.96σ, while the median, whiskers and outliers are NaN. For example,
	 * mu 10 and sigma 2 give a box from 6.08 to 13.92.
	 */
	private static Dataset createBoxDistributionDataset(ChartType type,
			AbstractDistribution pdf, String pre, ColumnValuePair[] legendInfo) throws BabarException {
		DefaultBoxAndWhiskerCategoryDataset dataset = new DefaultBoxAndWhiskerCategoryDataset();
		if (pdf instanceof INormalDistribution) {
			double[] muSigma = ((INormalDistribution) pdf).getMuSigma();
			double mu = muSigma[0];
			double sigma = muSigma[1];
			String seriesName = (pre != null ?  pre: "") + DataUtil.createPlotLabel(legendInfo, false);
			dataset.add(new BoxAndWhiskerItem(mu, Double.NaN, mu - 1.96 * sigma, mu + 1.96 * sigma, Double.NaN, Double.NaN, Double.NaN, Double.NaN, null), seriesName, "type");
		} else {
			throw new BabarException("Only normal distributions supported in boxplot");
		}
		return dataset;
	}

	/**
	 * Samples 1000 evenly spaced x values from plotMin up to plotMax, excluding plotMax, and keeps
	 * only those within [trMin, trMax]. For example, min 0 and max 10 give a step of 0.01 and x
	 * values from 0 to 9.99; with trMin 2 the points start at about 2. A null pdf, a chart type
	 * other than PDF, or an exception while labelling or evaluating leaves the dataset with no
	 * series.
	 */
	private static Dataset createContinuousDataset(ChartType type, AbstractDistribution pdf, String pre,  ColumnValuePair[] legendInfo) {
		DefaultXYDataset dataset = new DefaultXYDataset();
		int steps = 1000;
		if (pdf == null) {
			return dataset;
		}
		double min = pdf.getPlotMin();
		double max = pdf.getPlotMax();
		double[] trX = new double[steps];
		int actualSteps = 0;
		for (int i = 0; i < steps; i++) {
			double x = min + (max - min) / (steps) * (i);
			if (x >= pdf.getTrMin() && x <= pdf.getTrMax()) {
				trX[actualSteps++] = x;
			}
		}
		double[] x = Arrays.copyOf(trX, actualSteps);
		switch (type) {
		case PDF:
			try {
				String label = DataUtil.createPlotLabel(legendInfo, false);
				if (pre != null) {
					label = pre + label;
				}
				dataset.addSeries(label, new double[][] { x, pdf.pdf(x) });
			} catch (Exception e) {
			}
		}
		return dataset;
	}

	/**
	 * Only PDF produces data in createContinuousDataset; the other values leave the dataset empty.
	 */
	enum ChartType {PDF, CDF, SURVIVAL, HAZARD, CUMULATIVE_HAZARD};

	/**
	 * Same empty simulation table as the no-argument createSimulationStatisticsTable.
	 */
	public static SimulationResultTable getSimulationResultTable() {
		return PresentationObjectFactory.createSimulationStatisticsTable();
	}
}
