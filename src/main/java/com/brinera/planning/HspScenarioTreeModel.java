/*
 * Supplies display text for the scenario dimension's member table, turning each row member and
 * column key into a string for the page. getValue blanks the six scenario-specific columns for the
 * dimension root, resolves shared members to their base member before reading periods, years and
 * exchange table, and looks each id up through the planning bean kept by the constructor. The
 * security column becomes an HTML link whose JavaScript arguments are escaped by
 * escapeForJsAttribute, and columns not handled here fall through to the base tree model. Rows
 * whose dimId equals the scenario dimension are read-only.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.Vector;

public class HspScenarioTreeModel extends HspBaseMemberTreeModel {

  protected HyperionPlanningBean planningBean;
  /**
   * Passes the scenario dimension constant to the base model and keeps the same bean in
   * planningBean, which every lookup in this class reads.
   */
  public HspScenarioTreeModel(HspJS hspJSIn, HyperionPlanningBean HspPlanning) {
    super(hspJSIn, HspConstants.kDimensionScenario, HspPlanning);
    this.planningBean = HspPlanning;
  }

  public String getValue(Object tableRowData, String columnName) throws Exception {
    // Starting from columnName means a null row returns the column name unchanged, e.g.
    // getValue(null, "MT_SCENARIO_SECURITY") gives that key back, while a null column gives null.
    String displayValue = columnName;
    if (tableRowData != null && columnName != null) {
      new HspBaseMsgs();
      HspMember member = (HspMember)tableRowData;
      if (member.getId() == member.getDimId()) {
        // the dimension root has no scenario details
        if (columnName.equals("MT_SCENARIO_SECURITY")) {
          displayValue = "";
        }
        else if (columnName.equals("MT_SCENARIO_START_PERIOD")) {
          displayValue = "";
        }
        else if (columnName.equals("MT_SCENARIO_END_PERIOD")) {
          displayValue = "";
        }
        else if (columnName.equals("MT_SCENARIO_START_YEAR")) {
          displayValue = "";
        }
        else if (columnName.equals("MT_SCENARIO_END_YEAR")) {
          displayValue = "";
        }
        else if (columnName.equals("MT_SCENARIO_EXCHANGE_TABLE")) {
          displayValue = "";
        }
        else {
          // For the root, only the six scenario columns are blanked; any other column is still
          // resolved by the base model.
          displayValue = super.getValue(tableRowData, columnName);
        }
      }
      else {
        if (columnName.equals("MT_SCENARIO_SECURITY")) {
          // Stays empty when getSecurity returns null or an empty Vector, so no View link appears
          // for a scenario without access entries.
          displayValue = "";
          StringBuffer securityBuffer = new StringBuffer();
          HspScenario scenario = (HspScenario)member;
          Vector vAccessCtrl = planningBean.getSecurity(scenario.getId(), false);
          if (vAccessCtrl != null && vAccessCtrl.size() > 0) {
            securityBuffer.append("&nbsp;&nbsp;<span class=\"blueLinks\">");
            // The name is escaped for both layers because the browser decodes the attribute's
            // entities before running the script; e.g. O'Neil reaches AssignAccess as O\'Neil.
            securityBuffer.append("<a href=\"\" onClick=\"AssignAccess(" + scenario.getId() + ",'" + escapeForJsAttribute(scenario.getName()) + "'); return false;\">");
            securityBuffer.append(getHspMsgs().LABEL_VIEW);
            securityBuffer.append("</a></span>");
          }
          if (securityBuffer.length() > 0) {
            displayValue = securityBuffer.toString();
          }
        }
        else if (columnName.equals("MT_SCENARIO_START_PERIOD")) {
          displayValue = "";
          HspScenario scenario = (HspScenario)member;
          // A shared member is swapped for its base member so the start period comes from the base
          // scenario's settings; the same swap is repeated in each column below.
          if(scenario.isSharedMember())  {
            scenario=(HspScenario)planningBean.getDimMember(
                HspConstants.kDimensionScenario, scenario.getBaseMemberId());
          }
          HspTimePeriod tp =(HspTimePeriod)planningBean.getDimMember(
              HspConstants.kDimensionTimePeriod, scenario.getStartTpId());
          // A period id with no matching member leaves the cell blank instead of showing a name.
          if (tp != null) {
            displayValue = tp.getName();
          }
        }
        else if (columnName.equals("MT_SCENARIO_END_PERIOD")) {
          displayValue = "";
          HspScenario scenario = (HspScenario)member;
          if(scenario.isSharedMember())  {
            scenario=(HspScenario)planningBean.getDimMember(
                HspConstants.kDimensionScenario, scenario.getBaseMemberId());
          }

          HspTimePeriod tp =(HspTimePeriod)planningBean.getDimMember(
              HspConstants.kDimensionTimePeriod, scenario.getEndTpId());
          if (tp != null) {
            displayValue = tp.getName();
          }
        }
        else if (columnName.equals("MT_SCENARIO_START_YEAR")) {
          displayValue = "";
          HspScenario scenario = (HspScenario)member;
          if(scenario.isSharedMember())  {
            scenario=(HspScenario)planningBean.getDimMember(
                HspConstants.kDimensionScenario, scenario.getBaseMemberId());
          }
          HspYear year =(HspYear)planningBean.getDimMember(
              HspConstants.kDimensionYear, scenario.getStartYrId());
          if (year != null) {
            displayValue = year.getName();
          }
        }
        else if (columnName.equals("MT_SCENARIO_END_YEAR")) {
          displayValue = "";
          HspScenario scenario = (HspScenario)member;
          if(scenario.isSharedMember())  {
            scenario=(HspScenario)planningBean.getDimMember(
                HspConstants.kDimensionScenario, scenario.getBaseMemberId());
          }
          HspYear year =(HspYear)planningBean.getDimMember(
              HspConstants.kDimensionYear, scenario.getEndYrId());
          if (year != null) {
            displayValue = year.getName();
          }
        }
        else if (columnName.equals("MT_SCENARIO_EXCHANGE_TABLE")) {
          displayValue = "";
          HspScenario scenario = (HspScenario)member;
          if(scenario.isSharedMember())  {
            scenario=(HspScenario)planningBean.getDimMember(
                HspConstants.kDimensionScenario, scenario.getBaseMemberId());
          }
          // The exchange table is found by the scenario's table reference; when no table matches,
          // the cell stays empty.
          HspFXTableInfo fXtable =planningBean.GetHspFXTableInfo(scenario.getFxTbl());

          if (fXtable != null) {
            displayValue = fXtable.getName();
          }
        }
        else {
          displayValue = super.getValue(tableRowData, columnName);
        }
      }
    }
    return displayValue;
  }

  // Escapes a value for a single-quoted JavaScript string inside a double-quoted HTML attribute.
  private static String escapeForJsAttribute(String value) {
    if (value == null) {
      return null;
    }
    // Backslashes are doubled before quotes are escaped; in the other order the backslash added
    // before each quote would itself be doubled and the quote would end the string.
    String js = value.replace("\\", "\\\\").replace("'", "\\'");
    // The ampersand is replaced first so the entities produced by the later replacements are not
    // escaped again; a double quote in a name becomes &quot; and cannot close the onClick
    // attribute.
    return js.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }


    /**
     * Adds nothing to the base model's lookup of children; the Vector is returned as given.
     */
    public Vector getChildren(Object member) {
        Vector childMembers = super.getChildren(member);

        return childMembers;
    }

  public boolean isReadOnly(Object tableRowData) {
    boolean isReadOnly = false;
    if (tableRowData != null) {
      HspMember member = (HspMember)tableRowData;
      // Compares the member's dimension id field with the scenario dimension constant, so any
      // scenario member row is reported read-only and other rows are not.
      if (member.dimId == HspConstants.kDimensionScenario) {
        isReadOnly = true;
      }
    }
    return isReadOnly;
  }

    /**
     * Fetches the messages from the planning bean on each call; they supply the LABEL_VIEW text
     * for the security link.
     */
    public HspBaseMsgs getHspMsgs(){
        HspBaseMsgs myHspMsgs=planningBean.getHspMsgs();
        return myHspMsgs;
    }

}
