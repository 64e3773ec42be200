/*
 * Checks that ExitDialog, shown again after being cancelled, reads the workspace anew. It must
 * then list every project modified since, and size its table to the new rows. All Swing calls go
 * through onEdt, and the dialog is made non-modal so that setVisible returns to the test.
 */
package se.belbezo.facilialib.gui.workbench;

import static org.junit.Assert.assertEquals;
import static se.belbezo.db.gui.DatabaseDialogsTest.onEdt;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.facilialib.domain.workspace.Workspace;
import se.belbezo.facilialib.io.ZippedWorkspacePersistence;

public class ExitDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSecondShowingListsTheProjectsModifiedSinceTheFirst() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        Workspace ws = Workspace.getWorkspace(true);
        ws.setWorkspacePersistence(new ZippedWorkspacePersistence(new File(tmp.getRoot(), "ws")));
        ws.createProject("A").setModified(true);
        ExitDialog dialog = onEdt(() -> {
            ExitDialog d = new ExitDialog(null);
            d.setModal(false);
            d.readValues();
            d.setVisible(true);
            return d;
        });
        onEdt(() -> {
            // "Do not exit", then B is changed and the user asks to exit again.
            dialog.cancel();
            ws.createProject("B").setModified(true);
            dialog.readValues();
            dialog.setVisible(true);
            return null;
        });
        try {
            JTable table = onEdt(() -> BabarTestSupport.components(dialog, JTable.class).get(0));
            assertEquals(2, table.getRowCount());
            // A height of exactly two row heights shows that the table was laid out again for both
            // rows, not left at its size from the first showing.
            assertEquals(2 * table.getRowHeight(), (int) onEdt(table::getHeight));
        } finally {
            onEdt(() -> {
                // Disposed in finally, so that a failed assertion does not leave a visible window
                // behind.
                dialog.dispose();
                return null;
            });
        }
    }
}
