package se.belbezo.facilialib.io.util;

/**
 * Matches .gif, .png or .jpg names; folders get no automatic acceptance.
 */
public class ImageFileNameFilter extends ExtensionFilenameFilter {

	public ImageFileNameFilter() {
		super(false, ".gif", ".png", ".jpg");
	}

}
