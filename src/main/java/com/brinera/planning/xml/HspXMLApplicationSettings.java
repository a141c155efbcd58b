/*
 * Imports application settings from an XML document into the current planning application through
 * a SAX parse. When a container element starts (preferences, properties, system settings, custom
 * tools, audit options), the code makes a working copy or a new collection. Child elements then
 * fill that copy from their attributes or text. When the container closes, the copy is saved
 * through the planning bean or the static home. The working objects live in fields shared across
 * callbacks, so a container's start element must come before its children. Warnings gathered
 * during the parse are thrown together as one LCMWarningException once parsing ends.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.LCMWarningException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspAuditOptions;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.xml.writer.XMLApplicationSettingsWriter;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Keeps the state of one import: each field holds a working copy that is only meaningful between
 * its container's start and end elements. The raw Vector and ArrayList creations below are the
 * reason for the unchecked and rawtypes suppression.
 */
@SuppressWarnings({
      "unchecked", "rawtypes"
})
public class HspXMLApplicationSettings
{
    // Source of the current application, its defaults and the save operations. It is also used for
    // the cloud-mode checks that decide whether properties and modules may be changed.
    private HyperionPlanningBean planningBean = null;
    private static final HspODLLogger logger = HspODLLogger
          .getLogger(HspLogComponent.XML);

    // Properties with no row in the database yet; created at the ApplicationProperties start and
    // filled by setAppProperty.
    private java.util.List<HspProperty> toBeAddedProperties;
    // Properties that already exist for the application; each one is queued as it is found and
    // written in one batch at the ApplicationProperties end.
    private java.util.List<HspProperty> toBeUpdatedProperties;
    // Id of the current application, looked up once in the constructor; it stays 0 when no
    // application entry is found.
    private int appId;

    private HspJSHome hspJSHome;
    private HspSystemCfg systemCfg;
    // Link being built for the current Option element; Name, Url and UserType text is applied only
    // while this is non-null.
    private HspLink hspLink;
    // Links collected inside CustomTools; the whole list is saved at the CustomTools end and then
    // dropped.
    private Vector<HspLink> allLinks;
    private HspXMLPrefsHelper prefsHelper;
    private HspPrefs prefs;
    private HspAuditOptions auditOptions;
    // Accumulated localized warning text; it is reset at the start of each parse, so hasWarnings
    // and handleErrors depend on parse having run.
    private StringBuilder warnings;
    // Locales used to translate warning message keys in addWarning.
    private Locale[] locales;

    // Binds the import to the bean's current application. Every working field starts as null and
    // is created only when its container element is met.
    public HspXMLApplicationSettings(HyperionPlanningBean bean, Locale[] locales)
    {
        toBeAddedProperties = null;
        toBeUpdatedProperties = null;
        hspJSHome = null;
        systemCfg = null;
        hspLink = null;
        allLinks = null;
        prefsHelper = null;
        prefs = null;
        auditOptions = null;
        planningBean = bean;
        prefsHelper = new HspXMLPrefsHelper(bean);
        // The application id is resolved through the static home using the bean's current
        // application, so properties read and written later are keyed by this id.
        hspJSHome = HspJSHomeImpl.getStaticHome();
        com.brinera.planning.sql.HspApplicationEntry appEntry = hspJSHome
              .getApplicationEntry(planningBean.getCurrentApplication());
        if (appEntry != null)
        {
            appId = appEntry.getAppId();
        }
        this.locales = locales;
    }

    // Runs the whole import from a stream read as UTF-8. Content events go to an
    // HspApplicationSettingsHandler built around this object. If any warning was recorded during
    // the parse, an LCMWarningException is thrown after parsing completes. Exceptions thrown by
    // the callbacks end the parse before that check runs.
    public void parse(InputStream inputStream)
          throws Exception
    {
        logger.entering();
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // External general and parameter entities are switched off, so entity references in the
        // document are not loaded from outside sources.
        parser.setFeature(
              "http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature(
              "http://xml.org/sax/features/external-parameter-entities", false);
        // Any entity the reader still asks for resolves to an empty input, so it adds no content
        // to the parse.
        parser.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        InputSource is = new InputSource(
              HspUtils.createUTF8Reader(inputStream));
        // Cleared before parsing so that warnings from an earlier parse on this object are not
        // reported again.
        warnings = new StringBuilder();
        parser.setContentHandler(new HspApplicationSettingsHandler(this));
        parser.parse(is);
        // Must run after parse returns, because warnings are only complete once every element has
        // been handled.
        handleErrors();
        logger.exiting();
    }

