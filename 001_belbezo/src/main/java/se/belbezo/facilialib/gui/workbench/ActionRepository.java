package se.belbezo.facilialib.gui.workbench;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;

import se.belbezo.facilialib.resources.Resources;

/**
 * This class is a repository for shared actions in the Belbezo workbench. The
 * workbench offers the ability to used shared actions in menus, toolbars or
 * popup menus. This repository allows an application, if needed, to maintain a
 * common link representing a particular action and modify its enablement as
 * day-to-day needs dictate the appropriateness of its availability in certain
 * workbench views.
 * 
 */

public class ActionRepository {

	/** The map of actions. */
	private static ActionMap actionMap = new ActionMap();

	/** Holds a default resource bundle name. */
	private static String bundleName = Resources.getPackagePrefix() + "resources.ButtonBundle";

	/**
	 * Gets the keys as Strings in this action map.
	 * 
	 * @return array the keys in this action map.
	 */
	public static Object[] getKeys() {
		return actionMap.allKeys();
	}

	/**
	 * Retrieves the action registered under the given name.
	 * 
	 * @param name
	 *            the string constant representing the action
	 * @return the action associated to the individual constant
	 */
	public static Action get(String name) {
		return actionMap.get(name);
	}

	/**
	 * Registers the action name provided with the action object for future usage
	 * in the application.
	 * 
	 * @param name
	 *            the name of the action to be registered
	 * @param action
	 *            the action which is to be associated with the name
	 */
	public static void registerAction(String name, Action action) {
		actionMap.put(name, action);
	}

	/**
	 * Sets the enabled status of the action registered under the given name.
	 * 
	 * @param name
	 *            the string representing the action
	 * @param enabled
	 *            true if action is to be enabled
	 */
	public static void setEnabled(String name, boolean enabled) {
		Action action = actionMap.get(name);
		if (action != null) {
			action.setEnabled(enabled);
		}
	}

	/**
	 * Sets the resource bundle name.
	 * 
	 * @param bundlename
	 *            the bundle name
	 */
	public static void setBundleName(String bundlename) {
		// Takes effect on the next decorate call; actions already decorated keep their texts.
		bundleName = bundlename;
	}

	/**
	 * Decorates the action with localized texts or icons according to a key:
	 * name - The localized name of the action mnemonic - The localized mnemonic
	 * of the action (a character) icon - The icon. (Image)
	 * largeIcon - Large icon (Image)
	 * largePressedIcon - Large pressed icon. (Image)
	 * largeRolloverIcon - Large rollower icon. (Image)
	 * largeDisabledIcon - Large disabled icon. (Image)
	 * accelerator - The localized accelerator (KeyStroke)
	 * shortDescription - The localized short description of the action (String)
	 * longDescription - The localized long description of the action (String)
	 * 
	 * @param action
	 *            the action to be decorated.
	 * @param key
	 *            singular key for retriving data from the bundle
	 */
	@SuppressWarnings("unused")
	public static void decorate(AbstractAction action, String key) {
		// Only the name key is required; a missing name throws MissingResourceException, while
		// every other key below is optional.
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

		String name = bundle.getString(key + ".name");
		action.putValue(Action.NAME, name);

		// Each optional entry has its own try so one missing or mistyped resource does not skip
		// the rest.
		try {
			action.putValue(Action.MNEMONIC_KEY, bundle.getObject(key
					+ ".mnemonic"));
		} catch (Exception ig) {
		}

		try {
			action.putValue(Action.SMALL_ICON, bundle.getObject(key + ".icon"));
		} catch (Exception ig) {
		}

		try {
			// Large icons use custom keys, as Action defines no standard key for them.
			action.putValue("___LargeIcon___", bundle.getObject(key
					+ ".largeIcon"));
		} catch (Exception ig) {
		}

		try {
			action.putValue("___LargePressedIcon___", bundle.getObject(key
					+ ".largePressedIcon"));
		} catch (Exception ig) {
		}

		try {
			action.putValue("___LargeRolloverIcon___", bundle.getObject(key
					+ ".largeRolloverIcon"));
		} catch (Exception ig) {
		}

		try {
			action.putValue("___LargeDisabledIcon___", bundle.getObject(key
					+ ".largeDisabledIcon"));
		} catch (Exception ig) {
		}

		try {
			action.putValue(Action.ACCELERATOR_KEY, bundle.getObject(key
					+ ".accelerator"));
		} catch (Exception ig) {
		}
		try {
			action.putValue(Action.SHORT_DESCRIPTION,
					bundle.getString(key + ".shortDescription"));
		} catch (Exception ig) {
		}

		try {
			action.putValue(Action.LONG_DESCRIPTION,
					bundle.getString(key + ".longDescription"));
		} catch (Exception ig) {
		}
	}
}
