/*
 * Builds an element from a query result, or leaves all fields empty.
 */
package se.belbezo.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Element {

	public String name;
	public int Z;
	public String full_name;
	public int reference_id;

	public Element( ResultSet rs ) {
		try {
			// Every row is read, so the last row's name and Z remain. full_name copies name, and
			// reference_id is not set here. SQL errors are printed, not thrown.
			while( rs.next() ) {
				try {
					name = rs.getString( "name" );
					full_name = name;
					Z = rs.getInt( "Z" );
				} catch ( SQLException e ) {
					e.printStackTrace();
				}
			}
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
	}
	
	public Element() {}
	
}
