package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Description
 * 		XML processing base class.
 * 
 */
public class XMLPMBase 
{
	final protected static String 		TYPE				= "type";
	final protected static String 		ALIAS_TBLID			= "aliasTblID";
	final protected static String 		DIMS				= "dims";
	final protected static String		DIM					= "dim";
	final protected static String		NAME				= "name";
	final protected static String		MBR					= "mbr";
	final protected static String		MBRS				= "mbrs";
	final protected static String		ACTIONS				= "actions";
	final protected static String 		ACTION				= "action";
	final protected static String		ACTIONID			= "actionID";
	final protected static String 		NEXT_OWNER 			= "nextOwner";
	final protected static String 		NEXT_OWNER_ID		= "nextOwnerID";
	final protected static String 		OWNER_ID			= "nextOwnerID";
	final protected static String		DISPLAY				= "display";
	final protected static String		LABEL				= "label";	
	final protected static String		ANNOTATIONS			= "annotations";
	final protected static String		ANNOTATION			= "annotation";
	final protected static String		DATE				= "date";
	final protected static String		CONTENTS			= "contents";
	final protected static String		AUTHOR				= "author";
	final protected static String		TITLE				= "title";
	final protected static String		RECORDS				= "records";
	final protected static String		RECORD				= "record";
	final protected static String 		STATUS				= "status";
	final protected static String 		SUBSTATUS			= "subStatus";
	final protected static String 		OWNER				= "owner";		
	final protected static String 		LAST_ACTION			= "lastAction";
	final protected static String 		STATUS_CHANGED		= "statusChanged";	
	
	final protected static String		PLANNING_UNIT		= "planningUnit";
	final protected static String		VALIDATION_RECORDS	= "validationRecords";
	final protected static String		VALIDATION_RECORD	= "validationRecord";
	final protected static String		PAGE_INFO			= "pageInfo";
	final protected static String		FORM				= "form";
	final protected static String		PM_RULE				= "pmRule";	
	final protected static String		MESSAGE				= "message";
	final public static String		    PM_MEMBER			= "pmMember";	
	final protected static String		PM_MEMBERS			= "pmMembers";
	protected final static String VALIDATION_REPORT  = "validationReport";
	final protected static String          PROMOTIONAL_PATH               = "promotionalPath";
	public final static String 			PU_VALIDATION_REPORT		= "PUValidationReport";
	protected static final String PLANNING_UNIT_VALIDATION_THREAD  = "Planning Unit Vaslidation Thread";
	final static protected String		    		OUT_OF_OFFICE				 = "outOfOffice";
	final static protected String		    		LOCATION			                  = "location";
	final static protected String          		    ADMIN_VIEW                               = "adminView";
	final static protected String                  	    PLAN_CYCLE_STATE                   = "planCycleState";
	final static protected String                            STATE                                                     = "state";
	final static protected String  GENERATION = "generation";
	
	/**
	 * The pattern gives a 14-digit stamp, year first and hours on a 24-hour clock.
	 * SimpleDateFormat keeps internal state, so one instance must not format from several threads
	 * at once.
	 */
	protected SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
	protected HspDEDB 			hspDEDB;	
	protected HspAlsDB 			hspAlsDB;
	protected HspPrefDB 		hspPrefDB;
	protected HspPMDB 			hspPMDB;
	protected HspSecDB 			hspSecDB;
	
	/** HashMap of name/value pairs of PM_Members set from Smart View */
    protected HashMap<HspDimension, HspMember> pmMembers;
    
    /**
     * User session ID
     */
	protected int				sessionId;	
	int					userId;
	protected HspBaseMsgs	baseMsgs;
	/**
	 * Is user logged in as admin ?
	 */
	boolean				bAdmin					= false;
	
	
	/**
	 * Ctor.
	 * 
	 * @param hspJS 
	 */
	public XMLPMBase(HspJS hspJS,HspBaseMsgs _baseMsgs,int nSessionID_)
	{
		// All database handles are bound to the session ID passed in, fetched once here and kept
		// for the life of the object.
		hspDEDB 	= hspJS.getDEDB(nSessionID_);
		hspAlsDB 	= hspJS.getAlsDB(nSessionID_);
		hspPrefDB 	= hspJS.getPrefDB(nSessionID_);
		hspPMDB 	= hspJS.getPMDB(nSessionID_);
		hspSecDB 	= hspJS.getSecDB(nSessionID_);
		sessionId	=	nSessionID_;
		baseMsgs = _baseMsgs;
		
		// This lookup uses hspSecDB, so it must come after the handles are set.
		userId		=	hspJS.getMyUserId(sessionId);
		HspUser	user	=	hspSecDB.getUser(userId);
		// role 0 is the administrator role
		bAdmin		=	(user.getUserRole() == 0);
		
	}
	
