package com.brinera.planning.datavalidation;

import com.brinera.planning.AndFilter;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDataStorageFilter;
import com.brinera.planning.HspDimDensityFilter;
import com.brinera.planning.HspFormMemberAxisFilter;
import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspNonReportingCurrencyTypeFilter;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HspValidationException;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.keydef.LocationKeyDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class contains methods used in intelligent page reduction.
 *
 */
public class HspDVPageReducer
{
    /**
     * Logger for this class.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Database handle.
     */
    private HspDEDB hspDEDB;

    /**
     * Planning server.
     */
    private HspJS hspJS;

    /**
     * Session id.
     */
    private int sessionId;

    /**
     * Constructor.
     *
     * @param hspJS Planning server
     * @param sessionId Session id
     */
    public HspDVPageReducer( final HspJS hspJS, final int sessionId )
    {
        this.hspJS = hspJS;
        // The database handle is fetched once for the session given here and reused by every
        // method.
        this.hspDEDB = hspJS.getDEDB( sessionId );
        this.sessionId = sessionId;
    }

    /**
     * Returns the set of page combinations for which blocks may exist. The combinations are found by
     * running an Essbase calc script which writes them to a file on the Essbase server; that file is
     * then copied to the client and parsed.
     *
     * @param formMembers List of members. These are used for either specifying page members, or block members on a POV.
     * @param planType Plan type
     * @param pu Planning unit
     * @param pageComboMbrIdSet Returns the set of page combinations for which blocks exist.
     * @return List of page combinations for which blocks exist.
     * @throws HspValidationException Validation exception
     */
    public ArrayList<HspFormCell[]> getPageCombinationsWithBlocksExisting( final Vector<HspFormMember> formMembers,
                                                                           final int planType, final HspPlanningUnit pu,
                                                                           final Set<HspIntArrayKey> pageComboMbrIdSet )
        throws HspValidationException
    {
        final String cubeName = hspDEDB.getCubeNameByPlanType( planType );
        final List<HspFormMember> mbrsToFixOn = new Vector<HspFormMember>();
        final StringBuilder sb = new StringBuilder();
        final String currentPageList = getCurrMemberPageListString( getCurrentMemberPageList( formMembers ,
                                                                                             planType ) );
        // An empty page list means no page members of a non-dense dimension. Null is returned and
        // reduction is not attempted.
        if ( ( currentPageList == null ) || ( currentPageList.length() == 0 )
           )
        {
            // Cannot run intelligent page reduction without any pages on the form
            return null;
        }

        // Get (core) of the calc script.
        if ( getMembersToFixOnAndMbrBlockMember( formMembers , pu , planType , mbrsToFixOn , currentPageList , sb )
           == false )
        {
            // Cannot do intelligent page reduction
            return null;
        }

        // Search for a single member that can be used as the member block of the single cell calc.
        final List<HspFormMember> singleCellMbrBlockMbr = new Vector<HspFormMember>();
        final List<HspFormMember> singleCellMbrToFixOn = new Vector<HspFormMember>();
        // Without a dense member for the single-cell block, the script cannot create its session,
        // so reduction is skipped.
        if ( ( getASingleMbrToFixOnAndUseInMbrBlock( planType , singleCellMbrBlockMbr , singleCellMbrToFixOn ) != true )
             || ( singleCellMbrBlockMbr.size() == 0 )
           )
        {
            return null;
        }

        String fileOnServerPath = null;
        // Perform Essbase calculation to find page combinations where blocks will exist.
        final String calcScript = generateCalcScriptToGetPageList( hspJS.getAppName() , cubeName , planType ,
                                                                   getCurrentMemberPageList( formMembers , planType ) ,
                                                                   mbrsToFixOn , singleCellMbrBlockMbr.get( 0 ) ,
                                                                   singleCellMbrToFixOn , sb.toString() );

        try
        {
            // A successful run means no file name came back. fileOnServerPath then stays null and
            // the method returns null.
            hspJS.getFMDB( sessionId ).RunCalc( sessionId , hspJS.getAppName() , cubeName , calcScript );
        }
        catch ( final Exception e )
        {
            // The calc script returns the server file name through an error.
            if ( e instanceof InvalidCalcException )
            {
                final InvalidCalcException excp = (InvalidCalcException)e;
                if ( ( excp.getInnerException() != null ) && ( excp.getInnerException() instanceof EssbaseException ) )
                {
                    final EssbaseException essExcp = (EssbaseException)excp.getInnerException();
                    // A generic message, or one not shown untranslated, is taken as a real calc
                    // failure and raised as error 10014. Only the remaining messages are treated
                    // as the file name sent by the @Return in the script.
                    if ( ( essExcp.isGeneric() || ( !essExcp.isShowUntranslatedMessage() ) ) )
                    {
                        logger.fine( "Skipping intelligent page reduction due to EssbaseException: {0}" , essExcp );
                        throw new HspValidationException( 10014 , null );
                    }
                    else
                    {
                        fileOnServerPath = essExcp.getMessage();
                        // The name is cut at the first ".txt", so "Hsp42.txt" becomes "Hsp42"; a
                        // message without ".txt" is used whole.
                        if ( fileOnServerPath.indexOf( ".txt" ) > -1 )
                        {
                            fileOnServerPath = fileOnServerPath.substring( 0 , fileOnServerPath.indexOf( ".txt" ) );
                        }
                    }
                }
            }
            if ( fileOnServerPath == null )
            {
                logger.fine( e );
            }
        }

        return getUniqueReducedPageCombinations( fileOnServerPath , cubeName , pageComboMbrIdSet );
    }

