/*
 * Checks that Timeseries.main finds a stored series in the MariaDB database named by the db.url
 * system property and prints it. The test stores one series through SQLDatabase. It then swaps
 * System.out for an in-memory stream for the main call. System.out and the property are restored
 * in a finally block, so later tests see neither.
 */
package se.belbezo.db;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

import se.belbezo.db.sql.SQLDatabase;

public class TimeseriesTest {

	/**
	 * The main prints the time series stored as pid 9861.
	 */
	@Test
	public void mainPrintsTheStoredTimeseries() throws Exception {
		String url = TestDatabases.createMariaDB("mysql.sql", "");
		try (Connection c = DriverManager.getConnection(url, "root", "")) {
			// a row before it, so that the series gets the next pid
			TestDatabases.insert(c, "INSERT INTO info (pid, usability_id) VALUES (?, ?)", 9860, 1);
		}
		Timeseries ts = new Timeseries("Inflow");
		ts.setUnit("m");
		ts.setUser("Anna");
		// The items are added out of time order, yet the expected text lists times 1.0 then 2.0,
		// so the printed series comes out in ascending time.
		ts.addTimeValueItem(2.0, 20.0);
		ts.addTimeValueItem(1.0, 10.0);
		SQLDatabase db = new SQLDatabase(url, "root", "");
		db.addParameter(ts);
		db.close();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// main gets no arguments, so this property is what points it at the freshly created
		// database.
		System.setProperty("db.url", url);
		try {
			Timeseries.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("db.url");
		}
		String text = printed.toString();
		assertTrue(text, text.contains("Timeseries: Inflow\nTimes: [1.0 2.0 ]\nValues: [10.0 20.0 ]\nUnit: m\npid: 9861"));
	}
}
