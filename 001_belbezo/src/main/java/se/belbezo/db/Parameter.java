package se.belbezo.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import se.belbezo.db.guid.RandomGUID;
import se.belbezo.db.sql.DistributionMapper;
import se.belbezo.db.sql.SQLDatabase;

/**
 * Class for storing a parameter description: its value, range, distribution (as the distribution name and Arg1, Arg2, Arg3 & Arg4),
 * the comments and the dependencies of the parameter.
 */
public class Parameter {

    private DistributionMapper dm = DistributionMapper.getInstance();

    public static final String PROPERTY_NAME_CONFIDENCE = "Confidence";
    public static final String PROPERTY_NAME_N = "N";
    public static final String PROPERTY_NAME_AM = "AM";
    public static final String PROPERTY_NAME_SD = "STD";
    public static final String PROPERTY_NAME_MEAN = "Mean";
    public static final String PROPERTY_NAME_MEDIAN = "Median";
    public static final String PROPERTY_NAME_MODE = "Mode";
    public static final String PROPERTY_NAME_GM = "GM";
    public static final String PROPERTY_NAME_GSD = "GSD";
    public static final String PROPERTY_NAME_CV = "CV";
    public static final String PROPERTY_NAME_VARIANCE = "Variance";
    public static final String PROPERTY_NAME_SE = "SE";
    public static final String PROPERTY_NAME_PLUSMINUS = "+/-";
    public static final String PROPERTY_NAME_PERC5 = "5th percentile";
    public static final String PROPERTY_NAME_PERC10 = "10th percentile";
    public static final String PROPERTY_NAME_PERC25 = "25th percentile";
    public static final String PROPERTY_NAME_PERC75 = "75th percentile";
    public static final String PROPERTY_NAME_PERC90 = "90th percentile";
    public static final String PROPERTY_NAME_PERC95 = "95th percentile";
    public static final String PROPERTY_NAME_MIN_REPORTED = "Min reported";
    public static final String PROPERTY_NAME_MAX_REPORTED = "Max reported";
    
    public static final int NUMBER_OF_ALLOWED_SECONDARY_REFS = 100;

    protected String Type;
    /**
     * Every new instance gets a random GUID. Copy, the tree and the ResultSet constructors
     * overwrite it with the source GUID.
     */
    protected String guid = new RandomGUID().toString();


    protected int infoId;
    protected int pid;//This is the table primary key
    protected int userId;
    /**
     * The default of 1 applies unless setScalar is called, since no constructor sets it.
     */
    protected int scalar = 1;
    protected String name;//Name of the Parameter. Should be the short one, not the full name
    protected String callName;
    protected String fullName;
    protected double detVal = Double.NaN;//This is the "real measured" value
    protected double minVal = Double.NaN;//minimum value
    protected double maxVal = Double.NaN;//maximum value
    protected String unit;//This is the unit
    protected String dist;//The distribution.
    protected String distributionString;//The string representation of the complete distribution (pandora syntax).
    protected Map properties;//This is a map containing all additional properties belonging to this parameter

    private String distType;


    /**
     * Get a distributionString on SHERPA DISTRIBUTION STRING format
     *
     * @return DistributionString
     * @deprecated
     */
    @Deprecated
    public String getDistributionString() {
        // getDistribution() returns null when there is no usable dist, so this can return null
        // either way.
        if (distributionString == null) {//No stored distribution string, build it from dist and the args
            String tempDS = getDistribution();
            if (!"".equals(tempDS)) {
                return tempDS;
            }
        }
        return distributionString;
    }

    /**
     * Get a distributionString on ECOLEGO DISTRIBUTION STRING format. 
     *
     * @return DistributionString
     */
    public String getEcolegoDistributionString() {
        // With a distribution_string column the stored string is returned as is, even when it is
        // null. Only databases without the column rebuild it from dist and the args and map it.
        if (dbHasDistributionString) {//If the database HAS a distribution_string field, use it!
            return distributionString;
        } else {//The database only has the fields dist(distribution string) arg1 arg2 arg3 & arg4
            if (distributionString == null) {
                String tempDS = getDistribution();
                if (!"".equals(tempDS)) {
                    return mapDistributionString(tempDS);
                }
            }
        }
        return distributionString;
    }

