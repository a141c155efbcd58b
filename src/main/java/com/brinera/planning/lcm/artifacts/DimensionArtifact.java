package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPlanningXML;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.governor.HspDimensionGovernor;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.lcm.zip.ZipHelper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.utils.HspOutlineLoad;
import com.brinera.planning.xml.HspBaseMemberParserHandlerForDryRun;
import com.brinera.planning.xml.HspHUBException;
import com.brinera.planning.xml.HspSAXParser;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Lists, exports and imports dimensions. Class IDs 31 to 38 and 41 map to base dimension types in
 * getBaseDimensionArtifactType; any other ID is a plain "Dimension".
 */
public abstract class DimensionArtifact extends LeafLevelWithChildArtifactHandler {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public DimensionArtifact() {
    }

    @Override
    public void expandArtifact(HyperionPlanningBean planning, ArtifactListingFolder parent, ArtifactQuery query,
            ArtifactListingResource dependentResource) {
        logger.entering();
        // The folder is added before filtering, so it exists even when no dimension passes the
        // filters.
        ArtifactListingFolder baseFolder = parent.addChildFolder(query, getName(), getPath());
        if (filterFolder(baseFolder, query)) {
            Vector artifacts = this.getArtifacts(planning, parent);
            // Plan types are fetched once and reused for every dimension in the loop.
            String[][] allPlanTypes = planning.getPlanTypeInfo();
            for (int i = 0; i < artifacts.size(); i++) {
                HspDimension artifact = (HspDimension)artifacts.elementAt(i);
                // The plan type check runs before the query filter, so a dimension listed under a
                // different plan type folder is never offered to the query.
                if (this.filterDimension(artifact, parent, allPlanTypes)) {
                    if (this.filterArtifact(artifact, query, getDimensionArtifactType(artifact))) {
                        ArtifactListingResource.addChildResource(planning, query, this, baseFolder, artifact, getDimensionArtifactType(artifact), dependentResource);
                    }
                }
            }
        }
        logger.exiting();
    }