    /**
     * Calc script puts a list of page combinations into a file on the server.
     * This method reads in these page combinations and parses them, returning them
     * as a list of page combinations.
     *
     * @param fileOnServerPath File on Essbase server
     * @param cubeName Cube name
     * @param reducedPageSet Set of page combinations
     * @return Set of page combinations
     * @throws HspValidationException Validation exception
     */
    private ArrayList<HspFormCell[]> getUniqueReducedPageCombinations( final String fileOnServerPath,
                                                                       final String cubeName,
                                                                       final Set<HspIntArrayKey> reducedPageSet )
        throws HspValidationException
    {
        // A null path means the calc produced no server file, and null is returned rather than an
        // empty list.
        if ( fileOnServerPath == null )
        {
            // No pages with data. This occurs if the calc returned no server file.
            return null;
        }

        String pageCombo;
        Vector<String> parts;
        HspMember mbr;
        final List<String> reducedPages = getReducedPageCombinationList( fileOnServerPath , cubeName );
        final ArrayList<HspFormCell[]> reducedPageCells = new ArrayList<HspFormCell[]>( reducedPages.size() );

        int row = 0;
        int col;
        int i;
        for ( final Iterator<String> pageItr = reducedPages.iterator(); pageItr.hasNext(); )
        {
            col = 0;
            pageCombo = pageItr.next();
            parts = HspCSM.parseNamesFromString( pageCombo , true );
            // Lines that parse to no names are skipped without counting as failures.
            if ( ( parts == null ) || ( parts.size() <= 0 )
               )
            {
                continue;
            }

            final HspFormCell[] pageCells = new HspFormCell[parts.size()];

            // Resolve each page member by name, then by Essbase name.
            i = 0;
            final int[] mbrIds = new int[parts.size()];
            for ( final Iterator<String> mbrItr = parts.iterator(); mbrItr.hasNext(); )
            {
                final String part = mbrItr.next();
                mbr = hspDEDB.getMemberByName( part.trim() );
                // Each part is looked up first by member name and then by Essbase name. One
                // unresolved name abandons the whole reduction with null.
                if ( mbr == null )
                {
                    mbr = hspDEDB.getMemberByEssbaseName( part.trim() );
                    if ( mbr == null )
                    {
                        logger.fine( "Member <{0}> not found. Skipping intelligent page reduction." ,
                                     part.trim() );
                        return null;
                    }
                }
                mbrIds[i++] = mbr.getId();
                pageCells[col++] = new HspFormCell( new HspFormMember( mbr ) );
            }

            // The ids are in file column order, the same order as pageCells. Lookups in the set
            // must build keys in that order.
            reducedPageSet.add( new HspIntArrayKey( mbrIds ) );

            reducedPageCells.add( pageCells );
            row++;
        }

        return reducedPageCells;
    }

