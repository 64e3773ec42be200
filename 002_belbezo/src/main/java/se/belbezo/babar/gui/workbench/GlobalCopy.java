/*
 * Copy action that wraps the selection manager's selected data and project in a BabarTransferable
 * and places it on the system clipboard, with itself as the owner.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BabarTransferable;

public class GlobalCopy extends AbstractAction implements ClipboardOwner{

    public GlobalCopy(){
        super("Copy");
    }

    public void actionPerformed(ActionEvent e) {
        ArrayList transferData = BabarWorkbench.getSelectionManager().getSelectedData();
        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();

        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable oldData = c.getContents(this);

              // Because this object is the owner, lostOwnership is called when another copy
              // replaces these contents.
              c.setContents(new BabarTransferable(project, transferData), this);
    }

            public void lostOwnership(Clipboard arg0, Transferable arg1) {
              /* Here you could do further processing once the data
             *  has been placed on the clipboard
           */
            }
        }
