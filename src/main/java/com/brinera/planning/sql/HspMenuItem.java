/*
 * Holds one menu entry whose meaning depends on a numeric type. It has a few common fields (menu
 * id, label, icon, required dimension id, new-window flag) plus four generic int slots and five
 * generic string slots. Typed accessors such as business rule name, URL, form id or scenario id
 * map onto those slots, and each checks menuItemType first. Getters for the wrong type return
 * null, 0 or false, while typed setters throw IllegalStateException, so the type must be set
 * before its properties. Changing the type through setMenuItemType wipes every slot.
 */
package com.brinera.planning.sql;

/**
 * Extends HspObject, which supplies the object id, the object type code and the verifyNotReadOnly
 * check used by the setters below.
 */
public class HspMenuItem extends HspObject
{
    /**
     * Values stored in menuItemType; each one selects which slots the typed accessors read and
     * write. For example, MENU_TYPE_DP uses intProp1 to intProp4 while MENU_TYPE_DATA_FORM uses
     * only intProp1. HEADER is 0, which is also the field's default.
     */
    public static final int MENU_TYPE_HEADER                     = 0;
    public static final int MENU_TYPE_URL                        = 1;
    public static final int MENU_TYPE_DATA_FORM                  = 2;
    public static final int MENU_TYPE_BUSRULE                    = 3;
    public static final int MENU_TYPE_WORKFLOW                   = 4;
    public static final int MENU_TYPE_SPECIAL                    = 5;
    public static final int MENU_TYPE_DP                         = 6;
    public static final int MENU_TYPE_COPY_VERSION               = 7;
    public static final int MENU_TYPE_JOB_CONSOLE                = 8;
    public static final int MENU_TYPE_COPY_DPS                   = 9;
    
