package se.belbezo.babar.gui.workbench.views.settingsView;

/**
 * Thrown to indicate to view that page has not changed.
 * 
 */
public class PageNotChangedException extends Exception {

}
