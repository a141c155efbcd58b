/*
 * Builds HTML table rows that list calculation artifacts (native calc scripts, graphical rules and
 * rule sets) for one plan type or for all of them, and pages them. The constructor computes
 * totalPages through getNumPages, which calls the count method for the chosen ruleType. That count
 * fills the matching list field from planningBean, so construction has to come before displayTree,
 * whose display methods read those fields rather than loading again. displayTree picks a display
 * method by ruleType, the display method cuts its page out of the list with iterateFrom, and rule
 * sets are drawn recursively from the child objects planningBean returns. Launch links call a
 * page-side launchRule(planType, type, name), and launchability is asked of planningBean using the
 * application and plan type split out of each item's location string.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles calculation manager artifact rendering in the Rules List UI
 */

public class HspCalcMgrRulesListTree {

	/**
	 * Shared logger. The HSP-0402x warnings below pass the caught exception along with the code.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

	private String targetURL;
	private int planType;
	private int ruleType;
	/**
	 * Picks between getCalcList(id) and getCalcList(id, true) when loading, and between the two
	 * launch-view branches when rendering.
	 */
	private boolean isLaunchable = false;
	/**
	 * Source of all data in this class: calc lists, plan-type table, cube names, messages, images,
	 * preferences and launch checks.
	 */
	private HyperionPlanningBean planningBean;
	private String queryString;

	private HspBaseMsgs baseMessages;
	private HspImages HspImgs = null;

	/**
	 * Static fallback of 15 rows per page, used when getPreferencesOrDefault yields no preference
	 * object. getNumPages returns 1 when it is below 1. Being static, a change here affects every
	 * instance.
	 */
	private static int pageSize = 15;
	/**
	 * Page to show, counted from 1. The page-list helpers treat 0 the same as page 1.
	 */
	private int currentPageNumber = 1;
	/**
	 * Page count, computed once at the end of the constructor from the row count of the current
	 * ruleType.
	 */
	private int totalPages = 0;
	private HttpServletRequest request;
	/**
	 * Error icon markup built in the constructor from the localized loading-children message. It
	 * is appended after a leaf rule set's name when asking planningBean for that set's children
	 * threw.
	 */
	private String STATUS_ERROR;

	/**
	 * Separator inside a calc's location string, between the application name and the plan-type
	 * name. All location parsing here splits at its first occurrence.
	 */
	private String delimiter = "/*plantype*/";
	/**
	 * Sizes recorded by the matching getAll method after each fill. The display methods read the
	 * lists themselves, not these counts.
	 */
	private int rulesSize = 0;
	private int ruleSetSize = 0;
	private int calcsSize = 0;
	private int allObjectsSize = 0;
	/**
	 * Filled by getAllObjects, getAllRuleSets, getAllCalcScripts and getAllRules. Each getAll
	 * method appends without clearing, so the constructor's single call through getNumPages is
	 * what fills the list a display method later pages through.
	 */
	private List allArtifacts = new ArrayList();
	private List allRuleSets = new ArrayList();
	private List allCalcs = new ArrayList();
	private List allRules = new ArrayList();
	private int count = 0;

	/**
	 * Only the list that matches ruleType is filled here. The display method chosen by displayTree
	 * for that ruleType must be the one used, or it finds an empty list and shows its empty
	 * message.
	 */
	public HspCalcMgrRulesListTree(String qs, String inputTargetURL, int inputPlanType, int inputType,
			HyperionPlanningBean planningBeanIn, boolean inputIsLaunchable, int iCurrentPageNumber) {
		this.targetURL = inputTargetURL;
		this.planType = inputPlanType;
		this.ruleType = inputType;
		this.isLaunchable = inputIsLaunchable;
		this.planningBean = planningBeanIn;
		this.queryString = qs;
		// baseMessages has to be set before STATUS_ERROR below, which reads a message from it.
		this.baseMessages = this.getHspMsgs();
		this.HspImgs = this.getHspImgs();
		this.currentPageNumber = iCurrentPageNumber;
		// The message is HTML-escaped and run through handleMultiSpace before it becomes the
		// unquoted alt value of the icon.
		this.STATUS_ERROR = "<IMG SRC=\"Images/invalid.gif\" alt="
				+ HspCSM.handleMultiSpace(HspUtils.escapeForHTML(this.baseMessages.MSG_ERROR_LOADING_CHILDREN))
				+ " width=\"14\" height=\"14\" border=\"0\">";
		// Must stay last. getNumPages counts through the getAll method for ruleType, which fills
		// the list the display methods page through. It also reads getPrefPageSize, which needs
		// planningBean set above.
		this.totalPages = this.getNumPages();
	}

	/**
	 * Preferences come from planningBean. getPrefPageSize treats a null result as no preference.
	 */
	protected HspPrefs getUserPrefs() {
		return this.planningBean.getPreferencesOrDefault();
	}

	/**
	 * Returns the user's page size when a preference object exists, else the static default of 15.
	 * It is read again at every paging step, so page counts and slicing use whatever the
	 * preference is at call time.
	 */
	public int getPrefPageSize() {
		HspPrefs prefs = getUserPrefs();
		if (prefs != null) {
			return prefs.getPageSize();
		} else {
			return pageSize;
		}
	}

	/**
	 * Called once by the constructor into baseMessages. Every label, heading and empty-list
	 * message rendered below comes from it.
	 */
	public HspBaseMsgs getHspMsgs() {
		HspBaseMsgs hspMsgs = this.planningBean.getHspMsgs();
		return hspMsgs;
	}

	public HspImages getHspImgs() {
		HspImages hspImgs = this.planningBean.getHspImgs();
		return hspImgs;
	}

	/**
	 * Collects artifacts of every calc type into allArtifacts for ruleType 4. With isLaunchable
	 * the plain getCalcList overload is used; otherwise the overload with true is used. The result
	 * is the field itself, not a copy.
	 */
	public List getAllObjects() {
		if (isLaunchable) {
			if (planType == HspConstants.PLAN_TYPE_ALL) {
				try {
					// Column 0 of each plan-type row holds the numeric id as text. A non-numeric
					// id throws NumberFormatException, which the catch turns into a logged warning
					// and a partial list.
					String[][] planTypes = planningBean.getPlanTypeInfo();
					if (planTypes != null) {
						for (int i = 0; i < planTypes.length; i++) {
							int planTypeId = Integer.parseInt(planTypes[i][0]);
							HspFormCalc[] calcList = planningBean.getCalcList(planTypeId);
							if (calcList != null && calcList.length > 0) {
								for (int indx = 0; indx < calcList.length; indx++) {
									// When dimension editing is enabled and the calc engine is not
									// the calculation manager, every item is skipped, so the list
									// stays empty for all plan types.
									if (planningBean.isDimEditEnabled() && !planningBean.isCalcEngineCalcManager())
										continue;
									// The same artifact can come back under more than one plan
									// type. contains relies on HspFormCalc equality to keep one
									// copy.
									if (allArtifacts.contains(calcList[indx]))
										continue;
									allArtifacts.add(calcList[indx]);
								}
							}
						}
					}
				} catch (Exception e) {
					// Failures are logged and swallowed. Items added before the exception stay in
					// the list and are returned.
					logger.warn("HSP-04022", e);
					e.printStackTrace();
				}
			} else {
				// A single plan type is copied as returned, without the duplicate check or the
				// dimension-edit skip of the all-plan-types branch.
				HspFormCalc[] calcList = planningBean.getCalcList(planType);
				if (calcList != null && calcList.length > 0) {
					for (int indx = 0; indx < calcList.length; indx++)
						allArtifacts.add(calcList[indx]);
				}
			}
		} else {
			// Same walk as the launchable branch, but calc lists come from getCalcList(id, true).
			if (planType == HspConstants.PLAN_TYPE_ALL) {
				try {
					String[][] planTypes = planningBean.getPlanTypeInfo();
					if (planTypes != null) {
						for (int i = 0; i < planTypes.length; i++) {
							int planTypeId = Integer.parseInt(planTypes[i][0]);
							HspFormCalc[] calcList = planningBean.getCalcList(planTypeId, true);
							if (calcList != null && calcList.length > 0) {
								for (int indx = 0; indx < calcList.length; indx++) {
									if (planningBean.isDimEditEnabled() && !planningBean.isCalcEngineCalcManager())
										continue;
									if (allArtifacts.contains(calcList[indx]))
										continue;
									allArtifacts.add(calcList[indx]);
								}
							}
						}
					}
				} catch (Exception e) {
					logger.warn("HSP-04022", e);
					e.printStackTrace();
				}

			} else {
				HspFormCalc[] calcList = planningBean.getCalcList(planType, true);
				if (calcList != null && calcList.length > 0) {
					for (int indx = 0; indx < calcList.length; indx++)
						allArtifacts.add(calcList[indx]);
				}
			}
		}
		// The recorded size includes anything a previous call already added, since the list is
		// never cleared.
		allObjectsSize = allArtifacts.size();
		return allArtifacts;
	}

	/**
	 * Keeps only TYPE_NATIVE items for ruleType 3. Unlike the other loaders it does not look at
	 * isLaunchable and always uses getCalcList without the flag.
	 */
	public List getAllCalcScripts() {
		if (planType == HspConstants.PLAN_TYPE_ALL) {
			try {
				String[][] planTypes = planningBean.getPlanTypeInfo();
				if (planTypes != null) {
					for (int i = 0; i < planTypes.length; i++) {
						int planTypeId = Integer.parseInt(planTypes[i][0]);
						HspFormCalc[] calcList = planningBean.getCalcList(planTypeId);
						if (calcList != null && calcList.length > 0) {
							for (int indx = 0; indx < calcList.length; indx++) {
								// Same dimension-edit rule as getAllObjects: when it holds, no
								// script from any plan type is kept.
								if (planningBean.isDimEditEnabled() && !planningBean.isCalcEngineCalcManager())
									continue;
								// Duplicate check runs before the type test, so only native items
								// are ever compared against the list.
								if (allCalcs.contains(calcList[indx]))
									continue;
								if (calcList[indx].getCalcType() == HspFormCalc.TYPE_NATIVE)
									allCalcs.add(calcList[indx]);
							}
						}
					}
				}
			} catch (Exception e) {
				logger.warn("HSP-04022", e);
				e.printStackTrace();
			}
		} else {
			// Single plan type: filtered by type only, with no duplicate check or dimension-edit
			// skip.
			try {
				HspFormCalc[] calcList = planningBean.getCalcList(planType);
				if (calcList != null && calcList.length > 0) {
					for (int indx = 0; indx < calcList.length; indx++) {
						if (calcList[indx].getCalcType() == HspFormCalc.TYPE_NATIVE)
							allCalcs.add(calcList[indx]);
					}
				}
			} catch (Exception e) {
				logger.warn("HSP-04022", e);
				e.printStackTrace();
			}
		}
		calcsSize = allCalcs.size();
		return allCalcs;
	}

	/**
	 * Counts by filling allCalcs. This is the call the constructor makes for ruleType 3, so it
	 * changes the list displayCalcScript reads.
	 */
	public int countCalcScripts() {
		return getAllCalcScripts().size();
	}

