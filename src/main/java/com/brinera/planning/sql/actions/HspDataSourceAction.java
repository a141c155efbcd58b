/*
 * Inserts, updates and deletes HspDataSource rows with named SQL statements, passing numeric and
 * boolean fields as strings via toString and queuing a change event after each write; move is
 * unsupported and throws.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDataSource;

public class HspDataSourceAction extends HspAction {

	public void add(Object in) 
		throws Throwable
	{
		HspDataSource ds = (HspDataSource)in;
		// The id comes from the base class's per-class generator and is stored on the object
		// before the insert, so the queued event carries it.
		int id = getUniqueIdForClass(HspDataSource.class);
		ds.setDatasourceId(id);
		
		Object[] params = {toString(id),
							ds.getName(),
							ds.getDescription(),
							toString(ds.getAppId()),
							ds.getRdbServerUrl(),
							ds.getRdbType(),
							ds.getRdbCatalogName(),
							ds.getRdbUser(),
							ds.getRdbPassword(),
							ds.getRdbDriver(), 
							ds.getEssServer(), 
							ds.getEssUser(),
							ds.getEssPassword(),
							toString(ds.isUnicode())};

		executeUpdate("SQL_ADD_DATASOURCE",params);
		addChangeEvent(new HspChangeEvent(HspDataSource.class,ds,HspChangeEvent.ACTION_CREATED));
	}
	
	public void update(Object in) 
		throws Throwable
	{   
		HspDataSource ds = (HspDataSource)in;
		
		// The same fields as add without the leading id, which moves to the last position to
		// select the row.
		Object[] params = {
							ds.getName(),
							ds.getDescription(),
							toString(ds.getAppId()),
							ds.getRdbServerUrl(),
							ds.getRdbType(),
							ds.getRdbCatalogName(),
							ds.getRdbUser(),
							ds.getRdbPassword(),
							ds.getRdbDriver(), 
							ds.getEssServer(), 
							ds.getEssUser(),
							ds.getEssPassword(),
							toString(ds.isUnicode()),
							toString(ds.getDatasourceId())};

		executeUpdate("SQL_UPDATE_DATASOURCE",params);
		addChangeEvent(new HspChangeEvent(HspDataSource.class,ds,HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object in)
		throws Throwable
	{

		HspDataSource ds = (HspDataSource)in;
		
		// Only the datasource id selects the row to delete.
		Object[] params = {toString(ds.getDatasourceId())};
		
		executeUpdate("SQL_DELETE_DATASOURCE",params);
		addChangeEvent(new HspChangeEvent(HspDataSource.class,ds,HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object in, Object out)
		throws Throwable
	{
		throw new RuntimeException("not Implemented");
	}
}
