/*
 * Holds a unit name with its numeric id.
 */
package se.belbezo.db;

public class Unit {
    public int id;
    public String unit="";
    
    public Unit(String unit){
        this.unit=unit;
    }
}
