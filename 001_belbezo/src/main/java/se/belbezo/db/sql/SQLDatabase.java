/*
 * Reads and writes parameter records, their dependency values, comments, references, history and
 * case memberships in a relational schema through one JDBC connection held in the con field. Each
 * parameter is keyed by an integer pid shared by the info, data, dependency_to_pid and link
 * tables, and addParameter writes those rows inside one manual transaction. The cases table holds
 * a three-level tree told apart by its type column (1 project, 2 case, 3 phase), linked by
 * project_id and parent_case_id, and tied to parameters through cases_to_pid. Parameter searches
 * build their SQL with SQLQuery and return pid lists that the getters then load. New ids come from
 * MAX queries, read back after an insert or taken plus one before it.
 */
package se.belbezo.db.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Comment;
import se.belbezo.db.Dependency;
import se.belbezo.db.DistType;
import se.belbezo.db.Element;
import se.belbezo.db.Name;
import se.belbezo.db.Nuclide;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.Phase;
import se.belbezo.db.Project;
import se.belbezo.db.Reference;
import se.belbezo.db.Timeseries;
import se.belbezo.db.Unit;
import se.belbezo.db.User;
import se.belbezo.facilialib.db.IDatabase;

public class SQLDatabase implements IDatabase {
	/**
	 * Shared by the database methods; it stays null after the no-argument constructor until
	 * connect or setConnection runs, and isConnected only tests it for null.
	 */
	protected Connection con;

	/**
	 * Passes dotnet as false, so the MySQL driver class is the one loaded.
	 */
	public SQLDatabase(String url, String user, String pass) throws ClassNotFoundException, SQLException {
		this(url, user, pass, false);
	}

	/**
	 * Leaves con null; connect or setConnection has to be called before any query method, or the
	 * first con access throws NullPointerException.
	 */
	public SQLDatabase() throws ClassNotFoundException, SQLException {
	}

	public SQLDatabase(String url, String user, String pass, boolean dotnet) throws ClassNotFoundException,
			SQLException {
		// Class.forName loads and registers the chosen driver so that DriverManager.getConnection
		// can find a driver that accepts the url.
		if (dotnet)
			Class.forName("com.ms.jdbc.odbc.JdbcOdbcDriver");
		else
			Class.forName("com.mysql.jdbc.Driver");
		con = DriverManager.getConnection(url, user, pass);
	}

	public Connection getConnection() {
		return con;
	}

	/**
	 * Always loads the MySQL driver, whatever kind of url conn_str holds, then replaces con with
	 * the new connection.
	 */
	public void connect(String conn_str, String user, String pass) throws ClassNotFoundException, SQLException {
		Class.forName("com.mysql.jdbc.Driver");
		con = DriverManager.getConnection(conn_str, user, pass);
	}

	/**
	 * The connection held before is closed first, so after this call the object owns c and close()
	 * will close it.
	 */
	public void setConnection(Connection c) throws SQLException {
		if (con != null)
			con.close();
		this.con = c;
	}

	public void close() throws SQLException {
		con.close();
	}

	/**
	 * Joins dependency to dependency_to_pid and returns one name/value Dependency per row for the
	 * pid, or an empty list when it has none; the Dependency.pid field is left unset here.
	 */
	public List<Dependency> getDepsById(int pid) throws SQLException {
		List<Dependency> deps = new ArrayList<Dependency>();
		Dependency d;
		ResultSet rs;
		Statement s;

		// The pid is an int, so concatenating it puts only an optional minus sign and digits into
		// the SQL text.
		String sql = "SELECT name, value,pid FROM dependency d, dependency_to_pid dp "
				+ "where dp.dep_id = d.dep_id and dp.pid = " + pid;

		s = con.createStatement();
		rs = s.executeQuery(sql);

		while (rs.next()) {
			d = new Dependency(rs.getString("name"), rs.getString("value"));
			deps.add(d);
		}

		rs.close();
		s.close();
		return deps;

	}

	/**
	 * Loads dependencies for many parameters with one query instead of one per pid, then hands
	 * each row back to its parameter by comparing pids. For pids 4, 7 and 9 the loop builds
	 * "4,7,9," and the trim below gives "IN (4,7,9)". Matching back costs parameters times rows.
	 */
	protected void getDepsForLightParameters(List<ParameterForTree> pars) throws SQLException {
		ParameterForTree par;
		String pids = "";
		for (Iterator<ParameterForTree> iterator = pars.iterator(); iterator.hasNext();) {
			par = iterator.next();
			pids += par.getPid() + ",";
		}
		List<Dependency> deps = new ArrayList<Dependency>();

		// With an empty list the string stays empty; the guard avoids substring(0, -1) and an
		// invalid "IN ()" clause, so no query runs and deps stays empty.
		if (!pids.equals("")) {
			pids = pids.substring(0, pids.length() - 1);
			Dependency d;
			ResultSet rs;
			Statement s;

			String sql = "SELECT name, value,pid FROM dependency d, dependency_to_pid dp " +
					"where dp.dep_id = d.dep_id and " + "dp.pid in (" + pids + ")";

			s = con.createStatement();
			rs = s.executeQuery(sql);

			while (rs.next()) {
				d = new Dependency(rs.getString("name"), rs.getString("value"));
				// The pid is kept on each Dependency because the distribution loop below has no
				// other way to tell which parameter a row belongs to.
				d.pid = rs.getInt("pid");
				deps.add(d);
			}

			rs.close();
			s.close();
		}

		// Each parameter gets a fresh list, which is empty when no row matched its pid, so
		// setDependencies never receives null from here.
		for (Iterator<ParameterForTree> iterator = pars.iterator(); iterator.hasNext();) {
			par = iterator.next();

			List<Dependency> deps2 = new ArrayList<Dependency>();
			for (Iterator<Dependency> iterator2 = deps.iterator(); iterator2.hasNext();) {
				Dependency dep = iterator2.next();
				if (dep.pid == par.getPid())
					deps2.add(dep);
			}
			par.setDependencies(deps2);
		}
	}

	/**
	 * Non-scalar pids are sent to getTimeseriesById; scalar ones are read with the shared
	 * parameter SELECT, then comments, dependencies, history and secondary references are attached
	 * by four more queries.
	 */
	public Parameter getParameterById(int pid) throws SQLException {
		// checkIfTimeseries also returns true when the pid has no info row, so an unknown pid
		// takes the time-series route.
		if (checkIfTimeseries(pid))
			return getTimeseriesById(pid);

		Parameter p = new Parameter();

		PreparedStatement s = con.prepareStatement(SQLQuery.selectParameter + "FROM "
				+ SQLQuery.commonTables + SQLQuery.commonJoinsParameter + "AND data.pid = ?  ");

		ResultSet rs;

		s.setInt(1, pid);
		rs = s.executeQuery();

		// When no row matches, p stays the no-argument Parameter and the lookups below run with
		// whatever pid that object reports, not the pid passed in.
		if (rs.next()) {
			p = new Parameter(rs, false);
		}

		List<Comment> comm = getCommentsForPid(p.getPid());
		p.setComments(comm);

		List<Dependency> deps = getDepsById(p.getPid());
		p.setDependencies(deps);

		List<String> history = getHistory(p.getPid());
		p.setHistory(history);

		List<String> sec_refs = getSecondaryRefsForPid(p.getPid());
		p.setSecondaryReferences(sec_refs);

		rs.close();
		s.close();

		return p;
	}

	/**
	 * Returns the negation of info.scalar. If no row matches, scalar keeps its false default and
	 * the method returns true; if several rows match, the last one read decides.
	 */
	private boolean checkIfTimeseries(int pid) throws SQLException {
		String sql = "select scalar from info where pid = ? ";
		PreparedStatement s;
		ResultSet rs;
		s = con.prepareStatement(sql);
		s.setInt(1, pid);
		boolean scalar = false;
		rs = s.executeQuery();
		while (rs.next())
			scalar = rs.getBoolean("scalar");
		rs.close();
		s.close();
		if (scalar)
			return false;
		return true;
	}

	/**
	 * Reads the parameter part with the one-argument SQLQuery form filtered by pid, attaches
	 * comments, dependencies and history (no secondary references, unlike getParameterById), wraps
	 * it in a Timeseries and then loads its points.
	 */
	private Timeseries getTimeseriesById(int pid) throws SQLException {
		Parameter p = new Parameter();

		SQLQuery q = new SQLQuery(true);
		q.setPid(pid);
		PreparedStatement s = con.prepareStatement(q.toString());
		ResultSet rs;
		rs = s.executeQuery();

		if (rs.next())
			p = new Parameter(rs, false);

		List<Comment> comm = getCommentsForPid(p.getPid());
		p.setComments(comm);

		List<Dependency> deps = getDepsById(p.getPid());
		p.setDependencies(deps);

		List<String> history = getHistory(p.getPid());
		p.setHistory(history);

		rs.close();
		s.close();

		Timeseries ts = new Timeseries(p);
		// Only vectors whose data_vector_type row is marked 'Timeseries' are read, and ORDER BY x
		// hands the points to setValues in ascending x.
		String sql = "SELECT x,y FROM data_vector " + "WHERE pid = ? " + "AND id in "
				+ "(select id from data_vector_type"
				+ "\twhere used_as = 'Timeseries') ORDER BY x";

		s = con.prepareStatement(sql);
		s.setInt(1, pid);

		rs = s.executeQuery();
		ts.setValues(rs);
		rs.close();
		s.close();
		return ts;
	}

	/**
	 * Writes the points of a time series: one data_vector_type row tagged 'Timeseries', then one
	 * data_vector row per point carrying that type id, the pid, x = time and y = value. Called
	 * from addParameter after the pid is set, so it runs inside that transaction.
	 */
	protected void addTsValues(Timeseries t) throws SQLException {

		PreparedStatement s = null;
		double[] times = t.getTimes();
		double[] vals = t.getTSValues();

		s = con.prepareStatement("INSERT INTO data_vector_type (used_as) VALUES(?)");
		s.setString(1, "Timeseries");
		s.execute();
		s.close();
		// The new type id is read back as MAX(id); it runs on the same connection, so it sees the
		// row inserted just above even before commit.
		int id = getMaxId("data_vector_type", "id");

		s = con.prepareStatement("INSERT INTO data_vector (id,pid,x,y) VALUES(?,?,?,?)");
		// The loop length comes from times; vals must have at least as many entries or indexing
		// vals throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < times.length; i++) {
			s.setInt(1, id);
			s.setInt(2, t.getPid());
			s.setDouble(3, times[i]);
			s.setDouble(4, vals[i]);
			s.execute();
		}

