/*
 * Swing action that opens the shared SettingsDialog on a single page. The page is chosen by a
 * PAGE_ constant given at construction. That constant sets the action's label through getTitle and
 * decides which open method of the dialog runs when the action fires.
 */
package se.belbezo.babar.gui.workbench.views.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import se.belbezo.babar.gui.workbench.SettingsDialog;

public class OpenSettingsDialogAction extends AbstractAction
{

  public final static int PAGE_MCMC = 0;
  public final static int PAGE_APPLICATION = 1;
  public final static int PAGE_FITTING = 2;
  public final static int PAGE_COLUMNS = 3;

  private final int page;

  public OpenSettingsDialogAction(int page)
  {
    super(getTitle(page));

    this.page = page;
  }

  private static String getTitle(int page)
  {

    switch(page)
    {
      case PAGE_MCMC:
        return "Simulation settings..."; //$NON-NLS-1$
      case PAGE_APPLICATION:
        return "Application settings..."; //$NON-NLS-1$
      case PAGE_FITTING:
        return "Fitting settings..."; //$NON-NLS-1$
      case PAGE_COLUMNS:
        return "Edit Columns..."; //$NON-NLS-1$
    }

    // Any value other than 0 to 3 falls through to this generic label; for example, page 7 gives
    // "Settings...".
    return "Settings..."; //$NON-NLS-1$
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    SettingsDialog dialog = SettingsDialog.getInstance();

    // An unknown page matches no case, so the dialog instance is obtained but no open method is
    // called.
    switch(page)
    {
      case PAGE_MCMC:
      dialog.openMCMCSettings();
      break;
      case PAGE_APPLICATION:
      dialog.openAppSettings();
      break;
      case PAGE_FITTING:
      dialog.openFitSettings();
      break;
      case PAGE_COLUMNS:
      dialog.openColumnSettings();
      break;
    }
  }

}
