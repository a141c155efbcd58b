package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALDBImpl;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.ByteCountOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface  {

    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private int                 sessionId               = -1; 
    
    boolean dimEditEnabled;

   	private boolean maintainSliblingLoadOrder= false;
	private final Map siblingOrderHash       = new HashMap();
	private final Map<String, ArrayList<String>> lastLoadedUnderParentHash     = new HashMap(); // Key=Parent member name, Value=names of members loaded under it
	private int beginLoadCallCount = 0;

    private String[] halFieldNames; //this field holds all the field names
    private DateFormat dataLoadDateFormat = null; //this is the date format obtained at beginLoad and used for writing data load records
    
	// For direct load.
	private boolean isDirectDataLoad = true;
	private File dataFile = null;
	private File dataFileFolder = null;
	private String dataFileNameStem = null;
	private String dataFileSuffix = null;
	private int dataFileIndex = 0;
	private File rulesFile = null;
	private String loadApplicationName = null;
	private String loadCubeName = null;
	private ByteCountOutputStream  dataOutputStream = null;
	private java.io.PrintWriter dataPrintWriter = null;

    private HspJSImpl           hspJS;
    private HspDEDB             hspDEDB;
    private HspPrefDB           hspPrefDB;
    private HspHALDB            hspHALDB;
    private HspPMDB             hspPMDB;

    // Saves tools links, replacing the existing ones when overwrite is set
    public synchronized void saveToolsLinks(Vector links, boolean overwrite) throws Exception {
        // Overwrite deletes every existing link, then adds the new ones, each through hspPrefDB.
        // Without overwrite the one-argument overload is called, and null links are not checked
        // here.
        if (overwrite) {
        	
        	// Validate links vector
            if (links == null) {
                throw new IllegalArgumentException("Invalid Links Vector: null");
            }
        	// Get the existing links vector
            Vector existingLinks = getToolsLinks();
            if (existingLinks == null)  {
            	throw new IllegalArgumentException("Invalid ExistingLinks Vector: null");
            }

        	// Delete the existing links
            HspLink tempLink = null;
            for (int i = 0; i < existingLinks.size(); i++) {
                tempLink = (HspLink) existingLinks.elementAt(i);
                hspPrefDB.deleteToolsLink(tempLink, sessionId);
            }
            // Add the new links
            for (int i = 0; i < links.size(); i++) {
                tempLink = (HspLink) links.elementAt(i);
                hspPrefDB.addToolsLink(tempLink, sessionId);
            }
        } else {
            saveToolsLinks(links);
        }
    }

    @Override
    public String[] getHALDimensionNames() {
        // Checked exceptions from the DB layer are rethrown through createExternalException.
        try {
        	return hspHALDB.getHALDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getHALExtendedDimensionNames() {
    	try {
        	return hspHALDB.getHALExtendedDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getHALAllLoadableDimensionNames() {
    	try {
        	return hspHALDB.getHALAllLoadableDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getAttributeDimensionNames() {
    	try {
            return hspHALDB.getAttributeDimensionNames(sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public String[] getMemberFieldsInfo(String dimName) {
        try {
			// The names are cached because saveMember maps its values by them. If this was not
			// called first, saveMember passes null and only logs at finer level.
			return halFieldNames = hspHALDB.getMemberFieldsInfo(dimName, getMyLocale(), sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }

    @Override
    public List<HspMbrError> saveMember(String dimName, String[] values) throws Exception {
    	List<HspMbrError> mbrErrors = null;
    	java.util.Properties memberProps = null;
        try {
        	if (halFieldNames == null) {
        		logger.finer("Warning: halFieldNames is null in saveMember.");
        	}
        	memberProps = hspHALDB.createMemberProperties(dimName, halFieldNames, values, sessionId);

        	if (HspHALDBImpl.isHALSimulatedDim(dimName)) {
        		hspHALDB.saveMember(dimName, memberProps, sessionId);
        		// Simulated dimensions return null, not a list, and write no data records.
        		return null;
        	} else {

	        	HspDimension dimension = getDimension(dimName);
	        	String memberName = memberProps.getProperty("HAL_MEMBER_NAME");
            	String parentName = memberProps.getProperty("HAL_PARENT_NAME");
            	String operationName = memberProps.getProperty("HAL_OPERATION");
            	
                int operation = 0;
            	if (operationName != null) {
            		operationName = operationName.trim(); // sometimes, there is whitespace.
	            	operation = HspHALMemberPortMapper.createIntFromName(operationName, HspHALMemberPortMapper.operationHash, "Operation");
            	}

            	String loadAfterMember = null;
	            // Sibling order is kept only when operation is 0. Data records are also written
	            // only for operation 0.
	            if (maintainSliblingLoadOrder && operation == 0) {
                	if (dimension == null)
                		throw new InvalidMemberException(dimName);
                	int dimId = dimension.getId();
               	
                	HspMember parent = null;
                	// The parent is resolved in this order: the name the client passed, then the
                	// saved parent of an existing member, then the dimension root, which is the
                	// member whose id equals the dimension id.
                	if (parentName != null && parentName.length() != 0) { // Passed in by client
                        parent = getDimMember(dimId, parentName); 
                		               		
                	} else { // Not Passed. Use saved parent. 
                		HspMember tempMember = hspDEDB.getDimMember(dimId, memberName);
                		if (tempMember != null) { // Existing member. Use its saved parent
                			parent = getDimMember(dimId, tempMember.getParentId());
                		}
                		if (parent == null) { // No saved parent. Use the dimension as parent
                			parent = getDimMember(dimId, dimId);
                		}
                	}
                	if (parent == null) {
                		throw new InvalidMemberException(parentName);
                	}
                	// From here the resolved name is the key into lastLoadedUnderParentHash. That
                	// includes the later update after the save, even when the client gave no
                	// parent.
                	parentName = parent.getName();
                	int parentId = parent.getId();
                	
                	// Get the last loaded below the parent
                	ArrayList<String> lastLoadedList = (ArrayList)lastLoadedUnderParentHash.get(parentName);
                	if (lastLoadedList != null) {
                		HspMember tempMember = null;
	                	// Walks the list newest first. A name whose member is no longer under this
	                	// parent, and has no shared copy under it, is removed so later loads skip
	                	// it. The walk stops at the first match and leaves older entries alone.
	                	// For example, with [A, B, C], C moved away and B still a child, C is
	                	// dropped and the new member loads after B.
	                	for (ListIterator it = lastLoadedList.listIterator(lastLoadedList.size()); it.hasPrevious(); ) { // validate list bottom-up
	                		String tempName = (String)it.previous();
	                		if (tempName != null) {
	                			tempMember = getDimMember(dimId, tempName);
	                			// A base member may have moved to another parent while a shared
	                			// instance still sits under this one. That shared instance counts
	                			// as the sibling to follow.
	                			if (tempMember != null && tempMember.getParentId() != parentId) { 
	                				// We may have to look at shared members here to see who we should follow
	                				Vector v = getSharedMembersOfBase(tempMember.getDimId(), tempMember.getId());
	                				if (v != null) {
	                					HspMember shared = null;
	                					for (int i = 0; i < v.size(); i++) {
	                						shared = (HspMember)v.get(i);
	                						if (shared != null && shared.getParentId() == parentId) {
	                							tempMember = shared;
	                							break;
	                						}
	                					}
	                				}
	                			}
	                			if (tempMember != null && tempMember.getParentId() == parentId) { // Found the member to load after
	                				loadAfterMember = tempName;
	                				break;
		            			}
	                		}
	                		it.remove(); // Not found
	                	}
                	}
                }

            	// Check if this is a Line Item Member. If so, we alter the member name.
            	boolean lineItemDataLoad = false;
            	// A name such as <LINEITEM("Travel")> loses the <LINEITEM( prefix and the last )>,
            	// then has its quotes removed by HspUtils.removeQuotes. A line item is never saved
            	// as a member; only its data records are written. Without a closing )> the
            	// substring call throws, and the exception is wrapped as an external exception.
            	if (memberName != null && memberName.startsWith("<LINEITEM(")) {
            		memberName = HspUtils.removeQuotes(memberName.substring("<LINEITEM(".length(), memberName.lastIndexOf(")>")));
            		lineItemDataLoad = true;
	        	} else if (dimEditEnabled || dimension.getDimType()  == 7) {
	        		hspHALDB.saveMember(dimName, memberProps, loadAfterMember, sessionId);
                }

	        	if (operation == 0) {
	        		mbrErrors = writeDataLoadRecordsForMember(dimension, memberName, memberProps, (dataLoadDateFormat != null?dataLoadDateFormat:this.getDateformat()), lineItemDataLoad);
	        	}
            	
                // The member is recorded after its save so the next sibling loaded under the same
                // parent is placed after it.
                if (maintainSliblingLoadOrder && operation == 0) {
	                ArrayList<String> lastLoadedList = (ArrayList<String>)lastLoadedUnderParentHash.get(parentName);
	                if (lastLoadedList == null) {
	                	lastLoadedUnderParentHash.put(parentName, lastLoadedList = new ArrayList());
	                }
	                lastLoadedList.add((String)memberName);
                }
            }
        } catch (Exception e) {
        	// Creating a shared member before its base is tolerated. The error is logged, and the
        	// call returns null with no data records written.
        	if (HspUtils.isUnableToLocateBaseMbrError(e)) {
        		// shared member created before base member.
        		logger.fine("Attempted to create shared member before base member is created. {0}. Will process failed shared members later at endLoad.", e, new Object[]{});
        	} else {
        		throw createExternalException(e);
        	}
        }

        return mbrErrors;
    }

    private List<HspMbrError> writeDataLoadRecordsForMember(HspDimension dimension, String memberName, java.util.Properties properties, DateFormat dateFormat, boolean lineItemDataLoad) throws Exception {
        
    	HspMbrError[] mbrErrors = null;
    	List<HspMbrError> mbrErrorsFromAllRecords = new ArrayList();
 
    	HspMember member = null;
    	
		// No data load records for dimension type 7
		if (dimension.getDimType()  == 7) return mbrErrorsFromAllRecords;

    	member = getDimMember(dimension.getId(), memberName);
    	if (member == null) throw new RuntimeException("Fetch of saved member \"" + memberName + "\" failed.");
    	
    	Vector v = hspHALDB.getDataLoadRecords(member, properties, dateFormat, sessionId, lineItemDataLoad);
    	
    	String record = null;
    	
    	for (int i = 0; i<v.size(); i++) {
    		record = v.get(i).toString();
    		if (record != null && record.length() > 0) {
    			// The file is opened lazily on the first non-empty record. Its header, plan type
    			// and cube name come from the properties of the record that opened it. Later
    			// records reuse them until the file rolls over.
    			if (dataFile == null) {
    				rulesFile = getDataLoadRulesFile();
    				createAndOpenDataLoadFile();
    				dataPrintWriter.println(hspHALDB.getDataLoadHeaderRecord(properties, sessionId));
    				int planType = hspHALDB.getDataLoadPlanType(properties);
    				loadCubeName = hspDEDB.getCubeNameByPlanType(planType);
    				if (loadCubeName == null) throw new RuntimeException("Invalid cube name was specified for load.");
    				loadApplicationName = getCurrentApplication();
    			}
    			dataPrintWriter.println(record);
    	         
    			// The byte count is checked after each record is written, so a file can pass
    			// 1,000,000,000 bytes by one record. Resetting dataFile makes the next record open
    			// a new numbered file and a new rules file. Without direct load, the finished
    			// files are left on disk.
    			if (dataOutputStream.getByteCount() > 1000000000) {
    				// Close the data file and out the the load
    				closeDataLoadFile();
    				if (isDirectDataLoad) {
    					mbrErrors = hspHALDB.loadDataFileToOLAP(loadApplicationName, loadCubeName, rulesFile.getPath(), dataFile.getPath(), false, sessionId);
    					mbrErrorsFromAllRecords.addAll(Arrays.asList(mbrErrors));
    					deleteDataLoadFile();
    					rulesFile.delete();
    				}
    				dataFile = null;
    				rulesFile = null;
    			}
    		}
    	}

        return mbrErrorsFromAllRecords;
    }
    
    @Override
    public List<HspMbrError> saveOFADataRecord(String[] vals) throws Exception {
    	java.util.Properties properties = null;
    	properties = hspHALDB.createOFADataProperties(vals, sessionId);
    	hspHALDB.validateOFADataProperties(properties);

    	String memberName = properties.getProperty("HAL_OFA_DATA_DRIVER");
    	String value = properties.getProperty("HAL_OFA_VALUE");
    	// The value is copied under a key built from the driver name. For example, driver Units
    	// with value 5 gives HAL_DATALOAD_Units=5.
    	if (value != null) {
    		properties.setProperty("HAL_DATALOAD_"+memberName, value);
    	}
    	
    	return writeOFADataLoadRecords(memberName, properties, (dataLoadDateFormat != null?dataLoadDateFormat:this.getDateformat()));
    }
    
    private List<HspMbrError> writeOFADataLoadRecords(String memberName, java.util.Properties properties, DateFormat dateFormat) throws Exception {
        
    	HspMbrError[] mbrErrors = null;
    	List<HspMbrError> mbrErrorsFromRecord = null;
 
    	HspMember member = null;
    	
   		member = hspDEDB.getMemberByName(memberName);
    	if (member == null) throw new RuntimeException("Fetch of Driver Member \"" + memberName + "\" failed.");
    	
       	Vector v = hspHALDB.getDataLoadRecords(member, properties, dateFormat, member.getDimId(), sessionId);
    	
    	String record = null;
    	
    	for (int i = 0; i<v.size(); i++) {
    		record = v.get(i).toString();
    		if (record != null && record.length() > 0) {
    			if (dataFile == null) {
    				rulesFile = getDataLoadRulesFile();
    				createAndOpenDataLoadFile();
    				dataPrintWriter.println(hspHALDB.getDataLoadHeaderRecord(properties, sessionId));
    				int planType = hspHALDB.getDataLoadPlanType(properties);
    				loadCubeName = hspDEDB.getCubeNameByPlanType(planType);
    				if (loadCubeName == null) throw new RuntimeException("Invalid cube name was specified for load.");
    				loadApplicationName = getCurrentApplication();
    			}
    			dataPrintWriter.println(record);
    	         
    			// Same rollover as for member records. This method returns null unless a file was
    			// loaded during this call, whereas the member variant always returns a list.
    			if (dataOutputStream.getByteCount() > 1000000000) {
    				// Close the data file and out the the load
    				closeDataLoadFile();
    				if (isDirectDataLoad) {
    					mbrErrors = hspHALDB.loadDataFileToOLAP(loadApplicationName, loadCubeName, rulesFile.getPath(), dataFile.getPath(), false, sessionId);
    					if (mbrErrorsFromRecord == null) mbrErrorsFromRecord = new ArrayList<>();
    					mbrErrorsFromRecord.addAll(Arrays.asList(mbrErrors));
    					deleteDataLoadFile();
    					rulesFile.delete();
    				}
    				dataFile = null;
    				rulesFile = null;
    			}
    		}
    	}

        return mbrErrorsFromRecord;
    }

    @Override
    public String[] getPUHFieldsInfo() {
        try {
			return hspHALDB.getPUHFieldsInfo(getMyLocale(), sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }
    
    @Override
    public String[] getSmartListFieldsInfo() {
    	try {
			return hspHALDB.getSmartListFieldsInfo(getMyLocale(), sessionId);
		} catch (Exception e) {
			throw createExternalException(e);
		}
    }
    
    @Override
    public String[] getFXRatesFieldsInfo() {
		try{
			return hspHALDB.getFXRatesFieldsInfo(getMyLocale(), sessionId);
		}catch(Exception e){
			throw createExternalException(e);
		}
	}
	
	@Override
	public void saveFXRates(String[] vals, boolean createFXTables)throws Exception{
		saveFXRates(hspHALDB.createFXRatesProperties(vals, sessionId), createFXTables, sessionId);
	}
	
	/**
	 * This overload takes sessionId as a parameter, which shadows the field, so the caller chooses
	 * the session.
	 */
	public void saveFXRates(Properties props, boolean createFXTables, int sessionId) throws Exception{
		hspHALDB.saveFXRates(props, createFXTables, sessionId);
	}
	
    @Override
    public String[] getUDAFieldsInfo() {
    	try{
    		return hspHALDB.getUDAFieldsInfo(getMyLocale(), sessionId);
    	}catch(Exception e){
    		throw createExternalException(e);
    	}
    }
    
    @Override
    public void saveUDA(String[] vals) throws Exception {
    	hspHALDB.saveUDA(hspHALDB.createUDAProperties(vals, sessionId), sessionId);
    }
    
    /**
     * As with saveFXRates, the sessionId parameter is used instead of the field.
     */
    public void saveUDA(Properties props, int sessionId) throws Exception {
    	hspHALDB.saveUDA(props, sessionId);
    }
	
    @Override
    public int getHALInterfaceVersion() {
        return hspHALDB.getHALInterfaceVersion();
    }

    @Override
    public void beginLoad(boolean maintainSiblingOrderOfLoad) throws Exception {
    	
    	try{
	        // check user privilage:
	        
	        if (getUserType() != 0) {
	        	throw new RuntimeException("You must be an Administrator to use the Hyperion Planning Adapter.");
	        }

	        if (!isDimEditEnabled()) {
	        	// Only a warning, not an error
	        	HspLogger.LogException(new RuntimeException("Planning Adapter loads may cause issues on BMPA enabled applications if metadata is modified."));
	        }
	        
			// beginLoadCallCount is only ever 0 or 1. beginLoad requires 0 and endLoad requires 1,
			// so loads cannot nest.
			if (beginLoadCallCount != 0) {
				throw new RuntimeException("beginLoad called twice consecutively without coresponding endLoad call.");
			}
			beginLoadCallCount++;
	
			maintainSliblingLoadOrder=maintainSiblingOrderOfLoad;
			logger.finer("maintainSiblingLoadOrder is   {0}", maintainSliblingLoadOrder);
	        
	        // Use the date format set for this session, if any; otherwise derive it from the system config locale.
	        
	        logger.finer("HyperionPlanningBean:::SessionHalDateFormat fetched from session: {0}, sessionId: {1} ", ((hspJS.getSessionProperties("SessionHalDateFormat", sessionId)) == null? null :((SimpleDateFormat)hspJS.getSessionProperties("SessionHalDateFormat", sessionId)).toPattern()), sessionId);
	        
	        // A date format stored in the session wins. Otherwise the short date format of the
	        // locale derived from the system config date code is used.
	        dataLoadDateFormat	= (DateFormat) hspJS.getSessionProperties("SessionHalDateFormat", sessionId);
	        if (dataLoadDateFormat == null) {
                HspSystemCfg hspSystemCfg = hspJS.getSystemCfg();
            	String dateFormatString = hspSystemCfg.getDateFmt();
                Locale dataLoadDateLocale = HspUtils.getLocaleFromCode(dateFormatString);
                if (dataLoadDateLocale == null) throw new RuntimeException(
                	"HyperionPlanningBean::beginLoad: Could not derive locale from systemCfg format for data loading.");
                dataLoadDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, dataLoadDateLocale);
                if (dataLoadDateFormat == null) throw new RuntimeException(
                	"HyperionPlanningBean::beginLoad: Could not derive dateFormat from locale for data loading.");
	        }

        	setDataLoadFileParameters(null);

            // Leftover data and rules files matching the stem are deleted before anything is
            // written. The data pattern is stem.suffix, or just stem when the suffix is empty, and
            // the rules pattern is stem.rul. If any file cannot be deleted, the load is aborted.
            File[] files = HspUtils.getPossibleGeneratedFiles (
            	(dataFileSuffix != null && dataFileSuffix.length() != 0) ? (dataFileNameStem + "." + dataFileSuffix) : dataFileNameStem, 
            	dataFileFolder.listFiles()); 
            File[] rules = HspUtils.getPossibleGeneratedFiles (
            	dataFileNameStem + "." + "rul", 
            	dataFileFolder.listFiles()); 
    
            for (int i = 0; i < files.length; i++) {
            	if (files[i].exists() && ! files[i].delete()) {
                    throw new IllegalStateException("Unable to delete existing data output file, canceling hal load: " + files[i].getAbsolutePath() );
            	}
    			logger.finer("Deleted   {0}", files[i].getAbsolutePath());
            }
    
            for (int i = 0; i < rules.length; i++) {
    	        if (rules[i].exists() && ! rules[i].delete()) {
    	            throw new IllegalStateException("Unable to delete existing data output file, canceling hal load: " + rules[i].getAbsolutePath() );
    	        }
    			logger.finer("Deleted   {0}", rules[i].getAbsolutePath());
            }
            // getDataLoadRulesFile increments before use, so the first rules file gets index 0;
            // with stem hal it is hal0.rul.
            dataFileIndex = -1;
		} catch(Exception e){
			throw createExternalException(e);
		}
    }

    @Override
    public List<HspMbrError> endLoad() throws Exception {

    	List<HspMbrError> mbrErrorsFromLastFile = new ArrayList();
    	
    	try {
    		HspMbrError[] mbrErrors = null;
    		if (beginLoadCallCount != 1) {
    			throw new RuntimeException("endLoad called without coresponding beginLoad call.");
    		}
    		
            // The order state is cleared and the counter decremented before any work that can
            // fail. That way a failure further down still lets the next beginLoad pass its guard.
            siblingOrderHash.clear();
    		lastLoadedUnderParentHash.clear();
    		beginLoadCallCount--;

    		// Shared members that failed because their base did not yet exist are retried here.
    		// Throwable is only logged so the pending data file is still loaded.
    		try{
    			((HspHALDBImpl)hspHALDB).saveFailedMembers(sessionId);
    			((HspHALDBImpl)hspHALDB).updateFxTableLastModifiedDate(sessionId);
    		} catch (Throwable x) {
    			logger.info("HSP-14503", x.getLocalizedMessage());
    		}
    		
       		// The last, partial data file is loaded here. A null error array from the load is
       		// skipped.
       		if (dataFile != null) {
				// Close the data file and out the the load
				closeDataLoadFile();
				if (isDirectDataLoad) {
					mbrErrors = hspHALDB.loadDataFileToOLAP(loadApplicationName, loadCubeName, rulesFile.getPath(), dataFile.getPath(), false, sessionId);
					if (mbrErrors != null) {
						mbrErrorsFromLastFile.addAll(Arrays.asList(mbrErrors));
					}
				}

    			// Files are deleted only in direct mode. Otherwise they stay for an external load.
    			if (isDirectDataLoad) {
    		           deleteDataLoadFile();
    		           rulesFile.delete();
    		    }
	            rulesFile = null;
    		}
    		
           // The date format is removed again in finally so a failed load does not leave it for
           // the next beginLoad.
           hspJS.removeSessionProperty("SessionHalDateFormat", sessionId);   //cleanup when loading is done

           //unlock source dimension in case a structure load operation failed
           HspPMDimDef dimDef = (HspPMDimDef)hspJS.getSessionProperties("SessionHalDimDef", sessionId);
           if(dimDef != null){
        	  // On the normal path the dimension definition is saved before it is unlocked.
        	  hspPMDB.savePMDimDef(dimDef, sessionId);
        	  hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
        	  hspJS.removeSessionProperty("SessionHalDimDef", sessionId);
           }
           
           //save smartlist if it exists
           HspEnumeration enumeration = (HspEnumeration)hspJS.getSessionProperties("HAL_CURRENT_SMARLIST_PROPERTY", sessionId);
           if(enumeration!=null) {
        	  // The smart list property is removed even if saving it fails, so it is not saved
        	  // again by a later endLoad.
        	  try {
        		  hspHALDB.saveSmartList(enumeration, sessionId);
        	  } finally {
				  hspJS.removeSessionProperty("HAL_CURRENT_SMARLIST_PROPERTY", sessionId);
        	  }
           }
    	} catch(Exception e) {
    		throw createExternalException(e);
    	} finally {
    		hspJS.removeSessionProperty("SessionHalDateFormat", sessionId);
    		// If an earlier step threw, this only unlocks the dimension, without saving. Unlock
    		// failures are ignored so the remaining session cleanup still runs.
    		HspPMDimDef dimDef = (HspPMDimDef)hspJS.getSessionProperties("SessionHalDimDef", sessionId);
    		if(dimDef != null){
    			try {//unlock source dimension in case a structure load operation failed
  					hspDEDB.unlockObject(dimDef.getPMDimension(), sessionId);
  				} catch(Exception e) {
  					//not sysouting cause of a failed unlock operation. 
  				}
    			hspJS.removeSessionProperty("SessionHalDimDef", sessionId);
    		}
    				
            if (hspJS.getSessionProperties("HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY", sessionId) != null) {
            	hspJS.removeSessionProperty("HAL_LINE_ITEM_MEMBER_FINDER_SESSION_PROPERTY", sessionId);
            }
        }
        
        return mbrErrorsFromLastFile;
    }

	private File getDataLoadRulesFile() {
		try {
			// Each new rules file takes the next index, so a rolled-over load never overwrites an
			// earlier file.
			dataFileIndex++;
			String fileName = dataFileNameStem + dataFileIndex;
			if("rul" !=null && "rul".length()>0){
				fileName = fileName + '.' + "rul";
			}
			rulesFile = new File(dataFileFolder, fileName);
			// In direct mode the file is also removed at JVM exit in case the explicit delete
			// after loading never runs.
			if (isDirectDataLoad) rulesFile.deleteOnExit();
	        // Every rules file is a fresh copy of the bundled hsp_hal_load.rul template.
	        HspUtils.copyResourceToFile("hsp_hal_load.rul", rulesFile);
			logger.finer("Created rules file \" {0}  \"", rulesFile.getPath());
		} catch(IOException e) {
			String msg = "An error occured creating rules file ";
			if (rulesFile != null) msg += "\"" + rulesFile.getPath() + "\"";
			throw new RuntimeException(msg);
		}
		return rulesFile;
	}
}
