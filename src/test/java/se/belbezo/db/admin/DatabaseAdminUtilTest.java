/*
 * Checks DatabaseAdminUtil against a fresh MariaDB database. getNamesUsedNTimes counts the stored
 * parameters per name. main, pointed at the same database by the db.url property, prints the user
 * list. System.out and the property are restored in a finally block.
 */
package se.belbezo.db.admin;

import static org.junit.Assert.assertEquals;
import static se.belbezo.db.TestDatabases.kd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import se.belbezo.db.Parameter;
import se.belbezo.db.TestDatabases;

public class DatabaseAdminUtilTest {

	@Test
	public void mainListsTheUsersAndNamesUsedNTimesAreFound() throws Exception {
		String url = TestDatabases.createMariaDB("mysql.sql", "");
		DatabaseAdminUtil adm = new DatabaseAdminUtil(url, "root", "");
		adm.addParameter(kd("Cs-137", 0.5));
		adm.addParameter(kd("Sr-90", 2.0));
		adm.addParameter(new Parameter("Porosity", 0.3));
		// Two Kd rows and one Porosity row: a count of 1 matches only Porosity, and a count of 2
		// only Kd.
		assertEquals(Arrays.asList("Porosity"), adm.getNamesUsedNTimes(1));
		assertEquals(Arrays.asList("Kd"), adm.getNamesUsedNTimes(2));
		adm.close();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setProperty("db.url", url);
		try {
			DatabaseAdminUtil.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("db.url");
		}
		assertEquals("[-, Anna]", printed.toString().trim());
	}
}