	// Rules Stuff
	public List getAllRules() {
		// Keeps only TYPE_GRAPHICAL items for ruleType 0. Only the launchable path expands
		// PLAN_TYPE_ALL into each listed plan type. The other path hands planType, whatever its
		// value, straight to getCalcList(planType, true). Neither path checks for duplicates or
		// applies the dimension-edit skip.
		if (isLaunchable) {
			if (planType == HspConstants.PLAN_TYPE_ALL) {
				try {
					String[][] planTypes = planningBean.getPlanTypeInfo();
					if (planTypes != null) {
						for (int i = 0; i < planTypes.length; i++) {
							int planTypeId = Integer.parseInt(planTypes[i][0]);
							HspFormCalc[] calcList = planningBean.getCalcList(planTypeId);
							if (calcList != null && calcList.length > 0) {
								for (int indx = 0; indx < calcList.length; indx++) {
									if (calcList[indx].getCalcType() == HspFormCalc.TYPE_GRAPHICAL)
										allRules.add(calcList[indx]);
								}
							}
						}
					}
				} catch (Exception e) {
					// Code HSP-04023 is used for rule loading, HSP-04022 for scripts and all
					// objects, and HSP-04024 for rule sets.
					logger.warn("HSP-04023", e);
					e.printStackTrace();
				}
			} else {
				try {
					HspFormCalc[] calcList = planningBean.getCalcList(planType);
					if (calcList != null && calcList.length > 0) {
						for (int indx = 0; indx < calcList.length; indx++) {
							if (calcList[indx].getCalcType() == HspFormCalc.TYPE_GRAPHICAL)
								allRules.add(calcList[indx]);
						}
					}
				} catch (Exception e) {
					logger.warn("HSP-04023", e);
					e.printStackTrace();
				}
			}
		} else {
			try {
				HspFormCalc[] calcList = planningBean.getCalcList(planType, true);
				if (calcList != null && calcList.length > 0) {
					for (int indx = 0; indx < calcList.length; indx++) {
						if (calcList[indx].getCalcType() == HspFormCalc.TYPE_GRAPHICAL)
							allRules.add(calcList[indx]);
					}
				}
			} catch (Exception e) {
				logger.warn("HSP-04023", e);
				e.printStackTrace();
			}
		}
		rulesSize = allRules.size();
		return allRules;
	}

	/**
	 * Counts by filling allRules. The constructor reaches it for ruleType 0.
	 */
	public int countRules() {
		return getAllRules().size();
	}

	// Rule Sets Stuff
	public List getAllRuleSets() {
		// Keeps TYPE_SEQUENCE items for planType as given. Neither branch expands PLAN_TYPE_ALL;
		// isLaunchable only picks the getCalcList overload.
		if (isLaunchable) {
			try {
				HspFormCalc[] calcList = planningBean.getCalcList(planType);
				if (calcList != null && calcList.length > 0) {
					for (int indx = 0; indx < calcList.length; indx++) {
						if (calcList[indx].getCalcType() == HspFormCalc.TYPE_SEQUENCE)
							allRuleSets.add(calcList[indx]);
					}
				}
			} catch (Exception e) {
				logger.warn("HSP-04024", e);
				e.printStackTrace();
			}
		} else {
			try {
				HspFormCalc[] calcList = planningBean.getCalcList(planType, true);
				if (calcList != null && calcList.length > 0) {
					for (int indx = 0; indx < calcList.length; indx++) {
						if (calcList[indx].getCalcType() == HspFormCalc.TYPE_SEQUENCE)
							allRuleSets.add(calcList[indx]);
					}
				}
			} catch (Exception e) {
				logger.warn("HSP-04024", e);
				e.printStackTrace();
			}
		}
		ruleSetSize = allRuleSets.size();
		return allRuleSets;
	}

	/**
	 * Counts by filling allRuleSets. The constructor reaches it for ruleType 2.
	 */
	public int countRuleSets() {
		return getAllRuleSets().size();
	}

	/**
	 * Counts by filling allArtifacts, which displayAll pages through.
	 */
	public int countAllArtifacts() {
		return getAllObjects().size();
	}

	/**
	 * Row count for ruleType 4. It logs the artifact count at fine level before returning it.
	 */
	public int countAll() {
		int numcount = 0;
		numcount = countAllArtifacts();
		logger.fine("Count All size of objects  {0}", numcount);
		return numcount;
	}

	// Entry point for displaying the 4 types
	public String displayTree(HashMap tDataHolder) {
		// The entry holds the current tabIndex
		Object tabIndexValue = tDataHolder.get("tabIndex");
		// Tab order starts at -1 when the map has no tabIndex entry. A value whose toString is not
		// a decimal integer throws NumberFormatException to the caller. The number is passed by
		// value, so increments made inside the display methods stay there.
		int tabIndex = -1;
		if (tabIndexValue != null) {
			tabIndex = (Integer.parseInt(tabIndexValue.toString()));
		}

		// ruleType 3 shows calc scripts, 0 rules, 2 rule sets and 4 all artifacts. Any other
		// value, 1 included, falls through to calc scripts. Nothing filled allCalcs for it, so the
		// no-calc-scripts message is shown.
		if (this.ruleType == 3) {
			return displayCalcScript(this.planType, this.isLaunchable, tabIndex);
		}
		if (this.ruleType == 0) {
			return displayRules(this.planType, this.isLaunchable, tabIndex);
		}
		if (this.ruleType == 2) {
			return displayRuleSets(this.planType, this.isLaunchable, tabIndex);
		}
		if (this.ruleType == 4) {
			return displayAll(this.planType, this.isLaunchable, tabIndex);
		}
		// Default to Calc Scripts
		return displayCalcScript(this.planType, this.isLaunchable, tabIndex);

	}

	/** Core iterator Method */
	private List iterateFrom(int startIndex, List originalList) {
		// Returns at most one page of originalList starting at startIndex, as a subList view
		// backed by that list. For example, 32 items at 15 per page with start 30 give end 45,
		// clamped to 32, so items 30 and 31.
		int totalSize = originalList.size();
		int endIndex = startIndex + getPrefPageSize();
		if (endIndex > totalSize) {
			endIndex = totalSize;
		}
		return originalList.subList(startIndex, endIndex);
	}

	/**
	 * Turns currentPageNumber into a start offset. Pages 1 and 0 start at 0, the last page at
	 * (totalPages-1) times the page size, and any other page at (page-1) times the page size. For
	 * example, page 3 of 5 at 15 per page starts at 30. The last-page branch gives the same offset
	 * as the general rule.
	 */
	private List getCalcPageList(List allCalcList) {
		if (currentPageNumber == 1) {
			return iterateFrom(0, allCalcList);
		} else if (currentPageNumber == totalPages && totalPages > 0) {
			int startIndex = (totalPages - 1) * getPrefPageSize();
			return iterateFrom(startIndex, allCalcList);
		} else {
			if (currentPageNumber == 0) {
				return iterateFrom(0, allCalcList);
			} else
				return iterateFrom((currentPageNumber - 1) * getPrefPageSize(), allCalcList);
		}
	}

	/**
	 * Same offset rules as getCalcPageList, applied to the rule list.
	 */
	private List getRulesPageList(List allRulesList) {
		if (currentPageNumber == 1) {
			return iterateFrom(0, allRulesList);
		} else if (currentPageNumber == totalPages && totalPages > 0) {
			int startIndex = (totalPages - 1) * getPrefPageSize();
			return iterateFrom(startIndex, allRulesList);
		} else {
			if (currentPageNumber == 0) {
				return iterateFrom(0, allRulesList);
			} else
				return iterateFrom((currentPageNumber - 1) * getPrefPageSize(), allRulesList);
		}
	}

	/**
	 * Same offset rules as getCalcPageList, applied to the rule-set list.
	 */
	private List getRuleSetPageList(List allRuleSetsList) {
		if (currentPageNumber == 1) {
			return iterateFrom(0, allRuleSetsList);
		} else if (currentPageNumber == totalPages && totalPages > 0) {
			int startIndex = (totalPages - 1) * getPrefPageSize();
			return iterateFrom(startIndex, allRuleSetsList);
		} else {
			if (currentPageNumber == 0) {
				return iterateFrom(0, allRuleSetsList);
			} else
				return iterateFrom((currentPageNumber - 1) * getPrefPageSize(), allRuleSetsList);
		}
	}

	/**
	 * Same offset rules as getCalcPageList, applied to the list of all artifacts.
	 */
	private List getAllObjectsPageList(List allObjectsList) {
		if (currentPageNumber == 1) {
			return iterateFrom(0, allObjectsList);
		} else if (currentPageNumber == totalPages && totalPages > 0) {
			int startIndex = (totalPages - 1) * getPrefPageSize();
			return iterateFrom(startIndex, allObjectsList);
		} else {
			if (currentPageNumber == 0) {
				return iterateFrom(0, allObjectsList);
			} else
				return iterateFrom((currentPageNumber - 1) * getPrefPageSize(), allObjectsList);
		}
	}