    /**
     * Locate a level 0, non dynamic calc member in each base dimension. The first one found
     * in a dense dimension is used as the member block of the single cell calc, the others
     * are fixed on.
     *
     * @param planType Plan type
     * @param singleCellMbrBlockMbr Single cell member block member
     * @param singleCellMbrToFixOn List of members to fix on
     * @return False if a dense or sparse dimension has no such member, otherwise true
     * @throws HspValidationException Validation exception
     */
    private boolean getASingleMbrToFixOnAndUseInMbrBlock( final int planType,
                                                          final List<HspFormMember> singleCellMbrBlockMbr,
                                                          final List<HspFormMember> singleCellMbrToFixOn )
        throws HspValidationException
    {
        // Loop round all base dimensions.
        final Vector<HspDimension> baseDimList = hspDEDB.getBaseDimensions( planType , sessionId );
        List<HspMember> nonDynCalcMbrs;
        // Each base dimension gives its first candidate. The first dense dimension with one
        // supplies the block member and all others are fixed on, so the single-cell blocks address
        // exactly one member per dimension.
        for ( final HspDimension dim : baseDimList )
        {
            final HspMember rootMbr = hspDEDB.getDimMember( dim.getDimId() , dim.getDimId() );
            // Try to use a stored member first.
            final HspMemberMetaRetriever metadataRetriever = new HspMetadataRetrieverImpl( hspJS , planType , sessionId );
            nonDynCalcMbrs =
                HspUtils.createFilteredList( rootMbr.getLevelZeroDescendants( planType ) ,
                                             new AndFilter( HspDataStorageFilter.createDataStorageFilter( true ,
                                                                                                          planType ,
                                                                                                          metadataRetriever ,
                                                                                                          0 ,
                                                                                                          1 ,
                                                                                                          4 ) ,
                                                                            HspNonReportingCurrencyTypeFilter.createCurrencyTypeFilter( true ) ) );

            try
            {
                // If sorting fails the list is used in filter order; the error is only logged.
                Collections.sort( nonDynCalcMbrs , new HspDataStorageComparator() );
            }
            catch ( final Exception e )
            {
                logger.fine( e );
            }
            if ( nonDynCalcMbrs.size() <= 0 )
            {
                // Only density 0 and 1 stop reduction when no member qualifies. Dimensions of any
                // other density are passed over.
                if ( dim.getDensity( planType ) == HspConstants.kDataDensityDense
                   )
                {
                    logger.fine( "No non-dynamic calc, level 0 member found for dense dimension {0}. Skipping intelligent page reduction." ,
                                 dim.getName() );
                    // Cloud mode reports this as error 10014 instead of returning false.
                    if ( RegistryManager.isCloudMode() )
                    {
                        throw new HspValidationException( 10014 , null );
                    }

                    return false;
                }
                else if ( dim.getDensity( planType ) == HspConstants.kDataDensitySparse
                        )
                {
                    logger.fine( "No non-dynamic calc, level 0 member found for sparse dimension {0}. Skipping intelligent page reduction." ,
                                 dim.getName() );
                    if ( RegistryManager.isCloudMode() )
                    {
                        throw new HspValidationException( 10014 , null );
                    }

                    return false;
                }
            }
            else
            {
                if ( ( singleCellMbrBlockMbr.size() == 0 )
                   && ( dim.getDensity( planType ) == HspConstants.kDataDensityDense )
                   )
                {
                    singleCellMbrBlockMbr.add( new HspFormMember( nonDynCalcMbrs.get( 0 ) ) );
                }
                else
                {
                    singleCellMbrToFixOn.add( new HspFormMember( nonDynCalcMbrs.get( 0 ) ) );
                }
            }
        }

        return true;
    }

    /**
     * Load the list of potentially calculated page combinations from a client side file.
     * If the file cannot be retrieved or does not exist, an empty list is returned.
     *
     * @param serverPath Essbase server path
     * @param cubeName Cube name
     * @return List of calculated page combinations
     */
    private List<String> getReducedPageCombinationList( final String serverPath, final String cubeName )
    {
        // Every failure path returns this empty list: a null path, no client copy, a missing file,
        // or any exception, which is only logged.
        Vector<String> pagesWithData = new Vector<String>();
        if ( serverPath == null )
        {
            // Means there are no calculated member combinations
            return pagesWithData;
        }

        File file = null;
        try
        {
            final String clientFilePath = getClientDataFileName( serverPath, cubeName );
            if ( clientFilePath == null )
            {
                return pagesWithData;
            }

            file = new File( clientFilePath );
            if ( file.exists() )
            {
                try ( final BufferedReader buf = new BufferedReader( new FileReader( file ) ) )
                {
                    String line;
                    while ( ( line = buf.readLine() ) != null )
                    {
                        pagesWithData.add( line );
                    }
                }
            }
            else
            {
                logger.fine( "Reduced page combination file does not exist: {0}" , clientFilePath );
            }
        }
        catch ( final Exception e )
        {
            logger.fine( e );
        }
        finally
        {
            // The client copy is removed once read, and is kept when
            // KEEP_CLIENT_REDUCED_PAGE_FILE is true. This also runs on the early returns, where
            // file is still null.
            if ( !HspUtils.getBooleanFromString( HspJSHomeImpl.getStaticHome().getProperty( "KEEP_CLIENT_REDUCED_PAGE_FILE" ) ,
                                                 false ) )
            {
                if ( ( file != null ) && file.exists() )
                {
                    file.delete();
                }
            }
        }

        return pagesWithData;
    }

