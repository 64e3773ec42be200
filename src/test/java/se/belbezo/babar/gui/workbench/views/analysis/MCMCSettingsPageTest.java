package se.belbezo.babar.gui.workbench.views.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.io.BabarWorkspacePersistence;
import se.belbezo.facilialib.gui.component.BoundedIntegerTextField;

/**
 * An iteration count out of the page's bounds is marked on the page and not taken into the
 * project's simulation settings, which keep the last valid count.
 */
public class MCMCSettingsPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anOutOfRangeIterationCountIsMarkedAndNotStored() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("P");
		BabarTestSupport.select(project);
		MCMCSettings settings = project.getDataModel().getMCMCSettings();

		BoundedIntegerTextField iterations = firstIntegerField((Container) new MCMCSettingsPage().createContent());
		iterations.setText("20000");
		// A valid count reaches the settings as it is typed, with no separate commit step.
		assertEquals(Integer.valueOf(20000), settings.getIterations());

		iterations.setText("-5");
		assertFalse(iterations.isContentValid());
		// The rejected -5 leaves the last valid count, 20000, in the settings.
		assertEquals(Integer.valueOf(20000), settings.getIterations());

		// The page makes its fields transparent; the mark must still show.
		iterations.setSize(120, 20);
		BufferedImage image = new BufferedImage(120, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		iterations.paint(g);
		g.dispose();
		// In the 120 by 20 image, the pixel at (110, 10) near the right end must have the invalid
		// colour.
		assertEquals(new Color(255, 200, 200).getRGB(), image.getRGB(110, 10));
	}

	/** The iterations field is the first integer field of the page. */
	private static BoundedIntegerTextField firstIntegerField(Container container) {
		// Depth-first, so the first field in component order wins, and null comes back if there is
		// none.
		for (Component c : container.getComponents()) {
			if (c instanceof BoundedIntegerTextField) {
				return (BoundedIntegerTextField) c;
			}
			if (c instanceof Container) {
				BoundedIntegerTextField found = firstIntegerField((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
