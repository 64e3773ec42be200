/*
 * Creates a new settings button on each call; pressing it opens the application settings dialog
 * through the SettingsDialog singleton.
 */
package se.belbezo.babar.gui.workbench.views.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import se.belbezo.babar.gui.workbench.SettingsDialog;

public class DataseSettingsButton {

    public static JButton getButton() {
        JButton settings = new JButton("Database settings...");
        settings.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                SettingsDialog.getInstance().openAppSettings();
            }
        });
        return settings;

    }
}
