/*
 * Holds a source unit, a target unit and a scale value; toString shows only the target unit.
 */
package se.belbezo.db;

public class UnitConversion {
    public String from_unit="";
    public String to_unit="";
    public double scale;
    
    public String toString(){
        return to_unit;
    }
    
    public UnitConversion(String from_unit,String to_unit,double scale){
        this.from_unit=from_unit;
        this.to_unit=to_unit;
        this.scale=scale;
    }
}
