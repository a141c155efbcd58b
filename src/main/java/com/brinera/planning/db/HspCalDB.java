package com.brinera.planning.db;

import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.actions.HspActionSet;

import java.util.List;
import java.util.Vector;

/**
 * Calendar access for years and time periods. Methods that take sessionId act for that session;
 * those without it look up only by ID or name.
 */
public interface HspCalDB extends HspDB {

	Vector<HspTimePeriod> getTimePeriods(int sessionId);

	Vector<HspYear> getYears(int sessionId);

	HspCalendar getCalendar();

	HspTimePeriod getTimePeriod(int id);

	HspTimePeriod getTimePeriod(String name);

	HspYear getYear(String name);

	HspYear getYear(int id);

	/**
	 * Determine whether this scenario is valid for this timespan
	 * 
	 * @param scenario
	 *            scenario to check
	 * @param tpId
	 *            start year ID
	 * @param yearId
	 *            end year ID
	 * @return true if valid, false otherwise
	 */
	boolean isScenarioValid(HspScenario scenario, int tpId, int yearId,
			int sessionId);

	/**
	 * Determine whether this scenario is valid for this version and this year &
	 * time period values
	 * 
	 * @param scenario
	 *            scenario to check
	 * @param version
	 *            version to check
	 * @param account
	 *            account to check
	 * @param tpId
	 *            start year
	 * @param yearId
	 *            end year
	 * @param formGrid
	 *            form grid with dimension information
	 * @param location
	 *            cell value
	 * @return true if valid, false otherwise
	 */
	boolean isScenarioValid(HspScenario scenario, HspVersion version,
			HspAccount account, int tpId, int yearId,
			HspFormGrid formGrid, double location, int sessionId);

	/**
	 * @param tpId
	 *            member ID
	 */
	boolean isSpreadable(int tpId, int sessionId);

	/**
	 * @param tpId
	 *            member ID
	 */
	boolean isBaseTimePeriod(int tpId, int sessionId);

	/**
	 * Returns true if the time period has children and has isBTP false
	 * 
	 * @param timePeriod
	 *            time period to check
	 * @return true if summary time period
	 */
	boolean isSummaryTimePeriod(HspTimePeriod timePeriod);

	/**
	 * Returns true if the time period is monthly
	 * 
	 * @param sessionId
	 *            time period id
	 * @return true if monthly time period
	 */
	boolean isMonthlyCalendar(int sessionId);

	/**
	 * Returns true if the time period is Quarterly
	 * 
	 * @param sessionId
	 *            time period id
	 * @return true if quarted time period
	 */
	boolean isQuarterlyCalendar(int sessionId);

	/**
	 * Returns true if the time period is custom
	 * 
	 * @param sessionId
	 *            time period id
	 * @return true if custom time period
	 */
	boolean isCustomCalendar(int sessionId);

	/**
	 * Returns true if the time period is yearly
	 * 
	 * @param sessionId
	 *            time period id
	 * @return true if yearly time period
	 */
	boolean isYearlyCalendar(int sessionId);

	/**
	 * Get the summary time periods for a given year
	 * 
	 * @param sessionId
	 *            ID of year to get STP for
	 * @return collection of STPs
	 */
	Vector<HspTimePeriod> GetSTPCollection(int sessionId);

	/**
	 * Get all base time periods for a given year
	 * 
	 * @param sessionId
	 *            ID of year to get BTP for
	 * @return collection of BTPs
	 */
	Vector<HspTimePeriod> GetBTPCollection(int sessionId);

	/**
	 * Returns collection of direct time periods for a given year Returned
	 * collection includes yearTotal and BegBalance time periods plus all Base
	 * Time Periods and the time periods that has a tp_timeperiod.PARENT that is
	 * not null (first Level Summary Time periods)
	 * 
	 * @param sessionId
	 *            ID of year
	 * @return Vector of time periods
	 */
	Vector<HspTimePeriod> GetDTSCollection(int sessionId);

	/**
	 * Returns collection of time periods which are direct chidlren of given
	 * parent Time Period by id
	 * 
	 * @param tpId
	 *            ID of parent member
	 * @return Vector of time periods
	 */
	Vector<HspTimePeriod> GetChildren(int tpId, int sessionId);

	/**
	 * Returns the name of the special time span used for adjustments
	 * 
	 * @param sessionId session ID
	 * @return adjustments time period name
	 */
	String getBegBalanceName(int sessionId);

	/**
	 * Pairs with getNoYearMember; check this first rather than relying on what the getter returns
	 * for a calendar without that member.
	 */
	boolean hasNoYearMember();

	HspYear getNoYearMember();

	/**
	 * Pairs with getAllYearsParent. addAllYearsParent and removeAllYearsParent change this answer
	 * and declare Exception on failure.
	 */
	boolean hasAllYearsParent();

	HspYear getAllYearsParent();

	void addAllYearsParent(int sessionId) throws Exception;

	void removeAllYearsParent(int sessionId) throws Exception;

	void saveCalendar(HspCalendar calendar, int sessionId) throws Exception;

	/**
	 * Overload that also receives the caller's HspActionSet, alongside the single-argument save.
	 */
	void saveCalendar(HspCalendar calendar, HspActionSet actionSet, int sessionId)
			throws Exception;