	/** 
	 * Gets the Preferences of a User or Default Preferences if user preferences 
	 * for that User do not exist
	 * 
	 * @return HspPrefs preferences of a user or Default Preferences 
	 */
	public HspPrefs getPreferencesOrDefault () 
	{ 
		// Falls back to the default preferences when the user has none. Callers such as
		// useAliasForPM use the result directly.
		HspPrefs pref = hspPrefDB.getPrefs (sessionId);
		if ( pref == null)
			pref = hspPrefDB.getDefaultPrefs (sessionId);
			
		return pref; 
	}
	
	
	/**
	 * Should aliases used?
	 * @return true yes, false = no
	 */
	protected boolean useAliasForPM()
	{
		HspPrefs pref = getPreferencesOrDefault ();
		int nShowAliasesDefault = 0x00020000;
		int nShowAliases        = 2;
		boolean bUseDefault = ((pref.getPmOptions() & nShowAliasesDefault) == nShowAliasesDefault);
		int nOptions = bUseDefault ? hspPrefDB.getDefaultPrefs(sessionId).getPmOptions() : pref.getPmOptions();
		

		// True only when every bit of nShowAliases is set in the options. With value 2 this is one
		// bit: options 6 gives true, options 5 gives false.
		return ((nOptions & nShowAliases) == nShowAliases );

	}
	/**
	 * Gets the HspDimension object for the dimension name passed.
	 * 
	 * @param dimName Name of the dimension
	 * @return		  HspDimension object for the dim name passed
	 */
	protected HspDimension getHspDimension (String dimName)
	{
		// 32767 looks the dimension up across all plan types
		HspDimension hspDim = hspDEDB.getDimRoot(HspConstants.PLAN_TYPE_ALL, dimName);

		return hspDim;
	}
	
	/**
	 * Writes <dim></dim> elements for a dimension
	 * 
	 * @param response		XMLResponse
	 * @param dimId			ID of a member from the dimension to be added as a <dim> element
	 * @param vMbrs			Vector of dimension members from the dimension
	 * @param type			"optional" type of the dimension
	 * @throws SAXException	
	 */
	protected void writeDimensionMembers (XMLResponse response, int dimId, Vector vMbrs, String type) 
			throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();
		// Passing dimId as both arguments fetches the dimension's own member. A null result stops
		// the method before any XML is written.
		HspMember mbr = hspDEDB.getDimMember(dimId, dimId);
			
		if ( mbr == null){
			throw new IllegalStateException ("dimension is not found");
		}
		// NAME always carries the raw name, while DISPLAY may carry the alias.
		atts.addAttribute("", NAME, "", "", mbr.getName()); 
		
		// 31 = scenario, 35 = version, 33 = entity
		String label = "";
		// For any other dimension the label stays empty, but the attribute is still written.
		if ( mbr.getDimId() == HspConstants.kDimensionScenario )
			label = baseMsgs.LABEL_SCENARIO;
		else if ( mbr.getDimId() == HspConstants.kDimensionVersion )
			label = baseMsgs.LABEL_VERSION;
		else if ( mbr.getDimId() == HspConstants.kDimensionEntity )
			label = baseMsgs.LABEL_ENTITY;

		atts.addAttribute("", DISPLAY, 	"", "", 
				(useAliasForPM ()  ? getAliasOrMbrName(mbr) : mbr.getName()));	 
		atts.addAttribute("", LABEL, 	"", "", label);
		
		// The type attribute is left out when type is null or empty.
		if ( type != null && type.length() >0 )
			atts.addAttribute("", TYPE, 	"", "", type);
		
		response.startElement (DIM, atts);
	