    /**
     * Codes for special menu actions. The numbering has gaps (15 to 22, 43, 126 to 139, 151), so
     * the codes are not contiguous and cannot serve as array indexes counted from 0.
     */
    public static final int SPECIAL_MENU_COL_MIN                 = 0;
    public static final int SPECIAL_MENU_COL_RESTORE             = 1;
    public static final int SPECIAL_MENU_COL_RESTORE_ALL         = 2;
    public static final int SPECIAL_MENU_COL_RESET_ALL           = 3;
    public static final int SPECIAL_MENU_MEMBER_FORMULA          = 4;
    public static final int SPECIAL_SHOW_MEMBER_PROPERTIES_IN_OUTLINE = 5;
    public static final int SPECIAL_MENU_ADDEDIT_ATTACH          = 6;
    public static final int SPECIAL_MENU_OPEN_ATTACH             = 7;
    public static final int SPECIAL_MENU_FDM_DRILLBACK           = 8;
    public static final int SPECIAL_MENU_SUPPRESS_MISSING_ROWS   = 9;
    public static final int SPECIAL_MENU_SUPPRESS_MISSING_COLS   = 10;
    public static final int SPECIAL_MENU_SUPPRESS_ZERO_ROWS      = 11;
    public static final int SPECIAL_MENU_SUPPRESS_ZERO_COLS      = 12;
    public static final int SPECIAL_MENU_SUPPRESS_ALL_ROWS       = 13;
    public static final int SPECIAL_MENU_SUPPRESS_ALL_COLS       = 14;
    public static final int SPECIAL_MENU_FILTER                  = 23;
    public static final int SPECIAL_MENU_CANCEL_FILTER           = 24;
    public static final int SPECIAL_MENU_SORT                    = 25;
    public static final int SPECIAL_MENU_SORT_A                  = 26;
    public static final int SPECIAL_MENU_SORT_D                  = 27;
    public static final int SPECIAL_MENU_CANCEL_SORT             = 28;
    public static final int SPECIAL_MENU_FREEZE                  = 29;
    public static final int SPECIAL_MENU_UNFREEZE                = 30;
    public static final int SPECIAL_MENU_FREEZE_L                = 31;
    public static final int SPECIAL_MENU_FREEZE_R                = 32;
    public static final int SPECIAL_MENU_FREEZE_U                = 33;
    public static final int SPECIAL_MENU_FREEZE_D                = 34;
    public static final int SPECIAL_MENU_FREEZE_LU               = 35;
    public static final int SPECIAL_MENU_FREEZE_RU               = 36;
    public static final int SPECIAL_MENU_FREEZE_LD               = 37;
    public static final int SPECIAL_MENU_FREEZE_RD               = 38;
    public static final int SPECIAL_MENU_CUT                     = 39;
    public static final int SPECIAL_MENU_COPY                    = 40;
    public static final int SPECIAL_MENU_PASTE                   = 41;
    public static final int SPECIAL_MENU_DELETE                  = 42;
    public static final int SPECIAL_MENU_ADJUST                  = 44;
    public static final int SPECIAL_MENU_GRID_SPREAD             = 45;
    public static final int SPECIAL_MENU_MASS_ALLOCATE           = 46;
    public static final int SPECIAL_MENU_SUPPORTING_DETAIL       = 47;
    public static final int SPECIAL_MENU_LOCK                    = 48;
    public static final int SPECIAL_MENU_SORT_H1                 = 49;
    public static final int SPECIAL_MENU_SORT_H2                 = 50;
    public static final int SPECIAL_MENU_INSERT_COMMENT          = 51;
    public static final int SPECIAL_MENU_VIEW_COMMENT            = 52;
    public static final int SPECIAL_MENU_DELETE_COMMENT          = 53;
    public static final int SPECIAL_MENU_PIVOT                   = 100;
    public static final int SPECIAL_MENU_DRILL                   = 101;
    public static final int SPECIAL_MENU_EXCLUDE                 = 102;
    public static final int SPECIAL_MENU_KEEP                    = 103;
    public static final int SPECIAL_MENU_MOVE_UP                 = 104;
    public static final int SPECIAL_MENU_MOVE_DOWN               = 105;
    public static final int SPECIAL_MENU_START_ADHOC             = 106;
    public static final int SPECIAL_MENU_STOP_ADHOC              = 107;
    public static final int SPECIAL_MENU_SAVE_ADHOC              = 108;
    public static final int SPECIAL_MENU_ADHOC_MOVETO            = 109;
    public static final int SPECIAL_MENU_ADHOC_MOVETO_POV        = 110;
    public static final int SPECIAL_MENU_ADHOC_MOVETO_PAGE       = 111;
    public static final int SPECIAL_MENU_ADHOC_MOVETO_ROW        = 112;
    public static final int SPECIAL_MENU_ADHOC_MOVETO_COL        = 113;
    public static final int SPECIAL_MENU_ADHOC_MOVE              = 114;
    public static final int SPECIAL_MENU_ADHOC_MOVE_UP           = 115;
    public static final int SPECIAL_MENU_ADHOC_MOVE_DOWN         = 116;
    public static final int SPECIAL_MENU_ADHOC_MOVE_LEFT         = 117;
    public static final int SPECIAL_MENU_ADHOC_MOVE_RIGHT        = 118;
    public static final int SPECIAL_MENU_DRILL_OUT               = 119;
    public static final int SPECIAL_MENU_SELECT_MEMBERS          = 120;
    public static final int SPECIAL_MENU_ADHOC                   = 121;
    public static final int SPECIAL_MENU_ADHOC_REFRESH           = 122;
    public static final int SPECIAL_MENU_ZOOM_NEXT_LEVEL         = 123;
    public static final int SPECIAL_MENU_ZOOM_ALL_LEVEL          = 124;
    public static final int SPECIAL_MENU_ZOOM_BOTTOM_LEVEL       = 125;
    /**
     * Inclusive bounds of the ad hoc block: a code c is in it when 100 <= c <= 125, so
     * SPECIAL_MENU_DRILL_OUT (119) is in it and SPECIAL_MENU_FILTER_HEADER (140) is not. An ad hoc
     * code added above 125 also needs MAX moved.
     */
    public static final int SPECIAL_MENU_AD_HOC_MIN              = SPECIAL_MENU_PIVOT;
    public static final int SPECIAL_MENU_AD_HOC_MAX              = SPECIAL_MENU_ZOOM_BOTTOM_LEVEL;
    public static final int SPECIAL_MENU_FILTER_HEADER           = 140;
    public static final int SPECIAL_MENU_SHOW_MISSING_ROWS       = 141;
    public static final int SPECIAL_MENU_SHOW_MISSING_COLS       = 142;
    public static final int SPECIAL_MENU_SHOW_ZERO_ROWS          = 143;
    public static final int SPECIAL_MENU_SHOW_ZERO_COLS          = 144;
    public static final int SPECIAL_MENU_SHOW_ALL_ROWS           = 145;
    public static final int SPECIAL_MENU_SHOW_ALL_COLS           = 146;
    public static final int SPECIAL_MENU_EDIT                    = 147;
    public static final int SPECIAL_MENU_ADJUST_HEADER           = 148;
    public static final int SPECIAL_MENU_SIZETOFIT_COL           = 149;
    public static final int SPECIAL_MENU_SIZETOFIT_ROW           = 150;
    public static final int SPECIAL_MENU_START_ADHOC_PT          = 152;
    public static final int SPECIAL_MENU_EDIT_SUBVAR_COL         = 153;
    public static final int SPECIAL_MENU_APPLY_CONTEXT           = 154;
    public static final int SPECIAL_MENU_TOGGLE_APPLY_CONTEXT    = 155;
    public static final int SPECIAL_SHOW_CHG_HISTORY             = 156;
    public static final int SPECIAL_MENU_EDIT_SUBVAR_ROW         = 157;
    public static final int SPECIAL_MENU_SELECT_ALL              = 158;
    public static final int SPECIAL_MENU_DV_MESSAGE              = 159;
    public static final int SPECIAL_MENU_APPLY                   = 160;    
    public static final int SPECIAL_MENU_APPLY_CELL_STYLE        = 161;
    public static final int SPECIAL_MENU_APPLY_CUSTOM_STYLE      = 162;
    public static final int SPECIAL_MENU_GLOBAl_BUS_RULES        = 163;
    public static final int SPECIAL_MENU_GLOBAL_DV_MSG           = 164;
    public static final int SPECIAL_MENU_SAVE_ADHOC_FORM         = 165;
    public static final int SPECIAL_MENU_ADHOC_OPTIONS           = 166;

