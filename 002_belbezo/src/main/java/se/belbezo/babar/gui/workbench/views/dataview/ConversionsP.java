/*
 * Swing panel that finds value-type columns with missing content in the current data, lists
 * conversion paths for the chosen column, and applies a statistics or unit conversion to the data.
 * Each refresh runs in a SwingWorker, and starting a refresh cancels the previous worker of the
 * same kind. One shared listener, unitsChangedHandler, reruns both refreshes when the project's
 * unit or unit-conversion models change, or when the data's "data" or "column-format" properties
 * change. Choosing a missing statistic refills the path list, and choosing a path enables the
 * convert button. When the selected project changes, the listener moves from the old project's
 * models to the new one's.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.data.BabarHelpInfo;
import se.belbezo.babar.domain.data.CellCastException;
import se.belbezo.babar.domain.data.ColumnDefinition;
import se.belbezo.babar.domain.data.ColumnImpl;
import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.domain.data.conversion.StatisticConversion;
import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.domain.logger.LogManager;
import se.belbezo.babar.gui.component.data.UnitListModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.SettingsDialog;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.domain.data.EColumnType;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;

/**
 * Panel containing the available conversions.
 */
public class ConversionsP extends HelpPanel {
	private final DefaultListModel missingListModel;
	private final JList listMissingStats;
	private final DefaultListModel conversionPathsModel;
	private final JList listConversionPaths;
	private StatisticConversion selectedConversion;
	private final ApplyConversionsAction applyConversionAction;
	private ColumnBasedData data;

	private final ApplyUnitConversionAction performUnitConversionsAction;
	protected Unit selectedDestinationUnit;
	/**
	 * One listener instance is registered on both the project models and the data, so the same
	 * reference must be kept in order to remove it later.
	 */
	private final PropertyChangeListener unitsChangedHandler;
	/**
	 * Only the latest worker of each kind is kept, so that it can be cancelled when a newer
	 * refresh starts.
	 */
	private SwingWorker updateConversionListWorker;
	private SwingWorker updateMissingStatisticsWorker;

