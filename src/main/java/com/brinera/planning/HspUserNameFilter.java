/*
 * Decides whether a user or group matches a wildcard name criterion, taking the candidate as an
 * HspUserOrGroup, a name String or an id Integer. Objects and ids are first turned into a display
 * name through HspSecDB. A user gets its full name when showFullName is set and its stored name
 * otherwise, and a missing or empty name becomes the not-available message. The criterion goes
 * through HspUtils.generateRegex, is compiled case-insensitive with Unicode case folding, and
 * HspUtils searches that pattern in the name.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.regex.Pattern;

/**
 * Implementation of a filter (see {@link com.brinera.planning.Filter} to
 * filter either {@link com.brinera.planning.sql.HspUserOrGroup} objects or
 * {@link java.lang.String}s representing user names or {@link java.lang.Integer}
 * 's representing user ids.
 * 
 */
public class HspUserNameFilter implements Filter {

    public final String userNameCriteria;

    private final boolean showFullName;

    public final HspSecDB hspSecDB;

    public final int sessionId;

    public final HspBaseMsgs HspMsgs;

    /**
     * Takes the security database, messages, session id and full-name preference from the planning
     * bean. The same session id selects the database and is later passed to the full-name lookup.
     */
    public HspUserNameFilter(String userNameCriteria,
            HyperionPlanningBean HspPlanning) {
        this(HspPlanning.getHspJS().getSecDB(HspPlanning.getSessionId()),
                userNameCriteria, HspPlanning.getHspMsgs(), HspPlanning
                        .getSessionId(), HspPlanning.getUsefullname());
    }

    public HspUserNameFilter(HspSecDB hspSecDB, String userNameCriteria,
            HspBaseMsgs hspMsgs, int sessionId, boolean showFullName) {
        super();
        this.userNameCriteria = userNameCriteria;
        this.showFullName = showFullName;
        this.hspSecDB = hspSecDB;
        this.sessionId = sessionId;
        this.HspMsgs = hspMsgs;
    }

    /**
     * Dispatches on the runtime type. Null and any other type, such as a Long id, give false.
     */
    public boolean matches(Object object) {
        if (object instanceof HspUserOrGroup)
            return matches((HspUserOrGroup) object);
        else if (object instanceof String)
            return matches((String) object);
        else if (object instanceof Integer)
            return matches((Integer) object);
        else
            return false;

    }

    /**
     * Uses only the object's id: the name is looked up again in hspSecDB, so the object is judged
     * by what the database holds for that id, not by its own name field.
     */
    public boolean matches(HspUserOrGroup userOrGroup) {
    	String searchIn = getUserDisplayName(userOrGroup.getId());
        return  HspUtils.performWildCardSearch(getUserNameRegexPattern(), searchIn);
               
    }

    public boolean matches(Integer userOrGroupId) {
    	String searchIn = getUserDisplayName(userOrGroupId.intValue());
        return HspUtils.performWildCardSearch(getUserNameRegexPattern(), searchIn);
    }

    public boolean matches(String userOfGroupName) {
        return HspUtils.performWildCardSearch(getUserNameRegexPattern(), userOfGroupName);
    }
    
    /**
     * The pattern is compiled again on every match call rather than cached, so filtering n
     * candidates compiles it n times.
     */
    private Pattern getUserNameRegexPattern() {
    	return Pattern.compile(HspUtils.generateRegex(userNameCriteria), Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);

    }

    public String getUserNameCriteria() {
        return userNameCriteria;
    }
    
    /**
     * Utility method to return display name for user or group based on
     * HspPrefs for user showFullname;
     */
    public String getUserDisplayName(int userId) {
        String displayName = null;
        HspUserOrGroup userOrGroup = hspSecDB.getUserOrGroup(userId);
        if (userOrGroup != null) {
            if (userOrGroup instanceof HspUser) {
                if (showFullName) {
                    displayName = hspSecDB.getUserName(userId, sessionId);
                } else {
                    displayName = userOrGroup.getName();
                }
            } else {
                displayName = userOrGroup.getName();
            }
        }
        // An id the database does not know and a user whose full name comes back empty both end
        // here. A criterion that matches the not-available text therefore also matches them.
        if (displayName == null || displayName.length() == 0) {
            displayName = HspMsgs.MSG_NOT_AVAILABLE;
        }
        return displayName;
    }

}
