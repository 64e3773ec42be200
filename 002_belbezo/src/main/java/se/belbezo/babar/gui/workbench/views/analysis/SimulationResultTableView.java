/*
 * Shows the selected project's simulation output statistics as a table, with a text filter and
 * with row selection that publishes the chosen outputs to the workbench. createTable builds a
 * first model synchronously through createTableModel. readData rebuilds the model in a SwingWorker
 * and swaps it into the table on the event thread. Both paths replace the shared fields t and
 * rowSorter. The filter handler works through rowSorter, and the selection listener maps rows back
 * through t's row info, so both follow the latest model.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXTable;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.Context;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.presentation.PresentationObjectFactory;
import se.belbezo.babar.domain.presentation.SimulationResultRowInfo;
import se.belbezo.babar.domain.presentation.SimulationResultTable;
import se.belbezo.babar.gui.component.BabarComponentFactory;
import se.belbezo.babar.gui.component.BabarTable;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babar.gui.workbench.views.AbstractTableView;
import se.belbezo.babar.gui.workbench.views.table.ResultTableModelAdapter;
import se.belbezo.babarlib.simulation.sampler.state.StateKey;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;

public class SimulationResultTableView extends AbstractTableView  {

	private static final String ID = "SimulationResultTable";
	private static final String TITLE = "Simulation output statistics";

	private BabarTable table;

	/**
	 * Current result table; its row info maps model row indices to the state keys used by the
	 * selection listener.
	 */
	private SimulationResultTable t;

	private ResultTableModelAdapter tableModel;

	private JComboBox cbRefs;

	private Context context;

	/**
	 * Replaced with every new model; it is put on the table only once a nonempty filter is typed.
	 */
	private TableRowSorter rowSorter;


	public SimulationResultTableView() {
		super(EContextType.BAYESIANCONTEXT, ID, TITLE, Resources.getImageIcon("se/belbezo/babar/resources/images/toolbar/small/ProjectView16.png"));
		notifyProjectChanged(null, (BabarProject)Workbench.getSelectionManager().getSelectedProject());



	}

	@Override
	protected JPanel createControlPanel() {
		// Seven columns (label, 100dlu field, label, 100dlu field, with 4dlu gaps) and two rows.
		// The default controls span all of row 1, and the filter label and field take columns 1
		// and 3 of row 3.
		JPanel panel =	new JPanel(new FormLayout(
				"fill:pref,4dlu,100dlu,4dlu,fill:pref,4dlu,100dlu", "pref,4dlu,pref"));

		final JTextField tfFilter = new JTextField();
		// Every insert, removal or change in the field re-applies the filter.
		tfFilter.getDocument().addDocumentListener(new TextFilterChangedHandler());

		// Created but not placed in the panel
		cbRefs = new JComboBox(new OutputReferenceComboBoxModel());

		CellConstraints cc = new CellConstraints();

		panel.add(super.createDefaultControlPanel(), cc.xywh(1, 1, 7, 1));
		panel.add(new JLabel("Filter:"), cc.xy(1, 3));
		panel.add(tfFilter, cc.xy(3, 3));
		panel.add(new JLabel(""), cc.xy(5, 3));

		return panel;
	}

	/**
	 * Returns the selected project's Bayesian context, or null when no project is selected; the
	 * selection listener calls getID on the result.
	 */
	public Context getContext() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();

		if (project != null) {
			return project.getSimulationModel().getBayesianContext();
		}


		return null;
	}

	/**
	 * Output references are turned into state-key strings in a HashSet, so duplicate keys collapse
	 * and the array follows the set's order rather than the context's.
	 */
	private Object[] getOutputs() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();

		HashSet<String> refs = new HashSet<String>();
		Object[] arr;
		if (project != null) {

			arr = project.getSimulationModel().getBayesianContext().getOutputReferences().toArray();
			for (Object o : arr) {
				refs.add(StateKey.createStateKeyFromOutputReference((OutputReference)o).toString());
			}

			return refs.toArray();
		}

		return new Object[0];
	}


	/**
	 * Index 0 is "All" and index i maps to getOutputs()[i-1], so three outputs give size 4 with
	 * keys at indices 1 to 3. Each call recomputes the outputs from the current selection.
	 */
	public class OutputReferenceComboBoxModel extends DefaultComboBoxModel {

		public Object getElementAt(int index) {

			if (index == 0) {
				return "All";
			}
			return getOutputs()[index-1];
		}

		public int getSize() {
			return getOutputs().length+1;
		}

	}



	public int getInitSide() {
		return 4;
	}

	@Override
	protected void readData() {

		// The data is fetched off the event thread; the model is built and installed in done(),
		// which runs on the event thread.
		SwingWorker sw = new SwingWorker() {
			private ResultTableModelAdapter tm = null;
			private SimulationResultTable rt = null;

			@Override
			protected Object doInBackground() throws Exception {
				BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
				// With no selected project the factory's table is used, the same fallback as
				// createTableModel.
				rt = project != null ? project.getPresentationModel().getSimulationResultTable(project.getSimulationModel().getBayesianContext()) : PresentationObjectFactory.getSimulationResultTable();
				return rt;
			}

			protected void done() {
				try {
					get();
					// t and rowSorter are replaced along with the model, so selection lookups and
					// later filters refer to the rows now shown.
					t = rt;
					tm = new ResultTableModelAdapter(t);
					rowSorter = new TableRowSorter(tm);
					table.setModel(tm);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		};

		sw.execute();
	}

	/**
	 * Sets t and rowSorter as side effects and returns a new adapter over that t.
	 */
	private ResultTableModelAdapter createTableModel() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();

		if (project != null) {
			t = project.getPresentationModel().getSimulationResultTable(project.getSimulationModel().getBayesianContext());
		}
		else {
			t = PresentationObjectFactory.getSimulationResultTable();
		}

		ResultTableModelAdapter adapter = new ResultTableModelAdapter(t);

		rowSorter = new TableRowSorter(adapter);

		return adapter;
	}

	@Override
	protected JXTable createTable() {
		tableModel = createTableModel();

		// The cast requires the factory to return a BabarTable.
		table = (BabarTable)BabarComponentFactory.createTable(tableModel);

		table.setTitle(TITLE);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		// Each selected view row is converted to a model row, so sorting and filtering do not
		// shift it, then looked up in t's row info. The state key found there becomes an output
		// reference in the current context. The list replaces the workbench selection, while an
		// empty selection publishes nothing and the previous one stays.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				int[] rows  = table.getSelectedRows();

				if (rows.length == 0)
					return;

				ArrayList<OutputReference> list = new ArrayList<OutputReference>();
				for (int i = 0; i < rows.length; i++) {

					OutputReference k = StateKey.createOutputReferenceFromStateKey(((SimulationResultRowInfo)t.getRowInfo()).get(table.convertRowIndexToModel(rows[i])),SimulationResultTableView.this.getContext().getID());
					list.add(k);
				}

				BabarWorkbench.getSelectionManager().setSelectedOutputReferences(list);

			}
		});

		return table;
	}

	public class TextFilterChangedHandler implements DocumentListener {

		private void updateFilter(DocumentEvent e) {
			Document d = e.getDocument();
			try {
				// The whole document text is re-read on every event, so the filter always matches
				// the full field contents.
				String s = d.getText(0, d.getLength());

				// Text made only of whitespace counts as empty and removes the filter.
				s = s.trim();

				if (!s.isEmpty()) {
					// Pattern.quote makes the text match literally, so "a.b" matches that
					// substring but not "axb". With no column indices given, a row passes if any
					// column contains it.
					rowSorter.setRowFilter(RowFilter.regexFilter(Pattern.quote(s)));
					table.setRowSorter(rowSorter);
				}
				else {
					// A null filter shows all rows again; the sorter stays installed on the table.
					rowSorter.setRowFilter (null);
				}


			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
		}




		@Override
		public void changedUpdate(DocumentEvent e) {
			updateFilter(e);

		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateFilter(e);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateFilter(e);



		}







	}

}
