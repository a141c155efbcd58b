/*
 * Serves a member-selection dialog and always ends by redirecting to a member-select JSP. On a
 * request flagged INITIALIZE it loads the members of one dimension, narrows them by currency,
 * report, version-type, runtime-prompt and time-period rules, and builds a member tree plus
 * optional attribute trees. It hands those to the planning bean through initializeMemberSelection,
 * which keeps them for later calls. Later requests fetch the same trees back from the bean,
 * expand, collapse or search them, and push the new state with updateMemberSelection. The query
 * string for the redirect is rebuilt from the request's parameters, and any Throwable is logged
 * and still redirected.
 */
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRParamCellRefPrompt;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspAttributeMemberTree;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberSelectTree;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspMemberSelect extends HspHttpServlet {
	/**
	 * Used only in the catch block of Handle, where every failure is logged at fine level before
	 * the fallback redirect.
	 */
	private static final HspODLLogger	logger					= HspODLLogger.getLogger();

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Takes one of two paths, chosen by the INITIALIZE flag: building the selection state, or
	 * changing the state the bean already holds. Either path then rebuilds the query string and
	 * redirects. The HspPlanning and HspMsgs parameters may be reassigned, so every later call in
	 * the request uses the replacements.
	 */
	protected void Handle(HspHttpServletRequest request,
	                      HttpServletResponse response,
	                      HyperionPlanningBean HspPlanning,
	                      HttpSession session,
	                      HspBaseMsgs HspMsgs,
	                      HspImages HspImgs,
	                      String appName) throws IOException {
		String sSendTo = null;
		String sHTTPPrefix = null;
		HspFormDef formDefinition = null;
		HspForm formDetails = null;
		boolean initialize = false;
		boolean search = false;
		boolean showSearchBar = false;
		String searchFor = null;
		int searchDirection = 0;
		int dimId = -1;
		int locId = -1;
		int planType = -1;
		String target = null;
		boolean isPOV = false;
		String mulSel = null;
		boolean showAttributes = true;
		boolean showSubstitutionVariables = true;
		Vector selectedMembers = null;
		Vector checkedMembers = null;
		HspMemberSelectTree memberSelectTree = null;
		HspAttributeMemberTree[] attributeTrees = null;
		String calcName = null;
		String rtpName = null;		
		String isAttribute = null;
		// The "N" default is overwritten by the isWFPREQ parameter, which may be null, so every
		// test on it checks for null first.
		String isWFPReq = "N";
		// Serves both as the redirect target and as the page name passed to every tree, so the
		// trees and the redirect always name the same JSP.
		String jspPage = "FM_MemberSelect.jsp";
		int rtpIndex = -1;
		HBRParam rtp = null;
		List memberFilter = null;
		int planTypeFilter = 0;
		int howToDrill = 0;
		int whatToDrill = 0;
		int scrollTo = 0;
		boolean openAttributeTreeExpanded = false;
		boolean rootDisabled = false;
		boolean forReport = false;
		boolean forRTP = false;
		boolean forMAMemberSelection = false;
		String memberSelectionType = null;
		String selectedRTPMembers = null;

		String fromPage = "";
		// Replaced only when SELECTFOR is InputVersion and FROMPAGE is CurrencyConversion, and
		// read only by the version filter that needs that same FROMPAGE.
		int versionType = 1;
		try {

			// A present but empty RTPAPPNAME is treated the same as a missing one.
			String rtpAppName = (request.getParameter( "RTPAPPNAME" ) != null && request.getParameter( "RTPAPPNAME" ).length() > 0) ?
							request.getParameter( "RTPAPPNAME" ) : null;

			// When another application is named, the bean for it is fetched with the current
			// session id and SSO token, initialized, and cached in the session under
			// "HyperionPlanning." plus that name. A null bean throws, so the request falls through
			// to the fallback redirect.
			if (rtpAppName != null && !rtpAppName.equals( appName )) {
				HspAppInstanceManager appManager = HspAppInstanceManager.getInstance();
				HspPlanning = appManager.getAppInstance( HspPlanning.getSessionId(), rtpAppName, HspPlanning.GetSSOToken() );

				if (HspPlanning == null)
					throw new Exception( "NOBEAN" );

				HspPlanning.initialize();
				session.setAttribute( "HyperionPlanning." + rtpAppName, HspPlanning );
			}
			
			String sLang = request.getParameter( "Lang" );
			// The literal text "null" is ignored in the same way as a missing Lang parameter.
			if ((sLang != null) && !(sLang.equals( "null" ))) {
				HspMsgs = HspCSM.getHspMsgs( session, sLang );
			}

			sHTTPPrefix = HspCSM.getBaseURL( request );
			initialize = HspCSM.getBooleanFromString( request.getParameter( "INITIALIZE" ), false );
			forReport = HspCSM.getBooleanFromString( request.getParameter( "FORREPORT" ), false );
			forRTP = HspCSM.getBooleanFromString( request.getParameter( "FORRTP" ), false );
			rtpName = request.getParameter( "CALCNAME" );
			isAttribute = request.getParameter( "isAttribute" );			
			mulSel = request.getParameter( "MULSEL" );
			isWFPReq = request.getParameter( "isWFPREQ" );
			forMAMemberSelection = HspCSM.getBooleanFromString( request.getParameter( "For_MA_MemberSelect" ), false );
			memberSelectionType = request.getParameter( "MBR_SEL_TYPE" );
			selectedRTPMembers = request.getParameter( "SEL_RTP_MBRS" );

			if (isWFPReq != null && isWFPReq.equals( "Y" )) {
				jspPage = "WFFM_MemberSelect.jsp";
				openAttributeTreeExpanded = true;
			}

			// Report mode disables the root and hides both attributes and substitution variables,
			// while RTP mode leaves the choice to the bean. The MA flag is checked on its own, so
			// it hides attributes in either mode.
			if (forReport) {
				rootDisabled = true;
				showAttributes = false;
				showSubstitutionVariables = false;
			} else if (forRTP) {

				showSubstitutionVariables = HspPlanning.showSubstitutionVariablesForRTP();
			}
			if(forMAMemberSelection){
				showAttributes = false;
			}

			fromPage = request.getParameter( "FROMPAGE" );

			// DIMID and SELECTFOR are required here, and a missing one throws straight to the
			// catch, which redirects without any query string.
			if (initialize) { //first time
				dimId = HspCSM.getIntegerFromString( request.getParameter( "DIMID" ), -1 );
				if (dimId == -1) {
					throw new Exception( "No dimension specified" );
				}

				locId = HspCSM.getIntegerFromString( request.getParameter( "LOCATION" ), -1 );
				target = request.getParameter( "SELECTFOR" );
				if (target == null) {
					throw new Exception( "No target specified" );
				}

				if (target.equals( "InputVersion" ) && "CurrencyConversion".equals( fromPage )) {
					// Integer.parseInt throws on a missing or non-numeric VERSIONTYPE, which also
					// ends in the fallback redirect.
					versionType = Integer.parseInt( request.getParameter( "VERSIONTYPE" ) );
				}

				isPOV = HspCSM.getBooleanFromString( request.getParameter( "POVSELECT" ), false );
				selectedMembers = HspCSM.parseNamesFromString( request.getParameter( "SELECTED_MEMBERS" ) );

				formDefinition = HspPlanning.getWorkingFormDefinition();
				if (formDefinition != null) {
					formDetails = formDefinition.getBaseForm();
				}

				// The request's PLANTYPE wins, and the working form's plan type fills in only for
				// -1. A WFP request then reads PLANTYPE again and so keeps -1 even when a form is
				// present.
				planType = HspCSM.getIntegerFromString( request.getParameter( "PLANTYPE" ), -1 );
				if (planType == -1 && formDetails != null) {
					planType = formDetails.getPlanType();
				}
				if (isWFPReq != null && isWFPReq.equals( "Y" )) {
					planType = HspCSM.getIntegerFromString( request.getParameter( "PLANTYPE" ), -1 );
					planTypeFilter = HspCSM.getIntegerFromString( request.getParameter( "PLANTYPEFIL" ), 0 );
				}

				calcName = request.getParameter( "CALCNAME" );
				rtpIndex = HspCSM.getIntegerFromString( request.getParameter( "RTPINDEX" ), -1 );

				// A runtime prompt is looked up only when RTPINDEX was supplied.
				if (rtpIndex != -1) {
					rtp = HspPlanning.getRTP( calcName, planType, rtpIndex );
				}

				if (rtp != null) {
					HspFormMember[] rtpMemberList = null;
					// When dimension editing is off, the plan type is taken from the cube named by
					// the prompt's database, if that cube exists.
					if (!HspPlanning.isDimEditEnabled()) {
						String planTypeName = rtp.getDatabase();
						HspCube cube = HspPlanning.getCube( planTypeName );
						if (cube != null)
							planType = cube.getPlanType();
					}
					// Any failure here is swallowed and leaves rtpMemberList null, so the
					// dimension is then shown without a prompt filter.
					try {
						// types 10 and 11 carry their members in cell reference prompts
						if (rtp.getType() != 10
						                && rtp.getType() != 11) {
							rtpMemberList = HspPlanning.memberSelectionA( rtp.dimension,
							                                              planType,
							                                              rtp.selected,
							                                              rtp.excluded );
						} else {
							HBRParamCellRefPrompt[] cellRefPrompts = rtp.getPrompts();
							// Only the prompt whose dimension matches the name of the requested
							// dimension is expanded, and the loop stops at the first match.
							for(int i=0;i< cellRefPrompts.length;i++){
								String dimension = cellRefPrompts[i].getDimension();
								if (dimension.equals(HspPlanning.getDimension(dimId).toString())){
									rtpMemberList = HspPlanning.memberSelectionA( cellRefPrompts[i].getDimension(),
                                            planType,
                                            cellRefPrompts[i].getSelected(),
                                            rtp.excluded );
									break;
								}
							}		

						}

					} catch (Exception e) {
						//skip to normal flow
					}
					// From here memberFilter has three states: null for no filter, an empty list,
					// or member-id strings with null members skipped.
					if (rtpMemberList != null && rtpMemberList.length > 0) {
						memberFilter = new ArrayList();
						for (int loop1 = 0; loop1 < rtpMemberList.length; loop1++) {
							if (rtpMemberList[loop1] != null) {
								memberFilter.add( String.valueOf( rtpMemberList[loop1].getMbrId() ) );
							}
						}
					} else if (rtp.selected != null && rtp.selected.trim().length() > 0) {
						// A selection that resolved to no members gives an empty filter
						memberFilter = new ArrayList();
					}
				}

				Vector dimMembers = null;
				// planTypeFilter can only be 1 on a WFP request, because that is the only path
				// that reads PLANTYPEFIL.
				if (planTypeFilter == 1) {
					dimMembers = HspPlanning.getDimMembers( dimId, planType,
						true, true, planTypeFilter );
				} else {
					dimMembers = HspPlanning.getDimMembers( dimId, planType, true );
				}
				if (dimMembers != null && dimId == HspConstants.kDimensionCurrency) {
					// Each filter below walks backwards so that removeElementAt does not shift
					// elements not yet visited, and elements of other types are kept.
					for (int loop1 = dimMembers.size() - 1; loop1 >= 0; loop1--) {
						Object dimMember = dimMembers.elementAt( loop1 );
						if (dimMember instanceof HspCurrency) {
							HspCurrency currency = (HspCurrency) dimMember;
							// Only reporting currencies remain, and from the CurrencyConversion
							// page local currencies are dropped as well.
							if (!currency.isReportingCurrency() || ("CurrencyConversion".equals( fromPage ) && currency.isLocalCurrency())) {
								dimMembers.removeElementAt( loop1 );
							}
						}
					}
				}
				
				// For reports, scenarios and versions not enabledForPm are removed.
				if (forReport && dimMembers != null && (dimId == HspConstants.kDimensionScenario || dimId == HspConstants.kDimensionVersion)) {
					for (int loop1 = dimMembers.size() - 1; loop1 >= 0; loop1--) {
						Object dimMember = dimMembers.elementAt( loop1 );
						if (dimMember instanceof HspScenario) {
							HspScenario scenario = (HspScenario) dimMember;
							if (!scenario.enabledForPm) {
								dimMembers.removeElementAt( loop1 );
							}
						} else if (dimMember instanceof HspVersion) {
							HspVersion version = (HspVersion) dimMember;
							if (!version.enabledForPm) {
								dimMembers.removeElementAt( loop1 );
							}
						}
					}
				}
				
				if ("CurrencyConversion".equals( fromPage ) && dimMembers != null && dimId == HspConstants.kDimensionVersion) {
					for (int loop1 = dimMembers.size() - 1; loop1 >= 0; loop1--) {
						Object dimMember = dimMembers.elementAt( loop1 );
						if (dimMember instanceof HspVersion) {
							HspVersion version = (HspVersion) dimMember;
							// Versions whose type differs from versionType are dropped, so with
							// the default of 1 only type-1 versions remain.
							if (versionType != version.getVersionType())
								dimMembers.removeElementAt( loop1 );						
						}	
					}
				} 
					
				if (memberFilter != null && dimMembers != null) {
					// Only a non-empty filter replaces the loaded list, and an empty filter leaves
					// dimMembers as they were loaded.
					if (memberFilter.size() > 0) {						
						// The copy is needed because buildDimMembers removes the dimension's own
						// id from memberFilter. For example, with a filter of "5","12" where 5 is
						// the dimension id, the copy still holds "5", so the root stays enabled.
						// With "12","13" the root is disabled.
						List filterIds = new ArrayList( memberFilter );
						dimMembers = buildDimMembers( memberFilter, HspPlanning.getDimension( rtp.dimension ).getId(), HspPlanning );
						if (rtp != null) {
							HspDimension dimension = HspPlanning.getDimension( dimId );
							if (dimension != null && dimension.getName() != null) {
								if (!filterIds.contains( String.valueOf( dimension.getId() ) )) {
									// The root of dimension select is not in the parameters.
									rootDisabled = true;
								}
							}
						}
					}
				}
				
				// Runs after the prompt filter, so time periods of type 4 are removed even from a
				// rebuilt list.
				if (dimMembers != null && dimId == HspConstants.kDimensionTimePeriod) {
					for (int loop1 = dimMembers.size() -1; loop1 >= 0; loop1--) {
						Object dimMember = dimMembers.elementAt( loop1 );
						if (dimMember instanceof HspTimePeriod) {
							HspTimePeriod timePeriod = (HspTimePeriod) dimMember;
							if (timePeriod.getType() == 4) {
								dimMembers.removeElementAt( loop1 );
							}
						}
					}
				}

				// The tree is built from the final filtered list, and the rootDisabled flag comes
				// from report mode or the prompt check.
				memberSelectTree = new HspMemberSelectTree( HspPlanning, dimMembers, "", jspPage, "Member", -1, dimId, HspImgs, rootDisabled, HspMsgs );

				// even for POVs, the tree needs to be created and intialized
				// since checking/equality of the tree is performed in
				// updateMemberSelection() which is called in a few places.
				// this is not true for the attribute trees, so just initialize
				// those to null.
				if (!isPOV && !forReport) {
					// attributeDimensions is read by the same index as attributeMembers, so both
					// must be in the same order and attributeDimensions must not be shorter.
					Vector attributeDimensions = HspPlanning.getAttributeDimensionsForPlanType( dimId, planType );
					Vector[] attributeMembers = HspPlanning.getAttributeMembersForPlanType( dimId, planType );
					if (attributeMembers != null) {
						attributeTrees = new HspAttributeMemberTree[attributeMembers.length];

						HspAttributeDimension aDim = null;

						for (int i = 0; i < attributeMembers.length; i++) {
							aDim = (HspAttributeDimension) attributeDimensions.elementAt( i );
							attributeTrees[i] = new HspAttributeMemberTree( HspPlanning, attributeMembers[i], "", jspPage, "Attr", -1, aDim.getId(), HspImgs, HspMsgs );
							// Attribute trees start collapsed except on WFP requests.
							if (!openAttributeTreeExpanded)
								attributeTrees[i].collapseAll();
						}
					}
				}

				// Stores the trees in the bean, and the non-initialize branch reads them back from
				// there, so an initialize request must come first.
				HspPlanning.initializeMemberSelection( dimId, locId, target, isPOV, true, showSubstitutionVariables, planType, selectedMembers, memberSelectTree, attributeTrees );
			} else {
				searchDirection = HspCSM.getIntegerFromString( request.getParameter( "SEARCH_DIRECTION" ), 0 );
				showSearchBar = HspCSM.getBooleanFromString( request.getParameter( "SEARCH" ), false );
				// A search runs only when the direction is 1 or -1, so 0 or any other value skips
				// it.
				search = (((searchDirection == 1) || (searchDirection == -1))) ? true : false;
				searchFor = request.getParameter( "SEARCH_FOR" );
				showAttributes = HspCSM.getBooleanFromString( request.getParameter( "SHOW_ATTRIBUTES" ), true );
				showSubstitutionVariables = HspCSM.getBooleanFromString( request.getParameter( "SHOW_SUBSTITUTION_VARIABLES" ), true );
				selectedMembers = HspCSM.parseNamesFromString( request.getParameter( "SELECTED_MEMBERS" ) );
				checkedMembers = HspCSM.parseNamesFromString( request.getParameter( "CHECKED_MEMBERS" ) );

				memberSelectTree = HspPlanning.getMemberSelectMemberTree();
				attributeTrees = HspPlanning.getMemberSelectAttributeTrees();

				howToDrill = HspCSM.getIntegerFromString( request.getParameter( "DRILL_DIRECTION" ), -1 );
				whatToDrill = HspCSM.getIntegerFromString( request.getParameter( "DRILL_WHAT" ), 0 );
				// A DRILL_DIRECTION of 0 collapses and 1 expands, and the same step is applied to
				// every attribute tree. A DRILL_WHAT of 0 changes nothing but still triggers the
				// update. Drilling takes precedence over searching, and when neither happens no
				// update is made.
				if (howToDrill != -1) {
					if (howToDrill == 0) {
						if (whatToDrill != 0)
							memberSelectTree.collapse( whatToDrill );
					} else if ((howToDrill == 1)) {
						if (whatToDrill != 0)
							memberSelectTree.expand( whatToDrill );
					}

					if (attributeTrees != null) {
						for (int t = 0; t < attributeTrees.length; t++) {
							if (howToDrill == 0) {
								if (whatToDrill != 0)
									attributeTrees[t].collapse( whatToDrill );
							} else if ((howToDrill == 1)) {
								if (whatToDrill != 0)
									attributeTrees[t].expand( whatToDrill );
							}
						}
					}
					// The redirect scrolls to the drilled member, while a search scrolls to the
					// position returned by searchFor.
					scrollTo = whatToDrill;
					HspPlanning.updateMemberSelection( showAttributes, showSubstitutionVariables, selectedMembers, checkedMembers, memberSelectTree, attributeTrees );
				} else if (search) {
					scrollTo = memberSelectTree.searchFor( searchFor, searchDirection );
					HspPlanning.updateMemberSelection( showAttributes, showSubstitutionVariables, selectedMembers, checkedMembers, memberSelectTree, attributeTrees );
				}
			}

			String newQueryString = "";
			// The query string is built up from empty, and SEARCH is always included, even as
			// false.
			newQueryString = HspCSM.substituteParameter( newQueryString, "SEARCH", String.valueOf( showSearchBar ) );

			if (searchFor != null) {
				newQueryString = HspCSM.substituteParameter( newQueryString, "SEARCH_FOR", searchFor );
			}

			if (scrollTo != 0) {
				newQueryString = HspCSM.substituteParameter( newQueryString, "SCROLL", Integer.toString( scrollTo ) );
			}

			newQueryString = HspCSM.substituteParameter( newQueryString, "CALCNAME", rtpName );

			newQueryString = HspCSM.substituteParameter( newQueryString, "isAttribute", isAttribute );
		
			// Only positive indexes are carried forward, so an index of 0 is not added.
			if(rtpIndex>0)
				newQueryString = HspCSM.substituteParameter( newQueryString, "RTPINDEX", rtpIndex+""  );
			if (forRTP)	{
				newQueryString = HspCSM.substituteParameter( newQueryString, "FORRTP", "true" );
			}
			newQueryString = HspCSM.substituteParameter( newQueryString, "For_MA_MemberSelect", String.valueOf(forMAMemberSelection) );
			newQueryString = HspCSM.substituteParameter( newQueryString, "MULSEL", mulSel );

			newQueryString = HspCSM.substituteParameter( newQueryString, "FROMPAGE", fromPage );	

			// Application is added only when that exact pair is not already in the string.
			if (newQueryString == null || newQueryString.indexOf("Application=" + appName) < 0) {
				newQueryString = HspCSM.substituteParameter( newQueryString, "Application", appName );
			}

			if (rtpAppName != null) {
				newQueryString = HspCSM.substituteParameter( newQueryString, "RTPAPPNAME", rtpAppName );
			}
			
			newQueryString = HspCSM.substituteParameter( newQueryString, "MBR_SEL_TYPE", memberSelectionType );
			newQueryString = HspCSM.substituteParameter( newQueryString, "SEL_RTP_MBRS", selectedRTPMembers );

			// Encoding the redirect URL lets the container add session tracking when cookies are
			// not in use.
			sSendTo = response.encodeRedirectURL( sHTTPPrefix + jspPage + newQueryString );

			response.sendRedirect( sSendTo );

		} catch (Throwable t) {
			logger.fine( t );
			if (sSendTo == null) {
				sSendTo = response.encodeRedirectURL( sHTTPPrefix + jspPage );
			}
			response.sendRedirect( sSendTo );
		}
	}

	/**
	 * Builds a flat member list with the dimension object at index 0, followed by copies of each
	 * filtered member in filter order. Their positions are 10000, 10010, 10020 and so on. Ids not
	 * found are skipped without using a position, and a non-numeric entry throws
	 * NumberFormatException. The caller's list is changed, because the dimension's own id is
	 * removed from it.
	 */
	private Vector buildDimMembers(List memberFilter, int dimId, HyperionPlanningBean HspPlanning) {
		double position = 10000;
		Vector dimMembers = new Vector();
		Iterator it;
		int mbrId;
		HspMember member, clonedMem;
		
		if (memberFilter.contains( String.valueOf( dimId ) )) {
			memberFilter.remove( String.valueOf( dimId ) );
		}
		
		dimMembers.add( 0, HspPlanning.getDimension( dimId ) );
		
		for (it = memberFilter.iterator(); it.hasNext();) {
			mbrId = Integer.parseInt( (String) it.next() );
			member = HspPlanning.getDimMember( dimId, mbrId );
			
			if (member != null) {
				// Positions are set on the copy returned by cloneForUpdate, not on the member
				// object the bean returned.
				clonedMem = (HspMember) member.cloneForUpdate();
				clonedMem.setPosition( position );
				dimMembers.add( clonedMem );
				position += 10;
			}
		}
		return dimMembers;
	}
}