    private String mapDistributionString(String pandoraDistributionString) {
        return dm.p2e(pandoraDistributionString);
    }



    /**
     * Use this function when the database contains the field distribution_string
     *
     * @param distributionString
     */
    public void setDistributionString(String distributionString) {
        this.distributionString = distributionString;

        // Only strings starting with one of the recognised prefixes are parsed into dist and the
        // args. Any other string, and null, is stored in distributionString alone and leaves the
        // args unchanged.
        if(isPDFValidInExternalDatabase(distributionString))
           setDistribution(distributionString);//Also sets dist and the args from the string
    }

    /**
     * Each prefix includes "(", so "lognorm(" and "lognorm2(" do not match each other.
     */
    private boolean isPDFValidInExternalDatabase(String distString)  {
        if (distString!= null){
             if (distString.startsWith("triang("))
                 return true;
             if (distString.startsWith("logtriang("))
                 return true;
             if (distString.startsWith("uniform("))
                 return true;
             if (distString.startsWith("loguniform("))
                 return true;
             if (distString.startsWith("norm("))
                 return true;
             if (distString.startsWith("lognorm("))
                 return true;
             if (distString.startsWith("lognorm2("))
                 return true;
             if (distString.startsWith("lognorm_gm_gsd("))
                 return true;
             if (distString.startsWith("extreme("))
                 return true;
             if (distString.startsWith("exp("))
                 return true;//"my, lower truncation, upper truncation"
             if (distString.startsWith("chi2("))
                 return true; //"v, lower truncation, upper truncation"
             if (distString.startsWith("gamma("))
                 return true; //"beta, eta, lower truncation, upper truncation"
             if (distString.startsWith("weibull("))
                 return true;//"A, B, lower truncation, upper truncation"
             if (distString.startsWith("beta("))
                 return true;//"A, B, min, max"
             if (distString.startsWith("emp("))
                  return true;
             return false;
        }
        return false;

    }

    private List<Comment> comments = new ArrayList<Comment>();//This is a list of comments
    private String insertDate;//This is the insertion date for the parameter


    protected Map<String, String> deps = new HashMap<String, String>();//This is a map of dependencies

    public void setDeps(Map<String, String> deps) {
        this.deps = deps;
    }

    protected String short_reference;//This is a bibliography key

    protected int usabilityLevel = 2;
    protected String usability = null;
    protected String user = null;

    protected double arg1 = Double.NaN;
    protected double arg2 = Double.NaN;
    protected double arg3 = Double.NaN;
    protected double arg4 = Double.NaN;

    protected String arg1Name = "";
    protected String arg2Name = "";
    protected String arg3Name = "";
    protected String arg4Name = "";

    protected List cases;

    protected List history;

    private boolean dbHasDistributionString = false;//true if the DB has a distribution_string field

    public void setHistory(List history) {
        this.history = history;
    }


    /**
     * Create an empty parameter
     */
    public Parameter() {
        this("Noname");
    }



    /**
     * Create a parameter with a given value.
     *
     * @param detVal
     */
    public Parameter(double detVal) {
        this.detVal = detVal;
    }

    /**
     * Creates a parameter with a given name
     *
     * @param name
     */
    public Parameter(String name) {
        this.name = name;
    }

    /**
     * Create a parameter with a given name and a detVal
     *
     * @param name
     * @param detVal
     */
    public Parameter(double detVal, String name) {
        this.detVal = detVal;
        this.name = name;
    }

    /**
     * Create a parameter with a given name and a detVal
     *
     * @param name
     * @param detVal
     */
    public Parameter(String name, double detVal) {
        this.detVal = detVal;
        this.name = name;
    }

    /**
     * Checks if the two parameters have the same detVal (two NaN values count as equal)
     *
     * @param p
     * @return
     */
    public boolean equals(Parameter p) {
        // This overloads rather than overrides Object.equals and compares only detVal. Two NaN
        // values count as equal, though NaN == NaN is false in Java. Collections that call
        // equals(Object) do not use it.
        if (((Double.isNaN(this.detVal)) && (Double.isNaN(p.detVal))) || (this.detVal == p.detVal)) {
            return true;
        } else {
            return false;
        }
    }

