/*
 * Reader filter for presentation-model XML; it installs no element handlers of its own.
 */
package se.belbezo.babar.io.readers.presentationmodel;

import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.facilialib.io.readers.BasicXMLFilter;

public class PresentationModelXMLFilter extends BasicXMLFilter<PresentationModel> {

	protected void installDefaultHandlers() {
	}

}