    /**
     * Copy a file from the server to a filename on the client.
     *
     * @param serverFile Essbase server file
     * @param cubeName Cube name
     * @return Client side file, or null if the object was not found on the server
     * @throws IOException IO exception generated creating the file
     * @throws HspOlapException Olap exception
     */
    private String getClientDataFileName( final String serverFile, final String cubeName ) throws IOException,
        HspOlapException
    {
        String clientFilePath = null;
        // The temp file is created before the fetch so the object can be copied into it; it is
        // deleted again if the fetch fails.
        final File clientFile = File.createTempFile( "Hsp" , ".txt" );

        try
        {
            hspJS.getHALDB( sessionId ).essGetObject( hspJS.getAppName() , cubeName , serverFile , 2 * 1024 ,
                                                      clientFile.getPath() );
            // The server object is removed once copied, so each calc's file is read only once.
            hspJS.getHALDB( sessionId ).essDeleteObject( hspJS.getAppName() , cubeName , serverFile , 2 * 1024 );
            clientFilePath = clientFile.getPath();
        }
        catch ( final EssbaseException e )
        {
            clientFile.delete();
            final long errorCode = e.getResultCode();
            // These two result codes mean the object is absent; null is then returned. Any other
            // Essbase error is rethrown after the temp file is deleted.
            if ( ( errorCode == 1053001L ) || ( errorCode == 1053014L ) )
            {
                logger.fine( "Object {0} was not found on the Essbase server." , serverFile );
            }
            else
            {
                logger.fine( "An EssbaseException has occurred: {0}" , e );
                throw e;
            }
        }

        return clientFilePath;
    }

    /**
     * Generate the calc script to intelligently get the page list.
     *
     * @param appName Application name
     * @param cubeName Cube name
     * @param planType Plan type
     * @param currMbrPages List of current member pages
     * @param mbrsToFixOn List of members to fix on
     * @param singleCellMbrBlockMbr Single cell member block member
     * @param singleCellMbrToFixOn Single cell members to fix on
     * @param innerFix Inner fix script text
     * @return Required calc script
     */
    private String generateCalcScriptToGetPageList( final String appName, final String cubeName, final int planType,
                                                    final List<? extends HspFormMember> currMbrPages,
                                                    final List<? extends HspFormMember> mbrsToFixOn,
                                                    final HspFormMember singleCellMbrBlockMbr,
                                                    final List<HspFormMember> singleCellMbrToFixOn, final String innerFix )
    {
        final StringBuilder template = new StringBuilder();
        // The script runs in three ordered stages. A single-cell block opens a session, the main
        // FIX adds page combinations to it, and a second single-cell block writes them to a server
        // file, removes the session and raises the file name as an error. The session must be
        // created before the main FIX and removed only after the write. Block creation is on only
        // for the two single-cell blocks and off in the main FIX.
        template.append( "VAR sessionId = 0;\n\n" );
        template.append( "SET CREATENONMISSINGBLK ON;\nFIX(%SINGLE_CELL_FIX_MEMBERS%)\n %SINGLE_CELL_MEMBER_BLOCK% (\n" );
        template.append( "sessionId = @HspCreateCDFSession();\n)\nENDFIX;\n\n" );
        template.append( "SET CREATENONMISSINGBLK OFF;\nFIX (%FIX_MEMBERS%)\n" );
        template.append( innerFix );
        template.append( "ENDFIX;\n\nSET CREATENONMISSINGBLK ON;\n" );
        template.append( "FIX(%SINGLE_CELL_FIX_MEMBERS%)\n %SINGLE_CELL_MEMBER_BLOCK% (\n" );
        template.append( "STRING fileName;\nfileName  = @HspCreateEssbaseServerFile(sessionId, \"%APP_NAME%\",\"%CUBE_NAME%\");\n" );
        template.append( "@HspWritePageCombinations(sessionId, fileName);\n" );
        template.append( "@HspRemoveCDFSession(sessionId);\n" );
        template.append( "@Return(@HspGetFileName(@Name(fileName)), ERROR);\n" );
        template.append( ")\nENDFIX;" );

        final String mbrFixString = getListOfUniqueMemberNames( mbrsToFixOn.toArray( new HspFormMember[mbrsToFixOn.size()] ) ,
                                                                planType );
        String singleCellMbrFixString = getListOfUniqueMemberNames( singleCellMbrToFixOn.toArray( new HspFormMember[singleCellMbrToFixOn.size()] ) ,
                                                                    planType );
        String tempMbrFixString = mbrFixString;
        // HSP_InputValue is added only when the main fix list is non-empty, but it is always added
        // to the single-cell list in that case.
        if ( hspJS.getSystemCfg().isMultiCurrency() && ( tempMbrFixString.length() > 0 )
           )
        {
            /* Always fix on the input value for multi-currency applications */
            tempMbrFixString += ",\"HSP_InputValue\"";
            singleCellMbrFixString += ",\"HSP_InputValue\"";
        }

        String calcScript = template.toString();
        calcScript = HspUtils.replace( calcScript , "%APP_NAME%" , appName );
        calcScript = HspUtils.replace( calcScript , "%CUBE_NAME%" , cubeName );
        calcScript = HspUtils.replace( calcScript , "%SINGLE_CELL_FIX_MEMBERS%" , singleCellMbrFixString );
        calcScript = HspUtils.replace( calcScript ,
                                       "%SINGLE_CELL_MEMBER_BLOCK%" ,
                                       getEssbaseFunctionOrMbrName( singleCellMbrBlockMbr , planType ) );
        calcScript = HspUtils.replace( calcScript , "%FIX_MEMBERS%" , tempMbrFixString );
        calcScript =
            HspUtils.replace( calcScript , "%CURR_MEMBER_PAGE_LIST%" , getCurrMemberPageListString( currMbrPages ) );
        logger.fine( "Calc Script to find pages with potential blocks existing is: \n {0}" , calcScript );
        return calcScript;
    }

