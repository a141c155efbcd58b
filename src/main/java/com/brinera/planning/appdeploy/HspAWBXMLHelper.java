/*
 * Loads Planning application definitions from deployment XML into a HyperionPlanningBean, and
 * writes an application back out as XML. Document-based loaders walk each root Dimension element;
 * several of them serialize the element to UTF-8 text so an HspXMLParser can parse and import it.
 * File-based loaders stream the file through HspSAXParser, with one handler per concern. Member
 * loaders need each dimension's id, so dimensions are loaded before their members. Config
 * properties are validated into an HspAppDefinition, and job outcomes are posted to callback URLs
 * as status XML over HTTP.
 */
package com.brinera.planning.appdeploy;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspPlanningXML;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSetupConsts;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.utils.HspMessageWriter;
import com.brinera.planning.xml.HspAliasTableParserHandler;
import com.brinera.planning.xml.HspAttributeDimensionParserHandler;
import com.brinera.planning.xml.HspAttributeMemberParserHandler;
import com.brinera.planning.xml.HspBaseDimensionParserHandler;
import com.brinera.planning.xml.HspBaseMemberParserHandler;
import com.brinera.planning.xml.HspCapexValidationParserHandler;
import com.brinera.planning.xml.HspConfigParserHandler;
import com.brinera.planning.xml.HspDeleteException;
import com.brinera.planning.xml.HspEntityDimensionParserHandler;
import com.brinera.planning.xml.HspRootMemberParserHandler;
import com.brinera.planning.xml.HspSAXParser;
import com.brinera.planning.xml.HspScenarioDimensionParserHandler;
import com.brinera.planning.xml.HspSmartListParserHandler;
import com.brinera.planning.xml.HspWorkforceValidationParserHandler;
import com.brinera.planning.xml.HspXMLDocument;
import com.brinera.planning.xml.HspXMLEnumeration;
import com.brinera.planning.xml.HspXMLParser;
import com.brinera.planning.xml.HspXMLTagHandler;
import com.brinera.planning.xml.writer.XMLEnumWriter;
import com.brinera.planning.xml.writer.XMLWriter;
import com.brinera.planning.xml.xmlToPlan;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;

/**
 * Every field is static final and every method is static, so the class holds no per-call state.
 * Each method gets the planning bean, the app definition or the XML it works on as an argument,
 * and methods can be combined in whatever order the caller's deployment steps need.
 */
public class HspAWBXMLHelper {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * This charset turns serialized XML into bytes for the parsers and is used for URL-encoding
     * header values. It matches the encoding that getXMLElementAsString declares in its output, so
     * the declaration and the bytes agree.
     */
    private static final String UTF8_ENCODING = "UTF-8"; //$NON-NLS-1$
    /**
     * Size of the copy buffer in saveStreamToFile: 128 * 1024 = 131072 bytes read per loop pass.
     */
    private static final int FILE_BUF_SIZE = 128 * 1024;

