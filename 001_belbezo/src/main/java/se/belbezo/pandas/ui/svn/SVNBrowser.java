/*
 * Presents a modal SVN repository browser and returns what the user picked. It also wraps checkout
 * and commit calls in background workers shown under a progress dialog. One shared browser
 * instance holds a lazily loaded repository tree table on the left and, on the right, a history
 * table for the selected file. Expanding a folder runs PathCreator and selecting rows runs
 * HistoryWorker; both update the Swing models only from done() on the event thread. The static
 * showBrowser methods block on the modal dialog, then read selectedEntries and the chosen history
 * row, which cancel() and confirm() set before hiding the dialog.
 */
package se.belbezo.pandas.ui.svn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNNodeKind;

import se.belbezo.facilialib.gui.component.ComponentFactory;
import se.belbezo.facilialib.gui.component.ConfirmPanel;
import se.belbezo.facilialib.gui.component.IConfirmable;
import se.belbezo.facilialib.gui.util.ReportingSwingWorker;
import se.belbezo.facilialib.gui.util.dialogs.ProgressDialog;
import se.belbezo.facilialib.gui.workbench.Workbench;
import se.belbezo.facilialib.resources.Resources;
import se.belbezo.facilialib.util.StringUtil;
import se.belbezo.pandas.io.svn.SVNClient;

public class SVNBrowser implements IConfirmable {

	/**
	 * Shared by every showBrowser call, so the tree, tables and dialog are built once and
	 * reinitialised on each call.
	 */
	private static SVNBrowser instance;
	
	JDialog dialog;
	
	JPanel view;
	
	SVNTreeTableModel repositoryTreeTableModel;
	JXTreeTable repositoryTT;
	
	SVNHistoryTableModel historyTableModel;;
	JXTable historyT;
	
	ConfirmPanel confirmP;
	
	/**
	 * Current tree selection, null after cancel or when no row is selected; showBrowser reads it
	 * once the modal dialog closes.
	 */
	SVNDirEntry[] selectedEntries;
	/**
	 * Latest history lookup, cancelled whenever the selection changes so that only the newest
	 * selection fills the history table.
	 */
	HistoryWorker historyWorker;
	private JLabel repositoryL;
	private JLabel historyL;	
	
	/**
	 * createContent must run first, because createView places the labels and tables it creates.
	 */
	public SVNBrowser() {
		createContent();
		view = createView();
	}

