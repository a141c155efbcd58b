package com.brinera.planning;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.calcmgr.export.HspCalcMgrExporter;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspCubeRefreshTask;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspTimePeriod;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Bean that forwards Planning, business rule and utility operations to the sub-beans held below.
 * Most calls add the bean's session id.
 */
public class HyperionPlanningBean
implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface
{
	/** logger component */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	
	// sub-beans
	private HspJSImpl hspJS;
	private HspPMDB hspPMDB;
	private HspDEDB hspDEDB;
	private HspFMDB hspFMDB;
	private HspSecDB hspSecDB;
	private HspCalDB hspCalDB;
	/**
	 * Most forwarding methods below pass this id on to the sub-bean. It starts at -1.
	 */
	private int sessionId = -1;
	
	/**
	 * This method extracts data from Planning to a BSO flat file derived from the
	 * AWB common schema, using temporary outline and flat files.
	 * @return	always null
	 * @throws Throwable 
	 */
	public File extractBpmaFlatFile() throws Throwable
	{
		// Define the name of the XSL transform file (transform XML to BSO flat file)
		String xformFilePath = "l:/planning/flatfiles/9.3.0/CommonSchemaToFlatFileForPlanning.xslt";
		
		// Names of the temporary files
		String outlineFilePattern = "hspOutline";  // use this to help find the file in the file system
		String outlineFileSuffix = ".xml";
		String flatFilePattern = "hspFlatFile";
		String tempFileSuffix = ".tmp";
		File logFile = null;					// log output to console
		File outlineFile = null;
		File xformFile = null;
		File flatFile = null;
		
		// Create temporary outline and flat files
		try
		{
			// createTempFile creates both files empty on disk, so the existence checks further
			// down find them: the outline file is deleted again when deleteTemporaryFiles is true,
			// and the flat file is always deleted before the transform.
			outlineFile = File.createTempFile(outlineFilePattern, outlineFileSuffix);
			flatFile = File.createTempFile(flatFilePattern, tempFileSuffix);
			xformFile = new File(xformFilePath);
		}
		catch (IOException e)
		{
			// Only the message of the IOException is kept. The original exception is not attached
			// as the cause.
			throw new RuntimeException("Unable to create temporary file: " + e.getMessage());
		}
		
		// Call extractBpmaFlatFIle with parameters
		extractBpmaFlatFile(this,outlineFile,xformFile,flatFile,logFile,true);

		// Callers always get null here. The flat file written by the call above stays at the path
		// that createTempFile chose.
		return null;
	}
	
