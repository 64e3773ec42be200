/*
 * Connects parameter browsing to an SQL Server store. Connect, close and lookup calls pass
 * straight through to the server object, and getParameters loads search hits into a cache while
 * reporting progress. The two static convert methods translate between the key-value DBParameter
 * and the store's Parameter; they are used when reading by id and when storing.
 */
package se.belbezo.babar.gui.workbench.views.db.posiva;

import java.sql.SQLException;
import java.util.List;

import se.belbezo.babar.domain.data.unit.Unit;
import se.belbezo.babar.gui.workbench.views.db.AbstractDatabase;
import se.belbezo.babar.gui.workbench.views.db.DBParameter;
import se.belbezo.babar.gui.workbench.views.db.DatabaseCache;
import se.belbezo.babar.gui.workbench.views.db.SearchAbortedException;
import se.belbezo.db.Parameter;
import se.belbezo.db.sql.DistributionMapper;
import se.belbezo.db.sql.SQLDatabaseSQLServer;

public class PosivaDatabase extends AbstractDatabase
{

	private SQLDatabaseSQLServer server;

	public PosivaDatabase()
	{
		try
		{
			server = new SQLDatabaseSQLServer();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void connect(String url, String username, String password) throws ClassNotFoundException, SQLException
	{
		server.connect(url, username, password);
	}

	@Override
	public void close() throws SQLException
	{
		server.close();
	}

	@Override
	protected DBParameter getParameterById(Integer i) throws SQLException
	{
		return convert(server.getParameterById(i.intValue()));
	}

	@Override
	protected void getParameters(DatabaseCache cache, int maxSearchResults) throws SQLException, SearchAbortedException
	{
		start();
		List<Integer> parameters = server.getParameters(getSearchString());
		
		// Hits beyond maxSearchResults are ignored. For example, 250 ids with a limit of 100 load
		// the first 100 and report progress as i of 100.
		int t = Math.min(maxSearchResults, parameters.size());
		for (int i = 0; i < t; i++)
		{
			// Each id is fetched and converted separately before it is added to the cache.
			cache.add(getParameterById(parameters.get(i)));
			progress(i, t);
		}
		finish();
	}
	
	public static Parameter convert(DBParameter p)
	{
		Parameter pp = new Parameter();
		
		// A missing key leaves the matching Parameter field unset.
		String name = p.getStringValue("Name"); 
		if (name != null) pp.setName(name);
		
		List<String> comments = p.getListValue("Comments"); 
		if (comments != null) pp.setComments(comments); 
		
		String distribution = p.getStringValue("Distribution"); 
		if (distribution != null) pp.setDistributionString(DistributionMapper.getInstance().e2p(distribution));
		
		String guid = p.getStringValue("GUID"); 
		if (guid != null) pp.setGuid(guid); 
		
		Double arg1 = p.getDoubleValue("Arg1");
		if (arg1 != null) pp.setArg1(arg1);

		Double arg2 = p.getDoubleValue("Arg2");
		if (arg2 != null) pp.setArg2(arg2);

		Double arg3 = p.getDoubleValue("Arg3");
		if (arg3 != null) pp.setArg3(arg3);

		Double arg4 = p.getDoubleValue("Arg4");
		if (arg4 != null) pp.setArg4(arg4);
		
		Double scalar = p.getDoubleValue("Scalar");
		// Scalar is read without a null check and rounded to an int (for example, 2.5 becomes 3),
		// so the parameter must carry a Scalar value.
		pp.setScalar((int) Math.round(scalar.doubleValue()));
		
		return pp;
	}

	public static DBParameter convert(Parameter pp)
	{
		DBParameter p = new DBParameter();
		p.putValue("Name", pp.getName());
		p.putValue("Comments", pp.getComments());
		List<String> depNames = pp.getDepNames();
		// Each dependency name becomes its own key, holding that dependency's value.
		for (int i=0; i < depNames.size(); i++)
		{
			String depVal = pp.getDepVal(depNames.get(i));
			p.putValue(depNames.get(i), depVal);
		}
		// Distribution text is mapped with p2e here and mapped back with e2p in the other convert
		// method.
		p.putValue("Distribution", DistributionMapper.getInstance().p2e(pp.getDistribution()));
		p.putValue("Max", pp.getMaxVal());
		p.putValue("Min", pp.getMinVal());
		p.putValue("Unit", Unit.valueOf(pp.getUnit()));
		return p;
		
	}
	@Override
	public void store(DBParameter p) throws SQLException
	{
		server.addParameter(convert(p));
	}
	
}
