/*
 * Parses a financial-reporting XML listing with SAX and collects one HspADFFinancialReport for
 * each FRObject element. startElement reads the element's attributes, URI-encodes path and name,
 * and picks HTML and PDF viewer URLs by element type. endElement then appends the report built by
 * the matching start. Every URL begins with the reporting web app address from the registry. Call
 * getReportsList only after parsing has finished.
 */
package com.brinera.planning.adf.artifact.utils;

import com.brinera.hit.registry.ComponentType;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.adf.artifact.model.HspADFFinancialReport;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HspFROutputXMLParserHandler extends DefaultHandler {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  
	/**
	 * Created lazily on the first FRObject, so a document without one leaves it null.
	 */
	private ArrayList<HspADFFinancialReport> reportsList = null;
	/**
	 * Report being filled between an FRObject start tag and its end tag.
	 */
	private HspADFFinancialReport adfReport;
	HyperionPlanningBean planning;

	/**
	 * Fixed query suffixes appended after the repository parameters; they differ only in the
	 * requested format.
	 */
	private final String htmlPath = "&repository_format_id=html" +
			"&viewAs=html&run=1&selfclosing=true&fusemode=true";

	private final String pdfPath = "&repository_format_id=pdf" +
			"&viewAs=pdf&run=1&selfclosing=true&fusemode=true";

	/**
	 * Suffix for running a whole book straight to PDF.
	 */
	private final String completeBookAsPDFPath =
			"&run=1&viewAs=pdf&lockOverride=0&gridHeadings=0&runBook=true&fusemode=true";


	public HspFROutputXMLParserHandler(HyperionPlanningBean planning) {
		super();
		this.planning = planning;
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Element names are matched on qName without regard to case; all other elements are
		// ignored.
		if (qName.equalsIgnoreCase("FRObject")) {

			if ( reportsList == null ) 
				reportsList = new ArrayList<HspADFFinancialReport>();

			// Path and name are encoded because they are spliced into query strings, while the
			// display name and description are stored as given.
			adfReport = new HspADFFinancialReport();

			// report path
			String path = HspUtils.encodeURIComponent(attributes.getValue("path"));

			// report name
			String name = HspUtils.encodeURIComponent(attributes.getValue("name"));

			// Integer.valueOf throws NumberFormatException when elementType is missing or not
			// numeric, which aborts the parse.
			String displayName = attributes.getValue("DisplayName");

			// element type
			int reportType = Integer.valueOf(attributes.getValue("elementType"));

			// description
			String description = attributes.getValue("description");

			adfReport.setReportDesc( description );
			adfReport.setReportName( displayName );
			adfReport.setReportType( reportType );
			
			// Type 3 uses the report viewer for both formats. Any other type is treated as a book:
			// HTML opens the book table of contents, and the PDF link runs the complete book from
			// its path alone.
			if( reportType == 3 ) {
				adfReport.setReportHTMLURL( getSnapshotReportHTMLPath(path,name,reportType) );
				adfReport.setReportPDFURL( getSnapshotReportPDFPath(path,name,reportType) );
			} else {
				adfReport.setReportHTMLURL( getSnapshotBookHTMLPath(path,name,reportType) );
				adfReport.setReportPDFURL( getCompleteBookPDFPath(path,reportType) );
			}

		} 

	}


	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// Adds the report built by the most recent FRObject start tag.
		if (qName.equalsIgnoreCase("FRObject")) {
			// add report info object to reportsList
			reportsList.add(adfReport);
		}

	}

	/**
	 * Looks the address up in the registry on every call, so each FRObject costs two lookups.
	 */
	private String getFRWebAppURL()
	{
		String frWebAppURL = RegistryManager.getWebAppUrl(ComponentType.FINANCIAL_REPORTING_WEB_APP);
		logger.finer( "FR Webapp URL = " + frWebAppURL );
		return frWebAppURL;
	}
	
	/**
	 * Method to return simple report (Non-Book) html format
	 * @param path
	 * @param name
	 * @param elementType
	 * @return
	 */
	private String getSnapshotReportHTMLPath(String path, String name, int elementType) {
		
		// The first parameter temp=temp lets every later parameter start with "&". For type 3 the
		// result is the base address, the JSP path,
		// "?temp=temp&repository_path=<path>&repository_name=<name>&elementType=3", and then
		// htmlPath.
		String url =	 getFRWebAppURL() +
					"/modules/com/brinera/reporting/web/reportViewer/HRHtmlReport.jsp" + 
					"?temp=temp" +
					"&repository_path=" + path + 
					"&repository_name=" + name +
					"&elementType=" + elementType +
					htmlPath;

		logger.finer( "URL = " + url );
		return url;
	}


	private String getSnapshotBookHTMLPath(String path, String name, int elementType) {
		
		String url = 	 getFRWebAppURL() +
					"/modules/com/brinera/reporting/web/bookViewer/HRBookTOCFns.jsp" + 
					"?temp=temp" +
					"&repository_path=" + path + 
					"&repository_name=" + name +
					"&elementType=" + elementType +
					htmlPath;

		logger.finer( "URL = " + url );
		return url;
	}

	
	/**
	 * Method to return simple report pdf format 
	 * @param path
	 * @param name
	 * @param elementType
	 * @return
	 */
	private String getSnapshotReportPDFPath(String path, String name, int elementType) {
		
		String url =	 getFRWebAppURL() +
					"/modules/com/brinera/reporting/web/reportViewer/HRHtmlReport.jsp" + 
					"?temp=temp" +
					"&repository_path=" + path + 
					"&repository_name=" + name +
					"&elementType=" + elementType +
					pdfPath;

		logger.finer( "URL = " + url );
		return url;
	}
	
	
	/**
	 * Snapshot book pdf
	 * @param path
	 * @param name
	 * @param elementType
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getSnapshotBookPDFPath(String path, String name, int elementType) {
		
		String url = 	getFRWebAppURL() +
					"/modules/com/brinera/reporting/web/bookViewer/HRBookTOCFns.jsp" + 
					"?temp=temp" +
					"&repository_path=" + path + 
					"&repository_name=" + name +
					"&elementType=" + elementType +
					pdfPath;

		return url;
	}
	
	
	/**
	 * Complete book pdf
	 * @param path
	 * @param elementType
	 * @return
	 */
	private String getCompleteBookPDFPath(String path, int elementType) {
		
		// Only the path is sent, as elementName_UTF8; the name is not used here.
		String url = 	getFRWebAppURL() +
					"/modules/com/brinera/reporting/web/bookViewer/HRBookPdf.jsp" + 
					"?temp=temp" +
					"&elementName_UTF8=" + path + 
					"&elementType=" + elementType +
					completeBookAsPDFPath;

		logger.finer( "URL = " + url );
		return url;
	}
	

	/**
	 * Returns null if no FRObject element was parsed.
	 */
	public ArrayList<HspADFFinancialReport> getReportsList() {
		return reportsList;
	}

	@SuppressWarnings("unused")
	private String getToken()
	{
		String token = "";
		try 
		{
			token = planning.GetSSOToken();				
		} catch (Exception e) {
			e.printStackTrace();
			logger.finer(e);
		}
		return token;
	}

}
