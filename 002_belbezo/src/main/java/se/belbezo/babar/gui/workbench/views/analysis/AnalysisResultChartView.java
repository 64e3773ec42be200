/*
 * Shows analysis results as a JFreeChart inside a workbench view, with a control panel that
 * chooses the legend columns and the data to draw. Every redraw goes through updateChart, which
 * asks PresentationObjectFactory for a plot built from the flag fields and shownColumns that the
 * check boxes and legend list keep current. Listeners on the selection manager (selected data
 * object, selected row) and on the selected project's review filter and presentation model call it
 * again. notifyProjectChanged moves the project listeners from the old project to the new one.
 * Legend names are the review filter's keys minus its group-by column.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.presentation.PresentationObjectFactory;
import se.belbezo.babar.gui.component.FilterChangedListener;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.AbstractResultView;
import se.belbezo.babar.gui.workbench.views.analysisresultview.MyContinuousPDFChart;
import se.belbezo.babarlib.Exceptions.BabarException;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.ArrayUtil;

public class AnalysisResultChartView extends AbstractResultView<JComponent> {
	private static final long serialVersionUID = 4785555980223319159L;
	/**
	 * The plot from the last successful updateChart, or null when building failed; updateTicks
	 * casts it to XYPlot.
	 */
	public Plot currentPlot;
	public static String ID = "ResultPlot";
	public static String TITLE = "Analysis Chart";

	private ChartChangedHandler chartChangedHandler;
	ChartPanel chartPanel;
	private JCheckBox cbLegend;
	private JCheckBox cbShowDataForComputed;
	protected boolean showDataForComputed;
	/**
	 * The legend columns passed to the chart factory: all available legends while "Full ids" is
	 * checked, otherwise the ones checked in the legend list. Starts empty.
	 */
	private String[] shownColumns = new String[] {};
	private LegendListModel legendListModel;
	private CheckBoxList legendlist;
	private JCheckBox cbAllLegend;
	/**
	 * Passed to the chart factory on every redraw; nothing in this class changes it.
	 */
	private boolean showAllDatForComputed = true;
	private JCheckBox cbShowOnlyResultsForSelectedRows;
	private boolean showOnlyResultsForSelected = false;
	private JFreeChart boxChart;
	private JRadioButton rbPDFChart;
	private JRadioButton rbBoxChart;
	private PropertyChangeListener shownDataTypeHandler;

	public AnalysisResultChartView() {
		super(EContextType.ANALYSISCONTEXT, ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		
		// Seeds the view from whatever project and data object are already selected before
		// listening for later selections.
		notifyProjectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());
		notifyDataChanged(null, BabarWorkbench.getSelectionManager().getSelectedDataObject());
		
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-object", new DataChangedHandler());
		
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-data-row-reference", new RowSelectionChangedHandler());
	}
	
	public class RowSelectionChangedHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Redraws only when a row is selected; a null reference leaves the current chart in
			// place.
			if (evt.getNewValue() != null) {
				updateChart();
			}
		}
	}

	
	/**
	 * Takes the filter keys of the selected project's review filter and drops the group-by column.
	 * For example, keys [a, g, b] with group-by g give [a, b]. With no group-by column all keys
	 * are returned.
	 */
	public String[] getAvailableLegends() {
		DataReviewFilterModel filter = BabarWorkbench.getSelectionManager().getSelectedProject().getSimulationModel().getReviewFilter();
		String[] res = filter.getFilters().keySet().toArray(new String[0]);
		String noGroupCol = filter.getGroupByCol();
		ArrayList<String> temp = new ArrayList<String>();
		if (noGroupCol != null) {
			// leave out the group-by column
			String[] withoutGroup = new String[res.length - 1];
			int groupindex = ArrayUtil.indexOf(res, noGroupCol);
			int posRes = 0;
			for (int i = 0; i < res.length; ++i) {
				if (i != groupindex) {
					withoutGroup[posRes++] = res[i];
				}
			}
			res = withoutGroup;
		}
		return res;
	}

	private void updateLegends() {
		legendListModel.updateModel(getAvailableLegends());
	}

	/**
	 * Rebuilds the whole chart from the current flags rather than patching the old one. A
	 * BabarException is reported on stderr and handled like a null plot, which clears the chart.
	 */
	public void updateChart() {
		Plot p = null;
		try {
			boolean valueShown = BabarWorkbench.getSelectionManager().getSelectedProject().getPresentationModel().getSelectedPresentedDataSheetType() == "value-shown-sheet-result";
			p = PresentationObjectFactory.createPDFResultChart(false, "Result", showDataForComputed, shownColumns, valueShown, showAllDatForComputed, showOnlyResultsForSelected);
		}
		catch (BabarException e) {
			System.err.println("Could not create chart. " + e.getMessage());
		}
		if (p != null) {
			currentPlot = p;
			JFreeChart chart = new JFreeChart(p);
			// The factory plot's default legend is dropped, so a legend appears only through
			// addLegend while "show legends" is checked.
			chart.removeLegend();
			chartPanel.setChart(chart);
			if (cbLegend.isSelected()) {
				addLegend(currentPlot, chart);
			}
		}
		else {
			currentPlot = null;
			chartPanel.setChart(null);
		}
	}

	public static void addLegend(Plot p, JFreeChart chart) {
		LegendTitle legend;
		// Builds a bordered legend from the chart's own plot and places it along the bottom edge.
		legend = new LegendTitle(chart.getPlot());
		legend.setMargin(new RectangleInsets(1, 1, 1, 1));
		legend.setBorder(new BlockBorder());
		legend.setPosition(RectangleEdge.BOTTOM);

		chart.addLegend(legend);
	}

	@Override
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		MyContinuousPDFChart plot = new MyContinuousPDFChart(true);
		chartPanel = new ChartPanel(plot);
		panel.add(chartPanel, BorderLayout.CENTER);
		// A zero preferred size stops the chart from pushing the surrounding layout to grow; the
		// BorderLayout centre still gives it the remaining space.
		chartPanel.setPreferredSize(new Dimension(0, 0));
		return panel;
	}

	@Override
	public int getInitSide() {
		return 16;
	}

	@Override
	public void notifyProjectChanged(BabarProject oldp, final BabarProject newp) {
		super.notifyProjectChanged(oldp, newp);

		// The handlers come from lazy getters, so the same instances that were added to the old
		// project are the ones removed; a fresh instance would not be found.
		if (oldp != null) {
			oldp.getSimulationModel().getReviewFilter().removeFilterListener(getChartChangedHandler());
			oldp.getPresentationModel().removePropertyChangeListener("result-data", getChartChangedHandler());
			oldp.getPresentationModel().removePropertyChangeListener("shown-data-type", getShownDataTypeChangedHandler());
		}

		if (newp != null) {
			newp.getSimulationModel().getReviewFilter().addFilterListener(getChartChangedHandler());
			newp.getPresentationModel().addPropertyChangeListener("result-data", getChartChangedHandler());
			newp.getPresentationModel().addPropertyChangeListener("shown-data-type", getShownDataTypeChangedHandler());
		}
	}

	/**
	 * Created once and reused so that notifyProjectChanged can add and remove the same listener
	 * object.
	 */
	private PropertyChangeListener getShownDataTypeChangedHandler() {
		if (shownDataTypeHandler == null) {
			shownDataTypeHandler = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					updateChart();
				}
			};
		}
		return shownDataTypeHandler;
	}

	private ChartChangedHandler getChartChangedHandler() {
		if (chartChangedHandler == null) {
			chartChangedHandler = new ChartChangedHandler();
		}
		return chartChangedHandler;
	}

	public class ChartChangedHandler implements FilterChangedListener, PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			change();
		}
		
		@Override
		public void filterChanged(DataReviewFilterModel model) {
			change();
		}

		private void change() {
			// The legend list is refreshed first so that, with "Full ids" checked, shownColumns
			// takes up the new filter keys before the redraw.
			updateLegends();
			if (cbAllLegend.isSelected()) {
				shownColumns = getAvailableLegends();
			}
			updateChart();
		}
	}

	/** List model holding the column names offered as legends. */
	public class LegendListModel extends DefaultListModel {
		private static final long	serialVersionUID	= 8943975918211488164L;
		private String[]			_cols				= new String[] {};

		/** {@inheritDoc} */
		@Override
		public int getSize() {
			return _cols.length;
		}

		/** {@inheritDoc} */
		@Override
		public Object getElementAt(int index) {
			return _cols[index];
		}

		/**
		 * Replaces the columns only when the length differs or an old name is missing from the new
		 * array. [a, b] against [b, a] keeps the old array and fires nothing, while [a, b] against
		 * [a, b, c] replaces it and notifies the list.
		 */
		public void updateModel(String[] newCols) {
			boolean equals = true & (newCols.length == _cols.length);
			for (int i = 0; i < _cols.length; ++i) {
				equals &= -1 < ArrayUtil.find(newCols, _cols[i]);
			}
			if (!equals) {
				_cols = newCols;
				fireContentsChanged(this, 0, _cols.length);
			}
		}
	}

	public class DataChangedHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			notifyDataChanged((ColumnBasedData)evt.getOldValue(), (ColumnBasedData)evt.getNewValue());
		}
	}

	private void notifyDataChanged(ColumnBasedData oldValue, final ColumnBasedData newValue) {
		if (newValue != null) {
			// New data resets the controls to selected rows only, legends shown with "Full ids"
			// off, and computed-row data shown.
			showOnlyResultsForSelected = true;
			// Each setSelected fires its item listener only if the state really changes, so the
			// chart may be redrawn several times before the final updateChart.
			cbAllLegend.setSelected(false);
			cbLegend.setSelected(true);
			cbShowDataForComputed.setSelected(true);
			cbShowOnlyResultsForSelectedRows.setSelected(showOnlyResultsForSelected);
			updateChart();
		}
		else {
			// Clearing the data selection still redraws, so the chart reflects the empty
			// selection.
			updateChart();
		}

	}

	@Override
	protected Component createControlPanel() {
		JPanel legendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
		// The legends panel has two columns: the check boxes sit in row 1 and the legend list
		// spans all three grid columns in row 3. The shown-data panel uses rows 3 and 5 and leaves
		// row 1 empty.
		JPanel resultPanel = new JPanel(new FormLayout("fill:pref:grow, 4dlu, fill:pref:grow", "fill:pref:grow, 4dlu,fill:pref:grow"));
		JPanel shownDataPanel = new JPanel(new FormLayout("fill:pref:grow, 4dlu, fill:pref:grow", "fill:pref:grow, 4dlu,fill:pref:grow, 4dlu,fill:pref:grow"));
		CellConstraints cc = new CellConstraints();

		legendListModel = new LegendListModel();
		legendlist = new CheckBoxList(legendListModel);
		legendlist.setVisibleRowCount(2);
		// Any change to the checked legends becomes the new shownColumns and redraws. This also
		// happens while "Full ids" is on, which then replaces the full list with the checked
		// subset.
		legendlist.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				shownColumns = getSelectedLegends();
				updateChart();
			}
		});

		cbLegend = new JCheckBox("show legends", true);
		resultPanel.add(cbLegend, cc.xy(1,1));
		// Turning legends off disables the legend list and "Full ids", because their choices have
		// no effect without a legend.
		cbLegend.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean b = e.getStateChange() == ItemEvent.SELECTED;
				legendlist.setEnabled(cbLegend.isSelected());
				cbAllLegend.setEnabled(cbLegend.isSelected());
				updateChart();
			}
		});
		cbAllLegend = new JCheckBox("Full ids", true);
		cbAllLegend.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// "Full ids" overrides the list with every available legend and locks the list;
				// unchecking it falls back to the checked items.
				if (cbAllLegend.isSelected()) {
					shownColumns = getAvailableLegends();
					legendlist.setEnabled(false);
					updateChart();
				}
				else {
					legendlist.setEnabled(true);
					shownColumns = getSelectedLegends();
					updateChart();
				}
			}
		});
		resultPanel.add(cbAllLegend,cc.xy(3,1));
		// The enabled state is synced once here, because the item listener only runs on later
		// changes.
		legendlist.setEnabled(cbLegend.isSelected());
		cbAllLegend.setEnabled(cbLegend.isSelected());

		cbShowDataForComputed = new JCheckBox("Data used in computed rows");
		shownDataPanel.add(cbShowDataForComputed, cc.xy(1,3));
		cbShowDataForComputed.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showDataForComputed = e.getStateChange() == ItemEvent.SELECTED;
				updateChart();
			}
		});
		// Selecting the box fires its listener when the state changes; the field is also assigned
		// directly so the flag is true even if no event fires.
		cbShowDataForComputed.setSelected(true);
		showDataForComputed = true;
		
		resultPanel.add(new JScrollPane(legendlist, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), cc.xywh(1,3,3,1));

		showDataForComputed = true;
		// Selected-rows-only starts on and the box is set to match below, after its listener is
		// attached.
		showOnlyResultsForSelected = true;
		cbShowOnlyResultsForSelectedRows = new JCheckBox("Selected rows only");
		shownDataPanel.add(cbShowOnlyResultsForSelectedRows, cc.xy(1,5));
		cbShowOnlyResultsForSelectedRows.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showOnlyResultsForSelected = e.getStateChange() == ItemEvent.SELECTED;
				updateChart();
			}
		});
		cbShowOnlyResultsForSelectedRows.setSelected(showOnlyResultsForSelected);
		
		resultPanel.setBorder(new TitledBorder("Legends"));
		shownDataPanel.setBorder(new TitledBorder("Shown data"));

		// The legends panel and the shown-data panel sit side by side in the first row of a 2x2
		// grid.
		JPanel ctrl = new JPanel(new FormLayout("pref:grow, pref:grow", "pref:grow, pref:grow"));
		ctrl.add(resultPanel, cc.xy(1,1));
		ctrl.add(shownDataPanel, cc.xy(2,1));
		
		return ctrl;
	}


	protected String[] getSelectedLegends() {
		// Returns the checked legend names in list order, or an empty array when none are checked.
		Object[] objs = legendlist.getCheckBoxListSelectedValues();
		String[] res = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			res[i] = (String)objs[i];
		}
		return res;
	}

	protected void updateTicks() {
		// Requires a non-null currentPlot that is an XYPlot; it turns on auto-range for the range
		// axis and sets ten minor ticks.
		XYPlot plot = (XYPlot)currentPlot;
		plot.getRangeAxis().setAutoRange(true);
		plot.getRangeAxis().setMinorTickCount(10);
	}

	@Override
	protected void readData() {
	}



}