    /**
     * Return in a string format the current member page list from the list of members.
     *
     * @param members List of members
     * @return Current member page list from the list of members
     */
    private String getCurrMemberPageListString( final List<? extends HspFormMember> members )
    {
        if ( members == null )
        {
            return null;
        }

        final StringWriter sb = new StringWriter();
        if ( members.size() > 0 )
        {
            HspFormMember mbr;
            // All but the last member get a trailing comma. For dimensions Entity and Product this
            // yields @Name(@CURRMBR("Entity")),@Name(@CURRMBR("Product")); an empty list yields
            // "".
            for ( int loop1 = 0 ; loop1 < ( members.size() - 1 ) ; loop1++ )
            {
                mbr = members.get( loop1 );
                sb.append( "@Name(@CURRMBR(\"" ).append( mbr.getDimName() ).append( "\"))," );
            }
            mbr = members.get( members.size() - 1 );
            sb.append( "@Name(@CURRMBR(\"" ).append( mbr.getDimName() ).append( "\"))" );
        }
        return sb.toString();
    }

    /**
     * Get a list of members that are on the page, one per non dense dimension.
     *
     * @param formMembers List of form members
     * @param planType Plan type
     * @return List of members
     */
    private List<HspFormMember> getCurrentMemberPageList( final Vector<HspFormMember> formMembers, final int planType )
    {
        int density;
        final Vector<HspFormMember> list = new Vector<HspFormMember>();
        final Set<Integer> dimIds = new HashSet<Integer>();
        for ( final HspFormMember formMbr : formMembers )
        {
            density = hspDEDB.getDimRoot( formMbr.getDimId() ).getDensity( planType );
            // Only the first layout type 1 member of each non-dense dimension is kept, in form
            // order, so each dimension appears once in the page list.
            if ( ( !dimIds.contains( formMbr.getDimId() ) ) && ( formMbr.getLayoutType() == 1 )
                 && ( density != HspConstants.kDataDensityDense )
               )
            {
                list.add( formMbr );
                dimIds.add( formMbr.getDimId() );
            }
        }
        return list;
    }

