/*
 * Copies the GridBagConstraints fill and anchor values, so classes that implement this interface
 * can use the names unqualified.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.GridBagConstraints;

public interface GridBagLayoutConstants {

	public int HORIZONTAL = GridBagConstraints.HORIZONTAL;
	public int VERTICAL = GridBagConstraints.VERTICAL;
	public int BOTH = GridBagConstraints.BOTH;
	public int NONE = GridBagConstraints.NONE;
	public int CENTER = GridBagConstraints.CENTER;
	public int NORTH = GridBagConstraints.NORTH;
	public int NORTHWEST = GridBagConstraints.NORTHWEST;
	public int WEST = GridBagConstraints.WEST;
	public int SOUTHWEST = GridBagConstraints.SOUTHWEST;
	public int SOUTH = GridBagConstraints.SOUTH;
	public int SOUTHEAST = GridBagConstraints.SOUTHEAST;
	public int EAST = GridBagConstraints.EAST;
	public int NORTHEAST = GridBagConstraints.NORTHEAST;

}
