/*
 * Exercises SQLDatabaseSQLServer against a MariaDB database set up from sqlserver.sql. Each test
 * gets a new database in open and closes it in close. Tests store parameters inside a case and
 * read them back filtered by name, case and dependency. They also list names, users, cases and
 * history. The last test checks that a parameter refused partway through storing leaves no rows
 * behind.
 */
package se.belbezo.db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static se.belbezo.db.TestDatabases.kd;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Dependency;
import se.belbezo.db.Parameter;
import se.belbezo.db.TestDatabases;

/**
 * The SQL Server class against its stand-in: MariaDB in sql_mode MSSQL with sqlserver.sql, reached
 * through the URL that connect hands to DriverManager.
 */
public class SQLDatabaseSQLServerTest {

	private SQLDatabaseSQLServer db;

	@Before
	public void open() throws Exception {
		db = new SQLDatabaseSQLServer();
		// createMariaDB appends its second argument to the JDBC URL; the sessionVariables option
		// sets sql_mode to MSSQL on each session.
		db.connect(TestDatabases.createMariaDB("sqlserver.sql", "?sessionVariables=sql_mode=MSSQL"), "root", "");
	}

	@After
	public void close() throws Exception {
		db.close();
	}

	@Test
	public void storesParametersInACaseAndFindsThemByNameAndDependencyAndById() throws Exception {
		Case cs = new Case("Base case", "the first case");
		db.addCase(cs);
		List<AbstractCase> cases = Collections.<AbstractCase> singletonList(cs);
		Parameter p = kd("Cs-137", 0.5);
		p.setProperty(Parameter.PROPERTY_NAME_N, "12");
		db.addParameter(cases, p);
		db.addParameter(cases, kd("Sr-90", 2.0));

		// Both Kd rows are linked to cs; the dependency filter below narrows them to the Cs-137
		// one.
		assertEquals(2, db.getParameters("Kd", cs).size());
		List<Integer> found = db.getParameters("Kd", cs, new Dependency[] { new Dependency("Nuclide", "Cs-137") });
		// addParameter sets the pid on p itself, which is why p.getPid() can be compared with the
		// found id.
		assertEquals(Arrays.asList(p.getPid()), found);

		Parameter read = db.getParameterById(p.getPid());
		assertEquals(p.getGuid(), read.getGuid());
		assertEquals(0.5, read.getDetVal(), 0);
		assertEquals("m", read.getUnit());
		assertEquals("norm(0.5,0.1)", read.getDistribution());
		assertEquals("12", read.getProperty(Parameter.PROPERTY_NAME_N));
		assertEquals("measured in Cs-137", read.getFirstComment());
		assertEquals("Cs-137", read.getDepVal("Nuclide"));
	}

	@Test
	public void listsNamesUsersCasesAndTheHistory() throws Exception {
		int pid = db.addParameter(kd("Cs-137", 0.5));

		assertEquals(Arrays.asList("Kd"), db.getAllScalarNames());
		assertEquals("Anna", db.getUsers(1).get(0).name);
		db.case2db(Arrays.asList(db.getParameterById(pid)), "Base case", "");
		assertEquals("Base case", db.getListOfCases()[0].name);
		String history = db.getHistory(pid).get(0);
		// A history entry spans several lines; its second line names the user who stored the
		// parameter.
		assertEquals("User : Anna", history.split("\n")[1].trim());
	}

	@Test
	public void aParameterThatFailsHalfwayLeavesNothingBehind() throws Exception {
		Case cs = new Case("Base case", "the first case");
		db.addCase(cs);
		List<AbstractCase> cases = Collections.<AbstractCase> singletonList(cs);
		Parameter p = kd("Cs-137", 0.5);
		// A Document id that is not numeric makes addParameter throw NumberFormatException partway
		// through storing.
		p.setProperty("Document id", "R-08-15");
		try {
			db.addParameter(cases, p);
			fail("a document id that is not a number is refused");
		} catch (NumberFormatException e) {
			// refused
		}
		// A good parameter stored after the failure shows the connection still works.
		db.addParameter(cases, kd("Sr-90", 2.0));

		List<Integer> stored = db.getParameters("Kd");
		// Exactly one Kd row remains, and it is the Sr-90 one, so nothing of the refused Cs-137
		// parameter was kept.
		assertEquals(1, stored.size());
		assertEquals("Sr-90", db.getParameterById(stored.get(0)).getDepVal("Nuclide"));
	}
}