	/**
	 * Constructor
	 */
	public ConversionsP() {
		super(BabarHelpInfo.Conversion);
		final FormLayout layout = new FormLayout(
				"4dlu,fill:100dlu,4dlu,fill:100dlu,20dlu,pref,4dlu,pref",
				"4dlu,fill:10dlu,4dlu,fill:pref,40dlu,4dlu,fill:pref");

		setLayout(layout);

		final CellConstraints cc = new CellConstraints();
		unitsChangedHandler = new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				updateConversionList();
				updateMissingStatistics();

			}
		};

		missingListModel = new DefaultListModel();
		listMissingStats = new JList(missingListModel);
		listMissingStats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		add(new JLabel("Missing statistics"), cc.xy(2, 2));
		add(new JScrollPane(listMissingStats), cc.xywh(2, 4, 1, 2));

		conversionPathsModel = new DefaultListModel();
		listConversionPaths = new JList(conversionPathsModel);

		// The first path is selected when the path model is non-empty; index -1 clears the
		// selection, which disables the convert action through the listener below.
		listMissingStats.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				updateConversionList();
				listConversionPaths
						.setSelectedIndex(conversionPathsModel.getSize() == 0 ? -1
								: 0);
			}
		});

		listConversionPaths.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// A null selection clears selectedConversion, which ConvertSwingWorker reads, and
				// disables the convert button so it cannot run without a path.
				final Object selectedValue = listConversionPaths
						.getSelectedValue();
				if (selectedValue != null) {
					selectedConversion = (StatisticConversion) selectedValue;
					applyConversionAction.setEnabled(true);
				} else {
					selectedConversion = null;
					applyConversionAction.setEnabled(false);

				}
			}
		});

		add(new JLabel("Available paths"), cc.xy(4, 2));
		add(new JScrollPane(listConversionPaths), cc.xywh(4, 4, 1, 2));

		applyConversionAction = new ApplyConversionsAction();
		applyConversionAction.setEnabled(false);
		add(new JButton(applyConversionAction), cc.xy(4, 7));

		performUnitConversionsAction = new ApplyUnitConversionAction();
		final JComboBox cbUnits = new JComboBox(new UnitListModel());
		performUnitConversionsAction.setEnabled(false);
		cbUnits.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// The unit button is enabled only while the combo box has a selection;
				// selectedDestinationUnit takes the item carried by each event.
				performUnitConversionsAction.setEnabled(cbUnits
						.getSelectedIndex() == -1 ? false : true);
				selectedDestinationUnit = e.getItem() != null ? (Unit) e
						.getItem() : null;
			}

		});

		add(new JLabel("Units"), cc.xy(6, 2, "l,b"));
		add(cbUnits, cc.xy(6, 4));
		add(new JButton(new EditUnitsAction()), cc.xy(8, 4));
		add(new JButton(performUnitConversionsAction), cc.xy(6, 7));

		// Each change of the selected project moves the units listener to that project's models.
		BabarWorkbench.getSelectionManager().addPropertyChangeListener(
				"selected-project",
				new PropertyChangeListener() {

					@Override
					public void propertyChange(final PropertyChangeEvent evt) {
						notifyProjectChanged(evt.getOldValue(),
								evt.getNewValue());

					}
				});
		// The listener is attached to the project already selected at construction; oldValue is
		// null, so nothing is removed.
		notifyProjectChanged(null, BabarWorkbench.getSelectionManager()
				.getSelectedProject());

	}

	/**
	 * Notify the panel that the project has changed
	 * 
	 * @param oldValue
	 * @param newValue
	 */
	protected void notifyProjectChanged(final Object oldValue, final Object newValue) {
		// The listener is removed from the previous project's unit and conversion models so that
		// project no longer triggers refreshes; any non-null argument is cast to BabarProject.
		if (oldValue != null) {
			((BabarProject) oldValue).getDataModel().getUnitModel()
					.removePropertyChangeListener("elements",
							unitsChangedHandler);
			((BabarProject) oldValue).getDataModel()
					.getUnitConversionModel()
					.removePropertyChangeListener("elements",
							unitsChangedHandler);
		}
		if (newValue != null) {
			((BabarProject) newValue).getDataModel().getUnitModel()
					.addPropertyChangeListener("elements",
							unitsChangedHandler);
			((BabarProject) newValue).getDataModel()
					.getUnitConversionModel()
					.addPropertyChangeListener("elements",
							unitsChangedHandler);
		}

	}

	/**
	 * @return the data
	 */
	public ColumnBasedData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(final ColumnBasedData data) {
		// Listeners are detached from the previous data before it is replaced, so edits to it stop
		// refreshing this panel; passing null only detaches, and both lists are refreshed in every
		// case.
		if (this.data != null) {
			this.data.removePropertyChangeListener("data",
					unitsChangedHandler);
			this.data.removePropertyChangeListener(
					"column-format",
					unitsChangedHandler);

		}
		this.data = data;

		if (data != null) {
			data.addPropertyChangeListener("data",
					unitsChangedHandler);
			data.addPropertyChangeListener(
					"column-format",
					unitsChangedHandler);
		}
		updateConversionList();
		updateMissingStatistics();
	}

	private SwingWorker getUpdateMissingStatisticsWorker() {
		if (updateMissingStatisticsWorker != null) {
			// Cancelling with interruption stops an outdated search before a new worker replaces
			// the reference.
			updateMissingStatisticsWorker.cancel(true);
		}
		updateMissingStatisticsWorker = new SwingWorker() {
			// missing stays null when no project is selected, and done() then leaves the list
			// unchanged.
			private ColumnImpl[] missing;

			@Override
			protected Object doInBackground() throws Exception {
				Thread.currentThread().setName(
						"Update missing statistics worker");
				if (BabarWorkbench.getSelectionManager().getSelectedProject() != null) {
					missing = getMissingColumns(getData(),
							EColumnType.TYPE_VALUE);
				}
				return null;
			}

			@Override
			public void done() {
				super.done();
				// The list model is cleared and refilled here, on the event dispatch thread.
				if (missing != null) {
					// A non-null but empty result still clears the list; the list holds column
					// definitions, not ColumnImpl objects.
					missingListModel.clear();
					for (int i = 0; i < missing.length; i++) {
						missingListModel.addElement(missing[i].getColdef());
					}
				}
			}
		};
		return updateMissingStatisticsWorker;
	}

	/**
	 * Get array of missing statistics
	 * 
	 * @param data
	 * @param type
	 * @return
	 */
	public static ColumnImpl[] getMissingColumns(final ColumnBasedData data,
			final EColumnType type) {
		// Each row's map from column name to content is scanned; a column whose toString() equals
		// a key with missing content is noted, only TYPE_VALUE columns are kept, and a set merges
		// repeats. For example, a value column missing in rows 1 and 3 appears once. Null data
		// yields an empty array.
		if (data != null) {
			final int rows = data.getRowCount();
			final Set uniqueMissingColumns = new HashSet();
			for (int r = 0; r < rows; r++) {
				final HashMap rowdata = DataUtil.getRow(data, r);
				// Rows whose map has no values are skipped.
				if (!rowdata.values().isEmpty()) {
					final ArrayList missing = new ArrayList();
					for (int colIndex = 0; colIndex < data.getColumnCount(); colIndex++) {
						final ColumnImpl col = data.getColumnFormat()
								.getColumn(colIndex);
						final Iterator iterator = rowdata.keySet().iterator();
						while (iterator.hasNext()) {
							final String name = (String) iterator.next();
							if (col.getName() == null)
								System.out.println(col + " col " + colIndex);
							if (name != null && col != null
									&& col.toString().equals(name)) {

								if (DataUtil.isMissingContent(rowdata.get(name))) {
									missing.add(col);
								}
							}
						}
					}

					final Iterator missingColIterator = missing.iterator();

					while (missingColIterator.hasNext()) {
						final ColumnImpl c = (ColumnImpl) missingColIterator
								.next();
						if (c.getColdef().getType() == EColumnType.TYPE_VALUE) {
							uniqueMissingColumns.add(c);
						}
					}
				}
			}
			// The array order follows the hash set, not the column order of the data.
			return (ColumnImpl[]) uniqueMissingColumns
					.toArray(new ColumnImpl[0]);
		}
		return new ColumnImpl[0];
	}

	/**
	 * Update the conversion paths when we change data or the missing
	 * statistices
	 */
	public void updateConversionList() {
		getUpdateConversionListWorker().execute();
	}

	public void updateMissingStatistics() {
		getUpdateMissingStatisticsWorker().execute();

	}

	private SwingWorker getUpdateConversionListWorker() {
		if (updateConversionListWorker != null) {
			updateConversionListWorker.cancel(true);
		}

		// The worker receives the current data, the path model it fills, and the selected missing
		// column's definition, which is null when nothing is selected.
		updateConversionListWorker = new UpdateConversionListWorker(data,
				conversionPathsModel, (ColumnDefinition) listMissingStats
						.getSelectedValue());
		return updateConversionListWorker;
	}

	/**
	 * Action to use the chosen statistics conversion
	 */
	public class ApplyConversionsAction extends AbstractAction {
		public ApplyConversionsAction() {
			super("Convert statistics");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Nothing happens without a selected path; progress goes to the workbench progress
			// monitor.
			if (selectedConversion != null) {
				final ConvertSwingWorker w = new ConvertSwingWorker();
				w.addProgressListener(BabarWorkbench.getWorkbench()
						.getProgressMonitor());
				w.execute();
			}

		}

	}

	/**
	 * Action to apply units
	 */
	public class ApplyUnitConversionAction extends AbstractAction {
		public ApplyUnitConversionAction() {
			super("Convert units");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (selectedDestinationUnit != null) {
				// This conversion runs directly on the event dispatch thread, not in a worker.
				DataUtil.convert(getData(), selectedDestinationUnit);
			}

		}

	}

	/**
	 * Swing worker to apply statistics conversions
	 */
	public class ConvertSwingWorker extends ReportingSwingWorker {
		public ConvertSwingWorker() {
			// Start is reported when the worker is constructed, before execute() is called.
			getProgressSupport().notifyStarted();
		}

		@Override
		protected Object doInBackground() throws Exception {
			// Silent modify stays on for the whole conversion; because both catch blocks swallow
			// errors, done() always runs and switches it back off.
			getData().setSilentModify(true);
			try {
				// A conversion failure is written to the log; the rows before it stay converted.
				DataUtil.convert(getData(), selectedConversion);
			} catch (final CellCastException e) {
				e.printStackTrace();
				LogManager.writeError("Conversion failed: " + e.getMessage());
			} catch (final Exception e) {
				e.printStackTrace();
				LogManager.writeError("Conversion failed: " + e.getMessage());
			}
			return null;

		}

		@Override
		public void done() {
			getProgressSupport().notifyFinished();
			getData().setSilentModify(false);
		}
	}

	public class EditUnitsAction extends AbstractAction {
		public EditUnitsAction() {
			super("Edit units");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Unit edits made in the dialog reach this panel through unitsChangedHandler on the
			// project's unit model.
			SettingsDialog.getInstance().openUnitSettingsSettings();
		}
	}

}
