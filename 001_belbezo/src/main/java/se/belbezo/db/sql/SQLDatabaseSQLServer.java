/*
 * Stores and looks up parameter records in a SQL Server database over JDBC, including bulk
 * insertion with related references, dependencies, comments and history. The connection field
 * inherited from SQLDatabase is set only by connect, so connect must run before any other method.
 * Most lookups build their SELECT text with SQLQuerySQLServer (name, case and dependency filters),
 * run it, and map each row to pids, ParameterForTree objects or full Parameter objects.
 * addParameterFast does its inserts in one transaction on the same connection, so helper calls
 * made during it see its uncommitted rows.
 */
package se.belbezo.db.sql;

import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Comment;
import se.belbezo.db.Dependency;
import se.belbezo.db.Nuclide;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.Reference;
import se.belbezo.db.Timeseries;
import se.belbezo.db.User;

public class SQLDatabaseSQLServer extends SQLDatabase
{
  public SQLDatabaseSQLServer()
    throws ClassNotFoundException, SQLException
  {
  }

  @Override
  public void connect(String conn_str, String user, String pass)
    throws ClassNotFoundException, SQLException
  {
    // Loading the driver class by name makes it available to DriverManager; if the driver jar is
    // not on the classpath this throws ClassNotFoundException before any connection is tried.
    Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
    con = DriverManager.getConnection(conn_str, user, pass);
  }

  /**
   * Get pid for parameters with matching name and case.
   */
  @Override
  public List<Integer> getParameters(String name, AbstractCase cs)
    throws SQLException
  {
    // Returns only the pid column of each matching row, filtered by both parameter name and case
    // id; an empty list means no match.
    List<Integer> pids = new ArrayList<>();
    SQLQuerySQLServer q = new SQLQuerySQLServer(true, true);
    q.setName(name);
    q.setCaseId(cs.id);
    PreparedStatement s = con.prepareStatement(q.toString());
    ResultSet rs = s.executeQuery();
    while (rs.next()) pids.add(new Integer(rs.getInt("pid")));
    rs.close();
    s.close();
    return pids;
  }

  @Override
  public List<Integer> getParameters(String name, AbstractCase cs, Dependency[] deps)
    throws SQLException
  {
    List<Integer> pids = new ArrayList<>();
    SQLQuerySQLServer q = new SQLQuerySQLServer(true, true);
    q.setName(name);
    q.setCaseId(cs.id);
    // Each dependency adds one name/value filter to the query, so every given pair narrows the
    // result further.
    for (int i = 0; i < deps.length; i++)
      q.addDependency(deps[i].name, deps[i].value);
    PreparedStatement s = con.prepareStatement(q.toString());
    ResultSet rs = s.executeQuery();
    while (rs.next()) pids.add(new Integer(rs.getInt("pid")));
    rs.close();
    s.close();
    return pids;
  }

  @Override
  public List<Integer> getParameters(String name)
    throws SQLException
  {
    // Filters by name alone, so pids from every case come back.
    List<Integer> pids = new ArrayList<>();
    SQLQuerySQLServer q = new SQLQuerySQLServer(true, true);
    q.setName(name);
    PreparedStatement s = con.prepareStatement(q.toString());
    ResultSet rs = s.executeQuery();
    while (rs.next()) pids.add(new Integer(rs.getInt("pid")));
    rs.close();
    s.close();
    return pids;
  }

