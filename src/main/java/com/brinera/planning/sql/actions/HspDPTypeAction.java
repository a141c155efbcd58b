/*
 * Writes an HspDPType and its child rows (forms, queries with their members, questions, cube
 * mappings and attributes) through named SQL statements, and queues a change event for each row
 * touched. add inserts each child set after the base-class add. update deletes each child set by
 * type id and re-inserts it from the object, so the stored children end up matching the arrays
 * passed in. delete removes every child set before the base-class delete. Query, query-member and
 * question ids come from the static synchronized generators at the end, which combine a database
 * lookup with a per-class counter.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeAttribute;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeMapping;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspDPTypeQuestion;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspDPTypeAction extends HspObjectAction
{	
	/**
	 * Expects an HspDPType. A null array skips that child set, and queries also skip an empty
	 * array (for the other sets an empty array just loops zero times). The type's own created
	 * event is queued last, after all child events.
	 */
	public void add(Object in)
		throws Throwable
	{
		HspDPType dpType = (HspDPType)in;

		// The base class writes the type row before any child row carrying dpType.getId() is
		// inserted below.
		super.add(in);
		
		HspDPTypeForm[] forms = dpType.getForms();
		
		Object[] params = null;
		if( forms != null )
		{
			for( HspDPTypeForm form: forms )
			{
				params = new Object[]{dpType.getId(),form.getFormId(),
										form.getLabel(),
										form.getFormOrder()};
				// Form rows keep the caller's form id; no new id is generated for forms, mappings
				// or attributes.
				executeUpdate("SQL_ADD_DP_TYPE_FORM",params);
				addChangeEvent(new HspChangeEvent(HspDPTypeForm.class,form,HspChangeEvent.ACTION_CREATED));
			}
		}
		HspDPTypeQuery[] queries = dpType.getQueries();
		if( queries != null && queries.length > 0)
		{
			for( HspDPTypeQuery query: queries )
			{
				// The fresh id is written back onto the query object before its insert, so the
				// members below and the queued event both see the new id.
				query.setQueryId(getNewQueryId(this));
				params = new Object[]{query.getQueryId(),dpType.getId(),
										query.getQueryName(),
										query.getCubeName(),
										query.getReportingServerId(),
										query.getReportingAppName()};
				executeUpdate("SQL_ADD_DP_TYPE_QUERY",params);
				HspDPTypeQueryMember[] queryMembers = query.getQueryMembers();
				if( queryMembers != null && queryMembers.length > 0)
				{
					for( HspDPTypeQueryMember member: queryMembers )
					{
						// Each member gets a new id and is pointed at its parent's new query id,
						// replacing whatever values it arrived with.
						member.setQueryMemberId(getNewQueryMemberId(this));
						member.setQueryId(query.getQueryId());
						params = new Object[]{member.getQueryMemberId(),query.getQueryId(),
												member.getDimName(),
												member.getMemberName()};
						executeUpdate("SQL_ADD_DP_TYPE_QUERY_MEMBER",params);
						addChangeEvent(new HspChangeEvent(HspDPTypeQueryMember.class,member,HspChangeEvent.ACTION_CREATED));
					}
				}
				// The query's event is queued after those of its members.
				addChangeEvent(new HspChangeEvent(HspDPTypeQuery.class,query,HspChangeEvent.ACTION_CREATED));
			}
		}
		HspDPTypeQuestion[] questions = dpType.getQuestions();
		if( questions != null )
		{
			for( HspDPTypeQuestion question: questions )
			{
				// The boolean flag is stored as 1 or 0.
				int mandatory = (question.getMandatory())?1:0;
				question.setDpTypeQuestionId(getNewQuestionId(this));
				params = new Object[]{question.getDpTypeQuestionId(),dpType.getId(),
										question.getQuestionTitle(),
										question.getQuestion(),
										mandatory,
										question.getQuestionLevel(),
										question.getQuestionOrder(), question.getHintText()};
				executeUpdate("SQL_ADD_DP_TYPE_QUESTION",params);
				addChangeEvent(new HspChangeEvent(HspDPTypeQuestion.class,question,HspChangeEvent.ACTION_CREATED));
			}
		}
		HspDPTypeMapping[] mappings = dpType.getMappings();
		if( mappings != null )
		{
			for( HspDPTypeMapping mapping: mappings )
			{
				params = new Object[]{dpType.getId(),mapping.getCubeLinkId()};
				executeUpdate("SQL_ADD_DP_TYPE_MAPPING",params);
				addChangeEvent(new HspChangeEvent(HspDPTypeMapping.class,mapping,HspChangeEvent.ACTION_CREATED));
			}
		}		
		HspDPTypeAttribute[] dpTypeAtts = dpType.getAttributes();
		if( dpTypeAtts != null )
		{
			for( HspDPTypeAttribute dpTypeAtt: dpTypeAtts )
			{
				params = new Object[]{dpType.getId(), dpTypeAtt.getAttributeId(), dpTypeAtt.getEnabledForLevel(), dpTypeAtt.getMandatory() };
				executeUpdate("SQL_ADD_DP_TYPE_ATTRIBUTE", params);
				addChangeEvent(new HspChangeEvent(HspDPTypeAttribute.class,dpTypeAtt,HspChangeEvent.ACTION_CREATED));
			}
		}

		addChangeEvent(new HspChangeEvent(in.getClass(),dpType,HspChangeEvent.ACTION_CREATED));
	}
	
	/**
	 * Replaces each child set wholesale rather than comparing old and new: each set is deleted by
	 * type id and inserted again from the object, so each re-inserted query, member and question
	 * receives a new id on every call. Deleted events carry a null object because no single row is
	 * named.
	 */
	public void update(Object in)
		throws Throwable
	{
		HspDPType dpType = (HspDPType)in;
		super.update(in);
		
		Object[] params = null;
		
		// Forms
		//	Delete the forms
			params  = new Object[]{dpType.getId()};
			executeUpdate("SQL_DELETE_DP_TYPE_FORMS_FOR_DPTYPE",params);
			addChangeEvent(new HspChangeEvent(HspDPTypeForm.class,null,HspChangeEvent.ACTION_DELETED));
		//	Add the forms from the persistent entity
			HspDPTypeForm[] forms = dpType.getForms();
			if( forms != null )
			{
				for( HspDPTypeForm form: forms )
				{
					params = new Object[]{dpType.getId(),form.getFormId(),
											form.getLabel(),
											form.getFormOrder()};
					executeUpdate("SQL_ADD_DP_TYPE_FORM",params);
					addChangeEvent(new HspChangeEvent(HspDPTypeForm.class,form,HspChangeEvent.ACTION_CREATED));
				}
			}

		// Questions
		//	Delete the questions (not answers) from the questions table
			params = new Object[]{dpType.getId()};
			executeUpdate("SQL_DELETE_DP_TYPE_QUESTION2",params);	
			addChangeEvent(new HspChangeEvent(HspDPTypeQuestion.class,null,HspChangeEvent.ACTION_DELETED));
		// Insert the questions from the persistent entity
			HspDPTypeQuestion[] questions = dpType.getQuestions();
			if( questions != null )
			{
				for( HspDPTypeQuestion question: questions )
				{
					int mandatory = (question.getMandatory())?1:0;
					question.setDpTypeQuestionId(getNewQuestionId(this));
					// Unlike add, the question's type id is also set from the parent before
					// insert, so the object matches the stored row.
					question.setDpTypeId(dpType.getId());
					params = new Object[]{question.getDpTypeQuestionId(),
										question.getDpTypeId(),
										question.getQuestionTitle(),
										question.getQuestion(),
										mandatory,
										question.getQuestionLevel(),
										question.getQuestionOrder(), question.getHintText()};
	
					executeUpdate("SQL_ADD_DP_TYPE_QUESTION",params);
					addChangeEvent(new HspChangeEvent(HspDPTypeQuestion.class,question,HspChangeEvent.ACTION_CREATED));
				}
			}

		// Queries
		//	Delete the queries
			HspDPTypeQuery[] queries = dpType.getQueries();
			params  = new Object[]{dpType.getId()};
			// Members are deleted before the queries they refer to by query id; both statements
			// are keyed by the type id.
			executeUpdate("SQL_DELETE_DP_TYPE_QUERY_MEMBERS",params);
			executeUpdate("SQL_DELETE_DP_TYPE_QUERIES",params);
		// Add queries from the persistent entity
			if( queries != null && queries.length > 0)
			{
				for( HspDPTypeQuery query: queries )
				{
					query.setQueryId(getNewQueryId(this));
					params  = new Object[]{query.getQueryId(),dpType.getId(),
											query.getQueryName(),
											query.getCubeName(),
											query.getReportingServerId(),
											query.getReportingAppName()};
					executeUpdate("SQL_ADD_DP_TYPE_QUERY",params);
					HspDPTypeQueryMember[] queryMembers = query.getQueryMembers();
					if( queryMembers != null && queryMembers.length > 0)
					{
						for( HspDPTypeQueryMember member: queryMembers )
						{
							member.setQueryMemberId(getNewQueryMemberId(this));
							member.setQueryId(query.getQueryId());
							params = new Object[]{member.getQueryMemberId(),query.getQueryId(),
													member.getDimName(),
													member.getMemberName()};
							executeUpdate("SQL_ADD_DP_TYPE_QUERY_MEMBER",params);
							addChangeEvent(new HspChangeEvent(HspDPTypeQueryMember.class,member,HspChangeEvent.ACTION_CREATED));
						}
					}
					addChangeEvent(new HspChangeEvent(HspDPTypeQuery.class,query,HspChangeEvent.ACTION_CREATED));
				}
			}

		// Cube Mappings
		//	Delete the mappings
			params  = new Object[]{dpType.getId()};
			executeUpdate("SQL_DELETE_DP_TYPE_MAPPINGS_FOR_DPTYPE",params);
			addChangeEvent(new HspChangeEvent(HspDPTypeMapping.class,null,HspChangeEvent.ACTION_DELETED));
		// Add mappings from the persistent entity
			HspDPTypeMapping[] mappings = dpType.getMappings();
			if( mappings != null )
			{
				for( HspDPTypeMapping mapping: mappings )
				{
					params  = new Object[]{dpType.getId(),mapping.getCubeLinkId()};
					executeUpdate("SQL_ADD_DP_TYPE_MAPPING",params);
					addChangeEvent(new HspChangeEvent(HspDPTypeMapping.class,mapping,HspChangeEvent.ACTION_CREATED));
				}
			}		
			
		// Attributes
			//	Delete the attributes
			params  = new Object[]{dpType.getId()};
			executeUpdate("SQL_DELETE_DP_TYPE_ATTRIBUTES_FOR_DPTYPE",params);
			addChangeEvent(new HspChangeEvent(HspDPTypeAttribute.class,null,HspChangeEvent.ACTION_DELETED));
		// Add attributes from the persistent entity
			HspDPTypeAttribute[] dpTypeAtts = dpType.getAttributes();
			if( dpTypeAtts != null )
			{
				for( HspDPTypeAttribute dpTypeAtt: dpTypeAtts )
				{
					params  = new Object[]{dpType.getId(), dpTypeAtt.getAttributeId(), dpTypeAtt.getEnabledForLevel(), dpTypeAtt.getMandatory() };
					executeUpdate("SQL_ADD_DP_TYPE_ATTRIBUTE",params);
					addChangeEvent(new HspChangeEvent(HspDPTypeAttribute.class,dpTypeAtt,HspChangeEvent.ACTION_CREATED));
				}
			}		
		// The modified event for the type itself comes after all child events.
		addChangeEvent(new HspChangeEvent(in.getClass(),dpType,HspChangeEvent.ACTION_MODIFIED));
	}
	
	
	/**
	 * Removes every child set by type id, members before queries, and only then lets the base
	 * class delete the type row; only the single deleted event for the type is queued, none per
	 * child.
	 */
	public void delete(Object in)
		throws Throwable
	{
		HspDPType dpType = (HspDPType)in;
		
		Object[] params  = new Object[]{dpType.getId()};

		executeUpdate("SQL_DELETE_DP_TYPE_FORMS_FOR_DPTYPE",params);
		executeUpdate("SQL_DELETE_DP_TYPE_QUERY_MEMBERS",params);
		executeUpdate("SQL_DELETE_DP_TYPE_QUERIES",params);
		executeUpdate("SQL_DELETE_DP_TYPE_ATTRIBUTES_FOR_DPTYPE",params);
		executeUpdate("SQL_DELETE_DP_TYPE_QUESTION2",params);
		executeUpdate("SQL_DELETE_DP_TYPE_MAPPINGS_FOR_DPTYPE",params);
		super.delete(in);
		addChangeEvent(new HspChangeEvent(HspDPType.class,dpType,HspChangeEvent.ACTION_DELETED));
	}
	
	/**
	 * Counters of the last id handed out by each generator, shared by all instances and guarded by
	 * the generators' class lock; starting at 0 lets the first call take the database value.
	 */
	private static int expectedQueryId = 0;
	private static int expectedQueryMemberId = 0;
	private static int expectedQuestionId = 0;
	
	/**
	 * Returns the larger of the database's next open id and the counter plus one, storing it in
	 * the counter. Example: counter 0, database 10: the counter becomes 1, is raised to 10, and 10
	 * is returned; a second call before that row is stored sees 10 again, the counter becomes 11
	 * and 11 is returned. The counter rises on every call, so ids from this generator do not
	 * repeat within the process.
	 */
	protected static synchronized int getNewQuestionId( HspDPTypeAction action )
		throws SQLException
	{
		int nextOpenId = 1;
		// The query takes no parameters and must return at least one row; only the first row's ID
		// column is read, as any Number type.
		Vector v = action.executeQuery("SQL_GET_UNIQUE_DPTYPE_QUESTION_ID",null,Properties.class);
		Properties p = (Properties)v.elementAt(0);	
		
		// Compare the next open id from the database
		// against the cached expected id and use the
		// larger of the two.
	
		// This logic will not function properly in a
		// cluster! 

		nextOpenId = ((Number)p.get("ID")).intValue();
		
		expectedQuestionId++;
	
		if( nextOpenId < expectedQuestionId )
		{
			return expectedQuestionId;
		}
		else
		{
			expectedQuestionId = nextOpenId;
		}
	
		return expectedQuestionId;
	
	}
	
	/**
	 * Same scheme as getNewQuestionId, for query-member ids, with its own counter.
	 */
	protected static synchronized int getNewQueryMemberId( HspDPTypeAction action )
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
	
	/**
	 * Same scheme again for query ids, using expectedQueryId.
	 */
	protected static synchronized int getNewQueryId( HspDPTypeAction action )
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
	
}
