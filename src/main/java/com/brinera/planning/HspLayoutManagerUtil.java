/*
 * Builds HTML strings for a layout editor of a composite form: nested tables for split panes, a
 * context menu and header per pane, a grid of form icons, and tables for editing shared
 * dimensions. Each method looks up the pane by id in the planning bean's pane map. generateTable
 * walks the pane tree through pane1 and pane2, calls generateCellHTML for each leaf, and that
 * calls generateFormsHTML. updateGlobalLayoutDimLevel stores the layout-level POV and page lists
 * on the bean, and getPartOfSharedDimHTML reads those stored lists to decide which selects to
 * disable, so its output follows the last stored state.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCompositeFormPane;
import com.brinera.planning.sql.HspCompositeFormPaneDim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HspLayoutManagerUtil {
	
	/**
	 * Localized labels come from the "default" message set, loaded once per instance and used by
	 * every generator below.
	 */
	private HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs("default");
	
	/**
	 * Recursive: a pane with no split orientation becomes a leaf cell, and a split pane becomes a
	 * wrapper table holding the HTML of each existing child. Both paths return markup whose last
	 * table, row and cell are closed by the final append.
	 */
	public String generateTable(HyperionPlanningBean HspPlanning, HspCompositeFormPane pane, int tabIndex){
		
		String divided = pane.getSplitOrientation();
		int paneId = pane.getPaneId();
		HspCompositeFormPane child1 = pane.getPane1();
		HspCompositeFormPane child2 = pane.getPane2();
		
		String html = "";
		String id ="";
		int parentPaneId = pane.getParentId();
		String innerHTML1 = null;
		String innerHTML2 = null;
		String divInner1 = "";
		String divInner2 = "";
		
		int childPaneId1 = -1;
		int childPaneId2 = -1;
		// -1 marks an absent child; only children with another id are rendered.
		childPaneId1 = (child1 != null ? child1.getPaneId() : -1);
		childPaneId2 = (child2 != null ? child2.getPaneId() : -1);
		
		// A null or empty orientation marks a leaf pane, so the pane's own cell HTML is used
		// directly.
		if(divided == null || divided.equals(""))
			html = generateCellHTML(HspPlanning, paneId, tabIndex );	
		else{
									// Add one extra td in the parent
									// Two tables for divs
									// Add tds to the first table
									// Add tds to the second table / If a pane does not exist do not 
									// Add the td
		
		// First td for the parent
		html ="<table border='0' width='100%' height='100%' cellpadding=0 cellspacing=0>\n"+
				"<tr>\n<td id='TD_" + paneId + "_" + parentPaneId + "' "
				+ " align='left' valign='top'>";
		}
		// Each child is rendered first so the H and V branches can tell from null results which
		// children exist.
		if(divided != null && !divided.equals("")){
			
			if(childPaneId1 != -1)
				innerHTML1 = generateTable(HspPlanning, child1, tabIndex);
				
			if(childPaneId2 != -1)
				innerHTML2 = generateTable(HspPlanning, child2, tabIndex);
			
			// "H" stacks the children in rows. With both children present each row gets height
			// 50%, and with one child that row gets 100%. With neither child the inner table is
			// empty.
			if(divided.equalsIgnoreCase("H")){
			
			String tempHeight = "";
			html += "<table width='100%' height='100%' border='0' cellpadding=0 cellspacing=0>"
					+"\n"
				   ;
			if(innerHTML1 != null && innerHTML2 != null)
			tempHeight = "50%";
			else tempHeight = "100%";
			
			if(innerHTML1 != null)
			html += "<tr> \n <td height='"+tempHeight+"'>"+innerHTML1+"</td> \n </tr> \n";
			
			if(innerHTML2 != null)
			html += "<tr>"+"\n"+
					"<td height='"+tempHeight+"'>"+innerHTML2+"</td> \n </tr> \n";
			
			html += "</table>";
		}else if (divided.equalsIgnoreCase("V")){
			
			// "V" puts the children side by side in a single row, with the same 50% or 100%
			// widths. Any orientation other than H or V leaves the wrapper cell empty.
			String tempWidth = "";
			html += "<table width='100%' height='100%' border='0' cellpadding=0 cellspacing=0> \n";
			
			if(innerHTML1 != null && innerHTML2 != null)
				tempWidth = "50%";
				else tempWidth = "100%";
			html += "<tr> \n";
			if(innerHTML1 != null)
				html += "<td width='"+tempWidth+"'>"+innerHTML1+"</td> \n";
				// Despite the indentation, this check and the closing row and table tags run no
				// matter what the check on innerHTML1 finds.
				if(innerHTML2 != null)
					html += "<td width='"+tempWidth+"'>"+innerHTML2+"</td> \n";
				html += "</tr> \n";
				html += "</table>";
		}
	   }	
		// Closes the cell, row and table opened either by the split wrapper above or by the pane
		// table in generateCellHTML, which leaves them open.
		html += "\n </td> \n </tr> \n </table>";
		return html;
	}
	
	/**
	 * Generates the UI for a cell
	 */
	public String generateCellHTML(HyperionPlanningBean HspPlanning, int paneId, int tabIndex){
		String html = "";
		String tabbedHide = "";
		String untabbedHide = "";
		HashMap paneList = HspPlanning.getPaneList();
		// The map is keyed by Integer pane id. An id with no entry gives null here, and the
		// getLayout call then throws NullPointerException.
		HspCompositeFormPane paneObject = (HspCompositeFormPane)paneList.get(new Integer(paneId));
		
		// Layout 1 is the grouped-tabs layout. In that case the "group tabs" item is hidden;
		// otherwise the "ungroup" item is hidden, so exactly one of the two toggle items shows.
		if(paneObject.getLayout() == 1)
		tabbedHide = "none";
		else untabbedHide = "none";
		
		
			// The menu div CM_<paneId> starts hidden. Its items CMI_0 to CMI_6 all share the name
			// CMI_<paneId>, and each id index matches the second argument passed to menuKeyHandler
			// for keyboard navigation.
			html = 
				"<div name=\"ContextMenu\" id=\"CM_"+paneId+"\" nowrap class='cmExternal' onMouseOver='overContextMenu(event)' "+
				"onMouseOut='outContextMenu(event)' style='display:none; width:150;'>"+
				"\n";
			html +=
				"<div style='display:"+tabbedHide+";' name='CMI_" +paneId+"' id='CMI_0_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,0,"+paneId+");' " +
					"onClick='saveTabbed(1);"+
					"hideMenu(\"CM_" +paneId+"\");'>"+HspMsgs.LABEL_MENU_GROUP_TABS +"</div>"+			
				"\n" +
				"<div style='display:"+untabbedHide+";' name='CMI_" +paneId+"' id='CMI_1_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,1,"+paneId+");' " +
					"onClick='saveTabbed(2);"+
					"hideMenu(\"CM_" +paneId+"\");'>"+HspMsgs.LABEL_MENU_UNGROUP_TABS +"</div>"+			
				"\n" +
				"<div name='cMI_-1' id='cMI_-1' class='contextMenuSeparator'><img src='Images/spacer.gif' width=1 height=1 hspace=0 vspace=0 border=0 ></div>\n" +
				"<div name='CMI_" +paneId+"' id='CMI_2_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,2,"+paneId+");' " +
					"onClick=\"split('CM_"+paneId+"','H',"+paneId+");\">"+HspMsgs.LABEL_MENU_SPLIT_HORIZ +"</div>"+					
				"\n" +
				"<div name='CMI_" +paneId+"' id='CMI_3_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,3,"+paneId+");' " +
					"onClick=\"split('CM_"+paneId+"','V',"+paneId+");\">"+HspMsgs.LABEL_MENU_SPLIT_VERT +"</div>"+					
				"\n" +
				
				"<div name='CMI_" +paneId+"' id='CMI_4_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,4,"+paneId+");' " +
					"onClick='modalWin();"+
					"hideMenu(\"CM_"+paneId+"\");'>"+HspMsgs.ALT_LM_ADD_AND_REMOVE_FORMS +"</div>"+					
				"\n" +
				"<div name='cMI_-1' id='cMI_-1' class='contextMenuSeparator'><img src='Images/spacer.gif' width=1 height=1 hspace=0 vspace=0 border=0 ></div>\n" +
				"<div name='CMI_" +paneId+"' id='CMI_5_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,5,"+paneId+");' " +
					"onClick='goProperties();"+
					"hideMenu(\"CM_"+paneId+"\");'>"+HspMsgs.LABEL_MENU_PROPERTIES +"</div>"+					
				
				"\n" +
				"<div name='CMI_" +paneId+"' id='CMI_6_"+paneId +"' nowrap class='contextMenuItem' " +
					"tabindex='"+tabIndex+"' onkeydown='menuKeyHandler(event,6,"+paneId+");' " +
					"onClick='goCommonDimensions();"+
					"hideMenu(\"CM_"+paneId+"\");'>"+HspMsgs.LABEL_MENU_COMMON_DIMENSIONS +"</div>"+					
				"\n" +
				"</div>"
			;
			
			// The pane's table, row and cell are left open here. Only the FORMLIST div is closed
			// below, and generateTable closes the rest.
			html += "<table border='1' width='100%' height='100%' class='pane'" +
				" cellpadding=0 cellspacing=0>" +
				"\n"+
				"<tr>"+
				"\n"+
				"<td class='pane' id='TD_"+paneId+"' "+
				" classDragContainer='Y' "+
				"style=\"text-align:right; vertical-align: top\" "+
				"onmouseover='tgtMouseOver(this);'"+
				" oncontextmenu='return(showMenu(\"CM_"+paneId+"\",event))'" +
				" " +
				"onclick='clickPane(\""+paneId+"\")'>"+
				"<div id='menu_"+paneId+"'>"+
				"<a  tabindex='"+tabIndex+"' " +
				"title='"+HspMsgs.PANE+paneId+HspMsgs.MSG_SET_SECTION_PROPERTIES +"' " +
				"id='menu_link_"+paneId+"' onclick='return(menuShow(\"CM_"+paneId+"\",event));' " +
				"onKeyDown='keyCheck(event);' onfocus='menuFocussed(event,"+paneId+");'" +
				" alt='"+HspMsgs.MSG_SHOW_MENU+"'>" +
				"<img src='Images/movedown.gif' id='menu_icon_"+paneId+"' " +
				"border=0 alt='"+HspMsgs.PANE+paneId+HspMsgs.MSG_SET_SECTION_PROPERTIES+"'></a>" +
				"&nbsp;"+
				"<a  tabindex='"+tabIndex+"' " +
				"title='"+HspMsgs.MSG_DELETE_PANE+"' onClick='deletePane("+paneId+")' " +
				"onKeyDown='if(event.keyCode==13)deletePane("+paneId+");' " +
				">"+
				"<img src='Images/delete_pane.gif' " +
				"alt='"+HspMsgs.MSG_DELETE_PANE+"' border=0/></a>" +
					"</div>"+
				"<div id='FORMLIST_"+paneId +"' " +
				"style=\"text-align:left; vertical-align: top\">";
			
			// The form icon grid is nested inside the FORMLIST div of this pane.
			html += generateFormsHTML(HspPlanning, paneId, tabIndex);
			
				html +="</div>";
				return html;
		
	}
		
	/**
	 * Lays out the pane's form icons in a table of fixed-width cells. Every cell, empty or not, is
	 * marked classDragContainer so it can act as a drop target. The shape comes from formsPerRow,
	 * or from formsPerCol when formsPerRow is 0.
	 */
	public String generateFormsHTML(HyperionPlanningBean HspPlanning, int paneId, int tabIndex){
		HashMap paneList = HspPlanning.getPaneList();
		String html = "";
		String formImage = "";
		int numForms = 0;
		HspCompositeFormPane paneObject = (HspCompositeFormPane)paneList.get(new Integer(paneId));
		// Tabbed panes (layout 1) get a different icon image for each form.
		if(paneObject.getLayout() == 1)
			formImage = "Images/form_tabbed.gif";
		else formImage = "Images/form.gif";
		
		ArrayList<HspCompositeBlock> formsList = paneObject.getComponentForms();
		int formsPerRow = paneObject.getFormsPerRow();
		int formsPerCol = paneObject.getFormsPerCol();
		
		html = "<div id=\"DIV_FORMS_"+paneId+"\" class='formsList'>\n";
		html += "<table border=0 cellpadding=2 cellspacing=0>";
		
		// A formsPerRow of 0 selects column-wise arrangement driven by formsPerCol.
		if(formsPerRow == 0){
			// Case where user wants to arrange by columns
			int numRow = (int)Math.ceil((double)formsList.size()/formsPerCol);
			int rowCount = 0;
			int formNo = 0;
			for(int i = 0; i < formsPerCol; i++){
				html += "<tr>";
				for(int j = 0; j < numRow; j++){
					html += "<td id='FORM_TD_"+i+"_"+j+"_"+paneId+"' classDragContainer='Y' valign='bottom' width='76'>";
				
					formNo = (j*formsPerCol)+i;
					// The suffix is pane id and form index joined as text, e.g. pane 3 and form 12
					// give "312".
					String idSuffix = paneId + ""+ formNo;
					
					if(formNo < formsList.size()){
						HspCompositeBlock paneForm = formsList.get(formNo);
						// A null or empty resource label falls back to the form name, and the
						// result is HTML-escaped before it is embedded.
						String formLabel = (HspUtils.escapeForHTML((paneForm.getResourceLabel() != null && !paneForm.getResourceLabel().equals("") ? 
								paneForm.getResourceLabel() : HspPlanning.getFormName(paneForm.getResourceId()))));
						html += "<span tabindex="+tabIndex+"><label id='formLable"+idSuffix+"'>"+formLabel+"</label></span><br/>" +
							"<img src=\""+formImage+"\"/" +
							" id='img"+idSuffix+"'"+
							" name='img"+idSuffix+"'"+
							" classFormId='"+paneForm.getResourceId()+"'"+
							" srcPaneId='"+paneId+"'"+
							" onmouseover='tgtMakeDraggable(this);'>";
					}
					html += "</td>";
				}
				html += "</tr>";
			}
		}else{
		// Case where user wants to arrange formsPerRow
		while(numForms < formsList.size()){
			// Row mode: numForms advances only when a form is placed, so the last row is padded
			// with empty cells. Example: 5 forms at 3 per row give rows [0,1,2] and [3,4,empty].
			// An empty form list writes no rows.
			html += "<tr>\n";
			for(int i = 0; i < formsPerRow; i++){
				// The first id part is the running form count at that moment, not a row index. In
				// padding cells it equals the list size.
				html += "<td id='FORM_TD_"+numForms+"_"+i+"_"+paneId+"' classDragContainer='Y' valign='bottom' width='76'>\n";
				if(numForms < formsList.size()){
					
					String idSuffix = paneId + ""+ numForms;
					HspCompositeBlock paneForm = formsList.get(numForms);
					String formLabel = HspUtils.escapeForHTML((paneForm.getResourceLabel() != null && !paneForm.getResourceLabel().equals("") ? 
							paneForm.getResourceLabel() : HspPlanning.getFormName(paneForm.getResourceId())));
					html += "<span tabindex="+tabIndex+"><label id='formLable"+idSuffix+"'>"+formLabel+"</label></span><br/>" +
						"<img src=\""+formImage+"\"/" +
						" id='img"+idSuffix+"'"+
						" name='img"+idSuffix+"'"+
						" classFormId='"+paneForm.getResourceId()+"'"+
						" srcPaneId='"+paneId+"'"+
						" onmouseover='tgtMakeDraggable(this);'>";
					numForms++;
				}
				html += "\n</td>";
				
				
			}
			html += "</tr>";
		}	
		}
		html +="\n</table>";
		html += "\n</div>";
		return html;
	}
	
	/**
	 * Splits the pane's shared dimensions by position, skipping null entries. Position 1 goes to
	 * the POV list and every other position to the page list. Each list is sorted with the
	 * dimension comparator, and the POV section is emitted before the page section.
	 */
	public String generateSharedDimHTML(HyperionPlanningBean HspPlanning, int paneId, int tabIndex){
		
		StringBuffer html = new StringBuffer();
		StringBuffer panePOVDimHtml = new StringBuffer();
		HashMap paneList = HspPlanning.getPaneList();
		HspCompositeFormPane paneObject = (HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeBlock> paneForms = paneObject.getComponentForms();
		ArrayList<HspCompositeFormPaneDim> paneDimList = paneObject.getSharedDimensions();
		ArrayList<HspCompositeFormPaneDim> panePOVDimList = new ArrayList<HspCompositeFormPaneDim>();
		ArrayList<HspCompositeFormPaneDim> panePageDimList = new ArrayList<HspCompositeFormPaneDim>();
	
		
		for(int i=0; i<paneDimList.size(); i++){
			if(paneDimList.get(i)!=null){
				if(paneDimList.get(i).getPosition()==1)
					panePOVDimList.add(paneDimList.get(i));
				else
					panePageDimList.add(paneDimList.get(i));
			}
		}
		//Sort Dimension each by POV and Page 
		if(panePOVDimList!=null)
			Collections.sort(panePOVDimList, new CompositePaneDimComparator(HspPlanning));
		if(panePageDimList!=null)
			Collections.sort(panePageDimList, new CompositePaneDimComparator(HspPlanning));
	
		
		// The POV and page sections are rows of one shared 260px table.
		html.append("<table border='0' cellspacing='0' callpadding='0' width='260px'>");	
		html.append(getPartOfSharedDimHTML(HspPlanning, panePOVDimList, 1, paneId, tabIndex));
		html.append(getPartOfSharedDimHTML(HspPlanning, panePageDimList, 2, paneId, tabIndex));
		html.append("</table>");
			
		return html.toString();
	}
	
	/**
	 * Emits rows for one section, either POV (position 1) or page (any other position). Each row
	 * holds the dimension name, a share-level select, and a label editor that is shown or hidden
	 * depending on whether a label exists.
	 */
	public String getPartOfSharedDimHTML(HyperionPlanningBean HspPlanning, ArrayList<HspCompositeFormPaneDim> paneDimList, int position, int paneId, int tabIndex){
		
		StringBuffer html = new StringBuffer();
		// These lists are the layout-level POV and page dimensions last stored on the bean by
		// updateGlobalLayoutDimLevel.
		ArrayList<HspCompositeFormPaneDim> panePOVDimList = HspPlanning.getPanePOVDimList();
		ArrayList<HspCompositeFormPaneDim> panePageDimList = HspPlanning.getPanePageDimList();
		String disabled = "";
		String updateFunctionName = "updateSharedDimLabel";
		String toggleFunctionName = "toggleSharedDimLable";
		
		// The section header row is written only when the section has dimensions.
		if(paneDimList.size()>0){
			html.append("<tr>");
			html.append("<td nowrap colspan=3 align='left' valign='top' style='padding:5 0 5 0; background-color: #F5F5F5;'><label style='padding:0 5 0 0;'><span tabindex='"+tabIndex+"'>");
			html.append((position==1 ? HspMsgs.LABEL_POV_DIMS : HspMsgs.LABEL_PAGE_DIMS));
			html.append("</span></label></td></tr>");
		}		
		
		for(int i=0; i<paneDimList.size(); i++){
			HspCompositeFormPaneDim paneDim = paneDimList.get(i);
			String dimLabelTemp = paneDim.getDimensionLabel();
			// The suffix joins pane id, index and position, e.g. pane 4, index 0, position 2 give
			// "402". The position part keeps POV and page ids apart within a pane.
			String idSuffix = paneId + ""+ i+""+position;
			//Loking for the share level of dimension
			//If layout share level is "Section", dimension label share level will be disabled
			if(HspPlanning.getGlobalScope()==1){
				if(position == 1){
					if(panePOVDimList!=null && panePOVDimList.contains(paneDim)){
						disabled="disabled";
						updateFunctionName = "updateAllSharedDimLabels";
						toggleFunctionName="toggleAllSharedDimLables";
					}
				}else{
					if(panePageDimList!=null && panePageDimList.contains(paneDim)){
						disabled="disabled";
						updateFunctionName = "updateAllSharedDimLabels";
						toggleFunctionName="toggleAllSharedDimLables";
					}
				}
			}
			html.append("<tr>");
				html.append("<td nowrap>").append("<label for='sharedDimLevel"+idSuffix+"' tabindex='"+tabIndex+"'>" 
						+ (HspPlanning.getDimension(paneDim.getDimensionId()).getName()) + "</label>")
				.append("</td>");
				// Options 0, 1 and 2 map to local, section and global share levels. The option
				// equal to the dimension's current share level is preselected.
				html.append("<td nowrap align='center'>")
					.append("<select tabindex='"+tabIndex+"' " + disabled+" id='sharedDimLevel"+idSuffix
							+"' onblur='updateSharedDimLevel(\"sharedDimLevel"+idSuffix+"\", "+paneId+"," + paneDim.getDimensionId()+")'>")
								.append("<option value='0' "+(paneDim.getShareLevel()==0 ? "selected" : "" )+">"+HspMsgs.LABEL_LOCAL+"</option>")
								.append("<option value='1' "+(paneDim.getShareLevel()==1 ? "selected" : "" )+">"+HspMsgs.LABEL_SECTION+"</option>")
								.append("<option value='2' "+(paneDim.getShareLevel()==2 ? "selected" : "" )+">"+HspMsgs.LABEL_GLOBAL+"</option>")
					.append("</select>")
				.append("</td>");
				html.append("<td width='90px' height='25px' nowrap align='center'>")
					.append("<table border=0 cellpadding=0 cellspacing=0><tr>");
					//If label is exist
					if(dimLabelTemp != null && dimLabelTemp.length() > 0){
						html.append("<td><INPUT type='text' tabindex='"+tabIndex+"' id='sharedDimLabel"+idSuffix+"' name='sharedDimLabel"+idSuffix+"' value='"+HspUtils.escapeForHTML(dimLabelTemp)
								+"' onblur='"+updateFunctionName+"(\"ADD\", \"sharedDimLabel"+idSuffix+"\", "+paneId+", "+paneDim.getDimensionId()+")'"
								+" style='width:70px; height:20px; display:block' MAXLENGTH=255></td>")
							.append("<td> <a title='"+HspMsgs.ALT_LM_REMOVE_DIMENSION_LABEL+"' onclick='"+toggleFunctionName+"(\"editLabel"+idSuffix+"\", \"sharedDimLabel"+idSuffix+"\", "+paneId+", "+paneDim.getDimensionId()+")'"
								+" onkeydown='if(event.keyCode==13) toggleSharedDimLable(\"editLabel"+idSuffix+"\", \"sharedDimLabel"+idSuffix+"\", "+paneId+", "+paneDim.getDimensionId()+")' tabindex='"+tabIndex+"'>"
								+"<IMG id='editLabel"+idSuffix+"'  name='editLabel"+idSuffix+"'" 
							+" src='Images/eraser.gif'  alt='"+HspMsgs.ALT_LM_REMOVE_DIMENSION_LABEL+"' title='"+HspMsgs.ALT_LM_REMOVE_DIMENSION_LABEL+"' border=0></a>" 
							+"</td>");
					}else{
						html.append("<td><INPUT type='text' tabindex='"+tabIndex+"' id='sharedDimLabel"+idSuffix+"' name='sharedDimLabel"+idSuffix+"'"
								+" onblur='"+updateFunctionName+"(\"ADD\", \"sharedDimLabel"+idSuffix+"\", "+paneId+", "+paneDim.getDimensionId()+")'"
								+" style='width:70px; height:20px; display:none' MAXLENGTH=255></td>")
							.append("<td><a title='"+HspMsgs.ALT_LM_ADD_DIMENSION_LABEL+"' onclick='"+toggleFunctionName+"(\"editLabel"+idSuffix+"\", \"sharedDimLabel"+idSuffix+"\", "+paneId+", "+paneDim.getDimensionId()+")'"
								+" onkeydown='if(event.keyCode==13) toggleSharedDimLable(\"editLabel"+idSuffix+"\", \"sharedDimLabel"+idSuffix+"\", "+paneId+", "+paneDim.getDimensionId()+")' tabindex='"+tabIndex+"'>"
								+"<IMG id='editLabel"+idSuffix+"' name='editLabel"+idSuffix+"'"
								+" src='Images/pencil.gif' alt='"+HspMsgs.ALT_LM_ADD_DIMENSION_LABEL+"' title='"+HspMsgs.ALT_LM_ADD_DIMENSION_LABEL+"' border=0></a>" 
							+"</td>");
					}
					html.append("</tr></table>")
				.append("</td>");
			html.append("</tr>");
			//reset disabled and handlers for the next dimension
			disabled = "";
			updateFunctionName = "updateSharedDimLabel";
			toggleFunctionName = "toggleSharedDimLable";
		}
		// A spacer row is appended even when the section is empty.
		html.append("<tr><td>&nbsp;</td></tr>");
		return html.toString();
	}
	
	/**
	 * When the form has blocks, common dimensions are reprocessed and the resulting POV and page
	 * lists are read back. Otherwise both lists stay empty. Both header rows are always written.
	 */
	public String updateGlobalLayoutDimLevel(HyperionPlanningBean HspPlanning, HspCompositeForm compositeForm, int tabIndex){
		
		HashMap paneList = HspPlanning.getPaneList();
		HspCompositeFormPaneDim paneDim = null;
		ArrayList<HspCompositeFormPaneDim> panePOVDimList = new ArrayList<HspCompositeFormPaneDim>();
		ArrayList<HspCompositeFormPaneDim> panePageDimList = new ArrayList<HspCompositeFormPaneDim>();
		
		if(compositeForm.getBlocks()!=null && compositeForm.getBlocks().size()!=0){
			compositeForm.processCommonDimensions(true, HspPlanning);
			panePOVDimList = compositeForm.getPanePOVDimList();
			panePageDimList = compositeForm.getPanePageDimList();
		}	
		StringBuffer html = new StringBuffer();
		html.append("<table border='0' cellspacing='0' callpadding='0' width='260px'><tr><td " +
				"style='background-color:#F5F5F5; padding: 5 0 5 0;'>" +
				"<label style='padding:0 5 0 0;' tabindex="+tabIndex+">");
		html.append(HspMsgs.LABEL_POV_DIMS);
		html.append("</label></td></tr>");
		for(int i=0; i<panePOVDimList.size(); i++){
			paneDim = panePOVDimList.get(i);
			html.append("<tr><td style='padding: 5 0 0 15;' align='left'>" +
					"<label tabindex="+tabIndex+">" + (HspPlanning.getDimension(paneDim.getDimensionId()).getName())+"</label>"
							+ "</td></tr>");	
		}
		html.append("<tr><td>&nbsp;</td></tr>");
		html.append("</tr>" +
				"<tr><td style='background-color:#F5F5F5; padding: 5 0 5 0;'>" +
				"<label style='padding:0 5 0 0;' tabindex="+tabIndex+">");
		html.append(HspMsgs.LABEL_PAGE_DIMS);
		html.append("</label></td></tr>");
		for(int i=0; i<panePageDimList.size(); i++){
			paneDim = panePageDimList.get(i);
			html.append("<tr><td style='padding: 5 0 0 15;' align='left'>" +
					"<label tabindex="+tabIndex+">"+(HspPlanning.getDimension(paneDim.getDimensionId()).getName())+"</label>"
							+ "</td></tr>");	
		}
		html.append("</table>");
		
		// The bean's layout-level lists are replaced, with empty lists when the form has no
		// blocks, and getPartOfSharedDimHTML later reads them.
		HspPlanning.setPanePageDimList(panePageDimList);
		HspPlanning.setPanePOVDimList(panePOVDimList);
		
		return html.toString();		
	}
	
	/**
	 * Builds one div per form in the pane for the section properties list. classChecked starts as
	 * 'N' and formName always holds the real form name, while the visible label may be a custom
	 * resource label.
	 */
	public String generateSecFormListHTML(HyperionPlanningBean HspPlanning, int paneId, int tabIndex){
		HashMap paneList = HspPlanning.getPaneList();
		HspCompositeFormPane paneObject = (HspCompositeFormPane)paneList.get(new Integer(paneId));
		ArrayList<HspCompositeBlock> paneFormsList = paneObject.getComponentForms();		
		StringBuffer html = new StringBuffer();
		
		for(int i = 0; i < paneFormsList.size(); i++){
			HspCompositeBlock paneForm = paneFormsList.get(i);
			//Load the label for each form
			String formLabel = (paneForm.getResourceLabel() != null && paneForm.getResourceLabel().length() != 0 ? 
					paneForm.getResourceLabel() : HspPlanning.getFormName(paneForm.getResourceId()));
			// Same suffix scheme as the form grid, pane id followed by the list index.
			String idSuffix = paneId + ""+ i;
			
			// The checkbox, its label and a hidden edit box share the suffix. The edit box allows
			// at most 32 characters and is prefilled with the escaped label.
			html.append("<div style=\"overflow-x:hidden;\" id='secPropFormDiv"+idSuffix+"' name='secPropFormDiv"+idSuffix+"' classChecked='N' " +
					"classFormId='"+paneForm.getResourceId()+"' " +
							"formName='"+HspUtils.escapeForHTML((HspPlanning.getFormName(paneForm.getResourceId())))+"'>")
			.append("<table> <tr><td nowrap>")
				.append("<input tabindex='"+tabIndex+"' type='checkbox' id='formCheck"+idSuffix+"' name='formCheck"+idSuffix+"' onclick='toggleFormCheck(\""+idSuffix+"\");showFormName()'>")
				.append("<label id='formCheckLabel"+idSuffix+"' for='formCheck"+idSuffix+"'>" + HspUtils.escapeForHTML(formLabel) + "</label>")				
				.append("<input id='formLabel"+idSuffix+"' name='formLabel"+idSuffix+"' size='30' MAXLENGTH=32 " +
						"value='"+HspUtils.escapeForHTML(formLabel)+"' style='display:none' onBlur='return editFormLableDone(\""+idSuffix+"\")'>")	
			.append("</td></tr></table>")
			.append("</div>");
					
		}
		
		return html.toString();
	}
}