    /**
     * Retrieve a list of members to fix on and build the inner fix of the calc script.
     * Members fixed on are:
     * - sparse members on the page or POV
     * - a level 0, non dynamic calc member of each further dense dimension
     * Sparse members on the rows and columns are fixed on in the inner fix.
     *
     * The mbrBlockMbr (member block member) is a single level 0, non dynamic calc member
     * of the first dense dimension found on the form.
     *
     * @param FormMembers List of form members
     * @param pu Planning unit
     * @param planType Plan type
     * @param mbrsToFixOn Members to fix on
     * @param currMemberPageList Current members on the page
     * @param innerFix Inner fix script text
     * @return True if successful, otherwise false
     * @throws HspValidationException Validation exception
     */
    private boolean getMembersToFixOnAndMbrBlockMember( final Vector<HspFormMember> FormMembers,
                                                        final HspPlanningUnit pu, final int planType,
                                                        final List<HspFormMember> mbrsToFixOn,
                                                        final String currMemberPageList, final StringBuilder innerFix )
        throws HspValidationException
    {
        // The expanded list is sized from the form members but can grow past it when functions are
        // evaluated.
        Vector<HspFormMember> members = new Vector<HspFormMember>( FormMembers.size() );
        for ( final HspFormMember currMbr : FormMembers )
        {
            final int density = hspDEDB.getDimRoot( currMbr.getDimId() ).getDensity( planType );
            // Evaluate member functions for dense dimensions and for secured sparse dimensions of non admin users
            if ( ( currMbr.getQueryType() != HspConstants.ESS_QUERY_UNSPECIFIED )
                 && ( ( density == HspConstants.kDataDensityDense )
                 || ( ( density == HspConstants.kDataDensitySparse )
                 && ( ( !isAdmin() )
                       && ( hspDEDB.isDimensionSecured( currMbr.getDimId() , sessionId ) ) ) ) )
               )
            {
                members.addAll( hspJS.getFMDB( sessionId ).evaluateFunction( new HspFormCell( currMbr ) ,
                                                                             currMbr.getQueryType() , planType , true
                                                                             , sessionId ) );
            }
            else
            {
                members.add( currMbr );
            }
        }

        final Set<Integer> fndDims = new HashSet<Integer>();
        int dataStorage;
        int density;
        HspMember mbr;
        boolean runRowOnce;
        List<HspFormMember> rowMbrs = null;
        List<HspMember> nonDynCalcMbrs;
        HspFormMember mbrBlockMbr = null;

        final HspMemberMetaRetriever metadataRetriever = new HspMetadataRetrieverImpl( hspJS , planType , sessionId );
        for ( final HspFormMember currMbr : members )
        {
            // Only dense dimensions are added to fndDims, so just the first form member of each
            // dense dimension is handled here. Every sparse member is kept, including several from
            // one dimension.
            if ( fndDims.contains( currMbr.getDimId() ) )
            {
                // Already specifically fixed on or part of mbrBlockMbr already.
                continue;
            }

            density = hspDEDB.getDimRoot( currMbr.getDimId() ).getDensity( planType );
            dataStorage = hspDEDB.getDimMember( currMbr.getDimId() , currMbr.getMbrId() ).getDataStorage();

            // Get a handle to the member through the metadata retriever.
            mbr = metadataRetriever.getDimMember( currMbr.getDimId() , currMbr.getMbrId() );

            // This rejects sparse planning unit members in layout type 0 whose data storage is not
            // 1 and is either not 0 or is 0 with no children for this plan type. A 0-storage
            // member the retriever cannot resolve is let through.
            if ( ( currMbr.getLayoutType() == 0 ) && ( density == HspConstants.kDataDensitySparse )
                 && ( HspFMDBImpl.isPUDimension( currMbr.getDimId() , pu ) )
                 && ( ( dataStorage != HspConstants.kDataStorageStoreData )
                 || ( ( dataStorage == HspConstants.kDataStorageStoreData )
                 && ( mbr != null ) && ( mbr.getChildren( planType ) != null )
                 && ( mbr.getChildren( planType ).size() == 0 ) ) )
                 && ( dataStorage != HspConstants.kDataStorageNeverShare ) )
            {
                // Cannot use dynamic calc PU member found on POV.
                logger.fine( "Dynamic calc PU member found for sparse dimension on POV. Skipping intelligent page reduction." );
                return false;
            }

            final HspMember rootMbr = hspDEDB.getDimMember( currMbr.getDimId() , currMbr.getDimId() );

            if ( density == HspConstants.kDataDensityDense )
            {
                // Try to use a stored member
                nonDynCalcMbrs =
                    HspUtils.createFilteredList( rootMbr.getLevelZeroDescendants( planType ) ,
                                                 new AndFilter( HspDataStorageFilter.createDataStorageFilter( true ,
                                                                                                              planType ,
                                                                                                              metadataRetriever ,
                                                                                                              0 ,
                                                                                                              1 ,
                                                                                                              4 ) ,
                                                                                HspNonReportingCurrencyTypeFilter.createCurrencyTypeFilter( true ) ) );
                try
                {
                    Collections.sort( nonDynCalcMbrs , new HspDataStorageComparator() );
                }
                catch ( final Exception e )
                {
                    logger.fine( e );
                }
                if ( ( nonDynCalcMbrs != null ) && ( nonDynCalcMbrs.size() > 0 )
                   )
                {
                    if ( mbrBlockMbr == null )
                    {
                        mbrBlockMbr = new HspFormMember( nonDynCalcMbrs.get( 0 ) );
                    }
                    else
                    {
                        mbrsToFixOn.add( new HspFormCell( new HspFormMember( nonDynCalcMbrs.get( 0 ) ) ) );
                    }
                    fndDims.add( currMbr.getDimId() );
                }
            }
            else if ( ( density == HspConstants.kDataDensitySparse ) && ( ( currMbr.getLayoutType() == 1 ) || ( currMbr.getLayoutType() == 0 )
                 )
                    )
            {
                mbrsToFixOn.add( currMbr );
            }
        }

        final Vector<HspDimension> baseDimList = hspDEDB.getBaseDimensions( planType , sessionId );
        for ( final HspDimension dim : baseDimList )
        {
            // Every dense base dimension must have had a candidate found from a form member. A
            // dense dimension missing from the form, or one with no candidate, ends reduction
            // here.
            if ( ( !fndDims.contains( dim.getId() ) ) && ( dim.getDensity( planType ) == HspConstants.kDataDensityDense )
               )
            {
                logger.fine( "No non-dynamic calc, level 0 member found for dense dimension {0}. Skipping intelligent page reduction." ,
                             dim.getName() );
                // In cloud mode the missing member is raised as error 10014 rather than quietly
                // skipping reduction.
                if ( RegistryManager.isCloudMode() )
                {
                    throw new HspValidationException( 10014 , null );
                }
                return false;
            }
        }

        // Sparse members on axis 2 and axis 3 are grouped by form location, so each group becomes
        // one FIX in the inner script.
        final List<HspFormMember> sparseRowMbrs =
            HspUtils.createFilteredList( members ,
                                         new AndFilter( new HspDimDensityFilter( hspJS , 1 ,
                                                                                 planType , sessionId ) ,
                                                        new HspFormMemberAxisFilter( 2 ) ) );

        final Map<Object, List<HspFormMember>> rowLocToMembersMap =
            HspUtils.createMapWithCollectionAsValue( sparseRowMbrs , LocationKeyDef.FORM_MEMBER_LOCATION_KEY_DEF );

        final List<HspFormMember> sparseColMbrs =
            HspUtils.createFilteredList( members ,
                                         new AndFilter( new HspDimDensityFilter( hspJS , 1 ,
                                                                                 planType , sessionId ) ,
                                                        new HspFormMemberAxisFilter( 3 ) ) );

        final Map<Object, List<HspFormMember>> colLocToMembersMap =
            HspUtils.createMapWithCollectionAsValue( sparseColMbrs , LocationKeyDef.FORM_MEMBER_LOCATION_KEY_DEF );

        // With no sparse row groups but some sparse column groups, the outer loop must still run
        // once with rowMbrs null, so the column FIX blocks are emitted on their own.
        runRowOnce = ( ( rowLocToMembersMap.values().size() == 0 ) && ( colLocToMembersMap.values().size() > 0 ) );

        // With no sparse row or column members, one unfixed member block adds the page combination
        // for every page the outer FIX covers.
        if ( ( rowLocToMembersMap.values().size() == 0 ) && ( colLocToMembersMap.values().size() == 0 ) && ( mbrBlockMbr != null )
           )
        {
            innerFix.append( getEssbaseFunctionOrMbrName( mbrBlockMbr , planType ) ).append( " (\n" );
            innerFix.append( "@HspAddPageCombination(sessionId,@LIST(" ).append( currMemberPageList ).append( "));\n" );
            innerFix.append( ")\n" );
            return true;
        }

        // This emits the cross product of row and column location groups. Two row groups and three
        // column groups give six FIX blocks; rows alone give one block per row group.
        for ( final Iterator<List<HspFormMember>> itr = rowLocToMembersMap.values().iterator(); ( itr.hasNext() ) || ( runRowOnce ); runRowOnce = false )
        {
            if ( itr.hasNext() )
            {
                rowMbrs = itr.next();
            }

            if ( ( colLocToMembersMap.values().size() == 0 ) && ( rowMbrs != null ) && ( rowMbrs.size() > 0 )
               )
            {
                innerFix.append( "FIX(" ).append( getListOfUniqueMemberNames( rowMbrs.toArray( new HspFormMember[rowMbrs.size()] ) ,
                                                                              planType ) );
                innerFix.append( ")\n" ).append( getEssbaseFunctionOrMbrName( mbrBlockMbr , planType ) ).append( " (\n" );
                innerFix.append( "@HspAddPageCombination(sessionId,@LIST(" ).append( currMemberPageList ).append( "));\n" );
                innerFix.append( ")\nENDFIX;\n" );
            }

            for ( final Iterator<List<HspFormMember>> cItr = colLocToMembersMap.values().iterator(); cItr.hasNext(); )
            {
                final List<HspFormMember> colMbrs = cItr.next();

                innerFix.append( "FIX(" );
                // rowMbrs is null or empty only in the column-only pass, where the column members
                // are fixed on alone.
                if ( ( rowMbrs != null ) && ( rowMbrs.size() > 0 )
                   )
                {
                    innerFix.append( getListOfUniqueMemberNames( rowMbrs.toArray( new HspFormMember[rowMbrs.size()] ) ,
                                                                 planType ) ).append( "," );
                }
                innerFix.append( getListOfUniqueMemberNames( colMbrs.toArray( new HspFormMember[colMbrs.size()] ) ,
                                                             planType ) );
                innerFix.append( ")\n" ).append( getEssbaseFunctionOrMbrName( mbrBlockMbr , planType ) ).append( " (\n" );
                innerFix.append( "@HspAddPageCombination(sessionId,@LIST(" ).append( currMemberPageList ).append( "));\n" );
                innerFix.append( ")\nENDFIX;\n" );
            }
        }

        return true;
    }

