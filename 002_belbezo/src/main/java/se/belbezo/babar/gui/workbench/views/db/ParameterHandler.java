/*
 * Callback notified with each database parameter that is added, one at a time.
 */
package se.belbezo.babar.gui.workbench.views.db;

public interface ParameterHandler
{
  public void parameterAdded(DBParameter p);
}