		s.close();
	}

	/**
	 * Joins comment_to_pid to comment and returns the comment texts of one pid, empty when none
	 * are linked; addCommentToPid writes the link rows read here.
	 */
	public List<Comment> getCommentsForPid(int pid) throws SQLException {
		ResultSet rs;
		PreparedStatement s;
		List<Comment> comm = new ArrayList<Comment>();

		s = con.prepareStatement("SELECT comment FROM comment_to_pid, comment "
				+ "where pid = ? and comment.comment_id = comment_to_pid.comment_id");
		s.setInt(1, pid);
		rs = s.executeQuery();
		while (rs.next())
			comm.add(new Comment(rs.getString("comment")));
		rs.close();
		s.close();

		return comm;
	}

	/**
	 * Returns the short_reference strings of the secondary references linked to the pid;
	 * addSecRefToPid writes these link rows.
	 */
	protected List<String> getSecondaryRefsForPid(int pid) throws SQLException {
		ResultSet rs;
		PreparedStatement s;
		List<String> sec_refs = new ArrayList<String>();

		s = con.prepareStatement("SELECT short_reference FROM secondaryref_to_pid, reference "
				+ "where pid = ? and reference.reference_id = secondaryref_to_pid.ref_id");
		s.setInt(1, pid);
		rs = s.executeQuery();
		while (rs.next())
			sec_refs.add(rs.getString("short_reference"));
		rs.close();
		s.close();

		return sec_refs;
	}

	/**
	 * Same join as getCommentsForPid but through review_comment_to_pid, the table
	 * addReviewCommentToPid fills.
	 */
	protected List<Comment> getReviewCommentsForPid(int pid) throws SQLException {
		ResultSet rs;
		PreparedStatement s;
		List<Comment> comm = new ArrayList<Comment>();

		s = con.prepareStatement("SELECT comment FROM review_comment_to_pid, comment "
				+ "where pid = ? and comment.comment_id = review_comment_to_pid.comment_id");
		s.setInt(1, pid);
		rs = s.executeQuery();
		while (rs.next()) {
			comm.add(new Comment(rs.getString("comment")));
		}
		rs.close();
		s.close();

		return comm;
	}

	/**
	 * The Case objects built here carry only name and description; the case id is not selected.
	 */
	public List<Case> getCasesFor(int pid) throws SQLException {
		List<Case> cases = new ArrayList<Case>();
		String sql = "SELECT name,description FROM cases_to_pid, cases WHERE pid = ? " + //
				"AND cases.cases_id = cases_to_pid.cases_id";

		PreparedStatement s = con.prepareStatement(sql);
		s.setInt(1, pid);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			cases.add(new Case(rs.getString("name"), rs.getString("description")));
		}

		rs.close();
		s.close();

		return cases;
	}

	/**
	 * Returns the callname stored on the cases_to_pid row for this case and pid, or "" when there
	 * is no such row.
	 */
	public String getCallname(AbstractCase cs, int pid) throws SQLException {
		PreparedStatement s = con
				.prepareStatement("SELECT callname FROM cases_to_pid WHERE cases_id = ? AND pid = ? ");

		s.setInt(1, cs.id);
		s.setInt(2, pid);
		ResultSet rs = s.executeQuery();
		String cn = "";
		if (rs.next())
			cn = rs.getString("callname");

		rs.close();
		s.close();

		return cn;
	}

	/**
	 * Unlike getDepsById, the join with info keeps only parameters whose scalar flag is 1, so a
	 * non-scalar pid returns an empty list.
	 */
	public List<Dependency> getDepsFor(int pid) throws SQLException {
		List<Dependency> deps = new ArrayList<Dependency>();
		ResultSet rs = null;
		PreparedStatement s = null;

		s = con.prepareStatement("SELECT dep.name AS name,d.value AS value "
				+ "FROM dependency_to_pid d,dependency dep,info i " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND i.scalar = 1 " //
				+ "AND i.pid = ?");

		s.setInt(1, pid);
		rs = s.executeQuery();

		while (rs.next())
			deps.add(new Dependency(rs.getString("name"), rs.getString("value")));

		rs.close();
		s.close();

		return deps;
	}

	/**
	 * Two passes: the first query counts the distinct dependency names, the array is sized from
	 * that count, and the second query fills it. name is a LIKE pattern, so "%" and "_" act as
	 * wildcards; only scalar parameters count.
	 */
	public String[] getDepsFor(String name) throws SQLException {
		ResultSet rs = null;
		PreparedStatement s = null;
		String[] deps = null;
		int nrows = 0;

		s = con.prepareStatement("SELECT COUNT(DISTINCT dep.name) "
				+ "FROM dependency_to_pid d,dependency dep,info i,name n " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND i.name_id = n.name_id " //
				+ "AND i.scalar = 1 " //
				+ "AND n.name LIKE ?");

		s.setString(1, name);
		rs = s.executeQuery();
		// An aggregate COUNT yields exactly one row, so this first next() always lands on a row.
		rs.next();
		nrows = rs.getInt(1);

		deps = new String[nrows];

		rs.close();
		s.close();

		s = con.prepareStatement("SELECT DISTINCT dep.name "
				+ "FROM dependency_to_pid d,dependency dep,info i,name n " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND i.name_id = n.name_id " //
				+ "AND i.scalar = 1 " //
				+ "AND n.name LIKE ?");

		s.setString(1, name);
		rs = s.executeQuery();
		// The cursor is moved to the first row before the test; slot 0 is filled from it and each
		// later slot advances the cursor once.
		rs.next();
		// With a count of zero the array has length zero and is returned as is.
		if (nrows > 0) {
			deps[0] = rs.getString(1);
			for (int i = 1; i < deps.length; i++) {
				rs.next();
				deps[i] = rs.getString(1);
			}
		}

		rs.close();
		s.close();

		return deps;
	}

	/**
	 * The latin1_general_cs collation makes the comparison case-sensitive, so "Cs" and "cs" count
	 * as different dependency names.
	 */
	public boolean checkIfDependencyExists(String name) throws SQLException {
		String sql = "SELECT count(*) AS cnt from dependency where name COLLATE latin1_general_cs = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, name);
		int count = 0;
		ResultSet rs = s.executeQuery();
		while (rs.next())
			count = rs.getInt("cnt");
		rs.close();
		s.close();
		if (count == 0)
			return false;
		return true;

	}

	/**
	 * Returns the names of the dependency types without their values.
	 */
	public List<String> getDeps() throws SQLException {
		List<String> deps = new ArrayList<String>();
		ResultSet rs = null;
		PreparedStatement s = null;

		s = con.prepareStatement("SELECT name FROM dependency ");
		rs = s.executeQuery();

		while (rs.next())
			deps.add(rs.getString("name"));

		rs.close();
		s.close();

		return deps;
	}

	/**
	 * Each Dependency carries dep_id and an empty value; addParameter walks this list to decide
	 * which dependency_to_pid rows to write.
	 */
	protected List<Dependency> getDependencies() throws SQLException {
		List<Dependency> deps = new ArrayList<Dependency>();
		ResultSet rs = null;
		PreparedStatement s = null;

		s = con.prepareStatement("SELECT name,dep_id FROM dependency ");
		rs = s.executeQuery();

		while (rs.next()) {
			Dependency d = new Dependency(rs.getString("name"), "");
			d.dep_id = rs.getInt("dep_id");
			deps.add(d);
		}

		rs.close();
		s.close();

		return deps;
	}

	/**
	 * Takes an element name and returns the names of the nuclides joined to that element through
	 * nuclide_to_element.
	 */
	public List<String> getNuclidesForElement(String dep) throws SQLException {
		List<String> nucs = new ArrayList<String>();
		PreparedStatement s = null;
		ResultSet rs = null;

		String sql = "SELECT n.name AS nuclide "
				+ "FROM element e,nuclide n, nuclide_to_element ne "
				+ "WHERE e.name = ? AND e.element_id = ne.element_id "
				+ "AND n.nuclide_id = ne.nuclide_id";

		s = con.prepareStatement(sql);
		s.setString(1, dep);
		rs = s.executeQuery();

		while (rs.next()) {
			nucs.add(rs.getString("nuclide"));
		}

		rs.close();
		s.close();

		return nucs;
	}

	/**
	 * Element and Nuclide values are checked against their own tables; any other dependency name
	 * is checked in dependency_values joined on the dependency name. The value comparison is
	 * case-sensitive through the collation, while the dependency name uses the column's default
	 * collation.
	 */
	public boolean checkIfDependencyValueExists(String dep_name, String dep_val)
			throws SQLException {
		int count = 0;
		String statement = "";
		PreparedStatement s;
		if (dep_name.equals("Element")) {
			statement += "SELECT COUNT(*) AS cnt "
					+ "FROM element WHERE name COLLATE latin1_general_cs = ?";
			s = con.prepareStatement(statement);
			s.setString(1, dep_val);
		} else if (dep_name.equals("Nuclide")) {
			statement += "SELECT COUNT(*) AS cnt "
					+ "FROM nuclide WHERE name COLLATE latin1_general_cs = ?";
			s = con.prepareStatement(statement);
			s.setString(1, dep_val);
		} else {
			statement += "SELECT COUNT(*) AS cnt FROM dependency_values v,dependency d \n";
			statement += "WHERE  v.dep_id=d.dep_id \n";
			statement += "AND  d.name = ? \n";
			statement += "AND  v.value COLLATE latin1_general_cs = ? \n";

			s = con.prepareStatement(statement);
			s.setString(1, dep_name);
			s.setString(2, dep_val);
		}
		ResultSet rs = s.executeQuery();

		while (rs.next())
			count = rs.getInt("cnt");

		rs.close();
		s.close();

		if (count == 0)
			return false;
		return true;

	}

	/**
	 * Returns the allowed values of a dependency with the same three-way split as
	 * checkIfDependencyValueExists: element names sorted, nuclide names sorted without those
	 * starting with "1", and other values in query order.
	 */
	public List<String> getDepVals(String dep_name) throws SQLException {
		ResultSet rs = null;
		PreparedStatement s = null;
		List<String> deps = new ArrayList<String>();
		String statement = "";
		if (dep_name.equals("Element")) {
			statement += "SELECT name AS value FROM element ORDER BY name";
			s = con.prepareStatement(statement);
		} else if (dep_name.equals("Nuclide")) {
			statement += "SELECT name AS value FROM nuclide WHERE name not like '1%' ORDER BY name";
			s = con.prepareStatement(statement);
		}
		else {
			statement += "SELECT value FROM dependency_values v,dependency d \n";
			statement += "WHERE  v.dep_id=d.dep_id \n";
			statement += "AND  d.name = ? \n";

			s = con.prepareStatement(statement);
			s.setString(1, dep_name);
		}
		rs = s.executeQuery();
		while (rs.next()) {
			deps.add(rs.getString("value"));
		}
		rs.close();
		s.close();
		return deps;
	}

	/**
	 * Two-pass count-then-fill like getDepsFor(String): the distinct values one dependency takes
	 * among parameters whose name matches the LIKE pattern. Here the scalar flag is not tested.
	 */
	public String[] getDepValsFor(String name, String dep_name) throws SQLException {
		ResultSet rs = null;
		PreparedStatement s = null;
		String[] pars = null;
		int nrows = 0;

		s = con.prepareStatement("SELECT COUNT(DISTINCT d.value) "
				+ "FROM dependency_to_pid d,dependency dep,info i,name n " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND i.name_id = n.name_id " //
				+ "AND dep.name = ? " + "AND n.name LIKE ?");

		s.setString(1, dep_name);
		s.setString(2, name);
		rs = s.executeQuery();
		rs.next();
		nrows = rs.getInt(1);

		pars = new String[nrows];

		rs.close();
		s.close();

		s = con.prepareStatement("SELECT DISTINCT d.value FROM dependency_to_pid d,dependency dep,info i,name n " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND i.name_id = n.name_id " //
				+ "AND dep.name = ? " + "AND n.name LIKE ?");

		s.setString(1, dep_name);
		s.setString(2, name);
		rs = s.executeQuery();
		rs.next();
		if (nrows > 0) {
			pars[0] = rs.getString(1);
			for (int i = 1; i < pars.length; i++) {
				rs.next();
				pars[i] = rs.getString(1);
			}
		}

		rs.close();
		s.close();

		return pars;
	}

	/**
	 * Same count-then-fill scheme, limited to parameters linked to the case through cases_to_pid;
	 * the two statements must keep the same WHERE clause or the count and the rows can disagree.
	 */
	public String[] getDepValsFor(Case cs, String dep_name) throws SQLException {
		ResultSet rs = null;
		PreparedStatement s = null;
		String[] pars = null;
		int nrows = 0;

		s = con.prepareStatement("SELECT COUNT(DISTINCT d.value) "
				+ "FROM dependency_to_pid d,dependency dep,info i,cases c, cases_to_pid cp " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND c.cases_id = cp.cases_id " //
				+ "AND cp.pid = i.pid " //
				+ "AND dep.name = ? " //
				+ "AND c.cases_id = ?");

		s.setString(1, dep_name);
		s.setInt(2, cs.id);
		rs = s.executeQuery();
		rs.next();
		nrows = rs.getInt(1);

		pars = new String[nrows];

		rs.close();
		s.close();

		s = con.prepareStatement("SELECT DISTINCT d.value FROM dependency_to_pid d,dependency dep,info i,cases c, cases_to_pid cp " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " //
				+ "AND c.cases_id = cp.cases_id " //
				+ "AND cp.pid = i.pid " //
				+ "AND dep.name = ? " + "AND c.cases_id = ?");

		s.setString(1, dep_name);
		s.setInt(2, cs.id);
		rs = s.executeQuery();
		rs.next();
		if (nrows > 0) {
			pars[0] = rs.getString(1);
			for (int i = 1; i < pars.length; i++) {
				rs.next();
				pars[i] = rs.getString(1);
			}
		}

		rs.close();
		s.close();

		return pars;
	}

	/**
	 * The element id is set to Z, the same value as the Z column; addNuclide relies on this when
	 * it links a nuclide by n.Z.
	 */
	public void addElement(Element el) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO element (element_id,name,full_name,Z) "
				+ "VALUES(?,?,?,?)");

		s.setInt(1, el.Z);
		s.setString(2, el.name);
		s.setString(3, el.full_name);
		s.setInt(4, el.Z);
		s.execute();
		s.close();
	}

	/**
	 * Inserts the nuclide, reads its new id as MAX(nuclide_id) and links it to its element. The
	 * stored name is element, dash, mass number: element "Cs" with A 137 gives "Cs-137".
	 */
	public void addNuclide(Nuclide n) throws SQLException {
		PreparedStatement s = null;
		ResultSet rs = null;
		int nid = 0;

		s = con.prepareStatement("INSERT INTO nuclide (name,A,half_life_sek,reference_id,JPi)  "
				+ "VALUES(?,?,?,?,?);");
		s.setString(1, n.element + "-" + n.A);
		s.setInt(2, n.A);
		s.setDouble(3, n.half_life_sek);
		s.setInt(4, 3);// fixed reference id
		s.setString(5, n.JPi);
		s.execute();

		s = con.prepareStatement("SELECT MAX(nuclide_id) AS id FROM nuclide ");
		rs = s.executeQuery();
		rs.next();
		nid = rs.getInt("id");

		// n.Z is used as element_id, which matches rows written by addElement because that method
		// stores Z as the id.
		s = con.prepareStatement("INSERT INTO nuclide_to_element (element_id,nuclide_id)  "
				+ "VALUES(?,?);");
		s.setInt(1, n.Z);
		s.setInt(2, nid);
		s.execute();

		s.close();

	}

	/**
	 * Stores the parameter through addParameterFast, which sets its pid, and then links it to each
	 * case. The temporary Case gets empty name and description because addToCase reads only the
	 * id.
	 */
	public void addParameter(List<AbstractCase> abstractCases, Parameter p) throws SQLException {
		this.addParameterFast(p);
		for (Iterator<AbstractCase> caseIterator = abstractCases.iterator(); caseIterator
				.hasNext();) {
			AbstractCase c = caseIterator.next();
			Case temp = new Case("", "", c.id);
			addToCase(temp, p);
		}
	}
	
	/**
	 * Writes one cases_to_pid row. Slashes in the call name become dots, so "soil/kd" is stored as
	 * "soil.kd"; a null call name is stored as SQL NULL.
	 */
	protected void addToCase(Case c, Parameter p) throws SQLException {
		PreparedStatement s = null;
		s = con.prepareStatement("INSERT INTO cases_to_pid (cases_id,pid,callname)  VALUES(?,?,?)");
		s.setInt(1, c.id);
		s.setInt(2, p.getPid());
		String callName = p.getCallName();
		if (callName != null)
			s.setString(3, callName.replace('/', '.'));
		else
			s.setString(3, null);

		s.execute();
		s.close();
	}

	/**
	 * Reads one column of the row whose id column, resolved by getIdColumn, equals id, and returns
	 * "" when no row matches.
	 */
	private String getFieldById(String table, String field, int id) throws SQLException {
		String idcolumn = getIdColumn(table);

		String sql = "select " + field + " from " + table;
		sql += " where " + idcolumn + "=" + id;
		Statement s = con.createStatement();
		ResultSet rs = s.executeQuery(sql);
		String temp = "";
		if (rs.next())
			temp = rs.getString(field);
		return temp;

	}

	/**
	 * Resolves the id column with getIdColumn, so getMaxId("comment") reads MAX(comment_id).
	 */
	public int getMaxId(String table) throws SQLException {
		return getMaxId(table, getIdColumn(table));
	}

	/**
	 * A few tables use their own key column; every other table is assumed to be keyed by table +
	 * "_id", e.g. "unit" gives "unit_id" and "reference" gives "reference_id".
	 */
	private String getIdColumn(String table) {
		if (table.equals("info"))
			return "pid";
		if (table.equals("data"))
			return "pid";
		if (table.equals("dependency_to_pid"))
			return "pid";
		if (table.equals("documents"))
			return "id";
		if (table.equals("dependency"))
			return "dep_id";
		if (table.equals("dependency_values"))
			return "value";
		return table + "_id";
	}

	/**
	 * MAX over an empty table is SQL NULL, which getInt reads as 0; addName and addUnit therefore
	 * hand out id 1 for the first row.
	 */
	public int getMaxId(String table, String idcol) throws SQLException {
		PreparedStatement s = null;
		ResultSet rs = null;
		int id = 0;

		s = con.prepareStatement("SELECT MAX(" + idcol + ") AS id FROM " + table);
		rs = s.executeQuery();
		rs.next();
		id = rs.getInt("id");

		rs.close();
		s.close();

		return id;
	}

	/**
	 * Inserts a type-1 (project) row and writes the new id, read back as MAX(cases_id), into
	 * proj.id.
	 */
	public void addProject(Project proj) throws Exception {
		PreparedStatement s = null;
		ResultSet rs = null;

		// case type 1: project
		s = con.prepareStatement("INSERT INTO cases (name,description,type)  VALUES(?,?,?)");
		s.setString(1, proj.name);
		s.setString(2, proj.getComment());
		s.setInt(3, 1);
		s.execute();

		s = con.prepareStatement("SELECT MAX(cases_id) as id FROM cases");
		rs = s.executeQuery();
		int id = 0;
		while (rs.next()) {
			id = rs.getInt("id");
		}

		proj.id = id;

		rs.close();
		s.close();

	}

	/**
	 * Before copying each child case its project id is set to the new project's id, because
	 * cloneCase inserts the copy under cs.getProjectId().
	 */
	private void cloneSubCases(Project proj, Project newProj) throws Exception {
		List<Case> cases = this.getCases(proj);
		for (Iterator<Case> iterator = cases.iterator(); iterator.hasNext();) {
			Case cs = iterator.next();
			cs.setProjectId(newProj.id);
			Case newPhase = new Case(cs);
			cloneCase(cs, newPhase);
		}
	}

	/**
	 * Inserts the new project row, copies the old project's pid links to it, stores its id in
	 * newProj.id and then copies child cases and their phases. newProj.id has to be set before
	 * cloneSubCases, which reads it.
	 */
	public void cloneProject(Project proj, Project newProj) throws Exception {
		PreparedStatement s = null;
		ResultSet rs = null;
		s = con.prepareStatement("INSERT INTO cases (name,description,type)  VALUES(?,?,?)");
		s.setString(1, newProj.name);
		s.setString(2, newProj.getComment());
		s.setInt(3, 1);
		s.execute();
		s.close();

		s = con.prepareStatement("SELECT MAX(cases_id) AS id FROM cases ");
		rs = s.executeQuery();
		rs.next();
		int newProjId = rs.getInt("id");

		copyCaseToPidMap(proj.id, newProjId);

		newProj.id = newProjId;
		cloneSubCases(proj, newProj);

		rs.close();
		s.close();

	}

	/**
	 * The project id comes from cs.getProjectId(); the new case id is not read back into cs.
	 */
	public void addCase(Project proj, Case cs) throws Exception {
		PreparedStatement s = null;

		// case type 2: case
		s = con.prepareStatement("INSERT INTO cases (name,description,type,project_id)  VALUES(?,?,?,?)");
		s.setString(1, cs.name);
		s.setString(2, cs.getComment());
		s.setInt(3, 2);
		s.setInt(4, cs.getProjectId());
		s.execute();

		s.close();

	}

	/**
	 * Each phase is pointed at the new case and given cs's project id, which cloneSubCases has
	 * already set to the new project, before clonePhase inserts the copy.
	 */
	private void cloneSubPhases(Case cs, Case newCase) throws Exception {
		List<Phase> phases = this.getPhases(cs);
		for (Iterator<Phase> iterator = phases.iterator(); iterator.hasNext();) {
			Phase phase = iterator.next();
			phase.setParentCaseId(newCase.id);
			phase.setProjectId(cs.getProjectId());
			Phase newPhase = new Phase(phase);
			clonePhase(phase, newPhase);
		}
	}

	/**
	 * Inserts a type-2 copy named after newCase under cs's project id, copies cs's pid links, sets
	 * newCase.id and then copies cs's phases beneath it.
	 */
	public void cloneCase(Case cs, Case newCase) throws Exception {
		PreparedStatement s = null;
		ResultSet rs = null;
		s = con.prepareStatement("INSERT INTO cases (name,description,type,project_id)  VALUES(?,?,?,?)");
		s.setString(1, newCase.name);
		s.setString(2, newCase.getComment());
		s.setInt(3, 2);
		s.setInt(4, cs.getProjectId());
		s.execute();
		s.close();

		s = con.prepareStatement("SELECT MAX(cases_id) AS id FROM cases ");
		rs = s.executeQuery();
		rs.next();
		int newCaseId = rs.getInt("id");

		copyCaseToPidMap(cs.id, newCaseId);

		newCase.id = newCaseId;
		cloneSubPhases(cs, newCase);

		rs.close();
		s.close();
	}

	/**
	 * Only name and description of the row cs.id are overwritten with newCase's values; type,
	 * project and parent links stay as they were.
	 */
	public void editCase(AbstractCase cs, AbstractCase newCase) throws Exception {
		PreparedStatement s = null;
		s = con
				.prepareStatement("UPDATE cases "
						+ "SET name = ?,description = ? " + "WHERE cases_id = ? ");
		s.setString(1, newCase.name);
		s.setString(2, newCase.getComment());
		s.setInt(3, cs.id);
		s.execute();
		s.close();
	}

	/**
	 * Inserts a cases row with name and description only, stores its id from MAX(cases_id) in
	 * c.id, then links each pid in c.pids; c.pids must not be null or the loop throws
	 * NullPointerException.
	 */
	public void addCase(Case c) throws SQLException {
		PreparedStatement s = null;
		ResultSet rs = null;

		s = con.prepareStatement("INSERT INTO cases (name,description)  VALUES(?,?)");
		s.setString(1, c.name);
		s.setString(2, c.getComment());
		s.execute();
		s.close();

		s = con.prepareStatement("SELECT MAX(cases_id) AS id FROM cases ");
		rs = s.executeQuery();
		rs.next();
		c.id = rs.getInt("id");

		rs.close();
		s.close();

		s = con.prepareStatement("INSERT INTO cases_to_pid (cases_id,pid)  VALUES(?,?)");
		for (int i = 0; i < c.pids.length; i++) {
			s.setInt(1, c.id);
			s.setInt(2, c.pids[i]);
			s.execute();
		}

		s.close();

	}

	/**
	 * Inserts a type-3 (phase) row under proj and cs; the phase's new id is not read back.
	 */
	public void addPhase(Project proj, Case cs, Phase phase) throws Exception {
		PreparedStatement s = null;

		// case type 3: phase
		s = con.prepareStatement("INSERT INTO cases (name,description,type,project_id,parent_case_id)  VALUES(?,?,?,?,?)");
		s.setString(1, phase.name);
		s.setString(2, phase.getComment());
		s.setInt(3, 3);
		s.setInt(4, proj.id);
		s.setInt(5, cs.id);
		s.execute();

		s.close();

	}

	/**
	 * Returns the pids linked to one cases row, in query order.
	 */
	private List<Integer> getPids(int case_id) throws Exception {
		List<Integer> pids = new ArrayList<Integer>();
		PreparedStatement s = con.prepareStatement("SELECT pid FROM cases_to_pid WHERE cases_id = ?");
		s.setInt(1, case_id);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}
		rs.close();
		s.close();
		return pids;
	}

	/**
	 * Copies the pid links of one cases row to another; only cases_id and pid are written, so the
	 * call names are not carried over.
	 */
	private void copyCaseToPidMap(int oldCaseId, int newCaseId) throws Exception {
		PreparedStatement s = null;

		List<Integer> pids = getPids(oldCaseId);
		s = con.prepareStatement("INSERT INTO cases_to_pid(cases_id,pid) VALUES(?,?)");
		for (Iterator<Integer> iterator = pids.iterator(); iterator.hasNext();) {
			Integer pid = iterator.next();
			s.setInt(1, newCaseId);
			s.setInt(2, pid);
			s.execute();
		}
		s.close();
	}

	/**
	 * Inserts the phase copy under the project and parent case already set on phase by
	 * cloneSubPhases, then copies the old phase's pid links to the new id. Phases have no
	 * children, so nothing further is cloned.
	 */
	public void clonePhase(Phase phase, Phase newPhase) throws Exception {
		PreparedStatement s = null;
		ResultSet rs = null;

		s = con.prepareStatement("INSERT INTO cases (name,description,type,project_id,parent_case_id)  VALUES(?,?,?,?,?)");
		s.setString(1, newPhase.name);
		s.setString(2, newPhase.getComment());
		s.setInt(3, 3);
		s.setInt(4, phase.getProjectId());
		s.setInt(5, phase.getParentCaseId());
		s.execute();

		s = con.prepareStatement("SELECT MAX(cases_id) AS id FROM cases ");
		rs = s.executeQuery();
		rs.next();

		copyCaseToPidMap(phase.id, rs.getInt("id"));

		rs.close();
		s.close();
	}

	/**
	 * Deletes the phase row and its pid links; the parameters themselves in info and data are
	 * kept.
	 */
	public void removePhase(Phase phase) throws Exception {
		PreparedStatement s = null;

		s = con.prepareStatement("DELETE FROM cases WHERE cases_id = " + phase.id);
		s.execute();

		s = con.prepareStatement("DELETE FROM cases_to_pid WHERE cases_id = " + phase.id);
		s.execute();

		s.close();

	}

	/**
	 * Phases are removed first, then the case row and its pid links, so removeProject →
	 * removeSubCases → removeCase clears the whole tree below a project.
	 */
	public void removeCase(Case c) throws Exception {
		removeSubPhases(c);
		PreparedStatement s = null;

		s = con.prepareStatement("DELETE FROM cases WHERE cases_id = " + c.id);
		s.execute();

		s = con.prepareStatement("DELETE FROM cases_to_pid WHERE cases_id = " + c.id);
		s.execute();

		s.close();

	}

	private void removeSubPhases(Case cs) throws Exception {
		List<Phase> phases = this.getPhases(cs);
		for (Iterator<Phase> iterator = phases.iterator(); iterator.hasNext();) {
			Phase phase = iterator.next();
			removePhase(phase);
		}
	}

	/**
	 * Child cases and their phases are removed before the project row and its pid links.
	 */
	public void removeProject(Project proj) throws Exception {
		removeSubCases(proj);
		PreparedStatement s = null;

		s = con.prepareStatement("DELETE FROM cases WHERE cases_id = " + proj.id);
		s.execute();

		s = con.prepareStatement("DELETE FROM cases_to_pid WHERE cases_id = " + proj.id);
		s.execute();

		s.close();

	}

	private void removeSubCases(Project proj) throws Exception {
		List<Case> cases = this.getCases(proj);
		for (Iterator<Case> iterator = cases.iterator(); iterator.hasNext();) {
			Case cs = iterator.next();
			removeCase(cs);
		}
	}

	/**
	 * Sets n.id to the matching name_id, or -1 when the name is absent; addParameter tests for -1
	 * to decide whether to call addName.
	 */
	protected void getNameId(Name n) throws SQLException {
		PreparedStatement s = null;
		ResultSet rs = null;

		s = con.prepareStatement("SELECT name_id AS id FROM name WHERE name = ?");
		s.setString(1, n.name);
		rs = s.executeQuery();
		if (rs.next())
			n.id = rs.getInt("id");
		else
			n.id = -1;

		rs.close();
		s.close();
	}

	/**
	 * Builds each entry in SQL with concat as "Date : …", "User : …" and "Change : …" on separate
	 * lines, exposed under the alias History; newest first by history_id.
	 */
	public List<String> getHistory(int pid) throws SQLException {
		List<String> hist = new ArrayList<String>();

		String sql = "select concat('Date : ' , event_date ,'  \nUser : ',name,'  \nChange : ',log) "
				+ "'History'from history,user where history.user_id=user.user_id "
				+ "and related_id = ? order by history_id desc";
		PreparedStatement s = con.prepareStatement(sql);
		s.setInt(1, pid);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			hist.add(rs.getString("History"));
		rs.close();
		s.close();
		return hist;
	}

	/**
	 * Builds "yyyy-MM-dd" from the Date getters: getYear counts from 1900 and getMonth from 0, so
	 * month index 2 becomes 3 and is written as "-03".
	 */
	public String getCurrentDateString() {
		Date date = new Date();
		String datetime = "";
		datetime += date.getYear() + 1900;
		int month = date.getMonth() + 1;
		if (month < 10)
			datetime += "-0" + month;
		else
			datetime += "-" + month;
		int dayOfMonth = date.getDate();
		if (dayOfMonth < 10)
			datetime += "-0" + dayOfMonth;
		else
			datetime += "-" + dayOfMonth;
		return datetime;
	}

	/**
	 * Same date part as getCurrentDateString plus " HH:mm:ss" on a 24-hour clock; hour 7, minute 5
	 * and second 0 give " 07:05:00".
	 */
	public String getCurrentTimestampString() {
		Date date = new Date();
		String datetime = "";
		datetime += date.getYear() + 1900;
		int month = date.getMonth() + 1;
		if (month < 10)
			datetime += "-0" + month;
		else
			datetime += "-" + month;
		int dayOfMonth = date.getDate();
		if (dayOfMonth < 10)
			datetime += "-0" + dayOfMonth;
		else
			datetime += "-" + dayOfMonth;
		int hours = date.getHours();
		if (hours < 10)
			datetime += " 0" + hours;
		else
			datetime += " " + hours;
		int minutes = date.getMinutes();
		if (minutes < 10)
			datetime += ":0" + minutes;
		else
			datetime += ":" + minutes;
		int seconds = date.getSeconds();
		if (seconds < 10)
			datetime += ":0" + seconds;
		else
			datetime += ":" + seconds;
		return datetime;
	}

	/**
	 * The id is chosen as MAX(name_id) + 1 before the insert and written explicitly; a null
	 * description is stored as "".
	 */
	public void addName(Name n) throws SQLException {
		PreparedStatement s = null;

		n.id = getMaxId("name") + 1;

		s = con.prepareStatement("INSERT INTO name (name_id,name,description)  "
				+ "VALUES(?,?,?)");
		s.setInt(1, n.id);
		s.setString(2, n.name);
		if (n.description != null)
			s.setString(3, n.description);
		else
			s.setString(3, "");
		s.execute();
		s.close();

	}

	/**
	 * getDepId returns 0 for an unknown dependency name, which is turned into an SQLException so
	 * no value is stored under dep_id 0.
	 */
	public void addDependencyValue(Dependency d) throws SQLException {
		int id = getDepId(d.name);
		if (id == 0)
			throw new SQLException("Missing dependency");
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO dependency_values (dep_id,value)  "
				+ "VALUES(?,?)");
		s.setInt(1, id);
		s.setString(2, d.value);
		s.execute();
		s.close();

	}

	/**
	 * Like addName, the id is MAX(unit_id) + 1 computed before the insert.
	 */
	public void addUnit(Unit u) throws SQLException {
		PreparedStatement s = null;

		u.id = getMaxId("unit") + 1;

		s = con.prepareStatement("INSERT INTO unit (unit_id,unit)  VALUES(?,?)");
		s.setInt(1, u.id);
		s.setString(2, u.unit);
		s.execute();
		s.close();

	}

	/**
	 * Sets r.id to the reference id, or -1 when no reference has that short_reference. An
	 * SQLException is printed and leaves r.id untouched.
	 */
	protected void getReferenceId(Reference r) {
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			s = con.prepareStatement("SELECT reference_id AS id FROM reference WHERE short_reference = ?");
			s.setString(1, r.short_reference);
			rs = s.executeQuery();

			if (rs.next())
				r.id = rs.getInt("id");
			else
				r.id = -1;

			rs.close();
			s.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When no user has that name, getInt on the empty result throws, the catch sets user_id to 0,
	 * and the parameter is then stored with user 0.
	 */
	protected void getUserId(User a) {
		PreparedStatement s = null;
		ResultSet rs = null;

		try {
			s = con.prepareStatement("SELECT user_id AS id FROM user WHERE name = ?");
			s.setString(1, a.name);
			rs = s.executeQuery();
			rs.next();
			a.user_id = rs.getInt("id");

			rs.close();
			s.close();
		} catch (SQLException e) {
			e.printStackTrace();
			a.user_id = 0;
		}

	}

	/**
	 * Returns the user's name, or "" when the id is unknown, because the exception from reading an
	 * empty result is caught.
	 */
	public String getUserName(int userId) {
		PreparedStatement s = null;
		ResultSet rs = null;
		String userName = "";
		try {
			s = con.prepareStatement("SELECT name FROM user WHERE user_id = ?");
			s.setInt(1, userId);
			rs = s.executeQuery();
			rs.next();
			userName = rs.getString("name");
			rs.close();
			s.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return userName;
	}

	/**
	 * Null texts are stored as "", and the new id is read back as MAX(reference_id) into r.id.
	 */
	public void addReference(Reference r) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO reference (reference,short_reference)  VALUES(?,?)");

		if (r.reference != null)
			s.setString(1, r.reference);
		else
			s.setString(1, "");

		if (r.short_reference != null)
			s.setString(2, r.short_reference);
		else
			s.setString(2, "");

		s.execute();

		r.id = getMaxId("reference");
		s.close();
	}

	/**
	 * Same as addReference with short_report_reference and weblink also stored, each null replaced
	 * by "".
	 */
	public void addFullReference(Reference r) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO reference (reference,short_reference,short_report_reference,weblink)  VALUES(?,?,?,?)");

		if (r.reference != null)
			s.setString(1, r.reference);
		else
			s.setString(1, "");

		if (r.short_reference != null)
			s.setString(2, r.short_reference);
		else
			s.setString(2, "");

		if (r.short_report_reference != null)
			s.setString(3, r.short_report_reference);
		else
			s.setString(3, "");

		if (r.weblink != null)
			s.setString(4, r.weblink);
		else
			s.setString(4, "");

		s.execute();

		r.id = getMaxId("reference");
		s.close();

	}

	/**
	 * Returns 0 for a null confidence and also for one not in the table, since the read from the
	 * empty result throws and the catch returns the initial 0.
	 */
	protected Integer getConfidenceId(String confidence) {
		PreparedStatement s = null;
		ResultSet rs = null;
		int id = 0;
		if (confidence == null)
			return new Integer(id);
		try {
			s = con.prepareStatement("SELECT confidence_id FROM confidence where confidence = ?");
			s.setString(1, confidence);
			rs = s.executeQuery();
			rs.next();
			id = rs.getInt("confidence_id");
			rs.close();
			s.close();
			return new Integer(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return new Integer(id);
		}
	}

	/**
	 * Sets u.id to the unit's id; an unknown unit makes getInt throw and the id becomes 0. Units
	 * are not created here.
	 */
	protected void getUnitId(Unit u) {
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			s = con.prepareStatement("SELECT unit_id AS id FROM unit WHERE unit = ?");
			s.setString(1, u.unit);
			rs = s.executeQuery();
			rs.next();

			u.id = rs.getInt("id");

			rs.close();
			s.close();
		} catch (SQLException e) {
			u.id = 0;
		}

	}

	/**
	 * Same scheme as getUnitId against the distribution table: unknown names give id 0.
	 */
	protected void getDistTypeId(DistType dt) {
		PreparedStatement s = null;
		ResultSet rs = null;

		try {
			s = con.prepareStatement("SELECT distribution_id AS id FROM distribution WHERE name = ?");
			s.setString(1, dt.distType);
			rs = s.executeQuery();
			rs.next();
			dt.id = rs.getInt("id");
			rs.close();
			s.close();
		} catch (SQLException e) {
			dt.id = 0;
		}

	}

	/**
	 * Both comm.pid and comm.id must be set before this call; addParameter sets them just before
	 * calling it.
	 */
	protected void addCommentToPid(Comment comm) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO comment_to_pid (pid,comment_id)  VALUES(?,?)");
		s.setInt(1, comm.pid);
		s.setInt(2, comm.id);
		s.execute();
		s.close();

	}

	protected void addDocumentToPid(int pid, int doc_id) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO document_to_pid (pid,doc_id)  VALUES(?,?)");
		s.setInt(1, pid);
		s.setInt(2, doc_id);
		s.execute();
		s.close();

	}

	protected void addSecRefToPid(Reference sref, Parameter par) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO secondaryref_to_pid (pid,ref_id)  VALUES(?,?)");
		s.setInt(1, par.getPid());
		s.setInt(2, sref.id);
		s.execute();
		s.close();

	}

	protected void addReviewCommentToPid(Comment comm) throws SQLException {
		PreparedStatement s = null;

		s = con.prepareStatement("INSERT INTO review_comment_to_pid (pid,comment_id)  VALUES(?,?)");
		s.setInt(1, comm.pid);
		s.setInt(2, comm.id);
		s.execute();
		s.close();

	}

	/**
	 * Sets c.id to the id of a comment with identical text, or -1 when none exists, so equal texts
	 * share one comment row.
	 */
	protected void getCommentId(Comment c) {
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			s = con.prepareStatement("SELECT comment_id AS id FROM comment WHERE comment = ?");
			s.setString(1, c.comm);
			rs = s.executeQuery();
			rs.next();

			c.id = rs.getInt("id");

			rs.close();
			s.close();
		} catch (SQLException e) {
			c.id = -1;
		}

	}

	/**
	 * Does nothing for a null comment or null text. The text "-" maps to comment id 0 without an
	 * insert; any other text is inserted with the current timestamp and its id read back as
	 * MAX(comment_id).
	 */
	protected void addComment(Comment comm) throws SQLException {
		PreparedStatement s = null;
		if (comm == null)
			return;
		if (comm.comm == null)
			return;

		if (comm.comm.equals("-"))
			comm.id = 0;
		else {
			s = con.prepareStatement("INSERT INTO comment (comment,date)  VALUES(?,?)");
			s.setString(1, comm.comm);
			s.setString(2, getCurrentTimestampString());
			s.execute();
			comm.id = getMaxId("comment");
			s.close();
		}
	}

	/**
	 * Writes one history row that records a new parameter, with its name, nominal value, unit,
	 * min, max and distribution in the log text. The MySQL INSERT … SET form binds pid, log, user
	 * and date; event_id 1 and comment_id 0 are fixed, and the date has no time part.
	 */
	protected void addNewParameterHistory(Parameter p, User user) throws SQLException {
		int pid = p.getPid();
		String history = "";
		String sql = "";
		String insert_date = getCurrentDateString();
		history = "new data entry: " + p.getName() + " nominal value:" + p.getDetVal();
		history += " unit=" + p.getUnit();
		history += " min=" + p.getMinVal();
		history += " max=" + p.getMaxVal();
		history += " distribution=" + p.getDistributionString();
		sql = "insert into history " + "set related_id=?" + ",event_id=" + 1 + ",log=?,"
				+ "comment_id=" + 0 + "," + "user_id=?,"
				+ "event_date=?," + "table_name='info data'";

		PreparedStatement s = con.prepareStatement(sql);
		s.setInt(1, pid);
		s.setString(2, history);
		s.setInt(3, user.user_id);
		s.setString(4, insert_date);
		s.execute();
		s.close();

	}

	/**
	 * Stores a new parameter as one transaction and returns its pid. It validates the GUID, looks
	 * up or creates name and reference, looks up user, unit and distribution, takes pid = MAX(pid)
	 * + 1, writes secondary references and comments, then the info, data and dependency rows, the
	 * history entry and any time-series points, and commits. Any SQLException rolls back every
	 * insert and is rethrown.
	 */
	public int addParameter(Parameter p) throws SQLException {
		// Auto-commit is switched off so that all inserts below become visible together on commit
		// or are undone by rollback.
		con.setAutoCommit(false);
		try {
			if (p.getGuid() == null)
				throw new SQLException("GUID must not be null");

			// A duplicate GUID is refused before anything is written.
			if (checkIfGUIDExists(p.getGuid()))
				throw new SQLException("GUID exists");

			int pid = 0;
			PreparedStatement s = null;
			ResultSet rs = null;

			// Create name corresponding to quantity
			Name name = new Name(p.getName(), p.getFullName());
			this.getNameId(name);
			if (name.id == -1)
				this.addName(name);

			// Create reference
			Reference ref = new Reference(p.getShortReference(), "");
			// A missing short reference is replaced by "-", so such parameters share one
			// placeholder reference row that is looked up or created like any other.
			if (ref.short_reference == null)
				ref.short_reference = "-";

			this.getReferenceId(ref);
			if (ref.id == -1)
				this.addReference(ref);

			User user = new User(p.getUser());
			this.getUserId(user);

			Unit unit = new Unit(p.getUnit());
			this.getUnitId(unit);

			DistType distType = new DistType(p.getDistType());
			this.getDistTypeId(distType);

			// Calculate pid as max_pid+1
			s = con.prepareStatement("SELECT MAX(pid) AS id FROM info ");
			rs = s.executeQuery();
			rs.next();

			// On an empty info table MAX gives NULL, read as 0, so the first pid is 1. The pid is
			// set on p at once because the secondary reference and comment links below use
			// p.getPid().
			pid = rs.getInt("id") + 1;
			p.setPid(pid);

			// Create secondary references

			List<String> secrefs = p.getSecondaryReferences();
			if (secrefs != null) {
				for (Iterator<String> iterator = secrefs.iterator(); iterator.hasNext();) {
					String comm = iterator.next();
					Reference sref = new Reference(comm, "");
					this.getReferenceId(sref);
					if (sref.id == -1)
						this.addReference(sref);
					this.addSecRefToPid(sref, p);
				}

			}

			// Create comments
			List<Comment> c = p.getComments();
			if (c != null) {
				for (Iterator<Comment> iterator = c.iterator(); iterator.hasNext();) {
					Comment comm = iterator.next();

					// Comments with null text are skipped; getCommentId reuses an existing row
					// with the same text and addComment creates one otherwise.
					if (comm.comm != null) {
						this.getCommentId(comm);
						if (comm.id == -1)
							this.addComment(comm);
						comm.pid = p.getPid();
						this.addCommentToPid(comm);
					}
				}
			}

			rs.close();
			s.close();

			s = con.prepareStatement("INSERT INTO info (pid,guid,insert_date,name_id,unit_id,usability_id,reference_id,user_id,scalar,confidence_id) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?)");

			s.setInt(1, p.getPid());
			s.setString(2, p.getGuid());
			s.setTimestamp(3, new Timestamp(new Date().getTime()));
			s.setInt(4, name.id);
			s.setInt(5, unit.id);
			s.setInt(6, 2);
			s.setInt(7, ref.id);
			s.setInt(8, user.user_id);
			s.setInt(9, p.getScalar());
			// getConfidenceId returns 0 for a null or unknown confidence; the Integer is unboxed
			// by setInt.
			s.setInt(10, this.getConfidenceId(p.getConfidence()));
			s.execute();
			s.close();

			s = con.prepareStatement("INSERT INTO data (distribution_id,arg1,arg2,arg3,arg4,nominal,min,max,pid,nsamples) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?)");

			s.setInt(1, distType.id);

			// A NaN argument is stored as SQL NULL; getLightParameters maps NULL back to NaN when
			// reading, so NaN round-trips.
			if (Double.isNaN(p.getArg1()))
				s.setNull(2, java.sql.Types.DOUBLE);
			else
				s.setDouble(2, p.getArg1());

			if (Double.isNaN(p.getArg2()))
				s.setNull(3, java.sql.Types.DOUBLE);
			else
				s.setDouble(3, p.getArg2());

			if (Double.isNaN(p.getArg3()))
				s.setNull(4, java.sql.Types.DOUBLE);
			else
				s.setDouble(4, p.getArg3());

			if (Double.isNaN(p.getArg4()))
				s.setNull(5, java.sql.Types.DOUBLE);
			else
				s.setDouble(5, p.getArg4());

			if (Double.isNaN(p.getDetVal()))
				s.setNull(6, java.sql.Types.DOUBLE);
			else
				s.setDouble(6, p.getDetVal());

			if (Double.isNaN(p.getMinVal()))
				s.setNull(7, java.sql.Types.DOUBLE);
			else
				s.setDouble(7, p.getMinVal());

			if (Double.isNaN(p.getMaxVal()))
				s.setNull(8, java.sql.Types.DOUBLE);
			else
				s.setDouble(8, p.getMaxVal());

			s.setInt(9, p.getPid());

			// The N property is parsed as a double and rounded, e.g. "1000.0" gives 1000 and
			// "99.6" gives 100; missing or unparsable text stores NULL in nsamples.
			String n = p.getProperty("N");
			if (n != null) {
				try {
					int N = (int) Math.round(Double.parseDouble(n));
					s.setInt(10, N);
				} catch (Exception e) {
					// Failed conversion
					s.setNull(10, java.sql.Types.INTEGER);
				}
			} else
				s.setNull(10, java.sql.Types.INTEGER);

			s.execute();
			s.close();

			// Now save the pid-dependency mapping
			int dep_id;
			String depVal;
			// Every known dependency type is checked, but a row is written only when the parameter
			// holds a value for that name.
			List<Dependency> dependencies = getDependencies();
			for (int i = 0; i < dependencies.size(); i++) {
				dep_id = dependencies.get(i).dep_id;
				depVal = p.getDepVal(dependencies.get(i).name);
				if (depVal != null) {
					s = con.prepareStatement("INSERT INTO dependency_to_pid (dep_id,value,pid) " //
							+ "VALUES(?,?,?)");
					s.setInt(1, dep_id);
					s.setString(2, depVal);
					s.setInt(3, p.getPid());
					s.execute();
					s.close();
				}
			}

			this.addNewParameterHistory(p, user);

			// Add Timeseries values if needed
			if (p instanceof Timeseries)
				this.addTsValues((Timeseries) p);

			// Auto-commit is restored after commit so later calls on the shared connection commit
			// on their own again.
			con.commit();
			con.setAutoCommit(true);

			s.close();
			return pid;
		} catch (SQLException e) {
			con.rollback();
			con.setAutoCommit(true);
			throw e;
		}
	}

	/**
	 * Here identical to addParameter(p); addParameter(List, Parameter) goes through this method.
	 */
	protected int addParameterFast(Parameter p) throws SQLException {
		return this.addParameter(p);
	}

	/**
	 * Counts info rows with this GUID; COUNT always returns a row, so the single next() is safe.
	 */
	public boolean checkIfGUIDExists(String guid) throws SQLException {
		ResultSet rs = null;
		int count = 0;
		String sql = "SELECT COUNT(*) AS count FROM info WHERE guid = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, guid);
		rs = s.executeQuery();
		rs.next();
		count = rs.getInt("count");
		rs.close();
		s.close();
		return (count == 0 ? false : true);
	}

	/**
	 * Returns the dep_id for a dependency name, or 0 when the name is unknown; addDependencyValue
	 * relies on the 0.
	 */
	public int getDepId(String name) throws SQLException {
		PreparedStatement s = null;
		ResultSet rs = null;
		int id = 0;

		s = con.prepareStatement("SELECT dep_id AS id FROM dependency WHERE name = ?");
		s.setString(1, name);
		rs = s.executeQuery();
		if (rs.next())
			id = rs.getInt("id");

		rs.close();
		s.close();

		return id;
	}

	/**
	 * Returns the value of the parameter's Nuclide dependency; with no such row, getString on the
	 * empty result throws SQLException.
	 */
	public String getNuclide(Parameter p) throws SQLException {
		PreparedStatement s = con.prepareStatement("SELECT dependency_to_pid.value as nuc "
				+ "FROM dependency_to_pid , info,dependency " + "WHERE "
				+ "dependency_to_pid.pid = info.pid AND "
				+ "dependency_to_pid.dep_id = dependency.dep_id AND "
				+ "dependency.name = 'Nuclide' AND " + "info.pid=?");
		s.setInt(1, p.getPid());
		ResultSet rs = s.executeQuery();
		rs.next();
		String temp = rs.getString("nuc");
		rs.close();
		s.close();
		return temp;
	}

	/**
	 * Count-then-fill like the other array getters: the distinct dependency names used by any
	 * parameter linked to the case, with no scalar filter.
	 */
	public String[] getDepsFor(Case cs) throws SQLException {
		ResultSet rs = null;
		PreparedStatement s = null;
		String[] deps = null;
		int nrows = 0;

		s = con.prepareStatement("SELECT COUNT(DISTINCT dep.name) "
				+ "FROM dependency_to_pid d,dependency dep,info i,cases c,cases_to_pid cp " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " + "AND i.pid = cp.pid " //
				+ "AND c.cases_id = cp.cases_id " //
				+ "AND c.cases_id = ?");

		s.setInt(1, cs.id);
		rs = s.executeQuery();
		rs.next();
		nrows = rs.getInt(1);
		deps = new String[nrows];

		rs.close();
		s.close();

		s = con.prepareStatement("SELECT DISTINCT dep.name "
				+ "FROM dependency_to_pid d,dependency dep,info i,cases c,cases_to_pid cp " //
				+ "WHERE  d.dep_id = dep.dep_id " //
				+ "AND i.pid = d.pid " + "AND i.pid = cp.pid " //
				+ "AND c.cases_id = cp.cases_id " //
				+ "AND c.cases_id = ?");
		s.setInt(1, cs.id);
		rs = s.executeQuery();
		rs.next();
		if (nrows > 0) {
			deps[0] = rs.getString(1);
			for (int i = 1; i < deps.length; i++) {
				rs.next();
				deps[i] = rs.getString(1);
			}
		}

		rs.close();
		s.close();
		return deps;
	}

	/**
	 * Looks for the name across all cases rows, whatever their type, so a project, case or phase
	 * with that name all count.
	 */
	public boolean checkIfCaseNameExists(String caseName) throws SQLException {
		int nCases = 0;

		PreparedStatement s = con.prepareStatement("SELECT COUNT(*) "
				+ "FROM cases c where c.name = ?");
		s.setString(1, caseName);

		ResultSet rs = s.executeQuery();
		rs.next();
		nCases = rs.getInt(1);
		rs.close();
		s.close();
		if (nCases > 0)
			return true;

		return false;
	}

	/**
	 * Sizes the array from COUNT(*) and then reads that many rows ordered by name; the cursor is
	 * moved once before the loop and once after each element.
	 */
	public Case[] getListOfCases() throws SQLException {
		Case[] cs = null;
		int nrows = 0;

		PreparedStatement s = con.prepareStatement("SELECT COUNT(*) " + "FROM cases ");
		ResultSet rs = s.executeQuery();
		rs.next();
		nrows = rs.getInt(1);
		cs = new Case[nrows];

		rs.close();
		s.close();

		s = con.prepareStatement("SELECT name,cases_id,description "
				+ "FROM cases  ORDER BY name");
		rs = s.executeQuery();
		rs.next();
		for (int i = 0; i < nrows; i++) {
			cs[i] = new Case(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id"));
			rs.next();
		}

		rs.close();
		s.close();

		return cs;

	}

	/**
	 * Distinct quantity names reachable through SQLQuery's common tables and joins, sorted;
	 * getAllNonScalarNames is the same over the time-series variants, and getAllNames reads the
	 * name table directly.
	 */
	public List<String> getAllScalarNames() throws SQLException {
		List<String> vs = new ArrayList<String>();
		PreparedStatement s = con.prepareStatement("SELECT DISTINCT(name.name) "
				+ "FROM " + SQLQuery.commonTables + SQLQuery.commonJoins //
				+ "\n ORDER BY name.name");
		ResultSet rs = s.executeQuery();
		while (rs.next())
			vs.add(rs.getString("name"));
		rs.close();
		s.close();
		return vs;
	}

	public List<String> getAllNames() throws SQLException {
		List<String> vs = new ArrayList<String>();
		PreparedStatement s = con.prepareStatement("SELECT name "
				+ "FROM name " + "\n ORDER BY name");
		ResultSet rs = s.executeQuery();
		while (rs.next())
			vs.add(rs.getString("name"));
		rs.close();
		s.close();
		return vs;
	}

	public List<String> getAllNonScalarNames() throws SQLException {
		List<String> vs = new ArrayList<String>();
		PreparedStatement s = con.prepareStatement("SELECT DISTINCT(name.name) "
				+ "FROM " + SQLQuery.commonTablesTS + SQLQuery.commonJoinsTS //
				+ "\n ORDER BY name.name");
		ResultSet rs = s.executeQuery();
		while (rs.next())
			vs.add(rs.getString("name"));
		rs.close();
		s.close();
		return vs;
	}

	/**
	 * tag must be a DatabaseTag, as produced by getTagNames, or the cast throws
	 * ClassCastException. A null tag, or a tag without a case, searches the whole database;
	 * otherwise the search is limited to the tagged project, case or phase.
	 */
	public List<Integer> getParameters(String name, Object tag) throws Exception {
		if (tag == null)
			tag = new DatabaseTag("", null);
		DatabaseTag t = (DatabaseTag) tag;
		AbstractCase cs = t.cs;
		List<Integer> pids;
		if (cs != null)
			pids = getParameters(name, cs);
		else
			pids = getParameters(name);

		return pids;
	}

	/**
	 * An empty or null dependency list falls back to the two-argument form; otherwise the list is
	 * turned into an array for the case-limited search or passed on as is.
	 */
	public List<Integer> getParameters(String name, Object tag, List<Dependency> deps) throws Exception {
		if (deps == null || deps.size() == 0)
			return getParameters(name, tag);
		if (tag == null)
			tag = new DatabaseTag("", null);
		DatabaseTag t = (DatabaseTag) tag;
		AbstractCase cs = t.cs;
		List<Integer> pids;
		if (cs != null) {
			Dependency[] temp = new Dependency[deps.size()];
			int i = 0;
			for (Iterator iterator = deps.iterator(); iterator.hasNext(); i++)
				temp[i] = (Dependency) iterator.next();
			pids = getParameters(name, cs, temp);
		} else
			pids = getParameters(name, deps);
		return pids;
	}

	/**
	 * Merges several parameters into one series: the first entry supplies the metadata, and each
	 * entry adds one point whose time is read from its Temporality dependency and whose value is
	 * its nominal value. entries must not be empty, and points are added in list order.
	 */
	public Timeseries getTimeseriesFromParameterRange(List<Parameter> entries) throws SQLException {
		sortByTemporality(entries);
		Timeseries ts = new Timeseries(entries.get(0));
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			Parameter p = (Parameter) iterator.next();
			ts.addTimeValueItem(temporalityToTime(p.getDepVal("Temporality")), p.getDetVal());
		}
		return ts;
	}

	/**
	 * Removes "AD" and surrounding blanks and parses the rest, so "50AD" gives 50.0; a null or
	 * non-numeric value throws.
	 */
	private Double temporalityToTime(String temporality) {
		temporality = temporality.replace("AD", "");
		temporality = temporality.trim();
		return Double.parseDouble(temporality);
	}

	private void sortByTemporality(List<Parameter> entries) {
		// entries are kept in the given order
	}

	/**
	 * Uses the two-argument SQLQuery form filtered by name and returns the pid column of every
	 * row.
	 */
	public List<Integer> getParameters(String name) throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();

		SQLQuery q = new SQLQuery(true, true);
		q.setName(name);
		PreparedStatement s = con.prepareStatement(q.toString());

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}

		rs.close();
		s.close();

		return pids;
	}
	

	/**
	 * Same query form filtered by case id instead of name.
	 */
	public List<Integer> getParameters(AbstractCase cs) throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();

		SQLQuery q = new SQLQuery(true, true);
		q.setCaseId(cs.id);
		PreparedStatement s = con.prepareStatement(q.toString());

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}

		rs.close();
		s.close();

		return pids;
	}

	/**
	 * Runs the parameter query for the case, the name unless it is "*", and each dependency
	 * filter; loads dependencies per pid with one query each; then getNuclides(List) reduces them
	 * to the distinct nuclides referred to.
	 */
	public List<Nuclide> getNuclides(String name, AbstractCase acs, List<Dependency> deps,
			boolean scalar) throws SQLException {
		List<ParameterForTree> pars = new ArrayList<ParameterForTree>();
		ParameterForTree p;

		SQLQuery q = new SQLQuery(true, scalar);
		q.setCaseId(acs.id);
		if (!name.equals("*"))
			q.setName(name);
		Dependency dep;
		if (deps != null) {
			for (Iterator<Dependency> iterator = deps.iterator(); iterator.hasNext();) {
				dep = iterator.next();
				q.addDependency(dep.name, dep.value);
			}
		}

		PreparedStatement s = con.prepareStatement(q.toString());
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			p = new ParameterForTree(rs.getString("name"), rs.getInt("pid"));
			p.setDependencies(getDepsById(p.getPid()));
			pars.add(p);
		}
		rs.close();
		s.close();

		return getNuclides(pars);

	}

	/**
	 * Builds lightweight tree entries with values, unit, GUID, confidence, reference and sample
	 * count straight from the query columns, then loads the dependencies of all entries with one
	 * batched query. scalar selects the two-argument or one-argument SQLQuery form.
	 */
	public List<ParameterForTree> getLightParameters(String name, AbstractCase cs,
			List<Dependency> deps, boolean scalar) throws SQLException {
		List<ParameterForTree> pars = new ArrayList<ParameterForTree>();
		ParameterForTree p;

		SQLQuery q;
		if (scalar)
			q = new SQLQuery(true, true);
		else
			q = new SQLQuery(true);

		q.setCaseId(cs.id);
		if (!name.equals("*"))
			q.setName(name);
		Dependency dep;
		if (deps != null) {
			for (Iterator<Dependency> iterator = deps.iterator(); iterator.hasNext();) {
				dep = iterator.next();
				q.addDependency(dep.name, dep.value);
			}
		}
		Statement s = con.createStatement();
		
		ResultSet rs = s.executeQuery(q.toString());
		while (rs.next()) {
			p = new ParameterForTree(rs.getString("name"), rs.getInt("pid"));
			// getDouble returns 0 for SQL NULL, so wasNull is needed to tell a stored 0 from a
			// missing value, which becomes NaN.
			p.setDetVal(rs.getDouble("detVal"));
			if (rs.wasNull())
				p.setDetVal(Double.NaN);
			p.setMinVal(rs.getDouble("minVal"));
			if (rs.wasNull())
				p.setMinVal(Double.NaN);
			p.setMaxVal(rs.getDouble("maxVal"));
			if (rs.wasNull())
				p.setMaxVal(Double.NaN);
			p.setUnit(rs.getString("unit"));
			p.setGuid(rs.getString("guid"));
			p.setConfidence(rs.getString("confidence"));
			p.setShortReference(rs.getString("reference"));
			String n = rs.getString("nsamples");
			// A null nsamples leaves the entry's N unset rather than passing null to setN.
			if(n!=null){
				p.setN(n);
			}
			pars.add(p);
		}
		rs.close();
		s.close();

		this.getDepsForLightParameters(pars);

		return pars;

	}

	/**
	 * Collects Nuclide dependencies across the parameters, loading each distinct nuclide name
	 * once; loadedNuclides keeps the order in which names first appear.
	 */
	protected List<Nuclide> getNuclides(List<ParameterForTree> parameters) throws SQLException {
		List<Nuclide> nuclides = new ArrayList<Nuclide>();
		List<String> loadedNuclides = new ArrayList<String>();
		Nuclide nuc;
		if (parameters != null) {
			for (Iterator<ParameterForTree> iterator = parameters.iterator(); iterator.hasNext();) {
				ParameterForTree p = iterator.next();
				List<Dependency> deps = p.getDeps();
				if (deps != null) {
					for (Iterator<Dependency> it = deps.iterator(); it.hasNext();) {
						Dependency d = it.next();
						if (d.name.equals("Nuclide") && !loadedNuclides.contains(d.value)) {
							loadedNuclides.add(d.value);
							nuc = getNuclide(d.value);
							nuclides.add(nuc);
						}
					}
				}
			}
		}
		return nuclides;
	}

	/**
	 * Half-life stays NaN when the nuclide name is not in the table.
	 */
	private Nuclide getNuclide(String name) throws SQLException {
		Nuclide nuc = new Nuclide(name);
		double hl = Double.NaN;
		PreparedStatement s = con
				.prepareStatement("SELECT half_life_sek as hl FROM nuclide WHERE name = ?");
		s.setString(1, name);
		ResultSet rs = s.executeQuery();
		if (rs.next())
			hl = rs.getDouble("hl");
		nuc.setHLSek(hl);
		rs.close();
		s.close();
		return nuc;
	}

	/**
	 * Filters by name and case id together.
	 */
	public List<Integer> getParameters(String name, AbstractCase cs) throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();

		SQLQuery q = new SQLQuery(true, true);
		q.setName(name);
		q.setCaseId(cs.id);
		PreparedStatement s = con.prepareStatement(q.toString());

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}

		rs.close();
		s.close();

		return pids;
	}

	/**
	 * "*" means any name; deps must not be null because it is iterated without a check.
	 */
	protected List<Integer> getParameters(String name, List<Dependency> deps) throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();
		Dependency dep;

		SQLQuery q = new SQLQuery(true, true);
		if (!name.equals("*"))
			q.setName(name);
		for (Iterator<Dependency> iterator = deps.iterator(); iterator.hasNext();) {
			dep = iterator.next();
			q.addDependency(dep.name, dep.value);
		}
		PreparedStatement s = con.prepareStatement(q.toString());

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}

		rs.close();
		s.close();

		return pids;
	}

	/**
	 * The name is always applied here, with no "*" special case; each dependency adds one filter.
	 */
	public List<Integer> getParameters(String name, Dependency[] deps) throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();

		SQLQuery q = new SQLQuery(true, true);
		q.setName(name);
		for (int i = 0; i < deps.length; i++) {
			q.addDependency(deps[i].name, deps[i].value);
		}
		PreparedStatement s = con.prepareStatement(q.toString());

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}

		rs.close();
		s.close();

		return pids;
	}

	/**
	 * Combines name, case and dependency filters in one query.
	 */
	public List<Integer> getParameters(String name, AbstractCase cs, Dependency[] deps)
			throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();

		SQLQuery q = new SQLQuery(true, true);
		q.setName(name);
		q.setCaseId(cs.id);
		for (int i = 0; i < deps.length; i++) {
			q.addDependency(deps[i].name, deps[i].value);
		}
		PreparedStatement s = con.prepareStatement(q.toString());

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}

		rs.close();
		s.close();

		return pids;
	}

	/**
	 * Same tag handling as getParameters(String, Object): a null or case-less tag yields all pids.
	 */
	public List<Integer> getAllParameterPIDs(Object tag) throws Exception {
		if (tag == null)
			tag = new DatabaseTag("", null);
		DatabaseTag t = (DatabaseTag) tag;
		AbstractCase cs = t.cs;
		List<Integer> pids;
		if (cs != null)
			pids = getParameters(cs);
		else
			pids = getAllParameterPIDs();
		return pids;
	}

	/**
	 * Passes "%" as the name to the dependency-filtered searches; deps must not be null because it
	 * is converted with toArray.
	 */
	public List<Integer> getAllParameterPIDs(Object tag, List<Dependency> deps) throws Exception {
		if (tag == null)
			tag = new DatabaseTag("", null);
		DatabaseTag t = (DatabaseTag) tag;
		AbstractCase cs = t.cs;
		List<Integer> pids;
		if (cs != null)
			pids = getParameters("%", cs, deps.toArray(new Dependency[deps.size()]));
		else
			pids = getParameters("%", deps.toArray(new Dependency[deps.size()]));
		return pids;
	}

	/**
	 * Distinct pids over the common parameter tables and joins, with no further filter.
	 */
	public List<Integer> getAllParameterPIDs() throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();
		String sql;
		sql = " SELECT DISTINCT info.pid AS pid FROM " + SQLQuery.commonTables + " ";
		sql += SQLQuery.commonJoinsParameter;

		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}
		rs.close();
		s.close();

		return pids;
	}

	public List<Integer> getPIDForName(String name) throws SQLException {
		List<Integer> pids = new ArrayList<Integer>();
		String sql;

		sql = " SELECT DISTINCT info.pid AS pid FROM " + SQLQuery.commonTables + " ";
		sql += SQLQuery.commonJoinsParameter + " AND name.name = ? ";

		PreparedStatement s = con.prepareStatement(sql);
		// Both calls bind index 1; the later setString overwrites the setInt, so the name is what
		// the query uses.
		s.setInt(1, 1);
		s.setString(1, name);

		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			pids.add(new Integer(rs.getInt("pid")));
		}
		rs.close();
		s.close();

		return pids;
	}

	/**
	 * Creates a new cases row and links already stored parameters to it; their pids must be set.
	 */
	public void case2db(List<Parameter> pars, String assessment, String assessmentComment)
			throws SQLException {
		Case cs = new Case(assessment, assessmentComment);
		this.addCase(cs);
		for (Iterator<Parameter> iterator = pars.iterator(); iterator.hasNext();) {
			Parameter p = iterator.next();
			addToCase(cs, p);
		}
	}

	/**
	 * Creates a new cases row, stores each parameter through its own addToDB and then links it;
	 * the link is written after addToDB because it needs the pid that storing assigns.
	 */
	public void pars2db(List<Parameter> pars, String assessment, String project,
			String assessmentComment) throws SQLException {
		Case cs = new Case(assessment, assessmentComment);
		this.addCase(cs);

		List<Case> cases = new ArrayList<Case>();
		cases.add(cs);

		for (Iterator<Parameter> iterator = pars.iterator(); iterator.hasNext();) {
			Parameter p = iterator.next();
			p.setCases(cases);
			p.addToDB(this);

			addToCase(cs, p);
		}
	}

	/**
	 * Stores each parameter and links it to an existing case id; the temporary Case only carries
	 * that id.
	 */
	public void pars2db(List<Parameter> pars, int caseId) throws SQLException {
		Case cs = new Case("", "", caseId);
		for (Iterator<Parameter> iterator = pars.iterator(); iterator.hasNext();) {
			Parameter p = iterator.next();
			p.addToDB(this);
			addToCase(cs, p);
		}
	}

	public boolean isConnected() {
		if (con != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns every type-1 row as a Project with its id.
	 */
	public List<Project> getProjects() throws SQLException {
		List<Project> projects = new ArrayList<Project>();
		String sql = "SELECT name,description,cases_id FROM cases WHERE type = 1 ";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			projects.add(new Project(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id")));
		}
		rs.close();
		s.close();
		return projects;
	}

	/**
	 * The IN list starts and ends with 0, so an empty pid list still gives the valid clause "IN(
	 * 0,  0)"; pids 5 and 8 give "IN( 0, 5, 8,  0)". Projects linked directly to any of the pids
	 * are returned.
	 */
	protected List<Integer> getProjectsForPids(List<Integer> pids) throws SQLException {
		List<Integer> project_ids = new ArrayList<Integer>();
		String sql = "SELECT DISTINCT c.cases_id FROM cases c , cases_to_pid cp WHERE c.type = 1"
				+ " AND cp.cases_id = c.cases_id ";
		sql += "AND cp.pid IN( 0, ";
		for (Iterator<Integer> iterator = pids.iterator(); iterator.hasNext();) {
			Integer pid = iterator.next();
			sql += pid + ", ";
		}
		sql += " 0)";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			project_ids.add(new Integer(rs.getInt("cases_id")));
		}
		rs.close();
		s.close();
		return project_ids;
	}

	/**
	 * Same padded IN list as getProjectsForPids, returning type-2 rows linked to the pids.
	 */
	protected List<Integer> getCasesForPids(List<Integer> pids) throws SQLException {
		List<Integer> project_ids = new ArrayList<Integer>();
		String sql = "SELECT DISTINCT c.cases_id FROM cases c , cases_to_pid cp WHERE c.type = 2"
				+ " AND cp.cases_id = c.cases_id ";
		sql += "AND cp.pid IN(0, ";
		for (Iterator<Integer> iterator = pids.iterator(); iterator.hasNext();) {
			Integer pid = iterator.next();
			sql += pid + ", ";
		}
		sql += " 0)";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			project_ids.add(new Integer(rs.getInt("cases_id")));
		}
		rs.close();
		s.close();
		return project_ids;
	}

	/**
	 * Same padded IN list, returning type-3 rows linked to the pids.
	 */
	protected List<Integer> getPhasesForPids(List<Integer> pids) throws SQLException {
		List<Integer> project_ids = new ArrayList<Integer>();
		String sql = "SELECT DISTINCT c.cases_id FROM cases c , cases_to_pid cp WHERE c.type = 3"
				+ " AND cp.cases_id = c.cases_id ";
		sql += "AND cp.pid IN(0, ";
		for (Iterator<Integer> iterator = pids.iterator(); iterator.hasNext();) {
			Integer pid = iterator.next();
			sql += pid + ", ";
		}
		sql += " 0)";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			project_ids.add(new Integer(rs.getInt("cases_id")));
		}
		rs.close();
		s.close();
		return project_ids;
	}

	/**
	 * A null dependency list, or no dependencies with the name "*", returns all projects.
	 * Otherwise it finds the matching pids and gathers projects linked to them directly, plus the
	 * parent projects of matching cases and phases, then removes duplicate ids.
	 */
	public List<Project> getProjects(String name, List<Dependency> deps) throws SQLException {
		if (deps == null)
			return getProjects();
		if (deps.size() == 0 && name.equals("*"))
			return getProjects();

		List<AbstractCase> projects = new ArrayList<AbstractCase>();
		List<Integer> pids = getParameters(name, deps);
		List<Integer> projs = getProjectsForPids(pids);

		String sql = "SELECT name,description,cases_id FROM cases WHERE type = 1"
				+ " AND cases_id IN(0, ";
		for (Iterator<Integer> iterator = projs.iterator(); iterator.hasNext();) {
			Integer id = iterator.next();
			sql += id + ", ";
		}
		sql += " 0)";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			projects.add(new Project(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id")));
		}

		List<Integer> cases = getCasesForPids(pids);
		List<AbstractCase> projs2 = getParentProjects(cases);
		projects.addAll(projs2);

		List<Integer> phases = getPhasesForPids(pids);
		List<AbstractCase> projs3 = getParentProjects(phases);
		projects.addAll(projs3);

		rs.close();
		s.close();
		return makeUniqueAbstractCaseList(projects);
	}

	/**
	 * Keeps the first object seen for each id and preserves order; the nested scan costs quadratic
	 * time in the list size.
	 */
	protected List makeUniqueAbstractCaseList(List firstList) throws SQLException {
		AbstractCase projInFirstList;
		List secondList = new ArrayList<AbstractCase>();

		for (Iterator iterator = firstList.iterator(); iterator.hasNext();) {
			projInFirstList = (AbstractCase) iterator.next();
			boolean projectWasInSecondList = false;
			for (Iterator iterator2 = secondList.iterator(); iterator2.hasNext();) {
				AbstractCase projInSecondList = (AbstractCase) iterator2.next();
				if (projInSecondList.id == projInFirstList.id)
					projectWasInSecondList = true;
			}
			if (!projectWasInSecondList)
				secondList.add(projInFirstList);
		}
		return secondList;
	}

	/**
	 * Builds the dotted tag name, e.g. "Project.Case.Phase" for a phase and "Project.Case" for a
	 * case, looking up parents by project_id and parent_case_id. Any failure, such as a missing
	 * parent row, is printed and the partly built string is returned.
	 */
	public String getTagName(AbstractCase ac) {
		List<Integer> acl = new ArrayList<Integer>();
		acl.add(new Integer(ac.id));
		String tag = "";
		try {
			if (ac instanceof Phase) {
				List projs = getParentProjects(acl);
				List cases = getParentCases(acl);
				tag += ((AbstractCase) projs.get(0)).name;
				tag += "." + ((AbstractCase) cases.get(0)).name;
				tag += "." + ac.name;
				return tag;
			} else if (ac instanceof Case) {
				List projs = getParentProjects(acl);
				tag += ((AbstractCase) projs.get(0)).name;
				tag += "." + ac.name;
				return tag;
			} else if (ac instanceof Project) {
				tag += ac.name;
				return tag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * Joins each given row to its project through project_id; the padded IN list keeps the SQL
	 * valid for an empty list.
	 */
	protected List<AbstractCase> getParentProjects(List<Integer> casesOrPhases) throws SQLException {
		List<AbstractCase> projects = new ArrayList<AbstractCase>();
		String sql = "SELECT DISTINCT c1.name,c1.description,c1.cases_id FROM cases c1,cases c2 WHERE c1.type = 1"
				+ " AND c1.cases_id = c2.project_id AND c2.cases_id IN(0, ";
		for (Iterator<Integer> iterator = casesOrPhases.iterator(); iterator.hasNext();) {
			Integer id = iterator.next();
			sql += id + ", ";
		}
		sql += "0)";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			projects.add(new Project(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id")));
		}
		rs.close();
		s.close();
		return projects;
	}

	/**
	 * Joins each given phase to its parent case through parent_case_id and records the case's
	 * project id.
	 */
	private List<Case> getParentCases(List<Integer> phases) throws SQLException {
		List<Case> cases = new ArrayList<Case>();
		String sql = "SELECT DISTINCT c1.name,c1.description,c1.cases_id,c1.project_id FROM cases c1,cases c2 WHERE c1.type = 2"
				+ " AND c1.cases_id = c2.parent_case_id AND c2.cases_id IN(0, ";
		for (Iterator<Integer> iterator = phases.iterator(); iterator.hasNext();) {
			Integer id = iterator.next();
			sql += id + ", ";
		}
		sql += "0)";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			Case c = new Case(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id"));
			c.setProjectId(rs.getInt("project_id"));
			cases.add(c);
		}
		rs.close();
		s.close();
		return cases;
	}

	/**
	 * Returns all cases of the project; name and deps do not filter the result.
	 */
	public List<Case> getCases(String name, Project proj, List<Dependency> deps)
			throws SQLException {
		return getCases(proj);
	}

	/**
	 * Returns all phases of the case; name and deps do not filter the result.
	 */
	public List<Phase> getPhases(String name, Case cs, List<Dependency> deps) throws SQLException {
		return getPhases(cs);
	}

	/**
	 * Phases are the type-3 rows whose parent_case_id is this case.
	 */
	private List<Phase> getPhases(Case cs) throws SQLException {
		List<Phase> phases = new ArrayList<Phase>();
		String sql = "SELECT name,description,cases_id,project_id,parent_case_id FROM cases "
				+ "WHERE type = 3 " + "AND parent_case_id =" + cs.id;

		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			Phase phase = new Phase(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id"));
			phase.setParentCaseId(rs.getInt("parent_case_id"));
			phase.setProjectId(rs.getInt("project_id"));
			phases.add(phase);
		}
		rs.close();
		s.close();
		return phases;
	}

	/**
	 * Cases are the type-2 rows whose project_id is this project.
	 */
	private List<Case> getCases(Project proj) throws SQLException {
		ArrayList<Case> cases = new ArrayList<Case>();
		String sql = "SELECT name,description,cases_id,project_id FROM cases WHERE type = 2"
				+ " AND project_id =" + proj.id;

		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next()) {
			Case cs = new Case(rs.getString("name"), rs.getString("description"), rs.getInt("cases_id"));
			cs.setProjectId(rs.getInt("project_id"));
			cases.add(cs);
		}
		rs.close();
		s.close();
		return cases;
	}

	/**
	 * An unknown GUID gives pid 0, which is then looked up like any other pid.
	 */
	public Parameter getParameterByGUID(String guid) throws SQLException {
		int pid = getPidByGUID(guid);
		return getParameterById(pid);
	}

	public int getPidByGUID(String guid) throws SQLException {
		int pid = 0;
		String sql = "SELECT pid from info WHERE guid = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, guid);

		ResultSet rs = s.executeQuery();
		if (rs.next())
			pid = rs.getInt("pid");
		rs.close();
		s.close();
		return pid;
	}

	/**
	 * Returns null when no info row has this pid.
	 */
	public String getGUIDByPid(int pid) throws SQLException {
		String guid = null;
		String sql = "SELECT guid from info WHERE pid = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setInt(1, pid);

		ResultSet rs = s.executeQuery();
		if (rs.next())
			guid = rs.getString("guid");
		rs.close();
		s.close();
		return guid;
	}

	/**
	 * Returns "" when the driver reports an error.
	 */
	public String getConnectedDBCatalog() {
		try {
			return con.getCatalog();
		} catch (SQLException e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Each parameter is stored in its own transaction by addParameter and then linked to the given
	 * project, case or phase id.
	 */
	public void addParameters(AbstractCase proj, List<Parameter> pars) throws SQLException {
		Case temp = new Case("", "", proj.id);
		for (Iterator<Parameter> iterator = pars.iterator(); iterator.hasNext();) {
			Parameter p = iterator.next();
			addParameter(p);
			this.addToCase(temp, p);
		}

	}

	public boolean checkIfPDFExists(String pdf) throws SQLException {
		String sql = "SELECT count(*) AS cnt from distribution where name = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, pdf);
		int count = 0;
		ResultSet rs = s.executeQuery();
		while (rs.next())
			count = rs.getInt("cnt");
		rs.close();
		s.close();
		if (count == 0)
			return false;
		return true;
	}

	/**
	 * A null unit is reported as existing, so a parameter without a unit passes the check.
	 */
	public boolean checkIfUnitExists(String unit) throws SQLException {
		if (unit == null)
			return true;
		String sql = "SELECT count(*) AS cnt from unit where unit = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, unit);
		int count = 0;
		ResultSet rs = s.executeQuery();
		while (rs.next())
			count = rs.getInt("cnt");
		rs.close();
		s.close();
		if (count == 0)
			return false;
		return true;
	}

	/**
	 * A null confidence is reported as existing, matching getConfidenceId, which maps null to 0.
	 */
	public boolean checkIfConfidenceExists(String confidence) throws SQLException {
		if (confidence == null)
			return true;
		String sql = "SELECT count(*) AS cnt from confidence where confidence = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, confidence);
		int count = 0;
		ResultSet rs = s.executeQuery();
		while (rs.next())
			count = rs.getInt("cnt");
		rs.close();
		s.close();
		if (count == 0)
			return false;
		return true;
	}

	public List<String> getUnits() throws SQLException {
		List<String> units = new ArrayList<String>();
		String sql = "SELECT unit from unit ORDER BY unit";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			units.add(rs.getString("unit"));
		rs.close();
		s.close();
		return units;
	}

	public List<Dependency> getAllowedDependencies() throws SQLException {
		List<Dependency> deps = new ArrayList<Dependency>();
		String sql = "SELECT dependency.name as name, dependency_values.value as value "
				+ "FROM dependency,dependency_values WHERE "
				+ "dependency.dep_id = dependency_values.dep_id";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			deps.add(new Dependency(rs.getString("name"), rs.getString("value")));
		rs.close();
		s.close();
		return deps;
	}

	public List<String> getUsedGUIDs() throws SQLException {
		List<String> usedGUIDs = new ArrayList<String>();
		String sql = "SELECT guid from info ";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			usedGUIDs.add(rs.getString("guid"));
		rs.close();
		s.close();
		return usedGUIDs;
	}

	public List<String> getAllowedPDFs() throws SQLException {
		List<String> allowedPDFs = new ArrayList<String>();
		String sql = "SELECT name from distribution ";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			allowedPDFs.add(rs.getString("name"));
		rs.close();
		s.close();
		return allowedPDFs;
	}

	public List<String> getElementNames() throws SQLException {
		List<String> elementNames = new ArrayList<String>();
		String sql = "SELECT name from element ";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			elementNames.add(rs.getString("name"));
		rs.close();
		s.close();
		return elementNames;
	}

	public List<String> getNuclideNames() throws SQLException {
		List<String> nuclideNames = new ArrayList<String>();
		String sql = "SELECT name from nuclide ";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			nuclideNames.add(rs.getString("name"));
		rs.close();
		s.close();
		return nuclideNames;
	}

	public List<String> getAllAllowedConfidences() throws SQLException {
		List<String> units = new ArrayList<String>();
		String sql = "SELECT confidence from confidence";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			units.add(rs.getString("confidence"));
		rs.close();
		s.close();
		return units;
	}

	public List<String> getAllAllowedShortReferences() throws SQLException {
		List<String> short_refs = new ArrayList<String>();

		String sql = "select short_reference from reference";
		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();
		while (rs.next())
			short_refs.add(rs.getString("short_reference"));
		rs.close();
		s.close();
		return short_refs;
	}

	public boolean checkIfNameExists(String name) throws SQLException {
		String sql = "SELECT count(*) AS cnt from name where name = ?";
		PreparedStatement s = con.prepareStatement(sql);
		s.setString(1, name);
		int count = 0;
		ResultSet rs = s.executeQuery();
		while (rs.next())
			count = rs.getInt("cnt");
		rs.close();
		s.close();
		if (count == 0)
			return false;
		return true;
	}

	public List<String> getNames() throws SQLException {

		List<String> names = new ArrayList<String>();

		// Only names with a positive id are listed, sorted by name.
		String sql = "SELECT name from name WHERE name_id > 0 ORDER BY name";

		PreparedStatement s = con.prepareStatement(sql);
		ResultSet rs = s.executeQuery();

		while (rs.next()) {
			names.add(rs.getString("name"));
		}

		rs.close();
		s.close();

		return names;

	}

	/**
	 * Returns the users of one level sorted by login, with every selected column copied into the
	 * User object.
	 */
	public List<User> getUsers(int level) throws SQLException {

		List<User> names = new ArrayList<User>();

		String sql = "SELECT user_id,level,login,password,name,organisation from user WHERE level = ? ORDER BY login";
		PreparedStatement s = con.prepareStatement(sql);
		s.setInt(1, level);

		ResultSet rs = s.executeQuery();

		while (rs.next()) {
			User us = new User();
			us.user_id = rs.getInt("user_id");
			us.level = rs.getInt("level");
			us.login = rs.getString("login");
			us.password = rs.getString("password");
			us.name = rs.getString("name");
			us.organisation = rs.getString("organisation");
			names.add(us);
		}

		rs.close();
		s.close();

		return names;
	}

	public void deleteParameter(int pid) throws SQLException {
		throw new SQLException("Not implemented for this database");
	}
	
	/**
	 * Builds one DatabaseTag per project, case and phase, named with dotted paths; each project is
	 * followed by its cases, and each case by its phases. getParameters and getAllParameterPIDs
	 * accept these tags.
	 */
	public List<Object> getTagNames() throws SQLException{
		List<Project> projs = this.getProjects();
		List<Object> tags = new ArrayList<Object>();
		String tagName ;
		for (Iterator<Project> iterator = projs.iterator(); iterator.hasNext();) {
			Project proj = iterator.next();
			tagName = proj.getName();
			tags.add(new DatabaseTag(tagName,proj));
			List<Case> cases = this.getCases(proj);
			for (Iterator<Case> iterator2 = cases.iterator(); iterator2.hasNext();) {
				Case cs = iterator2.next();
				tagName = proj.getName();
				tagName += "." + cs.getName();
				tags.add(new DatabaseTag(tagName,cs));
				List<Phase> phases = this.getPhases(cs);
				for (Iterator<Phase> iterator3 = phases.iterator(); iterator3.hasNext();) {
					Phase phase = iterator3.next();
					tagName = proj.getName();
					tagName += "." + cs.getName();
					tagName += "." + phase.getName();
					tags.add(new DatabaseTag(tagName,phase));
				}
			}
		}		
		return tags;
	}

	/**
	 * Sets the default locale, connects with the url from the db.url system property or the
	 * built-in default, and prints the pids of the tag whose dotted name equals the given
	 * project.case.phase string.
	 */
	public static void main(String[] args) throws Exception {
		Locale.setDefault(Locale.FRANCE);
		String url = System.getProperty("db.url", "jdbc:mysql://db.example/db1");
		String user = "DB_USER";
		String pass = "DB_PASSWORD";
		SQLDatabase d = new SQLDatabase(url, user, pass);

		for (Object tag : d.getTagNames())
			if (tag.toString().equals("Erica.Radioecology.Terrestrial"))
				System.out.println(d.getAllParameterPIDs(tag));

	}

}