    /**
     * Lies far above every other code, so it falls in neither the ad hoc block nor the 140 to 166
     * block.
     */
    public static final int SPECIAL_MENU_CHANGE_ALIAS            = 500;
    
    /**
     * Menu id kept apart from the item's own id, which comes from the inherited getId.
     */
    public int menuId;
    public String label;
    public String icon;
    /**
     * Starts as MENU_TYPE_HEADER, so a new item is a header until setMenuItemType runs. Assigning
     * this public field directly skips the slot clearing that setMenuItemType performs.
     */
    public int menuItemType = MENU_TYPE_HEADER;
    public int requiredDimId;
    public boolean openInNewWindow;
    // 4 ints & 5 strings, interpreted differently for different menu item types.
    public int intProp1, intProp2, intProp3, intProp4;
    public String strProp1, strProp2, strProp3, strProp4, strProp5;
    
    /**
     * Label that, together with MENU_TYPE_HEADER, marks an item as a separator in isSeparatorBar.
     */
    public static final String SEPARATOR_BAR_LABEL = "-";
    
    public HspMenuItem()
    {
        super();
        // Sets the inherited object type code in the constructor, before any field of this class
        // is written.
        setObjectType(103);
    }
    
    public int getMenuId()
    {
        return menuId;
    }
    
