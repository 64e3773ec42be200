package se.belbezo.db.sql;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import se.belbezo.db.AbstractCase;
import se.belbezo.db.Case;
import se.belbezo.db.Comment;
import se.belbezo.db.Dependency;
import se.belbezo.db.DistType;
import se.belbezo.db.Name;
import se.belbezo.db.Parameter;
import se.belbezo.db.ParameterForTree;
import se.belbezo.db.Reference;
import se.belbezo.db.Unit;
import se.belbezo.db.User;
import se.belbezo.db.guid.RandomGUID;

/**
 * Derby implementation of SQLDatabase; ids for new info and dependency rows are computed here as
 * the current maximum plus one.
 */
public class SQLDatabaseDerby extends SQLDatabase
{


	public SQLDatabaseDerby() throws ClassNotFoundException, SQLException
	{
		super();
	}

	@Override
	protected List<Integer> getParameters(String name, List<Dependency> deps)
		throws SQLException
	{
		List<Integer> pids = new ArrayList<Integer>();
		SQLQueryDerby q = new SQLQueryDerby(true,true);
		// "*" means no name filter.
		if(!name.equals("*")){
			q.setName(name);
		}
		// deps must not be null here, unlike getLightParameters.
		for(Dependency dep : deps){
			q.addDependency(dep.name, dep.value);
		}
		PreparedStatement s = con.prepareStatement(q.toString());
		ResultSet rs = s.executeQuery();
		while (rs.next())
		{
			pids.add(new Integer(rs.getInt("pid")));
		}
		rs.close();
		s.close();
		return pids;
	}
	
	@Override
	public List<String> getDepVals(String dep_name)
		throws SQLException
	{
		// Always returns an empty list, whatever the dependency name.
		return new ArrayList<String>();
	}

