package com.brinera.planning.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.css.common.CSSUserIF;
import com.brinera.hbr.migrate.CalcMgrCdfCdmExtractor;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidApplicationException;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.appdeploy.HspAppDefinition;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.xml.HspXMLTagHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HspCalcMgrMetadata
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private CSSUserIF loggedInUser = null;
    /**
     * Client locale settings. They are used to prepare documents according to
     * client locale settings.
     */
    private Locale clientLocale;
    public HspCalcMgrMetadata() {}
    /**
     * With the no-argument constructor clientLocale stays null, and it is passed on as is when a
     * bean is opened.
     */
    public HspCalcMgrMetadata(Locale clientLocale)
    {
        this.clientLocale = clientLocale;
    }

    public CSSUserIF getLoggedInUser()
    {
        return loggedInUser;
    }

    /**
     * @param loggedInUser The loggedInUser to set.
     */
    public void setLoggedInUser(CSSUserIF loggedInUser)
    {
        this.loggedInUser = loggedInUser;
    }

  /**
   * This method queries hsp system for a list of applications configured.
   * <p>
   * An application is included if it is a classic application and, unless
   * &quot;includeAll&quot; is set, its calculation engine is Calculation Manager.
   * <p>
   * If the boolean flag &quot;includeAll&quot; is set to "true", then all
   * classic applications are included.
   * <p>
   * Applications that fail to load are skipped.
   *
   * @param ssoToken  - sso token
   * @param instanceName - server cluster name; the default cluster is used if null.
   * @param includeAll - flag for including all classic applications regardless
   *         of their calculation engine.
   * @param includeChildren - include the children of each application if true.
   * @return - XML document listing the applications that pass the filters
   *         mentioned above.
   */

    public String getApplicationsXml(String ssoToken, String instanceName, boolean includeAll, boolean includeChildren) throws Exception
    {
        Document document = null;
        HyperionPlanningBean planningBean = null;
        try
        {
            document = XmlObject.createXmlDocument();
            Element appsNode = XmlUtil.createNode(document, null, HspCalcMgrMetadataConstants.APPLICATIONS_NODE_TAG);
            document.appendChild(appsNode);

            // Get all applications.
            HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
            Vector apps = hspJSHome.getAllApplications();
            if (apps != null)
            {
                for (int loop = 0; loop < apps.size(); loop++)
                {
                    String appName = (String)apps.get(loop);
                    // Each application is handled in its own try block. A failure is logged at
                    // fine level and that application is skipped, so one bad application does not
                    // abort the whole list.
                    try
                    {
                        HspJSImpl hspJs = hspJSHome.getHspJSByApp(appName, (instanceName != null) ? instanceName : hspJSHome.getDefaultCluster().getName());
                        if (hspJs != null)
                        {
                            if (hspJs.isClassicApp())
                            {
                                // Included when includeAll is set, or when the application has a
                                // system config that selects Calculation Manager as the engine. A
                                // missing system config excludes the application unless includeAll
                                // is set.
                                if (((!includeAll) && ((hspJs.getSystemCfg() != null) && (hspJs.getSystemCfg().isCalcEngineCalcManager()))) ||
                                    (includeAll))
                                {
                                    planningBean = this.authenticateToken(ssoToken, appName);
                                    generateApplicationNode(document, appsNode, planningBean, includeChildren);
                                }
                            }
                        }
                    }
                    catch (InvalidApplicationException x)
                    {
                        logger.fine("Ignoring invalid application{0} ", x, new Object[] { appName });
                    }
                    catch (HspRuntimeException x)
                    {
                        logger.fine("Ignoring application because of previous errors", x, new Object[] { appName });
                    }
                    catch (Exception e)
                    {
                        // Ignoring invalid applications.
                        logger.fine("Failed to retrieve application", e, new Object[] { appName });
                    }
                    finally
                    {
                        // Runs after every application, whether or not its node was generated.
                        HspAppDefinition.cleanupPlanningBean(planningBean);
                        planningBean = null;
                    }
                }
            }
            return XmlObject.getXML(document);
        }
        catch (javax.xml.parsers.ParserConfigurationException ex)
        {
            logger.fine(ex);
            return null;
        }
    }

    /**
     * Return the metadata of a specific application from Hyperion server.
     *
     * @param ssoToken
     *            - The SSO token of the user who made the call.
     * @param instance
     *            - The hsp instance cluster name.
     * @param appName
     *            - The requested application name.
     * @return The metadata of one application in XML format.
     */
    public String getApplicationXml(String ssoToken, String instance,
    		                        String appName, boolean includeChildren) throws Exception
    {
        HyperionPlanningBean newBean = null;
        try
        {
            newBean = this.authenticateToken(ssoToken, appName);
            // The bean opened here is released in the finally block even if generation throws.
            return generateApplicationXML(newBean, instance, appName, includeChildren);
        }
        finally
        {
            HspAppDefinition.cleanupPlanningBean(newBean);
        }
    }

    /**
     * Create an XML document that contains application information. This xml is
     * part of the xml containing the cubes, dimensions, members and other info.
     *
     * @param planningBean - hyperion planning runtime bean object.
     * @param instance - Hyperion Planning Instance Name.
     * @param appName - application name.
     * @return - Generated xml document as a string object.
     * @throws Exception - Possible any exception thrown while creating Xml.
     */
    public String getApplicationXml(HyperionPlanningBean planningBean,
                                    String instance, String appName,
                                    boolean includeChildren) throws Exception
    {
        return generateApplicationXML(planningBean, instance, appName, includeChildren);
    }

    /**
     * A service routine to generate application XML.
     *
     * @param planningBean - Hyperion planning enhanced runtime bean object.
     * @param instance - Hyperion Planning Instance Name.
     * @param appName - Application name.
     * @return - Generated XML document as a string object.
     * @throws Exception - Possible any exception thrown while creating Xml.
     */
    private String generateApplicationXML(HyperionPlanningBean planningBean,
                                          String instance, String appName,
                                          boolean includeChildren) throws Exception
    {
        if (planningBean != null)
        {
            Document document = null;
            try
            {
                document = XmlObject.createXmlDocument();
            }
            catch (javax.xml.parsers.ParserConfigurationException ex)
            {
                logger.fine(ex);
            }
            Element appNode = this.generateApplicationNode(document, null, planningBean, includeChildren);
            // appNode is attached as the document root only when it was generated.
            if (appNode != null)
            {
                document.appendChild(appNode);
            }
            return XmlObject.getXML(document);
        }
        throw new IllegalArgumentException("HyperionPlanningBeanObject is null");
    }

    /**
     * A service routine to generate the application node and, if requested, its alias tables, currencies,
     * dimensions and plan types.
     *
     * @param document - The document object representing Xml
     * @param parent - The parent node to which the Application node will be added.
     * @param planningBean - Hyperion planning enhanced runtime bean object.
     * @param includeChildren  - include the children of the application if true.
     * @return - Generated XML Element that represents an application.
     */
    private Element generateApplicationNode(Document document, Element parent, HyperionPlanningBean planningBean,
            boolean includeChildren) throws Exception
    {
        Element appNode = null;

        /** Create application root node */
            appNode = new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlAppWriter(planningBean).generateXML(document, parent, false);

            // Without includeChildren only the bare application node is returned. Otherwise the
            // children are written in this order: alias tables, currencies (multi-currency
            // applications only), dimensions, and then plan types.
            if (includeChildren)
            {
            generateAliasTablesNode(document, appNode, planningBean);
            generateCurrenciesNode(document, appNode, planningBean);

            /** Now add the dimensions. */
            Element dimsNode = XmlUtil.createNode(document, appNode, HspCalcMgrMetadataConstants.DIMENSIONS_NODE_TAG);
            new HspCalcMgrXmlEnumWriter(planningBean).generateXML(document, dimsNode, includeChildren);

            /**
             * Generate PlanTypes node. Note: Get plan types from system config;
             */
                    Element planTypesNode = XmlUtil.createNode(document, appNode, HspCalcMgrMetadataConstants.PLANTYPES_NODE_TAG);
            HspSystemCfg sysCfg = planningBean.getSystemCfg();
            int planTypes = sysCfg.getPlanTypes();
            Map namesByPlanTypeMap = new HashMap();
            // These values are used to return the type attribute for these specific planning apps
            namesByPlanTypeMap.put(new Integer(-4), "HSF");
            namesByPlanTypeMap.put(new Integer(-3), "Project");
            namesByPlanTypeMap.put(new Integer(-2), "Workforce");
            namesByPlanTypeMap.put(new Integer(-1), "Capex");

            HspXMLTagHandler typeTagHandler = new HspXMLTagHandler("", true, "Plan", false, false, namesByPlanTypeMap);
            // Every branch below reassigns type, so no value carries over from one plan type to
            // the next.
            String type = "";
            // Walks the fifteen single-bit values 1, 2, 4 … 16384. Shifting 16384 gives 32768,
            // which exceeds 0x7fff and ends the loop. Each bit set in planTypes is one plan type,
            // so planTypes 5 yields plan types 1 and 4. A set bit with no matching cube throws a
            // RuntimeException and aborts the whole application node.
            for (int loop = 1; loop <= 0x7fff; loop <<= 1)
            {
                if (loop == (planTypes & loop))
                {
                    HspCube cube = planningBean.getCubeByPlanType(loop);
                    if (cube == null)
                    {
                        throw new RuntimeException("Invalid plan type was specified: " + loop);
                    }
                    Element pltype = XmlUtil.createNode(document, planTypesNode, HspCalcMgrMetadataConstants.PLANTYPE_NODE_TAG);
                    XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.NAME_ATTR, cube.getPlanTypeName());
                    XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.CUBENAME_ATTR, cube.getName());
                    // cube type 136 is an ASO cube
                    XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.OUTLINE_PROP, (cube.getType() == 136) ? HspCalcMgrMetadataConstants.ASO_CUBE : HspCalcMgrMetadataConstants.BSO_CUBE);
                    if (136 == cube.getType())
                    {
                        XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.ASO_CUBE_ESSBASE_APP_NAME, cube.appName);
                    }
                    boolean initialized = false;
                    String model = null;

                    // Cube types 1, 2, 4 and 8 look up map keys -2, -1, -3 and -4, each paired
                    // with its own enabled flag. For PSB applications, type 1 takes its type and
                    // model from HspAWBXMLHelper instead. Other cube types pass the plan type bit
                    // and are never marked initialized.
                    if (cube.getType() == 1 || cube.getType() == 1)
                    {
                        if (planningBean.isPSBApp())
                        {
                            type = HspAWBXMLHelper.getPlanningAppType(planningBean);
                            initialized = planningBean.getSystemCfg().isPSBEnabled();
                            model = HspAWBXMLHelper.getPSBModel(planningBean, planningBean.getSystemCfg());
                        }
                        else
                        {
                            type = typeTagHandler.getTagName(-2);
                            initialized = planningBean.getSystemCfg().isWorkforceEnabled();
                        }
                    }
                    else if (cube.getType() == 2)
                    {
                        type = typeTagHandler.getTagName(-1);
                        initialized = planningBean.getSystemCfg().isCapexEnabled();
                    }
                    else if (cube.getType() == 4)
                    {
                        type = typeTagHandler.getTagName(-3);
                        initialized = planningBean.getSystemCfg().isProjectEnabled();

                    }
                    else if (cube.getType() == 8)
                    {
                        type = typeTagHandler.getTagName(-4);
                        initialized = planningBean.getSystemCfg().isHSFEnabled();
                    }
                    else
                    {
                        type = typeTagHandler.getTagName(loop);
                    }

                    XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.CLASS_ATTR, type);

                    // The initialized attribute is written only when true. Its absence means
                    // false.
                    if (initialized)
                    {
                        XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.INITIALIZED_ATTR, initialized ? "true" : "false");
                    }

                    // model is set only on the PSB branch, so other plan types carry no model
                    // attribute.
                    if (model != null)
                        XmlUtil.setAttribute(pltype, HspCalcMgrMetadataConstants.MODEL_ATTR, model);
                    /**
                     * Now add the dimensions for each plan type.
                     * Note: Get dimensions differently for ASO plan types.
                     */
                    generateDimensionsNode(document, pltype, planningBean, cube.getPlanType(), cube.getType());
                }
            }
        }
        return appNode;
    }

    /**
     * This method retrieves metadata for all the dimensions for a cube from
     * hyperion server.
     *
     * @param ssoToken  - sso token
     * @param cluster - server cluster this application connects to.
     * @param planningApp - planning application the cube belongs to.
     * @param planTypeName - plan type name associated to dimensions.
     * @return - return metadata in XML format. The XML document must contain
     *         all the dimensions in the specified cube.
     */
    public String getDimensionsXml(String ssoToken, String cluster, String planningApp, String planTypeName) throws Exception
    {
        HyperionPlanningBean newBean = null;
        try
        {
            // The bean opened here is released in the finally block even if generation throws.
            newBean = this.authenticateToken(ssoToken, planningApp);
            return getDimensionsXml(newBean, planningApp, planTypeName);
        }
        finally
        {
            HspAppDefinition.cleanupPlanningBean(newBean);
        }
    }

    /**
     * This is a service routine to generate the dimensions xml document based on the plan/cube requested.
     *
     * @param planningBean - Hyperion Planning Enhanced Bean
     * @param planTypeName - Plan Type Name for which to generate the xml
     * @return - Generated xml document as a string.
     */
    public String getDimensionsXml(HyperionPlanningBean planningBean, String planTypeName) throws Exception
    {
        // Uses the bean's current application as the application name.
        return getDimensionsXml(planningBean, planningBean.getCurrentApplication(), planTypeName);
    }

    /**
     * A service method to generate the dimensions xml.
     *
     * @param planningBean - Hyperion enhanced runtime bean.
     * @param appName - The planning application name to which this plantype belongs.
     * @param planTypeName - Planning plan Type name for which the dimension xml is required.
     * @return - Generated xml document
     * @throws Exception
     */
    private String getDimensionsXml(HyperionPlanningBean planningBean,
                                    String appName, String planTypeName) throws Exception
    {
        if (planningBean != null)
        {
            Document document = null;
            try
            {
                document = XmlObject.createXmlDocument();
            }
            catch (javax.xml.parsers.ParserConfigurationException ex)
            {
                logger.fine(ex);
            }
            // The plan type is looked up by name, and an unknown name throws before any dimension
            // is written.
            HspCube cube = planningBean.getCube(planTypeName);
            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified: " + planTypeName);
            }
            Element dimsNode = generateDimensionsNode(document, null, planningBean, cube.getPlanType(), cube.getType());
            if (dimsNode != null)
            {
                document.appendChild(dimsNode);
            }
            return XmlObject.getXML(document);
        }
        throw new IllegalArgumentException("HyperionPlanningBeanObject is null");
    }

    /**
     * A service routine to generate the dimensions node.
     *
     * @param document - The top level document object.
     * @param parent - The parent node.
     * @param planningBean - The enhanced runtime bean.
     * @param planType - The plan type enumeration value.
     * @param cubeType - The cube type; hidden dimensions are skipped for ASO cubes.
     * @return - Return the document node for dimensions.
     * @throws Exception - Throw any possible errors.
     */
    private Element generateDimensionsNode(Document document, Element parent,
            HyperionPlanningBean planningBean, int planType, int cubeType) throws Exception
    {
        Element dimsNode = XmlUtil.createNode(document, parent, HspCalcMgrMetadataConstants.DIMENSIONS_NODE_TAG);
        /** Get all the dimensions corresponding to the cube. */
        Vector dims = planningBean.getAllDimensions(planType);
        // Visible dimensions are written first, then hidden ones with the flag set to true. Null
        // entries in either list are skipped.
        for (int loop = 0; loop < dims.size(); loop++)
        {
            HspDimension thisDim = (HspDimension)dims.get(loop);
            if ((thisDim != null))
            {
                new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlDimWriter(planningBean, thisDim, planType).generateXML(document, dimsNode, false);
            }
        }
        // cube type 136 is an ASO cube
        if (cubeType != 136)
        {
            // Hidden dimensions are listed only for non-ASO cubes. ASO plan types get their
            // visible dimensions only.
            Vector hiddenDims = planningBean.getHiddenDimensions(planType);
            for (int loop = 0; loop < hiddenDims.size(); loop++)
            {
                HspDimension thisDim = (HspDimension)hiddenDims.get(loop);
                if ((thisDim != null))
                {
                    new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlDimWriter(planningBean, thisDim, planType).generateXML(document, dimsNode, true);
                }
            }
        }
        return dimsNode;
    }

    /**
     * An internal service routine to generate document node corresponding to alias tables for the current application.
     *
     * @param document - The document object.
     * @param parent - The parent to which the alias tables node will be added.
     * @param planningBean - The runtime bean of current application.
     * @return - The generate alias tables document node.
     */
    private Element generateAliasTablesNode(Document document, Element parent, HyperionPlanningBean planningBean)
    {
        // The aliasTables node is always added, even when the bean reports no alias tables.
        Element aliasTablesNode = XmlUtil.createNode(document, parent, HspCalcMgrMetadataConstants.ALIAS_TABLES_NODE_TAG);
        String[] aliasTables = planningBean.getAliasTbls();

        if (aliasTables != null)
        {
            for (int loop = 0; loop < aliasTables.length; loop++)
            {
                Element alsNode = XmlUtil.createNode(document, aliasTablesNode, HspCalcMgrMetadataConstants.ALIAS_TABLE_NODE_TAG);
                XmlUtil.setAttribute(alsNode, HspCalcMgrMetadataConstants.NAME_ATTR, aliasTables[loop]);
            }
        }
        return aliasTablesNode;
    }

    /**
     * An internal method to prepare currency node.
     *
     * @param document - The top level xml document
     * @param parent - The parent node to which this node will be added.
     * @param planningBean - The current application runtime bean
     * @return - The generated currency node.
     */
    private Element generateCurrenciesNode(Document document, Element parent, HyperionPlanningBean planningBean)
    {
        // Returns null and adds no currencies node when the application is not multi-currency or
        // has no currency list. An empty list still produces an empty currencies node, and null
        // entries are skipped.
        if (planningBean.isMultiCurrency())
        {
            Vector selectedCurrencies = planningBean.getValidCurrencies();
            if (selectedCurrencies != null)
            {
                Element currenciesNode = XmlUtil.createNode(document, parent, HspCalcMgrMetadataConstants.CURRENCIES_NODE_TAG);
                if (currenciesNode != null)
                {
                    for (int loop = 0; loop < selectedCurrencies.size(); loop++)
                    {
                        HspCurrency cur = (HspCurrency)selectedCurrencies.elementAt(loop);
                        if (cur != null)
                        {
                            Element curNode = XmlUtil.createNode(document, currenciesNode, HspCalcMgrMetadataConstants.CURRENCY_NODE_TAG);
                            if (curNode != null)
                            {
                                curNode.setAttribute(HspCalcMgrMetadataConstants.NAME_ATTR, cur.getCurrencyCode());
                                curNode.setAttribute(HspCalcMgrMetadataConstants.ID_ATTR, Integer.toString(cur.getId()));
                            }
                        }
                    }
                }
                return currenciesNode;
            }
        }
        return null;
    }

  /**
   * Retrieve members for a dimension or a specific member and also including its descendants if specified.
   * <p>
   *
   * @param ssoToken
   * @param cluster - server cluster this application connects to.
   * @param planningApp - planning application the cube belongs to.
   * @param planTypeName - plan type name associated to dimensions.
   * @param dimId
   *            dimension ID.
   * @param includeChildren - if true, also include children of the specified member.
   * @return metadata in XML format. The XML document must contain all the direct children of specified member in the specified dimension.
   */
    public String getMembersXml(String ssoToken, String cluster,
    		                    String planningApp, String planTypeName, int dimId,
    		                    boolean includeChildren) throws Exception
    {
        int filter = 0;
        if (includeChildren)
        {
            // Filter 9 writes the dimension member and then its children with descendants. Filter
            // 0 writes the dimension member and then its children without descendants.
            filter = 9;
        }
        // Pass the dimension Id as memberId that will return the dimension Members and interpreted accordingly.
        return getMembersXml(ssoToken, cluster, planningApp, planTypeName, dimId, dimId, filter);
    }

    /**
     * Retrieve an XML depending on the filter specified by the calling API.
     * <p>
     *
     * @param ssoToken
     * @param cluster - server cluster this application connects to.
     * @param planningApp - planning application the cube belongs to.
     * @param planTypeName - plan type name associated to dimensions.
     * @param dimId - The dimension Id whose children are requested.
     * @param mbrId - The member Id,which if pass as dimension Id (same) will be treated as request for dimension members.
     * @param filter - A query filter: 0, 5 or 6 list members without descendants, 8 or 9 with descendants;
     *                 0, 6 and 9 also include the requested member itself.
     * @return metadata in XML format. The XML document must contain all the direct children of specified member in the specified dimension.
     */

    public String getMembersXml(String ssoToken, String cluster,
    		                    String planningApp, String planTypeName, int dimId,
    		                    int mbrId, int filter) throws Exception
    {
        HyperionPlanningBean newBean = null;
        try
        {
            // Checked before authenticating, so a missing token or application name fails before
            // any bean is opened.
            HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken");
            HspUtils.verifyArgumentNotNull(planningApp, "appName");
            newBean = this.authenticateToken(ssoToken, planningApp);
            Document document = null;
            try
            {
                document = XmlObject.createXmlDocument();
            }
            catch (javax.xml.parsers.ParserConfigurationException ex)
            {
                logger.fine(ex);
            }
            // An unknown plan type name throws after authentication, and the finally block still
            // releases the bean.
            HspCube cube = newBean.getCube(planTypeName);
            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified: " + planTypeName);
            }
            Element memsNode = XmlUtil.createNode(document, null, HspCalcMgrMetadataConstants.MEMBERS_NODE_TAG);
            if (memsNode != null)
            {
                document.appendChild(memsNode);
            }
            boolean includeChildren = false;
            // Filters 0, 5 and 6 write each child without descendants, and 8 and 9 write them with
            // descendants. Any other value throws before any member is written, and the finally
            // block still releases the bean.
            switch (filter)
            {
                case 0:
                case 5:
                case 6:
                    includeChildren = false; break;
                case 8:
                case 9:
                    includeChildren = true; break;
                default: throw new RuntimeException("Unsupported query type was specified: " + filter);
            }
            // For these filters the requested member itself is added before its children.
            switch (filter)
            {
                case 0:
                case 6:
                case 9:
                {
                    // When mbrId equals dimId this looks up the dimension member itself. A member
                    // that is not found is skipped without error, and the children are still
                    // listed.
                    HspMember mbr = newBean.getDimMember(dimId, mbrId);
                    if (mbr != null)
                    {
                        // A member is listed only if its usedIn bit mask contains every bit of the
                        // cube's plan type. With plan type 2, usedIn 3 passes (3 & 2 = 2) and
                        // usedIn 1 does not.
                        if ((mbr.getUsedIn() & cube.getPlanType()) == cube.getPlanType())
                        {
                            new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlMemberWriter(newBean, mbr).generateXML(document, memsNode, false);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            Vector mbrs = newBean.getChildMembers(dimId, mbrId);
            if (mbrs != null)
            {
                for (int loop1 = 0;loop1 < mbrs.size();loop1++)
                {
                    Object object = mbrs.elementAt(loop1);
                    if (object instanceof HspMember)
                    {
                        // Same usedIn test as for the requested member. Children outside this plan
                        // type are dropped silently.
                        if ((((HspMember)object).getUsedIn() & cube.getPlanType()) == cube.getPlanType())
                        {
                            new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlMemberWriter(newBean, (HspMember)object).generateXML(document, memsNode, includeChildren);
                        }
                    }
                }
            }
            return XmlObject.getXML(document);
        }
        finally
        {
            HspAppDefinition.cleanupPlanningBean(newBean);
        }
    }

    /**
     * This method retrieves member metadata from hyperion server.
     * Note: This method calls getMembersXml with the additional parameter (memberId), that indicates the parent Id whose children are requested.
     *
     * @param ssoToken
     * @param cluster - server cluster this application connects to.
     * @param planningApp - planning application the cube belongs to.
     * @param planTypeName - plan type name associated to dimensions.
     * @param dimId - dimension ID.
     * @param memberId
     *            the parent member ID whose children are requested.
     * @return metadata in XML format.
     */
    public String getMemberChildrenXml(String ssoToken, String cluster,
    		                           String planningApp, String planTypeName, int dimId,
    		                           int memberId) throws Exception
    {
        // Filter 6 writes memberId itself first, then its direct children without descendants.
        return getMembersXml(ssoToken, cluster, planningApp, planTypeName, dimId, memberId, 6);
    }

    /**
     * This method retrieves child members for specific member (memberId) from hyperion server.
     * <p>
     * Note: If includeChildren is false, the member itself is included as well.
     *
     * @param ssoToken
     * @param cluster - server cluster this application connects to.
     * @param planningApp - planning application the cube belongs to.
     * @param planTypeName - plan type name associated to dimensions.
     * @param dimId dimension ID.
     * @param memberId a member ID.
     * @param includeChildren - selects the query filter used.
     * @return metadata in XML format.
     */
    public String getMemberChildrenXml(String ssoToken, String cluster,
    		                           String planningApp, String planTypeName, int dimId,
    		                           int memberId, boolean includeChildren) throws Exception
    {
        int filter = 0;
        if (includeChildren)
        {
            // True selects filter 5, which writes the children alone and still without their
            // descendants. False selects filter 0, which writes memberId first and then its
            // children.
            filter = 5;
        }
        return getMembersXml(ssoToken, cluster, planningApp, planTypeName, dimId, memberId, filter);
    }

    /**
     * Create member node.
     *
     * @param document - The document.
     * @param parent - The parent document node.
     * @param planningBean - Enhanced user configuration.
     * @param planType - The plan type that can be used to search for this member
     * @param memberName - The member name
     * @param includeChildren - Flag indicating if children are included.
     * @return Generated member node.
     */
    private Element generateMemberNode(Document document, Element parent, HyperionPlanningBean planningBean, int planType, String memberName, boolean includeChildren) throws Exception
    {
        Element node = null;

        // Members take precedence over UDAs of the same name. A name that matches neither produces
        // no node, so getDetailsForMembersXml leaves it out of the result without error.
        HspMember hspMember = findMember(memberName, planningBean, planType);
        if (hspMember == null)
        {
            HspUDA uda = findUDA(memberName, planningBean);
            if (uda != null)
            {
                node = new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlUDAWriter(planningBean, uda).generateXML(document, parent, false); // UDA never include children
            }
        }
        else
        {
            node = new com.brinera.planning.calcmgr.metadata.HspCalcMgrXmlMemberWriter(planningBean, hspMember).generateXML(document, parent, false);
        }

        return node;
    }

    /**
     * Resolves a name by trying these lookups in order: the exact member name in the plan type,
     * the text inside parentheses, an alias, and finally attribute dimension members. The first
     * hit wins, and null means nothing matched.
     */
    public static HspMember findMember(String memberName, HyperionPlanningBean planningBean, int planType)
    {
        // Find the specified member in planning
        HspMember hspMember = planningBean.getMemberByName(planType, memberName);
        if (hspMember == null)
        {
            // If the name is wrapped in a function call, look up the name between the parentheses.
            String memberWithFunct = memberName;
            // Only the text between the first '(' and the first ')' is tried, after trimming, so
            // "@CHILDREN( Sales )" becomes "Sales". If there is no ')', the lookup is repeated
            // with the full name.
            int leftParen = memberName.indexOf("(");
            if (leftParen >= 0)
            {
                int rightParen = memberName.indexOf(")");
                if (rightParen >= 0)
                    memberWithFunct = memberName.substring(leftParen + 1, rightParen).trim();

                // try again
                hspMember = planningBean.getMemberByName(planType, memberWithFunct);
            }

            if (hspMember == null)
            {
                // Nope Then see if it is an alias name.
                int memId = planningBean.getMemberIdByAlias(memberName);
                if (memId != 0)
                {
                    // Get the matching member Id.
                    hspMember = planningBean.getMemberById(planType, memId);
                }
            }

            if (hspMember == null)
            {
                // check if it is an attribute dimension
                hspMember = getAttributeDimensionMember(memberName, planningBean);
            }
        }
        return hspMember;
    }

    /**
     * Tries each attribute dimension in the order returned. It first looks up the name as given.
     * If the name starts with the dimension name (any case) followed by '_', it then looks up the
     * remainder: with dimension "Color", "color_Red" is retried as "Red". The first dimension that
     * yields a member wins.
     */
    public static HspMember getAttributeDimensionMember(String memberName, HyperionPlanningBean planningBean)
    {
        Vector<HspAttributeDimension> attributeDimensions = planningBean.getAttributeDimension();

        HspMember member = null;
        for (int i = 0; i < attributeDimensions.size(); i++)
        {
            HspAttributeDimension attrDim = attributeDimensions.elementAt(i);
            member = planningBean.getDimMember(attrDim.getId(), memberName);
            if (member != null)
            {
                return member;
            }
            //if the name match first < dim name > + "_"
            if (memberName.regionMatches(true, 0, attrDim.getName(), 0, attrDim.getName().length()))
            {
                // Requires at least one character after the underscore, so "Color_" is never
                // reduced to an empty name.
                if (memberName.length() > attrDim.getName().length() + 1 && memberName.substring(attrDim.getName().length(), attrDim.getName().length() + 1).equalsIgnoreCase("_"))
                {
                    //remove the prefix before searching
                    String attrMemberName = memberName.substring(attrDim.getName().length() + 1, memberName.length());
                    if (attrMemberName != null)
                    {
                        member = planningBean.getDimMember(attrDim.getId(), attrMemberName);
                        if (member != null)
                        {
                            return member;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches the UDA name exactly and case-sensitively. The first match in list order is
     * returned, and null if none matches. Null entries are skipped.
     */
    public HspUDA findUDA(String memberName, HyperionPlanningBean planningBean)
    {
        Vector<HspUDA> udas = planningBean.getAllUDAs();
        if (udas != null)
        {
            for (int loop = 0; loop < udas.size(); loop++)
            {
                HspUDA uda = udas.elementAt(loop);
                if (uda != null)
                {
                    if (memberName.equals(uda.getName()))
                    {
                        return uda;
                    }
                }
            }
        }
        return null;
    }

    /**
     * This method will return a list of member details for an array of member names.
     * <p>
     * @param ssoToken
     * @param cluster - server cluster this application connects to.
     * @param planningApp - planning application the cube belongs to.
     * @param planTypeName - plan type name associated to dimensions.
     * @param memberNames
     *            a list of member names
     * @return metadata in XML format.
     */
    public String getDetailsForMembersXml(String ssoToken, String cluster,
    		                              String planningApp, String planTypeName,
    		                              String[] memberNames) throws Exception
    {
        HyperionPlanningBean newBean = null;
        try
        {
            HspUtils.verifyArgumentNotNull(ssoToken, "ssoToken");
            HspUtils.verifyArgumentNotNull(planningApp, "appName");
            newBean = this.authenticateToken(ssoToken, planningApp);
            Document document = null;
            try
            {
                document = XmlObject.createXmlDocument();
            }
            catch (javax.xml.parsers.ParserConfigurationException ex)
            {
                logger.fine(ex);
            }
            HspCube cube = newBean.getCube(planTypeName);
            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified: " + planTypeName);
            }
            Element memsNode = XmlUtil.createNode(document, null, HspCalcMgrMetadataConstants.MEMBERS_NODE_TAG);
            if (memsNode != null)
            {
                document.appendChild(memsNode);
            }
            // Names are written in array order. A repeated name that resolves is written again.
            for (int loop = 0;loop < memberNames.length;loop++)
            {
                generateMemberNode(document, memsNode, newBean, cube.getPlanType(), memberNames[loop], false);
            }
            return XmlObject.getXML(document);
        }
        finally
        {
            HspAppDefinition.cleanupPlanningBean(newBean);
        }
    }

    // utility to convert String array into an human-friendly representation
    private static String toString(String[] objects)
    {
        if (objects == null)
            return null;

        StringBuffer sb = new StringBuffer();

        if (objects.length > 0)
        {
            for (int loop1 = 0; loop1 < objects.length - 1; loop1++)
            {
                String val = objects[loop1];
                sb.append(val);
                sb.append(", ");
            }

            String val = objects[objects.length - 1];
            sb.append(val);
        }
        return sb.toString();
    }

    /**
     * Authenticate the client request.
     *
     * @param sso_token - SSO token to be used to create bean
     * @param appName - The application name associated with this token.
     * @return - Valid enhanced bean implementation.
     * @throws Exception - If any exception occurred.
     */
    private HyperionPlanningBean authenticateToken(String sso_token, String appName) throws Exception
    {
        /** Now get hsp home object */
        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

        /**
         * Validate the ssoToken and get the planning bean used to extract the metadata.
         */
        return HspAppDefinition.getPlanningBean(sso_token, appName, hspJSHome, clientLocale);
    }

    /**
     * Return the CDF and CDMs of an application from Essbase server.
     * <p>
     * 
     * @param essUser
     *            - The Essbase user name.
     * @param essPassword
     *            - The Essbase password.
     * @param essServer
     *            - The Essbase server.
     * @param essAppName
     *            - The name of the Essbase application.
     * @return CDF and CDMs as XML string.
     */
    public String getCdfCdmXml(String essUser, String essPassword, String essServer, String essAppName) throws Exception
    {
        // Any failure, including document creation, is logged and replaced by an
        // HspRuntimeException built from a message key alone.
        try
        {
            Document document = XmlObject.createXmlDocument();

            Element cdfComponent = CalcMgrCdfCdmExtractor.getCdfCdm(essUser, essPassword, essServer, essAppName, document);

            if (cdfComponent != null)
            {
                document.appendChild(cdfComponent);
            }

            return XmlObject.getXML(document);
        }
        catch (Exception x)
        {
            logger.warn("HSP-08015", x, new Object[0]);
            logger.fine(x);

            throw new HspRuntimeException("MSG_ERROR_RETRIEVING_CDFS_CDMS");
        }
    }
}
