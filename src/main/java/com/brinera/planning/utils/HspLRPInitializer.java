/*
 * Sets up an "LRP" plan type in a planning application and fills it with dimensions taken from an
 * external source. initialize runs the steps in a fixed order. It first gets or creates the LRP
 * cube, then loads each dimension's metadata through an outline load, then turns on module and
 * plan-type bits in the system configuration, and finally refreshes the cube. The bean and session
 * are kept in fields by initialize, and every private helper reads them, so initialize must run
 * before any of them. Status text for a wizard is written to the session attribute "status" as
 * each stage starts.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class HspLRPInitializer
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    public static final String LRP_PLANTYPE = "LRP";
    public static final String LRP_CUBENAME = "LRP";
    private HyperionPlanningBean planning;
    private HttpSession session;

    public HspLRPInitializer()
    {
    }

    /**
     * Checks the session before doing any work: a null bean, an invalid bean or a non-admin user
     * each stop it with a runtime exception. Any exception from the four setup steps is rethrown
     * as an HspException that carries only the original localized message. The finally block logs
     * out of LRP whether setup succeeds or fails.
     */
    public void initialize(HyperionPlanningBean planningModel,HttpSession sessionV)
            throws Exception
    {
        logger.fine("Initializing LRP Planning...");
        // The fields are assigned before the checks below, so they hold the given values even when
        // a check rejects them.
        planning = planningModel;
        session = sessionV;
        if(planning == null)
            throw new HspRuntimeException("MSG_INVALID_SESSION");
        if(!planning.IsValid())
            throw new HspRuntimeException("MSG_INVALID_SESSION");
        if(!planning.isAdmin())
            throw new HspRuntimeException("");
        try
        {
            HspCube LRPCube = createLRPCube();
            HspBaseMsgs hspMsgs = planning.getHspMsgs();
            sessionV.setAttribute("status", hspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_DIM);
            loadDimensions(LRPCube);
            setSysCfg();
            sessionV.setAttribute("status", hspMsgs.LABEL_APP_WIZARD_STATUS_REFRESH);
            planning.runCubeRefresh(false, false, true, 0);
        }
        catch(Exception e)
        {
            logger.finer("Error refreshing essbase");
            logger.throwing(e);
            throw new HspException(e.getLocalizedMessage());
        }
        finally{
            HspLRPUtils.logOutFromLRP(sessionV);
        }
    }

    /**
     * Changes are made on a clone taken with cloneForUpdate and only take effect through
     * saveSystemCfg. Any failure is turned into an HspRuntimeException, which initialize then
     * wraps.
     */
    private void setSysCfg()
    {
    	 try
         {
             logger.fine("Enabling LRP.....");
             ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
             HspSystemCfg sysCfg = planning.getSystemCfg();
             HspSystemCfg newSysCfg = (HspSystemCfg)sysCfg.cloneForUpdate();
             int alreadyEnabled = newSysCfg.getEnabledModules();
             int alreadySupported = newSysCfg.getSupportedModules();
             // The OR adds the two fixed bits and keeps every module bit that was already set, so
             // running this again changes nothing further.
             newSysCfg.setEnabledModules(alreadyEnabled | 0x40 | 1);
             newSysCfg.setSupportedModules(alreadySupported | 0x40 | 1);
             // The workforce plan-type bit is added to the existing plan-type mask in the same
             // way, without clearing other plan types.
             newSysCfg.setPlanTypes(newSysCfg.getPlanTypes() | mda.getWorkforcePlanType());
             planning.saveSystemCfg(newSysCfg);
             int plantype = planning.getSystemCfg().getPlanTypes();
             logger.fine("got back plantype: {0}",plantype);
         }
         catch(Exception e)
         {
             logger.fine("Caught exception while trying to enable LRP module");
             throw new HspRuntimeException(e.getLocalizedMessage());
         }
         return;    
    }

    /**
     * Creates the dimension only when none with this name exists yet, so a repeated name reuses
     * the existing dimension. A new one is given the usedIn mask passed in, which here is the LRP
     * cube's plan type. If adding it fails, an exception with message key
     * MSG_INIT_REQDIM_NOT_FOUND is thrown, with the dimension name in DIM_TYPE.
     */
    private void createCustomDimension(String name, int usedIn)
    {
        HspDimension cfDimension = planning.getDimension(name);
        if(cfDimension == null)
        {
            cfDimension = new HspDimension();
            cfDimension.setObjectName(name);
            cfDimension.setUsedIn(usedIn);
            cfDimension.setDimType(0);
            cfDimension.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
            cfDimension.setDataStorage(1);
            cfDimension.setDensity(HspConstants.PLAN_TYPE_ALL, 1);
            cfDimension.setParentId(2);
            cfDimension.setDimEditor(true);
            try
            {
                planning.addDimension(cfDimension);
            }
            catch(Exception e)
            {
                logger.fine("Exception caught creating Project Element dimension",e , new Object[0]);
                Properties props = new Properties();
                props.setProperty("DIM_TYPE", name);
                throw new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND", props);
            }
        }
    }

    private void refreshCube()
        throws HspException
    {
        try
        {
            planning.runCubeRefresh(true, true, false, 0);
        }
        catch(Exception e)
        {
            logger.finer("Error refreshing DB:", e, new Object[0]);
            throw new HspException("MSG_REFRESH_DB_FAILED_FOR_APP_CREATION", e);
        }
    }

    /**
     * Chooses one of two paths based on isHSFEnabled. When it is false, a free plan-type bit is
     * taken, a new cube is created and registered in the system plan types, and the base
     * dimensions are extended to it. When it is true, the existing cube of the HSF plan type is
     * renamed to LRP. Every failure becomes MSG_INIT_CUBE_FAILED with CUBE_NAME set to "LRP". Both
     * paths either return a cube or throw, so retVal is set by the time the log line runs.
     */
    private HspCube createLRPCube()
    {
        HspCube retVal = null;
        ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
        int lrpPlanType = 0;
        try
        {
        	if(!mda.isHSFEnabled()){
	            lrpPlanType = getLrpPlanType();
	            retVal = createCube(lrpPlanType);
	            verifyCubeCreation();
	            updateBaseDimensions(lrpPlanType);
        	}else{
        		retVal = updateCube();
        	}
        }
        catch(Exception e)
        {
            logger.fine("Caught exception while trying to add Lrp cube", e, new Object[0]);
            Properties props = new Properties();
            props.setProperty("CUBE_NAME", LRP_CUBENAME);
            throw new HspRuntimeException("MSG_INIT_CUBE_FAILED", props);
        }
        logger.fine("LRP cube created successfully. LRP Plan Type - {0}",retVal.getPlanTypeName());
        return retVal;
    }
  

    private int getLrpPlanType()
    {
        int lrpPlanType = 0x0;
        HspSystemCfg sysCfg = planning.getSystemCfg();
        int planTypes = sysCfg.getPlanTypes();
        // The mask 0x7fff covers the lowest 15 bits, so this stops early when all 15 plan-type
        // slots are already taken.
        if((planTypes & 0x7fff) == 32767)
            throw new HspRuntimeException("MSG_INIT_NO_AVAILABLE_CUBES");
        // pick the lowest plan type bit that is not yet in use
        for(lrpPlanType = 1; lrpPlanType <= 32767 && ((lrpPlanType & planTypes) == lrpPlanType); lrpPlanType <<= 1);
        // Example: with planTypes = 7 (bits 1, 2 and 4 set), the loop tests 1, 2 and 4, which are
        // all in use, and stops at 8, so 8 is returned.
        return lrpPlanType;
    }
    /**
     * Looks up the cube by the HSF plan type and throws if there is none. It then renames both the
     * cube and its plan type to "LRP" on an update clone and saves it. The clone is returned, so
     * the caller sees the new names.
     */
    private HspCube updateCube() throws Exception{
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		HspCube cube = planning.getCubeByPlanType(mda.getHSFPlanType());
        if( cube == null) {
        	throw new HspRuntimeException("lrp planning cube not found");
        }
		cube = (HspCube)cube.cloneForUpdate();
        cube.setCubeName(LRP_CUBENAME);
        cube.setPlanTypeName(LRP_PLANTYPE);
        planning.updateCube(cube);
		return cube;
	}
    /**
     * Builds a cube with fixed parent id, object id, position, type and location alias, using the
     * plan-type bit chosen by getLrpPlanType. It then adds it through the bean.
     */
    private HspCube createCube(int lrpPlanType)
            throws Exception
        {
            HspCube retVal = new HspCube();
            retVal.setCubeName(LRP_CUBENAME);
            retVal.setParentId(11);
            retVal.setObjectId(105);
            retVal.setPosition(106D);
            retVal.setPlanType(lrpPlanType);
            retVal.setPlanTypeName(LRP_PLANTYPE);
            retVal.setType(8);
            retVal.setLocationAlias("_HSFCube_");
            planning.addCube(retVal);
            return retVal;
        }
    	/**
    	 * Looks up the cube stored under the HSF plan type and throws if it is absent. It then ORs
    	 * that cube's plan-type bit into the system configuration's plan types and saves the
    	 * configuration. The value read back afterwards is only logged.
    	 */
    	private void verifyCubeCreation()
            throws Exception
        {
            ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
            mda = planning.getModuleDimensionAdapter();
            HspCube cube = planning.getCubeByPlanType(mda.getHSFPlanType());
    		if( cube == null) {
            	throw new HspRuntimeException("lrp cube not created");
            }
    		logger.fine("Adding lrp plantype.....");
        
        	HspSystemCfg hspSysCfg1 = planning.getSystemCfg();
        	HspSystemCfg sysCfg1 = (HspSystemCfg)hspSysCfg1.cloneForUpdate();
        	sysCfg1.setPlanTypes(sysCfg1.getPlanTypes() | cube.getPlanType());
        	planning.saveSystemCfg(sysCfg1);
        	int plantype = planning.getSystemCfg().getPlanTypes();
        	logger.fine("got back plantype: {0}",plantype);
    	
        }

    /**
     * Hidden dimensions are appended to the base list so that both kinds get the new plan type.
     * Only dimensions whose id is at most kDimensionLast are changed. Each one has the LRP bit
     * ORed into its usedIn mask and is saved from a clone.
     */
    private void updateBaseDimensions(int lrpPlanType)
        throws Exception, HspOlapException
    {
        Vector baseDims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
        Vector hiddenDims = planning.getHiddenDimensions(HspConstants.PLAN_TYPE_ALL);
        baseDims.addAll(hiddenDims);
        for(int i = 0; i < baseDims.size(); i++)
        {
            HspDimension dim = (HspDimension)baseDims.elementAt(i);
            if(dim != null && dim.getDimId() <= HspConstants.kDimensionLast)
            {
                HspDimension newDim = (HspDimension)dim.cloneForUpdate();
                newDim.setUsedIn(newDim.getUsedIn() | lrpPlanType);
                if(dim.getDimId() == HspConstants.kDimensionAccount)
                    newDim.setEnumOrder(lrpPlanType, 1);
                planning.saveDimension(newDim);
            }
        }

    }

    /**
     * Needs the session attribute "HspCreateAppSettings" to hold the LRP server, database and
     * entity used to list the dimensions.
     */
    private void loadDimensions(HspCube cube)
    {
    	HspCreateAppSettings appSettings = (HspCreateAppSettings)session.getAttribute("HspCreateAppSettings");
    	String server = appSettings.getLRPAppSettings().getServer();
        String database = appSettings.getLRPAppSettings().getDatabase();
        
        String entity = appSettings.getLRPAppSettings().getEntity();
        Vector<String> dimensionList = HspLRPUtils.getLRPListOfDimensions(server, database, entity, session);
        if(appSettings.isApplicationSupportsMultipleCurrencies()){  
        	// Inserting at index 0 makes Currency load before all the listed dimensions in
        	// multi-currency applications.
        	dimensionList.add(0, "Currency");
        }
        for(String dimensionName : dimensionList)
        {
        	if(HspLRPUtils.is2BSkipped(dimensionName)){
        		continue;
        	}
            // A custom dimension must exist before its metadata can be loaded into it, so it is
            // created here tied to the cube's plan type.
            if(HspLRPUtils.isCustom(dimensionName))
                createCustomDimension(dimensionName, cube.getPlanType());
            try{
            	loadMetadata(appSettings, dimensionName);
            }catch(Exception e){
            	// A failure while loading one dimension is only logged, and the loop continues
            	// with the next one.
            	logger.throwing(e);
            }
        }

    }
    
    

    /**
     * Returns a UTF-8 reader over the metadata text fetched for one dimension. It returns null
     * when the text is null, empty or only whitespace, and also when UTF-8 encoding is
     * unavailable, which is only logged. loadMetadata treats null as "no metadata".
     */
    private InputStreamReader fetchMetadata(HspCreateAppSettings appSettings,String dimensionName){
    	try {
    		String metadata = null;
	    	String server = appSettings.getLRPAppSettings().getServer();
	        String database = appSettings.getLRPAppSettings().getDatabase();
	        String consolidation = appSettings.getLRPAppSettings().getConsolStruct();
	        String entity = appSettings.getLRPAppSettings().getEntity();
	        HspBaseMsgs hspMsgs = planning.getHspMsgs();
	        metadata = HspLRPUtils.getLRPMetadata(server, database, consolidation,entity,dimensionName,hspMsgs.LABEL_LRP_NONE,session,appSettings);
	        logger.finer("Metadata for {0} = {1}",dimensionName,metadata);
	        if(metadata == null || "".equalsIgnoreCase(metadata) || metadata.trim().equalsIgnoreCase("")){
	        	return null;
	        }
			return new InputStreamReader(new ByteArrayInputStream(metadata.getBytes("UTF-8")), "UTF-8");
		}  catch (UnsupportedEncodingException e) {
			logger.throwing(e);
		}
		return null;
    }
    /**
     * Runs an outline load for one dimension. The outline loader writes its progress and errors to
     * two log files in the planning home folder, named LRP_Metadata_<dimension>_In.log and
     * LRP_Metadata_<dimension>_Ex.log. Existing files with those names are overwritten. Every
     * exception is logged and swallowed here, including the one thrown for missing metadata, so
     * the caller never sees a failure from this method.
     */
    private void loadMetadata(HspCreateAppSettings appSettings,String dimensionName) throws Exception{
    	HspBaseMsgs hspMsgs = planning.getHspMsgs();
        // Sets the wizard status to the load label, a colon and the dimension name.
        session.setAttribute("status", hspMsgs.LABEL_APP_WIZARD_STATUS_LOAD_DIM + hspMsgs.PUNCTUATION_COLON_SPACE_BS+dimensionName);
        InputStreamReader inputStream = null;
        PrintWriter logWriter = null;
        PrintWriter excWriter = null;
        try {
        	inputStream = fetchMetadata(appSettings, dimensionName);
        	if(inputStream == null){
        		throw new HspRuntimeException("Unable to fetch metadata for dimension "+dimensionName);
        	}
        	Properties props = new Properties();
        	// These load properties pass the target dimension name to HspOutlineLoad.
        	props.setProperty("M_DIMENSION_PROPS", "");
			props.setProperty("D_LOAD_DIMENSION_NAME", dimensionName);
	        OutputStream logStream = null;
	        OutputStream excStream = null;
	        String logFile = HspUtils.getEPMPlanningHomeLocation()
		            + System.getProperty("file.separator") + "LRP_Metadata_"+dimensionName+"_In.log";
	        String exFile = HspUtils.getEPMPlanningHomeLocation()
		            + System.getProperty("file.separator") + "LRP_Metadata_"+dimensionName+"_Ex.log";
			logStream = new FileOutputStream(logFile);
			logWriter = createWriter(logStream);
			excStream = new FileOutputStream(exFile);
			excWriter = createWriter(excStream);
            logger.fine("Created Log File for OLU Load for dimension {0} :  {1}", dimensionName, logFile);
            logger.finer("Created Log File for OLU Load for dimension {0} :  {1}", dimensionName, logFile);
            logger.fine("Created Exception File for OLU Load for dimension {0} :  {1}", dimensionName, exFile);
            logger.finer("Created Exception File for OLU Load for dimension {0} :  {1}", dimensionName, exFile);
            // Locking on the shared bean keeps two outline loads that use the same planning bean
            // from running at once.
            synchronized (planning) {
                new HspOutlineLoad().loadOutline(props, inputStream, null, logWriter, excWriter, planning);
        	}
        } catch (Exception e) {
        	logger.throwing(e);
        	return;
		} finally{
			// Closing the writers also closes the file streams beneath them. Only the writers that
			// were created get closed, so a failure partway through setup does not cause a null
			// dereference here.
			if(logWriter != null){
				logWriter.close();
			}
			if(excWriter != null){
				excWriter.close();
			}
			if(inputStream != null){
				inputStream.close();
			}
		}
    }
    
    /**
     * A null stream gives a null writer. Otherwise the writer encodes output as UTF-8.
     */
    private PrintWriter createWriter(OutputStream outputStream) throws UnsupportedEncodingException{
    	return (outputStream == null) ? null : new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
    }

}
