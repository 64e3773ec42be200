package se.belbezo.db;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Fresh parameter databases for the tests, with the schemas shipped in se/belbezo/db/sql and
 * the lookup rows the queries join to: on the MariaDB server that .ci/run starts (its URL in
 * MARIADB_URL) and in embedded Derby.
 */
public final class TestDatabases {

	public static String mariadbUrl() {
		String url = System.getenv("MARIADB_URL");
		// The URL ends in a slash so that a database name can be appended.
		return url != null ? url : "jdbc:mysql://127.0.0.1:3406/";
	}

	/**
	 * Creates a new database on the MariaDB server with the schema and the lookup rows.
	 *
	 * @param schema mysql.sql or sqlserver.sql
	 * @param options appended to the URL, e.g. "?sessionVariables=sql_mode=MSSQL"
	 * @return its URL
	 */
	public static String createMariaDB(String schema, String options) throws Exception {
		// The name is new for every call, so tests never share rows. Hex digits keep it a plain
		// identifier.
		String name = "parameters_" + Long.toHexString(System.nanoTime());
		try (Connection c = DriverManager.getConnection(mariadbUrl(), "root", "")) {
			// This connects to the server without a database, since the new one does not exist
			// yet.
			c.createStatement().execute("CREATE DATABASE " + name);
		}
		String url = mariadbUrl() + name + options;
		try (Connection c = DriverManager.getConnection(url, "root", "")) {
			load(c, schema);
			// The sqlserver.sql schema names the user table in brackets; mysql.sql names it plain.
			seed(c, schema.equals("sqlserver.sql") ? "[user]" : "user");
		}
		return url;
	}

	/**
	 * Runs a schema script as the mariadb client would: statements end with the delimiter,
	 * which DELIMITER lines change; lines starting with -- are comments.
	 */
	public static void load(Connection c, String schema) throws Exception {
		String delimiter = ";";
		StringBuilder sql = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TestDatabases.class.getResourceAsStream("/se/belbezo/db/sql/" + schema), StandardCharsets.UTF_8));
				Statement s = c.createStatement()) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Only lines starting with -- in the first column are skipped. An indented comment
				// is sent with the SQL.
				if (line.startsWith("--"))
					continue;
				if (line.startsWith("DELIMITER ")) {
					// 10 is the length of "DELIMITER ".
					delimiter = line.substring(10).trim();
					continue;
				}
				// A statement ends only on a line whose trimmed end is the delimiter. The
				// delimiter and anything after it are dropped. Text after the last delimiter is
				// never run.
				if (line.trim().endsWith(delimiter)) {
					sql.append(line, 0, line.lastIndexOf(delimiter));
					s.execute(sql.toString());
					sql.setLength(0);
				} else {
					sql.append(line).append('\n');
				}
			}
		}
	}

	/**
	 * The rows for "none" (id 0) that parameters without a unit, distribution, confidence or
	 * known user point at, usability 2 that new parameters get, the unit m, the distribution
	 * norm, the user Anna (level 1) and the dependency Nuclide.
	 */
	public static void seed(Connection c, String userTable) throws Exception {
		// The ids are fixed because the queries join on them.
		insert(c, "INSERT INTO usability (usability_id, usability) VALUES (?, ?)", 2, "usable");
		insert(c, "INSERT INTO confidence (confidence_id, confidence) VALUES (?, ?)", 0, "-");
		insert(c, "INSERT INTO unit (unit_id, unit) VALUES (?, ?)", 0, "-");
		insert(c, "INSERT INTO unit (unit_id, unit) VALUES (?, ?)", 1, "m");
		insert(c, "INSERT INTO distribution (distribution_id, name, arg1_name, arg2_name) VALUES (?, ?, ?, ?)", 0, "-", "", "");
		insert(c, "INSERT INTO distribution (distribution_id, name, arg1_name, arg2_name) VALUES (?, ?, ?, ?)", 1, "norm", "my", "sigma");
		// User 0 is the "none" row, with an empty login.
		insert(c, "INSERT INTO " + userTable + " (user_id, level, login, name) VALUES (?, ?, ?, ?)", 0, 0, "", "-");
		insert(c, "INSERT INTO " + userTable + " (user_id, level, login, name) VALUES (?, ?, ?, ?)", 1, 1, "anna", "Anna");
		insert(c, "INSERT INTO dependency (dep_id, name) VALUES (?, ?)", 1, "Nuclide");
	}

	public static void insert(Connection c, String sql, Object... values) throws Exception {
		try (PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				s.setObject(i + 1, values[i]);
			s.execute();
		}
	}

	/**
	 * Kd = 0.5 m, norm(0.5,0.1), for the nuclide given, with a comment, stored by Anna.
	 */
	public static Parameter kd(String nuclide, double value) {
		Parameter p = new Parameter("Kd", value);
		p.setUnit("m");
		// The distribution follows the value, e.g. "norm(0.5,0.1)" for 0.5.
		p.setDistributionString("norm(" + value + ",0.1)");
		p.addComment("measured in " + nuclide);
		p.setUser("Anna");
		p.addDependency(new Dependency("Nuclide", nuclide));
		return p;
	}
}
