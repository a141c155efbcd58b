/*
 * Reads an XML list of access control entries with SAX, checks each entry against the planning
 * server, and then writes the accepted ones back to that server. parse drives the handler
 * callbacks. Each start tag opens a fresh text buffer, and each end tag stores that text into the
 * current HspAccessControl or into the per-entry fields objectName, objectType and isUserTag. The
 * closing acl tag validates the entry and appends it to aclList. Problems found while validating
 * or applying are collected as localized lines in errors instead of stopping the parse, and
 * importACLs throws one summary exception at the end if any entry did not go through.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTaskList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses XMLs containing Access Control List for objects. 
 */
public class HspXMLACL
{

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
    
    private HyperionPlanningBean planning = null;
    private String thisElement;
    private StringBuffer thisStrBuf;
    private String currentElementKey;
    private HspAccessControl accessControl;
    /**
     * Holds every entry closed so far, including ones that failed validation; importACLs later
     * applies only those with a positive user and object id.
     */
    private ArrayList aclList = new ArrayList();
    
    /**
     * Text of the isUser element; only "Y", in any case, makes the name be looked up as a user,
     * and anything else, including an absent element, as a group.
     */
    private String isUserTag = "";
    private String objectName = "";
    /**
     * One of the gObjType values from memberTypeMap, or UNDEFINED when the text is missing or is
     * not a key there.
     */
    private int objectType;
    /**
     * Created anew by each parse call and shared by the validation and import steps, so the final
     * summary reports problems from both.
     */
    private StringBuffer errors = null;
    private Locale locales[];
    
    private static final int UNDEFINED = -1;
    
    /**
     * Lookups in these maps are exact and case-sensitive, so "read" instead of "READ" resolves to
     * UNDEFINED through getIntValue.
     */
    private static final Map accessRightMap = new HashMap();
    private static final Map accessFlagMap = new HashMap();
    private static final Map memberTypeMap = new HashMap();
    private static final Map objectTypeMap = new HashMap();
    
    static {
    	//access right        
        accessRightMap.put("DENY",   new Integer(UNDEFINED));
        // INHERIT stores 0, the one mode besides LAUNCH that addACL2List accepts for a rule
        // object.
        accessRightMap.put("INHERIT",new Integer(0));
        // NONE, like DENY above, maps to UNDEFINED, so addACL2List rejects entries using either
        // with the invalid access-right message instead of importing them.
        accessRightMap.put("NONE",   new Integer(UNDEFINED));
        accessRightMap.put("READ",   new Integer(HspConstants.ACCESS_READ));
        accessRightMap.put("WRITE",  new Integer(HspConstants.ACCESS_WRITE));
        accessRightMap.put("READWRITE", new Integer(HspConstants.ACCESS_READ_WRITE));
        accessRightMap.put("LAUNCH", new Integer(HspConstants.ACCESS_LAUNCH));                    
        accessRightMap.put("NOLAUNCH", new Integer(HspConstants.ACCESS_NO_LAUNCH));
        
        //access flag                 
        accessFlagMap.put("MEMBER", new Integer(HspConstants.ACCESS_OF_MEMBER));        
        accessFlagMap.put("@CHILDREN", new Integer(HspConstants.ACCESS_OF_CHILDREN));
        accessFlagMap.put("@ICHILDREN", new Integer(HspConstants.ACCESS_OF_ICHILDREN));
        accessFlagMap.put("@DESCENDANTS", new Integer(HspConstants.ACCESS_OF_DESCENDANTS));
        accessFlagMap.put("@IDESCENDANTS", new Integer(HspConstants.ACCESS_OF_IDESCENDANTS));
        
      //member type
        memberTypeMap.put("SL_FORM", new Integer(HspConstants.gObjType_Form));         
        memberTypeMap.put("SL_COMPOSITE", new Integer(HspConstants.gObjType_CompositeForm));  
        memberTypeMap.put("SL_TASKLIST", new Integer(HspConstants.gObjType_TaskList));
        memberTypeMap.put("SL_CALCRULE", new Integer(HspConstants.gObjType_CalcMgrRule));
        memberTypeMap.put("SL_FORMFOLDER", new Integer(HspConstants.gObjType_Folder));
        memberTypeMap.put("SL_CALCFOLDER", new Integer(HspConstants.gObjType_CalcMgrRuleFolder));        
        memberTypeMap.put("SL_DIMENSION", new Integer(HspConstants.gObjType_Dimension));

        // Labels used only to fill OBJECT_TYPE in user or group error messages; every value
        // memberTypeMap can yield has a label here, and UNDEFINED is handled separately in
        // getObjectType.
        objectTypeMap.put(new Integer(HspConstants.gObjType_Form), "Data Form");                //$NON-NLS-1$        
        objectTypeMap.put(new Integer(HspConstants.gObjType_CompositeForm), "Composite Form");           //$NON-NLS-1$      
        objectTypeMap.put(new Integer(HspConstants.gObjType_TaskList), "Task List");                 //$NON-NLS-1$
        objectTypeMap.put(new Integer(HspConstants.gObjType_CalcMgrRule), "Rule");                          //$NON-NLS-1$
        objectTypeMap.put(new Integer(HspConstants.gObjType_Folder), "folder");                 //$NON-NLS-1$
        objectTypeMap.put(new Integer(HspConstants.gObjType_CalcMgrRuleFolder), "Calculation Manager Rule folder");    //$NON-NLS-1$
        objectTypeMap.put(new Integer(HspConstants.gObjType_Dimension), "Dimension");  //$NON-NLS-1$

    }

    
    /**
	 * Constructor
	 * 
	 * @param HspPlanning
	 *            The hyperion planning server.
	 * @param locales
	 *            The supported Locales.
	 */
    public HspXMLACL (HyperionPlanningBean HspPlanning, Locale[] locales) {
    	planning = HspPlanning;
    	// Every collected error message is rendered with these locales.
    	this.locales = locales;
    }

    
    /**
     * The whole document is read before anything is written, so if the SAX parser throws on
     * malformed input, importACLs is never reached and no access control is removed or added.
     */
    public void parse(InputStream inputStream) throws Exception{
    	logger.entering();
    	XMLReader parser = XMLReaderFactory.createXMLReader();    	
    	// do not resolve external entities
    	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	
    	// Handing the parser a Reader instead of a byte stream means that reader does the
    	// character decoding, and the encoding named in the XML declaration is not used.
    	InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
    	errors = new StringBuffer();
        parser.setContentHandler(new HspACLHandler(this));
        parser.parse(is); 
        // Runs only after parse returns normally, once every acl element has been validated into
        // aclList.
        importACLs();
        logger.exiting();
    }
    

