/*
 * Holds a distribution type string with an id that defaults to zero.
 */
package se.belbezo.db;

public class DistType {
    public int id=0;
    public String distType="";
    
    public DistType(String d){
        distType=d;
    }
    public DistType(){};
}
