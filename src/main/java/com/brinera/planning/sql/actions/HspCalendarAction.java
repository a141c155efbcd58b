package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCalendar;

/**
 * Class for adding, updating, and deleting HspCalendars
 */
public class HspCalendarAction extends HspObjectAction
{
	/**
	 * Adds a HspCalendar object.  The object in must be a HspCalendar
	 * object.
	 *
	 * @param in Object - the HspCalendar object to add
	 * @throws Throwable
	 */
	public void add(Object in) throws Throwable
	{
		HspCalendar calendar = (HspCalendar)in;
		// Checked before any write, so a running cube refresh stops the add before anything is
		// stored.
		ensureCubeRefreshIsntRunning();
		super.add(calendar);
		// Positional parameters for SQL_ADD_CALENDAR. The id comes first here but last in the
		// update, so change this order only together with the statement.
		String[] params =
		{
			idToString(calendar.getId()),
			Integer.toString(calendar.getFirstYear()),
			Integer.toString(calendar.getNumYears()),
			Integer.toString(calendar.getCurrentYear()),
			idToString(calendar.getCurrentTp()),
			Integer.toString(calendar.getFyMonth()),
			Integer.toString(calendar.getBaseTimePeriod()),
			Integer.toString(calendar.getPeriodsInYear()),
			calendar.getPrefix(),
		};
		executeUpdate("SQL_ADD_CALENDAR",params);
		this.addChangeEvent(new HspChangeEvent(HspCalendar.class,calendar,HspChangeEvent.ACTION_CREATED));
	}


	/**
	 * Updates a HspCalendar.  The object in must be a HspCalendar object
	 *
	 * @param in Object - the HspCalendar object to update
	 * @throws Throwable
	 */
	public void update(Object in) throws Throwable
	{
		HspCalendar calendar = (HspCalendar)in;
		ensureCubeRefreshIsntRunning();
		super.update(calendar);
		String[] params =
		{
			Integer.toString(calendar.getFirstYear()),
			Integer.toString(calendar.getNumYears()),
			Integer.toString(calendar.getCurrentYear()),
			idToString(calendar.getCurrentTp()),
			Integer.toString(calendar.getFyMonth()),
			Integer.toString(calendar.getBaseTimePeriod()),
			Integer.toString(calendar.getPeriodsInYear()),
			calendar.getPrefix(),
			idToString(calendar.getId()),
		};
		executeUpdate("SQL_UPDATE_CALENDAR",params);
		this.addChangeEvent(new HspChangeEvent(HspCalendar.class,calendar,HspChangeEvent.ACTION_MODIFIED));
	}


	/**
	 * Deletes a calendar.  The object in must be a HspCalendar object.
	 *
	 * @param in Object - the HspCalendar object to delete
	 * @throws Throwable
	 */
	public void delete(Object in) throws Throwable
	{
		HspCalendar calendar = (HspCalendar)in;
		ensureCubeRefreshIsntRunning();
		String[] params =
		{
			idToString(calendar.getId()),
		};
		// The calendar row is deleted before super.delete, the reverse of add, which calls
		// super.add before inserting.
		executeUpdate("SQL_DELETE_CALENDAR",params);
		super.delete(calendar);
		this.addChangeEvent(new HspChangeEvent(HspCalendar.class,calendar,HspChangeEvent.ACTION_DELETED));
	}

}
