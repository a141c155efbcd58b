package com.brinera.planning.xml;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspColumnDetailItemComparator;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.keydef.HspColumnDetailSortByCoordinateMemberIdsKeyDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** Class that 'understands' Supporting Detail.*/

public class HspXMLSupportingDetail {

	public static final String TAG__COLUMN_DETAIL = "columnDetail";
	public static final String TAG__COLUMN_DETAILS = "columnDetails";
	public static final String TAG__DIM_PREFIX = "DIM";
	public static final String TAG__PLAN_TYPE = "planType";
	public static final String TAG__DIM_MAPPING = "dimMapping";
	public static final String TAG__DIM_MAPPINGS = "dimMappings";
	public static final String TAG__COLUMN_DETAIL_ITEM = "columnDetailItem";
	public static final String TAG__COLUMN_DETAIL_ITEMS = "columnDetailItems";
	public static final String ATTRIB__DIM_NAME = "dimName";
	public static final String ATTRIB__MAPPED_AS = "mappedAs";
	public static final String ATTRIB__PLAN_NAME = "planName";
	public static final String VALUE = "value";
	public static final String POSITION = "position";
	public static final String GENERATION = "generation";
	public static final String OPERATOR = "operator";
	public static final String LABEL = "label";
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	private HspColumnDetailSortByCoordinateMemberIdsKeyDef colDtlSortByCoordinateMemberIdKeyDef = HspColumnDetailSortByCoordinateMemberIdsKeyDef.KEY_DEF;
	
	private List colDtlCoordinates = new ArrayList();
	private List columnDtlItms = new ArrayList();
	private Map dimMapping = null;
	private StringBuffer dimValue = null;
	private int planType = 0;//0-no plan type
	private StringBuffer dtlItemLabel = null;
	private StringBuffer dtlItemValue = null;
	private StringBuffer numText = new StringBuffer();
	private HyperionPlanningBean planning                    = null;
	private String thisElement; 

	private HspColumnDetailItem clmDtlItem = null;
	private boolean invalidColDtlState = false;//invalid column detail
	private boolean invalidPlanTypeColDtlsState = false;//invalid column details for a plan type

	// the counters
	private int total = 0;//total
	private int success = 0;//success
	private int add;
	private int update;
	private int noChange;
	/**
	 * list is the number of keys whose value became a List. duplicate is the number of details
	 * beyond the first per key. Both are reset after each plan type is loaded.
	 */
	private int list;
	
	private int duplicate = 0;
	//values are a single HspColumnDetail (if no duplicate) or a List of HspColumnDetail (with duplicates) 
	private Map existingColDtls4PlanTypeMap = new HashMap();
	/**
	 * This holds incoming details that matched one of several stored details sharing a key. They
	 * are held back because that stored set may still be replaced.
	 */
	private Map newColDtls4PlanTypeMap = new HashMap();
	
	/** Parses the non-compressed XML format read from the stream
	 * 		and writes the column details found in it
	 * 
	 * @param inputStream InputStream
	 * @throws Exception
	 */
	public void parse(java.io.InputStream inputStream) throws Exception {
		try {
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// external entities are never resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputSource is   = new InputSource( com.brinera.planning.HspUtils.createUTF8Reader(inputStream));
			parser.setContentHandler( new HspSupportingDtlHandler(this) );
			parser.parse(is);
			//check if all coldetails are imported
			validOperation();
		}
		finally
		{
			//close the file
			if ( inputStream != null )
				inputStream.close();
		}
	}

	public HspXMLSupportingDetail( com.brinera.planning.HyperionPlanningBean HspPlanning){

		this.planning = HspPlanning;

	}

	/**
		 * Parses the start of the tags encountered during SAX2 parsing
		 *
		 * @param namespaceURI String
		 * @param localName String
		 * @param qName String
		 * @param atts Attributes
		 *
		 * @see #handleEndElement
		 */
		public void handleStartElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
						
				thisElement = qName;
				numText.setLength(0);
				