    // Turns collected warnings into a single LCMWarningException holding the whole text. When
    // nothing was recorded it returns normally.
    private void handleErrors()
          throws Exception
    {
        if (!warnings.toString().equals(""))
        {
            throw new LCMWarningException(warnings.toString());
        }
        else
        {
            return;
        }
    }

    // Start-element callback. Element names are matched without regard to case. Container elements
    // create their working object: a clone for update of the default preferences, system config or
    // audit options, or a fresh list or link. Every element, containers included, then goes on to
    // attribute handling.
    public void handleStartElement(String nameSpaceURI, String localName,
          String qName, Attributes attrs)
          throws SAXException
    {
        if (qName.equalsIgnoreCase("ApplicationPreferences"))
        {
            // The clone is edited, not the bean's defaults, so nothing changes until saveAppPrefs
            // runs at the matching end element.
            prefs = (HspPrefs) planningBean.getDefaultPreferences()
                  .cloneForUpdate();
        }
        else if (qName.equalsIgnoreCase("ApplicationProperties"))
        {
            // Both lists are replaced on each ApplicationProperties start, so properties queued in
            // an earlier block of the same document are discarded if they were not saved.
            toBeAddedProperties = new ArrayList();
            toBeUpdatedProperties = new ArrayList();
        }
        else if (qName.equalsIgnoreCase("SystemSettings"))
        {
            systemCfg = (HspSystemCfg) planningBean.getSystemCfg()
                  .cloneForUpdate();
        }
        else if (qName.equalsIgnoreCase("CustomTools"))
        {
            allLinks = new Vector();
        }
        else if (qName.equalsIgnoreCase("Option"))
        {
            // A new link per Option; it is added to allLinks when the Option element closes.
            hspLink = new HspLink();
        }
        else if (qName.equalsIgnoreCase("auditOptions"))
        {
            auditOptions = (HspAuditOptions) planningBean
                  .getDefaultAuditOptions().cloneForUpdate();
        }
        // Attribute handling runs for every start element, after any working object for that
        // element has been created.
        handleAttributes(nameSpaceURI, localName, qName, attrs);
    }

    // Applies settings that are carried as attributes rather than text. Preference attributes go
    // to the helper with the current prefs clone; it is null unless an ApplicationPreferences
    // element is open.
    public void handleAttributes(String nameSpaceURI, String localName,
          String qName, Attributes attrs)
          throws SAXException
    {
        if (qName.equalsIgnoreCase("EmailOptions"))
        {
            // Email options are applied only while a system config copy exists, that is, between
            // the SystemSettings start and end.
            if (systemCfg != null)
            {
                setEmailOptions4SystemSettings(attrs);
            }
        }
        else if (qName.equalsIgnoreCase("Property"))
        {
            // In cloud mode, Property elements are skipped entirely, so no property is queued.
            if (!planningBean.isCloudMode())
            {
                setAppProperty(attrs);
            }
        }
        else if (qName.equalsIgnoreCase("AliasTable"))
        {
            prefsHelper.setAliasTblOption(prefs, attrs);
        }
        else if (qName.equalsIgnoreCase("MemberSelectionOptions"))
        {
            prefsHelper.setMemberSelectionOption(prefs, attrs);
        }
        else if (qName.equalsIgnoreCase("PUOptions"))
        {
            prefsHelper.setPUOptions(prefs, attrs);
        }
        else if (qName.equalsIgnoreCase("PageOptions"))
        {
            prefsHelper.setPageOptions(prefs, attrs);
        }
    }

