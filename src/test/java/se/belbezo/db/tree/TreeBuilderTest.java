/*
 * Builds the project and filter trees with TreeBuilder over a fresh MariaDB database. fill seeds
 * one element, one nuclide and their link with plain SQL. It then stores two projects, a case, a
 * phase and one Kd at each level through SQLDatabase. Each test registers its expand listener and
 * gives it the database before building, because a node's children are loaded only when expandPath
 * fires the listener. The helpers render a node's children as a bracketed list of their toString
 * values.
 */
package se.belbezo.db.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.belbezo.db.TestDatabases.kd;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Dependency;
import se.belbezo.db.Nuclide;
import se.belbezo.db.Phase;
import se.belbezo.db.Project;
import se.belbezo.db.TestDatabases;
import se.belbezo.db.sql.SQLDatabase;

/**
 * The project and filter trees over a small database: project Forsmark with a Kd of its own, its
 * case Base with a Kd and the phase Early with a Kd; project Laxemar with a Kd for Sr-90.
 */
public class TreeBuilderTest {

	private SQLDatabase db;
	private JTree tree = new JTree();

	@Before
	public void fill() throws Exception {
		String url = TestDatabases.createMariaDB("mysql.sql", "");
		try (Connection c = java.sql.DriverManager.getConnection(url, "root", "")) {
			// The element, nuclide and link rows feed the filter tree and the nuclide tree; the
			// nuclide test reads this half-life back.
			TestDatabases.insert(c, "INSERT INTO element (element_id, name, Z) VALUES (?, ?, ?)", 1, "Cs", 55);
			TestDatabases.insert(c, "INSERT INTO nuclide (nuclide_id, name, half_life_sek) VALUES (?, ?, ?)", 1, "Cs-137", 9.49e8);
			TestDatabases.insert(c, "INSERT INTO nuclide_to_element (nuclide_id, element_id) VALUES (?, ?)", 1, 1);
		}
		db = new SQLDatabase(url, "root", "");
		Project forsmark = new Project("Forsmark");
		db.addProject(forsmark);
		Case base = new Case("Base");
		// The case carries its project's id before it is added under the project.
		base.setProjectId(forsmark.id);
		db.addCase(forsmark, base);
		// The case is read back from the database so that the parent given to addPhase is the
		// stored row, not the object built above.
		base = db.getCases("*", forsmark, null).get(0);
		db.addPhase(forsmark, base, new Phase("Early"));
		Phase early = db.getPhases("*", base, null).get(0);
		Project laxemar = new Project("Laxemar");
		db.addProject(laxemar);
		// Each Kd is linked to one level: the first project, its case, its phase, and the second
		// project with Sr-90.
		db.addParameter(Arrays.<AbstractCase>asList(forsmark), kd("Cs-137", 0.5));
		db.addParameter(Arrays.<AbstractCase>asList(base), kd("Cs-137", 0.7));
		db.addParameter(Arrays.<AbstractCase>asList(early), kd("Cs-137", 0.9));
		db.addParameter(Arrays.<AbstractCase>asList(laxemar), kd("Sr-90", 2.0));
	}

	@After
	public void close() throws Exception {
		db.close();
	}

	@Test
	public void expandingLoadsSubCasesAndKeepsOwnParametersInABucket() throws Exception {
		ProjectTreeWillExpandListener listener = new ProjectTreeWillExpandListener(tree);
		listener.setDb(db);
		tree.addTreeWillExpandListener(listener);
		// With no name pattern and no dependencies both projects appear; the project nodes start
		// without children.
		TreeBuilder.buildProjectTree(null, tree, db, null, false);

		assertEquals("[Forsmark, Laxemar]", children(root()));
		DefaultMutableTreeNode forsmark = child(root(), 0);
		assertEquals(0, forsmark.getChildCount());

		// Expanding fires the listener, which loads the sub-cases and then the project's own
		// parameters.
		expand(forsmark);
		// The project's own parameters sit in a ParameterBucket node after its sub-cases.
		assertEquals("[Base, Parameters]", children(forsmark));
		assertTrue(child(forsmark, 1).getUserObject() instanceof ParameterBucket);
		assertEquals("[Kd [Nuclide = Cs-137]]", children(child(forsmark, 1)));

		DefaultMutableTreeNode base = child(forsmark, 0);
		expand(base);
		assertEquals("[Early, Parameters]", children(base));
		DefaultMutableTreeNode early = child(base, 0);
		expand(early);
		// a phase has no sub-cases, so its parameters hang under it directly
		assertEquals("[Kd [Nuclide = Cs-137]]", children(early));
		// A parameter node allows no children, so it shows as a leaf.
		assertFalse(child(early, 0).getAllowsChildren());
	}