		//first, just dimention members
		response.startList(MBRS);
		// Every element of vMbrs must be an HspMember, or the cast throws ClassCastException.
		for (int n=0; n<vMbrs.size(); n++){
			response.listElement(((HspMember)vMbrs.elementAt(n)).getMemberName());
		}
		response.endList(MBRS);
		
		//second, aliases
		response.startList(DISPLAY);
		// This list always uses aliases when an alias table is set, whatever useAliasForPM
		// returns.
		for (int n=0; n<vMbrs.size(); n++){
			response.listElement(getAliasOrMbrName((HspMember)vMbrs.elementAt(n)));	
		}
		response.endList(DISPLAY);
				
		response.endElement (DIM);
	}

    /**
     * Method to write a dimension member.
     * @param response XMLResponse
     * @param hspMbr   HspMember for which to write XML
     */
    protected void writeDimMember(XMLResponse response, HspMember hspMbr) 
		throws SAXException
    {
	    AttributesImpl atts = new AttributesImpl();
	    //name
	    HspMember mbr =  hspDEDB.getDimMember(hspMbr.getDimId(), hspMbr.getDimId());
	    atts.addAttribute("", NAME, "", "", getAliasOrMbrName(mbr)); 
	    //mbr
	    mbr =  hspDEDB.getDimMember(hspMbr.getDimId(), hspMbr.getId());
	    atts.addAttribute("", MBR, "", "", getAliasOrMbrName(mbr)); 
        response.emptyElement (DIM, atts);
    }

    /**
     * Method to write a dimension member. Includes "type" attribute
     * @param response XMLResponse
     * @param hspMbr   HspMember for which to write XML
     * @param type     "optional" type of the dimension
     */
    protected void writeDimMember(XMLResponse response, HspMember hspMbr, String type) 
		throws SAXException
    {
	    AttributesImpl atts = new AttributesImpl();
	    //name
	    HspMember mbr =  hspDEDB.getDimMember(hspMbr.getDimId(), hspMbr.getDimId());
	    atts.addAttribute("", NAME, "", "", getAliasOrMbrName(mbr)); 
	    //mbr
	    mbr =  hspDEDB.getDimMember(hspMbr.getDimId(), hspMbr.getId());
	    atts.addAttribute("", MBR, "", "", getAliasOrMbrName(mbr)); 
	    //type
	    if ( type != null )
	        atts.addAttribute("", TYPE, "", "", type); 
	        
        response.emptyElement (DIM, atts);
    }

	/**
	 * Gets HspMember object given a string name or alias of the member and the dimension ID.
	 * 
	 * @param dimId			ID if the dimension
	 * @param name			language sensitive name of a member from a the dimension ID passed
	 * @return				HspMember with that name
	 */
	protected HspMember getMbrByNameOrAlias(int dimId, String name)
	{
		// The alias table ID is read from the user's preferences on every call.
		int nTblId = hspPrefDB.getAliasTableId ( sessionId );
		
		// 0 and -1 mean no valid alias table / member
		if ( nTblId != 0 && nTblId != -1 ){
			//try the alias
			int mbrID = hspAlsDB.getMemberId(nTblId, name);
		
			// 0 or -1 means no alias matched, so the name lookup below runs instead.
			if ( mbrID != 0 && mbrID != -1 )
				return hspDEDB.getDimMember(dimId, mbrID);
		}
		//not an alias
		return hspDEDB.getDimMember(dimId, name);
	}	
	
	

	/**
	 * Looks up the alias of a member in the current alias table.
	 * @param mbr member to look up
	 * @return alias or member name
	 */
	protected String getAliasOrMbrName(HspMember mbr)
	{	
            HspAlias 		alias = null;
            int nTblId = hspPrefDB.getAliasTableId(sessionId);

            //lookup alias
            if ( nTblId != 0 && nTblId != -1 ){
                alias = hspAlsDB.getAlias(nTblId, mbr);
            }
            // Falls back to the member name when there is no alias table or the member has no
            // alias there.
            return (alias != null) ? alias.getName() : mbr.getMemberName();
    }	
	protected HspAliasTable getAliasTable(int nSessionID)
	{
	  // Uses the session ID passed in, not this object's sessionId.
	  return hspAlsDB.getAliasTable(hspPrefDB.getAliasTableId(nSessionID));
	}
}
