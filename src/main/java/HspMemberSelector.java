import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspAppInstanceManager;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspImagesLoader;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMemberNode;
import com.brinera.planning.HspMemberSelectorHelper;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRTPSecurityFilterer;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HspMemberSelector extends HttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Request parameter names and ACTION values; each literal must match exactly what the page
	 * sends, including odd spellings such as GetHeighestLevel.
	 */
	private final static String SELECTED_DIMENSION_ID = "SELECTED_DIMENSION_ID";
	private final static String SELECTED_MEMBERS = "SELECTED_MEMBERS";
	private final static String SELECTED_ROWS = "SELECTED_ROWS";
	private final static String GET_DTSFUNCTIONS = "GetDTSFunctions";
	private final static String GET_SELECTED_MEMBER_OBJS = "GetSelectedMemberObjs";
	private final static String DIM_IDS = "DIM_IDS";
	private final static String GET_DIMENSION_NAMES = "GetDimensionNames";
	private final static String VALIDATE_MEMBERS = "ValidateMembers";
	private final static String IS_CHILD_MEMBER = "IsChildMember";
	private final static String VAR_MEMBER_ID = "VARMEMBERID";
	private final static String VAR_DIM_ID = "VARDIMID";	
	private final static String RTP         	   = "RTP";
	
	private static final long serialVersionUID = 1L;
	
	private final static String OPERATOR_SYMBOL       	   = "OPERATOR_SYM";
	private final static String GENERATIONS                = "GENERATIONS";
	private final static String FILTER_BY_GENERATIONS      = "FilterByGenerations";
	private final static String LEVELS                     = "LEVELS";
	private final static String FILTER_BY_LEVELS           = "FilterByLevels";
	private final static String GET_HEIGHEST_LEVEL         = "GetHeighestLevel";
	private final static String VALUE_NAME                 = "VALUE_NAME";
	private final static String BASE_ATTRIBUTE_NAME        = "BASE_ATTRIBUTE_NAME";
	private final static String BASE_ATTRIBUTE_ID          = "BASE_ATTRIBUTE_ID";
	private final static String FILTER_BY_ATTRIBUTES       = "FilterByAttributes";
	private final static String DISPLAY_PROPERTY           = "DISPLAY_PROPERTY";
	private final static String UPDATE_USER_DISPLAY_PROPERTY    = "UpdateUserDisplayProperty";
	private final static String GET_DISPLAY_PROPERTY       = "GetDisplayProperty";
	private final static String SEARCH_ALL       		   = "All";
	private final static String HOUR_GLASS_SEARCH	       = "HourGlassSearch";
	private final static String GET_ATTRIBUTES             = "GetAttributes";
	private final static String GET_ATTRIBUTE_VALUES	   = "GetAttributeValues";
	private final static String SEARCH_TEXT         	   = "SEARCH_TEXT";
	private final static String SEARCH_OPTS       		   = "SEARCH_OPTS";
	private final static String SEARCH_DIRECTION           = "SEARCH_DIRECTION";
	private final static String NEXT_PAGE                  = "NEXTPAGE";
	private final static String PREVIOUS_PAGE              = "PREVIOUSPAGE";
	/**
	 * Session attribute key for the helper; Handle also uses the same literal "DIM_MEMBER_HElPER"
	 * directly, so both spellings must stay identical.
	 */
	private final static String DIM_MEMBER_HELPER         = "DIM_MEMBER_HElPER";
	private final static String CLEAN_SESSION         	   = "CleanSession";
	private final static String ADD_ALL         	       = "AddAll";
	private final static String ROLL_UP         		   = "RollParent";
	private final static String LOAD_PAGES             	   = "LoadPages";
	private final static String ISPOV        			   = "ISPOV";
	private final static String PLANTYPE        	       = "PLANTYPE";
	private final static String APPLICATION        	       = "APPLICATION";
	private final static String VERSION_TYPE        	   = "VERSIONTYPE";
	private final static String FORREPORT        		   = "FORREPORT";
	private final static String DIMID        			   = "DIMID";
	private final static String SELECTFOR        		   = "SELECTFOR";
	private final static String FROMPAGE        		   = "FROMPAGE";
	private final static String MBR_SEL_TYPE        	   = "MBR_SEL_TYPE";
	private final static String MEMBERSLIST                = "MEMBERSLIST";
	private final static String FILTERNAME                 = "FILTERNAME";
	private final static String CURRENT_PAGE               = "CURRENTPAGE";
	private final static String MEMBERPOSITION             = "MEMBERPOSITION";
	private final static String GET_CHILDREN               = "GetChildren";
	private final static String REMOVE_CHILDREN            = "RemoveChildren";
	private final static String DIMENSION_CHANGED          = "DimensionChanged";
	private final static String SEARCH_MEMBER              = "SearchMember";
	private final static String GET_VARIABLES              = "GetVariables";
	private final static String LOAD_MEMBERS               = "LoadMembers";
	private final static String FILTER_BY_FUNCTION         = "FilterByFunction";
	private final static String MEMBER_DETAILS             = "MemberDetails";
	private final static String COLLAPSE_ALL			   = "CollapseAll";
	private final static String EXPAND_ALL			       = "ExpandAll";
	private final static String EXPAND_ATTRIBUTES		   = "expandAttributes";
	/**
	 * Rows per page, handed to the helper's constructor when LoadMembers creates it; the page
	 * numbers sent by the client count in units of this size.
	 */
	private final int pageSize            				   = 50;
    
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		Handle(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		Handle(req, res);
	}

    /**
     * Single entry point for both HTTP methods: sets up the request context, runs the branch
     * chosen by ACTION, and writes exactly one reply to the response writer.
     */
    private void Handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	
    	// Wraps the request so parameters are read with the server's configured character
    	// encoding, and the reply's content type declares that same charset.
    	request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
    	response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());

    	Runtime r = Runtime.getRuntime();
    	// Message and image bundles are picked from the request locales; the messages supply the
    	// variable group labels and the images supply the error icon used in the catch block.
    	HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
    	HspImages HspImgs = HspImagesLoader.getHspImgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
    	  	
    	// Creates a session if none exists, since the planning bean and the helper are both kept
    	// as session attributes.
    	HttpSession session = request.getSession(true);
    	String sApplication = null;  
        HyperionPlanningBean HspPlanning = null;
        HspMemberSelectorHelper memberSelectorHelper = null;
        PrintWriter out = null;
        String sQueryString = "";  
        String fromPage = "";        
        String memberSelectionType = "";
        String rtpName = "";
        String[] origSelectedValues =  null;
        HBRParam[] sessionRTPs = null;
        
        /**
        *	Defaults
        **/
        boolean forReport = false;
        boolean isPOV = false;
        int versionType= 1;
        int planType = -1;
        int rtpIndex = -1;
        // Page id under which an error message is recorded on the planning bean if this request
        // fails.
        int infoPage = HspConstants.MEMBER_SELECTION;
        ServletContext application = getServletContext();
        out = response.getWriter();        
        sQueryString = HspCSM.getQueryString(request);
        if (sQueryString == null) {
            sQueryString = "";  
        }
        String action = request.getParameter("ACTION");
        // The dimension id falls back to 0 when DIMID is absent or not numeric; most actions pass
        // it on so the helper can pick that dimension's tree.
        int dimId = HspUtils.getIntegerFromString(request.getParameter(DIMID), 0);
        String target = request.getParameter(SELECTFOR);
        rtpName = request.getParameter("CALCNAME");
        // A missing RTPINDEX gives -1; the RTP branch of LoadMembers indexes sessionRTPs with this
        // value.
        rtpIndex = HspCSM.getIntegerFromString(request.getParameter("RTPINDEX"), -1);
        fromPage = request.getParameter(FROMPAGE)==null?"":request.getParameter(FROMPAGE);
        memberSelectionType = request.getParameter(MBR_SEL_TYPE)==null?"":request.getParameter(MBR_SEL_TYPE);
        isPOV = HspCSM.getBooleanFromString(request.getParameter(ISPOV), false);
        forReport = HspCSM.getBooleanFromString(request.getParameter(FORREPORT), false);
        planType = HspCSM.getIntegerFromString(request.getParameter(PLANTYPE), -1);
        // if object selected is for input version , get its type e.g plan/forecast
        if (target != null && target.equals("InputVersion") 
        		&& fromPage.equals("CurrencyConversion")) {
        	versionType = Integer.parseInt(request.getParameter(VERSION_TYPE));
        }
        
        	        
        try {
        	sApplication = request.getParameter(APPLICATION);
            if (sApplication == null) {            		
                // Caught below like any other failure, so the client receives the error text
                // rather than a stack trace.
                throw new IllegalStateException("The Application parameter was not received in this request.");
            }
        	
        	// Beans are cached per application under "HyperionPlanning." plus the application
        	// name; when none is cached, one is created and initialized for this request.
        	HspPlanning = (HyperionPlanningBean) session.getAttribute("HyperionPlanning." + sApplication);
	    	if (HspPlanning == null){
	    		HspPlanning =  HspCSM.createPlanningBean(application, request);
	    		HspPlanning.initialize();
            }
	    	
			String rtpAppName = null;	    	    
			// An empty RTPAPPNAME is treated the same as an absent one.
			rtpAppName = (request.getParameter("RTPAPPNAME")!=null && request.getParameter("RTPAPPNAME").length() > 0)?request.getParameter("RTPAPPNAME"):null;	    	
			
			// in case of RTP app name passed 
			if (rtpAppName != null && !rtpAppName.equals(sApplication)) {
				HspAppInstanceManager appManager = HspAppInstanceManager.getInstance();
				HspPlanning = appManager.getAppInstance(
						HspPlanning.getSessionId(), rtpAppName, HspPlanning.GetSSOToken());
				if (HspPlanning == null) {
					throw new Exception("NOBEAN");
				}
				HspPlanning.initialize();
				session.setAttribute("HyperionPlanning." + rtpAppName, HspPlanning);
			}
			
			// Null until LoadMembers has run in this session, and again after CleanSession; every
			// branch except LoadMembers and the few that use only the bean relies on it.
			memberSelectorHelper = (HspMemberSelectorHelper) session.getAttribute("DIM_MEMBER_HElPER");   
	        
	        // Starts a fresh selection: -1, 0 and 1 ask for the first page with no page before it.
	        if (action.equals(LOAD_MEMBERS)) {	       	          
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;	        	
	        	
	        	// Drops any earlier helper so no tree or filter state carries over from a previous
	        	// selector session.
	        	if (session.getAttribute("DIM_MEMBER_HElPER")!=null) {	        		
	        		session.removeAttribute("DIM_MEMBER_HElPER");
	        	}
	        	
	        	memberSelectorHelper = new HspMemberSelectorHelper(HspPlanning, planType, fromPage, 
	        			memberSelectionType, forReport, versionType, rtpIndex, rtpName, pageSize);
				session.setAttribute("DIM_MEMBER_HElPER", memberSelectorHelper);
				
				// For runtime prompts, the calc object is used only to build the session property
				// keys, via its string form in "ValidatedRTPs." and "RTPVALUES.".
				if (RTP.equals(fromPage)) {
					// preparing formwithfunction object
					HspFormCalc calc = new HspFormCalc();
					calc.setCalcName(rtpName);
					calc.setCalcType(0);
					calc.setPlanType(planType);
					calc.setRunOnSave(0);
					HspJS hspJS = HspPlanning.getHspJS();				
					int sessionId = HspPlanning.getSessionId();
					// get RTPs from session properties
					sessionRTPs = (HBRParam[]) hspJS.getSessionProperties("ValidatedRTPs." + calc, sessionId);
					String userRTPValues =  (String) hspJS.getSessionProperties("RTPVALUES." + calc, sessionId);
			        String rtpValues [] = HspRTPUtils.parseRTPValuesForPMSecurity(userRTPValues);
		        	
			        if (sessionRTPs != null) {
			        	// store selected members of RTPs			  
			        	origSelectedValues = new String [sessionRTPs.length];
			        	// The index advances inside the body, so each pass stores sessionRTPs[i]
			        	// into origSelectedValues[i].
			        	for(int i=0;i<sessionRTPs.length;) {
		        			HBRParam rtp = sessionRTPs[i];           		
		        			origSelectedValues[i++] = rtp.selected;
		        		} 
				    
			        	// Filter out those members for selected rtp which are not allowed / inline with user variables
			        	HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(HspPlanning);
			          	// Narrows the prompts' allowed members using the user's variable values,
			          	// for the prompt at rtpIndex.
			          	secFilterer.filterRTPs(sessionRTPs, rtpValues, rtpIndex);	        	
			        }
		        	// Hands the filtered prompt at rtpIndex to the helper so only its valid
		        	// members are offered for this dimension.
		        	memberSelectorHelper.setAllValidMembersForRTP(sessionRTPs[rtpIndex], dimId);		    			   			    			    
				}
				
				// Order matters: initialize prepares the dimension's data, the root node is
				// fetched and parsed into a tree, and the root at position 0 is expanded so its
				// first level is visible before the first page is loaded.
				memberSelectorHelper.initialize(dimId);
				HspMemberNode dimensionNode = memberSelectorHelper.getDimensionNode(dimId);
				memberSelectorHelper.parseTree(dimId, dimId, dimensionNode);				
				memberSelectorHelper.expand(dimensionNode, 0, dimId);
				List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);    
				String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);			
				out.print(appendComments(jsonDBString));				
				return;
	        	               	
	        }
	        
	        else if (action.equals(LOAD_PAGES)) {	       	           
	        	// Paging through the existing flattened list; the client sends all three page
	        	// numbers, and each one missing becomes -1.
	        	int previousPage = HspUtils.getIntegerFromString(request.getParameter(PREVIOUS_PAGE), -1);
	        	int currentPage = HspUtils.getIntegerFromString(request.getParameter(CURRENT_PAGE), -1);
	        	int nextPage = HspUtils.getIntegerFromString(request.getParameter(NEXT_PAGE), -1);
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);  	        	
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
	        	out.print(appendComments(jsonDBString));	       	
	        	return;
	        } 
	        
	        else if (action.equals(GET_CHILDREN)) {   
	        	// MEMBERPOSITION is the clicked row's position in the flattened list; the node
	        	// there is expanded in place and the visible pages are rebuilt so the new children
	        	// appear.
	        	int memberPosition = HspUtils.getIntegerFromString(request.getParameter(MEMBERPOSITION), -1);
	        	int currentPage = HspUtils.getIntegerFromString(request.getParameter(CURRENT_PAGE), -1);
	        	int nextPage = HspUtils.getIntegerFromString(request.getParameter(NEXT_PAGE), -1);
	        	int previousPage = -1;	    
	        	HspMemberNode memberNode = memberSelectorHelper.getMemberNodeAt(memberPosition, dimId);
	        	memberSelectorHelper.expand(memberNode, memberPosition, dimId);	        		        	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);	        	
				out.print(appendComments(jsonDBString));	       	
	        	return;	        	
	        } 
	        
	        else if (action.equals(REMOVE_CHILDREN)) {    
	        	int memberPosition = HspUtils.getIntegerFromString(request.getParameter(MEMBERPOSITION), -1);
	        	int previousPage = -1;	        	
	        	int currentPage = HspUtils.getIntegerFromString(request.getParameter(CURRENT_PAGE), -1);
	        	// The next page is derived rather than sent: a current page of 3 reloads pages 3
	        	// and 4 after the node at memberPosition is collapsed.
	        	int nextPage = currentPage + 1;	        	
	        	HspMemberNode memberNode = memberSelectorHelper.getMemberNodeAt(memberPosition, dimId);
	        	memberSelectorHelper.collapse(memberNode, memberPosition, dimId);	        		        	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);	        	
				out.print(appendComments(jsonDBString));    	
	        	return;	        	
	        }  
	        
	        else if (action.equals(COLLAPSE_ALL)) {    	        		        		        	
	        	// Changes only the helper's tree state and writes nothing; the client requests
	        	// pages afterwards.
	        	memberSelectorHelper.collapseAll(dimId);	        	
	        	return;	        	
	        }  
	        
	        else if (action.equals(EXPAND_ALL)) {    
	        	int previousPage = -1;	        	
	        	int currentPage = 0;
	        	int nextPage = 1;	   	        	
	        	// Expands the whole tree, then returns the first page of the enlarged list.
	        	memberSelectorHelper.expandAll(dimId);	        		        	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);	        	
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);	        	
	        	out.print(appendComments(jsonDBString));	        	
	        	return;	        	
	        }  
	        
	        else if (action.equals(ADD_ALL)) {   
	        	// Sends every member of the dimension in one reply, without paging.
	        	LinkedList<HspMemberNode> membersList = memberSelectorHelper.getAllMembers(dimId);
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
	        	out.print(appendComments(jsonDBString));	        	
	        	return;	        	
	        }      
	        
	        else if (action.equals(ROLL_UP)) {    	        	
	        	// Replies with a bare number: -1 when no position is given or the member has no
	        	// parent, otherwise the parent's position after its subtree is collapsed. For
	        	// example, a member at row 12 whose parent sits at row 5 gives 5.
	        	int memberPosition = HspUtils.getIntegerFromString(request.getParameter(MEMBERPOSITION), -1);	        	
	        	int noParent = -1;

	        	if (memberPosition == -1) {
	                out.print(noParent);
	                return;			            
			    } 
	        	
	        	HspMemberNode memberNode = memberSelectorHelper.getMemberNodeAt(memberPosition, dimId);	    			    	
		    	HspMemberNode parentNode = memberNode.getParent();		    	
		    	
		    	if (parentNode == null) {
		    		out.print(noParent);
		            return;
		    	}
				    	
		    	// The parent's position is located before collapsing, and that same position is
		    	// then used to collapse it and as the reply.
		    	int parentPostion = memberSelectorHelper.locateMember(parentNode, dimId);			    	
		    	memberSelectorHelper.collapseAllChildren(parentNode, parentPostion, dimId);				    	
		    	out.print(parentPostion);
		    	
	        	return;	        	
	        }  
	        
	        else if (action.equals(FILTER_BY_FUNCTION)) {   	        
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;	        	
	        	String filterName = request.getParameter(FILTERNAME);	        	
	        	// Note the parameter name's lowercase l; the value is a comma-separated list of
	        	// row positions, so "3,7" becomes {"3","7"} for the function filter.
	        	String memberPositions = request.getParameter("SElECTED_MEMBERS_POSITIONS");	        	
	        	memberSelectorHelper.filterByFunction(filterName, memberPositions.split(","), dimId);
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
	        	out.print(appendComments(jsonDBString));	        	
	        	return;	        	
	        }   
	        
	        else if (action.equals(GET_VARIABLES)) {	
	        	String variablesJSON = "";
	        	// Each variable group is shown unless its flag is explicitly false.
	        	boolean showUserVars = HspCSM.getBooleanFromString(request.getParameter("SHOWUSERVARS"), true);
	        	boolean showSubVars = HspCSM.getBooleanFromString(request.getParameter("SHOWSUBVARS"), true);
	        	boolean showAttrs = HspCSM.getBooleanFromString(request.getParameter("SHOWATTRS"), true);
	        	
	        	// Returns the variable tree as plain JSON, without the comment wrapping the member
	        	// lists get, with group labels taken from the locale's message bundle.
	        	variablesJSON = memberSelectorHelper.getVaribleNodes(dimId, isPOV, 
	        			HspMsgs.LABEL_USER_VARIABLES, HspMsgs.LABEL_SUBSTITUTION_VARIABLES, HspMsgs.LABEL_ATTRIBUTES,
	        			showUserVars, showSubVars, showAttrs);	        	
				out.print(variablesJSON);	       	
	        	return;      		          	
	        }
	        
	        else if (action.equals(EXPAND_ATTRIBUTES)) {
	        	// Expands one attribute node; its dimension and member ids default to -1 when they
	        	// are missing.
	        	int attDimId = HspUtils.getIntegerFromString(request.getParameter(VAR_DIM_ID), -1);
	        	int attMemberId = HspUtils.getIntegerFromString(request.getParameter(VAR_MEMBER_ID), -1);
	        	String attributeJSON = memberSelectorHelper.getAttributeChildren(attDimId, attMemberId);
	        	out.print(appendComments(attributeJSON));
	        	return;
	        }
	        
	        else if (action.equals(DIMENSION_CHANGED)) {
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;
	        	// The tree for a dimension is built only the first time it is shown; switching
	        	// back to a dimension already built reuses its existing expansion and filter
	        	// state.
	        	if(!memberSelectorHelper.isDimMbrListInitialized(dimId)) {
	        		if (RTP.equals(fromPage)) {
			        	// Clears the previous dimension's prompt members before setting this
			        	// dimension's valid members by prompt name and index.
			        	memberSelectorHelper.invalidateRTPMembers();
			        	memberSelectorHelper.setAllValidMembersForRTP(rtpName,rtpIndex, dimId);
			        }
		  			memberSelectorHelper.initialize(dimId);
		  			HspMemberNode dimensionNode = memberSelectorHelper.getDimensionNode(dimId);
					memberSelectorHelper.parseTree(dimId, dimId, dimensionNode);				
					memberSelectorHelper.expand(dimensionNode, 0, dimId);
	        	}
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);	  
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
	        	out.print(appendComments(jsonDBString));
	        	return;
	        }
	        
	        else if (action.equals(MEMBER_DETAILS)) {
	        	// MEMBERSLIST is passed as one raw string for the helper to resolve into nodes.
	        	String membersList = request.getParameter(MEMBERSLIST);
	        	ArrayList<HspMemberNode> memberNodes = memberSelectorHelper.getMemberDetails(membersList, dimId);
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(memberNodes, dimId);
				out.print(appendComments(jsonDBString));
				return;
	        }
	        
	        else if (action.equals(SEARCH_MEMBER)) {	        	
	        	// Steps to the next or previous match from the client's current pages, then
	        	// reports the match's position so the client can highlight that row.
	        	int previousPage = HspUtils.getIntegerFromString(request.getParameter(PREVIOUS_PAGE), -1);
	        	int currentPage = HspUtils.getIntegerFromString(request.getParameter(CURRENT_PAGE), -1);
	        	int nextPage = HspUtils.getIntegerFromString(request.getParameter(NEXT_PAGE), -1);
	        	String searchDirection = request.getParameter(SEARCH_DIRECTION);
	        	String searchOpts = request.getParameter(SEARCH_OPTS);
	        	String searchString = request.getParameter(SEARCH_TEXT);	        	
	        	// Search options arrive comma-separated; a null SEARCH_OPTS ends in the catch
	        	// block.
	        	String[] searchOptions = searchOpts.split(",");
	        	HspMemberNode searchNode = null;
	        	searchNode = memberSelectorHelper.searchMembers(searchString, searchOptions, searchDirection, dimId);
	        	int searchNodePosition = memberSelectorHelper.locateMember(searchNode, dimId);
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);	        	
		        String jsonDBString = memberSelectorHelper.constructSearchListJSON(membersList, searchNodePosition, dimId);       
			    out.print(appendComments(jsonDBString));		        	        	 	
	        }
	        
	        else if (action.equals(HOUR_GLASS_SEARCH)) {	        	
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;        	
	        	String searchString = request.getParameter(SEARCH_TEXT);
	        	String searchOpts = request.getParameter(SEARCH_OPTS);
	        	String[] searchOptions = searchOpts.split(",");	     
	        	memberSelectorHelper.searchMembers(searchString, searchOptions, SEARCH_ALL, dimId);	        	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);    
		        String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);	
			    out.print(appendComments(jsonDBString));	    	        	 	
	        }
	        
	        else if (action.equals(GET_ATTRIBUTES)) {	        	
	        	// Builds a flat "name,id" list with no trailing comma: attribute dimensions Size
	        	// (10) and Color (11) give "Size,10,Color,11". When the list is null, nothing is
	        	// written.
	        	Vector attributeDimensions = HspPlanning.getAttributeDimensionsForPlanType(dimId,planType);
	        	if (attributeDimensions!=null) {
			        StringBuffer attributes = new StringBuffer();
			        HspAttributeDimension attribute = null; 
			        for (int index=0 ; index < attributeDimensions.size() ; index++){
				        attribute = (HspAttributeDimension)attributeDimensions.get(index);	
				        attributes.append(attribute.getName());
				        attributes.append(",");
				        attributes.append(attribute.getId());	          			        
		          		if (index < attributeDimensions.size() - 1) {
		            		attributes.append(",");
			          	}
	                } 
		            // The comment-wrapped text is encoded as an HTML form value, unlike the JSON
		            // replies.
		            out.print(HspUtils.createHTMLFormValueString(appendComments(attributes.toString())));			            	
		            return;	
	        	}  	
	        }
	     	   
            else if (action.equals(GET_ATTRIBUTE_VALUES)) {	        	
	        	// Replies {"Values":"...","Type":"n"}, where the values are escaped for JavaScript
	        	// and the type is quoted as a string.
	        	int attDimId = HspUtils.getIntegerFromString(request.getParameter(BASE_ATTRIBUTE_ID), -1);
	        	String values = memberSelectorHelper.getAttributeValues(attDimId);	
	        	int attType = memberSelectorHelper.getAttributeType(attDimId);
	        	StringBuffer info = new StringBuffer();
	        	info.append("{\"Values\":");
	        	info.append("\""+HspUtils.escapeForJavascript(values)+"\"");
	            info.append(",");
	            info.append("\"Type\":");
                info.append("\""+attType+"\"");
	            info.append("}");
	        	out.print(appendComments(info.toString()));
	        	return;
	        }	
	   
	        else if (action.equals(FILTER_BY_ATTRIBUTES)) {	        	
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;	                	
	        	String opteratorSym = request.getParameter(OPERATOR_SYMBOL);
	        	String attrName = request.getParameter(BASE_ATTRIBUTE_NAME);
	        	String valueName = request.getParameter(VALUE_NAME);	        		        	
	        	// Filters the tree by an attribute comparison, then shows the filtered list from
	        	// its first page.
	        	memberSelectorHelper.filterByAttribute(attrName, opteratorSym, valueName, dimId);	        	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);	        	
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
	        	out.print(appendComments(jsonDBString));	        	
	        	return;	        	
	        }
	        
	        else if (action.equals(GET_HEIGHEST_LEVEL)) { 	        	
	        	// Written as a bare number, without comment wrapping.
	        	int highestLevel = memberSelectorHelper.getLevel(dimId);	      	          
	        	out.print(highestLevel);
	        	return;
	        }
	        
	        else if (action.equals(GET_DISPLAY_PROPERTY)) { 	        	
	        	int displayProperty = memberSelectorHelper.getUserDisplayProperty(dimId);	      	          
	        	out.print(displayProperty);
	        	return;
	        }
	        
	        else if (action.equals(UPDATE_USER_DISPLAY_PROPERTY)) { 	        	
	        	// A missing DISPLAY_PROPERTY is passed as -1; the update writes no reply.
	        	int displayProperty = HspUtils.getIntegerFromString(request.getParameter(DISPLAY_PROPERTY), -1);	  
	        	memberSelectorHelper.updateUserDisplayProperty(displayProperty, dimId);	      	          
	        	return;
	        }
	        
	        else if (action.equals(FILTER_BY_LEVELS)) {	    	        	
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;	                	
	        	String levelsAsString = request.getParameter(LEVELS);	        	
	        	// Levels arrive comma-separated, e.g. "0,2" gives {"0","2"}; the generation filter
	        	// below splits its parameter the same way.
	        	String[] levels = levelsAsString.split(",");	        	
	        	memberSelectorHelper.filterByLevels(levels, dimId);	        	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);	        	
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
				out.print(appendComments(jsonDBString));	        	
	        	return;	        	
	        }   
	               
	        else if (action.equals(FILTER_BY_GENERATIONS)) {	    	        	
	        	int previousPage = -1;
	        	int currentPage = 0;
	        	int nextPage = 1;	                	
	        	String generationsAsString = request.getParameter(GENERATIONS);	            	
	        	String[] generations = generationsAsString.split(",");	            	
	        	memberSelectorHelper.filterByGenerations(generations, dimId);	            	
	        	List<HspMemberNode> membersList = memberSelectorHelper.loadPages(previousPage, currentPage, nextPage, dimId);	        	
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(membersList, dimId);
				out.print(appendComments(jsonDBString));   	        	
	        	return;	        	
	        }
	        
	        else if (action.equals(IS_CHILD_MEMBER)) {	        	
	           String baseMember = request.getParameter("BASE_MEMBER_NAME");          
	           // Looks the member up in the time period dimension whatever DIMID says, and writes
	           // "true" or "false".
	           HspMember member = HspPlanning.getDimMember(HspConstants.kDimensionTimePeriod, baseMember);   
	           out.print(member.hasChildren());
	           return;	        	
	        }
	        
	        else if (action.equals(VALIDATE_MEMBERS)) { 
	        	String membersString = request.getParameter(SELECTED_MEMBERS);		        	
	        	String selectedDimId = request.getParameter(SELECTED_DIMENSION_ID);	        	
	        	// The dimension here comes from SELECTED_DIMENSION_ID, not DIMID; on success the
	        	// reply is empty, and a failure reaches the catch block and its error reply.
	        	memberSelectorHelper.validateSelectedMember(membersString, Integer.parseInt(selectedDimId));
	        	out.print("");	        	
	            return;
	        }
	        
	        else if (action.equals(GET_DIMENSION_NAMES)) { 
	        	
	        	ArrayList<String> dimNames = new ArrayList<String>();		        	
	        	String dimIds = request.getParameter(DIM_IDS);			    	
	        	// Ids such as "1,2" are resolved one by one into dimension names, quoted where
	        	// needed, and written in List.toString form, e.g. "[Entity, Account]" inside the
	        	// comment markers.
	        	String aDimIds[] = dimIds.split(",");  
	        	
	        	for (int dimCount=0;dimCount<aDimIds.length;dimCount++) {
	        		int dimensionId = Integer.parseInt(aDimIds[dimCount]);	        						        	
	        		dimNames.add( HspUtils.addQoutesIfNeeded(HspPlanning.getDimension(dimensionId).getName()) );	        															    	
	        	}	        	
	        	out.print(appendComments(dimNames.toString()));	        	
	        }
	        
	        else if (action.equals(GET_SELECTED_MEMBER_OBJS)) {	        			        	
	        	
	        	String sSelectedRows = request.getParameter(SELECTED_ROWS);	        	
	        	// SELECTED_ROWS is passed through as one string for the helper to map into nodes.
	        	List<HspMemberNode> selectedRows = memberSelectorHelper.getSelectedMembers(sSelectedRows, dimId);
	        	String jsonDBString = memberSelectorHelper.constructMemberListJSON(selectedRows, dimId);
				out.print(appendComments(jsonDBString));	      		        	
	        }
	        
	        else if (action.equals(GET_DTSFUNCTIONS)) {
	        	
	        	ArrayList<String> validDTSMembers = new ArrayList<String>();
	            // The list is written in List.toString form, bracketed and comma-separated.
	            validDTSMembers = memberSelectorHelper.getDTSFunctions();	   			  			    	        	        	
			    out.print(appendComments(validDTSMembers.toString()));			    
			}
	        
	        else if (action.equals(CLEAN_SESSION)) {
	        	// Releases the helper's data and removes it from the session, then asks the JVM
	        	// for a garbage collection; the next use needs LoadMembers again.
	        	memberSelectorHelper.clean();
	        	memberSelectorHelper = null;
        		session.removeAttribute(DIM_MEMBER_HELPER);
        		r.gc();
			}	  
            
	    } catch (Exception e) {
	    	// Logged only at fine level. The localized message is built only when a bean exists;
	    	// otherwise the client receives an empty form value.
	    	logger.fine(e);
	    	String errMsg = "";
	    	if (HspPlanning != null) {	    		
	    		errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
	    		// Also records the error on the bean under the member-selection page, with the
	    		// error icon.
	    		HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);	  
	    	}
	    	out.print(HspUtils.createHTMLFormValueString(errMsg));	    	
	    } finally {
			 // restore the selected members of the RTPs
			 if (origSelectedValues!=null && sessionRTPs!=null) {
			   int i = 0;
			   for(HBRParam rtp:sessionRTPs) {
				rtp.selected = origSelectedValues[i++];
			 }
		   }
		 }
	}   
    
   	private String appendComments(String jsonDBString) {    		
		StringBuffer temp = new StringBuffer("/*");
		temp.append(jsonDBString);
		temp.append("*/");	
		return temp.toString();
	}
}