			    if (qName.equalsIgnoreCase(TAG__DIM_MAPPINGS))	{
					this.dimMapping = new HashMap();
					
				} else if (qName.equalsIgnoreCase(TAG__COLUMN_DETAIL)) {
					// Per-detail state is reset here, so a failure in one detail drops only that
					// detail.
					total++;
					invalidColDtlState = false;
					colDtlCoordinates.clear();
					columnDtlItms.clear();
					clmDtlItem = null;
				} else if (qName.equalsIgnoreCase(TAG__COLUMN_DETAIL_ITEM)) {
					this.dtlItemLabel = new StringBuffer();
					this.dtlItemValue = new StringBuffer();
					clmDtlItem = new HspColumnDetailItem();
				} else if (qName.startsWith(TAG__DIM_PREFIX)){
					dimValue = new StringBuffer();
				} else if (qName.equalsIgnoreCase(TAG__PLAN_TYPE)){
					invalidPlanTypeColDtlsState = false;
				}
				// This runs after the planType reset above. Loading the new plan type can
				// therefore mark it invalid again.
				assignAttributes(qName, atts);
				
		
			}
		
		public void assignAttributes(String qName, Attributes atts) {
			if (qName.equalsIgnoreCase(TAG__DIM_MAPPING)) {
			
				String dimName = atts.getValue(ATTRIB__DIM_NAME); 
				HspDimension dim = this.planning.getDimension(dimName);
				if(dim != null){
					// An unknown dimension gets no mapping. DIM tags mapped to it then throw in
					// getFormCell and drop their detail.
					dimMapping.put(atts.getValue(ATTRIB__MAPPED_AS), dim);
				} else {
					logger.fine("Cannot find Dimension :{0}, all Supporting Details referring this Dimension will be ignored...", dimName);
				}
			} else if (qName.equalsIgnoreCase(TAG__PLAN_TYPE)){
				String planTypeName = atts.getValue(ATTRIB__PLAN_NAME);
				initilizeExistingColDtls4PlanType(planTypeName);
			}
		}

		/**
		 * Collects the tag values of the current column detail
		 */

		public void handleCharacters(String charString) throws SAXException {
			// Once a detail or plan type is invalid, its text is ignored until the next
			// columnDetail or planType start.
			if(invalidPlanTypeColDtlsState || invalidColDtlState)
				return;
			
			try{				
				if (this.thisElement != null && !this.thisElement.equalsIgnoreCase(TAG__COLUMN_DETAIL)
						&& !this.thisElement.equalsIgnoreCase(TAG__COLUMN_DETAIL_ITEM)
						&& !this.thisElement.equalsIgnoreCase(TAG__COLUMN_DETAILS) ) {
					if (this.thisElement.startsWith(TAG__DIM_PREFIX)) {
						dimValue.append(charString);
					} else if (this.thisElement.equalsIgnoreCase((POSITION))) {
						// Non-numeric position, generation or operator text throws, is caught
						// below, and marks the detail invalid.
						clmDtlItem.setPosition(Integer.parseInt(numText.append(charString).toString()));
					} else if (this.thisElement.equalsIgnoreCase((GENERATION))) {	
						clmDtlItem.setGeneration(Integer.parseInt(numText.append(charString).toString()));
					} else if (this.thisElement.equalsIgnoreCase((OPERATOR))) {	
						clmDtlItem.setOperator(Integer.parseInt(numText.append(charString).toString()));
					} else if (this.thisElement.equalsIgnoreCase((LABEL))) {
						// Label and value are appended because SAX may deliver one element's text
						// across several calls.
						this.dtlItemLabel.append(charString);
					} else if (this.thisElement.equalsIgnoreCase((VALUE))) {
						this.dtlItemValue.append(charString);
					}
				}
				
			}catch(Exception e){
				logger.finer("Supporting Detail will be ignored...error: {0}",e.getMessage());
				logger.throwing(e);		
				invalidColDtlState = true;			
			}
		}

		/**
		 * Parses the end of tags encountered during SAX2 parsing
	 	 *
		 * @param namespaceURI String
		 * @param localName String
		 * @param qName String
		 *
		 * @see #handleStartElement
		 */
		public void handleEndElement(String namespaceURI, String localName, String qName) throws SAXException {
			if(!invalidPlanTypeColDtlsState && !invalidColDtlState){
				try{
					if (qName.equalsIgnoreCase(TAG__COLUMN_DETAIL_ITEM)) {
						this.clmDtlItem.setLabel(this.dtlItemLabel.toString());	
						// An empty value tag leaves the item's value unset.
						if(dtlItemValue.length() > 0)
							this.clmDtlItem.setValue(this.dtlItemValue.toString());	
				
						this.columnDtlItms.add(clmDtlItem);
					} else if (qName.equalsIgnoreCase(TAG__COLUMN_DETAIL)) {				
						smartSaveColumnDetail(this.colDtlCoordinates, this.columnDtlItms);
					} else if (qName.startsWith(TAG__DIM_PREFIX)){
						colDtlCoordinates.add(getFormCell(qName,dimValue.toString()));	
					}				
				}catch( Exception e){
					logger.finer("Supporting Detail will be ignored...error: {0}",e.getMessage());
					logger.throwing(e);
					invalidColDtlState = true;	
				}
			}
			thisElement = null;			
		}
		
		private HspFormCell getFormCell(String mappingName, String memberName){
			HspDimension dim = (HspDimension)dimMapping.get(mappingName);
			if(dim != null){
				// An empty or unknown member throws MEMBER_NOT_FOUND_FOR_DIM. A DIM tag with no
				// mapping throws INCORRECT_DIM_MAPPING. Either marks the detail invalid.
				if(memberName != null && memberName.length() > 0){
					HspMember member = planning.getDimMember(dim.getDimId(), memberName);	
					if(member != null)
						return new HspFormCell(new HspFormMember(member));
				} 
				
				Properties params = new Properties();
				params.setProperty("MEMBER", memberName);
				params.setProperty("DIMENSION", dim.getName());
				throw new HspRuntimeException("MSG_LCM_ERROR__MEMBER_NOT_FOUND_FOR_DIM", params);
			}			
			Properties params = new Properties();
			params.setProperty("MAPPING", mappingName);
			throw new HspRuntimeException("MSG_LCM_ERROR__INCORRECT_DIM_MAPPING", params);
		}
		
		/**
		 * Smart update:
		 * (1) get the unique coordinate key for the columnDetail
		 * (2) lookup the key in the map of existing details (it can be a single item or a list of items)
		 * (3) add, update or leave the detail in the DB as needed
		 * (4) where several existing details share the key and one of them matches, remember the new one;
		 *     otherwise replace the whole set with the new details for that key
		 * 
		 * @param colDtlCoordinates List
		 * @param colDtlItms List
		 */
		private void smartSaveColumnDetail(List colDtlCoordinates, List colDtlItms) throws Exception {
			
				HspColumnDetail colDtl = createColumnDetail(this.planType, colDtlCoordinates, colDtlItms);
				
				//compare with in-use columnDetail key
				HspIntArrayKey key = (HspIntArrayKey)this.colDtlSortByCoordinateMemberIdKeyDef.createKey(colDtl);
				
				Object existingColDtlObj = existingColDtls4PlanTypeMap.get(key);
				if(existingColDtlObj == null){//not found in existing columnDetails, create
					planning.addColumnDetail(colDtl);
					add++;
				}else if(!(existingColDtlObj instanceof HspColumnDetail)){//several column details with this coordinate exist in db
					duplicate++;
					List existingColDtls = (List)existingColDtlObj;
					boolean matched = false;
					//check it against the existing details with this key
					for (int i = 0; i < existingColDtls.size(); i++) {
						HspColumnDetail existingColDtl = (HspColumnDetail)existingColDtls.get(i);
						if(colDtl.propertiesEquivalentTo(existingColDtl)){
							matched = true;
							break;
						}
					}
					// On no match, this deletes by key and re-adds any held-back details, moving
					// each from noChange to update. It then adds this one and removes the key, so
					// later details with the key are added as new.
					if(!matched){//update the duplicate set
						planning.deleteColumnDetail(colDtl);
						
						//check if a column details with the same coordinate key exists in the newly added set
						Object newColDtlObj = newColDtls4PlanTypeMap.get(key);
						if(newColDtlObj != null){
							if(newColDtlObj instanceof HspColumnDetail){
								HspColumnDetail newColDtl = (HspColumnDetail)newColDtlObj;
								planning.addColumnDetail(newColDtl);
								noChange--;
								update++;								
							}else{
								List newColDtls = (List)newColDtlObj;
								for (int i = 0; i < newColDtls.size(); i++) {
									HspColumnDetail newColDtl = (HspColumnDetail)newColDtls.get(i);
									planning.addColumnDetail(newColDtl);
									noChange--;
									update++;
								}
							}
							newColDtls4PlanTypeMap.remove(key);
						}
						planning.addColumnDetail(colDtl);
						update++;
						existingColDtls4PlanTypeMap.remove(key);
					}else{
						//equal to an existing (dup) detail.
						//later on, if a new columnDetail is coming up, and equals the existing dup coldtl, the old existing coldtl need to be deleted.
						addColDtlToMap(newColDtls4PlanTypeMap, colDtl);
						noChange++;
					}
				}else{
					HspColumnDetail existingColDtl = (HspColumnDetail)existingColDtlObj;
					
					
					if(!colDtl.propertiesEquivalentTo(existingColDtl)){//update
						planning.updateColumnDetail(colDtl);
						update++;
					}else{
						noChange++;
					}
					// The key is removed either way, so another incoming detail with this key
					// takes the add path.
					existingColDtls4PlanTypeMap.remove(key);
				}
				// This is reached only when nothing above threw.
				success++;				
		}
		
		private HspColumnDetail createColumnDetail(int planType, List colDtlCoordinates, List colDtlItms) throws Exception{
			HspFormCell[] colDtlCoordinatesArray = (HspFormCell[])colDtlCoordinates.toArray(new HspFormCell[colDtlCoordinates.size()]);
			HspColumnDetailItem[] clmDtlItemsArray = (HspColumnDetailItem[])colDtlItms.toArray(new HspColumnDetailItem[colDtlItms.size()]);

			//sort the column details
			HspUtils.sortArray(clmDtlItemsArray, HspColumnDetailItemComparator.getComparator());
			
			return new HspColumnDetail(colDtlCoordinatesArray,planType,clmDtlItemsArray);			
		}
		
		private void initilizeExistingColDtls4PlanType(String planTypeName){
			try{
				logger.finest("initilize for planType:{0}", planTypeName);
				// The maps are reset per plan type, so details from an earlier plan type never
				// match this one.
				existingColDtls4PlanTypeMap.clear();
				newColDtls4PlanTypeMap.clear();
				this.planType = planning.getCubeByPlanType(planTypeName).getPlanType();
				Vector colDtls = planning.getColumnDetailsForPlanType(planType);
				logger.finest("SD's size:{0}", colDtls.size());

				existingColDtls4PlanTypeMap = new HashMap(colDtls.size());//initial size.


				for (int i = 0; i < colDtls.size(); i++) {
					addColDtlToMap(existingColDtls4PlanTypeMap, (HspColumnDetail)colDtls.get(i));
				}
				logger.finest("Existing total:{0}, unique:{1}, duplicate:{2}, list:{3}", colDtls.size(), existingColDtls4PlanTypeMap.size()-list, duplicate, list);
				
				//clean it for the next update
				colDtls.clear();
				duplicate = 0;
				list = 0;
			}catch(Exception e){
				logger.fine("all Supporting Details for planType:{0} will be ignored...error:",e, planTypeName);
				logger.throwing(e);
				invalidPlanTypeColDtlsState = true;
			}
		}
		
		/**
		 * create entry for the collection.
		 * @param inUseMap
		 * @param colDtl
		 */
		private void addColDtlToMap(Map inUseMap, HspColumnDetail colDtl){
			HspIntArrayKey key = (HspIntArrayKey)colDtlSortByCoordinateMemberIdKeyDef.createKey(colDtl);
			Object existingColDtlObj = inUseMap.get(key);
			// The first repeat turns the single value into a List of both, and later repeats
			// append. For example, three details with one key give one List of 3, list +1 and
			// duplicate +2.
			if(existingColDtlObj != null){
				List existingColDtlList = null;
				if(existingColDtlObj instanceof HspColumnDetail){
					existingColDtlList = new ArrayList();
					existingColDtlList.add(existingColDtlObj);
					list++;
				}else if(existingColDtlObj instanceof List){
					existingColDtlList = (List)existingColDtlObj;
				}
				existingColDtlList.add(colDtl);
				inUseMap.put(key, existingColDtlList);
				duplicate++;
			}else{
				inUseMap.put(key, colDtl);
			}			
		}
		
		public void validOperation() throws Exception{
			logger.finest("Loaded total:: add:{0}, update:{1}, no change:{2}", this.add, this.update, this.noChange);
			// For example, total 10 and success 8 give FAILED 2.
			if(total != success){
				Properties params = new Properties();				
				params.setProperty("TOTAL", String.valueOf(this.total));
				params.setProperty("FAILED", String.valueOf(this.total - this.success));
				
				throw new HspRuntimeException("MSG_LCM_ERROR__BULK_IMPORT_ERROR", params);
			}
		}
	
}
