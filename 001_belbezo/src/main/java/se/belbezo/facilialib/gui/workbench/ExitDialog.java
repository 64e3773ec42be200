/*
 * Modal exit confirmation that lists the workspace's modified projects with a checkbox each. The
 * caller runs readValues to load the list, then showDialog, which blocks until Exit, Do not exit
 * or the window close ends it and returns whether to exit. getSelectedProjects then gives the
 * ticked projects after Exit, or an empty list after a cancel.
 */
package se.belbezo.facilialib.gui.workbench;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import se.belbezo.facilialib.domain.workspace.IProject;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.ConfirmPanel;
import se.belbezo.facilialib.gui.component.IConfirmable;

public class ExitDialog extends JDialog implements IConfirmable {

	SaveMatrixsTableModel model;

	List<IProject> selectedProjects;

	private boolean ok;

	public ExitDialog(Frame parent) {
		super(parent, true);
		setTitle("Exit");
		createContent();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Do not exit.
				ExitDialog.this.cancel();
			}
		});
		setSize(300, 200);
		setLocationRelativeTo(null);
	}

	/**
	 * Scans every project in the workspace and keeps those whose isModified is true; must run
	 * before showDialog, since the table starts empty.
	 */
	public void readValues() {
		Workspace ws = Workspace.getWorkspace();
		List<IProject> unsavedProjects = new ArrayList<IProject>();
		for (int i = 0; i < ws.getNumberOfProjects(); i++) {
			if (ws.getProject(i).isModified()) {
				unsavedProjects.add(ws.getProject(i));
			}
		}
		this.model.setData(unsavedProjects);
	}

	private void createContent() {
		this.model = new SaveMatrixsTableModel();
		JTable table = new JTable(this.model);
		table.setShowGrid(false);
		table.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		// No header; column 0 is the checkbox and column 1 the project label, sized 20 and 180
		// pixels with auto-resize off.
		table.setTableHeader(null);
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(1).setPreferredWidth(180);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setPreferredScrollableViewportSize(new Dimension(200, 200));
		JScrollPane pane = ComponentFactory.createScrollPane(table);
		pane.getViewport().setBackground(Color.white);
		ConfirmPanel panel = new ConfirmPanel(this);
		panel.setOkLabel("Exit");
		panel.setCancelLabel("Do not exit");
		add(ComponentFactory
				.createLabel("Select resources to save"),
				BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);

	}

	@Override
	public void confirm() {
		this.ok = true;
		// The checked rows are copied out now, so later ticks in the table do not change the
		// result.
		this.selectedProjects = this.model.getSelectedProjects();
		setVisible(false);
	}

	@Override
	public void cancel() {
		this.ok = false;
		// An empty list rather than null, so callers can iterate it after any cancel.
		this.selectedProjects = Collections.emptyList();
		setVisible(false);
	}

	private class SaveMatrixsTableModel extends AbstractTableModel {

		private List<IProject> data;

		/**
		 * Boolean in column 0 makes JTable draw and edit that column as a checkbox.
		 */
		private final Class<?>[] types = new Class<?>[] { Boolean.class,
				String.class };

		private List<Boolean> selections;

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			if (this.data == null) {
				return 0;
			}
			return this.data.size();
		}

		@Override
		public Class<?> getColumnClass(int col) {
			return this.types[col];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			switch (col) {
			case 0:
				return this.selections.get(row);
			case 1:
				IProject project = this.data.get(row);
				String name = project.getName();
				File file = project.getProjectFile();
				if (file != null) {
					// A project named Plan with file plan.bel shows as Plan[plan.bel], with no
					// space; without a file only the name shows.
					name += "[" + file.getName() + "]";
				}
				return name;
			}
			return null;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			if (col == 0) {
				this.selections.set(row, (Boolean) value);
				fireTableCellUpdated(row, col);
			}
		}

		public void setData(List<IProject> data) {
			this.data = data;
			// One false per project, so nothing is ticked when the dialog opens and index i of
			// selections matches index i of data.
			this.selections = new ArrayList<Boolean>();
			for (int i = 0; i < data.size(); i++) {
				this.selections.add(new Boolean(false));
			}
			fireTableDataChanged();
		}

		public List<IProject> getSelectedProjects() {
			List<IProject> selected = new ArrayList<IProject>();
			for (int i = 0; i < this.selections.size(); i++) {
				if (this.selections.get(i).booleanValue()) {
					selected.add(this.data.get(i));
				}
			}
			return selected;
		}
	}

	public List<IProject> getSelectedProjects() {
		return this.selectedProjects;
	}

	public boolean showDialog() {
		setVisible(true);
		return this.ok;
	}
}
