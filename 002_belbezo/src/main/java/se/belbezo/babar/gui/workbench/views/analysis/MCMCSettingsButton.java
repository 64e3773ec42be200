/*
 * Creates a "Settings..." button that opens the MCMC page of the shared SettingsDialog; every call
 * returns a new button.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import se.belbezo.babar.gui.workbench.SettingsDialog;

public class MCMCSettingsButton {
   public static JButton getButton(){
      JButton buttonMCMCSettings=new JButton("Settings...");
      buttonMCMCSettings.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            SettingsDialog.getInstance().openMCMCSettings();
         }
      });
      return buttonMCMCSettings;
   }

}
