/*
 * Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking), which no package
 * registry serves (jide-oss lacks it): a small docking layer on plain Swing with only what the
 * program's view manager and editor views call. These are the side numbers the views give as
 * their starting side.
 */
package com.jidesoft.docking;

public class DockContext {

	public static final int DOCK_SIDE_NORTH = 1;
	public static final int DOCK_SIDE_SOUTH = 2;
	public static final int DOCK_SIDE_EAST = 4;
	public static final int DOCK_SIDE_WEST = 8;
	public static final int DOCK_SIDE_CENTER = 16;
}
