package com.brinera.planning.xml;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSetupSQLImpl;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.utils.HspMemberTagTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Traverses an XML member tree, compares it with the planning repository
 * and updates the repository accordingly.*/
public class HspTreeTraverser {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);	
	/** IEI xml document */
	private HspXMLDocument xmldoc;
	/** Vector - shared members are cached here to be processed later*/
	private Vector <HspXMLMember>SharedMembers;        

	/** local messages */
	private HspBaseMsgs localMsgs; 
	/** false if any member failed to import */
	private boolean bImportSuccess = true;

/** true if Everything in MarkupDelete is Good Enough	 */
	private boolean bMarkForDeleteSuccess = true;
	
/** true if all Shared Processing Success*/
	private boolean bSharedUpdateSuccess = true;

/** errors encountered during the process of updating members*/
    private ArrayList<Throwable> errors = new ArrayList<Throwable>();        
    /**
     * Localized error text collected across every step. It is never cleared, so one instance
     * serves one import.
     */
    private StringBuffer sErrorInfo = new StringBuffer();
    /** period values for each Time Period member*/
    private int periodValue = 0;
    
    /** map of level 0 Time Period members vs periodValue(1 based)*/
    private HashMap periodValuesMap = new HashMap();
    
    /** map of Time Period members vs level in the payload hierarchy*/
    private HashMap periodGenerationMap = new HashMap();
    
    /** set of distinct DTS Generation for the Time Period dimension*/
    private HashSet periodDTSGenerationSet = new HashSet();
    
	/** Creates a traverser for the given document and messages */
	public static HspTreeTraverser CreateInstance(HspXMLDocument doc, HspBaseMsgs localMsgs)
	{
		// Both the document and the messages are required.
		if(null ==doc || null ==localMsgs)
			throw new IllegalArgumentException("Xmldoc or localMsgs is null");           		
		return new HspTreeTraverser(doc, localMsgs);
	}

	private HspTreeTraverser(HspXMLDocument doc, HspBaseMsgs localMs)
	{
		localMsgs = localMs;
		xmldoc = doc;
		SharedMembers = new Vector <HspXMLMember>();
	}

	/**
	 * Search the XML tree for members for plannning dimension and subdimension(root member of XMLTree is root member of planning code)
	 * @param planning
	 * @return	boolean indicates success/failure
	 * @throws IllegalStateException root member or planning root member doesnt exist
	 */
	public boolean updatePlanningMembers(HyperionPlanningBean planning)            
	{
		HspMember planMember;
		HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());		
		if(rootElement == null)
			throw new IllegalStateException("root member is null");
		syncRootMember(planning, rootElement);

		// Time Period dimension
		if (xmldoc.getDimId() == HspConstants.kDimensionTimePeriod) {
			// This must run before any member is written. It fills the period maps in xmldoc,
			// which syncPlanningMember and deletePlanMembers later read to check period values.
			if (!validateTimePeriod(planning)) {
				throw new IllegalStateException("Invalid Time Period Dimension.");
			}
		}

		if(rootElement.hasChildren())
		{
			Vector<HspXMLMember> vChildren = rootElement.getChildren();        				
			// The dimension root is looked up using the dimension id as its member id.
			planMember = planning.getDimMember(xmldoc.getDimId(), xmldoc.getDimId());						
			if(null == planMember){
				throw new IllegalStateException("planning root member does not exist"+rootElement.getName()+"does not exist"); 
			}			
			if (xmldoc.getDimId() == HspConstants.kDimensionYear) {
				//If the dimid == yeardimid, then use the year processing logic that will
				//be aware of NoYear and AllYears members.
				updateYearMembers(planning,vChildren,planMember);
			} else {
				int index = 0;
				for(HspXMLMember xmlMember:	vChildren)        
				{		
					if(xmlMember.isShared())
					{
						// Shared members are deferred to updateSharedMembers, which needs their
						// base member to already exist in planning. The index stored here is the
						// position among all siblings, shared ones included.
						cacheSharedMember(index, xmlMember, planMember);
					}

					else        
					{
						// find a member that preceeds the current member in the same level
						double nPos = calculateMemberPosition(planning, index, planMember.getId(), vChildren);
						processChildrenXML(planning, xmlMember, planMember,nPos);
					}
					index++;
				}// for
			}
		}
		return bImportSuccess;	
	}
	
	/**
	 * Processes the Year members. The expected Year names are derived from the
	 * first year of the planning calendar.
	 *  
	 *  Process
	 *  -------
	 *  Put the year members in a map (YearMemberName vs MemberAsXMLElement)
	 *  Process the All Years parent (without its children) first, if present.
	 *  Process the years in order, looking for a member with the expected name.
	 *     (the first expected year is derived from calendar.getFirstYear(); the rest follow the previous year)
	 *  Process the No Year member last, then save the calendar.
	 * ------------------------------------------------------     			     	
	 * @param planning planning interface
	 * @param vChildren list of Year members found in the XML file
	 * @param planMember the root member of the Year dimension in Planning
	 * 
	 */
	private void updateYearMembers(HyperionPlanningBean planning, 
					Vector<HspXMLMember> vChildren, HspMember planMember) {
		
		HashMap yearsInXml = new HashMap();
		HspXMLYears noYear = null;
		HspXMLYears allYearsParent = null;
		
		String noYearMbrName = "No " +planning.getDimension(HspConstants.kDimensionYear).getName();
		
		//Find the NoYear member and the All Years parent in the XML payload,
		//they will be processed differently.
		for (int i = 0; i < vChildren.size(); i++) {
			HspXMLYears yearMemElement =(HspXMLYears)vChildren.get(i);
			String dimMemName = yearMemElement.getName();
            if ( dimMemName.equals("No Year") ||
            	dimMemName.equals(noYearMbrName) ||
            	dimMemName.equals("[NO_DIM_NAME_YEAR]")) {
            	noYear=yearMemElement;
            } else if (dimMemName.equals("All Years")) {
            	//remember the AllYears parent
            	allYearsParent = yearMemElement;
            }
		}
		
		if (allYearsParent != null) {
			// When an All Years parent exists, only its children are collected as years. Other
			// top-level siblings are then ignored, apart from the No Year member found above.
			vChildren = allYearsParent.getChildren();
		}
		
		for (int i = 0; i < vChildren.size(); i++) {
			HspXMLYears yearMemElement =(HspXMLYears) vChildren.get(i);
			String dimMemName = yearMemElement.getName();
            if (dimMemName.equals("No Year") ||
            	dimMemName.equals(noYearMbrName) ||
            	dimMemName.equals("[NO_DIM_NAME_YEAR]")||
            	dimMemName.equals("All Years") ) {
            	//Skip No Year and All Years
            } else {
			// Keyed by name, so the XML order of years does not matter and a repeated name keeps
			// only the last element. Processing order comes from the expected-name chain, not from
			// this map.
			yearsInXml.put(dimMemName, yearMemElement);
            }
		}
		
		int numYears = 0;
		String prevYearInXml = null;
		String expectedYear = null;
		int startyr = planning.getCalendar().getFirstYear();
        // The first expected Year name is "FY" followed by the start year without its first two
        // digits. For example, 2010 gives "FY10".
        String firstyear = "FY"+Integer.toString (startyr).substring(2);  
		
        //go through the year members which are in the payload in order
        //only valid member names are stored in yearsInXml map
        HspMember appYearParentMbr = null;
		if (allYearsParent!=null ) {
			 //first process the allyears parent, without its children
			processChildrenXML(planning,allYearsParent,planMember,-2,false);
			appYearParentMbr = planning.getDimMember(xmldoc.getDimId(), allYearsParent.getName());
		}
		//now process all of the other years
		for (int i = 0; i < yearsInXml.size(); i++) {
			if (prevYearInXml == null) {
				expectedYear = firstyear;
			} else {
				expectedYear  = HspSetupSQLImpl.getExpectedNextYear(prevYearInXml);
			}
			HspXMLelement nextYearInXml = (HspXMLelement)yearsInXml.get(expectedYear);
			
			// Only for the first year: if the start-year name is absent, the year after it is
			// accepted as the start. For example, 2010 makes "FY11" the fallback.
			if (nextYearInXml == null && prevYearInXml==null) {
				//do a second try with the year after the start year
				expectedYear =  "FY"+Integer.toString (startyr+1).substring(2);
				//try again getting that next entry
				nextYearInXml = (HspXMLelement)yearsInXml.get(expectedYear);
			}
			

			if (nextYearInXml==null) {
				Properties p = new Properties();
				p.setProperty("YEAR", expectedYear);
				p.setProperty("FIRST_YEAR",firstyear);
				p.setProperty("START_YEAR",Integer.toString(startyr));
				throw new HspRuntimeException("MSG_YEAR_NOT_FOUND",p);
			}
			//Process the member to create or update it 
			
			if (appYearParentMbr != null) {
				processChildrenXML(planning, nextYearInXml, appYearParentMbr, -1);
			} else {
				processChildrenXML(planning, nextYearInXml, planMember, -1);
			}
			numYears++;
			prevYearInXml=expectedYear;
		}
		
		//We process the NoYear member after all other members
		if (noYear != null) {
			// No Year always goes under the dimension root and is written after every other year.
			processChildrenXML(planning, noYear, planMember, -1);
		}
		
		//now update the calendar
		HspCalendar calendar= planning.getCalendar();

		if (calendar != null) {
			calendar = (HspCalendar)calendar.cloneForUpdate();
			// The year count is only raised, never lowered. The first year is rewritten with the
			// value read at the start. The calendar is cloned first because it is modified before
			// the save.
			if (numYears>calendar.getNumYears()) 
				calendar.setNumYears(numYears);
			calendar.setFirstYear(startyr);
				
			try {
				planning.saveCalendar (calendar);
			} catch (Exception e) {
				errors.add(e);
				throw new HspRuntimeException("MSG_UNABLE_TO_UPDATE_CALENDAR", e);
			}
		}
	}

	/**Searches for exsistence of workforce Account dimension members*/
	public boolean checkForWorkforceAccountMembers(HspBaseMsgs HspMsgs)	
	{	
		HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());
		// Returns false when the root has no children or the dimension is not 32.
		boolean validationSuccess = false;
		if( rootElement == null)
			throw new IllegalStateException("root member is null");
		else
		{
			if(rootElement.hasChildren())
			{
				Vector vChildren = rootElement.getChildren();
				if (xmldoc.getDimId() == HspConstants.kDimensionAccount)
				{
					validationSuccess = searchForRequiredMembers(HspMsgs.REQUIRED_WORKFORCE_ACCOUNT_MEMBERS,vChildren);	
				}
			}
		}	
		return validationSuccess;
	}
		
	/**Searches for exsistence of capex dimension members*/
	public boolean checkForCapexAccountMembers(HspBaseMsgs HspMsgs)	
	{
		HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());
		boolean validationSuccess = false;
		if( rootElement == null)
			throw new IllegalStateException("root member is null");
		else
		{
			if(rootElement.hasChildren())
			{
				Vector vChildren = rootElement.getChildren();
				if (xmldoc.getDimId() == HspConstants.kDimensionAccount)
				{
					validationSuccess = searchForRequiredMembers(HspMsgs.REQUIRED_CAPEX_ACCOUNT_MEMBERS,vChildren);
				}
			}
		}	
		return validationSuccess;
	}
		/**Searches for exsistence of workforce generic members*/
	public boolean checkForWorkforceGenericMembers(HspBaseMsgs HspMsgs, String dimensionName)	
	{	
		HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());
		boolean validationSuccess = false;
		if( rootElement == null)
			throw new IllegalStateException("root member is null");
		else
		{
			if(rootElement.hasChildren())
			{
				Vector vChildren = rootElement.getChildren();
				if (dimensionName.equalsIgnoreCase("Employee"))
				{
					validationSuccess = searchForRequiredMembers(HspMsgs.REQUIRED_WORKFORCE_EMPLOYEE_MEMBERS,vChildren);	
				}
			}
		}	
		return validationSuccess;
	}
	
	/**Searches for exsistence of capex generic members*/
	public boolean checkForCapexGenericMembers(HspBaseMsgs HspMsgs, String dimensionName)	
	{
		HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());
		boolean validationSuccess = false;
		if( rootElement == null)
			throw new IllegalStateException("root member is null");
		else
		{
			if(rootElement.hasChildren())
			{
				Vector vChildren = rootElement.getChildren();
				if (dimensionName.equalsIgnoreCase("Asset Class"))
				{
					validationSuccess = searchForRequiredMembers(HspMsgs.REQUIRED_CAPEX_ASSET_CLASS_MEMBERS,vChildren);
				}
				else if (dimensionName.equalsIgnoreCase("Line Item"))
				{
					validationSuccess = searchForRequiredMembers(HspMsgs.REQUIRED_CAPEX_LINE_ITEM_MEMBERS,vChildren);
				}
			}
		}	
		return validationSuccess;
	}
	
	
	
	/**
	 * Search the XML tree for members for Scenario dimension
	 * @param planning planning interface
	 * @return boolean indicates success/failure
	 * @throws IllegalStateException invalid root member
	 */
	public boolean updateScenarioPlanningMembers(HyperionPlanningBean planning)            
	{
		if(xmldoc.getDimId() == HspConstants.kDimensionScenario){
			HspMember planMember;
			HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());
			if( rootElement == null)
				throw new IllegalStateException("root member is null");			
			
			syncRootMember(planning, rootElement);
			if(rootElement.hasChildren()){
				Vector<HspXMLMember> vChildren = rootElement.getChildren();        				
				planMember = planning.getDimMember(xmldoc.getDimId(), xmldoc.getDimId());						
				if(null == planMember){
					throw new IllegalStateException("planning root member does not exist"+rootElement.getName()+"does not exist"); 
				}
				int index = 0;
				for(HspXMLMember xmlMember:	vChildren){        
					if(xmlMember.isShared()){
						cacheSharedMember(index, xmlMember, planMember);
					}
					else{
						// find a member that preceeds the current member in the same level
						double nPos = calculateMemberPosition(planning, index, planMember.getId(), vChildren);
						processChildrenXML(planning, xmlMember, planMember,nPos);
					}
					index++;
				}
			}		
		}
		return bImportSuccess;	
	}
	
	/**
	 * Synchronize between the IEIRoot member and the planning root 
	 * @param planning : planning interface
	 * @param eieMember the parsed object
	 */
	protected void syncRootMember(HyperionPlanningBean planning, HspXMLelement eieMember) {
		HspXMLState xml = (HspXMLState)eieMember; 
		try{
			HspDimension planDimension = planning.getDimension(xmldoc.getDimId());
			// Dimensions of type 6 keep their root unchanged.
			if(planDimension.getDimType() == HspConstants.kDimTypeAttribute)
				return;
			
			if(null != planDimension){
				logger.finer("Updating root member {0} in dim id= {1} ", eieMember.getName(), xmldoc.getDimId());
				HspDimension modifiedDimension =  (HspDimension)planDimension.cloneForUpdate();
				xml.setProperties(planning, xmldoc, modifiedDimension);
				planning.saveDimension(modifiedDimension);			
			}
		}
		catch(Throwable t){
			errors.add(t);
			logger.finer(t);
		}
	}
	
		
	/**
	 * Processes each member in tree. Does recursive call
	 * @param planning : Planning Interface
	 * @param eieMember Member itself
	 * @param planParent parent of the added/updated member
	 * @param dPos Position
	 */
	protected void processChildrenXML(HyperionPlanningBean planning, HspXMLelement eieMember, HspMember planParent,double dPos) {
		processChildrenXML(planning, eieMember, planParent, dPos, true);
	}
	 
	/** This is a clone of other processChildrenXML, that allows not recursing */
	protected void processChildrenXML(HyperionPlanningBean planning, HspXMLelement eieMember, HspMember planParent, double dPos, boolean procesChildren) {
		if(null == eieMember || null == planParent)        
			throw new IllegalArgumentException("processChildrenXML parameters cannot be null ");
	
		try{
			// Members beginning with "[" represent either a dimension
			// or a no-dimension member.
		    String name = eieMember.getName();
		    eieMember.getoldname();		    
		    // Names in brackets are tags. A "[NO..." tag becomes the no-dimension member name, and
		    // any other tag becomes the named dimension's member name, or stays as it is if no
		    // dimension matches. The translated name is written back so the later lookups by name
		    // find the planning member.
		    if(name.startsWith("[") ) {
		        HspMemberTagTranslator xltMbr = new HspMemberTagTranslator(planning);
		        if(name.startsWith("[NO")) {
		            name = xltMbr.getNoDimMember(name);
		        } else {
		            HspDimension dim = xltMbr.getDimension(name);
		            if(dim !=null)
		                name = dim.getMemberName();
		        }
	            logger.finer("returning member: {0}",name);	  
	            eieMember.setName(name);
			}
		    
			syncPlanningMember(planning,eieMember,planParent,dPos);
		}
		catch(HspHUBException e){
			logger.finer(e);
			bImportSuccess = false;
			errors.add(e);
			sErrorInfo.append(e.getMessage());
			logger.finer(e);
		}

		HspMember mbr = planning.getDimMember(xmldoc.getDimId(), eieMember.getName());
		// If the member could not be added, its subtree is skipped, because no parent exists in
		// planning to attach the children to.
		if (null == mbr) {
		    return;
		}
		if(procesChildren && eieMember.hasChildren()){
			
			Vector<HspXMLMember> vChildren = eieMember.getChildren();	        	        
			vChildren.size();
			HspMember planMember = planning.getDimMember(xmldoc.getDimId(), eieMember.getName());
			if(null == planMember)
			         throw new IllegalStateException("planning member does not exist"+eieMember.getName()+"does not exist"); 
			
			int index = 0;
			for(HspXMLMember xmlMember:	vChildren){  
				
				if(xmlMember.isShared()){
					cacheSharedMember(index, xmlMember,planMember);
				}
				else{
					dPos = calculateMemberPosition( planning, index, mbr.getId(), vChildren);
					processChildrenXML(planning, xmlMember, planMember,dPos);
				}	
				index++;
			}
		}		
	}        
	
	/**
	 * Returns Position of passed member, with respect to it's sibling
	 * @param planning : Planning interface
	 * @param currIndex member index to find position for
	 * @param parentId parent id of currentmember
	 * @param vChildren children of parent
	 * @return dPos position
	 */
	private double calculateMemberPosition( HyperionPlanningBean planning,
												int currIndex, 
												int parentId, 
												Vector<HspXMLMember> vChildren )        
	{        	
		if (null == planning || null == vChildren) {
			throw new IllegalStateException("invalid input parameters");
		}
		
		// currIndex must be a valid index into vChildren.
		if (currIndex > vChildren.size() - 1) {
			throw new ArrayIndexOutOfBoundsException("invalid currIndex");
		}
	    
		// Returns the position of the nearest earlier sibling that already exists under parentId,
		// or -2 when currIndex is 0 or no earlier sibling is found. For children [A, B, C] with C
		// at index 2, B missing and A at position 5, the result is 5. Siblings are processed in
		// order, so earlier non-shared ones normally exist by then.
		double dPos = -2; 
	    if(currIndex > 0){    	
			for (int index2 = currIndex - 1 ; index2 >= 0; index2--) {                        
				HspMember PreviouslyAddedMember = findPlanningMember( planning, parentId, vChildren.elementAt(index2));  
				if (null != PreviouslyAddedMember) {
					dPos = PreviouslyAddedMember.getPosition();
					break;
				}
			}		
	    }    
	    return dPos;	
	}
	
	
	/**
	 * Do the following after loading members:
	 * Updating calendar positions from YearTotal for the Time Period dimension.
	 * @param planning
	 * @return boolean indicates success/failure
	 */
	public boolean doPostMemberLoadProcess(HyperionPlanningBean planning)
	{
		// Only the Time Period dimension needs positions recomputed from YearTotal. Failures are
		// recorded and reported by returning false.
		if (xmldoc.getDimId() == HspConstants.kDimensionTimePeriod)
		{

			try
			{
				logger.finer("Updating calendar positions From YearTotal in dim id= {0}", xmldoc.getDimId());			
	      planning.getHspJS().getDEDB(planning.getSessionId())
	              .updateCalendarPositionsFromYearTotal (planning.getSessionId());	

	      logger.finer("Updating calendar positions From YearTotal in dim id= {0}...done.", xmldoc.getDimId());				
				return true;
			}
			catch(Throwable t)
			{	
				logger.finer("Error while updating calendar positions From YearTotal in dim id= {0}. Error: ", t, new Object[]{xmldoc.getDimId()});			
				errors.add(t);
				sErrorInfo.append(t.getLocalizedMessage());
				logger.finer(t);
				return false;		
			}
		}
		return true;
	}
	
	/**
	 * Processing shared members.
	 * @param planning : Planning  Interface
	 * @return whether success/failure
	 */
	public boolean updateSharedMembers( HyperionPlanningBean planning ){
		
		HspMember sharedMember = null;         			
		
		if(xmldoc.CanDimdMemberBeShared() == false )
			return true;			

		try{		        
			// Failures while saving are recorded, and the loop moves on to the next shared member.
			// Any exception thrown before the save ends the loop for all remaining shared members.
			// That exception is caught below and recorded, and the method then returns false.
			for(int ind = 0; ind < SharedMembers.size(); ind++)
			{        				
				HspXMLMember eieMember = SharedMembers.elementAt(ind);				
				
				// look for the member under its parent
				sharedMember = findPlanningMember(planning,eieMember.getParentId(),eieMember);                
				HspXMLMember eieParent = findEieParent(planning,eieMember);
				if(null == eieParent)
					throw new IllegalStateException("EieParent is null");
				
				Vector<HspXMLMember> children = eieParent.getChildren();
				if (null == children)
					throw new IllegalStateException("Eie Siblings are null");        				
				double dPos = -2 ;        					
				try {
					// take the position of the nearest preceding sibling already in planning
					if (eieMember.getIndex() > 0 && eieMember.getIndex() <= children.size()-1) {
						for (int index = eieMember.getIndex() - 1 ; index >= 0; index--) {                        
							HspMember sibling = findPlanningMember(planning,eieMember.getParentId(), children.elementAt(index));  
							if (null != sibling) {
								dPos = sibling.getPosition();
								break;
							}
						}
					}
				}
				catch (Throwable t) {
					//don't get upset here, but capture the error
					errors.add(t);
					logger.finer(t);
				}
				
				// if not present create member
				if ( null == sharedMember)
				{
					logger.finer("adding shared member {0}", eieMember.getName());				
					sharedMember = planning.createMember(xmldoc.getDimId());
					if(null == sharedMember )
						throw new IllegalStateException("Planning failed to create a new member");
					sharedMember.setParentId(eieMember.getParentId());						
					// A new shared member points at the regular member of the same name, which
					// must already exist.
					HspMember baseMember = planning.getDimMember(xmldoc.getDimId(),eieMember.getName());
					if(baseMember == null)
						throw new IllegalStateException("base member for shared member " + eieMember.getName() + " is not found");        									
					sharedMember.setBaseMemberId(baseMember.getId());
					sharedMember.setObjectName(eieMember.getName());
				}
				else
				{
					logger.finer("Updating shared member {0}", eieMember.getName());				
					HspMember planMember  = planning.getDimMember(xmldoc.getDimId(), sharedMember.getId());
					sharedMember = (HspMember)planMember.cloneForUpdate();
					sharedMember.setObjectName(eieMember.getName());
					if( null == sharedMember)
						throw new IllegalStateException("Planning failed to create clone for update");
				}        				
				// set the member properties                        
				((HspXMLState)eieMember).setProperties(planning, xmldoc, sharedMember);        				
				// set position after the preceding sibling
				sharedMember.setPosition(dPos);                    
				try
				{
					planning.saveMember(sharedMember);
				}
				catch(Throwable t)
				{
					errors.add(wrapException("HUB_FAILED_ADD_SHARED_MEMBER",eieMember.getName(),t));
					logger.finer(t);				
					sErrorInfo.append( HspUtils.replace(localMsgs.HUB_FAILED_ADD_SHARED_MEMBER, "%MEMBER_NAME%",eieMember.getName()));
					bSharedUpdateSuccess = false;
				}
			}
		}
		catch(Throwable t){
			errors.add(t);
			logger.finer(t);
			bSharedUpdateSuccess = false;
		}
		return bSharedUpdateSuccess;
	}
	
	/**
	 * Processing Shared Members of Scenario dimension
	 * @param planning planning interface
	 * @return whether success/failure
	 */
	public boolean updateScenarioSharedMembers(HyperionPlanningBean  planning ){
		
	    HspMember sharedMember = null;        		
		
		if(xmldoc.CanDimdMemberBeShared() == false )
			return true;			

		try{		        
			if(xmldoc.getDimId() == HspConstants.kDimensionScenario){        			
				for(int ind = 0; ind < SharedMembers.size(); ind++)
				{        				
					HspXMLMember eieMember = SharedMembers.elementAt(ind);        				
					// look for the member under its parent
					sharedMember = findPlanningMember(planning,eieMember.getParentId(),eieMember);                
					HspXMLMember eieParent = findEieParent(planning,eieMember);
					if(null == eieParent)
						throw new IllegalStateException("EieParent is null");
					
					Vector<HspXMLMember> children = eieParent.getChildren();
					if (null == children)
						throw new IllegalStateException("Eie Siblings are null");        				
					double dPos = -2 ;        					
					try {
						// take the position of the nearest preceding sibling already in planning
						if (eieMember.getIndex() > 0 && eieMember.getIndex() <= children.size()-1) {
							for (int index = eieMember.getIndex() - 1 ; index >= 0; index--) {                        
								HspMember sibling = findPlanningMember(planning,eieMember.getParentId(), children.elementAt(index));  
								if (null != sibling) {
									dPos = sibling.getPosition();
									break;
								}
							}
						}
					}
					catch (Throwable t) {
						//don't get upset here, but capture the error
						errors.add(t);
						logger.finer(t);
					}
					
					// if not present create member
					if ( null == sharedMember)
					{
						logger.finer("adding shared member {0}", eieMember.getName());				
						sharedMember = planning.createMember(xmldoc.getDimId());
						if(null == sharedMember )
							throw new IllegalStateException("Planning failed to create a new member");
						sharedMember.setParentId(eieMember.getParentId());						
						HspMember baseMember = planning.getDimMember(xmldoc.getDimId(),eieMember.getName());
						if(baseMember == null)
							throw new IllegalStateException("base member for shared member " + eieMember.getName() + " is not found");        									
						sharedMember.setBaseMemberId(baseMember.getId());
						sharedMember.setObjectName(eieMember.getName());
					}
					else
					{
						logger.finer("Updating shared member {0}", eieMember.getName());				
						HspMember planMember  = planning.getDimMember(xmldoc.getDimId(), sharedMember.getId());
						sharedMember = (HspMember)planMember.cloneForUpdate();
						sharedMember.setObjectName(eieMember.getName());
						if( null == sharedMember)
							throw new IllegalStateException("Planning failed to create clone for update");
					}        				
					// set the member properties                        
					((HspXMLState)eieMember).setProperties(planning, xmldoc, sharedMember);        				
					// set position after the preceding sibling
					sharedMember.setPosition(dPos);                    
					try
					{
						planning.saveMember(sharedMember);
					}
					catch(Throwable t)
					{
						logger.finer(t);			
						errors.add(wrapException("HUB_FAILED_ADD_SHARED_MEMBER",eieMember.getName(),t));
						sErrorInfo.append( HspUtils.replace(localMsgs.HUB_FAILED_ADD_SHARED_MEMBER, "%MEMBER_NAME%",eieMember.getName()));
						bSharedUpdateSuccess = false;
					}
				}
			}
		}
		catch(Throwable t){
			errors.add(t);
			logger.finer(t);
			bSharedUpdateSuccess = false;
		}
		return bSharedUpdateSuccess;
	}
	
	/**
	 * Gets Member from Planning Repository
	 * @param planning planning interface
	 * @param nParentId parent id of the member 
	 * @param eieMember member to look for, matched by name
	 * @return returns memeber
	 */
	protected HspMember findPlanningMember(HyperionPlanningBean planning, int nParentId, HspXMLMember eieMember)
    {
        if( null == eieMember )
            throw new IllegalArgumentException("eieMember is null");
        
        HspMember Parent = planning.getDimMember(xmldoc.getDimId(), nParentId);
        if( null == Parent )
            throw new IllegalStateException("Failed to find parent");
        
        HspMember member = null;
        // Only direct children of the parent are searched, and names are matched ignoring case.
        // Returns null when there is no match. A parent id that is not in planning throws.
        if (Parent.hasChildren()) {
			Vector vChildren = Parent.getChildren();
            for ( int n = 0; n < vChildren.size(); n++){                
				HspMember sibling = (HspMember) vChildren.elementAt(n);
				if( 0 == sibling.getMemberName().compareToIgnoreCase( eieMember.getName() ) ){  
					member = sibling;
                    break;
				}
            }
        }
        return member;
    }        
	
	
	/**
	 * Get parent of the EIEMember from XML
	 * @param planning planning handle
	 * @param eieMember EIE member
	 * @return HspXMLMember HspXMLMember object representing the member
	 */
	protected HspXMLMember findEieParent(HyperionPlanningBean planning, HspXMLMember eieMember)
	{
		if(null == eieMember)
			throw new IllegalArgumentException("Invalid input param");     
		
		double dPos = -1;            
		HspMember planParent = planning.getDimMember(xmldoc.getDimId(), eieMember.getParentId());            					
		HspXMLMember eieParent = null;
		// A parent directly under the dimension root is the XML root itself. A deeper parent is
		// found in the XML by its own parent's name plus its name.
		if (xmldoc.getDimId() != eieMember.getParentId()) {

			HspMember planGrandParent= planning.getDimMember(xmldoc.getDimId(),planParent.getParentId());
			eieParent = (HspXMLMember)xmldoc.getDimMember(planGrandParent.getMemberName(), planParent.getMemberName());
		}
		else{                
		    eieParent = (HspXMLMember)xmldoc.getRootMember(planning.getDimension(xmldoc.getDimId()).getMemberName());
		}
		return eieParent;
	} 
	
	/**
	 * Synchronizing the planning member and the member in the plan
	 * @param planning planning handle
	 * @param eieMember EIE member
	 * @param planParent Plan parent
	 * @param nPos Position
	 * @throws HspHUBException HSP exception
	 */
	protected void syncPlanningMember(HyperionPlanningBean planning,
						HspXMLelement eieMember,
						HspMember planParent,
						double nPos) throws HspHUBException
	{
		HspMember planMember = null;
		// An old name, when present, is used to find the existing member, so a renamed member
		// updates the existing record instead of being added as a new one.
		if(eieMember.getoldname() == null)
			planMember = planning.getDimMember(xmldoc.getDimId(),eieMember.getName() );
		else
			planMember = planning.getDimMember(xmldoc.getDimId(),eieMember.getoldname() );

		// A period that is not found by name may be the calendar's BegBalance or YearTotal member,
		// depending on its place under planParent.
		if (xmldoc.getDimId() == HspConstants.kDimensionTimePeriod && planMember == null) {
			logger.finer("period member: {0}, parent: {1}", eieMember.getName(), planParent.getName());
			
			HspXMLTimePeriod tpMem = (HspXMLTimePeriod)eieMember;

			if (tpMem.isBegBalance(planParent)) {				
				planMember = planning.getHspJS().getCalDB(planning.getSessionId()).getBegBalance(planning.getSessionId());
			}
			else if (tpMem.isYearTotal(planParent)) {				
				planMember = planning.getHspJS().getCalDB(planning.getSessionId()).getYearTotal(planning.getSessionId());
			}
			
		}
				
		if(null != planMember)
		{                
			logger.finer("Updating member {0} in dim id= {1}", eieMember.getName(), xmldoc.getDimId());
			
			// With base time period 3, an existing type-0 period must keep the period number given
			// by its position in the XML tree. Otherwise validatePeriodValue throws
			// MSG_PERIOD_VALUE_CHANGED.
			if(xmldoc.getDimId() == HspConstants.kDimensionTimePeriod && getBaseTimePeriod(planning) == HspConstants.kBaseTimePeriodMonth) { 
			    if(((HspTimePeriod)planMember).getType() == HspConstants.LEAF_TP_TYPE &&  (((HspTimePeriod)planMember).getPeriod()!=0 || ((HspTimePeriod)planMember).getType() != HspConstants.LEAF_TP_TYPE)){
			    Integer periodValue = null;
			    if(eieMember.oldname!=null)
			    	periodValue = (Integer)xmldoc.getPeriodValuesMap().get(eieMember.getName());
			    else
			    	periodValue = (Integer)xmldoc.getPeriodValuesMap().get(planMember.getName());
        	    validatePeriodValue(planMember, periodValue);
			    }
			}				         

			updateMember(planning,planMember,eieMember,planParent,nPos);
		}
		else 
		{
			// New members are created only when the XML element says they are valid for planning.
			// Otherwise they are silently skipped.
			if(eieMember.bValidForPlanning())
			{
				logger.finer("Adding member {0} to dim id= {1}", eieMember.getName(), xmldoc.getDimId());
				addMember(planning,eieMember,planParent,nPos);
			}
		}
	}
	
	/**Process Currency Dimension members*/
	public boolean updateCurrencyMembers( HyperionPlanningBean planning
											) throws HspHUBException
	{	boolean isDone=false;
		try{
				// Only direct children of the dimension root that also appear in the XML get their
				// triangulation currency set and saved. The first exception aborts the loop and is
				// rethrown as HspHUBException.
				HspMember planMember = planning.getDimMember(xmldoc.getDimId(), xmldoc.getDimId());
				if(planMember.getDimId()==HspConstants.kDimensionCurrency){
					Vector currChildren=planMember.getChildren();
					Iterator it=currChildren.iterator();
					HspCurrency curr=null;
					while(it.hasNext())
					{
					 curr=(HspCurrency)it.next();
						HspXMLCurrency currMember = (HspXMLCurrency)xmldoc.getDimMember(planMember.getMemberName(), curr.getMemberName());
						HspCurrency currMember1  = (HspCurrency) curr.cloneForUpdate();
						if(currMember!=null)
						{							
							currMember.setTriangCurrency(currMember1,planning);
							planning.saveMember (currMember1);
						}
					}
					
				}
				return true;
			}
		catch(Exception e)
		{
			errors.add(e);
			logger.finer(e);
			throw new HspHUBException( e);
		}
		
	}
	
	
	/**
	 * Updates the base currency of the entity members below planMember, recursively.
	 */
	public boolean updatebaseCurrencyEntMembers( HyperionPlanningBean planning,
											HspMember planMember) throws HspHUBException
	{	
		HspEntity ent = null;
		try{			
				// Walks every descendant, whether or not it appears in the XML. Each save starts
				// from the cached planning copy, and a failed save is recorded without stopping
				// the walk.
				Vector currChildren=planMember.getChildren();
				if(currChildren != null){
					Iterator it=currChildren.iterator();
					while(it.hasNext())
					{						
						ent=(HspEntity)it.next();
						HspXMLEntity entMember = (HspXMLEntity)xmldoc.getDimMember(planMember.getMemberName(), ent.getMemberName());
						if(entMember != null)
						{
						    HspMember memberFromCache = planning.getDimMember(ent.getDimId(), ent.getId());
						    if(memberFromCache != null)
						    {
						        try
						        {
									HspEntity currMember1  = (HspEntity) memberFromCache.cloneForUpdate();
									entMember.updateBaseCurrency(planning,currMember1);
									planning.saveMember (currMember1);
						        }
						        catch (Throwable x) {
						        	logger.warn("HSP-13029", ent.getMemberName());
				        			errors.add(wrapException("HUB_REJECTING_MEMBER",ent.getMemberName(), x));
						        }
						    }
						    else
						        logger.finer("Cannot find member in cache while updating the base currency. {0} Ignoring",ent);						    
						}
						updatebaseCurrencyEntMembers(planning,ent);					
					}
				}
				return true;
			}
		catch(Exception e)
		{
			errors.add(e);
			if(ent!=null)
				logger.finer("Error when updating base currency members for enity: {0}", e ,new Object[]{ent.getName()});
			else
				logger.finer("Error when updating base currency in updatebaseCurrencyEntMembers ", e, new Object[0]);
			
			throw new HspHUBException( e.getMessage());
		}
		
	}
	
	
	/** 
	 * Adds new member to Planning/
	 * @param planning planning handle
	 * @param eieMember EIE member
	 * @param planParent Plan parent
	 * @param nPos Position
	 * @throws HspHUBException HSP exception
	 */
	private void addMember(HyperionPlanningBean planning, HspXMLelement eieMember, HspMember planParent, double nPos) throws HspHUBException {	
		try
		{
			HspMember newMember =  planning.createMember(xmldoc.getDimId()); 
			if(null == newMember)
				throw new IllegalArgumentException("Planning failed to create new member in Planning");        		
			newMember.setObjectName(eieMember.getName());
			newMember.setParentId(planParent.getId());
			newMember.setPosition(nPos);
			// set the old name to the name
			newMember.setOldName(eieMember.getName());

			( (HspXMLState)eieMember).setProperties(planning,xmldoc,newMember);

			if(newMember.isAttributeMember()){
				planning.addAttributeMember((HspAttributeMember)newMember);
			}
			else{
				// limit UsedIn to what the parent is used in
				newMember.setUsedIn(newMember.getUsedIn() & planParent.getUsedIn());
				planning.saveMember(newMember);

				
				if(newMember.getDimId() == HspConstants.kDimensionTimePeriod) {
				    HspTimePeriod tp = (HspTimePeriod)newMember;

					// A newly created period whose period value is 1 becomes the calendar's
					// current time period.
					if(tp.getPeriod() == 1) {
					    HspCalendar calendar = planning.getCalendar();
						calendar = (HspCalendar)calendar.cloneForUpdate();
						calendar.setCurrentTp(tp.getId());
						planning.saveCalendar(calendar);
					}
				}
			}
		}
		catch(DuplicateObjectException sqlexception){
			errors.add(sqlexception);
			String sError = HspUtils.replace(localMsgs.HUB_REJECT_DUPL_MEMBER, "%MEMBER_NAME%",eieMember.getName());
			logger.finer(sError);
			throw new HspHUBException(sError,sqlexception);
		}
		catch(IllegalStateException e){
			errors.add(e);
			logger.throwing(e);
			throw new HspHUBException( HspUtils.replace(localMsgs.HUB_REJECTING_MEMBER, "%MEMBER_NAME%",eieMember.getName()),e);
	        }
		catch(HspRuntimeException e) {
			errors.add(e);
			throw new HspHUBException( e.getMessage(), e);
		}
		catch(Throwable t){
			errors.add(t);
			logger.throwing(t);
			throw new HspHUBException( HspUtils.replace(localMsgs.HUB_REJECTING_MEMBER, "%MEMBER_NAME%",eieMember.getName()),t);
		}
		return;
	}
	
	/** 
	 * Updates Member in Planning
	 * @param planning planning handle
	 * @param planMember member to be updated
	 * @param eieMember EIE member
	 * @param planParent Plan parent
	 * @param nPos Position
	 * @throws HspHUBException HSP exception
	 */	
    private void updateMember(	HyperionPlanningBean planning,
	        HspMember planMember,
	        HspXMLelement eieMember,
	        HspMember planParent,
	        double nPos) throws HspHUBException            
    {
        try{
    		HspMember modifiedMember = (HspMember)planMember.cloneForUpdate();
    		if( null == modifiedMember)
    			throw new IllegalStateException("Planning failed to create clone for update");

    		if(xmldoc.getDimId() == HspConstants.kDimensionTimePeriod) {
    			modifiedMember.setObjectName(eieMember.getName());
    		 }        	
    		
    		((HspXMLState)eieMember).setProperties(planning, xmldoc, modifiedMember);

    		// Parent and position are changed only where xmldoc allows it for this member.
    		// Otherwise the existing values from the clone are kept.
    		if(xmldoc.canDimMemberChangeParent(modifiedMember,getBaseTimePeriod(planning)))
    		    modifiedMember.setParentId(planParent.getId());

    		if(xmldoc.canDimMemberChangePosition())
    		    modifiedMember.setPosition(nPos);

    		if (modifiedMember.isAttributeMember()) {
    			modifiedMember.setObjectName(eieMember.getName());
    		    planning.modifyAttributeMember((HspAttributeMember)modifiedMember);
    		} else {
    				// For Regular members and Time Period
    			if (xmldoc.getDimId()!=HspConstants.kDimensionTimePeriod){
    			    modifiedMember.setUsedIn(modifiedMember.getUsedIn() & planParent.getUsedIn());
        		modifiedMember.setObjectName(eieMember.getName());

    		    planning.saveMember(modifiedMember);
    			} else {
    			    modifiedMember.setObjectName(eieMember.getName());
    		    updateTimePeriodMember(planning, modifiedMember); 
    			}
    		}
    	}
    	catch (IllegalStateException e)
    	{
    	    errors.add(e);

    		logger.finer( HspUtils.replace(localMsgs.HUB_REJECTING_MEMBER, "%MEMBER_NAME%",eieMember.getName()) );
    		logger.throwing(e);            
    	    throw new HspHUBException(HspUtils.replace(localMsgs.HUB_REJECTING_MEMBER, "%MEMBER_NAME%",
    	            eieMember.getName()), e);
    	}
    	catch(Throwable t) {
    	    errors.add(t);
    	    logger.throwing(t);            
    	    throw new HspHUBException(HspUtils.replace(localMsgs.HUB_REJECTING_MEMBER, "%MEMBER_NAME%",
                    eieMember.getName()), t);
    	}
    }        
    
    
    private void updateTimePeriodMember(HyperionPlanningBean planning, HspMember modifiedMember) throws Exception {
        HspTimePeriod tp = (HspTimePeriod) modifiedMember;
        
        //check if dtsGeneration already exists:
        xmldoc.setperiodDTSGenerationSet(periodDTSGenerationSet);
        // A type-4 period with a DTS generation above 0 must not repeat a generation already
        // recorded. A repeat throws MSG_DUPLICATE_DTS_GEN.
        if(tp.type == 4 &&  tp.getDTSGeneration() >0)
        {   
            Integer dtsGen = new Integer(tp.getDTSGeneration());
            if(xmldoc.getperiodDTSGenerationSet().contains(dtsGen)) {
                Properties p = new Properties();
                p.setProperty("MEMBER_NAME", modifiedMember.getName());
                p.setProperty("DTS_GENERATION", dtsGen.toString());
                throw new HspRuntimeException("MSG_DUPLICATE_DTS_GEN",p);                
            }else {
                periodDTSGenerationSet.add(dtsGen);
            }
        }
        
        if (tp.type == 2
                || tp.type == 4
                || tp.type == 3) {
            
            planning.saveMember(modifiedMember);
            
        } else {    
            
            // For other period types, the first and last child ids are passed to saveTimePeriod.
            // The value is -1 when the period has no children.
            int nFirstChildID = -1;
            int nLastChildID = -1;
            Vector v = modifiedMember.getChildren();
            if(null != v && 0 != v.size()) {
                nFirstChildID = ((HspMember)v.elementAt(0)).getId();
                nLastChildID = ((HspMember)v.elementAt(v.size() - 1)).getId();
            }
            planning.saveTimePeriod(tp, nFirstChildID , nLastChildID);
        }
    }

	/**
	 * marks out for deletion only
	 * @param planning planning handle
	 * @param planMember Member to be deleted
	 * @return whether success/failure
	 */
	
	private boolean markForDelete(HyperionPlanningBean planning, HspMember planMember) {        
        if(null == planMember)
            throw new IllegalArgumentException("planning Member is null");                        
            
        logger.finer("Deleting planning member {0}", planMember.getMemberName());		
        
        boolean bRes = true;  
			// Marking works on a clone. A failed save is recorded and returns false instead of
			// throwing.
			HspMember modifiedMember = (HspMember)planMember.cloneForUpdate();
            if(null == modifiedMember)
                throw new IllegalStateException("Failed to clone for update");
            
            modifiedMember.setMarkedForDelete(true);
            try{
                if (modifiedMember.isAttributeMember()) {
                    planning.modifyAttributeMember((HspAttributeMember)modifiedMember);
                }
                else{
                    planning.saveMember(modifiedMember);
                }
            }
            catch(Throwable t){
				errors.add(wrapException("HUB_MARK_FOR_DELETE_FAILED",modifiedMember.getName(),t));    				
				sErrorInfo.append( HspUtils.replace(localMsgs.HUB_MARK_FOR_DELETE_FAILED, "%MEMBER_NAME%",modifiedMember.getName()));    	
				logger.finer(t);
                bRes = false;
            }
        return bRes;        
    }
	
	/** 
	 * Deletes all the members which can be deleted and remove deleted members from calculations and data
	 * @param planning planning handle
	 * @param planMember Member to be deleted
	 * @return whether success/failure
	 */
	
	private boolean deleteMembersAndRemoveDependencies(HyperionPlanningBean planning, HspMember planMember){
        
        if(null == planMember)
            throw new IllegalArgumentException("planning Member is null");                        
            
        logger.finer("Deleting planning member {0}", planMember.getMemberName());		
        
        boolean bRes = true;
            try{
            	// Failures are recorded with a localized message and returned as false, so
            	// deletion of other members continues.
            	planning.deleteMembersAndRemoveDependencies(planMember);
            }
            catch(Exception e){
				errors.add(wrapException("HUB_DELETE_FAILED",planMember.getName(),e));
				sErrorInfo.append( HspUtils.replace(localMsgs.HUB_DELETE_FAILED, "%MEMBER_NAME%",planMember.getName()));    	
				logger.finer(e);
                bRes = false;
            }
        return bRes; 
        
    }
	
	
	
	/**
	 * caches eie members which are shared to be processed later
	 * @param index Index of the shared member in the parent's child vector
	 * @param xmlMember XML member object
	 * @param planParent Parent in plan
	 */
	private void cacheSharedMember(int index,HspXMLMember xmlMember, HspMember planParent ){        
		// Both arguments must be non-null and the member must be shared. The index and parent id
		// set here are what updateSharedMembers uses later.
		if(null != xmlMember && null != planParent  )        
		{
			if(xmlMember.isShared() == false)
				throw new IllegalArgumentException("Member passed to this function should be shared");

			xmlMember.setIndex(index); // used to get shared members position
			xmlMember.setParentId(planParent.getId());
			SharedMembers.addElement(xmlMember);
		}
		else 
			throw new IllegalArgumentException("CasheShared Member:: input parameter is null");
	}
	
	/**
	 * Validations of period values for month members
	 * @param planMember Member in plan
	 * @param periodValue Period value
	 */
	private void validatePeriodValue(HspMember planMember, Integer periodValue){
	    // Throws when planning's period number differs from the value numbered from the XML tree.
	    Properties p = new Properties();
	    
	    if (planMember instanceof HspTimePeriod) {
	        int currPeriodValue = ((HspTimePeriod)planMember).getPeriod();
            if (currPeriodValue != periodValue.intValue()) { 
                p.setProperty("MEMBER_NAME", planMember.getName());
                p.setProperty("PERIOD_VALUE", String.valueOf(currPeriodValue));
                throw new HspRuntimeException("MSG_PERIOD_VALUE_CHANGED",p);
            }
	    }
	}
	
	/**Get the base time period of the calendar, -1 if there is no calendar*/
	private int getBaseTimePeriod(HyperionPlanningBean planning) {
	    // Returns -1 when no calendar exists, which matches none of the base values tested
	    // elsewhere.
	    int baseTimePeriod = -1;
	    HspCalendar calendar = planning.getCalendar();
	    if (calendar != null) {
	        baseTimePeriod = calendar.getBaseTimePeriod();
	    }
	    return baseTimePeriod;
	}

	/**
	 * deletes all planning members which are not present in eie tree
	 * @param planning planning handle
	 * @return boolean indicates success/failure
	 */
	public boolean deletePlanMembers( HyperionPlanningBean planning){        

//			 1 get the planning Members
			Vector vMembers = planning.getDimMembers( xmldoc.getDimId(), false );
			if(null == vMembers )
				throw new IllegalStateException("No members found");
//			iterate through all the planning Members, starting from planning root Member, (0th index is always root member
			for(int ind = 1 ;  ind < vMembers.size() ; ind++){
					HspMember planMember = (HspMember)vMembers.elementAt(ind);
					HspMember parentMember = planning.getDimMember(xmldoc.getDimId(),planMember.getParentId());
					// A member is kept when the XML has a member of the same name under a parent
					// of the same name. Moving it to a differently named parent counts as absent
					// here.
					if(null != parentMember && // root member condition
							null == xmldoc.getDimMember(parentMember.getMemberName(), planMember.getMemberName())){
							if(xmldoc.canDimMemberBeMarkedForDelete(planMember,this.getBaseTimePeriod(planning))){
							    // Do the delete and remove dependencies
								if(false == planMember.isSharedMember() || 
								(null != planning.getDimMember(xmldoc.getDimId(),planMember.getBaseMemberId()))){
								    if(deleteMembersAndRemoveDependencies( planning, planMember) == false){
				                        bMarkForDeleteSuccess = false;
    								}
								}
							}
							else
							{
					                // A member that may not be deleted stops the whole run with an
					                // exception for Years, for a type-0 period missing from or
					                // renumbered in the period map, and for member 850. Any other
					                // member is silently kept.
					                Properties p = new Properties();
									if (xmldoc.getDimId() == HspConstants.kDimensionYear ) {
										p.put("YEAR", planMember.getMemberName());
										throw new HspDeleteException("MSG_YEAR_CANNOT_BE_DELETED", p);
								} else if(xmldoc.getDimId() == HspConstants.kDimensionTimePeriod  ){
									if(xmldoc.getDimId() == HspConstants.kDimensionTimePeriod  && getBaseTimePeriod(planning) == HspConstants.kBaseTimePeriodMonth && ((HspTimePeriod)planMember).getType() == HspConstants.LEAF_TP_TYPE && !planMember.getName().equals("BegBalance")  && xmldoc.getPeriodValuesMap() != null) {
								    Integer periodValue = (Integer)xmldoc.getPeriodValuesMap().get(planMember.getName());
                                    if(periodValue == null){
                                        p.put("MEMBER_NAME", planMember.getMemberName());
                                        throw new HspDeleteException("MSG_PERIOD_MEMBER_CANNOT_BE_DELETED",p);
                                    }
                                    validatePeriodValue(planMember, periodValue);
								}
								}else if(planMember.getId() == 850){
									throw new HspDeleteException("MSG_LOCAL_CURRENCY_MEMBER_CANNOT_BE_DELETED");
								}
	                              
							}
					}
			}

		return bMarkForDeleteSuccess;
	}
	
	/**
	 * Error messages collected while processing members are appended here 
	 * @return info abt all errors encountered during XML processing
	 */
	public String getErrorInfo() {
		return sErrorInfo.toString();
	}
	
	/**
	 * Validate the members specified in XML file
	 * @param requiredMembers 
	 * @param vChildren
	 * @return whether all required members are present in the xml file
	 */
	public boolean searchForRequiredMembers(String[] requiredMembers,Vector vChildren) throws IllegalArgumentException{
		boolean found = false;
		int noOfMembersFound = 0;
		// Every required name must match some element at any depth, ignoring case. The break stops
		// each name from being counted twice. An empty requiredMembers array returns true.
		for(int i =0;i<requiredMembers.length;i++){
			for (int ind=vChildren.size()-1;ind>=0;ind--){
			    if (((HspXMLMember)vChildren.elementAt(ind)).getName().equalsIgnoreCase(requiredMembers[i])) {
					found = true;
				}else {
					found = searchMemberInChildren((HspXMLelement)vChildren.elementAt(ind),requiredMembers[i]);
				}
				if (found) {
					noOfMembersFound++;
					break;
				}
			}
		}
		if (noOfMembersFound == requiredMembers.length) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Recursively checks for all the children of the passed member to find the passed member
	 * @param eieMember
	 * @param memberName
	 * @return whether a descendant with the given name exists
	 * @throws IllegalArgumentException
	 */
	public boolean searchMemberInChildren(HspXMLelement eieMember, String memberName)throws IllegalArgumentException{
		// Returns true as soon as any descendant matches, ignoring case. A leaf returns false.
		boolean requiredMemberFound = false;
		if((eieMember==null))
			throw new IllegalArgumentException("Parameters cannot be null ");

		if (eieMember.hasChildren()){
			Vector vChildren = eieMember.getChildren();
			for (int ind=vChildren.size()-1;ind>=0;ind--){
				if (((HspXMLMember)vChildren.elementAt(ind)).getName().equalsIgnoreCase(memberName)){
					requiredMemberFound=true;
					return requiredMemberFound;
				} else {
					requiredMemberFound = searchMemberInChildren((HspXMLelement)vChildren.elementAt(ind),memberName);
					if (requiredMemberFound) {
						return requiredMemberFound;
					}
				}
			}
		}
		return requiredMemberFound;		
	}
	
	//Checks for correctness of Time Periods in Time Period Dimensions that 
	//have Span Time Periods.
	
	public boolean validateTimePeriod (HyperionPlanningBean planning) throws IllegalStateException {
		HspXMLelement rootElement = xmldoc.getRootMember(xmldoc.getName());
		
		if (rootElement != null) {
			String dimName = rootElement.getName();
			if(dimName == null || dimName.length() == 0){
				throw new IllegalStateException("not a valid Time Period dimension name.");
			}
				
			HspMember rootMember =planning.getDimMember(xmldoc.getDimId(), xmldoc.getDimId());
			
			// process the Time Period members now that we know that the root is correct.
			Vector vChildren = rootElement.getChildren();
			if (vChildren != null && vChildren.size() > 0){

				for (int loop1 = 0; loop1< vChildren.size(); loop1++) {

					HspXMLelement member = (HspXMLelement) vChildren.elementAt(loop1);
					if(member != null){
						String memberName = member.getName();
						HspTimePeriod planMember = null;
						if(member.getoldname() == null) {
							planMember = (HspTimePeriod)planning.getDimMember(xmldoc.getDimId(),member.getName());
						} else {
							planMember = (HspTimePeriod)planning.getDimMember(xmldoc.getDimId(),member.getoldname());
						}
						// A member that is not yet in planning under its XML name may still be the
						// YearTotal member. That member is fetched from the calendar instead, so
						// its type can be checked.
						if (planMember == null && member instanceof HspXMLTimePeriod) {
							if(((HspXMLTimePeriod)member).isYearTotal(rootMember)) {
								planMember = planning.getHspJS().getCalDB(planning.getSessionId()).getYearTotal(planning.getSessionId());
								
							}
						}

						int periodType = -1;
						if(planMember != null) {
							periodType = planMember.getType();
						}	

						// Only top-level members whose planning type is 2 are walked.
						// periodValuesMap is a field, so if several such members exist their
						// leaves are counted together against the 12 or 4 limit below.
						if (memberName != null && planMember != null && periodType == 2) {
							validateLevel0(member, 1 , 0);
							xmldoc.setPeriodValuesMap(periodValuesMap);
							xmldoc.setPeriodGenerationMap(periodGenerationMap);

							// With base time period 3 exactly 12 level-0 periods are required, and
							// with base 4 exactly 4. Any other count throws and lists the count
							// that was found.
							if (getBaseTimePeriod(planning) == HspConstants.kBaseTimePeriodMonth
									&& periodValuesMap.size() != 12) {
								Properties p = new Properties();
								p.put("NUM_PERIODS_FOUND", new Integer(periodValuesMap.size()).toString());
								throw new HspDeleteException("MSG_INCORRECT_NUMOF_PERIODS_FND", p);
							} else if (getBaseTimePeriod(planning) == HspConstants.kBaseTimePeriodQuarter
									&& periodValuesMap.size() != 4) {
								Properties p = new Properties();
								p.put("NUM_PERIODS_FOUND", new Integer(periodValuesMap.size()).toString());
								throw new HspDeleteException("MSG_INCORRECT_NUMOF_PERIODS_FND_FOR_QUARTERS", p);
							}
						}
					}
				}
			}
			
		} else{
			throw new IllegalStateException("root member is null");
		}
		
	return true;
	}

	/**
	 * Numbers the level-0 periods below xmlElement in document order and records each member's
	 * generation, then returns the generation every leaf sits at (0 until the first leaf is seen).
	 * A child that has children is one generation deeper than gen; a leaf is recorded at gen+1.
	 * For example, called on YearTotal with gen 1, a tree YearTotal > Q1 > Jan, Feb gives Q1 = 2,
	 * Jan = 3 and Feb = 3, and Jan = 1 and Feb = 2 in periodValuesMap. Because periodValue is a
	 * field, numbering carries on across calls and is never reset.
	 */
	public int validateLevel0(HspXMLelement xmlElement, int gen, int level0Gen){
		Vector vChildren = xmlElement.getChildren();
		if(vChildren != null && vChildren.size() > 0){
			for(int loop1 = 0; loop1 < vChildren.size(); loop1++){
				HspXMLelement member = (HspXMLelement)vChildren.elementAt(loop1);
				if(member != null){
					if(member.hasChildren()){
						gen = gen + 1;
						periodGenerationMap.put(member.getName(),new Integer(gen));
						level0Gen = validateLevel0(member, gen , level0Gen);
						gen = gen - 1;
					}else{
						
						// all level 0 members must be at the same generation
						if (level0Gen == 0){
							// The first leaf sets the generation that every later leaf must match.
							// A leaf at a different depth throws IllegalStateException.
							level0Gen = gen+1;
						}else if(gen+1 != level0Gen){
							throw new IllegalStateException("Lever 0 Member in Time Period is not balanced: "+ member.getName());
						}

						periodValue = periodValue + 1;
						String memberName = member.getName();
						// Leaf names must be unique across the whole period tree. A repeated name
						// throws MSG_DUPLICATE_PERIOD_FOUND before the map is overwritten.
						if(periodValuesMap.get(memberName) != null){
							Properties p = new Properties();
							p.put("MEMBER_NAME", memberName);
							throw new HspRuntimeException("MSG_DUPLICATE_PERIOD_FOUND", p);
						}
						periodValuesMap.put(memberName,new Integer(periodValue));
						periodGenerationMap.put(memberName,new Integer(gen+1));
					}
				}
			}
		}
		return level0Gen;
	}
	
	public ArrayList<Throwable> getErrors() {
		// Returns the live list, which keeps growing as later steps run.
		return errors;
	}

	public static HspRuntimeException wrapException(String resourceKey, String memberName, Throwable x)
	{
		Properties props = new Properties();
		// The message arguments hold only the member name, under MEMBER_NAME.
		props.setProperty("MEMBER_NAME", memberName);       			
		return new HspRuntimeException(resourceKey, props, x);
	}		
}
