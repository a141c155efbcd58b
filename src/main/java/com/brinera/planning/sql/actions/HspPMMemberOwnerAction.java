/*
 * Saves owner assignments for process-management members. Each row is keyed by PM dimension,
 * primary member and an optional secondary member, and holds owner id, owner type and owner order.
 * add always sends all six values converted to strings. update and delete send Integer ids plus
 * the raw type and order, and pick one of two statements depending on whether the secondary member
 * id is above zero. Every call queues a change event of the matching kind for the owner.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspPMMemberOwner;

/**
 * The class-level logger records updates that matched no rows.
 */
public class HspPMMemberOwnerAction extends HspAction {

    /**
     * Logger object for HspPMMemberOwnerAction object.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

    public void add(Object in) throws Throwable {
        HspPMMemberOwner owner = (HspPMMemberOwner)in;

        // add does not branch on the secondary id; it always sends dimension, primary, secondary,
        // owner id, type and order.
        Object[] params  = {idToString(owner.getPMDimId()),
                            idToString(owner.getPrimaryMemberId()),
                            idToString(owner.getSecondaryMemberId()),
                            idToString(owner.getPMOwnerId()),
                            toString(owner.getOwnerType()),
                            toString(owner.getOwnerOrder())};
        executeUpdate("SQL_ADD_PM_MEMBER_OWNER", params);

        addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, owner, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMMemberOwner owner = (HspPMMemberOwner)in;

        int rowsChanged;

        // A secondary id above 0 selects the statement that includes it. Otherwise the 2ND_NULL
        // statement runs without it.
        if (owner.getSecondaryMemberId() > 0) {
            // The owner id comes first here, followed by the member keys, type and order.
            Object[] params  = {idToInteger(owner.getPMOwnerId()),
                    idToInteger(owner.getPMDimId()),
                    idToInteger(owner.getPrimaryMemberId()),
                    idToInteger(owner.getSecondaryMemberId()),
                    owner.getOwnerType(),
                    owner.getOwnerOrder()};
            rowsChanged = executeUpdate("SQL_UPDATE_PM_MEMBER_OWNER", params);
            // isLogInfoEnabled is checked first, so HspUtils.toString(params) is built only when
            // info logging is on. An update that changed no rows is only logged with message
            // HSP-04041, the statement name and the values, and no exception is raised.
            if (rowsChanged == 0 && HspPMMemberOwnerAction.logger.isLogInfoEnabled()) {
                HspPMMemberOwnerAction.logger.info("HSP-04041",
                        "SQL_UPDATE_PM_MEMBER_OWNER",
                        HspUtils.toString(params));
            }
        } else {
            Object[] params  = {idToInteger(owner.getPMOwnerId()),
                    idToInteger(owner.getPMDimId()),
                    idToInteger(owner.getPrimaryMemberId()),
                    owner.getOwnerType(),
                    owner.getOwnerOrder()};
            rowsChanged = executeUpdate("SQL_UPDATE_PM_MEMBER_OWNER_2ND_NULL", params);
            if (rowsChanged == 0 && HspPMMemberOwnerAction.logger.isLogInfoEnabled()) {
                HspPMMemberOwnerAction.logger.info("HSP-04041",
                        "SQL_UPDATE_PM_MEMBER_OWNER_2ND_NULL",
                        HspUtils.toString(params));
            }
        }
        // The MODIFIED event is queued even when rowsChanged is 0.
        addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, owner, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMMemberOwner owner = (HspPMMemberOwner)in;
        if (owner.getSecondaryMemberId() > 0) {
            // The delete sends owner type and order together with the member keys.
            Object[] params  = {idToInteger(owner.getPMDimId()),
                    idToInteger(owner.getPrimaryMemberId()),
                    idToInteger(owner.getSecondaryMemberId()),
                    owner.getOwnerType(),
                    owner.getOwnerOrder()};
            executeUpdate("SQL_DELETE_PM_MEMBER_OWNER", params);
        } else {
            // Same as the branch above, minus the secondary member id.
            Object[] params  = {idToInteger(owner.getPMDimId()),
                    idToInteger(owner.getPrimaryMemberId()),
                    owner.getOwnerType(),
                    owner.getOwnerOrder()};
            executeUpdate("SQL_DELETE_PM_MEMBER_OWNER_2ND_NULL", params);

        }

        addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class, owner, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        throw new RuntimeException("Not Implemented");
    }
}
