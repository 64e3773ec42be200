/*
 * Checked exception declared by database searches such as getParameters.
 */
package se.belbezo.babar.gui.workbench.views.db;

public class SearchAbortedException extends Exception
{
	
}
