/*
 * Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking), which no package
 * registry serves (jide-oss lacks it): a small docking layer on plain Swing with only what the
 * program's view manager and editor views call. A dockable frame is a titled panel that the
 * docking manager shows as a tab on one side of the window.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

public class DockableFrame extends JPanel {

	private final String key;
	private final Icon frameIcon;
	private String title;
	private int initSide = DockContext.DOCK_SIDE_CENTER;
	DockingManager manager;

	public DockableFrame(String key, Icon icon) {
		super(new BorderLayout());
		this.key = key;
		this.frameIcon = icon;
		this.title = key;
	}

	public String getKey() {
		return key;
	}

	public Icon getFrameIcon() {
		return frameIcon;
	}

	public String getTitle() {
		return title;
	}

	/** Also renames the frame's tab when it is shown. */
	public void setTitle(String title) {
		this.title = title;
		if (manager != null) {
			manager.titleChanged(this);
		}
	}

	public int getInitSide() {
		return initSide;
	}

	public void setInitSide(int side) {
		initSide = side;
	}

	/** The frame's content, filling the frame. */
	public void setContent(Component content) {
		removeAll();
		add(content, BorderLayout.CENTER);
	}
}
