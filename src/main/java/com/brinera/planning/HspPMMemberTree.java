package com.brinera.planning;

import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HspPMMemberTree {
/**
 * HspPMMemberTree constructor comment.
 * @param aPlanningBean com.brinera.planning.HyperionPlanningBean
 */
public HspPMMemberTree(HyperionPlanningBean aPlanningBean) {
    // call main super constructor
    //
    super();

    // set initial backing bean and preferences
    //
    setPlanningBean(aPlanningBean);

    // reload tree
    //
    newTree();
}
/**
 * Set the message handler.
 */
public void setHspMsgs(HspBaseMsgs newMsgs){
    if (newMsgs != null){
        HspMsgs = newMsgs;
    }
    // A null argument keeps the current messages. The default set is loaded only if none is held.
    if (HspMsgs == null){
        HspMsgs = HspMsgsLoader.getHspMsgs("default");
    }
}
/**
 * Initialize a new tree.
 */
public void newTree() {
    // reset selected member
    //
    clearSelected();
    this.collapseAll();

        // planningBean must be non-null here, even though no dimension is loaded while scenario or
        // version is unset.
        int sessionId = planningBean.getSessionId();

    // load the process model dimension for the current scenario and version
    //
    pmDim = (scenario != null && version != null)
	? planningBean.getHspJS().getPMDB(sessionId).getPMDimension(scenario, version) : null;

    // expand out to the appropriate level
    //
    expandToGeneration(expandedOnLoad);

}
/**
 * Set the user's Planning bean.
 */
public void setPlanningBean(HyperionPlanningBean newPlanningBean) {
    planningBean = newPlanningBean;
    reloadUserPrefs();
}
/**
 * reload preferences.
 */
private void reloadUserPrefs() {

    // reload preferences from planning bean (there may be some)
    //
    if (planningBean != null) {
        // With a bean the preferences are always replaced. Without one, existing preferences are
        // kept, and defaults are created only if there are none.
        userPrefs = planningBean.getPreferencesOrDefault();
    }
    else if (userPrefs == null) {
        userPrefs = new HspPrefs();
    }

}
/**
 * Returns if the root is expanded.
 */
public boolean isBaseExpanded() {
    return isExpanded( getRoot() );
}
/**
 * create map key for hashtable map referencing tree nodes.
 */
private Object createMapKey(HspPMMember entity) {

    // if null return null
    //
    if (entity == null) {
        // Keys are Integer ids, not member objects, so expansion state stays tied to an id across
        // lookups that return different member instances.
        return null;
    }

    // use the entity identifier as key
    //
    return new Integer( entity.getId() );

}
/**
 * Returns root display name
 * @return java.lang.String
 */
public String getRootName() {

    // get display name for root
    //
  	String name = getDisplayName(getRoot());

    return name;

}
/**
 * Returns display name
 */
public String getDisplayName(HspPMMember entity) {

    // get entity name
    //
  	String name = null;

    // make sure entity is not null
    //
  	if (entity != null) {

    	// see if the alias should be used
      //
    	if (userPrefs.getShowPUAlias()) {
	      	// userPrefs must be non-null. A null alias falls back to the member name.
	      	name = planningBean.getAlias(entity);
        }

        // if the name is null, try the regular name
        //
        if (name == null) {
    	    name = entity.getName();
        }

    }

    return name;

}
/**
 * Return the root node.
 */
public HspPMMember getRoot() {
    // return the root node
    //
    return (pmDim == null ? null : (HspPMMember)planningBean.getDimMember(pmDim.getId(), pmDim.getId()));
}
/**
 * return if the entity has visible children.
 */
public boolean hasChildren(int pmMemberId) {
    HspPMMember pmMember = getPMMember(pmMemberId);
    return hasChildren(pmMember);
}
/**
 * get tree member
 * @return HspPMMember
 * @param pmMemberId int
 */
public HspPMMember getPMMember(int pmMemberId) {

    return (pmDim == null ? null : (HspPMMember)planningBean.getDimMember(pmDim.getId(), pmMemberId));

}
/**
 * get tree member
 * @return HspPMMember
 * @param pmMemberName java.lang.String
 */
public HspPMMember getPMMember(String pmMemberName) {

    return (pmDim == null ? null : (HspPMMember)planningBean.getDimMember(pmDim.getId(), pmMemberName));

}
/**
 * Returns if the node has visible children.
 */
public boolean hasChildren(HspPMMember pmMember) {
    // get the node's children and return
    //
    return ( pmMember != null && pmMember.hasChildren() );
}
/**
 * Collapses all of the nodes of the tree
 */
public void collapseAll() {

    // clear out the hashtable
    //
    expanded.clear();

}
/**
 * Expand to a particular member
 * @param member HspPMMember
 */
public void expandToMember(HspPMMember member) {

    // get member's parent
    //
    HspPMMember parent = (HspPMMember)member.getParent();
    // Only ancestors are expanded, never the member itself. The member must be non-null.
    if (parent == null) {
        return;
    }

    // expand node to be visible
    //
    expand(parent);

    // now that member's parent has been expanded we need to
    // recursively go up until we are at the top
    //
    expandToMember(parent);

}
/**
 * This function expands the tree to the generation input.
 * @param gen int
 */
public void expandToGeneration(int gen) {

    // collapse all nodes
    //
    collapseAll();

    // get the base node
    //
    HspPMMember base = getRoot();

    // expand the base node and its children to the given generation
    //
    if (base != null) {
        // The root is expanded even when gen is 0 or less. With the default of 2, the root and
        // each visible child are expanded, so grandchildren are shown.
        this.expand(base);
        expandChildrenToGeneration(base, gen);
    }

}
/**
 * This function expands node children to the number of generations input.  If the number
 * is zero or less, nothing is expanded.
 * @param parent HspPMMember
 * @param gen int
 */
public void expandChildrenToGeneration(HspPMMember parent, int gen) {

    // expand the node and its children down to the given generation
    //
    if (parent != null && gen > 0) {

        // expand the parent
        //
        expand(parent);

        // get the children from the parent
        //
        Vector children = getChildren(parent);
        if (children != null) {
            for (int ii = 0; ii < children.size(); ii++) {
                HspPMMember child = (HspPMMember)children.elementAt(ii);
                expandChildrenToGeneration( child, gen - 1);
            }
        }

    }

}
/**
 * Returns if the node is expanded.
 * @return boolean
 * @param pmMember com.brinera.planning.sql.HspPMMember
 */
public boolean isExpanded(HspPMMember pmMember) {
    // A null member counts as expanded. With no loaded dimension, isBaseExpanded therefore returns
    // true.
    if ( pmMember != null && ! Boolean.TRUE.equals( expanded.get( createMapKey(pmMember) ) ) ) {
        return false;
    } else {
        return true;
    }
}
/**
 * Toggles expanded flag for the passed node.
 * @param pmMember com.brinera.planning.sql.HspPMMember
 */
public void toggleExpanded(HspPMMember pmMember) {
    if ( pmMember != null ) {
        if ( isExpanded(pmMember) ) {
            collapse(pmMember);
        }
        else {
            expand(pmMember);
        }
    }
}
/**
 * Expands the passed node.
 * @param pmMember com.brinera.planning.sql.HspPMMember
 */
public void expand(HspPMMember pmMember) {
    // make sure member is valid
    //
    if (pmMember != null) {
        // expand the node
        //
        Object key = createMapKey(pmMember);
        // Only Boolean.TRUE is ever stored. A missing key means collapsed, so collapse simply
        // removes the key.
        expanded.put( key, Boolean.TRUE);
    }
}
/**
 * Collapses the passed node.
 * @param pmMember com.brinera.planning.sql.HspPMMember
 */
public void collapse(HspPMMember pmMember) {
    // make sure member is valid
    //
    if (pmMember != null) {
        // collapse the node
        //
        Object key = createMapKey(pmMember);
        expanded.remove( key );

    }
}
/**
 * This function collapses the passed node and the node's children
 * and children's children recursively.
 * @param parent com.brinera.planning.sql.HspPMMember
 */
public void collapseChildren(HspPMMember parent) {

    // collapse the parent and all the parent's kids
    //
    if (parent != null) {

        // collapse the parent
        //
        collapse(parent);

        // collapse all the children
        //
        Vector children = getChildren(parent);

        if (children != null) {
            for (int ii = 0; ii < children.size(); ii++) {
                HspPMMember child = (HspPMMember)children.elementAt(ii);
                if (child != null) {
                    collapseChildren(child);
                }
            }
        }

    }

}
/**
 * Returns all visible children of node.
 * @return java.util.Vector
 */
public Vector getChildren(HspPMMember parent) {

    // init vector
    //
    Vector children = null;

    // make sure parent is valid and enabled for process management
    //
    if (parent != null && parent.isEnabledForPM()) {

        // get node's children
        //
        children = parent.getChildren();
        // When the parent is null or not enabled for process management, the result is null, not
        // an empty vector. Callers must check for null.
        if (children != null) {

            // traverse chilren and find display members
            //
            for (int ii = 0; ii < children.size(); ii++) {
                // Entries are removed in place from the vector that parent.getChildren() returned.
                // ii is stepped back so that the element shifted into the freed slot is checked as
                // well.
                HspPMMember child = (HspPMMember)children.elementAt(ii);
                // remove shared members and members not enabled for process management
                //
                if (child == null || child.isSharedMember() || ! child.isEnabledForPM()) {
                    children.removeElementAt(ii);
                    ii -= 1;
                }
            }
        }

    }

    // return the children
    //
    return children;

    }
/**
 * set generation tree should display when loaded.
 * @param i int
 */
public void setExpandedOnLoad(int i) {
    expandedOnLoad = i ;
}
/**
 * get scenario.
 * @return com.brinera.planning.sql.HspScenario
 */
public HspScenario getScenario() {
    return scenario;
}
/**
 * get version.
 * @return com.brinera.planning.sql.HspVersion
 */
public HspVersion getVersion() {
    return version;
}
/**
 * set scenario.
 */
public void setScenario(HspScenario newScenario) {

    // we will be reloading the tree if the scenario is different
    //
    boolean needsReload = false;
    // The tree is rebuilt only when the id changes. A rebuild clears the selection and all
    // expansion state.
    if (! equalsById(scenario, newScenario)) {
        needsReload = true;
    }

    // set scenario
    //
    scenario = newScenario;

    // reload tree if scenario changed
    //
    if (needsReload) {
        newTree();
    }

}
/**
 * set version.
 * @param newVersion com.brinera.planning.sql.HspVersion
 */
public void setVersion(HspVersion newVersion) {

    // we will be reloading the tree if the version is different
    //
    boolean needsReload = false;
    if (! equalsById(version, newVersion)) {
        needsReload = true;
    }

    // set version
    //
    version = newVersion;

    // reload tree if version changed
    //
    if (needsReload) {
        newTree();
    }

}
/**
 * set scenario and version.
 * @param newScenario com.brinera.planning.sql.HspScenario
 * @param newVersion com.brinera.planning.sql.HspVersion
 */
public void setScenarioVersion(HspScenario newScenario, HspVersion newVersion) {

    // we will be reloading the tree if the scenario
    // or the version are different from current values
    //
    boolean needsReload = false;
    if (! equalsById(scenario, newScenario) || ! equalsById(version, newVersion)) {
        needsReload = true;
    }

    // set scenario and version
    //
    scenario = newScenario;
    // Both values are assigned before the single reload, so newTree never loads with the new
    // scenario paired with the old version.
    version = newVersion;

    // reload tree if scenario or version changed
    //
    if (needsReload) {
        newTree();
    }

}
/**
 * Compares two objects to see if the id values are the same.
 * @return boolean
 * @param first com.brinera.planning.sql.HspObject
 * @param second com.brinera.planning.sql.HspObject
 */
public boolean equalsById(HspObject first, HspObject second) {
    // Two nulls are equal, a single null is not, and otherwise only the ids are compared.
    if (first == second) {
        return true;
    }
    else if (first == null || second == null || first.getId() != second.getId()) {
        return false;
    }
    return true;
}
/**
 * set the selected member.
 * @param pmMember com.brinera.planning.sql.HspPMMember
 */
public void setSelected(HspPMMember pmMember) {
    selected = pmMember;
}
/**
 * get the selected member.
 * @return com.brinera.planning.sql.HspPMMember
 */
public HspPMMember getSelected() {
    return selected;
}
/**
 * return if member is selected member.
 * @return boolean
 * @param target com.brinera.planning.sql.HspPMMember
 */
public boolean isSelected(HspPMMember target) {
    // determine if member is selected
    //
    if ( target != null && target == selected  )  {
        // Selection is compared by identity, not by id, so an equal member from a new lookup does
        // not count as selected.
        return true;
    }
    else {
        return false;
    }
}
/**
 * clear the selected member.
 * <p>a null selected value indicates an unselected state
 */
public void clearSelected() {
    selected = null;
}
/**
 * Set the display type for configuration file
 * @param value configuration file name
 */
public void setDisplayType(String value) {
    // The first call creates the configuration, and later calls only change its display type.
    if (displayConfig == null){
        displayConfig = new HspETDisplayConfig(value);
    }
    else {
        displayConfig.setDisplayType(value);
    }
}
/**
 * translate the owner name
 * @return java.lang.String
 * @param puOwner java.lang.String
 */
public String translateOwnerName(String puOwner) {
    if (puOwner == null || puOwner.equals("")) {
        // Both null and the empty string are shown as the no-owner message.
        return HspMsgs.NO_OWNER;
    }
    else {
        return puOwner;
    }
}
/**
 * get hsppu
 * @return hsppu
 */
public HspPlanningUnit getPU(HspPMMember pmMember) {
    // Scenario, version and pmMember must all be non-null here. Callers that pass null reach this
    // line only through paths that check the member first.
    HspPlanningUnit pu = planningBean.getPlanningUnit(scenario.getId(), version.getId(), pmMember.getPrimaryMemberId(), pmMember.getSecondaryMemberId());

    return pu;
}
/**
 * get hsppuid
 * @return int
 */
public int getPUId(HspPMMember pmMember) {
    // -1 marks "no planning unit".
    int id = -1;
    HspPlanningUnit pu = getPU(pmMember);
    if (pu != null) {
        id = pu.getId();
    }
    return id;
}
/**
 * get hsppu process state
 * @return int
 */
public int getPUStatus(HspPMMember pmMember) {
    // default state when no member is given
    //
    int state = 0;

    // get status for the state
    //
    if (pmMember != null) {
        state = planningBean.getPUProcessState(scenario.getId(), version.getId(), pmMember.getPrimaryMemberId(), pmMember.getSecondaryMemberId());
    }

    return state;
}
/**
 * get hsppu sub status
 * @return int
 */
public int getPUSubStatus(HspPMMember pmMember) {
    // -1 marks a missing member or planning unit.
    int subStatus = -1;
    if (pmMember != null && getPU(pmMember) != null) {
        subStatus = getPU(pmMember).getProcessSubstate();
    }

    return subStatus;
}
/**
 * get hsp pu location
 * @return java.lang.String
 */
public String getPULocationName(HspPMMember pmMember) {

    // An empty string is returned when there is no planning unit.
    if (getPU(pmMember) == null){return "";}

    return planningBean.getPUPathNodeName(getPU(pmMember), userPrefs.getShowPUAlias());

}
/**
 * get hspPU report id
 * @return int
 */
public int getPUReportId(HspPMMember pmMember) {
    int subStatus = -1;
    if (pmMember != null && getPU(pmMember) != null) {
        subStatus = getPU(pmMember).getReportId();
    }

    return subStatus;
}
/**
 * get hsp pu owner
 * @return java.lang.String
 */
public String getPUOwner(HspPMMember pmMember) {

    // init owner name
    //
    String ownerName = null;

    // get planning unit
    //
    HspPlanningUnit pu = getPU(pmMember);

    // make sure pu is not null
    //
    if (pu != null) {
        ownerName = planningBean.getPMOwnerDisplayName(pu);
    }

    return ownerName;

}
/**
 * Get the puStatus string
 * @return java.lang.String
 */
public String getPUStatusString(int puStatus) {

    if (planningBean == null){return "";}

    HspPMState state = planningBean.getPMState(puStatus);

    if (state == null) {
        // An unknown state gets an empty label but, below, still a black colour.
        return "";
    }

    return HspMsgs.getTranslatedProcessStateName(state.getName());

}
/**
 * Get the puStatus color
 * @return java.lang.String
 */
public String getPUStatusColor(int puStatus) {

    if (planningBean == null){return "";}

    HspPMState state = planningBean.getPMState(puStatus);

    if (state == null) {
        return "black";
    }

    return state.getColor();
}
/**
 * parse the elements in an array to desired output stream
 * @param out java.io.PrintWriter
 * @param pmMember HspPMMember
 * @param isLastChild boolean
 * @param displayOrder String[]
 */
public void parseStringArray(PrintWriter out, HspPMMember pmMember, boolean isLastChild, String[] displayOrder ){
    parseStringArray(out, pmMember, isLastChild, displayOrder, 0);
}
/**
 * parse the elements in an array to desired output stream
 * @param out java.io.PrintWriter
 * @param pmMember HspPMMember
 * @param isLastChild boolean
 * @param displayOrder String[]
 * @param rowCounter
 */
public void parseStringArray(PrintWriter out, HspPMMember pmMember, boolean isLastChild, String[] displayOrder , int rowCounter ){
    parseStringArray(out, pmMember, isLastChild, displayOrder,  rowCounter, new HashMap());

}
/**
 * parse the elements in an array to desired output stream
 * @param out java.io.PrintWriter
 * @param pmMember HspPMMember
 * @param isLastChild boolean
 * @param displayOrder String[]
 * @param tDataHolder table data holder, carries the current tab index
 */
public void parseStringArray(PrintWriter out, HspPMMember pmMember, boolean isLastChild, String[] displayOrder, HashMap tDataHolder ){
	parseStringArray(out, pmMember, isLastChild, displayOrder, 0, tDataHolder);
}
/**
 * parse the elements in an array to desired output stream
 * @param out java.io.PrintWriter
 * @param pmMember HspPMMember
 * @param isLastChild boolean
 * @param displayOrder String[]
 * @param rowCounter
 * @param tDataHolder table data holder, carries the current tab index
 */
public void parseStringArray(PrintWriter out, HspPMMember pmMember, boolean isLastChild, String[] displayOrder, int rowCounter , HashMap tDataHolder ){
    // Get the tabIndex value
    // Value of tab index.
    Object tabIndexValue = tDataHolder.get("tabIndex");
    // The tab index travels as a decimal string in tDataHolder under "tabIndex", and it is -1 when
    // the key is missing. Every element that takes a tab stop writes the next value back, so
    // sibling and nested calls keep numbering. For example, "5" on entry gives display_ent_name
    // tabindex 5 and leaves "6" in the holder.
    int tabIndex = -1;
    if (tabIndexValue != null)
    	tabIndex = Integer.parseInt(tabIndexValue.toString());

    // This return comes after the holder has been read, so tDataHolder must be non-null even when
    // there is nothing to print.
    if (displayOrder == null || pmMember == null) {
        return;
    }

    // Decides whether detailslinks have to be displayed or not
    boolean showDetailsLink = planningBean.canChangeStatus(planningBean.getPlanningUnit(scenario.getId(), version.getId(), pmMember.getPrimaryMemberId(), pmMember.getSecondaryMemberId()));

    // variables for if statements
    //
    String entityLabelId = "";
    // The started and not_started guards are exact opposites: a started block prints only when the
    // unit's state is not 0 and the user can change its status, and a not_started block prints in
    // every other case. So for a given member, exactly one of the two blocks is shown.
    boolean requiresStarted = false;
    boolean requiresSelected = false;
    boolean requiresNotStarted = false;
    int puSubStatus = -1;

    // look at each element in the display order
    //
    for (int ii = 0; ii < displayOrder.length; ii++) {
        if (displayOrder[ii] != null) {
        	String tempStr = displayOrder[ii];
            // Directive flags are plain booleans, not a stack. Any "$endif" clears its flag even
            // when an inner "$if" of the same kind is still open, and the active flags are
            // combined with AND.
            if (tempStr.startsWith("$")) {
                if ( tempStr.equalsIgnoreCase("$if started") ) {
                    requiresStarted = true;
                }
                else if ( tempStr.equalsIgnoreCase("$endif started") ) {
                    requiresStarted = false;
                }
                else if ( tempStr.equalsIgnoreCase("$if selected") ) {
                    requiresSelected = true;
                }
                else if ( tempStr.equalsIgnoreCase("$endif selected") ) {
                    requiresSelected = false;
                }
                else if ( tempStr.equalsIgnoreCase("$if not_started") ) {
                    requiresNotStarted = true;
                }
                else if ( tempStr.equalsIgnoreCase("$endif not_started") ) {
                    requiresNotStarted = false;
                }

                // any other "$" element is printed as is
                else {
                    // An unrecognised "$" token is printed verbatim, so a typo in a directive
                    // shows up in the page instead of failing.
                    out.print(tempStr);
                }
    		}
            else {

                // print this element if we either don't require started, or the
                // state is not 0 (not started)
                //
                if ( (!requiresStarted || (getPUStatus(pmMember) != 0 && showDetailsLink)) &&
                        (!requiresNotStarted || (getPUStatus(pmMember) == 0 || ! showDetailsLink)) &&
                        (! requiresSelected || isSelected(pmMember)) ) {

                    // This whole series of if-else tests the tempStr against the series of possible commands
                    // and replaces it with it's actual value
                    //
                    if ( tempStr.equalsIgnoreCase("ent_name") ) {
                        out.print(escapeHtml(pmMember.getName()));
    	            }
                    else if ( tempStr.equalsIgnoreCase("display_ent_name") ) {
                        entityLabelId = "SPAN_" + pmMember.getId();
                        out.print("<label  ><span id='" + entityLabelId + "' tabindex='" + (tabIndex++) + "' onblur='restoreStyle(this);'>" + escapeHtml(getDisplayName(pmMember)) + "</span></label>");
                        tDataHolder.put("tabIndex", tabIndex + "");
                   	}
                    else if ( tempStr.equalsIgnoreCase("url_ent_name") ) {
    	                out.print(HspUtils.encodeURL(pmMember.getName()));
                    }
                    else if ( tempStr.equalsIgnoreCase("tabindex_ent_view") ) {
                        out.print("\" tabIndex='" + (tabIndex++) + "'");
                        tDataHolder.put("tabIndex", tabIndex + "");
                    }
                    else if ( tempStr.equalsIgnoreCase("ent_id") ) {
    	                out.print(pmMember.getId());
                    }
                    else if ( tempStr.equalsIgnoreCase("pu_id") ) {
    	                out.print(getPUId(pmMember));
                    }
                    else if ( tempStr.equalsIgnoreCase("pu_state") || tempStr.equalsIgnoreCase("pu_status")) {
                        // The running count is replaced here by the configuration's updated tab
                        // index before the status span is numbered, and that value plus one is
                        // what gets stored back.
                        int nUpdatedTabIndx = displayConfig.getUpdatedTabIndex();
                        tabIndex = nUpdatedTabIndx ;
                        String statusColor = getPUStatusColor(getPUStatus(pmMember));
                        out.print("<font color=\"");
                        out.print(statusColor);
      	                out.print("\"><b>");
                        out.print("<label><span tabindex='" + (tabIndex++) + "'>" + getPUStatusString(getPUStatus(pmMember)) + "</span></label>");
                        out.print("</b></font>");
                        tDataHolder.put("tabIndex", tabIndex + "");

	                }
                    else if ( tempStr.equalsIgnoreCase("pu_sub_state")) {
                        puSubStatus = getPUSubStatus(pmMember);
                        // The sub-state becomes a report link only when the unit has a report id
                        // above 0. The -1 returned for "no planning unit" therefore falls through
                        // to the plain span.
                        if ( getPUReportId(pmMember) > 0 ) {
                            // The document id joins scenario, version and member ids with
                            // underscores, for example 3_7_42.
                            String puDocId = scenario.getId() + "_" + version.getId() + "_" + pmMember.getId();
                            out.print("<label><span class=\"blueLinks\" style='text-indent:0'><a tabindex=" + (tabIndex++) + " href=\"#\" onclick='showValidationReport(" + getPUReportId(pmMember) + ", \"" + HspUtils.encodeURL(getDisplayName(pmMember)) + "\", \"" + puDocId + "\")'>" + HspMsgs.getLabelProcessSubstate(puSubStatus) + "</a></span></label>");
                        }
                        else {
                            out.print("<label><span tabindex='" + (tabIndex++) + "' style='text-indent:0'>" + HspMsgs.getLabelProcessSubstate(puSubStatus) + "</span></label>");
                        }
                        tDataHolder.put("tabIndex", tabIndex + "");
                    }
                    else if ( tempStr.equalsIgnoreCase("pu_location") ) {
                          out.print("<label><span tabindex='" + (tabIndex++) + "'>" + escapeHtml(getPULocationName(pmMember)) + "</span></label>");
                          tDataHolder.put("tabIndex", tabIndex + "");
                    }
                     else if ( tempStr.equalsIgnoreCase("pu_path") ) {
                          out.print("<a href='Select' tabindex=" + (tabIndex++) + " TITLE='" + HspMsgs.LABEL_POTENTIAL_PROMOTIONAL_PATH + "' onclick=\"showEstimatedPromotionalPath('" + HspUtils.encodeURL(getScenario().getName()) + "', '" + HspUtils.encodeURL(getVersion().getName()) + "', '" + HspUtils.encodeURL(pmMember.getName()) + "');return(false)\">" + "<img src='Images/TB_Properties.gif' VALIGN=BOTTOM align=center HSPACE=2 VSAPCE=2 border='0' TITLE='" + HspMsgs.LABEL_POTENTIAL_PROMOTIONAL_PATH + "' ALT='" + HspMsgs.LABEL_POTENTIAL_PROMOTIONAL_PATH + "'>" + "</a>");
                          tDataHolder.put("tabIndex", tabIndex + "");
                    }
                    else if ( tempStr.equalsIgnoreCase("pu_owner") ) {
                        out.print("<label><span tabindex='" + (tabIndex++) + "'>" + escapeHtml(translateOwnerName(getPUOwner(pmMember))) + "</span></label>");
                        tDataHolder.put("tabIndex", tabIndex + "");
                    }
                    else if ( tempStr.equalsIgnoreCase("ent_haschildren") ) {
                        out.print(pmMember.hasChildren());
                    }
                    else if ( tempStr.equalsIgnoreCase("ent_valid") ) {
                        out.print(true);
                    }
                    else if ( tempStr.equalsIgnoreCase("start_array") ) {
                        // The start array is expanded only for a unit in state 0 (not started),
                        // and the exclude array only for any other state. This makes them
                        // alternatives, like the $if guards.
                        if ((displayConfig != null) && (getPUStatus(pmMember) == 0)){
                            displayConfig.setTabIndexToUse(tabIndex);
                            String[] StartArray = displayConfig.getStartArray();
                            tDataHolder.put("tabIndex", displayConfig.getUpdatedTabIndex() + "");
                            // The holder is first set from the configuration's updated index, so
                            // the nested array continues that numbering. This overload passes
                            // rowCounter 0, so a colored_row inside the nested array always gets
                            // the even style and id 0.
                            parseStringArray(out, pmMember, isLastChild, StartArray, tDataHolder);
                        }
                    }
                    else if ( tempStr.equalsIgnoreCase("exclude_array") ) {
                        if ((displayConfig != null) && (getPUStatus(pmMember) != 0)){
                            displayConfig.setTabIndexToUse(tabIndex);
                            String[] ExcludeArray = displayConfig.getExcludeArray();
                            tDataHolder.put("tabIndex", displayConfig.getUpdatedTabIndex() + "");
                            parseStringArray(out, pmMember, isLastChild, ExcludeArray, tDataHolder);
                        }
                    }
                    else if ((tempStr.equalsIgnoreCase("simple_indent")) ||
                          (tempStr.equalsIgnoreCase("indent_string"))) {
                        // displayCount is the depth below the root: 0 for the root's children, and
                        // one more for each expanded level.
                        out.print(displayConfig.getIndentString(displayCount));

                    }
                    else if ((tempStr.equalsIgnoreCase("complex_indent")) ||
                          (tempStr.equalsIgnoreCase("indent_array"))) {
                        int count = 0;
                        // without tracked ancestors nothing more is printed for this member
                        if ((areLastNodes == null) || ((count = areLastNodes.size()) <= 0)) {
                            return;
                        }
                        boolean isLastNode = false;
                        // areLastNodes holds one flag per ancestor level. Index 0 belongs to the
                        // root and is skipped. Each deeper ancestor that was a last child prints a
                        // blank, and any other prints a vertical line. For a grandchild the stack
                        // is [root, child], so one segment is printed before the connector.
                        for (int jj = 1; jj < count; jj++) {
                            try {
                                // A missing or non-Boolean entry is logged and treated as "not
                                // last", so a vertical line is drawn.
                                isLastNode = ((Boolean)areLastNodes.elementAt(jj)).booleanValue();
                            }
                            catch (Exception e) {
                                isLastNode = false;
                                HspLogger.trace(e);
                                System.err.println(e);
                            }
                            if (isLastNode) {
                                out.print(displayConfig.getBlankString());
                            }
                            else {
                                out.print(displayConfig.getVertLineString());
                            }
                        }
                        // The connector for the member itself comes from isLastChild, not from the
                        // stack.
                        isLastNode = isLastChild;
                        if (isLastNode) {
                            out.print(displayConfig.getLastNodeString());
                        }
                        else {
                            out.print(displayConfig.getNodeString());
                        }
                    }
                    else if ((tempStr.equalsIgnoreCase("drill_array"))) {
                        // print the expand/collapse control for this member
                        if (hasChildren(pmMember)) {
                            // Before recursing into the expanded or collapsed array, the
                            // configuration and the holder are synchronised to the current tab
                            // index. The no-children array is parsed with a fresh holder, so it
                            // starts from -1 and nothing it numbers flows back to this call.
                            displayConfig.setTabIndexToUse(tabIndex);
                            tDataHolder.put("tabIndex", displayConfig.getUpdatedTabIndex() + "");
                            if (isExpanded(pmMember)) {
                                String[] ExpandedArray = displayConfig.getExpandedArray();
                                parseStringArray(out, pmMember, isLastChild, ExpandedArray, tDataHolder);
                            }
                            else {
                                String[] collapsedArray = displayConfig.getCollapsedArray();
                                parseStringArray(out, pmMember, isLastChild, collapsedArray, tDataHolder);
                            }
                            tabIndex = Integer.parseInt(tDataHolder.get("tabIndex").toString());
                        }
                        else
                            parseStringArray(out,  pmMember,  isLastChild, displayConfig.getNoChildrenArray());
                    }


                    // alternate row styles
                    else if ((tempStr.equalsIgnoreCase("colored_row"))) {
                       // Even row numbers get the plain style and odd ones the coloured style. The
                       // row number also becomes the tr id, so ids are unique only within one
                       // rendering.
                       if(rowCounter%2 == 0)
                           out.print("<tr id=\"" + rowCounter + "\" class=\"nonColoredRow\">");
                       else
                           out.print("<tr id=\"" + rowCounter + "\" class=\"coloredRow\">");
                    }
                    else {
                        // Not a known command, just print out its value (for html, or other tags
                        // which aren't commands)
                        //
                        out.print(tempStr);
                    }
                }
            }
        }
    }

}
/**
 * display the tree
 * @param out java.io.PrintWriter
 * @param tDataHolder table data holder, carries the current tab index
 */
public void displayTree(PrintWriter out, HashMap tDataHolder ) {

    HspPMMember root = getRoot();
    if (root != null) {

        // reset user preferences
        //
        reloadUserPrefs();

        // reset display count to root
        //
        displayCount = 0;

	    // reset tracking last nodes to empty
        //
	    areLastNodes.removeAllElements();

        // make sure we have a display config
        //
        if  (displayConfig == null) {
            displayConfig = new HspETDisplayConfig();
        }

        // print out "pre" string
        //
        out.println(displayConfig.getPreDisplayString());

        // if the root node is expanded, then display the children
        //
        if (isExpanded(root)) {
            // The root itself is never printed, only its descendants, and only while the root is
            // expanded. Numbering starts at row 1.
            displayChildren( out, root, true, 1, tDataHolder );
        }

        // dont forget to display "post" string
        //
        out.println(displayConfig.getPostDisplayString());
        out.flush();
	}
}
/**
 * display the tree
 * @param out java.io.PrintWriter
 */
public void displayTree(PrintWriter out ) {
        displayTree(out, new HashMap());
}
/**
 * display the subtree
 * @param out java.io.PrintWriter
 * @param parent HspPMMember
 * @param isLastParent boolean
 */
private int displayChildren(PrintWriter out,  HspPMMember parent, boolean isLastParent, int rowCounter , HashMap tDataHolder) {
    // display children of parent
    boolean isLastChild;

	if (out == null || parent == null)
	    return rowCounter;

    // set boolean on last vector whether the parent is the last one
    //
    if (isLastParent) {
        // The parent's last-child flag is pushed here and popped at the end of this call. Pushes
        // and pops must stay balanced, because complex_indent reads the stack depth as the
        // member's indentation.
        areLastNodes.addElement(Boolean.TRUE);
    }
    else {
        areLastNodes.addElement(Boolean.FALSE);
    }

    // get parent's children and display
    //
    Vector children = getChildren(parent);
    if (children != null) {

        // traverse elements in vector and display them all
        //
        for (int ii = 0; ii < children.size(); ii++) {

            // get the child and check to see if it is the last one
            //
            HspPMMember child = (HspPMMember)children.elementAt(ii);
            // "Last" is judged against the filtered children, so a trailing shared or non-PM
            // sibling does not stop the corner connector from being drawn.
            isLastChild = (ii == children.size() - 1);

            // display child
            //
            parseStringArray(out, child, isLastChild, displayConfig.getDisplayArray(), rowCounter, tDataHolder );

            // The counter is returned and threaded through the recursion, so rows are numbered in
            // display order. With rowCounter 1 at the start, a root with children A (two visible,
            // expanded kids) and B gives A=1, A's kids=2 and 3, and B=4.
            rowCounter++;
            // display children
            //
            if (hasChildren(child) && isExpanded(child)) {
                // displayCount must come back to its old value after the subtree, or siblings
                // would be indented one level too deep.
                displayCount += 1;
                rowCounter = displayChildren( out,  child, isLastChild, rowCounter, tDataHolder );
                displayCount -= 1;
            }

        }

    }

    // remove last entry from vector (holds isLastBoolean for parent)
    //
	if (areLastNodes.size() > 0) {
	    // This pops the flag pushed for this parent. The size check keeps an already empty stack
	    // from throwing.
	    areLastNodes.removeElementAt(areLastNodes.size() - 1);
    }

    // return rowCounter
    //
    return rowCounter;
}
/**
 * display the subtree
 * @param out java.io.PrintWriter
 * @param parent HspPMMember
 * @param isLastParent boolean
 */
private int displayChildren(PrintWriter out,  HspPMMember parent, boolean isLastParent, int rowCounter) {

	return displayChildren(out, parent, isLastParent, rowCounter, new HashMap());

}
/**
 * Set the display configuration; null is ignored.
 */
public void setDisplayConfig(HspETDisplayConfig myConfig) {
    // A null configuration is ignored, so the existing one stays in use.
    if (myConfig == null) {return;}
    this.displayConfig = myConfig;
}
/**
 * Get the display configuration.
 */
public HspETDisplayConfig getDisplayConfig() {
   
    return (this.displayConfig); 
}
/**
 * Encode plain text for output as HTML.
 */
private static String escapeHtml(String text) {
    // Null passes through unchanged. Both quote characters are escaped, so the result fits inside
    // either single- or double-quoted attributes.
    if (text == null) {
        return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int ii = 0; ii < text.length(); ii++) {
        char c = text.charAt(ii);
        switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
        }
    }
    return sb.toString();
}

private HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs("default");
/**
 * The default is generation 2: the root and its children expanded.
 */
private int expandedOnLoad = 2;
private int displayCount = 0;
private Vector areLastNodes = new Vector();
private HspScenario scenario = null;
private HspVersion version = null;
private HspPMMember selected = null;
private HspETDisplayConfig displayConfig = new HspETDisplayConfig();


// planning beans
//
private HyperionPlanningBean planningBean;

// hashtable of expanded nodes
//
private Map expanded = new HashMap();
// process model dimension for the current scenario and version
private HspPMDimension pmDim;
// user preferences
private HspPrefs userPrefs = null;
}
