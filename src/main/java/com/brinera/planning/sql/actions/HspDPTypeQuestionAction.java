/*
 * Writes single HspDPTypeQuestion rows, giving each new one an id from a database lookup combined
 * with a static per-class counter, and queues a change event after each write.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPTypeQuestion;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspDPTypeQuestionAction extends HspAction
{

	/**
	 * Sends six values, with the level converted to a String and the mandatory flag stored as 1 or
	 * 0; the type id is taken from the question as given.
	 */
	public void add(Object in)
		throws Throwable
	{
		HspDPTypeQuestion question = (HspDPTypeQuestion)in;
		question.setDpTypeQuestionId(getNewQuestionId(this));
		int mandatory = (question.getMandatory())?1:0;
		Object[] params = null;
		params = new Object[]{question.getDpTypeQuestionId(),question.getDpTypeId(),
								question.getQuestionTitle(),
								question.getQuestion(),
								mandatory,
								String.valueOf(question.getQuestionLevel()) };
		executeUpdate("SQL_ADD_DP_TYPE_QUESTION",params);
		addChangeEvent(new HspChangeEvent(HspDPTypeQuestion.class,question,HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * Rewrites text, title, mandatory flag and level of the row matched by the question's existing
	 * id, which goes last.
	 */
	public void update(Object in)
		throws Throwable
	{
		HspDPTypeQuestion question = (HspDPTypeQuestion)in;
		
		Object[] params = null;
		int mandatory = (question.getMandatory())?1:0;
		params = new Object[]{question.getQuestion(),question.getQuestionTitle(),mandatory,
								question.getQuestionLevel(),question.getDpTypeQuestionId()};
	
		executeUpdate("SQL_UPDATE_DP_TYPE_QUESTION",params);
		addChangeEvent(new HspChangeEvent(HspDPTypeQuestion.class,question,HspChangeEvent.ACTION_MODIFIED));
	}
	
	
	
	/**
	 * Moving is a no-op and queues no event.
	 */
	public void move(Object in, Object out)throws Throwable
	{

	}
	
	public void delete(Object in)
		throws Throwable
	{
		HspDPTypeQuestion question = (HspDPTypeQuestion)in;
		
		Object[] params = null;
		
		params = new Object[]{question.getDpTypeQuestionId()};
		
		executeUpdate("SQL_DELETE_DP_TYPE_QUESTION",params);
		
		addChangeEvent(new HspChangeEvent(HspDPTypeQuestion.class,question,HspChangeEvent.ACTION_DELETED));
	}
	
	
	private static int expectedId = 0;
	
	/**
	 * Returns the larger of the database's next open id and the counter plus one, keeping it in
	 * the counter: with the counter at 3 and the database at 2, the counter becomes 4 and 4 is
	 * returned.
	 */
	protected static synchronized int getNewQuestionId(HspDPTypeQuestionAction action)
	throws SQLException
	{
	
		int nextOpenId = 1;
		Vector v = action.executeQuery("SQL_GET_UNIQUE_DPTYPE_QUESTION_ID",null,Properties.class);
		Properties p = (Properties)v.elementAt(0);	
		
		nextOpenId = ((Number)p.get("ID")).intValue();
		
		expectedId++;
		
		if(nextOpenId < expectedId)
		{
			return expectedId;
		} else
		{
			expectedId = nextOpenId;
		}
	
		return expectedId;
	
	}
	
}
