/*
 * Wraps SVNKit access to one Subversion repository whose host, path and credentials come from
 * string preferences. A lazily created singleton holds a root session, the authentication manager
 * and the repository root URL, all set by connect; getInstance runs connect when the client is not
 * connected. Incoming repository paths are cut down to paths relative to that root. Per-file
 * operations open a separate session at the file's parent folder for checkout, revision lookup,
 * folder creation and commits, and close it on success. Most members are synchronized on the
 * instance.
 */
package se.belbezo.pandas.io.svn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.ISVNFileCheckoutTarget;
import org.tmatesoft.svn.core.io.SVNFileRevision;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;
import se.belbezo.pandas.ui.svn.SVNFilter;

public class SVNClient {

	private static SVNClient instance;

	private SVNURL repositoryRoot;
	private SVNRepository rootRepository;
	private boolean connected;
	private ISVNAuthenticationManager authManager;

	/**
	 * Get or create an instance.
	 * @return The instance.
	 * @throws SVNException
	 */
	public synchronized static SVNClient getInstance() throws SVNException{

		// Creates the single instance on the first call and reconnects it after disconnect, so a
		// caller gets a connected client or an SVNException.
		if (instance == null){
			instance = new SVNClient();
		}

		if (!instance.isConnected()){
			instance.connect();
		}

		return instance;
	}

	private SVNClient() {
	}

	/*
	 * Initializes the library (it must be done before ever using the library
	 * itself)
	 */

	public synchronized void connect() throws SVNException {

		// Registers the svn, file and http(s) protocol factories with SVNKit before any repository
		// is created.
		SVNRepositoryFactoryImpl.setup();
		FSRepositoryFactory.setup();
		DAVRepositoryFactory.setup();

		String path = getRepositoryPath();
		String host = getRepositoryHost();

		// Host and path are joined with nothing in between, so the path preference needs its own
		// leading slash.
		String url = host+ path;
		SVNURL repositoryURL = null;

		try {
			repositoryURL = SVNURL.parseURIDecoded(url);
		} catch (Exception e) {
			// Any parse failure is reported as BAD_URL, and the original cause is dropped.
			throw new SVNException(SVNErrorMessage.create(SVNErrorCode.BAD_URL, "Invalid url"));
		}

		String name = Resources.getStringPreference("svn.username");
		String password = Resources.getStringPreference("svn.password");
		rootRepository = SVNRepositoryFactory.create(repositoryURL);

		authManager = SVNWCUtil.createDefaultAuthenticationManager(name, password);
		rootRepository.setAuthenticationManager(authManager);

		// Asks the server for the actual repository root, which can lie above the configured URL;
		// every relative path below is computed against it.
		repositoryRoot = rootRepository.getRepositoryRoot(true);

		connected = true;
	}

	public static String getRepositoryHost() {

		return Resources.getStringPreference("svn.host");
	}

	public static String getRepositoryPath() {

		return Resources.getStringPreference("svn.repository");
	}

