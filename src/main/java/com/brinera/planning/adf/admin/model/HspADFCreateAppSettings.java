/*
 * Adapts an HspCreateAppSettings object for the create-application pages, with most getters and
 * setters forwarding to it. Along the way it turns the int flags the UI uses into booleans and
 * maps a currency id to a currency object. It also maps plan slots 1 to 3 onto array indexes 0 to
 * 2, and an application type code onto a type string plus a fixed set of module flags. The wrapped
 * object must be set before any accessor runs, since almost all of them call through it. Custom
 * dimensions, the fiscal year start date text and the SSO token are kept only in this wrapper.
 */
package com.brinera.planning.adf.admin.model;

import com.brinera.planning.appdeploy.HspCreateAppSettings;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;

import java.util.ArrayList;
import java.util.List;

public class HspADFCreateAppSettings {
    /**
     * The wrapped settings. Every forwarding accessor and setAppType use it, so it must not be
     * null.
     */
    private HspCreateAppSettings hspCreateAppSettings = null;
    /**
     * Starts as an empty list, so reading before any set gives an empty list rather than null.
     */
    private List<HspDimension> customDimensions = new ArrayList<HspDimension>();
    private String fiscalYearStartDate = null;
    private String ssoToken = null;

    /**
     * Assigns the wrapped object first, because setAppType(0) below already writes to it.
     */
    public HspADFCreateAppSettings(HspCreateAppSettings hspCreateAppSettings) {
        this.hspCreateAppSettings = hspCreateAppSettings;
        // Code 0 takes the default branch of setAppType. That makes a generic application with the
        // workforce, capex, PSB, project and LRP flags off, PSB model 0 and the reference settings
        // reset.
        setAppType(0);
        // setAppType never touches the ASO flag, so this call is what clears it for a new wrapper.
        setAso1Enabled(false);
        setWorkforceEnabled(false);
        setCapexEnabled(false);
        setProjectEnabled(false);
        setPsbEnabled(false);
    }

    /*************************************************************************
     * Name        : getHspCreateAppSettings
     * Description : Gets the hsp create app settings
     *************************************************************************/
    public HspCreateAppSettings getHspCreateAppSettings() {
        return hspCreateAppSettings;
    }
    
    public void setHspCreateAppSettings(HspCreateAppSettings hspCreateAppSettings) {
        this.hspCreateAppSettings = hspCreateAppSettings;
    }

    /*************************************************************************
     * Name        : setIsMultiCurrency
     * Description : Sets the multiple currencies enabled flag.
     *************************************************************************/
    public void setIsMultiCurrency(int isMultiCurrency) {
        // Only 1 enables multiple currencies; 0, 2 or any other value disables them.
        if (isMultiCurrency == 1) {
            this.getHspCreateAppSettings().
                setApplicationSupportsMultipleCurrencies(true);
        } else {
            this.getHspCreateAppSettings().
                setApplicationSupportsMultipleCurrencies(false);
        }
    }

    /*************************************************************************
     * Name        : getIsMultiCurrency
     * Description : Returns 1 if multiple currencies enabled, otherwise 0.
     *************************************************************************/
    public int getIsMultiCurrency() {
        // Converts back to the 1/0 form, so setting 5 and reading it back gives 0.
        boolean isMultiCurrency =
            this.getHspCreateAppSettings().isApplicationSupportsMultipleCurrencies();
        if (isMultiCurrency) {
            return 1;
        } else {
            return 0;
        }
    }

    /*************************************************************************
     * Name        : setApplicationSupportsAllYearsParent
     * Description : Sets the support all years parent flag.
     *************************************************************************/
    public void setApplicationSupportsAllYearsParent(int applicationSupportsAllYearsParent) {
        // Same convention: 1 means true, any other value false.
        this.getHspCreateAppSettings().setApplicationSupportsAllYearsParent(applicationSupportsAllYearsParent ==
                                                                         1);
    }

    /*************************************************************************
     * Name        : getApplicationSupportsAllYearsParent
     * Description : Returns the supports all years parent flag.
     *************************************************************************/
    public int getApplicationSupportsAllYearsParent() {
        return this.getHspCreateAppSettings().isApplicationSupportsAllYearsParent() ?
            1 : 0;
    }

