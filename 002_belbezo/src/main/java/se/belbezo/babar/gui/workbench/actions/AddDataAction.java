/*
 * A menu action that creates a new data object in the project currently selected in the workbench.
 * It passes true as the second argument to DataUtil.createNewData.
 */
package se.belbezo.babar.gui.workbench.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.data.DataUtil;
import se.belbezo.babar.gui.workbench.BabarWorkbench;
import se.belbezo.facilialib.gui.workbench.ActionRepository;

public class AddDataAction extends AbstractAction {

    public AddDataAction() {
        ActionRepository.decorate(this, "AddDataAction");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DataUtil.createNewData(BabarWorkbench.getSelectionManager().getSelectedProject(),true);
    }
}