    // End-element callback; charString carries the element's text content. Container ends persist
    // their working object. Leaf elements copy their text into the matching working object,
    // through the prefs helper, the audit options clone or the system config clone.
    public void handleEndElement(String nameSpaceURI, String localName,
          String qName, String charString)
          throws SAXException
    {
        // In cloud mode the queued properties are never saved; only a fine-level log line records
        // the skip.
        if (qName.equalsIgnoreCase("ApplicationProperties"))
        {
            if (!planningBean.isCloudMode())
            {
                saveApplicationProperties();
            }
            else
            {
                logger.fine("skipping all Application properties for Cloud...");
            }
        }
        else if (qName.equalsIgnoreCase("SystemSettings"))
        {
            saveSystemCfg();
            // Cleared after saving so that later EmailOptions attributes, which check for null, no
            // longer change a saved config.
            systemCfg = null;
        }
        else if (qName.equalsIgnoreCase("Name"))
        {
            // Name, Url and UserType text counts only inside an Option, where hspLink is set;
            // outside one these elements change nothing.
            if (hspLink != null)
            {
                hspLink.setLinkName(charString);
            }
        }
        else if (qName.equalsIgnoreCase("Url"))
        {
            if (hspLink != null)
            {
                hspLink.setLinkURL(charString);
            }
        }
        else if (qName.equalsIgnoreCase("Option"))
        {
            // The finished link is appended in document order and the field is cleared for the
            // next Option.
            allLinks.addElement(hspLink);
            hspLink = null;
        }
        else if (qName.equalsIgnoreCase("CustomTools"))
        {
            saveToolOptions();
            allLinks = null;
        }
        else if (qName.equalsIgnoreCase("AttributeDimDateFormat"))
        {
            systemCfg.setDateFmt(charString);
        }
        else if (qName.equalsIgnoreCase("supportedModules"))
        {
            // Module lists are comma-separated names turned into bit masks. The current mask is
            // passed in so that missing text keeps it unchanged.
            systemCfg.setSupportedModules(getSupportedModules(charString,
                  systemCfg.getSupportedModules()));
        }
        else if (qName.equalsIgnoreCase("enabledModules"))
        {
            systemCfg.setEnabledModules(
                  getEnabledModules(charString, systemCfg.getEnabledModules()));
        }
        else if (qName.equalsIgnoreCase("ApplicationPreferences"))
        {
            saveAppPrefs();
            // Saved and cleared, so preference elements after this point are handled with a null
            // prefs.
            prefs = null;
        }
        else if (qName.equalsIgnoreCase("DisplayFullName"))
        {
            systemCfg.setUsefullname(
                  HspUtils.getBooleanFromString(charString, false));
        }
        else if (qName.equalsIgnoreCase("LoginLevel"))
        {
            HspUser user = planningBean.getUser();
            // The login level is set with the current user passed along with the mapped number;
            // see getLoginLevel for the mapping.
            systemCfg.setLoginLevel(user, getLoginLevel(charString));
        }
        else if (qName.equalsIgnoreCase("SubstitutionVarOption"))
        {
            setSubstitutionVarProp(charString);
        }
        else if (qName.equalsIgnoreCase("UserType"))
        {
            if (hspLink != null)
            {
                hspLink.setUserType(getUserRoleFromStr(charString));
            }
        }
        else if (qName.equalsIgnoreCase("EnableEmail"))
        {
            prefsHelper.setEnableEmailOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("PMNotification"))
        {
            prefsHelper.setPMNotification(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("CopyAppOwner"))
        {
            prefsHelper.setCopyAppOwnerOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("NotifyJobStatusChange"))
        {
            prefsHelper.setNotifyJobStatusChangeOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("ThousandSeparator"))
        {
            prefsHelper.setThousandSeparator(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("DecimalSeparator"))
        {
            prefsHelper.setDecimalSeparator(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("NegativeSeparator"))
        {
            prefsHelper.setNegativeSeparator(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("NegativeColor"))
        {
            prefsHelper.setNegativeColor(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("EnableMRUScreen"))
        {
            prefsHelper.setEnableMRUOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("FormWarning"))
        {
            prefsHelper.setFormWarningOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("PageSize"))
        {
            prefsHelper.setPageSizeOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("AccessControlPageSize"))
        {
            prefsHelper.setAccessControlPageSizeOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("showConsolidationOperators"))
        {
            prefsHelper.setShowConsolidationOperatorsOption(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("DateFormat"))
        {
            prefsHelper.setDateFormat(prefs, charString);
        }
        else if (qName.equalsIgnoreCase("auditMembers"))
        {
            // Each audit flag takes Yes or No in any case. Any other text, or no text, leaves the
            // flag as it was in the cloned defaults.
            auditOptions.setAuditMembers(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditMembers()));
        }
        else if (qName.equalsIgnoreCase("auditAliasTables"))
        {
            auditOptions.setAuditAliasTableActions(
                  getBooleanFromYesNoString(charString,
                        auditOptions.getAuditAliasTableActions()));
        }
        else if (qName.equalsIgnoreCase("auditData"))
        {
            auditOptions.setAuditData(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditData()));
        }
        else if (qName.equalsIgnoreCase("auditCalcs"))
        {
            auditOptions.setAuditBusinessRules(
                  getBooleanFromYesNoString(charString,
                        auditOptions.getAuditBusinessRules()));
        }
        else if (qName.equalsIgnoreCase("auditForms"))
        {
            auditOptions.setAuditForms(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditForms()));
        }
        else if (qName.equalsIgnoreCase("auditFormFolders"))
        {
            auditOptions.setAuditFormFolders(getBooleanFromYesNoString(
                  charString, auditOptions.getAuditFormFolders()));
        }
        else if (qName.equalsIgnoreCase("auditProcessManagement"))
        {
            auditOptions.setAuditProcessManagement(getBooleanFromYesNoString(
                  charString, auditOptions.getAuditProcessManagement()));
        }
        else if (qName.equalsIgnoreCase("auditCopyVersion"))
        {
            auditOptions.setAuditCopyVersions(getBooleanFromYesNoString(
                  charString, auditOptions.getAuditCopyVersions()));
        }
        else if (qName.equalsIgnoreCase("auditSecurity"))
        {
            auditOptions.setAuditSecurity(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditSecurity()));
        }
        else if (qName.equalsIgnoreCase("auditUsers"))
        {
            auditOptions.setAuditUsers(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditUsers()));
        }
        else if (qName.equalsIgnoreCase("auditGroups"))
        {
            auditOptions.setAuditGroups(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditGroups()));
        }
        else if (qName.equalsIgnoreCase("auditOffline"))
        {
            auditOptions.setAuditOffline(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditOffline()));
        }
        else if (qName.equalsIgnoreCase("auditTaskLists"))
        {
            auditOptions.setAuditTaskList(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditTaskList()));
        }
        else if (qName.equalsIgnoreCase("auditCopyData"))
        {
            auditOptions.setAuditCopyData(getBooleanFromYesNoString(charString,
                  auditOptions.getAuditCopyData()));
        }
        else if (qName.equalsIgnoreCase("auditClearCellDetails"))
        {
            auditOptions.setAuditClearCellDetails(
                  getBooleanFromYesNoString(charString,
                        auditOptions.getAuditClearCellDetails()));
        }
        else if (qName.equalsIgnoreCase("auditOptions"))
        {
            // The audit options are saved when their container closes; unlike the other
            // containers, the field is not cleared afterwards.
            saveAuditOptions();
        }
    }

    // Maps the text to a flag, ignoring case. For example "yes" gives true and "NO" gives false.
    // "Y", an empty string or null all return currentValue unchanged.
    private boolean getBooleanFromYesNoString(String yesNoString,
          boolean currentValue)
    {
        if (yesNoString != null && "Yes".equalsIgnoreCase(yesNoString))
        {
            return true;
        }
        else if (yesNoString != null && "No".equalsIgnoreCase(yesNoString))
        {
            return false;
        }
        else
        {
            return currentValue;
        }
    }

    private void saveAppPrefs()
    {
        try
        {
            // Exceptions are logged at finer level and rethrown, so the import reports that the
            // preferences were not saved.
            planningBean.updateDefaultPreferences(prefs);
        }
        catch (Exception e)
        {
            logger.finer(e);
            throw new RuntimeException(e);
        }
    }

    // Queues one property from a Property element's Name and Value attributes. It relies on the
    // lists created at the ApplicationProperties start.
    public void setAppProperty(Attributes attrs)
    {
        String propertyName = attrs.getValue("Name");
        // In cloud mode, naming a governor-related property stops the import with an
        // HspRuntimeException whose PROP_NAME parameter is the property name.
        if (planningBean.isCloudMode()
              && !HspUtils.isNullOrEmpty(propertyName)
              && hspJSHome.getGovernorRelatedProperties()
                    .contains(propertyName))
        {
            Properties params = new Properties();
            params.setProperty("PROP_NAME", HspUtils.nullToEmpty(propertyName));
            throw new HspRuntimeException(
                  "MSG_GOVERNOR_PROPS_NOT_CHANGABLE_IN_CLOUD", params);
        }

        String propertyValue = attrs.getValue("Value");
        // Looks the property up by name for this application, to decide between updating an
        // existing row and adding a new one.
        HspProperty property = hspJSHome
              .getAppPropertyFromDB(propertyName, appId);
        if (property != null)
        {
            // Without a Value attribute the stored property is queued for update unchanged. With
            // one, a clone carries the new value, so the fetched object itself is not edited.
            if (propertyValue != null)
            {
                property = (HspProperty) property.cloneForUpdate();
                property.setPropertyValue(propertyValue);
            }
            toBeUpdatedProperties.add(property);
        }
        else
        {
            // The new property is tied to the current application id; its value may be null when
            // the Value attribute is absent.
            property = new HspProperty();
            property.setObjectId(appId);
            property.setPropertyName(propertyName);
            property.setPropertyValue(propertyValue);
            toBeAddedProperties.add(property);
        }
    }

    // Writes new properties first, then updated ones, each as one batch.
    private void saveApplicationProperties()
    {
        if (toBeAddedProperties != null && toBeAddedProperties.size() > 0)
        {
            HspProperty props[] = toBeAddedProperties
                  .toArray(new HspProperty[0]);
            try
            {
                hspJSHome.addProperties(props);
            }
            catch (Exception e)
            {
                // A failure in either batch is logged at finer level and swallowed, so the other
                // batch and the rest of the import still run.
                logger.finer(e);
            }
        }
        if (toBeUpdatedProperties != null && toBeUpdatedProperties.size() > 0)
        {
            HspProperty updateProps[] = toBeUpdatedProperties
                  .toArray(new HspProperty[0]);
            try
            {
                hspJSHome.updateProperties(updateProps);
            }
            catch (Exception e)
            {
                logger.finer(e);
            }
        }
    }

    // Copies the email server, storing an empty attribute as null, and sets the character set
    // code. The code is 0 only for "utf-8" in any case. A missing, empty or different value gives
    // 1 and also records a warning, so the whole import ends with an LCMWarningException.
    private void setEmailOptions4SystemSettings(Attributes attrs)
    {
        String emailServer = attrs.getValue("EmailServer");
        systemCfg.setEmailServer(emptyStringToNULL(emailServer));
        String emailCharSetStr = attrs.getValue("EmailCharacterSet");
        int emailCharSet = 0;
        if (emptyStringToNULL(emailCharSetStr) != null
              && emailCharSetStr.equalsIgnoreCase("utf-8"))
        {
            emailCharSet = 0;
        }
        else
        {
            addWarning("LABEL_EMAIL_CHARSET", "LABEL_CHARSET_OPTION_SYSTEM");
            emailCharSet = 1;
        }

        systemCfg.setEmailCharset(emailCharSet);
    }

    // Appends three localized lines' worth of text: a general notice that the system default was
    // saved, then the property label, an equals sign and the value label. For example, the email
    // case yields the notice line followed by "<charset label>=<system option label>". The
    // exceptions are created only to look up message text and are never thrown.
    private void addWarning(String property, String value)
    {
        Exception tempEx = new HspRuntimeException(
              "MSG_SYSTEM_DEFAULT_PREFERENCES_SAVED");
        String warningMsg = HspCSM.getExceptionMessage(tempEx, locales);
        warnings.append(warningMsg).append('\n');
        tempEx = new HspRuntimeException(property);
        warningMsg = HspCSM.getExceptionMessage(tempEx, locales);
        warnings.append(warningMsg).append("=");
        tempEx = new HspRuntimeException(value);
        warningMsg = HspCSM.getExceptionMessage(tempEx, locales);
        warnings.append(warningMsg).append('\n');
    }

    // Maps login level text, ignoring case: "All Users" gives 0 and "Administrator" gives 2. Any
    // other text, such as "Admin", falls back to 3.
    private int getLoginLevel(String strLevel)
    {
        int loginlevel = 3;
        if (strLevel.equalsIgnoreCase("All Users"))
        {
            loginlevel = 0;
        }
        else if (strLevel.equalsIgnoreCase("Administrator"))
        {
            loginlevel = 2;
        }
        return loginlevel;
    }

    // Text that is not an integer becomes 1, per the default passed to getIntegerFromString. A
    // failure while storing the setting is logged and does not stop the import.
    private void setSubstitutionVarProp(String val)
    {
        try
        {
            planningBean.setSubsVarDisplSetting(
                  HspUtils.getIntegerFromString(val, 1));
        }
        catch (Exception e)
        {
            logger.finer(e);
        }
    }

    // Unlike the properties, tools and audit saves, a failure here is rethrown as a
    // RuntimeException, which ends the parse.
    private void saveSystemCfg()
    {
        try
        {
            planningBean.saveSystemCfg(systemCfg);
        }
        catch (Exception e)
        {
            logger.finer(e);
            throw new RuntimeException(e);
        }
    }

    // Saves the imported links as the full tool link list. Before saving, each imported link whose
    // name matches an existing link takes over that link's cache id. Failures are logged and
    // swallowed.
    private void saveToolOptions()
    {
        try
        {
            Vector<HspLink> existingLinks = planningBean.getToolsLinks();
            Map<String, HspLink> existingLinkMap = new HashMap<>();
            for (int i = 0; i < existingLinks.size(); i++)
            {
                HspLink link = existingLinks.get(i);
                // Keyed by link name; if two existing links share a name, the later one in the
                // list wins.
                existingLinkMap.put(link.getLinkName(), link);
            }
            for (int i = 0; i < allLinks.size(); i++)
            {
                HspLink link = allLinks.get(i);
                HspLink existingLink = existingLinkMap.get(link.getLinkName());
                if (existingLink != null)
                {
                    // Imported links with no matching name keep the id they were created with.
                    link.setIdForCache(existingLink.getIdForCache());
                }
            }

            planningBean.saveToolsLinks(allLinks);
        }
        catch (Exception e)
        {
            logger.finer(e);
        }
    }

    // Persists the audit options clone; errors are logged at finer level and do not stop the
    // import.
    private void saveAuditOptions()
    {
        try
        {
            planningBean.updateAuditOptions(auditOptions);
        }
        catch (Exception e)
        {
            logger.finer(e);
        }
    }

    // Maps user type text, ignoring case: "Planner" gives 1, "InteractiveUser" 2 and "Owner" 3.
    // Anything else gives 0.
    private int getUserRoleFromStr(String userType)
    {
        int userRole = 0;
        if (userType.equalsIgnoreCase("InteractiveUser"))
        {
            userRole = 2;
        }
        else if (userType.equalsIgnoreCase("Planner"))
        {
            userRole = 1;
        }
        else if (userType.equalsIgnoreCase("Owner"))
        {
            userRole = 3;
        }
        return userRole;
    }

    // Returns null for both null and "", and returns any other string as is; whitespace-only text
    // is kept.
    private String emptyStringToNULL(String str)
    {
        if (str == null)
        {
            return str;
        }
        if (str.length() == 0)
        {
            return null;
        }
        else
        {
            return str;
        }
    }

    // Builds a bit mask from comma-separated module names. Each name is compared exactly, with no
    // trimming or case folding, against the five PLANNING_MODULES entries, which map to bits 1, 2,
    // 4, 16 and 32 in order. For example "A,C", where A is entry 0 and C is entry 2, gives 1|4 =
    // 5. Unknown or empty names add nothing, and a null value returns the current mask. In cloud
    // mode, a non-empty name outside the cloud list throws MSG_MODULES_NOT_SUPPORTED_IN_CLOUD.
    private int getSupportedModules(String val, int currentSupportedModules)
    {
        if (val != null)
        {
            // split drops trailing empty pieces, and an empty value yields one empty piece, so ""
            // produces a mask of 0 rather than the current mask.
            String modules[] = val.split(",");
            int supportedModules = 0;
            for (String module : modules)
            {
                // Only few modules are supported in Cloud
                if (planningBean.isCloudMode()
                      && !HspUtils.isNullOrEmpty(module)
                      && (!ArrayUtils.contains(
                            XMLApplicationSettingsWriter.PLANNING_MODULES_SUPPORTED_IN_CLOUD,
                            module)))
                {
                    Properties params = new Properties();
                    params.setProperty("MODULE_NAME",
                          HspUtils.nullToEmpty(module));
                    throw new HspRuntimeException(
                          "MSG_MODULES_NOT_SUPPORTED_IN_CLOUD", params);
                }

                if (XMLApplicationSettingsWriter.PLANNING_MODULES[0]
                      .equals(module))
                {
                    supportedModules |= 1;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[1]
                      .equals(module))
                {
                    supportedModules |= 2;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[2]
                      .equals(module))
                {
                    supportedModules |= 4;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[3]
                      .equals(module))
                {
                    supportedModules |= 16;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[4]
                      .equals(module))
                {
                    supportedModules |= 32;
                }
            }
            // The result replaces the stored mask outright; modules left out of the text are
            // cleared.
            return supportedModules;
        }
        else
        {
            return currentSupportedModules;
        }
    }

    // Same mask building as getSupportedModules, but checked against the cloud list of enabled
    // modules. For example, in cloud mode a module accepted as supported may still be rejected
    // here if it is not in the enabled list.
    private int getEnabledModules(String val, int currentEnabledModules)
    {
        if (val != null)
        {
            String modules[] = val.split(",");
            int enabledModules = 0;
            for (String module : modules)
            {
                // Only few modules are enabled in Cloud
                if (planningBean.isCloudMode()
                      && !HspUtils.isNullOrEmpty(module)
                      && (!ArrayUtils.contains(
                            XMLApplicationSettingsWriter.PLANNING_MODULES_ENABLED_IN_CLOUD,
                            module)))
                {
                    Properties params = new Properties();
                    params.setProperty("MODULE_NAME",
                          HspUtils.nullToEmpty(module));
                    throw new HspRuntimeException(
                          "MSG_MODULES_NOT_SUPPORTED_IN_CLOUD", params);
                }

                if (XMLApplicationSettingsWriter.PLANNING_MODULES[0]
                      .equals(module))
                {
                    enabledModules |= 1;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[1]
                      .equals(module))
                {
                    enabledModules |= 2;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[2]
                      .equals(module))
                {
                    enabledModules |= 4;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[3]
                      .equals(module))
                {
                    enabledModules |= 16;
                }
                if (XMLApplicationSettingsWriter.PLANNING_MODULES[4]
                      .equals(module))
                {
                    enabledModules |= 32;
                }
            }
            return enabledModules;
        }
        else
        {
            return currentEnabledModules;
        }
    }

    // Depends on parse having reset the buffer; it reports whether any addWarning call appended
    // text.
    public boolean hasWarnings()
    {
        return !warnings.toString().equals("");
    }

}