	@Test
	public void dependenciesFilterTheProjectsAndTheParametersLoaded() throws Exception {
		List<Dependency> deps = new ArrayList<Dependency>(Arrays.asList(new Dependency("Nuclide", "Sr-90")));
		ProjectTreeWillExpandListener listener = new ProjectTreeWillExpandListener(tree);
		listener.setDb(db);
		// The same list is handed to the listener and the builder, so expansion filters with the
		// same dependencies as the root.
		listener.setDependencies(deps);
		tree.addTreeWillExpandListener(listener);
		TreeBuilder.buildProjectTree("*", tree, db, deps, false);

		// The first project drops out, since none of its parameters has Nuclide Sr-90.
		assertEquals("[Laxemar]", children(root()));
		expand(child(root(), 0));
		assertEquals("[Kd [Nuclide = Sr-90]]", children(child(root(), 0)));
	}

	@Test
	public void theNuclideTreeShowsTheNuclidesOfACase() throws Exception {
		ProjectNuclideTreeWillExpandListener listener = new ProjectNuclideTreeWillExpandListener(tree);
		listener.setDb(db);
		tree.addTreeWillExpandListener(listener);
		TreeBuilder.buildProjectTree("*", tree, db, new ArrayList<Dependency>(), false);

		DefaultMutableTreeNode forsmark = child(root(), 0);
		expand(forsmark);
		// The nuclide listener puts a NuclideBucket in the second slot, where the project listener
		// puts the parameters.
		assertTrue(child(forsmark, 1).getUserObject() instanceof NuclideBucket);
		Nuclide cs = (Nuclide) child(child(forsmark, 1), 0).getUserObject();
		assertEquals("Cs-137", cs.getName());
		assertEquals(9.49e8, cs.half_life_sek, 0);
	}

	@Test
	public void theFilterTreeNestsNuclidesUnderTheirElements() throws Exception {
		JList selected = new JList();
		JTree deps = new JTree();
		// This listener is built without a tree and is registered on the separate dependency tree.
		FilterTreeWillExpandListener listener = new FilterTreeWillExpandListener();
		listener.setDb(db);
		deps.addTreeWillExpandListener(listener);
		TreeBuilder.buildFilterTree(selected, deps, db);

		// buildFilterTree also gives the selection list a DefaultListModel.
		assertTrue(selected.getModel() instanceof DefaultListModel);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) deps.getModel().getRoot();
		assertEquals("[Nuclide]", children(root));
		DefaultMutableTreeNode nuclide = child(root, 0);
		deps.expandPath(new TreePath(nuclide.getPath()));
		// The Nuclide node expands to elements, and each element expands to its nuclides.
		assertEquals("[Cs]", children(nuclide));
		DefaultMutableTreeNode element = child(nuclide, 0);
		assertTrue(element.getAllowsChildren());
		deps.expandPath(new TreePath(element.getPath()));
		// the match panel names a leaf at depth 3 "Nuclide"
		assertEquals(3, child(element, 0).getLevel());
		assertEquals("Cs-137", child(element, 0).getUserObject());
		assertFalse(child(element, 0).getAllowsChildren());
	}

	private DefaultMutableTreeNode root() {
		return (DefaultMutableTreeNode) tree.getModel().getRoot();
	}

	private void expand(DefaultMutableTreeNode node) {
		tree.expandPath(new TreePath(node.getPath()));
	}

	private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, int i) {
		return (DefaultMutableTreeNode) node.getChildAt(i);
	}

	/**
	 * For example, a case with one phase and own parameters gives "[Early, Parameters]".
	 */
	private static String children(DefaultMutableTreeNode node) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++)
			l.add(node.getChildAt(i).toString());
		return l.toString();
	}
}
