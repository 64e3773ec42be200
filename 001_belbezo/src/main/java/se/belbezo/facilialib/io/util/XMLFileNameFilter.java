package se.belbezo.facilialib.io.util;

public class XMLFileNameFilter extends ExtensionFilenameFilter {

	public XMLFileNameFilter() {
		// Matches names ending in .xml; folders get no automatic acceptance.
		super(false, ".xml");
	}

}