    /**
     * Adds one exchange rate table for each ExchangeRateTable child of the root's
     * ExchangeRateTables element, using its name and label attributes. The ExchangeRateTables
     * element must be present; without it, getChildren is called on null and the method throws.
     * Entries without a name are skipped. A failing AddFXTable is logged as HSP-21003 and the
     * remaining tables are still added.
     */
    public static void parseNLoadFXTables(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        logger.finest("Loading Exchange Rate Tables from xml {0}", xmlDoc);
        long now = System.currentTimeMillis();
        Element fxTables = xmlDoc.getRootElement().getChild("ExchangeRateTables");
        List nl = fxTables.getChildren("ExchangeRateTable");

        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String fxTableName, fxTableLabel;
            fxTableName = instanceElement.getAttributeValue("name");
            fxTableLabel = instanceElement.getAttributeValue("label");
            try {
                if (fxTableName != null) {
                    planning.AddFXTable(fxTableName, fxTableLabel);
                }
            } catch (Exception e) {
                logger.info("HSP-21003", e, new Object[0]);
            }
        }
        logger.finer("Completed Loading Exchange Rate Tables in {0} ms.", //$NON-NLS-1$
                System.currentTimeMillis() - now);
    }

    /**
     * Serializes each enumeration element under the root's smartLists element to UTF-8 text, and
     * lets a new HspXMLEnumeration parse it against the planning bean. If the smartLists element
     * is absent, nothing is loaded. The try block wraps the whole loop, so the first exception is
     * logged as HSP-21004 and the enumerations after the failing one are not loaded.
     */
    public static void parseNLoadSmartLists(HyperionPlanningBean planning, Document xmlDoc) {
        try {
            logger.finest("Loading SmartLists from xml: {0}", xmlDoc);
            long now = System.currentTimeMillis();
            Element smartList = xmlDoc.getRootElement().getChild("smartLists");
            if (smartList != null) {
                List nl = smartList.getChildren("enumeration");
                for (int i = 0; i < nl.size(); i++) {
                    Element instanceElement = (Element) nl.get(i);
                    // Each enumeration is serialized on its own, so each parser sees a document
                    // holding a single smart list.
                    String responseXml = getXMLElementAsString(instanceElement);
                    InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));
                    HspXMLEnumeration xmlEnum = new HspXMLEnumeration(planning);
                    xmlEnum.parse(is);
                }
                logger.finer("Completed Loading smartlists in {0} ms.", System.currentTimeMillis() - now); //$NON-NLS-1$
            }
        } catch (Exception e) {
            logger.info("HSP-21004", e, new Object[0]);
        }
    }

    /**
     * Syncs alias tables with the Dimension element whose dimensionName is Alias. Each child names
     * a table in its name attribute, with an optional oldName for a rename. addNSaveAlias creates
     * or renames each table, and then every application table not named in the collected list is
     * deleted. Any exception is logged at fine level only, so the caller is never stopped by alias
     * loading.
     */
    public static void parseNLoadAliasTables(HyperionPlanningBean planning, Document xmlDoc) {
        try {
            String aliasTblName = null;
            String oldAliasTblName = null;
            ArrayList newArrayListTables = new ArrayList();
            long now = System.currentTimeMillis();
            List nl = xmlDoc.getRootElement().getChildren("Dimension");
            for (int i = 0; i < nl.size(); i++) {
                Element instanceElement = (Element) nl.get(i);
                if (instanceElement != null) {
                    String dimType = instanceElement.getAttributeValue("dimensionName");
                    //if alias exists
                    if ((dimType != null) && dimType.equalsIgnoreCase("Alias")) {
                        List members = instanceElement.getChildren();
                        if (members != null) {
                            for (int indx = 0; indx < members.size(); indx++) {
                                Element member = (Element) members.get(indx);
                                if (member != null) {
                                    // oldAliasTblName is reset for each child, so a rename given
                                    // on one entry is not applied to the next entry.
                                    oldAliasTblName = null;
                                    aliasTblName = member.getAttributeValue("name");
                                    if (member.getAttribute("oldName") != null) {
                                        oldAliasTblName = member.getAttributeValue("oldName");
                                        // The old name also goes into the keep-list. If the rename
                                        // in addNSaveAlias fails, the table still carries its old
                                        // name, and deleteAliasTable then leaves it alone.
                                        newArrayListTables.add(oldAliasTblName);
                                    }
                                    logger.finer("Alias Table name from the Deployment XML {0}.", aliasTblName); //$NON-NLS-1$
                                }
                                // A blank name is not saved, but the name is still added to the
                                // keep-list below.
                                if ((aliasTblName != null) && (aliasTblName.trim().length() > 0)) {
                                    addNSaveAlias(aliasTblName, planning, oldAliasTblName);
                                }
                                newArrayListTables.add(aliasTblName);
                            }
                            //Delete Alias Tables from DB not in xml
                            deleteAliasTable(newArrayListTables, planning);
                        }
                    }
                }
            }
            if (logger.isLogFinerEnabled()) {
                logger.finer("Completed Loading alias tables in {0} ms.", //$NON-NLS-1$
                        System.currentTimeMillis() - now);
            }
        } catch (Exception e) {
            logger.fine(e);
        }
    }

    /**
     * Checks every alias table the application currently has against the names taken from the
     * deployment XML. checkAliasTablesordelete handles each table in its own try block, so one
     * failed delete does not stop the others. An exception from getAliasTbls itself is logged at
     * fine level and nothing is deleted.
     */
    public static void deleteAliasTable(ArrayList currAliastables, HyperionPlanningBean planning) {
        try {
            logger.finer("Deleting alias tables {0}", currAliastables);
            String[] currAliasTablesinPlanning = planning.getAliasTbls();
            for (int i = 0; i < currAliasTablesinPlanning.length; i++) {
                String currAliasTableinPlanning = currAliasTablesinPlanning[i];
                checkAliasTablesordelete(currAliasTableinPlanning, currAliastables, planning);
            }
        } catch (Exception e1) {
            logger.fine(e1);
        }
    }

    /**
     * Deletes the named application alias table when no entry in currAliastables matches it
     * ignoring case; count only records whether at least one match exists. For example, with the
     * list [default, English], the table Default is kept and French is deleted. Null entries never
     * match, because equalsIgnoreCase returns false for null. Failures are logged as HSP-21005
     * with the table name.
     */
    public static void checkAliasTablesordelete(String currAliasTableinPlanning, ArrayList currAliastables,
            HyperionPlanningBean planning) {
        try {
            int count = 0;
            for (int j = 0; j < currAliastables.size(); j++) {
                String deployAliasTable = (String) currAliastables.get(j);
                if (currAliasTableinPlanning.equalsIgnoreCase(deployAliasTable)) {
                    count++;
                }
            }
            if (count == 0) {
                HspAliasTable deletedAliasTable = planning.getAliasTable(currAliasTableinPlanning);
                deletedAliasTable.cloneForUpdate();
                planning.deleteAliasTable(deletedAliasTable);
            }
        } catch (Exception e1) {
            logger.info("HSP-21005", e1, new Object[] { currAliasTableinPlanning });
        }
    }

    /**
     * Creates or renames one alias table and saves it. When an old name is given, the lookup uses
     * it: with oldName T1 and name T2, table T1 is cloned and renamed to T2. Without an old name,
     * an existing table of the same name is cloned and saved under that name again. If no table is
     * found, a new alias-table object is built under the aliases folder. Errors are logged as
     * HSP-21006 and not rethrown.
     */
    public static void addNSaveAlias(String alsTableName, HyperionPlanningBean planning, String oldAliasTblName) {
        try {
            HspAliasTable aliasTable = null;
            if (oldAliasTblName == null) {
                aliasTable = planning.getAliasTable(alsTableName);
            } else {
                aliasTable = planning.getAliasTable(oldAliasTblName);
            }
            if (aliasTable != null) {
                logger.fine("Renaming alias table {0} to {1}.", oldAliasTblName, alsTableName); //$NON-NLS-1$
                // The new name is set on the copy returned by cloneForUpdate, not on the object
                // the bean returned, and saveAliasTable then stores that copy.
                aliasTable = (HspAliasTable) aliasTable.cloneForUpdate();
                aliasTable.setObjectName(alsTableName);
            } else {
                logger.fine("Creating alias table {0}.", alsTableName); //$NON-NLS-1$ 
                aliasTable = new HspAliasTable();
                aliasTable.setObjectType(HspConstants.gObjType_AliasTable);
                aliasTable.setParentId(HspConstants.gFolder_Aliases);
                aliasTable.setObjectName(alsTableName);

            }
            planning.saveAliasTable(aliasTable);
        } catch (Exception e) {
            logger.info("HSP-21006", e, new Object[0]);
        }
    }

    /**
     * Adds or updates one application dimension for each root Dimension element. Alias and
     * Attribute entries are skipped, since they have their own loaders. dimensionName must be
     * present on every element, because it is compared without a null check. A blank dimensionType
     * is treated as None. No exception is caught here, so the first bad element stops the loop and
     * propagates to the caller.
     */
    public static void parseNLoadDimensions(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        long now = System.currentTimeMillis();
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimName = instanceElement.getAttributeValue("dimensionName");
            String dimType = instanceElement.getAttributeValue("dimensionType");
            if ((dimType == null) || (dimType.length() < 1)) {
                dimType = "None";
            }
            String responseXml = getXMLElementAsString(instanceElement);
            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));
            //if alias exists
            if (dimName.equalsIgnoreCase("Alias") || dimName.equalsIgnoreCase("Attribute")) {
                continue;
            } else {
                // A single-currency application rejects any Currency-typed dimension and the
                // Hsp_Rates dimension by throwing, which also aborts the dimensions that follow.
                if (!planning.isMultiCurrency()) {
                    if (dimType.equalsIgnoreCase("Currency")) {
                        throw new HspRuntimeException("MSG_INVALID_DIMTYPE_FOR_SINGLE_CURAPP");
                    }
                    if (dimName.equalsIgnoreCase("Hsp_Rates")) {
                        throw new HspRuntimeException("MSG_INVALID_HSPRATE_FOR_SINGLE_CURAPP");
                    }
                }

                HspDimension dim = getDimByDimClass(planning, instanceElement);
                // For Generic elements the lookup is done again by alias, preferring
                // oldDimensionAlias so a renamed dimension is found under its current application
                // name. For example, oldDimensionAlias=Product with name=Products finds Product,
                // and updateDim then renames it. If this lookup finds nothing, the result of
                // getDimByDimClass is kept.
                if (dimName.equals("Generic")) {
                    String dimAlias = null;
                    if (instanceElement.getAttributeValue("oldDimensionAlias") == null) {
                        dimAlias = instanceElement.getAttributeValue("name");
                    } else {
                        dimAlias = instanceElement.getAttributeValue("oldDimensionAlias");
                    }
                    if (dimAlias != null) {
                        HspDimension tempDim = planning.getDimension(dimAlias);
                        if (tempDim != null) {
                            dim = tempDim;
                        }
                    }
                }
                if (dim == null) {
                    logger.fine("Adding dimension {0}.", instanceElement.getAttributeValue("name"));
                    dim = addNewDim(planning, instanceElement);
                } else {
                    logger.fine("Updating dimension {0}.", dim.getName());
                    dim = updateDim(dim, planning, instanceElement);
                }
            }
        } //Dimensions Loop

        logger.finer("Completed adding  Dimensions in {0} ms.", System.currentTimeMillis() - now); //$NON-NLS-1$

    }

    /**
     * Calls the three-argument form with cleanAttribDims false, so attribute dimensions absent
     * from the XML are kept.
     */
    public static void parseNLoadAttribDimensions(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        parseNLoadAttribDimensions(planning, xmlDoc, false);
    }

    /**
     * Handles only Dimension elements whose dimensionName is Attribute. Each is matched to an
     * existing dimension by oldDimensionAlias when set, otherwise by name. A match is renamed,
     * given its old name and AttributeDataType, and updated; no match leads to addNewAttribDim.
     * Both names are recorded so that, when cleanAttribDims is true, any application attribute
     * dimension not in that list is deleted afterwards. dimensionName must be present on every
     * element.
     */
    public static void parseNLoadAttribDimensions(HyperionPlanningBean planning, Document xmlDoc,
            boolean cleanAttribDims) throws Exception {
        logger.fine("Parsing and loading Attribute Dimensions Information.");
        long now = System.currentTimeMillis();
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        List dimAliasNames = new ArrayList();
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String responseXml = getXMLElementAsString(instanceElement);
            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));
            HspDimension dim = getDimByDimClass(planning, instanceElement);
            if (dimType.equalsIgnoreCase("Attribute")) {
                String dimAlias = null;
                if (instanceElement.getAttributeValue("oldDimensionAlias") == null) {
                    dimAlias = instanceElement.getAttributeValue("name");
                } else {
                    dimAlias = instanceElement.getAttributeValue("oldDimensionAlias");
                }
                if (dimAlias != null) {
                    logger.finer("Attribute Diimension Alias {0}.", dimAlias);
                    // dim is replaced by this lookup by alias. If it returns null, the check
                    // further down treats the element as a new attribute dimension.
                    dim = planning.getDimension(dimAlias);
                    dimAliasNames.add(dimAlias);
                    dimAliasNames.add(instanceElement.getAttributeValue("name"));
                }
                //attribute dimension alias is the name of the attribute dimension.
                HspAttributeDimension attribmodDimension = planning.getAttributeDimension(dimAlias);
                if (attribmodDimension != null) {
                    attribmodDimension = (HspAttributeDimension) attribmodDimension.cloneForUpdate();
                    attribmodDimension.setObjectName(instanceElement.getAttributeValue("name"));
                    attribmodDimension.setOldName(instanceElement.getAttributeValue("oldDimensionAlias"));
                    List members = instanceElement.getChildren();
                    if (members != null) {
                        for (int indx = 0; indx < members.size(); indx++) {
                            Element member = (Element) members.get(indx);
                            logger.finer("The member element is {0}.", member);
                            // Only the AttributeDataType child is read for an existing attribute
                            // dimension; its base dimension, densities and usage stay as they are.
                            // The trimmed text goes through getAttributeType, so Date gives 3 and
                            // an unknown word gives 0.
                            if ((member != null) && member.getName().trim().equals("AttributeDataType")) {
                                if (member.getText() != null) {
                                    attribmodDimension.setAttributeType(getAttributeType(member.getText().trim()));
                                } else {
                                    logger.fine("Unable to retrieve AttributeDataType value for member {0}.", member);
                                }
                            }
                        }
                    }
                    planning.updateDimension(attribmodDimension);

                }

            }

            // A new attribute dimension is created only when the lookup by alias found nothing. An
            // existing one was already updated above and is not added again.
            if ((dim == null) && (dimType.equalsIgnoreCase("Attribute"))) {
                HspAttributeDimension attribDimension = addNewAttribDim(planning, instanceElement, xmlDoc);
                if (attribDimension != null) {
                    logger.fine("Successfully added attribute dimension {0}.", attribDimension.getName());
                } else {
                    logger.fine("Failed to add attribute dimension {0}.", attribDimension.getName());
                }
            }

        } //Dimensions Loop

        // Application names are compared with case-sensitive equals against both the old and new
        // names collected above. Example: the XML renames Size to Item Size, so the list holds
        // [Size, Item Size]. An application attribute dimension Color appears in neither and is
        // deleted, while Item Size is kept.
        if (cleanAttribDims) {
            String[] attrArray = planning.getAttributeDimensionNames();
            Collection attrList = new ArrayList(Arrays.asList(attrArray));
            Iterator arrtListIt = attrList.iterator();

            while (arrtListIt.hasNext()) {
                String dimAttrmem = (((String) (arrtListIt.next())));

                //if the attribute dim is not in alias delete it.
                Iterator dimStrIt = dimAliasNames.iterator();
                boolean isDeleted = true;

                while (dimStrIt.hasNext()) {
                    String dimStr = (((String) (dimStrIt.next())));

                    if (dimAttrmem.equals(dimStr)) {
                        isDeleted = false;
                    }

                }
                if ((isDeleted) && (dimAttrmem != null)) {
                    // The attribute dimension is removed by deleting the member object found under
                    // its name.
                    HspMember attrMember = planning.getMemberByName(dimAttrmem);
                    planning.deleteMembers(attrMember);
                    logger.fine("Deleted Attribute dimension {0}.", attrMember);
                }
            }

        }
        logger.finer("Completed adding  attribute Dimensions in {0} ms.", System.currentTimeMillis() - now); //$NON-NLS-1$
    }

    /**
     * Sets throwErrorIfFail to false, so import errors other than HspDeleteException are only
     * logged. The File overload sets it to true instead.
     */
    public static void parseNloadAttribMembers(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        parseNloadAttribMembers(planning, xmlDoc, false);
    }

    /**
     * For each Attribute element whose attribute dimension already exists, looked up by the
     * element's new name, the element text is parsed into an HspXMLDocument for that dimension id
     * and imported. Attribute elements with no matching dimension are skipped without notice, so
     * parseNLoadAttribDimensions has to run first. Other import errors are logged as HSP-01007 and
     * rethrown only when throwErrorIfFail is set. The parsed document is cleared in finally.
     */
    public static void parseNloadAttribMembers(HyperionPlanningBean planning, Document xmlDoc, boolean throwErrorIfFail)
            throws Exception {
        logger.fine("Loading attribute dimension members.");
        long now = System.currentTimeMillis();
        List nl = xmlDoc.getRootElement().getChildren("Dimension");

        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String responseXml = getXMLElementAsString(instanceElement);

            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));

            HspXMLDocument xmldoc = null;
            try {
                if ((dimType != null) && dimType.equalsIgnoreCase("Attribute")) {
                    HspDimension dim = planning.getAttributeDimension(instanceElement.getAttributeValue("name"));
                    if (dim != null) {

                        int dimId = dim.getDimId();
                        HspXMLParser xmlParser = new HspXMLParser(true);
                        xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(),
                                false);
                        if (xmldoc == null) {
                            throw new IllegalStateException("failed to parse dimension");
                        }

                        if ((xmlParser != null) && (xmldoc != null)) {
                            try {
                                xmlParser.importParsedXMLModel(planning, xmldoc, planning.getHspMsgs());
                            } catch (HspDeleteException ex) {
                                throw ex;
                            } catch (Exception e) {
                                logger.error("HSP-01007", e, new Object[] { dim.getName() });
                                if (throwErrorIfFail) {
                                    throw new Exception("Error while Loading attribute members - " + e.getMessage());
                                }
                            }
                        } else {
                            Exception x = new Exception("Model is not parsed or parser is not initialized");
                            logger.throwing(x);
                            throw x;
                        }

                        if (xmldoc != null) {
                            xmldoc.clearAll();
                        }
                        // Elapsed time is measured from the start of the whole call, not from this
                        // dimension, so the logged values grow from one attribute dimension to the
                        // next.
                        logger.finer("Load members completed for attribute Dimension {0} in {1} ms.", //$NON-NLS-1$
                                dim.getName(), System.currentTimeMillis() - now);
                    }
                }
            } finally {
                if (xmldoc != null) {
                    xmldoc.clearAll();
                }
            }
        }
    }

    /**
     * Sets throwErrorIfFail to false, so non-delete import errors are only logged.
     */
    public static void parseNloadMembers(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        parseNloadMembers(planning, xmlDoc, false);
    }

    /**
     * Imports members for each Dimension element except Alias, Attribute and Scenario; scenario
     * members go through updateScenarioMembers. The dimension must already exist: if
     * getDimByDimClass returns null, dim.getDimId() throws, which is why dimensions are loaded
     * first. Each element is parsed for its dimension id and imported. Errors follow the same
     * throwErrorIfFail and HspDeleteException rules as the attribute loader, logged as HSP-01008.
     */
    public static void parseNloadMembers(HyperionPlanningBean planning, Document xmlDoc, boolean throwErrorIfFail)
            throws Exception {

        long now = System.currentTimeMillis();
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String responseXml = getXMLElementAsString(instanceElement);

            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));
            HspDimension dim = getDimByDimClass(planning, instanceElement);
            if (dimType.equalsIgnoreCase("Alias") || dimType.equalsIgnoreCase("Attribute")
                    || dimType.equalsIgnoreCase("Scenario")) {
                continue;
            }
            int dimId = dim.getDimId();
            HspXMLParser xmlParser = new HspXMLParser(true);
            HspXMLDocument xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(),
                    false);
            if (xmldoc == null) {
                throw new IllegalStateException("failed to parse dimension");
            }

            if ((xmlParser != null) && (xmldoc != null)) {
                try {
                    xmlParser.importParsedXMLModel(planning, xmldoc, planning.getHspMsgs());
                } catch (HspDeleteException ex) {
                    throw ex;
                } catch (Exception e) {
                    logger.error("HSP-01008", e, new Object[] { dim.getName() });
                    if (throwErrorIfFail) {
                        Exception x = new Exception("Error while Loading members - " + e.getMessage());
                        logger.throwing(x);
                        throw x;
                    }
                }
            } else {
                throw new Exception("Model is not parsed or parser is not initialized");
            }

            // Only the time-period import triggers this. Once period members have changed, the
            // calendar positions are recomputed, with the year total passed for both arguments.
            if (xmldoc.getDimId() == HspConstants.kDimensionTimePeriod) { // period
                planning.adjustCalendarPositionsForDesktop(planning.getYearTotal(), planning.getYearTotal(), true);
            }
            logger.finer("Completed loading members for dimension {0} in {1} ms.", //$NON-NLS-1$
                    dim.getName(), System.currentTimeMillis() - now);

        } //Dimensions Loop

    }

    /**
     * Checks, without importing anything, that the XML holds the members workforce needs. The
     * Account element is checked against the workforce account members, and a Generic element
     * named Employee (ignoring case) against the workforce generic members. A matched element
     * whose application dimension is absent throws HUB_DIM_NOT_FOUND. A failed check is rethrown
     * as MSG_INIT_REQDIM_NOT_FOUND_IN_XML wrapping the cause. If the XML has neither element,
     * nothing is checked.
     */
    public static void verifyRequiredDimensionsForWorkforceInXml(HyperionPlanningBean planning, Document xmlDoc)
            throws Exception {
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String dimName = instanceElement.getAttributeValue("name");
            String responseXml = getXMLElementAsString(instanceElement);

            // One stream per element is enough, because an element's dimensionName cannot be both
            // Account and Generic, so at most one branch reads it.
            InputStream is = null;
            is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));

            HspXMLDocument xmldoc = null;
            if (dimType.equalsIgnoreCase("Account")) {
                try {
                    HspDimension dim = getDimByDimClass(planning, instanceElement);
                    if (dim == null) {
                        throw new HspRuntimeException("HUB_DIM_NOT_FOUND"); //$NON-NLS-1$
                    }

                    int dimId = dim.getDimId();
                    HspXMLParser xmlParser = new HspXMLParser(true);
                    xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(), //$NON-NLS-1$
                            false);
                    if (xmldoc == null) {
                        throw new IllegalStateException("Failed to parse dimension");
                    }
                    {
                        if ((xmlParser != null) && (xmldoc != null)) {
                            //verify parsed model
                            try {
                                xmlParser.verifyParsedModelForWorkforceAccountMembers(xmldoc, planning.getHspMsgs());
                            } catch (Exception e) {
                                HspRuntimeException x = new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML", e);
                                logger.fine("Deployment of workforce/capex cannot proceed since the required dimensions are not seeded in the application. Please run the initialization of workforce/capex from the App Library using the Create Workforce/Create Capex menu options before deploying", x, new Object[0]);
                                throw x;
                            }
                        } else {
                            throw new Exception("Model is not parsed or parser is not initialized");
                        }
                    }

                } finally {
                    // The parsed document is cleared here even when verification throws, so its
                    // contents do not outlive the check.
                    if (xmldoc != null) {
                        xmldoc.clearAll();
                    }
                }
            }

            if (dimType.equalsIgnoreCase("Generic") && dimName.equalsIgnoreCase("Employee")) {
                try {
                    HspDimension dim = getDimByDimClass(planning, instanceElement);
                    if (dim == null) {
                        throw new HspRuntimeException("HUB_DIM_NOT_FOUND"); //$NON-NLS-1$
                    }
                    int dimId = dim.getDimId();
                    HspXMLParser xmlParser = new HspXMLParser(true);
                    xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(), //$NON-NLS-1$
                            false);
                    if (xmldoc == null) {
                        throw new IllegalStateException("failed to parse dimension");
                    }
                    {
                        if ((xmlParser != null) && (xmldoc != null)) {
                            //verify parsed model
                            try {
                                xmlParser.verifyParsedModelForWorkforceGenericMembers(xmldoc, planning.getHspMsgs(),
                                        dimName);
                            } catch (Exception e) {
                                logger.finer("Deployment of workforce/capex cannot proceed since the required dimensions are not seeded in the application. Please run the initialization of workforce/capex from the App Library using the Create Workforce/Create Capex menu options before deploying");
                                HspRuntimeException x = new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML", e);
                                logger.throwing(x);
                                throw x;
                            }
                        } else {
                            throw new Exception("Model is not parsed or parser is not initialized");
                        }
                    }
                }  // Is Generic with name 'Employee'
                finally {
                    if (xmldoc != null) {
                        xmldoc.clearAll();
                    }
                }

            }

        } //Dimensions Loop

    }

    /**
     * Same pattern for Capex. Account is checked against the capex account members. A Generic
     * element named Asset Class or Line Item (ignoring case) is checked against the capex generic
     * members for that name, which is passed to the parser. Absent application dimensions throw
     * HUB_DIM_NOT_FOUND, and failed checks throw MSG_INIT_REQDIM_NOT_FOUND_IN_XML. Here the two
     * branches form an if/else-if.
     */
    public static void verifyRequiredDimensionsForCapexInXml(HyperionPlanningBean planning, Document xmlDoc)
            throws Exception {
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String dimName = instanceElement.getAttributeValue("name");
            String responseXml = getXMLElementAsString(instanceElement);
            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));
            HspXMLDocument xmldoc = null;
            if (dimType.equalsIgnoreCase("Account")) {
                try {
                    HspDimension dim = getDimByDimClass(planning, instanceElement);
                    if (dim == null) {
                        throw new HspRuntimeException("HUB_DIM_NOT_FOUND"); //$NON-NLS-1$
                    }
                    int dimId = dim.getDimId();
                    HspXMLParser xmlParser = new HspXMLParser(true);
                    xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(), false);
                    if (xmldoc == null) {
                        throw new IllegalStateException("Failed to parse dimension");
                    }
                    {
                        if ((xmlParser != null) && (xmldoc != null)) {
                            try {
                                xmlParser.verifyParsedModelForCapexAccountMembers(xmldoc, planning.getHspMsgs());
                            } catch (Exception e) {
                                HspRuntimeException x = new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML", e);
                                logger.throwing(x);
                                throw x;
                            }
                        } else {
                            throw new Exception("Model is not parsed or parser is not initialized");
                        }
                    }

                } finally {
                    if (xmldoc != null) {
                        xmldoc.clearAll();
                    }
                }
            } else if (dimType.equalsIgnoreCase("Generic")
                    && (dimName.equalsIgnoreCase("Asset Class") || dimName.equalsIgnoreCase("Line Item"))) {
                try {
                    HspDimension dim = getDimByDimClass(planning, instanceElement);
                    if (dim == null) {
                        throw new HspRuntimeException("HUB_DIM_NOT_FOUND"); //$NON-NLS-1$
                    }
                    int dimId = dim.getDimId();
                    HspXMLParser xmlParser = new HspXMLParser(true);
                    xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(), false);
                    if (xmldoc == null) {
                        throw new IllegalStateException("failed to parse dimension");
                    }
                    {
                        if ((xmlParser != null) && (xmldoc != null)) {
                            //verify parsed model
                            try {
                                xmlParser.verifyParsedModelForCapexGenericMembers(xmldoc, planning.getHspMsgs(),
                                        dimName);
                            } catch (Exception e) {
                                HspRuntimeException x = new HspRuntimeException("MSG_INIT_REQDIM_NOT_FOUND_IN_XML", e);
                                logger.throwing(x);
                                throw x;
                            }
                        } else {
                            Exception x = new Exception("Model is not parsed or parser is not initialized");
                            logger.throwing(x);
                            throw x;
                        }
                    }
                }  // Is Generic with name 'Asset Class' or 'Line Item'
                finally {
                    if (xmldoc != null) {
                        xmldoc.clearAll();
                    }
                }

            }

        } //Dimensions Loop

    }

    /**
     * Re-reads only the Entity element and has the parser update the base currency of entity
     * members from it. Errors from that update are logged at fine level and swallowed, so
     * deployment continues. A null parse result still throws IllegalStateException, and parser
     * exceptions propagate.
     */
    public static void updateBaseCurrencyMembers(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        long now = System.currentTimeMillis();
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String responseXml = getXMLElementAsString(instanceElement);

            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));
            HspDimension dim = getDimByDimClass(planning, instanceElement);
            HspXMLDocument xmldoc = null;
            try {
                if (dimType.equalsIgnoreCase("Entity")) {
                    int dimId = dim.getDimId();

                    HspXMLParser xmlParser = new HspXMLParser(true);
                    xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(), //$NON-NLS-1$
                            false);
                    if (xmldoc == null) {
                        throw new IllegalStateException("failed to parse dimension");
                    }
                    {
                        if ((xmlParser != null) && (xmldoc != null)) {
                            try {
                                xmlParser.updateBaseCurrencyEntMembers(planning, xmldoc, planning.getHspMsgs());
                            } catch (Exception e) {
                                logger.fine("Error while updating base currency for members for Dimension {0}.", e, //$NON-NLS-1$
                                        new Object[] { dim.getName() });
                            }
                        } else {
                            throw new Exception("Model is not parsed or parser is not initialized");
                        }
                    }

                    logger.fine(
                            "Update base currency members completed  for Dimension {0} is completed in {1} ms.", //$NON-NLS-1$
                            dim.getName(), System.currentTimeMillis() - now);
                    if (xmldoc != null) {
                        xmldoc.clearAll();
                    }

                }
            } finally {
                if (xmldoc != null) {
                    xmldoc.clearAll();
                }
            }

        } //Dimensions Loop

    }

    /**
     * Same shape for the Scenario element, whose members parseNloadMembers skips: they are updated
     * through updateScenarioPlanningMembers. Errors from that update are logged at finer level and
     * swallowed. A null parse result throws IllegalStateException.
     */
    public static void updateScenarioMembers(HyperionPlanningBean planning, Document xmlDoc) throws Exception {
        long now = System.currentTimeMillis();
        List nl = xmlDoc.getRootElement().getChildren("Dimension");

        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            String dimType = instanceElement.getAttributeValue("dimensionName");
            String responseXml = getXMLElementAsString(instanceElement);

            InputStream is = new ByteArrayInputStream(responseXml.getBytes(UTF8_ENCODING));

            HspDimension dim = getDimByDimClass(planning, instanceElement);
            HspXMLDocument xmldoc = null;
            try {
                if (dimType.equalsIgnoreCase("Scenario")) {
                    int dimId = dim.getDimId();
                    HspXMLParser xmlParser = new HspXMLParser(true);
                    xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId, is, planning.getHspMsgs(), //$NON-NLS-1$
                            false);
                    if (xmldoc == null) {
                        throw new IllegalStateException("failed to parse dimension");
                    }
                    {
                        if ((xmlParser != null) && (xmldoc != null)) {

                            try {
                                xmlParser.updateScenarioPlanningMembers(planning, xmldoc, planning.getHspMsgs());
                            }//try
                            catch (Exception e) {
                                logger.finer("Error while updating Scenario members for Dimension {0}.", e, //$NON-NLS-1$
                                        new Object[] { dim.getName() });
                            }
                        } else {
                            throw new Exception("Model is not parsed or parser is not initialized");
                        }
                    }
                    if (xmldoc != null) {
                        xmldoc.clearAll();
                    }

                    logger.finer("Update Scenario members completed  for Dimension {0} in {1} ms.", //$NON-NLS-1$
                            dim.getName(), System.currentTimeMillis() - now);

                }
            } finally {
                if (xmldoc != null) {
                    xmldoc.clearAll();
                }
            }


        } //Dimensions Loop
    }

    /**
     * Posts the final outcome of an application job to the definition's callback URL. The module
     * deployment flags, error type and hub application id travel as headers, and the body is the
     * XML from generateResponseXML. A new HttpClient is made per call, and the connection is
     * released in finally. Any failure, including a non-200 reply, is only logged as HSP-01009, so
     * this method never throws to its caller.
     */
    public static void postAWBResponse(HspAppDefinition appDef, int errorCode, String errorDesc, int type, Exception e) {
        String callBack = appDef.getCallBackURL();
        if (logger.isLogFinerEnabled()) {
            logger.finer("Posting Response to {0} with Error Code {1} and Message {2}.", e, //$NON-NLS-1$
                    new Object[] { callBack, Integer.valueOf(errorCode), errorDesc });
        }
        PostMethod postReq = new PostMethod(callBack);

        try {
            //set request headers
            postReq.addRequestHeader("type", HspAppDefinition.getErrorString(type)); //$NON-NLS-1$
            postReq.addRequestHeader("workforceDeployed", String.valueOf(appDef.isWorkforceDeployed())); //$NON-NLS-1$
            postReq.addRequestHeader("capexDeployed", String.valueOf(appDef.isCapexDeployed())); //$NON-NLS-1$
            postReq.addRequestHeader("psbDeployed", String.valueOf(appDef.isPSBDeployed())); //$NON-NLS-1$
            postReq.addRequestHeader("projectDeployed", String.valueOf(appDef.isProjectDeployed())); //$NON-NLS-1$
            postReq.addRequestHeader("awb-hub-id", HspHub.getAppId(appDef.getAppName()));
            // The sample-app header is sent only for reference applications.
            if (appDef.isRefApp()) {
                postReq.addRequestHeader("sampleAppDeployed", String.valueOf(appDef.isSampleAppDeployed()));//$NON-NLS-1$
            }
            HttpClient httpClient;
            httpClient = new HttpClient();

            String responseBody = null;
            // The content type names UTF-8, which matches the charset used to encode the body
            // bytes below.
            postReq.setRequestHeader("Content-Type", "text/xml; charset=" + UTF8_ENCODING); //$NON-NLS-1$ //$NON-NLS-2$
            if (appDef.getJobStatusXML() != null) {
                // The URL-encoded copy is logged below and carried in the header set here.
                String statusPayloadXml = URLEncoder.encode(appDef.getJobStatusXML(), UTF8_ENCODING);
                String statusPayloadXml1 = appDef.getJobStatusXML();
                logger.finest("Status Pay Load XML {0}", statusPayloadXml); //$NON-NLS-1$
                postReq.setRequestHeader("awb-jobstatus-payload", statusPayloadXml);
            } else {
                logger.finest("JOB Status XML is null"); //$NON-NLS-1$
            }
            String responseXml = generateResponseXML(appDef, errorCode, errorDesc, type, e);
            // the response XML carries the SSO token, so only its length is logged
            logger.finest("Response XML length {0}", Integer.valueOf(responseXml.length())); //$NON-NLS-1$
            // The bytes are computed once so the declared content length equals what is sent. A
            // character count would be wrong for non-ASCII text: é is one char but two UTF-8
            // bytes.
            byte[] resposeBytes = responseXml.getBytes(UTF8_ENCODING);
            InputStream is = new ByteArrayInputStream(resposeBytes);
            long contentLength = resposeBytes.length;
            InputStreamRequestEntity requestEntity = new InputStreamRequestEntity(is, contentLength);
            postReq.setRequestEntity(requestEntity);

            int responseCode;
            responseCode = httpClient.executeMethod(postReq);

            // Only status 200 counts as success. Any other code is logged with the status text
            // recorded as the body.
            if (responseCode == 200) {
                logger.finer("Successfully posted response to Callback URL {0}.", callBack); //$NON-NLS-1$
            } else {
                responseBody = postReq.getStatusText();
                logger.error("HSP-01009", callBack); //$NON-NLS-1$
                logger.fine("Error occurred when posting request to Call Back URL {0} ResponseCode={1} and ResponseBody={2}",
                        callBack, responseCode, responseBody); //$NON-NLS-1$
            }
        } catch (Exception hex) {
            logger.error("HSP-01009", hex, new Object[] { callBack }); //$NON-NLS-1$
        } finally {
            postReq.releaseConnection();
        }
    }

    /**
     * Builds the XML that postAWBResponse sends: a status element with action and type attributes,
     * then ssoToken and appViewGuid. Code, actor, desc and the full stack trace are added only
     * when errorCode is non-zero and an exception is given. Otherwise a non-null errorDesc
     * produces desc and an empty trace. Example: errorCode 12 with e null takes the second branch,
     * so no code element is written.
     */
    public static String generateResponseXML(HspAppDefinition appDef, int errorCode, String errorDesc, int type,
            Exception e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        XMLWriter.openXML(out);
        Properties props = new Properties();
        props.put("action", HspAppDefinition.getActionString(appDef.getActionType())); //$NON-NLS-1$
        props.put("type", HspAppDefinition.getErrorString(type)); //$NON-NLS-1$
        XMLWriter.addXMLelementWithProp(out, "status", props, null, false); //$NON-NLS-1$
        XMLWriter.addXMLelement(out, "ssoToken", appDef.getSSOToken()); //$NON-NLS-1$
        XMLWriter.addXMLelement(out, "appViewGuid", appDef.getAppViewGuid()); //$NON-NLS-1$
        if ((errorCode != 0) && (e != null)) {
            XMLWriter.addXMLelement(out, "code", Integer.toString(errorCode)); //$NON-NLS-1$
            XMLWriter.addXMLelement(out, "actor", appDef.getActorString()); //$NON-NLS-1$
            XMLWriter.addXMLelement(out, "desc", errorDesc); //$NON-NLS-1$
            StringWriter sw = new StringWriter();
            // The trace is captured into a string so it can be written as element text.
            // StringWriter.toString never returns null, so the trace element is always written in
            // this branch.
            e.printStackTrace(new PrintWriter(sw));
            String stacktrace = sw.toString();
            if (stacktrace != null) {
                XMLWriter.addXMLelement(out, "trace", stacktrace); //$NON-NLS-1$
            }
        } else {
            if (errorDesc != null) {
                XMLWriter.addXMLelement(out, "desc", errorDesc); //$NON-NLS-1$
                XMLWriter.addXMLelement(out, "trace", ""); //$NON-NLS-1$
            }
        }
        XMLWriter.closeXMLelement(out, "status"); //$NON-NLS-1$
        out.flush();
        return stringWriter.toString();
    }

    /**
     * A lighter variant: the status element carries only a type attribute, with no token or GUID.
     * message and trace are added only when errorCode is non-zero and an exception is present;
     * with no error the result is an empty status element. Since it holds no token, the full text
     * is logged at finer level.
     */
    public static String generateStatusXML(HspAppDefinition appDef, int errorCode, String errorDesc, int type,
            Exception e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        XMLWriter.openXML(out);
        Properties props = new Properties();
        props.put("type", HspAppDefinition.getErrorString(type)); //$NON-NLS-1$
        XMLWriter.addXMLelementWithProp(out, "status", props, null, false); //$NON-NLS-1$
        if ((errorCode != 0) && (e != null)) {
            XMLWriter.addXMLelement(out, "message", errorDesc); //$NON-NLS-1$
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String stacktrace = sw.toString();
            if (stacktrace != null) {
                XMLWriter.addXMLelement(out, "trace", stacktrace); //$NON-NLS-1$
            }
        }
        XMLWriter.closeXMLelement(out, "status"); //$NON-NLS-1$
        out.flush();
        logger.finer("Status XML {0}", stringWriter);
        return stringWriter.toString();
    }

    /**
     * Serializes a JDOM element and its subtree to text, with an XML declaration, indentation and
     * UTF-8 named as the encoding. Callers turn the string back into bytes with the same UTF-8
     * charset before parsing. A new identity Transformer from newTransformer() is created per
     * call, so no transformer is shared between calls.
     */
    public static String getXMLElementAsString(Element element) throws Exception {
        // Convert element to DOM and apply transformation
        JDOMSource source;
        TransformerFactory xformFactory;
        Transformer transformer;

        source = new JDOMSource(element);
        xformFactory = TransformerFactory.newInstance();
        transformer = xformFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no"); //$NON-NLS-1$
        transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);

        transformer.transform(source, result);
        return sw.toString();
    }

    /**
     * Writes the whole application as one application element: attributes from the registry entry,
     * a Config block, the XML of every attribute dimension, then of every administrable dimension,
     * then a smartLists block. Config children are written only when both the system config and
     * the calendar exist; otherwise Config is empty. The bean's omit-declaration flag is set
     * before any dimension XML is written into this writer.
     */
    public static void getXMLForApp(HyperionPlanningBean planning, PrintWriter writer) throws Exception {
        logger.entering();
        if (logger.isLogFineEnabled()) {
            logger.fine("Generating Application XML Information for application {0}.", //$NON-NLS-1$
                    planning.getCurrentApplication());
        }
        planning.setOmitXMLDeclaration(true);
        HspJSHome home = HspJSHomeImpl.getStaticHome();
        HspApplicationEntry appEntry = home.getApplicationEntry(planning.getCurrentApplication());
        if (appEntry == null) {
            throw new HspRuntimeException("LABEL_NO_APPS_AVAILABLE");
        }

        long time1 = System.currentTimeMillis();

        Vector allDims = planning.getDimensionsForAdministration();

        Properties props = new Properties();

        props.put("name", appEntry.getName()); //$NON-NLS-1$
        // An empty string replaces a null description, because Properties, being a Hashtable,
        // throws on null values; the datasource entry is simply left out when not found.
        props.put("description", appEntry.getDescription() == null ? "" : appEntry.getDescription()); //$NON-NLS-1$

        HspDataSource ds = home.getDataSource(appEntry.getDatasourceId());
        if (ds != null) {
            props.put("datasource", ds.getName()); //$NON-NLS-1$
        }

        // dimCount is the size of the administrable-dimension vector. The attribute dimensions and
        // smart lists written later are not counted in it.
        props.put("dimCount", Integer.toString(allDims.size())); //$NON-NLS-1$

        props.put("product", appEntry.getVersion()); //$NON-NLS-1$
        props.put("instanceName", ""); //$NON-NLS-1$
        props.put("appViewGuid", ""); //$NON-NLS-1$

        XMLWriter.openXML(writer);
        XMLWriter.addXMLelementWithProp(writer, "application", props, null, false); //$NON-NLS-1$

        XMLWriter.openXMLelement(writer, "Config"); //$NON-NLS-1$
        HspSystemCfg sysCfg = planning.getSystemCfg();
        HspCalendar calendar = planning.getCalendar();
        if ((sysCfg != null) && (calendar != null)) {
            XMLWriter.addXMLelement(writer, "PlanningAppType", getPlanningAppType(planning)); //$NON-NLS-1$
            XMLWriter.addXMLelement(writer, "PSBWorkforceModel", getPSBModel(planning, sysCfg)); //$NON-NLS-1$
            XMLWriter.addXMLelement(writer, "IndustrySample", getPFPIndustrySample(planning)); //$NON-NLS-1$

            addAppCurrencyInfo(planning, writer);
            String attributeDateFormat = planning.getSystemCfg().getDateFmt();
            // Only two Java date patterns are rewritten into the schema form: MM/dd/yyyy becomes
            // MM-DD-YYYY and dd/MM/yyyy becomes DD-MM-YYYY. Any other stored format is written
            // unchanged.
            if (attributeDateFormat.equalsIgnoreCase("MM/dd/yyyy")) {
                attributeDateFormat = "MM-DD-YYYY";
            } else if (attributeDateFormat.equalsIgnoreCase("dd/MM/yyyy")) {
                attributeDateFormat = "DD-MM-YYYY";
            }
            XMLWriter.addXMLelement(writer, "DateFormat", attributeDateFormat);//$NON-NLS-1$
            addAppCalendarInfo(planning, calendar, writer);

            if (planning.isProjectEnabled()) {
                XMLWriter.addXMLelement(writer, "AllYearsParent", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            HspYear year = planning.getYear(calendar.getCurrentYear());
            if (year != null) {
                XMLWriter.addXMLelement(writer, "CurrentYear", year.getName());
            }
            // getRefApp returns an int flag, and any non-zero value is written as Y.
            String refApp = getCommonSchemaStringFromBoolean(sysCfg.getRefApp() != 0);
            XMLWriter.addXMLelement(writer, "ReferenceApplication", refApp); //$NON-NLS-1$

            boolean capxInitialized = planning.isCapexEnabled();
            boolean projectInitialized = planning.isProjectEnabled();
            boolean HSFInitialized = planning.isHSFEnabled();
            // Workforce and PSB share the single InitWorkforce flag, which is written Y when
            // either one is enabled.
            boolean wfOrPsbInitialized = planning.isWorkforceEnabled() || planning.isPSBEnabled();

            XMLWriter.addXMLelement(writer, "InitWorkforce", getCommonSchemaStringFromBoolean(wfOrPsbInitialized)); //$NON-NLS-1$
            XMLWriter.addXMLelement(writer, "InitCapex", getCommonSchemaStringFromBoolean(capxInitialized)); //$NON-NLS-1$
            XMLWriter.addXMLelement(writer, "InitProject", getCommonSchemaStringFromBoolean(projectInitialized)); //$NON-NLS-1$
            XMLWriter.addXMLelement(writer, "InitHSF", getCommonSchemaStringFromBoolean(HSFInitialized)); //$NON-NLS-1$

            addAppPlanTypeInfo(planning, writer);

            generateHspRatesTags(planning, planning.getModuleDimensionAdapter(), writer);
        }
        XMLWriter.closeXMLelement(writer, "Config"); //$NON-NLS-1$
        // Attribute dimensions are found by walking each administrable dimension that has
        // attributes and writing every attribute dimension attached to it. All of them come before
        // the base dimensions written in the next loop.
        for (int i = 0; i < allDims.size(); i++) {
            HspDimension thisDim = (HspDimension) allDims.get(i);
            if ((thisDim != null) && planning.hasAttributes(thisDim.getId())) {
                Vector v = planning.getAttributeDimensions(thisDim.getId());
                logger.finer("Writing XML Information about attribute dimensions {0}", v);
                if (v != null) {
                    for (int n = 0; n < v.size(); n++) {
                        HspAttributeDimension d = (HspAttributeDimension) v.elementAt(n);
                        HspPlanningXML.generateXML(planning, d.getId(), writer);
                        logger.fine("Generated XML for attribute dimension {0}", d.getName());
                    }
                }
            }
        }
        long time2 = System.currentTimeMillis();
        logger.finer("Generating Attribute dimensions XML Information took {0} ms.", time2 - time1); //$NON-NLS-1$

        //Start Generating XML for Dimensions
        logger.fine("Generating Dimensions XML Information"); //$NON-NLS-1$
        for (int i = 0; i < allDims.size(); i++) {
            HspDimension thisDim = (HspDimension) allDims.get(i);
            if ((thisDim != null)) {
                logger.fine("Generating XML for dimension {0}.", thisDim.getName()); //$NON-NLS-1$
                HspPlanningXML.generateXML(planning, thisDim.getId(), writer);
                logger.fine("Generated XML for dimension {0}.", thisDim.getName());
            }
        }
        long time3 = System.currentTimeMillis();
        logger.finer("Generating Dimensions XML Information took {0} ms.", time3 - time2); //$NON-NLS-1$

        //Start generating XML for SmartLists
        logger.fine("Generating SmartList XML Information."); //$NON-NLS-1$
        XMLWriter.openXMLelement(writer, "smartLists"); //$NON-NLS-1$
        XMLEnumWriter enumWriter = new XMLEnumWriter(planning, writer);
        Vector allSmartLists = planning.getEnumerations();
        // Every smart list is written by the same XMLEnumWriter, bound to this writer, inside the
        // smartLists element opened just above.
        for (int i = 0; i < allSmartLists.size(); i++) {
            HspEnumeration thisEnum = (HspEnumeration) allSmartLists.get(i);
            enumWriter.getXMLForEnum(thisEnum);
        }
        XMLWriter.closeXMLelement(writer, "smartLists"); //$NON-NLS-1$
        long time4 = System.currentTimeMillis();
        logger.finer("Generating SmartList XML Information took {0} ms.", time4 - time3); //$NON-NLS-1$

        XMLWriter.closeXMLelement(writer, "application"); //$NON-NLS-1$
        writer.flush();
        // time1 was taken before the Config block was written, so both this total and the
        // attribute-dimension timing include Config generation.
        logger.finer("Generating Application XML took {0} ms.", time4 - time1); //$NON-NLS-1$
        logger.exiting();
    }

    /**
     * Writes DefaultCurrency from the first entry of the bean's default-currency vector, which
     * must not be empty, and writes MultiCurrency as Y or N from the system config.
     */
    public static void addAppCurrencyInfo(final HyperionPlanningBean planning, final PrintWriter writer) {
        logger.fine("Generating Application Currency Information."); //$NON-NLS-1$
        Vector defaultCurrency = planning.getDefaultCurrency();
        String defaultCurrName = ((HspCurrency) defaultCurrency.get(0)).getCurrencyCode();
        XMLWriter.addXMLelement(writer, "DefaultCurrency", defaultCurrName); //$NON-NLS-1$
        XMLWriter.addXMLelement(writer, "MultiCurrency", //$NON-NLS-1$
                getCommonSchemaStringFromBoolean(planning.getSystemCfg().isMultiCurrency()));
        logger.fine("Generated Application Currency Information."); //$NON-NLS-1$
    }

    /**
     * Writes a ValidFor tag for each of the 15 single-bit plan types. For a plan type set in the
     * system config's bitmask and backed by a cube, it also writes Name and Type, plus CubeName
     * and AppName for ASO cubes. Example: with planTypes 5 and cubes for 1 and 4, plans 1 and 4
     * get Y with names, while plan 2 and the higher bits get N.
     */
    public static void addAppPlanTypeInfo(HyperionPlanningBean planning, final PrintWriter writer) {
        logger.fine("Generating PlanTypes XML Information."); //$NON-NLS-1$

        int planTypes = planning.getSystemCfg().getPlanTypes();
        ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();

        Map namesByPlanTypeMap = new HashMap();
        namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
        namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
        namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");

        // The tag handler maps the module adapter's plan types to module labels, so a module's
        // plan can be given its own tag name instead of the generic one.
        HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan", false, false,
                namesByPlanTypeMap);

        // A second map is needed because Name, Type, CubeName and AppName use labels such as
        // PlanWorkforce, not the labels used for the ValidFor tags.
        namesByPlanTypeMap = new HashMap();
        namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "PlanWorkforce");
        namesByPlanTypeMap.put(mda.getCapExPlanType(), "PlanCapex");
        namesByPlanTypeMap.put(mda.getProjectPlanType(), "PlanProject");
        namesByPlanTypeMap.put(mda.getHSFPlanType(), "PlanHSF");


        HspXMLTagHandler nameTagHandler = new HspXMLTagHandler("Name", false, "Plan", false, false, namesByPlanTypeMap);
        HspXMLTagHandler typeTagHandler = new HspXMLTagHandler("Type", false, "Plan", false, false, namesByPlanTypeMap);
        HspXMLTagHandler cubeNameTagHandler = new HspXMLTagHandler("CubeName", false, "Plan", false, false,
                namesByPlanTypeMap);
        HspXMLTagHandler essAppNameTagHandler = new HspXMLTagHandler("AppName", false, "Plan", false, false,
                namesByPlanTypeMap);

        for (int plan = 1; plan <= 0x7FFF; plan <<= 1) { // for all 15 possible planTypes
            String validForTagName = validForTagHandler.getTagName(plan);
            // plan holds exactly one bit, so (plan & planTypes) == plan is true exactly when that
            // bit is set in planTypes.
            if (((plan & planTypes) == plan)) {
                HspCube cube = planning.getCubeByPlanType(plan);
                if (cube != null) {
                    XMLWriter.addXMLelement(writer, validForTagName, getCommonSchemaStringFromBoolean(true)); //$NON-NLS-1$
                    XMLWriter.addXMLelement(writer, nameTagHandler.getTagName(plan), cube.getPlanTypeName());
                    XMLWriter.addXMLelement(writer, typeTagHandler.getTagName(plan), getPlanTypeType(cube));
                    if (cube.isASOCube()) {
                        XMLWriter.addXMLelement(writer, cubeNameTagHandler.getTagName(plan), cube.getCubeName());
                        XMLWriter.addXMLelement(writer, essAppNameTagHandler.getTagName(plan), cube.getAppName());
                    }

                } else {
                    XMLWriter.addXMLelement(writer, validForTagName, getCommonSchemaStringFromBoolean(false)); //$NON-NLS-1$
                }
            } else {
                XMLWriter.addXMLelement(writer, validForTagName, getCommonSchemaStringFromBoolean(false)); //$NON-NLS-1$
            }
        }

        logger.fine("Generated PlanTypes XML Information."); //$NON-NLS-1$
    }

    /**
     * Writes the calendar part of Config: base period type, period count and prefix for Custom
     * calendars, weeks distribution, start year, fiscal-year start, start month, number of years
     * and the all-years-parent flag. FiscalYearStartDate is written only for the values 1 and 2.
     * StartMonth treats fyMonth as 1-based, so fyMonth 4 writes MONTHS[3]; it is not written for
     * Custom calendars or out-of-range months.
     */
    public static void addAppCalendarInfo(final HyperionPlanningBean planning, final HspCalendar calendar,
            final PrintWriter writer) {
        logger.fine("Generating Calendar Information."); //$NON-NLS-1$
        String baseTPType = HspSetupConsts.getBaseTimePeriodType(calendar.getBaseTimePeriod());
        XMLWriter.addXMLelement(writer, "BaseTimePeriod", baseTPType); //$NON-NLS-1$
        if (baseTPType.equals("Custom")) {
            XMLWriter.addXMLelement(writer, "PeriodsInYear", Integer.toString(calendar.getPeriodsInYear())); //$NON-NLS-1$
            XMLWriter.addXMLelement(writer, "Prefix", calendar.getPrefix()); //$NON-NLS-1$
        }
        XMLWriter.addXMLelement(writer, "WeeksDistribution", //$NON-NLS-1$
                HspSetupConsts.getWeeksDistribution(planning.getSystemCfg().getSupport445()));
        XMLWriter.addXMLelement(writer, "AppStartYear", Integer.toString(planning.getStartYear())); //$NON-NLS-1$

        int fiscalCalendarYear = 1; // SameCalendarYear
        fiscalCalendarYear = planning.getFiscalCalendarYear();

        switch (fiscalCalendarYear) {

            case 1: /* same calendar year */

                XMLWriter.addXMLelement(writer, "FiscalYearStartDate", "SameCalendarYear"); //$NON-NLS-1$ //$NON-NLS-2$
                break;

            case 2: /* previous calendar year */

                XMLWriter.addXMLelement(writer, "FiscalYearStartDate", "PreviousCalendarYear"); //$NON-NLS-1$ //$NON-NLS-2$
                break;
        }


        if (!baseTPType.equals("Custom") && (calendar.getFyMonth() > 0) //$NON-NLS-1$
                && (calendar.getFyMonth() < HspSetupProps.MONTHS.length)) {
            XMLWriter.addXMLelement(writer, "StartMonth", HspSetupProps.MONTHS[calendar.getFyMonth() - 1]); //$NON-NLS-1$
        }

        // The year count is the size of the fiscal-years list that the calendar DB returns for
        // this session.
        int numYears = planning.getHspJS().getCalDB(planning.getSessionId()).getFYYears(planning.getSessionId())
                .size();
        XMLWriter.addXMLelement(writer, "NumberOfYear", Integer.toString(numYears)); //$NON-NLS-1$

        XMLWriter.addXMLelement(writer, "AllYearsParent", //$NON-NLS-1$
                getCommonSchemaStringFromBoolean(planning.hasAllYearsParent()));

        logger.fine("Generated Calendar Information."); //$NON-NLS-1$
    }

    /**
     * For PSB applications, maps PSB model code 1, 2 or 3 to EMPLOYEE, EMPLOYEE_POSITION or
     * POSITION. Non-PSB applications and any other code fall through to
     * HspUtils.nullToEmpty(null).
     */
    public static String getPSBModel(HyperionPlanningBean planning, HspSystemCfg sysCfg) {
        if (planning.isPSBApp()) {
            switch (sysCfg.getPsbModel()) {
                case 1:
                    return "EMPLOYEE"; //$NON-NLS-1$
                case 2:
                    return "EMPLOYEE_POSITION"; //$NON-NLS-1$
                case 3:
                    return "POSITION"; //$NON-NLS-1$
            }
        }
        return HspUtils.nullToEmpty((String) null);
    }

    /**
     * Returns NONE for project-enabled applications; otherwise returns the same nullToEmpty(null)
     * value as getPSBModel.
     */
    public static String getPFPIndustrySample(HyperionPlanningBean planning) {
        if (planning.isProjectEnabled()) {
            return "NONE";
        }
        return HspUtils.nullToEmpty((String) null);
    }

    /**
     * PSB is tested first, so an application that is both PSB and project-enabled reports PSB.
     */
    public static String getPlanningAppType(HyperionPlanningBean planning) {
        if (planning.isPSBApp()) {
            return "PSB";
        } else if (planning.isProjectEnabled()) {
            return "PROJECT";
        } else {
            return "GENERAL";
        }
    }

    /**
     * Writes a flat Dimensions list. Each administrable dimension gets its object name, a class
     * from getDimType and an Association entry for each attribute dimension bound to it. Then each
     * smart list gets its own Dimension entry with class SmartList. If the current application has
     * no registry entry, LABEL_NO_APPS_AVAILABLE is thrown before anything is written.
     */
    public static void getDimensionsforApp(HyperionPlanningBean planning, PrintWriter writer) throws Exception {
        if (logger.isLogFineEnabled()) {
            logger.fine("Generating Dimensions XML for application {0}.", //$NON-NLS-1$
                    planning.getCurrentApplication());
        }

        Vector allDims = planning.getDimensionsForAdministration();
        HspJSHome home = HspJSHomeImpl.getStaticHome();
        HspApplicationEntry appEntry = home.getApplicationEntry(planning.getCurrentApplication());
        if (appEntry == null) {
            throw new HspRuntimeException("LABEL_NO_APPS_AVAILABLE"); //$NON-NLS-1$
        }

        XMLWriter.openXML(writer);
        XMLWriter.openXMLelement(writer, "Dimensions");
        for (int i = 0; i < allDims.size(); i++) {
            HspDimension thisDim = (HspDimension) allDims.get(i);
            if ((thisDim != null)) {
                XMLWriter.openXMLelement(writer, "Dimension"); //$NON-NLS-1$
                XMLWriter.addXMLelement(writer, "Name", thisDim.getObjectName());
                XMLWriter.addXMLelement(writer, "Class", getDimType(thisDim)); //$NON-NLS-1$
                Vector attribDims = planning.getAttributeDimensions(thisDim.getId());
                String attribDimName = null;

                if (attribDims != null) {
                    for (int loop2 = 0; loop2 < attribDims.size(); loop2++) {
                        HspMember attribDim = (HspMember) attribDims.elementAt(loop2);
                        attribDimName = attribDim.getName();
                        XMLWriter.addXMLelement(writer, "Association", attribDimName);
                    }
                }

                XMLWriter.closeXMLelement(writer, "Dimension"); //$NON-NLS-1$
            }
        }

        Vector allSmartLists = planning.getEnumerations();
        for (int i = 0; i < allSmartLists.size(); i++) {
            HspEnumeration thisEnum = (HspEnumeration) allSmartLists.get(i);
            XMLWriter.openXMLelement(writer, "Dimension");
            XMLWriter.addXMLelement(writer, "Name", thisEnum.getName());
            XMLWriter.addXMLelement(writer, "Class", "SmartList"); //$NON-NLS-1$
            XMLWriter.closeXMLelement(writer, "Dimension");
        }
        XMLWriter.closeXMLelement(writer, "Dimensions");
        logger.fine("Generated Dimensions XML for application"); //$NON-NLS-1$
    }

    /**
     * For multi-currency applications, writes the rates dimension's PerfOrder and Density for each
     * plan-type bit, skipping a tag whenever the dimension returns -1 for that plan. A
     * multi-currency application without the rates dimension throws MSG_RATES_DIMENSION_NOT_FOUND
     * with the application name. Single-currency applications write nothing.
     */
    public static void generateHspRatesTags(HyperionPlanningBean planning, ModuleDimensionAdapter mda,
            final PrintWriter writer) {
        logger.fine("Generating HspRates Information."); //$NON-NLS-1$
        if (planning.isMultiCurrency()) {
            HspDimension ratesDim = planning.getDimension(HspConstants.kDimensionRates);
            if (ratesDim != null) {
                Map namesByPlanTypeMap = new HashMap();
                namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "RatesWorkforce");
                namesByPlanTypeMap.put(mda.getCapExPlanType(), "RatesCapex");
                namesByPlanTypeMap.put(mda.getProjectPlanType(), "RatesProject");
                namesByPlanTypeMap.put(mda.getHSFPlanType(), "RatesHSF");

                HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false, "RatesPlan", false, false,
                        namesByPlanTypeMap);
                HspXMLTagHandler positionTagHandler = new HspXMLTagHandler("PerfOrder", false, "RatesPlan", false,
                        false, namesByPlanTypeMap);

                for (int plan = 1; plan <= 0x7FFF; plan <<= 1) { // for all 15 possible planTypes
                    String positionTagName = positionTagHandler.getTagName(plan);
                    String densityTagName = densityTagHandler.getTagName(plan);
                    int position = ratesDim.getPosition(plan);
                    if (position != -1) {
                        XMLWriter.addXMLelement(writer, positionTagName, String.valueOf(position));
                    }
                    int density = ratesDim.getDensity(plan);
                    if (density != -1) {
                        XMLWriter.addXMLelement(writer, densityTagName, translDensity(density));
                    }
                }
            } else {
                Properties props = new Properties();
                props.setProperty("APP_NAME", planning.getCurrentApplication());
                throw new HspRuntimeException("MSG_RATES_DIMENSION_NOT_FOUND", props);
            }
        }

        logger.fine("Generated HspRates Information."); //$NON-NLS-1$

    }

    /**
     * Reads the schema's Y/N flags ignoring case: y or Y gives true, n or N gives false. Null, or
     * any other text such as yes or true, returns defaultValue.
     */
    public static boolean getBooleanFromCommonSchemaString(String input, boolean defaultValue) {
        if (input != null) {
            input = input.toUpperCase();
            if (input.equals("Y")) {
                return true;
            }
            if (input.equals("N")) {
                return false;
            }
            return defaultValue;
        }
        return defaultValue;
    }

    public static String getCommonSchemaStringFromBoolean(boolean value) {
        return value ? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Maps the XML dimensionType attribute to the stored numeric type by exact, case-sensitive
     * match on Accounts, Time, Country or Attribute. Null or any other text, such as accounts or
     * None, gives 0.
     */
    private static int getDimensionType(String dimensionType) {
        int dimType = 0;
        if (dimensionType != null) {
            if (dimensionType.equals("Accounts")) { //$NON-NLS-1$
                dimType = 1;
            } else if (dimensionType.equals("Country")) { // $NON-NLS-1$
                dimType = 3;
            } else if (dimensionType.equals("Time")) { // $NON-NLS-1$
                dimType = 2;
            } else if (dimensionType.equals("Attribute")) { // $NON-NLS-1$
                dimType = 6;
            }

        }
        return dimType;
    }

    /**
     * Turns a stored density code into its schema word. Only the dense and sparse constants are
     * accepted and anything else throws IllegalStateException, so callers such as
     * generateHspRatesTags filter out -1 before calling.
     */
    public static String translDensity(int density) {
        if (density == HspConstants.kDataDensityDense) {
            return "Dense";
        } else if (density == HspConstants.kDataDensitySparse) {
            return "Sparse";
        } else {
            throw new IllegalStateException("Unknown density ");
        }
    }

    /**
     * Parses the schema density word: only the exact text Dense gives 0. Null, Sparse and other
     * spellings such as dense all give 1.
     */
    private static int getDimDensity(String densityString) {
        int density = 1;
        if ((densityString != null) && densityString.equals("Dense")) {
            density = 0;
        }

        return density;
    }

    /**
     * Deletes the member BU Version_1 in the version dimension and Current in the scenario
     * dimension. A member that is already gone is only logged, so calling this again does no harm.
     */
    public static void removeDefaultScenarioAndVersionMembers(HyperionPlanningBean planning) throws Exception {
        String bu1 = "BU Version_1";
        logger.fine("Deleting System Member {0}", bu1); //$NON-NLS-1$
        removeMember(planning, HspConstants.kDimensionVersion, bu1);
        String current = "Current";
        logger.fine("Deleting System Member {0}", current); //$NON-NLS-1$
        removeMember(planning, HspConstants.kDimensionScenario, current);
    }

    /**
     * Looks up a member by dimension id and name and deletes it only if the lookup found it.
     */
    private static void removeMember(HyperionPlanningBean planning, int dimId, String mbrName) throws Exception {
        logger.fine("Trying to delete member {0}.", mbrName); //$NON-NLS-1$
        HspMember mbr = planning.getDimMember(dimId, mbrName);
        if (mbr != null) {
            planning.deleteMembers(mbr);
            logger.fine("Successfully deleted member {0}.", mbrName);
        } else {
            logger.fine("Member {0} is not found.", mbrName);
        }
    }

    /**
     * Builds a new HspDimension from a Dimension element and adds it to the application. Name,
     * comment, dimensionType and DataStorage come from the element, and densities and usage are
     * read per plan type. Consolidation is set to ignore for all plans, with two-pass calc and
     * member formulas off. ApplySecurity is applied only when the element has that child.
     */
    private static HspDimension addNewDim(HyperionPlanningBean planning, Element instanceElement) throws Exception {
        String dimType = instanceElement.getAttributeValue("dimensionName");
        logger.fine("Adding new Dimension {0}.", dimType);
        HspDimension dim = new HspDimension();
        dim.setObjectName(instanceElement.getAttributeValue("name"));
        dim.setDescription(instanceElement.getAttributeValue("comment"));


        dim.setDimType(getDimensionType(instanceElement.getAttributeValue("dimensionType")));

        String dataStorage = instanceElement.getChildText("DataStorage");
        if ((dataStorage != null) && (dataStorage.length() > 0)) {
            dim.setDataStorage(xmlToPlan.translDataStorage(dataStorage));
        }

        ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
        Map namesByPlanTypeMap = new HashMap();
        namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
        namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
        namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");

        HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false, "Plan", false, false,
                namesByPlanTypeMap);

        // The overall density is read from an attribute, not a child, named like the plan-1
        // density tag; when that attribute is absent, getDimDensity(null) gives 1.
        dim.setDensity(getDimDensity(instanceElement.getAttributeValue(densityTagHandler.getTagName(1))));

        // Each of the 15 plan bits gets a density: the child element's text when the child is
        // present, otherwise the sparse constant. Example: a plan-2 child with text Dense sets
        // plan 2 to 0 and every other plan to sparse.
        for (int plan = 1; plan <= 0x7FFF; plan <<= 1) {
            String densityTagName = densityTagHandler.getTagName(plan);
            if (instanceElement.getChild(densityTagName) != null) {
                dim.setDensity(plan, getDimDensity(instanceElement.getChild(densityTagName).getText()));
            } else {
                dim.setDensity(plan, HspConstants.kDataDensitySparse);
            }
        }

        dim.setObjectType(HspConstants.gObjType_Dimension);
        dim.setDimEditor(true);
        dim.setParentId(HspConstants.gFolder_Dimensions);
        dim.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
        dim.setUsedForConsol(false);
        dim.setUsedIn(getUsedInFromXMLElement(planning, instanceElement));
        dim.setTwopassCalc(false);
        dim.setHasMbrFx(false);

        //Read the enforceSecurity specified in xml
        Element applySecurityelem = instanceElement.getChild("ApplySecurity");
        String applySecurity = null;
        if (applySecurityelem != null) {
            applySecurity = applySecurityelem.getValue();
        }

        boolean applySecurityb = false;
        if (applySecurity != null) {
            // Y or N sets enforcement. Any other text falls back to false and is still applied,
            // because the element was present.
            applySecurityb = HspAWBXMLHelper.getBooleanFromCommonSchemaString(applySecurity, false);
            dim.setEnforceSecurity(applySecurityb);
        }

        planning.addDimension(dim);
        if (logger.isLogFineEnabled()) {
            logger.fine("Successfully added dimension {0}.", dim.getName());
        }
        return dim;
    }

    /**
     * Overwrites name, description, old name, data storage and security of an existing dimension
     * on a cloneForUpdate copy, then saves it through updateDimension. Dimension type, densities,
     * usage and consolidation are not touched, so they keep their current application values.
     * oldDimensionAlias is set only when present, which is how the update carries a rename.
     */
    private static HspDimension updateDim(HspDimension dim, HyperionPlanningBean planning, Element instanceElement)
            throws Exception {
        dim = (HspDimension) dim.cloneForUpdate();
        String dimType = instanceElement.getAttributeValue("dimensionName");
        logger.fine("Updating Dimension {0} properties", dimType);
        dim.setObjectName(instanceElement.getAttributeValue("name"));
        dim.setDescription(instanceElement.getAttributeValue("comment"));

        if (instanceElement.getAttributeValue("oldDimensionAlias") != null) {
            dim.setOldName(instanceElement.getAttributeValue("oldDimensionAlias"));
        }

        String dataStorage = instanceElement.getChildText("DataStorage");
        if ((dataStorage != null) && (dataStorage.length() > 0)) {
            dim.setDataStorage(
                    xmlToPlan.translDataStorage(dataStorage));
        }

        //Read the enforceSecurity specified in xml
        Element applySecurityelem = instanceElement.getChild("ApplySecurity");
        String applySecurity = null;
        if (applySecurityelem != null) {
            applySecurity = applySecurityelem.getValue();
        }
        boolean applySecurityb = false;
        if (applySecurity != null) {
            applySecurityb = HspAWBXMLHelper.getBooleanFromCommonSchemaString(applySecurity, false);
            dim.setEnforceSecurity(applySecurityb);
        }

        planning.updateDimension(dim);
        if (logger.isLogFineEnabled()) {
            logger.fine("Successfully updated dimension information {0}.", dim.getName()); //$NON-NLS-1$
        }
        return dim;
    }

    /**
     * Creates an attribute dimension from an Attribute element. If the BaseDimension child's
     * nameRef names a Generic element in the same XML, the base is looked up directly by that
     * name; otherwise nameRef is treated as an origname and first translated to that element's
     * current name. A base whose dim id is 1 is not used. addDimension is called only if a child
     * set the flag, but the object is returned either way.
     */
    private static HspAttributeDimension addNewAttribDim(HyperionPlanningBean planning, Element instanceElement,
            Document xmlDoc) throws Exception {
        String dimType = instanceElement.getAttributeValue("dimensionName");
        logger.fine("Adding Attribute Dimension", dimType);
        HspAttributeDimension aDimension = new HspAttributeDimension();
        if (dimType.equalsIgnoreCase("Attribute")) {
            List members = instanceElement.getChildren();
            if (members != null) {
                boolean addDimension = false;
                for (int indx = 0; indx < members.size(); indx++) {
                    Element member = (Element) members.get(indx);
                    logger.finest("The member element is {0}", member);
                    if ((member != null) && member.getName().trim().equals("BaseDimension")) {
                        String baseDimensionorigName = member.getAttributeValue("nameRef");
                        logger.finer("Base Dimension Alias name from the Deployment XML {0}.", //$NON-NLS-1$
                                baseDimensionorigName);
                        if ((baseDimensionorigName != null) && (baseDimensionorigName.trim().length() > 0)) {
                            HspDimension dim;
                            //If Generic get baseDimension by orig Dimension Name
                            if (isBaseDimensionForGenerics(xmlDoc, baseDimensionorigName)) {
                                logger.finer("Before trying to lookup Planning for base dimension by name {0}.",
                                        baseDimensionorigName);
                                dim = planning.getDimension(baseDimensionorigName);
                                logger.finer("Base Dimension retrieved for Generics is : {0}", dim);
                            } else {
                                String baseDimensionName = getDimensionNameFromDimAlias(xmlDoc,
                                        baseDimensionorigName.trim());
                                logger.fine("Base Dimension name from the Deployment XML {0}.", //$NON-NLS-1$
                                        baseDimensionName);
                                dim = planning.getDimension(baseDimensionName);
                            }
                            // The base dimension must be found here, because a null lookup result
                            // makes getDimId throw.
                            int baseDimId = dim.getDimId();
                            logger.finer("Base Dimension Id for Dimension {0} is {1}.", dim.getName(), baseDimId); //$NON-NLS-1$
                            if (baseDimId != 1) {
                                aDimension.setBaseDimId(baseDimId);
                                aDimension.setObjectName(instanceElement.getAttributeValue("name"));
                                aDimension.setDescription(instanceElement.getAttributeValue("comment"));
                                aDimension.setDimType(
                                        getDimensionType(instanceElement.getAttributeValue("dimensionType")));
                                aDimension.setObjectType(HspConstants.gObjType_AttributeDim);
                                aDimension.setParentId(HspConstants.gFolder_AttrDims);
                                // Density is read three times: first from a density attribute,
                                // then from the plan-1 density attribute name, then per plan from
                                // child elements. This is the same scheme addNewDim uses.
                                aDimension.setDensity(getDimDensity(instanceElement.getAttributeValue("density")));

                                ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
                                Map namesByPlanTypeMap = new HashMap();
                                namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
                                namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
                                namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
                                namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");

                                HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false, "Plan",
                                        false, false, namesByPlanTypeMap);

                                aDimension.setDensity(
                                        getDimDensity(instanceElement.getAttributeValue(densityTagHandler.getTagName(1))));

                                for (int plan = 1; plan <= 0x7FFF; plan <<= 1) {
                                    String densityTagName = densityTagHandler.getTagName(plan);
                                    if (instanceElement.getChild(densityTagName) != null) {
                                        aDimension.setDensity(plan,
                                                getDimDensity(instanceElement.getChild(densityTagName).getText()));
                                    } else {
                                        aDimension.setDensity(plan, HspConstants.kDataDensitySparse);
                                    }
                                }

                                aDimension.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
                                aDimension.setEnforceSecurity(false);
                                aDimension.setUsedForConsol(false);
                                aDimension.setUsedIn(getUsedInFromXMLElement(planning, instanceElement));
                                aDimension.setTwopassCalc(false);
                                aDimension.setHasMbrFx(false);
                                addDimension = true;
                            }
                        } else {
                            logger.fine("Unable to retrieve Base Dimension Name");
                        }
                    } else if ((member != null) && member.getName().trim().equals("AttributeDataType")) {
                        if (member.getText() != null) {
                            aDimension.setAttributeType(getAttributeType(member.getText().trim()));
                        } else {
                            logger.fine("Unable to retrieve AttributeDataType value");
                        }
                        addDimension = true;
                    }
                }
                if (addDimension) {
                    planning.addDimension(aDimension);
                }
            }
        }
        return aDimension;

    }

    /**
     * Matches ignoring case: Numeric gives 1, Boolean 2, Date 3. Null, Text or any other word
     * gives 0.
     */
    private static int getAttributeType(String attributeDataType) {
        if (attributeDataType != null) {
            if (attributeDataType.equalsIgnoreCase("Boolean")) {
                return 2;
            } else if (attributeDataType.equalsIgnoreCase("Date")) {
                return 3;
            } else if (attributeDataType.equalsIgnoreCase("Numeric")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds the used-in bitmask by ORing in each plan bit whose ValidFor child reads Y. Example:
     * children for plans 1 and 4 reading Y and for plan 2 reading N give 1 | 4 = 5. Absent
     * children and text other than Y leave the bit clear.
     */
    private static int getUsedInFromXMLElement(HyperionPlanningBean planning, Element instanceElement) {
        int usedIn = 0;
        boolean usedInValue = false;

        Element validFor = null;
        //Populate the used in value.
        ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
        Map namesByPlanTypeMap = new HashMap();
        namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
        namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
        namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");

        HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan", false, false,
                namesByPlanTypeMap);

        for (int plan = 1; plan <= 0x7FFF; plan <<= 1) { // for all 15 possible planTypes
            String validForTagName = validForTagHandler.getTagName(plan);
            validFor = instanceElement.getChild(validForTagName);
            if (validFor != null) {
                usedInValue = HspAWBXMLHelper.getBooleanFromCommonSchemaString(validFor.getText(), false);
                if (usedInValue) {
                    usedIn |= plan;
                }
            }
        }
        return usedIn;
    }

    /**
     * Returns the plan type name of the cube for planType, or null when the application has no
     * cube for it.
     */
    private static String getPlanTypeName(HyperionPlanningBean planning, int planType) {
        String planTypeName = null;
        HspCube cube = planning.getCubeByPlanType(planType);
        if (cube != null) {
            planTypeName = cube.getPlanTypeName();
        }
        return planTypeName;
    }

    /**
     * ASO is checked before reporting, so a cube that is both reports ASO. A null cube or any
     * other cube reports BSO.
     */
    private static String getPlanTypeType(HspCube cube) {
        if ((cube != null) && cube.isASOCube()) {
            return "ASO";
        }
        if ((cube != null) && cube.isReportingCube()) {
            return "REPORTING";
        }
        return "BSO";
    }

    /**
     * True only for the seven built-in dimension classes, matched exactly and case-sensitively.
     * The trim applies only to the emptiness test, so " Account" with a leading space gives false.
     * TimePeriod, which getDimByDimClass accepts, is not in this list.
     */
    static boolean isPredefinedDim(Element instanceElement) {
        String dimType = instanceElement.getAttributeValue("dimensionName");
        return (dimType != null) && (dimType.trim().length() > 0) && ((dimType.equals("Account"))
                || (dimType.equals("Entity")) || (dimType.equals("Period")) || (dimType.equals("Scenario"))
                || (dimType.equals("Year")) || (dimType.equals("Currency")) || (dimType.equals("Version")));
    }

    /**
     * Finds the application dimension an element refers to. Built-in classes map to their fixed
     * dimension id, with Period and TimePeriod both giving the time-period dimension. Generic and
     * every other class are looked up by the element's name attribute. An Alias element, a null
     * dimensionName, a null bean or an unknown name gives null. Only the Alias test ignores case.
     */
    static HspDimension getDimByDimClass(HyperionPlanningBean planning, Element instanceElement) {
        String dimType = instanceElement.getAttributeValue("dimensionName");
        HspDimension dim = null;
        if ((planning != null) && (dimType != null) && (!dimType.equalsIgnoreCase("Alias"))) {
            if (dimType.equals("Account")) {
                dim = planning.getDimension(HspConstants.kDimensionAccount);
            } else if (dimType.equals("Entity")) {
                dim = planning.getDimension(HspConstants.kDimensionEntity);
            } else if (dimType.equals("Period") || dimType.equals("TimePeriod")) {
                dim = planning.getDimension(HspConstants.kDimensionTimePeriod);
            } else if (dimType.equals("Scenario")) {
                dim = planning.getDimension(HspConstants.kDimensionScenario);
            } else if (dimType.equals("Year")) {
                dim = planning.getDimension(HspConstants.kDimensionYear);
            } else if (dimType.equals("Currency")) {
                dim = planning.getDimension(HspConstants.kDimensionCurrency);
            } else if (dimType.equals("Version")) {
                dim = planning.getDimension(HspConstants.kDimensionVersion);
            } else if (dimType.equals("Generic")) {
                String dimAlias = instanceElement.getAttributeValue("name");
                if (dimAlias != null) {
                    dim = planning.getDimension(dimAlias);
                }
            } else {
                dim = planning.getDimension(instanceElement.getAttributeValue("name"));
            }
        }

        return dim;
    }

    /**
     * Resolves only the seven built-in names to their fixed dimension ids. There is no TimePeriod
     * spelling and no lookup by name, so any other name gives null.
     */
    private static HspDimension getDimByDimName(String dimensionName, HyperionPlanningBean planning) {
        HspDimension dim = null;
        if (dimensionName != null) {
            if (dimensionName.equals("Account")) {
                dim = planning.getDimension(HspConstants.kDimensionAccount);
            } else if (dimensionName.equals("Entity")) {
                dim = planning.getDimension(HspConstants.kDimensionEntity);
            } else if (dimensionName.equals("Period")) {
                dim = planning.getDimension(HspConstants.kDimensionTimePeriod);
            } else if (dimensionName.equals("Scenario")) {
                dim = planning.getDimension(HspConstants.kDimensionScenario);
            } else if (dimensionName.equals("Year")) {
                dim = planning.getDimension(HspConstants.kDimensionYear);
            } else if (dimensionName.equals("Currency")) {
                dim = planning.getDimension(HspConstants.kDimensionCurrency);
            } else if (dimensionName.equals("Version")) {
                dim = planning.getDimension(HspConstants.kDimensionVersion);
            }
        }
        return dim;
    }

    /**
     * Scans the XML's Dimension elements for one whose name exactly equals baseDimensionName, and
     * returns true when such an element has dimensionName Generic. A match with another class does
     * not stop the scan. Any exception, such as a matching element without dimensionName, is
     * logged and treated as false.
     */
    @SuppressWarnings("unchecked")
    private static boolean isBaseDimensionForGenerics(Document xmlDoc, String baseDimensionName) throws Exception {
        try {
            List nl = xmlDoc.getRootElement().getChildren("Dimension");
            for (int i = 0; i < nl.size(); i++) {
                Element instanceElement = (Element) nl.get(i);

                if (instanceElement != null) {

                    String dimAlias = instanceElement.getAttributeValue("name");
                    if ((dimAlias != null) && dimAlias.equals(baseDimensionName)) {
                        String dimType = instanceElement.getAttributeValue("dimensionName");
                        if (dimType.equals("Generic")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.fine(e);
            return false;
        }
        return false;

    }

    /**
     * Only Y, in either case, gives true; N and every other text give false. value must not be
     * null, since equalsIgnoreCase is called on it directly.
     */
    public static boolean getBooleanFromString(String value) {
        boolean boolVal = false;
        if (value.equalsIgnoreCase("Y")) {
            boolVal = true;

        } else {
            if (value.equalsIgnoreCase("N")) {
                boolVal = false;
            }
        }
        return boolVal;

    }

    /**
     * Maps an original dimension name to the current name through the origname attribute, ignoring
     * case. The loop does not stop at the first match, so if two elements share an origname the
     * later one's name is returned. No match gives null, which addNewAttribDim then passes on to
     * getDimension.
     */
    @SuppressWarnings("unchecked")
    private static String getDimensionNameFromDimAlias(Document xmlDoc, String name) {
        String dimensionName = null;
        List nl = xmlDoc.getRootElement().getChildren("Dimension");
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            if (instanceElement != null) {
                String dimName = instanceElement.getAttributeValue("origname");
                if ((dimName != null) && (dimName.trim().length() > 0) && dimName.equalsIgnoreCase(name)) {
                    dimensionName = instanceElement.getAttributeValue("name");
                }
            }
        }
        return dimensionName;
    }

    /**
     * Sends a job progress update. The status payload, summary, attachment name and SSO token go
     * into a header map, and percentComplete and jobStatus are appended to the job callback URL.
     * The body is the file at path input when fileInput is true, or the UTF-8 bytes of input
     * itself otherwise. The body stream is closed in finally, and any failure is logged and
     * rethrown.
     */
    public static void postAWBJobCallBackRequest(HspAppDefinition appDef, String jobSummary, String jobAttachmentname,
            Integer percentComplete, String jobStatus, String input, boolean fileInput) throws Exception {
        StringBuffer calljobsb = null;
        BufferedInputStream bufStream = null;
        try {
            HashMap paramMap = new HashMap();
            // The payload is URL-encoded here, and postAWBJobCallbackRequest skips encoding for
            // this one header, so it is encoded exactly once; the other values are encoded there.
            String statusPayloadXml = URLEncoder.encode(appDef.getJobStatusXML(), UTF8_ENCODING);
            paramMap.put("awb-jobstatus-payload", statusPayloadXml);
            logger.finest("Payload :{0}", appDef.getJobStatusXML()); //$NON-NLS-1$
            logger.finest("JobSummary :{0}", jobSummary); //$NON-NLS-1$
            paramMap.put("awb-status-summary", jobSummary);
            paramMap.put("awb-status-attachment-name", jobAttachmentname);
            paramMap.put("awb-sso-token", appDef.getSSOToken());
            logger.finest("Job Attachment {0}", jobAttachmentname); //$NON-NLS-1$

            String jobCallbackUrl = appDef.getJobCallbackUrl();
            calljobsb = new StringBuffer();
            // The values are appended as-is after an ampersand. For example, percentComplete 40
            // and jobStatus RUNNING add &percentComplete=40&jobStatus=RUNNING to the URL.
            calljobsb.append("&percentComplete=" + percentComplete); //$NON-NLS-1$
            calljobsb.append("&jobStatus=" + jobStatus); //$NON-NLS-1$
            jobCallbackUrl = jobCallbackUrl + calljobsb.toString();

            // only the header names are logged, the values include the SSO token
            logger.finer("Posting JOB Callback Request to URL {0} with following properties {1}", jobCallbackUrl,
                    paramMap.keySet()); //$NON-NLS-1$
            if (fileInput) {
                bufStream = new BufferedInputStream(new FileInputStream(input));
            } else {
                bufStream = new BufferedInputStream(new ByteArrayInputStream(input.getBytes(UTF8_ENCODING)));
            }

            // The deploy type jobCallBack selects the stream body with content type text/xml, and
            // no response is saved to a file.
            postAWBJobCallbackRequest("jobCallBack", jobCallbackUrl, paramMap, bufStream, false, false, null);
        } catch (Exception e) {
            logger.throwing(e);
            throw e;
        } finally {
            if (bufStream != null) {
                bufStream.close();
            }
        }
    }

    /**
     * Posts one request, with headers from headerMap and a body chosen by deployType. For deploy,
     * redeploy and jobCallBack (ignoring case), the stream is sent as gzip or XML according to
     * isCompressed; any other type sends an empty string body. A non-200 reply throws an Exception
     * whose message is the response body, else the status text, else HTTP Error followed by the
     * code. The connection is released in finally.
     */
    protected static void postAWBJobCallbackRequest(String deployType, String jobCallbackUrl, HashMap headerMap,
            InputStream callbackStream, boolean isCompressed, boolean saveResponseStream, File saveFile)
            throws Exception {
        InputStream inStreamResponse = null;
        PostMethod postReq = new PostMethod(jobCallbackUrl);
        try {
            Set keySet = headerMap.keySet();
            Iterator iter = keySet.iterator();
            while (iter.hasNext()) {
                String paramName = (String) iter.next();
                String paramValue = (String) headerMap.get(paramName);

                //Encode param value, except for the job status payload
                if (paramName.equals("awb-jobstatus-payload") == false) {
                    paramValue = URLEncoder.encode(paramValue, UTF8_ENCODING);
                }

                postReq.addRequestHeader(paramName, paramValue);
            }

            // text/plain is only the default. It is replaced for the three deploy types that send
            // the stream.
            String contentType = "text/plain";
            if ((deployType.compareToIgnoreCase("deploy") == 0) || (deployType.compareToIgnoreCase("redeploy") == 0)
                    || (deployType.compareToIgnoreCase("jobCallBack") == 0)) {
                if (isCompressed) {
                    contentType = "application/x-gzip";
                } else {
                    contentType = "text/xml";
                }
            }

            HttpClient httpClient;
            httpClient = new HttpClient();

            String responseBody = null;

            if ((deployType.compareToIgnoreCase("deploy") == 0) || (deployType.compareToIgnoreCase("redeploy") == 0)
                    || (deployType.compareToIgnoreCase("jobCallBack") == 0)) {
                InputStreamRequestEntity postEntity = new InputStreamRequestEntity(callbackStream, contentType);
                postReq.setRequestEntity(postEntity);
            } else {
                StringRequestEntity postEntity = new StringRequestEntity("");
                postReq.setRequestEntity(postEntity);
            }

            byte[] responseBytes = null;
            int responseCode = httpClient.executeMethod(postReq);
            // The body can be read only once, so the two branches exclude each other. When the
            // response is saved, responseBody stays null, and the error path falls back to the
            // status text.
            if (saveResponseStream) {
                inStreamResponse = postReq.getResponseBodyAsStream();
                postReq.getResponseContentLength();
            } else {
                responseBody = postReq.getResponseBodyAsString();
            }
            if (responseCode != 200) {
                if (responseBody == null) {
                    responseBody = postReq.getStatusText();
                    if (responseBody == null) {
                        responseBody = "HTTP Error: " + Integer.toString(responseCode);
                    }
                }
                throw new Exception(responseBody);
            } else {
                if ((saveResponseStream == true) && (saveFile != null)) {
                    //grab ContentType from response header
                    Header headerType = postReq.getResponseHeader("content-type");
                    Header headerLen = postReq.getResponseHeader("content-length");
                    String responseContentType = "text/xml";
                    if (headerType != null) {
                        responseContentType = headerType.getValue();
                    }
                    String contentLen = null;
                    if (headerLen != null) {
                        contentLen = headerLen.getValue();
                    }
                    boolean bIsCompressed = false;
                    // Parameters after ';' are dropped before comparing. For example,
                    // application/x-gzip; charset=UTF-8 becomes application/x-gzip and marks the
                    // stream as compressed. An absent header counts as text/xml.
                    int nPos = responseContentType.indexOf(';');
                    if (nPos != -1) {
                        responseContentType = responseContentType.substring(0, nPos);
                    }

                    if (responseContentType.compareToIgnoreCase("application/x-gzip") == 0) {
                        bIsCompressed = true;
                    }

                    //copy response to file specified
                    inStreamResponse.available();

                    saveStreamToFile(inStreamResponse, bIsCompressed, saveFile);
                }
            }
        } catch (Exception e1) {
            logger.throwing(e1);
            throw e1;
        } finally {
            postReq.releaseConnection();
        }
    }

    ///*************** Utility Functions *******************************
    private static void saveStreamToFile(InputStream is, boolean bIsStreamCompressed, File outputFile)
            throws Exception {
        // Copies the stream to outputFile in 131072-byte chunks until read returns -1. The input
        // stream is left open, and any IOException or other failure is wrapped in a plain
        // Exception.
        FileOutputStream outStream = null;
        int bytesToRead;
        byte[] inBuf;

        try {
            // only uncompressed streams are written
            if (bIsStreamCompressed == false) {
                //write the stream to the file
                outStream = new FileOutputStream(outputFile);
                inBuf = new byte[FILE_BUF_SIZE];
                bytesToRead = 0;
                // Only the count that read returned is written. A 300000-byte stream read in full
                // chunks is written as 131072 + 131072 + 37856 bytes.
                while ((bytesToRead = is.read(inBuf)) != -1) {
                    outStream.write(inBuf, 0, bytesToRead);
                }
                outStream.close();
            }
        } catch (IOException e1) {
            throw new Exception(e1);
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * Maps a dimension's id to the class name used in the Dimensions list. The built-in ids give
     * their own names, with the time-period id giving TimePeriod, and any id not matched gives
     * Custom. A null dimension throws IllegalArgumentException.
     */
    private static String getDimType(HspDimension dim) {
        if (dim == null) {
            throw new IllegalArgumentException("Dimmension is null");
        }

        if (dim.getDimId() == HspConstants.kDimensionAccount) {
            return "Account";
        } else if (dim.getDimId() == HspConstants.kDimensionEntity) {
            return "Entity";
        } else if (dim.getDimId() == HspConstants.kDimensionTimePeriod) {
            return "TimePeriod";
        } else if (dim.getDimId() == HspConstants.kDimensionScenario) {
            return "Scenario";
        } else if (dim.getDimId() == HspConstants.kDimensionVersion) {
            return "Version";
        } else if (dim.getDimId() == HspConstants.kDimensionYear) {
            return "Year";
        } else if (dim.getDimId() == HspConstants.kDimensionCurrency) {
            return "Currency";

        } else if (dim.getDimId() == 3) {
            return "Attribute";
        } else {
            return "Custom";
        }
    }

    /**
     * Parses the Config section of the file with HspConfigParserHandler into a map keyed by config
     * tag name, validates it into appDef, then clears the map. With deploy true, the settings that
     * loadAndValidateAppProperties requires must all be present, or it throws before returning.
     */
    public static void loadAppConfigProps(HspAppDefinition appDef, File xmlFile, boolean deploy) throws Exception {
        if (logger.isLogFineEnabled()) {
            logger.fine("Loading App Config Properties for application {0}.", appDef.getAppName());
        }
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspConfigParserHandler configParserHandler = new HspConfigParserHandler();
        parser.parseModel(xmlFile, configParserHandler);
        HashMap config = configParserHandler.getConfigParameters();

        loadAndValidateAppProperties(appDef, config, deploy);

        config.clear();
        if (logger.isLogFinerEnabled()) {
            logger.finer("Loaded Config properties in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * Parses the same Config section and applies the rates dimension's per-plan position and
     * density through setRatesProperties. Single-currency applications are left as they are.
     */
    public static void loadRatesProperties(HyperionPlanningBean planning, File xmlFile) throws Exception {
        logger.fine("Setting Rates Properties");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspConfigParserHandler configParserHandler = new HspConfigParserHandler();
        parser.parseModel(xmlFile, configParserHandler);
        HashMap config = configParserHandler.getConfigParameters();

        setRatesProperties(planning, config);

        config.clear();
        if (logger.isLogFinerEnabled()) {
            logger.finer("Set Rates Properties in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * The SAX handler does the smart-list work as the file is parsed. The cleanup call runs only
     * after the whole file has been read. Unlike the Document version, exceptions propagate to the
     * caller.
     */
    public static void parseNLoadSmartLists(HyperionPlanningBean planning, File xmlFile, boolean cleanupSmartlists)
            throws Exception {
        logger.fine("Loading SmartLists Information.");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspSmartListParserHandler smartListParserHandler = new HspSmartListParserHandler(planning);
        parser.parseModel(xmlFile, smartListParserHandler);

        if (cleanupSmartlists) {
            logger.fine("Removing smartlists that are not in xml.");
            smartListParserHandler.cleanupSmartlists();
        }

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed Loading smartlists in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * Streams the file through HspAliasTableParserHandler. Exceptions propagate instead of being
     * logged as in the Document version.
     */
    public static void parseNLoadAliasTables(HyperionPlanningBean planning, File xmlFile) throws Exception {
        logger.fine("Loading AliasTables Information.");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspAliasTableParserHandler hspAliasTableParserHandler = new HspAliasTableParserHandler(planning);
        parser.parseModel(xmlFile, hspAliasTableParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed Loading alias tables in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * No message writer is given, so the handler receives null as its writer.
     */
    public static void parseNLoadDimensions(HyperionPlanningBean planning, File xmlFile) throws Exception {
        parseNLoadDimensions(planning, xmlFile, null);
    }

    /**
     * The message writer, which may be null, is handed to the handler before parsing starts.
     */
    public static void parseNLoadDimensions(HyperionPlanningBean planning, File xmlFile, HspMessageWriter msgWriter)
            throws Exception {
        logger.fine("Loading Dimensions");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspBaseDimensionParserHandler baseDimensionParserHandler = new HspBaseDimensionParserHandler(planning);
        baseDimensionParserHandler.setMsgWriter(msgWriter);
        parser.parseModel(xmlFile, baseDimensionParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed loading  Dimensions in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * Sets cleanAttribDims to false, as the Document form does.
     */
    public static void parseNLoadAttribDimensions(HyperionPlanningBean planning, File xmlFile) throws Exception {
        parseNLoadAttribDimensions(planning, xmlFile, false);
    }

    /**
     * cleanAttributeDims runs only after parsing completes, so it sees every attribute dimension
     * the file defined.
     */
    public static void parseNLoadAttribDimensions(HyperionPlanningBean planning, File xmlFile, boolean cleanAttribDims)
            throws Exception {
        logger.fine("Loading Attribute Dimensions");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspAttributeDimensionParserHandler attributeDimensionParserHandler = new HspAttributeDimensionParserHandler(
                planning);
        parser.parseModel(xmlFile, attributeDimensionParserHandler);

        if (cleanAttribDims) {
            attributeDimensionParserHandler.cleanAttributeDims();
        }

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed loading attribute Dimensions in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * Sets throwErrorIfFail to true, the opposite of the Document overload.
     */
    public static void parseNloadAttribMembers(HyperionPlanningBean planning, File xmlFile) throws Exception {
        parseNloadAttribMembers(planning, xmlFile, true);
    }

    public static void parseNloadAttribMembers(HyperionPlanningBean planning, File xmlFile, boolean throwErrorIfFail)
            throws Exception {
        logger.fine("Loading Attribute Members");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspAttributeMemberParserHandler attributeMemberParserHandler = new HspAttributeMemberParserHandler(planning,
                throwErrorIfFail);
        parser.parseModel(xmlFile, attributeMemberParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed loading attribute members in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * Calls the four-argument form with no message writer and throwErrorIfFail false.
     */
    public static void parseNloadMembers(HyperionPlanningBean planning, File xmlFile) throws Exception {
        parseNloadMembers(planning, xmlFile, null, false);
    }

    public static void parseNloadMembers(HyperionPlanningBean planning, File xmlFile, boolean throwErrorIfFail)
            throws Exception {
        parseNloadMembers(planning, xmlFile, null, throwErrorIfFail);
    }

    /**
     * Returns whatever errors the handler gathered during the parse, so the caller can report them
     * after loading finishes.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Throwable> parseNloadMembers(HyperionPlanningBean planning, File xmlFile,
            HspMessageWriter msgWriter, boolean throwErrorIfFail) throws Exception {
        logger.fine("Loading Dimension Members");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspBaseMemberParserHandler baseMemberParserHandler = new HspBaseMemberParserHandler(planning,
                throwErrorIfFail);
        baseMemberParserHandler.setMsgWriter(msgWriter);
        parser.parseModel(xmlFile, baseMemberParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed loading Dimension members in {0} ms.", System.currentTimeMillis() - now);
        }
        return baseMemberParserHandler.getErrors();
    }

    /**
     * Same flow as parseNloadMembers, but with HspRootMemberParserHandler. The start log text is
     * the same, while the completion log names the root member.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Throwable> parseNloadRootMember(HyperionPlanningBean planning, File xmlFile,
            HspMessageWriter msgWriter, boolean throwErrorIfFail) throws Exception {
        logger.fine("Loading Dimension Members");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspRootMemberParserHandler handler = new HspRootMemberParserHandler(planning,
                throwErrorIfFail);
        handler.setMsgWriter(msgWriter);
        parser.parseModel(xmlFile, handler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Completed loading Dimension root member in {0} ms.", System.currentTimeMillis() - now);
        }
        return handler.getErrors();
    }

    /**
     * SAX counterpart of the Document updateScenarioMembers. Here, exceptions from the parse
     * propagate to the caller.
     */
    public static void updateScenarioMembers(HyperionPlanningBean planning, File xmlFile) throws Exception {
        logger.fine("Updating Scenario Members");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspScenarioDimensionParserHandler scenarioDimensionParserHandler = new HspScenarioDimensionParserHandler(
                planning);
        parser.parseModel(xmlFile, scenarioDimensionParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Update Scenario members completed  for Dimension in {0} ms.", System.currentTimeMillis() - now);
        }
    }

    /**
     * Returns the entity handler's gathered errors instead of logging them as the Document form
     * does.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Throwable> updateBaseCurrencyMembers(HyperionPlanningBean planning, File xmlFile)
            throws Exception {
        logger.fine("Updating Base Currency Members........");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspEntityDimensionParserHandler entityDimensionParserHandler = new HspEntityDimensionParserHandler(planning);
        parser.parseModel(xmlFile, entityDimensionParserHandler);
        if (logger.isLogFinerEnabled()) {
            logger.finer("Updating base currency members completed  for Dimension in {0} ms.", System.currentTimeMillis() - now);
        }
        return entityDimensionParserHandler.getErrors();
    }

    /**
     * Parsing with the workforce validation handler is the whole check, and any exception from the
     * handler propagates unchanged.
     */
    public static void verifyRequiredDimensionsForWorkforceInXml(HyperionPlanningBean planning, File xmlFile)
            throws Exception {
        logger.fine("Verifying required dimensions for workforce");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspWorkforceValidationParserHandler workforceValidationParserHandler = new HspWorkforceValidationParserHandler(
                planning);
        parser.parseModel(xmlFile, workforceValidationParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Verification of required dimensions for Workforce completed in {0} ms.",
                    System.currentTimeMillis() - now);
        }
    }

    /**
     * Parsing with the capex validation handler is the whole check, and any exception from the
     * handler propagates unchanged.
     */
    public static void verifyRequiredDimensionsForCapexInXml(HyperionPlanningBean planning, File xmlFile)
            throws Exception {
        logger.fine("Verifying required dimensions for Capex");
        long now = System.currentTimeMillis();

        HspSAXParser parser = new HspSAXParser();
        HspCapexValidationParserHandler capexValidationParserHandler = new HspCapexValidationParserHandler(planning);
        parser.parseModel(xmlFile, capexValidationParserHandler);

        if (logger.isLogFinerEnabled()) {
            logger.finer("Verification of required dimensions for Capex completed in {0} ms.",
                    System.currentTimeMillis() - now);
        }
    }

    /**
     * For multi-currency applications, copies per-plan PerfOrder and Density values from config
     * onto a cloneForUpdate copy of the rates dimension, then saves it. A blank or absent value
     * leaves that plan's setting as it was. A null config returns before anything is saved. A
     * multi-currency application without the rates dimension throws MSG_RATES_DIMENSION_NOT_FOUND.
     */
    private static void setRatesProperties(HyperionPlanningBean planning, HashMap config) throws Exception {

        if (planning.isMultiCurrency()) {
            HspDimension ratesDim = planning.getDimension(HspConstants.kDimensionRates);
            if (ratesDim != null) {
                ratesDim = (HspDimension) ratesDim.cloneForUpdate();
                if (config == null) {
                    return;
                }

                ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
                Map namesByPlanTypeMap = new HashMap();
                namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "RatesWorkforce");
                namesByPlanTypeMap.put(mda.getCapExPlanType(), "RatesCapex");
                namesByPlanTypeMap.put(mda.getProjectPlanType(), "RatesProject");
                namesByPlanTypeMap.put(mda.getHSFPlanType(), "RatesHSF");

                HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false, "RatesPlan", false, false,
                        namesByPlanTypeMap);
                HspXMLTagHandler positionTagHandler = new HspXMLTagHandler("PerfOrder", false, "RatesPlan", false,
                        false, namesByPlanTypeMap);

                for (int plan = 1; plan <= 0x7FFF; plan <<= 1) { // for all 15 possible planTypes
                    String positionTagName = positionTagHandler.getTagName(plan);
                    String densityTagName = densityTagHandler.getTagName(plan);
                    // Example: the text 3 under plan 2's position tag goes through translInteger
                    // and sets only plan 2's position.
                    String position = (String) config.get(positionTagName);
                    if ((position != null) && (position.trim().length() > 0)) {
                        ratesDim.setPosition(plan, xmlToPlan.translInteger(position));
                    }
                    String density = (String) config.get(densityTagName);
                    if ((density != null) && (density.trim().length() > 0)) {
                        ratesDim.setDensity(plan, xmlToPlan.translDensity(density));
                    }
                }
                planning.saveDimension(ratesDim);
            } else {
                Properties props = new Properties();
                props.setProperty("APP_NAME", planning.getCurrentApplication());
                throw new HspRuntimeException("MSG_RATES_DIMENSION_NOT_FOUND", props);
            }
        }
    }

    /**
     * Copies Config values into appDef and enforces what a deploy requires: DateFormat,
     * AppStartYear, DefaultAliasTable and DefaultCurrency must be non-blank when deploy is true. A
     * null or empty map always fails with MSG_ERROR_PARSING_XML. Checks run in source order, so
     * the first failing rule decides the error. Some values are copied even when null, such as app
     * type and base time period; others only when non-blank.
     */
    public static void loadAndValidateAppProperties(HspAppDefinition appDef, HashMap config, boolean deploy)
            throws Exception {
        logger.finest("Validating and Loading Application Properties {0}", config);
        if ((config == null) || (config.size() == 0)) {
            throw new HspRuntimeException("MSG_ERROR_PARSING_XML"); //$NON-NLS-1$  
        }
        String dateFormat = (String) config.get("DateFormat");
        if (deploy && ((dateFormat == null) || (dateFormat.trim().length() <= 0))) {
            throw new HspRuntimeException("MSG_DEF_DATE_FORMAT_REQUIRED"); //$NON-NLS-1$
        }
        appDef.setDateFormat(dateFormat);

        String propValue = (String) config.get("MultiCurrency"); //$NON-NLS-1$
        appDef.setMultiCurr(HspAWBXMLHelper.getBooleanFromCommonSchemaString(propValue, false));

        propValue = (String) config.get("PlanningAppType"); //$NON-NLS-1$
        appDef.setAppType(propValue);

        propValue = (String) config.get("PSBWorkforceModel"); //$NON-NLS-1$
        appDef.setPSBModel(propValue);

        propValue = (String) config.get("IndustrySample"); //$NON-NLS-1$
        appDef.setPFPIndustryType(propValue);

        propValue = (String) config.get("BaseTimePeriod"); //$NON-NLS-1$
        appDef.setBaseTimePeriod(propValue);

        propValue = (String) config.get("WeeksDistribution"); //$NON-NLS-1$
        appDef.setWeeksDistribution(propValue);

        Calendar.getInstance(TimeZone.getDefault());

        propValue = (String) config.get("AppStartYear"); //$NON-NLS-1$
        if (deploy && ((propValue == null) || (propValue.trim().length() <= 0))) {
            throw new HspRuntimeException("MSG_DEF_START_YEAR_REQUIRED"); //$NON-NLS-1$
        }
        // The start year must parse as an int and be exactly four characters after trimming: 2024
        // passes, while 12345 and 20a4 fail with MSG_START_YEAR_INVALID_FORMAT. parseInt receives
        // the untrimmed text, so surrounding spaces also fail.
        if ((propValue != null) && (propValue.trim().length() > 0)) {
            try {
                Integer.parseInt(propValue);
                if ((propValue.trim().length() != 4)) {
                    throw new HspRuntimeException("MSG_START_YEAR_INVALID_FORMAT"); //$NON-NLS-1$
                }
            } catch (NumberFormatException ex) {
                throw new HspRuntimeException("MSG_START_YEAR_INVALID_FORMAT"); //$NON-NLS-1$
            }
            appDef.setStartYear(propValue);
        }

        propValue = (String) config.get("FiscalYearStartDate"); //$NON-NLS-1$
        // An unknown or absent value is logged as HSP-41004, and parsing never fails on this
        // setting.
        if ("PreviousCalendarYear".equalsIgnoreCase(propValue)) {
            appDef.setFiscalCalendarYear(2); // starts in the previous calendar year
        } else if ("SameCalendarYear".equalsIgnoreCase(propValue)) {
            appDef.setFiscalCalendarYear(1); // starts in the same calendar year
        } else {
            logger.info("HSP-41004",
                    propValue);
            appDef.setFiscalCalendarYear(1); // don't know, use same calendar year
        }
        if (logger.isLogFinerEnabled()) {
            logger.fine("Start Year: {0}; Fiscal Year Start Date: {1} ({2}).",
                    appDef.getStartYear(), propValue, appDef.getFiscalCalendarYear());
        }

        propValue = (String) config.get("StartMonth"); //$NON-NLS-1$
        // A start month is validated and stored only when non-blank. getStartMonth returning 0
        // means the name was not recognised, which throws.
        if (!deploy || ((propValue != null) && (propValue.trim().length() > 0))) {
            if ((propValue != null) && (propValue.trim().length() > 0)) {
                int startMnth = HspAppDefinition.getStartMonth(propValue);
                if (startMnth == 0) {
                    throw new HspRuntimeException("MSG_START_MONTH_INVALID_FORMAT"); //$NON-NLS-1$
                }

                appDef.setStartMonth(propValue);

            }
        }

        // planTypeX counts the loop passes: plan 1 is ordinal 1, plan 2 ordinal 2, plan 4 ordinal
        // 3, up to plan 16384 as ordinal 15. setValidForPlan and setPlanName are keyed by this
        // ordinal.
        int planTypeX = 0;
        Map namesByPlanTypeMap = new HashMap();
        // Module tags are keyed by fixed values -4 to -1 instead of adapter plan types, since this
        // method has only the app definition and no planning bean.
        namesByPlanTypeMap.put(-4, "HSF");
        namesByPlanTypeMap.put(-3, "Project");
        namesByPlanTypeMap.put(-2, "Workforce");
        namesByPlanTypeMap.put(-1, "Capex");
        HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan", false, false,
                namesByPlanTypeMap);
        namesByPlanTypeMap = new HashMap();
        namesByPlanTypeMap.put(-4, "PlanHSF");
        namesByPlanTypeMap.put(-3, "PlanProject");
        namesByPlanTypeMap.put(-2, "PlanWorkforce");
        namesByPlanTypeMap.put(-1, "PlanCapex");

        HspXMLTagHandler nameTagHandler = new HspXMLTagHandler("Name", false, "Plan", false, false, namesByPlanTypeMap);

        for (int plan = 1; plan <= 0x7FFF; plan <<= 1) {
            planTypeX++;
            String validForTagName = validForTagHandler.getTagName(plan);
            String nameTagName = nameTagHandler.getTagName(plan);
            // A plan with no ValidFor entry is set invalid explicitly, so every ordinal from 1 to
            // 15 ends up with a definite value.
            if (config.get(validForTagName) != null) {
                propValue = (String) config.get(validForTagName);
                appDef.setValidForPlan(planTypeX, getBooleanFromCommonSchemaString(propValue, false));
                propValue = (String) config.get(nameTagName);
                appDef.setPlanName(planTypeX, propValue);
            } else {
                appDef.setValidForPlan(planTypeX, false);
            }
        }

        // The loop visits -3, -2 and -1, that is Project, Workforce and Capex. For -2, the flag
        // and plan name go to PSB instead of workforce when the definition is a PSB app.
        for (int i = -3; i < 0; i++) {
            String validForTagName = validForTagHandler.getTagName(i);
            String nameTagName = nameTagHandler.getTagName(i);
            if (config.get(validForTagName) != null) {
                propValue = (String) config.get(validForTagName);

                if (i == -3) {
                    appDef.setValidForProject(getBooleanFromCommonSchemaString(propValue, false));
                } else if (i == -2) {
                    if (appDef.isPSBApp()) {
                        appDef.setValidForPSB(getBooleanFromCommonSchemaString(propValue, false));
                    } else {
                        appDef.setValidForWorkforce(getBooleanFromCommonSchemaString(propValue, false));
                    }
                } else {
                    appDef.setValidForCapex(getBooleanFromCommonSchemaString(propValue, false));
                }
            }
            if (config.get(nameTagName) != null) {
                propValue = (String) config.get(nameTagName);
                if (i == -3) {
                    appDef.setProjectPlanName(propValue);
                } else if (i == -2) {
                    if (appDef.isPSBApp()) {
                        appDef.setPSBPlanName(propValue);
                    } else {
                        appDef.setWorkforcePlanName(propValue);
                    }
                } else {
                    appDef.setCapexPlanName(propValue);
                }
            }
        }
        // Each init flag uses the definition's current value as its default, so text other than Y
        // or N changes nothing. For example, InitCapex set to maybe leaves initilizeCapex as it
        // was.
        if (config.get("InitCapex") != null) { //$NON-NLS-1$
            appDef.setInitilizeCapex(
                    getBooleanFromCommonSchemaString((String) config.get("InitCapex"), appDef.initilizeCapex()));
        }

        if (config.get("InitProject") != null) { //$NON-NLS-1$
            appDef.setInitilizeProject(
                    getBooleanFromCommonSchemaString((String) config.get("InitProject"), appDef.initializeProject()));
        }

        if (config.get("InitHSF") != null) { //$NON-NLS-1$
            appDef.setInitilizeHSF(
                    getBooleanFromCommonSchemaString((String) config.get("InitHSF"), appDef.initializeHSF()));
        }

        // InitWorkforce feeds the workforce flag for non-PSB apps and the PSB flag below for PSB
        // apps, never both.
        if (!(appDef.isPSBApp())) {
            if (config.get("InitWorkforce") != null) { //$NON-NLS-1$
                appDef.setInitilizeWorkforce(
                        getBooleanFromCommonSchemaString((String) config.get("InitWorkforce"),
                                appDef.initilizeWorkforce()));
            }
        }

        if (config.get("InitSampleApp") != null) { //$NON-NLS-1$
            appDef.setInitilizeSampleApp(
                    getBooleanFromCommonSchemaString((String) config.get("InitSampleApp"),
                            appDef.initilizeSampleApp()));
        }

        if (appDef.isPSBApp() && (config.get("InitWorkforce") != null)) { //$NON-NLS-1$
            appDef.setInitilizePSB(
                    getBooleanFromCommonSchemaString((String) config.get("InitWorkforce"), appDef.initilizePSB()));
        }

        String defAliasTable = (String) config.get("DefaultAliasTable");
        if (deploy && ((defAliasTable == null) || (defAliasTable.trim().length() <= 0))) {
            throw new HspRuntimeException("MSG_DEF_ALIAS_TABLE_REQUIRED"); //$NON-NLS-1$
        }

        if ((defAliasTable != null) && (defAliasTable.trim().length() > 0)) {
            appDef.setDefaultAliasTable(defAliasTable);
        }
        String defCurrency = (String) config.get("DefaultCurrency"); //$NON-NLS-1$
        if (deploy && ((defCurrency == null) || (defCurrency.trim().length() <= 0))) {
            throw new HspRuntimeException("MSG_DEF_CURRENCY_REQUIRED"); //$NON-NLS-1$
        }
        if ((defCurrency != null) && (defCurrency.trim().length() > 0)) {
            appDef.setDefaultCurrencyName(defCurrency);
        }

        // set flag if it is a full export
        appDef.setFullExport(HspUtils.getBooleanFromString((String) config.get("IsFullExport"), false));

        // The rates checks run last because they read the valid-for flags set above.
        validateRatesPropertiesOnDeploy(appDef, config, deploy);

    } //loadAndValidateAppProperties

    /**
     * Runs only for multi-currency definitions, and can throw only when deploy is true. It
     * requires a non-blank PerfOrder and Density for every ordinal plan marked valid, then for the
     * module plans. Position is checked before density, so a plan lacking both reports
     * MSG_RATES_POSITION_REQUIRED. Nothing is stored into appDef.
     */
    private static void validateRatesPropertiesOnDeploy(HspAppDefinition appDef, HashMap config, boolean deploy)
            throws Exception {

        if (appDef.isMultiCurr()) {

            HashMap namesByPlanTypeMap = new HashMap();
            namesByPlanTypeMap.put(-4, "RatesHSF");
            namesByPlanTypeMap.put(-3, "RatesProject");
            namesByPlanTypeMap.put(-2, "RatesWorkforce");
            namesByPlanTypeMap.put(-1, "RatesCapex");

            HspXMLTagHandler densityTagHandler = new HspXMLTagHandler("Density", false, "RatesPlan", false, false,
                    namesByPlanTypeMap);
            HspXMLTagHandler positionTagHandler = new HspXMLTagHandler("PerfOrder", false, "RatesPlan", false, false,
                    namesByPlanTypeMap);

            for (int plan = 1; plan <= 0x7FFF; plan <<= 1) {
                String positionTagName = positionTagHandler.getTagName(plan);
                String densityTagName = densityTagHandler.getTagName(plan);
                String position = (String) config.get(positionTagName);

                // A valid plan is checked here by its ordinal, matching how it is set above.
                int planTypeX = Integer.numberOfTrailingZeros(plan) + 1;
                // Example: plan 8 has three trailing zeros, which gives ordinal 4, the value
                // planTypeX reached on the fourth pass in loadAndValidateAppProperties.
                if (deploy && (appDef.isValidForPlan(planTypeX))
                        && ((position == null) || (position.trim().length() <= 0))) {
                    throw new HspRuntimeException("MSG_RATES_POSITION_REQUIRED");
                }

                String density = (String) config.get(densityTagName);
                if (deploy && (appDef.isValidForPlan(planTypeX))
                        && ((density == null) || (density.trim().length() <= 0))) {
                    throw new HspRuntimeException("MSG_RATES_DENSITY_REQUIRED"); //$NON-NLS-1$					
                }
            }

            // The module entries -3, -2 and -1 are checked only when the definition is valid for
            // workforce or PSB. Within that, each i needs values only if its own module is valid;
            // for example, i = -1 needs the capex rates tags only when capex is valid.
            for (int i = -3; i < 0; i++) {
                if ((appDef.isValidForWorkforce() || appDef.isValidForPSB())) {
                    String positionTagName = positionTagHandler.getTagName(i);
                    String densityTagName = densityTagHandler.getTagName(i);
                    String position = (String) config.get(positionTagName);

                    if (deploy && ((i == -3) && appDef.isValidForProject() || (i == -2)
                            && (appDef.isValidForWorkforce() || appDef.isValidForPSB()) || (i == -1)
                            && appDef.isValidForCapex()) && ((position == null) || (position.trim().length() <= 0))) {
                        throw new HspRuntimeException("MSG_RATES_POSITION_REQUIRED"); //$NON-NLS-1$
                    }
                    String density = (String) config.get(densityTagName);
                    if (deploy && ((i == -3) && appDef.isValidForProject() || (i == -2)
                            && (appDef.isValidForWorkforce() || appDef.isValidForPSB()) || (i == -1)
                            && appDef.isValidForCapex()) && ((density == null) || (density.trim().length() <= 0))) {
                        throw new HspRuntimeException("MSG_RATES_DENSITY_REQUIRED"); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * Starts status XML
     * 
     * @param out source writer
     * @param action status action
     * @param statusType status type
     */
    public static void beginStatus(PrintWriter out, String action, int statusType) {
        // Leaves the status element open. endStatus must then be called on the same writer after
        // any children are written.
        XMLWriter.openXML(out);
        Properties props = new Properties();
        props.put("type", HspAppDefinition.getErrorString(statusType)); //$NON-NLS-1$
        props.put("action", action); //$NON-NLS-1$
        XMLWriter.addXMLelementWithProp(out, "status", props, null, false); //$NON-NLS-1$
    }

    /**
     * Ends status XML
     * 
     * @param out target writer
     */
    public static void endStatus(PrintWriter out) {
        XMLWriter.closeXMLelement(out, "status"); //$NON-NLS-1$
    }

    /**
     * Returns the name attribute of each direct member child of the root, in document order. The
     * array has one slot per member element, so a member without a name leaves null in its slot,
     * and no members gives an empty array.
     */
    public static String[] extractMemberNames(Document xmlDoc) {
        String[] memberNames = null;
        List nl = xmlDoc.getRootElement().getChildren("member");
        memberNames = new String[nl.size()];
        for (int i = 0; i < nl.size(); i++) {
            Element instanceElement = (Element) nl.get(i);
            memberNames[i] = instanceElement.getAttributeValue("name");
        }
        return memberNames;
    }
}