	/**
	 * Single-pick variant that returns the first selected entry, or null when the user cancels or
	 * nothing came back.
	 */
	public static SVNDirEntry showBrowser(String title, SVNFilter filter) throws SVNException {
		SVNDirEntry[] entries = showBrowser(title, filter, ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		if (entries != null && entries.length > 0) {
			return entries[0];
		}
		return null;
	}
	
	/**
	 * Returns null when connecting fails or the dialog is cancelled. The filter, tree model and
	 * history are reset on each call because the instance is reused.
	 */
	public static SVNDirEntry[] showBrowser(String title, SVNFilter filter, int selectionMode) throws SVNException {
		
		// Connect
		SVNClient.getInstance();

		// The exception is read as soon as the ProgressDialog constructor returns. Any failure
		// from SVNClient.getInstance() inside the worker ends here with a message and a null
		// result.
		ConnectWorker worker = new ConnectWorker();
		new ProgressDialog(Workbench.getFrame(), "Connecting...", worker);
		if (worker.getException() != null) {
			JOptionPane.showMessageDialog(Workbench.getFrame(), "Failed to connect to SVN repository");
			return null;
		}

		if (instance == null) {
			instance = new SVNBrowser();
		}
		JDialog dialog = instance.createDialog();
		
		// Init browser
		instance.setFilter(filter);
		instance.repositoryTreeTableModel.init();
		instance.repositoryTT.setSelectionMode(selectionMode);
		// Sizes the tree column to the freshly initialised rows; PathCreator repacks it after each
		// folder load.
		instance.repositoryTT.packColumn(0, 10);
		instance.historyTableModel.init(null);
		// The dialog is modal, so this call blocks until cancel() or confirm() hides it.
		dialog.setVisible(true);
		
		// When exactly one entry is chosen and the selected history row has another revision, a
		// copy of the entry pinned to that revision is returned. For example, entry revision 42
		// with history row 37 selected gives an entry with revision 37 and that log's date, author
		// and message. If the revisions match, the original entry is returned.
		if (instance.selectedEntries != null && instance.selectedEntries.length == 1) {
			SVNLogEntry revisionLog = instance.getSelectedRevision();
			SVNDirEntry entry = instance.selectedEntries[0];
			if (revisionLog != null && entry.getRevision() != revisionLog.getRevision()) {
				SVNDirEntry historicEntry = new SVNDirEntry(entry.getURL(), entry.getRepositoryRoot(), entry.getName(), entry.getKind(), entry.getSize(), entry.hasProperties(), revisionLog.getRevision(), revisionLog.getDate(), revisionLog.getAuthor(), revisionLog.getMessage());
				return new SVNDirEntry[] {historicEntry};
			}
		}
		
		return instance.selectedEntries;
	}
	
	/**
	 * Errors come from SwingWorker.get(), so a checkout failure is thrown wrapped in an
	 * ExecutionException.
	 */
	public static File checkoutFile(SVNDirEntry entry) throws Exception {
		CheckoutWorker worker = new CheckoutWorker(entry);
		new ProgressDialog(Workbench.getFrame(), "Checking out file", worker);
		if (worker.getException() != null) {
			throw worker.getException();
		}
		else {
			return worker.getFile();
		}
	}
	
	/**
	 * Commits to the entry's own path and revision, without adding the file and without override.
	 */
	public static SVNDirEntry commitFile(File file, SVNDirEntry entry, String comment) throws Exception {
		return commitFile(file, entry.getURL().getPath(), entry.getRevision(), comment, false, false);
	}

	/**
	 * Unlike checkout, a failed commit rethrows the original SVNException kept by CommitWorker.
	 */
	public static SVNDirEntry commitFile(File file, String path, long revision, String comment, boolean addFile, boolean override) throws Exception {
		CommitWorker worker = new CommitWorker(file, path, revision, comment, addFile, override);
		new ProgressDialog(Workbench.getFrame(), "Committing " + file.getName(), worker);
		if (worker.getException() != null) {
			throw worker.getException();
		}
		else {
			return worker.getNewEntry();
		}	
	}
	
	/**
	 * Built on first use and kept, so the view panel is added to a dialog only once. The dialog is
	 * modal, so setVisible(true) blocks the caller.
	 */
	private JDialog createDialog() {
		if (dialog == null) {
			dialog = new JDialog(Workbench.getFrame(), true);
			dialog.setTitle("Open file");
			JPanel contentP = new JPanel(new BorderLayout());
			confirmP = new ConfirmPanel(this);
			contentP.add(view, BorderLayout.CENTER);
			contentP.add(confirmP, BorderLayout.SOUTH);
			dialog.setContentPane(contentP);
			dialog.setSize(600, 500);
			dialog.setLocationRelativeTo(null);
		}
		return dialog;
	}

	public JPanel getView() {
		return view;
	}

	private JPanel createView() {
		JPanel panel = new JPanel(new BorderLayout());
		JSplitPane splitP = ComponentFactory.createSplitPane();

		JPanel repositoryP = new JPanel(new BorderLayout());
		repositoryP.add(repositoryL, BorderLayout.NORTH);
		repositoryP.add(new JScrollPane(repositoryTT));

		JPanel historyP = new JPanel(new BorderLayout());
		historyP.add(historyL, BorderLayout.NORTH);
		historyP.add(new JScrollPane(historyT));
		
		splitP.setLeftComponent(repositoryP);
		splitP.setRightComponent(historyP);
		splitP.setDividerLocation(200);
		panel.add(splitP);
		return panel;
	}

	private void createContent() {
		repositoryL = ComponentFactory.createLabel("Repository");
		repositoryTreeTableModel = new SVNTreeTableModel();
		repositoryTT = ComponentFactory.createTreeTable(repositoryTreeTableModel);
		repositoryTT.getColumn(repositoryTT.getHierarchicalColumn()).setPreferredWidth(100);
		repositoryTT.setRowSelectionAllowed(true);
		repositoryTT.setColumnSelectionAllowed(false);
		// Replaced on each call in showBrowser by the caller's selection mode.
		repositoryTT.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		repositoryTT.setHighlighters(new Highlighter[] {HighlighterFactory.createAlternateStriping()});
		// These listeners drive lazy folder loading, history updates and double-click
		// confirmation.
		repositoryTT.addTreeWillExpandListener(new ExpandHandler());
		repositoryTT.addTreeSelectionListener(new SelectionHandler());
		repositoryTT.addMouseListener(new DoubleClickHandler());
		
		// Right-click menu on the repository tree that offers CreateDirAction.
		JPopupMenu menu = new JPopupMenu();
		menu.add(new CreateDirAction());
		repositoryTT.setComponentPopupMenu(menu);
		
		historyL = ComponentFactory.createLabel("History");
		historyTableModel = new SVNHistoryTableModel();
		historyT = ComponentFactory.createTable(historyTableModel);
		historyT.setRowSelectionAllowed(true);
		historyT.setColumnSelectionAllowed(false);
		historyT.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyT.setHighlighters(new Highlighter[] {HighlighterFactory.createAlternateStriping()});
	}

	/**
	 * Every selection change goes through here so that the history table and the OK button follow
	 * it.
	 */
	private void setSelectedEntries(SVNDirEntry... dirEntries) {
		selectedEntries = dirEntries;
		updateHistory();
		checkActions();
		
	}

	/**
	 * Only the first file in the selection gets its history read: selecting [folder, a.txt, b.txt]
	 * shows the history of a.txt. With no file selected, the table stays in its cleared state.
	 */
	private void updateHistory() {
		if (historyWorker != null) {
			historyWorker.cancel(true);
		}
		
		// Clearing first makes the table show empty while the new lookup runs, and keeps it empty
		// when only folders are selected.
		setMessages(null);
		if (selectedEntries != null && selectedEntries.length > 0) {
			for (int i = 0; i < selectedEntries.length; i++) {
				if (selectedEntries[i].getKind().equals(SVNNodeKind.FILE)) {
					historyL.setText("History (Reading...)");
					historyWorker = new HistoryWorker(selectedEntries[i]);
					historyWorker.execute();
					return;
				}
		}
		}
	}

	/**
	 * Null or empty clears the label and selection and resets the table model. Otherwise
	 * the last row is preselected.
	 */
	private void setMessages(List<SVNLogEntry> messages) {
		if (messages == null || messages.size() == 0) {
			historyL.setText("History (empty)");
			historyTableModel.init(null);
			historyT.clearSelection();
		}
		else {
			historyL.setText("History");
			historyTableModel.init(messages);
			historyT.getSelectionModel().setSelectionInterval(messages.size()-1, messages.size()-1);
		}
	}
	
	/**
	 * Returns null when no history row is selected, and showBrowser then returns the entry
	 * unchanged.
	 */
	private SVNLogEntry getSelectedRevision() {
		int selectedRow = historyT.getSelectedRow();
		if (selectedRow == -1) {
			return null;
		}
		return historyTableModel.getMessage(selectedRow);
	}
	
	/**
	 * Loads children only for a node that has none yet, so a folder that is already loaded is not
	 * queried again. An empty folder stays childless and is read again on each expand.
	 */
	private void handlePathExpanded(SVNTreeNode parent) {
		if (parent.getChildCount() == 0) {
			repositoryL.setText("Repository (Reading...)");
			SVNDirEntry entry = (SVNDirEntry) parent.getUserObject();
			SwingWorker<Collection<?>, Void> pathCreator = new PathCreator(parent, entry);
			pathCreator.execute();
			}
	}
	
	/**
	 * OK is enabled exactly when at least one entry is selected.
	 */
	private void checkActions() {
		if (selectedEntries != null && selectedEntries.length > 0) {
			confirmP.setOkEnabled(true);
		}
		else {
			confirmP.setOkEnabled(false);
		}
	}
	
	public void setFilter(SVNFilter filter) {
		repositoryTreeTableModel.setFilter(filter);
	}
	
	public static void main(String[] args) throws SVNException {
			Resources.putStringPreference("svn.host", System.getProperty("svn.host", "http://svn.example"));
			Resources.putStringPreference("svn.repository", System.getProperty("svn.repository", "/svn"));
			Resources.putStringPreference("svn.username", "user");
			Resources.putStringPreference("svn.password", "<password>");
			SVNBrowser.showBrowser("Check out", SVNFilter.ANY);
	}

	@Override
	public void cancel() {
		// Clearing the selection makes showBrowser return null.
		setSelectedEntries(null);
		dialog.setVisible(false);
	}

	@Override
	public void confirm() {
		try {
			// With nothing selected, confirming picks the repository root directory.
			if (selectedEntries == null || selectedEntries.length == 0) {
				setSelectedEntries(SVNClient.getInstance().getRepositoryRootDir());
			}
		} catch (SVNException e) {
			e.printStackTrace();
		}
		// Hiding the modal dialog lets the blocked showBrowser call continue.
		dialog.setVisible(false);
	}
	
	/**
	 * Runs the checkout off the event thread and keeps either the file or the exception from get()
	 * for checkoutFile to read.
	 */
	private static class CheckoutWorker extends ReportingSwingWorker<File, Void> {
		
		private final SVNDirEntry entry;
		private File file;
		private Exception exception;

		public CheckoutWorker(SVNDirEntry entry) {
			this.entry = entry;
		}

		public Exception getException() {
			return exception;
		}

		@Override
		protected File doInBackground() throws Exception {
			return SVNClient.getInstance().checkOutFile(entry);
		}

		@Override
		public void done() {
			try {
				file = get();
			} catch (Exception e) {
				exception = e;
			}
		}

		public File getFile() {
			return file;
		}
	}
	
	private static class CommitWorker extends ReportingSwingWorker<SVNDirEntry, Void> {
		
		private final File file;
		private final String comment;
		private final long revision;
		private final String path;
		private SVNDirEntry newEntry;
		private Exception exception;
		private boolean addFile;
		private boolean override;

		public CommitWorker(File file, String path, long revision, String comment, boolean addFile, boolean override) {
			this.revision = revision;
			this.path = path;
			this.file = file;
			this.comment = comment;
			this.addFile = addFile;
			this.override = override;
		}

		@Override
		protected SVNDirEntry doInBackground() throws Exception {
			// The SVNException is stored before the generic exception is thrown, so done() keeps
			// it instead of the ExecutionException wrapper.
			try {
				return SVNClient.getInstance().commitFile(file, path, revision, comment, addFile, override);
			} catch (SVNException e) {
				setException(e);
				throw new Exception("Failed to commit");
			}
		}

		public Exception getException() {
			return exception;
		}

		private void setException(Exception exception) {
			this.exception = exception;
		}

		@Override
		public void done() {
			try {
				newEntry = get();
			} catch (Exception e) {
				// Keeps an exception already set in doInBackground so that the commit's own cause
				// is reported.
				if (getException() == null) {
					setException(e);
				}
			}
		}

		public SVNDirEntry getNewEntry() {
			return newEntry;
		}
	}

	/**
	 * Reads the log of one entry in the background and puts it into the history table on the event
	 * thread.
	 */
	private class HistoryWorker extends SwingWorker<List<SVNLogEntry>, Void> {

		private final SVNDirEntry entry;
		private Exception exception;

		public HistoryWorker(SVNDirEntry entry) {
			this.entry = entry;
		}

		@Override
		protected List<SVNLogEntry> doInBackground() throws Exception {
			return SVNClient.getInstance().getMessages(entry);
		}

		public Exception getException() {
			return exception;
		}

		@Override
		public void done() {
			// When a newer selection has cancelled this worker, get() throws
			// CancellationException, so the stale result never reaches setMessages.
			try {
				List<SVNLogEntry> messages = get();
				setMessages(messages);
			} catch (Exception e) {
				exception = e;
			}
		}
	}
	
	/**
	 * Connecting here means building the SVNClient instance off the event thread; a failure shows
	 * up as the exception from get().
	 */
	private static class ConnectWorker extends ReportingSwingWorker<Void,Void> {
		private Exception exception;

		public Exception getException() {
			return exception;
		}
		public void setException(Exception exception) {
			this.exception = exception;
		}
		public ConnectWorker() {
		}

		@Override
		protected Void doInBackground() throws Exception {
			SVNClient.getInstance();
			return null;
		}
		
		@Override
		public void done() {
			try {
				get();
			} catch (Exception e) {
				setException(e);
			}
		}
	}

	public class SelectionHandler implements TreeSelectionListener {

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			// Each selected row is mapped, in row order, to the SVNDirEntry of its tree node. No
			// selected rows clears the selection.
			int[] rows = repositoryTT.getSelectedRows();
			if (rows != null && rows.length > 0) {
				SVNDirEntry[] entries = new SVNDirEntry[rows.length];
				for (int r = 0; r < rows.length; r++) {
					SVNTreeNode node = (SVNTreeNode) repositoryTT.getPathForRow(rows[r]).getLastPathComponent();
					entries[r] = (SVNDirEntry) node.getUserObject();
				}
				setSelectedEntries(entries);
			}
			else {
				setSelectedEntries(null);
			}
		}
	}
	
