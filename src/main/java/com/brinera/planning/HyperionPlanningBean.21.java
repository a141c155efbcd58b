package com.brinera.planning;
import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspTLDB;
import com.brinera.planning.db.HspWFPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTask;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.actions.HspFXDataAction;
import com.brinera.planning.sql.actions.HspFxValuesAction;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

	private HspDEDB hspDEDB;          // Data Entry Database connectivity 
	private HspAdminDB hspADMDB;      // Administration Database connectivity
	private HspCurDB hspCurDB;        // Currency Versions database 
	private HspAlsDB hspAliasDB;      // Alias Database 
	private HspTLDB hspTLDB;          // Task List Database 

	private int sessionId = -1;
	private HspWFPrefDB hspWfPrefDB;
	private String previousFormName = null;
	private int currentTasklistId = -1;
	
	/**
	 * 
	 * Returns a Task URL 
	 * 
	 * @param task Task object
	 * @return String URL
	 * 
	 */
	public String getTaskURL(HspTask task) {
	  //construct the URL
		String result = null;
		if (task != null) {
			boolean addToken = false;
			int taskType = task.getTaskType();
			// URL task
			if (taskType == 1) {
				result = task.getURL();
				// Only URL tasks can set addToken, so the sso_token block below never runs for
				// other task types.
				addToken = task.getUseSSOToken();
			} else {
				// data form task
				if (taskType == 2) {
					HspObject form = getForm(task.getFormId());
					result = "EnterData.jsp";
					result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
					if (form == null) {
						// The form id may belong to a composite form, so that lookup is tried when
						// no plain form matches. The Form parameter is left out if neither lookup
						// finds a named form.
						form = getCompositeForm(task.getFormId());
					}
					if ((form != null) && (form.getName() != null)) {
						result = HspUtils.addURLParameter(result,"Form", form.getName());
					}
					if (task.getUsePage()) {
						String ctxInfo = task.getContextInfo();
						StringBuffer mbrString = new StringBuffer();
						if (ctxInfo != null && ctxInfo.trim().length() > 0) {
							// Context info is a comma list of "dimId:memberId" pairs, for example
							// "1:10,2:20". A pair without exactly one colon throws
							// IllegalArgumentException. A non-numeric id throws
							// NumberFormatException.
							String[] dimMbrsInfo = ctxInfo.split(",");
							for(String dimMbrInfo:dimMbrsInfo){
								String[] dimMbrIds = dimMbrInfo.split(":");
								if(dimMbrIds.length != 2){
									throw new IllegalArgumentException("Invalid page info provided");
								}
								int dimId = Integer.valueOf(dimMbrIds[0]);
								int mbrId = Integer.valueOf(dimMbrIds[1]);
								HspMember mbr = getDimMember(dimId, mbrId);
								if(mbrString.length()>0){
									mbrString.append(",");
								}
								if(mbr!=null){
									// Member names are quoted where needed, because the list
									// itself is comma separated.
									mbrString.append(HspUtils.addQoutesIfNeeded(mbr.getMemberName()));
								}
							}
							if(mbrString.length()>0){
								result = HspUtils.addURLParameter(result,"Page", mbrString.toString());
							}
						}
						if (task.getExpandRowColUserVars()) {
							result = HspUtils.addURLParameter(result,"ExpandRowColUserVars", "true");
						}	
					}
				} else {
					// business rule task
					if (taskType == 3) {
						result = "BusinessRules.jsp";
						result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
						result = HspUtils.addURLParameter(result,"RuleName", task.getBusinessRuleName());
						result = HspUtils.addURLParameter(result,"PlanType", Integer.toString(task.getBusinessRulePlanType()));
					} else {
						// check status task
						if (taskType == 4) {
							result = "CheckStatus.jsp";
							result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
							HspScenario scenario = getScenario(task.getScenarioId());
							if (scenario != null) {
								result = HspUtils.addURLParameter(result,"Scenario", scenario.getName());
							}
							HspVersion version = getVersion(task.getVersionId());
							if (version != null) {
								result = HspUtils.addURLParameter(result,"Version", version.getName());
							}
						} else {
							// descriptive task
							if (taskType == 0) {
								result = "DescriptiveTask.jsp";
								result = HspUtils.addURLParameter(result,"Task", Integer.toString(task.getId()));
								result = HspUtils.addURLParameter(result,"TaskList",Integer.toString(task.getTaskListId()));
								result = HspUtils.addURLParameter(result,"Application", getCurrentApplication());
							} else {
								// previous data form task
								if (taskType == 5) {
									result = "EnterData.jsp";
									result = HspUtils.addURLParameter(result, "Application", getCurrentApplication());
									// Uses the form name remembered for this session. The Form
									// parameter is omitted when no form has been recorded.
									String previousFormName = getPreviousFormName();
									if (previousFormName != null) {
										result =HspUtils.addURLParameter(
												result, "Form", previousFormName);
									}
								}
							}
						}
					}
				}
			}
			if (addToken && result!=null) {
				String token = null;
				try {
				  if (token != null)
				    result = HspUtils.addURLParameter(result, "sso_token", token); 
				} catch (Exception e) {
					logger.finer("Error while trying to get SSO Token");
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the current task list id for the session.
	 * 
	 * @return Task list id
	 */
	public int getCurrentTasklistId() {
		return currentTasklistId;
	}
	
	/**
	 * This method will go to the DB and fetch the state of the traffic light.
	 * @param task
	 * @return state
	 */
	public synchronized int getTaskTrafficLightState(HspTask task) {
		// The traffic light state is judged for the current user as of this moment. The timestamp
		// is taken on every call, so two calls can return different states for the same task.
		return hspTLDB.getTaskTrafficLightState(task, getUserID(), new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * getAliasTbls
	 * @return aliasTables 
	 */
	public String[] getAliasTbls() {
		// One slot per alias table, in the same order as getAliasTables(). A slot stays null where
		// the table entry or its name is null, so callers must expect null elements. The result is
		// null, not empty, when there are no tables.
		String[] aliasTbls = null;
		Vector<HspAliasTable> aliasTables = null;
		aliasTables = getAliasTables();
		if((aliasTables != null) && 
		   (aliasTables.size() > 0)) {
			aliasTbls = new String[aliasTables.size()];
			for(int i=0; i < aliasTables.size(); i++) {
				HspObject aliasTable = aliasTables.elementAt(i);
				if(aliasTable == null) {
					continue;
				}
				String aliasTblName = aliasTable.getName();
				if(aliasTblName != null) {
			 		aliasTbls[i] = aliasTblName;
		   		} 	
			}
		}
		return aliasTbls;
	}
	
	public boolean isAliasExists(int aliasTblId, String aliasName) {
		Vector<HspAlias> aliases = getAliases(aliasTblId);
		for (HspAlias alias : aliases) {
			if (alias.getName().equalsIgnoreCase(aliasName))
				return true;
		}
		return false;
	}
	
	public Vector<HspAlias> getAliases(int aliasTblId) {
		return hspAliasDB.getAliases(aliasTblId);
	}
	
	/**
	 * getAliases
	 * @param dimId
	 * @param memberName
	 * @param aliasTbls
	 */
	public String[] getAliases(int dimId, String memberName, 
					 		   String[] aliasTbls) {
		String[] aliases = null;
		
		if((aliasTbls != null) &&
		   (aliasTbls.length > 0)) {
			aliases = new String[aliasTbls.length];
			// For dimension 30 or a null member name, the result is an array of nulls as long as
			// aliasTbls. It is null only when aliasTbls is null or empty.
			if((dimId == 30) ||
			   (memberName == null)) {
				return aliases;
			} else {
				HspMember member =  getDimMember(dimId, memberName);
				if(member != null) {
					for(int i=0; i < aliasTbls.length; i++) { 
						String alias = getAlias(aliasTbls[i], member);
						if(alias != null) {
							// Each slot matches aliasTbls at the same index and stays null where
							// the member has no alias in that table.
							aliases[i] = alias;
						}
					} 
				}
			}
		}
		return aliases; 
	} 	
		
	/**
	 * getDimsInfo
	 * @param planType
	 */
	public String[][] getDimsInfo(int planType) {
		String dimsInfo[][] = null;
		if(planType != -1) {
			Vector<HspDimension> dims = hspDEDB.getBaseDimensions(planType, sessionId);
			Vector<HspDimension> hiddenDims = hspDEDB.getHiddenDimensions(planType, sessionId);
			int numHid = 0;
			if (hiddenDims != null && hiddenDims.size() > 0)
				numHid = hiddenDims.size();
			if(dims != null && dims.size() > 0) {
				// Rows for base dimensions come first, then hidden dimensions, each row as built
				// by getDimInfo. A null dimension leaves its row as an empty two-slot array.
				dimsInfo = new String[dims.size() + numHid][2];
				for(int loop1 = 0; loop1 < dims.size(); loop1++) {
					HspDimension dim = dims.elementAt(loop1);
					if(dim != null) {
						dimsInfo[loop1] = getDimInfo(planType, dim);
					}
				}
				for(int loop2 = 0; loop2 < hiddenDims.size(); loop2++) {
					HspDimension dim = hiddenDims.elementAt(loop2);
					if(dim != null){
						dimsInfo[dims.size() + loop2] = getDimInfo(planType, dim);
					}
				}
			}
		} 
		return dimsInfo; 
	} 
		
	/**
	 * getDimInfo
	 * 
	 * @param planType
	 * @param dim
	 */
	private String[] getDimInfo(int planType, HspDimension dim) {
		// Layout: name, id, density for this plan type, and child count as text. The child count
		// is "0" when there are no children.
		String dimInfo[] = new String[4];
		if(dim != null) {
			// dimension name
			dimInfo[0] = dim.getName();
			// dimension id
			dimInfo[1] = Integer.toString(dim.getId());
			// dimension density
			dimInfo[2] = Integer.toString(dim.getDensity(planType));
			// number of children 
			Vector children = dim.getChildren(); 
			if(children != null) {
				dimInfo[3] = Integer.toString(children.size());
			} else {
				dimInfo[3] = "0";
			}
		}
		return dimInfo;
	} 

	/**
	 * getDimMembers
	 * 
	 * return the list of members that are 1 level down from root member of dimension
	 * 
	 * @param dimId
	 * @param planType
	 */
	public String[][] getDimMembers(int dimId, int planType) {
		int startIdx = -1;
		int bufferSize = -1;
		return getDimMembers(dimId, planType, startIdx, bufferSize);		
	}

	/**
	 * getDimMembers
	 * 
	 * return the list of members that are 1 level down from root member of dimension
	 * 
	 * @param dimId
	 * @param planType
	 * @param startIdx
	 * @param bufferSize
	 */
	public String[][] getDimMembers(int dimId, int planType, int startIdx, int bufferSize) {
		String membersInfo[][] = null;
		
		if(planType != -1) {
			Vector<HspMember> dimChildren = new Vector<HspMember>();
			Vector<HspMember> members = getDimMembers(dimId, planType, true, false);
			if(members != null && members.size() > 0) {
				for(int loop1 = 0; loop1 < members.size(); loop1++) {
					HspMember member = members.elementAt(loop1);
					if((member != null) &&
					   (member.getParentId() == dimId)) {
						dimChildren.add(member);
					}
				}
			}
			
			membersInfo = getMembersInfo(dimChildren, planType, startIdx, bufferSize);
		}
		return membersInfo; 
	}

	/**
	 * getChildMember
	 * 
	 * return the list of children of member specified by the dimension id and Parent id.
	 * 
	 * @param dimId
	 * @param parentId
	 * @param planType
	 */
	public String[][] getChildMember(int dimId, int parentId, int planType) {
		int startIdx = -1;
		int bufferSize = -1;
		return getChildMember(dimId, parentId, planType, startIdx, bufferSize);
	}

	/**
	 * getChildMember
	 * 
	 * return the list of children of member specified by the dimension id and the Parent id.
	 * 
	 * @param dimId
	 * @param parentId
	 * @param planType
	 * @param  startIdx
	 * @param bufferSize
	 */
	public String[][] getChildMember(int dimId, int parentId, int planType, int startIdx, int bufferSize) {
		String childrenInfo[][] = null;
		
		// Will the clients use hierarchical names to specify the parent
		// or will they drill down from level 0 / dimension and pass in
		// member name only.
		Vector<HspMember> children = getChildMembers(dimId, parentId);
		childrenInfo = getMembersInfo(children, planType, startIdx, bufferSize);
	
		return childrenInfo;
	}

	/**
	 * getMembersInfo
	 * 
	 * @param members
	 * @param planType
	 * @param startIdx
	 * @param bufferSize
	 */
	public String[][] getMembersInfo(Vector<HspMember> members, int planType, int startIdx, int bufferSize) {
		// Returns null for plan type -1, for an empty or null list, and when no member in the
		// window passes the plan type filter.
		String membersInfo[][] = null;
		
		if(planType != -1) {
			// Depending on the plan type, we will want to weed out those members of the level 1
			// of the dimension which are available to this plan type.
			Vector<HspMember> retChildren = new Vector<HspMember>();
			if(members != null && members.size() > 0) {
				int numChildren = members.size();
				int start = 0;
				int end = numChildren;
				if(startIdx != -1 && startIdx < numChildren) {
					start = startIdx;
				}
				// Paging window over the unfiltered list, for example 10 members with startIdx 3
				// and bufferSize 4 gives indices 3 to 6. A startIdx of -1 or one past the end
				// starts at 0. A bufferSize of -1 or one reaching past the end runs to the end.
				if(bufferSize != -1 && bufferSize < (numChildren-start)) {
					end = start + bufferSize;
				}
				for(int loop1 = start; loop1 < end; loop1++) {
					HspMember member = members.elementAt(loop1);
					if((member != null) && 
					   ((member.getUsedIn() & planType)) == planType) {
						retChildren.add(member);
					}
				}
			}
			
			if(retChildren != null && retChildren.size() > 0) {
				// Each row holds name, id and the number of direct children.
				membersInfo = new String[retChildren.size()][3];
				for(int loop2 = 0; loop2 < retChildren.size(); loop2++) {
					HspMember child = retChildren.elementAt(loop2);
					if(child != null) {
						// Name of the member
						membersInfo[loop2][0] = child.getObjectName();
						membersInfo[loop2][1] = Integer.toString(child.getId());
						int numChildren = 0;
						Vector grandChildren = getChildMembers(child
								.getDimId(), child.getId());
						if (grandChildren != null)
							numChildren = grandChildren.size();
						membersInfo[loop2][2] = Integer.toString(numChildren);
					}
				}
			}
		}
		return membersInfo;
	}

	/**
	 * getEvaluatedMembersVectorFromString(String dimName, String cubeName, String membersString)
	 * 
	 * It gives list of evaluated member from an evaluation string
	 * @param dimName Dimension name
	 * @param cubeName Cube Name
	 * @param membersString RTP string
	 * @throws Exception
	 */
	public String[] getEvaluatedMembersVectorFromString(String dimName, String cubeName, String membersString)
	throws Exception {
		int pt;
		String[] mbrs = new String[0];
		Vector mbrVector = null;
		// A blank dimension name returns an empty array before any lookup.
		if(dimName==null||dimName.trim().length()<1)
			return mbrs;
		int dimId = getDimension(dimName).getId();
		String[][] ptInfo = getPlanTypeInfo();
		int planType = -1;
		if(ptInfo != null) {
			for (pt = 0; pt < ptInfo.length; pt++) {
				// Plan types are matched by cube name in column 2, ignoring case, and the id comes
				// from column 0. If several rows match, the last one wins. If none match, the
				// result is an empty array.
				if(ptInfo[pt][2].equalsIgnoreCase(cubeName)){
					planType = Integer.parseInt(ptInfo[pt][0]);
					mbrVector = HspRTPUtils.getEvaluatedMembersVectorFromString(dimId, planType, membersString, this);
					if(mbrVector!=null && mbrVector.size()>0){
						mbrs = new String[mbrVector.size()];
						for(int j=0; j<mbrVector.size(); j++){
							mbrs[j] = ((HspFormMember)mbrVector.elementAt(j)).getName();
						}
					}
				}
			}
		}
		return mbrs;
	}

	
	/**
	 * memberSelection
	 * 
	 * @param dimName
	 * @param cubeName
	 * @param selected
	 * @param excluded
	 * @throws Exception
	 */
	public String[] memberSelection(String dimName, String cubeName,
			String selected, String excluded) throws Exception {
		int pt;
		String[] mbrs = new String[0];
		int dimId = getDimension(dimName).getId();
		String[][] ptInfo = getPlanTypeInfo();
		int planType = -1;

		if (ptInfo != null) {
			for (pt = 0; pt < ptInfo.length; pt++) {
				// Same cube name lookup as above. The last matching plan type decides the result,
				// and no match gives an empty array.
				if (ptInfo[pt][2].equalsIgnoreCase(cubeName)) {
					planType = Integer.parseInt(ptInfo[pt][0]);
					mbrs = HspRTPUtils
							.memberSelection(selected, excluded, dimId,
									planType, this);
				}
			}
		}
		return mbrs;
	}

	public HspFormMember[] memberSelectionA(String dimName, int planType,
			String selected, String excluded) throws Exception {
		HspFormMember[] mbrs = null;
		int dimId = getDimension(dimName).getId();
		mbrs = HspRTPUtils.memberSelectionA(selected, excluded, dimId, planType, this);
		return mbrs;
	}

	public String[] memberSelection(String dimName, int planType,
			String selected, String excluded) throws Exception {
		String[] mbrs = new String[0];
		int dimId = getDimension(dimName).getId();
		mbrs = HspRTPUtils.memberSelection(selected,
				excluded, dimId, planType, this);
		return mbrs;
	}

	/**
	 * memberIntersection
	 * 
	 * @param dimName
	 * @param cubeName
	 * @param value
	 * @param selected
	 * @param excluded
	 * @throws Exception
	 */
	public String[] memberIntersection(String dimName, String cubeName,
			String value, String selected, String excluded) throws Exception {
		int pt;
		String[] mbrs = new String[0];
		int dimId = getDimension(dimName).getId();
		String[][] ptInfo = getPlanTypeInfo();
		int planType = -1;

		if (ptInfo != null) {
			for (pt = 0; pt < ptInfo.length; pt++) {
				if (ptInfo[pt][2].equalsIgnoreCase(cubeName)) {
					planType = Integer.parseInt(ptInfo[pt][0]);
					mbrs = HspRTPUtils
							.memberIntersection(value, selected, excluded,
									dimId, planType, this);
				}
			}
		}
		return mbrs;
	}
	
	/**
	 * 
	 * getPositionInDimension(int dimId, int memberId)
	 * 
	 * @param dimId Dimension ID
	 * @param memberId Dimension Member ID
	 * @return the position of the member in the dimension
	 */
	public int getPositionInDimension(int dimId, int memberId) {
		return hspDEDB.getPositionInDimension(dimId, memberId);
	}
	
	/**
	 * 
	 * getPositionInDimension(HspMember member)
	 * 
	 * @param member Dimension Member
	 * @return the position of the member in the dimension
	 */
	public int getPositionInDimension(HspMember member) {
		return hspDEDB.getPositionInDimension(member);
	}
	
	/**
	 * Saves the (array of) Work Force preferences of the current user.
	 * 
	 * @param vmoArr Array of users preference for a particular view.
	 * @throws Exception
	 */
	public void saveViewMapObject(HspViewMapObject vmoArr[], boolean[] isCheckedArr) throws Exception {	
		if (vmoArr == null) {
			throw new IllegalArgumentException("Invalid Work Force Preferences: null");
		}
		for(int loop = 0; loop < vmoArr.length; loop++){
			HspViewMapObject vmo = vmoArr[loop];
			// isCheckedArr is read at the same index, so it must be at least as long as vmoArr.
			boolean isChecked = isCheckedArr[loop];
			HspViewMapObject currentVmo = hspWfPrefDB.getViewMapObject(vmo.getUserId(), vmo.getViewId());
			// Four cases. With no saved preference, unchecked adds a user preference and checked
			// adds a default under user id 0. With a saved preference, unchecked updates it and
			// checked deletes it.
			if(currentVmo == null && !isChecked){
				hspWfPrefDB.addWFUserPref(vmo,sessionId);
			}
			else if(currentVmo == null && isChecked){
				// The caller's object is changed in place. The existing preference was already
				// looked up with its original user id.
				int userId = 0;
				vmo.setUserId(userId);
				hspWfPrefDB.addDefaultWFUserPref(vmo,sessionId);
			}
			else if(currentVmo != null && !isChecked){
				hspWfPrefDB.updateWFUserPref(vmo,sessionId);
			}
			else if(currentVmo != null && isChecked){
				hspWfPrefDB.deleteWFUserPref(currentVmo,sessionId);
			}
		}
	}

	public HspViewMapObject getViewMapObjectCheckFillInDefaults(int userId, int viewId) throws Exception{
		return hspWfPrefDB.getViewMapObjectCheckFillInDefaults(userId,viewId);
	}

	public HspViewMapObject getViewMapObject(int userId, int viewId)throws Exception{
		return hspWfPrefDB.getViewMapObject(userId,viewId);
	}
	
	public HspViewMapObject getDefaultViewMapObject(int viewId) throws Exception{
		return hspWfPrefDB.getDefaultViewMapObject(viewId);
	}
	
	public void deleteViewMapObject(HspViewMapObject vmo) throws Exception{
		hspWfPrefDB.deleteVmo(vmo,sessionId);
	}
	
	/**
	 * Saves the (array of) default Work Force preferences.
	 * 
	 * @param vmoArr Array of users preference for a particular view.
	 * @throws Exception
	 */
	public void saveDefaultViewMapObject(HspViewMapObject vmoArr[]) throws Exception {	
		if (vmoArr == null) {
			throw new IllegalArgumentException("Invalid Work Force Preferences: null");
		}
		for(int loop = 0; loop < vmoArr.length; loop++){
			HspViewMapObject vmo = vmoArr[loop];
			HspViewMapObject defaultVmo = hspWfPrefDB.getDefaultViewMapObject(vmo.getViewId());
			// Adds the preference when the view has no default yet, and otherwise updates the
			// default.
			if(defaultVmo == null){
				hspWfPrefDB.addWFUserPref(vmo, sessionId);
			}
			else{
				hspWfPrefDB.updateDefaultWFUserPref(vmo,sessionId);
			}
		}
	}

	public void saveFrameState(HspHttpServletRequest request, HttpSession session, String sessionString) {
		// Does nothing unless request, session and a non-empty sessionString are all given.
		if (request == null || session == null || sessionString == null || sessionString.length()<=0) {
			return;
		}
		String frameContent = request.getRequestURI().toString();
		String queryString = request.getQueryString();
		// A non-empty query is kept. A present but empty query is replaced by the Application
		// parameter. A null query stores the bare URI.
		if (queryString != null && queryString.length() > 0) {
			frameContent += "?" + request.getQueryString();
			// Only a non-first ATTACH_LINK parameter is matched, since the search needs the
			// leading '&'. It is blanked out of the saved data entry URL.
			if(frameContent.indexOf("EnterData.jsp")>=0 && frameContent.indexOf("&ATTACH_LINK=") >= 0){
				frameContent = HspCSM.substituteParameter(frameContent, "ATTACH_LINK", "");
			}
		} else if (queryString != null){
			frameContent += "?Application=" + getCurrentApplication();
			if(frameContent.indexOf("EnterData.jsp")>=0 && frameContent.indexOf("&ATTACH_LINK=") >= 0){
				frameContent = HspCSM.substituteParameter(frameContent, "ATTACH_LINK", "");
			}
		}
			
		// Stored per application, so each application keeps its own saved frame under the same
		// sessionString.
		session.setAttribute(sessionString +"."+ getCurrentApplication(), frameContent);
			
		// The workforce, CPX, reference application and PSB initialization flags are cleared each
		// time a frame state is saved.
		session.removeAttribute("WF_INITIALIZED");
		session.removeAttribute("INIT_WF_FAILED");
		session.removeAttribute("CPX_INITIALIZED");
		session.removeAttribute("REFAPP_INITIALIZED");
		session.removeAttribute("INIT_CPX_FAILED");
		session.removeAttribute("INIT_REFAPP_FAILED");
		session.removeAttribute("PSB_INITIALIZED");
		session.removeAttribute("INIT_PSB_FAILED");
	}

	public Vector<HspFXData> getFXData() {
		return hspCurDB.getFXData(sessionId);
	}

	/**
	 * addFXData
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param type
	 * @param method
	 * @param histRate
	 * @param begBalRate
	 * @throws Exception
	 */
	public HspFXDataAction addFXData(int tblId, int fromCur, 
			int toCur, int type, int method, 
			double histRate, double begBalRate) throws Exception {
		try {
			return hspCurDB.addFXData(sessionId, tblId, 
					fromCur, toCur, type,
					method, histRate, begBalRate);
		} catch (Throwable t) {
			// Any Throwable, Errors included, reaches the caller as a checked Exception that
			// carries the original as its cause.
			throw new Exception(t);
		}
	}

	/**
	 * Save Calc Script on the Server.
	 */
	public void saveCalcScript(String dbName, String nameOnServer, String calcScript) throws HspOlapException{
		hspADMDB.saveCalcScript(getCurrentApplication(), dbName, nameOnServer, calcScript, sessionId);
	}
	
	// FX Data handling

	/**
	 * Update FX Data
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param type
	 * @param method
	 * @param begBal
	 * @param hist
	 * @throws Exception
	 */
	public void updateFXData(int tblId, int fromCur, 
						int toCur, int type, int method,
						double begBal, double hist) throws Exception {
		try {
			hspCurDB.updateFXData(sessionId, tblId, fromCur, toCur, type,
					method, begBal, hist);
		} catch (Throwable t) {
			// Same wrapping as addFXData, so callers need to handle only Exception.
			throw new Exception(t);
		}
	}

	/**
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param year
	 * @param tpId
	 * @return FX Values
	 */
	public HspFxValues getHspFxValues(int tblId, int fromCur, int toCur, int year, int tpId) {
		return hspCurDB.getHspFxValues(tblId, fromCur, toCur, year, tpId);
	}
	
	/**
	 * Get FX Values
	 * 
	 * @param tblId FX Table Id
	 * @param fromCur From Currency
	 * @param toCur To Currency
	 * @return Vector of FX Values
	 */
	public Vector<HspFxValues> getHspFxValues(int tblId, int fromCur, int toCur) {
		return hspCurDB.getHspFXValues(tblId, fromCur, toCur);
	}

	/**
	 * Add FX Values
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param year
	 * @param tpId
	 * @param avg
	 * @param end
	 * @throws Exception
	 */
	public HspFxValuesAction addFxValues(int tblId, int fromCur, int toCur, int year, int tpId, double avg,
			double end) throws Exception {
		try {
			return hspCurDB.addFxValues(sessionId, tblId, fromCur,
					toCur, year, tpId, avg, end);
		} catch (Throwable t) {
			// Same wrapping as addFXData.
			throw new Exception(t);
		}
	}

	/**
	 * Update FX Values
	 * 
	 * @param tblId
	 * @param fromCur
	 * @param toCur
	 * @param year
	 * @param tpId
	 * @param avg
	 * @param end
	 * @throws Exception
	 */
	public void updateFxValues(int tblId, int fromCur, int toCur, int year, int tpId,
			double avg, double end) throws Exception {
		try {
			hspCurDB.updateFxValues(sessionId, tblId, fromCur, toCur, year,	tpId, avg, end);
		} catch (Throwable t) {
			// Same wrapping as addFXData.
			throw new Exception(t);
		}
	}

	public Vector<HspCurrency> getTriangulatedCurrencies(int triCur) {
		return hspCurDB.getTriangulatedCurrencies(triCur);
	}

}
