/*
 * Wraps one SVNDirEntry as a tree node labelled with the entry name. Only directories may have
 * children, and they get the look-and-feel folder icons. Files get the platform icon for their
 * extension, looked up once and cached in a map shared by all nodes.
 */
package se.belbezo.pandas.ui.svn;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNNodeKind;

import se.belbezo.facilialib.gui.component.tree.IconTreeNode;
import se.belbezo.facilialib.io.util.IOUtil;
import se.belbezo.facilialib.resources.Resources;

public class SVNTreeNode extends IconTreeNode {

	static Map<String, Icon> icons = new HashMap<String, Icon>();
	static Icon folderClosed;
	static Icon folderOpen = UIManager.getIcon("Tree.openIcon");
	static {
		folderClosed = UIManager.getIcon("Tree.closedIcon");
	}
	
	public SVNTreeNode(SVNDirEntry entry) {
		super(entry, (entry.getKind() == SVNNodeKind.DIR));
		if (entry.getKind() == SVNNodeKind.FILE) {
			Icon icon = getIcon(entry);
			setLeafIcon(icon);	
		}
		else {
			setClosedIcon(folderClosed);
			setOpenIcon(folderOpen);
		}
	}

	/**
	 * The platform gives an icon only for a real file, so a temp file with the extension is
	 * created, queried and deleted. On failure or a null icon, the default file icon is cached.
	 * For example, the first .xls node creates a temp file and later ones use the cache.
	 */
	private Icon getIcon(SVNDirEntry entry) {
		String name = entry.getName();
		String extension = IOUtil.getExtension(name);
		if (icons.get(extension) == null) {
			Icon icon = null;
			File tempFile = null;
			try {
				tempFile = Resources.createTempFile("name", "." + extension);
				FileSystemView view = FileSystemView.getFileSystemView();
				icon = view.getSystemIcon(tempFile);
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 	} finally {
		 		if (tempFile != null) {
		 			tempFile.delete();
		 		}
			}
			if (icon == null) {
				icon = UIManager.getIcon("FileView.fileIcon"); 
			}
			icons.put(extension, icon);
		}
		return icons.get(extension);
	}
	
	@Override
	public String toString() {
		SVNDirEntry entry = (SVNDirEntry) getUserObject();
		return entry.getName();
	}
}
