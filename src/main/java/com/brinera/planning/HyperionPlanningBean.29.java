package com.brinera.planning;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMRuleList;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;
import java.io.Serializable;
import java.util.Vector;

/**
 * Builds the HTML fragments for the scenario and version assignment page of planning unit
 * hierarchies, reading its data through hspPMDB and hspFMDB with the current sessionId.
 */
public class HyperionPlanningBean 
		implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	private HspPMDB hspPMDB;
	private HspFMDB hspFMDB;
	/**
	 * Stays -1 until a session is assigned, and every database call here passes it as it stands.
	 */
	private int sessionId = -1;
	private HspBaseMsgs HspMsgs;
	private String currentScenario;
	/**
	 * While true, hierarchies read their scenarios and versions through the getDuplicate* methods,
	 * and currentBinding is not reloaded.
	 */
	private boolean unsavedSVAssignChange = false;
	private Vector<HspPMSVDimBinding> currentBinding = null;
	
	/**
	 * Emits one header row per hierarchy in name order. Below each header come an optional blank
	 * row for a new assignment and one hidden row per bound scenario.
	 */
	public String getPMSVAssignmentHtml(int tabIndex, int puhId) throws Exception{
		StringBuffer htmlStr = new StringBuffer("");
		String pmsvIdSuffix = "";
			
		Vector<HspPMDimension> pmDims = null;
		Vector<HspScenario> scenarios = null;
		Vector<HspVersion> versions = null;
	
		String currPUHName = "";
		String currPUHDesc = "";
		
		int countTR = 1;

		pmDims = getPlanningUnitHierarchies();		
		HspCSM.sortVector(pmDims, new HspObjectNameComparator());
		HspCSM.sortVector(pmDims, new HspObjectNameComparator());
								
		// With no hierarchies only the message row is written, and the loop below runs zero times.
		if(pmDims.size()<1){
			htmlStr.append("")
				   .append("<tr><td colspan=7 >&nbsp;</td></tr>")
				   .append("<tr>")
				   .append("    <td class='VerySmallText' colspan=6 valign=top align=center >")
				   .append("        <br><label><span tabindex=1>" + HspUtils.escapeForHTML(this.HspMsgs.MSG_NO_PU_HIERARCHY) + "</span></label>")
				   .append("    </td>")
			       .append("</tr>");
		}
				
		for (int i=0; i<pmDims.size(); i++){
			currPUHName = pmDims.elementAt(i).getName();
			currPUHDesc = pmDims.elementAt(i).getDescription()!=null?pmDims.elementAt(i).getDescription():"";			
			// When there are no unsaved changes, currentBinding is refreshed from the stored
			// bindings on every hierarchy pass.
			if (!this.unsavedSVAssignChange) {
				scenarios = getPMSVDimBindingScenarios(pmDims.elementAt(i).getPMDimId());
				this.currentBinding = getPMSVDimBinding();
			} else {
				scenarios = getDuplicatePMSVDimBindingScenarios(pmDims.elementAt(i).getPMDimId());
			} 
			htmlStr.append("").append("<tr name='colorTR'>");
			
			// The expand/collapse toggle is only drawn when the hierarchy has scenarios to reveal.
			if(scenarios.size() > 0)
			{
				htmlStr.append("<td id='sva_data_expand_collapse' style='padding:3 5 2 0;'><span id='expandCollapse"+pmDims.elementAt(i).getPMDimId()+"' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SHOW) + HspUtils.escapeForHTML(currPUHName) + " " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_PLANNING_UNIT_HIERARCHY) + ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){togglePuhConst("+pmDims.elementAt(i).getPMDimId()+");}' tabindex=1><img src='Images/plus.gif' alt='" + this.HspMsgs.LABEL_SV_SHOW + "' onClick='togglePuhConst("+pmDims.elementAt(i).getPMDimId()+");'/></span></td>");
			}
			else
			{
				htmlStr.append("<td id='sva_data_expand_collapse' style='padding:3 5 2 0;'></td>");
			}
			htmlStr.append("    <td id='sva_data_puh_name' width='20%' class='VerySmallText' align='left' style='padding:3 0 2 0;'>")
				   .append("    <span id='sva_data_puh_name_span' title='" + HspUtils.escapeForHTML(currPUHName) + "' tabindex=1>" + HspUtils.escapeForHTML(currPUHName) + "</span></td>")
				   .append("<td id='sva_data_scenario' width='18%'>&nbsp;</td>")
				   .append("    <td id='sva_data_version' width='18%'>&nbsp;</td>")
				   .append("    <td id='sva_data_puh_description' width='20%' class='VerySmallText' align='left' style='padding:3 0 2 0;'><span tabindex=1 id='sva_data_puh_description_span' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_HIERARCHY_DESC) + " " + HspUtils.escapeForHTML(currPUHDesc) + "'>" + HspUtils.escapeForHTML(currPUHDesc) + "</span></td>")
				   .append("    <td id='sva_data_modified' width='16%' class='VerySmallText' align='left' style='padding:3 0 2 0;'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_MODIFIED) + " " + this.getDisplayTimestamp(pmDims.elementAt(i).getModified()) + "'>" + this.getDisplayTimestamp(pmDims.elementAt(i).getModified()) + "</span></td>")
				   .append("	 <td id='sva_data_action' width='8%' class='VerySmallText' align='center' style='padding:0 0 0 0;'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_ADD_NEW_ROW) + "." + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){addRow("+pmDims.elementAt(i).getPMDimId()+");}'><img src='Images/new_svassign.gif' alt='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_ADD_NEW_ROW) + "." + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onClick='addRow("+pmDims.elementAt(i).getPMDimId()+");'/></span></td>")
				   .append("</tr>");
				
			
			// Keyed by PMDimId, so each hierarchy's block gets a distinct id that the client calls
			// can pass.
			htmlStr.append("<div id='puhConst_"+pmDims.elementAt(i).getPMDimId()+"' style='display:block;'>");
			HspCSM.sortVector(scenarios, new HspObjectNameComparator());

			// blank row for a new scenario/version assignment under the selected hierarchy
			if(puhId==pmDims.elementAt(i).getPMDimId())
			{
				htmlStr.append("")
						.append("<tr " + (countTR++%2==0?"class='altbody'":"class='body'") +">")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%' padding='0' cellspacing='0'><tr><td width='100%' onclick='getScenarioDropdown(-1," + puhId + ");'>")
					   .append("    <a id='scenarioName0' tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_SCENARIO_TITLE) + "' onkeydown='if(event.keyCode==32){getScenarioDropdown(-1," + puhId + ");}'><label style='color:grey'>" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT) + "</label> <img src='Images/arrow_down.png'/></a>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='scenarioNameHidden0' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%' padding='0' cellspacing='0'><tr><td width='100%' onclick='showVersionDropdown(true,-1," + puhId + ");'>")
					   .append("    <a id='versionsName0' tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_VERSION_TITLE) + "' onkeydown='if(event.keyCode==32){showVersionDropdown(true,-1," + puhId + ");}'><label style='color:grey'>" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT) + "</label> <img src='Images/arrow_down.png'/></a>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='versionsNameHidden0' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")					   
					   .append("    <td class='VerySmallText' align='center' style='padding:0 0 0 0;'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_REMOVE_ROW) + ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){removeRow(-1," + puhId + ");}'><img src='Images/delete_svassign.gif' onClick='removeRow();' alt='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_REMOVE_ROW) + "'/></span></td>")
				   .append("</tr>");
			}
			
			for (int j=0; j<scenarios.size(); j++){								
				if (!this.unsavedSVAssignChange) {
					versions = getPMSVDimBindingVersions(scenarios.elementAt(j).getId(), pmDims.elementAt(i).getPMDimId());
				} else {
					versions = getDuplicatePMSVDimBindingVersions(scenarios.elementAt(j).getId(), pmDims.elementAt(i).getPMDimId());
				}
				
				// Sorting first means getVersionNameList lists the versions by name, for example
				// "Final, Working".
				HspCSM.sortVector(versions, new HspObjectNameComparator());
				pmsvIdSuffix = "_" + i + "_" + j;

				// Element ids below combine scenarioId and pmDimId, so the same scenario under two
				// hierarchies gets two distinct ids.
				int scenarioId = scenarios.elementAt(j).getId();
				int pmDimId = pmDims.elementAt(i).getPMDimId();
				
				// Every scenario row of one hierarchy shares the id and name 'puhConstTr_'+pmDimId
				// and starts hidden.
				htmlStr.append("")
					   .append
					   ("<tr name='puhConstTr_"+pmDimId+"' id='" + "puhConstTr_" + pmDimId + "'" +" style='display:none'>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%'  padding='0' cellspacing='0'><tr><td width='100%'>")
					   .append("    <span id='scenarioName_"+scenarioId+"_"+pmDimId+"' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SCENARIO_NAME) + " " + HspUtils.escapeForHTML(scenarios.elementAt(j).getName()) + "' tabindex=1 >" + HspUtils.escapeForHTML(scenarios.elementAt(j).getName()) + "</span>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='scenarioNameHidden_"+scenarioId+"_"+pmDimId+"' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td class='VerySmallText' align='left' style='padding:3 0 2 0;'><table width='100%' padding='0' cellspacing='0'><tr><td width='100%'>")
					   .append("    <span id='versionsName" + scenarioId + "' title='" + this.HspMsgs.LABEL_VERSION + " " + HspUtils.escapeForHTML(HspUtils.getVersionNameList(versions, ", ")) + "' tabindex=1 onclick='showVersionDropdown(false,"+scenarioId+","+pmDimId+");'> <span id='sva_data_version_selected_span' title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_VERSION_TITLE) + "' onkeydown='if(event.keyCode==32){showVersionDropdown(false,"+scenarioId+","+pmDimId+");}' tabindex=1>" + HspUtils.escapeForHTML(HspUtils.getVersionNameList(versions, ", ")) + "</span>" + "  <img src='Images/arrow_down.png'/></span>")
					   .append("	 </td></tr><tr><td width='100%'>")
					   .append("<div id='versionsNameHidden_"+scenarioId+"_"+pmDimId+"' class='versionSelect' style='display:none; height:150px'></div>")
					   .append("	 </td></tr></table></td>")
					   .append("    <td>&nbsp;</td>")
					   .append("    <td>&nbsp;</td>")					   
					   .append("    <td class='VerySmallText'align='center' style='padding:0 0 0 0;' ><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_REMOVE_ROW) + "." + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) + "' onkeydown='if(event.keyCode==32){newDelete(" + scenarioId + "," + pmDimId + ");}'><img src='Images/delete_svassign.gif' onClick='newDelete(" + scenarioId + "," + pmDimId + ");'/></span></td>")
					   .append("</tr>");
			}
			htmlStr.append("</div>");
		}
		return htmlStr.toString();
	}
	
	/**
	 * A scenarioId of -1 marks a new row, so newRow is passed to the client as true. Any other id
	 * is highlighted when it appears in the list.
	 */
	public String getScenarios(int tabIndex, int scenarioId, int puhId) {
		HspScenario[] availableScenarios = getPMScenarios();
		StringBuffer html = new StringBuffer("");
		boolean newRow = true;
		if (scenarioId != -1) {
			newRow = false;
		}
		html.append("<div id='PMScenarioMCBody' style='background-color:#FFFFFF; height=100%; border: 1px solid #DDD; padding: 0 0 0 2; overflow-x:hidden;overflow-y:scroll;'>");
		html.append("<table height='100%' width='100%' border='0'>");
		// A null or empty scenario array leaves only the cancel cell. Scenarios appear in the
		// order getPMScenarios returns them.
		if (availableScenarios != null && availableScenarios.length > 0) {			
			HspScenario currentScenario = null;
			for (int f=0; f< availableScenarios.length; f++) {
				currentScenario = availableScenarios[f];				
				String scenarioHtmlName = HspCSM.handleMultiSpace(HspUtils.escapeForHTML(currentScenario.getName()));
				// The name goes inside a double-quoted JS literal within a single-quoted
				// attribute. Escaping it keeps quotes and backslashes from ending either one.
				String scenarioJsName = HspCSM.handleMultiSpace(escapeForJSString(currentScenario.getName()));
				html.append("<tr><td" + (scenarioId ==currentScenario.getId()? " style='background-color:#EAF3F8;'":"") +"><div tabindex=1 title='" + scenarioHtmlName + ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_SELECT_TITLE) + "' onblur='scenarioOnFoucsOut(event)' onmouseout='scenarioOnFoucsOut(event)' onmouseover='scenarioOnFocus(event)' onfocus='scenarioOnFocus(event)' onkeydown='if(event.keyCode==32){scenarioSelected(\"" + scenarioJsName +"\","+ puhId + "," + scenarioId + "," + currentScenario.getId() + "," + newRow + ");}' onclick='scenarioSelected(\"" + scenarioJsName +"\","+ puhId + "," + scenarioId + "," + currentScenario.getId() + "," + newRow + ");'>");
				html.append("<label>" + scenarioHtmlName +"</label></div></td></tr>");				
			}
		}
		html.append("<td height='99%' align='right' valign='bottom'><span tabindex=1 title='" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_CANCEL)+ ". " + HspUtils.escapeForHTML(this.HspMsgs.LABEL_SV_ACTIVATE_TITLE) +"' onkeydown='if(event.keyCode==32){hideScenarioList("+ scenarioId + "," + puhId + ");}'><a href='#' onclick='hideScenarioList("+ scenarioId + "," + puhId + ");'>" + HspUtils.escapeForHTML(this.HspMsgs.LABEL_CANCEL) + "</a></span></td></tr>");
		html.append("</table>");				
		html.append("</div>");
	return html.toString();
	}
	
	private static String escapeForJSString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	public String getVersions(int selectedScenarioId, int selectedPUHierarchyId,  int tabIndex) {
		HspVersion[] availableVersions = getPMVersions();
		try {
		// If sorting fails, the exception is only logged at FINER, and the versions go on to the
		// list in their original order.
		HspCSM.sortArray(availableVersions, new HspObjectNameComparator());
		}catch(Exception e){
			logger.finer(e);
		}
		return getPMVersionListHtml(availableVersions, selectedScenarioId, selectedPUHierarchyId, tabIndex++);
	}
	
	
	public Vector<HspPMRuleList> getPMRuleLists(){
		Vector<HspPMRuleList> pmRuleSets = hspPMDB.getPMRuleLists(sessionId);
		for(int i=0 ; i<pmRuleSets.size() ;i++){
			int pmRuleListId = pmRuleSets.elementAt(i).getPMRuleListId();
			String pmRuleListName = pmRuleSets.elementAt(i).getPMRuleListName();
		}
		return hspPMDB.getPMRuleLists(sessionId);
	}	
	
	public Vector<HspDVRule> getDataValidations(int runOptions){
		return hspFMDB.getDataValidations(runOptions, sessionId);
	}
}
