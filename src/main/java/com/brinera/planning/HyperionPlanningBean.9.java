package com.brinera.planning;

import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPMRule;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Session-level facade over the planning databases. Most calls pass sessionId, which stays -1
 * until a session is assigned.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface{

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	private HspJSImpl hspJS;

	private HspPMDB hspPMDB;
    
    private HspDEDB hspDEDB;

    private HspSecDB hspSecDB;
    
    private HspCurDB hspCurDB;
    
    private int sessionId = -1;

    private boolean bValidLogin;

    private HspBaseMsgs HspMsgs;
    
    private HspEntityTree entityTree;
    
    private HspPMMemberTree pmMemberTree;

    
    private int getScaling( HspWebCell inputCell ) {
    	
    	// only monetary cells are scaled
    	if( inputCell.DataType != 1 )
    		return 0;
    	
    	
    	HspCurrency cur = null;
    	
    	// The cell's own currency takes precedence over its default currency. The result is 0 when
    	// neither is found.
    	cur = hspCurDB.getCurrency( inputCell.currencyCode );
    	if( cur != null )
    		return cur.getScale();
    
    	cur = hspCurDB.getCurrency( inputCell.defCurrencyCode );
    	if( cur != null )
    		return cur.getScale();
    
    	return 0;
    
    }

    @Override
    public Vector<HspCurrency> getValidCurrencies() {
    	
    	return hspCurDB.getSelectedCurrencies( sessionId );
    }
    
    @Override
    public Vector<HspCurrency> getDefaultCurrency(){
    	return hspCurDB.getDefaultCurrency( sessionId );
    }
    
    
    public boolean isTriangulated( HspCurrency currency ) {
    	
    	return hspCurDB.isTriangulated(currency, sessionId );
    }

    public Vector<String> getCurrencyUsage( HspCurrency currency ){
    	
    	if( currency == null )
    		return null;
    	
    	HspCurrency tmpCurrency ;
    	Vector<String> currencyUsedIn = new Vector<String>();
    
    	String nameAndDesc = null;

		// In multi-currency mode, the first section gets one LABEL_DEFAULT for each default
		// currency whose id matches. It may get no entry at all. Otherwise every currency counts
		// as the default.
		if(isMultiCurrency()) {
			
			Vector<HspCurrency> defaultCurrencies = getDefaultCurrency();
	    	if (defaultCurrencies != null) {
	    		for (int loop1 = 0; loop1 < defaultCurrencies.size(); loop1++)
	    		{
	    			tmpCurrency = (HspCurrency)defaultCurrencies.elementAt(loop1);
	    			if (tmpCurrency != null && tmpCurrency.getId() == currency.getId())
	    			{
			    		currencyUsedIn.add( HspMsgs.LABEL_DEFAULT);
	    			}
	    		}
	    	}
			
		}else
		{
    		currencyUsedIn.add( HspMsgs.LABEL_DEFAULT);
		}
    	
		// The literal "Delimiter" separates the sections of the result. Their order is fixed:
		// default, triangulation, entity, FX rates. The triangulation, entity and FX rates
		// sections each begin with their label. Each is then followed by entries or by LABEL_NONE.
		currencyUsedIn.add("Delimiter");
		currencyUsedIn.add( HspMsgs.LABEL_CURRENCY_TRIANGULATION);
    	ArrayList triCurrUsedIn = (ArrayList) hspDEDB.getReferencingTriangulatedCurrencies(currency, null, -1, sessionId);
    	
    	if (triCurrUsedIn != null && triCurrUsedIn.size() > 0)
    	{
    		nameAndDesc = null;
			tmpCurrency = null;
			
    		for (int loop1 = 0; loop1 < triCurrUsedIn.size(); loop1++)
    		{
    			tmpCurrency = (HspCurrency)triCurrUsedIn.get(loop1);
    			nameAndDesc = tmpCurrency.getObjectName();
    			if (tmpCurrency.getDescription() != null && tmpCurrency.getDescription().length() > 0)
    				nameAndDesc = nameAndDesc + " " + tmpCurrency.getDescription();
    			currencyUsedIn.add( nameAndDesc);
    		}
    	}else
    	{
    		currencyUsedIn.add( HspMsgs.LABEL_NONE);
		}
		
		currencyUsedIn.add("Delimiter");
    	ArrayList  entitiesUsedIn = (ArrayList) hspDEDB.getReferencingMembersOfCurrency(currency, null, -1, sessionId);
    	currencyUsedIn.add(HspMsgs.LABEL_ENTITY);
    	if (entitiesUsedIn != null && entitiesUsedIn.size() > 0){
    		for(int loop1=0;loop1<entitiesUsedIn.size();loop1++)
    		{
    			if(entitiesUsedIn.get(loop1) instanceof HspEntity)
    			currencyUsedIn.add(((HspEntity)entitiesUsedIn.get(loop1)).getObjectName());
    		}
    	}else
    	{
    		currencyUsedIn.add(HspMsgs.LABEL_NONE);
    	}
		
		currencyUsedIn.add("Delimiter");
		currencyUsedIn.add( HspMsgs.LABEL_FXRATES);
    	ArrayList fxDataUsedIn = (ArrayList) hspDEDB.getReferencingFXRates(currency, null, -1, sessionId);
    	if (fxDataUsedIn != null && fxDataUsedIn.size() > 0)
    	{
    		tmpCurrency = null;
    		String curName = null;
    		for (int loop1 = 0; loop1 < fxDataUsedIn.size(); loop1++)
    		{
    			HspFXData fx = (HspFXData)fxDataUsedIn.get(loop1);
    			// Each FX row pairs two currencies. The name shown is whichever side differs from
    			// the currency asked about.
    			if (fx.getFromCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getFromCur());
    			}
    			else if (fx.getToCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getToCur());
    			}
    			// build the full name of the other currency
    			curName = tmpCurrency.getObjectName();
    			if (tmpCurrency.getDescription() != null && tmpCurrency.getDescription().length() > 0)
    				curName = curName + " " + tmpCurrency.getDescription();
    			currencyUsedIn.add( curName);
    		}
    	}else
    	{
    		currencyUsedIn.add(HspMsgs.LABEL_NONE);
		}
		
    	return currencyUsedIn;
    }
 
	public List<String> getCurreniesReferencedinXRTables( HspCurrency currency ) {
    	
    	if( currency == null )
    		return null;

    	List<String> currencyUsedIn = new ArrayList<String>();
    	
    	ArrayList fxDataUsedIn = (ArrayList) hspDEDB.getReferencingFXRates(currency, null, -1, sessionId);
    	if (fxDataUsedIn != null && fxDataUsedIn.size() > 0)
    	{
    		HspCurrency tmpCurrency = null;
    		String curName = null;
    		for (int loop1 = 0; loop1 < fxDataUsedIn.size(); loop1++)
    		{
    			HspFXData fx = (HspFXData)fxDataUsedIn.get(loop1);
    			if (fx.getFromCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getFromCur());
    			}
    			else if (fx.getToCur() != currency.getId())
    			{
    				tmpCurrency = getCurrency(fx.getToCur());
    			}
    			// build the full name of the other currency
    			curName = tmpCurrency.getObjectName();
    			if (tmpCurrency.getDescription() != null && tmpCurrency.getDescription().length() > 0)
    				curName = curName + " - " + tmpCurrency.getDescription();
    			currencyUsedIn.add( curName);
    		}
    	}
		
		
    	return currencyUsedIn;
    }
    
    public List<HspCurrency> getCurrenciesReferencedInFXRates(HspCurrency currency) {
    	
    	if( currency == null )
    		return null;
    	
    	List<HspCurrency> currencyUsedIn = new ArrayList<HspCurrency>();
    	
    	List<HspFXData> fxDataUsedIn = hspDEDB.getReferencingFXRates(currency, null, -1, sessionId);
		
    	if (fxDataUsedIn != null && fxDataUsedIn.size() > 0)
    	{
    		
    		for (int loop1 = 0; loop1 < fxDataUsedIn.size(); loop1++)
    		{
    			HspFXData fx = fxDataUsedIn.get(loop1);
    			HspCurrency tmpCurrency = null;
   				// tmpCurrency is reset for each row and nulls are skipped. A row whose from and to
   				// sides are both this currency adds nothing.
   				if (fx.getFromCur() != currency.getId())
   				{
   					tmpCurrency = getCurrency(fx.getFromCur());
   				}
   				else if (fx.getToCur() != currency.getId())
   				{
   					tmpCurrency = getCurrency(fx.getToCur());
   				}
   				if(tmpCurrency != null)
   					currencyUsedIn.add(tmpCurrency);
    		}
		}
    	
    	return currencyUsedIn;
	}

    
	@Override
	public String getUserName() {
		
		return hspSecDB.getUserName( getUserID(), sessionId );
		
	}
	public String getUserName(String sid)
    {
        try
        {
            // A null name from the lookup becomes "". A lookup that throws is logged at finer
            // level and the sid itself is returned.
            String name = hspSecDB.getUserName(sid, sessionId);
            if(name==null)
                name = "";
            return name;
        }
        catch(Exception e)
        {
            logger.finer(e);
        }
        return sid;
    }
    
    public String getUserDisplayName( HspUser user ) {
    	
    	String displayName = null;
    	
    	if( user != null ) {
    		
    		if( getUsefullname() ) {
    			displayName = hspSecDB.getUserFullName( user.getSid(), sessionId );	
    		}
    		else {
    			displayName = user.getName();
    		}
    		
    	}
    	
    	// Never returns null or empty. A null user or a blank name both give MSG_NOT_AVAILABLE.
    	if( displayName == null || displayName.length() == 0 ) {
    		displayName = HspMsgs.MSG_NOT_AVAILABLE;
    	}
    	
        return displayName; 
    }
    
    public String getUserDisplayName() {
    	
    	return getUserDisplayName( getUserID() );
    }
    
    public String getUserDisplayName( int userId, String dynamicUserName ) {
    	
    	// Id -100 with a non-empty dynamic name returns the not-available message with the name
    	// passed as USERNAME. An empty or null name falls through to the normal id lookup.
    	if( userId == -100 && dynamicUserName != null && dynamicUserName.length() > 0 ) {
    		Properties params = new Properties();
    		params.put("USERNAME", dynamicUserName);
    		return HspUtils.replaceQuotedKeys( HspMsgs.MSG_NOT_AVAILABLE_USERNAME, "%", params, false );
    	}
    	
    	return getUserDisplayName( userId );
    }
    
    public String getUserDisplayName( int userId ) {
    	
    	String displayName = null;
        
        HspUserOrGroup userOrGroup = getUserOrGroup(userId);
    	
    	if( userOrGroup != null ) {
    		
    		// Groups always show their plain name. Only a user takes the other lookup, and only
    		// when the system config enables full names.
    		if( userOrGroup instanceof HspUser && getUsefullname() ) {
    			displayName = hspSecDB.getUserName( userId, sessionId );	
    		}
    		else {
    			displayName = userOrGroup.getName();
    		}
    		
    	}
    	
    	if( displayName == null || displayName.length() == 0 ) {
    		displayName = HspMsgs.MSG_NOT_AVAILABLE;
    	}
    	
        return displayName;
    }
    
    public String getPMOwnerDisplayName( int userId, String dynamicUserName ) {
    	
    	// Id -100 with a non-empty dynamic name returns the invalid-owner message with the name
    	// passed as OWNERNAME. Any other combination falls through to the id-based lookup.
    	if( ( userId == -100 ) && dynamicUserName != null && dynamicUserName.length() > 0 ) {
    		Properties params = new Properties();
    		params.put("OWNERNAME", dynamicUserName);
    		return HspUtils.replaceQuotedKeys( HspMsgs.LABEL_INVALID_OWNERNAME, "%", params, false );
    	}
    	
    	return getPMOwnerDisplayName( userId );
    	
    }
    
    public String getPMOwnerDisplayName(HspPlanningUnit pu)
    {
    	return getPMOwnerDisplayName(getPMOwnerId(pu));
    }
    	
    
    public int getPMOwnerId(HspPlanningUnit pu)
    {
    	return hspPMDB.getPMOwnerId(pu); 
    }
    
    
	public String getPMOwnerDisplayName( int userId ) {
    	
		// The special ids are checked before any lookup. Integer.MAX_VALUE and 0 therefore never
		// reach getUserOrGroup, and only unknown ids get the invalid-owner label.
		if( userId == Integer.MAX_VALUE ) {
			return HspMsgs.LABEL_SYSTEM_USER_AUTOMATIC;
		}
		else if( userId == 0 ) {
			return HspMsgs.NO_OWNER;
		}
		else if( getUserOrGroup(userId) == null ) {
			return HspMsgs.LABEL_INVALID_OWNER;
		}
		return getUserDisplayName( userId );
    }

    
    public boolean isUser( int userId )
    {
        // An id that resolves to nothing counts as a user. Only a resolved group returns false.
        boolean rValue = true;
        HspUserOrGroup userOrGroup = getUserOrGroup(userId);
        if(userOrGroup != null)
        {
            rValue = userOrGroup instanceof HspUser;
        }
        return rValue;
    }

    
    @Override
    public String getLoginName() {
        
    	return getLoginName( getUserID() );
    }
    
    public String getLoginName(int userId)
    {
        HspUser who = getUser(userId);
        
        // Returns null rather than throwing when the id has no user.
        if( who == null ) {
        	return null;
        }
        return who.getName();
    }
    
 
    public boolean getUsefullname() {
    	
    	// Without a system config, full names are not used.
    	HspSystemCfg cfg = getSystemCfg();
    	if( cfg != null ) {
    		return cfg.getUsefullname();
    	}
    	else {
    		return false;
    	}
    }

    @Override
    public HspUser getUser() {
		
		HspUser user = null;
		if( hspSecDB != null ) {
			user = hspSecDB.getUser( getUserID() );
		}
		// Throws rather than returning null. This also happens when there is no security database
		// or no logged-in user.
		if( user == null ) {
			throw new NotLoggedInException(hspSecDB.getUserName( getUserID(), sessionId ));
		}
		return user;
	}

	
	@Override
	public HspUser getUser(int userId) {
		
		return hspSecDB.getUser(userId);
	}


	/**
	 * 
	 * Get the user with a matching user name
	 * 
	 * @param userName		name of the user to get
	 * @return				the user with the matching user name
	 */
	public HspUser getUserWithName( String userName )  {
		
		return hspSecDB.getUserWithName(userName);
	}

	
	/**
	 * get the user id for the given user name
	 * 
	 * @param userName		name of the user to get the user id for
	 * @return				user id for the user, or -1 if no user has the name
	 */
	public int getUserIdName( String userName )  {
		HspUser user = null;
		int userId = -1;
		
		user = hspSecDB.getUserWithName(userName);
		if( user != null ) {
			userId = user.getId();
		}
		
		return userId;
	}   
	
	
	public HspUserOrGroup getUserOrGroup(int id) {
		
		return hspSecDB.getUserOrGroup(id);
	}
	
	
	public HspUserOrGroup getUserOrGroup(String sid) {
		
		return hspSecDB.getUserOrGroup(sid);
	}
	
	
	public HspUserOrGroup getUserOrGroupByName(String name) {
    	
    	return hspSecDB.getUserOrGroupByName(name);
    }
	
	
	@Override
	public boolean isInteractive() {
		
		try {
			if( !IsValid() ) {
				return false;
			}
			int type = getUserType();
			// Roles 0 and 2 qualify. Any exception, including NotLoggedInException from
			// getUserType, is reported as false instead of being thrown.
			return  (  type == 0
					|| type == 2
				   );	
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of isInteractive


	public boolean isPlanner() {

		try {
			if( !IsValid() ) {
				return false;
			}
			
			int type = getUserType();
			// Only role 1 qualifies, and exceptions again become false.
			return  ( type == 1 );			 	
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of isPlanner

	
	@Override
	public boolean isAdmin() {
		
		try {
			if( !IsValid() ) {
				return false;
			}

			int type = getUserType();
			// Only role 0 qualifies.
			return ( type == 0 );
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of isAdmin
	
	
	public boolean showAdministration()
	{
		try {
			if( !IsValid() ) {
				return false;
			}

			int type = getUserType();
			// Same rule as isInteractive: roles 0 and 2, with exceptions turned into false.
			return  (  type == 0
					|| type == 2
				   );	
		}
		catch( Exception e ) {
			return false;
		}
	}	// End of showAdministration


	@Override
	public int getUserType() {
		
		HspUser user = null;
		
		user = hspSecDB.getUser( getUserID() );
		
		// Same not-logged-in rule as getUser(). Callers that must not throw wrap this call.
		if( user == null ) {
			throw new NotLoggedInException(hspSecDB.getUserName( getUserID(), sessionId ));
		}
		return user.getUserRole();
	}
	
	@Override
	public int getUserID()
	{
		// Returns -1 when there is no job-server object or the session is not logged in. The
		// second case also clears bValidLogin.
		if( hspJS != null ) {
			int uid = -1;
			try{
			uid = hspJS.getMyUserId( sessionId );
			}
			catch (NotLoggedInException e)
			{
				bValidLogin = false;
			}
			return uid;
		}
		return -1;
	}
	
	
	@Override
	public boolean isApplicationOwner(){
		
		HspUser user = hspSecDB.getUser( getUserID() );
		if( user == null ) {
			throw new NotLoggedInException( hspSecDB.getUserName( getUserID(), sessionId ) );
		}
		
		return user.isApplicationOwner();
	}

	@Override
	public boolean canRunMassAllocate(){
		
		HspUser user = hspSecDB.getUser( getUserID() );
		if( user == null ) {
			throw new NotLoggedInException( hspSecDB.getUserName( getUserID(), sessionId ) );
		}
		
		int hubRoles = user.getHubRoles();
		// Tests the 64 flag in the user's hub roles. Other bits are ignored.
		boolean hasMassAllocateRole = HspUtils.getBitMask( hubRoles, 64 );
		
		return hasMassAllocateRole;
	}

	public boolean showClassicMenus()
    {
        boolean showClassic = false;
        HspUser user = hspSecDB.getUser( getUserID() );
        if( user == null )
        {
            throw new NotLoggedInException(hspSecDB.getUserName( getUserID(), sessionId ));
        }
        int hubRoles = user.getHubRoles();
        // both hub role bits must be set
        showClassic = HspUtils.getBitMask( hubRoles, 128 );
        showClassic = showClassic && HspUtils.getBitMask( hubRoles, 256 );
        
        return showClassic;
    }
    
    public boolean isLCMAdministrator() {
		return hspSecDB.isLCMAdministrator(getUserID(), sessionId);
	}

	public boolean isApprovalsAdministrator() {
		return hspSecDB.isApprovalsAdministrator( getUserID(), sessionId  );
	}
	
	public boolean isApprovalsOwnershipAssigner() {
		return hspSecDB.isApprovalsOwnershipAssigner( getUserID(), sessionId  );
	}
	
	public boolean isApprovalsProcessDesigner() {
    	return hspSecDB.isApprovalsProcessDesigner( getUserID(), sessionId );
    }
	
	public boolean isApprovalsSupervisor() {
		return hspSecDB.isApprovalsSupervisor( getUserID(), sessionId );
	}
	
	
    public boolean isTaskListAccessManager() {
    	return hspSecDB.isTaskListAccessManager( getUserID(), sessionId );
    }
    
    public boolean isAdHocUser(){
    	return hspSecDB.isAdHocUser(getUserID(), sessionId);
    }
    
    public boolean isSmartSliceCreator(){
    	return hspSecDB.isSmartSliceCreator(getUserID(), sessionId);
    }
    
	public void resetEntityTree() {
		// Only rebuilds a tree that already exists. A tree never requested stays unbuilt until
		// getEntityTree creates it.
		if( entityTree != null ) {
			entityTree.newTree();
		}
	}
	
    public HspPlanningUnit getPlanningUnit(int myScenario, int myVersion, int myEntity) {
    	return hspPMDB.getPlanningUnit(myScenario, myVersion, myEntity);
    }
    
    public HspPlanningUnit getPlanningUnit(int myScenario, int myVersion, int primaryMemberId, int secondaryMemberId) {
    	// The four-argument form passes 0 as the DP member id.
    	return getPlanningUnit(myScenario, myVersion, primaryMemberId, secondaryMemberId, 0 );
    }
    
    public HspPlanningUnit getPlanningUnit(int myScenario, int myVersion, int primaryMemberId, int secondaryMemberId, int dpMemId) {
    	return hspPMDB.getPlanningUnit(myScenario, myVersion, primaryMemberId, secondaryMemberId, dpMemId);
    }
    
    public HspPlanningUnit getPlanningUnit(String myScenario, String myVersion, String myEntity) {
    	// The three-name form looks up with a null DP member.
    	return getPlanningUnit(myScenario, myVersion, myEntity, null);
    }
    
    public HspPlanningUnit getPlanningUnit(String myScenario, String myVersion, String myEntity, String myDPMember) {
    	return hspPMDB.getPlanningUnitForDP(myScenario, myVersion, myEntity, myDPMember);
    }
    
    public HspPlanningUnit getPlanningUnit(HspFormCell[] coords) {
        // A new grid-security helper is built on each call. It gets a null second argument and
        // this session.
        HspPMGridSecurity pmGS = new HspPMGridSecurity(hspJS,null,sessionId);
    	return pmGS.getEffectivePUAtCell(coords);
    }

    /**
     * Only a null vector yields null. Row order follows the vector's order.
     */
    private Object[][] makePUInfo(Vector pus) {
    	if (pus == null)
    		return (Object[][])null;
    		
    	// array to hold planning unit information
    	Object[][] puInfo = new Object[pus.size()][];
    	
    	// retrieve relevant information for the planning units
    	for (int loop1 = 0; loop1 < pus.size(); loop1++) {
    		// Positions are fixed for every row: 0 entity name, 1 process state as Integer, 2
    		// owner user name, 3 planning unit id as Integer. A null element gives a null row, and
    		// an empty vector gives a zero-length array.
    		puInfo[loop1] = makePUInfo((HspPlanningUnit)pus.elementAt(loop1));
    	}
    	
    	return puInfo;
    }
    
    private Object[] makePUInfo(HspPlanningUnit pu) {
    	if (pu == null)
    		return null;
    		
    	// array to hold planning unit information
    	Object[] puInfo = new Object[4];
    	
    	// retrieve relevant information for the planning unit
		puInfo[0] = pu.getEntityName();
		puInfo[1] = new Integer(pu.getProcessState());
		puInfo[2] = hspSecDB.getUserName( pu.getOwnerId(), sessionId );
		puInfo[3] = new Integer(pu.getId());
    	
    	return puInfo;
    }
    
    public Object[] getPUInfo(String scenarioName, String versionName, String entityName) {
    	return makePUInfo(hspPMDB.getPlanningUnit(scenarioName, versionName, entityName));
    }
    
    public Object[] getPUInfo(int scenarioId, int versionId, int entityId) {
    	// Any negative entity id, including -1, is replaced with member 33 before the lookup.
    	if (entityId < 0)
    		entityId = 33;
    	return makePUInfo(hspPMDB.getPlanningUnit(scenarioId, versionId, entityId));
    }
    
    /**
     * Any failure while resolving the scenario or version by name is logged at finer level, and
     * the method returns null.
     */
    public Object[][] getChildPUInfo(String scenarioName, String versionName, int entityId){
    	
    	if (entityId < 0)
    		entityId = 33;
    		
    	Object[][] childInfo = (Object[][])null;
    		
    	try {
    		childInfo = getChildPUInfo(hspPMDB.getScenario(scenarioName).getId(), hspPMDB.getVersion(versionName).getId(),entityId);
    	}
    	catch( Exception e ) {
    		logger.finer(e);
    		childInfo = (Object[][])null;
    	}
    		
    	return childInfo;
    }
    
    /**
     * Null when no planning unit matches. Otherwise the children go through makePUInfo, so a
     * childless unit with an empty vector gives an empty array rather than null.
     */
    public Object[][] getChildPUInfo(int scenarioId, int versionId, int entityId) {
    	if (entityId < 0)
    		entityId = 33;
    		
		// get the planning unit
		HspPlanningUnit pu = hspPMDB.getPlanningUnit(scenarioId, versionId, entityId);
		// A missing planning unit yields null instead of an exception.
		if (pu == null)
			return (Object[][])null;
			
		// get the children
		Vector children = pu.getChildren();
		
		// return the information of the children, or null if there are none
		return makePUInfo(children);
    }
    
    public HspEntityTree getEntityTree() {
    	// Created lazily on first request and then reused for the life of this object.
    	if( entityTree == null ) {
    		entityTree = new HspEntityTree( this );
    	}
    	return entityTree;
    }
    
    public HspPMMemberTree getPMMemberTree() {
    	if( pmMemberTree == null ) {
    		pmMemberTree = new HspPMMemberTree( this );
    	}
    	return pmMemberTree;
    }
    
    
	public Vector<HspPMState> getPMStates() {
		return hspPMDB.getPMStates(sessionId);
	}
	
	
	public Vector<HspPMState> getPMStates(int viewableBy) {
		return hspPMDB.getPMStates( viewableBy, sessionId );
	}
	
	
	public HspPMState getPMState( int id ) {
		return hspPMDB.getPMState( id );
	}
	
	public void addPMState( HspPMState state ) throws Exception {
		hspPMDB.addPMState( state, sessionId );
	}
	
	
	public void updatePMState( HspPMState state ) throws Exception {
		hspPMDB.updatePMState( state, sessionId );
	}
	
	
	public void deletePMState( HspPMState state ) throws Exception {
		hspPMDB.deletePMState( state, sessionId );
	}
	
	
	public void deletePMStates(HspPMState[] states) throws Exception {
		hspPMDB.deletePMStates(states, sessionId);
	}
	
	
	public Vector<HspPMRule> getPMRules( int scenarioId ) {
		return hspPMDB.getPMRules( scenarioId, sessionId );
	}
	
	
	public Vector<HspPMRule> getPMRules(HspPlanningUnit pu) {
    	return hspPMDB.getPMRules(pu, sessionId);
    }
	
	
	public HspPMRule getPMRule( int scenarioId, int fromState, int actionId ) {
		return hspPMDB.getPMRule( scenarioId, fromState, actionId );
	}
	
	
	public HspPMRule getPMRule(HspPlanningUnit pu, int actionId) {
		return hspPMDB.getPMRule(pu, actionId);
    }
	
	
	public void addPMRule( HspPMRule rule ) throws Exception {
		hspPMDB.addPMRule( rule, sessionId );
	}
	
	
	public void updatePMRule( HspPMRule rule ) throws Exception {
		hspPMDB.updatePMRule( rule, sessionId );
	}
	
	
	public void deletePMRule( HspPMRule rule ) throws Exception {
		hspPMDB.deletePMRule( rule, sessionId );
	}
	
	
	public void deletePMRules(HspPMRule[] rules) throws Exception {
		hspPMDB.deletePMRules(rules, sessionId);
	}
	
	
	public Vector<HspPMAction> getPMActions() {
		return hspPMDB.getPMActions(sessionId);
	}
	
	
	public HspPMAction getPMAction( int id ) {
		return hspPMDB.getPMAction( id );
	}
	
	
	
}