    /*************************************************************************
     * Name        : setCurrencyId
     * Description : Sets the application currency.
     *************************************************************************/
    public void setCurrencyId(int currencyId) {
        // Stays null if no currency matches, and null is then stored as the default currency.
        HspCurrency applicationCurrency = null;
        // -1 selects the session default currency instead of searching.
        if (currencyId == -1) {
            applicationCurrency = HspManageAppSession.getDefaultCurrency();
        } else {
            List availableCurrencies =
                HspManageAppSession.getPredefinedCurrencies();

            // A null or empty list skips the search and leaves the currency null.
            if (availableCurrencies != null &&
                availableCurrencies.size() > 0) {

                // Linear search by id where the first match wins. For example, id 3 picks the
                // first entry whose getId() is 3.
                for (int c = 0; c < availableCurrencies.size(); c++) {

                    HspCurrency curCur =
                        (HspCurrency)availableCurrencies.get(c);

                    if (curCur.getId() == currencyId) {
                        applicationCurrency = curCur;
                        break;
                    }
                }
            }
        }

        // Also runs when nothing matched, replacing any earlier currency with null.
        hspCreateAppSettings.setDefaultCurrency(applicationCurrency);
    }

    /*************************************************************************
     * Name        : getCurrencyId
     * Description : Gets the application currency.
     *************************************************************************/
    public int getCurrencyId() {
        // Returns the id of the currency object stored by setCurrencyId. A -1 input therefore
        // reads back as the session default's own id, not -1.
        return hspCreateAppSettings.getDefaultCurrency().getId();
    }

    /*************************************************************************
     * Name        : setEnabled
     * Description : Sets plan type enabled flag.
     *************************************************************************/
    private void setEnabled(boolean planEnabled,
                                    int planTypeNum) {

        // Reads the whole enabled array, changes one slot and passes the array back through the
        // setter.
        boolean[] enabled = getHspCreateAppSettings().
                                getStandardPlanTypeEnabled();

        // planTypeNum is the zero-based slot: 0 for plan 1, 1 for plan 2, 2 for plan 3.
        enabled[planTypeNum] = planEnabled;

        getHspCreateAppSettings().
            setStandardPlanTypeEnabled(enabled);
    }

    /*************************************************************************
     * Name        : setName
     * Description : Sets the plan name.
     *************************************************************************/
    private void setName(String name, int planTypeNum) {

        String[] names = getHspCreateAppSettings().
                            getStandardPlanTypeName();

        // Slot numbering matches setEnabled. The names array is read with getStandardPlanTypeName
        // but stored with setPlanTypeName.
        names[planTypeNum] = name;

        getHspCreateAppSettings().setPlanTypeName(names);
    }

    /*************************************************************************
     * Name        : setPlan1Enabled/2Enabled/3Enabled
     * Description : Sets the plan type flag to enabled/disabled
     *************************************************************************/
    public void setPlan1Enabled(boolean plan1Enabled) {
        setEnabled(plan1Enabled, 0);
    }

    public boolean getPlan1Enabled() {
        // Reads slot 0 directly, the same slot setPlan1Enabled writes.
        return getHspCreateAppSettings().getStandardPlanTypeEnabled()[0];
    }

    /*************************************************************************
     * Name        : setPlan2Enabled/2Enabled/3Enabled
     * Description : Sets the plan type flag to enabled/disabled
     *************************************************************************/
    public void setPlan2Enabled(boolean plan2Enabled) {
        setEnabled(plan2Enabled, 1);
    }

    public boolean getPlan2Enabled() {
        return getHspCreateAppSettings().getStandardPlanTypeEnabled()[1];
    }

    /*************************************************************************
     * Name        : setPlan3Enabled/2Enabled/3Enabled
     * Description : Sets the plan type flag to enabled/disabled
     *************************************************************************/
    public void setPlan3Enabled(boolean plan3Enabled) {
        setEnabled(plan3Enabled, 2);
    }

    public boolean getPlan3Enabled() {
        return getHspCreateAppSettings().getStandardPlanTypeEnabled()[2];
    }

    /*************************************************************************
     * Name        : setPlan1Name/2Name/3Name
     * Description : Sets the plan name
     *************************************************************************/
    public void setPlan1Name(String plan1Name) {
        setName(plan1Name, 0);
    }

    public String getPlan1Name() {
        // Reads slot 0 of the names array, the slot setPlan1Name writes.
        return getHspCreateAppSettings().getStandardPlanTypeName()[0];
    }

    /*************************************************************************
     * Name        : setPlan2Name/2Name/3Name
     * Description : Sets the plan name
     *************************************************************************/
    public void setPlan2Name(String plan2Name) {
        setName(plan2Name, 1);
    }

    public String getPlan2Name() {
        return getHspCreateAppSettings().getStandardPlanTypeName()[1];
    }