  //Only used for fast load of parameters!
  @Override
  protected int addParameterFast(Parameter p)
    throws SQLException
  {
    // Holds whichever dependency or dependency-value statement was prepared last; each one is
    // closed right after it runs.
    PreparedStatement s = null;
    try
    {
      // Turning auto-commit off makes the stored-procedure call and every follow-up insert one
      // transaction, committed at the end or rolled back in either catch block.
      con.setAutoCommit(false);
      //Insert the parameter using a stored procedure
      CallableStatement cs =  con.prepareCall("{call sp_AddParameter4(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // pid is both input and output of the stored procedure; it goes in as 0 and the generated id
      // is read back after execute.
      cs.setInt("pid",0);
      cs.registerOutParameter("pid", java.sql.Types.INTEGER);
      cs.setString("guid", p.getGuid());
      cs.setString("ref", p.getShortReference());
      cs.setString("confidence", p.getConfidence());
      cs.setString("author", p.getProperty("Author"));
      if (p.getUnit() != null)
        cs.setString("unit", p.getUnit());
      else
        cs.setString("unit","?");
      cs.setString("name", p.getName());
      cs.setInt("usability_id",2);
      cs.setInt("user_id",p.getUserId());
      cs.setInt("scalar",p.getScalar());
      if (p.getDistType() == null)
        cs.setString("distribution","-");
      else
        cs.setString("distribution",p.getDistType());
    	cs.setString("distribution_string",p.getDistributionString());
      // Missing numbers are held as NaN in Parameter and written as SQL NULL, so NaN never reaches
      // the database.
      if (Double.isNaN(p.getArg1()))
        cs.setNull("arg1", java.sql.Types.DOUBLE);
      else
        cs.setDouble("arg1", p.getArg1());
      if (Double.isNaN(p.getArg2()))
        cs.setNull("arg2", java.sql.Types.DOUBLE);
      else
        cs.setDouble("arg2", p.getArg2());
      if (Double.isNaN(p.getArg3()))
        cs.setNull("arg3", java.sql.Types.DOUBLE);
      else
        cs.setDouble("arg3", p.getArg3());
      if (Double.isNaN(p.getArg4()))
        cs.setNull("arg4", java.sql.Types.DOUBLE);
      else
        cs.setDouble("arg4", p.getArg4());
      if (Double.isNaN(p.getDetVal()))
        cs.setNull("nominal", java.sql.Types.DOUBLE);
      else
        cs.setDouble("nominal", p.getDetVal());
      if (Double.isNaN(p.getMinVal()))
        cs.setNull("min", java.sql.Types.DOUBLE);
      else
        cs.setDouble("min", p.getMinVal());
      if (Double.isNaN(p.getMaxVal()))
        cs.setNull("max", java.sql.Types.DOUBLE);
      else
        cs.setDouble("max", p.getMaxVal());
      
      //Send all statistical parameters 
      Map<String,String> prop2col = new HashMap<String,String>();
      prop2col.put("AM","am");
      prop2col.put("STD","std");
      prop2col.put("Mean","mean");
      prop2col.put("Median","median");
      prop2col.put("Mode","mode");
      prop2col.put("GM","gm");
      prop2col.put("GSD","gsd");
      prop2col.put("CV","cv");
      prop2col.put("Variance","variance");
      prop2col.put("SE","se");
      prop2col.put("+/-","plusminus");
      prop2col.put("5th percentile","perc5");
      prop2col.put("10th percentile","perc10");
      prop2col.put("25th percentile","perc25");
      prop2col.put("75th percentile","perc75");
      prop2col.put("90th percentile","perc90");
      prop2col.put("95th percentile","perc95");
      prop2col.put("Min reported","min_reported");
      prop2col.put("Max reported","max_reported");
      
      //Send all the columns in the property map with 
      //correct column names via the stored procedure
      Set<String> propertyNames = prop2col.keySet();
      // Parameters are set by name, so the HashMap's iteration order does not matter. A property
      // such as "5th percentile" = "0.3" is sent as perc5 = 0.3; a missing property or one that
      // does not parse, such as "n/a", is sent as NULL instead of aborting the insert.
      for(String propertyName : propertyNames)
      {
        String propValueString = null;
        propValueString = p.getProperty(propertyName);
        String colName = prop2col.get(propertyName);
        if (propValueString != null)
        {
          try
          {
            double propValue = Double.parseDouble(propValueString);
            cs.setDouble(colName,propValue);
          }
          catch(Exception e)
          {
            cs.setNull(colName,java.sql.Types.DOUBLE);
          }
        }
        else
        {
          cs.setNull(colName,java.sql.Types.DOUBLE);
        }
      }
      
      //send N as integer
      String propValueString = p.getProperty("N");
      String colName = "nsamples";
      if (propValueString != null)
      {
        try
        {
          // The sample count is parsed as a double and rounded, so "12.6" is stored as 13 and "12"
          // as 12; unparsable text becomes NULL.
          int N = (int) Math.round(Double.parseDouble(propValueString));
          cs.setInt("nsamples",N);
        }
        catch(Exception e)
        {
          cs.setNull("nsamples",java.sql.Types.INTEGER);
        }
      }
      else
      {
        cs.setNull("nsamples",java.sql.Types.INTEGER);
      }
      
      cs.execute();
      // The pid is read from the output parameter after execute and copied into p, because the
      // inserts below look it up through p.getPid().
      int pid = cs.getInt("pid");
      p.setPid(pid);

      //Add dependencies
      List<Dependency> dependencies =  this.getDependencies();
      
      // Only dependencies for which the parameter has a value get a link row; the rest are
      // skipped.
      for (int i = 0; i < dependencies.size(); i++)
      {
       	int dep_id = dependencies.get(i).dep_id;
			  String depVal = p.getDepVal(dependencies.get(i).name);
        if (depVal != null)
        {
    	    s = con.prepareStatement("INSERT INTO dependency_to_pid (dep_id,value,pid) VALUES(?,?,?)");
    	    s.setInt(1,dep_id);
    	    s.setString(2,depVal);
    	    s.setInt(3,p.getPid());
    	    s.execute();
    	    s.close();
    	  }
	    }

      //Add missing dependency values (only for simulation runs)
      for (int i = 0; i < dependencies.size(); i++)
      {
    	  String dep_name = dependencies.get(i).name;
		  // Only values of the "Simulation run" dependency are added to dependency_values here,
		  // and only when checkIfDependencyValueExists finds no row. That check runs on the same
		  // connection, so it sees values inserted earlier in this transaction.
		  if (dep_name.equals("Simulation run"))
		  {
		    int dep_id = dependencies.get(i).dep_id;
		    String depVal = p.getDepVal(dependencies.get(i).name);
		    if (depVal != null && !checkIfDependencyValueExists(dep_name,depVal))
		    {
    	      s = con.prepareStatement("INSERT INTO dependency_values (dep_id,value) VALUES(?,?)");
    	      s.setInt(1,dep_id);
    	      s.setString(2,depVal);
    	      s.execute();
    	      s.close();
		    }
		  }
	    }
      
      //Add primary reference location (reference number = 1)
      String refLocation = p.getProperty("ReferenceLocation");
      // The primary reference always uses reference number 1. Its id comes from getReferenceId,
      // which the code relies on to fill ref.id, with -1 meaning not found, as the check below
      // shows.
      if (refLocation != null)
      {
        String sref = p.getShortReference();
	      Reference ref = new Reference(sref,"");
    	  this.getReferenceId(ref);
        this.addReferenceLocation(p,1, ref.id);
      }
      
      //Add secondary references
      List<String> secrefs = p.getSecondaryReferences();
      if (secrefs != null)
      {
        Iterator<String> iterator = secrefs.iterator();
        while (iterator.hasNext())
        {
          String short_r = iterator.next();
    	    Reference sref = new Reference(short_r,"");
    	    this.getReferenceId(sref);
    	    // A secondary reference not yet in the reference table is added first, so it has an id
    	    // before it is linked to the pid.
    	    if (sref.id == -1) //Add if it does not exist
    	    {
    	      this.addReference(sref); //Adds references to reference table!
    	    }
    	    this.addSecRefToPid(sref,p);
        }
      }
      
      //Add reference location for secondary reference number > 1
      if (secrefs != null)
      {
        int ref_no = 2;
        Iterator<String> iterator = secrefs.iterator();
        while (iterator.hasNext())
        {
          String short_r = iterator.next();
    	    Reference sref = new Reference(short_r,"");
    	    this.getReferenceId(sref);
          this.addReferenceLocation(p,ref_no, sref.id);
          ref_no++;
        }
      }
      
      //Add document pid (if present)
      String docId = p.getProperty("Document id");
      if (docId != null && !(docId.equals("")))
      {
	      // The property can hold several ids separated by semicolons: "3;7" links documents 3 and
	      // 7. Each part is parsed as a double and rounded, so "2.0" gives 2. A part that is not a
	      // number throws NumberFormatException, which the RuntimeException handler turns into a
	      // rollback.
	      String[] docIds = docId.split(";");
	      for (String did : docIds)
	      {
	        int d = (int) Math.round(Double.parseDouble(did));
	        this.addDocumentToPid(pid,d);
	      }
      }
      
      //Add comments (if present)
      List<Comment> c = p.getComments();
      if (c != null)
      {
        Iterator<Comment> iterator = c.iterator();
        while( iterator.hasNext())
        {
          Comment comm = iterator.next();
          // Comments with null text are skipped. Others reuse an existing comment row when
          // getCommentId finds one (id not -1), otherwise a new row is added, and then the comment
          // is linked to this pid.
          if (comm.comm != null)
          {
            this.getCommentId(comm);
            if (comm.id == -1)
            {
              this.addComment(comm);
            }
            comm.pid = p.getPid();
            this.addCommentToPid(comm);
          }
        }
      }
      
      //Insert variable values
      if (p instanceof Timeseries)
      {
        addTsValues((Timeseries) p);
      }
      
      con.commit();
      con.setAutoCommit(true);
      if (s != null)
	      s.close();
      cs.close();
      return pid;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      con.rollback();
      con.setAutoCommit(true);
      throw e;
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
      con.rollback();
      con.setAutoCommit(true);
      throw e;
    }
  }
  
  /**
   * Inserts a reference-location row only if the parameter has a location property for this
   * reference number. Number 1 reads "ReferenceLocation" and number n > 1 reads
   * "ReferenceLocation" + n. With no such property nothing is written, so an empty location string
   * is never stored.
   */
  private void addReferenceLocation(Parameter p, int ref_no, int ref_id)
    throws SQLException
  {
    int pid = p.getPid();
    String refLocation = "";
    boolean thereWasARefLocation = true;  
    if (ref_no != 1)
    {
      if (p.getProperty("ReferenceLocation" + ref_no) != null)
      {
        refLocation = p.getProperty("ReferenceLocation" + ref_no);
      }
      else
      {
        thereWasARefLocation = false;
      }
    }
    else if (p.getProperty("ReferenceLocation") != null)
    {
      refLocation = p.getProperty("ReferenceLocation");
    }
    else
    {
      thereWasARefLocation = false;
    }
    if (thereWasARefLocation)
    {
      String sql = "insert into reference_location_to_pid(pid,ref_no,ref_id,location)";
      sql = sql + " VALUES(?,?,?,?)";
      PreparedStatement s = con.prepareStatement(sql);
      s.setInt(1,pid);
      s.setInt(2,ref_no);
      s.setInt(3,ref_id);
      s.setString(4,refLocation);
      s.execute();
      s.close();
    }
  }
  
  @Override
  public List<Integer> getParameters(String name, List<Dependency> deps)
    throws SQLException
  {
    // A name of "*" skips the name filter, so only the dependency pairs restrict the result; an
    // empty deps list with "*" leaves both filters unset.
    List<Integer> pids = new ArrayList<>();
    SQLQuerySQLServer q = new SQLQuerySQLServer(true, true);
    if (!name.equals("*"))
      q.setName(name);


    for (Dependency dep : deps)
      q.addDependency(dep.name, dep.value);

    PreparedStatement s = con.prepareStatement(q.toString());
    ResultSet rs = s.executeQuery();

    while (rs.next())
      pids.add(new Integer(rs.getInt("pid")));

    s.close();
    rs.close();
    return pids;
  }

  @Override
  public List<User> getUsers(int level)
    throws SQLException
  {
    List<User> names = new ArrayList<>(); // list of users
    // The table name is bracketed because user is a reserved word in T-SQL; rows come back sorted
    // by login.
    String sql = "SELECT user_id,level,login,password,name,organisation from [user] WHERE level = ? ORDER BY login";
    PreparedStatement s = con.prepareStatement(sql);
    s.setInt(1, level);
    ResultSet rs = s.executeQuery();
    while (rs.next())
    {
      User us = new User();
      us.user_id = rs.getInt("user_id");
      us.level = rs.getInt("level");
      us.login = rs.getString("login");
      us.password = rs.getString("password");
      us.name = rs.getString("name");
      us.organisation = rs.getString("organisation");
      names.add(us);
    }
    s.close();
    rs.close();
    return names;
  }

  @Override
  public Parameter getParameterById(int pid)
    throws SQLException
  {
    // If no row matches or the query fails, p stays the default-constructed Parameter and the
    // follow-up lookups below run with its pid.
    Parameter p = new Parameter();
    try
    {
	  PreparedStatement s = con.prepareStatement(SQLQuerySQLServer.selectParameter +
	                                           "FROM " + SQLQuerySQLServer.commonTables +
	                                           SQLQuerySQLServer.commonJoins +
	                                           "AND data.pid = ?  ");

	  s.setInt(1, pid);
	  ResultSet rs = s.executeQuery();
	  // Only the first row is used. The second constructor argument is passed as false.
	  if (rs.next())
	    p = new Parameter(rs, false);
	  s.close();
	  rs.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    // Comments, dependencies, history and secondary references each come from a separate query
    // keyed by the pid read from the row.
    List<Comment> comm = this.getCommentsForPid(p.getPid());
    p.setComments(comm);
    List<Dependency> deps = this.getDepsById(p.getPid());
    p.setDependencies(deps);
    List<String> history = this.getHistory(p.getPid());
    p.setHistory(history);
    List<String> sec_refs = this.getSecondaryRefsForPid(p.getPid());
    p.setSecondaryReferences(sec_refs);
    return p;
  }

  @Override
  protected void getUserId(User user)
  {
    PreparedStatement s = null;
    ResultSet rs = null;

    try
    {
      // Looks the user up by display name, not login. If the query fails, or reading the row fails
      // because no row matched, the catch sets user_id to 0.
      s = con.prepareStatement("SELECT user_id AS id FROM [user] WHERE name = ?");
      s.setString(1, user.name);
      rs = s.executeQuery();
      rs.next();
      user.user_id = rs.getInt("id");
      rs.close();
      s.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      user.user_id = 0;
    }
  }
  
  @Override
  public String getUserName(int userId)
  {
    PreparedStatement s = null;
    ResultSet rs = null;
    // The empty string is returned when the lookup throws, so callers get "" rather than an
    // exception.
    String userName = "";
    try
    {
      s = con.prepareStatement("SELECT name FROM [user] WHERE user_id = ?");
      s.setInt(1, userId);
      rs = s.executeQuery();
      rs.next();
      userName = rs.getString("name");
      rs.close();
      s.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return userName;
  }

  /**
   * Get a list of all distinct parameter names in the database.
   */
  @Override
  public List<String> getAllScalarNames()
  {
    List<String> vs = new Vector<>();
    try
    {
      // The joins are the same ones used for full parameter queries, so only names that appear in
      // those joined rows are listed. On a database error the method returns null instead of an
      // empty list.
      PreparedStatement s = con.prepareStatement("SELECT DISTINCT(name.name) FROM " + SQLQuerySQLServer.commonTables + SQLQuerySQLServer.commonJoins);

      ResultSet rs = s.executeQuery();
      while (rs.next())
      {
        vs.add(rs.getString("name"));
      }

      s.close();
      rs.close();

      return vs;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public List<ParameterForTree> getLightParameters(String name, AbstractCase cs, List<Dependency> deps, boolean scalar)
    throws SQLException
  {
    List<ParameterForTree> pars = new ArrayList<>();
    SQLQuerySQLServer q;
    // The scalar flag chooses between the two-argument and one-argument query constructors; the
    // case id and filters are applied the same way in both.
    if (scalar)
      q = new SQLQuerySQLServer(true, true);
    else
      q = new SQLQuerySQLServer(true);
    q.setCaseId(cs.id);
    if (!name.equals("*"))
      q.setName(name);

    if (deps != null)
      for (Dependency dep : deps)
        q.addDependency(dep.name, dep.value);



    Statement s = con.createStatement();

    ResultSet rs = s.executeQuery(q.toString());

    while (rs.next())
    {
      ParameterForTree p = new ParameterForTree(rs.getString("name"), rs.getInt("pid"));
      p.setDetVal(rs.getDouble("detVal"));
      // getDouble returns 0 for SQL NULL, so wasNull is checked right after each read to store
      // NaN, keeping a missing value apart from a real 0.
      if (rs.wasNull()) p.setDetVal(Double.NaN);

      p.setMinVal(rs.getDouble("minVal"));
      if (rs.wasNull()) p.setMinVal(Double.NaN);

      p.setMaxVal(rs.getDouble("maxVal"));
      if (rs.wasNull()) p.setMaxVal(Double.NaN);

      p.setUnit(rs.getString("unit"));
      p.setGuid(rs.getString("guid"));
      p.setConfidence(rs.getString("confidence"));
      p.setShortReference(rs.getString("reference"));
      
      // nsamples is read as text and set only when present, so a NULL count leaves the tree
      // parameter's default.
      String n = rs.getString("nsamples");
      if (n != null)
    	  p.setN(n);
      pars.add(p);
    }

    rs.close();
    s.close();

    // Dependencies are filled in for the whole list after the result set is closed, rather than
    // per row while it is open.
    getDepsForLightParameters(pars);

    return pars;
  }
  
  @Override
  public boolean checkIfDependencyExists(String name) throws SQLException
  {
    // The case-sensitive collation makes "Depth" and "depth" count as different names. COUNT(*)
    // always returns one row, so count holds that value.
    String sql = "SELECT count(*) AS cnt from dependency where name = ? COLLATE SQL_Latin1_General_CP1_CS_AS";
    PreparedStatement s = con.prepareStatement(sql);
    s.setString(1,name);
    int count = 0;
    ResultSet rs = s.executeQuery();
    while (rs.next())
    {
    	count = rs.getInt("cnt");
    }
    rs.close();
    s.close();
    if (count == 0)
    {
  	  return false;
    }
    else
    {
      return true;
    }
  }

  @Override
  public boolean checkIfDependencyValueExists(String dep_name, String dep_val) throws SQLException
  {
    int count = 0;
    String statement = "";
    PreparedStatement s;
	  // Element and Nuclide values are checked against their own tables by name. Any other
	  // dependency is checked in dependency_values joined to dependency by name; there only the
	  // value comparison forces the case-sensitive collation, while the dependency name uses the
	  // column's default collation.
	  if (dep_name.equals("Element"))
	  {
	    statement = statement + "SELECT COUNT(*) AS cnt FROM element WHERE name = ? COLLATE SQL_Latin1_General_CP1_CS_AS ";
	    s = con.prepareStatement(statement);
	    s.setString(1,dep_val);
	  }
	  else if (dep_name.equals("Nuclide"))
	  {
	    statement = statement + "SELECT COUNT(*) AS cnt FROM nuclide WHERE name = ? COLLATE SQL_Latin1_General_CP1_CS_AS ";
	    s = con.prepareStatement(statement);
	    s.setString(1,dep_val);
	  }
	  else
	  {
	    statement = statement + "SELECT COUNT(*) AS cnt FROM dependency_values v,dependency d \n";
	    statement = statement + "WHERE  v.dep_id=d.dep_id \n";
	    statement = statement + "AND  d.name = ? \n";
	    statement = statement + "AND  v.value = ? COLLATE SQL_Latin1_General_CP1_CS_AS \n";
	    s = con.prepareStatement(statement);
	    s.setString(1,dep_name);
	    s.setString(2,dep_val);
	  }
    ResultSet rs = s.executeQuery();
    while (rs.next())
    {
      count = rs.getInt("cnt");
    }
    rs.close();
    s.close();
    if (count == 0)
    {
      return false;
    }
    else
    {
      return true;
    }
  }
  
  @Override
  protected void addNewParameterHistory(Parameter p, User user)
		    throws SQLException
  {
	 int pid = p.getPid();
	 String history = "";
	 String sql = "";
	 // The timestamp comes from the shared helper and is bound as a string, not a SQL date type.
	 String insert_date = getCurrentTimestampString();
	 
     sql = "insert into history (related_id,event_id,[log],comment_id,user_id,event_date,table_name)";
     sql = sql + " VALUES(?,?,?,?,?,?,?)";
     PreparedStatement s = con.prepareStatement(sql);
     // Doubles are joined in with string concatenation, so a missing value appears as "NaN": a
     // parameter named Cs with nominal 1.5, unit Bq and no min gives "new data entry: Cs nominal
     // value:1.5 unit=Bq min=NaN ...".
     history = "new data entry: " + p.getName() + " nominal value:" + p.getDetVal();
     history = history + " unit="+p.getUnit();
     history = history + " min="+p.getMinVal();
     history = history + " max="+p.getMaxVal();
     history = history + " distribution="+p.getDistributionString();
     s.setInt(1,pid);
     // The row is written with event id 1, comment id 0 and table name "info data".
     s.setInt(2,1);
     s.setString(3,history);
     s.setInt(4,0);
     s.setInt(5,user.user_id);
     s.setString(6,insert_date);
     s.setString(7,"info data");
     s.execute();
     s.close();
  }
  
  @Override
  public List<String> getHistory(int pid) throws SQLException
  {
	  List<String> hist = new ArrayList<>();
	  // The stored procedure takes its parameter by the name related_id; the history text is read
	  // from the first column of each returned row, in the order the procedure returns them.
	  CallableStatement cs =  con.prepareCall("{call sp_GetHistoryText(?)}");
	  cs.setInt("related_id",pid);
	  ResultSet rs = cs.executeQuery();
	  while (rs.next())
	  {
		  String h = rs.getString(1);
		  hist.add(h);
	  }
	  rs.close();
	  cs.close();
	  return hist;
  }

  @Override
  public List<Nuclide> getNuclides(String name, AbstractCase acs, List<Dependency> deps, boolean scalar)
    throws SQLException
  {
    List<ParameterForTree> pars = new ArrayList<>();
    // Unlike getLightParameters, the scalar flag is passed straight to the two-argument
    // constructor.
    SQLQuerySQLServer q = new SQLQuerySQLServer(true, scalar);
    q.setCaseId(acs.id);
    if (!name.equals("*"))
      q.setName(name);

    if (deps != null)
      for (Dependency dep : deps)
        q.addDependency(dep.name, dep.value);


    PreparedStatement s = con.prepareStatement(q.toString());
    ResultSet rs = s.executeQuery();

    while (rs.next())
    {
      ParameterForTree p = new ParameterForTree(rs.getString("name"), rs.getInt("pid"));
      // Each row's dependencies are loaded with a separate getDepsById query while the result set
      // is still open, so a query matching many parameters makes one extra round trip per row.
      p.setDependencies(getDepsById(p.getPid()));
      pars.add(p);
    }

    rs.close();
    s.close();

    // Grouping into Nuclide objects is delegated to the getNuclides overload that takes the
    // collected tree parameters.
    return getNuclides(pars);
  }


}
