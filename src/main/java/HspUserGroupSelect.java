/*
 * Servlet that handles a request to pick users or groups. It reads the request parameters, may run
 * a name search over the sorted user list or look up a group, and redirects the browser to
 * PM_UserGroupSelect.jsp with a rebuilt query string. When INITIALIZE is true it only reads and
 * forwards the selection state. Otherwise it reads the search parameters and, if SEARCH is set,
 * finds the matching name and its page number, using getNumPagesTillUser or getNumPagesTillGroup
 * for the page and doesUserNameMatch to test each user. Before redirecting it stores the full user
 * and group lists in the session, and any failure is logged and still ends in a redirect.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspUserOrGroupComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Redirects to the JSP that will select a User or Group.
 */
public class HspUserGroupSelect extends HspHttpServlet {
    /**
     * Shared logger. Every exception caught in this servlet is logged at fine level only, so
     * failures never reach the response as errors.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private static final long serialVersionUID = 1L;

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Only delegates to the base servlet's initialization; no servlet-specific setup is done.
        super.init(config);
    }

    /* Builds the query string for the selection page and redirects to it */
    @Override
    protected void Handle(HspHttpServletRequest request,
                          HttpServletResponse response,
                          HyperionPlanningBean HspPlanning,
                          HttpSession session,
                          HspBaseMsgs HspMsgs,
                          HspImages HspImgs,
                          String appName) throws IOException {

        /* Variables */
        String sSendTo = null;
        // Base URL from HspCSM.getBaseURL. The redirect target is this prefix followed directly by
        // jspPage and the query string.
        String sHTTPPrefix = null;

        // When INITIALIZE is true, selection state is read but no search parameters are, so every
        // search-related variable keeps its default below.
        boolean initialize = false;        
        //flag to search
        boolean search = false;
        boolean showSearchBar = false;
        /* SEARCH PARAMETERS */
        boolean searchUsers = false;           
        boolean searchGroups = false;        
        // Raw SEARCH_FOR text. It stays null on the INITIALIZE path, which keeps the not-found
        // message at the end from being set there.
        String searchFor = null;
        // Upper-cased copy passed to doesUserNameMatch; it is the empty string when SEARCH_FOR is
        // absent.
        String searchForUpperCase = "";        
        int selectedTab = 0;   // Indicates which tab to be shown  0- user tab , 1 - group tab
        //Indicates the direction in which to search
        int SEARCH_DIRECTION_DOWN = 0;
        // Compared only against SEARCH_DIRECTION_UP (1). Any other value, including the default 0,
        // searches forward.
        int searchDirection = 0;
        int dimId = -1;
        int locId = -1;
        int planType = -1;
        // Value of SELECTFOR, which is required: if it is absent, an exception is thrown before
        // any query string is built.
        String target = null;
        String targetHidden = null;
        //checked members
        Vector selectedMembers = null;
        String selectedMemberValues = "";
        // Only the first entry is used. It marks where a user search starts and is itself skipped
        // as a result, so repeated searches move on to the next match.
        Vector checkedMembers = null;
        //This will contain the required name of matched search string
        String searchResult = "";
        int SEARCH_DIRECTION_UP = 1;
        // Set to the matched user or group name. If it stays null while SEARCH_FOR was given, the
        // not-found message is set.
        String scrollTo = null;
        String currentPage=null;

        String jspPage = "PM_UserGroupSelect.jsp";
        boolean isForNotifyUsers = false;
        boolean noGroupsTab = false;

        String fromPage = "";
        // Starts empty and gains one parameter per HspCSM.substituteParameter call. Only the
        // parameters set below are forwarded, not the whole incoming query.
        String newQueryString = "";
        try {
            String sLang = request.getParameter("Lang");
            // The literal text "null" is treated like a missing parameter, so only a real language
            // value replaces the message bundle.
            if (sLang != null && !(sLang.equals("null"))) {
                HspMsgs = HspCSM.getHspMsgs(session, sLang);
            }
            /* Get the prefix */
            sHTTPPrefix = HspCSM.getBaseURL(request);
            initialize = HspCSM.getBooleanFromString(request
                .getParameter("INITIALIZE"), false);
            
            fromPage = request.getParameter("FROMPAGE");
            target = request.getParameter("SELECTFOR");
            if (target == null) {
                // Caught by the outer catch, which redirects to the page with no query string.
                throw new Exception("No target specified");
            }
            if (initialize) {                
                targetHidden = request.getParameter("SELECTFORHIDDEN");
                selectedMembers = HspCSM.parseNamesFromString(request
                    .getParameter("SELECTED_MEMBERS"));
                checkedMembers = HspCSM.parseNamesFromString(request
                    .getParameter("CHECKED_MEMBERS"));
               
                selectedMemberValues = request.getParameter("SELECTED_MEMBER_VALUES");
                
                isForNotifyUsers = HspCSM.getBooleanFromString(request
                    .getParameter("isForNotifyUsers"), false);
                noGroupsTab = HspCSM.getBooleanFromString(request
                    .getParameter("nogroupsTab"), false);
                
                // Default values: "0" for the first selected member, "1" for the rest
                if (selectedMemberValues == null || selectedMemberValues.equals("")) {
                    // Runs only when SELECTED_MEMBER_VALUES is missing or empty and at least one
                    // member was parsed. For three members the loop builds "0,1,1".
                    if (selectedMembers != null && selectedMembers.size() > 0) {
                        StringBuilder temp = new StringBuilder("");
                        int size = selectedMembers.size();
                        for (int i = 0; i < size; i++) {
                            if (i > 0) {
                                temp.append(",");
                            }
                            if (i == 0) {
                                temp.append("0");
                            } else {
                                temp.append("1");
                            }
                        }

                        selectedMemberValues = temp.toString();
                    }
                }

            } else {                
                //SEARCH_DIRECTION is the direction in which to search for the string
                searchDirection = HspCSM.getIntegerFromString(request
                    .getParameter("SEARCH_DIRECTION"), 0);
                
                search = HspCSM.getBooleanFromString(request
                    .getParameter("SEARCH"), false);
                
                searchFor = request.getParameter("SEARCH_FOR");
                searchForUpperCase = (searchFor != null) ? searchFor.toUpperCase() : "";
                searchUsers = HspCSM.getBooleanFromString(request
                    .getParameter("SEARCH_USERS"), false);
                searchGroups = HspCSM.getBooleanFromString(request
                    .getParameter("SEARCH_GROUPS"), false);
                
                selectedMembers = HspCSM.parseNamesFromString(request
                    .getParameter("SELECTED_MEMBERS"));
                checkedMembers = HspCSM.parseNamesFromString(request
                    .getParameter("CHECKED_MEMBERS"));
                selectedTab = HspCSM.getIntegerFromString(request
                    .getParameter("selectedTab"), 0);
                // get whether this is for Notify users
                isForNotifyUsers = HspCSM.getBooleanFromString(request
                    .getParameter("isForNotifyUsers"), false);
                noGroupsTab = HspCSM.getBooleanFromString(request
                    .getParameter("nogroupsTab"), false);
                
                
                selectedMemberValues = request.getParameter("SELECTED_MEMBER_VALUES");
                // Index in the sorted user list where a forward search begins. It stays 0 when no
                // checked member is given or the checked member is not in the list.
                int startFrom = 0; //first
                // Index where an upward search begins. It stays 0 when the checked member is not
                // found, so an upward search then checks only index 0 before wrapping to the end.
                int endOn = 0; // for going up
                if (search) {
                    // Page number of the match; 0 means no page was computed.
                    int pageFound = 0;
                    // If we're on the users tab
                    if (searchUsers) {
                        /* Get the users and sort them alphabetically */
                        Vector users = HspPlanning.getCSSUsers();                       

                        try {
                            // The comparator gets argument 3 when getUsefullname() is true and 0
                            // otherwise. getNumPagesTillUser repeats the same sort, so its page
                            // count is derived from the order searched here. A failed sort is only
                            // logged, and the search proceeds on the list's existing order.
                            if (HspPlanning.getUsefullname())
                                HspCSM.sortVector(users,
                                    new HspUserOrGroupComparator(HspPlanning,
                                        3, false));
                            else
                                HspCSM.sortVector(users,
                                    new HspUserOrGroupComparator(HspPlanning,
                                        0, false));
                        } catch (Exception e) {
                           logger.fine(e);
                        }
                        //here we locate the first checked member in the list
                        if (checkedMembers != null && checkedMembers.size() > 0) {
                            // Display names are compared case-insensitively with the first checked
                            // member. The index found becomes endOn or startFrom depending on the
                            // direction.
                            for (int i = 0; i < users.size(); i++) {
                                HspUser userObj = (HspUser) users.get(i);
                                if (HspPlanning.getUserDisplayName(userObj).
                                    equalsIgnoreCase(String.valueOf(checkedMembers.get(0)))) {
                                    if (searchDirection == SEARCH_DIRECTION_UP) {
                                        endOn = i;
                                        break;
                                    } else {
                                        startFrom = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // With no checked member, an upward search starts at the last user and
                            // a forward search at the first. For an empty list endOn is -1, so
                            // both upward loops run zero times.
                            if (searchDirection == SEARCH_DIRECTION_UP) {
                                endOn = users.size() - 1;
                            } else {
                                startFrom = 0;
                            }
                        }                        
                        /* Search for the first occurence of the search string */
                        /* searchResult is the exact user name to be scrolled to */
                        //for searching in ascending order
                        if (searchDirection != SEARCH_DIRECTION_UP && startFrom >= 0) {
                            // Forward pass from startFrom to the end, skipping the checked member
                            // via continue so the next match is returned. Example: with sorted
                            // users A, B, C, D, C checked and matches at B and D, this pass
                            // returns D. With a match only at B, it finds nothing and the
                            // wrap-around pass returns B.
                            for (int i = startFrom; i < users.size(); i++) {
                                HspUser userObj = (HspUser) users.get(i);
                                if (doesUserNameMatch(userObj, searchForUpperCase, HspPlanning)) {
                                    if (checkedMembers != null && checkedMembers.size() > 0) {
                                        if (HspPlanning.getUserDisplayName(userObj).
                                            equalsIgnoreCase(String.valueOf(checkedMembers.get(0)))) {
                                            continue;
                                        } else {
                                            searchResult = HspPlanning.getUserDisplayName(userObj);
                                            break;
                                        }
                                    } else {
                                        searchResult = HspPlanning.getUserDisplayName(userObj);
                                        break;
                                    }
                                }
                            }
                            // The wrap-around covers indices 0 to startFrom - 1, so together the
                            // two passes examine each user once.
                            if (searchResult.equals("")) {
                                //Not found in the second half of the list so search the first half
                                for (int i = 0; i < startFrom; i++) {
                                    HspUser userObj = (HspUser) users.get(i);
                                    if (doesUserNameMatch(userObj, searchForUpperCase, HspPlanning)) {
                                        if (checkedMembers != null && checkedMembers.size() > 0) {
                                            if (HspPlanning.getUserDisplayName(userObj).
                                                equalsIgnoreCase(String.valueOf(checkedMembers.get(0)))) {
                                                continue;
                                            } else {
                                                searchResult = HspPlanning.getUserDisplayName(userObj);
                                                break;
                                            }
                                        } else {
                                            searchResult = HspPlanning.getUserDisplayName(userObj);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //for searching in descending order
                        if (searchDirection == SEARCH_DIRECTION_UP) {
                            // Upward pass from endOn down to index 0, with the same skip of the
                            // checked member. If nothing matches, the loop below wraps from the
                            // last index down to endOn + 1.
                            for (int i = endOn; i >= 0; i--) {
                                HspUser userObj = (HspUser) users.get(i);
                                if (doesUserNameMatch(userObj, searchForUpperCase, HspPlanning)) {
                                    if (checkedMembers != null && checkedMembers.size() > 0) {
                                        if (HspPlanning.getUserDisplayName(userObj).
                                            equalsIgnoreCase(String.valueOf(checkedMembers.get(0)))) {
                                            continue;
                                        } else {
                                            searchResult = HspPlanning.getUserDisplayName(userObj);
                                            break;
                                        }
                                    } else {
                                        searchResult = HspPlanning.getUserDisplayName(userObj);
                                        break;
                                    }
                                }
                            }
                            if (searchResult.equals("")) {
                                //Not found in the first part of the list so search from the end
                                for (int i = users.size() - 1; i > endOn; i--) {
                                    HspUser userObj = (HspUser) users.get(i);
                                    if (doesUserNameMatch(userObj, searchForUpperCase, HspPlanning)) {
                                        if (checkedMembers != null && checkedMembers.size() > 0) {
                                            if (HspPlanning.getUserDisplayName(userObj).
                                                equalsIgnoreCase(String.valueOf(checkedMembers.get(0)))) {
                                                continue;
                                            } else {
                                                searchResult = HspPlanning.getUserDisplayName(userObj);
                                                break;
                                            }
                                        } else {
                                            searchResult = HspPlanning.getUserDisplayName(userObj);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // A found name is turned into a 1-based page number from its position in
                        // the sorted list.
                        if (!searchResult.equals("")) {
                            pageFound = getNumPagesTillUser(searchResult, HspPlanning);
                        }
                        currentPage = request.getParameter("USERSCURRENTPAGE");
                        logger.fine("currentPage: {0}", currentPage);
                        // Only a non-zero page count sets the scroll target; with no match,
                        // pageFound is still 0 here.
                        if(pageFound != 0) {
                            scrollTo = searchResult;
                        }

                        // A positive page is kept. Otherwise the code falls back to the page the
                        // user was on, parsed from USERSCURRENTPAGE, or to 0 when that parameter
                        // is absent. A non-numeric value makes parseInt throw into the outer
                        // catch.
                        pageFound = (pageFound > 0 || currentPage == null) ? pageFound : Integer
                            .parseInt(currentPage);

                        logger.fine("pageFound: {0}", pageFound);

                        // The page parameter is written back only when the request carried one.
                        if(currentPage != null) {
                            newQueryString = HspCSM.substituteParameter(newQueryString,
                                "USERSCURRENTPAGE", Integer.toString(pageFound));
                        }
                    } else if (searchGroups) {
                        // Groups are looked up by the exact SEARCH_FOR text through getGroup.
                        // There is no wildcard or partial matching, and checked members give no
                        // start point.
                        HspGroup group = HspPlanning.getGroup(searchFor);

                        pageFound = getNumPagesTillGroup(group, HspPlanning);

                        currentPage = request.getParameter("GROUPSCURRENTPAGE");

                        // Same fallback as for users: a page of 0, or a group that is not found,
                        // keeps the GROUPSCURRENTPAGE value.
                        pageFound = (pageFound > 0 || currentPage == null) ? pageFound : Integer
                            .parseInt(currentPage);

                        if(currentPage != null) {
                            newQueryString = HspCSM.substituteParameter(newQueryString,
                                "GROUPSCURRENTPAGE", Integer.toString(pageFound));
                        }

                        // Here scrollTo depends only on the group being found, not on the page
                        // count.
                        if(group != null) {
                            scrollTo = group.getName();
                        }
                    }
                }
            }
            // From here every path adds the same parameters. Values that only the search path sets
            // keep their defaults (false, 0, null) on the INITIALIZE path.
            newQueryString = HspCSM.substituteParameter(newQueryString, "SEARCH",
                String.valueOf(search));
            
            if (searchFor != null) {
                newQueryString = HspCSM.substituteParameter(newQueryString,
                    "SEARCH_FOR", searchFor);
            }

            if (scrollTo != null) {
                newQueryString = HspCSM.substituteParameter(newQueryString, "SCROLL",
                    scrollTo);
                    logger.fine("ScrollTo: {0}", scrollTo);
            }

            // The raw SELECTED_MEMBERS text is forwarded rather than the parsed vector, and only
            // when parsing produced at least one name.
            if (selectedMembers != null && selectedMembers.size() > 0) {
                newQueryString = HspCSM.substituteParameter(newQueryString,
                    "SELECTED_MEMBERS", request.getParameter("SELECTED_MEMBERS"));
            }
            
            // On the INITIALIZE path this can be the generated default such as "0,1,1".
            if( selectedMemberValues != null && selectedMemberValues.length() > 0 ){
                newQueryString = HspCSM.substituteParameter(newQueryString,
                "SELECTED_MEMBER_VALUES", selectedMemberValues);
            }
            

            newQueryString = HspCSM.substituteParameter(newQueryString,
                "selectedTab", Integer.toString(selectedTab));
            newQueryString = HspCSM.substituteParameter(newQueryString, "SEARCH_USERS",
                String.valueOf(searchUsers));
            newQueryString = HspCSM.substituteParameter(newQueryString, "SEARCH_GROUPS",
                String.valueOf(searchGroups));
            newQueryString = HspCSM
                .substituteParameter(newQueryString, "SELECTFOR", target);
            // targetHidden is read only on the INITIALIZE path, so otherwise it is passed here as
            // null.
            newQueryString = HspCSM.substituteParameter(newQueryString, "SELECTFORHIDDEN", targetHidden);
            newQueryString = HspCSM.substituteParameter(newQueryString,
                "isForNotifyUsers", String.valueOf(isForNotifyUsers));
            newQueryString = HspCSM.substituteParameter(newQueryString,
                "nogroupsTab", String.valueOf(noGroupsTab));
            newQueryString = HspCSM.substituteParameter(newQueryString, "FROMPAGE",
                fromPage);
            newQueryString = HspCSM.substituteParameter(newQueryString,
                "USER_TYPE", request.getParameter("USER_TYPE"));
            // Application is added only when the string is null or does not already contain an
            // Application=<appName> pair.
            if (newQueryString == null
                || newQueryString.indexOf("Application=" + appName) < 0) {
                newQueryString = HspCSM.substituteParameter(newQueryString,
                    "Application", appName);
            }

            // encodeRedirectURL is applied so the servlet container can add session tracking to
            // the URL when it needs to.
            sSendTo = response.encodeRedirectURL(sHTTPPrefix + jspPage
                + newQueryString);
            // Both full lists are put into the session on every successful pass, whether or not a
            // search ran.
            session.setAttribute("availableUsers", HspPlanning.getCSSUsers());
            session.setAttribute("availableGroups", HspPlanning.getCSSGroups());
            //If search string not found 
            if (scrollTo == null && searchFor != null) {
                HspPlanning.setInformationMessage(HspConstants.PU_SELECTED_USER_GROUP_SELECT, HspMsgs.MSG_SEARCH_STRING_NOT_FOUND,
                    HspImgs.IMG_INFO_MSG);
            }
           
            response.sendRedirect(sSendTo);
        } catch (Throwable t) {
            logger.fine(t);
            // If the redirect URL was already built, for example when storing the session
            // attributes fails, it is reused with its query string. Otherwise the bare page is
            // used.
            if (sSendTo == null) {
                /* Send the user back to it */
                sSendTo = response.encodeRedirectURL(sHTTPPrefix + jspPage);
            }
            response.sendRedirect(sSendTo);
        }
    }//end handle

    /*
     * Returns the number of pages the jsp navigator will have to jump until the users appear on
     * screen. RETURN VALUE: int
     */
    private int getNumPagesTillUser(String user, HyperionPlanningBean bean) {
        // Returns how many pages are needed to show users up to and including the one whose
        // display name equals user. The comparison uses String.equals, so it is case-sensitive,
        // unlike the search. A null name returns 0.
        int numPages = 0;
        int numUsers = 0;
        int pageSize = 0;
        int visibleCount = 0;
        boolean searchMatchFound = false;
        if (user != null) {
            Vector totalUsers = bean.getCSSUsers();
            logger.fine("Total Users: bean.getCSSUsers() = {0}", totalUsers);
            try {
                if (bean.getUsefullname())
                    HspCSM.sortVector(totalUsers, new HspUserOrGroupComparator(bean,
                        3, false));
                else
                    HspCSM.sortVector(totalUsers, new HspUserOrGroupComparator(bean,
                        0, false));
            } catch (Exception e) {
                logger.fine(e);
            }

            // visibleCount ends as the 1-based position of the match, or as the total number of
            // users when no display name matches.
            for (int indx = 0; indx < totalUsers.size(); indx++) {
                HspUser usrVec = (HspUser) totalUsers.elementAt(indx);
                visibleCount++;
                if (usrVec != null && bean.getUserDisplayName(usrVec).equals(user)) {
                    searchMatchFound = true;
                }
                if (searchMatchFound) {
                    break;
                }
            }
            numUsers = visibleCount;
            logger.fine("numUsers: {0}", numUsers);

            HspPrefs prefs = bean.getPreferences();
            if (prefs != null)
                pageSize = prefs.getAccessControlPageSize();
            // A missing or non-positive user preference falls back to the page size from the
            // default preferences.
            if (pageSize <= 0) {
                /* Get default preferences */
                prefs = bean.getDefaultPreferences();
                pageSize = prefs.getAccessControlPageSize();
            }

            logger.fine("pageSize: {0}", pageSize);

            // Ceiling division. For example, position 25 with page size 10 gives 2 full pages plus
            // a remainder of 5, so page 3.
            numPages = (numUsers / pageSize);

            if ((numUsers % pageSize) != 0) {
                numPages++;
            }

            logger.fine("numPages: {0}", numPages);
            return numPages;
        } else
            return numPages;
    }

    /* 
     * Returns the number of pages the jsp navigator will have to jump 
     * until the group appears on screen.
     * RETURN VALUE: int
     */
    private int getNumPagesTillGroup(HspGroup group, HyperionPlanningBean bean) {
        // Same page calculation as getNumPagesTillUser, except the groups are taken in the order
        // getCSSGroups returns them, without sorting, and matched with HspGroup.equals. A null
        // group returns 0.
        int numPages = 0;
        int numGroups = 0;
        int pageSize = 0;
        int visibleCount = 0;
        boolean searchMatchFound = false;
        if (group != null) {
            Vector totalGroups = bean.getCSSGroups();

            // The first loop only logs each group's id and name; the counting is done by the
            // second loop.
            logger.fine("No. of groups: {0}", totalGroups.size());
            for (int i = 0; i < totalGroups.size(); i++) {
                HspGroup grpVec = (HspGroup) totalGroups.elementAt(i);
                logger.fine("grpVecId: {0}  grpVecName: {1}", grpVec.getId(), grpVec.getName());
            }
            for (int indx = 0; indx < totalGroups.size(); indx++) {
                HspGroup grpVec = (HspGroup) totalGroups.elementAt(indx);
                visibleCount++;
                if (grpVec != null && grpVec.equals(group)) {
                    searchMatchFound = true;
                }
                if (searchMatchFound) {
                    break;
                }
            }
            numGroups = visibleCount;
            HspPrefs prefs = bean.getPreferences();
            if (prefs != null)
                pageSize = prefs.getAccessControlPageSize();
            if (pageSize <= 0) {
                /* Get default preferences */
                prefs = bean.getDefaultPreferences();
                pageSize = prefs.getAccessControlPageSize();
            }

            // Example: a match at position 7 with page size 5 gives 7 / 5 = 1, plus 1 for the
            // remainder, so page 2.
            numPages = (numGroups / pageSize);

            if ((numGroups % pageSize) != 0) {
                numPages++;
            }
            return numPages;
        } else
            return numPages;
    }

    /* 
     * Checks to see if the passed in user 
     * matches the string to search for.
     * RETURN VALUE: boolean
     */
    private boolean doesUserNameMatch(HspUser user, String searchFor, HyperionPlanningBean HspPlanning) {
        // searchFor arrives already upper-cased from Handle. A "*" anywhere in it selects wildcard
        // matching against the upper-cased display name. Otherwise the test is delegated to
        // HspUtils.containsIgnoreCase.
        boolean match = false;
        /** **** Check for a wild card ***** */
        boolean hasWildCard = searchFor.contains("*");

        if (hasWildCard) {
            match = HspUtils.matchWithWildCard(HspPlanning.getUserDisplayName(user)
                .toUpperCase(), searchFor.toUpperCase());
        } else {
            match = HspUtils.containsIgnoreCase(searchFor, HspPlanning.getUserDisplayName(user));
        }
        return match;
    }
}//end class
