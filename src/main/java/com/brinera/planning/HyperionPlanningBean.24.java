package com.brinera.planning;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.mf.DefaultMemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaExpressionTranslator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssbaseDataLoad;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormContextMenu;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSpreadPattern;
import com.brinera.planning.sql.HspVersion;
import java.io.Serializable;
import java.util.Vector;

/**
 * Session-scoped bean. Most calls hand work to the DB helper objects and pass this bean's
 * sessionId along.
 */
public class HyperionPlanningBean implements Serializable
            ,HspHALBean
            ,HspHBRBean
            ,HspUtilitiesInterface
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    
    
    private HspJSImpl         hspJS;
    private HspDEDB           hspDEDB;
    private HspFMDB           hspFMDB;
    
    
    private HspHALDB          hspHALDB;

    
    
    private HspCurDB hspCurDB;

    /**
     * Stays -1 until a session is assigned, and is passed as-is to every DB call that takes a
     * session.
     */
    private int                         sessionId      = -1;
    private HspBaseMsgs                 HspMsgs;
    private String                      previousFormName = null;


    /*
     * The variable indicate if Dimension editing is enabled
     * NOTE: Do not create getter/setter for this variable
     * It should be accessed via the isDimEditEnabled() method
     */
    boolean dimEditEnabled;

    /**
     * Merges a list of menu ids and returns a vector of vectors of menu items.
     * 
     * @param menuIds - The Collection of menu ids to merge e.g. {0, 1}
     * @param parentMenuId - Not used
     * @param filterItems - If true, menu items that should not be visible are removed
     * @return Vector A vector of vectors of HspMenuItems. The first contained Vector is the
     * top-level menu, the following ones are the sub-menus of its items.
     */
    public Vector<Vector<HspMenuItem>> getCombinedContextMenus(Vector menuIds, int parentMenuId,
            boolean filterItems)
    {
        Vector<Vector<HspMenuItem>> combined = new Vector<Vector<HspMenuItem>>();

        if (menuIds != null && menuIds.size() > 0)
        {
            // Make sure the list of menu id's are unique.
            for (int m1 = 0; m1 < menuIds.size(); m1++)
            {
                // Removes repeated ids in place, so the caller's vector is changed too. The first
                // occurrence of each id keeps its place. Example: {0, 1, 0, 2, 1} becomes {0, 1,
                // 2}. Every element must be an Integer, or the cast throws ClassCastException.
                int menuId1 = ((Integer) menuIds.elementAt(m1)).intValue();

                for (int m2 = m1 + 1; m2 < menuIds.size(); m2++)
                {
                    int menuId2 = ((Integer) menuIds.elementAt(m2)).intValue();

                    if (menuId1 == menuId2)
                    {
                        menuIds.remove(m2);
                        // remove(int) removes by index, so the element that moved into slot m2 has
                        // not been checked yet. Stepping back once makes the loop check it.
                        m2--;
                    }
                }
            }

            Vector<HspMenuItem> root = new Vector<HspMenuItem>();

            for (int m = 0; m < menuIds.size(); m++)
            {
                int menuId = ((Integer) menuIds.elementAt(m)).intValue();

                // Get the menu by its id.
                HspMenuItem menu;

                menu = getMenuItem(menuId, menuId);

                // If the menu exists then add the first-level children to a vector
                // which will be added to the combined list.
                HspMenuItem menuItem = null;

                if (menu != null)
                {
                    Vector children = menu.getChildren();

                    if (children != null && children.size() > 0)
                    {
                        for (int c = 0; c < children.size(); c++)
                        {
                            menuItem = (HspMenuItem) children.elementAt(c);

                            if (menuItem != null)
                            {
                                // Only first-level children go into root. Deeper levels end up in
                                // their own vectors from createSubMenus.
                                root.add(menuItem);

                                // If the first-level child has children of its own then
                                // create a vector of vectors which will contain all levels
                                // of sub-menus for that first-level child.
                                if (menuItem.hasChildren())
                                {
                                    Vector<Vector<HspMenuItem>> subMenu = createSubMenus(menuItem);

                                    if (subMenu != null && subMenu.size() > 0)
                                    {
                                        // Add the vector of vectors to the combined list.
                                        combined.addAll(subMenu);
                                    }
                                }
                            }
                        }
                    }
                }

                // Add a separator if there is more than one menu.
                if (root.size() > 0 && m + 1 < menuIds.size())
                {
                    // A divider follows a menu only when root already holds items and another menu
                    // id comes after it, so the result never starts with a divider. Type 0 is the
                    // separator type that isValidMenuItem always treats as visible.
                    HspMenuItem divider = new HspMenuItem();
                    divider.setMenuItemType(0);
                    divider.setLabel("-");
                    // The divider takes the required dimension of the menu just processed, when
                    // that menu exists.
                    if (menu != null)
                        divider.setRequiredDimId(menu.getRequiredDimId());
                    root.add(divider);
                }
            }

            // The root goes in at index 0 after the sub-menus are added, so the caller always
            // finds the top-level menu first, followed by the sub-menus in depth-first order.
            if (root.size() > 0)
            {
                // Insert the root of the menu hierarchy at the start of the combined list.
                combined.add(0, root);
            }

            // Examine all of the items in the list of vectors.
            // If any contained menu item should not be visible then remove it.
            if (filterItems)
            {
                // Filtering runs only after the whole hierarchy is built. Items are removed from
                // the vectors this method created, never from a menu's own children vector. Only
                // items are removed. A sub-menu vector stays in the list even when the item that
                // opens it is removed.
                for (int m = 0; m < combined.size(); m++)
                {
                    Vector<HspMenuItem> subMenu = combined.elementAt(m);

                    if (subMenu != null)
                    {
                        for (int i = 0; i < subMenu.size(); i++)
                        {
                            HspMenuItem menuItem = (HspMenuItem) subMenu.elementAt(i);

                            if (menuItem != null && !isValidMenuItem(menuItem))
                            {
                                subMenu.remove(i);
                                // Step back after removing so the item that slid into index i is
                                // tested too.
                                i--;
                            }
                        }
                    }
                }
            }
        }

        return combined;
    }

    /**
     * Determines if the specified menu item should be visible on a context menu. This is based on
     * whether or not the menu item has read access.
     * 
     * @param menuItem The menu item to check the access for.
     * @return True if the menu item should be visible, false otherwise.
     */
    public boolean isValidMenuItem(HspMenuItem menuItem)
    {

        boolean bValid = false;
        int currAccess;

        if (menuItem == null)
        {
            // A null item is never visible.
            return false;
        }

        switch (menuItem.getMenuItemType())
        {
            case 0:
                // This is a separator so return true.
                bValid = true;
                break;

            case 1:
                // This is a URL so return true.
                bValid = true;
                break;

            case 2:
                // This is a form so check the access of the form.
                // It may be a composite form, which is a different object than a plain form.
                if (isCompositeForm(menuItem.getFormId()))
                {
                    // Determine the access of the form.
                    currAccess = getAccess(getCompositeForm(menuItem.getFormId()));
                } else
                {
                    // Determine the access of the form.
                    currAccess = getAccess(getForm(menuItem.getFormId()));
                }

                // Determine if the form is visible.
                if ((currAccess & 2) != 0 || (currAccess & 1) != 0 || (currAccess & 3) != 0)
                {
                    // The test passes when either of the two low access bits is set; the check
                    // against 3 covers nothing beyond the first two. Example: access 4 hides the
                    // form, and 5 shows it.
                    bValid = true;
                }
                break;

            case 3:

                String ruleName = menuItem.getBusinessRuleName();
                int planType = menuItem.getBusinessRulePlanType();
                try
                {
                    // The item is visible only if the calc script exists and the user also has
                    // access to the rule or ruleset.
                    bValid = verifyCalcScriptExists(planType, ruleName);

                    // Determine if the rule is visible.
                    if (!checkRuleAccess(menuItem))
                    {
                        bValid = false;
                    }
                } catch (Exception e)
                {
                    // Any exception hides the rule item rather than reaching the caller.
                    bValid = false;
                }
                break;

            case 4:

                int scenarioId = menuItem.getScenarioId();
                // The scenario and the version must both pass the same bit test. Failing either
                // returns false at once.
                currAccess = getAccess(getDimMember(31, scenarioId));

                // Determine if the scenario is visible.
                if ((currAccess & 2) == 0 && (currAccess & 1) == 0 && (currAccess & 3) == 0)
                    return false;

                int versionId = menuItem.getVersionId();
                currAccess = getAccess(getDimMember(35, versionId));

                // Determine if the version is visible.
                if ((currAccess & 2) == 0 && (currAccess & 1) == 0 && (currAccess & 3) == 0)
                    return false;

                bValid = true;
                break;

            default:
                // Item types not handled above are always visible.
                bValid = true;
                break;
        }

        return bValid;
    }

    /**
     * Check to see if the rule or ruleset is visible for the user. A rule/ruleset must have a valid
     * name to be visible.
     * 
     * @param menuItem menu item holding the business rule or ruleset
     * @return access to the rule
     */
    
    private boolean checkRuleAccess(HspMenuItem menuItem)
    {
        try
        {
            /* Get the display information of the business rule/set contained by this menu item. */
            String calcName = null;

            // The rule lookup comes first. If the name does not resolve to a rule the user may
            // run, the same name is then tried as a ruleset. Access is granted only when the
            // resolved object's name appears in the plan type's calc list.
            Object ruleobj = this.getRule(menuItem.getBusinessRulePlanType(), menuItem.getBusinessRuleName());

            // The calc list is fetched once per call and is shared by both the rule and the
            // ruleset checks.
            HspFormCalc[] calcList = hspFMDB.getAllCalcList(menuItem.getBusinessRulePlanType(), this.sessionId);

            if (ruleobj != null && ruleobj instanceof HspCalcMgrRule)
            {
                calcName = ((HspCalcMgrRule) ruleobj).getName();
                if (this.checkAccess(calcList, calcName))
                {
                    return true;
                }
            }

            // The ruleset is looked up by name alone, without the plan type.
            Object rulesetObj = this.getSequence(menuItem.getBusinessRuleName());
            if (rulesetObj != null && rulesetObj instanceof HspCalcMgrRuleSet)
            {
                calcName = ((HspCalcMgrRuleSet) rulesetObj).getName();
                if (this.checkAccess(calcList, calcName))
                {
                    return true;
                }
            }

        } catch (Exception e)
        {
            // Any failure while resolving the rule or ruleset is logged at finer level and counts
            // as no access.
            logger.finer("Error while Checking Rule/Ruleset Access.");
        }
        return false;
    }

    /**
     * Check to see if the some business rule has anm access for the user. Calc Name must have a
     * valid name to be visible.
     * 
     * @param calcList  - Business Rules the user can access
     * @param calcName - Business Calculator Rule Name
     * @return access to the rule
     */
    
    private boolean checkAccess(HspFormCalc[] calcList, String calcName)
    {
        boolean access = false;
        if (calcName != null && calcList != null && calcList.length > 0)
            for (int c = 0; c < calcList.length; c++)
            {
                // Matching is exact and case-sensitive on getName. A null name, a null list or an
                // empty list always gives false.
                if (calcName.equals(calcList[c].getName()))
                {
                    access = true;
                    return access;
                }
            }
        return access;
    }

    /**
     * Recursively creates menus containing a vector of menu items from the specified menu item to
     * the last level child.
     * 
     * @param menuItem - A menu item which contains one or more levels of children.
     * @return Vector A vector of menu items that define all of the menus within the sub menu
     * hierarchy.
     */
    
    private Vector<Vector<HspMenuItem>> createSubMenus(HspMenuItem menuItem)
    {
        // Each level's own items go in at index 0 only after its descendants' menus are collected.
        // The result is in pre-order: this menu first, then the sub-menus of each child in child
        // order. Returns an empty vector for a null item.
        Vector<Vector<HspMenuItem>> subMenus = new Vector<Vector<HspMenuItem>>();
        Vector<HspMenuItem> thisMenu = new Vector<HspMenuItem>();

        if (menuItem != null)
        {
            Vector children = menuItem.getChildren();

            if (children != null && children.size() > 0)
            {
                for (int c = 0; c < children.size(); c++)
                {
                    menuItem = (HspMenuItem) children.elementAt(c);

                    if (menuItem != null)
                    {
                        thisMenu.add(menuItem);

                        // If this menu item has its own children then create a vector of vectors
                        // containing these levels of sub-menu items.
                        if (menuItem.hasChildren())
                        {
                            Vector<Vector<HspMenuItem>> subsubMenus = createSubMenus(menuItem);

                            if (subsubMenus != null && subsubMenus.size() > 0)
                            {
                                // Add all of the vectors of menu items from the child to this
                                // vector.
                                subMenus.addAll(subsubMenus);
                            }
                        }
                    }
                }
            }

            // Insert the vector of menu items at position 0 of the list which will contain all of the
            // vectors of menu items related to this menu.
            subMenus.insertElementAt(thisMenu, 0);
        }

        return subMenus;
    }

    /**
     * Create a menuId string from a valid FormDef's associated contextMenus.
     * 
     * @param formDef HspFormDef
     * @return String A comma delimited list of context menu ids e.g. "0,2"
     */
    
    private String getContextMenuList(HspFormDef formDef)
    {

        StringBuffer sb = new StringBuffer();

        if (formDef != null)
        {
            Vector contextMenus = formDef.getContextMenus();
            if (contextMenus != null)
            {
                for (int m = 0; m < contextMenus.size(); m++)
                {
                    HspFormContextMenu cm = (HspFormContextMenu) contextMenus.elementAt(m);
                    if (cm != null)
                    {
                        HspMenuItem mi = getMenu(cm.getMenuId());
                        if (mi != null)
                        {
                            boolean valid = true;
                            if (mi.getMenuItemType() == 2)
                            {
                                int formAccess = getAccess(getForm(mi.getFormId()));
                                // This check uses exact values 1, 2 or 3, unlike the bit test in
                                // isValidMenuItem. So a value with higher bits set, such as 5,
                                // passes there but fails here.
                                valid = formAccess == 1 || formAccess == 2 || formAccess == 3;
                            } else if (mi.getMenuItemType() == 3)
                            {
                                valid = false;
                                HspFormCalc[] calcList = getCalcList(mi.getBusinessRulePlanType());
                                if (calcList != null)
                                {
                                    for (int c = 0; c < calcList.length; c++)
                                    {
                                        // The rule name is matched to getCalcName ignoring case.
                                        // checkAccess, by contrast, matches getName exactly.
                                        if (mi.getBusinessRuleName().equalsIgnoreCase(calcList[c].getCalcName()))
                                        {
                                            valid = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (valid)
                            {
                                // Ids are joined with a comma and no spaces, e.g. "0,2". Menus
                                // that fail the checks are left out, so no valid menu gives an
                                // empty string.
                                if (sb.length() > 0)
                                    sb.append(",");
                                sb.append(cm.getMenuId());
                            }
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /* End of Context Menu functions */

    /**
     * Get a member by its name.
     * 
     * @param name - Name of the member we are interested in.
     * @returns HspMember - The matching member.
     */
    public HspMember getMemberByName(String name) {
        return hspDEDB.getMemberByName(name);
    }

    /**
     * Get a member by its name within a plan type.
     * 
     * @param planType - Plan type of the member
     * @param name - Member's name
     * @returns HspMember - The matching member.
     */
    public HspMember getMemberByName(int planType, String name) {
        return hspDEDB.getMemberByName(planType, name);
    }

    public HspMember getMemberById(int planType, int memId) {
        return hspDEDB.getMemberById(planType, memId);
    }
    
    /**
     * Get the URL that represents the action a menu item represents. A menuItem may be a divider,
     * a link, a parameterized form, a business rule, etc. Each will have a URL that can be
     * launched. This method generates that URL.
     * @param item The menu item for which the URL is generated
     * @return the URL represented as a menu item
     */
    public String getMenuItemURL(HspMenuItem item)
    {
        return getMenuItemURL(item, null);
    }//~getMenuItemURL(HspMenuItem)

    /**
     * Get the URL that represents the action a menu item represents. A menuItem may be a divider,
     * a link, a parameterized form, a business rule, etc. Each will have a URL that can be
     * launched. This method generates that URL.
     * @param item The menu item for which the URL is generated
     * @param returnPage The page to which the user should return when they close the RTP 
     * prompt (if a RTP prompt appears in the link).
     * @return the URL represented as a menu item
     */
    public String getMenuItemURL(HspMenuItem item, String returnPage)
    {
        String result = null;
        // A null item yields null, and so does an unrecognised item type. Type 0 yields an empty
        // string.
        if (item != null)
        {
            boolean addToken = false;
            int menuItemType = item.getMenuItemType();
            if (menuItemType == 1)
            {
                result = item.getURL();
                addToken = item.getUseSSOToken();
            } else if (menuItemType == 2)
            {
                int formId = item.getFormId();
                String formName = null;

                if (isCompositeForm(formId))
                {
                    HspCompositeForm cform = getCompositeForm(formId);
                    if (cform != null)
                        formName = cform.getName();
                } else
                {
                    HspForm form = getForm(formId);
                    if (form != null)
                        formName = form.getName();
                }

                // Application is always added to the URL. Form and FromContext are added only when
                // the form id resolves to a composite or plain form.
                result = "EnterData.jsp";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                if (formName != null)
                {
                    result = HspUtils.addURLParameter(result, "Form", formName);
                    result = HspUtils.addURLParameter(result, "FromContext", "true");
                }
            } else if (menuItemType == 3)
            {
                // Launch the rule, providing it with all of the
                // necessary URL parameters that correspond to what is set up on the UI...
                // Run Calculation
                result = "servlet/HspEnterData";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                result = HspUtils.addURLParameter(result, "Calculate", item.getBusinessRuleName());
                result = HspUtils.addURLParameter(result, "PlanType", Integer.toString(item
                        .getBusinessRulePlanType()));
                result = HspUtils.addURLParameter(result, "CalcType", Integer.toString(item
                        .getBusinessRuleType()));
                result = HspUtils.addURLParameter(result, "ViewType", Integer.toString(item
                        .getBusinessRuleViewType()));
                result = HspUtils.addURLParameter(result, "UseMru", "true");
                result = HspUtils.addURLParameter(result, "Action", "RunRuleFromLP");
                // The window title and the button labels are looked up as resources and added only
                // when the item has a non-empty key.
                if (HspUtils.getSize(item.getBusinessRuleWindowTitle()) > 0)
                {
                    String sWindowTitle = HspMsgs.getResource(item.getBusinessRuleWindowTitle(),
                            true);
                    result = HspUtils.addURLParameter(result, "WindowTitle", sWindowTitle);
                }

                if (HspUtils.getSize(item.getBusinessRuleOKLabel()) > 0)
                {
                    String sOKLabel = HspMsgs.getResource(item.getBusinessRuleOKLabel(), true);

                    result = HspUtils.addURLParameter(result, "LabelOK", sOKLabel);
                }

                if (HspUtils.getSize(item.getBusinessRuleCancelLabel()) > 0)
                {
                    String sCancelLabel = HspMsgs.getResource(item.getBusinessRuleCancelLabel(),
                            true);
                    result = HspUtils.addURLParameter(result, "LabelCancel", sCancelLabel);
                }

                // LP Rule will be invoked in a new window
                if (item.isOpenInNewWindow())
                {
                    // In a new window the return page is always RTPPopup.jsp, and the returnPage
                    // argument is not used.
                    result = HspUtils.addURLParameter(result, "RTPPage", "RTPPopup.jsp");
                    result = HspUtils.addURLParameter(result, "CF", HspMsgs.LABEL_MENU_ITEM);
                    result = HspUtils.addURLParameter(result, "ReturnPage", "RTPPopup.jsp");
                    result = HspUtils.addURLParameter(result, "RunInSameWindow", "false");
                }
                // LP Rule will be invoked in same window
                else
                {
                    result = HspUtils.addURLParameter(result, "RTPPage", "RunTimePrompts.jsp");
                    result = HspUtils.addURLParameter(result, "RunInSameWindow", "true");
                    result = HspUtils.addURLParameter(result, "CF", HspMsgs.LABEL_MENU_ITEM);

                    // With no returnPage given, the same-window prompt returns to
                    // BusinessRules.jsp.
                    if (returnPage == null)
                    {
                        result = HspUtils.addURLParameter(result, "ReturnPage", "BusinessRules.jsp");
                    } else result = HspUtils.addURLParameter(result, "ReturnPage", returnPage);
                }
            } else if (menuItemType == 4)
            {
                result = "CheckStatus.jsp";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                HspScenario scenario = getScenario(item.getScenarioId());
                if (scenario != null)
                    result = HspUtils.addURLParameter(result, "Scenario", scenario.getName());
                HspVersion version = getVersion(item.getVersionId());
                if (version != null)
                    result = HspUtils.addURLParameter(result, "Version", version.getName());
            } else if (menuItemType == 0)
                result = "";
            else if (menuItemType == 5)
            {
                // get the previous form name.
                String previousFormName = this.getPreviousFormName();
                // This reuses the form name kept in this bean. Without one, the URL carries only
                // Application.
                result = "EnterData.jsp";
                result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
                if (previousFormName != null)
                    result = HspUtils.addURLParameter(result, "Form", previousFormName);
            }

            if (addToken && result != null)
            {
                String token = null;
                try
                {
                    if (token != null)
                    {
                        result = HspUtils.addURLParameter(result, "sso_token", token);
                    }
                } catch (Exception e)
                {
                    logger.finer("Error while trying to get SSO Token");
                }
            }

        }
        return result;
    }//~getMenuItemURL(HspMenuItem, String)

    /** Validates the supplied member formula.
     *  @param member Member
     *  @param formula Formula
     *  @param returnOldName Return old name
     */
    public void validateMemberFormula(HspMember member, String formula,
            boolean returnOldName) throws Exception
    {
        hspDEDB.validateMemberFormula(member, formula, returnOldName, this.sessionId);
    }

    /**
     * Return list of Loadable Dimensions
     * @return Vector of HspDimension
     */
    public Vector<HspDimension> getLoadableDimensions()
    {
        return hspHALDB.getHALDimensions(this.sessionId);

    }

    /**
     * Create a HspFormMember from HspDriverMember
     * @param driverMember the HspDriverMember object
     * @return HspFormMember reference
     */
    public HspFormMember createFormMember(HspDriverMember driverMember)
    {
        return hspDEDB.createFormMember(driverMember);
    }

    /**
     * Create HspDriverMember from HspFormMember
     * @param basedMember The HspFormMember object
     * @param baseDimId Base dimension id
     * @param position Not used
     * @return HspDriverMember reference
     */
    public HspDriverMember createDriverMember(HspFormMember basedMember, int baseDimId,
            int position)
    {
        return hspDEDB.createDriverMember(basedMember, baseDimId);
    }

    public Vector<HspDriverMember> getDriverMembers(int baseDimId)
    {
        return hspDEDB.getDriverMembers(baseDimId);
    }

    public Vector<HspLineItemMember> getLineItemMembers(int baseDimId)
    {
        Vector<HspLineItemMember> lineItemMembers = hspDEDB.getLineItemMembers(baseDimId);

        // Populate dimName/mbrName in the line item's formMembers.
        if (lineItemMembers != null)
        {
            for (int i = 0; i < lineItemMembers.size(); i++)
            {
                HspLineItemMember lineItemMember = (HspLineItemMember) lineItemMembers.elementAt(i);
                HspMbrSelection mbrSel = lineItemMember.getMemberSelections();

                HspFormMember[] formMembers = mbrSel.getMemberSelections();
                for (int j = 0; j < formMembers.length; j++)
                {
                    // Names are filled in only where mbrName is still null. The line item objects
                    // that are returned are changed in place.
                    if (formMembers[j].getMbrName() == null)
                    {
                        // Set the mbrName in the form member
                        formMembers[j].mbrName = this.getDimMember(formMembers[j].dimId,
                                formMembers[j].getMbrId()).getName();

                        // Set the dimName in the form member
                        formMembers[j].dimName = this.getDimension(formMembers[j].dimId)
                                .getName();
                    }
                }
            }
        }

        return lineItemMembers;
    }

    /**
     * Saves the driver members of a base dimension.
     */
    
    public void setDriverMembers(int baseDimensionId, int driverDimensionId, HspDriverMember[] copiedDriverMembers) throws Exception {
        hspDEDB.setDriverMembers(baseDimensionId, driverDimensionId, copiedDriverMembers, this.sessionId);
    }

    /**
     * Saves the driver members and line item members of a base dimension.
     */
    public void setDriverMembers(int baseDimensionId, int driverDimensionId,
            HspDriverMember[] copiedDriverMembers, HspLineItemMember[] copiedLineItemMembers)
            throws Exception
    {
        hspDEDB.setDriverMembers(baseDimensionId, driverDimensionId, copiedDriverMembers,
                copiedLineItemMembers, this.sessionId);
    }

    /**
     * Returns all of the driver members.
     * 
     * @return driverMembers - (Vector) Returns all the Defined DriverMember
     */
    public Vector<HspDriverMember> getAllDriverMembers()
    {
        return hspDEDB.getAllDriverMembers();
    }

    public HspMember getLocalCurrency()
    {
        return hspCurDB.getLocalCurrency();
    }

    /**
     * Gets all of the spread patterns
     */
    public Vector<HspSpreadPattern> getSpreadPatterns()
    {
        return hspFMDB.getSpreadPatterns(sessionId);
    }

    /**
     * Gets the spread pattern requested.
     * @param spId The spread pattern to get
     */
    public HspSpreadPattern getSpreadPattern(int spId)
    {
        return hspFMDB.getSpreadPattern(spId);
    }

    /**
     * Gets the spread pattern requested.
     * @param spName The name of the spread pattern to get.
     */
    public HspSpreadPattern getSpreadPattern(String spName)
    {
        return hspFMDB.getSpreadPattern(spName);
    }

    /**
     * This operation allocates the input value specified in the spread pattern on the given list of
     * cellcoords.
     * @param planType - planType
     * @param cellCoords - Coordinates to allocate using the spread pattern
     * @param targetValue - Value to be allocated
     * @param spreadPattern - Spread Pattern to be applied for the values to be allocated
     */
    
    public void runMassAllocation(int planType, Vector cellCoords, double targetValue,
            HspSpreadPattern spreadPattern) throws Exception
    {
        hspFMDB.runMassAllocation(planType, cellCoords, targetValue, spreadPattern, this.sessionId);
    }

    /**
     * This operation allocates the input value specified in the spread pattern on the given list of
     * cellcoords.
     * @param planType - planType
     * @param cellCoords - Coordinates to allocate using the spread pattern
     * @param targetValue - Value to be allocated
     * @param patternPov - Vector of HspSpreadPatternPOV object (representing settings in the spread pattern page of the form definition).
     */
    
    public void runMassAllocation(int planType, Vector cellCoords, double targetValue,
            Vector patternPov) throws Exception
    {
        hspFMDB.runMassAllocation(planType, cellCoords, targetValue, patternPov, this.sessionId);
    }

    /**
     * Gets the Textcell value given a textcell id.
     * @param tcId TextCell Id
     */
    public String getTextCellValue(int tcId)
    {
        return hspFMDB.getTextCellValue(tcId);
    }

    /**
     * Gets the textcell id for the incoming value, optionally creating a new entry.
     * @param tcValue Text Cell value
     * @param getNewId Create new entry?
     */
    public int getTextCellId(String tcValue, boolean getNewId) throws Exception
    {
        return hspFMDB.getTextCellId(tcValue, getNewId, this.sessionId);
    }

    /**
     * Evaluate a Member Formula Expression
     * @param expression - String Expression to be evaluated
     * @return result  of evaluate
     */
    @Override
    public String evaluateMFExpression(String expression)
    {
        return evaluateMFExpression(null, expression);
    }//~evaluateMFExpression(String)

    /**
     * [HAL Method] Essbase query
     * Essbase query
     * @param planType - planType to pass to BSO cube
     * @param fieldSelection - field selection for the query
     * @param memberSelection - member selection for the query
     * @return resultLines - results from the query
     */
    
    public String[] executeQuery(String planType, String fieldSelection, String memberSelection)
            throws HspOlapException
    {
        String retResults[] = new String[0];
        // Without hspJS this returns an empty array and no cube is queried.
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                // An unknown plan type throws an unchecked RuntimeException, not HspOlapException.
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            retResults = this.hspFMDB.executeQuery(getCurrentApplication(), cube.getCubeName(),
                    fieldSelection, memberSelection);
        }
        return retResults;
    }//~executeQuery(String, String, String)

    /**
     * Evaluate a Member Formula Expression
     * @param member              Current member, may be null
     * @param expression          Expression to be evaluated
     * @return result  of evaluate
     */
    @Override
    public String evaluateMFExpression(HspMember member, String expression)
    {
        MemberFormulaExpressionTranslator expresionTranslator = new DefaultMemberFormulaExpressionTranslator(
                hspJS, this.sessionId, member, true, false);
        return expresionTranslator.translateExpression(expression);
    }//~evaluateMFExpression(HspMember, String)

    /**
     * [HAL Method]
     * Load data to the cube.
     * @param planType Plan Type.
     * @param loadFileRule Name of load rule file name to use.
     * @param relativeDataFile Data file to use in the load.
     * @exception HspOlapException
     */
     
    public HspMbrError[] dataLoad(String planType, String loadFileRule, String relativeDataFile)
            throws HspOlapException
    {
        // Without hspJS the call returns an empty error array and no load takes place.
        HspMbrError errors[] = new HspMbrError[0];
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            errors = this.hspHALDB.dataLoad(getCurrentApplication(), cube.getCubeName(),
                    loadFileRule, relativeDataFile);

        }
        return errors;

    }

    /**
     * Begin a data load operation and retrieve a HspEssbaseDataLoad object that can then be used
     * to perform various data load tasks.
     * @param planType Plan Type.
     * @param optFileName Name of load rule file name to use.
     * @param objName Name of the data source object.
     * @param bStore Store flag.
     * @param bUnlock Unlock flag.
     * @param bAbortOnError Abort on error flag.
     * @exception HspOlapException
     */
    public HspEssbaseDataLoad beginDataLoad(String planType, String optFileName,
            String objName, boolean bStore, boolean bUnlock,
            boolean bAbortOnError) throws HspOlapException
    {
        // Returns null when hspJS is not set, so callers must check before using the connection.
        HspEssbaseDataLoad connection = null;

        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            connection = this.hspHALDB.beginDataLoad(getCurrentApplication(), cube.getCubeName(),
                    optFileName, objName, bStore, bUnlock, bAbortOnError);

        }

        return connection;
    }//~beginDataLoad(String, String, String, boolean, boolean, boolean)

    /**
     * [HAL Method] Deletes an object on the Essbase server.
     * @param planType Plan Type.
     * @param dataSource Name of the object to be deleted.
     * @param dataFileType Type of object to be deleted.
     */
    public void essDeleteObject(String planType, String dataSource, int dataFileType)
            throws HspOlapException
    {
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            hspHALDB.essDeleteObject(getCurrentApplication(), cube.getCubeName(), dataSource,
                    dataFileType);
        }
    }//~essDeleteObject(String, String, int)

    /**
     * [HAL Method] Retrieves an object from the Essbase server.
     * @param planType Plan Type.
     * @param dataSource Name of the object to be retrieved.
     * @param localFileLocation Full pathname of where the retrieved object should be
     * stored.
     */
    public void essGetObject(String planType, String dataSource, String localFileLocation)
            throws HspOlapException
    {
        if (hspJS != null)
        {
            HspCube cube = getCube(planType);

            if (cube == null)
            {
                throw new RuntimeException("Invalid plan type was specified for dataLoad: "
                        + planType);
            }

            hspHALDB.essGetObject(getCurrentApplication(), cube.getCubeName(), dataSource,
                    2048L, localFileLocation);
        }//if
    }//~essGetObject(String, String, String)

    /**
     * Determines if dimension editing is enabled or not.
     * 
     * @return True if dimension editing is enabled, false otherwise.
     */
    public boolean isDimEditEnabled()
    {
        // The property is read again on every call, and the result is written to dimEditEnabled. A
        // missing or unparsable value gives false. This needs hspJS to be set, unlike the
        // data-load methods, which check it.
        dimEditEnabled = HspUtils.getBooleanFromString(hspJS.getAppProperty("EDIT_DIM_ENABLED"),
                false);

        return dimEditEnabled;
    }// ~isDimEditEnabled()

    /**
     * Determines if event logging is enabled for each business rule launch.
     * @return true if business rule launch logging is enabled, otherwise false.
     */
    public boolean isBusinessRuleLaunchLoggingEnabled()
    {
        // Off unless the application property parses as true, and read again on every call.
        return HspUtils.getBooleanFromString(hspJS
                .getAppProperty("BUSINESS_RULE_LAUNCH_LOG_ENABLED"), false);
    }//~isBusinessRuleLaunchLoggingEnabled()

    /**
     * Determines if the calc script should be logged during business rule launch event logging.
     * @return boolean  true  if calc script should be logged with business rule logging events
     * false otherwise.
     */
    public boolean shouldLogBusinessRuleCalcScript()
    {
        return HspUtils.getBooleanFromString(hspJS
                .getAppProperty("BUSINESS_RULE_LAUNCH_LOG_CALC_SCRIPT"), false);
    }//~shouldLogBusinessRuleCalcScript()

    /**
     * Determines if the RTP values should be logged during business rule launch event logging.
     * @return boolean  true  if RTP values should be logged with business rule logging events false
     * otherwise.
     */
    public boolean shouldLogBusinessRuleRTPValues()
    {
        return HspUtils.getBooleanFromString(hspJS
                .getAppProperty("BUSINESS_RULE_LAUNCH_LOG_RTP_VALUES"), false);
    }//~shouldLogBusinessRuleRTPValues()

    /**
     * Get an instance of a ModuleMemberAdapter for this bean.
     */
    public ModuleMemberAdapter getModuleMemberAdapter()
    {
        return this.hspDEDB.getModuleMemberAdapter(this.sessionId);
    }

    /**
     * Get an instance of a ModuleDimensionAdapter for this bean.
     */
    public ModuleDimensionAdapter getModuleDimensionAdapter()
    {
        return this.hspDEDB.getModuleDimensionAdapter(this.sessionId);
    }
}//~HyperionPlanningBean
