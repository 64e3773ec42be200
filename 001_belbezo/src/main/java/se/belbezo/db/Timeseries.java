/*
 * A Parameter whose data is a list of time/value pairs. Pairs come from a database result
 * (setValues), from a times array followed by a values array of the same length, one at a time
 * through addTimeValueItem, or by copy from another Timeseries. getTimes and getTSValues read them
 * back as arrays, with NaN for missing entries. Only copy and addTimeValueItem sort the list by
 * time; the other loaders keep input order.
 */
package se.belbezo.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.belbezo.db.sql.SQLDatabase;

public class Timeseries extends Parameter {

    /**
     * One pair; either part may be null until it is set.
     */
    class ValueItem {
        Double time;
        Double value;
        public ValueItem(Double time, Double value) {
            super();
            this.time = time;
            this.value = value;
        }
    }

    /**
     * Orders pairs by ascending time. A null time throws NullPointerException on unboxing.
     */
    class ComparatorForTime implements Comparator {
        public int compare(Object o1, Object o2){
            if(((ValueItem)o1).time<((ValueItem)o2).time) return -1;
            if(((ValueItem)o1).time>((ValueItem)o2).time) return 1;
            return 0;
        }
    }

    /**
     * List of ValueItem. Its order is the order of every array and string built from it.
     */
    private List items=new ArrayList();
    private String timeUnit=null;

    public void print(){
        System.out.println(getPrintString());
    }

    public String getPrintString() {
        String str="";
        str+="\nTimeseries: "+name;
        str+="\nTimes: "+this.getTimesStr();
        str+="\nValues: "+this.getTSValuesStr();
        str+="\nUnit: "+unit;
        str+="\npid: "+pid;
        str+="\nGUID: "+guid;
        str+="\nReference: "+short_reference;
        str+="\nDependencies: "+deps;
        if(cases!=null)
            str+="\nTags: "+cases.toString();
        return str;
    }

    public String toString() {
        return getTSValuesStr();
    }

    /**
     * Besides the inherited checks, the other object must be a Timeseries with the same times and
     * values compared with ==. Any NaN entry, which stands for a missing value, therefore makes
     * the two unequal.
     */
    public boolean equals(Parameter p) {
        if(!super.equals(p)) return false;
        if(p instanceof Timeseries){
            Timeseries t=(Timeseries)p;
            if(!ArrayUtils.equals(this.getTimes(),t.getTimes())) return false;
            if(!ArrayUtils.equals(this.getTSValues(),t.getTSValues())) return false;
        } else {
            return false;
        }
        return true;
    }

	/**
	 * After the inherited copy, a Timeseries source replaces this list with its own ValueItem
	 * objects, sorted by time. The items are shared, so later value edits show in both. Other
	 * sources leave the list untouched.
	 */
	public void copy(Parameter source) {
		super.copy(source);
		if(source instanceof Timeseries){
			Timeseries t=(Timeseries)source;
			this.scalar=0;
			this.items.clear();
			this.items.addAll(((Timeseries)source).getItems());
			Collections.sort(items,new ComparatorForTime());
		} 
	}

    public List getItems() {
    	return items;
	}

	/**
	 * Appends one pair per row from columns x and y without clearing or sorting. SQL NULL reads as
	 * 0 through getDouble.
	 */
	public void setValues( ResultSet rs ) throws SQLException{
		List tL = new ArrayList();
	    List vL = new ArrayList();
		while( rs.next() ) {
	  	  tL.add( new Double( rs.getDouble( "x" ) ) );
	  	  vL.add( new Double( rs.getDouble( "y" ) ) );
	    }
		int len = tL.size();
	    double[] times = new double[ len ];
	    double[] values = new double[ len ];
	    for ( int i=0 ; i<len ; i++ ) {
		  times[ i ] = ((Double)tL.get( i )).doubleValue();
	      values[ i ] = ((Double)vL.get( i )).doubleValue();
	    }
		for( int i=0 ; i<times.length ; i++ ) {
		  items.add( new ValueItem( new Double( times[ i ] ) , new Double( values[ i ] ) ) );
	    }
	}

	/**
	 * copy sets scalar only for a Timeseries source, so it is set again here for any source.
	 */
	public Timeseries(Parameter p) {
        super();
        copy(p);
        scalar=0;
    }
    
    public Timeseries(String name) {
        super(name);
        scalar=0;
    }
    
    public String getTimesStr() {
        double[] times=new double[items.size()];
        for (int i=0;i<times.length;i++){
            if(((ValueItem)items.get(i)).time!=null)
                times[i]=((ValueItem)items.get(i)).time;
            else
                times[i]=Double.NaN;
        }
        return ArrayUtils.toString(times);
    }

    public String getTSValuesStr() {
        double[] values=new double[items.size()];
        for (int i=0;i<values.length;i++){
            if(((ValueItem)items.get(i)).value!=null)
                values[i]=((ValueItem)items.get(i)).value;
            else
                values[i]=Double.NaN;
        }
        return ArrayUtils.toString(values);
    }

    public int getLength(){
        return items.size();
    }

    /**
     * Built fresh on each call, in list order; a null time becomes NaN.
     */
    public double[] getTimes(){
        double[] times=new double[items.size()];
        for (int i=0;i<times.length;i++){
            if(((ValueItem)items.get(i)).time!=null)
                times[i]=((ValueItem)items.get(i)).time;
            else
                times[i]=Double.NaN;
        }
        return times;
    }

    public double[] getTSValues(){
        double[] values=new double[items.size()];
        for (int i=0;i<values.length;i++){
            if(((ValueItem)items.get(i)).value!=null)
                values[i]=((ValueItem)items.get(i)).value;
            else
                values[i]=Double.NaN;
        }
        return values;
    }

	public void setTimes(String ts) {
		double[] times = ArrayUtils.eval_d( ts );
		setTimes( times );
	}

	public void setTSValues(String tv) {
		double[] values = ArrayUtils.eval_d( tv );
		setTSValues( values );
	}

    /**
     * Replaces all pairs with unsorted times whose values stay null until setTSValues is called.
     */
    public void setTimes(double[] times){
        items.clear();
        for (int i=0;i<times.length;i++){
            //Fixa till med common sort
            items.add(new ValueItem(new Double(times[i]),null));
        }
    }

    /**
     * Values pair with existing items by index. On a length mismatch it prints an error and
     * changes nothing.
     */
    public void setTSValues(double[] values){
        if(values.length!=items.size()){
            System.err.println("Wrong length on value string");
        } else {
            for (int i=0;i<values.length;i++){
                ((ValueItem)items.get(i)).value=new Double(values[i]);
            }
        }
    }

    /**
     * Duplicate times are kept. The list is re-sorted after each add, and the stable sort keeps
     * earlier duplicates first.
     */
    public void addTimeValueItem(Double time,Double value){
        //TODO Prevent doubles?
        items.add(new ValueItem(time,value));
        Collections.sort(items,new ComparatorForTime());
    }
    
    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public static void main(String[] args) throws Exception{

        SQLDatabase db=new SQLDatabase();
        // the system property db.url points it at another server
        db.connect(System.getProperty("db.url", "jdbc:mysql://db.example/ecolegodb"), "dbbrowser", "PASSWORD");

        // Fetches parameter 9861, prints it, then closes the connection.
        Parameter ts=db.getParameterById(9861);
        
        ts.print();        

        db.close();
    }

}
