package se.belbezo.db.admin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.belbezo.db.sql.SQLDatabase;

/**
 * Admin helper that runs directly on an SQLDatabase connection; the caller owns it and must call
 * close().
 */
public class DatabaseAdminUtil extends SQLDatabase{

	public DatabaseAdminUtil(String url, String user, String pass) throws ClassNotFoundException, SQLException {
		super(url, user, pass);
	}

	/**
	 * Get a list of users of the database, collected from getUsers(0) to getUsers(9).
	 * @return List of users. 
	 * @throws SQLException
	 */
	public List getUsers() throws SQLException{
		List users=new ArrayList();
		// Calls getUsers(i) for i = 0 through 9 and concatenates the results in that order, so
		// duplicates across groups are kept.
		for(int i=0;i<10;i++){
			users.addAll(getUsers(i));
		}
		return users;	
	}
	
	/**
	 * Get a list of names which are used exactly n times in the database.
	 * @param n The number of times a name must be used to be in the output list
	 * @throws SQLException 
	 */
	public List getNamesUsedNTimes(int n) throws SQLException{
		List namesUsedNTimes= new ArrayList();
		List names = getNames();
		Iterator iterator = names.iterator();
		while(iterator.hasNext()){
			String name = (String) iterator.next();
			// Runs one getParameters query per name, so the cost grows with the number of names; n
			// = 0 keeps names with no parameters.
			if(getParameters(name).size() == n){
				namesUsedNTimes.add(name);
			}
		}
		return namesUsedNTimes;
	}
	
	public List getDependenciesUsedNTimes(int n) throws SQLException{
		List depsUsedNTimes= new ArrayList();
		// The result of getDeps() is discarded, so this always returns an empty list; the same
		// holds for the three methods below.
		getDeps();
		return depsUsedNTimes;
	}

	
	public List getDependencyValuesUsedNTimes(int n) throws SQLException{
		return new ArrayList();
	}

	
	public List getCasesUsedNTimes(int n) throws SQLException{
		return new ArrayList();
	}
	
	public List getCommentsUsedNTimes(int n) throws SQLException{
		return new ArrayList();
	}
	

	
	public static void main(String[] args) throws ClassNotFoundException, SQLException {
		// The connection is opened with the constructor's URL, user and password and closed after
		// printing. The system property db.url points it at another server.
		DatabaseAdminUtil adm = new DatabaseAdminUtil(System.getProperty("db.url", "jdbc:mysql://db.example/ecolegodb"), "DB_USER_PLACEHOLDER","DB_PASSWORD_PLACEHOLDER");
		System.out.println(adm.getUsers());
		adm.close();
	}

}
