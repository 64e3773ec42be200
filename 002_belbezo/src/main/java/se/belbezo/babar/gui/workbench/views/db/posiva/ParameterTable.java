/*
 * Builds a database table's header from cached parameters. Each distinct key becomes one column in
 * first-seen order, typed by the runtime class of its value in the first parameter that has that
 * key.
 */
package se.belbezo.babar.gui.workbench.views.db.posiva;

import java.util.ArrayList;

import se.belbezo.babar.gui.workbench.views.db.AbstractDatabase;
import se.belbezo.babar.gui.workbench.views.db.DBParameter;
import se.belbezo.babar.gui.workbench.views.db.DatabaseTable;

public class ParameterTable extends DatabaseTable
{

	public ParameterTable(AbstractDatabase database)
	{
		super(database);
	}

	@Override
	protected void initTableHeaderFromCache(ArrayList<DBParameter> res)
	{
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Class> types = new ArrayList<Class>();

		for (DBParameter p : res)
		{
			for (String key : p.getKeys())
			{
				if (!names.contains(key))
				{
					names.add(key);
					types.add(p.getValue(key).getType());
				}
			}
		}
		
		// The arrays are stored in the fields and also passed to the setters.
		this.fieldNames = names.toArray(new String[]{});
		this.fieldTypes = types.toArray(new Class[]{});

		this.setFieldNames(fieldNames);
		this.setFieldTypes(fieldTypes);
		
	}

}
