/*
 * Creates a fresh MariaDB schema from mysql.sql before each test and closes it after. The tests
 * store Kd parameters and find them by name, by dependency and by id, and list names, users and
 * cases. They also cover an unknown id and a repeated guid, and run the command-line main, which
 * prints the pids linked to a phase.
 */
package se.belbezo.db.sql;

import static org.junit.Assert.assertEquals;
import static se.belbezo.db.TestDatabases.kd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.TestDatabases;

/**
 * The parameter database on the MariaDB server that .ci/run starts.
 */
public class SQLDatabaseTest {

	private SQLDatabase db;

	@Before
	public void open() throws Exception {
		db = new SQLDatabase(TestDatabases.createMariaDB("mysql.sql", ""), "root", "");
	}

	@After
	public void close() throws Exception {
		db.close();
	}

	@Test
	public void storesParametersAndFindsThemByNameAndDependencyAndById() throws Exception {
		Parameter cs = kd("Cs-137", 0.5);
		// addParameter returns the new pid, used below to tell the two Kds apart.
		int pid = db.addParameter(cs);
		int other = db.addParameter(kd("Sr-90", 2.0));

		// Compared as sets, because the order in which getParameters returns pids for a name is
		// not checked.
		assertEquals(new HashSet<Integer>(Arrays.asList(pid, other)), new HashSet<Integer>(db.getParameters("Kd")));
		assertEquals(Arrays.asList(other),
				db.getParameters("Kd", new Dependency[] { new Dependency("Nuclide", "Sr-90") }));

		Parameter read = db.getParameterById(pid);
		assertEquals("Kd", read.getName());
		assertEquals(cs.getGuid(), read.getGuid());
		assertEquals(0.5, read.getDetVal(), 0);
		assertEquals("m", read.getUnit());
		assertEquals("norm(0.5,0.1)", read.getDistribution());
		assertEquals("measured in Cs-137", read.getFirstComment());
		assertEquals("Cs-137", read.getDepVal("Nuclide"));
		assertEquals("Anna", read.getUser());
		assertEquals(1, read.getHistory().size());
	}

	@Test
	public void listsNamesUsersAndCases() throws Exception {
		db.pars2db(Arrays.asList(kd("Cs-137", 0.5)), "Base case", "Project", "the first case");

		assertEquals(Arrays.asList("Kd"), db.getNames());
		assertEquals("Anna", db.getUsers(1).get(0).name);
		assertEquals("Base case", db.getListOfCases()[0].name);
		List<Integer> pids = db.getParameters("Kd");
		assertEquals("Base case: the first case", db.getCasesFor(pids.get(0)).get(0).toText());
	}

	@Test
	public void unknownIdGivesAnEmptyParameter() throws Exception {
		// An id with no row gives a Parameter with pid 0 and the name Noname, not null or an
		// exception.
		Parameter p = db.getParameterById(4711);
		assertEquals(0, p.getPid());
		assertEquals("Noname", p.getName());
	}

	@Test(expected = java.sql.SQLException.class)
	public void aGuidCannotBeStoredTwice() throws Exception {
		Parameter p = kd("Cs-137", 0.5);
		db.addParameter(p);
		// The second insert of the same object reuses its guid, and the database refuses it with
		// an SQLException.
		db.addParameter(p);
	}

	@Test
	public void theMainListsTheParametersOfThePhaseItNames() throws Exception {
		// A second fresh database is filled through its own SQLDatabase and closed. The case rows
		// below then go in over a plain JDBC connection with the ids they name.
		String url = TestDatabases.createMariaDB("mysql.sql", "");
		SQLDatabase phases = new SQLDatabase(url, "root", "");
		int pid = phases.addParameter(kd("Cs-137", 0.5));
		phases.addParameter(kd("Sr-90", 2.0));
		phases.close();
		try (Connection c = DriverManager.getConnection(url, "root", "")) {
			String sql = "INSERT INTO cases (cases_id, name, type, project_id, parent_case_id) VALUES (?, ?, ?, ?, ?)";
			// Builds Erica, then Radioecology and Terrestrial in project 1, with Terrestrial's
			// parent being case 2, and links only the Cs-137 pid to Terrestrial.
			TestDatabases.insert(c, sql, 1, "Erica", 1, 0, 0);
			TestDatabases.insert(c, sql, 2, "Radioecology", 2, 1, 0);
			TestDatabases.insert(c, sql, 3, "Terrestrial", 3, 1, 2);
			TestDatabases.insert(c, "INSERT INTO cases_to_pid (cases_id, pid) VALUES (?, ?)", 3, pid);
		}
		// main takes its URL from the db.url property and prints to System.out. Both are swapped
		// in and restored in finally, together with the default locale that main may change.
		PrintStream out = System.out;
		Locale locale = Locale.getDefault();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setProperty("db.url", url);
		System.setOut(new PrintStream(printed));
		try {
			SQLDatabase.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("db.url");
			Locale.setDefault(locale);
		}
		// Only the pid linked to the phase is printed, in list form, so Sr-90's pid must not
		// appear.
		assertEquals("[" + pid + "]", printed.toString().trim());
	}
}
