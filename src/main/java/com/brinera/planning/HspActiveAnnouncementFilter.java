/*
 * Filter keeping announcements active at one moment, captured at construction. Active means
 * started by then and either never expiring or expiring afterwards; non-announcement or null input
 * throws IllegalArgumentException.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspAnnouncement;

import java.sql.Timestamp;

public class HspActiveAnnouncementFilter implements Filter {
    /**
     * Fixed once, so every call on one instance compares against the same time.
     */
    private final Timestamp now = new Timestamp(System.currentTimeMillis());
    
    public HspActiveAnnouncementFilter() {}

    public boolean matches(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Input object is null");
        }
        
        if (!(object instanceof HspAnnouncement)) {
            throw new IllegalArgumentException("The object must be of type HspAnnouncement");
        }
        
        return matches((HspAnnouncement) object);
    }

    public boolean matches(HspAnnouncement ann) {
        if (ann == null) {
            throw new IllegalArgumentException("Input object is null");
        }
        // Start equal to now counts as active; expiry equal to now counts as expired.
        return HspUtils.compare(ann.getStartDate(), now) <= 0 && 
                (ann.getExpireDate() == null ||
                 HspUtils.compare(ann.getExpireDate(), now) > 0);
    }

}
