/*
 * Imports exchange-rate tables from an XML stream into the planning application through the
 * supplied HyperionPlanningBean. parse runs a SAX reader whose handler is built with this object,
 * and the start, characters and end handlers keep the parse state in fields. A table start finds
 * or creates the current table, exchangeRate and timeperiod starts resolve currency, year and
 * period ids, and leaf text is stored into fields. When an exchangeRate or timeperiod element
 * ends, its values are added or updated and the fields are reset, while total and success counters
 * record the outcome for areAllRecordSuccessfullyImported.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspObject;

import java.io.InputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXMLExchangeRt{

	/**
	 *HspXMLExchangeRt class is responsible for importing Exchange Table in Planning 
	* Application database
	* It provides method to parse Exchange Table xml and insert 
	* information in Planning App database.
	*/

	private static final String EXCHANGERATES_TAG = "exchangeRates";
	/**
	 * Element names are matched case-insensitively in the handlers, but attribute names (name,
	 * description, fromCurrencyName, toCurrencyName, periodName, year) must match the local name
	 * exactly.
	 */
	private static final String EXCHANGERATE_Tbl_TAG = "exchangeRateTable";
	private static final String ID_TAG = "id";
	private static final String NAME_TAG = "name";
	private static final String CALENDARId_TAG = "calendarId";
	private static final String DESCRIPTION_TAG = "description";
	private static final String EXCHANGERATE_TAG = "exchangeRate";
	private static final String FRM_CRNCY_NM_TAG = "fromCurrencyName";
	private static final String TO_CRNCY_NM_TAG = "toCurrencyName";
	private static final String BEG_BAL_RATE_TAG = "begBalanceRate";
	private static final String HIST_RATE_TAG = "historicalRate";
	private static final String TYP_TAG = "type";
	private static final String METHOD_TAG = "method";
	private static final String YEAR_TAG = "year";
	private static final String TIME_PERIOD_TAG = "timeperiod";
	private static final String PERIOD_NM_TAG = "periodName";
	private static final String AVG_VAL_TAG = "avgValue";
	private static final String END_VAL_TAG = "endValue";

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planning=null;

	/**
	 * Name of the most recently started element, cleared at every end tag, so only a leaf element
	 * that has just started is still named when it ends and only its text is kept.
	 */
	private String thisElement;
	private String currentElementKey;	

	/**
	 * Each total rises when its element starts and each success count when its element ends
	 * without an exception, so a total above its success count means at least one failure.
	 */
	private int totalExchangeTbl = 0;
	private int successExchangeTbl = 0;	
	private int totalExchangeRateData = 0;
	private int successExchangeRateData = 0;
	private int totalExchangeRateValue = 0;
	private int successExchangeRateValue = 0;

	
	/**
	 * Parse state shared across callbacks: the current table plus the raw text and resolved ids of
	 * the exchangeRate and timeperiod being read, with -1 meaning an unset id.
	 */
	private HspFXTableInfo hspFxTbl=null;
	private String frmCurrencyNm=null;
	private String toCurrencyNm=null;
	private String begBalanceRt=null;
	private String histRt=null;
	private String method=null;
	private String type=null;
	private String yearName=null;
	private String periodName=null;

	private int frmCurrencyId=-1;
	private int toCurrencyId=-1;
	private int yearId=-1;
	private int periodId=-1;
	
	private String avgVal=null;
	private String endVal=null;
	
	/**
	 * Set when any rate or value inside the current table fails, so that table is not counted as
	 * successful; cleared at the table's end.
	 */
	private boolean dataError=false;
	private boolean valueError=false;
	
	/**
	 * Existing FX rows, fetched from planning on the first lookup and then kept for the life of
	 * this object.
	 */
	private Vector fxData=null;
	
	/**
	 * Replaced at every element start, so it holds only the characters received since the latest
	 * start tag.
	 */
	private StringBuffer currentTag = null;
	
	/*
	 * parse method parses the Exchange Rate xml document
	 */	
	public void parse(InputStream inputStream) throws Exception {
		logger.entering();
		XMLReader parser = XMLReaderFactory.createXMLReader();
		// External entities and DTDs are not resolved
		disableFeature(parser, "http://xml.org/sax/features/external-general-entities");
		disableFeature(parser, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		// The stream is read as UTF-8 through a character reader, so an encoding named in the XML
		// prolog does not change how it is decoded.
		InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
		// Counters are never reset, so parsing a second document with the same instance adds to
		// the earlier counts.
		parser.setContentHandler(new HspExchangeRateHandler(this));
		parser.parse(is);
		logger.exiting();
	}

	/**
	 * A reader that does not support a feature throws SAXException, which is logged at finer level
	 * and ignored so parsing still goes ahead.
	 */
	private static void disableFeature(XMLReader parser, String feature) {
		try {
			parser.setFeature(feature, false);
		} catch (SAXException ex) {
			logger.finer(ex);
		}
	}

	public HspXMLExchangeRt(HyperionPlanningBean HspPlanning)	{
		this.planning = HspPlanning;
	}
		
	/**
	 * Handle the start of an element
	 */
	public void handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		currentTag = new StringBuffer();
		thisElement = qName;

		// Table start: name and description default to empty, then an existing table with exactly
		// that name is reused or a new one is created.
		if (qName.equalsIgnoreCase(EXCHANGERATE_Tbl_TAG)) {
			totalExchangeTbl++;
			String tableName="";
			String description="";
			if (atts != null)
			{
	            for (int i = 0; i < atts.getLength(); i++) {
	            	String aName = atts.getLocalName(i);
	            	if(NAME_TAG.equals(aName)){
	            		tableName = atts.getValue(i);
	            	}else if (DESCRIPTION_TAG.equals(aName)) {
	            		description = atts.getValue(i);
	            	}   	
	            }			
			}	
			try{
				boolean exist = false;
				HspFXTableInfo[] fxTbls = planning.GetFXTables();
				// The loop does not stop at a match, so if several tables share a name the last
				// one is used.
				for(int i=0;i<fxTbls.length;i++){
					if(fxTbls[i].getName().equals(tableName)){
						hspFxTbl = fxTbls[i];
						exist = true;
					}
				}
				if(!exist)
					hspFxTbl = planning.AddFXTable(tableName,description);
			}catch(Exception ex)
			{
				// A failed lookup or creation is only logged; hspFxTbl stays null, as it is before
				// the first table and after each table end, so rates inside this table then fail
				// in addExchangeRateData.
				logger.finer(ex);
				return;
			}
		}else if (qName.equalsIgnoreCase(EXCHANGERATE_TAG)) {
			totalExchangeRateData++;
			// Currency ids stay set until the exchangeRate ends successfully, so timeperiod values
			// nested inside it use these ids.
			if (atts != null)
			{
	            for (int i = 0; i < atts.getLength(); i++) {
	            	String aName = atts.getLocalName(i);
	            	if(FRM_CRNCY_NM_TAG.equals(aName)){
	            		frmCurrencyNm= atts.getValue(i);
	            		HspCurrency frmCurrency = planning.getCurrency(frmCurrencyNm);
	            		frmCurrencyId = frmCurrency.getId();
	            	}else if (TO_CRNCY_NM_TAG.equals(aName)) {
	            		toCurrencyNm = atts.getValue(i);
	            		HspCurrency toCurrency = planning.getCurrency(toCurrencyNm);
	            		toCurrencyId = toCurrency.getId();
	            	} 	
	            }			
			}
		}else if (qName.equalsIgnoreCase(TIME_PERIOD_TAG)) {
			// The period and year ids resolved here are combined with the current table and
			// currencies when the element ends.
			totalExchangeRateValue++;
			if (atts != null)
			{
	            for (int i = 0; i < atts.getLength(); i++) {
	            	String aName = atts.getLocalName(i);
	            	if(PERIOD_NM_TAG.equals(aName)){
	            		periodName= atts.getValue(i);
	            		HspObject periodMember = planning.getMemberByName(periodName);
	            		periodId = periodMember.getId();
	            	}
	            	if(YEAR_TAG.equals(aName)){
	            		yearName= atts.getValue(i);
	            		HspObject yearMember = planning.getMemberByName(yearName);
	            		yearId = yearMember.getId();
	            	}
	            }			
			}
		}		
	}

	/**
	 * Handle character data.
	 */
	public void handleCharacters(String string) throws SAXException {
		// Characters arriving before any element start are dropped because the buffer is still
		// null.
		if (currentTag != null) {
			currentTag.append(string);
		}
	}

	/**
	 * Handle the end of an element 
	 */
	public void handleEndElement(String namespaceURI, String localName,
			String qName) throws Exception {

		String charString = null;

		// For <method>1</method>, method becomes "1"; whitespace that follows is ignored because
		// the end tag already cleared thisElement.
		if(currentTag!=null){
			charString = currentTag.toString();
			if(thisElement!=null){
				if(thisElement.equalsIgnoreCase(BEG_BAL_RATE_TAG)){
					begBalanceRt=charString;
				}else if(thisElement.equalsIgnoreCase(HIST_RATE_TAG)){
					histRt=charString;
				}else if(thisElement.equalsIgnoreCase(METHOD_TAG)){
					method=charString;
				}else if(thisElement.equalsIgnoreCase(TYP_TAG)){
					type=charString;
				}else if(thisElement.equalsIgnoreCase(AVG_VAL_TAG)){
					avgVal=charString;
				}else if(thisElement.equalsIgnoreCase(END_VAL_TAG)){
					endVal=charString;
				}
			}
		}
	
		// Values are written before the fields are reset and the success counter rises; if writing
		// throws, the reset is skipped and the table is marked as failed.
		if (qName.equalsIgnoreCase(EXCHANGERATE_TAG)) {
			try {
			addExchangeRateData();
			initialiseFxDataVars();
			successExchangeRateData++;
			}catch(Exception ex)
			{
				logger.finer(ex);
				dataError=true;
			}
		}else if (qName.equalsIgnoreCase(TIME_PERIOD_TAG)) {
			try {
			addExchangeRateValue();
			initialiseFxValVars();
			successExchangeRateValue++;
			}catch(Exception ex) {
				logger.finer(ex);
				valueError = true;
			}
		}else if (qName.equalsIgnoreCase(EXCHANGERATE_Tbl_TAG)) {
			// A table counts as successful only when no rate or value inside it failed; clearing
			// the flags and table lets the next table start fresh.
			if(!dataError && !valueError){
				successExchangeTbl++;
			}
			hspFxTbl=null;
			dataError=false;
			valueError=false;
		}
		
		thisElement = null;
	}
	
	/**
	 * Year and period fields are left alone here; initialiseFxValVars resets those.
	 */
	private void initialiseFxDataVars() {
		histRt=null;
		begBalanceRt=null;
		type=null;
		method=null;
		frmCurrencyId=-1;
		frmCurrencyNm=null;
		toCurrencyId=-1;
		toCurrencyNm=null;
	}


	private void initialiseFxValVars() {
		avgVal=null;
		endVal=null;
		periodId=-1;
		periodName=null;
		yearName=null;
		yearId=-1;
	}


	private void addExchangeRateData() throws Exception {
		double histRate;
		double begBalRate;
		int intType;
		int intMethod;
		
		
		// A rate outside a successfully resolved table is rejected, which marks the enclosing
		// table as failed.
		if(hspFxTbl == null){
			throw new IllegalArgumentException("Exchange Rate not imported");
		}
			
		// missing elements are treated as empty values
		if(histRt == null)
			histRt = "";
		if(begBalanceRt == null)
			begBalanceRt = "";
		if(type ==null)
			type = "";
		if(method == null)
			method = "";
		
		
		// An absent element becomes "", and parsing "" throws NumberFormatException, so all four
		// values are required; e.g. histRt "1.25" and type "2" give 1.25 and 2.
		histRate = Double.parseDouble(histRt);
		begBalRate = Double.parseDouble(begBalanceRt);
		intType = Integer.parseInt(type);
		intMethod = Integer.parseInt(method);
		
		// Updates the row when the table, from and to triple already exists, otherwise inserts it.
		if(isFXDataExist(hspFxTbl.GetfxTblId(),frmCurrencyId, toCurrencyId))
		{
			planning.updateFXData(hspFxTbl.GetfxTblId(), frmCurrencyId, 
				toCurrencyId,
				intType,
				intMethod,
				histRate,
				begBalRate); 
		}else
		{
			planning.addFXData(hspFxTbl.GetfxTblId(),
					frmCurrencyId, 
					toCurrencyId,
					intType,
					intMethod,
					histRate,
					begBalRate);
		}
		
		
	}
	
	private boolean isFXDataExist(int tblId, int fromCurId, int toCurrId) {
		
		// The vector is fetched once and not reloaded after later addFXData calls.
		if(fxData == null)
			fxData = planning.getFXData();
		
		boolean isExist=false;
	
		HspFXData fD=null;
		
		// Linear scan that stops at the first row with the same table, from and to ids.
		for(int k=0; k< fxData.size();k++)
		{
			fD = (HspFXData) fxData.elementAt(k);
			if((fD.getFxTblId() == tblId)&&(fD.getFromCur() == fromCurId)&& (fD.getToCur() == toCurrId))
			{
				isExist=true;
				break;
			}
		}
		
		return isExist;
	}


	private void addExchangeRateValue() throws Exception {
		// A missing avgValue or endValue leaves the field null, and Double.parseDouble(null)
		// throws, which the caller records as a value error.
		double avg = Double.parseDouble(avgVal);
		double end = Double.parseDouble(endVal);
		// A null result means no value exists yet for this table, currency pair, year and period,
		// so it is added; otherwise it is updated.
		HspFxValues fxVal = planning.getHspFxValues(hspFxTbl.GetfxTblId(),frmCurrencyId, toCurrencyId,yearId,periodId);
		if(fxVal ==null){
			planning.addFxValues(hspFxTbl.GetfxTblId(), frmCurrencyId, toCurrencyId , yearId , periodId, avg, end);
		}else{
			planning.updateFxValues(hspFxTbl.GetfxTblId(), frmCurrencyId, toCurrencyId , yearId , periodId, avg, end);
		}
	}


	/**
	 * A document with no tables, rates or values also gives true because every count is zero.
	 */
	public boolean areAllRecordSuccessfullyImported() {
		if((totalExchangeTbl== successExchangeTbl)&& (totalExchangeRateValue == successExchangeRateValue) 
				&& ( totalExchangeRateData == successExchangeRateData)){
			return true;
		}else{
			return false;
		}
	}	
	public int getSuccessExchangeRateData() {
		return successExchangeRateData;
	}
	
	/**
	 * Overwrites the success count directly, which changes the result of
	 * areAllRecordSuccessfullyImported.
	 */
	public void setSuccessExchangeRateData(int successExchangeRateData) {
		this.successExchangeRateData = successExchangeRateData;
	}

	public int getTotalExchangeTbl() {
		return totalExchangeTbl;
	}

	public int getSuccessExchangeTbl() {
		return successExchangeTbl;
	}

	public int getTotalExchangeRateData() {
		return totalExchangeRateData;
	}

	public int getTotalExchangeRateValue() {
		return totalExchangeRateValue;
	}

	public int getSuccessExchangeRateValue() {
		return successExchangeRateValue;
	}

}