	public class DoubleClickHandler extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// A double left click on a file node selects it and confirms in one step.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
		        TreePath path = repositoryTT.getPathForLocation(e.getX(), e.getY());
		        // A path count above one skips the root. Nodes that allow children are folders, so
		        // a double click on them only expands them.
		        if (path != null && path.getPathCount() > 1) {
		        	SVNTreeNode node = (SVNTreeNode) path.getLastPathComponent();
					if (!node.getAllowsChildren()) {
		        		setSelectedEntries((SVNDirEntry) node.getUserObject());
		        		confirm();
					}
		        }
			}
		}
	}

	public class ExpandHandler implements TreeWillExpandListener {
		@Override
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		}

		@Override
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			// Runs before the expansion is shown; nodes that are not SVNTreeNode are left as they
			// are.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
			if (node instanceof SVNTreeNode) {
				handlePathExpanded((SVNTreeNode) node);
			}
		}
	}
	
	/**
	 * Lists one folder using the model's current filter and adds a node for each result on the
	 * event thread.
	 */
	public class PathCreator extends SwingWorker<Collection<?>, Void> {

		SVNTreeNode parent;
		SVNDirEntry entry;

		public PathCreator(SVNTreeNode parent, SVNDirEntry entry) {
			this.parent = parent;
			this.entry = entry;
		}

		@Override
		public Collection<?> doInBackground() throws Exception {

			return SVNClient.getInstance().getEntries(entry.getURL().getPath(), repositoryTreeTableModel.getFilter());
		}
		
		@Override
		public void done() {
			try {
				Collection<?> entries = get();
				for (Object entry  : entries) {
					repositoryTreeTableModel.createNode(parent, entry);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// Runs even when the listing failed, so the label never stays on Reading.
			repositoryL.setText("Repository");
			repositoryTT.packColumn(0, 10);
		}
	}

	private class CreateDirAction extends AbstractAction {

		public CreateDirAction() {
			super("Create folder");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rows = repositoryTT.getSelectedRows();
			TreePath parentPath = null;
			DefaultMutableTreeNode parentNode = null;
			SVNDirEntry parentDir = null;
			// The parent is the first selected row. With no selection, it is the tree root
			// together with the repository root directory.
			if (rows != null && rows.length > 0) {
				parentPath = repositoryTT.getPathForRow(rows[0]);
			    parentDir= (SVNDirEntry)((SVNTreeNode)parentPath.getLastPathComponent()).getUserObject();
			}
			else {
				parentPath = new TreePath(repositoryTT.getTreeTableModel().getRoot());
				try {
					parentDir = SVNClient.getInstance().getRepositoryRootDir();
				} catch (SVNException ex) {
					JOptionPane.showMessageDialog(repositoryTT, "Failed to read repository information");
				}
			}
			parentNode = (DefaultMutableTreeNode)parentPath.getLastPathComponent();

			String name = JOptionPane.showInputDialog(repositoryTT, "Name", "Create folder", JOptionPane.QUESTION_MESSAGE);
			if (!StringUtil.isEmpty(name)) {
				try {
					SVNDirEntry newEntry = SVNClient.getInstance().createFolder(parentDir, name, "");
					// A collapsed parent with no children has not been read yet, so expanding it
					// loads a listing that already holds the new folder. Otherwise the node is
					// added directly, which avoids a duplicate.
					if (parentNode.getChildCount() == 0 && repositoryTT.isCollapsed(parentPath)) {
						repositoryTT.expandPath(parentPath);
					}
					else {
						repositoryTreeTableModel.createNode(parentNode, newEntry);
					}
				} catch (SVNException ex) {
					JOptionPane.showMessageDialog(repositoryTT, "Failed to create directory");
				}
			}
		}
	}

}
