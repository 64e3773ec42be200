/*
 * Opens the workbench editor on the project currently selected, passing null as the first argument
 * of editValue.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class ProjectPropertiesAction extends AbstractAction{

	public ProjectPropertiesAction() {
		ActionRepository.decorate(this, "ProjectPropertiesAction");

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is passed to the editor as returned, with no check for null.
		BabarProject selectedProject = BabarWorkbench.getSelectionManager().getSelectedProject();
		BabarWorkbench.getEditorManager().editValue(null,selectedProject);
	}	

}