	public synchronized void disconnect(){

		// After this, rootRepository is null, so calls that use it fail until connect runs again.
		rootRepository.closeSession();
		rootRepository = null;
		connected = false;

	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Opens a session at the parent folder of filePath, so callers then pass bare names relative
	 * to it. For example, root /repo and /repo/models/a.xml give the relative path /models/a.xml
	 * and a session at the root plus /models, while /repo/a.xml gives a session at the root
	 * itself.
	 */
	private SVNRepository createRepositoryForFile(String filePath) throws SVNException{

		String relativePathToRoot = getPathRelativeToRoot(filePath);

		SVNURL url = null;

		// When filePath is the root itself, the session opens at the root.
		if (StringUtil.isEmpty(relativePathToRoot)){
			url = repositoryRoot;
		} else {
			String parentDirPath = relativePathToRoot.substring(0, relativePathToRoot.lastIndexOf("/"));
			url = repositoryRoot.appendPath(parentDirPath , false);
		}

		SVNRepository repository = SVNRepositoryFactory.create(url);

		repository.setAuthenticationManager(authManager);

		return repository;
	}

	public synchronized SVNURL getRepositoryRoot(){
		return repositoryRoot;
	}

	public synchronized SVNDirEntry getRepositoryRootDir() throws SVNException{
		// An empty path with revision -1 asks for the root entry at the latest revision.
		return rootRepository.info("",-1);
	}

	public synchronized Collection<?> getEntries(String path, SVNFilter filter) throws SVNException {
		return getEntries(path, filter, -1);
	}

	/**
	 * Lists the folder at path for the given revision, where -1 means the latest. Every subfolder
	 * is kept, but a file is kept only when the filter accepts it.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Collection<?> getEntries(String path, SVNFilter filter, long revision) throws SVNException {

		String relativePath = getPathRelativeToRoot(path);

		List<SVNDirEntry> allEntries = new ArrayList<SVNDirEntry>();
		rootRepository.getDir(relativePath, revision,  true, allEntries);

		List<SVNDirEntry> entries = new ArrayList<SVNDirEntry>();

		for (Iterator iterator = allEntries.iterator(); iterator.hasNext();) {
			Object e =  iterator.next();

			SVNDirEntry entry = (SVNDirEntry) e;

			if (entry.getKind() == SVNNodeKind.DIR || filter.accept(entry)){
				entries.add(entry);
			}
		}

		return entries;
	}

	/**
	 * Strips the root path as a prefix, so path must start with it. For example, root /repo and
	 * /repo/models give /models, and /repo alone gives an empty string.
	 */
	private synchronized String getPathRelativeToRoot(String path) {
		//		Get the relative path against the repository root

		String relativePath = "";
		String repositoryPath = repositoryRoot.getPath();

		if (!repositoryPath.equals(path)){
			relativePath = path.substring(repositoryPath.length());
		}

		return relativePath;
	}



	/**
	 * Get all the svn messages for a repository entry.
	 * @param entry
	 * @return	The messages.
	 * @throws SVNException
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<SVNLogEntry> getMessages(SVNDirEntry entry) throws SVNException {

		String path = getPathRelativeToRoot(entry.getURL().getPath());

		List<SVNLogEntry> messages = new ArrayList<SVNLogEntry>();
		// Reads the whole history, from revision 0 to the latest (-1), including changed paths and
		// with strict node history.
		rootRepository.log(new String[]{ path }, messages, 0, -1, true, true);
		return messages;
	}

	/**
	 * @param remoteFileEntry	File to be checked out
	 * @return			The checked out file.	
	 * @throws SVNException		Exception while doing SVN.
	 * @throws IOException		File exception.
	 */
	public synchronized File checkOutFile(SVNDirEntry remoteFileEntry) throws SVNException, IOException {

		// Each call checks out into a fresh temporary folder.
		File tempDir = Resources.createTempDir("ExportedModel");
		return checkOutFile(tempDir, remoteFileEntry);

	}

	/**
	 * @param targetDir		Directory where the file will be stored.
	 * @param remoteFileEntry	File to be checked out
	 * @return				The checked out file.	
	 * @throws SVNException		Exception while doing SVN.
	 */
	public synchronized File checkOutFile(File targetDir, SVNDirEntry remoteFileEntry) throws SVNException {

		// The session sits at the file's parent folder, and the entry's own relative path and
		// revision are used for the checkout, not the latest revision.
		SVNRepository repository = createRepositoryForFile(remoteFileEntry.getURL().getPath());
		String relPath = remoteFileEntry.getRelativePath();

		File targetFile = new File(targetDir, remoteFileEntry.getName());

		ISVNFileCheckoutTarget fileCheckoutHandler = new FileCheckoutHandler(targetFile);

		repository.checkoutFiles(remoteFileEntry.getRevision(), new String[]{relPath}, fileCheckoutHandler);
		repository.closeSession();

		// Returns the same path that FileCheckoutHandler wrote to.
		return new File(targetDir, remoteFileEntry.getName());

	}

	public synchronized SVNDirEntry getLatestEntry(String filePath) throws SVNException {

		// The part after the last slash is looked up with info in the parent-folder session, at
		// that session's latest revision.
		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);

		SVNRepository repository = createRepositoryForFile(filePath);
		SVNDirEntry entry = repository.info(fileName, repository.getLatestRevision());
		repository.closeSession();
		return entry;
	}

