/*
 * Prepares a cached form cell for display by working out how far its member is indented and what
 * label it shows. getPaddingForMember and getDisplayName both fetch the web grid through
 * webGridIdentity and gridFormId, read the base level at pageIndex and load the user's preferences
 * into userPrefs on first use, so those setters must be called before either method. Both methods
 * also reset and then set colorize, so isColorize reports the outcome of whichever ran last. A
 * cell whose cache id is -1 skips the grid entirely: it gets no padding, and its raw name is
 * returned as its label.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.form.utils.HspFormManagementHelper;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;

import java.util.Vector;

public class HspADFFormCell extends HspADFCachedObject<HspFormCell> {

    /**
     * Written only by the two display methods, and false until one of them runs.
     */
    private boolean colorize;
    private String webGridIdentity;
    /**
     * Loaded from planning on the first display call when setUserPrefs was not used, then reused.
     */
    private HspPrefs userPrefs;
    /**
     * Index into the grid's basePageLevel array and the page passed to hasParentInPage, so it must
     * lie within that array's bounds.
     */
    private int pageIndex;
    private int gridFormId;

    public HspADFFormCell(HspFormCell formCell, HyperionPlanningBean planning) {
        super(formCell, planning);
    }

    /**
     * Looked up again on every call, so the grid is never held by this cell.
     */
    private HspWebGrid getDataGrid() {
        return HspFormManagementHelper.getWebGrid(planning, this.webGridIdentity, gridFormId);        
    }

    public int getPaddingForMember() {
        
        if (this.object.getIdForCache() == -1) {
    		return 0;
    	}
    	
        HspWebGrid WebGrid = getDataGrid();
        int padding = 0;
        colorize = false;

        if (userPrefs == null) {
            userPrefs = planning.getPreferencesOrDefault();
        }

        int  pageDisplay = userPrefs.getPageDisplay();
        int baseLevel = WebGrid.basePageLevel[pageIndex];

        // an indent setting on the grid overrides the user's page display preference
        int indentOverride = WebGrid.getIndentOverride();
        if (indentOverride != -1) {
            pageDisplay = indentOverride;
        }
        
        // Display mode 0 colorizes members that have children in the plan and gives them no
        // padding; childless members get 2.
        if (pageDisplay == 0) {
            colorize = planning.hasChildrenInPlan(this.object.getDimId(),
                                                      this.object.getMbrId(),
                                                      WebGrid.PlanType);

            if (!colorize) {
				padding += 2;
			}
        } else if (pageDisplay == 1) {
			int paddingLevels = planning.getMemberGeneration(this.object) - baseLevel;
			for (int pad = 0; pad < paddingLevels; pad++) {
                padding += 2;
				}
			colorize = false;
        } else if (pageDisplay == 2) {
            colorize = false;
            padding = 0;
        } else if (pageDisplay == 3) {
            if (!WebGrid.hasParentInPage(this.object ,pageIndex)) {
				padding += 2;
            }
            else {
				padding = 0;
            }
            colorize = false;
        }

        return padding;
    }

    /**
     * Builds the label from indentation, then a name or alias form chosen by the member display
     * setting, then an optional consolidation operator. Unlike getPaddingForMember, it reads the
     * page display mode straight from userPrefs without the grid's indent override, and it indents
     * with three spaces per step.
     */
    public String getDisplayName() {

        if (this.object.getIdForCache() == -1) {
    		return this.object.getName();
    	}
    	
    	String display = "";
        int padSpaces = 0;

        if (userPrefs == null) {
            userPrefs = planning.getPreferencesOrDefault();
        }
        
        int displayAuxInfo = HspADFUtils.getMemberDisplay(planning);
        String val = null;
        HspWebGrid WebGrid = getDataGrid();
        HspFormDef formDef = WebGrid.formDef;
        int pageDisplay = userPrefs.getPageDisplay();
        colorize = false;
        String alias = "";
        String padding = "";
        int baseLevel = WebGrid.basePageLevel[pageIndex];
        int paddingLevels = 0;

        // Mode 0 gives childless members one group of three spaces. Mode 1 gives three spaces per
        // generation past the base, so generation 5 over base 3 gives six spaces.
        if (pageDisplay == 0) {
            colorize = planning.hasChildrenInPlan(this.object.getDimId(),
                                                      this.object.getMbrId(),
                                                      WebGrid.PlanType);
            
            if (!colorize) {
                padSpaces = 0;
                while (padSpaces < 1) {
                    padding = padding + "   ";
                    padSpaces++;
                }
            }

        } else if (pageDisplay == 1) {
            paddingLevels = planning.getMemberGeneration(this.object) - baseLevel;
            
            for (padSpaces = 0; padSpaces < paddingLevels; padSpaces++) {
                padding = padding + "   ";
            }

            colorize = false;
        }


        // Setting 3, or setting 0 when the form shows both name and alias for this dimension,
        // gives "name : alias"; without an alias only the name is shown.
        if (displayAuxInfo == 3 ||
            (displayAuxInfo == 0 && formDef.showMemberName(this.object.getDimId()) &&
             formDef.showMemberAlias(this.object.getDimId()))) {
            val = HspADFUtils.getDisplayVal(null, this.object);
            alias = planning.getAlias(this.object);
            if (alias != null) {
				val = val + " : " + alias;
			}

            display = val;
        } else if (displayAuxInfo == 4 ||
                   (displayAuxInfo == 0 && formDef.showMemberName(this.object.getDimId()) &&
                    formDef.showMemberAlias(this.object.getDimId()))) {
            // Setting 4 puts the alias first, as "alias : name", and falls back to the name alone
            // when there is no alias.
            val = HspADFUtils.getDisplayVal(null, this.object);
            alias = planning.getAlias(this.object);
            if (alias != null) {
				val = alias + " : " + val;
			}

            display = val;
        } else if (displayAuxInfo == 2 ||
                   (displayAuxInfo == 0 && formDef.showMemberAlias(this.object.getDimId()))
                   ) {
            // Alias only. With no alias, a shared member shows its base member's name plus the
            // shared tag, and any other member shows its own dimension member name.
            alias = planning.getAlias(this.object);
            if (alias != null) {
                display = alias;
            } else if (this.object.isSharedMember()) {
                display = planning.getDimMember(this.object.getDimId(),
                                      this.object.getBaseMemberId()).getName();
                display = display + planning.getHspMsgs().LABEL_DE_SHARED_TAG;
            } else {
                display = planning.getDimMember(this.object.getDimId(),
                                      this.object.getMbrId()).getName();
            }
            String dtsMemberAlias = null;
            HspMember dtsMember;
            // Query types 26 to 33 each wrap the label in one of the ESS_Q_DTS members from
            // HspConstants. The result is alias(label) when that member has an alias and
            // constant(label) otherwise; other query types leave the label unchanged.
            switch (this.object.getQueryType()) {
            case 26:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_HTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_HTD + "(" + display + ")";
                }
                break;
            case 27:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_YTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_YTD + "(" + display + ")";
                }
                break;
            case 28:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_STD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_STD + "(" + display + ")";
                }
                break;
            case 29:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_PTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_PTD + "(" + display + ")";
                }
                break;
            case 30:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_QTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_QTD + "(" + display + ")";
                }
                break;
            case 31:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_MTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_MTD + "(" + display + ")";
                }
                break;
            case 32:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_WTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_WTD + "(" + display + ")";
                }
                break;
            case 33:
                dtsMember = planning.getDimMember(this.object.getDimId(), HspConstants.ESS_Q_DTS_DTD);
                dtsMemberAlias = planning.getAlias(dtsMember);
                if (dtsMemberAlias != null) {
                    display = dtsMemberAlias + "(" + display + ")";
                } else {
                    display = HspConstants.ESS_Q_DTS_DTD + "(" + display + ")";
                }
                break;
            }
        } else {
            // Any other setting shows the member name stored on the cell.
            display = this.object.getMbrName();
        }

        // A show setting of 1 always appends the operator, while 1000 appends it only when the
        // form definition enables it for this dimension.
        if ((userPrefs.getShowConsolOp() == 1) ||
            (userPrefs.getShowConsolOp() == 1000 &&
             formDef.showConsolOp(this.object.getDimId()))) {
            display = display +  planning.getConsolidationOperator(WebGrid.PlanType,
                                                                this.object.getDimId(),
                                                                this.object.getMbrId());
        }
        // Padding goes in front of everything, including any wrapper added above.
        display = padding + display;
        return display;
    }

    /**
     * Has no nested cells and returns null rather than an empty vector, so callers must check for
     * null.
     */
    public Vector<HspADFFormCell> getChildren() {
        return null;
    }

    public boolean isColorize() {
        return colorize;
    }

    public void setWebGridIdentity(String webGridIdentity) {
        this.webGridIdentity = webGridIdentity;
    }

    public String getWebGridIdentity() {
        return webGridIdentity;
    }

    public void setUserPrefs(HspPrefs userPrefs) {
        this.userPrefs = userPrefs;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setGridFormId(int gridFormId) {
        this.gridFormId = gridFormId;
    }

}