    @Override
    public void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out ) throws Exception {
        logger.entering();
        // Only ".csv" goes through the outline load. Every other extension is written as XML.
        if( ".csv".equals(artifactResource.getFileExtension()) ) {
            HspDimension dim = planning.getDimension(artifactResource.getDisplayName());
            Properties oluProps = new Properties();
            oluProps.setProperty("/D", dim.getName());
            oluProps.setProperty("/PDH", "");
            
            HspOutlineLoadStatus mbrStatuses = null;
            HspOutlineLoad olu = new HspOutlineLoad();
            // With no input stream and the writer as the output, the outline load writes the
            // dimension to out. The import path passes the stream and no writer.
            mbrStatuses = olu.outlineLoad(planning, oluProps, null, out, null, null);
            
            // Failed member statuses surface here, reported with the artifact's locales.
            LCMUtil.processOLUStatus(mbrStatuses, artifactResource.getLocales());
        }else {
            exportDimensionAsXML(planning, artifactResource.getDisplayName(), out);
        }
        logger.exiting();
    }
    
    /**
     * Exports the dimension in the XML format
     * 
     * @param planning      - the Planning bean of the session
     * @param dimName       - The name of the dimension to be exported
     * @param out           - the print writer which should be used to write the 
     *                        data
     * @throws Exception
     */
    public static void exportDimensionAsXML(HyperionPlanningBean planning, 
                                            String dimName, 
                                            PrintWriter out) throws Exception {
        final String XML_TAG__DIMENSIONS = "DIMENSIONS";
        
        int dimId = planning.getDimension(dimName).getDimId();
        
        // Write the XML declaration only once and suppress it for the nested generation
        boolean settingOmitFlag = false;
        if (!planning.isOmitXMLDeclaration()) {
            XMLFormat.openXML(out);
            planning.setOmitXMLDeclaration(true);
            settingOmitFlag = true;
        }
        
        // The finally restores the flag only when this call set it. A caller that had already
        // suppressed the declaration keeps it suppressed, so only the outermost export writes it.
        try {
            XMLFormat.openXMLelement(out, XML_TAG__DIMENSIONS);
            HspPlanningXML.generateXML(planning, dimId, out);
            XMLFormat.closeXMLelement(out, XML_TAG__DIMENSIONS);
            // Flushed so the whole DIMENSIONS element reaches the underlying stream before
            // returning.
            out.flush();
        } finally {
            if (settingOmitFlag) {
                planning.setOmitXMLDeclaration(false);
            }
        }
    }

    @Override
    public final void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();
        // Only ".xml" takes the XML path. Any other extension, including none, is loaded as CSV.
        if (".xml".equals(artifactResource.getFileExtension())) {
            importDimensionAsXML(planning, artifactResource, is);   
        } else {
            importDimension(planning, artifactResource, is);
        }
        logger.exiting();
    }

    /**
     * Imports the dimension from the CSV format
     * 
     * @param planning          - the Planning bean representing the session
     * @param artifactResource  - the representation of the artifact that 
     *                            will be imported
     * @param is                - the input stream which should be used to 
     *                            read the data
     * @throws Exception
     */
    protected void importDimension(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();
        // For the Period dimension an intermediate (first pass) cube refresh is run before loading
        boolean isPeriodDim = forPeriodDimensionDoIntermediateCubeRefresh(planning, artifactResource);
        
        Properties oluProps = new Properties();
        oluProps.setProperty( "/D", artifactResource.getDisplayName() );
        // The Period dimension is the only one loaded without the /-H option.
        if( !isPeriodDim ) {
            oluProps.setProperty( "/-H", "" );
        }
        oluProps.setProperty("/PDH", "");
        
        //PLP - allows partially loaded parents
        oluProps.setProperty("/PLP", "");
        
        // No message writer is passed; errors are collected by
        // processing the returned member statuses
        HspOutlineLoadStatus mbrStatuses = null;
        HspOutlineLoad olu = new HspOutlineLoad();
        mbrStatuses = olu.outlineLoad(planning, oluProps, is, null, null, null);
        
        LCMUtil.processOLUStatus(mbrStatuses, artifactResource.getLocales());
        logger.exiting();
    }
    
    /***
     * Imports the Dimension as XML
     * @param planning      - the Planning bean representing the session
     * @param artifactResource  - the representation of the artifact that 
     *                            will be imported
     * @param is                - the input stream which should be used to 
     *                            read the data
     * @throws Exception
     */
    private void importDimensionAsXML(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is) throws Exception {
        logger.entering();
        File dimFile = null;
        
        // The stream is copied to a temporary file because the XML path parses the same file
        // several times.
        try {
            /* Parse the Input stream and create a temporary file
             * from the input stream. This file is used for further 
             * processing.
             */
            dimFile = ZipHelper.generateTempFile(is, null);
            
            importDimensionAsXML(planning, artifactResource, dimFile);
        } catch (Exception e) {
            
            Properties args = new Properties();
            String errMsg = ""; 
            boolean errMsgFound = false;
            if(e instanceof HspRuntimeException) {
                HspRuntimeException hspEx = (HspRuntimeException)e;
                // For a member load failure wrapping an HspHUBException, the hub's own message
                // replaces the generic text.
                if(hspEx.getInnerException() instanceof HspHUBException && hspEx.getResourceKey().equals("MSG_LOADING_DIMENSION_MEMBERS_FAILED")) {
                    errMsg = hspEx.getInnerException().getMessage();
                    errMsgFound = true;
                }else if(hspEx.getResourceKey().equals("ErrorFromUpdateBaseCurrencyForEntityMembers")) {
                    //use the specific message collected while updating base currency members rather than the generic error message
                    errMsg = hspEx.getInnerException().getMessage();
                    errMsgFound = true;
                }
            }
            
            // Any other exception falls back to the localized message for the whole exception.
            if(!errMsgFound) {
                errMsg = HspCSM.getExceptionMessage(e, artifactResource.getLocales());
            }
            
            args.setProperty("ERROR_STR", errMsg);
            throw new HspRuntimeException("MSG_LCM_ERROR__IMPORT_FAIL", args, e);
        } finally {
            // The temporary file is removed on both success and failure.
            if (dimFile != null && dimFile.exists()) {
                dimFile.delete();
            }
        }
        logger.exiting();
    }
    
    /*
     * Imports the dimension in the XML format using the
     * dimension file passed.
     * 
     * @param planning          - the Planning bean representing the session
     * @param artifactResource  - the representation of the artifact that 
     *                            will be imported
     * @param dimFile           - the temporary file which has
     *                            the dimension definition. 
     *                            This API assumes that the dimension
     *                            definition would be valid for parsing 
     *                            using SAX parser
     * @throws Exception
     */
    protected void importDimensionAsXML(HyperionPlanningBean planning, ArtifactResource artifactResource, File dimFile) throws Exception {
        logger.entering();
        //if cloudMode do a dry run of import by parsing the file
        if (RegistryManager.isCloudMode()){
            logger.finest("Performing governor check by doing a dry run...");
            importDimensionAsXMLDryRun(planning, artifactResource, dimFile);            
        }
        
        logger.finest("Loading Dimensions...");
        // Dimensions are loaded before their members, and the Period refresh sits between the two
        // steps.
        HspAWBXMLHelper.parseNLoadDimensions(planning, dimFile);
        // For the Period dimension run an intermediate cube refresh before the members are saved
        forPeriodDimensionDoIntermediateCubeRefresh(planning, artifactResource);
        
        logger.finest("Saving Members...");
        HspAWBXMLHelper.parseNloadMembers(planning, dimFile, true);
        
        logger.finest("Saving Scenario Members...");
        // Scenario members are updated only after the base members exist.
        HspAWBXMLHelper.updateScenarioMembers(planning, dimFile);
        
        logger.finest("Updating entity members for base currency....");
        // This runs last. Its failure surfaces under ErrorFromUpdateBaseCurrencyForEntityMembers,
        // and the caller maps that key to the combined message.
        updateBaseCurrencyForEntityMembers(planning, artifactResource, dimFile);

        logger.exiting();
    }
    
    /**
     * this api parses and validates the content of file but does not import the dimension
     * it essentially does a dry run on the import model so the expected number of members imported 
     * post import are compared to determine if import will succeed or not
     * 
     * @param planning
     * @param artifactResource
     * @param dimFile
     * @throws Exception
     */
    protected void importDimensionAsXMLDryRun(HyperionPlanningBean planning, ArtifactResource artifactResource, File dimFile) throws Exception {
        logger.entering();
        logger.finest("Performimg dry run...");        
        long now = System.currentTimeMillis();
        // The dry run handler reads the file without loading members. With no message writer,
        // nothing is reported while parsing.
        HspBaseMemberParserHandlerForDryRun baseMemberParserHandler = new HspBaseMemberParserHandlerForDryRun(planning, false);
        baseMemberParserHandler.setMsgWriter(null);
        HspSAXParser parser = new HspSAXParser();
        parser.parseModel(dimFile, baseMemberParserHandler);
        List<String> mbrsBeingImported = baseMemberParserHandler.getMbrNames();
        int numOfMbrsBeingDeleted = 0;
        // The governor check is skipped entirely when the file names no dimension or has no
        // members.
        if(baseMemberParserHandler.getDimName() != null && baseMemberParserHandler.getMbrNames() != null
                && baseMemberParserHandler.getMbrNames().size()>0){
            HspDimension dim = planning.getDimension(baseMemberParserHandler.getDimName());
            if(dim != null){
                Vector<HspMember> vMembers = planning.getDimMembers(dim.getDimId(), false, false);
                if(vMembers != null){
                    for(HspMember member: vMembers){
                        //check if we have any members to be deleted
                        if(!mbrsBeingImported.contains(member.getMemberName())){
                            numOfMbrsBeingDeleted++;
                            //the shared instances of a deleted base member are counted as deleted too
                            numOfMbrsBeingDeleted += planning.getSharedMembersOfBase(member.getDimId(), member.getId()).size();
                        }
                    }
                }
            }
            
            // Expected member count after the import
            int exitingMembers = dim != null ? planning.getDimMember(dim.getDimId(), dim.getDimId()).getDescendants(false,true).size() : 0;
            // Projected count = existing - deleted + added. Example: 100 existing members, 10
            // absent from the file with 2 shared instances each (30 deleted), and 5 new gives 100
            // - 30 + 5 = 75.
            int potentialNumOfMbrsImported = exitingMembers - numOfMbrsBeingDeleted + baseMemberParserHandler.getNumOfMbrsBeingAdded();
            HspDimensionGovernor dimGovernor = new HspDimensionGovernor(dim, planning.getHspJS(), -1, 
                    potentialNumOfMbrsImported, planning.getSessionId());
            dimGovernor.analyze();
        }
        
        logger.finest("Done performimg dry run...time elapsed in ms: "+(System.currentTimeMillis() - now));
        logger.exiting();
    }
    
    /***
     * Performs Intermediate cube refresh for Period Dimension
     * @param planning      - the Planning bean representing the session.
     * @param artifactResource - the representation of the artifact.
     * @return true if it is a period dimension
     * @throws Exception
     */
    private boolean forPeriodDimensionDoIntermediateCubeRefresh(HyperionPlanningBean planning, ArtifactResource artifactResource) throws Exception {
        logger.entering();
        boolean isPeriodDim = false;
        HspDimension dim = planning.getDimension(artifactResource.getDisplayName());
        // A dimension matches by class ID 34 (Period in getBaseDimensionArtifactType) or by
        // artifact type. The type check lets a Period dimension that does not exist yet still
        // qualify.
        if( (dim != null && dim.getId() == HspConstants.kDimensionTimePeriod)
               || ("Period Dimension".equalsIgnoreCase(artifactResource.getType()))) {
            isPeriodDim = true;
            
            logger.finest("for Period dimension, perform intermediate(first pass) cube refresh to avoid later issue with cube refresh (usually when DTS is enabled)...");

            // A failed refresh is only logged at fine level, so the import continues.
            try{
                planning.runCubeRefresh(false, true, 0);
            } catch (Exception e) {
                logger.fine("HSP-02018", e);
            }
        }
        logger.exiting();
        return isPeriodDim;
    }
    
    /**
     * Calls updateBaseCurrencyMembers and throws an exception combining the messages of any errors returned
     * 
     * @param planning
     * @param artifactResource
     * @param dimFile
     * @throws Exception
     */
    private void updateBaseCurrencyForEntityMembers(HyperionPlanningBean planning, ArtifactResource artifactResource, File dimFile) throws Exception{
        logger.entering();
        try {
            List<Throwable> errors = HspAWBXMLHelper.updateBaseCurrencyMembers(planning, dimFile);
            // A null or empty error list means every base currency update succeeded.
            if(errors != null && !errors.isEmpty()) {
                StringBuilder errMsgSB = new StringBuilder();
                for(Throwable t : errors) {
                    // Messages are joined with ", ". For example, errors "A" and "B" give "A, B".
                    if(errMsgSB.length() > 0) {
                        errMsgSB.append(", ");
                    }
                    if(t instanceof Exception) {
                        errMsgSB.append(HspCSM.getExceptionMessage((Exception)t, artifactResource.getLocales()));
                    } else {
                        errMsgSB.append(t.getLocalizedMessage());
                    }
                }
                // This resource key is matched in importDimensionAsXML(InputStream), which then
                // reports the joined text instead of a generic message.
                throw new HspRuntimeException("ErrorFromUpdateBaseCurrencyForEntityMembers", new Exception(errMsgSB.toString()));
            }
        }catch(HspRuntimeException hspEx) {
            // Only this method's own error is logged. Other HspRuntimeExceptions are rethrown
            // without logging.
            if (hspEx.getResourceKey().equals("ErrorFromUpdateBaseCurrencyForEntityMembers"))
                logger.error("HSP-02019", hspEx.getInnerException());
            throw hspEx;
        }
        logger.exiting();
    }
    
    /**
     * The method will return true if the dimension should be listed 
     * under the folder parent, and false otherwise. 
     * 
     * @param artifact        - the dimension
     * @param parent          - the expected "parent" folder for this
     *                          dimension
     * @param planTypes       - list of all plan types
     *                          
     * @return - true if the dimension can be listed under the folder 
     *           parent, false otherwise
     */
    protected boolean filterDimension(HspDimension artifact, ArtifactListingFolder parent, String[][] planTypes) {
        try {
            logger.entering();
            int planType = -1;
            boolean include = true;
            try {
                // A numeric folder ID is read as a plan type. For example, folder "2" lists only
                // dimensions whose usedIn is exactly 2.
                planType = Integer.parseInt( parent.getId() );
                include = (artifact.getUsedIn()==planType);
            } catch( NumberFormatException e ) {
                // parent is not a plan type folder: list the dimension only
                // if it is not used in exactly one of the plan types
                
                if( planTypes!=null&&planTypes.length>0 ) { 
                    for( int i=0;i<planTypes.length;++i ) {
                        planType = Integer.parseInt( planTypes[i][0] );
                        if( artifact.getUsedIn()==planType ) {
                            include = false;
                        }
                    }
                }
            }
            return include;
        } finally {
            logger.exiting();
        }
    }
    
    /*
     * Adds the attribute dimensions, related base dimensions, Smart Lists and
     * exchange rate tables used by this dimension as dependencies of this
     * dimension artifactResource. 
     */
    @Override
    public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact, ArtifactListingResource artifactResource) {
        logger.entering();
        HspDimension dim = (HspDimension)artifact;
        
        // Attribute dimensions are added before the base dimension dependencies and the member
        // scan.
        listDependentAttributeDimensions( planning, query, artifactResource, dim );
        
        // Entity depends on Currency
        if( getBaseDimensionName(planning,HspConstants.kDimensionEntity).equals(dim.getName()) ) {
            this.expandDependencyArtifact(planning, query, artifactResource, getBaseDimensionName(planning,HspConstants.kDimensionCurrency), getBaseDimensionArtifactType(HspConstants.kDimensionCurrency));
        }

        // Period depends on Year
        if( getBaseDimensionName(planning,HspConstants.kDimensionTimePeriod).equals(dim.getName()) ) {
            this.expandDependencyArtifact(planning, query, artifactResource, getBaseDimensionName(planning,HspConstants.kDimensionYear), getBaseDimensionArtifactType(HspConstants.kDimensionYear));
        }
        
        // Scenario depends on Period
        if( getBaseDimensionName(planning,HspConstants.kDimensionScenario).equals(dim.getName()) ) {
            this.expandDependencyArtifact(planning, query, artifactResource, getBaseDimensionName(planning,HspConstants.kDimensionTimePeriod), getBaseDimensionArtifactType(HspConstants.kDimensionTimePeriod));
        }
        
        processDimMembers(planning, query, dim, artifactResource);
        logger.exiting();
    }
    
    /**
     * Processes all the members of the dimension to determine the dependent Smart Lists
     * and exchange rate tables
     * 
     * @param planning          - the Planning bean for the session
     * @param query             - the query with user info and locale info
     * @param dim               - the dimension whose members are to be processed
     * @param artifactResource  - representation of the dimension under 
     *                            which the dependencies should be added
     */
    private void processDimMembers(HyperionPlanningBean planning, ArtifactQuery query, HspDimension dim, ArtifactListingResource artifactResource) {
        logger.entering();
        // The root member has the same ID as the dimension.
        HspMember rootMember = planning.getDimMember(dim.getId(), dim.getId());
        if( rootMember.hasChildren() ) {
            processDimMemberChildren( planning, query, rootMember, artifactResource );
        }
        logger.exiting();
    }

    /**
     * Processes the children recursively to check for Smart Lists and exchange rate tables
     * 
     * @param planning          - the Planning bean for the session
     * @param query             - the query with user info and locale info
     * @param member            - the parent whose children are to be processed
     * @param artifactResource  - representation of the dimension under 
     *                            which the dependencies should be added
     */
    private void processDimMemberChildren(HyperionPlanningBean planning, ArtifactQuery query, HspMember member, ArtifactListingResource artifactResource) {
        // Depth-first walk over the whole member tree below the root.
        Vector vChildren = member.getChildren();
        
        // recursively retrieve all the members
        HspMember hspMember = null;
        HspEnumeration smartList = null;
        if( vChildren!=null ) {
            for( int ind=0; ind<vChildren.size(); ind++ ) {
                hspMember = (HspMember)vChildren.elementAt( ind );
                // data type 4: Smart List
                if( 4==hspMember.getDataType() && hspMember.getEnumerationId()>0 ) {
                    smartList = planning.getEnumeration( hspMember.getEnumerationId() );
                    // A Smart List used by several members is passed here once per member.
                    this.expandDependencyArtifact(planning, query, artifactResource, smartList.getName(), "Smart List");
                }
                
                if(hspMember instanceof HspScenario ) {
                    HspScenario scenario = (HspScenario)hspMember;
                    // Only scenarios with a positive exchange rate table ID add that table as a
                    // dependency.
                    if( scenario.getFxTbl() > 0) { 
                        HspFXTableInfo fxTable = planning.GetHspFXTableInfo(scenario.getFxTbl());
                        this.expandDependencyArtifact(planning, query, artifactResource, fxTable.getName(), "Exchange Rate");
                    }
                }
                
                if( hspMember.hasChildren() ) {
                    processDimMemberChildren( planning, query, hspMember, artifactResource );
                }
            }
        }        
    }
    
    private void listDependentAttributeDimensions(HyperionPlanningBean planning, ArtifactQuery query, ArtifactListingResource artifactResource, HspDimension dim ) {
        Vector<HspAttributeDimension> attrDims = planning.getAttributeDimensions( dim.getId(), dim.getUsedIn());
        if( attrDims!=null&&!attrDims.isEmpty() ) {
            for(HspAttributeDimension attDim : attrDims ) {
                this.expandDependencyArtifact(planning, query, artifactResource, attDim.getName(), "Attribute Dimension");
            }
        }        
    }
    
    /**
     * Return the name of the specified base dimension.
     * 
     * @param dimClassId  base dimension class ID.
     * @return name of the specified base dimension.
     */
    public static String getBaseDimensionName(HyperionPlanningBean planning,int dimClassId) {
        HspDimension dim = planning.getDimension( dimClassId );
        return dim.getName();
    }
    
    public String getDimensionArtifactType(HspDimension artifact) {
        if( artifact!=null ) {
            // Attribute dimensions are recognised by type before the class ID lookup.
            if( artifact instanceof HspAttributeDimension ) {
                return "Attribute Dimension";
            } else {
                return getBaseDimensionArtifactType( artifact.getDimId() );
            }
        } else {
            // A null dimension is reported with the generic type.
            return "Dimension";
        }
    }
    
    public static String getBaseDimensionArtifactType(int dimId) {
	    switch( dimId ) {
		case HspConstants.kDimensionEntity :		                    return "Entity Dimension";
		case HspConstants.kDimensionCurrency :		                    return "Currency Dimension";
		case HspConstants.kDimensionAccount :		                    return "Account Dimension";
		case HspConstants.kDimensionVersion	:		                    return "Version Dimension";
		case HspConstants.kDimensionTimePeriod	:		                    return "Period Dimension";
		case HspConstants.kDimensionYear	:		                    return "Year Dimension";
		case HspConstants.kDimensionScenario	:		                    return "Scenario Dimension";
		case HspConstants.kDimensionBudgetRequest	:		                    return "Request Dimension";
		// Unknown class IDs, including custom dimensions, get the generic type.
		default:                            return "Dimension";
	    }
	}
    
    public static boolean isDimensionTypeArtifact(String artifactType) {
        // This must accept every string getDimensionArtifactType can return. A new type there
        // needs a match here.
        if( "Account Dimension".equals(artifactType)
                || "Scenario Dimension".equals(artifactType)
                || "Version Dimension".equals(artifactType)
                || "Year Dimension".equals(artifactType)
                || "Period Dimension".equals(artifactType)
                || "Currency Dimension".equals(artifactType)
                || "Entity Dimension".equals(artifactType)
                || "Request Dimension".equals(artifactType)
                || "Dimension".equals(artifactType)
                || "Attribute Dimension".equals(artifactType) ) {
            return true;
        } else {
            return false;
        }
    }
}
