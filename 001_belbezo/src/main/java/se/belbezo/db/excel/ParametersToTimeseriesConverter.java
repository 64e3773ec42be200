/*
 * Builds one Timeseries from a list of Parameter rows, where each row is one point in time. The
 * first row serves as the template, the "Time" dependency is dropped from its dependency map, and
 * each row then adds a (time, value) item. The time comes from that row's "Time" dependency value
 * parsed as a double, and the value comes from its deterministic value. The time unit is set to
 * "y". The private helpers collect sorted, duplicate-free names, dependency names or dependency
 * values by passing them through a TreeSet.
 */
package se.belbezo.db.excel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import se.belbezo.db.Parameter;
import se.belbezo.db.Timeseries;
import se.belbezo.facilialib.db.DatabaseException;

/**
 * Converter class to get timeseries from parameters.
 */
public class ParametersToTimeseriesConverter {
	/**
	 * Converts parameters to timeseries.
	 * @param pars The parameters.
	 * @return The actual timeseries.
	 */
	public static Timeseries getTimeseries(List<Parameter> pars) {
		// An empty list fails here with IndexOutOfBoundsException, because get(0) needs at least
		// one row.
		Timeseries ts = new Timeseries(pars.get(0));
		Map deps = ts.getDeps();
		// Time becomes the axis of the added items, so it is removed from the map of dependencies
		// read from the template.
		deps.remove("Time");
		createTS(pars, ts);
		ts.setTimeUnit("y");
		return ts;
	}

	private static List<String> getAllTimeseriesNames(List<Parameter> pars) {
		// The TreeSet sorts the names and drops duplicates. For example, rows named B, A and B
		// that depend on Time give [A, B].
		Set<String> tsn = new TreeSet<String>();
		Iterator it = pars.iterator();
		while(it.hasNext()) {
			Parameter p = (Parameter)it.next();
			if(p.getDepNames().contains("Time")) {
				tsn.add(p.getName());
			}
		}
		List<String> tsnl = new ArrayList<String>();
		tsnl.addAll(tsn);
		return tsnl;
	}
	
	private static List<String> getAllDependenciesFor(String name, List<Parameter> pars) {
		Set<String> dns = new TreeSet<String>();
		Iterator it = pars.iterator();
		while(it.hasNext()) {
			Parameter p = (Parameter)it.next();
			if(p.getName().equals(name)) {
				dns.addAll(p.getDepNames());
			}
		}
		List<String> depNames = new ArrayList<String>();
		depNames.addAll(dns);
		return depNames;
	}

	private static List<String> getAllDependencyValuesFor(String name, String dependency, List<Parameter> pars) {
		Set<String> dvs = new TreeSet<String>();
		Iterator it = pars.iterator();
		while(it.hasNext()) {
			Parameter p = (Parameter)it.next();
			if(p.getName().equals(name)) {
				dvs.add(p.getDepVal(dependency));
			}
		}
		List<String> depValues = new ArrayList<String>();
		depValues.addAll(dvs);
		return depValues;
	}

	private static void createTS(List<Parameter> pars, Timeseries ts) {
		Iterator it = pars.iterator();
		while(it.hasNext()) {
			Parameter p = (Parameter)it.next();
			// A Time value such as "2.5" becomes 2.5. A value that is not numeric throws
			// NumberFormatException and stops the conversion.
			ts.addTimeValueItem(Double.parseDouble(p.getDepVal("Time")), p.getDetVal());
		}
	}

	public static void main(String[] args) throws DatabaseException {
	    File file = new File("./excelSheets/timeseries.xls");
	    // The two true flags request values as rounded by Excel and a timeseries import, so
	    // importTimeseries reads the sheet.
	    List<Parameter> pars = ExcelUtil.importFromExcel(file, true, true);
	    for(Parameter p : pars) {
	    	p.print();
	    }

	}
}
