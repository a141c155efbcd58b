/*
 * Adds the dynamic time series members named in HspSetupProps.DynamicTimeSeriesMember as time
 * period members. doMigrate builds one HspTimePeriod per name through getDTSTimePeriodObj and
 * queues each on one shared HspActionSet as an HspTimePeriodAction. It then runs them with a
 * single doActions call after the loop.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspTimePeriodAction;

public class HspDynamicTimeSerierMbrGenerator {
    private HspSQL hspSQL;

    private final String[] dynamicTimeSeriesMember = HspSetupProps.DynamicTimeSeriesMember;

    public HspDynamicTimeSerierMbrGenerator(HspSQL hspSQL)
    {
        this.hspSQL = hspSQL;
    }

    public void doMigrate()
    throws Exception
    {
        // Positions start at 0.4 and rise by 0.01 per member in list order, so the third name gets
        // about 0.42.
        double position = 0.4;
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        for(int i=0; i < dynamicTimeSeriesMember.length; i++)
        {
            HspTimePeriod dtsMember = getDTSTimePeriodObj(dynamicTimeSeriesMember[i], position);
            actionSet.addAction(new HspTimePeriodAction(), 0, dtsMember);
            position = position +0.01;
        }
        // The queued actions run only here, after every member has been built; any exception goes
        // to the caller.
        actionSet.doActions();
    }

    private HspTimePeriod getDTSTimePeriodObj(String name, double position)
    {
        HspTimePeriod tp = new HspTimePeriod();
        tp.setObjectName(name);
        // 34 is used as object type, parent id and dimension id of the time period dimension
        tp.setObjectType(HspConstants.gObjType_Period);
        tp.setParentId(HspConstants.kDimensionTimePeriod);
        tp.setDimId(HspConstants.kDimensionTimePeriod);
        tp.setMarkedForDelete(false);
        tp.setHasChildren(false);
        // With the dimension id as parent, generation 1 places each member directly under the time
        // period dimension.
        tp.setGeneration(1);
        tp.setPosition(position);

        tp.setType(HspConstants.DTS_TP_TYPE);
        tp.setPeriod(0);
        tp.setConsolOp1(0);
        tp.setConsolOp2(0);
        tp.setConsolOp3(0);
        tp.setConsolOp4(0);
        tp.setConsolOp5(0);

        tp.setDataStorage(4);
        tp.setTwopassCalc(false);
        tp.setUsedForConsol(false);
        tp.setHasMbrFx(false);
        
        return tp;
    } 
}
