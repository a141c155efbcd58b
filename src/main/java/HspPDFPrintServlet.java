/*
 * Turns the data form behind the request's composite grid into a PDF that is written straight to
 * the response. Handle reads the print flags from request parameters into an HspPDFPrintOptions,
 * may save them for the user, and then takes the grid either as a rebuilt copy with supporting
 * detail or as the session's own grid. getDataGridXML renders that grid to XML through
 * HspPDFPrint. An RTF template, chosen by form name with two fallbacks, is converted in memory to
 * XSL, and the FO processor merges data and template into PDF bytes. Any failure stores a
 * localized error message and redirects instead.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspPDFPrint;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspPDFPrintOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.xdo.template.FOProcessor;
import oracle.xdo.template.RTFProcessor;

public class HspPDFPrintServlet extends HspHttpServlet
{

	/**
	 * Shared by every request; its finest level also decides whether the grid XML is dumped to a
	 * file.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();


	/**
	 * Initialize the servlet
	 */
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}


	/**
	 * Prepare PDF Print options and invoke HspPDFPrint to generate the PDF print
	 */
	@Override
	protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException
	{
		// Stays null until a redirect target is chosen, and the catch block only builds the
		// Error.jsp target while it is still null, so the invalid-session branch keeps its logon
		// URL.
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = "";
		String formName;
		String webGridIdentity , compositeGridIdentity ;
		String pageName;
		// Page under which an error message is stored; it changes to LOGON only for an invalid
		// session.
		int infoPage = HspConstants.ENTER_DATA_PRINT;
		String errMsg;
		String action =null;


		try
		{
			// Kept so that any redirect carries the caller's parameters back to the next page.
			sQueryString = HspCSM.getQueryString(request);
			if (sQueryString == null)
				sQueryString = "";


			sHTTPPrefix = HspCSM.getBaseURL(request);
			action = request.getParameter("ACTION");
			formName = request.getParameter("Form");
			webGridIdentity = request.getParameter("GI");
			// GI and CI are written into the query string so that a redirect to Error.jsp or
			// LogOn.jsp still names the grids this request asked for.
			if(webGridIdentity != null)
				sQueryString = HspCSM.substituteParameter(sQueryString, "GI", webGridIdentity);
			compositeGridIdentity = request.getParameter("CI");
			if(compositeGridIdentity != null)
				sQueryString = HspCSM.substituteParameter(sQueryString, "CI", compositeGridIdentity);

			pageName = request.getParameter("Page");
			// Each flag falls back to false, the second argument, when its parameter is missing.
			boolean formatData = HspCSM.getBooleanFromString(request.getParameter("formatData"), false);
			boolean limitPrecision = HspCSM.getBooleanFromString(request.getParameter("limitPrecision"), false);
			boolean showSupport = HspCSM.getBooleanFromString(request.getParameter("showSupport"), false);
			boolean reverseSupport = HspCSM.getBooleanFromString(request.getParameter("reverseSupport"), false);
			boolean showAdesc = HspCSM.getBooleanFromString(request.getParameter("showAdesc"), false);
			boolean showCellNote = HspCSM.getBooleanFromString(request.getParameter("showCellNote"), false);
			boolean showAttrib = HspCSM.getBooleanFromString(request.getParameter("showAttrib"), false);
			boolean showCurrency = HspCSM.getBooleanFromString(request.getParameter("showCurrency"), false);
			boolean rememberSettings = HspCSM.getBooleanFromString(request.getParameter("rememberSettings"), false);

			// The session is checked after the parameters are parsed but before anything is
			// generated; the thrown exception reaches the catch block, which keeps the logon URL
			// set here.
			if (!HspPlanning.IsValid())
			{
				infoPage = HspConstants.LOGON;
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			// Get Language from Request
			String sLang = request.getParameter("Lang");
			// The literal string "null" is treated the same as a missing Lang parameter.
			if(sLang != null && !(sLang.equals("null")))
			{
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}



			response.setContentType("application/pdf");
			HspPDFPrintOptions printOptions = new HspPDFPrintOptions();
			printOptions.formatData = formatData;
			printOptions.limitPrecision = limitPrecision;
			// Supporting-detail display and its reverse order are set together through one setter,
			// not as separate fields.
			printOptions.setShowSupport(showSupport, reverseSupport);
			printOptions.showAdesc = showAdesc;
			printOptions.showCellNote = showCellNote;
			printOptions.showAttrib = showAttrib;
			printOptions.showCurrency = showCurrency;

			// The request locale is used for the options, the RTF conversion and the FO processor
			// alike.
			printOptions.locale = request.getLocale();
			printOptions.setFonts(HspImgs);

			try {
				// Saving is best effort: any Exception from the save is swallowed, so a failed
				// save does not stop the print.
				if(rememberSettings)
					HspPlanning.saveUserPDFPrintOptions(printOptions);
			}catch (Exception eIgnore)
			{
			}

			HspCompositeGrid compositeGrid = null;
			// With supporting detail requested, a new composite is built and filled with one grid
			// per component index, each fetched again with supporting detail in the chosen order,
			// instead of printing the session's grid directly.
			if(printOptions.showSupportingDetail())
			{
				HspCompositeGrid originalCompositeGrid = HspPlanning.getCompositeGrid(compositeGridIdentity);
				compositeGrid =  new HspCompositeGrid(originalCompositeGrid);
				if(originalCompositeGrid != null)
				{
					for(int c =0; c < originalCompositeGrid.getNumberComponentGrids(); c++)
					{
						HspWebGrid originalGrid = originalCompositeGrid.getDataGrid(c);
						HspWebGrid webGrid = null;
						// Ad hoc grids are passed as objects; any other grid is fetched again by
						// its form and page name.
						if(originalGrid != null && originalGrid.isAdHoc)
						{
							 webGrid = HspPlanning.getDataGridWithSupportingDetails(originalGrid,printOptions.reverseSupportingDetail() );
						}
						else
						{
							 webGrid = HspPlanning.getDataGridWithSupportingDetails(originalGrid.FormName, originalGrid.PageName, printOptions.reverseSupportingDetail());
						}

						// Applies the original grid's expansions to the rebuilt grid, and only
						// when both exist.
						if(webGrid != null && originalGrid != null)
							webGrid.setExpansions(originalGrid);
						// Components are added in the same order as the original's, one for each
						// index c.
						compositeGrid.addComponent(webGrid);
					}

				}

			}
			else
			{
				 compositeGrid = HspPlanning.getCompositeGrid(compositeGridIdentity);
			}
			// Replaces the Form parameter read earlier; this grid's form name is what picks the
			// template below.
			formName = compositeGrid.getFormName();


			ByteArrayInputStream dataXMLStream = null;
			ByteArrayInputStream templateXSLStream = null;
			OutputStream pdfOutputStream = null;


			String dataGridXML = getDataGridXML(compositeGrid, printOptions, HspPlanning);
			// At the finest log level the XML is also written to GridTest.xml, resolved against
			// the working directory.
			if(logger.isLogFinestEnabled())
			{
				FileOutputStream foS = new FileOutputStream("GridTest.xml");
				foS.write(dataGridXML.getBytes("UTF-8"));
				foS.close();
			}



			dataXMLStream = new ByteArrayInputStream(dataGridXML.getBytes("UTF-8"));


			URL templateRTF = null;
			// Lookup order, for a form named Revenue: PlanningFormTemplate_Revenue.rtf, then
			// PlanningFormTemplate_Custom.rtf, then PlanningFormTemplate.rtf.
			templateRTF = HspUtils.findURL("PlanningFormTemplate_"+ formName+ ".rtf");
			if(templateRTF == null)
			{
				templateRTF = HspUtils.findURL("PlanningFormTemplate_Custom.rtf");
				if(templateRTF == null)
					templateRTF = HspUtils.findURL("PlanningFormTemplate.rtf");
			}
			// With none of the three found, the error names only the default file.
			if(templateRTF == null)
			{
				Properties p = new Properties();
				p.put("FILE", "PlanningFormTemplate.rtf");
				throw new HspRuntimeException("MSG_MISSING_TEMPLATE_FILE", p);
			}
			BufferedInputStream bufInStream2 =           new BufferedInputStream(templateRTF.openStream());
			OutputStream bOs = new ByteArrayOutputStream();
			// The RTF template is converted to XSL in a memory buffer; the finally block closes
			// the template stream even when processing throws.
			try {
				RTFProcessor rtfProcessor =
					new RTFProcessor(bufInStream2);
				rtfProcessor.setLocale(request.getLocale());
				rtfProcessor.setOutput(bOs);
				rtfProcessor.process();
			} finally {
				bufInStream2.close();
			}
			// The converted template is read back from the memory buffer as the FO processor's
			// template input.
			templateXSLStream = new ByteArrayInputStream(bOs.toString().getBytes());


			// The response stream is taken only after the template conversion has succeeded.
			pdfOutputStream = response.getOutputStream();


			// Merges the UTF-8 grid XML with the converted template and writes the result to the
			// response.
			FOProcessor processor = new FOProcessor();
			processor.setLocale(request.getLocale());
		      processor.setData(dataXMLStream);
		      processor.setTemplate(templateXSLStream);
		      processor.setOutput(pdfOutputStream);
		      // output format 1 is PDF
		      processor.setOutputFormat((byte) 1);
		      processor.generate();




		}
		catch (Throwable t)
		{
			// Catches every Throwable, Errors included, so that each failure ends in a redirect.
			logger.fine(t);
			if (t != null)
			{
				logger.fine(t);
				if (HspPlanning != null)
				{
					// Anything that is not an Exception is wrapped in one so its message can be
					// localized with the request's locales.
					errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
					HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
				}

				if (sSendTo == null)
				{
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Error.jsp" + sQueryString);
				}
			}

			// Goes to the logon URL for an invalid session, and otherwise to Error.jsp with the
			// original query string.
			response.sendRedirect(sSendTo);
			return;
		}
	}


	/***
	 * Generates the XML that will be used to generate the PDF
	 */
	private static String getDataGridXML(HspCompositeGrid compositeGrid, HspPDFPrintOptions printOptions, HyperionPlanningBean HspPlanning) throws Exception
	{
		// A new HspPDFPrint is built on each call from the grid, the options and the planning
		// bean.
		HspPDFPrint pdfPrint = new HspPDFPrint(compositeGrid, printOptions, HspPlanning);

		return pdfPrint.getDataGridXML();
	}





	/***
	 * Return the pageSize given the string, A4 if it is not a known size
	 */
	private String getPageSizeFromString(String psize)
	{
		// Matches the fixed list of names, ignoring case, and returns the match in upper case:
		// "letter" gives "LETTER" and "11x17" gives "11X17", while null or "B6" gives "A4".
		if(psize != null &&
			(psize.equalsIgnoreCase("A0")
			|| psize.equalsIgnoreCase("A1")
			|| psize.equalsIgnoreCase("A2")
			|| psize.equalsIgnoreCase("A3")
			|| psize.equalsIgnoreCase("A4")
			|| psize.equalsIgnoreCase("A5")
			|| psize.equalsIgnoreCase("A6")
			|| psize.equalsIgnoreCase("A7")
			|| psize.equalsIgnoreCase("A8")
			|| psize.equalsIgnoreCase("A9")
			|| psize.equalsIgnoreCase("A10")
			|| psize.equalsIgnoreCase("ARCH_A")
			|| psize.equalsIgnoreCase("ARCH_B")
			|| psize.equalsIgnoreCase("ARCH_C")
			|| psize.equalsIgnoreCase("ARCH_D")
			|| psize.equalsIgnoreCase("ARCH_E")
			|| psize.equalsIgnoreCase("B0")
			|| psize.equalsIgnoreCase("B1")
			|| psize.equalsIgnoreCase("B2")
			|| psize.equalsIgnoreCase("B3")
			|| psize.equalsIgnoreCase("B4")
			|| psize.equalsIgnoreCase("B5")
			|| psize.equalsIgnoreCase("FLSA")
			|| psize.equalsIgnoreCase("FLSE")
			|| psize.equalsIgnoreCase("HALFLETTER")
			|| psize.equalsIgnoreCase("LEDGER")
			|| psize.equalsIgnoreCase("LEGAL")
			|| psize.equalsIgnoreCase("LETTER")
			|| psize.equalsIgnoreCase("NOTE")
			|| psize.equalsIgnoreCase("11x17")))
			return psize.toUpperCase();
		else
			return "A4";

	}



}
