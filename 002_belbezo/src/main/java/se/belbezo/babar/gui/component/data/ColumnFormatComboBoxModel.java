/*
 * Nothing is copied into DefaultComboBoxModel's own list: size and elements are read from the
 * selected project's format model on each call. The "elements" listener only tells the combo box
 * to refetch. It is moved from the old project's format model to the new one whenever the
 * selection changes.
 */
package se.belbezo.babar.gui.component.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.ColumnFormatModel;
import se.belbezo.babar.gui.workbench.BabarWorkbench;

/**
 * Combo box model over the column formats of the selected project; it follows project changes and
 * formats being added or removed. Empty while no project is selected.
 */
public class ColumnFormatComboBoxModel extends DefaultComboBoxModel {

	private final PropertyChangeListener formatModelChangeHandler = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			// Math.max keeps the range at 0..0 when there are no formats, instead of 0..-1.
			fireContentsChanged(ColumnFormatComboBoxModel.this, 0, Math.max(0, getSize() - 1));
		}
	};

	public ColumnFormatComboBoxModel() {
		BabarWorkbench.getSelectionManager().addPropertyChangeListener("selected-project", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				notifyProjectChange((BabarProject) e.getOldValue(), (BabarProject) e.getNewValue());
			}
		});
		// A null old project here just attaches the handler to the project selected when the model
		// is made.
		notifyProjectChange(null, BabarWorkbench.getSelectionManager().getSelectedProject());
	}

	private ColumnFormatModel getFormatModel() {
		BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();
		return project != null ? project.getDataModel().getColumnFormatModel() : null;
	}

	@Override
	public Object getElementAt(int index) {
		ColumnFormatModel formats = getFormatModel();
		// Out-of-range indexes and a missing project both give null rather than an exception.
		return formats != null && index >= 0 && index < formats.size() ? formats.get(index) : null;
	}

	@Override
	public int getSize() {
		ColumnFormatModel formats = getFormatModel();
		return formats != null ? formats.size() : 0;
	}

	private void notifyProjectChange(BabarProject oldProject, BabarProject newProject) {
		if (oldProject != null) {
			oldProject.getDataModel().getColumnFormatModel().removePropertyChangeListener("elements", formatModelChangeHandler);
		}
		if (newProject != null) {
			newProject.getDataModel().getColumnFormatModel().addPropertyChangeListener("elements", formatModelChangeHandler);
		}
		// The old selection belongs to the previous project, so it is cleared before the combo box
		// refetches; the handler ignores its event argument, so null is passed.
		setSelectedItem(null);
		formatModelChangeHandler.propertyChange(null);
	}
}
