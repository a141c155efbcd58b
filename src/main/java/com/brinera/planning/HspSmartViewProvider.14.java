package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspFormFolderDBImpl;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.smartview.AdHocBackGroundPOV;
import com.brinera.planning.smartview.AdHocPOV;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.FreeForm;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.MemberFilter;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLTask;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspTaskList;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspSmartViewProvider {

	private final HspJSHome home;
	private final XMLResponse response;
	private boolean called;
	private HspOfficeSession session;
	private XMLAdhocGrid2 xmlAdhocGrid2;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
	
    int alsTableId = 0; 
        
    /**
     * Processes a free form grid into an ad hoc grid using the given background POV
     * and writes the result to the response.
     * Metadata grids can only be processed by an administrator.
     * 
     * @param backGroundPOV The background POV; must not be null
     * @param pov The POV; an empty one is treated as null
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws LoginException If a session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException 
     */
    public void adHocProcessFreeFormGrid( AdHocBackGroundPOV backGroundPOV, Object pov )
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {  
    	logger.entering(backGroundPOV, pov);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        response.startResponse( "ProcessFreeFormGrid" );
        if( session.isMetaDataLoad() && !bIsAdmin( session.getHspSessionId() ) )
        {
        	logger.fine("must be an admin to use adHocProcessFreeFormGrid API for Metadata grid.");
        }
        else
        {
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();

            
            if (backGroundPOV == null)
                throw new IllegalStateException("backGroundpOV is not set.");
            
            FreeForm freeForm = adhocGrid2.processFreeFormGridWithBackGroundPOV();
            freeForm.setBackGroundPOV(backGroundPOV);
            freeForm.setPOV(HspUtils.nullifyEmptyStringObject(AdHocPOV.class, pov));
            adHocWriteFreeFormGrid( response, adhocGrid2, freeForm );
        }
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Zooms in on the ad hoc grid, reloads it and writes it to the response.
     * 
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws LoginException If a session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocZoomIn()
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering();
        called = true;
        if (session == null)
          throw new LoginException( null );
        response.startResponse( "ZoomIn" );
        
        if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) 
        {
        	logger.fine("must be an admin to use adHocZoomIn API for Metadata grid.");
        }
        else 
        {
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
            adhocGrid2.ZoomIn();
            adhocGrid2.adHocLoadGrid();
            adHocWriteFormGrid(response, adhocGrid2);
        }
        response.submit();   
        logger.exiting();
    }
    
    /**
     * Moves POV members of a dimension into the ad hoc grid, reloads it
     * and writes it to the response.
     * 
     * @param dim The dimension of the POV
     * @param mbrList The members, separated by "|"
     * @param orientation The orientation the members are moved to
     * @param layer The layer index; 0 if it is not a number
     * @throws LoginException If the session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     */
     public void adHocPOVtoGrid(String dim, String mbrList, String orientation, String layer) 
       throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException 
     {
  	   logger.entering(dim, mbrList, orientation, layer);
       called = true; 
       if( session == null ) 
        throw new LoginException( null );
       
       XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
       
        adhocGrid2.POV2Grid(dim, HspCSM.convStrToStrArr(mbrList, "|"), orientation, HspUtils.getIntegerFromString(layer, 0));   
        adhocGrid2.adHocLoadGrid();
        response.startResponse("POVtoGrid");
        adHocWriteFormGrid(response, adhocGrid2);
        response.submit();
        logger.exiting();
     }
     
    /**
     * Zooms out on the ad hoc grid, reloads it and writes it to the response.
     * 
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws LoginException If a session is not active
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocZoomOut()
      throws LoginException, SAXException, IOException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) 
        {
        	logger.fine("must be an admin to use adHocZoomOut API for Metadata grid.");
        }
        else 
        {        
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
            adhocGrid2.ZoomOut();
            adhocGrid2.adHocLoadGrid();    
            response.startResponse( "ZoomOut" );
            adHocWriteFormGrid(response, adhocGrid2);    
        }
        response.submit();
        logger.exiting();
    }
    
    /**
     * Moves grid members of the ad hoc grid to the POV, reloads the grid
     * and writes it to the response.
     * 
     * @throws LoginException If the session is not active
     * @throws SAXException If an error occurs with the response
     * @throws IOException If an error occurs with the response
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocPivotToPOV() throws LoginException, SAXException, IOException, InvalidGridException, InvalidFormException
    {    
    	logger.entering();
        called = true;
        
        if(session == null)
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        response.startResponse("GridToPOV");
        adhocGrid2.grid2POV(response);
        adhocGrid2.adHocLoadGrid();
        adHocWriteFormGrid(response, adhocGrid2);
        response.submit();
        logger.exiting();
    }
    
    /**
     * Pivots the current ad hoc grid from rows to columns or from columns
     * to rows, reloads it and writes it to the response. Other pivot types
     * only reload the grid.
     * 
     * @param startLayers The layer index to pivot; 0 if it is not a number
     * @param pivotType The type of pivot: "row2col" or "col2row"
     * @param endLayer The layer index to pivot to; 0 if it is not a number
     * @throws LoginException if the session is not active
     * @throws SAXException If an error occurs with the response
     * @throws IOException if an error occurs with the response
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocPivot( String startLayers, String pivotType, String endLayer )
     throws InvalidGridException, 
     InvalidFormException, LoginException, SAXException, IOException
    {
    	logger.entering(startLayers, pivotType, endLayer);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        if( pivotType == null || endLayer == null )
          throw new HspSmartViewProviderException( 1000, "" );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        if( pivotType.equals( "row2col" ) )
          adhocGrid2.pivot( 1, 
            HspUtils.getIntegerFromString( startLayers, 0 ), HspUtils.getIntegerFromString( endLayer, 0 ) );
        else if( pivotType.equals( "col2row" ) )
          adhocGrid2.pivot( 2, 
            HspUtils.getIntegerFromString( startLayers, 0 ), HspUtils.getIntegerFromString( endLayer, 0 ) );
        
        adhocGrid2.adHocLoadGrid();
        response.startResponse( "Pivot" );
        adHocWriteFormGrid( response, adhocGrid2 );
        response.submit(); 
        logger.exiting();
        
    }
    
    /**
     * Reloads this context's adhoc session using the current POV
     * 
     * @throws InvalidFormException
     * @throws InvalidGridException
     * @throws LoginException if the session is not active
     * @throws IOException 
     * @throws SAXException 
     */
    public void adHocRefreshGrid()
      throws InvalidFormException, InvalidGridException, LoginException, SAXException, IOException
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        if (session.isMetaDataLoad() && !bIsAdmin(session.getHspSessionId())) 
        {
        	logger.fine("must be an admin to use adHocRefreshGrid API for Metadata grid.");
        }
        else 
        {
            XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
            adhocGrid2.adHocLoadGrid();
            response.startResponse( "Refresh" );
            adHocWriteFormGrid( response, adhocGrid2 );
        }
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Sets this context's AdHoc grid's plan type.
     * 
     * @param planType The plan type's label
     * @throws LoginException
     * @throws InvalidFormException
     */
    public void adHocSetPlantype( String planType ) throws LoginException, InvalidFormException
    {
    	logger.entering(planType);
        getAdhocGrid().setPlanType( planType );
        logger.exiting();
    }
    
    public void adhocAddRangeElement(String start, String end, String vals, String types ) throws Exception, InvalidFormException
    {
    	logger.entering(start, end, vals, types);
    	getAdhocGrid2().addRangeElement(start, end, vals, types);
    	logger.exiting();
    }
    
    /**
     * Adds a range element of a free form grid. Before the dimensions are
     * initialized the element is only stored. The range "0" to "-1" is ignored.
     */
    public void adhocAddFreeFormRangeElement(String start, String end, String vals, String types ) throws Exception, InvalidFormException
    {
    	logger.entering(start, end, vals, types);
    	if(start.equalsIgnoreCase("0") && end.equalsIgnoreCase("-1"))
    	{
    		logger.exiting();
    		return;
    	}
    	
    	xmlAdhocGrid2 = getAdhocGrid2();
    	if(xmlAdhocGrid2.dimsInitialzed())
    	{
    		if(xmlAdhocGrid2.hasDirtyCells())
    			xmlAdhocGrid2.addRangeElement(start, end, vals, types, null);
    		else
    			xmlAdhocGrid2.addRangeElement(start, end, vals, types);
    	}
    	else
    	{
    		//Dirty cells are cleared before the range element is stored
    		if(xmlAdhocGrid2.hasDirtyCells()) xmlAdhocGrid2.clearDirtyCells();
    		
    		xmlAdhocGrid2.storeRangeElement(start, end, vals, types);
    	}      	
    	
    	logger.exiting();
    }
    
    public void adhocStoreRangeElement(String start, String end, String vals, String types ) throws Exception, InvalidFormException
    {
    	logger.entering(start, end, vals, types);
    	getAdhocGrid2().storeRangeElement(start, end, vals, types);
    	logger.exiting();
    }
    
    public void adhocAddCellInfo(String row, String col, String val) throws Exception
    {
    	logger.entering(row, col, val);
    	getAdhocGrid2().storeCellInfo(row, col, val);
    	logger.exiting();
    }
    
    public void saveAdhocGrid2() throws Exception
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        response.startResponse( "WriteBack" );
        if( session.isMetaDataLoad() && !bIsAdmin( session.getHspSessionId() ) )
    	{
        	logger.fine("must be an admin to use Write Back API for  metadata grid.");
    	}
        else 
        {
        	XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
	        adhocGrid2.save();
	        adHocWriteFormGrid( response, adhocGrid2 );
        }
        response.submit();    
        logger.exiting();
    }
    /**
     * Processes the stored range elements, reloads the ad hoc grid and
     * writes its query to the response.
     * 
     * @param backGroundPOV The background POV; not used
     * @throws SAXException
     * @throws IOException
     * @throws LoginException
     * @throws InvalidGridException
     * @throws InvalidFormException
     */
    public void adHocValidateCubeView( AdHocBackGroundPOV backGroundPOV )
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering(backGroundPOV);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.adHocProcessRangeElement();
        adhocGrid2.adHocLoadGrid();
        
        response.startResponse( "ValidateCubeView" );
        adHocWriteQuery( response, adhocGrid2, adhocGrid2.getWebGrid() );
        response.submit();    
        logger.exiting();
    }
    
    public void adHocGetDefaultCubeView( )
      throws SAXException, IOException, LoginException, 
      InvalidGridException, InvalidFormException
    {
    	logger.entering();
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.createDefaultCubeView();
        adhocGrid2.adHocLoadGrid();
        HspWebGrid webGrid = adhocGrid2.getWebGrid();
        
        response.startResponse( "GetDeafaultCubeView" );
        adHocWriteQuery( response, adhocGrid2, webGrid );
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Writes the query of the ad hoc grid to the response.
     * 
     * @param response Current response open for writing
     * @param adhocGrid The ad hoc grid
     * @param webGrid The web grid of the ad hoc grid
     * @throws LoginException 
     * @throws InvalidFormException 
     * @throws InvalidGridException 
     * @throws SAXException 
     * @throws IOException 
     */
    protected void adHocWriteQuery( XMLResponse response, XMLAdhocGrid2 adhocGrid, HspWebGrid webGrid )
    throws LoginException, InvalidGridException, InvalidFormException, SAXException, IOException
    {
        HspJS hspJS = session.getHspJS( home );
        adhocGrid.swapAliasTables();
        XMLFormGrid xmlGrid = 
        new XMLFormGrid( adhocGrid.adHocLoadPage(), 
            webGrid, adhocGrid.getFormDef(), true, adhocGrid.getAlsTblId(), 
            hspJS, false, session.getHspSessionId(), getHspBaseMsg() );
        xmlGrid.setInfoMessage( adhocGrid.getInfoMessage() );
        xmlGrid.setAdhocPrefs( adhocGrid.getAdHocPrefs() );
        xmlGrid.setAdhocMode( 2 );
        xmlGrid.setGridType( 0 );
        xmlGrid.writeQuery( response, adhocGrid.getFormDef(), adhocGrid.getRows(), adhocGrid.getCols(), getUserID( hspJS, session ) );
    }

    public void adHocValidateQuery( AdHocBackGroundPOV backGroundPOV )
    throws SAXException, IOException, LoginException, 
    InvalidGridException, InvalidFormException
    {
    	logger.entering(backGroundPOV);
        called = true;
        if( session == null )
          throw new LoginException( null );
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.adHocProcessRangeElement();
        adhocGrid2.setSymmetryMode(true);

        HspFormDef formDef = adhocGrid2.adHocEvaluateMembersAndCreateFormDef();
        adhocGrid2.adHocLoadGrid(formDef);
        
        response.startResponse( "ValidateQuery" );
        adHocWriteQuery( response, adhocGrid2, adhocGrid2.getWebGrid() );
        response.submit();    
        logger.exiting();
    }
    
    /**
     * Creates a MemberFilter element.
     * @return a new MemberFilter
     */
    public MemberFilter createMemberFilter(){
    	return new MemberFilter();
    }
    
    public void saveAdHocGrid( String gridName, String description ) throws Exception
    {
    	logger.entering(gridName, description);
        called = true;
        
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.save();
        adhocGrid2.adHocLoadGrid();
        
        saveFormDef( adhocGrid2, gridName, description );
        
        response.startResponse( "SaveAdHocGrid" );
        response.data( "message", session.getHspMsgs().AD_HOC_GRID_SAVED );
        response.submit();
        logger.exiting();
    }
    

    /**
     * Saves the ad hoc grid as a form in the folder given by the full path,
     * or in folder 9 if that folder is not found.
     * 
     * @param adhocGrid2 The ad hoc grid to save
     * @param fullGridName The full path of the form; the part after the last '/' is its name
     * @param description The form's description, may be null
     * @throws HspSmartViewProviderException if the name is empty or the name or description is too long
     */
    private void saveFormDef( XMLAdhocGrid2 adhocGrid2, String fullGridName, String description ) throws Exception
    {
        
        if( fullGridName == null || fullGridName.trim().length() == 0 )
              throw new HspSmartViewProviderException( 1000, "MSG_INVALID_NAME" );
        
        HspFormFolderDBImpl hspFolderDB = (HspFormFolderDBImpl) session.getHspJS( home ).getFormFolderDB( session.getHspSessionId() );
        HspFormFolder formFolder = hspFolderDB.getFormFolderFromFullPath(fullGridName, session.getHspSessionId());
        if(formFolder == null)
        {
            formFolder = (HspFormFolder) hspFolderDB.getFolder(9);
        }
        String gridName = fullGridName.substring(fullGridName.lastIndexOf('/') + 1);
        if(gridName.length() > 80)
        {
            Properties pr = new Properties(); 
            pr.put("FM_MAX_NAME_LENGTH",Integer.toString(80));
            throw new HspSmartViewProviderException(1000,"MSG_FORM_NAME_TOO_LONG", pr);
        }
        if(description != null && description.trim().length() > 255)
        {
            Properties pr = new Properties();
            pr.put("FM_MAX_DESC_LENGTH",Integer.toString(255));      
            throw new HspSmartViewProviderException(1000,"MSG_FORM_DESC_TOO_LONG", pr);
        }
        
        adhocGrid2.saveAdhocGrid(formFolder,  gridName, description);
     }
    
     private void adHocExecuteQuery2( ) throws LoginException, InvalidFormException, InvalidGridException, SAXException, IOException
     {
        XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
        adhocGrid2.setSymmetryMode(true);
        adhocGrid2.adHocLoadGrid(adhocGrid2.adHocEvaluateMembersAndCreateFormDef());
        response.startResponse( "ExecuteQuery" );
        adHocWriteFormGrid( response, adhocGrid2 );
        response.submit();    
          
     }
     public void getDimensionsInfo() throws SAXException, IOException, LoginException      
     {
    	 logger.entering();
    	 called = true;
         response.startResponse("GetDimensionsInfo");
         response.submit();
         logger.exiting();
     }
     /**
      * Returns all POV and grid cells's values requested
      * 
      * @throws SAXException 
      * @throws IOException
      * @throws LoginException 
      */
     public void adHocGetVals(String getText, Object pov, Cells cells)
     throws LoginException, InvalidFormException, 
     InvalidGridException, SAXException, IOException
     {    
    	 logger.entering(getText, pov, cells);
         called = true;
         session.getHspJS( home );
         
         XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
         
         HspFormDef formDef = adhocGrid2.adHocCreateGetValFormDef(HspUtils.nullifyEmptyStringObject(AdHocBackGroundPOV.class, pov), cells, session.getPlanType());
         
         adhocGrid2.adHocLoadGrid(formDef);
         
         response.startResponse("GetVals");
         adHocWriteGetVals( response, adhocGrid2 );
         response.submit();
         logger.exiting();
     }
     
     /**
      * Sets given values into the grid cells and returns all POV and grid cells's values requested
      */
     public void adHocSetVals( String getText, Object pov, Cells cells )
     throws LoginException, InvalidFormException, 
     InvalidGridException, SAXException, IOException
     {    
    	 logger.entering(getText, pov, cells);
         called = true;
         session.getHspJS( home );
         
         XMLAdhocGrid2 adhocGrid2 = getAdhocGrid2();
         
         HspFormDef formDef = adhocGrid2.adHocCreateGetValFormDef(HspUtils.nullifyEmptyStringObject(AdHocBackGroundPOV.class, pov), cells, session.getPlanType());
         
         adhocGrid2.adHocLoadGrid(formDef);
         
         response.startResponse("SetVals");
         adHocSetVals(adhocGrid2, cells.getValues());
         adHocWriteGetVals( response, adhocGrid2 );
         response.submit();
         logger.exiting();
     }
     
     /**
      * Writes the values of the ad hoc grid to the response.
      * 
      * @param response Current response open for writing
      * @param adhocGrid The ad hoc grid
      * @throws InvalidFormException 
      * @throws SAXException 
      * @throws IOException 
      * @throws InvalidGridException
      * @throws LoginException 
      */
     protected void adHocWriteGetVals( XMLResponse response, XMLAdhocGrid2 adhocGrid ) 
     throws LoginException, InvalidFormException, InvalidGridException, SAXException, IOException
     {
         HspFormGrid grid = adhocGrid.adHocLoadPage();
         HspJS hspJS = session.getHspJS( home );
         HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB( session.getHspSessionId() );
         HspWebGrid webGrid = hspFMDB.getWebGrid( grid, true, session.getHspSessionId() );
         XMLFormGrid xmlGrid = new XMLFormGrid( grid, webGrid, 
           adhocGrid.getFormDef(), 
           true, adhocGrid.getAlsTblId(), hspJS, false, session.getHspSessionId(), getHspBaseMsg() );
         xmlGrid.setInfoMessage( adhocGrid.getInfoMessage() );
         xmlGrid.setAdhocPrefs( adhocGrid.getAdHocPrefs() );
         xmlGrid.setGridType( 1 );
         xmlGrid.setAdhocMode( 2 );
         xmlGrid.writeGetVals( response, getUserID( hspJS, session ) ); 
     }
     
     /**
      * Sets the given values into the cells of the ad hoc grid.
      * 
      * @param adhocGrid The ad hoc grid
      * @param values The values to set
      * @throws InvalidFormException 
      * @throws SAXException 
      * @throws IOException 
      * @throws InvalidGridException
      * @throws LoginException 
      */
     protected void adHocSetVals( XMLAdhocGrid2 adhocGrid, ArrayList<Double> values ) 
     throws LoginException, InvalidFormException, InvalidGridException, SAXException, IOException
     {
         HspFormGrid grid = adhocGrid.adHocLoadPage();
         HspJS hspJS = session.getHspJS( home );
         HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB( session.getHspSessionId() );
         HspWebGrid webGrid = hspFMDB.getWebGrid( grid, true, session.getHspSessionId() );
         XMLFormGrid xmlGrid = new XMLFormGrid( grid, webGrid, 
           adhocGrid.getFormDef(), 
           true, adhocGrid.getAlsTblId(), hspJS, false, session.getHspSessionId(), getHspBaseMsg() );
         xmlGrid.setInfoMessage( adhocGrid.getInfoMessage() );
         xmlGrid.setAdhocPrefs( adhocGrid.getAdHocPrefs() );
         xmlGrid.setGridType( 1 );
         xmlGrid.setAdhocMode( 2 );
         xmlGrid.setVals( values );
     }

	
     
     /**
 	 * Validates members of a dimension and writes a list of "1" (valid)
 	 * and "0" (invalid) to the response.
 	 *  
 	 * @param dim The dimension's name or alias
 	 * @param mbrs A separated list of the members to be validated
 	 * @throws SAXException if a error occurs writing the response
 	 * @throws IOException if a error occurs writing the response
 	 * @throws LoginException if a session is not active
 	 */
 	public void validateMembers( String dim, String mbrs) throws LoginException, SAXException, IOException {
 		logger.entering(dim, mbrs);
        called = true;
 	    HspJS hspJS = session.getHspJS( home );
 	    HspDEDB hspDEDB = hspJS.getDEDB( session.getHspSessionId() );
 	    HspDimension dimMbr = hspDEDB.getDimFromNameOrAlias(dim, session.getPlanType(), alsTableId,  session.getHspSessionId());
 	    
 	   
 	    if( dimMbr == null ) {
 	        throw new InvalidDimensionException( dim );
 	    } 
 	    
 	    String[] sMembers = HspUtils.convertSVListToStringArray( mbrs, true );
 	    String valid = "valid";
 	    Vector<HspMember> members = 
 	    	hspDEDB.getDimMembers(dimMbr.getId(), true, session.getHspSessionId());
 	    HspMemberTree tree = 
 	    	new HspMemberTree(members, null, null, null, -1,dimMbr.getDimId(), null,  false, null);
 	    response.startResponse( "ValidateMembers" );
 	    response.startList("valid");
 	    for( String sMbr : sMembers ) {
 	        
 	        if( sMbr == null ) {
 	            response.listElement( "0" );
 	        } else {
 	        	
 	        	HspMember mbr = hspDEDB.getMbrFromNameOrAlias(dimMbr.getId(), sMbr, alsTableId);
 	            if (mbr == null) {
 	            	response.listElement("0");
 	            } else if (mbr.getId() == mbr.getDimId()) {
 	            	response.listElement("1");
 	            } else {
 	            	response.listElement( tree.getById(mbr.getId()) != null ? "1" : "0");
 	            }
 	        }
 	    }
 	    response.endList("valid");
 	    response.submit();
 	    
 	    logger.exiting();
 	}
 	
 	
 	/**
 	 * Creates a new AdHocPOV  
 	 * @param attributes attributes from the AdHocPOV tag
 	 * @return a new AdHocPOV
 	 */
 	public AdHocPOV createAddHocPOV(Attributes attributes) throws LoginException {
 	    
 	    return new AdHocPOV(session.getHspJS(home).getDEDB( session.getHspSessionId()), 
 	    				    session.getHspJS(home).getAlsDB( session.getHspSessionId()), session.getHspSessionId());
 	}
 	
 	
 	/**
 	 * Creates a new XMLTask 
 	 * @param fullFormNamePath taskid in the format "!<taskListId>!<taskId>!"
 	 */
 	public XMLTask createXMLTask(String fullFormNamePath)
 			throws LoginException 
 	{
 	    logger.entering(fullFormNamePath);
 	    if (session == null) 
 	    {
 	    	throw new LoginException(null);
 	    }
 	    
 	    String[] parts = fullFormNamePath.trim().split("!", -1);

 	    if(parts.length < 3 || parts[1] == null || parts[2] == null)
 	    {
 	    	return null;
 	    }
 	    XMLTask xmlTask = createXMLTask(Integer.valueOf(parts[1]).intValue(), Integer.valueOf(parts[2]).intValue());
 	    logger.exiting(xmlTask);
 	    return xmlTask;
 	}
 	
 	protected XMLTask createXMLTask(int taskListId, int taskId) throws LoginException 
 	{
 	   HspTLDB hspTLDB =  session.getHspJS( home ).getTLDB( session.getHspSessionId());
 	   HspTaskList hspTaskList = hspTLDB.getTaskList(taskListId);
 	   if(hspTaskList != null)
 	   {
 		   HspTask hspTask = hspTLDB.getTask(taskListId, taskId);
 	       if(hspTask != null)
            {

            return new XMLTask(session.getHspJS( home ), hspTask, null, 0,session.getHspMsgs(), session.getHspSessionId());
            }
 	   }
 	   return null;
 	}
 
}
