/*
 * Writes a flyoutWindow element holding one cellLink for each cell style found in the grid's
 * message records. Each cellLink has the style's tooltip, resolved through the message resources
 * with its parameters substituted, then a list of flat cell ordinals for the grid cells referenced
 * by that style's rules. It needs the public constructor; the protected one leaves grid null, so
 * write throws IllegalStateException.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCellStyle;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspGridMessageRecords;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.xml.sax.SAXException;

public final class XMLFlyoutWindow
{
 static final String FLYOUT_WINDOW = "flyoutWindow";
 static final String CELL_LINKS = "cellLinks";
 static final String CELL_LINK = "cellLink";
 static final String CELL_LINK_ORD = "ords";
 static final String CELL_LINK_INFO = "info";

	protected HspFormGrid grid;
	protected HspBaseMsgs hspBaseMsgs;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);
	
	public XMLFlyoutWindow( HspFormGrid theGrid,HspBaseMsgs hspBaseMsgs)
	 {
	  grid = theGrid;
	  this.hspBaseMsgs=hspBaseMsgs;
	 }
	protected XMLFlyoutWindow() {
		
	}
	
	public void write( XMLResponse response ) throws SAXException
	 {
		 logger.entering();
	  if ( grid == null || hspBaseMsgs==null) 
		  throw new IllegalStateException("object is not initialized.");
	  
	  HspGridMessageRecords msgRecords = grid.getMessageRecords();
	  Map<HspCellStyle, Map<Integer,Set<HspDualIntKey>>> messageMap = msgRecords.getMessageMap();
	   	   
	  
	  response.startElement( FLYOUT_WINDOW ); 
	   response.startElement( CELL_LINKS );
	   for (HspCellStyle hspCellStyle : messageMap.keySet()) {
		String tooltip=hspCellStyle.getTooltip();
		// The tooltip is used as a resource key, and then each message-parameter key and its value
		// are passed to HspUtils.replace in turn.
		tooltip= hspBaseMsgs.getResource(tooltip, true);
	    Properties pr=hspCellStyle.getMessageParams();  
		 if(pr!=null && pr.size()>0){
			for (Object str : pr.keySet()) {
					String key=(String)str;
					tooltip= HspUtils.replace(tooltip, key, pr.get(key).toString());
			}
	 	 }
		  response.startElement( CELL_LINK );
	      response.data( CELL_LINK_INFO, tooltip );
	      response.startList( CELL_LINK_ORD );
		   
		   Map<Integer,Set<HspDualIntKey>> ruleMap = messageMap.get(hspCellStyle);
		   Set<Integer> ruleIdSet = ruleMap.keySet();
		   
		   for (Integer integer : ruleIdSet) {
			int ruleId=integer;
			Set<HspDualIntKey> intKeySet = ruleMap.get(ruleId);
			if(intKeySet!=null){
			for (HspDualIntKey hspDualIntKey : intKeySet) {
				// A key with -1 in either part, and a cell whose validation index is -1, produce
				// no ordinal.
				if(hspDualIntKey.getInt1()==-1 || hspDualIntKey.getInt2()==-1)
					continue;
				int xmlRow= grid.getRowValidationIndex(hspDualIntKey.getInt1());
				int xmlCol = grid.getColValidationIndex(hspDualIntKey.getInt2());
				if(logger.isLogFineEnabled()) {
					logger.fine("Data Validation:FlyoutWindow:col index ={0} row index= {1}",xmlCol,xmlRow);
				}
				if(xmlRow==-1 || xmlCol==-1)
					continue;
				int nrow=-1;
				int ncol=-1;
				// In currency-as-cell mode the column is doubled past the first data column:
				// xmlRow 3, xmlCol 2 and first data column 1 give row 3, column 3. Otherwise the
				// row drops by one, so xmlRow 3, xmlCol 2 give row 2, column 2.
				if(grid.getCurrencyIdAsCellMode()) {
					nrow=xmlRow;
					ncol=(2*xmlCol)-grid.getFirstDataCol(); 
				} else {
					nrow=xmlRow-1;
					ncol=xmlCol;
				}

		        if(logger.isLogFineEnabled()) {
				 logger.fine("Data Validation:FlyoutWindow: SmartView col index = {0} row index= {1}",ncol,nrow);
		        }
		        // The ordinal is row-major over firstDataCol + numDataCols columns; with 1 and 4
		        // that width is 5, so row 2, column 2 gives 2*5+2 = 12.
		        response.listElement( Integer.toString(nrow * (grid.getFirstDataCol()+grid.getNumDataCols())+ ncol)); 
			}
			}
		}
		// Each style's list and cellLink element are closed inside the style loop, which keeps the
		// nesting balanced before cellLinks and flyoutWindow close.
		response.endList( CELL_LINK_ORD );
		response.endElement( CELL_LINK );
	}
	   response.endElement( CELL_LINKS );
	  response.endElement( FLYOUT_WINDOW ); 
	  logger.exiting();
	 }

}
