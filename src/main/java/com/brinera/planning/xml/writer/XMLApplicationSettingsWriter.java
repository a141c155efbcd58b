/*
 * Writes an ApplicationPreferences XML document for the planning bean's current application to the
 * inherited PrintWriter. The document holds name-sorted application properties, system settings,
 * custom tool links, default preferences and display options, and finally the default audit
 * options. exportAppSettingsXML is the only public method and calls the private writers in a fixed
 * order between opening and closing the root element. Each writer either writes one complete
 * element or, for a null source list, writes nothing, so the nesting stays balanced. Every method
 * shares the planningBean and out fields that the superclass constructor receives.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspCachedObjectNameComparator;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * This class generates the XML for application preferences and Custom tools
 *
 */
public class XMLApplicationSettingsWriter extends XMLAbstractPreferencesWriter
{
    public static final String EMAIL_SERVER = "EmailServer";

    public static final String EMAIL_CHAR_SET = "EmailCharacterSet";

    public static final String EMAIL_OPTIONS = "EmailOptions";

    public static final String DISPLAY_FULLNAME = "DisplayFullName";

    public static final String LOGIN_LEVEL = "LoginLevel";

    /**
     * Text written as the LoginLevel value when the stored level is 0.
     */
    public final static String ALL_USERS = "All Users";

    public static final String SUBSTITUTION_VAR_DISPLAY = "SubstitutionVarOption";

    public static final String SUPPORTED_MODULES = "supportedModules";

    public static final String ENABLED_MODULES = "enabledModules";

    // Custom Tools tags
    public static final String CUSTOM_TOOLS = "CustomTools";

    public static final String TOOL_OPTION = "Option";

    public static final String TOOL_NAME = "Name";

    public static final String TOOL_URL = "Url";

    public static final String TOOL_USER_TYPE = "UserType";

    /**
     * These role labels are shared by getLoginLevel and getLabelUserRole, which map different
     * integer codes onto them.
     */
    public static final String LABEL_ADMINISTRATOR = "Administrator";

    public static final String LABEL_APPLICATION_OWNER = "Owner";

    public static final String LABEL_PLANNER = "Planner";

    public static final String LABEL_INTERACTIVE_USER = "InteractiveUser";

    public static final String LABEL_UNKNOWN = "UnknownRole";

    // Application properties tags
    public static final String APPLICATION_PROPERTY = "Property";

    public static final String PROP_NAME = "Name";

    public static final String PROP_VALUE = "Value";

    //	Attribute Dimension format
    public static final String ATTRIBUTE_DIM_DATE_FORMAT = "AttributeDimDateFormat";

    //	Planning Modules
    public static final String[] PLANNING_MODULES = { "OFFLINE", "WORKFORCE",
            "CAPEX", "PSB", "PROJECT" };

    public static final String[] PLANNING_MODULES_SUPPORTED_IN_CLOUD = { "OFFLINE", "WORKFORCE" };

    public static final String[] PLANNING_MODULES_ENABLED_IN_CLOUD = { "OFFLINE" };

    //Auditing Options
    public static final String AUDIT_OPTIONS = "auditOptions";

    public static final String AUDIT_OPTION_AUDIT_FORMS = "auditForms";

    public static final String AUDIT_OPTION_AUDIT_MEMBERS = "auditMembers";

    public static final String AUDIT_OPTION_AUDIT_DATA = "auditData";

    public static final String AUDIT_OPTION_AUDIT_PM = "auditProcessManagement";

    public static final String AUDIT_OPTION_AUDIT_COPY_VERSION = "auditCopyVersion";

    public static final String AUDIT_OPTION_AUDIT_CALCS = "auditCalcs";

    public static final String AUDIT_OPTION_AUDIT_ALIAS_TABLES = "auditAliasTables";

    public static final String AUDIT_OPTION_AUDIT_USERS = "auditUsers";

    public static final String AUDIT_OPTION_AUDIT_GROUPS = "auditGroups";

    public static final String AUDIT_OPTION_AUDIT_SECURITY = "auditSecurity";

    public static final String AUDIT_OPTION_AUDIT_FORM_FOLDERS = "auditFormFolders";

    public static final String AUDIT_OPTION_AUDIT_OFFLINE = "auditOffline";

    public static final String AUDIT_OPTION_AUDIT_TASK_LISTS = "auditTaskLists";

    public static final String AUDIT_OPTION_AUDIT_COPY_DATA = "auditCopyData";

    public static final String AUDIT_OPTION_AUDIT_CLEAR_CELL_DETAILS = "auditClearCellDetails";

