/*
 * Reads account annotations from XML with SAX and returns them as HspAccountDesc objects. Text of
 * the scenario, version, entity and account name elements is collected in dimMemName and resolved
 * with getMemberByName at each end tag, and the member id is stored on the current description.
 * Text of contents is appended onto the description directly. When an accountAnnotation element
 * closes, the description is added to the returned list unless one of its names was not found; in
 * that case failedCount grows and the reason is kept for getFailureCause. Both getters reflect
 * only what parse has read so far.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspMember;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXMLAcctAnnotation {
	private static final String ACT_ANNONTATION_TAG = "accountAnnotation";
	private static final String SCENARIO_NM_TAG = "scenarioName";
	private static final String VERSION_NM_TAG = "versionName";
	private static final String ENTITY_NM_TAG = "entityName";
	private static final String ACCOUNT_NM_TAG = "accountName";
	private static final String CONTENT_TAG = "contents";

	private HyperionPlanningBean hpBean = null;
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private String thisElement;
	private String currentElementKey;

	private HspAccountDesc accountDesc = null;
	/**
	 * parse returns this same list object, not a copy, so entries accumulate if parse is called
	 * again on this instance.
	 */
	private ArrayList acountDescs = new ArrayList();
	/**
	 * Emptied at every end tag, so each name element starts with only its own text.
	 */
	private String dimMemName = "";
	
	private StringBuffer failureCause = new StringBuffer();
	/**
	 * Set by any failed name lookup inside the current accountAnnotation and cleared when that
	 * element closes.
	 */
	private boolean memberMissing = false;
	private int failedCount = 0;
	
	/**
	 * Parse the xml file and return the list of HspAccountDesc.
	 * @throws Exception
	 */
	public List parse(InputStream inputStream) throws Exception {
		logger.entering();
		try {
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			// Handing the parser a Reader means that reader does the character decoding, and the
			// encoding named in the XML declaration is not used.
			InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
			parser.setContentHandler(new HspAcctAnnotationHandler(this));
			parser.parse(is);
			return acountDescs;
		} finally {
			logger.exiting();
		}

	}

	public HspXMLAcctAnnotation(HyperionPlanningBean HspPlanning) {
		hpBean = HspPlanning;
	}

	public void handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		thisElement = qName;
		if (qName.equalsIgnoreCase(ACT_ANNONTATION_TAG)) {
			accountDesc = new HspAccountDesc();
		}
	}

	public void handleCharacters(String charString) throws SAXException {
		// thisElement is nulled at each end tag, so whitespace after a closing tag is added
		// neither to a name nor to the contents. SAX may deliver one text node in several chunks,
		// which is why both branches append rather than assign.
		if (thisElement != null) {
			if (thisElement.equalsIgnoreCase(SCENARIO_NM_TAG) ||
					thisElement.equalsIgnoreCase(ENTITY_NM_TAG) ||
					thisElement.equalsIgnoreCase(ACCOUNT_NM_TAG) ||
					thisElement.equalsIgnoreCase(VERSION_NM_TAG)) {
				dimMemName += charString;
            }else if (thisElement.equalsIgnoreCase(CONTENT_TAG)) {
            	// Starts from the empty string while the description has no contents yet, so the
            	// first chunk is not prefixed by "null".
            	String contentsValue = "";
            	if(accountDesc.getContents() != null){
            		contentsValue = accountDesc.getContents();
            	}
            	contentsValue+=charString;
            	accountDesc.setContents(contentsValue);
            }
		}

	}

	public void handleEndElement(String namespaceURI, String localName,
			String qName) throws Exception {

		HspMember member = null;
		if (qName.equalsIgnoreCase(SCENARIO_NM_TAG) ||
				qName.equalsIgnoreCase(ENTITY_NM_TAG) ||
				qName.equalsIgnoreCase(ACCOUNT_NM_TAG) ||
				qName.equalsIgnoreCase(VERSION_NM_TAG)) {
			// Example: <entityName>East</entityName> looks up "East"; if no member is found, the
			// DIMENSION parameter becomes "entity", the part of the tag before "Name".
			member = hpBean.getMemberByName(dimMemName);
			if (member == null) {
				Properties params = new Properties();
				params.setProperty("MEMBER", dimMemName); //$NON-NLS-1$
				params.setProperty("DIMENSION", qName.substring(0, qName.indexOf("Name")));
				HspRuntimeException exception = new HspRuntimeException("MSG_LCM_ERROR__MEMBER_NOT_FOUND_FOR_DIM", params);
				// Each message is followed by ". ", so several failures read as one run of
				// sentences.
				this.failureCause.append(exception.getLocalizedMessage() + ". ");
				memberMissing = true;
			}
		}
		
		// The entry is stored at the end tag, so it already holds every child value; an entry with
		// a member not found is counted as failed instead. A fresh object then receives the next
		// entry's values.
		if (qName.equalsIgnoreCase(ACT_ANNONTATION_TAG)) {
			if (memberMissing) {
				failedCount++;
			} else {
				insertAcctDesc(accountDesc);
			}
			memberMissing = false;
			accountDesc = new HspAccountDesc();
		} else if (member == null) {
			// Not a member name tag, or the name was not found and is already in failureCause.
		} else if (localName.equalsIgnoreCase(SCENARIO_NM_TAG)) {
			// The member is looked up by name a second time here to obtain its id.
			accountDesc.setScenarioId(hpBean.getMemberByName(dimMemName)
					.getId());
		} else if (localName.equalsIgnoreCase(VERSION_NM_TAG)) {
			accountDesc.setVersionId(hpBean.getMemberByName(dimMemName).getId());
		} else if (localName.equalsIgnoreCase(ENTITY_NM_TAG)) {
			accountDesc.setEntityId(hpBean.getMemberByName(dimMemName).getId());
		} else if (localName.equalsIgnoreCase(ACCOUNT_NM_TAG)) {
			accountDesc.setAccountId(hpBean.getMemberByName(dimMemName).getId());
		}

		// Cleared after every end tag, including ones that are not name tags, so text never
		// carries from one name element to the next.
		dimMemName = "";
		thisElement = null;

	}

	private void insertAcctDesc(HspAccountDesc accountDesc) throws Exception {
		acountDescs.add(accountDesc);
	}
	
	/**
	 * Holds the messages for every name not found, from all annotations read so far.
	 */
	public String getFailureCause() {
		return failureCause.toString();
	}

	/**
	 * The annotations left out of the parsed list because a member name was not found.
	 */
	public int getFailedCount() {
		return failedCount;
	}
}
