/*
 * Saves primary-member settings of a process-management dimension, keyed by PM dimension id and
 * primary member id. add sends the two keys first, then secondary dimension, secondary ascendant,
 * allowed secondary relative generations and two flags. update sends the same non-key values with
 * the keys moved to the end. delete sends only the keys. Each call queues a change event of the
 * matching kind.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMPrimaryMember;

public class HspPMPrimaryMemberAction extends HspAction {
    public HspPMPrimaryMemberAction() {
        super();
    }

    public void add(Object in) throws Throwable {
        HspPMPrimaryMember primaryMember = (HspPMPrimaryMember)in;

        // The allowed relative generations value is passed as returned, while ids go through
        // idToString and the two booleans through toString.
        Object[] params  = {idToString(primaryMember.getPMDimId()),
                            idToString(primaryMember.getPrimaryMemberId()),
                            idToString(primaryMember.getSecondaryDimId()),
                            idToString(primaryMember.getSecondaryAscendantId()),
                            primaryMember.getAllowedSecondaryRelGens(),
                            toString(primaryMember.isAutoEnabledByRelGen()),
                            toString(primaryMember.isEnabledForPm())};
        executeUpdate("SQL_ADD_PM_PRIMARY_MEMBER", params);

        addChangeEvent(new HspChangeEvent(HspPMPrimaryMember.class, primaryMember, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMPrimaryMember primaryMember = (HspPMPrimaryMember)in;

        // The non-key values come first and the two key ids last, which is the reverse of add.
        Object[] params  = {idToString(primaryMember.getSecondaryDimId()),
                            idToString(primaryMember.getSecondaryAscendantId()),
                            primaryMember.getAllowedSecondaryRelGens(),
                            toString(primaryMember.isAutoEnabledByRelGen()),
                            toString(primaryMember.isEnabledForPm()),
                            idToString(primaryMember.getPMDimId()),
                            idToString(primaryMember.getPrimaryMemberId()) };
        executeUpdate("SQL_UPDATE_PM_PRIMARY_MEMBER", params);

        addChangeEvent(new HspChangeEvent(HspPMPrimaryMember.class, primaryMember, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMPrimaryMember primaryMember = (HspPMPrimaryMember)in;

        // Only the PM dimension and primary member ids are sent for the delete.
        String[] params  = {idToString(primaryMember.getPMDimId()),
                            idToString(primaryMember.getPrimaryMemberId())};
        executeUpdate("SQL_DELETE_PM_PRIMARY_MEMBER", params);

        addChangeEvent(new HspChangeEvent(HspPMPrimaryMember.class, primaryMember, HspChangeEvent.ACTION_DELETED));

    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }

}
