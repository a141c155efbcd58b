/*
 * Saves a cube in several steps. For a new cube, add assigns a cube id and a plan type, writes the
 * base object through the superclass, then writes the plan type row, the cube row and, for ASO and
 * reporting cubes, an Essbase cube row, and then raises a change event. update follows the same
 * order without assigning ids. delete works in reverse and, for cubes that are not reporting
 * cubes, first records a new transaction row for the cube. Cube ids come from a database query
 * combined with a static counter that all instances share.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.DuplicateChildException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCube;

import java.sql.SQLException;
import java.util.Properties;

/**
 * A transaction for persisting changes to an HspCube object.
 */
public class HspCubeAction extends HspObjectAction {
    /**
     * Shared by every instance and changed only under the class lock in createUniqueId; because it
     * is pre-incremented, the first id handed out is at least 201.
     */
    private static int expectedId = 200;

    public HspCubeAction() {
    }

    public void add(Object in) throws Throwable {
        HspCube cube = (HspCube) in;
        ensureCubeRefreshIsntRunning();
        // Ids and plan types are generated only for cubes that have no id yet, and the cube's
        // position is set to the new cube id.
        if (cube.getId() <= 0) {
            cube.setCubeId(createUniqueId(this));
            cube.setPosition(cube.getCubeId());
            // Reporting cubes may use plan types up to Integer.MAX_VALUE, while other cube types
            // must stay below 32768.
            int maxValue = cube.getType() == HspConstants.REPORTING_CUBE ? Integer.MAX_VALUE : 32768;

            // A positive plan type supplied by the caller is kept as it is.
            if (cube.getPlanType() <= 0) {
                cube.setPlanType(createUniquePlanType(this, maxValue));
            }
        }
        if (cube.getType() == HspConstants.REPORTING_CUBE) {
            // This must run after the plan type is assigned, because the plan type is part of the
            // name: cube name "Rpt" with plan type 65536 gives "Rpt65536".
            cube.setObjectName(cube.getCubeName() + cube.getPlanType());
        }

        if (cube.getPlanTypeName() == null || cube.getPlanTypeName().length() == 0) {
            // Fall back to the cube name when no plan type name was given
            cube.setPlanTypeName(cube.getName());

        }

        // The SQL rows below are written only after the base object add succeeds; a duplicate name
        // is rethrown as a message keyed by the cube's name.
        try {
            super.add(cube);
        } catch (DuplicateChildException e) {
            Properties p = new Properties();
            p.put("CUBE_NAME", cube.getName());
            throw new HspRuntimeException("MSG_CUBE_NAME_ALREADY_EXISTS", p, e);
        }

        // The plan type row takes the plan type number first and then its display name.
        String[] paramsPlanType = new String[]{Integer.toString(cube.getPlanType()), cube.getPlanTypeName()};
        executeUpdate("SQL_ADD_PLANTYPE", paramsPlanType);
        String[] paramsCube = new String[]{idToString(cube.getId()), Integer.toString(cube.getPlanType()),
                Integer.toString(cube.getType()), cube.getLocationAlias()};
        executeUpdate("SQL_ADD_CUBE", paramsCube);
        // The Essbase cube row exists only for ASO and reporting cube types and is keyed by the
        // cube id.
        if (cube.getType() == HspConstants.ASO_CUBE || cube.getType() == HspConstants.REPORTING_CUBE) {
            Object[] params = new Object[]{idToInteger(cube.getCubeId()), cube.getServerId(), cube.getAppName(), cube.getCubeName()};
            executeUpdate("SQL_ADD_ESSBASE_CUBE", params);
        }
        addChangeEvent(new HspChangeEvent(HspCube.class, cube, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * No ids are assigned here; a duplicate name error reports getCubeName() under CUBE_NAME.
     */
    public void update(Object in) throws Throwable {
        HspCube cube = (HspCube) in;
        ensureCubeRefreshIsntRunning();
        try {
            super.update(cube);

        } catch (DuplicateChildException e) {
            Properties p = new Properties();
            p.put("CUBE_NAME", cube.getCubeName());
            throw new HspRuntimeException("MSG_CUBE_NAME_ALREADY_EXISTS", p, e);
        }

        // The update parameters put the plan type name first and the plan type number last, as its
        // key.
        String[] paramsPlanType = new String[]{cube.getPlanTypeName(), Integer.toString(cube.getPlanType())};
        executeUpdate("SQL_UPDATE_PLANTYPE", paramsPlanType);
        String[] paramsCube = new String[]{Integer.toString(cube.getPlanType()), Integer.toString(cube.getType()),
                cube.getLocationAlias(), idToString(cube.getId())};
        executeUpdate("SQL_UPDATE_CUBE", paramsCube);

        addChangeEvent(new HspChangeEvent(HspCube.class, cube, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Rows are removed child-first: the Essbase row, then the cube row, then the plan type row,
     * and finally the base object.
     */
    public void delete(Object in) throws Throwable {
        HspCube cube = (HspCube) in;
        ensureCubeRefreshIsntRunning();
        if (cube.getType() != HspConstants.REPORTING_CUBE) {
            // Explicitly delete any transactional partial paste created for this cube
            Object[] dParams = new Object[]{idToInteger(cube.getId()), cube.getPlanType()};
            Number nId = (Number) executeSingleRowQuery("SQL_GET_XACT_FOR_CUBE", dParams, null);
            // A null result from the query counts as zero existing transactions.
            int count = nId == null ? 0 : nId.intValue();
            if (count > 0) {
                executeUpdate("SQL_DEL_XACT_FOR_CUBE", dParams);
            }
            // The new transaction row carries the id, cube name, app name (null becomes empty),
            // plan type, 0 and cube type.
            Object[] pxparams = new Object[]{idToInteger(cube.getId()), cube.getCubeName(), HspUtils.nullToEmpty(cube.getAppName()), cube.getPlanType(), Integer.valueOf(0), cube.getType()};
            executeUpdate("SQL_ADD_XACT_NEW", pxparams);
        }

        String[] paramsCube = new String[]{idToString(cube.getId())};
        if (cube.getType() == HspConstants.ASO_CUBE || cube.getType() == HspConstants.REPORTING_CUBE)
            executeUpdate("SQL_DELETE_ESSBASE_CUBE", paramsCube);
        executeUpdate("SQL_DELETE_CUBE", paramsCube);
        String[] paramsPlanType = new String[]{idToString(cube.getPlanType())};
        executeUpdate("SQL_DELETE_PLANTYPE", paramsPlanType);
        super.delete(cube);
        addChangeEvent(new HspChangeEvent(HspCube.class, cube, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * Under the lock, takes the larger of the pre-incremented counter and the database's next open
     * id (200 when null). For example, counter 200 and database 205 give 205; a second call with
     * the database still at 205 gives 206.
     */
    private static int createUniqueId(HspAction action) throws SQLException {
        Number nId = (Number) action.executeSingleRowQuery("SQL_GET_UNIQUE_ESSBASE_CUBE_ID", null, null);
        int nextOpenId = nId == null ? 200 : nId.intValue();
        int id;
        synchronized (HspCubeAction.class) {
            id = expectedId = HspUtils.max(++expectedId, nextOpenId);
        }
        // The check runs after the counter has already advanced, so an id over 300 is rejected but
        // still consumed.
        if (id > 300) {
            throw new HspRuntimeException("ERROR_MSG_MAX_REP_CUBE_ID_LIMIT_REACHED");
        }

        return id;
    }

    /**
     * Takes the larger of the floor (32768 for reporting cubes, 0 otherwise) and the database
     * maximum, then moves to the next power of two, or to 1 when that is 0. For example, a
     * non-reporting cube with database maximum 8 gets 16, and a reporting cube with no rows gets
     * 65536. The local expectedId hides the static field.
     */
    protected static int createUniquePlanType(HspAction action, int maxValue) throws SQLException {
        //Find the current max plan type in the table, and move to the next power of two
        String[] params = new String[]{Integer.toString(maxValue)};
        Number nId = (Number) action.executeSingleRowQuery("SQL_GET_CURRENT_MAX_PLAN_TYPE", params, null);
        boolean isReportingCube = maxValue > 32768;
        int expectedId = isReportingCube ? 32768 : 0;
        int nextOpenId = nId == null ? expectedId : nId.intValue();
        synchronized (HspCubeAction.class) {
            int floor = HspUtils.max(expectedId, nextOpenId);
            expectedId = floor == 0 ? 1 : getNextBit(floor);
        }

        // For non-reporting cubes this means 16384 is the highest plan type that can be returned,
        // since 32768 is rejected.
        if (expectedId >= maxValue) {
            throw new HspRuntimeException("ERROR_MSG_MAX_REP_PLAN_TYPE_LIMIT_REACHED");
        }

        return expectedId;
    }

    /*
    * You MUST make sure that the curr number that you pass in is a proper power of two,
    * eg. 2, 4, 8, 16... numbers such that Integer.bitCount(curr) == 1;
    * otherwise, this method will throw an exception.
    *
    * Since all PlanTypeIds are a bit set this is how we make sure we only get
    * unique PlanTypes Ids
    */
    private static int getNextBit(int curr) {
        if (Integer.bitCount(curr) != 1) {
            throw new IllegalArgumentException("Number is not a valid binary number : " + curr);
        }
        // Shifting left doubles a power of two, for example 8 becomes 16.
        return curr << 1;
    }
}
