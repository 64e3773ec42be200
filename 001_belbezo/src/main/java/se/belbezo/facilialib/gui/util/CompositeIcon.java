/*
 * Icon built from stacked layers, each placed at one of nine SwingConstants compass positions
 * inside a shared bounding box. addIcon grows the box to the largest width and height added so
 * far. paintIcon aligns each layer to the edges or the center of that box.
 */
package se.belbezo.facilialib.gui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class CompositeIcon implements Icon {

	/**
	 * Pairs a layer's icon with its SwingConstants position.
	 */
	private final static class IconLayer{
		
		int orientation;
		Icon icon;
		
		public IconLayer(Icon icon, int orientation) {
			this.icon = icon;
			this.orientation = orientation;
		}

		public int getOrientation() {
			return orientation;
		}

		public Icon getIcon() {
			return icon;
		}
		
	}

	private List<IconLayer> icons;
	/**
	 * Both stay 0 until an icon is added, and they only ever grow.
	 */
	private int width;
	private int height;

	
	public void addIcon(Icon icon, int orientation){
		if(icons==null){
			icons = new ArrayList<IconLayer>();
		}
		icons.add(new IconLayer(icon, orientation));
		if(icon.getIconWidth()>width)
			width=icon.getIconWidth();
		if(icon.getIconHeight()>height)
			height=icon.getIconHeight();
	}
	
	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Nothing is painted if no icon was added, since the list is created lazily.
		if (icons == null) {
			return;
		}
		// Layers are painted in order added, so later ones lie on top.
		for (IconLayer layer : icons) {
			int wx = x;
			// Example: with a box width of 16 and a layer width of 10, cx = x+3 and ex = x+6; for
			// odd differences the integer division drops the half pixel.
			int cx = x + (width - layer.getIcon().getIconWidth()) / 2;
			int ex = x + (width - layer.getIcon().getIconWidth());
			int ny = y;
			int cy = y + (height - layer.getIcon().getIconHeight()) / 2;
			int sy = y + (height - layer.getIcon().getIconHeight());
			// An orientation other than the nine constants below matches no case, so that layer is
			// not painted.
			switch (layer.getOrientation()) {
			case SwingConstants.CENTER:
				layer.getIcon().paintIcon(c, g, cx, cy);
				break;
			case SwingConstants.NORTH:
				layer.getIcon().paintIcon(c, g, cx, ny);
				break;
			case SwingConstants.NORTH_EAST:
				layer.getIcon().paintIcon(c, g, ex, ny);
				break;
			case SwingConstants.EAST:
				layer.getIcon().paintIcon(c, g, ex, cy);
				break;
			case SwingConstants.SOUTH_EAST:
				layer.getIcon().paintIcon(c, g, ex, sy);
				break;
			case SwingConstants.SOUTH:
				layer.getIcon().paintIcon(c, g, cx, sy);
				break;
			case SwingConstants.SOUTH_WEST:
				layer.getIcon().paintIcon(c, g, wx, sy);
				break;
			case SwingConstants.WEST:
				layer.getIcon().paintIcon(c, g, wx, cy);
				break;
			case SwingConstants.NORTH_WEST:
				layer.getIcon().paintIcon(c, g, wx, ny);
				break;
			}
		}
	}

}
