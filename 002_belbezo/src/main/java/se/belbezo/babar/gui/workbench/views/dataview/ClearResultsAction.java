/*
 * Swing action that clears the result data held by the presentation model of the project currently
 * selected in the workbench.
 */
package se.belbezo.babar.gui.workbench.views.dataview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.gui.workbench.BabarWorkbench;

public class ClearResultsAction extends AbstractAction
{
    public ClearResultsAction()
    {
        super("Clear result data");
    }

    public void actionPerformed(ActionEvent e)
    {
        BabarWorkbench.getSelectionManager().getSelectedProject().getPresentationModel().clearResultData();
    }
}
