/*
 * Duplicates the selected data object by saving it as interim data under a new name. The action
 * starts disabled. If the save throws a PropertyVetoException, an error dialog reports that the
 * name already exists.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class CopyDataAction extends AbstractAction {
	
	public CopyDataAction() {
		ActionRepository.decorate(this, "CopyDataAction");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			ColumnBasedData data = BabarWorkbench.getSelectionManager().getSelectedDataObject();
			// The copy's name is the source name plus " copy", so a data object named "Flow" is
			// saved as "Flow copy".
			BabarWorkbench.saveInterimData(data, data.getName()+" copy");
			System.out.println("Copied data");
		} catch (PropertyVetoException e2) {
			JOptionPane.showMessageDialog(null,"The name already exists - could not create copy!","Saved failed",JOptionPane.ERROR_MESSAGE);
		}
	}

}
