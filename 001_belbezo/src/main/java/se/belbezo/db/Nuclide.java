/*
 * Holds nuclide data, with the half-life in seconds (half_life_sek) and as halflife. The ResultSet
 * constructor and setHLSek derive halflife by dividing seconds by 3.15576E7, which is 365.25 days
 * of 86400 seconds. Values come from a database row, from strings, or from another Nuclide through
 * copy. toString and getName both return the symbol.
 */
package se.belbezo.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Nuclide {

   private final double secondsPerYear = 3.15576E7;
   public String element = "Noname";
   public String JPi = null;
   public int A = 0;
   public int Z = 0;
   public int iZA = 0;
   public int reference_id = 0;
   public double half_life_sek = 0;
   public double halflife;
   public String[] modes = { "-","-","-" };
private Boolean enabled = false;

public Boolean isEnabled() {
	return enabled;
}

public void setEnabled(Boolean enabled) {
	this.enabled = enabled;
}

   public String toString(){
      return symb;
   }
   
   public String toStringVerbose(){
      return symb+" "+A+" Z="+Z+" iZA="+iZA+" TSek="
                    +half_life_sek+" Modes: "+modes[0]+" "+modes[1]+" "+modes[2]; 
   }
   
   public  Nuclide(ResultSet rs) {
	try {
	  // Only the first row is read; an empty result keeps the defaults.
	  if( rs.next() ) {
	    try {
	  	  symb = rs.getString( "Symb" );
	  	  Z    = rs.getInt( "Z" );
	  	  A    = rs.getInt( "A" );
	  	  
	  	  // wasNull checks this TSek read, so a NULL column gives NaN here while half_life_sek
	  	  // below stays 0.
	  	  halflife = rs.getDouble( "TSek" ) / secondsPerYear;
	  	  
	  	  if( rs.wasNull() ) {
	  		  halflife = Double.NaN;
	  	  }
	  	  
	  	  element = rs.getString( "Symb" );
	  	  A = rs.getInt( "A" );
	  	  Z = rs.getInt( "Z" );
	  	  half_life_sek = rs.getDouble( "TSek" );
	  	  JPi = rs.getString( "JPi" );
	    } catch ( SQLException e ) {
		  e.printStackTrace();
	    }
	  }
	} catch ( SQLException e ) {
		e.printStackTrace();
	}
   }
 
   public Nuclide( String n ) {
	symb = n;
   }
   
   public Nuclide( String n , String l ) {
    symb=n;
    // A case-insensitive "inf" and any text that does not parse both give positive infinity.
    // half_life_sek is not touched.
    if ( l.toLowerCase().equals( "inf" ) ) {
      halflife=Double.POSITIVE_INFINITY;
    } else {
      try {
        halflife=Double.parseDouble( l );
      } catch ( Exception e ) {
        halflife=Double.POSITIVE_INFINITY;
      }
    }
   }
   
   /**
    * Updates only halflife, so half_life_sek may no longer match it.
    */
   public void setHL( String hl ) {
    if ( hl.toLowerCase().equals( "inf" ) ) {
      halflife=Double.POSITIVE_INFINITY;
    } else 
      try {
        halflife=Double.parseDouble( hl );
      } catch ( Exception e ) {
	    halflife=Double.POSITIVE_INFINITY;
      }
   }

   public void setHLSek(double hl) {
	   half_life_sek = hl;
	   halflife = hl/secondsPerYear;
   }
   
   public String getHL() {
    return Double.toString( halflife );
   }


	public void copy( Nuclide nuc ) {
		A = nuc.A;
		JPi = nuc.JPi;
		Z = nuc.Z;
		element = nuc.element;
		half_life_sek = nuc.half_life_sek;
		halflife = nuc.halflife;
		iZA = nuc.iZA;
		// Assigns the array reference, so both nuclides share one modes array. enabled is not
		// copied.
		modes = nuc.modes;
		reference_id = nuc.reference_id;
		symb = nuc.symb;
	}
	
   public String getName() {
	 return symb;  
   }
	
private String symb;
  
}
