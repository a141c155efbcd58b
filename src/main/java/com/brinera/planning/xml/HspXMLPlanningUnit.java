/*
 * Imports planning units, their process history logs and their annotations from an XML stream
 * through SAX, creating new units or updating existing ones. parse installs an HspPUHandler built
 * with this instance, and the three handle methods take that handler's SAX callback arguments.
 * handleStartElement opens a unit, log or annotation; handleCharacters fills the open object
 * according to the current element; handleEndElement resolves member names to ids and, at a
 * planningUnit end tag, saves the unit with its histories and annotations. When the content
 * version starts with one of two listed prefixes, each unit also updates a generated PM hierarchy
 * definition, and its owners are saved at the planningUnits end tag. The counters totalPUs and
 * success feed the success and failure-reason methods.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspAdminJSImpl;
import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.migration.HspUpgradeHelper;
import com.brinera.planning.migration.apps.HspPMDefinitionMigrator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAnnotation;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspPUHistory;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspMessageWriter;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * HspXMLPlanningUnit Class imports planning units, their history
 * and annotations from XML.
 */
public class HspXMLPlanningUnit {
    /**
     * Element names are compared case-insensitively. Most branches compare against qName, but the
     * name-to-id block of handleEndElement compares against localName. NAME_TAG is read as an
     * attribute of planningUnit, not as an element.
     */
    public static final String PLANNINGUNITS_TAG = "planningUnits";
    public static final String PLANNINGUNIT_TAG = "planningUnit";
    public static final String NAME_TAG = "name";
    public static final String SCENARIO_NM_TAG = "scenarioName";
    public static final String VERSION_NM_TAG = "versionName";
    public static final String ENTITY_NM_TAG = "entityName";
    public static final String SECONDARY_MEMBER_NM_TAG = "secondaryMemberName";
    public static final String DECISION_PACKAGE_NM_TAG = "decisionPackageName";
    public static final String OWNER_NM_TAG = "ownerName";
    public static final String ORIG_NM_TAG = "originatorName";
    public static final String PREV_OWNER_NM_TAG = "prevOwnerName";
    public static final String LAST_ACT_TAG = "lastAction";
    public static final String PROCESS_STATE_TAG = "processState";
    public static final String PROCESS_SUBSTATE_TAG = "processSubState";
    public static final String OWNER_TYPE_TAG = "ownerType";
    public static final String PATH_NODE_NM_TAG = "pathNodeName";
    public static final String OWNER_GROUP_NM_TAG = "ownerGroupName";
    public static final String LOG_TAG = "log";
    public static final String AUTHOR_ID_TAG = "authorName";
    public static final String ACTION_TAG = "action";
    public static final String PROCESS_STATE_LOG_TAG = "processStateLog";
    public static final String STATUS_CHGD_TAG = "statusChanged";
    public static final String LOG_SEQ_TAG = "logSeq";
    public static final String NEW_OWNER_NM_TAG = "newOwnerName";
    public static final String PATH_NODE_NM_LOG_TAG = "pathNodeNameLog";
    public static final String FLAGS_TAG = "flags";
    public static final String LOG_ANNOT_SEQ = "logAnnotSeq";
    public static final String ANNOTATION_TAG = "annotation";
    public static final String ANNOTATIONS_TAG = "annotations";
    public static final String ANNOTATION_AUTHOR_ID_TAG = "annoAuthorName";
    public static final String ANNOTATION_CREATED_TAG = "annoCreated";
    public static final String ANNOTATION_TITLE_TAG = "annoTitle";
    public static final String ANNOTATION_CONTENT_TAG = "annoContent";
    public static final String ANNOTATION_SEQ_TAG = "annoSeq";
    public static final String PARENT_ANNOTATION_SEQ_TAG = "parentAnnoSeq";
    private static final HspODLLogger logger;
    private HyperionPlanningBean planning = null;
    /**
     * Set at every start tag and reset to null at every end tag, so handleCharacters ignores text
     * that falls between a closing tag and the next opening tag.
     */
    private String thisElement;
    private String puName;
    /**
     * The unit built for the current planningUnit element; it is null between units, so tags that
     * write into it are expected only inside a planningUnit.
     */
    private HspPlanningUnit pu = null;
    /**
     * Non-null only between a log start tag and its end tag.
     */
    private HspPUHistory puHistory = null;
    /**
     * Replaced with a fresh list after every unit, whether the save succeeded or failed, so
     * histories never carry over to the next unit.
     */
    private ArrayList puHistoryList = new ArrayList();
    /**
     * Collects the text of the five dimension-name elements; it is reset to "" at each
     * planningUnit start and at every end tag.
     */
    private String dimMemName = null;
    /**
     * One buffer shared by pathNodeName and pathNodeNameLog; it is reset only after a non-empty
     * value has been consumed.
     */
    private StringBuilder sbLongFieldValue = new StringBuilder();
    /**
     * Incremented at each planningUnit start tag; success is incremented only when that unit saves
     * without an exception.
     */
    int totalPUs = 0;
    int success = 0;
    boolean notAlreadyAdded = false;
    /**
     * Created at an annotations start tag and set to null after each unit, so a unit without an
     * annotations element adds no annotations.
     */
    private ArrayList annotations = null;
    /**
     * Holds the text of the current annotation's child elements, keyed by element name with
     * StringBuffer values; it is non-null only inside an annotation element.
     */
    private Map annoPropMap = null;
    private boolean hasNonExistentOriginator = false;
    /**
     * A set, so an originator missing from many units is reported once by getCauseForFailure.
     */
    private Set<String> listOfNonExistentOriginator = new HashSet<String>();
    /**
     * Generated on the first call to savePMHierarchyDefinition and then reused, so every unit in
     * one parse targets the same hierarchy name.
     */
    private String pmHierarchyName = null;
    /**
     * Null with the one-argument constructor, which turns the PM hierarchy steps off entirely.
     */
    private String contentVersion = null;
    private HspPMDimDef pmDimDef = null;
    /**
     * Owner records collected across all units; they are attached to pmDimDef only by the final
     * save at the planningUnits end tag.
     */
    private List<HspPMMemberOwner> pmMemberOwners = null;

