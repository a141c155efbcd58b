package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPMDimension;

/**
 * Action for the process management dimensions (planning unit hierarchies).
 */
public class HspPMDimensionAction extends HspDimensionAction {
    /**
     * The base dimension rows are written first, which gives the dimension its id, and the PM row
     * second. Delete runs in the opposite order.
     */
    public void add(Object in) throws Throwable {
        super.add(in);
        HspPMDimension dimension = (HspPMDimension) in;
        Object[] params = new Object[] {
                idToInteger(dimension.getId()),
                toObject(dimension.getDefaultEnabledSetting()),
                toObject(dimension.getPrimaryAscendantId()),
                dimension.getDefaultEnabledGens(),
                toObject(dimension.isApplyDefaultSettingOnMove()),
                toObject(dimension.getPMRuleListId()),
                toObject(dimension.isInSync()),
                dimension.getLastSyncTime()
        };
        executeUpdate("SQL_ADD_PM_DIMENSION", params);
        addChangeEvent(new HspChangeEvent(HspPMDimension.class, dimension, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspPMDimension dimension = (HspPMDimension) in;
        super.update(in);
        // The same values as add with the id moved last, to match SQL_UPDATE_PM_DIMENSION.
        Object[] params = new Object[] {
                toObject(dimension.getDefaultEnabledSetting()),
                toObject(dimension.getPrimaryAscendantId()),
                dimension.getDefaultEnabledGens(),
                toObject(dimension.isApplyDefaultSettingOnMove()),
                toObject(dimension.getPMRuleListId()),
                toObject(dimension.isInSync()),
                dimension.getLastSyncTime(),
                idToInteger(dimension.getId())
        };
        executeUpdate("SQL_UPDATE_PM_DIMENSION", params);
        addChangeEvent(new HspChangeEvent(HspPMDimension.class, dimension, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspPMDimension dimension = (HspPMDimension) in;
        Object[] params = new Object[] { idToInteger(dimension.getId()) };
        executeUpdate("SQL_DELETE_PM_DIMENSION", params);
        super.delete(dimension);
        addChangeEvent(new HspChangeEvent(HspPMDimension.class, dimension, HspChangeEvent.ACTION_DELETED));
    }

}
