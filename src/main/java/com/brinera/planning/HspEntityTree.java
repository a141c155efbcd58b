package com.brinera.planning;

import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the expansion state, the selection and the scenario/version context of the entity tree,
 * and renders the tree as HTML from the token arrays held in displayConfig.
 */
public class HspEntityTree{

	public HspEntityTree(HyperionPlanningBean pb){
		// Must run before newTree(), which reaches the planning bean through getRoot().
		setPlanningBean(pb);
		newTree();
	}


	/**
	 * A null argument keeps the current messages; if none are set yet, the "default" messages are
	 * loaded.
	 */
	public void setHspMsgs(HspBaseMsgs msgs){
		if (msgs != null){
			HspMsgs = msgs;
		}
		if (HspMsgs == null){
			HspMsgs = HspMsgsLoader.getHspMsgs("default");
		}
	}

	//::	INIT FUNCTIONS
	public void newTree(){
		// Resets the view: no selection, and only the first expandedOnLoad generations are open.
		clearSelected();
		collapseAll();
		expandToGeneration(expandedOnLoad);
	}// end newTree()


	public void setPlanningBean(HyperionPlanningBean pb){
		planningBean = pb;
		reloadUserPrefs();
	}

	/**
	 * Reloads the user preferences, so that display will happen according to updated viewing preferences
	 */
	private void reloadUserPrefs(){
		// With a bean, preferences are re-read on every call so changes show on the next render.
		// Without one, existing preferences are kept, or defaults are created once.
		if (planningBean != null){
			userPrefs = planningBean.getPreferencesOrDefault();
		}else if (userPrefs == null){
			userPrefs = new HspPrefs();
		}
	}

	public boolean isBaseExpanded(){
		return isExpanded(getRoot());
	}

	/**
	 * Keyed by id rather than by instance, so a reloaded entity object with the same id keeps its
	 * expansion state.
	 */
	private Object createMapKey(HspEntity entity){
		if (entity == null){
			return null;
		}else{
			return new Integer(entity.getId());
		}
	}

	public String getRootName(){
		String name = getDisplayName(getRoot());
		return name;
	}

	public String getDisplayName(HspEntity entity){
		String name = null;
		if (entity != null){
			// The alias is used only when the preference is on and the bean returns a non-null
			// alias; otherwise the member name is used. This needs userPrefs and, with aliases on,
			// planningBean to be set.
			if (userPrefs.getShowPUAlias()){
				name = planningBean.getAlias(entity);
			}
			if (name == null){
				name = entity.getName();
			}
		}
		return name;
	}

	//	==================================== ROOT ====================================
	// Get the base entity of the tree.
	public HspEntity getRoot(){
		return planningBean.getEntity(HspConstants.kDimensionEntity);
	}// end getRoot()


	//	==================================== PROPERTIES ====================================
	public boolean hasChildren(int entityId){
		HspEntity entity = planningBean.getEntity(entityId);
		return hasChildren(entity);
	}// end hasChildren()


	public boolean hasChildren(HspEntity entity){
		boolean hasChildren = false;
		// Counts only children that are non-null, not shared and enabled for PM, and the parent
		// itself must be enabled. The result matches what getChildren() would list.
		if (entity != null && entity.hasChildren() && entity.isEnabledForPM()){
			Vector children = entity.getChildren();
			if (children.size() > 0){
				for (int loop1 = 0; loop1 < children.size(); loop1++){
					HspEntity child = (HspEntity) children.elementAt(loop1);
					if (child != null && !child.isSharedMember() && child.isEnabledForPM()){
						hasChildren = true;
						break;
					}// end if child == null...
				}// end for loop1...
			}// end if children.size()...
		}// end if entity == null...
		return hasChildren;
	}// end hasChildren()


	//	==================================== EXPANDED ====================================
	public void collapseAll(){
		expanded.clear();
	}// end collapseAll()


	/**
	 * The root is always expanded, even for gen 0. With gen 2 the root and its children are
	 * expanded, so rows down to the grandchildren are visible.
	 */
	public void expandToGeneration(int gen){
		collapseAll();
		HspEntity base = getRoot();
		if (base != null){
			expand(base);
			expandChildrenToGeneration(base, gen);
		}
	}// end expandToGeneration(int)


