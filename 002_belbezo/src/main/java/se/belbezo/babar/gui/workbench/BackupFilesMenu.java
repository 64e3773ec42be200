/*
 * Keeps a newest-first list of backup files and shows it as a submenu: one item per file, labelled
 * from the file name, then a separator and an item that opens the backup directory. Both
 * constructors fill the list from the backup directory preference through read. setFiles and
 * addFile then rebuild the items through adjustMenuItems. Choosing a file item re-fires this
 * menu's own action event with that file's absolute path as the command.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.ArrayUtil;

public class BackupFilesMenu extends JMenu implements
		ActionListener {

	/**
	 * Ordered newest first. The index of each file matches the index of its menu item, which
	 * actionPerformed relies on.
	 */
	private List files = new ArrayList();

	private static final int MAX_CHARS = 50;


	private static final int MAX_FILES = 10;

	public BackupFilesMenu(Action action) {
		super(action);
		setEnabled(false);

		read();
		this.setAutoscrolls(true);
	}

	public BackupFilesMenu(String text) {
		super(text);
		setEnabled(false);

		read();
	}

	public void addFile(File fileWithLocation) {

		/**
		 * If we already have the file, remove it and then add it to the
		 * top...
		 */
		if (files.contains(fileWithLocation)) {
			files.remove(fileWithLocation);
		}

		files.add(0, fileWithLocation);

		// Trims back to MAX_FILES after an insert. A list of 10 that gains one file loses the
		// entry at index 10.
		if (this.files.size() > MAX_FILES) {
			files.remove(MAX_FILES);
		}

		adjustMenuItems();
		store();
	}

	/**
	 * Stores the caller's list itself, so later changes made through getFiles or addFile affect
	 * that same list. No cap is applied here.
	 */
	public void setFiles(List l) {
		files = l;
		adjustMenuItems();
	}

	public List getFiles() {
		return files;
	}

	/**
	 * Lists the files in the backup directory.
	 */
	public void read() {

		File d
			= Resources.getFilePreference("io.backup-dir");

		// File.list returns null when the path is not a readable directory, which leaves the menu
		// with no file items. Entry order is whatever the file system returns.
		String[] list
			= d.list();

		ArrayList r = new ArrayList();
		if (list != null) {

			for (String l : list) {
				r.add(new File(d, l));
			}
		}

		setFiles(r);
	}

	public void store() {}

	/**
	 * Rebuilds the menu items: one item per file, labelled from the
	 * backup file name, followed by a separator and the directory action.
	 */
	  private void adjustMenuItems () {

	   // Removes components from the end while any remain and the count plus two exceeds the file
	   // count. For example, 5 components and 3 files stop at 1.
	   while (getMenuComponentCount() > 0 && getMenuComponentCount() + 2 > files.size()) {

            remove(getMenuComponentCount() - 1);
      }

      // Adds blank items, each reporting to actionPerformed, until there is one per file. Their
      // text is set in the loop below.
      for (int i = getMenuComponentCount(); i < files.size(); i++) {

          JMenuItem mi = ComponentFactory.createMenuItem();
          mi.addActionListener(this);
          add (mi);
      }

    addSeparator();

        add(new JMenuItem( new GotoBackupDirAction()));

    for (int i = 0; i < files.size(); i++) {

          JMenuItem mi = (JMenuItem) getMenuComponent(i);

          File file = (File) files.get(i);

          String localPath = file.getAbsolutePath();

          StringBuffer text = new StringBuffer();

          String filename = file.getName();
          String rest = "";

          // Example: backup_model_v2.xml gives rest model_v2.xml. The last '_' is at 5 and the '.'
          // follows at 8, so the label becomes model[v2]. Files not starting with backup_ keep an
          // empty label.
          if (file.getName().startsWith("backup_")) {
              rest = filename.substring("backup_".length(), filename.length());

              int lastMinusPos = -1, nextMinus = -1;

              // Steps through each '_' in turn, so lastMinusPos ends at the last one, or stays -1
              // when there is none.
              do {
                  nextMinus = rest.indexOf('_', lastMinusPos + 1);

                  if (nextMinus > lastMinusPos) {
                      lastMinusPos = nextMinus;
                  }

              } while (nextMinus != -1);

              // Names without a '_' in rest, or without a '.' after its last '_', get an empty label.
              int dotPos = rest.indexOf('.', lastMinusPos + 1);
              if (lastMinusPos != -1 && dotPos > lastMinusPos) {
                  filename = rest.substring(lastMinusPos + 1, dotPos);

                  text.append(rest.substring(0, lastMinusPos)).append('[').append(
                      filename).append(']');
              }


          }

          mi.setText(text.toString());
          mi.setToolTipText(localPath);
      }



      setEnabled(getMenuComponentCount() != 0);
  }

	public void actionPerformed (ActionEvent evt)
	{
        Object source = evt.getSource();
        // Relies on the file items being the first menu components, in the same order as files.
        int selectedPlace = ArrayUtil.indexOf(this.getMenuComponents(), source);

        super.fireActionPerformed(new ActionEvent(evt.getSource(),
        evt.getID(), ((File) files.get(selectedPlace)).getAbsolutePath(), evt.getModifiers()));
	}

/**
 * Inner action that launches explorer.exe with the backup directory path. A launch failure is only
 * printed.
 */
public class GotoBackupDirAction  extends
        AbstractAction {

    public GotoBackupDirAction () {
        super("Go to backup directory");
    }

    public void actionPerformed(ActionEvent e) {
        File d
            = Resources.getFilePreference("io.backup-dir");

        Workspace.getWorkspace().
            getWorkspacePersistence().getWorkspaceHome();

        try {
			Runtime runtime = Runtime.getRuntime();
			runtime.exec("explorer.exe " + d.getAbsolutePath());
		} catch (IOException e1) {
			e1.printStackTrace();
        }
    }

}

}
