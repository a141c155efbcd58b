/*
 * Serves a form's data grid as a download that Excel opens as a worksheet. Handle checks the
 * session, sets attachment headers, works out which form and page to export, and has outputGrid
 * write an HTML page carrying Excel XML options and styles into an in-memory buffer. Only after
 * outputGrid returns is the buffer copied to the response writer, so on a failure none of the
 * partial document reaches the writer and the catch block can record an error and redirect
 * instead. outputGrid reloads the grid with supporting details and writes a one-row table of page
 * and point-of-view members, then a second table built cell by cell from the grid.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspExcelGrid extends HspHttpServlet {
private static final HspODLLogger logger = HspODLLogger.getLogger();

public void init(ServletConfig config) throws  ServletException {
	super.init(config);
}

/**
 * On success the response body is the generated document. On any throwable it logs it, stores a
 * localized error message on the planning bean under infoPage, and redirects to LogOn.jsp for an
 * invalid session or EnterData.jsp otherwise, passing the original query string along.
 */
protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {
	String sSendTo = null;
	String sHTTPPrefix = null;
	String sQueryString = "";
	// Errors are reported on the data entry page unless the session check below switches this to
	// the logon page.
	int infoPage = HspConstants.ENTER_DATA;
    
	try {
		sQueryString = HspCSM.getQueryString(request);
		// A null query string would otherwise be concatenated as the text null into the redirect
		// URLs.
		if (sQueryString==null) sQueryString = "";
		sHTTPPrefix = HspCSM.getBaseURL(request);
		
		if (!HspPlanning.IsValid()) {
			infoPage = HspConstants.LOGON;
			// sSendTo is set before throwing so the catch block keeps this logon redirect instead
			// of falling back to EnterData.jsp.
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
			throw new HspRuntimeException("MSG_INVALID_SESSION");
		}
		// format the Excel file name
		String downloadFileName = "HspExcelGrid.xls";
		response.setHeader("Content-disposition", "attachment;filename=" + downloadFileName);
		// The download content type makes the browser save the file; the charset is the request
		// encoding, which outputGrid also declares in its meta tag.
		response.setContentType("application/download;charset=" + request.getCharacterEncoding());
		// buffer the generated document before writing it to the response
		CharArrayWriter buffer = new CharArrayWriter();
		PrintWriter bufferWriter = new PrintWriter(buffer);
		PrintWriter out = response.getWriter();

		String formName = request.getParameter("Form");
		String page =  request.getParameter("Page");
		HspWebGrid webGrid = null;
		// Without a form name or page, or for a composite form, the grid the user is viewing is
		// looked up by the GI parameter and its form and page names replace the request values. If
		// that lookup returns null, webGrid stays null and the request values are passed on
		// unchanged.
		if (formName == null || HspPlanning.isCompositeForm(formName) || page == null) {
			String webGridIdentity = request.getParameter("GI");
			webGrid = HspPlanning.getDataGrid(webGridIdentity);
			if(webGrid != null) {
				formName = webGrid.FormName;
				page = webGrid.PageName;
			}
		}
		// Output goes to the buffer, not to the response writer, so nothing is sent until the
		// whole document has been built.
		outputGrid(HspPlanning,
				   webGrid,
				   formName,
				   page,
				   request.getCharacterEncoding(),
				   bufferWriter);
		
		// transfer the HTML output to the output stream
		bufferWriter.flush();
		// Copying happens only after outputGrid has returned without throwing.
		buffer.writeTo(out);
		buffer.close();
	} catch (Throwable t) {
		if (t != null) {
			logger.fine(t);
			if (HspPlanning != null) {
				// Non-Exception throwables are wrapped so getExceptionMessage can build a message
				// for them too, localized by the request's locales.
				String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
				HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
			}
			// A null sSendTo means the session was valid, so the user goes back to the data entry
			// page.
			if (sSendTo == null)
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EnterData.jsp" + sQueryString);
		}
		response.sendRedirect(sSendTo);
	}
}

/**
 * Writes the complete document: the head with workbook options and cell styles, a header table of
 * page and POV members, then one table row per grid row. Any exception propagates to Handle, which
 * turns it into an error message and redirect.
 */