	/**
	 * Extracts data from Planning to a BSO flat file derived from the AWB common 
	 * schema.
	 * @param	HyperionPlanningBean planningBean, initialized with the data that will 
	 * 			form the source outline.
	 * @param	File outlineFile, the temporary outline file to be extracted.
	 * @param	File xformFile, the transform file used in the extraction.
	 * @param	File flatFile, the output flat file.
	 * @param	File logFile, result of the extract process.  If null, write to console.
	 * @param	boolean, if true, delete the temporary outline file.
	 * @return	File, the output flat file.
	 * @throws 	FileNotFoundException, if the outline file cannot be opened.
	 * @throws 	TransformerException, if an error occurs while running transform.
	 * @throws 	IOException, if an error occurs during reading or writing files.
	 * @throws 	Exception, if an error occurs creating or writing to the result 
	 * 			file.
	 */
	private File extractBpmaFlatFile(HyperionPlanningBean planningBean,
			File outlineFile, File xformFile, File flatFile, File logFile, boolean deleteTemporaryFiles)
			throws Throwable
	{
		// The start time is taken before the argument checks, so the total elapsed time logged at
		// the end covers every phase.
		long startTime = System.currentTimeMillis();
		
		// All file arguments except logFile must be non-null; a null logFile is allowed.
		HspUtils.verifyArgumentNotNull(planningBean, "planningBean");
		HspUtils.verifyArgumentNotNull(outlineFile, "outlineFile");
		HspUtils.verifyArgumentNotNull(xformFile, "xformFile");
		HspUtils.verifyArgumentNotNull(flatFile, "flatFile");

		// If no null log file, set logFilePath = log file path.  Else, log output to console.	
		String logFilePath = ((logFile == null) ? null : logFile.getAbsolutePath());

		// Get the logger for the log file path.
		Logger logger = HspUtils.getLogger(logFilePath, this.getClass().getName());

		// Generate log message.
		logger.info("\nLog file: " + logFilePath
				+ "\nOutline file: " + outlineFile.getAbsolutePath()
				+ "\nXSLT transform file: " + xformFile.getAbsolutePath()
				+ "\nFlat file: " + flatFile.getAbsolutePath());

		// Initialize output file path.
		String outlineFilePath = null;

		// Check if transform file exists.
		try
		{
			// Get transform file name.
			String xformFilePath = xformFile.getAbsolutePath();
			logger.info("Checking for existence of XSLT transform file '" + xformFilePath + "'");

			// Throw runTimeException if the transform file does not exist.
			boolean exists = new File(xformFilePath).exists();
			// Existence is checked before isDirectory(), so a missing path is reported as "does
			// not exist" rather than as a directory.
			if (exists == false)
			{
				throw new RuntimeException("Specified XSLT file '" + xformFilePath
						+ "' does not exist.");
			}

			// Throw runTimeException if the file specified is a directory instead of a file.
			if (new File(xformFilePath).isDirectory())
			{
				throw new RuntimeException("Specified XSLT file '" + xformFilePath
						+ "' is a directory, not a file.");
			}

			// Generate log message.
			logger.info("Found XSLT transform file '" + xformFilePath + "'");
		}
		catch (Exception e) {
			// Exceptions are logged here and rethrown as they are. The Throwable handler below
			// covers errors, which is why the method declares throws Throwable.
			logger.log(Level.SEVERE, "Exception", e);
			logger.throwing(getClass().getName(), this.getClass().getName(), e);
			throw e;
		}
		catch (Throwable t) {
			logger.log(Level.SEVERE, "Throwable", t);
			logger.throwing(getClass().getName(), this.getClass().getName(), t);
			throw t;
		}		

		// Prepare and remove existing outline file if necessary.
		try
		{
			// Start time of the outline generation.
			long xmlStartTime = System.currentTimeMillis();

			// Initialize output file path.
			outlineFilePath = outlineFile.getAbsolutePath();

			// Check for existing outline file and delete it.
			logger.info("Checking for existing outline file '" + outlineFilePath
					+ "' and deleting if it exists.");

			// Throw a runTimeException if outline file is a directory.
			if (outlineFile.isDirectory()) {
				// A directory cannot be opened by the FileWriter below, so it is rejected first
				// with a message that names the cause.
				throw new RuntimeException("'" + outlineFilePath
						+ "' specified for outline file is a directory.");
			}						

			// Prepare to delete the previous outline file.
			if (outlineFile.exists()) {
				if (deleteTemporaryFiles) {
					logger.info("Deleting existing outline file '" + outlineFilePath + "'");
					outlineFile.delete();
					logger.info("Outline file '" + outlineFilePath + "' successfully deleted.");
				} else {
					logger.info("Outline file '" + outlineFilePath
							+ "' exists but it will not be deleted.");
				}
			} else {
				logger.info("Outline file '" + outlineFilePath + "' did not exist.");
			}

			// Prepare to write to a fresh outline file.
			FileWriter writer = new FileWriter(outlineFilePath, false);
			// The FileWriter above opens with append set to false, so an outline file that was
			// kept because deleteTemporaryFiles is false is still truncated and rewritten here.
			PrintWriter pr = new PrintWriter(new BufferedWriter(writer));

			// Extract xml to the prepared outline file from the specified application.
			HspAWBXMLHelper.getXMLForApp(planningBean, pr);

			// Cleanup file writer.
			pr.close();

			// Cleanup other variables.
			pr = null;

			// Stop time of the outline generation.
			long xmlStopTime = System.currentTimeMillis();

			// Generate log message.
			logger.info("Outline file successfully generated, elapsed time: "
					+ HspUtils.getFormattedTimeString(xmlStopTime - xmlStartTime));
		}
		catch (FileNotFoundException ex) {
			// FileNotFoundException must be caught before IOException because it is a subclass. In
			// the other order this catch would be unreachable and would not compile.
			logger.severe("IO exception thrown opening xml input file, '"
					+ outlineFilePath + "' does not exist. " + ex.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), ex);
			throw ex;
		}
		catch (IOException ex) {
			logger.severe("IOException thrown generating xml file, '" + outlineFilePath
					+ "'. " + ex.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), ex);
			throw ex;
		}
		catch (Exception e) {
			logger.severe("Exception thrown generating xml file, '" + outlineFilePath + "'. "
					+ e.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), e);
			throw e;
		}

		try
		{
			// Transform the outline xml file to Essbase flat file format.

			// Start time of the transform.
			long transformStartTime = System.currentTimeMillis();

			// Get a transform object.
			TransformerFactory tfactory = TransformerFactory.newInstance();
			// The transformer is built before the old flat file is removed, so a stylesheet that
			// cannot be compiled fails here and leaves any existing flat file in place. That
			// failure is a TransformerException and is caught below.
			Transformer xform = tfactory.newTransformer(
					new StreamSource(xformFile.getAbsolutePath()));

			// Check for existing flat file and delete it.
			String flatFilePath = flatFile.getAbsolutePath();

			// Delete prior flat file.
			if (flatFile.isDirectory()) {
				throw new RuntimeException("'" + flatFilePath + "' specified for flat file is a directory.");
			}						
			// The flat file is deleted whatever deleteTemporaryFiles says. This is what lets the
			// exists() check after the transform tell whether the transform produced any output.
			if (flatFile.exists()) {
				logger.info("Deleting existing flat file '" + flatFilePath + "'");
				flatFile.delete();
				logger.info("Flat file '" + flatFilePath	+ "' successfully deleted.");
			} else {
				logger.info("Flat file '" + flatFilePath + "' did not exist.");
			}

			// Run transform from xml outline to BSO flat file.
			xform.transform(new StreamSource(outlineFilePath),new StreamResult(flatFilePath));

			// Check for existing flat file and generate error if it doesn't exist.
			if (flatFile.exists() == false) {
				logger.severe("Flat file '" + flatFilePath + "' was not generated.");
				throw new RuntimeException("Flat file '" + flatFilePath + "' was not generated.");
			}

			// Stop time of the transform.
			long transformStopTime = System.currentTimeMillis();

			// Generate log message.
			logger.info("Flat file successfully generated, elapsed time: "
					+ HspUtils.getFormattedTimeString(transformStopTime - transformStartTime));

			// Cleanup outline file unless deleteTemporaryFiles was passed as false.
			if(outlineFile.exists()) {
				// The outline file is removed only after a successful transform. If the transform
				// throws, the outline file stays on disk.
				if (deleteTemporaryFiles) {
					logger.info("Deleting existing outline file '" + outlineFilePath + "'");
					outlineFile.delete();
					logger.info("Outline file '" + outlineFilePath
							+ "' successfully deleted.");
				} else {
					logger.info("Outline file '" + outlineFilePath
							+ "' exists but it will not be deleted.");
				}
			}

			// Stop time of the whole extraction.
			long stopTime = System.currentTimeMillis();

			// Generate final log messages.
			logger.info("Total elapsed time: " + HspUtils.getFormattedTimeString(stopTime - startTime));

		}		
		catch(TransformerException te) {
			// TransformerException is caught ahead of the general Exception handler so it gets its
			// own message. Each handler rethrows the original exception unchanged.
			logger.severe("Transformer exception thrown translating or writing output flat file: "
					+ te.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), te);
			throw te;
		}
		catch (Exception e) {
			logger.severe("Exception thrown translating xml file , '" + outlineFilePath + "': "
					+ e.getMessage());
			logger.throwing(getClass().getName(), this.getClass().getName(), e);
			throw e;
		} 

		// This is the same File object that was passed in as flatFile.
		return flatFile;
	}

	@Override
	public void runCubeRefresh(boolean create, boolean processDatabase, int secFilterType) 
		throws Exception
	{
		// The bean's messages holder and session id are added to the caller's arguments. The same
		// applies to the other refresh overloads.
		hspJS.runCubeRefresh(create, processDatabase, secFilterType,getHspMsgs(), sessionId);
	}

	@Override
	public void runCubeRefresh(
		boolean create,
		boolean processDatabase,
		boolean updateCDF,
		int secFilterType) 
		throws Exception
	{
		hspJS.runCubeRefresh(create, processDatabase, updateCDF, secFilterType,getHspMsgs(), sessionId);
	}
	
	/**
	 * Unlike runCubeRefresh, this returns the HspCubeRefreshTask created by hspJS.
	 */
	public HspCubeRefreshTask startCubeRefresh(boolean create, boolean processDatabase, int secFilterType)
	{
		return hspJS.startCubeRefresh(create,processDatabase,secFilterType,getHspMsgs(), sessionId);
	}
	
	public HspCubeRefreshTask startCubeRefresh(boolean create, boolean processDatabase, boolean updateCDF, int secFilterType)
	{
		return hspJS.startCubeRefresh(create,processDatabase,updateCDF,secFilterType,getHspMsgs(), sessionId);
	}
	
	
	public Vector<HspColumnDetail> getColumnDetailsForPlanType(int planType) throws Exception
	{
		return hspFMDB.getColumnDetailsForPlanType(planType);
	}

	public Vector<HspCellNote> getCellNoteAndAttachsForPlanType (int planType) throws Exception
	{
		return hspFMDB.getCellNoteAndAttachsForPlanType(planType);
	}

	
	//Function to Access Access Controls for User
	public List<HspAccessControl> getAccessControlsForUser(int userId)
	{
		return hspSecDB.getAccessControlsForUser(userId);
	}
	
	//wrapper to add column details to fm db
	public void addColumnDetail(HspColumnDetail clmnDetail)throws Exception
	{
		hspFMDB.addColumnDetail(clmnDetail, sessionId);
	}
	
	//wrapper to update column details to fm db
	public void updateColumnDetail(HspColumnDetail clmnDetail)throws Exception
	{
		hspFMDB.updateColumnDetail(clmnDetail, sessionId);
	}
	
	//wrapper to delete column details to fm db
	public void deleteColumnDetail(HspColumnDetail clmnDetail)throws Exception
	{
		hspFMDB.deleteColumnDetail(clmnDetail, sessionId);
	}
	
	//wrapper to add cell notes details to fm db
	public void addCellNote(HspCellNote cellNote)throws Exception
	{
		hspFMDB.addCellNote(cellNote, sessionId);
	}
	
	//wrapper to update cell notes details to fm db
	public void updateCellNote(HspCellNote cellNote)throws Exception
	{
		hspFMDB.updateCellNote(cellNote, sessionId);
	}
	
	//wrapper to delete cell notes details to fm db
	public void deleteCellNote(HspCellNote cellNote)throws Exception
	{
		hspFMDB.deleteCellNote(cellNote, sessionId);
	}
	
	//wrapper to delete cell notes details to fm db
	public void deleteCellNote(HspCellNote cellNote, boolean byAdminOrAuthorOnly)throws Exception
	{
		hspFMDB.deleteCellNote(cellNote, byAdminOrAuthorOnly, sessionId);
	}
	
	//wrapper to delete cell attach details to fm db
	public void deleteCellAttach(HspCellAttach cellAttach, boolean byAdminOrAuthorOnly)throws Exception
	{
		hspFMDB.deleteCellAttach(cellAttach, byAdminOrAuthorOnly, sessionId);
	}
    
    /** delete multiple HspCellNotes
     * 
     * @param cellNotes array of HspCellNotes
     * @throws Exception
     */
    public void deleteCellNotes(HspCellNote[][] cellNotes)throws Exception
    {
        // A null outer array is ignored. A null row throws NullPointerException, and null elements
        // are passed on to deleteCellNote as they are.
        if(cellNotes != null)
        {
            for(int r = 0; r < cellNotes.length; r++)
            {
                for(int c = 0; c < cellNotes[r].length; c++)
                {
                    // This uses the one-argument overload, so byAdminOrAuthorOnly is never passed
                    // from here.
                    this.deleteCellNote(cellNotes[r][c]);
                }
            }
        }        
    }
    
    
    /** delete multiple HspCellAttach
     * 
     * @param cellAttachs array of HspCellAttach
     * @throws Exception
     */
    public void deleteCellAttachs(HspCellAttach[][] cellAttachs)throws Exception
    {
        // A null outer array is ignored. A null row throws NullPointerException.
        if(cellAttachs != null)
        {
            for(int r = 0; r < cellAttachs.length; r++)
            {
                for(int c = 0; c < cellAttachs[r].length; c++)
                {
                    // This uses the one-argument deleteCellAttach overload, without
                    // byAdminOrAuthorOnly.
                    this.deleteCellAttach(cellAttachs[r][c]);
                }
            }
        }        
    }
	
	//wrapper to add cell attach details to fm db
	public void addCellAttach(HspCellAttach cellAttach)throws Exception
	{
		hspFMDB.addCellAttach(cellAttach, sessionId);
	}
	
	//wrapper to update cell attach details to fm db
	public void updateCellAttach(HspCellAttach cellAttach)throws Exception
	{
		hspFMDB.updateCellAttach(cellAttach, sessionId);
	}
	
	//wrapper to delete cell attach details to fm db
	public void deleteCellAttach(HspCellAttach cellAttach)throws Exception
	{
		hspFMDB.deleteCellAttach(cellAttach, sessionId);
	}
	
	/**
	 * Modifies the given attribute member.
	 * @param attribute
	 * @throws Exception
	 */
	public void modifyAttributeMember(HspMember attribute)throws Exception
	{
		hspDEDB.modifyAttributeMember(attribute, sessionId);
	}
	
	public Vector<HspAccountDesc> getAccountDescs() throws Exception
	{
		return hspPMDB.getAccountDescs();
	}

	// for PU Import/Export
	public Vector<HspPlanningUnit> getAllPlanningUnits() throws Exception
	{
		return hspPMDB.getAllPlanningUnits();
	}
	
	public Vector<HspPUHistory> getPUHistory(HspPlanningUnit pu)  throws Exception
	{
		return hspPMDB.getPUHistory(pu, sessionId);
	}
	
	public List<HspTextCellValue> getAllTextsInCell() throws Exception
	{
		// This returns the list held by hspFMDB's text cell value cache.
		return hspFMDB.getTextCellValueCache();
	}
	
	public void addTextInCellVal(HspTextCellValue textCellValue)throws Exception
	{
		hspFMDB.addTextInCellVal(textCellValue);
	}
	
	public void importSinglePu(HspPlanningUnit pu, HspPUHistory[] histories)  throws Exception
	{
		hspPMDB.importSinglePu(pu, histories, sessionId);	
	}

	public void adjustCalendarPositionsForDesktop(
		HspTimePeriod timePeriod,
		HspTimePeriod varTimePeriod,
		boolean addVarTimePeriod) throws Exception
	{
		hspCalDB.adjustCalendarPositionsForDesktop(timePeriod, varTimePeriod, addVarTimePeriod, sessionId);
	}
	
	public HspTimePeriod getYearTotal()
	{
		// This returns the first period whose type is 2 and whose period is 1. It returns null
		// when the list is null or when no period matches.
		Vector<HspTimePeriod> tps = getTimePeriods(sessionId);
		if(tps != null)
		{
			for(int i = 0; i < tps.size(); i++)
			{
				HspTimePeriod tp = tps.elementAt(i);
				if((tp.getType() == 2) && (tp.getPeriod() == 1))
				{
					return tp;
				}
			}
		}
		return null;
	}
	
	public Vector<HspTimePeriod> getTimePeriods(int sessionId)
	{
		return hspDEDB.getDimMembers(34, false, sessionId);
	}
	
	/**
	 * Gets all business rule objects.
	 * @return map of the business rule objects
	 * @throws Exception
	 */
	public Map getAllBusinessRuleObjects() throws Exception
	{
		return hspFMDB.getAllBusinessRuleObjects(sessionId);
	}
	
	public Map getAllBusinessRuleObjects(boolean returnBeans) throws Exception
	{
		return hspFMDB.getAllBusinessRuleObjects(returnBeans, sessionId);
	}
	
	public String exportSelectedBusinessRuleObjects(Map selectedObjs) throws Exception
	{
		return hspFMDB.exportSelectedBusinessRuleObjects(selectedObjs, sessionId);
	}

	/**
	 * for calcmgr
	 * @param objName
	 * @param objType
	 * @param out
	 * @throws Exception
	 */
	public void exportSelectedBusinessRuleObjects(
		String objName,
		int objType,
		PrintWriter out)
		throws Exception
	{
		// When the calc engine is not Calculation Manager, nothing is written to out and no error
		// is raised.
		if(isCalcEngineCalcManager())
		{
			HspCalcMgrExporter exporter = new HspCalcMgrExporter(this, true);
			exporter.export(objName, objType, out);
		}
		//TODO for non-calc manager (old business rules/calc engine) throw exception?
	}
	
	/**
	 * This method imports the objects in the xml stream
	 *  
	 * @param strXML
	 * @throws BusinessRulesImportFailedException
	 * @throws Exception
	 */
	public void importSelectedBusinessRuleObjects(String strXML) throws BusinessRulesImportFailedException, Exception
	{
		// Without Calculation Manager the XML goes to hspFMDB with the session id. Otherwise it is
		// deployed through HspCalcMgrDeployer.
		if(!isCalcEngineCalcManager())
		{
			hspFMDB.importSelectedBusinessRuleObjects(strXML, sessionId);
		}
		else
		{
			//calcmgr deploy
			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(this, true);
			deployer.deploy(strXML);
		}
	}
	
	public Map getHBRObjectDependencies(Map selectedObjs) throws Exception
	{
		return hspFMDB.getBusinessRuleObjectDependencies(selectedObjs, sessionId);
	}
	
    public boolean isClassicApp()
    {
        // The EDIT_DIM_ENABLED application property decides the result, with false passed as the
        // fallback.
        return HspUtils.getBooleanFromString(hspJS.getAppProperty("EDIT_DIM_ENABLED"), false);
    }
    
    /**
     * Appends the names of the folders enclosing the given form folder to buf,
     * separated by "/", and returns the contents of buf.
     */
    public String getAllNestedFolderNames(StringBuffer buf, int folderId) throws Exception
    {
        HspFormFolder folder = getFormFolder(folderId);
        // The walk stops at a null folder or at folder id 9. Each call appends the parent's name
        // followed by "/", so names collect innermost first, and getFullyQualifiedPathForForm
        // reverses them.
        if(folder != null && folder.getId() != 9)
        {
            String folderName = folder.getName();
            
            if(folder.getParent() != null)
            {
                //if folder has parent folder, append the parent's name and continue with the parent
                buf.append(folder.getParent().getName());
                buf.append("/");
                getAllNestedFolderNames(buf, folder.getParent().getIdForCache());
            }
            else
            {
                //append only the name to the path.
                buf.append(folderName);
            }
        }
        // This returns the whole buffer, including anything the caller appended before the call.
        return buf.toString();
    }

    /** get fully qualified path to the form for popup locator text.
     *
     * @param object to read properties from. valid types are - HspForm, HspCompositeForm
     * @return the folder path of the form
     * @throws Exception
     */
    public String getFullyQualifiedPathForForm(Object object) throws Exception
    {
        String path = "";
        String formName = null;
        
        if(object != null)
        {
            // For any type other than these two, formName stays null and is still passed to the
            // folder lookups below.
            if(object instanceof HspForm)
            {
                HspForm o = (HspForm) object;
                formName = o.getName();
            }
            
            else if(object instanceof HspCompositeForm)
            {
                HspCompositeForm o = (HspCompositeForm) object;
                formName = o.getName();
            }

            String folderName = getFolderNameForForm(formName);
            
            StringBuffer formsBuffer = new StringBuffer();
            int folderId = getFolderForForm(formName);
            formsBuffer.append(folderName);
            // For folder id 9 the path is just the folder name, with no "/" and no walk up the
            // parents.
            if(folderId != 9)
            {
                formsBuffer.append("/");
                path = getAllNestedFolderNames(formsBuffer, folderId);
                // reverse the order of the folder names
                path = HspUtils.reverseString(path, "/");
            }
            else
            {
                path = formsBuffer.toString();
            }
        }
        return path;
    }

    /**
    * This actually returns the location of the form
    * by stripping off the form name
    * */
    public String getFolderNameForWebLaunch(String path)
    {
        String folderName = "";
        if (path != null)
        {
            // Everything before the last "/" is kept. For example, "A/B/Budget" becomes "A/B". A
            // path with no "/" is returned whole, and a null path becomes "".
            int pos = path.lastIndexOf("/");
            if (pos != -1)
            {
                folderName = path.substring(0, pos);
            }
            else
            {
                folderName = path;
            }
        }

        return folderName;
    }
    
        

    /**
     *
     * this method generates the Smart View link XML for a composite form
     *
     * @param compositeGrid HspCompositeGrid Grid
     * @param planningBaseURL
     * @param compositeFormName
     * @param serverName
     * @param AuthCookieName
     * @param AuthCookieValue
     * @return link XML
     */
    public String getLinkXMLForSmartViewForCompositeForms(
        HspCompositeGrid compositeGrid,
        String planningBaseURL,
        String compositeFormName,
        String serverName,
        String    AuthCookieName,
        String    AuthCookieValue)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);

        out.println("<link>");
        out.print("<OfficeTarget>");
        out.print("EXCEL");
        out.println("</OfficeTarget>");

        // add the planning connection info
        out.println("<connection>");

        out.print("<SSOToken>");
        String ssoToken = null;
        try
        {
            ssoToken = GetSSOToken();
            if(ssoToken != null)
            {
                // Newlines in the token are replaced with '@' before XML escaping. If GetSSOToken
                // throws, an empty SSOToken element is written instead.
                ssoToken = ssoToken.replace('\n', '@');
            }
        }
        catch (Exception e)
        {
            ssoToken = "";
        }
        ssoToken = HspUtils.escapeForXML(ssoToken);
        out.print(ssoToken);
        out.println("</SSOToken>");

        out.print("<dataSource");
        HspUtils.addXMLAttribute(out, "type", "planning");
        HspUtils.addXMLAttribute(out, "srv", serverName);
        HspUtils.addXMLAttribute(out, "url", planningBaseURL);
        HspUtils.addXMLAttribute(out, "app", getCurrentApplication());
        HspUtils.addXMLAttribute(out, "cube", "");
        
        String path = "";
        String folderName = "";
        HspCompositeForm compositeForm = getCompositeForm(compositeFormName);
        try
        {
            // Any failure leaves path empty. getFolderNameForWebLaunch("") then returns "", so the
            // form attribute becomes "//" followed by the escaped form name.
            path = getFullyQualifiedPathForForm(compositeForm);
        }
        catch (Exception e)
        {
            path = "";
        }
        folderName = getFolderNameForWebLaunch(path);
        HspUtils.addXMLAttribute(out, "form", "/" + folderName + "/" + HspUtils.escapeForXML(compositeFormName));
        HspUtils.addXMLAttribute(out, "rms", "");
        out.println("/>");
        out.println("</connection>");

        // write xml for all the component forms and pages
        out.print("<compositeForm");
        HspUtils.addXMLAttribute(out, "name", "/" + folderName + "/" + HspUtils.escapeForXML(compositeFormName));
        out.println(">");

        boolean isFormAdhocEnabled = false;
        String componentFormName = "";
        HspForm componentForm;
        HspFormCell[][] componentFormPages;
        HspFormCell[] currentComponentPage;
        HspWebGrid Grid;
        // Component grids are visited in index order, and null grids are skipped without writing a
        // form element.
        for(int currentGridIndex = 0; currentGridIndex < compositeGrid.getNumberComponentGrids(); currentGridIndex++)
        {
            Grid = compositeGrid.getDataGrid(currentGridIndex);
            if(Grid != null)
            {
                componentForm = Grid.form;
                componentFormPages = (Grid.pages == null) ? (HspFormCell[][])null : Grid.pages;
                currentComponentPage = Grid.currentPage;
                try
                {
                    // When Grid.FormName is null, componentFormName is set to null without looking
                    // up the path.
                    componentFormName = (Grid.FormName == null) ? null : getFullyQualifiedPathForForm(componentForm);
                }
                catch (Exception e)
                {
                    logger.finer(e);
                    componentFormName = "";
                }

                if(componentForm != null)
                {
                    isFormAdhocEnabled = componentForm.isAdhocEnabled();
                }

                out.print("<form");
                if(isFormAdhocEnabled)
                {
                    HspUtils.addXMLAttribute(out, "type", "adhoc");
                    out.println(">");
                }
                else
                {
                    out.print(">");
                }
              
                try
                {
                    path = getFullyQualifiedPathForForm(componentForm);
                }
                catch (Exception e)
                {
                    path = "";
                }
                folderName = getFolderNameForWebLaunch(path);

                out.print("<name");
                HspUtils.addXMLAttribute(out, "id", String.valueOf(componentForm.getId()));
                HspUtils.addXMLAttribute(out, "cube", "");
                out.print(">");
                // The name text is "/" followed by componentFormName, then Grid.FormName when it
                // is non-null.
                out.print("/" + componentFormName + ((Grid.FormName == null) ? "" : Grid.FormName));
                out.println("</name>");

                // add page details
                getPageDetailsForWebLaunch(out, componentFormPages, currentComponentPage);
                out.println("</form>");

            }
        }
        out.println("</compositeForm>");
        
        // write XML for Auth
        out.println("<Auth");
        HspUtils.addXMLAttribute(out, "url", planningBaseURL);
        out.println(">");
		out.println("<Cookie");
		HspUtils.addXMLAttribute(out, "Name", AuthCookieName);
		out.println(">");
		out.print(AuthCookieValue);
		out.println("</Cookie>");
		out.println("</Auth>");
        
        out.println("</link>");
        // Flushing makes sure everything printed has reached stringWriter before its contents are
        // read.
        out.flush();
        return stringWriter.toString();
    }
}
