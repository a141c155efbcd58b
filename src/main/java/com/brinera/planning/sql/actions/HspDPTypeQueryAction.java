/*
 * Writes a single HspDPTypeQuery and its members through named SQL statements, queuing a change
 * event per row. add assigns new ids from this class's own generators and inserts the query, then
 * each member. update rewrites existing rows by the ids they already hold. delete removes member
 * rows, then the query row. The generators follow the same scheme as in HspDPTypeAction but keep
 * separate static counters, so the two classes do not share a cached query id.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspDPTypeQueryAction extends HspAction
{	
	/**
	 * The insert passes four values (id, type id, name, cube name), fewer than HspDPTypeAction
	 * passes to the same statement name. The member array must be non-null; an empty one inserts
	 * only the query.
	 */
	public void add(Object in)
		throws Throwable
	{
		HspDPTypeQuery query = (HspDPTypeQuery)in;
		query.setQueryId(getNewQueryId(this));
		Object[] params = { query.getQueryId(), query.getDpTypeId(), query.getQueryName(), query.getCubeName() };
		executeUpdate("SQL_ADD_DP_TYPE_QUERY", params);
		HspDPTypeQueryMember[] queryMembers = query.getQueryMembers();
		for( HspDPTypeQueryMember member: queryMembers )
		{
			// New member ids are written onto each member and tied to the query's new id before
			// the insert.
			member.setQueryMemberId(getNewQueryMemberId(this));
			member.setQueryId(query.getQueryId());
			params = new Object[]{ member.getQueryMemberId(), query.getQueryId(),
									member.getDimName(),member.getMemberName()};
			executeUpdate("SQL_ADD_DP_TYPE_QUERY_MEMBER",params);
			addChangeEvent(new HspChangeEvent(HspDPTypeQueryMember.class,member,HspChangeEvent.ACTION_CREATED));
		}
		addChangeEvent(new HspChangeEvent(HspDPTypeQuery.class,query,HspChangeEvent.ACTION_CREATED));
	}
	
	/**
	 * No ids are generated: the query and each member are matched by their current ids, passed
	 * last. Members are only rewritten, never added or removed here, and the member update also
	 * writes a parent id.
	 */
	public void update(Object in)
		throws Throwable
	{
		HspDPTypeQuery query = (HspDPTypeQuery)in;
		Object[] params = { query.getQueryName(), query.getCubeName(), query.getQueryId() };
		executeUpdate("SQL_UPDATE_DP_TYPE_QUERY", params);
		HspDPTypeQueryMember[] queryMembers = query.getQueryMembers();
		for( HspDPTypeQueryMember member: queryMembers )
		{
			params = new Object[]{ member.getMemberName(), member.getDimName(), member.getParentId(), member.getQueryMemberId()};
			executeUpdate("SQL_UPDATE_DP_TYPE_QUERY_MEMBER",params);
			addChangeEvent(new HspChangeEvent(HspDPTypeQueryMember.class,member,HspChangeEvent.ACTION_MODIFIED));
		}
		addChangeEvent(new HspChangeEvent(HspDPTypeQuery.class,query,HspChangeEvent.ACTION_MODIFIED));
	}
	
	
	/**
	 * Moving is a no-op and queues no event.
	 */
	public void move(Object in, Object out)
	{
	}
	
	
	/**
	 * The member statement is keyed by the query id and runs once per member in the array, queuing
	 * an event for each member; the final query delete reuses the last params, which hold the same
	 * query id.
	 */
	public void delete(Object in)
		throws Throwable
	{
		HspDPTypeQuery query = (HspDPTypeQuery)in;
		
		Object[] params  = new Object[]{query.getQueryId()};
	
		HspDPTypeQueryMember[] queryMembers = query.getQueryMembers();
		for( HspDPTypeQueryMember member: queryMembers )
		{
			params  = new Object[]{query.getQueryId()};
			executeUpdate("SQL_DELETE_DP_TYPE_QUERY_MEMBER",params);
			addChangeEvent(new HspChangeEvent(HspDPTypeQueryMember.class,member,HspChangeEvent.ACTION_DELETED));
		}

		executeUpdate("SQL_DELETE_DP_TYPE_QUERY",params);
		addChangeEvent(new HspChangeEvent(HspDPTypeQuery.class,query,HspChangeEvent.ACTION_DELETED));
	}
	
	/**
	 * Returns max(database next id, counter + 1) and keeps it in the counter: with the database at
	 * 5 and the counter at 7, the counter becomes 8 and 8 is returned.
	 */
	protected static synchronized int getNewQueryMemberId( HspDPTypeQueryAction action )
		throws SQLException
	{
		int nextOpenId = 1;
		Vector v = action.executeQuery("SQL_GET_UNIQUE_DPTYPE_QUERY_MEMBER_ID",null,Properties.class);
		Properties p = (Properties)v.elementAt(0);	
		
		// Compare the next open id from the database
		// against the cached expected id and use the
		// larger of the two.
	
		// This logic will not function properly in a
		// cluster! 
		
		nextOpenId = ((Number)p.get("ID")).intValue();
		
		expectedQueryMemberId++;

		if ( nextOpenId < expectedQueryMemberId )
		{
			return expectedQueryMemberId;
		}
		else
		{
			expectedQueryMemberId = nextOpenId;
		}
		return expectedQueryMemberId;
	
	}
	
	protected static synchronized int getNewQueryId( HspDPTypeQueryAction action )
		throws SQLException
	{
		int nextOpenId = 1;
		Vector v = action.executeQuery("SQL_GET_UNIQUE_DPTYPE_QUERY_ID",null,Properties.class);
		Properties p = (Properties)v.elementAt(0);	
		
		// Compare the next open id from the database
		// against the cached expected id and use the
		// larger of the two.
	
		// This logic will not function properly in a
		// cluster! 
		
		nextOpenId = ((Number)p.get("ID")).intValue();
		
		expectedQueryId++;
	
		if( nextOpenId < expectedQueryId )
		{
			return expectedQueryId;
		}
		else
		{
			expectedQueryId = nextOpenId;
		}
	
		return expectedQueryId;
	
	}
	
	/**
	 * Per-class counters for the generators above, separate from HspDPTypeAction's counters of the
	 * same names.
	 */
	private static int expectedQueryId = 0;
	private static int expectedQueryMemberId = 0;
}