    /**
     * Returns the inherited id, the same value getIdForCache returns.
     */
    public int getMenuItemId()
    {
        return getId();
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public String getIcon()
    {
        return icon;
    }
    
    public int getMenuItemType()
    {
        return menuItemType;
    }
    
    public int getRequiredDimId()
    {
        return requiredDimId;
    }
    
    public boolean isOpenInNewWindow()
    {
        return openInNewWindow;
    }
    
    public int getIdForCache()
    {
        return getId();
    }
    
    public int getIntProp1()
    {
        return intProp1;
    }
    
    public int getIntProp2()
    {
        return intProp2;
    }

    public int getIntProp3()
    {
        return intProp3;
    }

    public int getIntProp4()
    {
        return intProp4;
    }
    
    public String getStrProp1()
    {
        return strProp1;
    }


    public String getStrProp2()
    {
        return strProp2;
    }

    public String getStrProp3()
    {
        return strProp3;
    }

    public String getStrProp4()
    {
        return strProp4;
    }
    
    public String getStrProp5()
    {
        return strProp5;
    }

    /**
     * Business rule accessors read the slots only for MENU_TYPE_BUSRULE. Strings 1 to 5 hold name,
     * window title, OK label, cancel label and confirmation message; ints 1 to 4 hold plan type,
     * rule type, view type and hide prompt. For any other type the string getters return null and
     * the int getters 0.
     */
    public String getBusinessRuleName()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getStrProp1();
        }
        return null;
    }

    public String getBusinessRuleWindowTitle()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getStrProp2();
        }
        return null;
    }

    public String getBusinessRuleOKLabel()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getStrProp3();
        }
        return null;
    }

    public String getBusinessRuleCancelLabel()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getStrProp4();
        }
        return null;
    }
    
    public String getBusinessRuleConfirmationMsg()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getStrProp5();
        }
        return null;
    }
    
    /**
     * Returns 0 for non-rule items, which cannot be told apart from a stored plan type of 0.
     */
    public int getBusinessRulePlanType()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getIntProp1();
        }
        return 0;
    }
    
    public int getBusinessRuleType()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getIntProp2();
        }
        return 0;
    }

    public int getBusinessRuleViewType()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getIntProp3();
        }
        return 0;
    }

    /**
     * Hide prompt is kept as an int rather than a boolean, so callers get the raw value stored in
     * intProp4.
     */
    public int getBusinessRuleHidePrompt()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            return getIntProp4();
        }
        return 0;
    }
    
    /**
     * The result depends only on the type; no slot backs it, so nothing written through the
     * setters changes it.
     */
    public boolean getBusinessRuleUseMru()
    {
        if(getMenuItemType() == MENU_TYPE_BUSRULE)
        {
            // Always true for business rule items.
            return true;
        }
        return false;
    }
    
    /**
     * Data form items keep the form id in intProp1; any other type yields 0.
     */
    public int getFormId()
    {
        if(getMenuItemType() == MENU_TYPE_DATA_FORM)
        {
            return getIntProp1();
        }
        return 0;
    }
    
    /**
     * For URL items, strProp1 holds the address and intProp1 and intProp2 serve as the two flags
     * below.
     */
    public String getURL()
    {
        if(getMenuItemType() == MENU_TYPE_URL)
        {
            return getStrProp1();
        }
        return null;
    }
    
    public boolean getUseSSOToken()
    {
        if(getMenuItemType() == MENU_TYPE_URL)
        {
            // Any non-zero value counts as true, so a raw setIntProp1(7) reads back as true just
            // like setUseSSOToken(true), which stores 1.
            return (getIntProp1() != 0);
        }
        return false;
    }

    public boolean getIncludeContext()
    {
        if(getMenuItemType() == MENU_TYPE_URL)
        {
            return (getIntProp2() != 0);
        }
        return false;
    }
    
    /**
     * intProp1 holds the scenario id for four types: workflow, copy version, copy DPS and DP. A
     * job console item keeps its job type in intProp1 instead, so this returns 0 for it rather
     * than that value.
     */
    public int getScenarioId()
    {
        if(getMenuItemType() == MENU_TYPE_WORKFLOW || getMenuItemType() == MENU_TYPE_COPY_VERSION  || getMenuItemType() == MENU_TYPE_COPY_DPS || getMenuItemType() == MENU_TYPE_DP)
        {
            return getIntProp1();
        }
        return 0;
    }
    
    /**
     * intProp2 is shared: it holds the version id for workflow and DP items but the source version
     * for copy items. For example, a COPY_VERSION item with intProp2 = 12 gives getVersionId() = 0
     * and getCopyFromVersionId() = 12.
     */
    public int getVersionId()
    {
        if(getMenuItemType() == MENU_TYPE_WORKFLOW || getMenuItemType() == MENU_TYPE_DP)
        {
            return getIntProp2();
        }
        return 0;
    }

    public int getCopyFromVersionId()
    {
        if(getMenuItemType() == MENU_TYPE_COPY_VERSION || getMenuItemType() == MENU_TYPE_COPY_DPS)
        {
            return getIntProp2();
        }
        return 0;
    }

    /**
     * The target version sits in intProp3 for copy items, while DP items use that slot for the DP
     * type id; the type check keeps the two meanings apart.
     */
    public int getCopyToVersionId()
    {
        if(getMenuItemType() == MENU_TYPE_COPY_VERSION || getMenuItemType() == MENU_TYPE_COPY_DPS) 
        {
            return getIntProp3();
        }
        return 0;
    }

    /**
     * Job console items use intProp1 for job type and intProp2 for job status; every other type
     * reads 0.
     */
    public int getJobType()
    {
        if(getMenuItemType() == MENU_TYPE_JOB_CONSOLE)
        {
            return getIntProp1();
        }
        return 0;
    }
    
    public int getJobStatus()
    {
        if(getMenuItemType() == MENU_TYPE_JOB_CONSOLE)
        {
            return getIntProp2();
        }
        return 0;
    }
    
    /**
     * DP items use all four int slots: scenario, version, DP type and year, in that order.
     */
    public int getDPTypeId()
    {
        if(getMenuItemType() == MENU_TYPE_DP)
        {
            return getIntProp3();
        }
        return 0;
    }

    public int getYearId()
    {
        if(getMenuItemType() == MENU_TYPE_DP)
        {
            return getIntProp4();
        }
        return 0;
    }

    // SET
    
    public void setMenuId(int menuId)
    {
        // The inherited check runs before the field is written, so if it throws, the old menu id
        // stays.
        this.verifyNotReadOnly();
        this.menuId = menuId;
    }
    
    public void setMenuItemId(int menuItemId)
    {
        // Stores the item id through the inherited setObjectId rather than in a field of this
        // class.
        setObjectId(menuItemId);
    }
    
    public void setLabel(String label)
    {
        this.verifyNotReadOnly();
        this.label = label;
    }
    
    public void setIcon(String icon)
    {
        this.verifyNotReadOnly();
        this.icon = icon;
    }
    
    /**
     * Changing the type to a different value resets all of the type-dependent slots, while
     * setting the same type again keeps them. Values written through the raw setIntProp/setStrProp
     * methods before a type change can therefore be lost, so set the type before filling in its
     * properties.
     */
    public void setMenuItemType(int menuItemType)
    {
        this.verifyNotReadOnly();
        // The comparison is against the current value. On a fresh object,
        // setMenuItemType(MENU_TYPE_HEADER) clears nothing, while setMenuItemType(MENU_TYPE_URL)
        // wipes all nine slots.
        if(this.menuItemType != menuItemType)
        {
            // Clear the type-dependent properties when the menu item type changes.
            clearAllProperties();
        }
        // The new type is stored after the slots are cleared, so typed setters called afterwards
        // see it and pass their checks.
        this.menuItemType = menuItemType;
    }
    
    public void setRequiredDimId(int requiredDimId)
    {
        this.verifyNotReadOnly();
        this.requiredDimId = requiredDimId;
    }
    
    public void setOpenInNewWindow(boolean openInNewWindow)
    {
        this.openInNewWindow = openInNewWindow;
    }

    public void setIntProp1( int intProp1 )
    {
        this.verifyNotReadOnly();
        this.intProp1 = intProp1;
    }

    public void setIntProp2( int intProp2 )
    {
        this.verifyNotReadOnly();
        this.intProp2 = intProp2;
    }

    public void setIntProp3(int intProp3)
    {
        this.verifyNotReadOnly();
        this.intProp3 = intProp3;
    }
    
    public void setIntProp4(int intProp4)
    {
        this.verifyNotReadOnly();
        this.intProp4 = intProp4;
    }
    
    public void setStrProp1(String strProp1)
    {
        this.verifyNotReadOnly();
        this.strProp1 = strProp1;
    }

    public void setStrProp2(String strProp2)
    {
        this.strProp2 = strProp2;
    }

    public void setStrProp3(String strProp3)
    {
        this.strProp3 = strProp3;
    }

    public void setStrProp4(String strProp4)
    {
        this.strProp4 = strProp4;
    }
    
    public void setStrProp5(String strProp5)
    {
        this.strProp5 = strProp5;
    }

    /**
     * Resets every slot to its Java default, null for strings and 0 for ints, so the new type's
     * getters read null, 0 or false until set. It runs no read-only check of its own; its only
     * caller, setMenuItemType, has already run one.
     */
    private void clearAllProperties()
    {
        this.strProp1 = this.strProp2 = this.strProp3 = this.strProp4 = this.strProp5 = null;
        this.intProp1 = this.intProp2 = this.intProp3 = this.intProp4 = 0;
    }
    
    /**
     * True only for a header whose label is exactly "-". Because equals is called on the constant,
     * a null label gives false instead of an exception. A URL item labelled "-" is not a
     * separator.
     */
    public boolean isSeparatorBar()
    {
        if(getMenuItemType() == (MENU_TYPE_HEADER) && SEPARATOR_BAR_LABEL.equals(getLabel()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Business rule setters throw IllegalStateException unless the type is MENU_TYPE_BUSRULE, then
     * write the slot the matching getter reads. Call setMenuItemType(MENU_TYPE_BUSRULE) before any
     * of them.
     */
    public void setBusinessRuleName(String value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setStrProp1(value);
    }
    
    public void setBusinessRuleWindowTitle(String value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setStrProp2(value);
    }

    public void setBusinessOKLabel(String value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setStrProp3(value);
    }

    public void setBusinessCancelLabel(String value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setStrProp4(value);
    }

    public void setBusinessRuleConfirmationMsg(String value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setStrProp5(value);
    }
    
    /**
     * Stores into intProp1, the slot getBusinessRulePlanType reads back.
     */
    public void setBusinessRulePlanType(int value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp1(value);
    }
    
    public void setBusinessRuleType(int value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp2(value);
    }

    public void setBusinessRuleViewType(int value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp3(value);
    }

    public void setBusinessRuleHidePrompt(int value)
    {
        if(getMenuItemType() != MENU_TYPE_BUSRULE)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp4(value);
    }
    
    public void setBusinessRuleUseMru(boolean useMru)
    {
        // do nothing.
    }
    
    /**
     * Requires MENU_TYPE_DATA_FORM and fills intProp1, the only slot a data form item uses.
     */
    public void setFormId(int value)
    {
        if(getMenuItemType() != MENU_TYPE_DATA_FORM)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp1(value);
    }
    
    public void setURL(String value)
    {
        if(getMenuItemType() != MENU_TYPE_URL)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setStrProp1(value);
    }
    
    /**
     * Booleans are stored as 1 or 0 in the int slot; setUseSSOToken(true) leaves intProp1 = 1 and
     * getUseSSOToken then returns true.
     */
    public void setUseSSOToken(boolean value)
    {
        if(getMenuItemType() != MENU_TYPE_URL)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp1(value ? 1 : 0);
    }

    /**
     * Same encoding as the SSO flag, kept in intProp2 so the two URL flags stay independent.
     */
    public void setIncludeContext(boolean value)
    {
        if(getMenuItemType() != MENU_TYPE_URL)
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
        setIntProp2(value ? 1 : 0);
    }
    
    /**
     * Accepts exactly the four types getScenarioId reads for, so a value set here always reads
     * back. A job console item throws here even though it also uses intProp1.
     */
    public void setScenarioId(int value)
    {
        if(getMenuItemType() == MENU_TYPE_WORKFLOW || getMenuItemType() == MENU_TYPE_COPY_VERSION  || getMenuItemType() == MENU_TYPE_COPY_DPS || getMenuItemType() == MENU_TYPE_DP)
        {
            setIntProp1(value);
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }
    
    /**
     * Only workflow and DP items accept a version id; copy items use setCopyFromVersionId, which
     * writes the same intProp2.
     */
    public void setVersionId(int value)
    {
        if(getMenuItemType() == MENU_TYPE_WORKFLOW || getMenuItemType() == MENU_TYPE_DP)
        {
            setIntProp2(value);            
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }

    /**
     * Copy version and copy DPS items store the source version in intProp2, next to the scenario
     * in intProp1.
     */
    public void setCopyFromVersionId(int value)
    {
        if(getMenuItemType() == MENU_TYPE_COPY_VERSION || getMenuItemType() == MENU_TYPE_COPY_DPS)
        {
            setIntProp2(value);
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }

    /**
     * Fills intProp3 for the two copy types; getCopyToVersionId reads the same slot back.
     */
    public void setCopyToVersionId(int value)
    {
        if(getMenuItemType() == MENU_TYPE_COPY_VERSION  || getMenuItemType() == MENU_TYPE_COPY_DPS)
        {
            setIntProp3(value);
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }

    /**
     * Only job console items accept a job type; any other type throws before intProp1 changes.
     */
    public void setJobType(int value)
    {
        if(getMenuItemType() == MENU_TYPE_JOB_CONSOLE)
        {
            setIntProp1(value);
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }
    
    /**
     * Stores the job status in intProp2 under the same job console check as setJobType.
     */
    public void setJobStatus(int value)
    {
        if(getMenuItemType() == MENU_TYPE_JOB_CONSOLE)
        {
            setIntProp2(value);
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }

    /**
     * A complete DP item needs setMenuItemType(MENU_TYPE_DP) followed by the scenario, version, DP
     * type and year setters, in any order among themselves.
     */
    public void setDPTypeId(int value)
    {
        if(getMenuItemType() == MENU_TYPE_DP)
        {
            setIntProp3(value);            
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }

    /**
     * Last of the DP slots; a later setMenuItemType with a different type zeroes it along with the
     * rest.
     */
    public void setYearId(int value)
    {
        if(getMenuItemType() == MENU_TYPE_DP)
        {
            setIntProp4(value);            
        }
        else
        {
            throw new IllegalStateException("Current menu item type does not support this method.");
        }
    }
}