	public void expandChildrenToGeneration(HspEntity parent, int gen){
		// gen counts the levels still to open. The parent is expanded while gen > 0, then each
		// child is visited with gen - 1.
		if (parent != null && gen > 0){
			expand(parent);
			Vector children = getChildren(parent);
			if (children != null){
				for (int loop1 = 0; loop1 < children.size(); loop1++){
					HspEntity child = (HspEntity) children.elementAt(loop1);
					expandChildrenToGeneration(child, gen - 1);
				}// end for loop1...
			}// end if children == null...
		}// end if parent == null...
	}// end expandChildren(HspEntity, int)


	/**
	 * A null entity counts as expanded. An id missing from the map counts as collapsed.
	 */
	public boolean isExpanded(HspEntity entity){
		if (entity == null || Boolean.TRUE.equals(expanded.get(createMapKey(entity)))){
			return true;
		}else{
			return false;
		}
	}// end isExpanded(HspEntity)




	public void toggleExpanded(HspEntity entity){
		if (entity != null){
			if (isExpanded(entity)){
				collapse(entity);
			}else{
				expand(entity);
			}
		}// end if entity...
	}// end toggleExpanded(HspEntity)




	public void expand(HspEntity entity){
		if (entity != null){
			Object key = createMapKey(entity);
			expanded.put(key, Boolean.TRUE);
		}// end if entity...
	}// end expand(HspEntity)




	public void collapse(HspEntity entity){
		if (entity != null){
			Object key = createMapKey(entity);
			// Collapsing removes the key rather than storing FALSE, so the map only ever holds
			// expanded ids.
			expanded.remove(key);
		}// end if entity...
	}// end collapse(HspEntity)




	/**
	 * Collapses the parent and every visible descendant. Hidden (shared or disabled) children are
	 * not visited.
	 */
	public void collapseChildren(HspEntity parent){
		if (parent != null){
			collapse(parent);
			Vector children = getChildren(parent);
			if (children != null){
				for (int loop1 = 0; loop1 < children.size(); loop1++){
					HspEntity child = (HspEntity) children.elementAt(loop1);
					if (child != null){
						collapseChildren(child);
					}// end if child != null...
				}// end for loop1...
			}// end if
		}// end if parent...
	}// end collapseChildren(HspEntity)




	/**
	 * Returns null when the parent is null or not enabled for PM. Null, shared and disabled
	 * children are removed from the vector returned by parent.getChildren(); no copy is made here.
	 */
	public Vector getChildren(HspEntity parent){
		Vector children = null;
		if (parent != null && parent.isEnabledForPM()){
			children = parent.getChildren();
			if (children != null){
				for (int loop1 = 0; loop1 < children.size(); loop1++){
					HspEntity child = (HspEntity) children.elementAt(loop1);
					if (child == null || child.isSharedMember() || !child.isEnabledForPM()){
						children.removeElementAt(loop1);
						// Removal shifts the next element into this index, so the index is stepped
						// back to check it.
						loop1--;
					}// end if invalid child...
				}// end for loop1...
			}// end if children == null...
		}// end if parent == null...
		return children;
	}// end getChildren(HspEntity)


	public void setExpandedOnLoad(int i){
		expandedOnLoad = i;
	}//setExpandedOnLoad(int)


	//	SCENARIO
	public HspScenario getScenario(){
		return scenario;
	}// end getScenario()


	//	VERSION
	public HspVersion getVersion(){
		return version;
	}// end getVersion()


	public void setScenario(HspScenario newScenario){
		boolean needsReload = false;
		// The tree is rebuilt only when the id changes. A new instance with the same id is stored,
		// but expansion and selection are kept.
		if (!equalsById(scenario, newScenario)){
			needsReload = true;
		}// end if !equalsById...
		scenario = newScenario;
		if (needsReload){
			newTree();
		}// end if needsReload...
	}// end setScenario(HspScenario)


