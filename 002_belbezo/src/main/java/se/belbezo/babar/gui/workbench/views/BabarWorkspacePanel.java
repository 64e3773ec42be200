/*
 * Workspace panel that hands a Babar workspace tree model to the generic base panel and adds
 * nothing else.
 */
package se.belbezo.babar.gui.workbench.views;

import se.belbezo.babar.presentation.model.BabarWorkspaceTreeModel;
import se.belbezo.facilialib.gui.component.WorkspacePanel;

public class BabarWorkspacePanel extends WorkspacePanel {

    public BabarWorkspacePanel(BabarWorkspaceTreeModel workspaceModel) {
        super(workspaceModel);
    }
}
