/*
 * Adds and removes secondary-member rows identified by PM dimension, primary member and secondary
 * member id. update always throws, so the row is never changed in place. add and delete send the
 * same three ids, in the same order, and queue CREATED or DELETED events.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMSecondaryMember;

public class HspPMSecondaryMemberAction extends HspAction {
    public HspPMSecondaryMemberAction() {
        super();
    }

    public void add(Object in) throws Throwable {
        HspPMSecondaryMember secondaryMember = (HspPMSecondaryMember)in;

        // The same three ids in the same order are used by delete below.
        Object[] params  = {idToString(secondaryMember.getPMDimId()),
                            idToString(secondaryMember.getPrimaryMemberId()),
                            idToString(secondaryMember.getSecondaryMemberId()) };
        executeUpdate("SQL_ADD_PM_SECONDARY_MEMBER", params);

        addChangeEvent(new HspChangeEvent(HspPMSecondaryMember.class, secondaryMember, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        throw new RuntimeException("Update not supported: all parameters form primary key.");
    }

    public void delete(Object in) throws Throwable {
        HspPMSecondaryMember secondaryMember = (HspPMSecondaryMember)in;
        String[] params  = {idToString(secondaryMember.getPMDimId()),
                            idToString(secondaryMember.getPrimaryMemberId()),
                            idToString(secondaryMember.getSecondaryMemberId())};

        executeUpdate("SQL_DELETE_PM_SECONDARY_MEMBER", params);

        addChangeEvent(new HspChangeEvent(HspPMSecondaryMember.class, secondaryMember, HspChangeEvent.ACTION_DELETED));

    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

}