	/**
	 * Renders the current page of allCalcs in one group box. Output is a heading row for name,
	 * type and launch, then one row per script. When the page is empty, the headings are followed
	 * by a message instead. Each launch link carries the script's own plan type.
	 */
	public String displayCalcScript(int planType, boolean isLaunchable, int tabIndex) {
		StringBuffer sb = new StringBuffer();

		// Paging happens before the empty test here and in displayAll. displayRules and
		// displayRuleSets test the full list first and page afterwards.
		List allCalcList = getCalcPageList(allCalcs);
		if (allCalcList != null && allCalcList.size() > 0) {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append(
					"<TABLE  summary=\"\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE  summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
			// Each heading and cell that takes focus consumes the next tabIndex value, so tab
			// order follows the order of appends.
			sb.append(
					"<TR class=\"primary\"> <TH width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:350px\"  colspan=\"15\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_NAME + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"6\" width=\"3%\" class=\"\"><label><span tabindex=" + (tabIndex++)
							+ ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append("<TH colspan=\"2\" width=\"1%\" style=\"padding-right:25px;\" class=\"\">");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"8\" width=\"1%\" class=\"\"><label><span tabindex=" + (tabIndex++)
							+ ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");
			sb.append("</TR>");

			for (int i = 0; i < allCalcList.size(); i++) {
				HspFormCalc calc = (HspFormCalc) allCalcList.get(i);

				if (calc != null) {
					String ruleName = calc.getName();

					String cssStyle = "body";
					// Rows alternate body and altbody by their position on the page, so the first
					// row of every page is body.
					if (i % 2 == 0) {
						cssStyle = "body";
					} else {
						cssStyle = "altbody";
					}

					sb.append("<TR class=" + cssStyle + ">\t<TD align=\"left\" tabindex=" + (tabIndex++)
							+ " width=\"95%\" style=\"padding-left:5px;padding-right:350px\" nowrap colspan=\"15\">");
					sb.append("<img src=\"Images/script.gif\" alt=" + baseMessages.LABEL_CACLSCRIPT + ">");
					sb.append("&nbsp;");
					// The script name is HTML-escaped. The application name from planningBean is
					// appended as returned.
					sb.append(HspUtils.createHTMLFormValueString(ruleName));
					sb.append(" - ");
					sb.append(planningBean.getCurrentApplication());
					sb.append(" - ");
					// Calc scripts carry a numeric plan type, so the plan-type column is a
					// cube-name lookup rather than a split of the location as for rules.
					sb.append(getCalcScriptPlanTypeName(calc.getPlanType()));
					sb.append("</TD>");
					sb.append("<TD align=\"left\" colspan=\"6\" tabindex=" + (tabIndex++) + "   width=\"3%\" nowrap>");
					sb.append(baseMessages.LABEL_CACLSCRIPT);
					sb.append("</TD>");
					sb.append("<TD  colspan=\"2\"   width=\"1%\" style=\"padding-right:25px;\" >");
					sb.append("</TD>");
					// The second launchRule argument is the literal 3, the same value displayTree
					// maps to calc scripts. Rule links pass 0 and rule-set links pass their calc
					// type.
					sb.append("<TD  align=\"left\" colspan=\"8\"   colspan=6 width=\"1%\" nowrap>");
					// The link carries the script's own plan type. The name sits inside single
					// quotes in the href, hence the JavaScript escaping.
					sb.append(" <a href=\"javascript:launchRule(" + calc.getPlanType() + "," + 3 + ","
							+ "'" + HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex=" + (tabIndex++)
							+ " title=" + baseMessages.ACCESS_LAUNCH + ">" + baseMessages.ACCESS_LAUNCH + "</a> ");
					sb.append("</TD>");
					sb.append("</TR>");
				}
			}
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		} else {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append(
					"<TABLE  summary=\"\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE  summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
			sb.append(
					"<TR class=\"primary\"> <TH width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:350px\"  colspan=\"15\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_NAME + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"6\" width=\"3%\" class=\"\"><label><span tabindex=" + (tabIndex++)
							+ ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append("<TH colspan=\"2\" width=\"1%\" style=\"padding-right:25px;\" class=\"\">");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"8\" width=\"1%\" class=\"\"><label><span tabindex=" + (tabIndex++)
							+ ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");
			sb.append("</TR>");
			sb.append("<tr class=\"\">");
			sb.append("<td align=\"center\" tabindex=" + (tabIndex++) + " class=\"bodyText\">");
			sb.append(baseMessages.MSG_NO_CALC_SCRIPTS);
			sb.append("</TD></tr>");
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		}
		return sb.toString();
	}

	/**
	 * Renders allRules much like displayCalcScript. The application and plan-type parts come from
	 * each rule's location string, and the launch cell depends on isRuleLaunchable.
	 */
	public String displayRules(int planType, boolean isLaunchable, int tabIndex) {
		StringBuffer sb = new StringBuffer();
		List allRulesList = allRules;

		// The empty test looks at the full list. Paging is applied only after the heading row has
		// been written.
		if (allRulesList != null && allRulesList.size() > 0) {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append(
					"<TABLE summary=\"\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE  summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
			sb.append(
					"<TR class=\"primary\"> <TH width=\"95%\" align=\"left\" class=\"\" nowrap  style=\"padding-left:5px;padding-right:200px\" colspan=\"15\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_APPL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_PLAN_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"6\" width=\"3%\" nowrap class=\"\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append("<TH  colspan=\"2\" width=\"1%\" style=\"padding-right:25px;\" class=\"\">");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"8\" width=\"1%\" nowrap class=\"\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");
			sb.append("</TR>");

			// Show them their page specific list
			allRulesList = getRulesPageList(allRulesList);

			// The loop index is the position on the page, which drives row striping.
			for (int i = 0; i < allRulesList.size(); i++) {

				HspFormCalc calc = (HspFormCalc) allRulesList.get(i);

				if (calc != null) {

					String ruleName = calc.getName();

					String cssStyle = "body";
					if (i % 2 == 0) {
						cssStyle = "body";
					} else {
						cssStyle = "altbody";
					}

					sb.append(
							"<TR class=" + cssStyle + ">\t<TD align=\"left\" tabindex=" + (tabIndex++) + "  "
									+ "width=\"95%\" style=\"padding-left:5px;padding-right:200px\" nowrap colspan=\"15\">");
					sb.append("<img src=\"Images/rule.gif\" alt=" + baseMessages.LABEL_RULE + ">");
					sb.append("&nbsp;");
					sb.append(HspUtils.createHTMLFormValueString(ruleName));
					sb.append(" - ");
					// getAppName and getPlanTypeName split the location at the delimiter and
					// HTML-escape each half. Both return null when the location lacks the
					// delimiter.
					sb.append(getAppName(calc));
					sb.append(" - ");
					sb.append(getPlanTypeName(calc));
					sb.append("</TD>");
					sb.append(
							"<TD colspan=\"6\" align=\"left\" tabindex=" + (tabIndex++) + "  width=\"3%\" nowrap>");
					sb.append(baseMessages.LABEL_RULE);
					sb.append("</TD>");
					sb.append(
							"<TD colspan=\"2\" align=\"left\"  width=\"1%\" style=\"padding-right:100px;\" >");
					sb.append("</TD>");
					sb.append("<TD align=\"left\"  nowrap colspan=8 width=\"1%\">");
					// Both isLaunchable branches write identical markup. Only isRuleLaunchable
					// decides between a launch link and a tabbable LABEL_RULE_NONE label.
					if (isLaunchable) {
						// The link's plan type is found by mapping the location's plan-type name
						// back to a number through getCube; -1 is passed when no cube matches. The
						// second argument 0 matches the ruleType displayTree maps to rules.
						if (isRuleLaunchable(calc)) {
							sb.append(" <a href=\"javascript:launchRule(" + getPlanType(getPlanTypeName(calc))
									+ "," + 0 + "," + "'"
									+ HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex="
									+ (tabIndex++) + " alt=\"" + baseMessages.ACCESS_LAUNCH + "\" title=\""
									+ baseMessages.ACCESS_LAUNCH + "\">" + baseMessages.ACCESS_LAUNCH
									+ "</a> ");
						} else {
							sb.append("<label><span tabindex=" + (tabIndex++) + ">" + baseMessages.LABEL_RULE_NONE + "</span></label>");
						}
					} else {
						if (isRuleLaunchable(calc)) {
							sb.append(" <a href=\"javascript:launchRule(" + getPlanType(getPlanTypeName(calc))
									+ "," + 0 + "," + "'"
									+ HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex="
									+ (tabIndex++) + " alt=\"" + baseMessages.ACCESS_LAUNCH + "\" title=\""
									+ baseMessages.ACCESS_LAUNCH + "\">" + baseMessages.ACCESS_LAUNCH
									+ "</a> ");
						} else {
							sb.append("<label><span tabindex=" + (tabIndex++) + ">" + baseMessages.LABEL_RULE_NONE + "</span></label>");
						}

					}
					sb.append("</TD>");
					sb.append("</TR>");
				}
			}

			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");

		} else {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append(
					"<TABLE summary=\"\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE  summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
			sb.append(
					"<TR class=\"primary\"> <TH width=\"95%\" align=\"left\" class=\"\" nowrap  style=\"padding-left:5px;padding-right:200px\" colspan=\"15\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_APPL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_PLAN_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"6\" width=\"3%\" nowrap class=\"\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append("<TH  colspan=\"2\" width=\"1%\" style=\"padding-right:25px;\" class=\"\">");
			sb.append("</TH>");
			sb.append(
					"<TH align=\"left\" colspan=\"8\" width=\"1%\" nowrap class=\"\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");
			sb.append("</TR>");

			sb.append("<tr class=\"\">");
			sb.append("<td align=\"center\" tabindex=" + (tabIndex++) + " class=\"bodyText\">");
			sb.append(baseMessages.MSG_NO_RULES);
			sb.append("</TD></tr>");
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		}
		return sb.toString();

	}

	/**
	 * Asks planningBean whether the rule can be launched. It passes the calc name, the object-type
	 * constant for the calc type, and the application and plan-type text split from the location.
	 * Any exception is printed and answered as not launchable.
	 */
	private boolean isRuleLaunchable(HspFormCalc calc) {
		try {
			StringBuffer appName = new StringBuffer();
			StringBuffer planType = new StringBuffer();
			getAppNameAndPlanType(calc.getLocation(), appName, planType);
			return planningBean.isObjectLaunchable(calc.getCalcName(), getObjectType(calc.getCalcType()),
					appName.toString(), planType.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Renders each rule set on the page as a tree: an outer wrapper row per set, followed by the
	 * markup that rulesetTreeDisplay returns for that set and its descendants.
	 */
	public String displayRuleSets(int planType, boolean isLaunchable, int tabIndex) {
		StringBuffer sb = new StringBuffer();
		List allRuleSetsList = allRuleSets;
		if (allRuleSetsList != null && allRuleSetsList.size() > 0) {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append(
					"<TABLE  summary=\"\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
			sb.append(
					"<TR class=\"primary\"> <TH width=\"87%\"  style=\"padding-right:250px;\" align=\"left\" NOWRAP colspan=15 class=\" \" ><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_APPL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_PLAN_TYPE + "</span></label>");
			sb.append("</TH>");
			// Browser type codes above 3 get 22px left and 53px right padding on the type heading.
			// Lower codes get 12px and 97px.
			if (planningBean.getBrowserType() > 3) {
				sb.append(
						"<TH width=\"2%\" align=\"left\" colspan=10 style=\"padding-left:22px;padding-right:53px;\" class=\" \">");
			} else {
				sb.append(
						"<TH width=\"2%\" align=\"left\" colspan=10 style=\"padding-left:12px;padding-right:97px;\" class=\" \">");
			}
			sb.append(
					"<label><span tabindex=" + (tabIndex++) + ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH width=\"1%\" align=\"left\" colspan=8 class=\"\">&nbsp;&nbsp;<label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");

			sb.append("</TR>");

			// Show them their page specific list
			allRuleSetsList = getRuleSetPageList(allRuleSetsList);

			// This striping only colors the outer wrapper row. rulesetTreeDisplay applies its own
			// striping rule to the rows it draws.
			String cssStyle = "body";
			for (int i = 0; i < allRuleSetsList.size(); i++) {

				HspFormCalc calc = (HspFormCalc) allRuleSetsList.get(i);

				if (i % 2 == 0) {
					cssStyle = "body";
				} else {
					cssStyle = "altbody";
				}
				if (calc != null) {

					int level = 0;
					ruleSetHasChildren(calc, sb);

					// The wrapper div and its row are closed before the tree output is appended,
					// so the tree follows the wrapper rather than sitting inside it.
					sb.append("<div id=\"folder" + calc.getCalcId() + "\" class=\"trigger\">");
					sb.append(
							"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
					sb.append("<tr class=" + cssStyle + ">");

					// Top-level sets are drawn at level 0. The page position i goes into branch
					// and icon ids and into the striping rule.
					String output = rulesetTreeDisplay(calc, level, i, tabIndex);

					sb.append("</tr></table></div>");
					sb.append(output);

				}
			}
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		} else {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append(
					"<TABLE  summary=\"\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");
			sb.append(
					"<TR class=\"primary\"> <TH width=\"87%\"  style=\"padding-right:250px;\" align=\"left\" NOWRAP colspan=15 class=\" \" ><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.LABEL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_APPL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_PLAN_TYPE + "</span></label>");
			sb.append("</TH>");
			if (planningBean.getBrowserType() > 3) {
				sb.append(
						"<TH width=\"2%\" align=\"left\" colspan=10 style=\"padding-left:22px;padding-right:53px;\" class=\" \">");
			} else {
				sb.append(
						"<TH width=\"2%\" align=\"left\" colspan=10 style=\"padding-left:12px;padding-right:97px;\" class=\" \">");
			}
			sb.append(
					"<label><span tabindex=" + (tabIndex++) + ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH width=\"1%\" align=\"left\" colspan=8 class=\"\">&nbsp;&nbsp;<label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");

			sb.append("</TR>");

			sb.append("<tr>");
			sb.append("<td align=\"center\" tabindex=" + (tabIndex++) + " class=\"bodyText\">");
			sb.append(baseMessages.MSG_NO_RULESETS);
			sb.append("</TD></tr>");
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		}
		return sb.toString();
	}

	/**
	 * Returns the HTML for one rule or rule set and, recursively, its descendants. A set with
	 * children gets an expand control, then a branch span holding its children one level deeper. A
	 * rule, or a set without children, gets a plain row. The type and launch cells are filled only
	 * at level 0.
	 */
	private String rulesetTreeDisplay(HspFormCalc ruleSet, int level, int i, int tabIndex) {
		StringBuffer sb = new StringBuffer();
		String themeName = "tadpole";
		boolean showMouseOverEffects = true;

		if (ruleSet != null) {

			String ruleName = ruleSet.getName();
			int calcType = ruleSet.getCalcType();
			// type stays null for calc types other than graphical and sequence. The inputs come
			// from allRuleSets and from getCalcMgrRuleSetChildren, which are both limited to those
			// two types.
			String type = null;
			if (calcType == HspFormCalc.TYPE_GRAPHICAL) {
				type = baseMessages.LABEL_RULE;
			} else if (calcType == HspFormCalc.TYPE_SEQUENCE) {
				type = baseMessages.LABEL_RULESET;
			}

			String cssStyle = "body";
			ruleSet.getCalcId();
			// True when asking planningBean for this set's children threw. Only the no-children
			// row shows STATUS_ERROR for it.
			boolean status = getCalcMgrRuleSetChildrenLoadStatus(ruleSet.getName(), ruleSet.getLocation());
			boolean ruleSetHasChildren = ruleSetHasChildren(ruleSet, sb); // check for children

			// Striping differs from the flat lists: altbody only for an even page position with
			// children, body otherwise. For example, i=0 with children gives altbody, i=0 without
			// children gives body, and i=1 always gives body. Children get the parent's i, so the
			// same rule applies to them.
			if ((i % 2 == 0) && ruleSetHasChildren) {
				cssStyle = "altbody";
			} else {
				cssStyle = "body";
			}

			if (ruleSetHasChildren) {

				// <!-- folder row --> cssStyle
				sb.append("<div id=\"folder" + ruleSet.getCalcId() + "\" class=\"trigger\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				sb.append("<tr class=" + cssStyle + ">");

				// One spacer cell per level makes the indent. Level 2 gets two spacers before the
				// expand control.
				for (int l = 0; l < level; l++) {
					sb.append(
							"<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
				}

				// expand icon
				sb.append(
						"<td  tabindex=" + (tabIndex++) + " class=\"expand\"><a title=\"expand\" onClick=\"showBranch('br"
								+ ruleSet.getCalcId() + i + "');swapFolder('f" + ruleSet.getCalcId() + i
								+ "')\" ><img alt=\"expand\" " + "src=\"ui_themes/" + themeName
								+ "/images_global/tree_expand.gif\" border=\"0\" id=\"f"
								+ ruleSet.getCalcId() + i + "\"");
				// The anchor above calls showBranch on the branch span id (br plus calc id plus
				// page position) and swapFolder on the icon id (f plus the same suffix). Both ids
				// must match what this method writes.
				sb.append(" ></a></td>");

				// rule or ruleset icon
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule_set.gif\" alt="
							+ baseMessages.LABEL_RULESET + "></td>");
				} else {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule.gif\" alt="
							+ baseMessages.LABEL_RULE + "></td>");
				}

				// The name is HTML-escaped both for the title attribute and for the visible label.
				sb.append(
						"<td width=\"87%\" style=\"padding-right:250px;padding-top:1px;\" colspan=15 align=\"left\"  title=\""
								+ HspUtils.createHTMLFormValueString(ruleSet.getName()) + "\">");
				sb.append("<label><span tabindex=" + (tabIndex++) + ">");
				sb.append(HspUtils.createHTMLFormValueString(ruleSet.getName()));

				// Rule sets show the cube name for their numeric plan type, and the suffix is left
				// off when no cube name is found. Rules show the plan-type name taken from their
				// location.
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					if (getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)) != null) {
						sb.append(" - ");
						sb.append(getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)));
					}
				} else {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					sb.append(" - ");
					sb.append(getPlanTypeName(ruleSet));
				}
				sb.append("</span></label>"); // closing of label
				if (!type.equals(baseMessages.LABEL_RULE)) {
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}

				sb.append("</td>");
				// The type cell is written only for top-level items that are not rules. Nested
				// rows and rules leave it out, so their rows have one cell fewer.
				if (level == 0 && !type.equals(baseMessages.LABEL_RULE)) {
					sb.append("<TD   colspan=5 align=\"left\" width=\"1%\" nowrap>");
					sb.append("<label><span tabindex=" + (tabIndex++) + ">");
					sb.append(type);
					sb.append("</span></label>");
					sb.append("</TD>");
				}

				// DUMMY TD COLUMN for ADDITIONAL SPACING --- Represents the
				// Last Modified Column

				sb.append("<TD   colspan=2 width=\"1%\"  align=\"left\" nowrap>");
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				sb.append("</TD>");

				// launch column

				sb.append(
						"<TD  width=\"1%\"  style=\"padding-left:1px;padding-right:1px\" colspan=8 align=\"left\" nowrap>");
				// Launch cells are filled only at level 0; nested rows leave the cell empty. A
				// rule set's link passes its numeric plan type, and a rule's link passes the cube
				// lookup of its location name. Both pass calcType as the second argument.
				if (isLaunchable) {
					if (level == 0) {
						// Launchable and top Level
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
								sb.append(" <a href=\"javascript:launchRule(" + getRuleSetPlanType(ruleSet)
										+ "," + calcType + "," + "'" + HspCSM.escapeForJavaScript(ruleName)
										+ "'" + ")\" tabindex=" + (tabIndex++) + " title="
										+ baseMessages.ACCESS_LAUNCH + ">" + baseMessages.ACCESS_LAUNCH
										+ "</a> ");
							} else {
								sb.append(" <a href=\"javascript:launchRule("
										+ getPlanType(getPlanTypeName(ruleSet)) + "," + calcType + "," + "'"
										+ HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex="
										+ (tabIndex++) + " title=" + baseMessages.ACCESS_LAUNCH + ">"
										+ baseMessages.ACCESS_LAUNCH + "</a> ");
							}
						} else {
							// In the launchable view, an unlaunchable top-level item shows
							// LABEL_RULE_NONE as bare text. The other view wraps it in a tabbable
							// span.
							sb.append(baseMessages.LABEL_RULE_NONE);
						}
					}
				} else {
					// Non Launchable
					if (level == 0) {
						// top Level
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
								sb.append(" <a href=\"javascript:launchRule(" + getRuleSetPlanType(ruleSet)
										+ "," + calcType + "," + "'" + HspCSM.escapeForJavaScript(ruleName)
										+ "'" + ")\" tabindex=" + (tabIndex++) + " title="
										+ baseMessages.ACCESS_LAUNCH + ">" + baseMessages.ACCESS_LAUNCH
										+ "</a> ");
							} else {
								sb.append(" <a href=\"javascript:launchRule("
										+ getPlanType(getPlanTypeName(ruleSet)) + "," + calcType + "," + "'"
										+ HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex="
										+ (tabIndex++) + " title=" + baseMessages.ACCESS_LAUNCH + ">"
										+ baseMessages.ACCESS_LAUNCH + "</a> ");
							}
						} else {
							if (type.equals(baseMessages.LABEL_RULESET)) {
								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(baseMessages.LABEL_RULE_NONE);
								sb.append("</span></label>");
								sb.append("&nbsp;&nbsp;&nbsp;");
							} else {
								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(baseMessages.LABEL_RULE_NONE);
								sb.append("</span></label>");
								sb.append("&nbsp;&nbsp;&nbsp;");
							}

						}
					}
				}
				sb.append("</TD>");
				sb.append("</tr></table></div>");
				sb.append("\n");

				// <!-- span and divs for next level -->
				sb.append("<span class=\"branch\" id=\"br" + ruleSet.getCalcId() + i + "\">");

				// Children are fetched here after ruleSetHasChildren has already fetched them.
				// Each child is drawn one level deeper with the same i and the current tabIndex,
				// and tab numbers used inside a child are not carried back to this call.
				Vector children = getRuleSetChildren(ruleSet, sb);
				if (children != null && children.size() > 0) {
					for (int c = 0; c < children.size(); c++) {
						HspFormCalc child = (HspFormCalc) children.elementAt(c);
						if (child != null) {
							sb.append(rulesetTreeDisplay(child, level + 1, i, tabIndex));
						}
					}
				}
				sb.append("</span>");

			} else {
				// no children
				logger.finer("Level is {0} {1}", level, ruleSet.getName());
				logger.finer("Style is    {0}", cssStyle);
				sb.append("<div id=\"folder" + ruleSet.getCalcId() + "\" class=\"trigger\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				sb.append("<tr class=" + cssStyle + " >");

				for (int l = 0; l < level; l++) {
					sb.append(
							"<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
				}

				// rule or ruleset icon
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule_set.gif\" alt="
							+ baseMessages.LABEL_RULESET + "></td>");
				} else {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule.gif\" alt="
							+ baseMessages.LABEL_RULE + "></td>");
				}

				sb.append(
						"<td  width=\"87%\" colspan=15 style=\"padding-right:250px;padding-top:1px;\" align=\"left\"  title=\""
								+ HspUtils.createHTMLFormValueString(ruleSet.getName()) + "\">");
				sb.append("<label><span tabindex=" + (tabIndex++) + ">");
				sb.append(HspUtils.createHTMLFormValueString(ruleSet.getName()));
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					if (getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)) != null) {
						sb.append(" - ");
						sb.append(getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)));
					}
				} else {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					sb.append(" - ");
					sb.append(getPlanTypeName(ruleSet));
				}
				sb.append("</span></label>");
				// A set whose child load threw also ends up with an empty child list, so it always
				// lands in this branch, where the error icon follows its name.
				if (status) {
					sb.append(STATUS_ERROR);
				}

				// Rule sets get extra non-breaking spaces after the name. Rules do not.
				if (!type.equals(baseMessages.LABEL_RULE)) {
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}

				sb.append("</td>");
				if (level == 0 && !type.equals(baseMessages.LABEL_RULE)) {
					sb.append("<TD  colspan=5 align=\"left\" width=\"1%\" nowrap>");
					sb.append("<label><span tabindex=" + (tabIndex++) + ">");
					sb.append(type);
					sb.append("</span></label>");
					sb.append("</TD>");
				}

				// DUMMY TD COLUMN for ADDITIONAL SPACING --- Represents the
				// Last Modified Column

				sb.append("<TD   colspan=2 width=\"1%\"  align=\"left\" nowrap>");
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				sb.append("</TD>");
				// launch

				sb.append(
						"<TD colspan=8 width=\"1%\"  style=\"padding-left:1px;padding-right:1px\"  align=\"left\" nowrap>");
				// Same level-0 launch rules as the folder row. Here an unlaunchable item gets a
				// tabbable LABEL_RULE_NONE in both views.
				if (isLaunchable) {
					if (level == 0) {
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
								sb.append(" <a href=\"javascript:launchRule(" + getRuleSetPlanType(ruleSet)
										+ "," + calcType + "," + "'" + HspCSM.escapeForJavaScript(ruleName)
										+ "'" + ")\" tabindex=" + (tabIndex++) + " title="
										+ baseMessages.ACCESS_LAUNCH + ">" + baseMessages.ACCESS_LAUNCH
										+ "</a> ");
							} else {
								sb.append(" <a href=\"javascript:launchRule("
										+ getPlanType(getPlanTypeName(ruleSet)) + "," + calcType + "," + "'"
										+ HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex="
										+ (tabIndex++) + " title=" + baseMessages.ACCESS_LAUNCH + ">"
										+ baseMessages.ACCESS_LAUNCH + "</a> ");
							}
						} else {
							sb.append("<label><span tabindex=" + (tabIndex++) + ">");
							sb.append(baseMessages.LABEL_RULE_NONE);
							sb.append("</span></label>");
							sb.append("&nbsp;&nbsp;&nbsp;"); // represents the
							// launch column.
						}
					}
				} else {
					if (level == 0) {
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
								sb.append(" <a href=\"javascript:launchRule(" + getRuleSetPlanType(ruleSet)
										+ "," + calcType + "," + "'" + HspCSM.escapeForJavaScript(ruleName)
										+ "'" + ")\" tabindex=" + (tabIndex++) + " title="
										+ baseMessages.ACCESS_LAUNCH + ">" + baseMessages.ACCESS_LAUNCH
										+ "</a> ");
							} else {
								sb.append(" <a href=\"javascript:launchRule("
										+ getPlanType(getPlanTypeName(ruleSet)) + "," + calcType + "," + "'"
										+ HspCSM.escapeForJavaScript(ruleName) + "'" + ")\" tabindex="
										+ (tabIndex++) + " title=" + baseMessages.ACCESS_LAUNCH + ">"
										+ baseMessages.ACCESS_LAUNCH + "</a> ");
							}
						} else {
							if (type.equals(baseMessages.LABEL_RULESET)) {
								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(baseMessages.LABEL_RULE_NONE);
								sb.append("</span></label>");
								sb.append("&nbsp;&nbsp;&nbsp;");
							} else {
								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(baseMessages.LABEL_RULE_NONE);
								sb.append("</span></label>");
								sb.append("&nbsp;&nbsp;&nbsp;");
							}

						}
					}
				}
				sb.append("</TD>");
				sb.append("</tr></table></div>");

			}
		}
		return sb.toString();

	}

	/**
	 * Variant used by displayAll for nested items. Each row is a nested table inside one wide cell
	 * with mouse-over highlighting. No type, spacer or launch cells are written.
	 */
	private String rulesetTreeDisplay0(HspFormCalc ruleSet, int level, int i, int tabIndex) {
		StringBuffer sb = new StringBuffer();
		String themeName = "tadpole";
		boolean showMouseOverEffects = true;

		if (ruleSet != null) {

			ruleSet.getName();
			int calcType = ruleSet.getCalcType();
			String type = null;
			if (calcType == HspFormCalc.TYPE_GRAPHICAL) {
				type = baseMessages.LABEL_RULE;
			} else if (calcType == HspFormCalc.TYPE_SEQUENCE) {
				type = baseMessages.LABEL_RULESET;
			}

			String cssStyle = "body";
			if (i % 2 == 0) {
				cssStyle = "body";
			} else {
				cssStyle = "altbody";
			}
			ruleSet.getCalcId();
			// True when the child load threw. Only the leaf row shows the error icon.
			boolean status = getCalcMgrRuleSetChildrenLoadStatus(ruleSet.getName(), ruleSet.getLocation());

			boolean ruleSetHasChildren = ruleSetHasChildren(ruleSet, sb); // check for children

			if (ruleSetHasChildren) {

				// <!-- folder row -->
				sb.append("<div id=\"folder" + ruleSet.getCalcId() + "\" class=\"trigger\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				// On mouse-over the row switches to the highlight class, and on mouse-out its
				// class is reset to empty.
				if (showMouseOverEffects) {
					sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
				} else {
					sb.append("<tr>");
				}

				// <!-- header information -->

				sb.append(
						"<TD width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				sb.append("<TR>");

				// -- level of indentation
				for (int l = 0; l < level; l++) {
					sb.append(
							"<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
				}

				// -- expand icon
				sb.append(
						"<td  tabindex=" + (tabIndex++) + " class=\"expand\"><a title=\"expand\" onClick=\"showBranch('br"
								+ ruleSet.getCalcId() + i + "');swapFolder('f" + ruleSet.getCalcId() + i
								+ "')\" ><img alt=\"expand\" " + "src=\"ui_themes/" + themeName
								+ "/images_global/tree_expand.gif\" border=\"0\" id=\"f"
								+ ruleSet.getCalcId() + i + "\"");
				sb.append(" ></a></td>");

				// rule or ruleset icon
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule_set.gif\" alt="
							+ baseMessages.LABEL_RULESET + "></td>");
				} else {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule.gif\" alt="
							+ baseMessages.LABEL_RULE + "></td>");
				}

				sb.append(
						"<td  width=\"99%\" nowrap colspan=15 align=\"left\"  title=\""
								+ HspUtils.createHTMLFormValueString(ruleSet.getName()) + "\">");
				sb.append("<label><span tabindex=" + (tabIndex++) + ">");
				sb.append(HspUtils.createHTMLFormValueString(ruleSet.getName()));
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					if (getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)) != null) {
						sb.append(" - ");
						sb.append(getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)));
					}
				} else {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					sb.append(" - ");
					sb.append(getPlanTypeName(ruleSet));
				}
				sb.append("</span></label>");

				// launch links are not rendered in this view
				if (isLaunchable) {
					if (level == 0) {
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
							} else {
							}
						} else {

						}
					} else {
						isRuleSetLaunchable(ruleSet);
					}
				} else {
					if (level == 0) {
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
							} else {
							}
						} else {
							if (type.equals(baseMessages.LABEL_RULESET)) {

							} else {

							}
						}
					} else {
						if (isRuleSetLaunchable(ruleSet)) {

						} else {
							if (type.equals(baseMessages.LABEL_RULESET)) {

							} else {

							}
						}
					}
				}
				// Closes the name cell, the inner table and its cell, then the wrapper table and
				// folder div, in that order.
				sb.append("</td>");
				sb.append("</tr></table></td>");
				sb.append("</tr></table></div>");
				sb.append("\n");

				// <!-- span and divs for next level -->
				sb.append("<span class=\"branch\" id=\"br" + ruleSet.getCalcId() + i + "\">");

				// Children are drawn by this same variant one level deeper, with the page position
				// i kept as the id suffix.
				Vector children = getRuleSetChildren(ruleSet, sb);
				if (children != null && children.size() > 0) {
					for (int c = 0; c < children.size(); c++) {
						HspFormCalc child = (HspFormCalc) children.elementAt(c);
						if (child != null) {
							sb.append(rulesetTreeDisplay0(child, level + 1, i, tabIndex));
						}
					}
				}
				sb.append("</span>");

			} else {
				// no children
				sb.append("<div id=\"folder" + ruleSet.getCalcId() + "\" class=\"trigger\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				if (showMouseOverEffects) {
					sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
				} else {
					sb.append("<tr>");
				}

				sb.append(
						"<TD width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				sb.append("<TR>");

				for (int l = 0; l < level; l++) {
					sb.append(
							"<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
				}

				// Leaves get a spacer in the expand column so their icons line up with siblings
				// that have an expand control.
				sb.append("<td  class=\"expand\"><img class=\"expandSpacer\" " + "src=\"ui_themes/" + themeName
						+ "/images_global/spacer.gif\" alt=\"\"></td>");

				// rule or ruleset icon
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule_set.gif\" alt="
							+ baseMessages.LABEL_RULESET + "></td>");
				} else {
					sb.append("<td class=\"docImg\"><img src=\"Images/rule.gif\" alt="
							+ baseMessages.LABEL_RULE + "></td>");
				}

				sb.append(
						"<td width=\"99%\" nowrap colspan=15 align=\"left\"  title=\""
								+ HspUtils.createHTMLFormValueString(ruleSet.getName()) + "\">");
				sb.append("<label><span tabindex=" + (tabIndex++) + ">");
				sb.append(HspUtils.createHTMLFormValueString(ruleSet.getName()));
				if (type.equals(baseMessages.LABEL_RULESET)) {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					if (getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)) != null) {
						sb.append(" - ");
						sb.append(getRuleSetPlanTypeByName(getRuleSetPlanType(ruleSet)));
					}
				} else {
					sb.append(" - ");
					sb.append(getAppName(ruleSet));
					sb.append(" - ");
					sb.append(getPlanTypeName(ruleSet));

				}
				sb.append("</span></label>");
				// The error icon marks a set whose child load threw, which is why it arrived here
				// with no children.
				if (status) {
					sb.append(STATUS_ERROR);
				}

				if (!type.equals(baseMessages.LABEL_RULE)) {
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}

				// launch links are not rendered in this view
				if (isLaunchable) {
					if (level == 0) {
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
							} else {
							}
						} else {

						}
					} else {
						isRuleSetLaunchable(ruleSet);
					}
				} else {
					if (level == 0) {
						if (isRuleSetLaunchable(ruleSet)) {
							if (type.equals(baseMessages.LABEL_RULESET)) {
							} else {
							}
						} else {
							if (type.equals(baseMessages.LABEL_RULESET)) {

							} else {

							}
						}
					} else {
						if (isRuleSetLaunchable(ruleSet)) {

						} else {
							if (type.equals(baseMessages.LABEL_RULESET)) {

							} else {

							}
						}
					}
				}
				sb.append("</td>");
				sb.append("</tr></table></td>");
				sb.append("</tr></table></div>");

			}
		}
		return sb.toString();

	}

	/** GET ALL CALC MGR CHILDREN */
	private Vector getRuleSetChildren(HspFormCalc topLevelRuleSet, StringBuffer treeDisplay) {
		// Returns the direct children of a set, looked up by calc name and location. Returns null
		// only when the set itself is null.
		Vector children = null;
		if (topLevelRuleSet != null) {
			topLevelRuleSet.getName();
			topLevelRuleSet.getLocation();
			children = getCalcMgrRuleSetChildren(topLevelRuleSet.getCalcName(), topLevelRuleSet.getLocation(),
					treeDisplay);
		}
		return children;
	}

	/**
	 * Asks planningBean for the children once and returns true when that call threw, false when it
	 * returned. True therefore means the load failed. The returned children are not kept.
	 */
	private boolean getCalcMgrRuleSetChildrenLoadStatus(String topLevelRuleSetSequenceName, String location) {
		boolean loadStatus = false;
		StringBuffer appName = new StringBuffer();
		StringBuffer planType = new StringBuffer();
		// get app name and plantype
		getAppNameAndPlanType(location, appName, planType);
		try {
			// Try to load the children
			planningBean.getChildBusinessObjects(topLevelRuleSetSequenceName, appName.toString());
		} catch (Exception e) {
			// Setting status
			loadStatus = true;
		}

		if (loadStatus) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads a set's children from planningBean using only the application part of the location.
	 * Sequences and graphical rules are kept in returned order; nulls and other calc types are
	 * dropped.
	 */
	private Vector getCalcMgrRuleSetChildren(String topLevelRuleSetSequenceName, String location,
			StringBuffer treeDisplay) {
		Vector allChildren = new Vector();
		boolean loadStatus = false;

		try {
			StringBuffer appName = new StringBuffer();
			StringBuffer planType = new StringBuffer();

			// get app name and plantype
			getAppNameAndPlanType(location, appName, planType);

			// Try to load the children
			Vector children = planningBean.getChildBusinessObjects(topLevelRuleSetSequenceName,
					appName.toString());
			if (children != null) {
				for (int c = 0; c < children.size(); c++) {
					HspFormCalc child = (HspFormCalc) children.elementAt(c);
					if (child != null) {

						if (child.getCalcType() == HspFormCalc.TYPE_SEQUENCE) {
							child.getName();
							child.getCalcId();

							allChildren.add(child);

							// The nested level is loaded here, but its Vector is not added to
							// allChildren, so the result holds direct children only.
							// rulesetTreeDisplay reaches deeper levels by recursing on each child.
							getCalcMgrRuleSetChildren(child.getCalcName(), child.getLocation(), treeDisplay);

						} else if (child.getCalcType() == HspFormCalc.TYPE_GRAPHICAL) {
							allChildren.add(child);
						}

					}
				}
			}
		} catch (Exception e) {
			// Setting status
			loadStatus = true;
			// Failures are logged as HSP-04025, and the children gathered so far are returned. A
			// failed load therefore looks like a set with fewer or no children.
			logger.warn("HSP-04025", e);
		}

		return allChildren;
	}

	/** Checks if this ruleset has children */
	private boolean ruleSetHasChildren(HspFormCalc ruleset, StringBuffer treeDisplay) {
		// Only sequences can have children: the answer is true when planningBean returns at least
		// one sequence or graphical child for the set. The child list is fetched twice for one
		// answer.
		if (ruleset.getCalcType() == HspFormCalc.TYPE_SEQUENCE) {
			if (getRuleSetChildren(ruleset, treeDisplay) != null
					&& getRuleSetChildren(ruleset, treeDisplay).size() > 0) {
				return true;
			} else {
				return false;
			}
		} else if (ruleset.getCalcType() == HspFormCalc.TYPE_GRAPHICAL) {
			return false;
		}
		return false;

	}

	/**
	 * Maps a calc type to the object-type constant that isObjectLaunchable expects. Any type other
	 * than sequence or graphical gives -1.
	 */
	private int getObjectType(int calcType) {
		int type = -1;
		if (calcType == HspFormCalc.TYPE_SEQUENCE) {
			type = HspConstants.gObjType_CalcMgrRuleset;
		} else if (calcType == HspFormCalc.TYPE_GRAPHICAL) {
			type = HspConstants.gObjType_CalcMgrRule;
		}
		return type;
	}

	/** Splits a rule's location into application name and plan type */
	private void getAppNameAndPlanType(String location, StringBuffer appName, StringBuffer planType) {
		if (location != null) {
			int index = location.indexOf(delimiter);
			if (index > -1) {
				appName.append(location.substring(0, index));
				planType.append(location.substring(index + delimiter.length()));
			} else {
				appName.append(location);
			}
		}
	}

	/** Get A Rule's Application Name */
	private String getAppName(HspFormCalc calc) {
		// Returns null when calc, location or delimiter is missing. getAppNameAndPlanType instead
		// uses the whole location as the application name in that case. The result is HTML-escaped
		// for display.
		String appName = null;
		if (calc != null) {
			String location = calc.getLocation();
			if (location != null) {
				int index = location.indexOf(delimiter);
				if (index > -1) {
					appName = location.substring(0, index);
					appName = HspUtils.createHTMLFormValueString(appName);
				}
			}
		}
		return appName;
	}

	/**
	 * Returns -1 for null, the same value getRuleSetPlanTypeByName treats as unknown.
	 */
	private int getRuleSetPlanType(HspFormCalc ruleset) {
		int planType = -1;
		if (ruleset != null) {
			planType = ruleset.getPlanType();
		}
		return planType;
	}

	/**
	 * Returns the cube name for a numeric plan type, or null for -1 or when planningBean has no
	 * cube name for it. Callers leave out the plan-type suffix on null.
	 */
	private String getRuleSetPlanTypeByName(int planType) {
		String planTypeName = null;
		if (planType != -1) {
			planTypeName = planningBean.getCubeNameByPlanType(planType);
			if (planTypeName != null)
				return planTypeName;

		}
		return planTypeName;
	}

	/** Get A Rule's PlanType/Cube Name */
	private String getPlanTypeName(HspFormCalc calc) {
		String planTypeName = null;
		if (calc != null) {
			String location = calc.getLocation();
			if (location != null) {
				int index = location.indexOf(delimiter);
				if (index > -1) {
					planTypeName = location.substring(index + delimiter.length());
					planTypeName = HspUtils.createHTMLFormValueString(planTypeName);
				}
			}
		}
		return planTypeName;
	}

	/**
	 * Calc scripts are shown with the cube name for their numeric plan type.
	 */
	private String getCalcScriptPlanTypeName(int planType) {
		return planningBean.getCubeNameByPlanType(planType);
	}

	// Converts a plantype name to a planType number
	private int getPlanType(String planTypeName) {
		// Turns a plan-type name into a number through getCube, or -1 when no cube is returned.
		// Callers pass the escaped name that getPlanTypeName produces.
		int planType = -1;
		HspCube cube = planningBean.getCube(planTypeName);
		if (cube != null) {
			planType = cube.getPlanType();
		}
		return planType;
	}

	/**
	 * Same check as isRuleLaunchable. The object-type constant follows the item's calc type, so a
	 * rule passed here is checked as a rule.
	 */
	private boolean isRuleSetLaunchable(HspFormCalc topLevelRuleSet) {
		try {
			StringBuffer appName = new StringBuffer();
			StringBuffer planType = new StringBuffer();
			getAppNameAndPlanType(topLevelRuleSet.getLocation(), appName, planType);
			return planningBean.isObjectLaunchable(topLevelRuleSet.getCalcName(),
					getObjectType(topLevelRuleSet.getCalcType()), appName.toString(), planType.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Renders the current page of allArtifacts with a layout for each calc type. Native scripts
	 * and graphical rules get flat rows. Sequences get a row whose first cell holds an expandable
	 * tree drawn by rulesetTreeDisplay0.
	 */
	public String displayAll(int planType, boolean isLaunchable, int tabIndex) {
		StringBuffer sb = new StringBuffer();

		// As in displayCalcScript, paging happens before the empty test.
		List allObjects = allArtifacts;
		// Show them their page specific list
		allObjects = getAllObjectsPageList(allObjects);

		if (allObjects != null && allObjects.size() > 0) {
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append("<TABLE summary=\"" + baseMessages.LABEL_ALL_OBJECTS
					+ "\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");

			// Header
			sb.append("<TR class=\"primary\"> <TH scope=\"col\" width=\"95%\" style=\"padding-left:5px;padding-right:250px\" NOWRAP class=\"\" align=\"left\" colspan=\"15\"><label><span tabindex="
					+ (tabIndex++) + ">" + baseMessages.LABEL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_APPL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_PLAN_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH scope=\"col\" width=\"3%\" colspan=\"6\" style=\"\" align=\"left\" class=\"\">");
			sb.append(
					"<label><span tabindex=" + (tabIndex++) + ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH> ");
			sb.append("<TH class=\" \"  colspan=2 width=\"1%\"  style=\"padding-right:10px\" align=\"left\" nowrap>");
			sb.append("</TH>");
			sb.append(
					"<TH scope=\"col\" width=\"1%\" colspan=\"8\"  align=\"left\" class=\"\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");
			sb.append("</TR> ");

			// ----------- Start Building the List

			for (int i = 0; i < allObjects.size(); i++) {

				HspFormCalc calc = (HspFormCalc) allObjects.get(i);

				if (calc != null) {
					int calcType = calc.getCalcType();
					String ruleName = calc.getName();

					String cssStyle = "body";
					if (i % 2 == 0) {
						cssStyle = "body";
					} else {
						cssStyle = "altbody";
					}

					// Calc Script
					if (calcType == HspFormCalc.TYPE_NATIVE) {

						// Native scripts launch with code 3 and their own plan type, as in
						// displayCalcScript. Like there, they get a link without any launchability
						// check.
						sb.append("<TR class=" + cssStyle + "><TD  width=\"95%\" align=\"left\" "
								+ "style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
						sb.append("<img src=\"Images/script.gif\" alt=" + baseMessages.LABEL_CACLSCRIPT + ">");
						sb.append("&nbsp;");
						sb.append("<label><span tabindex=" + (tabIndex++) + ">");
						sb.append(HspUtils.createHTMLFormValueString(ruleName));
						sb.append(" - ");
						sb.append(planningBean.getCurrentApplication());
						sb.append(" - ");
						sb.append(getCalcScriptPlanTypeName(calc.getPlanType()));
						sb.append("</span></label>");
						sb.append("<TD title=\"" + baseMessages.LABEL_CACLSCRIPT
								+ "\"  style=\"\" colspan=\"6\"  "
								+ "align=\"left\" width=\"3%\" nowrap>");
						sb.append("<label><span tabindex=" + (tabIndex++) + ">");
						sb.append(baseMessages.LABEL_CACLSCRIPT);
						sb.append("</span></label>");
						sb.append("</TD>");
						sb.append(
								"<TD colspan=2 width=\"1%\"  align=\"left\" nowrap>");
						sb.append("</TD>");
						sb.append("<TD  width=\"1%\" style=\"\" colspan=8 nowrap>");
						// Calc script links here use the script's own plan type, as in
						// displayCalcScript.
						sb.append(" <a href=\"javascript:launchRule(" + calc.getPlanType() + ","
								+ 3 + "," + "'" + HspCSM.escapeForJavaScript(ruleName)
								+ "'" + ")\"  tabindex=" + (tabIndex++) + " alt=\""
								+ baseMessages.ACCESS_LAUNCH + "\" " + "title=\"" + baseMessages.ACCESS_LAUNCH
								+ "\">" + baseMessages.ACCESS_LAUNCH + "</a> ");
						sb.append("</TD>");
						sb.append("</TR>");

						// Calc Rule
					} else if (calcType == HspFormCalc.TYPE_GRAPHICAL) {

						// For graphical rules, the two isLaunchable branches below write the same
						// markup, except for one non-breaking space before the name in the
						// launchable one. The launch cell depends only on isRuleLaunchable.
						if (isLaunchable) {
							sb.append("<TR class=" + cssStyle + ">\t<TD  width=\"95%\" align=\"left\" "
									+ "style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
						} else {
							sb.append("<TR class=" + cssStyle + ">\t<TD  width=\"95%\" align=\"left\" "
									+ "style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
						}

						if (isLaunchable) {
							sb.append("<img src=\"Images/rule.gif\" alt=" + baseMessages.LABEL_RULE + ">");
							sb.append("<label><span tabindex=" + (tabIndex++) + ">");
							sb.append("&nbsp;");
							sb.append(HspUtils.createHTMLFormValueString(ruleName));
							sb.append(" - ");
							sb.append(getAppName(calc));
							sb.append(" - ");
							sb.append(getPlanTypeName(calc));
							sb.append("</span></label>");
						} else {
							sb.append("<img src=\"Images/rule.gif\" alt=" + baseMessages.LABEL_RULE + ">");
							sb.append("<label><span tabindex=" + (tabIndex++) + ">");
							sb.append(HspUtils.createHTMLFormValueString(ruleName));
							sb.append(" - ");
							sb.append(getAppName(calc));
							sb.append(" - ");
							sb.append(getPlanTypeName(calc));
							sb.append("</span></label>");
						}

						if (isLaunchable) {
							sb.append("<TD  colspan=\"6\" align=\"left\" width=\"3%\" nowrap>");
						} else {
							sb.append("<TD  colspan=\"6\" align=\"left\" width=\"3%\" nowrap>");
						}

						if (isLaunchable) {
							sb.append("<label><span tabindex=" + (tabIndex++) + ">");
							sb.append(baseMessages.LABEL_RULE);
							sb.append("</span></label>");
						} else {
							sb.append("<label><span tabindex=" + (tabIndex++) + ">");
							sb.append(baseMessages.LABEL_RULE);
							sb.append("</span></label>");
						}
						sb.append("</TD>");

						if (isLaunchable) {
							sb.append(
									"<TD  colspan=2 width=\"1%\"  align=\"left\" nowrap>");
							sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
							sb.append("</TD>");
						} else {
							sb.append(
									"<TD  colspan=2 width=\"1%\"  align=\"left\" nowrap>");
							sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
							sb.append("</TD>");
						}

						if (isLaunchable) {
							sb.append(
									"<TD width=\"1%\" style=\"padding-left:1px;padding-right:1px\" colspan=8 nowrap>");
						} else {
							sb.append(
									"<TD width=\"1%\"  style=\"padding-left:1px;padding-right:1px\" colspan=8 nowrap>");
						}
						if (isLaunchable) {
							if (isRuleLaunchable(calc)) {
								sb.append(" <a href=\"javascript:launchRule("
										+ getPlanType(getPlanTypeName(calc)) + "," + 0 + ","
										+ "'" + HspCSM.escapeForJavaScript(ruleName) + "'" + ")\"  tabindex="
										+ (tabIndex++) + " alt=\"" + baseMessages.ACCESS_LAUNCH + "\" title=\""
										+ baseMessages.ACCESS_LAUNCH + "\">" + baseMessages.ACCESS_LAUNCH
										+ "</a> ");
							} else {
								// An unlaunchable rule shows LABEL_RULE_NONE as bare text here,
								// without the tabbable span that displayRules uses.
								sb.append(baseMessages.LABEL_RULE_NONE);
							}
						} else {
							if (isRuleLaunchable(calc)) {
								sb.append(" <a href=\"javascript:launchRule("
										+ getPlanType(getPlanTypeName(calc)) + "," + 0 + ","
										+ "'" + HspCSM.escapeForJavaScript(ruleName) + "'" + ")\"  tabindex="
										+ (tabIndex++) + " alt=\"" + baseMessages.ACCESS_LAUNCH + "\" title=\""
										+ baseMessages.ACCESS_LAUNCH + "\">" + baseMessages.ACCESS_LAUNCH
										+ "</a> ");
							} else {
								sb.append(baseMessages.LABEL_RULE_NONE);
							}
						}
						sb.append("</TD>");
						sb.append("</TR>");

						// Handle Ruleset Processing
					} else if (calcType == HspFormCalc.TYPE_SEQUENCE) {
						// Sequence rows are drawn at level 0, so the launch cell takes its level-0
						// branches. Children go to rulesetTreeDisplay0 at level 1.
						int level = 0;
						String themeName = "tadpole";
						boolean showMouseOverEffects = true;
						if (calc != null) {

							// calcType is TYPE_SEQUENCE in this branch, so type resolves to
							// LABEL_RULESET.
							String type = null;
							if (calcType == HspFormCalc.TYPE_GRAPHICAL) {
								type = baseMessages.LABEL_RULE;
							} else if (calcType == HspFormCalc.TYPE_SEQUENCE) {
								type = baseMessages.LABEL_RULESET;
							}

							calc.getCalcId();
							// ruleSetHasChildren here and in the test below, the load-status
							// probe, and getRuleSetChildren further on each make their own request
							// to planningBean for this set's children.
							boolean hasChildren = ruleSetHasChildren(calc, sb);
							isRuleSetLaunchable(calc);
							boolean status = getCalcMgrRuleSetChildrenLoadStatus(calc.getName(),
									calc.getLocation());
							if (ruleSetHasChildren(calc, sb)) {
								// A set with children gets one outer row. Its first cell wraps the
								// folder row and the branch span of children, and the type, spacer
								// and launch cells follow in the same row.
								sb.append("<TR class=" + cssStyle + ">");

								sb.append(
										"<TD width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");

								sb.append("<div id=\"folder" + calc.getCalcId() + "\" class=\"trigger\">");
								sb.append(
										"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								if (showMouseOverEffects) {
									sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
								} else {
									sb.append("<tr>");
								}

								for (int l = 0; l < level; l++) {
									sb.append(
											"<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
								}

								sb.append("<td tabindex=" + (tabIndex++)
										+ " class=\"expand\"><a title=\"expand\" onClick=\"showBranch('br"
										+ calc.getCalcId() + i + "');swapFolder('f" + calc.getCalcId() + i
										+ "')\" ><img alt=\"expand\" " + "src=\"ui_themes/" + themeName
										+ "/images_global/tree_expand.gif\" border=\"0\" id=\"f"
										+ calc.getCalcId() + i + "\"");
								sb.append(" ></a></td>");
								sb.append("<td class=\"docImg\"><img src=\"Images/rule_set.gif\" alt=\"\"></td>");

								if (type.equals(baseMessages.LABEL_RULE)) {
									sb.append("<td nowrap class=" + cssStyle + "  align=\"left\" title=\""
											+ HspUtils.createHTMLFormValueString(calc.getName()) + "\">");
								} else {
									if (hasChildren) {
										sb.append("<td nowrap width=\"100%\" align=\"left\"  title=\""
												+ HspUtils.createHTMLFormValueString(calc.getName()) + "\">");
									} else {
										sb.append("<td nowrap width=\"100%\" align=\"left\"  title=\""
												+ HspUtils.createHTMLFormValueString(calc.getName()) + "\">");
									}
								}

								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(HspUtils.createHTMLFormValueString(calc.getName()));
								if (type.equals(baseMessages.LABEL_RULESET)) {
									sb.append(" - ");
									sb.append(getAppName(calc));
									if (getRuleSetPlanTypeByName(getRuleSetPlanType(calc)) != null) {
										sb.append(" - ");
										sb.append(getRuleSetPlanTypeByName(getRuleSetPlanType(calc)));
									}
									sb.append("</span></label>");

								} else {
									sb.append(" - ");
									sb.append(getAppName(calc));
									sb.append(" - ");
									sb.append(getPlanTypeName(calc));
									sb.append("</span></label>");
								}
								sb.append("</td>");
								sb.append("</tr></table></div>");
								sb.append("\n");

								// Starting Span
								sb.append("<span class=\"branch\" id=\"br" + calc.getCalcId() + i + "\">");

								// Children are drawn one level deeper by rulesetTreeDisplay0 with
								// the same page position i, so their branch ids share this row's
								// suffix.
								Vector children = getRuleSetChildren(calc, sb);
								if (children != null && children.size() > 0) {
									for (int c = 0; c < children.size(); c++) {
										HspFormCalc child = (HspFormCalc) children.elementAt(c);
										if (child != null) {
											sb.append(rulesetTreeDisplay0(child, level + 1, i, tabIndex));
										}
									}
								}
								sb.append("</span>");

								// Finalize row
								sb.append("</td>");
								sb.append(
										"<TD colspan=\"6\" align=\"left\" width=\"3%\" nowrap>");
								sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								sb.append("<tr>");
								sb.append("<TD align=\"left\" nowrap>");
								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(type);
								sb.append("</span></label>");
								sb.append("</TD>");
								sb.append("</tr></table></td>");
								sb.append(
										"<TD colspan=2 width=\"1%\"  align=\"left\" nowrap>");
								sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								sb.append("<tr>");
								sb.append("<TD align=\"left\" nowrap>");
								sb.append("</TD>");
								sb.append("</tr></table></td>");

								sb.append("<TD width=\"1%\" style=\"\" colspan=8 nowrap>");
								sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								sb.append("<tr>");
								sb.append("<TD nowrap>");
								// A launchable top-level set passes its numeric plan type, with
								// calcType as the second argument of launchRule.
								if (isLaunchable) {
									if (level == 0) {
										// Launchable and level is 0
										if (isRuleSetLaunchable(calc)) {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append(" <a href=\"javascript:launchRule("
														+ getRuleSetPlanType(calc) + "," + calcType + "," + "'"
														+ HspCSM.escapeForJavaScript(ruleName) + "'"
														+ ")\" tabindex=" + (tabIndex++) + " title="
														+ baseMessages.ACCESS_LAUNCH + ">"
														+ baseMessages.ACCESS_LAUNCH + "</a> ");
											} else {
												sb.append(" <a href=\"javascript:launchRule("
														+ getPlanType(getPlanTypeName(calc)) + "," + calcType
														+ "," + "'" + HspCSM.escapeForJavaScript(ruleName)
														+ "'" + ")\"  tabindex=" + (tabIndex++) + " title="
														+ baseMessages.ACCESS_LAUNCH + ">"
														+ baseMessages.ACCESS_LAUNCH + "</a> ");
											}
										} else {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.LABEL_RULE_NONE);
											sb.append("</span></label>");
										}
									} else {
										// Launchable and not top level
										if (isRuleSetLaunchable(calc)) {
											sb.append("&nbsp;&nbsp;&nbsp;");
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.ACCESS_LAUNCH);
											sb.append("</span></label>");
										} else {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.LABEL_RULE_NONE);
											sb.append("</span></label>");
										}
									}
								} else {
									// not Launchable
									if (level == 0) {
										if (isRuleSetLaunchable(calc)) {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append(" <a href=\"javascript:launchRule("
														+ getRuleSetPlanType(calc) + "," + calcType + "," + "'"
														+ HspCSM.escapeForJavaScript(ruleName) + "'"
														+ ")\" tabindex=" + (tabIndex++) + " title="
														+ baseMessages.ACCESS_LAUNCH + ">"
														+ baseMessages.ACCESS_LAUNCH + "</a> ");
											} else {
												sb.append(" <a href=\"javascript:launchRule("
														+ getPlanType(getPlanTypeName(calc)) + "," + calcType
														+ "," + "'" + HspCSM.escapeForJavaScript(ruleName)
														+ "'" + ")\" tabindex=" + (tabIndex++) + " title="
														+ baseMessages.ACCESS_LAUNCH + ">"
														+ baseMessages.ACCESS_LAUNCH + "</a> ");
											}
										} else {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											} else {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											}
										}
									} else {
										if (isRuleSetLaunchable(calc)) {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.ACCESS_LAUNCH);
											sb.append("</span></label>");
										} else {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											} else {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											}
										}
									}
								}
								sb.append("</TD>");
								sb.append("</tr></table></td>");
								sb.append("</tr>");
							} else {
								// Covers a set without children, including one whose child load
								// failed. The layout is the same, but a spacer replaces the expand
								// control, and the STATUS_ERROR icon follows the name when the
								// load threw.
								sb.append("<TR class=" + cssStyle + ">");

								sb.append(
										"<TD width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");

								sb.append("<div id=\"folder" + calc.getCalcId() + "\" class=\"trigger\">");
								sb.append(
										"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								if (showMouseOverEffects) {
									sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
								} else {
									sb.append("<tr>");
								}

								for (int l = 0; l < level; l++) {
									sb.append(
											"<td><img src=\"Images/spacer.gif\" class=\"treeIndentSingle\" alt=\"\"></td>");
								}
								sb.append(
										"<td class=\"expand\"><img class=\"expandSpacer\" src=\"ui_themes/"
												+ themeName + "/images_global/spacer.gif\" alt=\"\"></td>");

								// rule or ruleset icon
								if (type.equals(baseMessages.LABEL_RULESET)) {
									sb.append(
											"<td class=\"docImg\"><img src=\"Images/rule_set.gif\" alt="
													+ baseMessages.LABEL_RULESET + "></td>");
								} else {
									sb.append("<td class=\"docImg\"><img src=\"Images/rule.gif\" alt="
											+ baseMessages.LABEL_RULE + "></td>");
								}

								sb.append("<td nowrap width=\"100%\" align=\"left\"  title=\""
										+ HspUtils.createHTMLFormValueString(calc.getName()) + "\">");

								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(HspUtils.createHTMLFormValueString(calc.getName()));
								if (type.equals(baseMessages.LABEL_RULESET)) {
									sb.append(" - ");
									sb.append(getAppName(calc));
									if (getRuleSetPlanTypeByName(getRuleSetPlanType(calc)) != null) {
										sb.append(" - ");
										sb.append(getRuleSetPlanTypeByName(getRuleSetPlanType(calc)));
									}
									sb.append("</span></label>");

								} else {
									sb.append(" - ");
									sb.append(getAppName(calc));
									sb.append(" - ");
									sb.append(getPlanTypeName(calc));
									sb.append("</span></label>");
								}
								if (status) {
									sb.append(STATUS_ERROR);
								}

								sb.append("</td>");
								sb.append("</tr></table></div>");
								sb.append("</td>");
								sb.append(
										"<TD colspan=\"6\" align=\"left\" width=\"3%\" nowrap>");
								sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								sb.append("<tr>");
								sb.append("<TD align=\"left\" nowrap>");
								sb.append("<label><span tabindex=" + (tabIndex++) + ">");
								sb.append(type);
								sb.append("</span></label>");
								sb.append("</TD>");
								sb.append("</tr></table></td>");
								sb.append(
										"<TD colspan=2 width=\"1%\"  align=\"left\" nowrap>");
								sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								sb.append("<tr>");
								sb.append("<TD align=\"left\" nowrap>");
								sb.append("</TD>");
								sb.append("</tr></table></td>");
								sb.append("<TD width=\"1%\" style=\"\" colspan=8 nowrap>");
								sb.append("<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
								sb.append("<tr>");
								sb.append("<TD align=\"left\" nowrap>");
								if (isLaunchable) {
									if (level == 0) {
										// Launchable and level is 0
										if (isRuleSetLaunchable(calc)) {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append(" <a href=\"javascript:launchRule("
														+ getRuleSetPlanType(calc) + "," + calcType + "," + "'"
														+ HspCSM.escapeForJavaScript(ruleName) + "'"
														+ ")\" tabindex=" + (tabIndex++) + " title="
														+ baseMessages.ACCESS_LAUNCH + ">"
														+ baseMessages.ACCESS_LAUNCH + "</a> ");
											} else {
												sb.append(" <a href=\"javascript:launchRule("
														+ getPlanType(getPlanTypeName(calc)) + "," + calcType
														+ "," + "'" + HspCSM.escapeForJavaScript(ruleName)
														+ "'" + ")\" tabindex=" + (tabIndex++) + " title="
														+ baseMessages.ACCESS_LAUNCH + ">"
														+ baseMessages.ACCESS_LAUNCH + "</a> ");
											}
										} else {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.LABEL_RULE_NONE);
											sb.append("</span></label>");
										}
									} else {
										// Launchable and not top level
										if (isRuleSetLaunchable(calc)) {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.ACCESS_LAUNCH);
											sb.append("</span></label>");
										} else {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.LABEL_RULE_NONE);
											sb.append("</span></label>");
										}
									}
								} else {
									// not Launchable
									if (level == 0) {
										// The plan type is chosen inline: the numeric plan type
										// for rule sets, the cube lookup of the location name for
										// rules.
										if (isRuleSetLaunchable(calc)) {
											sb.append(" <a href=\"javascript:launchRule("
													+ (type.equals(baseMessages.LABEL_RULESET) ? getRuleSetPlanType(calc) : getPlanType(getPlanTypeName(calc))) + "," + calcType + ","
													+ "'" + HspCSM.escapeForJavaScript(ruleName) + "'" + ")\""
													+ " title=" + baseMessages.ACCESS_LAUNCH + ">"
													+ baseMessages.ACCESS_LAUNCH + "</a> ");
										} else {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											} else {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											}
										}
									} else {
										if (isRuleSetLaunchable(calc)) {
											sb.append("<label><span tabindex=" + (tabIndex++) + ">");
											sb.append(baseMessages.ACCESS_LAUNCH);
											sb.append("</span></label>");
										} else {
											if (type.equals(baseMessages.LABEL_RULESET)) {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											} else {
												sb.append("<label><span tabindex=" + (tabIndex++) + ">");
												sb.append(baseMessages.LABEL_RULE_NONE);
												sb.append("</span></label>");
											}
										}
									}
								}
								sb.append("</TD>");
								sb.append("</tr></table></div></td>");
								sb.append("</tr>");
							}
						}
					}
				}
			}
			// Row Finish
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		} else {
			// Empty page: the same headings, then a single centered cell with MSG_NO_OBJECTS.
			sb.append("<tr>\t<td valign=\"top\">");
			sb.append("<SPAN class=\"groupbox\">");
			sb.append("<TABLE summary=\"" + baseMessages.LABEL_ALL_OBJECTS
					+ "\" class=\"outerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			sb.append("<TR> <TD>  <TABLE summary=\"\" class=\"outerBorder\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">");

			// Header
			sb.append("<TR class=\"primary\"> <TH scope=\"col\" width=\"95%\" style=\"padding-left:5px;padding-right:250px\" NOWRAP class=\"\" align=\"left\" colspan=\"15\"><label><span tabindex="
					+ (tabIndex++) + ">" + baseMessages.LABEL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_APPL_NAME);
			sb.append(" - ");
			sb.append(baseMessages.LABEL_PLAN_TYPE + "</span></label>");
			sb.append("</TH>");
			sb.append(
					"<TH scope=\"col\" width=\"3%\" colspan=\"6\" style=\"\" align=\"left\" class=\"\">");
			sb.append(
					"<label><span tabindex=" + (tabIndex++) + ">" + baseMessages.LABEL_LM_TYPE + "</span></label>");
			sb.append("</TH> ");
			sb.append("<TH class=\" \"  colspan=2 width=\"1%\"  style=\"padding-right:10px\" align=\"left\" nowrap>");
			sb.append("</TH>");
			sb.append(
					"<TH scope=\"col\" width=\"1%\" colspan=\"8\"  align=\"left\" class=\"\"><label><span tabindex="
							+ (tabIndex++) + ">" + baseMessages.BUTTON_LABEL_LAUNCH + "</span></label>");
			sb.append("</TH>");
			sb.append("</TR> ");

			sb.append("<tr >");
			sb.append("<td align=\"center\" tabindex=" + (tabIndex++) + " class=\"bodyText\">");
			sb.append(baseMessages.MSG_NO_OBJECTS);
			sb.append("</TD></tr>");
			// Row Finish
			sb.append(" </TABLE> </TD></TR> </TABLE>  </SPAN> </TD> </tr>");
		}
		return sb.toString();
	}
	/**
	 * Recursively renders only the type label of a node and its descendants. Its branch spans use
	 * ids starting with brtp, so they differ from the br spans of the name trees. The caller
	 * supplies hasChildren for the top node; for each child it is computed with ruleSetHasChildren
	 * before recursing.
	 */
	private String ruleSetTypeDisplay(HspFormCalc ruleSet, boolean hasChildren, int level, int i,
			int tabIndex) {
		StringBuffer sb = new StringBuffer();
		String themeName = "tadpole";
		boolean showMouseOverEffects = true;

		if (ruleSet != null) {

			String type = null;
			int calcType = ruleSet.getCalcType();
			if (calcType == HspFormCalc.TYPE_GRAPHICAL) {
				type = baseMessages.LABEL_RULE;
			} else if (calcType == HspFormCalc.TYPE_SEQUENCE) {
				type = baseMessages.LABEL_RULESET;
			}

			String cssStyle = "body";
			if (i % 2 == 0) {
				cssStyle = "body";
			} else {
				cssStyle = "altbody";
			}
			ruleSet.getCalcId();
			getCalcMgrRuleSetChildrenLoadStatus(ruleSet.getName(), ruleSet.getLocation());

			if (hasChildren) {

				// <!-- folder row -->
				sb.append("<div id=\"folder" + ruleSet.getCalcId() + "\" class=\"trigger\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				if (showMouseOverEffects) {
					sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
				} else {
					sb.append("<tr>");
				}

				// <!-- header information -->

				sb.append(
						"<TD width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				sb.append("<TR>");

				sb.append("<td>");
				sb.append("<label><span tabindex=" + (tabIndex++) + ">");
				// The label is HTML-escaped here, while the other trees append the type text as
				// is.
				sb.append(HspUtils.createHTMLFormValueString(type));
				sb.append("</span></label>");
				sb.append("</td>");
				sb.append("</tr></table></td>");
				sb.append("</tr></table></div>");
				sb.append("\n");
				// <!-- span and divs for next level -->
				sb.append("<span class=\"branch\" id=\"brtp" + ruleSet.getCalcId() + i + "\">");
				Vector children = getRuleSetChildren(ruleSet, sb);

				if (children != null && children.size() > 0) {
					for (int c = 0; c < children.size(); c++) {
						HspFormCalc child = (HspFormCalc) children.elementAt(c);
						if (child != null) {
							boolean hasChild = ruleSetHasChildren(child, sb);
							sb.append(ruleSetTypeDisplay(child, hasChild, level + 1, i, tabIndex));
						}
					}
				}
				sb.append("</span>");
			} else {
				// no children
				sb.append("<div id=\"folder" + ruleSet.getCalcId() + "\" class=\"trigger\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				if (showMouseOverEffects) {
					sb.append("<tr onMouseOver=\"this.className='highlight'\" onMouseOut=\"this.className=''\">");
				} else {
					sb.append("<tr>");
				}

				sb.append(
						"<TD width=\"95%\" align=\"left\" style=\"padding-left:5px;padding-right:250px\" nowrap colspan=\"15\">");
				sb.append(
						"<table summary=\"\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
				sb.append("<TR>");

				// Leaf rows show the label without a tabbable span.
				sb.append("<TD>");

				sb.append(HspUtils.createHTMLFormValueString(type));

				sb.append("</td>");

				sb.append("</tr></table></td>");
				sb.append("</tr></table></div>");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the row count divided by the preferred page size, rounded up. For example, 32 rows
	 * at 15 per page give 2 full pages plus a remainder of 2, so 3 pages; 0 rows give 0. The guard
	 * tests the static default, not the preference. Each call fills the current list again through
	 * the count methods.
	 */
	public int getNumPages() {
		if (pageSize < 1)
			return 1;
		else {
			int numMembers = countVisibleRows();
			int tempPageSize = getPrefPageSize();
			int numPages = (numMembers / tempPageSize);
			if ((numMembers % tempPageSize) != 0)
				numPages++;
			return numPages;
		}
	}

	/**
	 * Returns the value computed in the constructor without recounting.
	 */
	public int getTotalPages() {
		return this.totalPages;
	}

	/**
	 * Delegates to the rule-manager count. That count fills the list for the current ruleType as a
	 * side effect.
	 */
	public int countVisibleRows() {
		return countVisibleRowsCalcMgr();
	}

	/**
	 * Counts the rows for the current rule type
	 */
	private int countVisibleRowsCalcMgr() {
		// Dispatches like displayTree for 3, 0, 2 and 4, but any other ruleType counts as 0 rows
		// instead of falling back to calc scripts, so getNumPages returns 0 for it.
		int visibleCount = 0;

		if (this.ruleType == 3) {
			visibleCount = countCalcScripts();
			return visibleCount;
		}
		if (this.ruleType == 0) {
			visibleCount = countRules();
			return visibleCount;
		}
		if (this.ruleType == 2) {
			visibleCount = countRuleSets();
			return visibleCount;
		}
		if (this.ruleType == 4) {
			visibleCount = countAll();
			return visibleCount;
		}
		return visibleCount;

	}

}
