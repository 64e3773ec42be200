/*
 * Builds the project settings page before any project exists and types into its first text field.
 * It then binds a newly created project through readValues and checks that later typing reaches
 * that project's author property.
 */
package se.belbezo.babar.gui.workbench.views.analysis;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.io.IOException;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.babar.BabarTestSupport;
import se.belbezo.babar.domain.BabarProject;
import se.belbezo.babar.io.BabarWorkspacePersistence;

/**
 * File > Project Properties... opened while no project is selected: the page shows empty fields,
 * and takes the project's values once one is selected.
 */
public class ProjectSettingsPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void thePageOpensWithNoProjectSelected() throws IOException {
		BabarTestSupport.setUp(tmp.newFolder("app"));
		BabarTestSupport.freshSelection();
		ProjectSettingsPage page = new ProjectSettingsPage();
		// The first JTextField found in the page content is taken as the author field; typing here
		// happens while no project is bound, so it must not fail.
		JTextField author = BabarTestSupport.components((Container) page.createContent(), JTextField.class).get(0);
		author.setText("Nobody");

		BabarProject project = (BabarProject) new BabarWorkspacePersistence(tmp.newFolder("workspace")).create("P");
		page.readValues(project);
		author.setText("Tester");
		// The edit made after readValues must reach the project's properties directly, with no
		// save step in between.
		assertEquals("Tester", project.getDataModel().getProjectProperties().getAuthor());
	}
}
