/*
 * Builds an SQL SELECT string for parameter records. It starts from fixed column, table and
 * condition fragments, and setter calls append more tables and conditions to the tables and joins
 * fields. toString concatenates these with the fixed ORDER BY, so every filter must be added
 * before the string is taken. Text values are quoted with doubled single quotes, and integers are
 * concatenated directly.
 */
package se.belbezo.db.sql;

public class SQLQueryDerby {
    private String select;
    private String tables;
    private String joins;
    private int nDep = 0;
    private String selectPid = "SELECT info.pid as pid ";

    public static String selectParameter= "SELECT DISTINCT info.usability_id as usabilityLevel," +
    		"users.name as author, info.pid as pid " +
            ",info.guid as guid " + 
            " ,name.name as name" +
            " , data.nominal as detVal,data.minimum as minVal, \n" +
            "data.maximum as maxVal,data.distribution_string as distribution_string, " +
            "data.arg1 as arg1, data.arg2 as arg2,data.arg3 as arg3,data.arg4 as arg4 , \n" +
            "unit.unit as unit, distribution.name as dist ,distribution.arg1_name as arg1Name, \n"+
            "distribution.arg2_name as arg2Name, distribution.arg3_name as arg3Name,distribution.arg4_name as arg4Name,\n" +
            "info.insert_date as insert_date, reference.short_reference as reference,confidence.confidence" +
            ",usability.usability ";

    public static String orderStatement = "\n ORDER BY name.name ";
    
    public static String commonTables = "users, info, data , name, distribution, unit, reference, confidence," +
           "usability "; 
    public static String tablesCase = ",cases,cases_to_pid ";
    
    /**
     * Every query starts with these conditions. They join info to its lookup tables by id and keep
     * only rows with usability_id above 1 and scalar = 1.
     */
    public static String commonJoins = "WHERE info.pid = data.pid \n" +
            "AND info.name_id = name.name_id \n" +
            "AND info.unit_id = unit.unit_id \n" +
            "AND info.reference_id = reference.reference_id \n" +
            "AND info.user_id = users.user_id \n" +
            "AND info.confidence_id = confidence.confidence_id \n" +
            "AND info.usability_id = usability.usability_id \n" +
            "AND info.usability_id > 1 \n" +
            "AND info.scalar = 1 \n" +
            "AND data.distribution_id = distribution.distribution_id ";

    public static String joinsCase = "\nAND cases.cases_id = cases_to_pid.cases_id \nAND info.pid = cases_to_pid.pid ";
    
    public static String selectTimeseries = selectParameter+", data_vector.x AS time," +
    		"data_vector.y AS value ";
    public static String commonTablesTS = commonTables+",data_vector, data_vector_type ";
    /**
     * The ? is a JDBC parameter marker, so a query built from this fragment must be run as a
     * PreparedStatement with the vector type bound to it.
     */
    public static String commonJoinsTS = commonJoins +"" +
            "AND data_vector.id = data_vector_type.id " +
            "AND data_vector_type.type = ? " +
            "AND info.pid = data_vector.pid ";

    /**
     * allData chooses the full column list or the pid column alone. Tables and conditions always
     * start from commonTables and commonJoins.
     */
    public SQLQueryDerby(boolean allData, boolean scalar ) {
        if (allData) {
            select = selectParameter;
        }
        else {
            select = selectPid; 
        }
        tables = commonTables;
        joins = commonJoins;
    }

    public void setCaseId(int caseId) {
        tables = tables + tablesCase;
        joins = joins + joinsCase;
        // joinsCase ties each info row to its case through cases_to_pid.
        joins = joins + "\nAND cases.cases_id = "+caseId;
    }
    
    public void setName(String name) {
        // Because escape only doubles quotes, % and _ still act as LIKE wildcards. For example,
        // O'Neil becomes 'O''Neil'.
        joins = joins + "\nAND name.name LIKE '"+escape(name)+"' ";
    }

    public void addDependency(String name, String value) {
        // nDep numbers each derived table. Two calls give d1 and d2 with info.pid = d1.pid AND
        // info.pid = d2.pid, so only pids carrying both dependency values remain.
        nDep = nDep+1;
        tables = tables + ",\n(SELECT d.value,d.pid FROM dependency_to_pid AS d, dependency AS dep " +
                "\nWHERE d.value = '"+escape(value)+"' \n" +
                "AND dep.dep_id = d.dep_id \n" +
                "AND dep.name = '"+escape(name)+"') AS d"+nDep;
        joins = joins +"\nAND info.pid = d"+nDep+".pid ";
    }

    //Doubles single quotes so a value cannot terminate the SQL string literal
    private static String escape(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    public String toString() {
        // The query is rebuilt from the current fields on each call.
        return select+"\nFROM "+tables+"\n"+joins+orderStatement;
    }
}