	/**
	  The users of the given level; the table is users, as USER is reserved in Derby.
	 */
	@Override
	public List<User> getUsers(int level) throws SQLException
	{
		List<User> users = new ArrayList<User>();
		PreparedStatement s = con.prepareStatement("SELECT user_id,level,login,password,name,organisation FROM users WHERE level = ? ORDER BY login");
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
			users.add(us);
		}
		rs.close();
		s.close();
		return users;
	}

	@Override
	public void connect(String conn_str,String user, String pass) 
		throws ClassNotFoundException, SQLException
	{
		// Loads the embedded Derby driver so DriverManager can match a Derby connection string.
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		con = DriverManager.getConnection(conn_str,user,pass);
	}

	@Override
	public void close() throws SQLException
	{
		con.close();
		
	}

	@Override
	public Parameter getParameterById(int pid) throws SQLException
	{
		Parameter p = new Parameter();
		try
		{
			PreparedStatement s = con
				.prepareStatement(SQLQueryDerby.selectParameter
					+ "FROM "
					+ SQLQueryDerby.commonTables
					+ SQLQueryDerby.commonJoins
					+ "AND data.pid = ?  ");

			s.setInt(1, pid);
			ResultSet rs = s.executeQuery();

			// If no row matches, p stays a default Parameter; comments and dependencies are still
			// looked up with its pid.
			if (rs.next())
			{
				p = new Parameter(rs, true);
			}
			s.close();
			rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}   
		List<Comment> comm = getCommentsForPid(p.getPid());
		p.setComments(comm);
		List<Dependency> deps = getDepsById(p.getPid());
		p.setDependencies(deps);
		return p;
	}

	@Override
	protected void getUserId(User u)
	{
		PreparedStatement s = null;
		ResultSet rs = null;

		try
		{
			s = con.prepareStatement("SELECT user_id AS id FROM users WHERE login = ?");
			s.setString(1, u.login);
			rs = s.executeQuery();
			// When the login is not found, next() returns false and getInt throws, so the catch
			// sets user_id to 0.
			rs.next();
			u.user_id = rs.getInt("id");
			s.close();
			rs.close();
		}
		catch (SQLException e)
		{
			u.user_id = 0;
		}
	}
	
	@Override
	public boolean checkIfGUIDExists(String guid) throws SQLException {
		ResultSet rs = null;
		int count = 0;
		
		PreparedStatement statmentForGUIDCheck =  con.prepareStatement("SELECT COUNT(*) as count FROM INFO WHERE guid = ? ");
		statmentForGUIDCheck.setString(1, guid);
		rs = statmentForGUIDCheck.executeQuery();
		rs.next();
		count = rs.getInt("count");
		
		statmentForGUIDCheck.close();
		rs.close();
		
		// True when at least one INFO row carries the GUID.
		return count!=0;
	}
	
	/**
	  Add a comment to the database. A comment of "-" gets id 0 and is
	  not stored.
	  
	  @param comm The Comment to add.
	
	  @see #getCommentId
	 */
	@Override
	protected void addComment(Comment comm)throws SQLException
	{
		PreparedStatement s = null;

		if (comm == null)
		{
			return;
		}
		if (comm.comm == null)
		{
			return;
		}
		if (comm.comm.equals("-"))
		{
			comm.id = 0;
		}
		else
		{
			s = con.prepareStatement("INSERT INTO comment (comment) "
				+ " VALUES(?)");
			s.setString(1, comm.comm);
			s.execute();
			// The id of the new comment is taken as the largest id in the comment table, read
			// right after the insert.
			comm.id = getMaxId("comment");
			s.close();
		}
	}
	
	/**
	 * A GUID already in INFO is handled here: if the stored parameter equals par, its pid is
	 * reused and nothing is inserted; otherwise par gets a fresh random GUID and addParameter runs
	 * again, which repeats until the GUID is unused.
	 */
	private int handleCollidingGUID(Parameter par) throws SQLException{
		Parameter oldParameter = getParameterByGUID(par.getGuid());
		if(par.equals(oldParameter)){
			par.setPid(getPidByGUID(par.getGuid()));
			return par.getPid();
		}else{
			String guid = new RandomGUID().toString();
			par.setGuid(guid);
			return addParameter(par);
		}
	}
	
	/**
	  Add a Parameter to the database. This creates all the entries needed
	  for the Name, Reference and Comments in the database.

	  @param p The Parameter to add.

	  @throws SQLException Database errors.
	 */
	@Override
	public int addParameter( Parameter p )throws SQLException
	{
		PreparedStatement s = null;
		ResultSet rs = null;
		int pid=0;
		// A null GUID is refused before anything is written, so no name, reference or comment rows
		// are created for it.
		if(p.getGuid()==null){
			throw new SQLException("GUID must not be null");
		}
		// The collision check comes first, so an equal parameter is never stored twice under the
		// same GUID.
		if(checkIfGUIDExists(p.getGuid())){
				return handleCollidingGUID(p);
		}

		Name name = new Name( p.getName(), p.getFullName() ); 
		getNameId( name );
		// An id of -1 means the name is not yet in the database, so it is added and gets its id.
		if( name.id == -1 )
		{
			addName( name );
		}

		Reference ref = new Reference( p.getShortReference(), "" );
		getReferenceId( ref );
		if( ref.id == -1 )
		{
			addReference( ref );
		}

		User author = new User( p.getUser() );
		// The author's login must exist in users; if it does not, getUserId leaves user_id at 0
		// and that is what gets stored.
		getUserId( author );   

		Unit unit = new Unit( p.getUnit() );
		getUnitId( unit );

		DistType distType = new DistType( p.getDistType() );
		getDistTypeId( distType );

		try
		{
			s = con.prepareStatement("SELECT MAX(pid) AS id FROM info ");
			rs = s.executeQuery();
			rs.next();
			// The new pid is one above the largest in info. On an empty table MAX gives NULL,
			// getInt reads it as 0, and the first pid is 1; with pids 1..7 stored the next is 8.
			pid = rs.getInt("id") + 1;
			p.setPid( pid );            
			List<Comment> c = p.getComments();
			// Comments are stored and linked to the new pid before the info row exists, so setPid
			// must happen before this loop.
			for(Comment comm : c)
			{
				getCommentId(comm);
				// Only a comment text not found in the database gets a new comment row; a known
				// text reuses its id.
				if(comm.id==-1)
				{
					addComment(comm);		
				}
				comm.pid = p.getPid();
				addCommentToPid( comm );
			}      

			s.close();
			rs.close();

			// Enter the date
			String dateStr = getCurrentTimestampString();

			s = con.prepareStatement("INSERT INTO info (pid,guid,insert_date,name_id,unit_id,usability_id,reference_id,user_id,scalar) " +
				 				    "VALUES(?,?,?,?,?,?,?,?,?)" );
			s.setInt( 1, p.getPid() );
			s.setString( 2, p.getGuid());
			s.setString( 3, dateStr);
			s.setInt( 4, name.id );
			s.setInt( 5, unit.id ); 
			s.setInt( 6, 2); //TODO Mark the usability of the parameter
			s.setInt( 7, ref.id );
			s.setInt( 8, author.user_id );
			s.setInt( 9, p.getScalar() );
			s.execute();
			s.close();

        

			// Add the data to the database; NaN values are stored as NULL
			s = con.prepareStatement( "INSERT INTO data (distribution_id,distribution_string,arg1,arg2,"
				+ "arg3,arg4,nominal,minimum,maximum,pid)"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?)" );

			s.setInt( 1, distType.id );
			s.setString( 2, p.getDistributionString() );

			if( Double.isNaN( p.getArg1() ) ){
				s.setNull(3, Types.DOUBLE);
			} else {
				s.setDouble( 3, p.getArg1() );
			}

			if( Double.isNaN( p.getArg2() ) ){
				s.setNull(4, Types.DOUBLE);
			} else {
				s.setDouble( 4, p.getArg2() );
			}

			if( Double.isNaN( p.getArg3() ) ){
				s.setNull(5, Types.DOUBLE);
			} else {
				s.setDouble( 5, p.getArg3() );
			}


			if( Double.isNaN( p.getArg4() ) ){
				s.setNull(6, Types.DOUBLE);
			} else {
				s.setDouble( 6, p.getArg4() );
			}

			if( Double.isNaN( p.getDetVal() ) ){
				s.setNull(7, Types.DOUBLE);
			} else {
				s.setDouble( 7, p.getDetVal() );
			}

			if( Double.isNaN( p.getMinVal() ) ){
				s.setNull(8, Types.DOUBLE);
			} else {
				s.setDouble( 8, p.getMinVal() );
			}

			if( Double.isNaN( p.getMaxVal() ) ){
				s.setNull(9, Types.DOUBLE);
			} else {
				s.setDouble( 9, p.getMaxVal() );
			}

			s.setInt( 10, p.getPid() );
			s.execute();
			s.close();

			// Enter the dependencies in the dependency_to_pid table
			List<String> dependencies = p.getDepNames();

			for( int i = 0; i < dependencies.size(); i++ )
			{  
				String dependency = dependencies.get(i);

				int dep_id = getDepId( dependency );
				// A dependency id of 0 means the name is unknown, so it is registered before any
				// value is linked to it.
				if( dep_id == 0 )
				{
					dep_id = addDependency( dependencies.get(i) );
				}

				// A null or "-" value stores no dependency_to_pid row, though the dependency name
				// is still registered above.
				if( p.getDepVal( dependency ) != null )
				{
					if( !p.getDepVal( dependency ).equals( "-" ) )
					{
						s = con.prepareStatement("INSERT INTO dependency_to_pid (dep_id,value,pid) "
							+ " VALUES(?,?,?)");
						s.setInt( 1, dep_id );
						s.setString( 2, p.getDepVal( dependency ) );
						s.setInt( 3, p.getPid() );
						s.execute();
					}
				}
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
			throw e;
		}

		return pid;
	}

	/**
	 * Next free dep_id is max plus one; on an empty dependency table MAX is NULL, read as 0, so
	 * the first id is 1.
	 */
	private int getNextDepId()throws SQLException
	{
		Statement s = con.createStatement();
		String sql = "select max(dep_id) as maxid from dependency";
		ResultSet rs = s.executeQuery(sql);
		rs.next();
		int id = rs.getInt("maxid");
		s.close();
		rs.close();
		return id+1;
	}

	// Lage database med
	// Dependency navn.
	private int addDependency(String string) throws SQLException
	{
		int id = getNextDepId();
		// TODO: allow non-string deps
		String sql = "insert into DEPENDENCY values(?, ?, 'enum', 'Autoadded')";
		PreparedStatement s = con.prepareStatement(sql);
		s.setInt(1, id);
		s.setString(2, string);
		s.execute();
		s.close();
		return id;
	}

	/**
	  Get all the parameters, for a tree structure

	  @param deps List of dependencies
	  @param name Name of parameter
	  @param cs CaseSet used
	  @return A List of ParameterForTree
	  @throws SQLException Database problems
	 */
	@Override
	public List<ParameterForTree> getLightParameters(String name, AbstractCase cs, List<Dependency> deps, boolean scalar)throws SQLException
	{
		List<ParameterForTree> pars = new ArrayList<ParameterForTree>();
		SQLQueryDerby q = new SQLQueryDerby(true,scalar);
		// add the case id:
		q.setCaseId(cs.id);
		// add the name if it is not "*":
		if (!name.equals("*")) 
		{
			q.setName(name);
		}

		// add the dependencies if there are any:
		if (deps != null)
		{
			for (Dependency d : deps)
			{
				q.addDependency(d.name,d.value);
			}
		}

		PreparedStatement s = con.prepareStatement(q.toString());
		ResultSet rs = s.executeQuery();

		while (rs.next())
		{
			// here we use a different constructor
			ParameterForTree p
				= new ParameterForTree(rs.getString("name"),rs.getInt("pid"));
			// and we add in the dependencies
			p.setDependencies(getDepsById(p.getPid()));
			pars.add(p);
		}

		rs.close();
		s.close();

		return pars;
	}

	/**
	 * Delete a Parameter from the INFO and DATA tables.
	 * 
	 * @param pid The unique PID of the parameter
	 * 
	 * @throws SQLException
	 */
	@Override
	public void deleteParameter(int pid) throws SQLException
	{
		// The pid is an int, so it is appended to the SQL directly; rows in INFO and DATA are
		// removed, in that order.
		String sql = "DELETE FROM INFO WHERE PID="+pid;
		PreparedStatement s = con.prepareStatement(sql);
		s.execute();
		s.close();
		sql = "DELETE FROM DATA WHERE PID="+pid;
		s = con.prepareStatement(sql);
		s.execute();
		s.close();
	}

	/**
	  Get a list of all possible Names (in any of the parameters).

	  @return The names, or null on database errors.
	 */
	@Override
	public List<String> getAllScalarNames(){
		List<String> vs = new Vector<String>();
		try
		{
		PreparedStatement s = con
			.prepareStatement("SELECT DISTINCT(name.name) FROM "+SQLQueryDerby.commonTables+SQLQueryDerby.commonJoins);
		ResultSet rs = s.executeQuery();
		while(rs.next())
		{
			vs.add(rs.getString("name"));
		}

		s.close();
		rs.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			// Callers must tell an error (null) from no names (an empty list).
			return null;
		}
		return vs;
	}

	/**
	  Gets a list of parameter id's, for all the parameters with the given
	  name.

	  @param name The name of the PID to get.
	  @return List of parameter ID's
	 */
	@Override
	public List<Integer> getParameters( String name ){
		List<Integer> pids = new Vector<Integer>();
		SQLQueryDerby q = new SQLQueryDerby(true,true);
		q.setName( name );

		try
		{
			PreparedStatement s = con.prepareStatement( q.toString() );
			ResultSet rs = s.executeQuery();

			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		return pids;

	}
	
	@Override
	public List<Integer> getParameters( AbstractCase cs ) throws SQLException
	{
		List<Integer> pids = new Vector<Integer>();
		SQLQueryDerby q = new SQLQueryDerby(true,true);
			q.setCaseId( cs.id );

		try
		{
			PreparedStatement s = con.prepareStatement( q.toString() );
			ResultSet rs = s.executeQuery();

			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		return pids;
	}
	
	/**
	  Gets a list of parameter id's, for all the parameters with the given
	  name in the given case.

	  @param cs The case to search in.
	  @param name The name of the PID to get.
	  @return List of parameter ID's
	 */
	@Override
	public List<Integer> getParameters( String name, AbstractCase cs ){
		List<Integer> pids = new Vector<Integer>();
		SQLQueryDerby q = new SQLQueryDerby(true,true);
		q.setName( name );
		q.setCaseId( cs.id );

		try
		{
			PreparedStatement s = con.prepareStatement( q.toString() );
			ResultSet rs = s.executeQuery();

			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		return pids;

	}
	
	/**
	  Gets a list of parameter id's, for all the parameters dependent on
	  the given Dependencies.

	  @param name The name of the PID to get.
	  @param deps The Dependencies that the Parameters should be dependent on.
	  @return List of parameter ID's
	 */
	@Override
	public List<Integer> getParameters( String name, Dependency[] deps ){
		List<Integer> pids = new Vector<Integer>();
		SQLQueryDerby q = new SQLQueryDerby(true, true );
		q.setName( name );
		// deps must not be null; an empty array adds no dependency filter.
		for( int i = 0; i < deps.length; i++ )
		{
			q.addDependency( deps[i].name, deps[i].value );
		}

		try
		{
			PreparedStatement s = con.prepareStatement( q.toString() );
			ResultSet rs = s.executeQuery();

			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}
			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		return pids;
	}
	
	/**
	  Gets a list of parameter id's, for all the parameters dependent on
	  the given Dependencies.

	  @param cs The case to search in.
	  @param name The name of the PID to get.
	  @param deps The Dependencies that the Parameters should be dependent on.
	  @return List of parameter ID's
	 */
	@Override
	public List<Integer> getParameters( String name, AbstractCase cs,
		Dependency[] deps )
	{
		List<Integer> pids = new Vector<Integer>();
		SQLQueryDerby q = new SQLQueryDerby(true,true);
		q.setName( name );
		q.setCaseId( cs.id );
		for( int i = 0; i < deps.length; i++ )
		{
			q.addDependency( deps[i].name, deps[i].value );
		}

		try
		{
			PreparedStatement s = con.prepareStatement( q.toString() );
			ResultSet rs = s.executeQuery();

			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		return pids;
	}
	
	/**
	  @return all the pid's in the db.
	 */
	@Override
	public List<Integer> getAllParameterPIDs()
	{
		List<Integer> pids = new Vector<Integer>();
		// DISTINCT keeps each pid once even if the joins return several rows for it.
		String sql =
				" SELECT DISTINCT info.pid AS pid FROM "
						+ SQLQueryDerby.commonTables
						+ " "
						+ SQLQueryDerby.commonJoins;

		try
		{
			PreparedStatement s = con.prepareStatement( sql );
			ResultSet rs = s.executeQuery();

			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		return pids;
	}
	
	/**
	  Gets a list of parameter id's, for all the parameters with the given name.

	  @param name The name of the Parameter id:s to find
	  @return List of all pid's for pid's with that name
	 */
	@Override
	public List<Integer> getPIDForName( String name )
	{
		List<Integer> pids = new ArrayList<Integer>();

		String sql =
			" SELECT DISTINCT info.pid AS pid FROM "
				+ SQLQueryDerby.commonTables
				+ " "
				+ SQLQueryDerby.commonJoins
				+ " AND name.name = ? ";

		try
		{
			PreparedStatement s = con.prepareStatement( sql );

			s.setInt( 1, 1 );
			s.setString( 1, name );
			ResultSet rs = s.executeQuery();


			while( rs.next() )
			{
				pids.add( new Integer( rs.getInt( "pid" ) ) );
			}

			s.close();
			rs.close();
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}

		return pids;
	}

	/**
	  Add the parameters to the given case in the database

	  @param caseId The CaseSet in the database to use
	  @param pars The list of Parameters
	  @throws SQLException Database Errors.
	 */
	@Override
	public void pars2db( List<Parameter> pars, int caseId )
	throws SQLException
	{
		// Only the case id is filled in; the name and description are left empty.
		Case cs = new Case("","",caseId);
		for( Parameter p : pars )
		{
			addToCase(cs,p);
		}
	}
}