	public void setVersion(HspVersion newVersion){
		boolean needsReload = false;
		if (!equalsById(version, newVersion)){
			needsReload = true;
		}// end if !equalsById...
		version = newVersion;
		if (needsReload){
			newTree();
		}// end if needsReload...
	}// end setVersion(HspVersion)


	public void setScenarioVersion(HspScenario newScenario, HspVersion newVersion){
		boolean needsReload = false;
		// One rebuild covers both changes, rather than one rebuild per setter.
		if (!equalsById(scenario, newScenario) || !equalsById(version, newVersion)){
			needsReload = true;
		}// end if !equalsById...
		scenario = newScenario;
		version = newVersion;
		if (needsReload){
			newTree();
		}// end if needsReload...
	}// end setScenarioVersion(HspScenario, HspVersion)


	/**
	 * Two nulls are equal. A null and a non-null are never equal.
	 */
	public boolean equalsById(HspObject o1, HspObject o2){
		if (o1 == o2){
			return true;
		}else if (o1 != null && o2 != null && o1.getId() == o2.getId()){
			return true;
		}else{
			return false;
		}
	}// end equalsById(HspObject, HspObject)


	//	==================================== SELECTED ====================================
	//	Performance savings selected by tracking selected object. if the target is
	//	the selected object then the selected check always returns true unless the selected
	//	object has been cleared.
	public void setSelected(HspEntity entity){
		selected = entity;
	}// end setSelected(HspEntity)


	public HspEntity getSelected(){
		return selected;
	}// end getSelected()


	public boolean isSelected(HspEntity target){
		// Compares by identity, not by id, so a reloaded instance of the selected entity is not
		// reported as selected.
		if (target != null && target == selected){
			return true;
		}// end if Target...
		return false;
	}// end isSelected(HspEntity)


	public void clearSelected(){
		selected = null;
	}// end clearSelected()


	public void setDisplayType(String value){
		if (displayConfig == null){
			displayConfig = new HspETDisplayConfig(value);
		}else{
			displayConfig.setDisplayType(value);
		}
	}// end setDisplayType(String)


	/**
	 * Method translateOwnerName
	 * @return the name of the puOwner passed in, or the HspMsgs "no owner"
	 * string when the owner is null or empty.
	 */
	public String translateOwnerName(String puOwner){
		if (puOwner == null || puOwner.equals("")){
			return HspMsgs.NO_OWNER;
		}// end if puOwner...
		return puOwner;
	}// end translateOwnerName(String)



	public HspPlanningUnit getPU(HspEntity entity){
		// Needs non-null scenario, version and entity; any of them null throws
		// NullPointerException.
		HspPlanningUnit pu = planningBean.getPlanningUnit(scenario.getId(), version.getId(),
				entity.getId());
		return pu;
	}// end getPU(HspEntity)


	public int getPUId(HspEntity entity){
		// -1 means no planning unit exists for this entity in the current scenario and version.
		int id = -1;
		HspPlanningUnit pu = getPU(entity);
		if (pu != null){
			id = pu.getId();
		}// end if pu...
		return id;
	}// end getPUId(HspEntity)




	/**
	 * PU Status currently set on the PU for this <code>HspEntity</code>
	 * @param entity
	 * @return PU Status
	 */
	public int getPUStatus(HspEntity entity){
		// 0 is the not-started status
		int state = 0;

		// A null entity reports status 0, the not-started status.
		if (entity != null){
			state = planningBean.getPUProcessState(scenario.getId(), version.getId(), entity
					.getId());
		}// end if entity...

		return state;
	}// end getPUStatus(HspEntity)


	public String getPUOwner(HspEntity entity){
		String ownerName = null;
		HspPlanningUnit pu = getPU(entity);

		if (pu != null){
			ownerName = planningBean.getUserDisplayName(pu.getOwnerId());
		}// end if pu...

		return ownerName;
	}// end getPUOwner(HspEntity)


