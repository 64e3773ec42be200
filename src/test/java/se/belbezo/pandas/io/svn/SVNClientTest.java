/*
 * Runs SVNClient against a repository created on disk in a JUnit temporary folder. One test
 * creates a folder, commits a file twice, lists entries, reads the log through
 * SVNHistoryTableModel and checks out both revisions. The other expects an SVNException when
 * connecting to a plain folder. connect writes the connection preferences and disconnects whatever
 * getInstance held before, then calls getInstance again, so each test reaches its own folder.
 */
package se.belbezo.pandas.io.svn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

import se.belbezo.facilialib.resources.Resources;
import se.belbezo.pandas.ui.svn.SVNFilter;
import se.belbezo.pandas.ui.svn.SVNHistoryTableModel;

/**
 * SVNClient against a repository made on disk for the run (file:// URL, no server).
 */
public class SVNClientTest {
    /**
     * One folder serves the whole class, so each test uses distinct subfolder names: newFolder
     * fails on a name that already exists.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static SVNClient connect(File repository) throws SVNException {
        // The host and repository preferences point at the local repository's absolute path, with
        // empty credentials.
        Resources.putStringPreference("svn.host", "file://");
        Resources.putStringPreference("svn.repository", repository.getAbsolutePath());
        Resources.putStringPreference("svn.username", "");
        Resources.putStringPreference("svn.password", "");
        try {
            // Disconnecting when nothing was connected throws; that case is ignored.
            SVNClient.getInstance().disconnect();
        } catch (SVNException e) {
            // not connected before
        }
        return SVNClient.getInstance();
    }

    @Test
    public void listReadLogAndCommit() throws Exception {
        File repository = tmp.newFolder("repo");
        SVNRepositoryFactory.createLocalRepository(repository, true, false);
        SVNClient client = connect(repository);

        SVNDirEntry models = client.createFolder(client.getRepositoryRootDir(), "models", "add folder");
        File file = new File(tmp.newFolder("work"), "a.txt");
        Files.writeString(file.toPath(), "first");
        // Adds the new file under the models folder's path; the returned entry is the base for the
        // next commit.
        SVNDirEntry added = client.commitFile(file, models.getURL().getPath() + "/a.txt", -1, "add", true, false);
        Files.writeString(file.toPath(), "second");
        // Nothing else commits in between, so the change lands exactly one revision after the add.
        SVNDirEntry changed = client.commitFile(file, added, "change");
        assertEquals(added.getRevision() + 1, changed.getRevision());

        // The root holds only the models folder.
        Collection<?> root = client.getEntries(client.getRepositoryRoot().getPath(), SVNFilter.ANY);
        assertEquals(1, root.size());
        List<SVNDirEntry> files = new ArrayList<SVNDirEntry>();
        for (Object o : client.getEntries(models.getURL().getPath(), SVNFilter.ANY)) {
            files.add((SVNDirEntry) o);
        }
        assertEquals(1, files.size());
        assertEquals("a.txt", files.get(0).getName());
        // The file's latest revision is that of the change commit.
        assertEquals(changed.getRevision(), client.getLatestRevision(files.get(0)));

        List<SVNLogEntry> log = client.getMessages(files.get(0));
        SVNHistoryTableModel history = new SVNHistoryTableModel();
        history.init(log);
        // There is one log row per commit, oldest first, and column 3 of row 1 holds the second
        // commit's message.
        assertEquals(2, history.getRowCount());
        assertEquals("change", history.getValueAt(1, 3));

        // Read the file as it stood at its first revision, as SVNBrowser does for a history row.
        SVNDirEntry latest = files.get(0);
        // Copies the latest entry but takes the revision, date, author and message from the first
        // log entry, so checkOutFile fetches the content as it stood at that revision.
        SVNDirEntry first = new SVNDirEntry(latest.getURL(), latest.getRepositoryRoot(), latest.getName(),
                latest.getKind(), latest.getSize(), latest.hasProperties(), log.get(0).getRevision(),
                log.get(0).getDate(), log.get(0).getAuthor(), log.get(0).getMessage());
        // Each checkout goes to its own folder, so the two copies of a.txt do not collide.
        assertEquals("first", Files.readString(client.checkOutFile(tmp.newFolder("old"), first).toPath()));
        assertEquals("second", Files.readString(client.checkOutFile(tmp.newFolder("new"), latest).toPath()));
    }

    @Test
    public void refusesAFolderThatIsNoRepository() throws Exception {
        try {
            // The folder exists but holds no repository, so connect must throw an SVNException
            // before fail is reached.
            connect(tmp.newFolder("plain"));
            fail("a plain folder is no repository");
        } catch (SVNException e) {
            // reported as the code reports it
        }
    }
}
