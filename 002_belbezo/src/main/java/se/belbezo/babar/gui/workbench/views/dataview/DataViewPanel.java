/*
 * Shows an editable data sheet in a vertical split pane, with the table on top and a collapsible
 * tabbed control panel below. The type string picks one of two layouts. Analysis mode has Filter,
 * Analysis and Results tabs, plus radio buttons that switch the table between the filtered sheet
 * and the current simulation result. Data mode has Data Settings and Conversions tabs. setData
 * swaps the shown sheet, and notifyDataChanged moves the process-step and review-filter listeners
 * from the old sheet to the new one. Row selections are published to the workbench selection
 * manager as DataRowReference arrays.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.babar.domain.data.DataRowReference;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.gui.component.collapsiblepanel.CollapsibleTabbedPanel;
import se.belbezo.babar.gui.component.collapsiblepanel.JXModifiedCollapsiblePane;
import se.belbezo.babar.gui.component.data.DataTable;
import se.belbezo.babar.gui.component.data.DataTableModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.analysis.ClassReviewSelectorPanel;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.facilialib.domain.common.GUID;

public class DataViewPanel {

	/**
	 * Pass one of these to the constructor; isAnalysis compares only against TYPE_ANALYSIS, so any
	 * other string gives the data-mode layout.
	 */
	public static final String TYPE_ANALYSIS = "type-analysis";
	public static final String TYPE_DATA = "type-data";
	/**
	 * Tab names double as identifiers: setSelectedTab looks tabs up by them, and the tab handlers
	 * compare event values against them.
	 */
	private static final String TAB_NAME_FILTER = "Filter";
	private static final String TAB_NAME_ANALYSIS = "Analysis";
	private static final String TAB_NAME_RESULTS = "Results";
	private static final String TAB_NAME_INFO = "Data Settings";
	private static final String TAB_NAME_CONVERSIONS = "Conversions";
	/**
	 * In analysis mode this model is also registered as a review-filter listener on the project of
	 * the shown sheet, so filter changes reach the table.
	 */
	private FilteredDataTableModel dataTableModel;
	private ColumnBasedData workingCopy;
	private final JSplitPane component;
	private ClassReviewSelectorPanel filter;
	protected boolean silentFilterEnabled = false;
	private CollapsibleTabbedPanel filterPanel;
	private DataInfoPanel infoP;
	private ConversionsP convP;
	private final PropertyChangeListener dataProcessStageChangedHandler;
	private DataTable dataTable;
	private AnalysisPanel analysisP;
	private ResultsPanel resultsP;
	private final PropertyChangeListener resultDataChangedHandler;
	private DataTableModel resultDataModel;
	private String type;
	/**
	 * The radio buttons are created only in analysis mode and stay null otherwise, which is why
	 * isResult and switchToDataModel check isAnalysis before touching them.
	 */
	private JRadioButton rbData;
	private JRadioButton rbResults;
	/**
	 * Set while switchToDataModel selects rbData, so the item listener's re-entrant call to
	 * switchToDataModel returns at once.
	 */
	private boolean noEvents = false;
	/**
	 * Plays the same re-entry guard role for switchToResultModel when it selects rbResults.
	 */
	private boolean silentSwitchToResult = false;

	/**
	 * @param type
	 *            one of {@link #TYPE_ANALYSIS} {@link #TYPE_DATA}
	 */
	public DataViewPanel(String type) {
		// Must be set before createComponent, which picks the control panel layout through
		// isAnalysis.
		this.type = type;
		dataProcessStageChangedHandler = new DataProcessChangedHandler();
		component = createComponent();
		// filterPanel is created inside createComponent, so this call has to follow it.
		filterPanel.setSelectedTab(0);
		// Enables and selects the results view only when the result sheet has at least one row; a
		// null or empty result disables the button and falls back to the data sheet.
		resultDataChangedHandler = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				ColumnBasedData resultDataSheet = BabarWorkbench
						.getSelectionManager().getSelectedProject()
						.getPresentationModel().getResultData();

				if (resultDataSheet != null && resultDataSheet.getRowCount() > 0) {
					rbResults.setEnabled(true);
					rbResults.setSelected(true);
					switchToResultModel();
				} else {
					rbResults.setEnabled(false);
					rbData.setSelected(true);
					switchToDataModel();
				}
			}
		};

		// Keeps the result-data listener attached to whichever project is currently selected.
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				notifyProjectChanged((BabarProject) evt.getOldValue(),
						(BabarProject) evt.getNewValue());
			}

		});
		// Attaches to the project already selected at construction; resultDataChangedHandler must
		// be assigned before this, since the call registers it.
		notifyProjectChanged(null, BabarWorkbench.getSelectionManager()
				.getSelectedProject());
	}

	public void expand() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// Sets the divider to 70% of the height, giving the control panel the lower 30%.
				component.setDividerLocation(0.70);
				component.setDividerSize(2);
				filterPanel.revalidate();
				// Re-applies the review filter of the sheet's project, so the filter listeners
				// (this table's model among them) recompute their rows.
				if (dataTableModel.getDataModel() != null) {
					BabarProject selectedProject = dataTableModel
							.getDataModel().getProject();
					if (selectedProject != null) {
						selectedProject.getSimulationModel().getReviewFilter()
								.applyFilter();
					}
				}
			}

		});
	}

	public void collapse() {
		SwingWorker worker = new SwingWorker() {

			protected Object doInBackground() throws Exception {
				// Queued first, so the table is back on the data sheet before the divider starts
				// moving.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						switchToDataModel();
					}

				});

				// The divider moves from 0.70 to 0.95 in 200 steps. The pause is integer
				// milliseconds: (200-n)/70 gives 2 ms for n up to 60, 1 ms up to 130, and 0 after
				// that, so the motion speeds up.
				int totSteps = 200;
				for (int n = 0; n < totSteps; n++) {
					Thread.sleep(1 * (totSteps - n) / 70);
					// Example: n=0 gives 0.70125 and n=199 gives 0.95.
					final double newLoc = 0.70 + ((n + 1) * 0.25) / totSteps;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							component.setDividerLocation(newLoc);
						}
					});
				}
				return null;
			}

			// Runs on the event thread after the loop and moves the divider to its final 0.96
			// position.
			public void done() {
				minimizeDivider();
				dataTable.revalidate();
				dataTable.repaint();
			};
		};
		worker.execute();
	}

	public void switchToDataModel() {
		// In analysis mode the radio state, the table model and the presented sheet type all
		// change; in every mode the published row selection is cleared.
		if (!noEvents) {
			BabarProject selectedProject = se.belbezo.babar.gui.workbench.BabarWorkbench
					.getSelectionManager().getSelectedProject();

			if (isAnalysis()) {
				// Without the flag, selecting rbData would fire its item listener and call this
				// method again.
				noEvents = true;
				rbData.setSelected(true);
				noEvents = false;
				dataTable.setModel(dataTableModel);
				if (selectedProject != null) {
					selectedProject.getPresentationModel()
							.setSelectedPresentedDataSheetType(
									"value-shown-sheet-data");
				}
			}

			// Cleared because row references taken from the previous model would point into the
			// wrong sheet.
			se.belbezo.babar.gui.workbench.BabarWorkbench.getSelectionManager()
					.setSelectedDataRows(null);
			dataTable.clearSelection();
		}
	}

	public void switchToResultModel() {
		// Only analysis mode has a results view. A project must be selected, because its
		// presentation model supplies the result sheet.
		if (isAnalysis() && !silentSwitchToResult) {
			ColumnBasedData resultData = se.belbezo.babar.gui.workbench.BabarWorkbench
					.getSelectionManager().getSelectedProject()
					.getPresentationModel().getResultData();
			resultDataModel.setDataModel(resultData);
			dataTable.setModel(resultDataModel);

			// The flag stops the rbResults item listener from re-entering this method.
			silentSwitchToResult = true;
			rbResults.setSelected(true);
			silentSwitchToResult = false;

			se.belbezo.babar.gui.workbench.BabarWorkbench.getSelectionManager()
					.setSelectedDataRows(null);
			dataTable.clearSelection();
			se.belbezo.babar.gui.workbench.BabarWorkbench.getSelectionManager()
					.getSelectedProject().getPresentationModel()
					.setSelectedPresentedDataSheetType(
							"value-shown-sheet-result");
		}
	}

	private boolean isResult() {
		// In data mode the radio buttons do not exist, so the table always shows the data sheet.
		if (isAnalysis()) {
			return rbResults.isSelected();
		} else {
			return false;
		}
	}

	private void notifyProjectChanged(BabarProject oldProject,
			BabarProject newProject) {
		// Moves the result-data listener from the old project to the new one; the switch in
		// between resets the table to the data sheet.
		if (oldProject != null) {
			if (isAnalysis()) {
				oldProject.getPresentationModel().removePropertyChangeListener(
						"result-data",
						resultDataChangedHandler);
			}
		}

		switchToDataModel();

		if (newProject != null) {
			if (isAnalysis()) {
				newProject.getPresentationModel().addPropertyChangeListener(
						"result-data",
						resultDataChangedHandler);
			}
		}
	}

	public void notifyDataProcessChanged(EDataProcessStep oldStage,
			EDataProcessStep newStage) {
		// The table is enabled only while the sheet is unprocessed; a null stage also disables it.
		dataTable.setEnabled(newStage == EDataProcessStep.UNPROCESSED);

		if (!isAnalysis()) {
			// Conversions stay disabled unless the stage is non-null and DataUtil allows a
			// conversion for it.
			convP.setEnabled(false);
			if (newStage != null && DataUtil.isAllowedConversion(newStage)) {
				convP.setEnabled(true);
			}
		}
	}

	public class DataProcessChangedHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			notifyDataProcessChanged((EDataProcessStep) evt.getOldValue(),
					(EDataProcessStep) evt.getNewValue());
		}

	}

	public JComponent getComponent() {
		return component;
	}

	private JSplitPane createComponent() {
		workingCopy = new ColumnBasedData();
		workingCopy = new ColumnBasedData();
		// The table gets a model over an empty sheet right away, so it is usable before any
		// setData call.
		dataTableModel = new FilteredDataTableModel(workingCopy);
		dataTable = new DataTable(dataTableModel);
		// Starts with no sheet; switchToResultModel fills it in each time the results view is
		// shown.
		resultDataModel = new DataTableModel(null);
		// Converts the selected view rows into sheet-wide row references once the selection stops
		// adjusting. An empty selection publishes nothing.
		dataTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting() && dataTableModel != null) {
							ColumnBasedData dataModel = dataTableModel
									.getDataModel();
							if (dataModel != null) {
								int[] selectedViewRows = dataTable
										.getSelectedRows();
								if (selectedViewRows.length > 0) {
									int[] selectedDataRows = null;

									DataRowReference[] selectedDataRows2 = new DataRowReference[selectedViewRows.length];
									// Result rows are not filtered, so each view index is used
									// directly with the result sheet's GUID.
									if (isResult()) {
										GUID guid = resultDataModel
												.getDataModel().getGUID();
										for (int i = 0; i < selectedDataRows2.length; i++) {
											DataRowReference reference = new DataRowReference(
													guid, selectedViewRows[i]);
											selectedDataRows2[i] = reference;
										}
									} else {
										// Data-sheet view rows go through the filter mapping.
										// Example: with filtered rows {4, 9, 12}, view row 1
										// becomes sheet row 9.
										GUID guid = dataModel
												.getGUID();
										for (int i = 0; i < selectedDataRows2.length; i++) {
											DataRowReference reference = new DataRowReference(
													guid,
													dataTableModel
															.getMappedRow(selectedViewRows[i]));
											selectedDataRows2[i] = reference;
										}
									}
									BabarWorkbench.getSelectionManager()
											.setSelectedDataRows(
													selectedDataRows2);
								}
							} else {
								// With no sheet in the model, any earlier selection is withdrawn.
								BabarWorkbench.getSelectionManager()
								.setSelectedDataRows(
										null);
							}
						}
					}
				});
		// createTabbedControlPanel also assigns filterPanel, which notifyDataChanged uses just
		// below.
		JSplitPane component = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				dataTable.getScrollPane(), createTabbedControlPanel());
		// The table takes the room the view gains when it is first shown
		component.setResizeWeight(1.0);
		// Registers the process-step listener on the initial empty sheet and sets up the panel
		// state for it.
		notifyDataChanged(null, workingCopy);
		return component;
	}

	private TableColumnModel getPopupFactory() {
		return null;// Not implemented
	}

	private Component createReviewPanel() {
		JPanel review = new JPanel(new FormLayout("fill:pref:grow",
				"pref,10dlu,pref"));
		filterPanel = new CollapsibleTabbedPanel(TAB_NAME_FILTER,
				false);
		filterPanel.addPropertyChangeListener(new FilterPanelExpandedHandler());

		filter = new ClassReviewSelectorPanel();
		filterPanel.addTab(TAB_NAME_FILTER, filter);
		TabChangedHandler tabChangedHandler = new TabChangedHandler();
		filterPanel.addTabChangeListener(tabChangedHandler);

		analysisP = new AnalysisPanel();
		filterPanel.addTab(TAB_NAME_ANALYSIS, analysisP);

		resultsP = new ResultsPanel();
		filterPanel.addTab(TAB_NAME_RESULTS, resultsP.getPanel());

		// Filtering starts out enabled only when the filter panel starts out expanded.
		dataTableModel.setFilterEnabled(!filterPanel.isCollapsed());
		JPanel switchP = new JPanel(new FormLayout("fill:pref,4dlu,pref,pref:grow","fill:pref,4dlu,pref"));
		rbData = new JRadioButton("Selected data sheet");
		rbResults = new JRadioButton("Current simulation result");
		CellConstraints c = new CellConstraints();
		switchP.add(rbData,c.xy(1,3));
		switchP.add(rbResults,c.xy(3,3));
		switchP.setBorder(BorderFactory.createTitledBorder("Shown data"));
		ButtonGroup grp = new ButtonGroup();
		grp.add(rbData);
		grp.add(rbResults);
		// Stays disabled until resultDataChangedHandler sees a result sheet with rows.
		rbResults.setEnabled(false);
		rbData.setSelected(true);
		// Both listeners react only to SELECTED, so the matching deselect events from the button
		// group are ignored.
		rbData.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					switchToDataModel();
				}
			}
		});
		rbResults.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					switchToResultModel();
				}
			}
		});
		rbData.setSelected(true);
		review.add(switchP,c.xy(1,1));
		review.add(filterPanel,c.xy(1,3));
		return review;
	}

	private Component createDataControlPanel() {
		JXModifiedCollapsiblePane.AnimationParams animationParams = new JXModifiedCollapsiblePane.AnimationParams(0, 300, 0.0F, 0.0F);
		filterPanel = new CollapsibleTabbedPanel(TAB_NAME_FILTER,
				animationParams);
		infoP = new DataInfoPanel();
		filterPanel.addTab(TAB_NAME_INFO, infoP);
		convP = new ConversionsP();
		filterPanel.addTab(TAB_NAME_CONVERSIONS, convP);
		filterPanel.addPropertyChangeListener(new FilterPanelExpandedHandler());
		// Data mode has no filter tab, but the model's filter flag still follows the panel's
		// initial collapsed state.
		dataTableModel.setFilterEnabled(!filterPanel.isCollapsed());
		return filterPanel;
	}

	private Component createTabbedControlPanel() {
		if (isAnalysis()) {
			return createReviewPanel();
		} else {
			return createDataControlPanel();
		}
	}

	protected void setSelectedTab(String identifier) {
		// Expanding afterwards makes sure the chosen tab is visible.
		filterPanel.setSelectedTab(identifier);
		expand();
	}

	private boolean isAnalysis() {
		return type.equals(TYPE_ANALYSIS);
	}

	protected void setFilterEnabled(boolean enable) {
		if (enable) {
			dataTableModel.setFilterEnabled(true);
		} else {
			dataTableModel.setFilterEnabled(false);
		}
		// Filtering and editing are exclusive: a filtered table is read-only, and an unfiltered
		// one is editable.
		dataTableModel.setEnabled(!enable);
	}

	public void setData(ColumnBasedData data) {
		ColumnBasedData oldData = workingCopy;
		workingCopy = data;
		dataTableModel.setDataModel(workingCopy);
		// Undo history is cleared because its edits refer to the previous sheet.
		dataTable.getUndoManager().clear();
		if (isAnalysis()) {
			// In analysis mode the sheet is view-only, and the filter panel needs data to work
			// with.
			dataTableModel.setEnabled(false);
			filterPanel.setEnabled(data != null);
		} else {
			infoP.setData(workingCopy);
			convP.setData(workingCopy);
		}
		notifyDataChanged(oldData, data);
		// In data mode the divider drops almost to the bottom, leaving the table most of the
		// space.
		if (!isAnalysis()) {
			minimizeDivider();
		}
	}

	public void minimizeDivider() {
		component.setDividerLocation(0.96);
	}

	private void notifyDataChanged(ColumnBasedData oldData,
			ColumnBasedData workingCopy2) {
		// Listeners move from the old sheet to the new one. The old sheet's process step is passed
		// along, so data mode can re-evaluate what is enabled.
		EDataProcessStep processStage = null;
		EDataProcessStep oldProcessStep = null;
		if (oldData != null) {
			oldData.removePropertyChangeListener(
					"process-step",
					dataProcessStageChangedHandler);
			// Unhooks the table model from the old project's review filter, so filter changes
			// there no longer rewrite this table's rows.
			if (isAnalysis()) {
				if (oldData.getProject() != null) {
					oldData.getProject().getSimulationModel().getReviewFilter()
							.removeFilterListener(dataTableModel);
				}
			}
			oldProcessStep = oldData.getProcessStep();
		}

		if (workingCopy2 != null) {
			workingCopy2.addPropertyChangeListener(
					"process-step",
					dataProcessStageChangedHandler);

			if (isAnalysis()) {
				if (workingCopy2.getProject() != null) {
					workingCopy2.getProject().getSimulationModel()
							.getReviewFilter()
							.addFilterListener(dataTableModel);
				}
			}
			processStage = workingCopy2.getProcessStep();

			// Data mode enables the panel and applies the new stage to the table and the
			// Conversions tab right away.
			if (!isAnalysis()) {
				filterPanel.setEnabled(true);
				notifyDataProcessChanged(oldProcessStep, processStage);
			}
		} else {
			// With no sheet there is nothing to configure, so the whole control panel is disabled.
			filterPanel.setEnabled(false);
		}

		if (filterPanel != null) {
			filterPanel.setSelected(false);
		}
	}

	/**
	 * Opens a stand-alone 500x500 window with a data-mode panel.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		DataViewPanel p = new DataViewPanel(TYPE_DATA);
		frame.add(p.getComponent());
		frame.setVisible(true);
		frame.setSize(500, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Falls back silently to the current look and feel if the system one cannot be loaded.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException e) {

		} catch (ClassNotFoundException e) {

		} catch (InstantiationException e) {

		} catch (IllegalAccessException e) {

		}

	}

	public void openInfoTab() {
		setSelectedTab(TAB_NAME_INFO);

	}

	public class FilterPanelExpandedHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Switching to the Analysis tab returns the table to the data sheet.
			if (evt.getPropertyName().equals("tab-selection-changed")) {
				String newData = (String) evt.getNewValue();
				if (newData != null && newData.equals(TAB_NAME_ANALYSIS)) {
					switchToDataModel();
				}
			} else if (evt.getPropertyName().equals("collapse-changed")) {
				// In analysis mode the collapsed flag goes straight to setFilterEnabled. The
				// divider is then moved down when the panel reports not collapsed, and back to
				// 0.70 when it reports collapsed.
				Boolean collapsed = (Boolean) evt.getNewValue();
				if (isAnalysis()) {
					setFilterEnabled(collapsed);
				}
				if (!collapsed) {
					collapse();
				} else {
					expand();
				}
			}
		}

	}

	public class TabChangedHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// A project must be selected here, since its presentation model records which sheet is
			// presented.
			Object newValue = evt.getNewValue();
			PresentationModel presentationModel = BabarWorkbench
					.getSelectionManager().getSelectedProject()
					.getPresentationModel();

			// Selecting a radio button here also fires its item listener, which switches the table
			// model to match.
			if (newValue.equals(TAB_NAME_FILTER)) {
				presentationModel
						.setSelectedPresentedDataSheetType("value-shown-sheet-data");
				rbData.setSelected(true);
			} else if (newValue.equals(TAB_NAME_RESULTS)) {
				presentationModel
						.setSelectedPresentedDataSheetType("value-shown-sheet-result");
				rbResults.setSelected(true);
			} else if (newValue.equals(TAB_NAME_ANALYSIS)) {
				presentationModel
						.setSelectedPresentedDataSheetType("value-shown-sheet-data");
				rbData.setSelected(true);
			}
		}

	}
}
