/*
 * Adds and updates single sharing-entity rows that tie an entity to a DP member, raising a change
 * event for each write.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPSharingEntity;

public class HspDPSharingEntityAction extends HspAction {

    public void add(Object object) throws Throwable {
        HspDPSharingEntity note = (HspDPSharingEntity) object;
        // The ids are passed as they are, not through idToString, in the order member id then
        // entity id.
        Object[] params = new Object[] {
            note.getDpMemberId(), 
            note.getEntityId()
        };
        executeUpdate("SQL_ADD_DP_SHARING_ENTITY", params);
        addChangeEvent(new HspChangeEvent(HspDPSharingEntity.class, note, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object object) throws Throwable {
        HspDPSharingEntity note = (HspDPSharingEntity) object;
        // The update binds the new entity id first and the member id second, the reverse of the
        // order in add.
        Object[] params = new Object[] {
            note.getEntityId(),
            note.getDpMemberId()
        };
        executeUpdate("SQL_UPDATE_DP_SHARING_ENTITIES", params);
        addChangeEvent(new HspChangeEvent(HspDPSharingEntity.class, note, HspChangeEvent.ACTION_MODIFIED));
    }
    
    public void move(Object object, Object newParent) throws Throwable {
    }

    public void delete(Object object) throws Throwable {
    }
}