    /*************************************************************************
     * Name        : setPlan3Name/2Name/3Name
     * Description : Sets the plan name
     *************************************************************************/
    public void setPlan3Name(String plan3Name) {
        setName(plan3Name, 2);
    }

    public String getPlan3Name() {
        return getHspCreateAppSettings().getStandardPlanTypeName()[2];
    }

    /*************************************************************************
     * Name        : get/setXXXEnabled
     * Description : Gets / sets the plan type enabled flag
     *************************************************************************/
    public boolean getAso1Enabled() {
       // These read the flags straight from the wrapped settings, so they reflect any changes
       // setAppType made.
       return getHspCreateAppSettings().isAso1Enabled();
    }

    public boolean getWorkforceEnabled() {
        return getHspCreateAppSettings().isWorkforceEnabled();
    }

    public boolean getCapexEnabled() {
        return getHspCreateAppSettings().isCapexEnabled();
    }

    public boolean getProjectEnabled() {
        return getHspCreateAppSettings().isProjectEnabled();
    }
    
    public boolean getLRPEnabled() {
        return getHspCreateAppSettings().isLrpEnabled();
    }
    
    public boolean getPsbEnabled() {
        return getHspCreateAppSettings().isPsbEnabled();
    }

    /**
     * Each setter changes one flag only. A later setAppType call overwrites the workforce, capex,
     * PSB, project and LRP flags again, but not the ASO flag.
     */
    public void setAso1Enabled(boolean isEnabled) {
        getHspCreateAppSettings().setAso1Enabled(isEnabled);
    }

    public void setWorkforceEnabled(boolean isEnabled) {
        getHspCreateAppSettings().setWorkforceEnabled(isEnabled);
    }

    public void setCapexEnabled(boolean isEnabled) {
        getHspCreateAppSettings().setCapexEnabled(isEnabled);
    }

    public void setProjectEnabled(boolean isEnabled) {
        getHspCreateAppSettings().setProjectEnabled(isEnabled);
    }

    public void setLRPEnabled(boolean isEnabled) {
        getHspCreateAppSettings().setLrpEnabled(isEnabled);
    }

    public void setPsbEnabled(boolean isEnabled) {
        getHspCreateAppSettings().setPsbEnabled(isEnabled);
    }

    /**
     * The DpBR and external transaction flags are touched by neither setAppType nor the
     * constructor.
     */
    public void setDpBREnabled(boolean isEnabled) {
        getHspCreateAppSettings().setDpBREnabled(isEnabled);
    }

    public boolean getDpBREnabled() {
        return getHspCreateAppSettings().isDpBREnabled();
    }

    public void setExtXactEnabled(boolean extXactEnabled) {
        getHspCreateAppSettings().setExtXactEnabled(extXactEnabled);
    }

    public boolean getExtXactEnabled() {
        return getHspCreateAppSettings().isExtXactEnabled();
    }

