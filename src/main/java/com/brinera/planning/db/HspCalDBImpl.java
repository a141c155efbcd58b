package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspObjectPositionComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionMemberNameException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCalendarAction;
import com.brinera.planning.sql.actions.HspTimePeriodAction;
import com.brinera.planning.sql.actions.HspUDABindingAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Database access for the Planning calendar: the calendar object, its time periods and years.
 *
 * <p>Inserts and deletes of summary time periods are validated here so that the
 * time period hierarchy stays balanced.
 */
public class HspCalDBImpl implements HspCalDB
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

    /**
     * Constructor.
     * 
     * @param hspStateMgr  The state manager for the database.
     * @param hspSQL  An interface for querying the Planning datastore to instantiate new objects.
     */
    public HspCalDBImpl(HspStateMgr hspStateMgr,
                        HspSQL hspSQL)
    {
        this.hspStateMgr = hspStateMgr;
        this.hspSQL = hspSQL;
    }
    
    /**
     * Initializes the database interface.
     * 
     * <p>Initializes the database interface using an established Hsp application object
     * instance. Must be called before the other methods are used.
     * 
     * @param hspJS  An established Hsp application object instance.
     * @param sessionId  The session id.
     */
    public synchronized void initializeDB(HspJS hspJS, int sessionId) 
    {
        this.hspJS = hspJS;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspAlsDB = hspJS.getAlsDB(sessionId);
        hspSystemConfig = hspJS.getSystemCfg();
        this.sessionId = sessionId;
        
        // initCache must run after hspSecDB is set, because the cache is built with it.
        initCache();
        
		if(hspJS != null){
			HspChangeEventNotifier hspChangeEventNotifier = hspJS.getChangeEventNotifier(sessionId); 
			if(hspChangeEventNotifier != null){
				// The cache listens for HspCalendar change events so a changed calendar is
				// reloaded.
				hspChangeEventNotifier.addChangeEventListener(new HspGCChangeEventHandler(calendarCache), HspCalendar.class);
			}
		}
    }
	
    /**
     * Initializes the cache.
     */
	private synchronized void initCache(){
		JDBCCacheLoader loader = new JDBCCacheLoader(HspCalendar.class, "SQL_GET_CALENDARS", hspSQL);
		calendarCache = new GenericCache<HspCalendar>(loader, hspSecDB);
	}
	
    /**
     * @return  Returns a Vector of all time periods in the 
     * calendar.
     */
    public Vector<HspTimePeriod> getTimePeriods(int sessionId)
    {
        // 34 is the dimension id used for time periods throughout this class; validateTimePeriod
        // requires it.
        return(hspDEDB.getDimMembers(HspConstants.kDimensionTimePeriod, false, sessionId));
    }
    
    /**
     * @return  A Vector of years in the cache or database.
     */
    public Vector<HspYear> getYears(int sessionId)
    {
    	if(hasAllYearsParent()) {
    		Vector<HspYear> fyYears = hspDEDB.getChildMembers(HspConstants.kDimensionYear, getAllYearsParent().getId(), sessionId);
    		// When the All Years parent yields no child list, the fallback is every year in the
    		// dimension whose name starts with "FY".
    		if(fyYears == null) {
    			fyYears = hspDEDB.getDimMembers(HspConstants.kDimensionYear, false, sessionId);
    			if(fyYears != null) {
    				Vector<HspYear> years = new Vector<HspYear>();
    				for(HspYear yr : fyYears) {
    					if(yr.getName().startsWith("FY")) {
    						years.add(yr);
    					}
    				}
    				fyYears = years;
    			}
    		}
    		// No Year is added to a new Vector, so the list returned by hspDEDB is not changed.
    		if(hasNoYearMember()) {
    			Vector<HspYear> years = new Vector<HspYear>(fyYears);
    			years.add(getNoYearMember());
    			return years;
    		} else {
    			return fyYears;
    		}
    	} else {
    		// Without the All Years parent, every member of the Year dimension is returned, No
    		// Year included.
    		return hspDEDB.getDimMembers(HspConstants.kDimensionYear, false, sessionId);
    	}
    }
    
    /**
     * Gets the calendar.
     *
     * @return The Calendar object, or null if none is cached.
     */
    public HspCalendar getCalendar() {
    	Vector<HspCalendar> calendar = calendarCache.getUnfilteredCache();
    	
    	if(calendar != null && calendar.size() > 0){
    		// Only one calendar is expected, so only the first cached entry is used.
    		return calendar.elementAt(0);
    	} else {
    		return null;
    	}
    }
   
    /**
     * @param timePeriodId  A unique id of the time period to be retrieved.
     * @return  Returns the time period with the specified ID.
     */
    public HspTimePeriod getTimePeriod(int timePeriodId)
    {
        return((HspTimePeriod)hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, timePeriodId));
    }
    
    /**
     * @param timePeriodName  A name of the time period to be retrieved.
     * @return  Returns the time period with the specified name.
     */
    public HspTimePeriod getTimePeriod(String timePeriodName) 
    {
        return((HspTimePeriod)hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, timePeriodName));
    }
    
    /**
     * @return  Returns an HspYear object described by the parameter.
     */
    public HspYear getYear(int yearId)
    {
        return((HspYear)hspDEDB.getDimMember(HspConstants.kDimensionYear, yearId));
    }
    
    /**
     * @param name  Name of the year.
     * @return  Returns an HspYear object described by the parameter.
     */
    public HspYear getYear(String name)
    {
        return((HspYear)hspDEDB.getDimMember(HspConstants.kDimensionYear, name));
    }

    public void createEntireCalendar(HspCalendar calendar, 
                                     int sessionId) throws Exception 
    {
        throw new RuntimeException("Function not currently supported");
    }
    
     /**
     * Takes a year value and validates it against the first year of the calendar.
     * Appends the correct century to the year value.  For example, if the year
     * value is 17 and the first year for the calendar is 2012, then 2017 will be returned.
     * 
     * @param yearString  String form of the year value
     * @return  Century-qualified year
     * @exception Exception  Passed through.
     */
     public int validateAndGetYearValue(String yearString) throws Exception 
     {
         // Validate yearString
         HspUtils.verifyArgumentNotNull(yearString, "yearString");
         yearString = yearString.trim();
         
         int prefixLength = YEAR_PREFIX.length();

         // Check number of characters of the year string.
         int yearStringLength = yearString.length();
         if(prefixLength == 0 ) { 
              throw new RuntimeException("Invalid length of prefix: " + prefixLength);
         }
         // The trimmed string must be the prefix length plus YEAR_DIGITS, for example 4 for
         // "FY17". Only the length is checked here, and the leading prefixLength characters are
         // skipped as they are.
         if( yearStringLength == 0 || yearStringLength - prefixLength != YEAR_DIGITS ) {
              throw new RuntimeException("Invalid length of yearString: " + yearStringLength);
         }
         
         // Find the year value relative to the first year of the calendar.
         int year = 0;
         try {
            year = Integer.parseInt(yearString.substring(prefixLength) );
         } catch( NumberFormatException e ) {
            throw new RuntimeException("Unable to parse year value as an integer: " + yearString.substring(prefixLength) );
         }
         HspCalendar calendar = getCalendar();
         int startYear = calendar.getFirstYear();
         // The century chosen is the lowest of 1900, 2000, 2100 and 2200 that puts the year on or
         // after the calendar's first year. With a first year of 2012, "FY17" gives 2017 and
         // "FY05" gives 2105. With a first year of 1995, "FY99" gives 1999.
         if (year + 2100 < startYear) {
        	 year = year + 2200;
         }
         else if (year + 2000 < startYear) {
        	 year = year + 2100;
         }
         else if (year + 1900 < startYear) {
        	 year = year + 2000;
         } else {
        	 year = year + 1900;
         }
         
        return year;
    }

    /**
     * Returns the maximum number of years allowed, based on the number of
     * base time periods defined and a row length limit of 32765, and
     * never more than 100.
     * 
     * @return int The maximum supported number of years
     */
    public int getMaxNumYears(int sessionId){
    	Vector<HspTimePeriod> allBTP = GetBTPCollection(sessionId);
    	// An empty result of GetBTPCollection (null) leaves 0, so addYears then rejects every
    	// addition.
    	int maxNumYears = 0; // adding years then fails with "Maximum number of years exceeded."

    	if (allBTP != null){
    		// The division is between ints, so it already truncates and floor changes nothing.
    		// With 13 base periods, 32765 / 42 = 780, which is then capped to 100. With 400, 32765
    		// / 1203 = 27.
    		maxNumYears= (int)Math.floor( 32765 / ( 3 * ((allBTP.size() + 1))));

    		// no more than 100 years
    		maxNumYears = Math.min(maxNumYears, 100);
    	}

    	return maxNumYears;
    }

    /**
     * Gets the year value of the last year named in the FYnn format.
     * 
     * @return int The year value if any. -1 Otherwise.
     */
    public int getMaxFYYearValue(int sessionId){
    	final int NO_FY_YEARS_DEFINED = -1;
    	
    	Vector<HspYear> years = getYears(sessionId);

    	if(years == null){
    		return NO_FY_YEARS_DEFINED; // no years defined.
    	}
    	else{
    		int returnValue = NO_FY_YEARS_DEFINED;
    		// This keeps the value of the last year in list order whose name parses, not the
    		// largest value found. It stays -1 when no name parses.
    		for(int i=0; i < years.size(); i++){
    			HspYear year = years.get(i);
    			if(year != null){
    				try{
    					returnValue = validateAndGetYearValue(year.getName());
    				}catch(Exception e){
    					// years not named in the FYnn format are skipped
    				}
    			}
    		}
    		return returnValue;
    	}
    }

    public HspYear getFirstFYYear(int sessionId){
    	return getFirstLastFYYear(true,sessionId);
    }
    
    public HspYear getLastFYYear(int sessionId){
    	return getFirstLastFYYear(false,sessionId);
    }
    
    private HspYear getFirstLastFYYear(boolean getFirstFYYear, int sessionId){
    	Vector<HspYear> years = getYears(sessionId);
    	int loopStart = 0;
    	int loopEnd = 0;
    	int loopIncr = 0;
    	

    	if(years == null || years.size()==0){
    		return null; // no years defined.
    	}
    	else{
    		loopStart = 0;
			loopEnd = years.size();
			loopIncr = 1;    		
			
			if (!getFirstFYYear)
    		{
				loopStart = years.size()-1;
    			loopEnd = -1;
    			loopIncr = -1;
    		}
    		
    		// The list order from getYears decides which year is first or last. Years whose names
    		// do not parse as FYnn are passed over.
    		for(int i=loopStart; i != loopEnd; i = i + loopIncr){
    			HspYear year = years.get(i);
    			if(year != null){
    				try{
    					validateAndGetYearValue(year.getName());
    					return year;
    				}catch(Exception e){
    					// years not named in the FYnn format are skipped
    				}
    			}
    		}
    		return null;
    	}    		
    }
    
    public synchronized void saveBaseTimePeriods(List<HspTimePeriod> timePeriods, int sessionId) throws Exception{
    	hspStateMgr.verify(sessionId);
    	HspUtils.verifyArgumentNotNull(timePeriods, "timePeriods");
    	HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        
        for(int i = 0; i < timePeriods.size(); i++){
        	if(timePeriods.get(i) != null){
        		HspTimePeriod timePeriod = timePeriods.get(i);
        		// Only base periods (type 0) are accepted here. Null entries are skipped.
        		if(timePeriod.getType() != 0){
        			throw new RuntimeException("Attempt to save non-base member type with time period \"" + timePeriod.getName() + "\".");
        		} else {
        			// This is the one path where allowAdds is true, so new base periods can only
        			// be added through this method.
        			saveBaseTimePeriod(timePeriod, actionSet, true, sessionId);
        		}
        	}
        }
        
        // All periods are written by one doActions at the end.
        actionSet.doActions();
    }
   
    public synchronized void saveTimePeriod(HspTimePeriod timePeriod, 
                                            int firstChildId, 
                                            int lastChildId,
                                            int sessionId) throws Exception{
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        saveTimePeriod(timePeriod, firstChildId, lastChildId, actionSet, sessionId);
        
        actionSet.doActions();
    }
    
    public synchronized void saveTimePeriod(HspTimePeriod timePeriod, 
                                            int firstChildId, 
                                            int lastChildId,
                                            HspActionSet actionSet, 
                                            int sessionId) throws Exception{
    	hspStateMgr.verify(sessionId);
    	HspUtils.verifyArgumentNotNull(timePeriod, "timePeriod");
    	HspUtils.verifyArgumentNotNull(actionSet, "actionSet");
    	if(timePeriod.getType() == 1){// Summary
    		saveSummaryTimePeriod(timePeriod, firstChildId, lastChildId, actionSet, sessionId);
    	} else if(timePeriod.getType() == 0){// Base
    		// A base period has no children, so -1 is the only child id accepted.
    		if(firstChildId != -1){
    			throw new RuntimeException("First child id argument must be set to -1 when adding a Base Time Period.");
    		}
    		saveBaseTimePeriod(timePeriod, actionSet, sessionId);
    	} else if(timePeriod.getType() == 2){// Year Total
    		saveBaseTimePeriod(timePeriod, actionSet, sessionId);
    	} else if(timePeriod.getType() == 3){//Alternate
    		throw new RuntimeException("Use saveMember method on HspDEDB to save alternate time periods.");
       	} else if(timePeriod.getType() == 4){// DTS
    		throw new RuntimeException("Use saveMember method on HspDEDB to save DTS time periods.");
    	} else {
    		throw new RuntimeException("Invalid time period type.");
    	}
    }

    private synchronized void saveBaseTimePeriod(HspTimePeriod timePeriod, 
                                     HspActionSet actionSet, 
                                     int sessionId) throws Exception 
    {
    	saveBaseTimePeriod(timePeriod, actionSet, false, sessionId);
    }
    
    private synchronized void saveBaseTimePeriod(HspTimePeriod timePeriod, 
    											 HspActionSet actionSet, 
    											 boolean allowAdds,
    											 int sessionId) throws Exception 
    {
        hspStateMgr.verify(sessionId);
        HspCalendar calendar = getCalendar();
        if(calendar == null) {
          throw new RuntimeException("Invalid Calendar: null");
        }
        validateTimePeriod(timePeriod);
        HspTimePeriod existingTimePeriod = getTimePeriod(timePeriod.getId());
        
        if(existingTimePeriod == null){
        	// Without allowAdds, an unknown id is refused rather than inserted.
        	if(!allowAdds){throw new RuntimeException("Adding a base time period (except through create app) is not currently supported.");}
        	HspTimePeriodAction tpAction = new HspTimePeriodAction();
        	actionSet.addAction(tpAction, 0, timePeriod);
        	actionSet.doActions(false); //need to flush now, before aliases below, this time period has to exist
        	addAliasActionsToActionSet(timePeriod, false, actionSet, sessionId);
        	addUDABindingsToActionSet(timePeriod, actionSet);
        }
        else{
        	if(!timePeriod.isSharedMember()){
        		// only for non shared members, compare the business properties
        		if (timePeriod.getObjectName().compareTo(existingTimePeriod.getName()) != 0	||
        				timePeriod.getUsedIn() != existingTimePeriod.getUsedIn() ||
        				timePeriod.getEnumerationId() != existingTimePeriod.getEnumerationId() ||
        				!HspUtils.equals(timePeriod.getDescription(), existingTimePeriod.getDescription()) ||
        				timePeriod.getShouldSaveAlias())
        		{
        			hspDEDB.updateSharedMembers(timePeriod, actionSet, sessionId);
        		}
        	}
        	addAliasActionsToActionSet(timePeriod, true, actionSet, sessionId);
        	addUDABindingsToActionSet(timePeriod, actionSet);
        	HspTimePeriodAction tpAction = new HspTimePeriodAction();
        	// Member properties are attached to the update only when some exist.
        	Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(timePeriod.getId(), sessionId);
        	if (mbrProps != null && mbrProps.size() > 0) tpAction.setParameter("mbrProps", mbrProps);
        	actionSet.addAction(tpAction, 1, timePeriod);

        }
    }

    private synchronized void saveSummaryTimePeriod(HspTimePeriod timePeriod,
                                                    int firstChildId,
                                                    int lastChildId,
                                                    HspActionSet actionSet, 
                                                    int sessionId) throws Exception 
    {
    	hspStateMgr.verify(sessionId);
    	HspCalendar calendar = getCalendar();
    	if(calendar == null) 
    	{                             
    		throw new RuntimeException("Invalid Calendar: null");
    	}
    	HspTimePeriod existingTimePeriod = getTimePeriod( timePeriod.getId() ); 

    	// These stay -1 for a period that is new or has no kids. The unchanged branch below is
    	// then taken only when both ids passed in are also -1.
    	int currentFirstChildId = -1;
    	int currentLastChildId = -1;
    	if(existingTimePeriod != null){
    		Vector<HspTimePeriod> currentKids = GetChildren(existingTimePeriod.getId(), sessionId);
    		if(currentKids != null && currentKids.size() > 0){
    			currentFirstChildId = currentKids.firstElement().getId();
    			currentLastChildId = currentKids.lastElement().getId();
    		}
    	}

    	if( existingTimePeriod == null ) {
    		validateInternalSummaryTimePeriodForInsertion(timePeriod, 
    				firstChildId, 
    				lastChildId, sessionId);

    		HspTimePeriod firstChild = getTimePeriod( firstChildId );    
    		// Read before updateKids runs, because updateKids moves the first child and its parent
    		// would no longer be the one it had at the start.
    		HspTimePeriod firstChildsParent = getTimePeriod(firstChild.getParentId()); // current parent, not final parent.
    		HspTimePeriod parent = getTimePeriod( timePeriod.getParentId() );
    		if( parent == null ) {
    			throw new RuntimeException("Specified parent does not exist for time period period being added.");
    		}
    		// The generation is one below the parent. Setting it before the insert means the
    		// stored row is consistent before the position walk recomputes it.
    		timePeriod.setGeneration(parent.getGeneration() + 1);            
    		timePeriod.setHasChildren(true);
    		boolean tpWasInsertedAmongstSiblings = false;
    		Vector<HspTimePeriod> siblings = GetChildren(timePeriod.getParentId(), sessionId);
    		HspTimePeriodAction tpAction = new HspTimePeriodAction();
    		if(siblings == null || siblings.size() == 0){
    			// With no siblings there is nothing to reorder. Position -1 is the same value used
    			// elsewhere in this class to append at the end.
    			timePeriod.setPosition(-1);
    			actionSet.addAction(tpAction, 0, timePeriod);
    			actionSet.doActions(false); //need to flush now, before aliases below, this time period has to exist
    			addAliasActionsToActionSet(timePeriod, false, actionSet, sessionId);
    			addUDABindingsToActionSet(timePeriod, actionSet);    		
    		}
    		else
    		{
    			int i=0;
    			// The new period goes right after the first child's current parent among its
    			// future siblings. The loop stops one short of the end, so the period is appended
    			// when that parent is the last sibling or is not among the siblings at all.
    			for(i=0; i<(siblings.size()-1); i++){
    				if(firstChildsParent.getId() == siblings.elementAt(i).getId()){
    					siblings.insertElementAt(timePeriod, i+1);
    					tpWasInsertedAmongstSiblings = true;
    					break;
    				}
    			}
    			if(!tpWasInsertedAmongstSiblings){
    				siblings.add(timePeriod);
    			}
        		// Insert the new time period first; resequenceTotalReorder below sets the final positions.
    			actionSet.addAction(tpAction, 0, timePeriod);
    			actionSet.doActions(false); //need to flush now, the time period has to exist before the items are repositioned below
    			addAliasActionsToActionSet(timePeriod, false, actionSet, sessionId);
    			addUDABindingsToActionSet(timePeriod, actionSet);    		
    			hspDEDB.resequenceTotalReorder(siblings, actionSet); // sets positions and moves the following items down
    		}
    		// Runs after the insert was flushed, because the kids are reparented to the new
    		// period's id.
    		updateKids(timePeriod, firstChildId, lastChildId, actionSet, sessionId);
    		actionSet.doActions(false); // force flush so the position adjustment sees the updated kids
    		// Positions of the whole Year Total subtree are recomputed, so the new period and its
    		// moved kids get consecutive positions in hierarchy order.
    		adjustCalendarPositionsForDesktop(getYearTotal(sessionId), timePeriod, true, actionSet, sessionId);
    	}
    	// The first/last child IDs are the same as the current ones - just update the period as there is no structural change
    	else if(lastChildId == currentLastChildId && firstChildId == currentFirstChildId){
    		HspTimePeriod tp = (HspTimePeriod)timePeriod.cloneForUpdate();
        	addAliasActionsToActionSet(timePeriod, true, actionSet, sessionId);
        	addUDABindingsToActionSet(timePeriod, actionSet);
    		HspTimePeriodAction tpAction = new HspTimePeriodAction();
        	Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(tp.getId(), sessionId);
        	if (mbrProps != null && mbrProps.size() > 0) tpAction.setParameter("mbrProps", mbrProps);
        	actionSet.addAction(tpAction, 1, tp);
    	}
    	else { // save summary period
    		// The immutable fields are checked before any action is queued for this period, so a
    		// rejected update adds nothing to the action set.
    		validateTimePeriodForUpdate(timePeriod, existingTimePeriod); 
    		HspTimePeriod tp = (HspTimePeriod)timePeriod.cloneForUpdate();
        	addAliasActionsToActionSet(timePeriod, true, actionSet, sessionId);
        	addUDABindingsToActionSet(timePeriod, actionSet);
    		HspTimePeriodAction tpAction = new HspTimePeriodAction();
        	Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(tp.getId(), sessionId);
        	if (mbrProps != null && mbrProps.size() > 0) tpAction.setParameter("mbrProps", mbrProps);
        	actionSet.addAction(tpAction, 1, tp);
    		validateFirstAndLastChildIdsForUpdate(timePeriod, firstChildId, lastChildId, sessionId);
    		updateKids(timePeriod, firstChildId, lastChildId, actionSet, sessionId);
    		actionSet.doActions(false); // force flush so the position adjustment sees the updated kids
    		adjustCalendarPositionsForDesktop(getYearTotal(sessionId), timePeriod, true, actionSet, sessionId);
    	}
    	// This runs for both update branches, after any kid moves. Shared copies are only touched
    	// when a property they mirror changed or aliases are being saved.
    	if(existingTimePeriod != null && !timePeriod.isSharedMember()){
    		if (timePeriod.getObjectName().compareTo(existingTimePeriod.getName()) != 0	||
    				timePeriod.getUsedIn() != existingTimePeriod.getUsedIn() ||
    				timePeriod.getEnumerationId() != existingTimePeriod.getEnumerationId() ||
    				!HspUtils.equals(timePeriod.getDescription(), existingTimePeriod.getDescription()) ||
    				timePeriod.getShouldSaveAlias())
    		{
    			hspDEDB.updateSharedMembers(timePeriod, actionSet, sessionId);
    		}
    	}

    }

    /**
     * Updates the position values of the calendar items after a time period change.
     * Flushes the action set first so the updated values are read back.
     */
    public void updateCalendarPositions(HspTimePeriod timePeriod, 
    		HspActionSet actionSet, 
    		int sessionId) throws Exception{
    	
    	actionSet.doActions(false); //need to flush now so the position adjustment reads the updated values rather than the old cached copy
    	adjustCalendarPositionsForDesktop(getYearTotal(sessionId), timePeriod, true, actionSet, sessionId);
    }
    
    
    /**
     * Validates a time period to determine whether it is valid for an addition operation
     * to an internal summary time period.
     * 
     * @param timePeriod  The time period to be added.
     * @param firstChildId  The id of the new first child of the parent.
     * @param lastChildId  The id of the new last child of the parent.
     * @param sessionId  The id of the session this validation is for.
     * @exception Exception  Thrown if the time period is invalid.
     */
    public void validateInternalSummaryTimePeriodForInsertion(HspTimePeriod timePeriod, 
                                                             int firstChildId, 
                                                             int lastChildId, 
                                                             int sessionId) throws Exception 
    {
        validateTimePeriod(timePeriod);
        if( timePeriod.getType() != 1) {
          throw new RuntimeException("Invalid time period type for operation, cannot add a base time period.");             
        }           
        HspTimePeriod firstChild = getTimePeriod(firstChildId);
        if(firstChild == null){
            throw new RuntimeException("First child time period specified does not exist.");
        }
        HspTimePeriod parent = getTimePeriod(timePeriod.getParentId());
        if(parent == null){
            throw new RuntimeException("Non-existant parent specified for time period to be added.");
        }
        // The beginning balance period cannot become the parent of a summary period.
        if( isBeginningBalance(parent) ) { // Has no parent
            throw new RuntimeException("Cannot add a summary time period to the dimension root.");
        }
        if(isYearTotal(parent))
        {
            Vector<HspTimePeriod> kids = GetChildren(timePeriod.getParentId(), sessionId);
            if( kids == null ) {            
                throw new RuntimeException("Internal inconsistency: summary time period with no children found.");  
            }
            HspTimePeriod firstKid = kids.firstElement();
            
            // Verify that this period is to be added in a new first parent position
            if(firstChildId != firstKid.getId() && firstKid.getParentId() != timePeriod.getParentId() ){
                throw new RuntimeException("Can only add to be new first child position under year total.");            
            }
            validateNewLevelCreation(timePeriod, firstChildId, lastChildId, sessionId);
        }
        // Cannot add a summary time period to a non-summary
        if( parent.getType() != 1 && !isYearTotal(parent)) {
            throw new RuntimeException("Parent is of incorrect type for addition.");
        }  
        // If the parents are the same, the new period creates a new level above the first child.
        // Otherwise the first child's grandparent must be the new period's parent, and the period
        // is added as a new leaf summary beside the first child's parent.
        if( timePeriod.getParentId() == firstChild.getParentId() ){ 
            // Adding to be first child, so parent of time period and first child's parent should be equal.
            if( timePeriod.getParentId() != firstChild.getParentId() ){
                throw new RuntimeException("Parent id for node to be inserted is not parent id of existing first child node.");
            }
        }
        else{
            // Adding to be new first child, so parent of time period and first child's parent's parent should be equal.
            if( timePeriod.getParentId() != getTimePeriod(firstChild.getParentId()).getParentId() ){
                throw new RuntimeException("Parent id for node to be inserted is not grandparent id of existing first child node.");
            }                    
        }
        validateNewLevelCreation(timePeriod, firstChildId, lastChildId, sessionId);
        validateNotAddingSiblingWithSameKidsAsExisting(timePeriod, firstChildId, lastChildId, sessionId);
        
        // A summary time period may only be inserted if there is more than one child.
        Vector<HspTimePeriod> kids = GetChildren(getTimePeriod(firstChildId).getParentId(), sessionId);
        if( kids == null ) {            
          throw new RuntimeException("Internal inconsistency: summary time period with no children found.");  
        }  
        if( kids.size()<= 1 ) {            
            throw new RuntimeException("Cannot add to a summary time period if there is only one child.");
        }    
        HspTimePeriod firstKid = kids.firstElement();

        // The previous sibling would lose all of its children.
        if( firstChildId == firstKid.getId()  && timePeriod.getParentId() != firstKid.getParentId() ){
            throw new RuntimeException("Adding this summary time period would leave its previous sibling with no kids.");
        }

        // Check last kid validity. Look for last id in regular range. (i.e. do not
        // allow wrapping).
        boolean isLastKidIdOkay = false;
        // The loop starts at index 1, so lastChildId may be any kid of the first child's parent
        // except its first one. Every range taken from that parent therefore covers at least two
        // kids.
        for( int i=1; i<kids.size(); i++) {
            if( kids.elementAt(i).getId() == lastChildId ) {
                isLastKidIdOkay = true;
                break;
            }
        }
        if(!isLastKidIdOkay) {
            // Outside the regular range, but may still be valid if it is a
            // child of the successor of the first child's parent.
            Vector<HspTimePeriod> sibs = GetChildren(timePeriod.getParentId(), sessionId);
            HspTimePeriod successorTp = null;
            // When the loop ends, this holds the sibling right after the first child's parent. It
            // is null when that parent is the last sibling.
            for( int i=sibs.size()-1; i>=0; i-- ) 
            {
                // Walk back through the siblings until the first child's parent is reached.
                if( sibs.elementAt(i).getId() == getTimePeriod(firstChildId).getParentId() ){
                    break;
                }
                successorTp = sibs.elementAt(i);
            }
            // If there is a successor, the last child id must be one of its
            // children other than its last one.
            if( successorTp != null ) {
                Vector<HspTimePeriod> skids = GetChildren(successorTp.getId(), sessionId);
                if( skids.size() <= 1 ) {
                    throw new RuntimeException("Invalid last child id, would leave summary time period with no children.");
                }
                // The loop starts at size-2, so the successor's last kid is never accepted as
                // lastChildId and the successor keeps at least one child.
                for( int i=skids.size()-2; i>=0; i-- ) {
                    if( skids.elementAt(i).getId() == lastChildId ) {
                        isLastKidIdOkay = true;
                        break;
                    }
                }
            }
        }
        if(!isLastKidIdOkay) {
            throw new RuntimeException("Invalid last child id.");
        }
    }   

    /**
     * Validates that there isn't already a sibling at the same level with the
     * same range of children.
     * 
     * @param timePeriod  The potential new sibling.
     * @param firstChildId  The id of the first child of the sibling.
     * @param lastChildId  The id of the last child of the sibling.
     * @param sessionId  The id of the session.
     */
    private void validateNotAddingSiblingWithSameKidsAsExisting(HspTimePeriod timePeriod, 
                                                                int firstChildId, 
                                                                int lastChildId,
                                                                int sessionId) { 
        HspUtils.verifyArgumentNotNull(timePeriod, "timePeriod");
        
        HspTimePeriod firstKid = getTimePeriod(firstChildId);
        if(firstKid == null) {
            throw new IllegalArgumentException("Invalid firstChildId");
        }
        HspTimePeriod lastKid = getTimePeriod(lastChildId);
        if(lastKid == null) {
            throw new IllegalArgumentException("Invalid lastChildId");
        }
        
        Vector<HspTimePeriod> siblings = GetChildren(timePeriod.getParentId(), sessionId);
        if(siblings != null && siblings.size() >= 1) {            
            for(int i = 0; i < siblings.size(); i++) {
                HspTimePeriod sibling = siblings.get(i);
                if(sibling != null) {
                    Vector<HspTimePeriod> siblingKids = GetChildren(sibling.getId(), sessionId);
                    if(siblingKids != null && siblingKids.size() >= 1) {
                        HspTimePeriod firstSiblingKid = siblingKids.firstElement();
                        HspTimePeriod lastSiblingKid = siblingKids.lastElement();
                        if(firstSiblingKid == null) {
                            throw new RuntimeException("Unable to retrieve first child for validation.");
                        }
                        if(lastSiblingKid == null) {
                            throw new RuntimeException("Unable to retrieve last child for validation.");
                        }
                        
                        if(firstKid.getId() == firstSiblingKid.getId() 
                           && lastKid.getId() == lastSiblingKid.getId()) {
                            throw new RuntimeException("Invalid child values specified for time period \"" 
                                                       + timePeriod.getName()
                                                       + "\". A sibling period with the same first and last children already exists.");
                        }
                    }                   
                }
            }
        }

 
    }

    /**
     * Verify that the details of this timePeriod and its new children are correct
     * if the insertion is to create a new Summary level.
     * 
     * @param timePeriod the time period to verify
     * @param firstChildId the id of the first child tp
     * @param lastChildId the id of the last child tp
     * @throws if the tp and children info does not have the correct details
     */
    private void validateNewLevelCreation(HspTimePeriod timePeriod, 
            int firstChildId, 
            int lastChildId,
            int sessionId){
        HspUtils.verifyArgumentNotNull(timePeriod, "timePeriod");

        HspTimePeriod firstKid = getTimePeriod(firstChildId);
        if(firstKid == null) {
            throw new IllegalArgumentException("Invalid firstChildId");
        }
        HspTimePeriod lastKid = getTimePeriod(lastChildId);
        if(lastKid == null) {
            throw new IllegalArgumentException("Invalid lastChildId");
        }
        // If either endpoint shares timePeriod's parent, the call counts as creating a new level.
        // Both endpoints must then be exactly that parent's first and last kid, so the new level
        // takes all of them.
        if(timePeriod.getParentId() == firstKid.getParentId() || 
                timePeriod.getParentId() == lastKid.getParentId()){ 
            // New level creation: the first and last child must span all children of the parent.
            Vector<HspTimePeriod> kids = GetChildren(timePeriod.getParentId(), sessionId);
            if(kids != null) {
                HspTimePeriod kid = kids.firstElement();
                if(kid.getId() != firstChildId) {
                    throw new InvalidDimensionMemberNameException("Invalid first child value for new level creation.");
                }
                kid = kids.lastElement();
                if(kid.getId() != lastChildId) {
                    throw new InvalidDimensionMemberNameException("Invalid last child value for new level creation.");
                }
            }
        }
    }


    /**
     * Deletes a base time period. Intended for debugging only.
     */
    public synchronized void deleteBaseTimePeriodDEBUGONLY(HspTimePeriod timePeriod, 
                                          int sessionId) throws Exception {
        if( !isBaseTimePeriod(timePeriod.getId(), sessionId) ) {
            throw new RuntimeException("Attempted to  delete non base time period.");
        }
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        deleteBaseTimePeriodDEBUGONLY(timePeriod, actionSet, sessionId);
        
        actionSet.doActions();
    }
    
    
    private synchronized void deleteBaseTimePeriodDEBUGONLY(HspTimePeriod timePeriod, 
                                           HspActionSet actionSet, 
                                           int sessionId) throws Exception 
    {
        HspTimePeriodAction tpAction = new HspTimePeriodAction();
        actionSet.addAction(tpAction, 2, timePeriod);    	
    }
    


    /**
     * Deletes a summary time period. Its children are moved to a neighbouring sibling,
     * or to its parent if it is an only child. Alternate and DTS time periods
     * must be deleted through HspDEDB.
     */
    public synchronized void deleteSummaryTimePeriod(HspTimePeriod timePeriod, int sessionId) throws Exception
    {
        // Alternate and DTS periods are refused here and must go through HspDEDB.
        if( !isAlternateTimePeriod(timePeriod) && !isDTSTimePeriod(timePeriod) ) {
            HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
            HspActionSet actionSet = new HspActionSet(hspSQL, user);

            deleteSummaryTimePeriod(timePeriod, actionSet, sessionId);

            actionSet.doActions();
        }
        else {
            throw new RuntimeException("Use deleteMembers method on HSPDEDB to delete alternate or DTS time period members.");
        }
    }

    /**
     * Deletes a summary time period. See deleteSummaryTimePeriod( timePeriod, sessionId ).
     * 
     * @param timePeriod  The time period to delete.
     * @param actionSet  An actionset in which to do the operation and store the action.
     * @exception Exception  Thrown if an error occurs.
     */
    public synchronized void deleteSummaryTimePeriod(HspTimePeriod timePeriod, 
                                                    HspActionSet actionSet, 
                                                    int sessionId) throws Exception 
    { 
        validateInternalSummaryTimePeriodForDelete(timePeriod);

        HspTimePeriod parent = getTimePeriod(timePeriod.getParentId());
        if( parent == null ) {
            throw new RuntimeException("Non-existant parent specified for time period.");
        }
        Vector<HspTimePeriod> siblings = GetChildren(timePeriod.getParentId(), sessionId);
        if( siblings == null ) {            
            throw new RuntimeException("Internal inconsistency: summary time period with no children found.");  
        }      		
        Vector<HspTimePeriod> kids = GetChildren(timePeriod.getId(), sessionId);
        if( kids == null ) {            
            throw new RuntimeException("Internal inconsistency: summary time period with no children found.");  
        }      		
        Vector<HspTimePeriod> v = new Vector<HspTimePeriod>();
        // With siblings, the deleted period's kids are handed to a neighbour. The predecessor is
        // preferred, and the successor is used only when the period is the first sibling.
        if( siblings.size() != 1  ) {   // Not an only child.	  
            HspTimePeriod predecessorTimePeriod = null;  
            HspTimePeriod successorTimePeriod = null;    
            for( int i = 0; i < siblings.size(); i++ ){
                // Get left and right siblings of the time period being deleted.
            	if( timePeriod.getId() == siblings.elementAt(i).getId() ){
                    if( i>0 ) {
                        predecessorTimePeriod = siblings.elementAt(i-1);
                    }
                    if( i<siblings.size() - 1 ) {
                        successorTimePeriod = siblings.elementAt(i+1);
                    } 
                    break;
                }            }
            // Either adopt prevous kids or successor's.
            if(predecessorTimePeriod != null ) { 
                // The kids are appended one by one after the predecessor's own kids, keeping their
                // order, with the same position -1 used for appending elsewhere.
                v = GetChildren(predecessorTimePeriod.getId(), sessionId);            
            	for(int i=0; i<kids.size(); i++ ){
            		HspTimePeriod tp = (HspTimePeriod)kids.elementAt(i).cloneForUpdate();
            		tp.setParentId( predecessorTimePeriod.getId() );
                	tp.setPosition(-1);
            		hspDEDB.addObjectToVectorByPosition(v, tp, actionSet);
            	}
            }
            else{
                v = GetChildren(successorTimePeriod.getId(), sessionId);
            	// This walks last to first, the mirror of the predecessor loop, with position -2.
            	// The result is meant to be the kids in their original order ahead of the
            	// successor's own kids.
            	for(int i=kids.size()-1; i>=0; i-- ){
            		HspTimePeriod tp = (HspTimePeriod)kids.elementAt(i).cloneForUpdate();
            		tp.setParentId( successorTimePeriod.getId() );
                	tp.setPosition(-2); 
            		hspDEDB.addObjectToVectorByPosition(v, tp, actionSet);
            	}       
            }
        } // End Not an only child.
        else { // Is an only child, need to position kids in balance
        	
        	Vector<HspTimePeriod> ancestorSiblings = new Vector<HspTimePeriod>();
        	HspTimePeriod ancestor = null;
        	HspTimePeriod currentTimePeriod = timePeriod;

        	
        	// This walks up from the deleted period to the Year Total. Every ancestor below Year
        	// Total must itself be an only child. Otherwise removing one level here would leave
        	// this branch shallower than its siblings. Example: Year Total has H1 and H2, and H1
        	// has only Q1. Deleting Q1 finds that H1 has a sibling, so it throws.
        	do{
            	// Get the ancestor's siblings
            	ancestor = getTimePeriod(currentTimePeriod.getParentId());
            	ancestorSiblings = GetChildren(ancestor.getParentId(), sessionId);
            	
            	// deleting this period would result in an unbalanced tree.
            	if( ancestorSiblings != null && ancestorSiblings.size() > 1 && !isYearTotal(ancestor)) // don't worry when the ancestor is Year total
            		throw new HspRuntimeException("MSG_DELETE_STP_WOULD_RESULT_IN_UNBALANCED_TREE", new RuntimeException("Delete of Summary Time Period would result in an unbalanced Calender hierarchy."));
            	currentTimePeriod = ancestor;
        	} while (!isYearTotal(ancestor));   // walk up to the Year Total

            // Move the kids up to the original parent.
        	for(int i=0; i<kids.size(); i++ ){
        		HspTimePeriod tp = (HspTimePeriod)kids.elementAt(i).cloneForUpdate();
        		tp.setParentId(timePeriod.getParentId());
            	tp.setPosition(-1);
        		hspDEDB.addObjectToVectorByPosition(v, tp, actionSet);
        	}
        }
        // Positions inside the receiving list are rewritten in one pass after all the kids were
        // added.
        if(v != null && v.size()>0) {
        	hspDEDB.resequenceTotalReorder(v, actionSet);
        }
		// Aliases and UDA bindings are removed in the same action set before the member itself, so
		// nothing still points at the deleted period.
		hspDEDB.deleteMemberAliases(actionSet, timePeriod, sessionId);
		deleteMemberUDABindings(actionSet,timePeriod.getId(),timePeriod.getDimId());
    	HspTimePeriodAction tpAction = new HspTimePeriodAction();
    	actionSet.addAction(tpAction, 2, timePeriod);    	

    	// The deleted period is passed with addVarTimePeriod false. The walk then skips it and
    	// gives its old slot to the nodes that follow.
    	adjustCalendarPositionsForDesktop(getYearTotal(sessionId), timePeriod, false, actionSet, sessionId);	
    }    


    /**
     * Updates the first and last child id of a time period.
     * 
     * @param timePeriod  Time period to be adjusted.
     * @param firstChildId  Id of the new first child.
     * @param lastChildId  Id of the new last child.
     * @param actionSet  An actionset in which to do the operation and store the action.
     * @exception Exception
     */
    private void updateKids(HspTimePeriod timePeriod, 
                            int firstChildId, 
                            int lastChildId,
                            HspActionSet actionSet,
                            int sessionId) throws Exception 
    {
        if(timePeriod == null) {
            throw new RuntimeException("Invalid time period, null");
        }

        HspTimePeriod firstChild = getTimePeriod(firstChildId);
        if(firstChild == null) {
            throw new RuntimeException("Invalid First Child Id");
        }
        HspTimePeriod firstChildsParent = getTimePeriod(firstChild.getParentId()); // soon to be old parent, not final parent.
        HspTimePeriod lastChild = getTimePeriod(lastChildId);
        if(lastChild == null) {
            throw new RuntimeException("Invalid Last Child Id");
        }
        HspTimePeriod lastChildsParent = getTimePeriod(lastChild.getParentId());
        int origLastChildsParentId = lastChildsParent.getId(); // used for underrun detection.
        Vector<HspTimePeriod> origSibsOfLastKid = GetChildren(origLastChildsParentId, sessionId);

        // An underrun occurs when the last child is not the last of its current siblings,
        // so the siblings after it have to be moved to the successor.
        boolean underrun  = false;
        // This applies to an existing period that owns the last child. If the last child is not
        // the final kid of its parent, the kids after it fall outside the new range and have to
        // move.
        if( lastChild.getId() != origSibsOfLastKid.lastElement().getId() && lastChild.getParentId() == timePeriod.getId() ) {
            underrun = true;
        }
        // For a period that is not stored yet, the result is an underrun only when both endpoints
        // sit strictly inside the last child's current sibling list, so neither is its first or
        // last entry. The loop therefore skips index 0 and the final index.
        if( getTimePeriod(timePeriod.getId()) == null ){ 
            // New Summary TP being inserted: an underrun if both children are interior.
            boolean firstKidInterior = false;
            boolean lastKidInterior = false;
            for( int i=1; i<origSibsOfLastKid.size() - 1; i++ ){
                if( firstChild.getId() == origSibsOfLastKid.elementAt(i).getId() ){
                    firstKidInterior = true;
                }
                if( lastChild.getId() == origSibsOfLastKid.elementAt(i).getId() ){
                    lastKidInterior = true;
                }
            }  
            if( firstKidInterior && lastKidInterior ) {
                underrun = true;
            }
        }

        // Both endpoints must hang under the same grandparent. Otherwise the range would cross two
        // branches and the flattened kid list below would mix unrelated levels.
        if( firstChildsParent.getParentId() != lastChildsParent.getParentId() ) {
            throw new RuntimeException("GrandParent (Id's) of first and last child are not the same.");
        }
        // When timePeriod is being made a new Summary Level, the parentId as input by
        // the user should be the parentId of its children.
        if( timePeriod.getParentId() == firstChildsParent.getId() ){ 
            // New Level creation, FirstChild/LastChild are new Children.
            if( firstChildsParent.getId() != timePeriod.getParentId() || 
                    lastChildsParent.getId() != timePeriod.getParentId()) {
                throw new RuntimeException("Parent (id's) of time period, first and last child Parents are not equal for a new-level insertion.");
            }
        }
        else{ 
            // New Leaf Insertion, FirstChild/LastChild are new GrandChildren. 
            if( firstChildsParent.getParentId() != timePeriod.getParentId() || 
                    lastChildsParent.getParentId() != timePeriod.getParentId()) {
                throw new RuntimeException("Parent (id's) of time period, first and last child grandParents are not equal.");
            }
        }
        // Collect the children of the affected siblings in order.
        Vector<HspTimePeriod> sibs = new Vector<HspTimePeriod>();
        // For a new level, only the first child's parent is scanned. For a new leaf, the kids of
        // every sibling of the new period are joined in sibling order, giving one ordered run
        // across the level.
        if( timePeriod.getParentId() == firstChildsParent.getId() ){             
            sibs.add(firstChildsParent);
        }
        else {
            sibs = GetChildren(timePeriod.getParentId(), sessionId);
        }  
        Vector<HspTimePeriod> kids = new Vector<HspTimePeriod>();
        for(int i=0; i<sibs.size(); i++  ){
            Vector<HspTimePeriod> k = GetChildren(sibs.elementAt(i).getId(), sessionId);
            if(k != null && k.size() > 0 ){
                for(int j=0; j<k.size(); j++  ){
                    kids.addElement(k.elementAt(j));
                }
            }
        }
    	HspTimePeriodAction tpAction = new HspTimePeriodAction();
        int lastParentId = -1;
        int parentId = -1;
        int start = 0;
        int end = 0;
        int incr = 0;
        int borderKidId = -1;
        // Two passes settle the kids that fall outside the new range. Pass 0 walks forward from
        // the first kid until it reaches firstChildId. Pass 1 walks backward from the last kid
        // until it reaches lastChildId. A kid on either side that currently sits under timePeriod
        // is handed to the parent last seen on that side, so the outer kids stay with their old
        // neighbour and keep their order.
        for( int j=0; j<2; j++ ){
            lastParentId = -1;
            boolean runout = false; 
            if( j == 0 ) {
                start = 0;
                end = kids.size() - 1;
                incr = 1;
                parentId = kids.firstElement().getParentId();
                borderKidId = firstChildId;
            }
            else{
                start = kids.size() - 1;
                end = 0;
                incr = -1;
                parentId = kids.lastElement().getParentId();  
                borderKidId = lastChildId;
            }
            // The end index is excluded. So pass 0 never reassigns the last kid and pass 1 never
            // reassigns the first kid, even when the border id is not found.
            for( int i=start; i != end && 
                kids.elementAt(i).getId() != borderKidId; i += incr ) {
                // Once runout is set, every later kid on this side takes lastParentId, whatever
                // its own parent is. No kid can then land under a parent beyond one that was
                // already skipped.
                if(kids.elementAt(i).getParentId() != timePeriod.getId() && 
                        !runout ){ // Must keep ordered. No going outside identified range.
                    parentId = kids.elementAt(i).getParentId();
                }
                else{
                    parentId = lastParentId;
                    runout = true;
                }
                if(kids.elementAt(i).getParentId() != parentId){
                	HspTimePeriod tp = kids.elementAt(i);
                    // An earlier step of the same save may already hold a pending copy of this
                    // kid. Changing that copy keeps both edits; a fresh clone from the stored row
                    // would drop the earlier one.
                    HspTimePeriod tp2 = (HspTimePeriod)actionSet.getCachedObject(tp);
                	if(tp2 == null) 
                		tp = (HspTimePeriod)tp.cloneForUpdate(); // use the version already in the action set, if any
                	else
                		tp = tp2;
                	tp.setParentId(parentId);
                	Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(tp.getId(), sessionId);
                	if (mbrProps != null && mbrProps.size() > 0) tpAction.setParameter("mbrProps", mbrProps);
                	actionSet.addAction(tpAction, 1, tp);
                }
                if( !runout ) {
                    lastParentId = parentId;
                }
            }
        }

        // Move the children from the first child to the last child under the time period.
        boolean firstChildSeen = false;
        // Every kid from firstChildId through lastChildId, in the flattened order built above, is
        // put under timePeriod. Kids before firstChildId are left where they are, and the loop
        // stops at lastChildId.
        for( int i=0; i<kids.size(); i++ ) {
            if( kids.elementAt(i).getId() == firstChildId ){
                firstChildSeen = true;
            }
            if( firstChildSeen ) {
            	HspTimePeriod tp = kids.elementAt(i);
                HspTimePeriod tp2 = (HspTimePeriod)actionSet.getCachedObject(tp);
            	if(tp2 == null) 
            		tp = (HspTimePeriod)tp.cloneForUpdate();// use the version already in the action set, if any
            	else
            		tp = tp2;
            	tp.setParentId(timePeriod.getId());
            	Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(tp.getId(), sessionId);
            	if (mbrProps != null && mbrProps.size() > 0) tpAction.setParameter("mbrProps", mbrProps);
            	actionSet.addAction(tpAction, 1, tp);
            }
            if( kids.elementAt(i).getId() == lastChildId ){
                break;
            }
        }
        // Take care of migration of orphaned last child
        if( underrun ) {
            // The kids that came after lastChildId under its original parent must go somewhere.
            // They go to the next parent found near the end of the flattened list. Example: the
            // original parent holds M4, M5, M6, the next parent holds M7 to M9, and the range ends
            // at M5. Then M6 is moved to the parent of M7.
            int successorParentId = -1;
            for( int i=kids.size()-1; i>0; i--  ) {
                // Look backward to find next advancing sibling
                if(kids.elementAt(i).getParentId() != origLastChildsParentId ) {
                    successorParentId = kids.elementAt(i).getParentId();
                }
                else{
                    break;
                }   
            }
            // Without a following parent, the trailing kids would have no parent to move to, so
            // the insertion is refused.
            if( successorParentId == -1 ) {
                throw new RuntimeException("Insertion would create an unbalanced tree or orphan period(s). (Successor Parent not found in underrun condition.)");
            }
            // Starting from the original parent's last kid, this walks back and reparents each kid
            // until it reaches lastChildId. lastChildId itself stays under timePeriod.
            for( int i=kids.size()-1; i>0; i-- ) {
                // Look for last kid of original parent children period
                if( kids.elementAt(i).getId() == origSibsOfLastKid.lastElement().getId() ) {
                    // Move the children after the last child to the successor.
                    for( int j=i; j>0; j-- ) {
                        if(kids.elementAt(j).getId() == lastChildId ){
                            break;
                        }
    	            	HspTimePeriod tp = kids.elementAt(j);
                        HspTimePeriod tp2 = (HspTimePeriod)actionSet.getCachedObject(tp);
    	            	if(tp2 == null) 
    	            		tp = (HspTimePeriod)tp.cloneForUpdate();// use the version already in the action set, if any
    	            	else
    	            		tp = tp2;
    	            	tp.setParentId(successorParentId);
    	            	Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(tp.getId(), sessionId);
    	            	if (mbrProps != null && mbrProps.size() > 0) tpAction.setParameter("mbrProps", mbrProps);
    	            	actionSet.addAction(tpAction, 1, tp);
    	            }
                    break;
                }
            }
        }
        // Flushed here so the callers' following doActions(false) and position walk read the moved
        // kids back with their new parents.
        actionSet.doActions(false);
    }
    
    /**
     * Validates the first and last child id that will be given to a time period during
     * an update operation.
     * 
     * @param timePeriod  The time period  being update.
     * @param firstChildId  The id  of the first child.
     * @param lastChildId  The id  of the last child.
     * @param sessionId  The id of the session for which this operation is being done.
     * @exception Exception Thrown if the first or last child id is not valid.
     */
    private void validateFirstAndLastChildIdsForUpdate(HspTimePeriod timePeriod, 
                                                       int firstChildId, 
                                                       int lastChildId,
                                                       int sessionId) throws Exception{
        if(timePeriod == null) {
            throw new RuntimeException("TimePeriod argument null.");
        }
        HspTimePeriod existingTimePeriod = getTimePeriod(timePeriod.getId());
        if(existingTimePeriod != null) {
            if(existingTimePeriod.getParentId() != timePeriod.getParentId()) { 
                throw new RuntimeException("Parent Id cannot be changed.");
            }
            if(existingTimePeriod.getPosition() != timePeriod.getPosition()) { 
                throw new RuntimeException("Position cannot be changed.");
            }
        }
        
        HspTimePeriod firstChild = getTimePeriod(firstChildId);
        if(firstChild == null) {
            throw new RuntimeException("Invalid First Child Id");
        }
        HspTimePeriod lastChild = getTimePeriod(lastChildId);
        if(lastChild == null) {
            throw new RuntimeException("Invalid Last Child Id");
        }
        Vector<HspTimePeriod> sibs = GetChildren( timePeriod.getParentId(), sessionId );
        if(sibs == null){
            throw new RuntimeException("No siblings detected for time period.");
        }
        
        int tpIndex = -1;
        for(int i = 0; i < sibs.size(); i++) {
            if(timePeriod.getId() == sibs.elementAt(i).getId()) {
                tpIndex = i;
                break;
            }
        }
        // Both indexes are -1 when the period is first or last among its siblings, or when it is
        // not found among them.
        int predIndex = (((tpIndex > 0)?(tpIndex-1):-1));
        int sucIndex = (((tpIndex < sibs.size() - 1)?(tpIndex+1):-1));

        Vector<HspTimePeriod> kids = GetChildren(existingTimePeriod.getId(), sessionId);
        
        // With no predecessor there is no sibling that could take kids before firstChildId, so the
        // first child must stay. The same rule applies to the last child when there is no
        // successor.
        if(predIndex == -1 && firstChildId != kids.firstElement().getId() ) {
            throw new RuntimeException("Invalid first child id, would orphan predecessor sibling.");            
        }      
        if(sucIndex == -1 && lastChildId != kids.lastElement().getId() ) {
            throw new RuntimeException("Invalid last child id, would orphan successor sibling.");            
        }
        if(sibs.size() == 1 ) { // Only child: the first and last child must stay the same.
            if( firstChildId != kids.firstElement().getId() 
                    || lastChildId != kids.lastElement().getId() ) {     
                throw new RuntimeException("Time period has no siblings, 1st and last children cannot be modified.");                      
            }
        }

        // These are the candidate children. They are the predecessor's kids except its first, all
        // of the period's own kids, and the successor's kids except its last. Each neighbour
        // therefore always keeps at least one child.
        Vector<HspTimePeriod> allKids = new Vector<HspTimePeriod>();
        if( predIndex != -1 ) {
            Vector<HspTimePeriod> pKids = GetChildren(sibs.elementAt(predIndex).getId(), sessionId);
            if( pKids.size() > 1 ) {
                for( int i=1; i<pKids.size(); i++ ) {
                	allKids.addElement(pKids.elementAt(i));
                }
            }
        }
        for( int i=0; i<kids.size(); i++ ){
        	allKids.addElement(kids.elementAt(i));  
        }
        if( sucIndex != -1 ) {
            Vector<HspTimePeriod> pKids = GetChildren(sibs.elementAt(sucIndex).getId(), sessionId);
            if( pKids.size() > 1 ) {
                for( int i=0; i<pKids.size()-1; i++ ) {
                	allKids.addElement(pKids.elementAt(i));
                }
            }
        }        
        boolean firstChildValid = false;
        boolean lastChildValid = false;
        // This scans the candidates in order. When lastChildId is met, firstChildId must already
        // have been met or be the same id; otherwise the range is reversed.
        for( int i=0; i<allKids.size(); i++ ){
            if( lastChildId == allKids.elementAt(i).getId() ) {
                lastChildValid = true;
            }	
            if(lastChildValid && lastChildId == firstChildId ){
                firstChildValid = true;
            }
            if(lastChildValid && !firstChildValid ){
                throw new RuntimeException("Last child id preceeds first child id.");
            }	      
            if( firstChildId == allKids.elementAt(i).getId() ) {                  
                firstChildValid = true;
            }
        }
        if(!firstChildValid) {
            throw new RuntimeException("Invalid first child id, not located within range of valid children.");
        }    
        if(!lastChildValid) {
            throw new RuntimeException("Invalid last child id, not located within range of valid children.");
        }    
    }

    /**
     * Validates that only the modifiable properties of a summary time period
     * have been changed.
     * 
     * @param timePeriod  The time period with the possible modifications.
     * @param existingTimePeriod  The existing time period in the db.
     * @exception Exception  Thrown if any item is being modified that cannot be.
     */
    private void validateTimePeriodForUpdate(HspTimePeriod timePeriod, HspTimePeriod existingTimePeriod) throws Exception {
        if(existingTimePeriod.getObjectType() != timePeriod.getObjectType() ) {
            throw new RuntimeException("Cannot modify Object Type.");
        }
        if(timePeriod.getType() != 1) { // Allow summary type only.
          throw new RuntimeException("Invalid time period type for operation.");
        }        
        validateTimePeriod(timePeriod);
        if( existingTimePeriod.getTpId() != timePeriod.getTpId() ) {
            throw new RuntimeException("Cannot modify time period id.");
        }
        if( existingTimePeriod.getPeriod() !=  timePeriod.getPeriod() ) {
            throw new RuntimeException("Cannot modify period.");
        }
        if( existingTimePeriod.getType() != timePeriod.getType() ) {
            throw new RuntimeException("Cannot modify type.");
        }
        if( existingTimePeriod.getDimId() != timePeriod.getDimId() ) {
            throw new RuntimeException("Cannot modify dimension Id");
        }
        if( existingTimePeriod.getDataStorage() != timePeriod.getDataStorage() && !isSummaryTimePeriod(timePeriod)
                && !isYearTotal(timePeriod) ) {
            throw new RuntimeException("Cannot modify data storage on non-summary time period.");
        }
        if( existingTimePeriod.getConsolOp1() != timePeriod.getConsolOp1() ) {
            throw new RuntimeException("Cannot modify Console Op 1");
        }
        if( existingTimePeriod.getConsolOp2() != timePeriod.getConsolOp2() ) {
            throw new RuntimeException("Cannot modify Console Op 2");
        }
        if( existingTimePeriod.getConsolOp4() != timePeriod.getConsolOp4() ) {
            throw new RuntimeException("Cannot modify Console Op 4");
        }
        if( existingTimePeriod.isUsedForConsol() != timePeriod.isUsedForConsol() ) {
            throw new RuntimeException("Cannot modify Used For Consolidation.");
        }
        if( existingTimePeriod.getBaseMemberId() != timePeriod.getBaseMemberId() ) { 
            throw new RuntimeException("Cannot modify Base Member Id");
        }
        if( existingTimePeriod.getObjectType() != timePeriod.getObjectType() ) { 
            throw new RuntimeException("Cannot modify Object Type.");
        }
        if( timePeriod.getType() == 1) { // Summary
        	hspDEDB.validateDimensionMemberName(timePeriod.getObjectName());
        	HspDEDBImpl.validateObjectDescription(timePeriod.getDescription());

            if( existingTimePeriod.getObjectType() !=  timePeriod.getObjectType()) {
                throw new RuntimeException("Cannot modify Object Type.");
            }
            if( existingTimePeriod.getParentId()  != timePeriod.getParentId() ) {
                throw new RuntimeException("Cannot move/modify Parent Id");
            }
            if( existingTimePeriod.getGeneration() != timePeriod.getGeneration() ) {
                throw new RuntimeException("Cannot modify Generation.");
            }
            if( existingTimePeriod.getPosition() != timePeriod.getPosition()) {
                throw new RuntimeException("Cannot modify Position.");  
            }
            if( !HspUtils.equals(existingTimePeriod.getOldName(), timePeriod.getOldName())) {
                throw new RuntimeException("Cannot modify Old Name.");
            }
        	Object[][] aliases = timePeriod.getAliasesToBeSaved();
            if(aliases != null && aliases.length > 0){
                HspObject table;
            
                for(int i = 0; i < aliases.length; i++){
                    // Every alias must name an existing alias table. A null alias name is not
                    // validated.
                    table = hspAlsDB.getAliasTable(((Integer)aliases[i][0]).intValue());
                    if(table == null){ 
                    	throw new RuntimeException("Cannot add alias: alias table id is undefined.");
                    }
                    if(aliases[i][1] != null){
                    	hspDEDB.validateDimensionMemberName(aliases[i][1].toString());
                    }
                }
            }
        }
        else{
            throw new RuntimeException("Cannot modify name of this time period type.");   
        }
    } 
    
    /**
     * Validates that a time period is an internal summary time period that
     * can be deleted.
     * 
     * @param timePeriod
     * @throws Exception  Thrown if it is not a valid internal summary
     * time period for deletion.
     */
    private void validateInternalSummaryTimePeriodForDelete(HspTimePeriod timePeriod) throws Exception {
        if( timePeriod == null ) {
            throw new RuntimeException("Null pointer for time period.");
        }
        // Year Total, BegBalance and every non-summary period are refused with the same message
        // key.
        if( isYearTotal(timePeriod) ) {
            throw new HspRuntimeException("MSG_TIME_PERIOD_CANNOT_BE_DELETED", new RuntimeException("Time Period specified cannot be deleted."));
        }          
        if( isBeginningBalance(timePeriod) ) { // Has no parent
        	throw new HspRuntimeException("MSG_TIME_PERIOD_CANNOT_BE_DELETED", new RuntimeException("Time Period specified cannot be deleted."));

        }
        if( timePeriod.getType() != 1) {
        	throw new HspRuntimeException("MSG_TIME_PERIOD_CANNOT_BE_DELETED", new RuntimeException("Time Period specified cannot be deleted."));
        }
    }
  
    public synchronized void addYears(int firstYear, 
                                         int numberOfYearsToAdd,
                                         int sessionId) throws Exception{
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        addYears(firstYear, numberOfYearsToAdd, actionSet, sessionId);
        
        actionSet.doActions();
    }   
    
    
    public synchronized void addYears(int firstYear, 
                                      int numberOfYearsToAdd,
                                      HspActionSet actionSet,
                                      int sessionId) throws Exception 
    {
        hspStateMgr.verify(sessionId);
        HspCalendar calendar = getCalendar();
        if(calendar == null) 
        {  
          throw new RuntimeException("Invalid Calendar: null");
        }
        // The years after the addition must also fit getMaxNumYears. Example: with 12 calendar
        // years and a limit of 27, at most 15 can be added.
        if( numberOfYearsToAdd < 1 ) {
           throw new RuntimeException("Invalid number of years to add specified.");        
        }
        // The number of years is limited, see getMaxNumYears.
        if( calendar.getNumYears() + numberOfYearsToAdd > getMaxNumYears(sessionId)) { 		
          	throw new RuntimeException("Maximum number of years exceeded.");
        }
        int firstYearValue = 0;
        Vector<HspYear> years = getYears(sessionId);
        // With no year named FYnn yet, firstYear is used as given and must not be negative.
        // Otherwise firstYear must be -1 and numbering continues after the last FY year. For
        // example, after FY19 read as 2019, the next label is FY20.
        if(years == null || getMaxFYYearValue(sessionId) == -1){
            if(firstYear < 0) {
            	throw new RuntimeException("Invalid first year value.");
        	}            
        	firstYearValue = firstYear;
        }else {
        	if( firstYear != -1 ) { // when years exist, new years follow the last one
 				 	throw new RuntimeException("First year value cannot be set (<> -1) when adding if years already exist.");
 				 }
 				 firstYearValue = getMaxFYYearValue(sessionId)+1;
        }
           
        HspCalendar newCalendar = (HspCalendar)calendar.cloneForUpdate();
        newCalendar.setNumYears(calendar.getNumYears() + numberOfYearsToAdd);
        // Add calendar first.
        HspCalendarAction calAction = new HspCalendarAction();
        actionSet.addAction(calAction, 1, newCalendar);
        HspYear year = null;
        for(int i=0; i<numberOfYearsToAdd; i++ ){
            // Only the last two digits reach the label, so 2020 becomes "FY20". The post-increment
            // hands each following year the next value.
            year = generateYear( generateYearLabel(YEAR_PREFIX,firstYearValue++), null);
            if( year == null ) {
              throw new RuntimeException("Generation of year failed.");
            }           
            hspDEDB.saveMember(year, sessionId); // save new years immediately
        }
        
        // Move the No Year member back to the end.
        HspMember yearDim = hspDEDB.getDimMember(HspConstants.kDimensionYear, HspConstants.kDimensionYear );
        if( yearDim != null ) {
        	HspMember noYearMbr = getNoYearMember();
        	if(noYearMbr != null) {
            	HspMember newMbr = (HspMember)noYearMbr.cloneForUpdate();
            	newMbr.setPosition(-1);
            	hspDEDB.saveMember(newMbr, sessionId);
        	}
        }
    }    
    
	public List<HspYear> getYearsForScenario( HspScenario scenario, int sessionId)
	{
        return getYearsForScenario(scenario, true, sessionId);
	}
	
	public List<HspYear> getYearsForScenario( HspScenario scenario, boolean excludeNoYear, int sessionId)
	{
		 List<HspYear> years = new ArrayList<HspYear>();
		 List<HspYear> allYears = getYears(sessionId);
		 if (!HspUtils.isNullOrEmpty(allYears)) {
				for(HspYear year : allYears) {
					 // Years are kept when their id lies within the scenario's start and end year
					 // ids.
					 if (year.getId() >= scenario.getStartYrId() &&
					     year.getId() <= scenario.getEndYrId()) {
						 years.add(year);
					 }
				 }
				// No Year is removed unless the caller asks to keep it.
				if(excludeNoYear && hasNoYearMember())
					years.remove(getNoYearMember());
		 }
		 return years;
	}
	
	public boolean hasNoYearMember() {
		return getNoYearMember() != null;
	}
	
	public HspYear getNoYearMember() {
    	// 38 is both the dimension id and, as in generateYear, the id of the Year dimension root.
    	// No Year is looked for only when that root exists.
    	HspMember yearDim = hspDEDB.getDimMember(HspConstants.kDimensionYear, HspConstants.kDimensionYear );
    			
    	if( yearDim != null ) {
    		// This uses the session id stored by initializeDB, not one passed in. The first year
    		// whose member name starts with "No " is taken, which matches the name built by
    		// getNoYearMemberName.
    		Vector<HspYear> years = hspDEDB.getDimMembers(HspConstants.kDimensionYear, false, sessionId);
    		
    		for(HspYear year : years) {
    			if(year.getMemberName().startsWith("No ")) {
    				return year;
    			}
    		}
    	}
		return null;
	}

	public boolean hasAllYearsParent() {
		return getAllYearsParent() != null;
	}
	
	public HspYear getAllYearsParent() {
		return getYear("All Years");
	}
	
	public String getNoYearMemberName() {
    	HspMember yearDim = hspDEDB.getDimMember(HspConstants.kDimensionYear, HspConstants.kDimensionYear );

		// This is the same "No " prefix getNoYearMember searches for. It throws if the Year root
		// is missing.
		return "No " + yearDim.getMemberName();
	}
	
	public String getAllYearsMemberName() {
		return "All Years";
	}
	
	public Vector<HspYear> getFYYears(int sessionId) {
		Vector<HspYear> fyYears = getYears(sessionId);
		// No Year is removed from the vector that getYears returned.
		if(fyYears != null && hasNoYearMember())
			fyYears.remove(getNoYearMember());
		
		return fyYears;
	}
	
	public synchronized void addAllYearsParent(int sessionId) throws Exception
	{
		
		if(hasAllYearsParent())
			throw new HspRuntimeException("ERROR_ALL_YEARS_PARENT_ALREADY_EXIST");
		
		// The years are read before the parent exists, so this is the top level years minus No
		// Year.
		Vector<HspYear> fyYears = getFYYears(sessionId);
		
		// This is created before the parent exists, so generateYear gives it the root as parent.
		// The settings below override that.
		HspYear allYearsParent = generateYear( "All Years", null); 
		if( allYearsParent == null ) {
          throw new RuntimeException("Generation of All Years failed.");
        }     
		
		allYearsParent.setPosition(-2);
		allYearsParent.setConsolOp(HspConstants.PLAN_TYPE_ALL, 0);
		allYearsParent.setParentId(HspConstants.kDimensionYear);
		allYearsParent.setHasChildren(true);
		
        
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
		// The parent is saved on its own and read back by name, because the years moved below need
		// its stored id.
		hspDEDB.saveMember(allYearsParent, sessionId);
		allYearsParent =  (HspYear)hspDEDB.getDimMember(HspConstants.kDimensionYear, "All Years");

        if( fyYears != null && allYearsParent != null) {
        	for(HspYear fy : fyYears) {
        		HspYear fyClone = (HspYear)fy.cloneForUpdate();
        		fyClone.setParentId(allYearsParent.getId());
        		// Consolidation 0 under All Years, as generateYear sets for years created under
        		// that parent.
        		fyClone.setConsolOp(HspConstants.PLAN_TYPE_ALL, 0);
        		fyClone.setPosition(-1);
        		hspDEDB.saveMember(fyClone,actionSet, sessionId);
        	}
        }
        
        // No Year is moved to the end again so it stays after All Years.
        if( hasNoYearMember() ) {
        	HspMember noYearMbr = getNoYearMember();
            	HspMember newMbr = (HspMember)noYearMbr.cloneForUpdate();
            	newMbr.setPosition(-1);
            	hspDEDB.saveMember(newMbr, actionSet, sessionId);
        }
		actionSet.doActions();

	}
	
	
	public synchronized void removeAllYearsParent(int sessionId) throws Exception
	{
		
		if(!hasAllYearsParent())
			throw new HspRuntimeException("ERROR_ALL_YEARS_PARENT_DOES_NOT_EXIST");
		
		Vector<HspYear> fyYears = getFYYears(sessionId);
		
        if( fyYears != null) {
        	for(HspYear fy : fyYears) {
        		HspYear fyClone = (HspYear)fy.cloneForUpdate();
        		fyClone.setParentId(HspConstants.kDimensionYear);
        		// The years go back under the root with consolidation 5, as generateYear sets for
        		// root-level years. This happens before the parent is deleted so they are not
        		// removed with it.
        		fyClone.setConsolOp(HspConstants.PLAN_TYPE_ALL, 5);
        		fyClone.setPosition(-1);
        		hspDEDB.saveMember(fyClone,sessionId);
        	}
        }
        
		HspYear allYearParent = getAllYearsParent();
		hspDEDB.deleteMembers(allYearParent, true, false, sessionId);
        
        if( hasNoYearMember() ) {
        	HspMember noYearMbr = getNoYearMember();
            	HspMember newMbr = (HspMember)noYearMbr.cloneForUpdate();
            	newMbr.setPosition(-1);
            	hspDEDB.saveMember(newMbr, sessionId);
        }

	}
	
	
    public synchronized void saveCalendar(HspCalendar calendar,
                                          int sessionId) throws Exception{
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        saveCalendar(calendar, actionSet, sessionId);
        
        actionSet.doActions();
    }    
    
    public synchronized void saveCalendar(HspCalendar calendar,
                                          HspActionSet actionSet, 
                                          int sessionId) throws Exception 
    {
        hspStateMgr.verify(sessionId);
        if(calendar == null) 
        {  
          throw new RuntimeException("Invalid Calendar: null");
        }
        // A calendar must have object type 4 and parent 5.
        if(calendar.getObjectType() != HspConstants.gObjType_Calendar) 
        {  
            throw new RuntimeException("Invalid object type for calendar.");
        }
        if(calendar.getParentId() != HspConstants.gFolder_Calendars) 
        {  
            throw new RuntimeException("Invalid Parent Id for Calendar.");
        }         
        hspDEDB.validateDimensionMemberName(calendar.getObjectName());
        HspDEDBImpl.validateObjectDescription(calendar.getDescription());
        HspCalendarAction action = new HspCalendarAction();
		// Action code 0 is used to add a calendar when none is cached, and 1 to update; the same
		// codes mean add and update throughout this class.
		HspCalendar existingCalendar = getCalendar();
        if(existingCalendar == null)
        {
        	actionSet.addAction(action, 0, calendar);
        }
        else
        {
        	actionSet.addAction(action, 1, calendar);
        }     
    }

    /**
     * Adds UDA binding actions to an action set for time period that should be saved.
     * 
     * @param timePeriod  A time period for which UDA bindings will be added for.
     * @param actionSet  An action set to which to add the action.
     */
    private void addUDABindingsToActionSet(HspTimePeriod timePeriod, HspActionSet actionSet){
        HspUDABinding[] udaBindings = timePeriod.getUDAsToBeSaved();
        // The pending UDA list is cleared on the object, so saving it again does not queue the
        // same bindings twice.
        timePeriod.setUDAsToBeSaved(null);

        hspDEDB.updateMemberUDABindings(actionSet, timePeriod.getId(), timePeriod.getDimId(),  udaBindings);
    }

    
    /**
     * Adds alias actions to an action set for time period that should be saved.
     * 
     * @param timePeriod  A time period for which aliases will be added for.
     * @param update  True if this is an alias update, otherwise adding.
     * @param actionSet  An action set to which to add the action.
     */
    private void addAliasActionsToActionSet(HspTimePeriod timePeriod, boolean update, HspActionSet actionSet, int sessionId){

        Object[][] aliases = timePeriod.getAliasesToBeSaved();
        // The pending aliases are cleared for the same reason: a second save would repeat them.
        timePeriod.setAliasesToBeSaved((Object[][])null);
        hspDEDB.updateMemberAliases(actionSet, timePeriod, aliases, update, sessionId);
    }
    
   /**
    * Validates a time period for correctness of its property settings.
    * 
    * @param timePeriod  The time period to validate.
    * @exception Exception  Thrown if the time period settings are incorrect.
    */
    public void validateTimePeriod(HspTimePeriod timePeriod) throws Exception {
        int plan;

        if( timePeriod == null ) {
            throw new RuntimeException("Invalid time period: null");    
        }
        hspDEDB.validateDimensionMemberName(timePeriod.getObjectName());
        hspDEDB.validateAliases(timePeriod);
        HspDEDBImpl.validateObjectDescription(timePeriod.getDescription());
        if(timePeriod.getDimId() != HspConstants.kDimensionTimePeriod) 
        {         
            throw new RuntimeException("Invalid dimension type for time period.");
        }
        if(timePeriod.getObjectType() != HspConstants.gObjType_Period) 
        {  
            throw new RuntimeException("Invalid object type for time period.");
        }
        // This checks each single bit from 1 up to 16384, 15 values in all. The shift to 32768
        // ends the loop.
        for(plan = 1; plan <= 32767; plan <<= 1) 
        {
            hspDEDB.validateConsolidationOperator(timePeriod.getConsolOp(plan), plan);
        }
        // The accepted data storage codes are 0 to 5. The accepted types on the next switch are 0
        // to 4, the same set saveTimePeriod branches on.
        switch(timePeriod.getDataStorage())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                throw new RuntimeException("Unrecognized Data Storage setting for Time Period \"" + timePeriod.getName() + "\", value: " + timePeriod.getDataStorage());
        }
        switch(timePeriod.getType())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new RuntimeException("Invalid time period type for '" + timePeriod.getName() + "': " + timePeriod.getType());
        }
        if(timePeriod.getPeriod() < 0) {
            throw new RuntimeException("Invalid time period period value for '" + timePeriod.getName() + "': " + timePeriod.getPeriod());
        }
    }

    /**
     * Generates a new time period object with the given properties.
     * 
     * @param name  The name for the time period.
     * @param description  The description for the time period, if any.
     * @param period  The time period period.
     * @param type  The type of time period it is.
     * @param parentId  The id of the time period parent object.
     * @return  The time period object generated with the given parameters.
     */
    public HspTimePeriod generateTimePeriod(String name, 
                                            String description, 
                                            int period, 
                                            int type, 
                                            int parentId) {
        HspTimePeriod timePeriod = new HspTimePeriod();
        // Returns null for a null name or for a type outside 0 to 4.
        if(name == null) {
            return null;
        }
        timePeriod.setObjectName(name);
        timePeriod.setDescription(description);
        timePeriod.setDimId(HspConstants.kDimensionTimePeriod);
        timePeriod.setObjectType(HspConstants.gObjType_Period);
        // 32767 covers all 15 bits that validateTimePeriod checks, so every one of them gets
        // operator 0.
        timePeriod.setConsolOp(HspConstants.PLAN_TYPE_ALL, 0);
        timePeriod.setDataStorage(0);
        switch(type) 
        {
            case 0:
            case 1:
            case 2: 
            case 3: 
            case 4: 
                timePeriod.setType(type);
                timePeriod.setPeriod(period);
                timePeriod.setTwopassCalc(false);
                timePeriod.setParentId(parentId);
                break;
            default:
                return null;
        }
        return timePeriod;
    }
    
    /**
     * @param prefix  Prefix of the year (ex: "FY" for FY02).
     * @param year  The year integer.
     * @return  A year label made of the prefix and the last two digits of the year.
     */
    private String generateYearLabel(String prefix, int year) {
    if(prefix == null) { 
        return null;
    } 
    // Ensure correct number of digits
    Integer val = new Integer(year);
    // The "00" padding keeps the last YEAR_DIGITS characters defined for small values. 5 gives
    // "005", then "05"; 2017 gives "002017", then "17".
    String ystr = "00" + val.toString();
    return prefix + ystr.substring(ystr.length()-YEAR_DIGITS);
    }
    
    /**
     * Generates a year for the given parameters.  The parent of the year 
     * is the All Years member if present, otherwise the dimension root.
     * @param name  The name of the year object.
     * @return  A year object, not persisted.
     */
    public HspYear generateYear(String name, String description) {
    	
    	// Under All Years a year gets consolidation 0; under the root it gets 5.
    	if(hasAllYearsParent()) {
    		return generateYear(name, description, getAllYearsParent().getId(), 0);
    	} else {
    		return generateYear(name, description, 38, 5);
    	}
    }
    
    public HspYear generateYear(String name, String description, int parentId, int consolOp) {
    if(name == null) {
        return null;
    }
    HspDimension root = hspDEDB.getDimRoot(HspConstants.kDimensionYear);
    HspYear year = new HspYear();
    // A new year takes usedIn from the Year root.
    year.setUsedIn(root.getUsedIn());
    year.setDimId(HspConstants.kDimensionYear);
    year.setObjectName(name);
    year.setDescription(description);
    year.setObjectType(HspConstants.gObjType_Year);
    year.setHasChildren(false);
    year.setPosition(-1);
    year.setParentId(parentId);
    year.setConsolOp(HspConstants.PLAN_TYPE_ALL, consolOp);
    return year;
}

    public HspCalendar generateCalendar(String name, String description) {
        if(name == null) {
            return null;
        }
        HspCalendar calendar = new HspCalendar();
        calendar.setObjectName(name);
        calendar.setDescription(description);
        return calendar;
    }

    public boolean isBaseTimePeriod(int tpId, int sessionId){
        hspStateMgr.verify(sessionId);
        HspTimePeriod timePeriod = getTimePeriod(tpId);
        // An unknown id throws instead of answering false.
        if(timePeriod == null)
        {
            throw new 
            NullPointerException(tpId + ": TimePeriod object was null. Thrown from HspCalendar:isBaseTimeperiod()");
        }
        if(timePeriod.getType() == 0)
        {
            return true;
        }
        return false;    
    }
    
    public boolean isSummaryTimePeriod(HspTimePeriod timePeriod)
    {
        if(timePeriod == null)
        {
            throw new 
            NullPointerException("TimePeriod object was null.");
        }
        if(timePeriod.getType() == 1)
        {
            return true;
        }
        return false; 
    }
    
    /**
     * Determines if a time period is an alternate time period.
     * 
     * @param timePeriod  The time period to check for alternate.
     * @return  True if the time period is an alternate time period.
     */
    public boolean isAlternateTimePeriod(HspTimePeriod timePeriod) {
        HspUtils.verifyArgumentNotNull(timePeriod, "timePeriod");

        if(timePeriod.getType() == 3)
        {
            return true;
        }
        return false; 
    }
    
    /**
     * Determines if a time period is an DTS time period.
     * 
     * @param timePeriod  The time period to check for DTS.
     * @return  True if the time period is an DTS time period.
     */
    public boolean isDTSTimePeriod(HspTimePeriod timePeriod) {
        HspUtils.verifyArgumentNotNull(timePeriod, "timePeriod");

        if(timePeriod.getType() == 4)
        {
            return true;
        }
        return false; 
    }
    
    public boolean isMonthlyCalendar(int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return isMonthlyCalendar();
    		
    }
    
    
    private boolean isMonthlyCalendar()
    {
        HspCalendar calendar = getCalendar();
        if(calendar == null)
        {
            throw new NullPointerException("Calendar object was null");
        }
        if(calendar.getBaseTimePeriod() == 3)
        {
            return true;
        }
        return false;    
    }
    
    public boolean isQuarterlyCalendar(int sessionId){
        hspStateMgr.verify(sessionId);
        HspCalendar calendar = getCalendar();
        if(calendar == null)
        {
            throw new NullPointerException("Calendar object was null");
        }
        if(calendar.getBaseTimePeriod() == 4)
        {
            return true;
        }
        return false;    
    	
    }

    public boolean isCustomCalendar(int sessionId){
        hspStateMgr.verify(sessionId);
        HspCalendar calendar = getCalendar();
        if(calendar == null)
        {
            throw new NullPointerException("Calendar object was null");
        }
        if(calendar.getBaseTimePeriod() == 1)
        {
            return true;
        }
        return false; 
    }
     
    /**
     * @param oScenario a Scenario Object to be evaluated against
     * @param tpId key (tpId) into the Period Dimension
     * @param yearId key (yearId) into the Year Dimension
     * @return True if the tpId/yearId is valid for the given Scenario
     */
    public boolean isScenarioValid(HspScenario oScenario, int tpId, int yearId, int sessionId)
    {
        return isScenarioValid(oScenario, null, null, tpId, yearId, null, -1, sessionId);
    }  
    
    /**
     * @param oScenario a Scenario Object to be evaluated against
     * @param oVersion a Version Object to be evaluated against
     * @param tpId key (tpId) into the Period Dimension
     * @param yearId key (yearId) into the Year Dimension
     * @return True if the tpId/yearId is valid for the given Scenario
     */
    public boolean isScenarioValid(HspScenario oScenario, 
                                   HspVersion oVersion,
                                   HspAccount oAccount, 
                                   int tpId, 
                                   int yearId,
                                   HspFormGrid formGrid,
                                   double location,
                                   int sessionId)
    {
        hspStateMgr.verify(sessionId);
        if(oScenario.getId() == HspConstants.kDimensionScenario)
        {
            throw new 
            IllegalArgumentException(oScenario.getId() + " is the root of the Scenario dimension. Thrown from HspCalendar::isScenarioValid()");
        }
        HspTimePeriod timePeriodToCheck = getTimePeriod(tpId);
        if(timePeriodToCheck == null)
        {
            // Unknown time period: valid only for an ASO cube.
        	HspCube cube = (formGrid == null) ? null : hspDEDB.getCube(formGrid.getCubeName());
        	return cube != null && cube.isASOCube();
        }
        
        
        // A shared member is checked through its base member, so both answer the same.
        if(timePeriodToCheck.isSharedMember()) {
            timePeriodToCheck = getTimePeriod(timePeriodToCheck.getBaseMemberId());            
        }
        
        // BegBalance is valid only if the scenario uses it.
        if(isBeginningBalance(timePeriodToCheck)) {
          return oScenario.getUseBegBal();
        }

        // A parent is valid when its relevant children are. FIRST and LAST look at one child each,
        // and any other time balance needs at least one valid child. A child missing from the form
        // grid is not counted, except for a target version or when no grid is given.
        Vector kids = timePeriodToCheck.getChildren();
        if(kids != null && kids.size() > 0)
        { 
            boolean isTargetVersion = (oVersion != null && oVersion.getVersionType() == 2);
            // a parent is valid if its relevant children are valid
            boolean checkKids = false;
            HspMember tpKid = null;
           if(kids != null)   {
                int timeBalance = 0;
                if(oAccount != null)
                {
                	timeBalance = oAccount.getTimeBalance();
                }
                switch( timeBalance  ) {                        
	                case HspConstants.kDataTimeBalFirst: // FIRST 
	                    tpKid = (HspMember)kids.firstElement();
	                	checkKids = 
	                            (formGrid == null || isTargetVersion || formGrid.containsMember(tpKid.getDimId(), tpKid.getId(), location))
	                			? isScenarioValid(oScenario, oVersion, oAccount, tpKid.getId(), yearId, formGrid, location, sessionId)
	            				:	false;
	                    break;
	                case HspConstants.kDataTimeBalLast: // LAST 
	                    tpKid = (HspMember)kids.lastElement();
	                	checkKids =
	                            (formGrid == null || isTargetVersion || formGrid.containsMember(tpKid.getDimId(), tpKid.getId(), location))
	            				? isScenarioValid(oScenario, oVersion, oAccount, tpKid.getId(), yearId, formGrid, location, sessionId)
		                        : false;
	                    break;
	                default:
		                for(int k = 0; k < kids.size(); k++){
		                	tpKid = (HspMember)kids.elementAt(k);                          
		                	checkKids = (tpKid == null)   ? checkKids : 
		                				(formGrid == null || isTargetVersion || formGrid.containsMember(tpKid.getDimId(), tpKid.getId(), location))
		            					? checkKids || isScenarioValid(oScenario, oVersion, oAccount, tpKid.getId(), yearId, formGrid, location, sessionId)
		                				: checkKids;
		                }
                    	break;
                }                   
            }
            return checkKids; 
        }
        
        HspYear startYear = getYear(oScenario.getStartYrId());
        HspYear endYear = getYear(oScenario.getEndYrId());
        HspYear yearToCheck = getYear(yearId);
        if(startYear == null)
        {
            throw new 
            IllegalArgumentException("Scenario.startYear is not valid. Thrown from HspCalendar::isScenarioValid()");
        }
        if(endYear == null)
        {
            throw new 
            IllegalArgumentException("Scenario.endYear is not valid. Thrown from HspCalendar::isScenarioValid()");
        }
        if(yearToCheck == null)
        {
            throw new 
            IllegalArgumentException("yearToCheck is not valid. Thrown from HspCalendar::isScenarioValid()");
        }
        HspTimePeriod startTimePeriod = getTimePeriod(oScenario.getStartTpId());
        HspTimePeriod endTimePeriod = getTimePeriod(oScenario.getEndTpId());
        HspCalendar cal = getCalendar();
        // Without a calendar, 12 base periods are assumed.
        int fyMonth = 1;
        int numBaseTimePeriods = 12;
        if(cal != null)
        {
        	fyMonth = cal.fyMonth;
        	numBaseTimePeriods = cal.getPeriodsInYear();
        }
        double startYearPos = startYear.getPosition();
        double endYearPos = endYear.getPosition();
        double yearToCheckPos = yearToCheck.getPosition();
        
        // Period 0 is treated as the last period of the year. For example, with 12 periods, period
        // 0 compares as 12.
        int iStartTP = startTimePeriod.getPeriod();
        if(iStartTP == 0)
        {
        	iStartTP = numBaseTimePeriods;
        }
        int iEndTP = endTimePeriod.getPeriod();
        if(iEndTP == 0)
        {
        	iEndTP = numBaseTimePeriods;
        }
        int iTPToCheck = timePeriodToCheck.getPeriod();
        if(iTPToCheck == 0)
        {
        	iTPToCheck = numBaseTimePeriods;
        }
        boolean isValid = false;
        // Years are compared by position, not id. For a scenario running from FY17 period 4 to
        // FY19 period 3: FY17 needs period 4 or later, FY18 accepts any period, FY19 needs period
        // 3 or earlier, and years outside that span are invalid.
        if(startYearPos == endYearPos)
        {
            if(yearToCheckPos == startYearPos && iTPToCheck >= iStartTP && iTPToCheck <= iEndTP)
            {
                isValid = true;
            }
        }
        else if(startYearPos < endYearPos)
        {
            if(yearToCheckPos == startYearPos)
            {
                if(iTPToCheck >= iStartTP)
                {
                    isValid = true;
                }
            }
            else if(yearToCheckPos == endYearPos)
            {
                if(iTPToCheck <= iEndTP)
                {
                    isValid = true;
                }
            }
            else if(yearToCheckPos > startYearPos && yearToCheckPos < endYearPos)
            {
                isValid = true;
            }
        }
        return isValid;
    }

    public boolean isSpreadable(int tpId, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        HspCalendar calendar = getCalendar();
        if(calendar == null)
        {
            throw new 
            NullPointerException("Calendar object was null");
        }
        int iBaseTimePeriod = calendar.getBaseTimePeriod();

        HspTimePeriod timePeriodToCheck = getTimePeriod(tpId);
        if(timePeriodToCheck == null)
        {
            throw new 
            NullPointerException(tpId + 
            ": TimePeriod object was null. Thrown from HspCalendar:isSpreadable()");
        }
        // Only a summary period in a calendar whose base time period is 3, the value
        // isMonthlyCalendar treats as monthly, can qualify. It must have exactly three children,
        // all base periods with period 1 or more.
        if( timePeriodToCheck.getType() == 1 && 
            iBaseTimePeriod == 3)
        {
            Vector<HspTimePeriod> timePeriodArray = GetChildren(tpId, sessionId);
            if(timePeriodArray != null)      
            {
                int iNumElements = timePeriodArray.size();
                HspTimePeriod timePeriod = null;
                if(iNumElements == 3)
                {
                    for(int i = 0; i < iNumElements; i++)
                    { 
                        timePeriod = timePeriodArray.elementAt(i);
                        if(timePeriod.getPeriod() < 1 || 
                           timePeriod.getType() != 0)
                        {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false; 
    }
    
    public Vector<HspTimePeriod> GetSTPCollection(int sessionId){
    	return hspDEDB.getDimMembersWithFilter(HspConstants.kDimensionTimePeriod, 1, true, sessionId);
    }    
    
    public Vector<HspTimePeriod> GetDTSCollection(int sessionId){
    	return hspDEDB.getDimMembersWithFilter(HspConstants.kDimensionTimePeriod, 4, true, sessionId);
    }
    
    public Vector<HspTimePeriod> GetBTPCollection(int sessionId){
    	return hspDEDB.getDimMembersWithFilter(HspConstants.kDimensionTimePeriod, 0, true, sessionId);
    }
    
    public HspTimePeriod getFirstBaseTimePeriod(int sessionId){
    	return getFirstLastBaseTimePeriod(true,sessionId);
    }
    
    public HspTimePeriod getLastBaseTimePeriod(int sessionId){
    	return getFirstLastBaseTimePeriod(false,sessionId);
    }
    
    private HspTimePeriod getFirstLastBaseTimePeriod(boolean getFirstTimePeriod,int sessionId){
    	Vector<HspTimePeriod> btps = GetBTPCollection(sessionId);
    	int loopStart = 0;
    	int loopEnd = 0;
    	int loopIncr = 0;
    	

    	if(btps == null || btps.size()==0){
    		return null; // no base time periods defined.
    	}
    	else{
    		loopStart = 0;
			loopEnd = btps.size();
			loopIncr = 1;    		
			
			if (!getFirstTimePeriod)
    		{
				loopStart = btps.size()-1;
    			loopEnd = -1;
    			loopIncr = -1;
    		}
    		
    		for(int i=loopStart; i != loopEnd; i = i + loopIncr){
    			// BegBalance is passed over, so the first and last base periods are real periods.
    			if((btps.get(i)!=null) && !(isBeginningBalance(btps.get(i))) ){
    				return btps.get(i);
    			}
    		}
    		return null;
    	}    		
    }

    
    
    public Vector<HspTimePeriod> GetChildren(int tpId, int sessionId){
    	return hspDEDB.getChildMembers(HspConstants.kDimensionTimePeriod, tpId, sessionId);
    }

    public String getBegBalanceName(int sessionId){
    	Vector<HspTimePeriod> tps = getTimePeriods(sessionId);
    	if(tps != null){
    		for(int i=0; i<tps.size(); i++){
    			HspTimePeriod tp = tps.elementAt(i);
    			if(tp.getType() == 0 &&
    					tp.getPeriod() == 0)
    				return tp.getName();
    		}
    	}
    	// This name is used when no period of type 0 with period 0 exists.
    	return "BegBalance";
    }

    public HspTimePeriod getBegBalance(int sessionId){
    	Vector<HspTimePeriod> tps = getTimePeriods(sessionId);
    	if(tps != null){
    		for(int i=0; i<tps.size(); i++){
    			HspTimePeriod tp = tps.elementAt(i);
    			if(tp.getType() == 0 &&
    					tp.getPeriod() == 0)
    				return tp;
    		}
    	}
    	return null;
    }

    
    public HspTimePeriod getYearTotal(int sessionId){
    	Vector<HspTimePeriod> tps = getTimePeriods(sessionId);
    	if(tps != null){
    		for(int i=0; i<tps.size(); i++){
    			HspTimePeriod tp = tps.elementAt(i);
    			// Year Total is recognised by type 2 and period 1.
    			if(tp.getType() == 2 &&
    					tp.getPeriod() == 1)
    				return tp;
    		}
    	}
    	return null;
    }
    
    private int deleteMemberUDABindings(HspActionSet actionSet,
                                          int memberId,
                                          int dimId){
    	int numberOfChanges = 0;
    	
    	// Each existing binding gets a delete action through one shared action object. The number
    	// queued is returned.
    	HspUDABindingAction action = new HspUDABindingAction();
    	Vector<HspUDABinding> existingBindings = hspDEDB.getUDABindings(memberId);
	    if(existingBindings!= null){
	    	Iterator<HspUDABinding> it2 = existingBindings.iterator();
	        while(it2.hasNext()){
	        	HspUDABinding binding = it2.next();
	    		actionSet.addAction(action, 2, binding);
	    		numberOfChanges++;
	    	}
		}
    	
    	return numberOfChanges;
    }

	// Running position while time period positions are reassigned.
	private double position = 0;
    private GenericCache<HspCalendar> calendarCache;
    
    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspAlsDB hspAlsDB;
    private HspSystemCfg hspSystemConfig;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private int sessionId;
    public static final int FIRST_YEAR_MIN = 1980;
    public static final int FIRST_YEAR_MAX = 2100;
    public static final int PERIOD_MIN = 1;
    public static final int PERIOD_MAX = 400;
    public static final int PREFIX_MAX = 15;
    public static final String YEAR_PREFIX = "FY";
    public static final int YEAR_DIGITS = 2;

	/**
	 * Reassigns the positions and generations of the time periods below the given
	 * time period, in hierarchy order, starting at its position.
	 */
	private void adjustCalendarPositionsForDesktop(HspTimePeriod timePeriod, HspTimePeriod varTimePeriod, 
			boolean addVarTimePeriod, HspActionSet actionSet, int sessionId) 
		throws Exception
	{
		// position belongs to this instance. It is reset here to the root's
		// position, and each node visited takes the next value.
		position = timePeriod.getPosition();
		setTimePeriodPositionsRecursively(timePeriod, varTimePeriod, addVarTimePeriod, position, actionSet, sessionId);

	}
    

	/**
	 * Recursively sets member positions and generations.
	 * A time period being deleted (varTimePeriod with addVarTimePeriod false) is skipped;
	 * one being added (addVarTimePeriod true) is included.
	 */
    private void setTimePeriodPositionsRecursively( HspTimePeriod timePeriod, HspTimePeriod varTimePeriod, boolean addVarTimePeriod, double tposition, HspActionSet actionSet, int sessionId) 
        throws Exception
    {
		if ( timePeriod == null ) { return; }
		Vector v;
		
		// Do not act on the time period being deleted.
		boolean isDeletedTimePeriod = false;
		if ( varTimePeriod != null && !addVarTimePeriod && varTimePeriod.getId() == timePeriod.getId() ) {
			isDeletedTimePeriod = true;
		}

		if ( !isDeletedTimePeriod ) {
			HspTimePeriod tp = timePeriod;
            HspTimePeriod tp2 = (HspTimePeriod)actionSet.getCachedObject(tp);
        	if(tp2 == null) 
        		tp = (HspTimePeriod)tp.cloneForUpdate();
        	else
        		tp = tp2;
			// This is a preorder numbering. With Year Total at 5, it keeps 5, its first child gets
			// 6, that child's first kid gets 7, and so on.
			tp.setPosition(position);
			
			
			// use the parent version from the action set, if any
			HspTimePeriod parent = getTimePeriod(tp.getParentId());					
			// A parent that was changed earlier in this save is read from the action set, so the
			// generation is based on its pending values.
			if ( parent != null ) {
	            tp2 = (HspTimePeriod)actionSet.getCachedObject(parent);
	            if (tp2 != null) parent = tp2;
			} else if ( addVarTimePeriod && varTimePeriod != null ) { // parent was just created in this operation
				parent = (HspTimePeriod)actionSet.getCachedObject(varTimePeriod);
				// if actionset was cleared, let's load it ourselves!
				if (parent == null) parent = getTimePeriod(varTimePeriod.getId());
			}
			if ( parent == null ) {
				throw new RuntimeException("Parent of " + tp.getObjectName() + " is NULL");
			}
			// The generation is recomputed from the parent, so a subtree that moved to another
			// depth gets correct generations.
			tp.setGeneration( parent.getGeneration() + 1 );
			HspTimePeriodAction tAction = new HspTimePeriodAction();
			actionSet.addAction(tAction, 1, tp);
			// Flushed per node so the following getTimePeriod calls for the children read this
			// node's new values.
			actionSet.doActions(false);
		}
		// A skipped period does not consume a position, so the nodes after it close the gap.
		if ( !isDeletedTimePeriod ) position++;

		v = getLatestVersionsOfChildren(timePeriod, varTimePeriod, addVarTimePeriod, actionSet, sessionId);
		if ( v == null || v.size() == 0 ) return;
    	HspObject o;

		// Pending versions from the action set replace the listed children before recursion, so
		// nothing is set from stale values.
		for(int i=0; i < v.size(); i++ ) {
			o = (HspObject)actionSet.getCachedObject((HspObject)v.elementAt(i));
			if( o == null ) o = (HspObject)v.elementAt(i);
        	v.setElementAt(o, i);
		}
		
		for ( int i=0; i<v.size(); i++ ) {
			setTimePeriodPositionsRecursively((HspTimePeriod)v.elementAt(i), varTimePeriod, addVarTimePeriod, position, actionSet, sessionId);
        }
    }


	/**
	 * Gets the children of a time period sorted by position, using the version in the
	 * action set where there is one, otherwise the one from the database.
	 */
	private Vector getLatestVersionsOfChildren (HspTimePeriod timePeriod, HspTimePeriod varTimePeriod, boolean addVarTimePeriod, HspActionSet actionSet, int sessionId) {
		// All periods are read and filtered by parent below, because kids just reparented may only
		// show up in the pending versions.
		Vector v = getTimePeriods(sessionId);
		// The period being added is appended so it is found as a child even if the list read does
		// not hold it.
		if ( varTimePeriod != null && addVarTimePeriod ) v.addElement(varTimePeriod);
    	HspObject o;

		for ( int i=0; i<v.size(); i++ ) {
			if ( varTimePeriod != null && !addVarTimePeriod
					&& varTimePeriod.getId() == ((HspObject)v.elementAt(i)).getId() ) {
				// leave out the time period being deleted
				v.removeElementAt(i);
				// The index steps back after a removal so the element that shifted into this slot
				// is not skipped.
				i--;
			} else {
				o = (HspObject)actionSet.getCachedObject((HspObject)v.elementAt(i) );
				if( o == null ) o = (HspObject)v.elementAt(i);
	        	v.setElementAt(o, i);
			}
		}
		
		Vector kids = new Vector();
		for ( int i=0; i<v.size(); i++ ) {
			if ( timePeriod.getId() == ((HspObject)v.elementAt(i)).getParentId() ) {
				kids.add( v.elementAt(i) );		
			}
		}
		// If the sort fails, the failure is logged and the kids are returned in list order.
		try {
			HspUtils.sortVector( kids, new HspObjectPositionComparator() );
		} catch ( Exception e ) {
			logger.warn( "HSP-04000", e );
		}
		return kids;
	}

	public boolean isYearlyCalendar(int sessionId)
	{
	    hspStateMgr.verify(sessionId);
	    HspCalendar calendar = getCalendar();
	    if(calendar == null)
	    {
		    throw new NullPointerException("Calendar object was null");
	    }
	    if(calendar.getBaseTimePeriod() == 5)
	    {
		    return true;
	    }
	    return false;    

	}



	/**
	 * Determines if a time period is a year total period.
	 * 
	 * @param timePeriod  The time period to check.
	 * @return  True if the time period is a year total.
	 */
	protected static boolean isYearTotal(HspTimePeriod timePeriod)
	{
		if(timePeriod == null)
		{
			return false;
		}
		if(timePeriod.getType() == 2)
		{
			return true;
		}
		return false;
	}

    private boolean isBeginningBalance(HspTimePeriod timePeriod)
    {
    	if(timePeriod == null)
		{
			return false;
		}
        // Beginning balance is the base period (type 0) with period 0.
        if(timePeriod.getType() == 0
          && timePeriod.getPeriod() == 0)
        {
            return true;
        }
        return false;
    }      

	/**
	 * Returns the weight in days for this time period in a monthly calendar,
	 * based on the month of the period:
	 * 		January 31 days
	 * 		February 28days/29 days (leap years)
	 * 		March 31days
	 * 		April 30days
	 * 		May 31 days
	 * 		June 30 days
	 * 		July 31 days
	 * 		August 31 days
	 * 		September 30 days
	 * 		October 31 days
	 * 		November 30 days
	 * 		Decemebr 31 days
	 * where period 1 is the fiscal year start month. Other calendars return 1.
	 * 
	 * @param timePeriodId
	 * @param yearId
	 * @param timeBalance
	 * @return the weight of the time period
	 */
	public int getTPWeight(int timePeriodId, int yearId, int timeBalance) {
		//if not monthly calendar return weight 1
		if(!isMonthlyCalendar())
			return 1; 
		// 30 is returned only when the time period id is unknown.
		int weight = 30;
		if (isMonthlyCalendar()) {
			HspCalendar cal = getCalendar();
			int fyMonth = 1;
			if (cal != null) fyMonth = cal.fyMonth;
			HspTimePeriod tp = getTimePeriod(timePeriodId);
			if ( tp != null ) {
				int tpPeriod = 0;
				if ( !isYearTotal(tp) && !isBeginningBalance(tp)){
					tpPeriod = tp.getPeriod();
					if (tpPeriod > 0){
						// The period is shifted by the fiscal start month to find the calendar
						// month. With fyMonth 4, period 1 gives 4 (April, 30) and period 9 gives
						// 0, which becomes 12 (December, 31).
						tpPeriod = (tpPeriod + (fyMonth - 1)) % 12;
						if (tpPeriod == 0) tpPeriod = 12;
					}
				}
				switch(tpPeriod){
					case HspConstants.timePeriod_January: weight = 31;
					break;
					case HspConstants.timePeriod_February:
						// February counts 29 only when timeBalance is 4 and the year is flagged as
						// a leap year. In every other case it counts 28.
						if (timeBalance == HspConstants.kDataTimeBalWeightedAverage_Actual_Actual && isLeapYear(yearId)) weight = 29;
						else weight = 28;
						break;
					case HspConstants.timePeriod_March: weight = 31;
					break;
					case HspConstants.timePeriod_April: weight = 30;
					break;
					case HspConstants.timePeriod_May: weight = 31;
					break;
					case HspConstants.timePeriod_June: weight = 30;
					break;
					case HspConstants.timePeriod_July: weight = 31;
					break;
					case HspConstants.timePeriod_August: weight = 31;
					break;
					case HspConstants.timePeriod_September: weight = 30;
					break;
					case HspConstants.timePeriod_October: weight = 31;
					break;
					case HspConstants.timePeriod_November: weight = 30;
					break;
					case HspConstants.timePeriod_December: weight = 31;
					break;
					// for other periods, sum(weights) of all children
					default:
						// Summary periods, Year Total and BegBalance keep tpPeriod 0 and sum their
						// children. Year Total therefore comes to 365 or 366, and BegBalance,
						// having no kids, comes to 0.
						Vector tpChildren = tp.getChildren();
						weight = 0;
						if (tpChildren != null){
							for(int t = 0; t < tpChildren.size(); t++){
								HspTimePeriod tpChild = (HspTimePeriod) tpChildren.elementAt(t);
								if (tpChild != null){
									weight = weight + getTPWeight(tpChild.getId(), yearId, timeBalance);
								}
							}
						}
						break;
				}
			}
		}
		return weight;
	}

	private boolean isLeapYear(int yearId) {
		boolean isLY = false;
		HspYear year = getYear (yearId);
		if (year != null) isLY = year.isLeapYear();
		return isLY;
	}

	/**
	 * Reassigns the positions of the time periods below the given time period
	 * after the insertion or deletion of varTimePeriod.
	 * 
	 * @param timePeriod  the time period whose descendants are repositioned
	 * @param varTimePeriod  the time period inserted or deleted
	 * @param addVarTimePeriod  true if varTimePeriod was inserted, false if deleted
	 */
	public void adjustCalendarPositionsForDesktop(HspTimePeriod timePeriod, HspTimePeriod varTimePeriod, boolean addVarTimePeriod, int sessionId) 
	throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		adjustCalendarPositionsForDesktop( timePeriod, varTimePeriod, addVarTimePeriod, actionSet, sessionId);
		actionSet.doActions();
	}	
	
	public synchronized void invalidateUnusedCache(){
		calendarCache.invalidateUnusedCache();
	}

    public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
    	
    }
}
