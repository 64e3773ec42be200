/*
 * Builds an SQL Server query string for parameter records, writing the user table as [user]. A
 * constructor picks the columns and the scalar or vector conditions. setCaseId, setName and
 * addDependency then append tables and conditions to the tables and joins fields, and toString
 * concatenates everything with ORDER BY name.name. Filters therefore have to be added before
 * toString is called. Text values are quoted with doubled single quotes, and integers are
 * concatenated directly.
 */
package se.belbezo.db.sql;

public class SQLQuerySQLServer {
    private String select;
    private String tables;
    private String joins;
    private int nDep = 0;
    private String selectPid = "SELECT info.pid as pid ";

    /**
     * The user table is bracketed as [user] because USER is a reserved word in SQL Server.
     */
    public static String selectParameter= "SELECT DISTINCT info.usability_id as usabilityLevel, [user].name as 'user', info.pid as pid ,info.guid as guid ,name.name as name" +
                    " , data.nominal as detVal,data.min as minVal, \n" +
                    "data.nsamples as nsamples, data.max as maxVal,data.arg1 as arg1, data.arg2 as arg2,data.arg3 as arg3,data.arg4 as arg4 , \n" +
                    "unit.unit as unit, distribution.name as dist ,distribution.arg1_name as arg1Name, \n"+
                    "distribution.arg2_name as arg2Name, distribution.arg3_name as arg3Name,distribution.arg4_name as arg4Name,\n" +
                    "info.insert_date as insert_date, reference.reference,confidence.confidence " +
                    ",usability.usability ";

    public static String orderStatement = "\n ORDER BY name.name ";
    public static String commonTables = "[user], info, data , name, distribution, unit, reference, confidence ," +
            "usability "; 
    public static String tablesCase = ",cases,cases_to_pid ";
    /**
     * These conditions join info to its lookup tables by id and keep only rows whose usability_id
     * is above 1.
     */
    public static String commonJoins = "WHERE info.pid = data.pid \n" +
            "AND info.name_id = name.name_id \n" +
            "AND info.unit_id = unit.unit_id \n" +
            "AND info.user_id = [user].user_id \n" +
            "AND info.reference_id = reference.reference_id \n" +
            "AND info.confidence_id = confidence.confidence_id \n" +
            "AND info.usability_id = usability.usability_id \n" + 
            "AND info.usability_id > 1 \n" +
            "AND data.distribution_id = distribution.distribution_id ";
    public static String commonJoinsParameter = commonJoins +" \n" +
            "AND info.scalar = 1 ";
        public static String joinsCase = "\nAND cases.cases_id = cases_to_pid.cases_id \nAND info.pid = cases_to_pid.pid ";
        public static String selectTimeseries = selectParameter+", data_vector.x AS time," +
                "data_vector.y AS value ";
        public static String commonTablesTS = commonTables+",data_vector ";
        /**
         * Vector rows (scalar = 0) are joined to data_vector on pid, which gives one result row
         * per data_vector entry of a parameter.
         */
        public static String commonJoinsTS = commonJoins +"AND info.scalar = 0 " +
                "AND info.pid = data_vector.pid ";

    /**
     * This constructor adds no scalar condition, so scalar and vector records both match.
     */
    public SQLQuerySQLServer(boolean allData) {
        if (allData) {
            select = selectParameter;
        }
        else {
            select = selectPid; 
        }
        tables = commonTables;
        joins = commonJoins+ "\n ";
    }

    public SQLQuerySQLServer(boolean allData, boolean scalar ) {
        if (allData) {
            select = selectParameter;
        }
        else {
            select = selectPid; 
        }
        
        // true keeps scalar rows on the common tables, while false adds data_vector and its pid
        // join.
        if (scalar) {
        	
        	tables = commonTables;
        	joins = commonJoinsParameter +"\n AND info.scalar = 1 ";
        								 
        }else {
        	
        	tables = commonTablesTS ;
        	joins = commonJoinsTS;
        	
        }

    }

    public void setCaseId(int caseId) {
        tables = tables + tablesCase;
        joins = joins + joinsCase;
        // caseId is an int, so it is concatenated without quotes.
        joins = joins + "\nAND cases.cases_id = "+caseId;
    }

    public void setName(String name) {
        joins = joins + "\nAND name.name LIKE '"+escape(name)+"' ";
    }

    public void addDependency(String name, String value) {
        // Each call gets a new alias d1, d2 and so on. Each derived table holds the pids whose
        // dependency name has the given value, and every added condition must hold at once.
        nDep = nDep+1;
        tables = tables + ",\n(SELECT d.value,d.pid FROM dependency_to_pid AS d, dependency AS dep " +
                "\nWHERE d.value = '"+escape(value)+"' \n" +
                "AND dep.dep_id = d.dep_id \n" +
                "AND dep.name = '"+escape(name)+"') AS d"+nDep;
        joins = joins +"\nAND info.pid = d"+nDep+".pid ";
    }

    //Doubles single quotes so a value cannot terminate the SQL string literal
    private static String escape(String s) {
        // A null value is returned unchanged and ends up as the text null in the query.
        return s == null ? null : s.replace("'", "''");
    }
    
    public String toString() {
        return select+"\nFROM "+tables+"\n"+joins+orderStatement;
    }
}