    static {
        logger = HspODLLogger.getLogger(HspLogComponent.XML);
    }

    public HspXMLPlanningUnit(HyperionPlanningBean HspPlanning) {
        planning = HspPlanning;
    }

    public HspXMLPlanningUnit(HyperionPlanningBean HspPlanning,
        String contentVersion) {
        planning = HspPlanning;
        this.contentVersion = contentVersion;
    }

    /**
     * Parses the whole stream in one pass; all import work happens in the handle methods during
     * parser.parse, and per-unit failures are caught there rather than thrown out of this method.
     */
    public void parse(InputStream inputStream)
        throws Exception {
        logger.entering();

        //create the SAX reader
        XMLReader parser = XMLReaderFactory.createXMLReader();

        //do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // Wraps the stream in a UTF-8 reader. Because the InputSource carries a character stream,
        // SAX decodes with it and does not use the encoding declared in the XML prolog.
        InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));

        //creating HspPUHandler instance
        parser.setContentHandler(new HspPUHandler(this));

        //parsing planning unit elements from xml doc
        parser.parse(is);
        logger.exiting();
    }

    public void handleStartElement(String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {
        thisElement = qName;

        // Starts a new unit: a fresh HspPlanningUnit, an emptied name buffer and one more unit
        // counted, so totalPUs counts units that fail as well.
        if (qName.equalsIgnoreCase(PLANNINGUNIT_TAG)) {
            notAlreadyAdded = true;
            pu = new HspPlanningUnit();
            dimMemName = "";
            totalPUs++;

            if (atts != null) {
                for (int i = 0; i < atts.getLength(); i++) {
                    String aName = atts.getLocalName(i); // Attr. name

                    if (NAME_TAG.equals(aName)) {
                        puName = atts.getValue(i);
                    }
                }
            }
        } else if (qName.equalsIgnoreCase(LOG_TAG)) {
            // Reads pu, so a log element must sit inside a planningUnit element.
            logger.finest("Planning Unit Id:- {0}", pu.getId());
            puHistory = new HspPUHistory();
        } else if (qName.equalsIgnoreCase(ANNOTATIONS_TAG)) {
            logger.finest("Annotation(s) :-");
            annotations = new ArrayList();
        } else if (qName.equalsIgnoreCase(ANNOTATION_TAG)) {
            logger.finest("    Annotation :-");
            // A fresh map per annotation keeps one annotation's text from mixing into the next.
            annoPropMap = new HashMap();
        }
    }

    /**
     * Routes the text of the current element into pu, puHistory or annoPropMap. A user, group or
     * number that cannot be resolved is only logged and leaves the field at its prior value, so
     * the unit is still saved without that field.
     */
    public void handleCharacters(String charString) throws SAXException {
        if (thisElement != null) {
            if (thisElement.equalsIgnoreCase(SCENARIO_NM_TAG) ||
                    thisElement.equalsIgnoreCase(VERSION_NM_TAG) ||
                    thisElement.equalsIgnoreCase(ENTITY_NM_TAG) ||
                    thisElement.equalsIgnoreCase(SECONDARY_MEMBER_NM_TAG) ||
                    thisElement.equalsIgnoreCase(DECISION_PACKAGE_NM_TAG)) {
                // Concatenates the chunks because SAX may deliver the text of one element in
                // several calls; the name is resolved only at the end tag.
                dimMemName = dimMemName + charString;
            }
            // *********** Long Dimension names ******************
            else if (thisElement.equalsIgnoreCase(PATH_NODE_NM_TAG) ||
                    thisElement.equalsIgnoreCase(PATH_NODE_NM_LOG_TAG)) {
                sbLongFieldValue.append(charString);
            } else if (thisElement.equalsIgnoreCase(ORIG_NM_TAG)) {
                // Skips empty, blank and literal "null" values (any case), so for example "NULL"
                // or "  " leave the originator unset and are not reported as missing.
                if ((charString != null) &&
                        !charString.equalsIgnoreCase("null") &&
                        (charString.trim().length() > 0)) {
                    HspUser user = LCMUtil.getUserWithName(planning,
                            charString);

                    if (user == null) {
                        // Only a missing originator is recorded for getCauseForFailure; missing
                        // owners and other users are just logged.
                        hasNonExistentOriginator = true;
                        listOfNonExistentOriginator.add(charString);
                        logger.finest("Originator NOT FOUND-> {0}",
                            charString);
                    } else {
                        pu.setOriginatorId(user.getId());
                    }
                }
            } else if (thisElement.equalsIgnoreCase(OWNER_NM_TAG)) {
                if ((charString != null) &&
                        !charString.equalsIgnoreCase("null") &&
                        (charString.trim().length() > 0)) {
                    HspUser user = LCMUtil.getUserWithName(planning,
                            charString);

                    if (user == null) {
                        logger.finest("Owner NOT FOUND {0}", charString);
                    } else {
                        pu.setOwnerId(user.getId());
                    }
                }
            } else if (thisElement.equalsIgnoreCase(PREV_OWNER_NM_TAG)) {
                if ((charString != null) &&
                        !charString.equalsIgnoreCase("null") &&
                        (charString.trim().length() > 0)) {
                    HspUser user = LCMUtil.getUserWithName(planning,
                            charString);

                    // Unlike the other user tags, the previous owner falls back to the bean's own
                    // user lookup when LCMUtil finds no user.
                    if (user == null) {
                        user = planning.getUserWithName(charString);
                    }

                    if (user != null) {
                        pu.setPrevOwnerId(user.getId());
                    }
                }
            } else if (thisElement.equalsIgnoreCase(LAST_ACT_TAG)) {
                // Each numeric field uses the same pattern: a parse failure such as "abc" is
                // logged and the field keeps its earlier value.
                try {
                    int lastAction = Integer.parseInt(charString);
                    pu.setLastAction(lastAction);
                } catch (Exception ex) {
                    logger.finest("Could not parse the last acton:- {0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(PROCESS_STATE_TAG)) {
                try {
                    int processState = Integer.parseInt(charString);
                    pu.setProcessState(processState);
                } catch (Exception ex) {
                    logger.finest("Could not parse the last acton:- {0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(PROCESS_SUBSTATE_TAG)) {
                try {
                    int processSubstate = Integer.parseInt(charString);
                    pu.setProcessSubstate(processSubstate);
                } catch (Exception ex) {
                    logger.finest("Coule not parse the process substate:-{0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(OWNER_TYPE_TAG)) {
                try {
                    int ownerType = Integer.parseInt(charString);
                    pu.setOwnerType(ownerType);
                } catch (Exception ex) {
                    logger.finest("Could not parse the owner type:- {0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(OWNER_GROUP_NM_TAG)) {
                if ((charString != null) &&
                        !charString.equalsIgnoreCase("null") &&
                        (charString.trim().length() > 0)) {
                    HspGroup group = planning.getGroup(charString);

                    if (group == null) {
                        logger.finest(
                            "Could not find ownerGroupId for:-{0}",
                            charString);
                    } else {
                        pu.setOwnerGroupId(group.getId());
                    }
                }
            }

            //*************** LOG TAG **************
            else if (thisElement.equalsIgnoreCase(AUTHOR_ID_TAG)) {
                // The log author has no blank or "null" filter, so any text is passed straight to
                // the user lookup.
                HspUser user = LCMUtil.getUserWithName(planning, charString);

                if (user == null) {
                    logger.finest("Could not find the author:-{0}",
                        charString);
                } else {
                    puHistory.setAuthorId(user.getId());
                }
            } else if (thisElement.equalsIgnoreCase(ACTION_TAG)) {
                try {
                    int action = Integer.parseInt(charString);
                    puHistory.setAction(action);
                } catch (Exception ex) {
                    logger.finest("Could not parse the action:-{0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(PROCESS_STATE_LOG_TAG)) {
                try {
                    int processState = Integer.parseInt(charString);
                    puHistory.setProcessState(processState);
                } catch (Exception ex) {
                    logger.finest("Could not parse the action:-{0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(STATUS_CHGD_TAG)) {
                // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d
                // hh:mm:ss[.f...]; for example "2019-03-05 14:30:00" works, and any other form is
                // logged and leaves statusChanged unset.
                try {
                    Timestamp ts = Timestamp.valueOf(charString);
                    puHistory.setStatusChanged(ts);
                } catch (Exception ex) {
                    logger.finest("Could not create time stamp:-{0}",
                        charString);
                }
            } else if (thisElement.equalsIgnoreCase(LOG_SEQ_TAG)) {
                try {
                    puHistory.setLogSeq(Integer.parseInt(charString));
                } catch (Exception ex) {
                    logger.finest("Could not set Log Seq:-{0}", charString);
                }
            } else if (thisElement.equalsIgnoreCase(LOG_ANNOT_SEQ)) {
            	 try {
                    puHistory.setAnnotSeq(Integer.parseInt(charString));
                } catch (Exception ex) {
                    logger.finer("Could not set LOG_ANNOT_SEQ: " + charString);
                }
            }
            else if (thisElement.equalsIgnoreCase(NEW_OWNER_NM_TAG)) {
                if ((charString != null) &&
                        !charString.equalsIgnoreCase("null") &&
                        (charString.trim().length() > 0)) {
                    HspUser user = LCMUtil.getUserWithName(planning,
                            charString);

                    if (user == null) {
                        logger.finest("New Owner not found for:-{0}",
                            charString);
                    } else {
                        puHistory.setNewOwnerId(user.getId());
                    }
                }
            } else if (thisElement.equalsIgnoreCase(FLAGS_TAG)) {
                try {
                    int flags = Integer.parseInt(charString);
                    puHistory.setFlags(flags);
                } catch (Exception ex) {
                    logger.finest("could not parse the log flags:-{0}",
                        charString);
                }
            } else if (annoPropMap != null) {
            	if (annoPropMap.containsKey(thisElement)){
                    annoPropMap.put(thisElement, ((StringBuffer)annoPropMap.get(thisElement)).append(charString));					
				} else {
					annoPropMap.put(thisElement, new StringBuffer(charString));					
				}
            }
        }
    }

    /**
     * Handles end tags in two independent steps: first the qName-based finishing of logs, units,
     * annotations and the unit list, then the localName-based resolution of collected names to
     * ids. It finally clears the current element and the name buffer.
     */
    public void handleEndElement(String namespaceURI, String localName, String qName)
        throws Exception {
        if (qName.equalsIgnoreCase(LOG_TAG)) {
            // Marks the entry to be stored as given before it is queued for this unit's import.
            puHistory.setSaveAsIs(true);
            puHistoryList.add(puHistory);
            puHistory = null;
        } else if (qName.equalsIgnoreCase(PLANNINGUNIT_TAG)) {
            try {

            	// The PM hierarchy and the scenario-version binding are updated before the unit is
            	// saved; an exception here lands in the catch below and the unit is not counted as
            	// a success.
            	if (contentVersion != null && 
            			(contentVersion.startsWith("9.5.0") || contentVersion.startsWith("11.1.1.4"))) {
                	logger.finer("Going to create PM Hierarachy.");
            		savePMHierarchyDefinition(false);
            		logger.finer("Done creating PM Hierarachy.");
            	}
            	boolean puAdded = false;
                HspPUHistory[] histories = (HspPUHistory[]) puHistoryList.toArray(new HspPUHistory[puHistoryList.size()]);
                // Finds an existing unit by its five ids: scenario, version, entity, secondary
                // member and decision package.
                HspPlanningUnit planUnit = planning.getPlanningUnit(pu.getScenarioId(), pu.getVersionId(), 
                		pu.getEntityId(), pu.getSecondaryMemberId(), pu.getDpMemberId()); 
                // A null result or a non-positive id means no stored unit matches, so the parsed
                // unit is imported as new.
                if (planUnit == null || planUnit.getId() <= 0) {
                	logger.finer("Going to add PU for scenarioId: " + pu.getScenarioId() + 
                			" versionId: " + pu.getVersionId() + " entityId: " + pu.getEntityId() + 
                			" secondaryMemberId: " + pu.getSecondaryMemberId() + " dpMemberId: " 
                			+ pu.getDpMemberId());
                	puAdded = true;
                }
				else {
					logger.finer("Going to update PU with planUnit.getId: " + planUnit.getId());
					// Updates a clone of the stored unit with the imported workflow fields, so the
					// stored id and any fields not copied here are kept.
					HspPlanningUnit pu2Update = (HspPlanningUnit)planUnit.cloneForUpdate();
					pu2Update.setLastAction(pu.getLastAction());
					pu2Update.setProcessState(pu.getProcessState());
					pu2Update.setOwnerId(pu.getOwnerId()) ;
					pu2Update.setOriginatorId(pu.getOriginatorId());
					pu2Update.setPrevOwnerId(pu.getPrevOwnerId());
					pu2Update.setProcessSubstate(pu.getProcessSubstate());
					pu2Update.setReportId(pu.getReportId());
					pu2Update.setOwnerType(pu.getOwnerType());
					pu2Update.setPathNodeId(pu.getPathNodeId());
					pu2Update.setRuleNodeId(pu.getRuleNodeId());
					pu2Update.setOwnerGroupId(pu.getOwnerGroupId());					
					pu = pu2Update;
				}
                planning.importSinglePu(pu, histories);
                // A newly added unit's id is read back by querying again with the same five ids.
                if (puAdded) {
					planUnit = planning.getPlanningUnit(pu.getScenarioId(), pu.getVersionId(), 
							pu.getEntityId(), pu.getSecondaryMemberId(), pu.getDpMemberId());
                }
				int puId = (planUnit != null ? planUnit.getId() : pu.getId());
				// If no positive id was obtained, every planning unit is scanned for the same five
				// ids; if none matches, puId stays non-positive and annotations are skipped.
				if (puId <= 0) {
					Vector<HspPlanningUnit> planUnits = planning.getAllPlanningUnits();
					if (planUnits != null) {
						for (Iterator planUnitIterator = planUnits.iterator(); planUnitIterator.hasNext();) {
							HspPlanningUnit planningUnit = (HspPlanningUnit)planUnitIterator.next();
							if (planningUnit.getScenarioId() == pu.getScenarioId() &&
								planningUnit.getVersionId() == pu.getVersionId() && 
								planningUnit.getEntityId() == pu.getEntityId() &&
								planningUnit.getSecondaryMemberId() == pu.getSecondaryMemberId() && 
								planningUnit.getDpMemberId() == pu.getDpMemberId() ) {
								
								puId = planningUnit.getId();
								break;							
							}
						}
					}
					
				}
				// Annotations are tied to the unit only here, after its id is known, by setting
				// each one's object id before saving them in one call.
				if (puId > 0 && annotations != null) {
					for (int i = 0; i < annotations.size(); i++) {
						((HspAnnotation)annotations.get(i)).setObjectId(puId);
					}
					HspAnnotation[] annos = new HspAnnotation[annotations.size()];
					annotations.toArray(annos);
					planning.addAnnotations(annos);
					
				}
                logger.finer("Saved PU with id: " + pu.getId());               
                // Clears the per-unit state so the next planningUnit element starts empty.
                pu = null;
                puHistoryList = new ArrayList();
                annotations = null;
                success++;
            } catch (Exception ex) {
                // Any failure drops the unit and its histories and annotations without
                // incrementing success, and parsing continues with the next unit.
                logger.finest("Planning unit not added successfully.", ex);
                pu = null;
                puHistoryList = new ArrayList();
                annotations = null;
            }
        } else if (qName.equalsIgnoreCase(ANNOTATION_TAG)) {
        	// Runs outside the unit's try block, so an unknown annotation author or a bad date or
        	// number here propagates out of this method instead of only dropping the unit.
        	annotations.add(covertAnnotationMap2Object(annoPropMap));
        	annoPropMap = null;
        }
        else if (qName.equalsIgnoreCase(PLANNINGUNITS_TAG) 
        			&& contentVersion != null && 
        			(contentVersion.startsWith("9.5.0") || contentVersion.startsWith("11.1.1.4"))) {

        	// At the end of the unit list, a call with savePUH set to true stores the accumulated
        	// owners and the hierarchy definition once.
        	savePMHierarchyDefinition(true);
        	
        }
       
        // Each branch turns the text collected in dimMemName or sbLongFieldValue into an id on pu
        // or puHistory; a name that is not found is logged and leaves the id unset.
        if (localName.equalsIgnoreCase(SCENARIO_NM_TAG)) { //SCENARIO_NM_TAG = "scenarioName";
            logger.finer("ScenarioName: " + dimMemName);

            HspMember mem = planning.getMemberByName(dimMemName);

            if (mem == null) {
                logger.finest("SCENARIO NAME NOT FOUND-->{0}",
                    dimMemName);
            } else {
                pu.setScenarioId(mem.getId());
            }
        } else if (localName.equalsIgnoreCase(VERSION_NM_TAG)) { //VERSION_NM_TAG = "versionName";
            logger.finer("VersionName: " + dimMemName);

            HspMember mem = planning.getMemberByName(dimMemName);

            if (mem == null) {
                logger.finest("VERSION NAME NOT FOUND-->{0}",
                    dimMemName);
            } else {
                pu.setVersionId(mem.getId());
            }
        } else if (localName.equalsIgnoreCase(ENTITY_NM_TAG)) { //ENTITY_NM_TAG = "entityName";
            // Entity is resolved within the entity dimension only, unlike scenario and version,
            // and the member's parent id is copied onto the unit as well.
            logger.finer("EntityName: " + dimMemName);

            // 33 is the Entity dimension id
            HspMember mem = planning.getDimMember(HspConstants.kDimensionEntity,
                    dimMemName);

            if (mem == null) {
                logger.finest("ENTITY NAME NOT FOUND-->{0}",
                    dimMemName);
            } else {
                pu.setEntityId(mem.getId());
                pu.setParentId(mem.getParentId());
            }
        } else if (localName.equalsIgnoreCase(SECONDARY_MEMBER_NM_TAG)) { //SECONDARY_MEMBER_NM_TAG = "secondaryMemberName";
            logger.finer("SecondaryMemberName: " + dimMemName);

            // An empty or unknown secondary member name gives an id of 0.
            if (dimMemName.length() > 0) {
                HspMember mem = planning.getMemberByName(dimMemName);

                if (mem == null) {
                    pu.setSecondaryMemberId(0);
                    logger.finest(
                        "SECONDARY MEMBER NAME NOT FOUND-->{0}", 
                        dimMemName);
                } else {
                    pu.setSecondaryMemberId(mem.getId());
                }
            } else {
                pu.setSecondaryMemberId(0);
            }
        } else if (localName.equalsIgnoreCase(DECISION_PACKAGE_NM_TAG)) { //DECISION_PACKAGE_NM_TAG = "decisionPackageName";
            logger.finer("DPMemberName: " + dimMemName);

            // Needs scenario and version already resolved, so decisionPackageName must come after
            // scenarioName and versionName in the unit; otherwise the lookup is skipped and the
            // decision package id is left unchanged.
            if (dimMemName.length() > 0 && planning.getScenario(pu.getScenarioId()) != null
                    && planning.getVersion(pu.getVersionId()) != null) {
                String scenarioName = planning.getScenario(pu.getScenarioId())
                                              .getName();
                String versionName = planning.getVersion(pu.getVersionId())
                                             .getName();
                HspDPMember dpMember = HspLCMHelper.getDPMember(scenarioName,
                        versionName, dimMemName, true, planning);

                if (dpMember != null) {
                    pu.setDpMemberId(dpMember.getId());
                }
                else {
                    logger.finest(
                    "DP MEMBER NOT FOUND-->{0}", 
                    dimMemName);
                }
            }
        }
        // ****** LONG DIM NAME ********
        else if (localName.equalsIgnoreCase(PATH_NODE_NM_TAG)) { //PATH_NODE_NM_TAG = "pathNodeName";
            if (sbLongFieldValue.length() > 0) {
                // The dimension searched comes from getPUPMDimId(pu), which is given the unit as
                // built so far, so elements read earlier in the unit can affect this lookup.
                HspMember mem = planning.getDimMember(planning.getPUPMDimId(pu),
                        sbLongFieldValue.toString());

                if (mem == null) {
                    logger.finest(
                        "Could not find member for path node:-{0}",
                        sbLongFieldValue.toString());
                } else {
                    pu.setPathNodeId(mem.getId());
                }

                sbLongFieldValue = new StringBuilder();
            }
        } else if (localName.equalsIgnoreCase(PATH_NODE_NM_LOG_TAG)) { //PATH_NODE_NM_LOG_TAG = "pathNodeNameLog";
            if (sbLongFieldValue.length() > 0) {
                HspMember mem = planning.getDimMember(planning.getPUPMDimId(pu),
                        sbLongFieldValue.toString());

                if (mem == null) {
                    logger.finest(
                        "Could not find PU Log member for path node:-{0}",
                        sbLongFieldValue.toString());
                } else {
                    // The same lookup for a log entry writes to puHistory, so this element must
                    // appear inside a log element.
                    puHistory.setPathNodeId(mem.getId());
                }

                sbLongFieldValue = new StringBuilder();
            }
        }

        thisElement = null;
        dimMemName = "";
    }

    /**
     * True when every started unit was saved; an input with no units also gives true (0 == 0),
     * while 3 started and 2 saved gives false.
     */
    public boolean isImportSuccessFull() {
        return success == totalPUs;
    }

    /**
     * @return the totalPUs
     */
    public int getTotalPUs() {
        return totalPUs;
    }

    /**
     * @return the success
     */
    public int getSuccess() {
        return success;
    }

    /**
     * Builds an annotation from the collected child texts; children that are absent are simply not
     * set. An unknown author throws HspRuntimeException, a bad created value throws from
     * Timestamp.valueOf, and a non-numeric sequence throws NumberFormatException.
     */
    private HspAnnotation covertAnnotationMap2Object(Map annoPropMap) {
        HspAnnotation anno = new HspAnnotation();

        if (annoPropMap.containsKey(ANNOTATION_AUTHOR_ID_TAG)) {
            String userId = annoPropMap.get(ANNOTATION_AUTHOR_ID_TAG).toString();
            HspUser user = LCMUtil.getUserWithName(planning, userId);

            if (user == null) {
                logger.finest("Could not find the author:-{0}",
                     userId);
                throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST");
            }
            anno.setAuthorID(user.getId());
        }

        if (annoPropMap.containsKey(ANNOTATION_CREATED_TAG)) {
            anno.setCreated(Timestamp.valueOf(annoPropMap.get(ANNOTATION_CREATED_TAG).toString()));
        }

        if (annoPropMap.containsKey(ANNOTATION_TITLE_TAG)) {
            anno.setTitle(annoPropMap.get(ANNOTATION_TITLE_TAG).toString());			
		}

        if (annoPropMap.containsKey(ANNOTATION_CONTENT_TAG)) {
            anno.setContents(annoPropMap.get(ANNOTATION_CONTENT_TAG).toString());
        }

        if (annoPropMap.containsKey(ANNOTATION_SEQ_TAG)) {
            anno.setAnnotSeq(Integer.parseInt(annoPropMap.get(ANNOTATION_SEQ_TAG).toString()));
        }

        if (annoPropMap.containsKey(PARENT_ANNOTATION_SEQ_TAG)) {
            anno.setParentAnnotSeq(Integer.parseInt(annoPropMap.get(PARENT_ANNOTATION_SEQ_TAG).toString()));
        }

        // Marks the annotation to be stored as given, the same as history entries.
        anno.setSaveAsIs(true);

        return anno;
    }

    /**
     * Joins the missing originator names with ", ", for example "a, b"; the order follows HashSet
     * iteration and is not defined.
     */
    private String getConcatListOfNonExistentOriginator() {
        StringBuilder users = new StringBuilder();
        Iterator<String> itr = listOfNonExistentOriginator.iterator();

        while (itr.hasNext()) {
            if (users.length() > 0) {
                users.append(", ");
            }

            users.append(itr.next());
        }

        return users.toString();
    }

    /**
     * It returns the cause for import failure.
     *
     * @return the failure reason
     */
    public String getCauseForFailure() {
        // Only missing originators produce a specific reason; with none recorded, the unknown
        // label is returned even if units failed for other reasons.
        StringBuilder reason = new StringBuilder();

        if (hasNonExistentOriginator) {
            Properties prop = new Properties();
            prop.put("USER_NAME", getConcatListOfNonExistentOriginator());
            reason.append(HspUtils.replaceQuotedKeys(
                    planning.getHspMsgs().MSG_USER_DOES_NOT_EXIST, "%", prop,
                    false));
        }

        if (reason.length() < 1) {
            reason.append(planning.getHspMsgs().LABEL_UNKNOWN);
        }

        return reason.toString();
    }

    /**
     * Keeps one PM hierarchy definition across the parse. With savePUH false it is called once per
     * unit: it enables the unit's entity as a primary member, queues the current user as an owner
     * and binds the unit's scenario and version to the hierarchy. With savePUH true it attaches
     * the queued owners, saves the definition and returns.
     */
    private void savePMHierarchyDefinition(boolean savePUH) throws Exception {
   	 	
		if (pmHierarchyName == null) {	
			pmHierarchyName = generatePUHName();
		}
   	 	HspPMDimension pmDim = planning.getPMDimension(pmHierarchyName);
			boolean createPUH = false;
        // A new definition object is created only when no PM dimension with the generated name
        // exists yet; otherwise the one already held in pmDimDef is reused.
        if (pmDim == null) {
        	createPUH = true;
        	pmDimDef = new HspPMDimDef(null, null, null);
        }
        if (createPUH) {
			pmDim = pmDimDef.getPMDimension();
				pmDim.setObjectType(HspConstants.gObjType_PMDimension);
				pmDim.setObjectName(pmHierarchyName);
				pmDim.setPrimaryAscendantId(HspConstants.kDimensionEntity);
		}

        // Runs for both new and existing dimensions, so the held definition always points at the
        // current dimension object.
        pmDimDef.updatePMDimension(pmDim);
        
        if (pmMemberOwners == null) {
        	pmMemberOwners = new ArrayList<HspPMMemberOwner>();
        }       
		// pu is null at the final savePUH call because each unit resets it, so no primary member
		// or owner is added then.
		if (pu != null) {
			HspPMPrimaryMember pmPrimaryMember = null;
			HspMember member = planning.getDimMember(
					HspConstants.kDimensionEntity, pu.getEntityId());
			if (member != null) {
				// Gets the entity's primary member from the definition and updates a clone marked
				// enabled for PM and not auto-enabled.
				pmPrimaryMember = pmDimDef.getPrimaryMember(member, true);
				pmPrimaryMember = (HspPMPrimaryMember) pmPrimaryMember.cloneForUpdate();
				pmPrimaryMember.setAutoEnabledByRelGen(false);
				pmPrimaryMember.setEnabledForPm(true);
				pmDimDef.updatePrimaryMember(pmPrimaryMember);
			}

			// The owner recorded is the importing user, not the unit's owner from the XML, with
			// owner type 0 and order 0.
			int ownerId = planning.getUser().getId();
			if (ownerId > 0 && pmPrimaryMember != null) {
		
				HspPMMemberOwner pmMemberOwner = new HspPMMemberOwner();
				pmMemberOwner.setPMDimId(pmDimDef.getPMDimension()
						.getPMDimId());
				pmMemberOwner.setPrimaryMemberId(pmPrimaryMember
						.getPrimaryMemberId());
				pmMemberOwner.setPMOwnerId(ownerId);
				pmMemberOwner
						.setOwnerType(0);
				pmMemberOwner.setOwnerOrder(0);
				pmMemberOwners.add(pmMemberOwner);
			}
		}      
       
        if (savePUH) {
        	pmDimDef.setPMMemberOwners(pmMemberOwners);
        }          
        
		// A newly created hierarchy is saved right away so that the binding below can refer to it.
		// If that save fails, createPUH stays true and the binding step is skipped for this unit.
		if (createPUH || savePUH) {
			try {
				planning.savePMHierarchyDefinition(pmDimDef);
				createPUH = false;
			} catch (Exception ex) {
				logger.finest("Error saving PM Hierarchy Definition ["
						+ pmHierarchyName + "]", ex);
			}
			if (savePUH) {
				return;
			}
		}
		HspPMSVDimBinding pmSVDimBinding = null;
		try {
			pmSVDimBinding = planning.getPMSVDimBinding(pu.getScenarioId(), pu.getVersionId());
		} catch (Exception e) {
			logger.finest("Error fetching scenario version binding for PM " + pmHierarchyName, e);
		}
		// A binding that points to a PM dimension with a different name is deleted so it can be
		// replaced by one for this hierarchy.
		if (pmSVDimBinding != null && !planning.getPMDimension(pmSVDimBinding.getPMDimId()).getName().equals(pmDimDef.getPMDimension().getName())) {
			planning.deletePMSVDimBinding(pmSVDimBinding);
			pmSVDimBinding = null;
		}
		// The new binding uses the PM dimension's dim id, the unit's scenario and version, and 0
		// as the last argument.
		if (pmSVDimBinding == null && !createPUH) {
			pmSVDimBinding = new HspPMSVDimBinding(
					pmDimDef.getPMDimension().getDimId(), pu.getScenarioId(),
					pu.getVersionId(), 0);
			planning.addPMSVDimBinding(pmSVDimBinding);
    }
    }
    
    /**
     * Opens an SQL connection and a log writer for the current application just to let the
     * migrator build a hierarchy name, then releases both in the finally block even when name
     * generation throws.
     */
    private String generatePUHName() throws Exception {
		String appName = planning.getCurrentApplication();
		HspAppInfo appInfo = planning.getHspJSHome().getAppInfoByApp(appName);
		HspSQL hspSQL = HspUpgradeHelper.getHspSql(appInfo);		
		Connection conn = hspSQL.getConnection();
		HspMessageWriter logWriter = null;
		try {
			String logFilePath = HspAdminJSImpl.getLogFilePath(appName); 
			logWriter = new HspMessageWriter(logFilePath, true, HspUtils.getAppInitLocale());			
			HspPMDefinitionMigrator migrator = new HspPMDefinitionMigrator(conn, hspSQL, logWriter);    	
			return migrator.generatePUHName(3);
		} finally {
			if (logWriter != null) logWriter.close();
			HspUpgradeHelper.freeHspSQL(hspSQL, conn);
		}
    }
}
