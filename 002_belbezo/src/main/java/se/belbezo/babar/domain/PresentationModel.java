/*
 * Holds view-side state tied to a DataModel and broadcasts its changes as property events: the
 * selected sheet type, a computed result data sheet and a PDF chart, each setter firing old and
 * new values through one PropertyChangeSupport. Result tables are built on demand by static
 * PresentationObjectFactory methods from the given context rather than cached here. An inner
 * handler turns property, connection and tree events into a single "modified" event. The
 * validation and visitor methods of IModelNode do nothing and return null or false, and the static
 * lookup climbs parent links to find the enclosing presentation model.
 */
package se.belbezo.babar.domain;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import se.belbezo.babar.domain.presentation.PresentationObjectFactory;
import se.belbezo.babar.domain.presentation.SimulationResultTable;
import se.belbezo.babar.gui.workbench.views.fitting.fitStatisticsTableView.FitStatisticsTable;
import se.belbezo.babar.gui.workbench.views.fitting.fittingResultTableView.FittingResultTable;
import se.belbezo.babar.presentation.Chart;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EDataProcessStep;
import se.belbezo.facilialib.domain.IValidationListener;
import se.belbezo.facilialib.domain.common.GUID;
import se.belbezo.facilialib.domain.common.IModelNode;
import se.belbezo.facilialib.domain.common.IVisitor;
import se.belbezo.facilialib.domain.model.PropertyChangeEventRelayer;
import se.belbezo.facilialib.gui.event.ConnectionModelEvent;
import se.belbezo.facilialib.gui.event.IConnectionModelListener;

public class PresentationModel implements IModelNode {
	
	public static final String PROPERTY_MODIFIED = "modified";
	
	public static final String PROPERTY_PDFCHART = "pdf-chart";
	

	private DataModel dataModel;
	private PresentationObjectFactory factory;
	/**
	 * Passed to the event relayer at construction and used by the modified handler and by every
	 * setter, so listeners registered here receive all of these events.
	 */
	PropertyChangeSupport support;
	ModifiedHandler modifiedHandler;
	private final PropertyChangeListener eventRelayer;
	
	private FitStatisticsTable fitStatisticsTable;
	private ArrayList<Chart> resultCharts;
	private Chart pdfChart;


	public PresentationModel(DataModel dataModel) {
		this.dataModel = dataModel;
		support = new PropertyChangeSupport(this);
		eventRelayer = new PropertyChangeEventRelayer(support);
		modifiedHandler = new ModifiedHandler();
		createFactory();
		resultCharts = new ArrayList<Chart>();
	}

	protected void createFactory() {
		factory = new PresentationObjectFactory(this);
	}

	/**
	 * Gives null when no data model is set; otherwise it casts the data model's parent, so that
	 * parent must be a BabarProject.
	 */
	public BabarProject getParent() {
		return dataModel != null ? (BabarProject) dataModel.getParent() : null;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	public PresentationObjectFactory getFactory() {
		return factory;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		support.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);

	}

	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		support.removePropertyChangeListener(propertyName,
				listener);
	}

	public void accept(IVisitor vis) {

	}

	public void setParent(IModelNode o) {

	}

	public ValidationResult getValidationResult() {
		return null;
	}

	public Severity getValidationState() {
		return null;
	}

	public void invalidate() {

	}

	public boolean isValidated() {
		return false;
	}

	public void removeValidationListener(IValidationListener listener) {

	}

	public void setValidationListener(IValidationListener vl) {

	}

	public void setValidationResult(ValidationResult vr) {

	}

	public GUID getGUID() {
		return null;
	}
	
	/**
	 * Recurses through getParent until it reaches a PresentationModel; a node without such an
	 * ancestor ends at a null parent and yields null.
	 */
	public static final PresentationModel getPresentationModel(IModelNode node) {
		if(node != null) {
			if(node instanceof PresentationModel) {
				return (PresentationModel)node;
			}
			return getPresentationModel(node.getParent());
		}
		return null;
	}
	
	/**
	 * Each callback, whatever its event, is collapsed into the same "modified" event, so listeners
	 * need only watch PROPERTY_MODIFIED.
	 */
	private class ModifiedHandler implements PropertyChangeListener, IConnectionModelListener, TreeModelListener {

		public void propertyChange(PropertyChangeEvent evt) {
			notifyModified();
		}

		public void connectionsChanged(ConnectionModelEvent evt) {
			notifyModified();
		}

		public void treeNodesChanged(TreeModelEvent e) {
			notifyModified();
		}

		public void treeNodesInserted(TreeModelEvent e) {
			notifyModified();
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			notifyModified();
		}

		public void treeStructureChanged(TreeModelEvent e) {
			notifyModified();
		}

		private void notifyModified() {
			// Old false and new true always differ, so PropertyChangeSupport delivers this event
			// on every call rather than dropping it as unchanged.
			support.firePropertyChange(
					PresentationModel.PROPERTY_MODIFIED, false, true);

		}

	}
	
	/**
	 * A new table is created from the context on each call; nothing is kept in this model.
	 */
	public FittingResultTable getFittingResultTable(FitContext context) {
		return PresentationObjectFactory.createFittingResultTable(context);
	}
	
	public FitStatisticsTable getFitStatisticsTable(FitContext context) {
		return PresentationObjectFactory.createFitStatisticsTable(context);
	}
	
	public SimulationResultTable getSimulationResultTable(BayesianContext context) {
		return PresentationObjectFactory.createSimulationStatisticsTable(context);
	}
	
	public void addNotify() {

	}

	public void removeNotify() {

	}

	public void setPDFChart(Chart chart) {
		Chart old = getPDFChart();
		this.pdfChart = chart;
		// The literal equals PROPERTY_PDFCHART; PropertyChangeSupport skips the event when the old
		// and new charts are equal and non-null.
		support.firePropertyChange("pdf-chart", old,pdfChart );
	}

	private Chart getPDFChart() {
		return this.pdfChart;
	}

	private String selectedSheetType;
	public static final String VALUE_SHOWN_SHEET_DATA = "value-shown-sheet-data";
	public static final String VALUE_SHOWN_SHEET_RESULT = "value-shown-sheet-result";
	public static final String PROPERTY_SHOWNSHEET = "shown-data-type";
	public static final String PROPERTY_RESULT_SHEET_CHANGED = "result-data";
	public void setSelectedPresentedDataSheetType(String string) {
		String old = selectedSheetType;
		this.selectedSheetType = string;
		support.firePropertyChange(PROPERTY_SHOWNSHEET, old, selectedSheetType);
		
	}

	public String getSelectedPresentedDataSheetType() {
		return selectedSheetType;
	}
	
	private ColumnBasedData resultData;

	public void setResultData(ColumnBasedData resultData) {
		ColumnBasedData old = this.resultData;
		this.resultData = resultData;
		// The sheet is tagged COMPUTED before listeners hear of it, so they already see it marked
		// as a result; a null sheet skips the tagging.
		if(resultData != null ) {
			resultData.setProcessStep(EDataProcessStep.COMPUTED);
		}
		support.firePropertyChange(PROPERTY_RESULT_SHEET_CHANGED, old, resultData);
		
	}

	/**
	 * PropertyChangeSupport still fires when both old and new values are null, so clearing with no
	 * result data present also notifies listeners.
	 */
	public void clearResultData() {
		setResultData(null);
	}

	public ColumnBasedData getResultData() {
		return resultData;
	}

}
