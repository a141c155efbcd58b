/*
 * Holds the options for one user and group report: which users, groups and objects it covers, the
 * report type, two boolean switches and an eight-character flag buffer. The three selections live
 * in one shared map under fixed Integer keys. Each typed setter validates its array before storing
 * it, and the matching getter casts the stored value back. Empty input removes the entry, so every
 * getter returns null rather than an empty array for a category that was never set. toString reads
 * the same getters to build a one-line summary.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HspUserGroupReportRequest {
    /**
     * Holds at most three entries, keyed Integer 5 for users, 6 for groups and 2 for objects, each
     * mapped to the array passed to its setter; the key is absent rather than mapped to an empty
     * array.
     */
    private final Map contentMap = new HashMap();

    /**
     * Starts at 2 and can only ever be 2 or 3, because setReportType rejects every other value and
     * reset restores 2.
     */
    private int reportType = 2;

    private boolean groupByUser = false;

    private boolean showOrigin = false;

    private List objectsListForDisplay = new ArrayList();

    /**
     * The getter returns this buffer itself, so a caller that edits it changes this request; reset
     * installs a new buffer instead of editing it, so a buffer fetched earlier keeps its old
     * contents.
     */
    private StringBuffer displayFlagsOptions = new StringBuffer("00100000");

    /**
     * Restores every field to its initial value; the display list is cleared in place, so a list
     * handed in through setObjectsListForDisplay is emptied as well.
     */
    public void reset() {
        this.contentMap.clear();
        this.reportType = 2;
        this.groupByUser = false;
        this.showOrigin = false;
        this.displayFlagsOptions = new StringBuffer("00100000");
        this.objectsListForDisplay.clear();

    }

    public HspUserGroupReportRequest() {
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Example: setReportType(4) throws and leaves the previous value, either 2 or 3, untouched.
     */
    public void setReportType(int reportType) {
        if (reportType == 2 || reportType == 3) {
            this.reportType = reportType;
        } else {
            throw new IllegalArgumentException("Unsupported Report type");
        }

    }

    public boolean isGroupByUser() {
        return groupByUser;
    }

    public void setGroupByUser(boolean groupByUser) {
        this.groupByUser = groupByUser;
    }

    public boolean isShowOrigin() {
        return showOrigin;
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public StringBuffer getDisplayFlagsOptions() {
        return displayFlagsOptions;
    }

    public void setDisplayFlagsOptions(StringBuffer displayFlagsOptions) {
        this.displayFlagsOptions = displayFlagsOptions;
    }

    public void setUsers(HspUser[] users) {
        // key for the user category
        final Integer userKey = new Integer(5);
        // A null or zero-length array clears the category, after which getUsers and getUsersAsList
        // return null.
        if (users == null || users.length == 0) {
            contentMap.remove(userKey);
        } else {
            // Every element is checked before anything is stored, so a rejected array leaves the
            // previously stored users in place.
            for (int i = 0; i < users.length; i++) {
                if (users[i] == null)
                    throw new IllegalArgumentException("User array contained null value.");

                if (users[i].getObjectType() != HspConstants.gObjType_User)
                    throw new IllegalArgumentException("User array contained a non user object : "
                            + users[i].getName());
            }
            // The caller's array is stored as given, not copied, so later changes to its elements
            // show through the getters.
            contentMap.put(userKey, users);
        }
    }

    public void setGroups(HspGroup[] groups) {
        // key for the group category
        final Integer groupKey = new Integer(6);
        if (groups == null || groups.length == 0) {
            contentMap.remove(groupKey);
        } else {
            for (int i = 0; i < groups.length; i++) {
                if (groups[i] == null)
                    throw new IllegalArgumentException("Group array contained null value.");

                if (groups[i].getObjectType() != HspConstants.gObjType_Group)
                    throw new IllegalArgumentException("Group array contained a non group object : "
                            + groups[i].getName());
            }
            contentMap.put(groupKey, groups);

        }

    }

    /**
     * Unlike users and groups, objects are checked only for null elements, so any HspObject is
     * accepted whatever its object type.
     */
    public void setObjects(HspObject[] objects) {
        // key for the object category
        final Integer objectKey = new Integer(2);
        if (objects == null || objects.length == 0) {
            contentMap.remove(objectKey);
        } else {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] == null)
                    throw new IllegalArgumentException("Objects array contained null value.");
            }
            contentMap.put(objectKey, objects);

        }

    }

    public HspUser[] getUsers() {
        HspUser[] users = null;

        // The setters store only an array of the matching type under each key, so the cast holds;
        // an unexpected value would be turned into a null result by the empty catch.
        try {
            users = (HspUser[]) contentMap.get(new Integer(5));

        } catch (ClassCastException e) {

        }
        return users;
    }

    /**
     * Returns null, not an empty list, when no users are set; otherwise a new list with the
     * array's elements in order, so adding to it does not change this request.
     */
    public List getUsersAsList() {
        List usersList = null;
        HspUser[] users = getUsers();
        if (users != null) {
            usersList = new ArrayList(users.length);
            for (int i = 0; i < users.length; i++) {
                usersList.add(users[i]);
            }
        }
        return usersList;
    }

    public HspGroup[] getGroups() {
        HspGroup[] groups = null;

        try {
            groups = (HspGroup[]) contentMap.get(new Integer(6));

        } catch (ClassCastException e) {

        }
        return groups;

    }

    public List getGroupsAsList() {
        List groupsList = null;
        HspGroup[] groups = getGroups();
        if (groups != null) {
            groupsList = new ArrayList(groups.length);
            for (int i = 0; i < groups.length; i++) {
                groupsList.add(groups[i]);
            }
        }
        return groupsList;
    }

    public HspObject[] getObjects() {

        HspObject[] objects = null;

        try {
            objects = (HspObject[]) contentMap.get(new Integer(2));

        } catch (ClassCastException e) {

        }
        return objects;
    }

    public List getObjectsAsList() {

        List objectsList = null;
        HspObject[] objects = getObjects();
        if (objects != null) {
            objectsList = new ArrayList(objects.length);
            for (int i = 0; i < objects.length; i++) {
                objectsList.add(objects[i]);
            }
        }
        return objectsList;

    }

    public List getObjectsListForDisplay() {
        return objectsListForDisplay;
    }

    public void setObjectsListForDisplay(List objectsListForDisplay) {
        this.objectsListForDisplay = objectsListForDisplay;
    }

    @Override
    public String toString() {
        // Sections appear only for non-empty categories; each section after the first label starts
        // with a space, so the text begins with a space when no users are set.
        StringBuffer out = new StringBuffer("");
        HspUser[] users = getUsers();
        HspGroup[] groups = getGroups();
        HspObject[] objects = getObjects();
        if (users != null && users.length > 0) {
            out.append("Users: ");
            for (int i = 0; i < users.length; i++) {
                // Null elements are skipped but their separator is still written, e.g. names a,
                // null, b print as "a; ; b".
                if (users[i] != null)
                    out.append(users[i].getName());
                if (i + 1 < users.length)
                    out.append("; ");
            }
        }
        if (groups != null && groups.length > 0) {
            out.append(" Groups: ");
            for (int i = 0; i < groups.length; i++) {
                if (groups[i] != null)
                    out.append(groups[i].getName());
                if (i + 1 < groups.length)
                    out.append("; ");
            }
        }
        if (objects != null && objects.length > 0) {
            out.append(" Objects: ");
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] != null)
                    out.append(objects[i].getName());
                if (i + 1 < objects.length)
                    out.append("; ");
            }
        }
        out.append(" Report Type -> " + getReportType());
        out.append(" Display options -> " + getDisplayFlagsOptions());
        out.append(" Group By Object -> " + isGroupByUser());
        out.append(" Show Origin -> " + isShowOrigin());
        return out.toString();
    }

}
