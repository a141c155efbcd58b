/*
 * Drives the dimension editor pages: it reads the ACTION parameter, checks the session and admin
 * rights, parses request fields by the page that sent the action, applies the change through the
 * planning bean (HspPlanning), and redirects to the next page with a rebuilt query string. Parsing
 * runs first, in one of four groups: custom attribute, main-page dimension switch,
 * marked-for-delete, or member hierarchy and properties. A single chain of action branches then
 * does the work, and each branch ends by redirecting and returning. A member being created, edited
 * or viewed is kept between requests in the bean's current-edited-member stash, so a tab switch
 * can keep unsaved values. Any Throwable falls into one catch that picks a return page from the
 * sending group and posts an error message.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.MemberUsedInPlanningUnitException;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.dynamictable.DTPersistenceUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet whose behavior lives entirely in Handle. It holds no per-request fields, so concurrent
 * requests share only the static logger.
 */
public class HspDimensionMember extends HspHttpServlet {
	
	/**
	 * Shared logger. It writes fine-level entries for column-persistence failures and for the
	 * throwable caught at the end of Handle.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/**
	 * Delegates to the superclass and adds no setup of its own.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Handles one request from start to end. HspMsgs is replaced by a language-specific message
     * set when a Lang parameter is present, and that set feeds the messages used later. Exceptions
     * thrown inside the try become a redirect with an error message. Exceptions raised inside the
     * catch block itself, such as a failing second redirect, propagate to the caller as
     * IOException or unchecked exceptions.
     */
    @Override
    protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {
        String sSendTo = null;
        String sHTTPPrefix = null;
        String sQueryString = null;
        String action = null;
        // Selects whose message area receives the error text posted in the catch block. The catch
        // block reassigns it from the cameFrom flags when it chooses the return page itself.
        int infoPage = HspConstants.DIMENSIONS;
        // At most one of these four flags becomes true, set from the ACTION value just below. They
        // choose the parameter-parsing group and the page the catch block returns to.
        boolean cameFromAddEditPage = false;
        boolean cameFromCusAttPage = false;
        boolean cameFromMainPage = false;
        boolean cameFromMFDPage = false;

        // Stays -1 until a parsing group reads Dim. The catch block reads it as well, so a failure
        // before parsing sends -1 to the add/edit return logic.
        int dimId = -1;
        int selectedMemberId = -1;
        int cutMemberId = -1;
        int newParentId = -1;
        String memberName = null;
        String memberDesc = null;
        int dataStorageType = -1;
        boolean twoPassCalc = false;
        boolean plan1 = false;
        boolean plan2 = false;
        boolean plan3 = false;
        boolean plan4 = false;
        boolean plan5 = false;
        boolean plan6 = false;
        boolean plan7 = false;
        int consolOp1 = 5;
        int consolOp2 = 5;
        int consolOp3 = 5;
        int consolOp4 = 5;
        int consolOp5 = 5;
        int consolOp6 = 5;
        int consolOp7 = 5;
        int wfPlanTypeIndex = 0;
        int capexPlanTypeIndex = 0;
        // Bit mask built by OR-ing the plan type of each cube whose planN checkbox was ticked. For
        // example, with ticks on plan1 and plan3 and cube plan types 1 and 4, usedIn becomes 5.
        // The save step uses it to decide which plan types get a consolidation operator.
        int usedIn = 0;
        // Starts as the system-wide plan type mask. On the custom attribute page it is lowered to
        // the dimension's own mask when that value is smaller, and createAtt stamps the result on
        // the new attribute dimension.
        int dimUsedIn = 0;
        Object[][] aliases = null;
        Object[][] attributeAliases = null;
        String selectedAttributes = null;
        Vector attribBindings = null;
        boolean markedForDelete = false;
        int accountType = -1;
        int varRepType = -1;
        int timeBalType = -1;
        int skipValType = -1;
        int exchangeRateType = -1;
        int dataType = -1;
        boolean validForConsole = false;
		int srcPlanType = -1;
        boolean data445Distribution = false;
        int defaultCurrency = 0;
        String searchName = null;
        int searchQualifier = 0;
        int selectedTab = 0;
        int tabPosition = 0;
        int isMoveActive = 0;
        // The default of 8 makes SORTUP and SORTDOWN call sortDescendants. A value of 5 calls
        // sortChildren, and any other value sorts nothing.
        int sortWho = 8;
        boolean switchTabReq = false;
        boolean isScrollUp = false;
        boolean isScrollDown = false;
        
        HspMember baseMember = null;
        HspDimension dimension = null;
        HspMember member = null;
        HspMember cutMember = null;
        HspMember memberUpd = null;
        HspMember parent = null;
        HspMemberTreeRenderer memberTreeRenderer = null;
        HspAccount account = null;
        HspEntity entity = null;
        
        int selectedAttId = -1;
        String selectedAttName=null;
        String selectedValName = null;
        String selectedValIds=null;
        // Created up front as blank objects. Only createAtt fills attributeDimension, and only the
        // createVal, createChildVal and createSiblingVal branches fill attributeMember.
        HspAttributeDimension attributeDimension=new HspAttributeDimension();
        HspAttributeDimension attributeDimensionUpd = null;
		HspAttributeMember attributeMember = new HspAttributeMember();
		HspAttributeMember attributeMemberUpd = null;
		
		String drillDirection=null;
		String drillWhat=null;
		String scrollTo = "&#m";
		boolean delMemWithPU = false;
		
		//Marked for Delete
		int numCols = -1;
		String selectedMemIds = null;
		String notSelectedMemIds = null;
		// Page of the marked-for-delete list to return to. It is taken from the request and echoed
		// back by the UNMARKREMEMBER and UNMARKSWITCHDIM branches.
		String pageNumber = "1";
		int previousDimId = -1;
		HspDimension previousDim = null;
		
		//Account Tab
		int subAccountType = 0;
		boolean isEmployee = false;
		String udaValue = null;
		
		//Custom Defined Attributes, UDAs
		int selectedUDAId = -1;
		String selectedUDAIdsBoundToMember = null;
		String selectedUDAIds = null;
		Vector udaBindings = null;
		
		String fromWhichPage = null;
		String scenarioAction = null;
		String versionAction = null;
		String periodAction = null;
		String editYearAction = null;
		String editAccountAction = null;
		String editEntityAction = null;
		
		//Drop Down List Member.
		int selectedEnumerationId = -1;
		int memberDataType = -1;
		
		String memberFormula = null;
		
		ModuleMemberAdapter moduleMemberAdapter = null;
		
		// Sized to the number of plan type rows when create, edit or view parsing runs. It is read
		// only by the save step for create and edit.
		int[] consolidationOperatorArray = null;
		
        // Everything below runs under one try. Any Throwable, including the bare
        // IllegalArgumentException thrown for a missing id, ends in the catch block, which
        // redirects with an error.
        try {

            //get the language if set
            String sLang = request.getParameter("Lang");
            // The literal text "null" is treated the same as an absent Lang parameter.
            if (sLang != null && !sLang.equals("null")) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }

            sHTTPPrefix = HspCSM.getBaseURL(request);
            sQueryString = HspCSM.getQueryString(request);
            // An empty string lets the page name and query string be joined for the early redirect
            // below without printing the word null.
            if (sQueryString == null) {
                sQueryString = "";
            }

            action = request.getParameter("ACTION");
            String memberAction = request.getParameter("MemberAction");
            // Without an ACTION there is nothing to do. The request goes straight back to the
            // dimensions page, before the session and rights checks run.
            if (action == null || action.length() <= 0) {
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }

            fromWhichPage = request.getParameter("FROM_WHICH_PAGE");

            // Classifies the action by the page that sent it. Actions that are not listed in any
            // group, such as MOVE, DELETE, SEARCHUP, pageSwitch or Validate Member Formula, fall
            // through to the member-hierarchy parsing in the final else below.
            if (action.equals("createAtt") ||
            		action.equals("modifyAtt") ||
            		action.equals("deleteAtt") ||
            		action.equals("createVal") || 
            		action.equals("createChildVal") ||
            		action.equals("createSiblingVal") ||
            		action.equals("modifyVal") ||
            		action.equals("deleteVal") ||
            		action.equals("cancel") ||
            		action.equals("handleDrill") ||
            		action.equals("editAttributeAlias") ||
            		action.equals("MoveupAttribute") ||
            		action.equals("MovedownAttribute") ||
            		action.equals("ValidateAttributeMembers") ||
            		action.equals("AttributeClose")) {
            	cameFromCusAttPage = true;
            } else if (action.equals("CREATECHILD") || action.equals("CREATESIBLING") ||
            		action.equals("EDIT") || action.equals("VIEW")) {
            	cameFromAddEditPage = true;
            } else if (action.equals("switchDim")) {
				cameFromMainPage = true;
			} else if (action.equals("UNMARK") || action.equals("UNMARKREMEMBER") || action.equals("UNMARKSWITCHDIM")){
				cameFromMFDPage = true;
			}
            
            //Session validation
            if (!HspPlanning.IsValid()) {
            	// For an invalid session, the bean entry is removed from the session and a target
            	// page is chosen before throwing. Because sSendTo is then non-null, the catch
            	// block redirects there and posts the message to the infoPage chosen here.
            	infoPage = HspConstants.LOGON;
            	session.removeAttribute("HyperionPlanning." + appName);
            	if(cameFromCusAttPage) {
            		infoPage = HspConstants.CUS_ATT;
            		sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	} else if(cameFromAddEditPage) {
            		infoPage = HspConstants.CREATE_MEMBER;
            		sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
            	} else {
            		infoPage = HspConstants.DIMENSIONS;
            		sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp" + sQueryString);
            	}
                
            	throw new HspRuntimeException("MSG_INVALID_SESSION");
            }

            // A non-admin gets an error. sSendTo is still null at this point, so the catch block
            // picks the return page from the cameFrom flags.
            if (!HspPlanning.isAdmin()) { //Admin check
                 throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
            }

            //setup dim/plan used in info
            HspSystemCfg cfg = HspPlanning.getSystemCfg();
            // Without a system configuration, dimUsedIn stays 0.
            if (cfg != null) {
                dimUsedIn = cfg.getPlanTypes();    
            }

            //parse all the parameters
            Vector aliasTables = HspPlanning.getAliasTables();
            // The attributeAliasN fields are read on every request, whatever the action.
            // editAttributeAlias reads them again inside its own try.
            attributeAliases = getAliases(request, aliasTables);
			
            // Every custom attribute action except cancel needs Dim and selectedAttId. The value
            // 255 is also the fallback passed to getIntegerFromString, so a result of 255 is
            // rejected as missing.
            if(cameFromCusAttPage) { 
            	if (!action.equals("cancel")) {
            		dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
            		if (dimId == 255) {
            			throw new IllegalArgumentException();
            		}

            		dimension = HspPlanning.getDimension(dimId);
            		if (dimension == null) {
            			throw new RuntimeException("dimension NULL - DimensionMember Servlet"); 
            		}
            		
            		selectedAttId = HspCSM.getIntegerFromString(request.getParameter("selectedAttId"), 255);
            		if (selectedAttId == 255) {
            			throw new IllegalArgumentException();
            		}
					
            		selectedAttName=request.getParameter("selectedAttName");
            		selectedValName=request.getParameter("selectedValName");
            		selectedValIds=request.getParameter("selectedValIds");
					markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
					// May be null. In that case modifyAtt and deleteAtt skip their work and only
					// redirect.
					attributeDimensionUpd = HspPlanning.getAttributeDimension(selectedAttId);

					// Builds a new query string from scratch. For every custom attribute action
					// except cancel, the incoming query string is dropped here.
					sQueryString = setCusAttQueryString(sQueryString, dimId, selectedAttId, selectedAttName, selectedValIds, selectedValName, appName);
            		
            		// Keeps the smaller of the two masks. For example, a system mask of 7 and a
            		// dimension mask of 3 leave dimUsedIn at 3.
            		if (dimension.getUsedIn() < dimUsedIn) {
            			dimUsedIn = dimension.getUsedIn();
            		}

					drillDirection=request.getParameter("drillDirection");
					drillWhat=request.getParameter("drillWhat");
					// The drill state is carried on only when both direction and target are
					// present.
					if(drillDirection!=null && drillWhat!=null) {
						sQueryString = HspCSM.addParameter(sQueryString, "drillDirection", drillDirection);
						sQueryString = HspCSM.addParameter(sQueryString, "drillWhat", drillWhat);
					} 
				}
			} else if (cameFromMainPage) { 
				// Dimension switch from the main page. The table's column settings are saved for
				// the current Dim, and then a fresh query string is built for nextDim.
				dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
				if (dimId == 255) {
					throw new IllegalArgumentException();
				}
				
				selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
				// Sets the column count of the dimensions table for each dimension, which sizes
				// the persistence object. For example, Scenario uses 9, and any dimension not
				// listed uses 6.
				switch(dimId) {
					case HspConstants.kDimensionScenario:
						numCols = 9;
						break;
					case HspConstants.kDimensionTimePeriod:
                        numCols = 5;
						break;
					case HspConstants.kDimensionVersion:
						numCols = 5;
						break;
					case HspConstants.kDimensionCurrency:
						numCols = 7;
						break;
                    case HspConstants.kDimensionYear:
                        numCols = 3;
                        break;
					default:
						numCols = 6;
						break;		
				}

				// A failure here is logged, and the method returns without sending a redirect or
				// an error message.
				try{
					String overridingPage = request.getContextPath()
											+ "/Dimensions.jsp";
					String[] pageKeyParams = { "Dim" };
					int tableNum = 0;
					DTPersistenceUtils persistence = new DTPersistenceUtils(request, overridingPage,
							pageKeyParams, tableNum, numCols);
					persistence.update(request);
					
				}catch(Exception e) {
					logger.fine("Exception on setting dynamic column info in session", e);
					return;
				}
				
				int nextDimId = HspCSM.getIntegerFromString(request.getParameter("nextDim"), 255);	
				if (nextDimId == 255) {
					throw new IllegalArgumentException();
				}
				
				// Replaces the incoming query string entirely, so only nextDim and the parameters
				// added below reach the dimensions page.
				sQueryString = "?Dim=" + nextDimId;
				selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
				// When a member is selected, it is looked up in the next dimension's tree, the
				// tree is expanded to it, and the page holding it is added. Dimensions.jsp then
				// opens on that page.
				if (selectedMemberId != 255) {
					sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

					member = HspPlanning.getDimMember(nextDimId, selectedMemberId);
					if (member == null) {
						throw new HspRuntimeException("MSG_SELECTED_MEMBER_NOT_EXIST");
					}
					
					memberTreeRenderer = HspPlanning.getMemberTreeRenderer(nextDimId); 
					if (memberTreeRenderer == null) {
						throw new RuntimeException("MemberTreeRenderer NULL - DimensionMember Servlet"); 
					}

					memberTreeRenderer.expandToMember(member);
					int pageFound = memberTreeRenderer.getNumPagesTill(member);
					sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				}				
				// substituteParameter is used here so that Application appears only once.
				sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);
			} else if (cameFromMFDPage) {
				// The marked-for-delete page needs only the dimension, the two id lists and the
				// page number. The selection work itself happens in the UNMARK branches.
				dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
				if (dimId == 255) {
					throw new IllegalArgumentException();
				}
				dimension = HspPlanning.getDimension(dimId);
				if (dimension == null) {
					throw new RuntimeException("dimension NULL - DimensionMember Servlet"); 
				}
				
				selectedMemIds = request.getParameter("selectedMemIds");
				notSelectedMemIds = request.getParameter("notSelectedMemIds");
				pageNumber = request.getParameter("pageNumber");
				
				// The previous dimension is needed because UNMARKSWITCHDIM stores the selection
				// under the previous dimension's session key, not under Dim.
				if(action.equals("UNMARKSWITCHDIM")) {
					previousDimId = HspCSM.getIntegerFromString(request.getParameter("previousDimId"), 255);
					if (previousDimId == 255) {
						throw new IllegalArgumentException();
					}
					previousDim = HspPlanning.getDimension(previousDimId);
					if (previousDim == null) {
						throw new RuntimeException("previousDimension NULL - DimensionMember Servlet"); 
					}
					// After a dimension switch, the list reopens on its first page.
					pageNumber = "1";					
				} 
			} else {
				// Member hierarchy and property actions need the dimension, the selected member,
				// its parent and the tree renderer. A failure to find any of them stops the action
				// before the branch runs.
				dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
				if (dimId == 255) {
					throw new IllegalArgumentException();
				}

				dimension = HspPlanning.getDimension(dimId);
				if (dimension == null) {
					throw new RuntimeException("dimension NULL - DimensionMember Servlet"); 
				}

				selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
				if (selectedMemberId == 255) {
					throw new IllegalArgumentException();
				}

				// Not checked here. Only MOVE requires it, and the other actions just pass it back
				// in the query string.
				cutMemberId = HspCSM.getIntegerFromString(request.getParameter("cutMemberId"), 255);

				member = HspPlanning.getDimMember(dimId, selectedMemberId);
				if (member == null) {
					throw new HspRuntimeException("MSG_SELECTED_MEMBER_NOT_EXIST");
				}
                
                // When the dimension itself is selected, parent stays null. DELETE then skips
                // rebuilding the query string, and CREATESIBLING never reaches its parent copy.
                if (dimId != selectedMemberId) { //we may have a parent; dim members do not
                    parent = HspPlanning.getDimMember(dimId, member.getParentId());
                    if (parent == null) {
                        throw new RuntimeException("Parent NULL - DimensionMember Servlet");
                    }
                }

                memberTreeRenderer = HspPlanning.getMemberTreeRenderer(dimId);
				if (memberTreeRenderer == null) {
					throw new RuntimeException("MemberTreeRenderer NULL - DimensionMember Servlet");
				}

				// These values are UI state only. resetQueryString echoes them back so the page
				// reopens on the same tab, search and sort.
				selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
				tabPosition = HspCSM.getIntegerFromString(request.getParameter("tabPosition"), 0);
				searchName = request.getParameter("searchName");
				searchQualifier = HspCSM.getIntegerFromString(request.getParameter("searchQualifier"), 0);
				sortWho = HspCSM.getIntegerFromString(request.getParameter("sortWho"), 8);
				selectedAttributes = request.getParameter("selectedAttributes");
				isMoveActive = HspCSM.getIntegerFromString(request.getParameter("isMoveActive"), 0);
				switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
				drillDirection = request.getParameter("drillDirection");
				drillWhat = request.getParameter("drillWhat");
				delMemWithPU = HspCSM.getBooleanFromString(request.getParameter("delMemWithPU"),false);
				isScrollUp = HspCSM.getBooleanFromString(request.getParameter("isScrollUp"),false);
				isScrollDown = HspCSM.getBooleanFromString(request.getParameter("isScrollDown"),false);
				
				//Custom Defined Attribute
				udaValue = request.getParameter("selectedUDAName");
				selectedUDAId = HspCSM.getIntegerFromString(request.getParameter("selectedUDAId"), -1);
				selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");
				
				// Trimmed at read time, so a formula of only spaces becomes empty, and the save
				// step then clears the formula.
				memberFormula = request.getParameter("memberFormulaName");
				if (memberFormula != null)
					memberFormula = memberFormula.trim();
				
				// We will set the selected dropdown id for the member
				selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
				
                // For create and edit, data storage and data type fall back to the selected
                // member's current values when the fields are absent. An empty description becomes
                // null, so the save step passes null to setDescription.
                if (action.equals("CREATECHILD") || action.equals("CREATESIBLING") || action.equals("EDIT")){
                	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
                	
                	memberName = request.getParameter("memberName");
                    if (request.getParameter("memberDesc") != null){
                        memberDesc = request.getParameter("memberDesc");
                    }
                    if (memberDesc != null && memberDesc.length() <= 0){
                        memberDesc = null;
                    }

                    validForConsole = HspCSM.getBooleanFromString(request.getParameter("validForConsole"), false);
                    dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), member.getDataStorage());
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"),member.getDataType());
                    twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);                    
                }
                // Gathers plan type, consolidation, alias, attribute and UDA input for create and
                // edit.
                if (action.equals("CREATECHILD") || action.equals("CREATESIBLING")
                		|| action.equals("EDIT")) {
                	plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
                    plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
                    plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
                    plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
                    plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);
                    plan6 = HspCSM.getBooleanFromString(request.getParameter("plan6"), false);
                    plan7 = HspCSM.getBooleanFromString(request.getParameter("plan7"), false);
                    Vector cubes = HspPlanning.getCubes();
                    
                    //the module member adapter gives the workforce and capex plan types
                    moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();

                    // Cube i is matched to checkbox plan(i+1), so only the first seven cubes can
                    // be switched on. The same walk records which cube index carries the workforce
                    // and the capex plan types.
                    if (cubes != null && cubes.size() > 0) {
                        for (int i=0; i < cubes.size(); i++) {
                            HspCube cube = (HspCube) cubes.elementAt(i);
                            if(cube != null) {
                            	if(cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType())
                            		wfPlanTypeIndex = i;
                            	if(cube.getPlanType() == moduleMemberAdapter.getCapExPlanType())
                            		capexPlanTypeIndex = i;
                            	
                                if     (plan1 && i==0) { usedIn |= cube.getPlanType();
                                } else if (plan2 && i==1) { usedIn |= cube.getPlanType();
                                } else if (plan3 && i==2) { usedIn |= cube.getPlanType();
                                } else if (plan4 && i==3) { usedIn |= cube.getPlanType();
                                } else if (plan5 && i==4) { usedIn |= cube.getPlanType();
                                } else if (plan6 && i==5) { usedIn |= cube.getPlanType();
                                } else if (plan7 && i==6) { usedIn |= cube.getPlanType();
                                }
                            }
                        }
                    }

                    String[][] planTypes = HspPlanning.getPlanTypeInfo();
                    // Row i takes the value of consolOp(i+1), with 5 as the default. For example,
                    // with three plan type rows, consolOp1 to consolOp3 are read into positions 0
                    // to 2.
                    consolidationOperatorArray = new int[planTypes.length];
                    
                    consolOp1 = HspCSM.getIntegerFromString(request.getParameter("consolOp1"),5);
                    consolOp2 = HspCSM.getIntegerFromString(request.getParameter("consolOp2"),5);
                    consolOp3 = HspCSM.getIntegerFromString(request.getParameter("consolOp3"),5);
                    consolOp4 = HspCSM.getIntegerFromString(request.getParameter("consolOp4"),5);
                    consolOp5 = HspCSM.getIntegerFromString(request.getParameter("consolOp5"),5);
                    consolOp6 = HspCSM.getIntegerFromString(request.getParameter("consolOp6"),5);
                    consolOp7 = HspCSM.getIntegerFromString(request.getParameter("consolOp7"),5);

                    for (int i = 0; i < planTypes.length; i++) {
                    	int param = i + 1;
                    	String consolidationOperatorParameter = "consolOp" + param;

                    	int consolidationOperator = HspCSM.getIntegerFromString(request.getParameter(consolidationOperatorParameter),5);
                    	consolidationOperatorArray[i] = consolidationOperator;
                    }
                    
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
                    // Read only when 445 support is nonzero. Otherwise the flag stays false, and
                    // the account save step leaves use445 untouched.
                    if(HspPlanning.getSupport445() != 0) {
                    	data445Distribution = HspCSM.getBooleanFromString(request.getParameter("data445Distribution"),false);	
                    }
                                        
                    // Row i holds the id of alias table i and the value of field aliasi, with an
                    // empty value stored as null. A null table entry leaves row i empty. These
                    // member aliases are separate from attributeAliases, which come from the
                    // attributeAliasN fields.
                    Vector aliasTbls = HspPlanning.getAliasTables();
                    String paramString = null;
                    String aliasNameTemp = null;
                    if (aliasTbls != null && aliasTbls.size() > 0){
                        aliases = new Object[aliasTbls.size()][2];
                        for (int loop1 = 0; loop1 < aliasTbls.size(); loop1++){
                            paramString = "alias" + loop1;
                            HspObject aliasTable = (HspObject) aliasTbls.elementAt(loop1);
                            if(aliasTable != null) {
                            	aliases[loop1][0] = new Integer(aliasTable.getId());

                            	aliasNameTemp = request.getParameter(paramString);
                            	if (aliasNameTemp != null && aliasNameTemp.length() == 0){
                            		aliasNameTemp = null;
                            	}
                            	aliases[loop1][1] = aliasNameTemp;
                            }
                        }
                    }
                    
                    // Selected attribute names become bindings for the selected member. Names that
                    // are not found are skipped. A found attribute member that has children aborts
                    // the whole request, so only leaf attribute members can be bound.
                    Vector attributeMemberNames=new Vector();
                    if(selectedAttributes!=null) {
						attributeMemberNames = HspCSM.parseNamesFromString(selectedAttributes, true);
					}
					
					attribBindings = new Vector();
					if(attributeMemberNames != null && attributeMemberNames.size() > 0){
						for(int i = 0; i < attributeMemberNames.size(); i++ ) {
							
							HspMember attribMember = HspPlanning.getAttributeMember(dimId, (String) attributeMemberNames.elementAt(i));
							if(attribMember != null) {
                                if (attribMember.hasChildren()) {
                                    throw new HspRuntimeException("MSG_LELEL0_ATTRIBUTE_MEMBER_FOR_MEMBER");
                                }

                                HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
								binding.setAttributeId(attribMember.getId());
								binding.setAttributeDimId(attribMember.getDimId());
								binding.setMemberId(selectedMemberId);
								binding.setPerspective1(0);
								binding.setPerspective2(0);
								attribBindings.add(binding);
								
							}
						}
					}
                    
                    //UDAs
					String boundUdaIdStr = null;
					// Each entry is parsed as an integer UDA id. Unknown ids are skipped, and an
					// entry that is not numeric throws NumberFormatException, which ends in the
					// catch block.
					int boundUdaId = -1;
					Vector udasBoundToMember = new Vector();
                    if(selectedUDAIdsBoundToMember!=null) {
						udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
					}
					
					udaBindings = new Vector();
					if(udasBoundToMember != null && udasBoundToMember.size() > 0) {
                        for(int i = 0; i < udasBoundToMember.size(); i++ ) {
							boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
							boundUdaId = -1;
							if(boundUdaIdStr!=null)
								boundUdaId=Integer.parseInt(boundUdaIdStr);
							HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
							if(boundUDA != null) {
								HspUDABinding udaBinding = new HspUDABinding();
								udaBinding.setUDAId(boundUDA.getId());
								udaBinding.setMemberId(selectedMemberId);
								udaBindings.add(udaBinding);
							}
						}
					}

                    if (dimId == HspConstants.kDimensionEntity) {
                        entity = (HspEntity)member;
                    } 
                    
                    // Account and entity settings fall back to the member's current values when
                    // their fields are absent. A request that omits them therefore keeps the
                    // stored settings.
                    if(dimId == HspConstants.kDimensionAccount){
    					account = (HspAccount) member;
    					
						accountType = HspCSM.getIntegerFromString(request.getParameter("accountType"), account.getAccountType());
						
						varRepType = HspCSM.getIntegerFromString(request.getParameter("varRepType"), account.getVarianceRep());
						
						timeBalType = HspCSM.getIntegerFromString(request.getParameter("timeBalType"), account.getTimeBalance());
						
						skipValType = HspCSM.getIntegerFromString(request.getParameter("skipValType"), account.getSkipValue());
						
						exchangeRateType = HspCSM.getIntegerFromString(request.getParameter("exchangeRateType"), account.getCurrencyRate());
						
						srcPlanType = HspCSM.getIntegerFromString(request.getParameter("srcPlanType"), account.getSrcPlanType());
    				} else if (dimId == HspConstants.kDimensionEntity) {
                        entity = (HspEntity)member;
                        defaultCurrency = HspCSM.getIntegerFromString(request.getParameter("defaultCurrency"), entity.getDefaultCurrency());
                    }
                }
                // VIEW repeats the edit-mode parsing above, but without the dimension-edit check
                // and with memberDesc read unconditionally. The same fields are then ready for
                // staging.
                if(action.equals("VIEW")) {
                    memberName = request.getParameter("memberName");
                    memberDesc = request.getParameter("memberDesc");
                    if (memberDesc != null && memberDesc.length() <= 0){
                        memberDesc = null;
                    }

                    validForConsole = HspCSM.getBooleanFromString(request.getParameter("validForConsole"), false);
                    dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), member.getDataStorage());
                    memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"),member.getDataType());
                    twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);                    
                    
                    plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
                    plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
                    plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
                    plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
                    plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);
                    plan6 = HspCSM.getBooleanFromString(request.getParameter("plan6"), false);
                    plan7 = HspCSM.getBooleanFromString(request.getParameter("plan7"), false);
                    Vector cubes = HspPlanning.getCubes();
                    
                    //the module member adapter gives the workforce and capex plan types
                    moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();

                    if (cubes != null && cubes.size() > 0) {
                        for (int i=0; i < cubes.size(); i++) {
                            HspCube cube = (HspCube) cubes.elementAt(i);
                            if(cube != null) {
                            	if(cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType())
                            		wfPlanTypeIndex = i;
                            	if(cube.getPlanType() == moduleMemberAdapter.getCapExPlanType())
                            		capexPlanTypeIndex = i;
                            	
                                if     (plan1 && i==0) { usedIn |= cube.getPlanType();
                                } else if (plan2 && i==1) { usedIn |= cube.getPlanType();
                                } else if (plan3 && i==2) { usedIn |= cube.getPlanType();
                                } else if (plan4 && i==3) { usedIn |= cube.getPlanType();
                                } else if (plan5 && i==4) { usedIn |= cube.getPlanType();
                                } else if (plan6 && i==5) { usedIn |= cube.getPlanType();
                                } else if (plan7 && i==6) { usedIn |= cube.getPlanType();
                                }
                            }
                        }
                    }

                    String[][] planTypes = HspPlanning.getPlanTypeInfo();
                    consolidationOperatorArray = new int[planTypes.length];
                    
                    consolOp1 = HspCSM.getIntegerFromString(request.getParameter("consolOp1"),5);
                    consolOp2 = HspCSM.getIntegerFromString(request.getParameter("consolOp2"),5);
                    consolOp3 = HspCSM.getIntegerFromString(request.getParameter("consolOp3"),5);
                    consolOp4 = HspCSM.getIntegerFromString(request.getParameter("consolOp4"),5);
                    consolOp5 = HspCSM.getIntegerFromString(request.getParameter("consolOp5"),5);
                    consolOp6 = HspCSM.getIntegerFromString(request.getParameter("consolOp6"),5);
                    consolOp7 = HspCSM.getIntegerFromString(request.getParameter("consolOp7"),5);

                    for (int i = 0; i < planTypes.length; i++) {
                    	int param = i + 1;
                    	String consolidationOperatorParameter = "consolOp" + param;

                    	int consolidationOperator = HspCSM.getIntegerFromString(request.getParameter(consolidationOperatorParameter),5);
                    	consolidationOperatorArray[i] = consolidationOperator;
                    }
                    
                    markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);                    
                    
                    if(HspPlanning.getSupport445() != 0) {
                    	data445Distribution = HspCSM.getBooleanFromString(request.getParameter("data445Distribution"),false);	
                    }
						
                    Vector attributeMemberNames = new Vector();
                    if(selectedAttributes != null) {
						attributeMemberNames = HspCSM.parseNamesFromString(selectedAttributes, true);
					}
					
					attribBindings = new Vector();
					if(attributeMemberNames != null && attributeMemberNames.size() > 0) {
						for(int i = 0; i < attributeMemberNames.size(); i++ ) {
							
							HspMember attribMember = HspPlanning.getAttributeMember(dimId, (String) attributeMemberNames.elementAt(i));
							if(attribMember != null) {
                                if (attribMember.hasChildren()) {
                                    throw new HspRuntimeException("MSG_LELEL0_ATTRIBUTE_MEMBER_FOR_MEMBER");
                                }

                                HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
								binding.setAttributeId(attribMember.getId());
								binding.setAttributeDimId(attribMember.getDimId());
								binding.setMemberId(selectedMemberId);
								binding.setPerspective1(0);
								binding.setPerspective2(0);
								attribBindings.add(binding);
								
							}
						}
					}
                    
                    //UDAs
					String boundUdaIdStr = null;
					int boundUdaId = -1;
					Vector udasBoundToMember = new Vector();
                    if(selectedUDAIdsBoundToMember != null) {
						udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
					}
					
					udaBindings = new Vector();
					if(udasBoundToMember != null && udasBoundToMember.size() > 0) {
                        for(int i = 0; i < udasBoundToMember.size(); i++ ) {
							boundUdaIdStr = (String) udasBoundToMember.elementAt(i);
							boundUdaId = -1;
							if(boundUdaIdStr!=null)
								boundUdaId=Integer.parseInt(boundUdaIdStr);
							HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
							if(boundUDA != null) {
								HspUDABinding udaBinding = new HspUDABinding();
								udaBinding.setUDAId(boundUDA.getId());
								udaBinding.setMemberId(selectedMemberId);
								udaBindings.add(udaBinding);
							}
						}
					}

                    if (dimId == HspConstants.kDimensionEntity) {
                        entity = (HspEntity)member;
                    } 
                    
                    if(dimId == HspConstants.kDimensionAccount){
    					account = (HspAccount) member;
    					
						accountType = HspCSM.getIntegerFromString(request.getParameter("accountType"), account.getAccountType());
						
						varRepType = HspCSM.getIntegerFromString(request.getParameter("varRepType"), account.getVarianceRep());
						
						timeBalType = HspCSM.getIntegerFromString(request.getParameter("timeBalType"), account.getTimeBalance());
						
						skipValType = HspCSM.getIntegerFromString(request.getParameter("skipValType"), account.getSkipValue());
						
						exchangeRateType = HspCSM.getIntegerFromString(request.getParameter("exchangeRateType"), account.getCurrencyRate());
						
						srcPlanType = HspCSM.getIntegerFromString(request.getParameter("srcPlanType"), account.getSrcPlanType());
    				} else if (dimId == HspConstants.kDimensionEntity) {
                        entity = (HspEntity)member;
                        defaultCurrency = HspCSM.getIntegerFromString(request.getParameter("defaultCurrency"), entity.getDefaultCurrency());
                    }
                }
                
                // MOVE needs both the new parent id and the cut member id. If the cut member no
                // longer exists, cutMember stays null, and the MOVE branch saves nothing but still
                // redirects.
                if (action.equals("MOVE")) {
                    newParentId = HspCSM.getIntegerFromString(request.getParameter("newParentId"), 255);
					if (newParentId == 255) {
						throw new IllegalArgumentException();
					}
					if (cutMemberId == 255) {
						throw new IllegalArgumentException();
					}					
                    cutMember = HspPlanning.getDimMember(dimId, cutMemberId);
                    if(cutMember != null) {
                    	cutMember = (HspMember) cutMember.cloneForUpdate();
                    }
				}

				// The tree is expanded to the selected member before its page is looked up. The
				// rebuilt query string replaces the incoming one and carries that page number.
				memberTreeRenderer.expandToMember(member);
				int pageFound = memberTreeRenderer.getNumPagesTill(member);    
				sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, cutMemberId, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
				sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				
				// Default working copy for actions that do not stage a member. Create and edit
				// replace it just below.
				memberUpd = (HspMember) member.cloneForUpdate();
				// For create and edit, the working copy comes from the stash first. Only when the
				// stash is empty is a new copy made and stashed.
				if (action.equals("CREATECHILD") 
						|| action.equals("CREATESIBLING") || action.equals("EDIT")) {
					
					if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
					
					memberUpd = HspPlanning.getCurrentEditedMember();

					// With data storage 3, memberName is looked up in the dimension. On a create,
					// an existing member with that name becomes the starting copy, and the save
					// step turns it into a shared member that points at it.
					if (dataStorageType == 3 && (action.equals("CREATECHILD")
						|| action.equals("CREATESIBLING") || action.equals("EDIT"))) {
						baseMember = HspPlanning.getDimMember(dimId, memberName);
						if((action.equals("CREATECHILD")
							|| action.equals("CREATESIBLING")) && baseMember != null) {
							memberUpd = (HspMember) baseMember.cloneForUpdate();
						}
					}
					if (memberUpd == null) { //If we have nothing in the Hashtble (stash)
						memberUpd = (HspMember) member.cloneForUpdate();
						// With an empty stash, CREATECHILD starts from a copy of the selected
						// member, and CREATESIBLING from a copy of the parent. A create on the
						// dimension itself asks the bean for a new member. The copy is stashed,
						// and memberUpd is then taken back from the stash.
						if (baseMember == null && (action.equals("CREATECHILD")
							|| action.equals("CREATESIBLING"))) {
							//selectedMemberId = dimId -> user clicked on the default/top-most member
							if (selectedMemberId != dimId) {
								if (action.equals("CREATESIBLING")) { //Sibling
									memberUpd = (HspMember) parent.cloneForUpdate();
								}
							} else { //first top-level member added
								memberUpd = HspPlanning.createMember(dimId);
							}
						}
						if (memberUpd == null) {
							throw new RuntimeException("Member update object Null");
						}
						HspPlanning.setCurrentEditedMember(memberUpd);
						memberUpd = HspPlanning.getCurrentEditedMember();
					}
				}
				// VIEW stages a copy with this request's alias values only when the stash is
				// empty, so values staged by an earlier edit are kept.
				if(action.equals("VIEW")) {
					memberUpd = HspPlanning.getCurrentEditedMember();
					if (memberUpd == null) { //If we have nothing in the Hashtble (stash)
						memberUpd = (HspMember) member.cloneForUpdate();					
                        //Set alias on member before putting it on stack.
                        Vector aliasTbls = HspPlanning.getAliasTables();
                        String paramString = null;
                        String aliasNameTemp = null;
                        if (aliasTbls != null && aliasTbls.size() > 0){
                            aliases = new Object[aliasTbls.size()][2];
                            for (int loop1 = 0; loop1 < aliasTbls.size(); loop1++){
                                paramString = "alias" + loop1;
                                HspObject aliasTable = (HspObject) aliasTbls.elementAt(loop1);
                                if(aliasTable != null) {
                                    aliases[loop1][0] = new Integer(aliasTable.getId());

                                    aliasNameTemp = request.getParameter(paramString);
                                    if (aliasNameTemp != null && aliasNameTemp.length() == 0){
                                   	 aliasNameTemp = null;
                                    }
                                    aliases[loop1][1] = aliasNameTemp;
                                }
                            }
                        }
                        memberUpd.setAliasesToBeSaved(aliases);
						memberUpd.setShouldSaveAlias(true);
						if (memberUpd == null) {
							throw new RuntimeException("Member update object Null");
						}
						HspPlanning.setCurrentEditedMember(memberUpd);
						memberUpd = HspPlanning.getCurrentEditedMember();
					}
				}
				
				try{
					String overridingPage = request.getContextPath()
											+ "/Dimensions.jsp";
					String[] pageKeyParams = { "Dim" };
					int tableNum = 0;
					// The member pages always save six columns, whatever the dimension.
					numCols = 6;
					DTPersistenceUtils persistence = new DTPersistenceUtils(request, overridingPage,
							pageKeyParams, tableNum, numCols);
					persistence.update(request);
				}catch(Exception e) {
					logger.fine("Exception on setting dynamic column info in session", e);
					return;
				}
				
			}

            // For create and edit, the working copy is reset for a new object where needed and
            // filled from the parsed fields. It is then saved, or only stashed when switchTabReq
            // is set, so a tab switch keeps the unsaved values.
            if (action.equals("CREATECHILD") || action.equals("CREATESIBLING") || action.equals("EDIT")) {
            
                if(!HspPlanning.isDimEditEnabled())
					throw new Exception("Action not supported");

				if (action.equals("CREATECHILD") || action.equals("CREATESIBLING")) { //Same things for create sibling and create child
					memberUpd.setObjectId(-1); //MAKE SURE there is no id.
					// Children, old name and ps member id are cleared as well, so a copy of an
					// existing member does not carry its subtree or identity into the new one.
					memberUpd.setHasChildren(false);
					memberUpd.setChildren(null);
					memberUpd.setOldName(null);
					// A create that started from a base member becomes a shared member. Its data
					// type is copied from the base, and the user-entered fields below are skipped
					// for it.
					if( baseMember!= null) {
						memberUpd.setTwopassCalc(false);
						memberUpd.setDataStorage(3);
						memberUpd.setObjectType(HspConstants.gObjType_SharedMember);
						memberUpd.setBaseMemberId(baseMember.getId());
						memberUpd.setDataType(baseMember.getDataType());
					}
					memberUpd.setRemovable(true);
					memberUpd.setPsMemberId(0);
				} 
                memberUpd.setDescription(memberDesc);
				
				// The new sibling takes the position value of the selected member. It gets -1 when
				// the selected member is the last child or the parent has no children. For
				// example, with children A, B and C and B selected, it gets B's position, and with
				// C selected it gets -1.
				if (action.equals("CREATESIBLING")) { 
					memberUpd.setParentId(member.getParentId());
					Vector children = null;
					HspMember tempParent = (HspMember) member.getParent();
					HspMember tempMember = null;
					if (tempParent != null) {
						children = tempParent.getChildren();
					}
					if (children != null && children.size() > 0) {
						for (int i=0; i < children.size(); i++) {
							tempMember = (HspMember) children.elementAt(i);
							if (tempMember.getId() == member.getId()) { //same as selected member.
								if (i == (children.size() - 1)) { //last element
									tempMember = null;
								}
								break;
							}
						}
					}
					if (tempMember != null) {
						memberUpd.setPosition(tempMember.getPosition());
					} else { //setting to be added to the last element.
						memberUpd.setPosition(-1);
					}
				} 
				
				if (action.equals("CREATECHILD"))	{
					// The selected member becomes the parent, with position -2. Siblings use -1 or
					// a real position instead.
					memberUpd.setParentId(selectedMemberId);
					memberUpd.setPosition(-2);
				}

                if (memberName != null) {
                    memberUpd.setObjectName(memberName);
                }
                
                // User-entered properties are applied only when the member is not a shared copy of
                // a base member.
                if(baseMember== null) {
					if(memberDesc != null){
						memberUpd.setDescription(memberDesc);
					}
					memberUpd.setUsedForConsol(validForConsole);
					memberUpd.setDataStorage(dataStorageType);
					memberUpd.setTwopassCalc(twoPassCalc);
					if(aliases != null) {
						memberUpd.setAliasesToBeSaved(aliases);
						memberUpd.setShouldSaveAlias(true);
					}
					
					// The parsed bindings replace the member's attribute bindings in full, so the
					// save uses exactly the names selected in this request.
					if(attribBindings != null) {
					memberUpd.setAttributesToBeSaved((HspAttributeMemberBinding[]) HspUtils.vectorToArray(attribBindings, HspAttributeMemberBinding.class));	
					} else {
						if(memberUpd.getDataStorage() == 2
								|| memberUpd.getDataStorage() == 3)
							memberUpd.setAttributesToBeSaved(null);
						else
							memberUpd.setAttributesToBeSaved(new HspAttributeMemberBinding[0]);
					}
					
					// An empty selection becomes a zero-length UDA array, so unchecking every UDA
					// saves no UDA bindings.
					if(udaBindings != null) {
						memberUpd.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
					} else {
						if(memberUpd.getDataStorage() == 3)
							memberUpd.setUDAsToBeSaved(null);
						else
							memberUpd.setUDAsToBeSaved(new HspUDABinding[0]);
					}
					
					// Data storage 2 or 3 always drops the formula. Otherwise a non-empty formula
					// is set and an empty one clears it. A formula field that is absent (null)
					// leaves the current formula in place.
					if (memberUpd.getDataStorage() == 3 
							|| memberUpd.getDataStorage() == 2) {
						memberUpd.setFormula(null);
					} else if(memberFormula!=null && memberFormula.length() > 0) {
						memberUpd.setFormula(memberFormula);
					} else if(memberFormula!=null && memberFormula.length() == 0) {
						memberUpd.setFormula(null);
					} 

					// Data storage 3 and a selection of 0 both clear the enumeration id. Any other
					// selection is stored as given.
					if (memberUpd.getDataStorage() == 3) {
						memberUpd.setEnumerationId(0);
					} else if ( selectedEnumerationId == 0){
						memberUpd.setEnumerationId(0);
					} else {
						memberUpd.setEnumerationId(selectedEnumerationId);
					}					
					memberUpd.setDataType(memberDataType);
                }

                // Each plan type row's first column is parsed as its numeric id, and the operator
                // is set only when all bits of that id are present in usedIn. For example, with
                // usedIn 5 and row ids 1, 2 and 4, rows 0 and 2 get their operators and row 1 is
                // left alone.
                String[][] planTypes = HspPlanning.getPlanTypeInfo();
                cfg.getPlanTypes();

                for (int i = 0; i < planTypes.length; i++) {
                	int planTypeId = Integer.parseInt(planTypes[i][0]);
                    if ((usedIn & planTypeId ) == planTypeId) {
                        memberUpd.setConsolOp(planTypeId, consolidationOperatorArray[i]);
                    }
                }
                
				memberUpd.setMarkedForDelete(markedForDelete);
				memberUpd.setHasMbrFx(false);

                // On create, an account gets account id -1 so that it is stored as new. Its
                // type-specific settings apply unless it is a shared copy, and usedIn always comes
                // from the checkboxes.
                if (dimId == HspConstants.kDimensionAccount) {
					account = (HspAccount) memberUpd;
					if (action.equals("CREATECHILD") || action.equals("CREATESIBLING"))	{
						account.setAccountId(-1);
					}
					if(baseMember == null) {
						account.setAccountType(accountType);
						account.setVarianceRep(varRepType);
						account.setTimeBalance(timeBalType);
						account.setSkipValue(skipValType);
						account.setDataType(memberDataType);
						account.setCurrencyRate(exchangeRateType);
						
						// Use445 is set to the system's 445 value when the box is ticked and to 0
						// when it is not. It is changed only when 445 support is nonzero.
						if(HspPlanning.getSupport445() != 0) {
							
							if(data445Distribution) {
								account.setUse445(HspPlanning.getSupport445());	
							} else {
								account.setUse445(0);
							}
						}
						
						account.setSrcPlanType(srcPlanType);
					}
					account.setUsedIn(usedIn);
					if(!switchTabReq)
						HspPlanning.saveMember(account);
					else
						HspPlanning.setCurrentEditedMember(account);
                } else if (dimId == HspConstants.kDimensionEntity) {
                	// An entity keeps its default currency when it is a shared copy, and otherwise
                	// takes the parsed one.
                	entity = (HspEntity) memberUpd;
                	if(baseMember == null)
                		entity.setDefaultCurrency(defaultCurrency);
                	entity.setUsedIn(usedIn);
                	
                	if(!switchTabReq)
						HspPlanning.saveMember(entity);
					else
						HspPlanning.setCurrentEditedMember(entity);
                	
                } else if (dimId != HspConstants.kDimensionScenario && dimId != HspConstants.kDimensionVersion && dimId != HspConstants.kDimensionCurrency && dimId != HspConstants.kDimensionTimePeriod && dimId != HspConstants.kDimensionYear) {
                	// Other dimensions take usedIn from the dimension, not from the checkboxes.
                	// For Scenario, Version, Currency, Period and Year, nothing is saved or
                	// stashed in this step.
                	memberUpd.setUsedIn(dimension.getUsedIn());
                    if(!switchTabReq)
                    	HspPlanning.saveMember(memberUpd);
                    else
                    	HspPlanning.setCurrentEditedMember(memberUpd);
				}
                // After a real save, not a tab switch, a create navigates to the new member. The
                // member is looked up by memberUpd's id after the save, the tree is expanded to
                // it, and the query string is rebuilt around it.
                if(!switchTabReq) {
                	if (action.equals("CREATECHILD") || action.equals("CREATESIBLING")) {
                		if(!HspPlanning.isDimEditEnabled())
                			throw new Exception("Action not supported");
                		//Prepare the query string to navigate to newly added member in Hierarchy page.
            			HspMember createdMember = null;
            			// If the lookup finds nothing, the query string built before the save is
            			// kept.
            			createdMember = HspPlanning.getDimMember(dimId, memberUpd.getId());
            			if (createdMember != null) {
            				memberTreeRenderer.expandToMember(createdMember);
            				int pageFound = memberTreeRenderer.getNumPagesTill(createdMember);
            				sQueryString = resetQueryString(sQueryString, action, dimId, createdMember.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
            				sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
            			}
            		} else if(action.equals("EDIT") ) {
            			if(!HspPlanning.isDimEditEnabled())
            				throw new Exception("Action not supported");
            		}

                      //Send back success message
            		sQueryString = HspCSM.addParameter(sQueryString, "actionDone=true");
                }
                if(drillDirection!=null && drillWhat!=null) {
					sQueryString = HspCSM.addParameter(sQueryString, "drillDirection", drillDirection);
					sQueryString = HspCSM.addParameter(sQueryString, "drillWhat", drillWhat);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
            }
            else if(action.equals("VIEW")) {
            	// VIEW saves nothing. It reports success unless a tab switch was requested, and
            	// returns to the property page.
            	if(!switchTabReq) {
                	if(action.equals("VIEW") ) {
                	}

                      //Send back success message
            		sQueryString = HspCSM.addParameter(sQueryString, "actionDone=true");
                }
                if(drillDirection!=null && drillWhat!=null) {
					sQueryString = HspCSM.addParameter(sQueryString, "drillDirection", drillDirection);
					sQueryString = HspCSM.addParameter(sQueryString, "drillWhat", drillWhat);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
				return;
            }
            else if (action.equals("MOVE")) {
            	// The cut copy is moved under the new parent at position -1 and saved. It is then
            	// reloaded so the tree can open at its new place, and cutMemberId is sent as -1,
            	// which ends the cut.
            	if(cutMember != null) {
                    cutMember.setParentId(newParentId);
                    cutMember.setPosition(-1);
                    HspPlanning.saveMember(cutMember);
					HspMember updatedMember = HspPlanning.getDimMember(dimId, cutMember.getId());
					if (updatedMember != null) {
						memberTreeRenderer.expandToMember(updatedMember);
						int pageFound = memberTreeRenderer.getNumPagesTill(updatedMember);
						sQueryString = resetQueryString(sQueryString, action, dimId, updatedMember.getId(), -1, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
						sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
					}
                }
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
            }
			else if (action.equals("MOVEUP") || action.equals("MOVEDOWN")) {
				// swapMember receives true for MOVEUP and false for MOVEDOWN.
				boolean moveQualifier = false;
				if (action.equals("MOVEUP")) {
					moveQualifier = true;
				}
            	HspPlanning.swapMember(member, moveQualifier);
				if (member != null) {
					memberTreeRenderer.expandToMember(member);
					int pageFound = memberTreeRenderer.getNumPagesTill(member);
					sQueryString = resetQueryString(sQueryString, action, dimId, member.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
					sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
            }
			else if(action.equals("DELETE")){
				// When the member is used in a planning unit, the catch block adds
				// delMemWithPU=true to the return URL. A request that carries that flag calls the
				// three-argument delete instead of the one-argument one.
				if(!HspPlanning.isDimEditEnabled())
					throw new Exception("Action not supported");
				
                if( delMemWithPU) {
                  HspPlanning.deleteMembers(member,true,true);              	
                }
                else {
                  HspPlanning.deleteMembers(member);
                }
                // When the dimension itself was deleted from, parent is null, and the incoming
                // query string is kept.
                if (parent != null) {
					memberTreeRenderer.expandChildrenToGeneration(parent, 1);
					int pageFound = memberTreeRenderer.getNumPagesTill(parent);
					sQueryString = resetQueryString(sQueryString, action, dimId, parent.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
					sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
			}
            else if(action.equals("EXPANDSEL")) {
				// The expand and collapse actions change only the renderer's expansion state. They
				// keep the incoming query string and add the page that now holds the member.
				memberTreeRenderer.expand(member);
				int pageFound = memberTreeRenderer.getNumPagesTill(member);
				sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
			}
            else if(action.equals("COLLAPSESEL")) {
				memberTreeRenderer.collapse(member);
				int pageFound = memberTreeRenderer.getNumPagesTill(member);
				sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
			}
            else if(action.equals("EXPANDDES")) {
 				memberTreeRenderer.expandChildren(member);
				int pageFound = memberTreeRenderer.getNumPagesTill(member);
				sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
			}
            else if(action.equals("COLLAPSEDES")) {
				memberTreeRenderer.collapseChildren(member);
				int pageFound = memberTreeRenderer.getNumPagesTill(member);
				sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
			}
            else if (action.equals("SEARCHUP") || action.equals("SEARCHDOWN")) {
				// The search starts from the selected member in the chosen direction. No match
				// throws, so the catch block shows the not-found message. The old selection is
				// sent as prevSelMemberId. A null searchName skips the search and returns with the
				// incoming query string.
				HspMember result = null;
				if (searchName != null) {
					if (action.equals("SEARCHUP")){
						result = (HspMember) memberTreeRenderer.FindMemberUp(member, searchName, searchQualifier);
					} else if (action.equals("SEARCHDOWN")) {
						result = (HspMember) memberTreeRenderer.FindMemberDown(member, searchName, searchQualifier);
					}
					if (result == null) {
						throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
					}
					memberTreeRenderer.expandToMember(result);
					int pageFound = memberTreeRenderer.getNumPagesTill(result);
					sQueryString = resetQueryString(sQueryString, action, dimId, result.getId(), cutMemberId, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
					sQueryString = HspCSM.addParameter(sQueryString, "page", pageFound);
					sQueryString = HspCSM.addParameter(sQueryString, "prevSelMemberId", selectedMemberId);
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }
            else if (action.equals("SORTUP") || action.equals("SORTDOWN")) {
                // SORTUP passes false and SORTDOWN passes true as the sort call's flag.
                if (action.equals("SORTUP")){
                    if (sortWho == 8) {
                        HspPlanning.sortDescendants(member, false);
                    } else if (sortWho == 5) {
                        HspPlanning.sortChildren(member, false);
                    }
                } else if (action.equals("SORTDOWN")) {
                    if (sortWho == 8) {
                        HspPlanning.sortDescendants(member, true);
                    } else if (sortWho == 5) {
                        HspPlanning.sortChildren(member, true);
                    }
                }
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }
            else if(action.equals("createAtt"))
            {
				// Builds a new attribute dimension for base dimension dimId with fixed defaults
				// and saves it. It then reloads the dimension by name to learn its id, and for
				// attribute type 2 adds the two members named False and True.
				if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
				
				int attributeDataType=HspCSM.getIntegerFromString(request.getParameter("selectedAttDimDataType"), -1);    
                            
				String dateFormat = null;
                HspSystemCfg systemCfg = HspPlanning.getSystemCfg();
                if(systemCfg != null) {
                    dateFormat = systemCfg.getDateFmt();
                }

                if(dateFormat == null) // Default it to MM-DD-YYYY
                    dateFormat = "MM-DD-YYYY";
                    
                // Object id -1 marks the dimension as new. Its real id is known only after the
                // reload by name below.
                attributeDimension.setBaseDimId(dimId);
                attributeDimension.setObjectId(-1);
                attributeDimension.setObjectName(selectedAttName);
                
                //Time - Varying
                
                int timeVarying=HspCSM.getIntegerFromString(request.getParameter("timeVarying"), 0);
                
                // Every createAtt request comes from the custom attribute page, so dimUsedIn is
                // the value stored.
                int attribUsedIn = cfg.getPlanTypes();
                if(cameFromCusAttPage)
                	attribUsedIn = dimUsedIn;
                
                attributeDimension.setUsedIn(attribUsedIn);
                attributeDimension.setObjectType(HspConstants.gObjType_AttributeDim);
                attributeDimension.setParentId(13);
                attributeDimension.setDimType(6);
                attributeDimension.setDataStorage(1);
                attributeDimension.setConsolOp1(5);
                attributeDimension.setConsolOp2(5);
                attributeDimension.setConsolOp3(5);
                attributeDimension.setConsolOp4(5);
                attributeDimension.setConsolOp5(5);
                attributeDimension.setConsolOp6(5);
                attributeDimension.setConsolOp7(5);        
                attributeDimension.setDensity1(1);
                attributeDimension.setDensity2(1);
                attributeDimension.setDensity3(1);
                attributeDimension.setDensity4(1);
                // A boolean attribute dimension (type 2) is allowed once per base dimension. It is
                // saved only when the base dimension has no boolean attribute dimension and no
                // attribute members named "True" or "False"; otherwise it is refused.
                attributeDimension.setDensity5(1);
                attributeDimension.setDensity6(1);
                attributeDimension.setDensity7(1);
                attributeDimension.setEnforceSecurity(false);
                // A data type outside 0 to 3 leaves the attribute type as the new object holds it.
                setAttributeType(attributeDataType,attributeDimension);
                // The perspective values are set only when timeVarying is exactly 1.
                if (timeVarying == 1) {
                attributeDimension.setPerspective1(38);
                attributeDimension.setPerspective2(34);
                }
                int countOfBooleanAttribDim = HspPlanning.getNumberOfBooleanAttributeDimension(dimId);
                HspMember attributeFalseMember = HspPlanning.getAttributeMember(dimId, "False");
                boolean attribFalseMemberExists = false;
                if (attributeFalseMember == null)
                	attribFalseMemberExists = false;
                else
                	attribFalseMemberExists = true;
                
                HspMember attributeTrueMember = HspPlanning.getAttributeMember(dimId, "True");
                boolean attribTrueMemberExists = false;
                if (attributeTrueMember == null)
                	attribTrueMemberExists = false;
                else
                	attribTrueMemberExists = true;
                
                if( (attributeDimension.getAttributeType() ==  2)) {
                	if ( (countOfBooleanAttribDim == 0)  && (attribFalseMemberExists == false && attribTrueMemberExists == false) ) {
                		HspPlanning.saveDimension(attributeDimension);
                	}
                	else {
                		throw new HspRuntimeException("MSG_BOOLEAN_ATTRIB_DIM_PER_BASE_DIM");
                	}
                }
                else
                	HspPlanning.saveDimension(attributeDimension);
                
                // The name is the only key available for the new dimension. Its id becomes
                // selectedAttId in the rebuilt query string, and showDiv is false for type 2.
                HspDimension createdDimension = HspPlanning.getDimension(selectedAttName);
                HspAttributeDimension createdAttributeDimension = HspPlanning.getAttributeDimension(selectedAttName);
                if (createdDimension != null) {
					selectedAttId = createdDimension.getId();
					sQueryString = setCusAttQueryString(sQueryString, dimId, selectedAttId, selectedAttName, selectedValIds, selectedValName, appName);
					if (createdAttributeDimension.getAttributeType() == 2 ) { //Don't show add member dialog for boolean attrib member
						sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
					}
					else {
						sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "true");
					}
					sQueryString = HspCSM.addParameter(sQueryString, "action", action);
				}
                
                // Both members are parented on the new dimension itself, and each gets the base
                // dimension id as its unique id prefix.
                if (createdAttributeDimension != null && createdAttributeDimension.getAttributeType() == 2) {
                	HspAttributeMember falseAttributeMember = new HspAttributeMember();
                	falseAttributeMember.setDimId(createdAttributeDimension.getId());
                	falseAttributeMember.setObjectName("False");
                	falseAttributeMember.setParentId(createdAttributeDimension.getId());
                	falseAttributeMember.setObjectType(HspConstants.gObjType_AttributeMember);
                	falseAttributeMember.setUniqueIdPrefixInt(createdAttributeDimension.getBaseDimId());
                	HspPlanning.addAttributeMember(falseAttributeMember);
                	
                	HspAttributeMember trueAttributeMember = new HspAttributeMember();
                	trueAttributeMember.setDimId(createdAttributeDimension.getId());
                	trueAttributeMember.setObjectName("True");
                	trueAttributeMember.setParentId(createdAttributeDimension.getId());
                	trueAttributeMember.setObjectType(HspConstants.gObjType_AttributeMember);
                	trueAttributeMember.setUniqueIdPrefixInt(createdAttributeDimension.getBaseDimId());
                	HspPlanning.addAttributeMember(trueAttributeMember);
                }
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }
            
            else if(action.equals("modifyAtt")) {
            	// Only the name changes. The type is reapplied from the clone's own type, so a
            	// rename never changes the type.
            	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");

            	if(attributeDimensionUpd != null ) {
            		HspAttributeDimension attributeDimensionClone = (HspAttributeDimension) attributeDimensionUpd.cloneForUpdate();    
            		String dateFormat = null;
                    HspSystemCfg systemCfg = HspPlanning.getSystemCfg();
                    if(systemCfg != null) {
                        dateFormat = systemCfg.getDateFmt();
                    }

                    if(dateFormat == null) // Default it to MM-DD-YYYY
                        dateFormat = "MM-DD-YYYY";
                    
                    attributeDimensionClone.setObjectName(selectedAttName);
                    // The type is passed back unchanged, so setAttributeType keeps it as is.
                    setAttributeType(attributeDimensionClone.getAttributeType(),attributeDimensionClone);
	                    HspPlanning.saveDimension(attributeDimensionClone);
                }
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            		
            }
            
            else if(action.equals("deleteAtt"))
            {
            	// The attribute dimension is deleted through deleteMembers, like a member.
            	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
				
            	if(attributeDimensionUpd != null) {
            		HspPlanning.deleteMembers(attributeDimensionUpd);
            		// After the delete, the query string keeps Dim and Application but clears the
            		// selected attribute and value fields.
            		sQueryString = setCusAttQueryString(sQueryString, dimId, -1, null, null, null, appName);
            	}
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
	        	response.sendRedirect(sSendTo);
            	return;
            }
            else if(action.equals("createVal")){
   				// Adds a value directly under the selected attribute dimension, at position -1.
   				if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
				
            	attributeMember.setDimId(selectedAttId);
            	String dateFormat = null;
                HspSystemCfg systemCfg = HspPlanning.getSystemCfg();
                if(systemCfg != null) {
                    dateFormat = systemCfg.getDateFmt();
                }

                if(dateFormat == null) // Default it to MM-DD-YYYY
                    dateFormat = "MM-DD-YYYY";
                    
                 int attributeDataType=HspCSM.getIntegerFromString(request.getParameter("selectedAttDimDataType"), -1);    
                 // Only type 2 values are checked. The name stored is selectedValName as received.
                 validateAttributeDimension(attributeDataType, selectedValName,dateFormat);            	

            	attributeMember.setObjectName(selectedValName);
            	attributeMember.setParentId(selectedAttId);
            	attributeMember.setObjectType(HspConstants.gObjType_AttributeMember);
            	attributeMember.setPosition(-1);
            	HspPlanning.addAttributeMember(attributeMember);
            	sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "true");
            	sQueryString = HspCSM.addParameter(sQueryString, "action", action);
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
	        	response.sendRedirect(sSendTo);
            	return;
            }
            
            else if(action.equals("createChildVal")){
            	// Here selectedValIds holds a single id, the parent value. The new value goes
            	// under that parent, in the parent's dimension.
            	HspMember attributeMemberWithChild = HspPlanning.getAttributeMember(dimId, HspCSM.getIntegerFromString(selectedValIds,-1));
            	
            	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
            	
            	attributeMember.setDimId(attributeMemberWithChild.getDimId());
            	String dateFormat = null;
                HspSystemCfg systemCfg = HspPlanning.getSystemCfg();
                if(systemCfg != null) {
                    dateFormat = systemCfg.getDateFmt();
                }

                if(dateFormat == null) // Default it to MM-DD-YYYY
                    dateFormat = "MM-DD-YYYY";
                    
                int attributeDataType=HspCSM.getIntegerFromString(request.getParameter("selectedAttDimDataType"), -1);    
                validateAttributeDimension(attributeDataType, selectedValName,dateFormat); 
            	
            	attributeMember.setObjectName(selectedValName);
            	attributeMember.setParentId(attributeMemberWithChild.getId());
            	attributeMember.setParent(attributeMemberWithChild);
            	HspPlanning.addAttributeMember(attributeMember);
            	sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
            	sQueryString = HspCSM.addParameter(sQueryString, "action", action);
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	response.sendRedirect(sSendTo);
            	return;
            }
            
            else if(action.equals("createSiblingVal")){
            	// Unlike a member sibling, an attribute sibling takes the position of the member
            	// right after the selected one. It gets -1 when the selected one is last.
            	HspMember attributeMemberWithSibling = HspPlanning.getAttributeMember(dimId, HspCSM.getIntegerFromString(selectedValIds,-1));
            	
            	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
            	
            	attributeMember.setDimId(attributeMemberWithSibling.getDimId());
            	String dateFormat = null;
                HspSystemCfg systemCfg = HspPlanning.getSystemCfg();
                if(systemCfg != null) {
                    dateFormat = systemCfg.getDateFmt();
                }

                if(dateFormat == null) // Default it to MM-DD-YYYY
                    dateFormat = "MM-DD-YYYY";
                    
                 int attributeDataType=HspCSM.getIntegerFromString(request.getParameter("selectedAttDimDataType"), -1);    
                 validateAttributeDimension(attributeDataType, selectedValName,dateFormat); 
            	
            	attributeMember.setObjectName(selectedValName);
            	attributeMember.setParentId(attributeMemberWithSibling.getParentId());
            	attributeMember.setParent(attributeMemberWithSibling.getParent());
            	Vector children = null;
				HspMember tempParent = (HspMember)attributeMemberWithSibling.getParent();
				HspMember tempMember = null;
				if (tempParent != null) {
					children = tempParent.getChildren();
				} 
				// For example, with children A, B and C and B selected, the new value takes C's
				// position, and with C selected it gets -1.
				if (children != null && children.size() > 0) {
					for (int i=0; i < children.size(); i++) {
						tempMember = (HspMember) children.elementAt(i);
						if (tempMember.getId() == attributeMemberWithSibling.getId()) { //same as selected member.
							if ( (i < 0 ) || (i >= (children.size() - 1))) { //last element
								tempMember = null;
							}
							else {		
								tempMember = (HspMember)children.elementAt(i+1);
							}
							break; //we need the very next one from the selected member;
						}
					}
				}
				if (tempMember != null) {
					attributeMember.setPosition(tempMember.getPosition());
				} else { //setting to be added to the last element.
						attributeMember.setPosition(-1);
				}
            	HspPlanning.addAttributeMember(attributeMember);
            	sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
            	sQueryString = HspCSM.addParameter(sQueryString, "action", action);
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	response.sendRedirect(sSendTo);
            	return;
            }
            
            else if(action.equals("modifyVal")) {
            	// Renames the value found from selectedValIds and sets its marked-for-delete flag
            	// from the request. Type 2 names must pass the boolean check first.
            	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
            	
            	HspMember attributeToBeModified = HspPlanning.getAttributeMember(dimId, HspCSM.getIntegerFromString(selectedValIds,-1));
            	if(attributeToBeModified != null) {
            		attributeToBeModified = (HspMember) attributeToBeModified.cloneForUpdate();
            		String dateFormat = null;
                    HspSystemCfg systemCfg = HspPlanning.getSystemCfg();
                    if(systemCfg != null) {
                        dateFormat = systemCfg.getDateFmt();
                    }

                    if(dateFormat == null) // Default it to MM-DD-YYYY
                        dateFormat = "MM-DD-YYYY";
                        
                     int attributeDataType=HspCSM.getIntegerFromString(request.getParameter("selectedAttDimDataType"), -1);    
                     validateAttributeDimension(attributeDataType, selectedValName,dateFormat); 
                	attributeToBeModified.setObjectName(selectedValName);
                	attributeToBeModified.setMarkedForDelete(markedForDelete);
                	HspPlanning.modifyAttributeMember(attributeToBeModified);
            	}
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
	        	response.sendRedirect(sSendTo);
            	return;
            }
            
            else if(action.equals("deleteVal")) {
            	if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");

                // Here selectedValIds may hold several ids. Each value that is found is deleted
                // with flags true and false, and ids that are not found are skipped.
                Vector attributeMemberIds = HspCSM.parseIdsFromString(selectedValIds);
                if(attributeMemberIds != null && attributeMemberIds.size() != 0 ) {
                	HspMember attributeMemberToBeDeleted;
                	for(int i = 0; i < attributeMemberIds.size(); i++) {
                		attributeMemberToBeDeleted = HspPlanning.getAttributeMember(dimId,((Integer)attributeMemberIds.elementAt(i)).intValue());
                		if(attributeMemberToBeDeleted != null ) {
                			HspPlanning.deleteMembers(attributeMemberToBeDeleted,true,false);
                		}
                	}
                	
                }

            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
	        	response.sendRedirect(sSendTo);
            	return;
            }
            
            else if(action.equals("cancel")){
            	// cancel skipped the custom attribute parsing, so the incoming query string is
            	// kept, and the attribute id and showDiv=false are added to it.
            	sQueryString = HspCSM.addParameter(sQueryString, "selectedAttId", HspCSM.getIntegerFromString(request.getParameter("selectedAttId"), -1));
            	sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
	        	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	response.sendRedirect(sSendTo);
            	return;
            }
            
            else if(action.equals("AttributeClose")) {
            	// Validation errors are stored in the session under VALIDATE_ATTRIBUTE_MEMBERS.
            	// The old entry is removed first, so a clean result leaves nothing behind. Both
            	// outcomes go to the same page and differ only in attributeMembersValid.
            	session.removeAttribute("VALIDATE_ATTRIBUTE_MEMBERS");
            	Map errorMap = HspPlanning.validateAttributeDimensionMembers(dimId);
            	if(errorMap != null && errorMap.size() > 0) {
            		session.setAttribute("VALIDATE_ATTRIBUTE_MEMBERS", errorMap);
            		sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
            		sQueryString = HspCSM.addParameter(sQueryString, "selectedAttId", HspCSM.getIntegerFromString(request.getParameter("selectedAttId"), -1));
            		sQueryString = HspCSM.addParameter(sQueryString, "attributeMembersValid", "false");
            		sQueryString = HspCSM.addParameter(sQueryString, "action", action);
            	    sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
            	    sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
            	    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	} else {
            		sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
            		sQueryString = HspCSM.addParameter(sQueryString, "selectedAttId", HspCSM.getIntegerFromString(request.getParameter("selectedAttId"), -1));
            		sQueryString = HspCSM.addParameter(sQueryString, "attributeMembersValid", "true");
            		sQueryString = HspCSM.addParameter(sQueryString, "action", action);
            	    sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
            	    sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
            	    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	}
            	
            	response.sendRedirect(sSendTo);
            	return;
            }
			
			else if(action.equals("ValidateAttributeMembers")) {
				
				// The success path posts the valid-members message. An exception while building
				// that path switches to the invalid-members message and sets
				// attributeMembersValid=false.
				try {
	            	sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedAttId", HspCSM.getIntegerFromString(request.getParameter("selectedAttId"), -1));
					sQueryString = HspCSM.addParameter(sQueryString, "attributeMembersValid", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "ValidateAttributeMembersAction", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					HspPlanning.setInformationMessage(HspConstants.CUS_ATT, HspMsgs.MSG_VALID_ATTRIBUTE_MEMBERS_FOR_BASE_DIM, HspImgs.IMG_INFO_MSG);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	} catch (Exception e) {
					sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
					sQueryString = HspCSM.addParameter(sQueryString, "selectedAttId", HspCSM.getIntegerFromString(request.getParameter("selectedAttId"), -1));
					sQueryString = HspCSM.addParameter(sQueryString, "attributeMembersValid", "false");
					sQueryString = HspCSM.addParameter(sQueryString, "ValidateAttributeMembersAction", "true");
					sQueryString = HspCSM.addParameter(sQueryString, "showDiv", "false");
					sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
					HspPlanning.setInformationMessage(HspConstants.CUS_ATT, HspMsgs.MSG_INVALID_ATTRIBUTE_MEMBERS_FOR_BASE_DIM, HspImgs.IMG_ERROR_MSG);
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	}
            	response.sendRedirect(sSendTo);
				return;
				
			}
			
            else if(action.equals("handleDrill") && cameFromCusAttPage) {
            	// Returns to the custom attribute page with the drill state already added during
            	// parsing.
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
            	response.sendRedirect(sSendTo);
            	return;	
            }
            else if (action.equals("MoveupAttribute") || action.equals("MovedownAttribute")) {
				// moveQualifier is true for MoveupAttribute and false for MovedownAttribute, as
				// with member moves.
				boolean moveQualifier = false;
				if (action.equals("MoveupAttribute")) {
					moveQualifier = true;
				}
				if(!HspPlanning.isDimEditEnabled())
        				throw new Exception("Action not supported");
            	// A value id that is not found means nothing is moved, but the request still
            	// redirects.
            	HspMember memberToBeMoved = HspPlanning.getAttributeMember(dimId, HspCSM.getIntegerFromString(selectedValIds,-1));
            	if(memberToBeMoved != null ) {
					HspPlanning.swapMember(memberToBeMoved, moveQualifier);
            	}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            } else if (action.equals("editAttributeAlias")) {
            	// Reads the attributeAliasN fields again after the edit check and saves them on a
            	// copy of the value named by selectedValIds. Any exception stays inside this
            	// branch: it sets the failure flags and message and still returns to the alias
            	// page.
            	try {
            		if(!HspPlanning.isDimEditEnabled())
            				throw new Exception("Action not supported");
            		
                	aliasTables = HspPlanning.getAliasTables();
                	attributeAliases = getAliases(request, aliasTables);
                	HspMember memberWithAliasToBeAdded= HspPlanning.getAttributeMember(dimId, HspCSM.getIntegerFromString(selectedValIds,-1));
        			if (memberWithAliasToBeAdded != null) {
        				memberWithAliasToBeAdded = (HspMember) memberWithAliasToBeAdded.cloneForUpdate();
        				// getAliases returns null when there are no alias tables or they cannot be
        				// read. Nothing is saved in that case, but the success message is still set.
        				if (attributeAliases != null) {
        					memberWithAliasToBeAdded.setShouldSaveAlias(true);
        					memberWithAliasToBeAdded.setAliasesToBeSaved(attributeAliases);
        					HspPlanning.modifyAttributeMember(memberWithAliasToBeAdded);
        				}	        			
					}
        			// substituteParameter keeps a single ManageAliasAction and AliasAdded, even
        			// when the incoming query string already has them.
        			sQueryString = HspCSM.addParameter(sQueryString, "Action", action);
	        		sQueryString = HspCSM.substituteParameter(sQueryString, "ManageAliasAction", "true");
	            	sQueryString = HspCSM.substituteParameter(sQueryString, "AliasAdded", "true");
        			sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "true");
        			HspPlanning.setInformationMessage(HspConstants.ADD_ATTRIBUTE_ALIAS, HspMsgs.MSG_ATTRIBUTE_ALIAS_ADDED_SUCCESS, HspImgs.IMG_INFO_MSG);
            	}catch(Exception e)
            	{
            		sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "true");
            		sQueryString = HspCSM.addParameter(sQueryString, "Action", action);
        			sQueryString = HspCSM.substituteParameter(sQueryString, "AliasAdded", "false");
        			sQueryString = HspCSM.substituteParameter(sQueryString, "ManageAliasAction", "true");
        			HspPlanning.setInformationMessage(HspConstants.ADD_ATTRIBUTE_ALIAS, HspMsgs.MSG_ATTRIBUTE_ALIAS_ADDED_FAILED, HspImgs.IMG_ERROR_MSG);
            	}
            	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddAttributeAlias.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            	
            } else if(action.equals("pageSwitch")) {
            	// Rebuilds the query string from the parsed UI state and adds the requested page,
            	// with 1 as the default, plus the two scroll flags.
            	sQueryString = resetQueryString(sQueryString, action, dimId, selectedMemberId, cutMemberId, searchName, searchQualifier, sortWho, selectedTab, isMoveActive, appName, tabPosition);
            	int pageNum = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
    			sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
    			sQueryString = HspCSM.addParameter(sQueryString, "isScrollUp", String.valueOf(isScrollUp));
    			sQueryString = HspCSM.addParameter(sQueryString, "isScrollDown", String.valueOf(isScrollDown));
    			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
    			response.sendRedirect(sSendTo);
                return;
            } else if(action.equals("UNMARK")) {
            	
            	// Each id is looked up first as a dimension member and then as an attribute
            	// member. A copy with the flag cleared is saved, and ids that match neither are
            	// skipped.
            	Vector mfdMemberIds = HspCSM.parseIdsFromString(selectedMemIds);
                if(mfdMemberIds != null && mfdMemberIds.size() != 0 ) {
                	for (int i=0; i < mfdMemberIds.size() ; i++) {
                		memberUpd = HspPlanning.getDimMember(dimId, ((Integer) mfdMemberIds.elementAt(i)).intValue());
                		if(memberUpd == null) //fall back to attribute members
                			memberUpd = HspPlanning.getAttributeMember(dimId, ((Integer) mfdMemberIds.elementAt(i)).intValue());
                		
                		if (memberUpd != null) {
	                		HspMember memberUpdClone = (HspMember) memberUpd.cloneForUpdate();
	                		memberUpdClone.setMarkedForDelete(false);
	                		// Attribute members are saved through modifyAttributeMember, and all
	                		// other members through saveMember.
	                		if(memberUpdClone.isAttributeMember()) {
	                			HspPlanning.modifyAttributeMember((HspAttributeMember) memberUpdClone);
	                		}
	                		else {
	                			HspPlanning.saveMember(memberUpdClone);
	                		}
                		}
                	}
                }
                sQueryString = HspCSM.addParameter(sQueryString, "actionDone", "true");
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MarkedForDeleteManage.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
            } else if(action.equals("UNMARKREMEMBER") || action.equals("UNMARKSWITCHDIM")) {
            	
            	// Keeps the set of checked marked-for-delete members across list pages in a
            	// session Hashtable. Ids in selectedMemIds are added and ids in notSelectedMemIds
            	// are removed. For example, with {3, 7} stored, a selected 9 and a not-selected 3
            	// leave {7, 9}.
            	String markerHash = "SELECTEDMFD-";
            	//session key is based on the dimension name
            	if(action.equals("UNMARKSWITCHDIM")) {
            		markerHash = markerHash + previousDim.getName();
            	} else {
            		markerHash = markerHash + dimension.getName();
            	}
            	
            	Vector mfdMemberIds = null;
            	if(selectedMemIds != null)
            		mfdMemberIds = HspCSM.parseIdsFromString(selectedMemIds);
            	
            	Vector notSelectedMfdMemIds = null;
            	if(notSelectedMemIds != null)
                	notSelectedMfdMemIds = HspCSM.parseIdsFromString(notSelectedMemIds);
            	
            	Hashtable selectedMarkedForDeleteMemberHash = null;
            	Integer iMemId = null;
            	
            	// May be null on the first page visit. It is created lazily, only once an id has
            	// to be added.
            	selectedMarkedForDeleteMemberHash = (Hashtable) session.getAttribute(markerHash);
            	
                if(mfdMemberIds != null && mfdMemberIds.size() != 0 ) {
                	for (int i=0; i < mfdMemberIds.size() ; i++) {
                		iMemId = (Integer) mfdMemberIds.elementAt(i);
                		if(selectedMarkedForDeleteMemberHash == null) {
                			selectedMarkedForDeleteMemberHash = new Hashtable();
                		}
                		// An id already present is not stored a second time.
                		if (!selectedMarkedForDeleteMemberHash.containsKey(iMemId)) {
                			selectedMarkedForDeleteMemberHash.put(iMemId, iMemId);
                		}
                	}
                }

                // Removals run after additions, so an id listed in both lists ends up removed.
                if(notSelectedMfdMemIds != null && notSelectedMfdMemIds.size() != 0 ) {
                	for (int i=0; i < notSelectedMfdMemIds.size() ; i++) {
                		iMemId = (Integer) notSelectedMfdMemIds.elementAt(i);
                		if(selectedMarkedForDeleteMemberHash != null && selectedMarkedForDeleteMemberHash.containsKey(iMemId)) {
                			selectedMarkedForDeleteMemberHash.remove(iMemId);
                		}
                	}
                }
                
                // The table is written back only when one exists or was created.
                if(selectedMarkedForDeleteMemberHash != null) {
                    session.setAttribute(markerHash, selectedMarkedForDeleteMemberHash); 
                }
                sQueryString = HspCSM.addParameter(sQueryString, "actionDone", "false");
                sQueryString = HspCSM.addParameter(sQueryString, "pageNumber", pageNumber);
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MarkedForDeleteManage.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
            } else if(action.equals("Validate Member Formula")) {
    			// Stages the typed formula and aliases on a copy of the stashed member, or of the
    			// selected member when the stash is empty, and asks the bean to validate the
    			// trimmed formula. Both success and failure return to the property page, with the
    			// original MemberAction sent as ACTION.
    			if(!HspPlanning.isDimEditEnabled())
    				throw new Exception("Action not supported");

            	memberFormula = request.getParameter("memberFormulaName");
                if (memberFormula != null)
            		memberFormula = memberFormula.trim();

            	Vector aliasTbls = HspPlanning.getAliasTables();
                String paramString = null;
                String aliasNameTemp = null;
                if (aliasTbls != null && aliasTbls.size() > 0){
                    aliases = new Object[aliasTbls.size()][2];
                    for (int loop1 = 0; loop1 < aliasTbls.size(); loop1++){
                        paramString = "alias" + loop1;
                        HspObject aliasTable = (HspObject) aliasTbls.elementAt(loop1);
                        if(aliasTable != null) {
                        	aliases[loop1][0] = new Integer(aliasTable.getId());

                        	aliasNameTemp = request.getParameter(paramString);
                        	if (aliasNameTemp != null && aliasNameTemp.length() == 0){
                        		aliasNameTemp = null;
                        	}
                        	aliases[loop1][1] = aliasNameTemp;
                        }
                    }
                }

                // Starts over from null, so none of the incoming query parameters carry over to
                // the property page.
                sQueryString = null;

                try {
                    memberUpd = HspPlanning.getCurrentEditedMember();
                    // The copy is put into the stash before validation, so the page shows the
                    // typed formula and aliases even when validation fails.
                    if (memberUpd != null) {
                    	memberUpd = (HspMember) memberUpd.cloneForUpdate();
                    	
    					if (memberUpd.getDataStorage() == 3 
    							|| memberUpd.getDataStorage() == 2) {
    						memberUpd.setFormula(null);
    					} else if(memberFormula!=null && memberFormula.length() > 0) {
    						memberUpd.setFormula(memberFormula);
    					} else if(memberFormula!=null && memberFormula.length() == 0) {
    						memberUpd.setFormula(null);
    					}

                    	memberUpd.setAliasesToBeSaved(aliases);
                    	HspPlanning.setCurrentEditedMember(memberUpd);
                        
                        HspPlanning.validateMemberFormula(memberUpd, memberFormula.trim(), true);
    					sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "false");
                    } else {
                        // With nothing stashed, the selected member is reloaded and staged
                        // instead.
                        member = HspPlanning.getDimMember(dimId, selectedMemberId);
                        if (member != null) {
                        	member = (HspMember) member.cloneForUpdate();

        					if (member.getDataStorage() == 3 
        							|| member.getDataStorage() == 2) {
        						member.setFormula(null);
        					} else if(memberFormula!=null && memberFormula.length() > 0) {
        						member.setFormula(memberFormula);
        					} else if(memberFormula!=null && memberFormula.length() == 0) {
        						member.setFormula(null);
        					}
                        	
                        	member.setAliasesToBeSaved(aliases);
                        	HspPlanning.setCurrentEditedMember(member);
                        }
                        
                        HspPlanning.validateMemberFormula(member, memberFormula.trim(), true);
						sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "false");
                    }

                } catch (Exception e) {
    				// The error text is chosen by exception type. For the planning exception
    				// types, the detail comes from the inner exception and is localized when that
    				// is also a planning exception. The olap exception type gives its own message
    				// as detail.
    				if (e != null) {
    					String message;
				        String detailMessage;

    		            if (e instanceof EssbaseException) {
    		                message = HspCSM.getExceptionMessage(e, request.getLocales());
    		            	detailMessage = e.getMessage();
    		            } else if (e instanceof HspException) {
    		            	message = HspCSM.getExceptionMessage(e, request.getLocales());
    		                HspException e1 = (HspException)e;
    		                Throwable innerException = e1.getInnerException();
    		                if (innerException == null) {
    		                    detailMessage = null;
    		                } else if (innerException instanceof EssbaseException) {
    		                	detailMessage = innerException.getMessage();
    		                } else if(innerException instanceof HspException || innerException instanceof HspRuntimeException){
    		                	detailMessage = HspCSM.getExceptionMessage((Exception)innerException, request.getLocales());
    		                } else {
    		                	detailMessage = innerException.getMessage();
    		                }
    		            } else if (e instanceof HspRuntimeException) { 
    		            	message = HspCSM.getExceptionMessage(e, request.getLocales());
    		                HspRuntimeException e1 = (HspRuntimeException)e;
    		                Throwable innerException = e1.getInnerException();
    		                if (innerException == null) {
    		                    detailMessage = null;	
    		                } else if (innerException instanceof EssbaseException) {
    		                	detailMessage = innerException.getMessage();
    		                } else if(innerException instanceof HspException || innerException instanceof HspRuntimeException){
    		                	detailMessage = HspCSM.getExceptionMessage((Exception)innerException, request.getLocales());
    		                } else {
    		                	detailMessage = innerException.getMessage();
    		                }
    		            } else { 
    		            	message = null;
    		            	detailMessage = e.getMessage();
    		            }
    	
    		            // When no message was found, the page falls back to
    		            // MSG_MEMBER_FORMULA_INVALID. The detail is added only when one exists.
    		            if (message == null || (message != null && message.length() == 0)){
    		               message = HspMsgs.MSG_MEMBER_FORMULA_INVALID;
    		            }
    					sQueryString = HspCSM.addParameter(sQueryString, "ErrMsg", message);
    		            if (detailMessage != null){
    		               sQueryString = HspCSM.addParameter(sQueryString, "DetailMsg", detailMessage);
    		            }	            	
    				}
                }

				// The parsed UI state is added by hand here, not through resetQueryString, so
				// ACTION can be the saved MemberAction.
				sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
				sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "true");
				sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
				sQueryString = HspCSM.addParameter(sQueryString, "cutMemberId", cutMemberId);
    			sQueryString = HspCSM.addParameter(sQueryString, "searchName", searchName);
    			sQueryString = HspCSM.addParameter(sQueryString, "searchQualifier", searchQualifier);
                sQueryString = HspCSM.addParameter(sQueryString, "sortWho", sortWho);
    			sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
				sQueryString = HspCSM.addParameter(sQueryString, "tabPosition", tabPosition);
    			sQueryString = HspCSM.addParameter(sQueryString, "isMoveActive", isMoveActive);
				sQueryString = HspCSM.addParameter(sQueryString, "ACTION", memberAction);
				sQueryString = HspCSM.addParameter(sQueryString,"Application", appName);
				// This session flag tells the property page that the redirect comes from a formula
				// validation.
				session.setAttribute("triggeredMemberFormulaValidation", new Boolean(true));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
				response.sendRedirect(sSendTo);
                return;
    		}
            else { //get out of here and BACK to the MAIN page
                // Any other action, including switchDim from the main page, returns to the
                // dimensions page with the query string built so far.
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
                response.sendRedirect(sSendTo);
                return;
            }
        }
        catch (Throwable t) { //restore the edited member's aliases and redirect back with an error message
        	
			// The stash is read again, so the aliases from this request are put back on the
			// stashed member for the page to show.
			memberUpd = HspPlanning.getCurrentEditedMember();
			if (memberUpd != null && aliases != null) {
            	memberUpd.setAliasesToBeSaved(aliases);
            	memberUpd.setShouldSaveAlias(true);
			}
        	// The stashed member's timestamp is reset on every failure, before the return page is
        	// chosen.
        	HspPlanning.resetMemberTimestamp(memberUpd);
            if (sSendTo == null) { //this means the target page was never set as a result of an exception
                // Add/edit failures return to the sending page. FROM_WHICH_PAGE selects the
                // dedicated Scenario, Currency, Version, Period or Year page when Dim matches, and
                // the member property page otherwise.
                if (cameFromAddEditPage) { //came from add/edit page
					if (dimId == HspConstants.kDimensionScenario && fromWhichPage.equals("CreateScenario.jsp")) {
						scenarioAction = request.getParameter("SCENARIOACTION");
						sQueryString = HspCSM.addParameter(sQueryString, "ACTION", scenarioAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						int sScenarioId = -1;
						sScenarioId = HspCSM.getIntegerFromString(request.getParameter("SCENARIOID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sScenarioId);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateScenario.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;
					} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("AddCurrency.jsp")) {
						sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddCurrency.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;		
					}  else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
						sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						int currencyId = -1;
						currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;		
					} else if (dimId == HspConstants.kDimensionVersion && fromWhichPage.equals("CreateVersion.jsp")) {
						versionAction = request.getParameter("VERSIONACTION");
						sQueryString = HspCSM.addParameter(sQueryString, "ACTION", versionAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						int sVersionId = -1;
						sVersionId = HspCSM.getIntegerFromString(request.getParameter("VERSIONID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", sVersionId);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CreateVersion.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;
					} else if (dimId == HspConstants.kDimensionTimePeriod && fromWhichPage.equals("AddEditCalendar.jsp")) {
						periodAction = request.getParameter("PERIODACTION");
						sQueryString = HspCSM.addParameter(sQueryString, "Action", periodAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "true");
						
						selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "AddEditCalendar.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;
					} else if (dimId == HspConstants.kDimensionYear && fromWhichPage.equals("EditYear.jsp")) {
						editYearAction = request.getParameter("EDITYEARACTION");
						sQueryString = HspCSM.addParameter(sQueryString, "ACTION", editYearAction);
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						
						selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditYear.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;
					} else if (dimId == HspConstants.kDimensionCurrency && fromWhichPage.equals("EditCurrency.jsp")) {
						sQueryString = HspCSM.addParameter(sQueryString, "ACTION", action);
						sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", "1");
						sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
						int currencyId = -1;
						currencyId = HspCSM.getIntegerFromString(request.getParameter("CURRENCYID"), 255);
						sQueryString = HspCSM.addParameter(sQueryString, "MEMBERID", currencyId);
						sSendTo = response.encodeRedirectURL(sHTTPPrefix + "EditCurrency.jsp" + sQueryString);
						response.sendRedirect(sSendTo);
						return;
					} else {
						// The generic property page is reopened with actionDone=false. When a
						// create from a base member failed, the stash is cleared and
						// invokeFirst=true is added.
						infoPage = HspConstants.CREATE_MEMBER;
						sQueryString = null;
						sQueryString = "?Application=" + HspUtils.encodeURL(appName) + "&ACTION=" + action + "&Dim=" + dimId
							+ "&selectedMemberId=" + selectedMemberId + "&selectedTab=" + selectedTab + "&tabPosition="
							+ tabPosition + "&actionDone=false";
						
						if (baseMember != null) {
							HspPlanning.setCurrentEditedMember(null);
							sQueryString = sQueryString + "&invokeFirst=true";
						}
					}
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MemberPropEdit.jsp" + sQueryString);
                } else if(cameFromCusAttPage) {
                	// Custom attribute failures return to that page with whichever query string
                	// was built before the failure.
                	infoPage = HspConstants.CUS_ATT;
                	sSendTo = response.encodeRedirectURL(sHTTPPrefix + "CustomAttribute.jsp" + sQueryString);
                } else if(cameFromMFDPage) {
                	// actionDone=false is added to mark the unmark action as not done.
                	infoPage = HspConstants.MARKED_FOR_DELETE;
                	sQueryString = HspCSM.addParameter(sQueryString, "actionDone", "false");
                    sSendTo = response.encodeRedirectURL(sHTTPPrefix + "MarkedForDeleteManage.jsp" + sQueryString);
                } else {
					infoPage = HspConstants.DIMENSIONS;
					sSendTo = response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString);
				}
            }
			
            // A MemberUsedInPlanningUnitException posts no error. It only adds delMemWithPU=true
            // to the return URL, and the DELETE branch reads that flag. Other throwables are
            // turned into a localized message posted to infoPage.
            if (t != null) {
            	logger.fine(t);
				if (HspPlanning != null) {
					if(t instanceof MemberUsedInPlanningUnitException)//member being deleted is used in PU.
						sSendTo = sSendTo + "&delMemWithPU=true";
					else {
						String errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception) t : new Exception(t), request.getLocales());
                    	HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
					}
				}
            }

            // The catch always ends by redirecting to sSendTo, whether it was set before the
            // failure or chosen just above.
            response.sendRedirect(sSendTo);
            return;
        }
    }
    
    /**
     * Ignores the incoming queryString and builds a new one from the given UI state: ACTION, Dim,
     * selectedMemberId, cutMemberId, search, sort, tab, tab position, move flag and Application.
     * Callers that need a page number add it afterwards.
     */
    private String resetQueryString(String queryString, String action, int dimId, int selectedMemberId, int cutMemberId, String searchName, int searchQualifier, int sortWho, int selectedTab, int isMoveActive, String appName, int tabPosition) {
		queryString = null;
    	queryString = HspCSM.addParameter(queryString, "ACTION", action);
		queryString = HspCSM.addParameter(queryString, "Dim", dimId);
		queryString = HspCSM.addParameter(queryString, "selectedMemberId", selectedMemberId);
		queryString = HspCSM.addParameter(queryString, "cutMemberId", cutMemberId);
		queryString = HspCSM.addParameter(queryString, "searchName", searchName);
		queryString = HspCSM.addParameter(queryString, "searchQualifier", searchQualifier);
		queryString = HspCSM.addParameter(queryString, "sortWho", sortWho);
		queryString = HspCSM.addParameter(queryString, "selectedTab", selectedTab);
		queryString = HspCSM.addParameter(queryString, "tabPosition", tabPosition);
		queryString = HspCSM.addParameter(queryString, "isMoveActive", isMoveActive);
		queryString = HspCSM.addParameter(queryString, "Application", appName);
		return queryString;
	}
    
    /**
     * Ignores the incoming queryString and builds the custom attribute page state: dimension,
     * selected attribute id and name, selected value ids and name, and Application.
     */
    private String setCusAttQueryString(String queryString, int dimId, int selectedAttId, String selectedAttName, 
    		String selectedValIds, String selectedValName, String appName) {

		queryString = null;
    	queryString = HspCSM.addParameter(queryString, "Dim", dimId);
        queryString = HspCSM.addParameter(queryString, "selectedAttId", selectedAttId);
        queryString = HspCSM.addParameter(queryString, "selectedAttName", selectedAttName);
        queryString = HspCSM.addParameter(queryString, "selectedValIds", selectedValIds);
		queryString = HspCSM.addParameter(queryString, "selectedValName", selectedValName);	
		queryString = HspCSM.addParameter(queryString, "Application", appName);
		return queryString;
	}

    /**
     * Row i holds the id of alias table i and the trimmed value of "attributeAlias"+i. Empty
     * values and missing fields leave null. The result is null when there are no alias tables
     * or when reading them fails, so a partly filled array is never returned.
     */
    private Object[][] getAliases(HttpServletRequest request, Vector aliasTables) {
		Object[][] aliases = null;
		try {
			if (aliasTables != null && aliasTables.size() > 0){
				aliases = new Object[aliasTables.size()][2];
			 	for (int loop1 = 0; loop1 < aliasTables.size(); loop1++){
			 		String thisAlias = "attributeAlias" + loop1;
					HspObject aliasTable = (HspObject) aliasTables.elementAt(loop1);
			 		aliases[loop1][0] = new Integer(aliasTable.getId());
			 		// The empty check uses the untrimmed value. For example, a field holding three
			 		// spaces has length 3 and is stored as an empty string after trimming.
			 		if (request.getParameter(thisAlias) != null){ 
			 			if (request.getParameter(thisAlias).length() == 0) {
			 				aliases[loop1][1] = null;
			 			}
			 			else {
			 				aliases[loop1][1] = request.getParameter(thisAlias).trim();
			 			}
			 		}
			 	}
			 }
		} catch (Exception e) {
			aliases = null;
		}
		return aliases;
	}
    
    /**
     * Only type 2 values are checked, through HspUtils.validateBoolean. The trim applies to the
     * copy being checked, not to the caller's string, and every other type passes unchecked.
     */
    private void  validateAttributeDimension(int attributeDataType, String selectedAttName,String df)
    {
        if(attributeDataType == 0) {  
		 		    
		 } else  if(attributeDataType == 2) {  
         	selectedAttName = selectedAttName.trim();
         	HspUtils.validateBoolean(selectedAttName);
         }
                        
    }

    /**
     * Copies the data type into the attribute type for values 0 to 3 only. Any other value leaves
     * the type as it was.
     */
    private void setAttributeType(int attributeDataType, HspAttributeDimension attributeDimension)
    {
   	 if(attributeDataType == 0) {
   		attributeDimension.setAttributeType(0);
   	 }else if(attributeDataType == 2) {
   		attributeDimension.setAttributeType(2);
   	 }else if(attributeDataType == 3) {
   		attributeDimension.setAttributeType(3);
   	 }else if(attributeDataType == 1) {
   		attributeDimension.setAttributeType(1);
   	 }
    }
}