	/**
	 * Generates new year.
	 * 
	 * @param name
	 *            name of the year
	 * @param description
	 *            description of the year
	 * @return newly created year
	 */
	HspYear generateYear(String name, String description);

	/**
	 * Generates new calendar.
	 * 
	 * @param name
	 *            name of the calendar
	 * @param description
	 *            description of the calendar
	 * @return newly created calendar
	 */
	HspCalendar generateCalendar(String name, String description);

	/**
	 * Gets maximum number of years allowed based on the Calendar Type
	 * 
	 * @param sessionId
	 *            session ID
	 * @return maximum number of years
	 */
	int getMaxNumYears(int sessionId);

	/**
	 * Generates new time period.
	 * 
	 * @param name
	 *            code of the time period
	 * @param description
	 *            name of the time period
	 * @param period
	 *            year of the time period
	 * @param type
	 *            period of the time period
	 * @return newly created time period
	 */
	HspTimePeriod generateTimePeriod(String name, String description, int period,
			int type, int parentId);

	/**
	 * Takes a year value and a count, not a year ID. The ID-based entry points are getYear(int)
	 * and isScenarioValid.
	 */
	void addYears(int firstYear, int numberOfYearsToAdd, int sessionId)
			throws Exception;

	/**
	 * Same as the overload above, but also takes the caller's HspActionSet.
	 */
	void addYears(int firstYear, int numberOfYearsToAdd, HspActionSet actionSet, int sessionId)
			throws Exception;

	void deleteSummaryTimePeriod(HspTimePeriod timePeriod, int sessionId) throws Exception;

	HspTimePeriod getBegBalance(int sessionId);

	HspTimePeriod getYearTotal(int sessionId);

	/**
	 * position and calId place the period inside a specific calendar. The overload below
	 * additionally takes an HspActionSet.
	 */
	void saveTimePeriod(HspTimePeriod timePeriod, int firstChildId, int lastChildId, int sessionId)
			throws Exception;

	void saveTimePeriod(HspTimePeriod timePeriod, int firstChildId, int lastChildId,
			HspActionSet actionSet, int sessionId) throws Exception;

	void saveBaseTimePeriods(List<HspTimePeriod> timePeriods, int sessionId) throws Exception;

	int getTPWeight(int timePeriodId, int yearId, int timeBalance);

	/**
	 * Takes an HspActionSet, so it only has an effect together with that set.
	 */
	void updateCalendarPositions(HspTimePeriod timePeriod,
			HspActionSet actionSet, int sessionId) throws Exception;

	void adjustCalendarPositionsForDesktop(HspTimePeriod timePeriod,
			HspTimePeriod varTimePeriod, boolean addVarTimePeriod, int sessionId) throws Exception;

	/**
	 * Declares Exception, for a year name that cannot yield a year value.
	 */
	int validateAndGetYearValue(String yearString) throws Exception;

	int getMaxFYYearValue(int sessionId);

	/**
	 * Retrieve the earliest year defined (starting year)
	 * 
	 * @return Returns the first year in the FY Calendar. If Calendar is
	 *         custome, returns the first year role up time period under All
	 *         Years.
	 */
	HspYear getFirstFYYear(int sessionId);

	/**
	 * Retrieve the last year defined (last year)
	 * 
	 * @return Returns the last year in the FY Calendar. If Calendar is custome,
	 *         returns the last year role up time period under All Years.
	 */
	HspYear getLastFYYear(int sessionId);

	/**
	 * Get year's first base time period
	 * 
	 * @return first base time period of this year or null if there are no base
	 *         time periods
	 */
	HspTimePeriod getFirstBaseTimePeriod(int sessionId);

	/**
	 * Get year's last base time period
	 * 
	 * @return last base time period of this year or null if there are no base
	 *         time periods
	 */
	HspTimePeriod getLastBaseTimePeriod(int sessionId);

	/**
	 * Names of the special year members checked by hasNoYearMember and hasAllYearsParent.
	 */
	public String getNoYearMemberName();
	
	public String getAllYearsMemberName();
	
	/**
	 * Returns collection of year for a full year calendar
	 * 
	 * @return all years collection for a full year calendar
	 */
	Vector<HspYear> getFYYears(int sessionId);

	/**
	 * Returns collection of Years for a scenario
	 * 
	 * @param scenario
	 *            scenario to get years for
	 * @return vector of HspYears in the scenario
	 */
	List<HspYear> getYearsForScenario(HspScenario scenario, int sessionId);

	/**
	 * Returns collection of Years for a scenario
	 * 
	 * @param scenario
	 *            scenario to get years for
	 * @param excludeNoYear
	 *            include NoYearMember
	 * @return vector of HspYears in the scenario
	 */
	List<HspYear> getYearsForScenario(HspScenario scenario, boolean excludeNoYear, int sessionId);

	/**
	 * Delete existing Base Time Period
	 * 
	 * @param timePeriod
	 *            time period to delete
	 * @exception Exception
	 *                Unable to delete calendar
	 */
	void deleteBaseTimePeriodDEBUGONLY(HspTimePeriod timePeriod, int sessionId)
			throws Exception;

}