	public String getPUStatusString(int puStatus){
		// Returns "" when there is no bean or the status has no PM state.
		if (planningBean == null){
			return "";
		}// end if planningBean == null...

		HspPMState state = planningBean.getPMState(puStatus);
		if (state == null){
			return "";
		}// end if state == null...

		return state.getName();
	}// end getPUStatusString(int)



	public String getPUStatusColor(int puStatus){
		// Returns "" without a bean, but "black" for an unknown status, so the font tag still gets
		// a colour.
		if (planningBean == null){
			return "";
		}// end if planningBean == null...

		HspPMState state = planningBean.getPMState(puStatus);
		if (state == null){
			return "black";
		}// end if state == null...

		return state.getColor();
	}// end getPUStatusColor(int)

	//	DisplayTree functions
	/**
	 * Sends the String identifiers given through the String array to the output stream given.
	 */
	public void parseStringArray(PrintWriter out, HspEntity entity, boolean isLastChild,
			String[] displayOrder){
		parseStringArray(out, entity, isLastChild, displayOrder, 0);
	}// end parseStringArray(PrintWriter, HspEntity, boolean, String[])

	/**
	 * Sends the String identifiers given through the String array to the output stream given.
	 * "rowCounter" is the current row number.
	 */
	public void parseStringArray(PrintWriter out, HspEntity entity, boolean isLastChild,
			String[] displayOrder, int rowCounter){
		parseStringArray(out, entity, isLastChild, displayOrder, rowCounter,
				new HashMap());
	}// end parseStringArray(PrintWriter, HspEntity, boolean, String[], int)

	public void parseStringArray(PrintWriter out, HspEntity entity, boolean isLastChild,
			String[] displayOrder, HashMap tDataHolder){
		parseStringArray(out, entity, isLastChild, displayOrder, 0, tDataHolder);
	}// end parseStringArray(PrintWriter, HspEntity, boolean, String[], HashMap)