    public void setAppType(int appType) {
        // Each code sets the type string and a full set of module flags, so switching type
        // discards flags chosen earlier. 1 gives "PSBApp", 2 "PBBApp", 3 "RefApp" and 4 "LRPApp";
        // anything else, including 0 and negatives, gives "GenApp".
        switch (appType) {
            case 1:
                hspCreateAppSettings.setApplicationType("PSBApp");
                hspCreateAppSettings.setWorkforceEnabled(false);
                hspCreateAppSettings.setCapexEnabled(false);
                hspCreateAppSettings.setPsbEnabled(true);
                hspCreateAppSettings.setProjectEnabled(false);
                hspCreateAppSettings.setLrpEnabled(false);
                // Clearing the reference flag and resetting its settings undoes what code 3 sets.
                hspCreateAppSettings.setReferenceApp(false);
                hspCreateAppSettings.setApplicationSupportsAllYearsParent(false);
                hspCreateAppSettings.resetReferenceAppSettings();
                // If PSB model is incorrect set a default value
                if (hspCreateAppSettings.getPsbModel() <= 0 || 
                    hspCreateAppSettings.getPsbModel() > 3) {
                    // Only models 1 to 3 are kept; for example, 0 or 4 becomes 2.
                    hspCreateAppSettings.setPsbModel(2);
                }
                break;
            case 2:
                hspCreateAppSettings.setApplicationType("PBBApp");
                // Turns on workforce, capex and project together with the all-years parent. This
                // is the only code that enables the all-years parent.
                hspCreateAppSettings.setWorkforceEnabled(true);
                hspCreateAppSettings.setCapexEnabled(true);
                hspCreateAppSettings.setPsbEnabled(false);
                hspCreateAppSettings.setProjectEnabled(true);
                hspCreateAppSettings.setLrpEnabled(false);
                hspCreateAppSettings.setReferenceApp(false);
                hspCreateAppSettings.setApplicationSupportsAllYearsParent(true);
                hspCreateAppSettings.resetReferenceAppSettings();
                // If industry type is out of range reset it to -1
                if (hspCreateAppSettings.getIndustryType() < -1 || 
                    hspCreateAppSettings.getIndustryType() > 6) {
                    // For example, 7 or -2 becomes -1, while values from -1 to 6 are kept.
                    hspCreateAppSettings.setIndustryType(-1);
                }                
                break;
            case 3:
                // Fills in a fixed application name, project, start year and year count. It is the
                // only branch that changes the multiple currency flag. Unlike the other branches
                // it sets the reference flag and does not call resetReferenceAppSettings.
                hspCreateAppSettings.setApplicationType("RefApp");
                hspCreateAppSettings.setApplicationName("Vision");
                hspCreateAppSettings.setSS_project("Planning");
                hspCreateAppSettings.setFiscalStartYear(2009);
                hspCreateAppSettings.setNumberYears(9);
                hspCreateAppSettings.setWorkforceEnabled(false);
                hspCreateAppSettings.setCapexEnabled(false);
                hspCreateAppSettings.setPsbEnabled(false);
                hspCreateAppSettings.setPsbModel(0);
                hspCreateAppSettings.setProjectEnabled(false);
                hspCreateAppSettings.setLrpEnabled(false);
                hspCreateAppSettings.setReferenceApp(true);
                hspCreateAppSettings.setApplicationSupportsAllYearsParent(false);
                hspCreateAppSettings.setApplicationSupportsMultipleCurrencies(false);
                break;
            case 4:
                // Enables only the LRP flag and leaves the PSB model as it is.
                hspCreateAppSettings.setApplicationType("LRPApp");
                hspCreateAppSettings.setWorkforceEnabled(false);
                hspCreateAppSettings.setCapexEnabled(false);
                hspCreateAppSettings.setPsbEnabled(false);
                hspCreateAppSettings.setProjectEnabled(false);
                hspCreateAppSettings.setLrpEnabled(true);
                hspCreateAppSettings.setReferenceApp(false);
                hspCreateAppSettings.setApplicationSupportsAllYearsParent(false);
                hspCreateAppSettings.resetReferenceAppSettings(); 
                break;
            default:
                hspCreateAppSettings.setApplicationType("GenApp");
                hspCreateAppSettings.setWorkforceEnabled(false);
                hspCreateAppSettings.setCapexEnabled(false);
                hspCreateAppSettings.setPsbEnabled(false);
                // The generic branch resets the PSB model to 0, which code 1 would later replace
                // with 2.
                hspCreateAppSettings.setPsbModel(0);
                hspCreateAppSettings.setProjectEnabled(false);
                hspCreateAppSettings.setLrpEnabled(false);
                hspCreateAppSettings.setReferenceApp(false);
                hspCreateAppSettings.setApplicationSupportsAllYearsParent(false);
                hspCreateAppSettings.resetReferenceAppSettings();
                break;
        }
    }

    public int getAppType() {
        // Reverse of setAppType, compared without regard to case. A null or unknown string gives
        // 0, so setAppType(7) followed by getAppType() returns 0.
        String sAppType = hspCreateAppSettings.getApplicationType();
        int appType = 0; // 0 is generic app
        if ("PSBApp".equalsIgnoreCase(sAppType)) {
            appType = 1;
        } else if ("PBBApp".equalsIgnoreCase(sAppType)) {
            appType = 2;
        } else if ("RefApp".equalsIgnoreCase(sAppType)) {
            appType = 3;
        } else if ("LRPApp".equalsIgnoreCase(sAppType)) {
            appType = 4;
        }
        return appType;
    }

    public void setCustomDimensions(List<HspDimension> customDimensions) {
        // Replaces the list reference itself; null is accepted and then returned by the getter.
        this.customDimensions = customDimensions;
    }

    public List<HspDimension> getCustomDimensions() {
        return customDimensions;
    }

    public void setFiscalYearStartDate(String fiscalYearStartDate) {
        // Stored only in this wrapper as text; it is not passed to the wrapped settings here.
        this.fiscalYearStartDate = fiscalYearStartDate;
    }

    public String getFiscalYearStartDate() {
        return fiscalYearStartDate;
    }
    
    public void setSSOToken(String ssoToken) {
        // Likewise kept here only and not forwarded.
        this.ssoToken = ssoToken;
    }
    
    public String getSSOToken() {
        return ssoToken;
    }
}
