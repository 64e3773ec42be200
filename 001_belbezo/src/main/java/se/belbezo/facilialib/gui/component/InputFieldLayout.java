/*
 * Places a container's children in add order, row after row, across a fixed number of columns.
 * Each column is as wide as its widest child and each row as tall as its tallest, with gaps
 * before, between and after. FILL children also get an equal share of spare width among the
 * columns that hold one. Minimum and maximum sizes equal the preferred size.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

public class InputFieldLayout implements LayoutManager2 {
	public static final String NONE = "None";
	public static final String FILL = "Fill";

	/**
	 * A child added without a constraint has no entry, so the lookup gives null and it is laid out
	 * like NONE.
	 */
	private Hashtable<Component, String> constraints = new Hashtable<Component, String>();
	private int vGap;
	private int hGap;
	private int columns;

	/**
	 * columns must be at least one: with zero, the row loops never advance and the division by
	 * columns fails.
	 */
	public InputFieldLayout(int columns) {
		this(columns, 0, 0);
	}

	public InputFieldLayout(int columns, int hGap, int vGap) {
		this.columns = columns;
		this.vGap = vGap;
		this.hGap = hGap;
	}

	/**
	 * The setters only store the value, which takes effect at the next layout.
	 */
	public void setHGap(int hGap) {
		this.hGap = hGap;
	}

	public void setVGap(int vGap) {
		this.vGap = vGap;
	}	

	public void addLayoutComponent(Component comp, Object constraint) {
		synchronized (comp.getTreeLock()) {
			// Null becomes NONE below, and any non-String constraint is rejected.
			if ((constraint == null) || (constraint instanceof String)) {
				addLayoutComponent((String) constraint, comp);
			} else {
				throw new IllegalArgumentException(
						"Cannot add: constraint must be of type String");
			}
		}
	}

	public void addLayoutComponent(String fill, Component comp) {
		synchronized (comp.getTreeLock()) {
			if (fill == null) {
				fill = NONE;
			}

			if (fill.equals(FILL) || fill.equals(NONE)) {
				constraints.put(comp, fill);
			} else {
				throw new IllegalArgumentException(
						"Cannot add: unknown constraint");
			}
		}
	}

	public void removeLayoutComponent(Component comp) {
		synchronized (comp.getTreeLock()) {
			constraints.remove(comp);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			return preferredLayoutSize(target);
		}
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Component[] components = target.getComponents();
			int[] maxColumnWidths = new int[columns];
			int height = 0;
			Dimension prefSize;

			// i steps one row at a time through the flat array, and the last row may be short.
			for (int i = 0; i < components.length; i += columns) {
				int maxColumnHeight = 0;

				for (int col = 0; (col < columns) && ((col + i) < components.length); col++) {
					prefSize = components[i + col].getPreferredSize();

					if (prefSize.width > maxColumnWidths[col]) {
						maxColumnWidths[col] = prefSize.width;
					}
					
					if (prefSize.height > maxColumnHeight) {
						maxColumnHeight = prefSize.height;
					}
				}

				height += maxColumnHeight;				
			}

			int width = 0;

			for (int col = 0; col < columns; col++) {
				width += maxColumnWidths[col];
			}

			width += hGap * (columns + 1);
			// Gaps go around and between rows: 4 children in 2 columns give 4/2 + 1 = 3 vertical
			// gaps, and 2 columns need 3 horizontal gaps.
			height += vGap * (components.length/columns + 1);
			
			Insets insets = target.getInsets();
			width += (insets.left + insets.right);
			height += (insets.top + insets.bottom);
			return new Dimension(width, height);
		}
	}

	public Dimension maximumLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			return preferredLayoutSize(target);
		}
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	/**
	 * Nothing is cached, so sizes are recomputed on every call.
	 */
	public void invalidateLayout(Container target) {
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			Component[] components = target.getComponents();
			int[] maxColumnWidths = new int[columns];
			int[] fillWidth = new int[columns];
			Dimension prefSize;
			String fill;

			for (int i = 0; i < components.length; i += columns) {
				for (int col = 0; (col < columns) && ((col + i) < components.length); col++) {
					fill = constraints.get(components[col + i]);

					// fillWidth holds a 0 or 1 flag here; one FILL child marks its whole column.
					if (fill == FILL) {
						fillWidth[col] = 1;
					}

					prefSize = components[i + col].getPreferredSize();

					if (prefSize.width > maxColumnWidths[col]) {
						maxColumnWidths[col] = prefSize.width;
					}
				}
			}

			int colsToFill = 0;
			int width = 0;
			for (int i = 0; i < columns; i++) {
				colsToFill += fillWidth[i];
				width += maxColumnWidths[i];
			}
			width += (insets.left + insets.right + hGap * (1 + columns));

			int extraWidth;

			if (colsToFill > 0) {
				// Spare width is split evenly with truncation. A 300-pixel container with columns
				// of 80 and 120, hGap 5 and no insets needs 215, so one FILL column gains 85. A
				// narrower container makes this negative and shrinks FILL children.
				extraWidth = (target.getWidth() - width) / colsToFill;
			} else {
				extraWidth = 0;
			}

			for (int i = 0; i < columns; i++) {
				fillWidth[i] *= extraWidth;
			}

			int y = insets.top + vGap;

			for (int i = 0; i < components.length; i += columns) {
				int x = insets.left + hGap;
				int maxColumnHeight = 0;

				for (int col = 0; (col < columns) && ((col + i) < components.length); col++) {
					prefSize = components[i + col].getPreferredSize();

					if (prefSize.height > maxColumnHeight) {
						maxColumnHeight = prefSize.height;
					}

					fill = constraints.get(components[i + col]);

					if (fill == FILL) {
						// Every child keeps its preferred height and sits at the top of its row.
						components[col + i].setBounds(x, y, maxColumnWidths[col] + fillWidth[col], prefSize.height);
					} else {
						components[col + i].setBounds(x, y, prefSize.width, prefSize.height);
					}

					// x always advances by the full column width plus the extra, so columns line
					// up across rows.
					x += maxColumnWidths[col] + fillWidth[col] + hGap;
				}

				y += maxColumnHeight + vGap;
			}
		}
	}
}