	/**
	 * The running tab index travels in tDataHolder under "tabIndex" as a string; it is -1 when
	 * absent. Tokens starting with "$" are control words. "$if"/"$endif" flags do not nest: an
	 * endif clears its flag whatever came before. An unknown "$" token is printed even when a
	 * condition is false. Other tokens print only while every active condition holds.
	 */
	public void parseStringArray(PrintWriter out, HspEntity entity, boolean isLastChild,
			String[] displayOrder, int rowCounter, HashMap tDataHolder){
		/*
		 * Display entity name, PU status and Owner.
		 */
		Object tabIndexValue = tDataHolder.get("tabIndex");
		int tabIndex = -1;
		if (tabIndexValue != null){
			tabIndex = Integer.parseInt(tabIndexValue.toString());
		}
		if (displayOrder != null && entity != null){
			boolean requiresStarted = false;
			boolean requiresSelected = false;
			boolean requiresNotStarted = false;

			for (int loop1 = 0; loop1 < displayOrder.length; loop1++){
				// Check to make sure the current identified string is valid.
				if (displayOrder[loop1] != null){
					String tempStr = displayOrder[loop1];

					//	identifiers preceded with $ are control identifiers
					if (tempStr.startsWith("$")){
						if (tempStr.equalsIgnoreCase("$if started")){
							requiresStarted = true;
						}else if (tempStr.equalsIgnoreCase("$endif started")){
							requiresStarted = false;
						}else if (tempStr.equalsIgnoreCase("$if selected")){
							requiresSelected = true;
						}else if (tempStr.equalsIgnoreCase("$endif selected")){
							requiresSelected = false;
						}else if (tempStr.equalsIgnoreCase("$if not_started")){
							requiresNotStarted = true;
						}else if (tempStr.equalsIgnoreCase("$endif not_started")){
							requiresNotStarted = false;
						}else{
							out.print(tempStr);
						}
					}else{
						// "started" means any status other than 0.
						if ((!requiresStarted) || (getPUStatus(entity) != 0)){
							if ((!requiresNotStarted)
									|| (getPUStatus(entity) == 0)){
								if ((!requiresSelected) || (isSelected(entity))){
									if (tempStr.equalsIgnoreCase("ent_name")){
										out.print(entity.getName());
									}else if (tempStr.equalsIgnoreCase("display_ent_name")){
										out
												.print("<label><span tabindex='" + (tabIndex++) + "' title='"
														+ HspMsgs.LABEL_ENTITY + " " + escapeHtml(getDisplayName(entity))
														+ "'>" + escapeHtml(getDisplayName(entity)) + "</span></label>");
										// Written back so that nested arrays and later sibling
										// rows continue the numbering.
										tDataHolder.put("tabIndex", tabIndex + "");
									}else if (tempStr.equalsIgnoreCase("url_ent_name")){
										out.print(HspUtils.encodeURL(entity.getName()));
									}else if (tempStr.equalsIgnoreCase("tabindex_ent_view")){
										out.print("\" tabIndex='" + (tabIndex++) + "'");
										tDataHolder.put("tabIndex", tabIndex + "");
									}else if (tempStr.equalsIgnoreCase("ent_id")){
										out.print(entity.getId());
									}else if (tempStr.equalsIgnoreCase("pu_id")){
										out.print(getPUId(entity));
									}else if (tempStr.equalsIgnoreCase("pu_state")
											|| tempStr.equalsIgnoreCase("pu_status")){
										// The status label takes its tab index from displayConfig
										// instead of the local counter.
										int nUpdatedTabIndx = this.getDisplayConfig().getUpdatedTabIndex();
										tabIndex = nUpdatedTabIndx;

										String statusColor = this.getPUStatusColor(this
												.getPUStatus(entity));
										out.print("<font color=\"");
										out.print(statusColor);
										out.print("\"><b>");
										out
												.print("<label><span tabindex='" + (tabIndex++)
														+ "'   title='" + HspMsgs.LABEL_APPROVALS_STATUS
														+ " " + this.getPUStatusString(this
																.getPUStatus(entity)) + "'>"
														+ this
																.getPUStatusString(this
																		.getPUStatus(entity))
														+ "</span></label>");
										out.print("</b></font>");
										tDataHolder.put("tabIndex", tabIndex + "");
									}else if (tempStr.equalsIgnoreCase("pu_owner")){
										out
												.print("<label><span tabindex='" + (tabIndex++) + "' title='"
														+ HspMsgs.LABEL_CURRENT_OWNER + " "
														+ escapeHtml(translateOwnerName(getPUOwner(entity))) + "'>"
														+ escapeHtml(translateOwnerName(getPUOwner(entity)))
														+ "</span></label>");
										tDataHolder.put("tabIndex", tabIndex + "");
									}else if (tempStr.equalsIgnoreCase("ent_haschildren")){
										out.print(entity.hasChildren());
									}else if (tempStr.equalsIgnoreCase("ent_valid")){
										out.print(true);
									}else if (tempStr.equalsIgnoreCase("start_array")){
										if (displayConfig != null
												&& getPUStatus(entity) == 0){
											displayConfig.setTabIndexToUse(tabIndex);
											String[] StartArray = displayConfig.getStartArray();
											tDataHolder.put("tabIndex", displayConfig.getUpdatedTabIndex()
													+ "");
											parseStringArray(out, entity, isLastChild, StartArray,
													tDataHolder);
										}// end if displayConfig...
									}else if (tempStr.equalsIgnoreCase("exclude_array")){
										if (displayConfig != null
												&& getPUStatus(entity) != 0){
											displayConfig.setTabIndexToUse(tabIndex);
											String[] ExcludeArray = displayConfig.getExcludeArray();
											tDataHolder.put("tabIndex", displayConfig.getUpdatedTabIndex()
													+ "");
											parseStringArray(out, entity, isLastChild, ExcludeArray,
													tDataHolder);
										}// end if displayConfig...
									}else if (tempStr.equalsIgnoreCase("simple_indent")
											|| tempStr.equalsIgnoreCase("indent_string")){
										// Indent depth comes from displayCount, which only
										// displayChildren sets.
										out.print(displayConfig.getIndentString(displayCount));
									}else if (tempStr.equalsIgnoreCase("complex_indent")
											|| tempStr
													.equalsIgnoreCase("indent_array")){
										//	write out the necessary vertical lines to make things look pretty.
										int count = 0;
										boolean isLastNode;
										// With no ancestor flags (called outside displayChildren),
										// the method returns here and no later tokens of
										// displayOrder are printed.
										if (areLastNodes == null || (count = areLastNodes.size()) <= 0){
											return;
										}// end if areLastNodes...

										isLastNode = false;
										// Index 0 belongs to the root's level, which gets no
										// column. A grandchild of the root has two flags, so it
										// gets one column (blank if its parent was a last child, a
										// line otherwise) and then its own node marker.
										for (int loop2 = 1; loop2 < count; loop2++){
											try{
												isLastNode = ((Boolean) areLastNodes.elementAt(loop2))
														.booleanValue();
											}catch (Exception e){
												// An element that is not a Boolean is drawn as a
												// vertical line.
												isLastNode = false;
												HspLogger.trace(e);
												System.err.println(e);
											}
											if (isLastNode){
												out.print(displayConfig.getBlankString());
											}else{
												out.print(displayConfig.getVertLineString());
											}
										}// end for loop2...
										isLastNode = isLastChild;
										if (isLastNode){
											out.print(displayConfig.getLastNodeString());
										}else{
											out.print(displayConfig.getNodeString());
										}
										// end if isLastNode...
									}else if (tempStr.equalsIgnoreCase("drill_array")){
										//	if it has children print the expanded or collapsed array based on what is set.
										// else print the no children array
										if (hasChildren(entity)){
											displayConfig.setTabIndexToUse(tabIndex);
											tDataHolder.put("tabIndex", displayConfig
													.getUpdatedTabIndex()
													+ "");
											if (isExpanded(entity)){
												String[] ExpandedArray = displayConfig.getExpandedArray();
												parseStringArray(out, entity, isLastChild, ExpandedArray,
														tDataHolder);
											}else{
												String[] collapsedArray = displayConfig
														.getCollapsedArray();
												parseStringArray(out, entity, isLastChild, collapsedArray,
														tDataHolder);
											}// end if isExpanded(entity)...
											tabIndex = Integer.parseInt(tDataHolder.get("tabIndex").toString());
										}else{
											// This call uses a fresh map, so its tab index starts
											// at -1 and is not passed back to tDataHolder.
											parseStringArray(out, entity, isLastChild,
													displayConfig.getNoChildrenArray());
										}// end if hasChildren()...
									}else if (tempStr.equalsIgnoreCase("colored_row")){
										// Even rows are uncoloured. displayTree starts counting at
										// 1, so the first row is coloured.
										if (rowCounter % 2 == 0){ 
											out.print("<tr id=\"" + rowCounter
													+ "\" class=\"nonColoredRow\">");
										}else{
											out.print("<tr id=\"" + rowCounter
													+ "\" class=\"coloredRow\">");
										}
									}else{
										out.print(tempStr);
									}
								}// end if isSelected(entity)...
							}// end if(!requiresNotStarted...
						}// end if !requiresStarted...
					}// end if tempStr.startsWith("$")...
				}// end if displayOrder[loop1]...
			}// end for loop1...

		}// end if displayOrder/entity...

	}// end parseStringArray(PrintWriter, HspEntity, boolean, String[], int, HashMap)


