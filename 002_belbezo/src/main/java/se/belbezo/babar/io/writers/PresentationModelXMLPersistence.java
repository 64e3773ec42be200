/*
 * Writer type for presentation models in XML; as shown, neither its handler setup nor its store
 * method emits anything.
 */
package se.belbezo.babar.io.writers;

import se.belbezo.babar.domain.PresentationModel;
import se.belbezo.facilialib.io.writers.BasicXMLPersistence;

public class PresentationModelXMLPersistence extends BasicXMLPersistence<PresentationModel> {

	protected void installDefaultHandlers() {

	}

	public void store(PresentationModel object) {

	}

}
