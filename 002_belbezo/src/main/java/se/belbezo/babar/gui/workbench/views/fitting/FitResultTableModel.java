/*
 * Presents the fitting results of the selected project and selected output reference as a Swing
 * table, one row per fitted distribution. Rows are not cached: each row count and cell lookup
 * fetches the current list from the selected project's fitting result model for the output held in
 * output. Selection-manager property events keep output and the project subscription current. One
 * handler, moved from the old project to the new one on each project change, turns result
 * additions, clears and model changes into full table refreshes.
 */
package se.belbezo.babar.gui.workbench.views.fitting;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.FitContext;
import se.belbezo.babar.domain.FitResultChangedHandler;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.resultModels.FitResultModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.pdfFitting.FitStruct;

public class FitResultTableModel extends AbstractTableModel {

	/**
	 * Column indices in display order are Name, Parameters, Test Statistic, Rank, P-value; the
	 * switch statements below rely on these values, not on declaration order.
	 */
	private static final int	COL_NAME	= 0;
	private static final int	COL_PARS	= 1;
	private static final int	COL_RANK	= 3;
	private static final int	COL_P		= 4;
	private static final int	COL_STAT	= 2;

	/**
	 * The one output reference whose results are shown, or null when zero or several references
	 * are selected, which makes the table empty.
	 */
	private OutputReference			output;
	private final FitResultChangedHandler	resultChangedHandler;

	public FitResultTableModel() {
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-output-references", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				output = getSelectedOutput();
				FitResultModel resultModel = getResultModel();
				if (resultModel != null)
					resultModel.getFitResult(output);
				fireTableDataChanged();
			}
		});

		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				notifyProjectChanged(evt.getOldValue(), evt.getNewValue());

			}
		});

		// Assigned before the initial notifyProjectChanged call below, because that call registers
		// this handler with the selected project; every result event triggers a full refresh
		// rather than a row-level update.
		resultChangedHandler = new FitResultChangedHandler() {

			@Override
			public void resultAdded(OutputReference r, Object result) {
				fireTableDataChanged();
			}

			@Override
			public void resultCleared(OutputReference r) {
				fireTableDataChanged();
			}

			@Override
			public void stateChanged(ChangeEvent e) {
				fireTableDataChanged();
			}

		};

		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		notifyProjectChanged(null, project);
	}

	/**
	 * Fires a refresh, then unsubscribes the handler from the old project's fit context and
	 * fitting result model and subscribes it to the new project's, so events from a deselected
	 * project no longer reach this table; either argument may be null.
	 */
	public void notifyProjectChanged(Object oldProject, Object newProject) {
		fireTableDataChanged();

		if (oldProject != null) {
			((BabarProject) oldProject).getSimulationModel().getFitContext().removeResultChangedListener(resultChangedHandler);
			((BabarProject) oldProject).getSimulationModel().getFittingResultModel().removeChangeListener(resultChangedHandler);
		}
		if (newProject != null) {
			((BabarProject) newProject).getSimulationModel().getFitContext().addResultChangedListener(resultChangedHandler);
			((BabarProject) newProject).getSimulationModel().getFittingResultModel().addChangeListener(resultChangedHandler);
		}

	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_NAME:
			return "Name";
		case COL_PARS:
			return "Parameters";
		case COL_STAT:
			return "Test Statistic";
		case COL_RANK:
			return "Rank";
		case COL_P:
			return "P-value";
		default:
			return null;
		}
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	/**
	 * Linear search of the current result list for the first entry whose distribution name equals
	 * distName; returns null when none matches.
	 */
	public FitStruct getResult(String distName) {

		List fitResult = getResultModel().getFitResult(output);
		for (int i = 0; i < fitResult.size(); i++) {
			if (((FitStruct) fitResult.get(i)).getDistributionName().equals(distName))
				return ((FitStruct) fitResult.get(i));
		}
		return null;
	}

	/**
	 * Uses the argument as a zero-based position in the stored list, which FitTask orders best fit
	 * first; returns null when the list is null or empty.
	 */
	public FitStruct getResult(int rank) {
		List fitResult = getResultModel().getFitResult(output);
		if (fitResult != null && fitResult.size() != 0) {
			return ((FitStruct) fitResult.get(rank));
		}
		return null;
	}

	@Override
	public int getRowCount() {

		// Reports zero rows when no project is selected, when zero or several outputs are
		// selected, or when no results exist for that output.
		if (this.getResultModel() != null && output != null) {
			List fitResult = getResultModel().getFitResult(output);
			if (fitResult != null)
				return fitResult.size();
		}

		return 0;

	}

	@Override
	public Object getValueAt(int row, int column) {
		List fitResult = getResultModel().getFitResult(output);

		// Each cell re-reads the result list, so a row reflects the model at paint time; an empty
		// list yields null for every cell.
		if (fitResult != null && fitResult.size() != 0) {
			if (this.getResultModel() != null) {

				switch (column) {
				case COL_NAME:
					return (this.getResultModel().getFitResult(output).get(row)).getDistributionName();
				case COL_PARS:
					return (this.getResultModel().getFitResult(output).get(row)).getParString();
				case COL_STAT:
					return (this.getResultModel().getFitResult(output).get(row)).getQuality();
				case COL_RANK:
					return (this.getResultModel().getFitResult(output).get(row)).getRank();
				case COL_P:
					return (this.getResultModel().getFitResult(output).get(row)).getPvalue();
				default:
					return null;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Declaring Double and Integer for the numeric columns lets JTable use its number renderers
	 * and comparators instead of string ones.
	 */
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case COL_NAME:
			return String.class;
		case COL_PARS:
			return String.class;
		case COL_STAT:
			return Double.class;
		case COL_RANK:
			return Integer.class;
		case COL_P:
			return Double.class;

		default:
			return String.class;
		}
	}

	private FitResultModel getResultModel() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		if (project != null) {
			return project.getSimulationModel().getFittingResultModel();
		}
		return null;
	}

	private OutputReference getSelectedOutput() {
		// Only a selection of exactly one output reference is accepted; with zero or several
		// selected, null is returned.
		List l = BabarWorkbench.getSelectionManager().getSelectedOutputReference(getFitContext());
		if (l.size() == 1) {
			return (OutputReference) l.get(0);
		}
		return null;
	}

	private FitContext getFitContext() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		if (project != null) {
			return project.getSimulationModel().getFitContext();
		}
		return null;
	}
}
