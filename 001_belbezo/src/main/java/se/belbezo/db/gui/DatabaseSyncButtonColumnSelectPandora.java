/*
 * The same button column for the Pandora sync panel: it uses the base constructor that takes no
 * panel and sends the picked parameter to the Pandora panel.
 */
package se.belbezo.db.gui;

import javax.swing.JTable;

import se.belbezo.db.Parameter;
import se.belbezo.db.gui.panels.ParameterSyncPanelPandora;

/**
 * The select column of the Pandora variant of the DatabaseSync panel.
 */
public class DatabaseSyncButtonColumnSelectPandora extends DatabaseSyncButtonColumnSelect {

    private static final long serialVersionUID = 1L;
    private ParameterSyncPanelPandora parent;

    public DatabaseSyncButtonColumnSelectPandora(JTable table, int column, ParameterSyncPanelPandora parent) {
        super(table, column, parent.parentDialog, parent.db);
        this.parent = parent;
    }

    /**
     * Needed because the base class's own panel field stays null when it is built through the
     * protected constructor.
     */
    @Override
    protected void setDBParameter(Parameter p) {
        parent.setDBParameter(p);
    }
}