private void outputGrid(HyperionPlanningBean planning,
						HspWebGrid sourceGrid,
                        String formName,
                        String page,String encoding,
                        PrintWriter out) throws Exception {
	// Used as the style of column heading cells further down.
	String matCell = "chead";	      // style class name for column headings
	// Repeated once per member level before a row label, so a label at level 2 is preceded by six
	// non-breaking spaces.
	String indentString = "&nbsp;&nbsp;&nbsp;";
    HspSystemCfg cfg = planning.getSystemCfg();
    HspWebGrid webGrid = null;
    // Ad hoc grids are reloaded from the source grid object, others by form and page name; the
    // true flag requests supporting detail rows, which are styled sdetail below.
    if(sourceGrid != null && sourceGrid.isAdHoc){
    	webGrid = planning.getDataGridWithSupportingDetails(sourceGrid, true);
    } else {
        webGrid = planning.getDataGridWithSupportingDetails(formName, page, true);	
    }
    
	HspFormGrid formGrid = webGrid.formGrid;
	HspFormDef formDefinition = webGrid.formDef;
	// Page members and POVs are written as static cells in the header table.
	HspFormCell[] pages = formGrid.getCurrentPage();
    Vector povs = formGrid.getPOVs();
    
    //initialize the variables to default values, which can be overwritten later
    boolean protectSheet = false;
    
    // account descriptions are only shown when the account dimension (32) is on the rows
    boolean showAccountDesc = webGrid.form.supportsSubPUAnnotations();
    // The contains check compares by Integer equality, so the description column is added only
    // when the form supports the annotations and the account dimension is one of the row
    // dimensions.
    if (formGrid.getRowDimIds() == null || !formGrid.getRowDimIds().contains(new Integer(HspConstants.kDimensionAccount)) ) {
    	showAccountDesc = false;
    }

	// This servlet returns an HTML document with Excel-specific markup and styles
	// that Excel recognizes when opening the downloaded file.
    out.println("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">");
    out.println("<head>");
    out.println("<meta http-equiv=Content-Type content=\"text/html; charset=" + encoding + "\">");
    out.println("<meta name=ProgId content=Excel.Sheet>");
    out.println("<!--[if gte mso 9]><xml>");
    out.println(" <x:ExcelWorkbook>");
    out.println("  <x:ExcelWorksheets>");
    out.println("   <x:ExcelWorksheet>");
    out.print("    <x:Name>");
    out.print(formName == null ? formName : HspUtils.createHTMLFormValueString(formName));
    out.println("</x:Name>");
    out.println("    <x:WorksheetOptions>");
    out.println("     <x:Print>");
    out.println("      <x:ValidPrinterInfo/>");
    out.println("      <x:HorizontalResolution>600</x:HorizontalResolution>");
    out.println("      <x:VerticalResolution>0</x:VerticalResolution>");
    out.println("     </x:Print>");
    // Locales whose string form starts with ar get a right-to-left worksheet.
    if (planning.getMyLocale() != null && planning.getMyLocale().toString().startsWith("ar"))
        out.println("     <x:DisplayRightToLeft/>");        
    out.println("     <x:Selected/>");
    out.println("     <x:Panes>");
    out.println("      <x:Pane>");
    out.println("       <x:Number>3</x:Number>");
    out.print("       <x:ActiveRow>");
    // The active cell is placed from the grid's data origin, with one added to the row; an origin
    // of row 2, column 1 gives ActiveRow 3 and ActiveCol 1.
    out.print(webGrid.DataOrigin_r + 1);
    out.println("</x:ActiveRow>");
    out.print("       <x:ActiveCol>");
    out.print(webGrid.DataOrigin_c);
    out.println("</x:ActiveCol>");
    out.println("      </x:Pane>");
      
    out.println("     </x:Panes>");
    // When true, the worksheet options ask Excel to protect contents, objects and scenarios.
    if (protectSheet) {
        out.println("     <x:ProtectContents>True</x:ProtectContents>");
        out.println("     <x:ProtectObjects>True</x:ProtectObjects>");
        out.println("     <x:ProtectScenarios>True</x:ProtectScenarios>");
    }
    out.println("    </x:WorksheetOptions>");
    out.println("   </x:ExcelWorksheet>");      
    out.println("  </x:ExcelWorksheets>");
    out.println("  <x:WindowHeight>10005</x:WindowHeight>");
    out.println("  <x:WindowWidth>10005</x:WindowWidth>");
    out.println("  <x:WindowTopX>120</x:WindowTopX>");
    out.println("  <x:WindowTopY>135</x:WindowTopY>");
    out.println(" </x:ExcelWorkbook>");
    out.println("</xml><![endif]-->");
    out.println("<style>");
    out.println("<!--");
    out.println(".data");
    out.println("{");
    out.println("\tmso-number-format:General;");
    out.println("\ttext-align:right;");
    out.println("}");
    out.println(".missing");
    out.println("{");
    out.println("\tmso-number-format:General;");
    out.println("\ttext-align:right;");
    out.println("}");
    out.println("");
    out.println(".static");
    out.println("{");
    // The "\@" number format keeps heading cells as text so Excel does not convert member names
    // that look like numbers.
    out.println("\tmso-number-format:\"\\@\";");
    out.println("\tbackground-color:blue;");
    out.println("\tcolor:white;");
    out.println("\ttext-align:center;");
    out.println("\t");
    out.println("}");
    out.println("");
    out.println(".chead");
    out.println("{");
    out.println("\tmso-number-format:\"\\@\";");
    out.println("\tbackground-color:teal;");
    out.println("\tcolor:white;");
    out.println("\ttext-align:center;");
    out.println("\t");
    out.println("}");
    out.println(".rhead");
    out.println("{");
    out.println("\tmso-number-format:\"\\@\";");
    out.println("\tbackground-color:teal;");
    out.println("\tcolor:white;");
    out.println("\ttext-align:left;");
    out.println("}");
    out.println(".sdetail");
    out.println("{");
    out.println("\tmso-number-format:\"\\@\";");
    out.println("\tbackground-color:lightblue;");
    out.println("\tcolor:white;");
    out.println("\ttext-align:center;");
    out.println("\t");
    out.println("}");
    out.println(".blank");
    out.println("{");
    out.println("}");
    out.println("");
    out.println("//-->");
    out.println("</STYLE>");
            
    out.println("</HEAD>");
    out.println("<BODY>");
	out.println("");
	// This first table holds a single row: padding, then page members, POV members and, for
	// multi-currency applications, an extra static cell.
	out.println("<TABLE BORDER=0>");
    out.println("\t<TR>");
    
    //first print blank column for each row dimension
    for (int col = 0; col < webGrid.DataOrigin_c; col++) {
    	out.println("\t<TD>&nbsp;</TD>");
    }

    if (showAccountDesc) {
        out.println("\t<TD>&nbsp;</TD>");
    }

    if (pages!=null) {
        for (HspFormCell pageCell : pages) {
            out.print("\t<TD class=\"static\">");
            // The form definition picks name or alias per dimension; a missing alias falls back to
            // the member name, and when neither applies the cell is written empty.
            if (webGrid.formDef.showMemberName(pageCell.dimId)) {
                out.print(HspCSM.handleMultiSpace(
                                HspUtils.createHTMLFormValueString(pageCell.getMbrName()) ));
            } else if (webGrid.formDef.showMemberAlias(pageCell.dimId)) {
                String tempAlias = planning.getAlias(planning.getDimMember(pageCell.dimId, pageCell.mbrId));
                if ( tempAlias != null) {
                    out.print(HspCSM.handleMultiSpace(
                    	HspUtils.createHTMLFormValueString( tempAlias ) ));
                } else {
                    out.print(HspCSM.handleMultiSpace(
                        HspUtils.createHTMLFormValueString(pageCell.getMbrName()) ));
                }
            }
            out.println("</TD>");
        }
    }

    if (povs != null) {
        // The POV list is a raw Vector, so each element is cast to HspFormCell.
        for (Object pov : povs) {
            out.println("\t<TD class=\"static\">");
            HspFormCell tempCell = (HspFormCell) pov;
            if ( webGrid.formDef.showMemberName(tempCell.getDimId())) {
                out.print(HspCSM.handleMultiSpace(
                		HspUtils.createHTMLFormValueString(tempCell.getMbrName()) ));
            } else if ( webGrid.formDef.showMemberAlias(tempCell.getDimId())) {
                String tempAlias = planning.getAlias(planning.getDimMember(tempCell.dimId, tempCell.mbrId));
                if ( tempAlias != null) {
                    out.print(HspCSM.handleMultiSpace(
                            HspUtils.createHTMLFormValueString( tempAlias ) ));
                } else {
                    out.print(HspCSM.handleMultiSpace(
                            HspUtils.createHTMLFormValueString(tempCell.getMbrName()) ));
                }
            }
            out.println("</TD>");
        }
    }
    
    if (cfg.isMultiCurrency()) 	{
        // The literal text HSP_InputValue is written as the cell content.
        out.println("\t<TD class=\"static\">HSP_InputValue</TD>");
    }

    out.println("</TR>");
    out.println("</TABLE>");
	out.println("<TABLE BORDER=0>");

	// Each pass of the inner loop writes one TD. When an extra account description cell is
	// inserted, col is stepped back so the same grid cell is handled on the next pass;
	// displayedAccountDesc, reset per row, limits this to one extra cell per row.
	for (int row = 0; row < webGrid.nRows; row++) {
        boolean displayedAccountDesc = false;
		out.print("<TR>");
		for (int col = 0; col < webGrid.nCols; col++) {
			 
			String style = null;
			String extraTDInfo = null;   // extra information, must have a preceding blank space
			int numIndent = 0;
			HspWebCell cell = webGrid.getCell(row,col);
			String cellVal = cell.CellValue;
			int cellType = cell.CellType;
			 
			if (row == 0) {
				// the first row is left blank
				cellVal = null;
				style = "blank";
			} else if ((col < webGrid.DataOrigin_c) && (row < webGrid.DataOrigin_r)) {
				// cell (top left) that sits above the row headings
				// and to the left of the column headings.
				style = "head";
			} else if (showAccountDesc && col > 0 && !displayedAccountDesc && webGrid.getCell(row, col-1).dimId == HspConstants.kDimensionAccount){
                // the previous column holds the account member, so insert the
                // account description cell here
                cellVal = null;
                style = "blank";
                // Descriptions are indexed by grid row; a null entry leaves the blank cell empty.
                HspAccountDesc accountDesc = webGrid.accountDescriptions[row];
                if (accountDesc != null) {
                    cellVal = HspCSM.handleMultiSpace(
                        HspUtils.createHTMLFormValueString(
                        HspUtils.nullToEmpty(accountDesc.getContents())));
                }
                // step back so the current grid cell is still processed in the next round
                col--;
                displayedAccountDesc = true;
			} else if (col < webGrid.DataOrigin_c) {
				// Generate a cell that contains characters in a row label.
				style = "rhead";
				 
				// supporting detail cells show their own value, other cells their member label;
				// both are indented based on the member level
				if (!cell.isSupporting) {
					 // Row labels come from the cell's display name for this form definition
					 // rather than its raw value.
					 cellVal = HspCSM.handleMultiSpace(cell.getDisplayName(2, formDefinition));					 
				} else {
					cellVal = HspCSM.handleMultiSpace(HspUtils.createHTMLFormValueString(cellVal));
					style = "sdetail";					
				}
				// The member level sets the indentation; for example nLevel 3 writes indentString
				// three times before the label.
				numIndent = cell.nLevel;
			} else if (row < webGrid.DataOrigin_r) {
				if (showAccountDesc && !displayedAccountDesc) {
                    // insert a blank heading cell above the account description column
                    // and step back so the current grid cell is still processed
                    style = "blank";
                    cellVal = null;
                    // Stepping back means the heading cell at this column is written on the next
                    // pass, one position to the right, above the data it labels.
                    col--;
                    displayedAccountDesc = true;
                } else {
                    // Generate a cell that contains characters (dimension names for
                    //   a column heading).
                    style = matCell;
                    cellVal = HspCSM.handleMultiSpace(
                                        cell.getDisplayName(
                                                            2,
					                                        formDefinition));
                }
			} else if (cellType == 7 ||
                       cellType == 16) {
				// Generate cells without numeric data.
				style = "missing";
			} else {
				// Cells past the headings with types 7 and 16 were styled missing above; every
				// other such cell gets x:num so Excel stores its value as a number.
				style = "data";
               extraTDInfo = " x:num";
			}                          
			// Empty and null values become a non-breaking space so every TD has content.
			if (cellVal==null || cellVal.length()==0)
				cellVal = "&nbsp;";

            // Markup order is the class attribute, the extra attribute with its own leading space,
            // the indentation, then the value.
            out.print("<TD");
            if (style!=null) {
                out.print(" class=\"");
                out.print(style);
                out.print("\"");
            }
            if (extraTDInfo!=null) {
                out.print(extraTDInfo);
            }
            out.print(">");
            // indentString is always set here, so numIndent alone decides the indentation.
            if (indentString!=null) {
                for (int i=0; i<numIndent; i++) {
                    out.print(indentString);
                }                        
            }
            out.print(cellVal);
            out.print("</TD>");
		}
        out.println("</TR>");
	}
    
    out.println("</TABLE>");
    out.println("</BODY>");
    out.println("</HTML>");
}
}