    public Parameter(ParameterForTree source) {
        if (source != null) {
            this.pid = source.getPid();
            this.guid = source.getGuid();
            this.name = source.getName();
            this.detVal = source.getDetVal();
            this.maxVal = source.getMaxVal();
            this.minVal = source.getMinVal();
            this.setProperty(PROPERTY_NAME_N, "" + source.getN());
            this.unit = source.getUnit();
            this.distributionString = source.distributionString;
            this.addComment(source.getComment());
            this.setShortReference(source.getShortReference());
            this.setProperty(PROPERTY_NAME_CONFIDENCE, source.getConfidence());
            // The dependencies of source are expected to be Dependency objects. Each one is copied
            // into this map, so later changes to source do not show here.
            this.deps.clear();
            Iterator iterator = source.deps.iterator();
            while (iterator.hasNext()) {
                Dependency dep = (Dependency) iterator.next();
                this.addDependency(dep);
            }
        }
    }

    /**
     * Copies the fields of the given parameter, including its dependencies and confidence
     *
     * @param source
     */
    public void copy(Parameter source) {
        // This copies dist, the args and the confidence, but not comments, distributionString, the
        // other properties (N, the secondary references), usability or user. The dependency
        // entries are copied into this map, so the two maps are not shared.
        if (source != null) {
            this.Type = source.getType();
            this.infoId = source.getInfoId();
            this.pid = source.getPid();
            this.guid = source.getGuid();
            this.name = source.getName();
            this.callName = source.getCallName();
            this.detVal = source.getDetVal();
            this.maxVal = source.getMaxVal();
            this.minVal = source.getMinVal();
            this.unit = source.getUnit();
            this.dist = source.dist;
            this.distType = source.distType;
            this.arg1 = source.arg1;
            this.arg2 = source.arg2;
            this.arg3 = source.arg3;
            this.arg4 = source.arg4;
            this.arg1Name = source.arg1Name;
            this.arg2Name = source.arg2Name;
            this.arg3Name = source.arg3Name;
            this.arg4Name = source.arg4Name;
            this.setShortReference(source.getShortReference());
            this.setProperty(PROPERTY_NAME_CONFIDENCE, source.getConfidence());
            this.insertDate = source.getInsertDate();
            this.deps.clear();
            this.deps.putAll(source.deps);
        }
    }

    /**
     * Get the dependency names in a list.Return a list sorted alphabetically
     *
     * @return List<String>
     */
    public List<String> getDepNames() {
        // The TreeSet sorts the names alphabetically, so getDepName(i) gives a stable index
        // whatever order the HashMap has.
        Set<String> depN = new TreeSet<String>();
        depN.addAll(deps.keySet());
        List<String> depNames = new ArrayList<String>();
        depNames.addAll(depN);
        return depNames;
    }

