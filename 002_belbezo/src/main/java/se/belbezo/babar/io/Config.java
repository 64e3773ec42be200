/*
 * Holds the player workbench settings read from XML by ConfigSerializer: window title, icon, logo,
 * default view id and an ordered list of view configurations. Each view configuration carries the
 * view class, an action id and a special flag. getViewIds and getViewConfig find views by name
 * through DomainUtil, and the id passed to addViewConfig serves as that name.
 */
package se.belbezo.babar.io;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import se.belbezo.facilialib.domain.common.DefaultNamedObject;
import se.belbezo.facilialib.domain.common.DomainUtil;

public class Config {
	List<ViewConfig> viewConfig;
	
	String defaultViewId;
	Image icon;
	String title;
	private Image logo;

	public Config(){
		viewConfig = new ArrayList<ViewConfig>();
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Image getIcon() {
		return icon;
	}
	
	public void setIcon(Image image) {
		icon = image;
	}
	
	public void addViewConfig(String id, Class<?> clazz, String selectId, boolean special) {
		// Views keep the order in which they are added, which is the order of view elements in the
		// XML.
		viewConfig.add(new ViewConfig(id, clazz, selectId,special));		
	}
	
	/**
	 * Couples a view id (its name) with the class that implements the view, the action id that
	 * selects it, and the special flag.
	 */
	public static class ViewConfig extends DefaultNamedObject{
		/** Creates a new view configuration */
		public ViewConfig( String name, Class<?> clazz, String actionId, boolean special) {
			super(name);
			this.clazz = clazz;
			this.actionId = actionId;
			this.special = special;
		}
		Class<?> clazz;
		String actionId;
		boolean special;
		
		public Class<?> getClazz() {
			return clazz;
		}

		public void setClazz(Class<?> clazz) {
			this.clazz = clazz;
		}
		
		public String getActionId() {
			return actionId;
		}
		public void setActionId(String actionId) {
			this.actionId = actionId;
		}
		public boolean isSpecial() {
			return special;
		}
		public void setSpecial(boolean special) {
			this.special = special;
		}
	}
	
	public List<String> getViewIds() {
		return DomainUtil.getNames(viewConfig);
	}

	public ViewConfig getViewConfig( String name) {
		return DomainUtil.getByName( name, viewConfig);
	}
	
	public String getDefaultViewId() {
		return defaultViewId;
	}

	public void setDefaultViewId(String defaultViewId) {
		this.defaultViewId = defaultViewId;
	}

	public void setLogo(Image logo) {
		this.logo = logo;
	}
	
	public Image getLogo( ) {
		return logo;
	}
}
