package se.belbezo.babar.ui.workbench.views;

/**
 * A perspective of the workbench: its name, under which its layout is saved, and the views its
 * default layout shows.
 */
public class LayoutInfo {

	private final String name;
	private final String[] viewIds;

	public LayoutInfo(String name, String... viewIds) {
		this.name = name;
		// The varargs array is kept as given, and getViewIds hands out that same array.
		this.viewIds = viewIds;
	}

	public String getName() {
		return name;
	}

	public String[] getViewIds() {
		return viewIds;
	}
}
