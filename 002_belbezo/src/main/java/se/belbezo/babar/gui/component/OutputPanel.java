/*
 * Lists the selected project's outputs for one context type and keeps this list's selection and
 * the workbench selection in step in both directions. The list model reads the outputs afresh from
 * the selected project's result model on every call. A change listener is moved from the old
 * project's result model to the new one whenever the selected project changes, and it refreshes
 * the list. The silent flag stops showSelection's own selection changes from being sent back to
 * the selection manager.
 */
package se.belbezo.babar.gui.component;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.EContextType;
import se.belbezo.babar.domain.OutputReference;
import se.belbezo.babar.domain.ResultModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

/**
 * Lists the outputs of one kind of context of the selected project (for fitting: the loaded
 * sample sets). Selecting outputs here selects them in the workbench, and a selection made
 * elsewhere is shown here.
 */
public class OutputPanel extends JPanel {

	private final EContextType type;
	private final OutputListModel model = new OutputListModel();
	private final JList list = new JList(model);
	/**
	 * Held in a field so that the same instance can later be removed from the old project's result
	 * model.
	 */
	private final ChangeListener resultChangedHandler = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			model.changed();
		}
	};
	/**
	 * True only while showSelection rebuilds the list selection.
	 */
	private boolean silent;

	public OutputPanel(EContextType type) {
		super(new BorderLayout());
		this.type = type;
		add(new JLabel("Outputs"), BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);

		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped, so a drag selection is sent to the workbench once,
				// when it ends.
				if (!silent && !e.getValueIsAdjusting()) {
					BabarWorkbench.getSelectionManager().setSelectedOutputReferences(list.getSelectedValuesList());
				}
			}
		});
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				projectChanged((BabarProject) evt.getOldValue(), (BabarProject) evt.getNewValue());
			}
		});
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-output-references", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				showSelection();
			}
		});
		// Passing null as the old project registers with the current project without removing
		// anything.
		projectChanged(null, BabarWorkbench.getSelectionManager().getSelectedProject());
	}

	private ResultModel getResultModel(BabarProject project) {
		return project == null ? null : project.getSimulationModel().getResultModel(type);
	}

	private void projectChanged(BabarProject oldProject, BabarProject newProject) {
		if (oldProject != null) {
			getResultModel(oldProject).removeChangeListener(resultChangedHandler);
		}
		if (newProject != null) {
			getResultModel(newProject).addChangeListener(resultChangedHandler);
		}
		model.changed();
	}

	private List<OutputReference> getOutputs() {
		ResultModel resultModel = getResultModel(BabarWorkbench.getSelectionManager().getSelectedProject());
		return resultModel == null ? null : resultModel.getOutputReferences();
	}

	/**
	 * Selects in the list the workbench's selected outputs of this panel's context.
	 */
	private void showSelection() {
		List<OutputReference> outputs = getOutputs();
		List<OutputReference> selected = BabarWorkbench.getSelectionManager().getSelectedOutputReference();
		// clearSelection and addSelectionInterval each fire selection events. Without the flag,
		// those events would overwrite the workbench selection with a partial one while the rows
		// are being re-added.
		silent = true;
		list.clearSelection();
		if (outputs != null && selected != null) {
			for (OutputReference ref : selected) {
				// References from other contexts are not in this list and give -1. For example, if
				// three references are selected and one belongs here, only that one row is
				// selected.
				int index = outputs.indexOf(ref);
				if (index >= 0) {
					list.addSelectionInterval(index, index);
				}
			}
		}
		silent = false;
	}

	private class OutputListModel extends AbstractListModel {

		public int getSize() {
			List<OutputReference> outputs = getOutputs();
			return outputs == null ? 0 : outputs.size();
		}

		public Object getElementAt(int index) {
			return getOutputs().get(index);
		}

		void changed() {
			// The end index Integer.MAX_VALUE covers whatever size the list now has. Reselecting
			// afterwards restores the rows that the refresh may have cleared.
			fireContentsChanged(this, 0, Integer.MAX_VALUE);
			showSelection();
		}
	}
}