    /**
     * Can be used for comparing two parameters to see if they have sufficient differences to be treated as separate parameters The parameter has a list of dependencies. Two differently indexed parameters with the same name and with the same list of dependencies are the same parameters, but should be indexable differently. This method checks for this.
     *
     * @param depNames
     * @return true if there is a parameter with the requested dependency names
     */
    public boolean hasDependencyNames(List depNames) {
        // A null or empty list matches only a parameter with no dependencies. Otherwise the
        // elements must be Dependency objects, despite the parameter name. The sizes must match
        // and every name must map to an equal value, with two nulls also counting as equal.
        if ((depNames == null) || (depNames.size() == 0)) {
            if ((deps == null) || (deps.keySet().size() == 0)) {
                return true;
            } else {
                return false;
            }
        } else {
            Set myDeps = deps.keySet();
            if (myDeps.size() == depNames.size()) {
                Iterator i = depNames.iterator();
                while (i.hasNext()) {
                    Dependency d = (Dependency) i.next();
                    Object value = deps.get(d.name);
                    if ((value == d.value) || ((value != null) && value.equals(d.value))) {
                        //Same value, keep checking
                    } else {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Creates a parameter from a ResultSet
     *
     * @param rs
     * @param dbHasDistributionString
     * @throws SQLException
     */
    public Parameter(ResultSet rs, boolean dbHasDistributionString) throws SQLException {
        // ResultSet.getDouble and getInt return 0 for SQL NULL, so every numeric read is followed
        // by wasNull() to turn NULL into NaN. Columns that some schemas lack are read inside their
        // own try, so a missing column leaves the field at its default instead of aborting the
        // whole row.
        this.dbHasDistributionString = dbHasDistributionString;
        try {
            try {
                this.pid = rs.getInt("pid");
            } catch (Exception e) {
                System.out.println("No pid");
            }
            try {
                this.guid = rs.getString("guid");
            } catch (Exception e) {
                System.out.println("No guid");
            }
            // These columns are read outside any inner try, so if one is missing the SQLException
            // is caught below and the rest of the fields keep their defaults.
            this.name = rs.getString("name");
            this.detVal = rs.getDouble("detVal");
            if (rs.wasNull()) this.detVal = Double.NaN;
            this.maxVal = rs.getDouble("maxVal");
            if (rs.wasNull()) this.maxVal = Double.NaN;
            this.minVal = rs.getDouble("minVal");
            if (rs.wasNull()) this.minVal = Double.NaN;
            try {
                int n = rs.getInt("nsamples");
                if (!rs.wasNull()) {
                    this.setProperty(PROPERTY_NAME_N, "" + n);
                }
            } catch (Exception e) {
                //N not supported in db
            }
            this.unit = rs.getString("unit");
            this.arg1 = rs.getDouble("arg1");
            if (rs.wasNull()) this.arg1 = Double.NaN;
            this.arg2 = rs.getDouble("arg2");
            if (rs.wasNull()) this.arg2 = Double.NaN;
            this.arg3 = rs.getDouble("arg3");
            if (rs.wasNull()) this.arg3 = Double.NaN;
            this.arg4 = rs.getDouble("arg4");
            if (rs.wasNull()) this.arg4 = Double.NaN;
            this.arg1Name = rs.getString("arg1Name");
            this.arg2Name = rs.getString("arg2Name");
            this.arg3Name = rs.getString("arg3Name");
            this.arg4Name = rs.getString("arg4Name");
            try {
                this.dist = rs.getString("dist");
                // Both fields get the raw column value here, unlike setDistribution, which splits
                // the name from the arguments.
                this.distType = rs.getString("dist");
            } catch (Exception e) {
                System.out.println("No dist");
            }
            try {
                this.insertDate = rs.getString("insert_date");
            } catch (Exception e) {
                System.out.println("No insert_date");
            }

            try {
                this.short_reference = rs.getString("reference");
            } catch (Exception e) {
                System.out.println("No reference");
            }
            try {
                this.user = rs.getString("user");
            } catch (Exception e) {
                System.out.println("No user");
            }
            try {
                String confidence = rs.getString("confidence");
                this.setProperty(PROPERTY_NAME_CONFIDENCE, confidence);
            } catch (Exception e) {
                System.out.println("No confidence");
            }
            try {
                this.usability = rs.getString("usability");
            } catch (Exception e) {
                System.out.println("No usability");
            }
            try {
                // This has no wasNull check, so a NULL column gives usabilityLevel 0, not the
                // default of 2.
                this.usabilityLevel = rs.getInt("usabilityLevel");
            } catch (Exception e) {
                System.out.println("No usabilityLevel");
            }
            try {
                // The column is read only when the caller says it exists, so that schemas without
                // it are not queried for it.
                if(dbHasDistributionString)//Only if the database HAS a distribution_string field we should try to get it!
                    this.distributionString = rs.getString("distribution_string");
            } catch (Exception e) {
                System.out.println("No distribution_string");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new parameter as a copy of the given parameter
     *
     * @param parameter
     */
    public Parameter(Parameter parameter) {
        this.copy(parameter);
    }

    /**
     * Creates a parameter with a value, a minimum and a maximum value
     * The dist is set to a triangular "T(min,mode,max)" string; the args are not set
     *
     * @param name
     * @param min
     * @param mode
     * @param max
     */
    public Parameter(String name, double min, double mode, double max) {
        this.name = name;
        this.detVal = mode;
        this.maxVal = max;
        this.minVal = min;
        // The args are left NaN and their names empty, so getDistribution() gives "T()" for this
        // parameter while the bounds live only in minVal, detVal and maxVal.
        dist = "T(" + min + "," + mode + "," + max + ")";

    }

    /**
     * Returns parameter name.
     *
     * @return Parameter name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the name from the call name
     *
     * @return the parameter name corresponding to the call name
     */
    public String getNameFromCallname() {
        // This returns the last "/" segment, so "a/b/c" gives "c". StringTokenizer skips empty
        // tokens, so "a/b/" gives "b". A callName with no "/" is returned unchanged. A null
        // callName throws a NullPointerException.
        if (callName.indexOf("/") != -1) {
            StringTokenizer st = new StringTokenizer(callName, "/");
            String temp = null;
            while (st.hasMoreElements()) {
                temp = (String) st.nextElement();
            }
            return temp;
        }
        return callName;
    }

    /**
     * Sets parameter name.
     *
     * @param name Parameter name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns parameter value.
     *
     * @return Parameter value.
     */
    public double getDetVal() {
        return detVal;
    }

    /**
     * Sets parameter value.
     *
     * @param detVal Parameter value.
     */
    public void setDetVal(double detVal) {
        this.detVal = detVal;
    }

    /**
     * Get the distribution as a string
     *
     * @return Distribution as a string
     */
    public String getDistribution() {
        // Args are written only while their names are non-empty, in order. An empty arg2Name stops
        // the output there even if arg3Name is set. Values use Double.toString, so dist "norm"
        // with my=1 and sigma=0.5 gives "norm(1.0,0.5)". A null, empty or "-" dist gives null, not
        // "".
        if ((dist != null) && (dist.length() != 0) && (!dist.equals("-"))) {
            String temp = dist + "(";
            if ((arg1Name != null) && (arg1Name.length() != 0)) {
                temp += arg1;
                if ((arg2Name != null) && (arg2Name.length() != 0)) {
                    temp += "," + arg2;
                    if ((arg3Name != null) && (arg3Name.length() != 0)) {
                        temp += "," + arg3;
                        if ((arg4Name != null) && (arg4Name.length() != 0)) {
                            temp += "," + arg4;
                        }
                    }
                }
            }
            temp += ")";
            return temp;
        }
        return null;
    }

    public String getDist() {
        return dist;
    }

    /**
     * Sets parameter distribution.
     *
     * @param dist Parameter distribution.
     */
    public void setDist(String dist) {
        this.dist = dist;
        this.distType = dist;
    }//setDist

    /**
     * Sets parameter distribution and the arguments
     *
     * @param distribution Parameter distribution.
     */
    public void setDistribution(String distribution) {
        // After this call dist holds the whole string, such as "triang(1,2,3)", while distType
        // holds only the name before the first "(", such as "triang".
        this.dist = distribution;//The "triang(...)" string.
        double arg1 = Double.NaN;
        double arg2 = Double.NaN;
        double arg3 = Double.NaN;
        double arg4 = Double.NaN;

        this.arg1Name = "";
        this.arg2Name = "";
        this.arg3Name = "";
        this.arg4Name = "";

        if (this.dist != null) {
            this.arg1 = Double.NaN;
            this.arg2 = Double.NaN;
            this.arg3 = Double.NaN;
            this.arg4 = Double.NaN;

            String dist = null;
            // StringTokenizer.nextToken(delim) switches the delimiter set for all later calls. So
            // after the name is read with "(", the remaining tokens are split on "," and keep
            // their brackets, which is why each step replaces "(" or ")" with a space.
            // Double.parseDouble trims that space. For "triang(1,2,3)" the tokens are "triang",
            // "(1", "2" and "3)", which give 1.0, 2.0 and 3.0.
            StringTokenizer st = new StringTokenizer(distribution);
            if (st.hasMoreTokens())
                dist = st.nextToken("(");
            this.distType = dist;

            if (dist.equals("triang") || dist.equals("logtriang")) {
                //triang(min,mode,max)
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' '));
                arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                // Newline is added as a delimiter so that a trailing line break after the closing
                // bracket is not parsed as part of max.
                arg3 = Double.parseDouble(st.nextToken(",\n").replace(')', ' ').replace(',', ' '));
                this.arg1 = arg1;
                this.arg2 = arg2;
                this.arg3 = arg3;
                this.arg1Name = "min";
                this.arg2Name = "mode";
                this.arg3Name = "max";
            } else if (dist.equals("uniform") || dist.equals("loguniform")) {
                //uniform(min,max)
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' '));
                arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                this.arg1 = arg1;
                this.arg2 = arg2;
                this.arg1Name = "min";
                this.arg2Name = "max";
            } else if (dist.equals("norm") || dist.equals("lognorm") || dist.equals("lognorm2")  || dist.equals("lognorm_gm_gsd") || dist.equals("extreme")) {
                //norm(my, sigma, lower truncation, upper truncation); infinite truncations are ignored
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' '));
                arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                this.arg1 = arg1;
                this.arg2 = arg2;
                this.arg1Name = "my";
                this.arg2Name = "sigma";
                // The truncation bounds are optional. An infinite bound keeps its NaN value and
                // empty name, so getDistribution() stops before it and leaves it out of the
                // rebuilt string.
                if (st.hasMoreTokens()) {
                    arg3 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg3)) {
                        this.arg3 = arg3;
                        this.arg3Name = "lower truncation";
                    }
                }
                if (st.hasMoreTokens()) {
                    arg4 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg4)) {
                        this.arg4 = arg4;
                        this.arg4Name = "upper truncation";
                    }
                }
            } else if (dist.equals("exp") ) {//exp(my, lower truncation, upper truncation)
                // Both brackets are stripped here because with a single argument, as in "exp(2)",
                // the first token is "(2)".
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' ').replace(')', ' '));
                this.arg1 = arg1;
                this.arg1Name = "my";
                if (st.hasMoreTokens()) {
                    arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg2)) {
                        this.arg2 = arg2;
                        this.arg2Name = "lower truncation";
                    }
                }
                if (st.hasMoreTokens()) {
                    arg3 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg3)) {
                        this.arg3 = arg3;
                        this.arg3Name = "upper truncation";
                    }
                }
            } else if (dist.equals("chi2")) {//chi2(v, lower truncation, upper truncation)
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' ').replace(')', ' '));
                this.arg1 = arg1;
                this.arg1Name = "v";
                if (st.hasMoreTokens()) {
                    arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg2)) {
                        this.arg2 = arg2;
                        this.arg2Name = "lower truncation";
                    }
                }
                if (st.hasMoreTokens()) {
                    arg3 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg3)) {
                        this.arg3 = arg3;
                        this.arg3Name = "upper truncation";
                    }
                }
            } else if (dist.equals("gamma")) {
                //gamma(beta, eta, lower truncation, upper truncation)
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' '));
                arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                this.arg1 = arg1;
                this.arg2 = arg2;
                this.arg1Name = "beta";
                this.arg2Name = "eta";
                if (st.hasMoreTokens()) {
                    arg3 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg3)) {
                        this.arg3 = arg3;
                        this.arg3Name = "lower truncation";
                    }
                }
                if (st.hasMoreTokens()) {
                    arg4 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg4)) {
                        this.arg4 = arg4;
                        this.arg4Name = "upper truncation";
                    }
                }
            } else if (dist.equals("weibull")) {
                // weibull(A, B, lower truncation, upper truncation)
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' '));
                arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                this.arg1 = arg1;
                this.arg2 = arg2;
                this.arg1Name = "A";
                this.arg2Name = "B";
                if (st.hasMoreTokens()) {
                    arg3 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg3)) {
                        this.arg3 = arg3;
                        this.arg3Name = "lower truncation";
                    }
                }
                if (st.hasMoreTokens()) {
                    arg4 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    if (!Double.isInfinite(arg4)) {
                        this.arg4 = arg4;
                        this.arg4Name = "upper truncation";
                    }
                }
            } else if (dist.equals("beta")) {
                //beta(A, B, min=0, max=1)
                arg1 = Double.parseDouble(st.nextToken(",").replace('(', ' '));
                arg2 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                this.arg1 = arg1;
                this.arg2 = arg2;
                // The beta min and max default to 0 and 1. They are replaced only when the string
                // gives a third or fourth argument, and unlike the truncations an infinite value
                // is kept.
                this.arg3 = 0;
                this.arg4 = 1;
                this.arg1Name = "A";
                this.arg2Name = "B";
                this.arg3Name = "min";
                this.arg4Name = "max";

                if (st.hasMoreTokens()) {
                    arg3 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    this.arg3 = arg3;
                }
                if (st.hasMoreTokens()) {
                    arg4 = Double.parseDouble(st.nextToken(",").replace(')', ' '));
                    this.arg4 = arg4;
                }

            } else if (dist.equals("emp")) {
                //Empirical distributions have no args
            }

        }
    }

    /**
     * Get the type of the parameter
     *
     * @return the Parameter type
     */
    public String getType() {
        return Type;
    }

    /**
     * Set the type of the parameter
     *
     * @param Type The Parameter type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns parameter infoId.
     *
     * @return Parameter infoId.
     */
    public int getInfoId() {
        return infoId;
    }

    /**
     * Sets parameter infoId.
     *
     * @param id infoId.
     */
    public void setInfoId(int id) {
        this.infoId = id;
    }

    /**
     * Returns parameter maxVal.
     *
     * @return Parameter maxVal.
     */
    public double getMaxVal() {
        return maxVal;
    }

    /**
     * Sets parameter maxVal.
     *
     * @param maxVal Parameter maxVal.
     */
    public void setMaxVal(double maxVal) {
        this.maxVal = maxVal;
    }

    /**
     * Returns parameter minVal.
     *
     * @return Parameter minVal.
     */
    public double getMinVal() {
        return minVal;
    }

    /**
     * Sets parameter minVal.
     *
     * @param minVal Parameter minVal.
     */
    public void setMinVal(double minVal) {
        this.minVal = minVal;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * get the first comment if the comments exists
     *
     * @return the parameter comment
     */
    public String getFirstComment() {
        // This returns "" rather than null when there are no comments.
        if (comments.size() > 0) {
            return comments.get(0).comm;
        }
        return "";
    }

    public void setComments(List comments) {
        this.comments = comments;
    }

    public void addComment(String comment) {
        comments.add(new Comment(comment));
    }

    /**
     * Prints a compact description of the parameter
     */
    public void print() {
        System.out.println(getPrintString());
    }

    /**
     * Returns a compact description of the parameter
     */
    public String getPrintString() {
        String str = "";
        str += "\nParameter: " + name;
        str += "\nDetVal: " + detVal;
        str += "\nUnit: " + unit;
        str += "\nUsability: " + usability;
        str += "\nConfidence: " + getConfidence();
        str += "\nDistribution: " + dist;
        str += "\nMinVal: " + minVal;
        str += "\nMaxVal: " + maxVal;
        str += "\nN: " + getProperty(PROPERTY_NAME_N);
        str += "\npid: " + pid;
        str += "\nGUID: " + guid;
        str += "\narg1: " + arg1Name + "=" + arg1;
        str += "\narg2: " + arg2Name + "=" + arg2;
        str += "\narg3: " + arg3Name + "=" + arg3;
        str += "\narg4: " + arg4Name + "=" + arg4;
        str += "\nReference: " + short_reference;
        str += "\nSecondary References: " + getSecondaryReferences();
        str += "\nComments: " + getComments();
        str += "\nDependencies: " + deps;
        return str;
    }

    public List<String> getSecondaryReferences() {
        List<String> sr = new ArrayList<String>();
        // Secondary references are stored as properties "Reference2" up to "Reference101". Index 1
        // is left for short_reference, and missing indices are skipped.
        for (int i = 2; i < 2 + NUMBER_OF_ALLOWED_SECONDARY_REFS; i++) {
            String temp = getProperty("Reference" + i);
            if (temp != null) {
                sr.add(temp);
            }
        }
        return sr;
    }

    public void setSecondaryReferences(List<String> secRefs) {
        // Entries are written from Reference2 onward, and keys past the list length are not
        // cleared. A shorter list therefore leaves older higher-numbered references in place.
        for (int i = 0; i < secRefs.size(); i++) {
            setProperty("Reference" + (i + 2), secRefs.get(i));
        }
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Returns the dependency value of the variable
     *
     * @param key The variable name
     * @return The dependency
     */
    public String getDepVal(String key) {
        return deps.get(key);
    }

    /**
     * Returns the dependency name at the given index of the sorted dependency names
     *
     * @param i The index
     * @return The dependency name, or null if there is none
     */
    public String getDepName(int i) {
        List dnames = getDepNames();
        if (dnames.size() > i) {
            return (String) dnames.get(i);
        } else {
            return null;
        }
    }

    /**
     * Get the short reference (typically 'PAps12')
     *
     * @return the short reference
     */
    public String getShortReference() {
        return short_reference;
    }

    /**
     * Returns parameter pid.
     *
     * @return Parameter pid.
     */
    public int getPid() {
        return pid;
    }

    /**
     * Sets parameter pid.
     *
     * @param pid Parameter pid.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Returns the detVal in scientific notation with three decimals
     */
    @Override
    public String toString() {
        // This gives scientific notation with exactly three decimals and at least two exponent
        // digits: 1234.6 gives "1.235E03" and 0.00012 gives "1.200E-04".
        NumberFormat formatter = new DecimalFormat("0.###E00");
        formatter.setMinimumFractionDigits(3);
        formatter.setMaximumFractionDigits(3);
        return formatter.format(detVal);

    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void addDependency(Dependency dep) {
        // The copies ensure the map does not hold the Strings of the Dependency itself. A null
        // name or value throws a NullPointerException here.
        this.deps.put(new String(dep.name), new String(dep.value));
    }

    public String getConfidence() {
        return getProperty(PROPERTY_NAME_CONFIDENCE);
    }

    /**
     * @return Returns the arg1.
     */
    public double getArg1() {
        return arg1;
    }

    /**
     * @return Returns the arg2.
     */
    public double getArg2() {
        return arg2;
    }

    /**
     * @return Returns the arg3.
     */
    public double getArg3() {
        return arg3;
    }

    /**
     * @return Returns the arg4.
     */
    public double getArg4() {
        return arg4;
    }

    /**
     * @param arg1 The arg1 to set.
     */
    public void setArg1(double arg1) {
        this.arg1 = arg1;
    }

    /**
     * @param arg2 The arg2 to set.
     */
    public void setArg2(double arg2) {
        this.arg2 = arg2;
    }

    /**
     * @param arg3 The arg3 to set.
     */
    public void setArg3(double arg3) {
        this.arg3 = arg3;
    }

    /**
     * @param arg4 The arg4 to set.
     */
    public void setArg4(double arg4) {
        this.arg4 = arg4;
    }

    public void setCases(List is) {
        cases = is;
    }

    public List getCases() {
        return cases;
    }

    public void setShortReference(String string) {
        this.short_reference = string;
    }

    public String getCallName() {
        return this.callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public int getScalar() {
        return scalar;
    }

    public void setScalar(int scalar) {
        this.scalar = scalar;
    }

    public void addToDB(SQLDatabase db) throws SQLException {
        db.addParameter(this);
    }


    public String getDistType() {
        return distType;
    }

    public void removeDeps() {
        // This swaps in a new map rather than clearing, so a map handed in through setDeps is not
        // changed.
        deps = new HashMap<String, String>();
    }

    public Map getDeps() {
        return deps;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public String getUsability() {
        return usability;
    }

    public int getUsabilityLevel() {
        return usabilityLevel;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setDependencies(List deps) {
        Iterator iterator = deps.iterator();
        while (iterator.hasNext()) {
            Dependency dependency = (Dependency) iterator.next();
            this.addDependency(dependency);
        }
    }

    /**
     * Get all property names of this parameter.
     *
     * @return The set of property names
     */
    public java.util.Set getPropertyNames() {
        // The map is created lazily by setProperty. With no properties this returns a fresh empty
        // set; otherwise it returns the live key set of the map.
        if (properties == null) {
            return new HashSet();
        }
        return properties.keySet();
    }

    /**
     * Get the value of the property of given name
     *
     * @return the value
     */
    public String getProperty(String name) {
        if (properties == null) {
            return null;
        }
        return ((String) properties.get(name));
    }

    public void setProperty(String name, String value) {
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(name, value);
    }

    public void clearProperties() {
        properties = null;
    }
    
    public List getHistory(){
    	return history;
    }
}
