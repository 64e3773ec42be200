/*
 * Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking), which no package
 * registry serves (jide-oss lacks it): a small docking layer on plain Swing with only what the
 * program's view manager and editor views call.
 *
 * The docking manager lays its frames out in the holder panel: the workspace in the middle, and
 * around it a tabbed area on each side (west, east, north, south) that is only there while it has
 * frames. Each frame has a place: its side, its position among the side's tabs, and whether it is
 * shown. A tab's close button hides its frame, and its popup menu moves the frame to another side.
 * The places and the sizes of the side areas make up the layout data, which can be saved and put
 * back; a frame added later takes the place the layout data gives it.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DockingManager {

	public static final String PROPERTY_ACTIVE_FRAME = "activeFrameKey";

	private static final int[] SIDES = { DockContext.DOCK_SIDE_WEST, DockContext.DOCK_SIDE_EAST,
			DockContext.DOCK_SIDE_NORTH, DockContext.DOCK_SIDE_SOUTH, DockContext.DOCK_SIDE_CENTER };
	private static final String[] SIDE_NAMES = { "West", "East", "North", "South", "Center" };

	/** Where a frame goes: side, position among the side's tabs, shown or not. */
	private static class Place {
		int side;
		int index;
		boolean visible;

		Place(int side, int index, boolean visible) {
			this.side = side;
			this.index = index;
			this.visible = visible;
		}
	}

	private final DockableHolderPanel holder;
	private final Workspace workspace = new Workspace(new JTabbedPane());
	private final Map<Integer, JTabbedPane> areas = new HashMap<Integer, JTabbedPane>();
	/** Width (west, east) or height (north, south) of each side area. */
	private final Map<Integer, Integer> sizes = new HashMap<Integer, Integer>();
	private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
	private final Map<String, Place> places = new HashMap<String, Place>();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private String activeFrameKey;

	DockingManager(DockableHolderPanel holder) {
		this.holder = holder;
		areas.put(DockContext.DOCK_SIDE_CENTER, workspace.tabs);
		for (int side : SIDES) {
			if (side != DockContext.DOCK_SIDE_CENTER) {
				areas.put(side, new JTabbedPane());
			}
		}
		sizes.put(DockContext.DOCK_SIDE_WEST, 250);
		sizes.put(DockContext.DOCK_SIDE_EAST, 300);
		sizes.put(DockContext.DOCK_SIDE_NORTH, 150);
		sizes.put(DockContext.DOCK_SIDE_SOUTH, 200);
		for (final JTabbedPane area : areas.values()) {
			area.addChangeListener(e -> {
				if (area.getSelectedComponent() instanceof DockableFrame && area.isShowing()) {
					setActiveFrame(((DockableFrame) area.getSelectedComponent()).getKey());
				}
			});
		}
		// The frame holding the keyboard focus is the active one
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getNewValue() instanceof Component) {
							DockableFrame frame = (DockableFrame) SwingUtilities.getAncestorOfClass(DockableFrame.class,
									(Component) evt.getNewValue());
							if (frame != null && frame.manager == DockingManager.this) {
								setActiveFrame(frame.getKey());
							}
						}
					}
				});
		layout();
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	/** Adds a frame, hidden until it is shown, at the place the layout data gives it if any. */
	public void addFrame(DockableFrame frame) {
		frames.put(frame.getKey(), frame);
		frame.manager = this;
		if (!places.containsKey(frame.getKey())) {
			places.put(frame.getKey(), new Place(frame.getInitSide(), Integer.MAX_VALUE, false));
		}
		layout();
	}

	public DockableFrame getFrame(String key) {
		return frames.get(key);
	}

	/** Whether the frame is shown, or is to be shown once added (as the layout data says). */
	public boolean isFrameVisible(String key) {
		return places.containsKey(key) && places.get(key).visible;
	}

	public void showFrame(String key) {
		setVisible(key, true);
	}

	public void hideFrame(String key) {
		setVisible(key, false);
	}

	private void setVisible(String key, boolean visible) {
		Place place = places.get(key);
		if (frames.containsKey(key) && place.visible != visible) {
			place.visible = visible;
			if (visible) {
				place.index = Integer.MAX_VALUE;
			}
			layout();
		}
	}

	/** Shows the frame, brings its tab to the front and makes it the active frame. */
	public void activateFrame(String key) {
		DockableFrame frame = frames.get(key);
		if (frame != null) {
			showFrame(key);
			JTabbedPane area = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, frame);
			if (area != null) {
				area.setSelectedComponent(frame);
			}
			setActiveFrame(key);
		}
	}

	public String getActiveFrameKey() {
		return activeFrameKey;
	}

	private void setActiveFrame(String key) {
		String old = activeFrameKey;
		activeFrameKey = key;
		support.firePropertyChange(PROPERTY_ACTIVE_FRAME, old, key);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	/** Moves a frame to the end of another side's tabs. */
	public void moveFrame(String key, int side) {
		Place place = places.get(key);
		if (place != null) {
			place.side = side;
			place.index = Integer.MAX_VALUE;
			layout();
		}
	}

	public int getFrameSide(String key) {
		return places.get(key).side;
	}

	void titleChanged(DockableFrame frame) {
		layout();
	}

	/**
	 * The places of all frames and the sizes of the side areas, as text in Properties form: one
	 * line "frame.KEY=SIDE,INDEX,VISIBLE" per frame and "size.SIDE=PIXELS" per side area.
	 */
	public byte[] getLayoutRawData() {
		readSizes();
		Properties data = new Properties();
		for (Map.Entry<String, Place> e : places.entrySet()) {
			Place p = e.getValue();
			data.setProperty("frame." + e.getKey(), p.side + "," + p.index + "," + p.visible);
		}
		for (Map.Entry<Integer, Integer> e : sizes.entrySet()) {
			data.setProperty("size." + e.getKey(), String.valueOf(e.getValue()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			data.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Puts back a layout made by getLayoutRawData: the frames it names take their places, all
	 * other frames are hidden.
	 */
	public void setLayoutRawData(byte[] rawData) throws IOException {
		Properties data = new Properties();
		data.load(new ByteArrayInputStream(rawData));
		Map<String, Place> read = new HashMap<String, Place>();
		for (String name : data.stringPropertyNames()) {
			String value = data.getProperty(name);
			if (name.startsWith("frame.")) {
				String[] parts = value.split(",");
				read.put(name.substring(6), new Place(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
						Boolean.parseBoolean(parts[2])));
			} else if (name.startsWith("size.")) {
				sizes.put(Integer.valueOf(name.substring(5)), Integer.valueOf(value));
			}
		}
		for (DockableFrame frame : frames.values()) {
			if (!read.containsKey(frame.getKey())) {
				read.put(frame.getKey(), new Place(frame.getInitSide(), Integer.MAX_VALUE, false));
			}
		}
		places.clear();
		places.putAll(read);
		layout();
	}

	private int effectiveSide(Place place) {
		if (place.side == DockContext.DOCK_SIDE_CENTER && !workspace.isAcceptDockableFrame()) {
			return DockContext.DOCK_SIDE_EAST;
		}
		return areas.containsKey(place.side) ? place.side : DockContext.DOCK_SIDE_CENTER;
	}

	/** Remembers the sizes of the side areas on screen now. */
	private void readSizes() {
		for (int side : SIDES) {
			JTabbedPane area = areas.get(side);
			boolean horizontal = side == DockContext.DOCK_SIDE_WEST || side == DockContext.DOCK_SIDE_EAST;
			int size = horizontal ? area.getWidth() : area.getHeight();
			// An area not laid out yet has no size to keep
			if (side != DockContext.DOCK_SIDE_CENTER && area.isShowing() && size > 0) {
				sizes.put(side, size);
			}
		}
	}

	/** Puts every shown frame in its side's tabs, in index order, and rebuilds the split panes. */
	private void layout() {
		readSizes();
		Map<JTabbedPane, Component> selected = new HashMap<JTabbedPane, Component>();
		for (JTabbedPane area : areas.values()) {
			selected.put(area, area.getSelectedComponent());
			area.removeAll();
		}
		List<String> keys = new ArrayList<String>(frames.keySet());
		keys.sort(Comparator.comparingInt((String k) -> places.get(k).index));
		for (String key : keys) {
			Place place = places.get(key);
			if (place.visible) {
				JTabbedPane area = areas.get(effectiveSide(place));
				DockableFrame frame = frames.get(key);
				area.addTab(frame.getTitle(), frame.getFrameIcon(), frame);
				area.setTabComponentAt(area.getTabCount() - 1, createTab(frame));
			}
		}
		for (String key : keys) {
			Place place = places.get(key);
			if (place.visible) {
				place.index = areas.get(effectiveSide(place)).indexOfComponent(frames.get(key));
			}
		}
		// Each side keeps the frame it showed in front
		for (JTabbedPane area : areas.values()) {
			if (selected.get(area) != null && area.indexOfComponent(selected.get(area)) >= 0) {
				area.setSelectedComponent(selected.get(area));
			}
		}

		Component middle = workspace;
		middle = split(JSplitPane.VERTICAL_SPLIT, DockContext.DOCK_SIDE_NORTH, middle, true);
		middle = split(JSplitPane.VERTICAL_SPLIT, DockContext.DOCK_SIDE_SOUTH, middle, false);
		middle = split(JSplitPane.HORIZONTAL_SPLIT, DockContext.DOCK_SIDE_EAST, middle, false);
		middle = split(JSplitPane.HORIZONTAL_SPLIT, DockContext.DOCK_SIDE_WEST, middle, true);
		holder.removeAll();
		holder.add(middle, BorderLayout.CENTER);
		holder.revalidate();
		holder.repaint();
	}

	/**
	 * The side's area and the rest in a split pane, the area first (west, north) or last (east,
	 * south) keeping its size while the rest takes what the window gains or loses; the rest alone
	 * while the side has no frames.
	 */
	private Component split(int orientation, int side, Component rest, boolean first) {
		JTabbedPane area = areas.get(side);
		if (area.getTabCount() == 0) {
			return rest;
		}
		int size = sizes.get(side);
		area.setMinimumSize(new Dimension(20, 20));
		((JComponent) rest).setMinimumSize(new Dimension(20, 20));
		JSplitPane pane = new SidePane(orientation, first, area, rest, size);
		pane.setResizeWeight(first ? 0 : 1);
		pane.setBorder(BorderFactory.createEmptyBorder());
		return pane;
	}

	/**
	 * Keeps the side area at its size when the pane is resized; a divider the user drags sets a new
	 * size.
	 */
	private static class SidePane extends JSplitPane {
		private final boolean first;
		private int size;
		private int lastTotal = -1;
		private boolean placing;

		SidePane(int orientation, boolean first, Component area, Component rest, int size) {
			super(orientation, true, first ? area : rest, first ? rest : area);
			this.first = first;
			this.size = size;
			addPropertyChangeListener(DIVIDER_LOCATION_PROPERTY, e -> {
				if (!placing && lastTotal > 0) {
					this.size = first ? getDividerLocation() : lastTotal - getDividerLocation() - getDividerSize();
				}
			});
		}

		@Override
		public void doLayout() {
			int total = getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight();
			placing = true;
			if (total > 0 && total != lastTotal) {
				lastTotal = total;
				int location = first ? size : total - size - getDividerSize();
				setDividerLocation(Math.max(0, Math.min(total - getDividerSize(), location)));
			}
			super.doLayout();
			placing = false;
		}
	}

	/** A frame's tab: its icon and title, a close button, and a popup menu to move it. */
	private JComponent createTab(final DockableFrame frame) {
		JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		tab.setOpaque(false);
		JLabel label = new JLabel(frame.getTitle(), frame.getFrameIcon(), JLabel.LEFT);
		tab.add(label);
		JButton close = new JButton(new AbstractAction("\u00d7") {
			public void actionPerformed(ActionEvent e) {
				hideFrame(frame.getKey());
			}
		});
		close.setToolTipText("Close " + frame.getTitle());
		close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
		close.setContentAreaFilled(false);
		tab.add(close);

		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < SIDES.length; i++) {
			final int side = SIDES[i];
			JMenuItem item = new JMenuItem(new AbstractAction("Dock " + SIDE_NAMES[i]) {
				public void actionPerformed(ActionEvent e) {
					moveFrame(frame.getKey(), side);
				}
			});
			item.setEnabled(side != places.get(frame.getKey()).side);
			menu.add(item);
		}
		menu.addSeparator();
		menu.add(new JMenuItem(new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				hideFrame(frame.getKey());
			}
		}));
		label.setComponentPopupMenu(menu);
		label.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				if (!e.isPopupTrigger()) {
					activateFrame(frame.getKey());
				}
			}
		});
		return tab;
	}
}
