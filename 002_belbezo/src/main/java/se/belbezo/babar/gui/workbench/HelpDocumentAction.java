/*
 * Opens the PDF user guide under lib/help in the application directory by passing its path to
 * cmd.exe /C. Any failure is only printed.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

import se.belbezo.babar.startup.Util;

public class HelpDocumentAction extends AbstractAction {

	public HelpDocumentAction() {
		super("Show the help document");
	}

	public void actionPerformed(ActionEvent e) {
		Runtime r = Runtime.getRuntime();

    try {
      File dir = Util.getApplicationDir();
      File helpFile = new File(dir, "lib/help/Babar - User Guide.pdf");

      System.out.println("openening help " + helpFile.getAbsolutePath());

      // The path is wrapped in quotes because the file name contains spaces.
      r.exec("cmd.exe /C \"" + helpFile.getAbsolutePath() + "\"");
      System.out.println("opened help");


    } catch (IllegalArgumentException e2) {
      e2.printStackTrace();

    } catch (IOException e1){

      e1.printStackTrace();
    }

	}
}
