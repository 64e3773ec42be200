/*
 * Exercises SQLDatabaseDerby against embedded Derby. Each test gets a new database, built from
 * derby.sql, seeded with users and closed afterwards. Tests store Kd parameters and read them back
 * by name, dependency, id and case. derby.system.home is set once before any test, so all the
 * databases live under one temporary folder that the class rule removes after the class.
 */
package se.belbezo.db.sql;

import static org.junit.Assert.assertEquals;
import static se.belbezo.db.TestDatabases.kd;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.TestDatabases;

/**
 * The parameter database in embedded Derby, in a folder of the test's (derby.system.home).
 */
public class SQLDatabaseDerbyTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * Shared by all tests and incremented before each connect, so each test opens a name not used
	 * before in the run: parameters1, parameters2 and so on.
	 */
	private static int databases;

	private SQLDatabaseDerby db;

	@BeforeClass
	public static void setHome() {
		// Runs before any Derby connection, since Derby places databases given by a relative name
		// under this directory.
		System.setProperty("derby.system.home", home.getRoot().getAbsolutePath());
	}

	@Before
	public void open() throws Exception {
		db = new SQLDatabaseDerby();
		// create=true makes Derby create the database when it does not exist.
		db.connect("jdbc:derby:parameters" + (++databases) + ";create=true", "", "");
		TestDatabases.load(db.getConnection(), "derby.sql");
		TestDatabases.seed(db.getConnection(), "users");
	}

	@After
	public void close() throws Exception {
		db.close();
	}

	@Test
	public void storesParametersAndFindsThemByNameAndDependencyAndById() throws Exception {
		Parameter cs = kd("Cs-137", 0.5);
		int pid = db.addParameter(cs);
		int other = db.addParameter(kd("Sr-90", 2.0));

		// Compared as sets, because the order of getParameters("Kd") is not part of the check.
		assertEquals(new HashSet<Integer>(Arrays.asList(pid, other)), new HashSet<Integer>(db.getParameters("Kd")));
		// Only the Sr-90 parameter passes the Nuclide filter, so the list holds just its pid.
		assertEquals(Arrays.asList(other),
				db.getParameters("Kd", new Dependency[] { new Dependency("Nuclide", "Sr-90") }));

		Parameter read = db.getParameterById(pid);
		assertEquals("Kd", read.getName());
		assertEquals(cs.getGuid(), read.getGuid());
		assertEquals(0.5, read.getDetVal(), 0);
		assertEquals("m", read.getUnit());
		assertEquals("norm(0.5,0.1)", read.getEcolegoDistributionString());
		assertEquals("measured in Cs-137", read.getFirstComment());
		assertEquals("Cs-137", read.getDepVal("Nuclide"));
		assertEquals(new HashSet<String>(Arrays.asList("Kd")), new HashSet<String>(db.getAllScalarNames()));
	}

	@Test
	public void listsNamesUsersAndCases() throws Exception {
		Parameter p = kd("Cs-137", 0.5);
		db.addParameter(p);
		db.case2db(Arrays.asList(p), "Base case", "the first case");

		assertEquals(Arrays.asList("Kd"), db.getNames());
		assertEquals("Anna", db.getUsers(1).get(0).name);
		assertEquals("Base case", db.getListOfCases()[0].name);
		assertEquals("Base case", db.getCasesFor(p.getPid()).get(0).getName());
	}

	@Test
	public void aParameterStoredAgainKeepsItsPid() throws Exception {
		Parameter p = kd("Cs-137", 0.5);
		int pid = db.addParameter(p);
		// The copy constructor gives a second object for the same parameter; storing it returns
		// the first pid instead of adding a row.
		assertEquals(pid, db.addParameter(new Parameter(p)));
	}

	@Test
	public void unknownIdGivesAnEmptyParameter() throws Exception {
		// No row has this id in the fresh database; the lookup returns a Parameter with pid 0 and
		// name Noname rather than null.
		Parameter p = db.getParameterById(4711);
		assertEquals(0, p.getPid());
		assertEquals("Noname", p.getName());
	}
}