    /**
     * Returns the essbase member or function from the list of members.
     *
     * @param members List of form members
     * @return Equivalent essbase member or function from the list of members
     */
    public static String getEssbaseMembersList( final HspFormMember[] members, final HspJS hspJS, final int planType,
                                                final int sessionId )
    {
        StringBuilder buffer = null;

        if ( members != null )
        {
            for ( final HspFormMember member : members )
            {
                // The first member starts the buffer so no leading comma is written. Null or empty
                // input gives "".
                if ( buffer == null )
                {
                    buffer = new StringBuilder( HspRTPUtils.getEssbaseFunction( member , hspJS , planType , sessionId ) );
                }
                else
                {
                    buffer.append( "," );
                    buffer.append( HspRTPUtils.getEssbaseFunction( member , hspJS , planType , sessionId ) );
                }
            }
        }

        return ( buffer != null ) ? buffer.toString() : "";
    }

    /**
     * Returns a string of the equivalent essbase function member.
     *
     * @param member Form member
     * @return Equivalent essbase function member
     */
    private String getEssbaseFunctionOrMbrName( final HspFormMember member, final int planType )
    {
        return getEssbaseMembersList( new HspFormMember[] { member } , hspJS , planType , sessionId );
    }

    /**
     * Get the essbase member name.
     *
     * @param member Form member
     * @return Member name
     */
    private String getEssName( final HspFormMember member )
    {
        // The old name is preferred whenever one is set, otherwise the current member name is
        // used.
        return ( member.getOldName() != null ) ? member.getOldName() : member.getMbrName();
    }

