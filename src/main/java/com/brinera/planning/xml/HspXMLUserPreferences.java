/*
 * Applies user preference settings read from an XML stream to a user's stored preferences, PDF
 * print options and user variable values. The overridden callbacks assignAttributes,
 * handleStartElement and handleEndElement receive element names, attributes and text. A
 * UserPreference element's UserName attribute selects the user and loads or creates that user's
 * preferences in currPrefs. Later elements modify currPrefs until the closing UserPreference tag
 * saves it. PrintingOptions opens a separate print options object, which its closing tag saves
 * only if a child element changed it. Variable elements write values at once, and most field
 * parsing goes to HspXMLPrefsHelper, all gated by userFound.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;

public class HspXMLUserPreferences extends HspLCMXMLParser
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.LCM);

    /**
     * Id of the user picked by the most recent UserPreference element that named an existing user;
     * every load and save in this class is keyed by it.
     */
    private int userId;

    /**
     * Gates every element handler; set to false only when a named user cannot be found, and set
     * back to true only when a later UserPreference element names a user that exists.
     */
    private boolean userFound = true; // Intentionally set the value 'true' only

    /**
     * Preferences being built for the current user; setters change it in place and it is written
     * back only when the UserPreference element closes.
     */
    private HspPrefs currPrefs = null;

    private HspPDFPrintOptions pdfOptions = null;

    private HspXMLPrefsHelper prefsHelper = null;

    /**
     * Set by each print option setter, even when the value is unchanged, so that closing
     * PrintingOptions skips the save when no child element set anything.
     */
    private boolean pdfOptionsDirty = false;

    /**
     * Variable names already reported as unknown; the field lives as long as the parser, so each
     * bad name raises an error at most once per parse, even across several users.
     */
    private List<String> invalidUserVars = new ArrayList<String>();

    public HspXMLUserPreferences(HyperionPlanningBean bean)
    {
        super(bean, true, "UserPreference");
        setProcessInvalidNode(true);

        prefsHelper = new HspXMLPrefsHelper(bean);
    }

    private void setEmail(String emailStr)
    {
        // A missing email text becomes an empty string, so a present but empty EmailId element
        // clears the stored address.
        currPrefs.setEmail(HspUtils.nullToEmpty(emailStr));
    }

    /**
     * On failure it marks userFound false before throwing, so the element handlers ignore the rest
     * of that user's elements. An empty or missing name leaves userId, currPrefs and userFound
     * unchanged.
     */
    public void getCurrentUser(Attributes attrs)
    {
        String username = attrs.getValue("UserName");

        if (username != null && !username.isEmpty())
        {
            HspUser user = LCMUtil.getUserWithName(planning, username);

            if (user == null)
            {
                userFound = false;

                Properties params = new Properties();
                params.setProperty("USER_NAME", HspUtils.nullToEmpty(username));

                throw new HspRuntimeException("MSG_USER_DOES_NOT_EXIST", params);
            }
            else
            {
                userFound = true;
            }

            // Reached only when the user exists, because the null branch above always throws.
            userId = user.getId();

            // Preferences are looked up by the found user's id, as the export reads them. When
            // none exist, a new object is bound to the found user's id.
            currPrefs = planning.getAllUserPreferences(new int[] { userId }).get(userId);

            // if user preferences do not exist, then create one
            if (currPrefs == null)
            {
                // With no stored preferences, a fresh object owned by this user is created, so the
                // final save still has something to write.
                currPrefs = new HspPrefs();
                currPrefs.setUserId(user.getId());
            }
            else
            {
                // Edits go to the object returned by cloneForUpdate, not to the one that was
                // fetched.
                currPrefs = (HspPrefs) currPrefs.cloneForUpdate();
            }
        }
        else
        {
            logger.finest("The User name is NULL or empty, skipping.....");
        }
    }

    private void saveCurrentUserPrefs() throws Exception
    {
        planning.savePreferences(userId, currPrefs);
    }

    private void preparePDFOptions() throws Exception
    {
        // Reset at the start of each PrintingOptions element, so changes made in one element never
        // trigger a save in the next.
        pdfOptionsDirty = false;

        try
        {
            pdfOptions = planning.getUserPDFPrintOptions(userId);
        }
        catch (Exception e)
        {
            // Load failures go to the inherited handleException; if it returns, the null check
            // below still decides between a new object and a clone.
            handleException(e);
        }

        if (pdfOptions == null)
        {
            pdfOptions = new HspPDFPrintOptions();
            pdfOptions.setOwnerId(userId);
        }
        else
        {
            pdfOptions = (HspPDFPrintOptions) pdfOptions.cloneForUpdate();
        }
    }

    private void savePDFPrintOptions() throws Exception
    {
        // Example: a PrintingOptions element with no children leaves the flag false, so nothing is
        // saved for that user.
        if (pdfOptionsDirty)
        {
            planning.saveUserPDFPrintOptions(userId, pdfOptions);
        }
    }

    private void setPrecision(String val)
    {
        // The boolean is parsed with false as the fallback passed to getBooleanFromString; the
        // five setters below follow the same pattern, each for its own field.
        pdfOptionsDirty = true;
        pdfOptions.limitPrecision = HspUtils.getBooleanFromString(val, false);
    }

    private void setFormatData(String val)
    {
        pdfOptionsDirty = true;
        pdfOptions.formatData = HspUtils.getBooleanFromString(val, false);
    }

    private void setAccountAnnotation(String val)
    {
        pdfOptionsDirty = true;
        pdfOptions.showAdesc = HspUtils.getBooleanFromString(val, false);
    }

    private void setDisplayCurrency(String val)
    {
        pdfOptionsDirty = true;
        pdfOptions.showCurrency = HspUtils.getBooleanFromString(val, false);
    }

    private void setAttribute(String val)
    {
        pdfOptionsDirty = true;
        pdfOptions.showAttrib = HspUtils.getBooleanFromString(val, false);
    }

    private void setCellNote(String val)
    {
        pdfOptionsDirty = true;
        pdfOptions.showCellNote = HspUtils.getBooleanFromString(val, false);
    }

    private void setSupportingDetailOptions(Attributes attrs)
    {
        // Display falls back to false. Order is compared case-insensitively with "Reverse", so
        // Display="true" Order="reverse" gives setShowSupport(true, true), while a missing or
        // different Order gives false for reverse.
        boolean displaySD = HspUtils.getBooleanFromString(attrs.getValue("Display"), false);
        String displaySDOrder = attrs.getValue("Order");
        boolean showReverse = false;

        if (displaySDOrder != null)
        {
            showReverse = displaySDOrder.equalsIgnoreCase("Reverse");
        }

        pdfOptionsDirty = true;
        pdfOptions.setShowSupport(displaySD, showReverse);
    }

    private void setUserVarValue(Attributes attrs) throws Exception
    {
        String varName = attrs.getValue("Name");
        String varVal = attrs.getValue("Value");

        if (varName != null && !varName.isEmpty())
        {
            HspUserVariable hspUserVar = planning.getUserVariable(varName);

            if (hspUserVar != null)
            {
                HspMember newVal = null;

                // An empty or missing Value leaves newVal null, and that null is passed to
                // setUserVariableValue below.
                if (varVal != null && !varVal.isEmpty())
                {
                    HspDimension hspDimension = planning.getDimension(hspUserVar.getDimId());

                    if (hspDimension != null)
                    {
                        newVal = planning.getDimMember(hspDimension.getId(), varVal);
                    }

                    // The error is raised both when the variable's dimension is not found and when
                    // the member name is not in that dimension; DIM_NAME is empty in the first
                    // case.
                    if (newVal == null)
                    {
                        Properties params = new Properties();
                        params.setProperty("MEMBER_NAME", varVal);
                        params.setProperty("DIM_NAME", (hspDimension != null) ? hspDimension.getName() : "");
                        params.setProperty("VAR_NAME", varName);
                        params.setProperty("USER_NAME", planning.getUser(userId).getName());

                        throw new HspRuntimeException("MSG_ERROR_INVALID_USER_VAR_VALUE", params);
                    }
                }

                // Written straight through the bean for this userId, separate from the currPrefs
                // save at the end of the user.
                planning.setUserVariableValue(userId, hspUserVar.getVariableId(), newVal);
            }
            else
            {
                // An unknown variable name throws only the first time it appears; later elements
                // with the same name are skipped without error.
                if (!invalidUserVars.contains(varName))
                {
                    invalidUserVars.add(varName);

                    Properties params = new Properties();
                    params.setProperty("VAR_NAME", varName);

                    throw new HspRuntimeException("MSG_ERROR_USER_VAR_NOT_FOUND", params);
                }
            }
        }
        else
        {
            logger.finest("The User-Variable name is NULL or empty, skipping.....");
        }
    }

    private void setOutOfOfficeAction(String action)
    {
        if (action != null)
        {
            Vector<HspPMAction> actionsList = planning.getOutOfOfficePMActions();
            HspPMAction pmAction;
            Iterator i = actionsList.iterator();

            // Action names are compared case-insensitively with their translated names. If several
            // match, the last match wins; if none match, the action id stays as it was.
            while (i.hasNext())
            {
                pmAction = (HspPMAction) i.next();

                String pmActionName = planning.getHspMsgs().getTranslatedPMActionName(pmAction.getName());
                if (action.equalsIgnoreCase(pmActionName))
                {
                    currPrefs.setActionId(pmAction.getActionId());
                }
            }
        }
    }

    private void setOutOfOfficeOwner(String owner)
    {
        if (owner != null)
        {
            // The delegate depends on the action id that the action element has already set, which
            // is why action must close before nextOwner. For any action id other than 7 the
            // delegate is cleared, whatever owner text is given.
            if (currPrefs.getActionId() != 7)
            {
                currPrefs.setOwnerId(0x7FFFFFFF); //Integer.MAX_VALUE is used as marker for no delegate
            }
            else
            {
                // An owner name that matches no user leaves the owner id unchanged.
                HspUser user = planning.getUserWithName(owner);

                if (user != null)
                {
                    currPrefs.setOwnerId(user.getId());
                }
            }
        }
    }

    private void setOutOfOfficeAnnotation(String annotation)
    {
        if (annotation != null)
        {
            currPrefs.setAnnotation(annotation);
        }
    }

    @Override
    protected void handleStartElement(String qName) throws Exception
    {
        // PrintingOptions must start before any print option child, because those setters write
        // into the object loaded here.
        if (userFound)
        {
            if (qName.equalsIgnoreCase("PrintingOptions"))
            {
                preparePDFOptions();
            }
        }
    }

    @Override
    protected void assignAttributes(String qName, Attributes atts) throws Exception
    {
        // Checked before the userFound gate, so a new UserPreference element can recover from an
        // earlier user that was not found.
        if (qName.equalsIgnoreCase("UserPreference"))
        {
            getCurrentUser(atts);
        }

        if (userFound)
        {
            if (qName.equalsIgnoreCase("SupportingDetail"))
            {
                setSupportingDetailOptions(atts);
            }
            else if (qName.equalsIgnoreCase("Variable"))
            {
                setUserVarValue(atts);
            }
            else if (qName.equalsIgnoreCase("DisplayAlias"))
            {
                prefsHelper.setAliasTblOption(currPrefs, atts);
            }
            else if (qName.equalsIgnoreCase("MemberSelectionOptions"))
            {
                prefsHelper.setMemberSelectionOption(currPrefs, atts);
            }
            else if (qName.equalsIgnoreCase("PUOptions"))
            {
                prefsHelper.setPUOptions(currPrefs, atts);
            }
            else if (qName.equalsIgnoreCase("PageOptions"))
            {
                prefsHelper.setPageOptions(currPrefs, atts);
            }
        }
    }

    private void saveReportingCurrency(String reportingCurrency)
    {
        // The name is looked up with getMemberByName; an unknown name leaves the reporting
        // currency unchanged.
        HspMember member = planning.getMemberByName(reportingCurrency);

        if (member != null)
        {
            currPrefs.setReportingCurrency(member.getId());
        }
    }

    @Override
    protected void handleEndElement(String qName, String charString) throws Exception
    {
        if (userFound)
        {
            // charString is the text of the element that is closing; each branch hands it to the
            // matching setter on currPrefs or on the print options.
            if (qName.equalsIgnoreCase("EnableEmail"))
            {
                prefsHelper.setEnableEmailOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("PMNotification"))
            {
                prefsHelper.setPMNotification(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("CopyAppOwner"))
            {
                prefsHelper.setCopyAppOwnerOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("NotifyJobStatusChange"))
            {
                prefsHelper.setNotifyJobStatusChangeOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("ThousandSeparator"))
            {
                prefsHelper.setThousandSeparator(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("DecimalSeparator"))
            {
                prefsHelper.setDecimalSeparator(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("NegativeSeparator"))
            {
                prefsHelper.setNegativeSeparator(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("NegativeColor"))
            {
                prefsHelper.setNegativeColor(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("EnableMRUScreen"))
            {
                prefsHelper.setEnableMRUOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("FormWarning"))
            {
                prefsHelper.setFormWarningOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("PageSize"))
            {
                prefsHelper.setPageSizeOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("AccessControlPageSize"))
            {
                prefsHelper.setAccessControlPageSizeOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("showConsolidationOperators"))
            {
                prefsHelper.setShowConsolidationOperatorsOption(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("DateFormat"))
            {
                prefsHelper.setDateFormat(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("EmailId"))
            {
                setEmail(charString);
            }
            else if (qName.equalsIgnoreCase("MRUScreenProps"))
            {
                prefsHelper.setMRUScreenProps(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("UserImageFileName"))
            {
                // Do this before UserImageFile
                currPrefs.setUserImageFileName(HspUtils.nullToEmpty(charString));
            }
            else if (qName.equalsIgnoreCase("UserImageFile"))
            {
                prefsHelper.setUserImage(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("FormatData"))
            {
                setFormatData(charString);
            }
            else if (qName.equalsIgnoreCase("ApplyPrecision"))
            {
                setPrecision(charString);
            }
            else if (qName.equalsIgnoreCase("ShowAccountAnnotation"))
            {
                setAccountAnnotation(charString);
            }
            else if (qName.equalsIgnoreCase("ShowCellText"))
            {
                setCellNote(charString);
            }
            else if (qName.equalsIgnoreCase("ShowAttribute"))
            {
                setAttribute(charString);
            }
            else if (qName.equalsIgnoreCase("ShowCurrency"))
            {
                setDisplayCurrency(charString);
            }
            /*
            DO NOT CHANGE THE ORDER OF Out of Office-->START
            */
            else if (qName.equalsIgnoreCase("EnableOutOfOffice"))
            {
                prefsHelper.setEnableOutOfOfficeAssistant(currPrefs, charString);
            }
            else if (qName.equalsIgnoreCase("action"))
            {
                setOutOfOfficeAction(charString);
            }
            else if (qName.equalsIgnoreCase("nextOwner"))
            {
                setOutOfOfficeOwner(charString);
            }
            else if (qName.equalsIgnoreCase("annotation"))
            {
                setOutOfOfficeAnnotation(charString);
            }
            /*
            Out of Office-->END
            */
            else if (qName.equalsIgnoreCase("PrintingOptions"))
            {
                // Saves only the print options here; the other preferences wait for the closing
                // UserPreference tag.
                savePDFPrintOptions();
            }
            else if (qName.equalsIgnoreCase("ReportingCurrency"))
            {
                saveReportingCurrency(charString);
            }
            else if (qName.equalsIgnoreCase("UserPreference"))
            {
                // Writes everything collected in currPrefs for userId; an element that closes
                // after this point changes currPrefs again but is not saved unless another
                // UserPreference element closes.
                saveCurrentUserPrefs();
            }
        }
    }
}