    /**
     * A fresh buffer is started for every element, so only the text of leaf elements is read. An
     * acl start resets objectName, objectType and isUserTag, so an entry with no isUser element is
     * treated as a group.
     */
    public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts)
    throws SAXException
	{
		thisElement = qName;		
		thisStrBuf = new StringBuffer();
		if (qName.equalsIgnoreCase("acl"))
		{
			accessControl = new HspAccessControl();
			objectName ="";
			isUserTag = "";
			// UNDEFINED here means an entry without an objectType element resolves no object, so
			// addACL2List reports it as an invalid member name.
			objectType = UNDEFINED;			
		}
	}

    public void handleCharacters(String charString)	throws SAXException {
		// accumulate the contents into a buffer.
		thisStrBuf.append (charString);	
	}

	/**
	 * Each leaf end tag stores its buffered text verbatim, without trimming, so <accessMode> READ
	 * </accessMode> fails the map lookup and yields UNDEFINED.
	 */
	public void handleEndElement(String namespaceURI, String localName, String qName) throws Exception{
		if (qName.equalsIgnoreCase("name")){
			accessControl.setUserName(thisStrBuf.toString());
		}else if (qName.equalsIgnoreCase("objectName")){
			objectName = thisStrBuf.toString();			
		}else if (qName.equalsIgnoreCase("objectType")){
			objectType = getMemberType(thisStrBuf.toString());			
		}else if (qName.equalsIgnoreCase("accessMode")){
			accessControl.setAccessMode(getAccessRight(thisStrBuf.toString()));		
		}else if (qName.equalsIgnoreCase("flag")){
			accessControl.setFlags(getAccessFlag(thisStrBuf.toString()));			
		}else if (qName.equalsIgnoreCase("isUser")) {
            isUserTag = thisStrBuf.toString();
        }else if (qName.equalsIgnoreCase("acl")) {
//			validate, record any errors and add it to the list			
			addACL2List(accessControl);			
			// The stored object stays in aclList; only this parser reference is dropped until the
			// next acl start creates a new one.
			accessControl = null;
		}			
		thisElement = null;
	}
	
	/**
	 * Runs two independent checks: the first resolves the user or group id, the second the object
	 * id, and each logs its own failure into errors. The entry is appended to aclList in every
	 * case. A failed check leaves that id as it was, and importACLs applies only entries where
	 * both ids are positive.
	 */
	private void addACL2List (HspAccessControl acl){
		logger.entering();
		try  {
			HspObject userGrp = null;
			if("Y".equalsIgnoreCase(isUserTag)){
				// A user name is resolved through its SID before the user object is fetched; a
				// null SID leaves userGrp null and leads to the invalid-user message below.
				String sid = planning.getUserSid(acl.getUserName());
				if(sid != null)
	             userGrp = planning.getUser(sid);
			}else{
				userGrp =planning.getGroup(acl.getUserName());
			}
			
			// Both throws here are caught by the catch block just below, which wraps them as
			// ERROR5 for users or ERROR6 for groups, so they never leave this method.
			if(userGrp == null){
				if("Y".equalsIgnoreCase(isUserTag)){
					throw new HspException("MSG_IMP_SEC_INVALID_USER_NAME"); //$NON-NLS-1$
				}else{
					Properties props = new Properties();
					props.setProperty("GROUP_NAME", HspUtils.nullToEmpty(acl.getUserName())); //$NON-NLS-1$
					throw new HspRuntimeException("MSG_GROUP_DOES_NOT_EXIST", props); //$NON-NLS-1$
				}
			}else{
				acl.setUserId(userGrp.getId());
			}		
		}catch (Exception ex){
			Properties params = new Properties();
			params.setProperty("USER_GROUP", HspUtils.nullToEmpty(acl.getUserName())); //$NON-NLS-1$
			params.setProperty("OBJECT", objectName); //$NON-NLS-1$
			// The int is autoboxed for getObjectType; an entry without a valid objectType gives an
			// empty OBJECT_TYPE value.
			params.setProperty("OBJECT_TYPE", getObjectType(objectType));  //$NON-NLS-1$
			params.setProperty("ERROR_STR", ex.getMessage());  //$NON-NLS-1$
			Exception tempEx = null;
			if("Y".equalsIgnoreCase(isUserTag)){
				tempEx = new HspRuntimeException("MSG_LCM_ERROR__ACL_IMPORT_ERROR5", params); //$NON-NLS-1$
			}else{
				tempEx = new HspRuntimeException("MSG_LCM_ERROR__ACL_IMPORT_ERROR6", params); //$NON-NLS-1$
			}				
			String errorMsg = HspCSM.getExceptionMessage(tempEx,locales);			
			errors.append(errorMsg).append('\n');
			logger.finest(errorMsg);
		}
		
		HspObject obj = null;
		try {
			// Dimension members are found by name alone and other known types by name and type;
			// with UNDEFINED neither lookup runs and obj stays null.
			if (objectType == HspConstants.gObjType_Dimension)
			{
				obj = planning.getMemberByName(objectName);
			}
			else if (objectType != UNDEFINED)
			{
				obj = planning.getObjectbyType(objectName, objectType);
			}
			
			if (obj == null){
				throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_NAME");  //$NON-NLS-1$
			}
						
			// The object id is set only after the access-right and flag checks pass.
			if(acl.getAccessMode() == UNDEFINED){
				throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT"); //$NON-NLS-1$
			}			
			
			if(acl.getFlags() == UNDEFINED){
				throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG"); //$NON-NLS-1$
			}
		
			// Example: a rule with accessMode READ passes the generic check above, since READ is
			// not UNDEFINED, but fails here because only LAUNCH or the 0 from INHERIT are let
			// through.
			if(obj instanceof HspCalcMgrRule){
				if(acl.getAccessMode() != HspConstants.ACCESS_LAUNCH && acl.getAccessMode() != 0){
					throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT"); //$NON-NLS-1$
				}			
									
			}
			
			// Forms, task lists and rules take only MEMBER(0); folders take only @IDESCENDANTS(9)
								
			if((obj instanceof HspForm || obj instanceof HspCompositeForm || obj instanceof HspTaskList || obj instanceof HspCalcMgrRule)&&
					acl.getFlags() != 0 ){
				throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");  //$NON-NLS-1$
				
			} else if ((obj instanceof HspFolder || obj instanceof HspCalcMgrFolder) && acl.getFlags() != 9){
				throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");  //$NON-NLS-1$
			}
			// Reached only when every check passed; a failure above jumps to the catch and leaves
			// the object id as it was.
			acl.setObjectId(obj.getId());
						
		}catch (Exception ex){
			Properties params = new Properties();
			params.setProperty("OBJECT", objectName); //$NON-NLS-1$
			params.setProperty("ERROR_STR", ex.getMessage());  //$NON-NLS-1$
			// Object-side failures are reported with only the object name and cause, not the user
			// or group name.
			Exception tempEx = new HspRuntimeException("MSG_LCM_ERROR__ACL_IMPORT_ERROR1", params); //$NON-NLS-1$
			String errorMsg = HspCSM.getExceptionMessage(tempEx,locales);			
			errors.append(errorMsg).append('\n');
			logger.finest(errorMsg);
		}
		
		// Appended even when either check failed, so the total counted in importACLs includes
		// rejected entries.
		aclList.add(acl);
		logger.exiting();

	}
			
	/**
	 * Each entry with both ids positive goes through removeAccessControl and then
	 * addAccessControl, and a failure in either call counts that entry as failed. Entries lacking
	 * an id are skipped but still count toward total. Example: with 5 entries, 1 rejected in
	 * validation and 1 throwing on add, total is 5, success is 3 and FAILED is 2 in the summary.
	 * An empty list gives 0 and 0, so nothing is thrown.
	 */
	private void importACLs() throws Exception {
		logger.entering();
		HspAccessControl acls[] = (HspAccessControl[])aclList.toArray(new HspAccessControl[aclList.size()]);		
		int success = 0;
		int total = 0;
		if(acls != null && acls.length > 0){
			total = acls.length;
			for(int i=0;i < acls.length; i++){
				if(acls[i].getUserId() > 0 && acls[i].getObjectId()>0){
					try{						
						planning.removeAccessControl(acls[i]);
						planning.addAccessControl(acls[i]);
						success++;
					}catch(Exception ex){
						Properties params = new Properties();
						params.setProperty("OBJECT", String.valueOf(acls[i].getObjectId())); //$NON-NLS-1$
						params.setProperty("USER_GROUP", acls[i].getUserName()); //$NON-NLS-1$
						params.setProperty("ERROR_STR", ex.getMessage());  //$NON-NLS-1$
						Exception tempEx = new HspRuntimeException("MSG_LCM_ERROR__ACL_IMPORT_ERROR4", params); //$NON-NLS-1$
						String errorMsg = HspCSM.getExceptionMessage(tempEx,locales);			
						errors.append(errorMsg).append('\n');
						logger.finest(errorMsg);
					}
				}
			}			
		}
		// The summary embeds all collected error lines, from validation as well as from the server
		// calls above.
		if (total != success){
			Properties params = new Properties();
			params.setProperty("TOTAL", String.valueOf(total)); //$NON-NLS-1$
			params.setProperty("FAILED", String.valueOf(total - success)); //$NON-NLS-1$
			params.setProperty("ERROR_STR", errors.toString());  //$NON-NLS-1$
			throw new HspRuntimeException("MSG_LCM_ERROR__BULK_IMPORT_ERROR_WITH_ERRMSG", params); //$NON-NLS-1$
		}
		logger.exiting();
		
	}
	
	
	
	/**
	 * Unknown keys yield UNDEFINED (-1) through getIntValue; "LAUNCH" gives ACCESS_LAUNCH, while
	 * "DENY" also gives -1 because it is mapped to UNDEFINED.
	 */
	public static int getAccessRight(String val){
        int intVal = getIntValue(accessRightMap.get(val));
        return intVal;
    }
	
	public static int getAccessFlag(String val){
		int intVal = getIntValue(accessFlagMap.get(val));
        return intVal;
	}
	
	public static int getMemberType(String val){
		int intVal = getIntValue(memberTypeMap.get(val));
        return intVal;
	}
	
	/**
	 * Returns UNDEFINED for null, which is what HashMap.get returns for an absent key.
	 */
	private static int getIntValue(Object obj){
		int intVal = UNDEFINED;
		if(obj != null && obj instanceof Integer){
			intVal = ((Integer)obj).intValue();
		}
		return intVal;
	}

	/**
	 * Only UNDEFINED maps to the empty string; every other value is looked up in objectTypeMap.
	 */
	private static String getObjectType(Integer val){		
		if(val.intValue() == UNDEFINED){
			return "";
		}       
	    return (String) objectTypeMap.get(val);
	}
	
	
}
