/*
 * Lists, exports and imports business-rule objects of the type whose key is set through
 * setBRObjectType. Listing and export take that type's CoreBean array from the planning bean's map
 * of all business-rule objects, and export is refused under the Calc Manager engine. Import runs
 * as a chain: a migration pass, a copy of the input to a temp file, conversion to Calc Manager
 * format, load and deploy over Calc Manager's HTTP entry point, and then security migration from
 * the copied file.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.hbr.beans.CoreBean;
import com.brinera.hbr.migrate.HBRMigrate;
import com.brinera.hbr.migrate.HBRMigrator;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.lcm.zip.ZipHelper;
import com.brinera.planning.migration.sysdb.HspHBR2CalcMgrMigrator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.utils.HttpReqResp;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Class that represents common logic for handling business rules artifacts
 */
public abstract class BusinessRulesCommonArtifact extends LeafLevelWithChildArtifactHandler{

    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);
	/**
	 * Key matched with equals against the keys of getAllBusinessRuleObjects, so a null or unknown
	 * key yields an empty vector.
	 */
	private String objectType;

	public String getBRObjectType(){
		return objectType;
	}

	public void setBRObjectType(String objectType){
		this.objectType = objectType;
	}

	/**
	 * Adds this handler's folder and, if the query keeps it, one child resource for each object
	 * that passes the name, last-modified and modified-by filter. Objects are read only when
	 * getArtifacts returns exactly one entry, the CoreBean array for this type.
	 */
	@Override
	public void expandArtifact(HyperionPlanningBean planning,ArtifactListingFolder parent,
			ArtifactQuery query, ArtifactListingResource dependentResource){
		CoreBean artifact=null;
	    ArtifactListingFolder baseFolder = parent.addChildFolder(query,getName(),getPath());
	   	if(filterFolder(baseFolder,query)){
		   Vector vtr = getArtifacts(planning,parent);
		   if(vtr!=null && vtr.size()==1){
			   CoreBean artifacts[] ;
			   artifacts = (CoreBean[])vtr.elementAt(0);
			   if(artifacts != null){
				   for(int i=0; i<artifacts.length; i++){
					   artifact = artifacts[i];
					   if(filterArtifact(artifact.getName(),new Timestamp(artifact.getLastModified()),artifact.getModifiedBy(),query,getArtifactType())){
							ArtifactListingResource.addChildResource(planning,query, this,baseFolder,artifact,getArtifactType(),dependentResource);
					   }
				   }
			   }
		   }
	   }
	}

	/**
	 * Map keys are unique, so the vector holds zero or one value. HspRuntimeException passes
	 * through unchanged, and any other exception is wrapped in a RuntimeException.
	 */
	@Override
	protected Vector getArtifacts(HyperionPlanningBean planning,ArtifactListingFolder node){
		Vector vtr = new Vector();
		try{
			Map map =planning.getAllBusinessRuleObjects();
			Iterator itr = map.keySet().iterator();
			CoreBean[] bean=null;
			String key=null;
			while(itr.hasNext()){
				key = (String)itr.next();
				if(key.equals(getBRObjectType())){
		    		vtr.add(map.get(key));
				}
			}
			return vtr;
		}catch(HspRuntimeException e){
			throw e;
		}catch(Exception e){
			throw new RuntimeException(e);
		}

	}

	@Override
	public void listDependencies(HyperionPlanningBean planning,ArtifactQuery query,Object artifact,ArtifactListingResource artifactResource){

	}

	/**
	 * Exports the first object whose name equals the resource's display name, with its HBR
	 * dependencies. The selection map holds the type key mapped to a one-element list; if no name
	 * matches, the map stays empty and is still exported.
	 */
	@Override
	protected void exportArtifact(HyperionPlanningBean planning,ArtifactResource artifactResource, PrintWriter out) throws Exception{

		if(!planning.isCalcEngineCalcManager())
		{
			Vector vtr = getArtifacts(planning,null);
		    CoreBean[] artifacts = (CoreBean[])vtr.elementAt(0);
		    Map selectedObjs = new LinkedHashMap();
		    List objs = new ArrayList();
		    if(artifacts != null){
		  	   for(int i=0; i<artifacts.length; i++){
		  		   if(artifacts[i].getName().equals(artifactResource.getDisplayName())){
		  			 objs.add(artifacts[i]);
		  			 selectedObjs.put(getBRObjectType(),objs);
		  			 break;
		  		   }
		  	   }
		    }
		    String exportStr = planning.exportSelectedBusinessRuleObjects(planning.getHBRObjectDependencies(selectedObjs));
			out.print(exportStr);
		}else{
			throw LCMUtil.generateUnsupportedArtifactTypeException(artifactResource);
		}
	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,ArtifactResource artifactResource, InputStream is)throws Exception{
		File hbrFormatFile = null;
		File cMgrFormatFile = null;
		try{
			if(is != null){
				String defApp = planning.getCurrentApplication() ;
				// The first cube's plan type is used as the default for conversion, load and
				// security migration.
				String defPlanType = planning.getCubes().get(0).getPlanTypeName();

				HspHBR2CalcMgrMigrator hbr2CMMigrator = new HspHBR2CalcMgrMigrator(HspJSHomeImpl.getStaticHome());
				hbr2CMMigrator.doMigrate();
				hbrFormatFile = File.createTempFile("HBR2Calc_HBRFormat_", ".xml");

				// The copy is kept by path because both the conversion and the security migration
				// read it.
				ZipHelper.generateTempFile(is,hbrFormatFile.getAbsolutePath());

				cMgrFormatFile = convertHBRObjectToCalcMgr(planning, defApp, defPlanType, hbrFormatFile.getAbsolutePath());

				loadToCalcMgr(planning, cMgrFormatFile, defApp, defPlanType);

			    migrateSecurity(planning, defApp, defPlanType, hbrFormatFile.getAbsolutePath());

			}else{
				logger.finer("inputstream is null.");
			}
		}finally{
			// temp files are kept for inspection when finer logging is on
			if(!logger.isLogFinerEnabled()){
				if(hbrFormatFile !=null && hbrFormatFile.exists()){
					hbrFormatFile.delete();
				}
				if(cMgrFormatFile !=null && cMgrFormatFile.exists()){
					cMgrFormatFile.delete();
				}
			}
		}
	}

	/**
	 * Returns a temp file that holds the Calc Manager form of the file at srcFilePath, written in
	 * the XML encoding; the caller owns the file and deletes it.
	 */
	private File convertHBRObjectToCalcMgr(HyperionPlanningBean planning, String defApp, String defPlanType, String srcFilePath) throws Exception
	{
        File tempFile = File.createTempFile("HBR2Calc_CMgrFormat_", ".xml");
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempFile),XMLWriter.getXMLEncoding()), true);

        try {
        HBRMigrate migrator = new HBRMigrate();
        migrator.migrate(planning.GetSSOToken(), planning.getCurrentApplication(), defApp, defPlanType, writer,srcFilePath);

        writer.flush();
        } finally {
        // Closing in finally releases the file even when migrate throws.
        writer.close();
        }
		return tempFile;
	}

	/**
	 * Sends the converted file to Calc Manager, saves the reply to a temp file, deploys that file
	 * and then reports completion. Failures are logged at finer level and rethrown unchanged.
	 */
	private void loadToCalcMgr(HyperionPlanningBean planning, File calcMgrFormatFile, String defApp, String defPlanType) throws Exception
	{
		File calcDeployRespTempFile = null;
		Writer out = null;

        try {

    		calcDeployRespTempFile = File.createTempFile("HBR2Calc_CMgrDeployResp_", ".xml");
            out = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(calcDeployRespTempFile),
					XMLWriter.getXMLEncoding()), true);
            BufferedReader reader = getDeployXMLFromCalcManager(planning, calcMgrFormatFile, defApp, defPlanType);
            HspUtils.copyReaderToWriter(reader, out, true);
			HspCalcMgrDeployer deployer= new HspCalcMgrDeployer(planning, true);
			deployer.deploy(calcDeployRespTempFile);
			// Runs only after deploy returns normally.
			sendDeployCompleteStatusToCalcMgr(planning,defApp,defPlanType);
		} catch(Exception x) {
			logger.finer("Calc manager rules initialization failed. Please load and deploy the rules from Calc Manager UI", x, new Object[]{x.getMessage()});
			throw x;
		} finally{
			if(out != null){
				out.close();
			}
			if(calcDeployRespTempFile != null && calcDeployRespTempFile.exists() && (!logger.isLogFinerEnabled())){
				calcDeployRespTempFile.delete();
			}
		}
	}

    /**
     * Posts the file as the request body with action migrate_objects for defApp, with the user's
     * SSO token and locale in the headers, and returns a reader over the response. Any Throwable
     * other than HspRuntimeException becomes MSG_ERR_LOAD_CALCMGR_RULES, with the cause's
     * localized message under ERROR.
     */
    public BufferedReader getDeployXMLFromCalcManager(HyperionPlanningBean planning, File calcMgrFormatFile, String defApp, String defPlanType) throws Exception{
		    try {

		    	HashMap params= new HashMap();
		    	params.put("action","migrate_objects");
		    	params.put("application",defApp);
		    	HashMap headers = new HashMap();
		    	headers.put("sso_token",planning.GetSSOToken());
		    	headers.put("Accept-Language",planning.getMyLocale().toString());
		    	HttpReqResp httpReq = new HttpReqResp();
		    	return httpReq.sendRequest(getCalcMgrServerEntryPointURL(), params, headers, new FileInputStream(calcMgrFormatFile));
		    } catch(HspRuntimeException x) {
		    	throw x;
		    } catch(Throwable x) {
		    	Properties prop = new Properties();
		    	prop.put("ERROR", x.getLocalizedMessage());
		    	throw new HspRuntimeException("MSG_ERR_LOAD_CALCMGR_RULES", prop, x);
		    }
		}

	/**
	 * Every Throwable is logged under HSP-19253 and swallowed, so a failed notice does not fail an
	 * import whose deploy already succeeded.
	 */
	public void sendDeployCompleteStatusToCalcMgr(HyperionPlanningBean planning, String defApp, String defPlanType){
	    try {
	    	HashMap params= new HashMap();
	    	params.put("action","deploy_complete");
	    	params.put("application",defApp);
	    	params.put("planType",defPlanType);

	    	HashMap headers = new HashMap();
	    	headers.put("sso_token",planning.GetSSOToken());

	    	HttpReqResp httpReq = new HttpReqResp();
	    	httpReq.sendRequest(getCalcMgrServerEntryPointURL(), params, headers, "");
	    } catch(Throwable x) {

	    	logger.error("HSP-19253", x, new Object[] {});
	    }
	}
	/**
	 * Joins the registry URL and entry path with one slash: base and svc give base/svc.
	 */
	private String getCalcMgrServerEntryPointURL(){
		String urlPath;
		String url = RegistryManager.getCalcManagerURL();
		
		String entryPoint = RegistryManager.getCalcMgrEntryPointPath();
		urlPath = urlPath = url + "/" + entryPoint;
		logger.finer("Using Calc Manager Web Application URL : " + urlPath);
		return urlPath;
	}

	/**
	 * Migrates projects and then security from the HBR source file, exports the result unformatted
	 * to a temp file and deploys it. The migrator is disconnected in finally whenever it was
	 * created, even if connect threw.
	 */
	private void migrateSecurity(HyperionPlanningBean planning, String defApp, String defPlanType, String srcFilePath) throws Exception
	{
		HBRMigrator migrator = null;
		File calcMgrFormatSecFile= null;

		try
		{
			migrator = new HBRMigrator(defApp, defPlanType, Locale.ENGLISH);
			if(srcFilePath!=null){
				migrator.setImportFilePath(srcFilePath);
			}
			migrator.connect(planning.GetSSOToken(), planning.getCurrentApplication(), true);
			migrator.migrateProjects();
			migrator.migrateSecurity();

			calcMgrFormatSecFile = File.createTempFile("HBR2Calc_CMgrFormatSec_", ".xml");

			migrator.exportWithoutFormatting(calcMgrFormatSecFile);

			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planning, false);
			deployer.deploy(calcMgrFormatSecFile);
		} catch(Exception x) {
			throw x;
		} finally
		{
			if(migrator!=null)
				migrator.disconnect();
			if(calcMgrFormatSecFile != null && calcMgrFormatSecFile.exists() && (!logger.isLogFinerEnabled())){
				calcMgrFormatSecFile.delete();
			}
		}

	}

}
