/*
 * Handles requests from a member-selection popup for user variables and answers each one with a
 * redirect back to the popup page. An INITIALIZE request builds the dimension's member tree from a
 * filtered member list. Outside POV and report use, it also builds one collapsed tree per
 * attribute dimension, then stores the trees and selection state on the planning bean. Any other
 * request reads those stored trees back, applies an expand/collapse or a search, and writes the
 * updated selection back, so it relies on an earlier initializing request in the same session. The
 * redirect carries search, scroll and naming parameters so the page can redraw in place.
 */
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspAttributeMemberTree;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberSelectTree;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspVersion;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspUserVariableMemberSelect extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Every path ends in a redirect: normally to jspPage with a rebuilt query string, and on any
	 * Throwable to sSendTo or, if that was never set, to jspPage with only the application name.
	 */
	protected void Handle(HspHttpServletRequest request,
			HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs,
			String appName) throws IOException {
		String sSendTo = null;
		String sHTTPPrefix = null;
		HspFormDef formDefinition = null;
		HspForm formDetails = null;
		// flag to indicate whether this is first time the tree is drawn or not
		boolean initialize = false;
		// flags to search for a member in the tree
		boolean search = false;
		boolean showSearchBar = false;
		String searchFor = null;
		int searchDirection = 0;
		int dimId = -1;
		int locId = -1;
		int planType = -1;
		String target = null;
		// flag to indicate whether the dimension is Point of view dimension or
		// not
		boolean isPOV = false;
		boolean showAttributes = true;
		boolean showSubstitutionVariables = false;
		Vector selectedMembers = null;
		Vector checkedMembers = null;
		HspMemberSelectTree memberSelectTree = null;
		HspAttributeMemberTree[] attributeTrees = null;
		String calcName = null;
		String rtpName = null;
		String isAttribute = null;
		String isWFPReq = "N";
		// Default target page, replaced by the workflow member-select page when isWFPREQ is Y; it
		// is used both for the tree links and for every redirect.
		String jspPage = "Pop_SelectUserVariablePrefs.jsp";
		int rtpIndex = -1;
		HBRParam rtp = null;
		Set memberFilter = null;
		int planTypeFilter = 0;

		// -1: no drill, 0: collapse, 1: expand
		int howToDrill = -1;
		int whatToDrill = 0;
		int scrollTo = 0;

		boolean rootDisabled = false;
		boolean forReport = false;

		try {
			String sQueryString = HspCSM.getQueryString(request);

			sHTTPPrefix = HspCSM.getBaseURL(request);

			// redirect to the logon page if the session is not valid
			if (!HspPlanning.IsValid()) {
				// Stored before throwing so the catch block redirects to the logon page instead of
				// the popup page.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp"
						+ sQueryString);
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			String sLang = request.getParameter("Lang");
			// A literal "null" string is treated like a missing parameter, so the messages passed
			// in are kept.
			if ((sLang != null) && !(sLang.equals("null"))) {
				HspMsgs = HspCSM.getHspMsgs(session, sLang);
			}

			initialize = HspCSM.getBooleanFromString(request
					.getParameter("INITIALIZE"), false);

			forReport = HspCSM.getBooleanFromString(request
					.getParameter("FORREPORT"), false);

			rtpName = request.getParameter("RTPNAME");
			isAttribute = request.getParameter("isAttribute");
			isWFPReq = request.getParameter("isWFPREQ");
			if (isWFPReq != null && isWFPReq.equals("Y")) {
				jspPage = "WFFM_MemberSelect.jsp";
			}

			// Report selection hides attributes and substitution variables and disables the root.
			// Later it also limits scenarios and versions to those enabled for Pm and skips the
			// attribute trees.
			if (forReport) {
				rootDisabled = true;
				showAttributes = false;
				showSubstitutionVariables = false;
			}

			if (initialize) {
				dimId = HspCSM.getIntegerFromString(request
						.getParameter("DIMID"), -1);
				// DIMID is required on initialization; throwing here lands in the catch block,
				// which redirects back to the popup page.
				if (dimId == -1) {
					throw new Exception("No dimension specified"); //$NON-NLS-1$
				}
				locId = HspCSM.getIntegerFromString(request
						.getParameter("LOCATION"), -1);

				target = request.getParameter("SELECTFOR");
				if (target == null) {
					throw new Exception("No target specified"); //$NON-NLS-1$
				}
				isPOV = HspCSM.getBooleanFromString(request
						.getParameter("POVSELECT"), false);

				selectedMembers = HspCSM.parseNamesFromString(request
						.getParameter("SELECTED_MEMBERS"));

				formDefinition = HspPlanning.getWorkingFormDefinition();
				if (formDefinition != null) {
					formDetails = formDefinition.getBaseForm();
				}
				// Plan type comes from the working form's base form when one exists, otherwise
				// from PLANTYPE; a workflow request below always takes PLANTYPE and also reads
				// PLANTYPEFIL, defaulting to 0.
				if (formDetails != null) {
					planType = formDetails.getPlanType();
				} else {
					planType = HspCSM.getIntegerFromString(request
							.getParameter("PLANTYPE"), -1);
				}
				if (isWFPReq != null && isWFPReq.equals("Y")) {
					planType = HspCSM.getIntegerFromString(request
							.getParameter("PLANTYPE"), -1);
					planTypeFilter = HspCSM.getIntegerFromString(request
							.getParameter("PLANTYPEFIL"), 0);

				}

				calcName = request.getParameter("CALCNAME");
				rtpIndex = HspCSM.getIntegerFromString(request
						.getParameter("RTPINDEX"), -1);
				if (rtpIndex != -1) {
					rtp = null;
				}
				// When a runtime prompt is present, its member list is lowercased into
				// memberFilter so later matching ignores case; null entries are skipped.
				if (rtp != null) {
					String[] rtpMemberList = rtp.memberList;
					if (rtpMemberList != null) {
						memberFilter = new HashSet();
						for (int loop1 = 0; loop1 < rtpMemberList.length; loop1++) {
							if (rtpMemberList[loop1] != null) {
								memberFilter.add(rtpMemberList[loop1]
										.toLowerCase());
							}
						}
					}
				}
				Vector dimMembers = null;
				// A plan type filter of 1 selects the overload that also takes that filter; any
				// other value uses the three-argument call.
				if (planTypeFilter == 1) {
					dimMembers = HspPlanning.getDimMembers(dimId, planType,
							true, true, planTypeFilter);
				} else {
					dimMembers = HspPlanning.getDimMembers(dimId, planType,
							true);
				}
				if (dimMembers != null) {
					/* only the reporting currency can be selected */
					if (dimId == HspConstants.kDimensionCurrency) {
						// Walks backwards so removeElementAt shifts only elements already visited;
						// a forward walk would skip the element after each removal. Elements that
						// are not HspCurrency are kept.
						for (int loop1 = (dimMembers.size() - 1); loop1 >= 0; loop1--) {
							Object dimMember = dimMembers.elementAt(loop1);
							if (dimMember instanceof HspCurrency) {
								HspCurrency currency = (HspCurrency) dimMember;
								if (!currency.isReportingCurrency()) {
									dimMembers.removeElementAt(loop1);
								}
							}
						}
					}
				}
				// To filter the access to scenario and version
				if (forReport && dimMembers != null) {
					if (dimId == HspConstants.kDimensionScenario
							|| dimId == HspConstants.kDimensionVersion) {

						// Only HspScenario and HspVersion entries with enabledForPm false are
						// dropped; anything else passes.
						for (int loop1 = (dimMembers.size() - 1); loop1 >= 0; loop1--) {
							Object dimMember = dimMembers.elementAt(loop1);
							if (dimMember instanceof HspScenario) {
								HspScenario scenario = (HspScenario) dimMember;
								if (scenario.enabledForPm == false) {
									dimMembers.removeElementAt(loop1);
								}
							} else if (dimMember instanceof HspVersion) {
								HspVersion version = (HspVersion) dimMember;
								if (version.enabledForPm == false) {
									dimMembers.removeElementAt(loop1);
								}
							}
						}
					}
				}
				// removing all the rtp-inaccessible members
				if (memberFilter != null && dimMembers != null) {
					// An entry survives only if it is an HspMember whose id equals its dimension
					// id, or whose lowercased name is in memberFilter; e.g. with filter {"q1"}, a
					// member named "Q1" is kept and "Q2" removed. Entries that are not HspMember
					// are always removed.
					for (int loop1 = (dimMembers.size() - 1); loop1 >= 0; loop1--) {
						Object dimMember = dimMembers.elementAt(loop1);
						boolean remove = true;
						if (dimMember instanceof HspMember) {
							HspMember member = (HspMember) dimMember;
							if (member != null) {
								if (member.getId() == member.getDimId()) {
									remove = false;
								} else {
									String memberName = member.getMemberName();
									if (memberName != null) {
										memberName = memberName.toLowerCase();
										if (memberFilter.contains(memberName)) {
											remove = false;
										}
									}
								}
							}
						}
						if (remove) {
							dimMembers.removeElementAt(loop1);
						}
					}
					if (rtp != null) {
						HspDimension dimension = HspPlanning
								.getDimension(dimId);
						if (dimension != null && dimension.getName() != null) {
							if (memberFilter.contains(dimension.getName()
									.toLowerCase()) == false) {
								rootDisabled = false;
							}
						}
					}
				}
				// remove time periods of type 4 for regular members select
				if (dimMembers != null) {
					if (dimId == HspConstants.kDimensionTimePeriod) {
						// Time periods whose type is 4 are dropped; other periods and non-period
						// entries remain.
						for (int loop1 = (dimMembers.size() - 1); loop1 >= 0; loop1--) {
							Object dimMember = dimMembers.elementAt(loop1);
							if (dimMember instanceof HspTimePeriod) {
								HspTimePeriod timePeriod = (HspTimePeriod) dimMember;
								if (timePeriod.getType() == 4) {
									dimMembers.removeElementAt(loop1);
								}
							}
						}
					}
				}

				// Built from the filtered list, so members removed above never appear in the popup
				// tree.
				memberSelectTree = new HspMemberSelectTree(HspPlanning,
						dimMembers, "", jspPage, //$NON-NLS-1$
						"Member", -1, dimId, HspImgs, rootDisabled, HspMsgs); //$NON-NLS-1$

				// Attribute trees are built only for non-POV, non-report selection; otherwise
				// attributeTrees stays null and is stored that way.
				if (!isPOV && !forReport) {
					Vector attributeDimensions = HspPlanning
							.getAttributeDimensions(dimId);
					Vector[] attributeMembers = HspPlanning
							.getAttributeMembers(dimId);
					if (attributeMembers != null) {
						attributeTrees = new HspAttributeMemberTree[attributeMembers.length];
						HspAttributeDimension aDim = null;
						// attributeDimensions is read in step with attributeMembers, so the i-th
						// tree gets the id of the i-th attribute dimension; each tree starts fully
						// collapsed.
						for (int i = 0; i < attributeMembers.length; i++) {
							aDim = (HspAttributeDimension) attributeDimensions
									.elementAt(i);
							attributeTrees[i] = new HspAttributeMemberTree(
									HspPlanning, attributeMembers[i], "",
									jspPage, "Attr", -1, aDim.getId(), HspImgs, HspMsgs); //$NON-NLS-3$
							attributeTrees[i].collapseAll();
						}
					}
				}
				// Saves the trees and selection context on the bean; later non-initializing
				// requests read them back with getMemberSelectMemberTree and
				// getMemberSelectAttributeTrees.
				HspPlanning.initializeMemberSelection(dimId, locId, target,
						isPOV, planType, selectedMembers, memberSelectTree,
						attributeTrees);
			} else {
				searchDirection = HspCSM.getIntegerFromString(request
						.getParameter("SEARCH_DIRECTION"),
						0);
				showSearchBar = HspCSM.getBooleanFromString(request
						.getParameter("SEARCH"), false);
				// Only a direction of 1 or -1 runs a search; the default 0 just redraws.
				search = (searchDirection == 1 || searchDirection == -1);
				searchFor = request.getParameter("SEARCH_FOR");
				showAttributes = HspCSM.getBooleanFromString(request
						.getParameter("SHOW_ATTRIBUTES"), true);
				showSubstitutionVariables = HspCSM
						.getBooleanFromString(request
								.getParameter("SHOW_SUBSTITUTION_VARIABLES"),
								true);
				selectedMembers = HspCSM.parseNamesFromString(request
						.getParameter("SELECTED_MEMBERS"));
				checkedMembers = HspCSM.parseNamesFromString(request
						.getParameter("CHECKED_MEMBERS"));

				// Trees saved by the earlier initializing request are reused, so their
				// expand/collapse state carries over between requests.
				memberSelectTree = HspPlanning.getMemberSelectMemberTree();
				attributeTrees = HspPlanning.getMemberSelectAttributeTrees();

				// See if the user clicked the expand/collapse image
				howToDrill = HspCSM.getIntegerFromString(request
						.getParameter("DRILL_DIRECTION"),
						-1);
				whatToDrill = HspCSM.getIntegerFromString(request
						.getParameter("DRILL_WHAT"), 0);
				// Drill takes precedence over search. When DRILL_DIRECTION is 0 or 1 and
				// DRILL_WHAT is non-zero, that node is collapsed or expanded in the member tree
				// and in every attribute tree, and the page scrolls to it. If neither drill nor
				// search applies, the stored selection is not updated.
				if (howToDrill != -1) {
					if (howToDrill == 0) {
						if (whatToDrill != 0) {
							memberSelectTree.collapse(whatToDrill);
						}
					} else if (howToDrill == 1) {
						if (whatToDrill != 0) {
							memberSelectTree.expand(whatToDrill);
						}
					}
					if (attributeTrees != null) {
						for (int t = 0; t < attributeTrees.length; t++) {
							if (howToDrill == 0) {
								if (whatToDrill != 0) {
									attributeTrees[t].collapse(whatToDrill);
								}
							} else if (howToDrill == 1) {
								if (whatToDrill != 0) {
									attributeTrees[t].expand(whatToDrill);
								}
							}
						}
					}
					scrollTo = whatToDrill;
					HspPlanning.updateMemberSelection(showAttributes,
							showSubstitutionVariables, selectedMembers,
							checkedMembers, memberSelectTree, attributeTrees);
				} else if (search) {
					// searchFor returns the node to scroll to, which becomes the SCROLL parameter
					// when it is non-zero.
					scrollTo = memberSelectTree.searchFor(searchFor,
							searchDirection);
					HspPlanning.updateMemberSelection(showAttributes,
							showSubstitutionVariables, selectedMembers,
							checkedMembers, memberSelectTree, attributeTrees);
				}
			}

			// The query string is rebuilt from empty rather than copied from the request, so only
			// the parameters added below reach the page; SEARCH is always added, SEARCH_FOR and
			// SCROLL only when set.
			String newQueryString = "";
			newQueryString = HspCSM.substituteParameter(newQueryString,
					"SEARCH", String.valueOf(showSearchBar));
			if (searchFor != null) {
				newQueryString = HspCSM.substituteParameter(newQueryString,
						"SEARCH_FOR", searchFor);
			}
			/* scroll to */
			if (scrollTo != 0) {
				newQueryString = HspCSM.substituteParameter(newQueryString,
						"SCROLL", Integer.toString(scrollTo));
			}

			newQueryString = HspCSM.substituteParameter(newQueryString,
					"RTPNAME", rtpName);
			newQueryString = HspCSM.substituteParameter(newQueryString,
					"isAttribute", isAttribute);
			newQueryString = HspCSM.substituteParameter(newQueryString,
					"Application", appName);

			sSendTo = response.encodeRedirectURL(sHTTPPrefix + jspPage
					+ newQueryString);
			response.sendRedirect(sSendTo);
		} catch (Throwable t) {
			// Any failure, including the invalid-session exception, is logged at fine level and
			// turned into a redirect, so this servlet renders no error page itself.
			logger.fine(t);

			// send them to some error jsp

			if (sSendTo == null) {
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + jspPage
						+ "?Application=" + HspUtils.encodeURL(appName)); //$NON-NLS-1$
			}
			response.sendRedirect(sSendTo);
		}

	}

}