    /**
     * A single static logger serves all instances; entering and exiting trace the top-level writer
     * methods.
     */
    private final static HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.XML);

    /**
     * The bean and writer go to the superclass, which holds them as the planningBean and out
     * fields that every writer method here reads.
     */
    public XMLApplicationSettingsWriter(HyperionPlanningBean prefBean,PrintWriter out)
    {
    	super(prefBean,out);
    }
    
    /**
     * The call order fixes the order of child elements under ApplicationPreferences, so moving a
     * call changes the document layout.
     */
    public void exportAppSettingsXML()
    {
        logger.entering();

    	openXML(out);
    	Properties props = new Properties();
        // Declares the xsi namespace prefix on the root element.
        props.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        
        // The final false leaves the root element open; the closeXMLelement call at the end of
        // this method closes it.
        addXMLelementWithProp(out, "ApplicationPreferences", props, null,
                false);

        writeApplicationPropertiesXML();

        // System settings
        writeSystemSettingsXML();

        // Custom Tools
        writeCustomToolsXML();

        /* Get application settings and write them as XML */
        getCurrentApplicationSettingsXML();
        
        // Audit options come last, after the preference and display-option sections.
        writeAuditingOptions();

        closeXMLelement(out, "ApplicationPreferences");
        logger.exiting();
    }

    /**
     * The auditOptions element is always written; when the bean has no default audit options it is
     * left empty and only a finer log entry records the skip. Each flag is rendered through the
     * inherited getYesNoStringFromBoolean, and the child order here differs from the order in
     * which the tag constants are declared.
     */
    private void writeAuditingOptions()
    {
    	HspAuditOptions auditOpt = planningBean.getDefaultAuditOptions();
    	openXMLelement(out, AUDIT_OPTIONS);
    	if (auditOpt != null)
    	{
    		addXMLelement(out, AUDIT_OPTION_AUDIT_MEMBERS,
    				getYesNoStringFromBoolean(auditOpt.getAuditMembers()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_ALIAS_TABLES,
    				getYesNoStringFromBoolean(auditOpt.getAuditAliasTableActions()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_DATA,
    				getYesNoStringFromBoolean(auditOpt.getAuditData()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_CALCS,
    				getYesNoStringFromBoolean(auditOpt.getAuditBusinessRules()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_FORMS,
    				getYesNoStringFromBoolean(auditOpt.getAuditForms()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_FORM_FOLDERS,
    				getYesNoStringFromBoolean(auditOpt.getAuditFormFolders()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_PM,
    				getYesNoStringFromBoolean(auditOpt.getAuditProcessManagement()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_COPY_VERSION,
    				getYesNoStringFromBoolean(auditOpt.getAuditCopyVersions()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_SECURITY,
    				getYesNoStringFromBoolean(auditOpt.getAuditSecurity()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_USERS,
    				getYesNoStringFromBoolean(auditOpt.getAuditUsers()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_GROUPS,
    				getYesNoStringFromBoolean(auditOpt.getAuditGroups()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_OFFLINE,
    				getYesNoStringFromBoolean(auditOpt.getAuditOffline()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_TASK_LISTS,
    				getYesNoStringFromBoolean(auditOpt.getAuditTaskList()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_COPY_DATA,
    				getYesNoStringFromBoolean(auditOpt.getAuditCopyData()));
    		addXMLelement(out, AUDIT_OPTION_AUDIT_CLEAR_CELL_DETAILS,
    				getYesNoStringFromBoolean(auditOpt.getAuditClearCellDetails()));
    	}
    	else
    	{
    		logger.finer(
    		    "...skipping Audit options as auditOption object is NULL.");
    	}
    	closeXMLelement(out, AUDIT_OPTIONS);
 	}

    /**
     * Reads the current application's properties from the database and writes one Property element
     * per non-null entry, carrying Name and Value attributes. When the lookup returns null, no
     * ApplicationProperties element is written at all.
     */
    private void writeApplicationPropertiesXML()
    {
        logger.entering();
        HspJSHome applicationHome = HspJSHomeImpl.getStaticHome();
        List listApplicationProperty = applicationHome
                .getAppPropertiesFromDB(planningBean.getCurrentApplication());
        if (listApplicationProperty != null)
        {
            try
            {
                // Sorts the list in place with the cached-object name comparator so properties
                // come out in name order.
                HspUtils.sortList(listApplicationProperty,
                        new HspCachedObjectNameComparator());
            }
            catch (Exception hspe)
            {
                // If sorting throws, the list is read again from the database, and output
                // continues in the order the lookup returns it.
                listApplicationProperty = applicationHome
                        .getAppPropertiesFromDB(planningBean
                                .getCurrentApplication());
            }
            // One Properties object is reused for every entry; each put overwrites the same two
            // keys, so every Property element carries exactly Name and Value.
            Properties props = new Properties();
            openXMLelement(out, "ApplicationProperties");
            Iterator itApplicationProperties = listApplicationProperty
                    .iterator();
            HspProperty property;
            while (itApplicationProperties.hasNext())
            {
                property = (HspProperty) itApplicationProperties.next();
                if (property != null)
                {
                    // A null name or value is written as an empty string.
                    props.put(PROP_NAME,HspUtils.nullToEmpty(property.getPropertyName()));
                    props.put(PROP_VALUE,HspUtils.nullToEmpty(property.getPropertyValue()));
                    // The true flag writes each Property as a leaf element with no body.
                    addXMLelementWithProp(out, APPLICATION_PROPERTY, props, null,
                            true);
                }
            }
            closeXMLelement(out, "ApplicationProperties");
        }
        logger.exiting();
    }

    /**
     * Writes the SystemSettings element from the system configuration. getSystemCfg and
     * getApplicationEntry must return non-null objects, because both are dereferenced without
     * checks.
     */
    private void writeSystemSettingsXML()
    {
        logger.entering();
        openXMLelement(out, "SystemSettings");
        HspSystemCfg systemCfg = planningBean.getSystemCfg();

        Properties props = new Properties();
        props.put(EMAIL_SERVER, HspUtils.nullToEmpty(systemCfg.getEmailServer()));
        props.put(EMAIL_CHAR_SET, HspUtils.nullToEmpty(systemCfg
                .getEmailCharsetAsString()));

        // The email server and character set become attributes of a single leaf EmailOptions
        // element.
        addXMLelementWithProp(out, EMAIL_OPTIONS, props, null, true);

        addXMLelement(out, DISPLAY_FULLNAME, String.valueOf(systemCfg
                .getUsefullname()));

        // Other settings at system level
        addXMLelement(out, LOGIN_LEVEL,
                getLoginLevel(systemCfg.getLoginLevel()));
        /* 	Substitution Variable display option 	*/
        HspJSHome jsApplicationHome = HspJSHomeImpl.getStaticHome();
        // The application entry supplies the numeric application id that the single-property
        // lookup needs.
        HspApplicationEntry appEntry = jsApplicationHome
                .getApplicationEntry(planningBean.getCurrentApplication());
        HspProperty applicationProperty = jsApplicationHome
                .getAppPropertyFromDB(
                        "SUBS_VAR_DISPLAY_OPT", appEntry
                                .getAppId());
        // SubstitutionVarOption is omitted when the application has no SUBS_VAR_DISPLAY_OPT
        // property.
        if (applicationProperty != null)
        {
            addXMLelement(out, SUBSTITUTION_VAR_DISPLAY,
                    applicationProperty.getPropertyValue());
        }

        addXMLelement(out, SUPPORTED_MODULES, getSupportedModules());

        addXMLelement(out, ENABLED_MODULES, getEnabledModules());
        // Called before SystemSettings is closed, so the attribute date format element nests
        // inside it.
        getAttributeDimensionOptions();
        closeXMLelement(out, "SystemSettings");
        logger.exiting();
    }

    /**
     * Writes one Option element per non-null tool link, with Name, Url and a role label for
     * UserType. A null vector produces no CustomTools element; an empty vector produces an empty
     * one.
     */
    private void writeCustomToolsXML()
    {
        HspLink customTool;
        Vector toolsLinks = planningBean.getToolsLinks();
        if (toolsLinks != null)
        {
            openXMLelement(out, CUSTOM_TOOLS);
            Iterator itCustomTools = toolsLinks.iterator();
            while (itCustomTools.hasNext())
            {
                customTool = (HspLink) itCustomTools.next();
                if (customTool != null)
                {
                    openXMLelement(out, TOOL_OPTION);
                    addXMLelement(out, TOOL_NAME, customTool.getLinkName());
                    addXMLelement(out, TOOL_URL, customTool.getLinkURL());
                    // Numeric user types become labels through getLabelUserRole; an unmapped value
                    // becomes UnknownRole.
                    String userRole = getLabelUserRole(customTool.getUserType());
                    addXMLelement(out, TOOL_USER_TYPE, userRole);
                    closeXMLelement(out, TOOL_OPTION);
                }
            }
            closeXMLelement(out, CUSTOM_TOOLS);
        }
    }

    /**
     * Despite its name, returns nothing. It writes the bean's default preferences twice, first
     * through exportPreferencesXML inside ApplicationSettings and then through
     * exportDisplayOptionsXML inside a sibling DisplayOptions element.
     */
    private void getCurrentApplicationSettingsXML()
    {
        openXMLelement(out, "ApplicationSettings");
        exportPreferencesXML(planningBean.getDefaultPreferences());
        closeXMLelement(out, "ApplicationSettings");

        // Export default Display Options
        openXMLelement(out, "DisplayOptions");
        exportDisplayOptionsXML(planningBean.getDefaultPreferences());
        closeXMLelement(out, "DisplayOptions");
    }

    /**
     * Writes AttributeDimDateFormat only when the configuration has a date format; a null format
     * leaves the element out.
     */
    private void getAttributeDimensionOptions()
    {
        HspSystemCfg systemCfg = planningBean.getSystemCfg();
        if (systemCfg.getDateFmt() != null)
        {
            addXMLelement(out, ATTRIBUTE_DIM_DATE_FORMAT, systemCfg.getDateFmt());
        }

    }

    /**
     * Maps a stored login level to a label: 0 gives "All Users", 2 gives "Administrator", and any
     * other value, such as 1 or -1, falls through to "Owner".
     */
    private String getLoginLevel(int _level)
    {
        if (_level == 0)
        {
            return ALL_USERS;
        }
        else if (_level == 2)
        {
            return LABEL_ADMINISTRATOR;
        }
        else
        {
            return LABEL_APPLICATION_OWNER;
        }
    }

    /**
     * Maps user-type codes 0 to 3 to Administrator, Planner, InteractiveUser and Owner, and
     * anything else to UnknownRole. The codes differ from getLoginLevel's: here 2 means
     * InteractiveUser, not Administrator.
     */
    private String getLabelUserRole(int role)
    {
        switch (role)
        {
            case 0:
                return LABEL_ADMINISTRATOR;
            case 1:
                return LABEL_PLANNER;
            case 2:
                return LABEL_INTERACTIVE_USER;
            case 3:
                return LABEL_APPLICATION_OWNER;
            default:
                return LABEL_UNKNOWN;
        }
    }

    /**
     * Builds a comma-separated list of supported modules in PLANNING_MODULES order, adding a comma
     * only once the string is non-empty. For example, with only Workforce and PSB supported the
     * result is "WORKFORCE,PSB"; with none supported it is an empty string.
     */
    private String getSupportedModules()
    {
        String supportedModules = "";
        HspSystemCfg systemCfg = planningBean.getSystemCfg();
        if (systemCfg.isOfflineSupported())
        {
            supportedModules += (supportedModules.length() == 0) ? PLANNING_MODULES[0]
                    : "," + PLANNING_MODULES[0];
        }
        if (systemCfg.isWorkforceSupported())
        {
            supportedModules += (supportedModules.length() == 0) ? PLANNING_MODULES[1]
                    : "," + PLANNING_MODULES[1];
        }
        if (systemCfg.isCapexSupported())
        {
            supportedModules += (supportedModules.length() == 0) ? PLANNING_MODULES[2]
                    : "," + PLANNING_MODULES[2];
        }
        if (systemCfg.isPSBSupported())
        {
            supportedModules += (supportedModules.length() == 0) ? PLANNING_MODULES[3]
                    : "," + PLANNING_MODULES[3];
        }
        if (systemCfg.isProjectSupported())
        {
            supportedModules += (supportedModules.length() == 0) ? PLANNING_MODULES[4]
                    : "," + PLANNING_MODULES[4];
        }
        return supportedModules;
    }

    /**
     * Same construction as getSupportedModules, but driven by the enabled flags. With only Offline
     * and Project enabled, the result is "OFFLINE,PROJECT".
     */
    private String getEnabledModules()
    {
        String enabledModules = "";
        HspSystemCfg systemCfg = planningBean.getSystemCfg();
        if (systemCfg.isOfflineEnabled())
        {
            enabledModules += (enabledModules.length() == 0) ? PLANNING_MODULES[0]
                    : "," + PLANNING_MODULES[0];
        }
        if (systemCfg.isWorkforceEnabled())
        {
            enabledModules += (enabledModules.length() == 0) ? PLANNING_MODULES[1]
                    : "," + PLANNING_MODULES[1];
        }
        if (systemCfg.isCapexEnabled())
        {
            enabledModules += (enabledModules.length() == 0) ? PLANNING_MODULES[2]
                    : "," + PLANNING_MODULES[2];
        }
        if (systemCfg.isPSBEnabled())
        {
            enabledModules += (enabledModules.length() == 0) ? PLANNING_MODULES[3]
                    : "," + PLANNING_MODULES[3];
        }
        if (systemCfg.isProjectEnabled())
        {
            enabledModules += (enabledModules.length() == 0) ? PLANNING_MODULES[4]
                    : "," + PLANNING_MODULES[4];
        }

        return enabledModules;
    }

}
