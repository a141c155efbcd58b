/*
 * Describes a change to cached data. The source is the class of the changed objects, an optional
 * CachedObject is the changed instance, and an int holds bit flags for the actions. Listeners test
 * the bits through the was* methods. They can also read an external flag, a user, a fire-later
 * flag and a lazily created map of extra values.
 */
package com.brinera.planning.event;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUser;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class HspChangeEvent extends EventObject {

    /**
     * Each action is a distinct power of two, so actions combine with |. ACTION_ANY has every
     * non-sign bit set and so matches every action.
     */
    public static final int ACTION_CREATED = 1;
    public static final int ACTION_MODIFIED = 2;
    public static final int ACTION_DELETED = 4;
    public static final int ACTION_ACCESSCHANGED = 8;
    public static final int ACTION_USRGRPCHANGED = 16;
    public static final int ACTION_BULK_MODIFIED = 32;
    public static final int ACTION_UNLOAD = 64;
    public static final int ACTION_ANY = Integer.MAX_VALUE;

    private int flags = 0;
    private CachedObject object;
    private boolean external = false;

    private HspUser user;

    private boolean fireLater;

    private Map<String, Object> extraInfoMap;

    public HspChangeEvent(Class source, int flags) {
        this(source, null, flags);
    }

    public HspChangeEvent(Class source, int flags, boolean external) {
        this(source, null, flags, external);
    }

    public HspChangeEvent(Class source, CachedObject object, int flags) {
        this(source, object, flags, false);
    }

    /**
     * Every shorter constructor ends here, with external defaulting to false. The object may be
     * null; the alias handler treats a null object as a reason to invalidate its whole cache.
     */
    public HspChangeEvent(Class source, CachedObject object, int flags, boolean external) {
        super(source);
        if (source == null) {
            throw new NullPointerException();
        }
        this.object = object;
        this.flags = flags;
        this.external = external;
    }

    public Class getSourceAsClass() {
        return (Class) getSource();
    }

    public CachedObject getSourceObject() {
        return object;
    }

    /**
     * Each test masks one bit. For flags 6 (MODIFIED | DELETED), wasModified and wasDeleted return
     * true and wasCreated returns false.
     */
    public boolean wasCreated() {
        return (flags & ACTION_CREATED) > 0;
    }

    public boolean wasModified() {
        return (flags & ACTION_MODIFIED) > 0;
    }

    public boolean wasDeleted() {
        return (flags & ACTION_DELETED) > 0;
    }

    public boolean unload() {
        return (flags & ACTION_UNLOAD) > 0;
    }

    public boolean wasBulkModified() {
        return (flags & ACTION_BULK_MODIFIED) > 0;
    }

    public int getActionFlags() {
        return flags;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean val) {
        external = val;
    }

    public HspUser getUser() {
        return user;
    }

    public void setUser(HspUser user) {
        this.user = user;
    }

    /**
     * Two events are equal when their flags match and both the object and the source class are the
     * very same instances. The external flag, user, fire-later flag and extra info are not
     * compared.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (other instanceof HspChangeEvent) {
            final HspChangeEvent otherEvent = (HspChangeEvent) other;
            if (otherEvent.flags == flags && otherEvent.object == object && otherEvent.getSource() == getSource()) {
                return true;
            }
        }
        return false;
    }

    public boolean isFireLater() {
        return fireLater;
    }

    public void setFireLater(boolean fireLater) {
        this.fireLater = fireLater;
    }

    /**
     * May return null; call getExtraInfoMap(true) before adding entries.
     */
    public Map<String, Object> getExtraInfoMap() {
        return extraInfoMap;

    }

    /**
     * When createMapIfNull is true, the first call stores a new HashMap. Later calls, including
     * the no-argument one, then return that same map.
     */
    public Map<String, Object> getExtraInfoMap(boolean createMapIfNull) {
        if (extraInfoMap == null && createMapIfNull) {
            extraInfoMap = new HashMap<String, Object>();
        }
        return extraInfoMap;
    }

    public void setExtraInfoMap(Map<String, Object> extraInfoMap) {
        this.extraInfoMap = extraInfoMap;
    }
}