    /**
     * Returns a comma separated list of unique member names with no aliases.
     *
     * @param members List of form members
     * @return Comma separated list of unique member names with no aliases
     */
    private String getListOfUniqueMemberNames( final HspFormMember[] members, final int planType )
    {
        StringBuilder buffer = null;

        if ( members != null )
        {
            final Set<String> memberNames = new HashSet<String>();

            for ( final HspFormMember member : members )
            {
                String mbrName = null;
                // Query type -1002 members are written as their quoted Essbase name. All others go
                // through the Essbase function conversion.
                if ( member.getQueryType() == HspConstants.ESS_QUERY_FORMULA )
                {
                    mbrName = HspUtils.addQuotes( getEssName( member ) );
                }
                else
                {
                    mbrName = getEssbaseFunctionOrMbrName( member , planType );
                }

                // Duplicates are detected on the rendered text, so A, B, A renders as A,B, keeping
                // first-seen order. Null or empty input gives "".
                if ( !memberNames.contains( mbrName ) )
                {
                    if ( buffer == null )
                    {
                        buffer = new StringBuilder( mbrName );
                    }
                    else
                    {
                        buffer.append( "," );
                        buffer.append( mbrName );
                    }
                }
                memberNames.add( mbrName );
            }
        }

        return ( buffer != null ) ? buffer.toString() : "";
    }

    /**
     * Surrounds options in quotes if necessary
     *
     * @param optionText The text of the option
     * @return quoted text
     */
    public static String addQoutesIfNeeded( String optionText )
    {
        // Text containing a comma, hash, asterisk, space, hyphen or slash is wrapped in double
        // quotes, so North-East becomes "North-East". Null input throws.
        if ( optionText.indexOf( "," ) != -1 || optionText.indexOf( "#" ) != -1 ||  optionText.indexOf( "*" ) != -1 
                || optionText.indexOf( " " ) != -1 || optionText.indexOf( "-" ) != -1  || optionText.indexOf( "/" ) != -1 )
         
        {
            optionText = (char) 34 + optionText + (char) 34;
        }

        return optionText;
    }

    /**
     * Comparator ordering members by the weight of their data storage type.
     */
    private class HspDataStorageComparator
        implements Comparator<HspMember>
    {
        /**
         * Compare two members by data storage weight.
         *
         * @param object1 Object to compare
         * @param object2 Basis for comparison
         * @return Comparison result
         */
        public int compare( final HspMember object1, final HspMember object2 )
        {
            return getWeight( object1.getDataStorage() ) - getWeight( object2.getDataStorage() );
        }
    }

    /**
     * Define weights used to order members by their data storage type.
     *
     * @param dataStorage Member storage type
     * @return Weight for storage type
     */
    private static int getWeight( final Integer dataStorage )
    {
        // Storage 1 weighs 4, storage 0 weighs 3, storage 4 weighs 2 and every other value weighs
        // 1. A null argument throws on unboxing.
        switch ( dataStorage )
        {
            case 0:
                return 3;
            case 1:
                return 4;
            case 4:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Returns the role of the current logged in user.
     *
     * @return User role of the current logged in user
     */
    private int getUserType()
    {
        final HspUser user = hspJS.getSecDB( sessionId ).getUser( hspJS.getMyUserId( sessionId ) );
        // An unknown user id is reported as not logged in rather than treated as a non-admin.
        if ( user == null )
        {
            throw new NotLoggedInException( hspJS.getSecDB( sessionId )
                                                 .getUserName( hspJS.getMyUserId( sessionId ) , sessionId ) );
        }
        return user.getUserRole();
    }

    /**
     * Returns true if the current logged in user is an admin user.
     *
     * @return True if current logged in user is admin user, otherwise false
     */
    private boolean isAdmin()
    {
        // Only role 0 counts as admin.
        return ( getUserType() == HspConstants.USER_BUDGET_ADMIN );
    }
}
