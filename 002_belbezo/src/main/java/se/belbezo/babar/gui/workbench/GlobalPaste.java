/*
 * Paste action that reads the system clipboard and tries to pull a BabarTransferable.TransferData
 * out of it through the file-list flavor, printing any flavor or I/O failure. It then places a new
 * BabarTransferable, built from the current selection and project, on the clipboard with itself as
 * owner, as GlobalCopy does.
 */
package se.belbezo.babar.gui.workbench;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;

import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.BabarTransferable;

public class GlobalPaste extends AbstractAction implements ClipboardOwner{

    public GlobalPaste(){
        super("Paste");
    }

    public void actionPerformed(ActionEvent e) {
        ArrayList transferData = BabarWorkbench.getSelectionManager().getSelectedData();
        BabarProject project = BabarWorkbench.getSelectionManager().getSelectedProject();

        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable oldData = c.getContents(this);

            BabarTransferable.TransferData dataToPaste = null;

        try{
            // The file-list flavor may yield something other than TransferData, and the
            // clipboard may be empty.
            Object clipData = (oldData == null) ? null : oldData.getTransferData(DataFlavor.javaFileListFlavor);
            if (clipData instanceof BabarTransferable.TransferData)
                dataToPaste = (BabarTransferable.TransferData)clipData;
        } catch (UnsupportedFlavorException ufe){
            ufe.printStackTrace();
        } catch (IOException ioe){
            ioe.printStackTrace();
        }

        // This runs whether or not the extraction above found any data.
        c.setContents(new BabarTransferable(project, transferData), this);
    }

    private DataFlavor getDataFlavor(){
       return new DataFlavor();
    }

    /**
     * Called by the clipboard when another owner replaces the contents set at the end of
     * actionPerformed.
     */
    public void lostOwnership(Clipboard arg0, Transferable arg1) {
  /* Here you could do further processing once the data
     *  has been placed on the clipboard
   */
}
}
