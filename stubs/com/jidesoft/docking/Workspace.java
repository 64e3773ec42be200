/*
 * Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking), which no package
 * registry serves (jide-oss lacks it): a small docking layer on plain Swing with only what the
 * program's view manager and editor views call. The workspace is the middle of the window; frames
 * of the center side are docked there as tabs when it accepts dockable frames, else on the east
 * side.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Workspace extends JPanel {

	private boolean acceptDockableFrame;
	final JTabbedPane tabs;

	Workspace(JTabbedPane tabs) {
		super(new BorderLayout());
		this.tabs = tabs;
		add(tabs, BorderLayout.CENTER);
	}

	public boolean isAcceptDockableFrame() {
		return acceptDockableFrame;
	}

	public void setAcceptDockableFrame(boolean accept) {
		acceptDockableFrame = accept;
	}
}