	/**
	 * The root row itself is never printed; its descendants are printed only when the root is
	 * expanded. The depth state is reset on each render, and preferences are re-read.
	 */
	public void displayTree(PrintWriter out, HashMap tDataHolder){
		// Get the root and place it in a parsed String.

		HspEntity root = getRoot();
		if (root != null){
			reloadUserPrefs();

			displayCount = 0;
			areLastNodes.removeAllElements();
			if (displayConfig == null){
				displayConfig = new HspETDisplayConfig();
			}
			out.println(displayConfig.getPreDisplayString());
			if (isExpanded(root)){
				displayChildren(out, root, true, 1, tDataHolder);
			}
			out.println(displayConfig.getPostDisplayString());
			out.flush();
		}// end if root == null...

	}// end displayTree(PrintWriter, HashMap)

	public void displayTree(PrintWriter out){
		displayTree(out, new HashMap());
	}// end displayTree(PrintWriter)

	/**
	 * Returns null for null. Both quote characters are escaped, so values can go inside the
	 * single-quoted title attributes built above.
	 */
	private static String escapeHtml(String value){
		if (value == null){
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}// end escapeHtml(String)

	/**
	 * Pushes isLastParent as this level's flag for the complex indent, renders the visible
	 * children in order, and pops the flag on exit. Returns the next free row number, so numbering
	 * continues across recursion.
	 */
	private int displayChildren(PrintWriter out, HspEntity parent, boolean isLastParent,
			int rowCounter, HashMap tDataHolder){
		if (out == null || parent == null){
			return rowCounter;
		}// end if out/parent...
		// if this is the last child, set the entry in the ending nodes
		if (isLastParent){
			areLastNodes.addElement(Boolean.TRUE);
		}else{
			areLastNodes.addElement(Boolean.FALSE);
		}
		Vector children = getChildren(parent);
		if (children != null){ // Start looping through each of the children to display them. Only
			// display if enabled.
			for (int loop1 = 0; loop1 < children.size(); loop1++){
				HspEntity child = (HspEntity) children.elementAt(loop1);
				// isLastChild is used by the complex indent to 
				// determine what string to use as a node marker
				boolean isLastChild = (loop1 == children.size() - 1);
				parseStringArray(out, child, isLastChild, displayConfig.getDisplayArray(),
						rowCounter, tDataHolder);

				rowCounter++;
				// Descends only into children that have visible children and are expanded.
				// displayCount is raised for the nested call only.
				if (hasChildren(child) && isExpanded(child)){
					displayCount++;
					rowCounter = displayChildren(out, child, isLastChild, rowCounter, tDataHolder);
					displayCount--;
				}// end if hasChildren...
			}// end for loop...
		}// end if children != null;

		// The pop keeps areLastNodes matched to the current depth for the sibling rows that
		// follow.
		if (areLastNodes.size() > 0){
			areLastNodes.removeElementAt(areLastNodes.size() - 1);
		}// end if ...
		return rowCounter;
	}// private end displayChildren(PrintWriter, HspEntity, boolean, int, HashMap)

	private int displayChildren(PrintWriter out, HspEntity parent, boolean isLastParent,
			int rowCounter){
		return displayChildren(out, parent, isLastParent, rowCounter, new HashMap());
	}// end displayChildren(PrintWriter, HspEntity, boolean, int)

	/* HspETDisplayConfig Getters */
	public void setDisplayConfig(HspETDisplayConfig myConfig){
		// Null is ignored, so displayConfig is never set back to null here.
		if (myConfig == null){
			return;
		}// end (myConfig == null)...
		displayConfig = myConfig;
	}// end setDisplayConfig(HspETDisplayConfig)


	public HspETDisplayConfig getDisplayConfig(){
		return displayConfig;
	}// end getDisplayConfig()


	// MEMBER VARIABLES

	private HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs("default");

	//	This works 3 generations out to give a nice 3 depth look.
	private int expandedOnLoad = 2;

	/**
	 * Current nesting depth during a render, used by the simple indent.
	 */
	private int displayCount = 0;
	/**
	 * Stack of Boolean flags, one per ancestor level, telling whether that ancestor was the last
	 * child.
	 */
	private Vector areLastNodes = new Vector();

	private HspScenario scenario = null;
	private HspVersion version = null;

	//	Performance savings selected by tracking selected object. if the target is
	//	the selected object then the selected check always returns true unless the selected
	//	object has been cleared.
	private HspEntity selected = null;

	// object used to set the configuration of the entity tree. 
	private HspETDisplayConfig displayConfig = new HspETDisplayConfig();

	private HyperionPlanningBean planningBean;

	/**
	 * Entity id (Integer) to TRUE; only expanded entities appear.
	 */
	private Map expanded = new HashMap();

	private HspPrefs userPrefs = null;


}// end class HspEntityTree
