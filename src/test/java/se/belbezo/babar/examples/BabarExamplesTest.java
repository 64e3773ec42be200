/*
 * Opens every bundled example through the workspace persistence and checks that each becomes a
 * project named by the example's title, holding a single user data set of at least four rows. It
 * then checks lookup by key, where an unknown key gives null.
 */
package se.belbezo.babar.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.io.BabarWorkspacePersistence;

public class BabarExamplesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachExampleOpensAsAProjectWithItsData() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarWorkspacePersistence persistence = new BabarWorkspacePersistence(tmp.newFolder("workspace"));
		// The exact count pins the example list, so adding or removing an example fails here.
		assertEquals(3, BabarExamples.getExamples().size());
		for (BabarExample example : BabarExamples.getExamples()) {
			BabarProject project = (BabarProject) persistence.open(example.getFile());
			assertEquals(example.getTitle(), project.getName());
			assertEquals(1, project.getDataModel().getUserDataModel().size());
			assertTrue(project.getDataModel().getUserDataModel().get(0).getRowCount() >= 4);
		}
		assertEquals("Bayesian updating", BabarExamples.getExample("bayesian-updating").getTitle());
		assertNull(BabarExamples.getExample("no-such-example"));
	}
}
