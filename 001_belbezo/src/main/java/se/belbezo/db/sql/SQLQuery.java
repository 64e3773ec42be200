package se.belbezo.db.sql;

public class SQLQuery {
    //Attributes
    private String select;
    /**
     * Every table lands in one comma-separated FROM list; the join conditions in joins are what
     * keep the cross product down to matching rows.
     */
    private String tables;
    private String joins;
    /**
     * Count of dependency subqueries added so far, used to give each one its own alias d1, d2 and
     * so on.
     */
    private int nDep = 0;
    private String selectPid = "SELECT info.pid as pid ";
    
    //Static strings used for all queries of all different kind
    public static String selectParameter= "SELECT DISTINCT info.usability_id as usabilityLevel, user.name as user, info.pid as pid ,info.guid as guid ,name.name as name" +
                    " , data.nominal as detVal,data.min as minVal, \n" +
                    "data.nsamples as nsamples, data.max as maxVal,data.arg1 as arg1, data.arg2 as arg2,data.arg3 as arg3,data.arg4 as arg4 , \n" +
                    "unit.unit as unit, distribution.name as dist ,distribution.arg1_name as arg1Name, \n"+
                    "distribution.arg2_name as arg2Name, distribution.arg3_name as arg3Name,distribution.arg4_name as arg4Name,\n" +
                    "info.insert_date as insert_date, reference.short_reference as reference,confidence.confidence " +
                    ",usability.usability ";

    /**
     * Appended after joins, so every filter method adds its condition before the ORDER BY.
     */
    public static String orderStatement = "\n ORDER BY name.name ";
	public static String commonTables = "user, info, data , name, distribution, unit, reference, confidence ," +
            "usability "; 
    public static String tablesCase = ",cases,cases_to_pid ";
    /**
     * Rows with usability_id of 1 or lower are always left out of every query built here.
     */
    public static String commonJoins = "WHERE info.pid = data.pid \n" +
            "AND info.name_id = name.name_id \n" +
            "AND info.unit_id = unit.unit_id \n" +
            "AND info.user_id = user.user_id \n" +
            "AND info.reference_id = reference.reference_id \n" +
            "AND info.confidence_id = confidence.confidence_id \n" +
            "AND info.usability_id = usability.usability_id \n" + 
            "AND info.usability_id > 1 \n" +
            "AND data.distribution_id = distribution.distribution_id ";
    /**
     * Scalar rows only; the time series strings below ask for scalar = 0 instead.
     */
    public static String commonJoinsParameter = commonJoins +" \n" +
            "AND info.scalar = 1 ";
    public static String joinsCase = "\nAND cases.cases_id = cases_to_pid.cases_id \nAND info.pid = cases_to_pid.pid ";
    
    //Static strings used for time series
    public static String selectTimeseries = selectParameter+", data_vector.x AS time," +
    		"data_vector.y AS value ";
    public static String commonTablesTS = commonTables+",data_vector ";
    /**
     * No leading space before AND, so this needs commonJoins to end in a space, which it does.
     */
    public static String commonJoinsTS = commonJoins +"AND info.scalar = 0 " +
            "AND info.pid = data_vector.pid ";


    /**
     * The constructor is used to generate a query in which all complete data information 
     * is needed (true) or only pid (false).
     * @param  allData
     * 
     */
    public SQLQuery(boolean allData) {
        if (allData) {
            select = selectParameter;
        }
        else {
            select = selectPid; 
        }
        tables = commonTables;
        // The trailing newline keeps later conditions apart from the last join.
        joins = commonJoins+ "\n ";
    }

    /**
     * The constructor is used to generate a query in which all complete data information 
     * is needed (true) or only pid (false).
     * Scalar (=true) or vector (=false) data can also occur in this method.
     * @param allData
     * @param scalar
     */
    public SQLQuery(boolean allData, boolean scalar ) {
        if (allData) {
            select = selectParameter;
        }
        else {
            select = selectPid; 
        }
        
        if (scalar) {
        	
        	tables = commonTables;
        	// commonJoinsParameter already holds scalar = 1, so the condition appears twice; the
        	// result is the same.
        	joins = commonJoinsParameter +"\n AND info.scalar = 1 ";
        								 
        }else {
        	
        	tables = commonTablesTS ;
        	// The select still comes from selectParameter or selectPid, so data_vector x and y are
        	// only fetched if the caller uses selectTimeseries.
        	joins = commonJoinsTS;
        	
        }

    }

    /**
     * Select parameters from a certain case.
     * @param caseId cases_id FROM cases-table
     */
    public void setCaseId(int caseId) {
        // The case tables and their joins go in as a pair. Calling this twice repeats the table
        // names in FROM.
        tables = tables + tablesCase;
        joins = joins + joinsCase;
        joins = joins + "\nAND cases.cases_id = "+caseId;
    }

    /**
     * Select only parameters with given name.
     * @param name
     */
    public void setName(String name) {
        // LIKE treats % and _ in name as wildcards; escape only doubles single quotes.
        joins = joins + "\nAND name.name LIKE '"+escape(name)+"' ";
    }

    /**
     * Select only information with given pid.
     * @param pid
     */
    public void setPid(int pid) {
        // pid is an int, so it goes in without quotes or escaping.
        joins = joins + "\nAND info.pid = "+pid+" ";
    }

    /**
     * Select only information that have dependency 'name' = value
     * @param name
     * @param value
     */
    public void addDependency(String name, String value) {
        nDep = nDep+1;
        // Each dependency is its own filtered subquery aliased by nDep. Several calls then require
        // a pid to match every name and value pair, not just one.
        tables = tables + ",\n(SELECT d.value,d.pid FROM dependency_to_pid AS d, dependency AS dep " +
                "\nWHERE d.value = '"+escape(value)+"' \n" +
                "AND dep.dep_id = d.dep_id \n" +
                "AND dep.name = '"+escape(name)+"') AS d"+nDep;
        joins = joins +"\nAND info.pid = d"+nDep+".pid ";
    }

    //Doubles single quotes so a value cannot terminate the SQL string literal
    private static String escape(String s) {
        // Null gives null, and concatenation then puts the text null inside the quotes.
        return s == null ? null : s.replace("'", "''");
    }
    
    /**
     * Convert to string
     * @return the whole query as string
     */
    public String toString() {
        // Clauses go in the order select, FROM, joins (which start with WHERE), then ORDER BY.
        // Each filter adds to joins, so the order of calls only changes the condition order.
        return select+"\nFROM "+tables+"\n"+joins+orderStatement;
    }
}
