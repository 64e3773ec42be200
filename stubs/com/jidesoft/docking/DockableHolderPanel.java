/*
 * Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking), which no package
 * registry serves (jide-oss lacks it): a small docking layer on plain Swing with only what the
 * program's view manager and editor views call. The holder is the panel the docked frames are
 * laid out in, with the docking manager that places them.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DockableHolderPanel extends JPanel {

	private final DockingManager dockingManager;

	public DockableHolderPanel() {
		super(new BorderLayout());
		dockingManager = new DockingManager(this);
	}

	public DockingManager getDockingManager() {
		return dockingManager;
	}
}