	public synchronized long getLatestRevision(SVNDirEntry entry) throws SVNException {

		return getLatestRevision(entry.getURL().getPath());
	}

	@SuppressWarnings("unchecked")
	public synchronized long getLatestRevision(String path) throws SVNException {

		SVNRepository repository = createRepositoryForFile(path);

		String name = path.substring(path.lastIndexOf("/")+1);

		Collection revisions = new ArrayList();
		// Collects each revision in which the file changed, up to the repository's latest
		// revision, and the loop keeps the highest. For example, changes in 3, 9 and 7 give 9;
		// with no revisions the result is 0.
		repository.getFileRevisions(name, revisions, 0, repository.getLatestRevision());

		long maxRevision = 0;

		for (Object o : revisions) {
			SVNFileRevision rev = (SVNFileRevision) o;

			if (rev.getRevision() > maxRevision){
				maxRevision = rev.getRevision();
			}
		}

		repository.closeSession();
		return maxRevision;
	}

	public synchronized SVNDirEntry createFolder(SVNDirEntry parentDir, String name, String comment) throws SVNException {

		String path = parentDir.getURL().getPath()+"/"+name;

		SVNRepository repository = null;

		repository = createRepositoryForFile(parentDir.getURL().getPath() + "/" + name);

		// The session is rooted at parentDir, so the new folder is added under its bare name.
		ISVNEditor editor = repository.getCommitEditor(comment, null);

		// The root is opened at the latest revision (-1), the folder is added, and the folder and
		// then the root are closed. closeEdit commits, and its new revision is used to read back
		// the entry.
		editor.openRoot(-1);
		editor.addDir(name,null,-1);
		editor.closeDir();
		editor.closeDir();

		SVNCommitInfo info = editor.closeEdit();
		SVNDirEntry newEntry = repository.info(name, info.getNewRevision());

		repository.closeSession();

		return newEntry;
	}


	public synchronized SVNDirEntry commitFile(File file, SVNDirEntry remoteFileEntry, String comment) throws SVNException, IOException {

		return commitFile(file, remoteFileEntry.getURL().getPath(), remoteFileEntry.getRevision(), comment, false, false);
	}

	public synchronized SVNDirEntry commitFile(File file, SVNDirEntry remoteFileEntry, String comment, boolean addFile) throws SVNException, IOException {

		return commitFile(file, remoteFileEntry.getURL().getPath(), remoteFileEntry.getRevision(), comment, addFile, false);
	}

	public synchronized SVNDirEntry commitFile(File file, String path, long revision, String comment, boolean addFile, boolean override) throws SVNException, IOException {

		// With override set, the caller's revision is replaced by the file's newest changed
		// revision, so the commit is based on the current remote state.
		if (override){
			revision = getLatestRevision(path);
		}

		SVNRepository repository = createRepositoryForFile(path);

		ISVNEditor editor = repository.getCommitEditor(comment, null);
		FileInputStream fis = null;
		try {

			editor.openRoot(revision);

			// The remote name is always the local file's name, not the last part of path. addFile
			// creates that file, and otherwise the existing remote file is opened at revision.
			if (addFile){
				editor.addFile(file.getName(), null, -1);
			} else {
				editor.openFile(file.getName(), revision);
			}

			// A null base checksum, followed by sendDelta over the full stream, uploads the whole
			// content; the checksum it returns goes to closeFile.
			editor.applyTextDelta(file.getName(), null);

			SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator();

			fis = new FileInputStream(file);

			BufferedInputStream bis = new BufferedInputStream(fis);
			String checksum = deltaGenerator.sendDelta(file.getName(), bis, editor, true);

			editor.closeFile(file.getName(), checksum);
			// Closes the root opened above, before closeEdit commits and yields the new revision
			// for the info lookup.
			editor.closeDir();
			SVNCommitInfo info = editor.closeEdit();
			SVNDirEntry newEntry = repository.info(file.getName(), info.getNewRevision());
			repository.closeSession();

			return newEntry;

		} catch (IOException svne){
			editor.abortEdit();
			throw svne;
		} catch (SVNException svne){
			editor.abortEdit();
			throw svne;
		} finally {
			if (fis != null){
				fis.close();
			}
		}

	}


}
