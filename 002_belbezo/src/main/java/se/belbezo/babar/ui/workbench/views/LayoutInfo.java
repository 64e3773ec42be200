package se.belbezo.babar.ui.workbench.views;

/**
 * A perspective of the workbench: its name, under which its layout is saved, its title, and the
 * views its default layout shows.
 */
public class LayoutInfo {

	private final String name;
	private final String title;
	private final String[] viewIds;

	public LayoutInfo(String name, String title, String... viewIds) {
		this.name = name;
		this.title = title;
		this.viewIds = viewIds;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String[] getViewIds() {
		return viewIds;
	}

	@Override
	public String toString() {
		return title;
	}
}
