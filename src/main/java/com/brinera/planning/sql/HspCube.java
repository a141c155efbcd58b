/*
 * Holds cube metadata as an HspObject, and every setter calls verifyNotReadOnly first, so fields
 * can be changed only until makeReadOnly is called. setCubeName fills in a default object name and
 * location alias only when they are empty, and it reads type and planType to do so. Type and plan
 * type must therefore be set before the cube name.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

import java.sql.Timestamp;

public class HspCube extends HspObject {

    public String planTypeName = null;
    public int planType = -1;
    public int cubeId = -1;
    public int type = -1;
    public String locationAlias = null;
    public Timestamp lastRefresh = null;
    public int serverId;
    public String appName;
    public String cubeName;

    /**
     * Every new cube starts with the cube object type and parent id 11.
     */
    public HspCube() {
        setObjectType(HspConstants.gObjType_Cube);
        setParentId(11);
    }

    /**
     * Only reporting cubes return the stored cubeName; every other type returns the object name.
     */
    public String getCubeName() {
        return (isReportingCube()) ? cubeName : getName();
    }

    public void setCubeName(String name) {
        verifyNotReadOnly();

        this.cubeName = name;

        if (isReportingCube() || isASOCube())
        // Reporting and ASO cubes get the plan type appended, if not already set
        {
            // For example, name "Sales" with planType 2 gives "Sales_2", while planType -1 or 0
            // leaves "Sales".
            if (objectName == null || objectName.length() == 0)
                setObjectName((this.planType > 0) ? name + "_" + planType : name);
        }
        else
        // Set it, if not already set
        {
            if (objectName == null || objectName.length() == 0)
                setObjectName(name);
        }

        // An empty alias for "Sales" becomes "_Sales_"; an alias that is already set is kept.
        if (this.locationAlias == null || this.locationAlias.length() == 0)
        {
            locationAlias = "_" + name + "_";
        }
    }

    public String getPlanTypeName() {
        return planTypeName;
    }

    public void setPlanTypeName(String name) {
        verifyNotReadOnly();
        planTypeName = name;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int inType) {
        verifyNotReadOnly();
        planType = inType;
    }

    public int getType() {
        return type;
    }

    public void setType(int inType) {
        verifyNotReadOnly();
        type = inType;
    }

    public String getLocationAlias() {
        return locationAlias;
    }

    public void setLocationAlias(String locationAlias) {
        verifyNotReadOnly();
        this.locationAlias = locationAlias;
    }

    public Timestamp getLastRefresh() {
        return this.lastRefresh;
    }

    public void setServerId(int serverId) {
        verifyNotReadOnly();
        this.serverId = serverId;
    }

    public int getServerId() {
        return this.serverId;
    }

    public int getEssbaseServerId() {
        return this.getServerId();
    }

    public void setAppName(String appName) {
        verifyNotReadOnly();
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * The id is also stored as the cache id, which getCubeId reads instead of the cubeId field, so
     * writing the public field directly does not change getCubeId.
     */
    public void setCubeId(int cubeId) {
        verifyNotReadOnly();
        this.cubeId = cubeId;
        setIdForCache(cubeId);
    }

    public int getCubeId() {
        return getIdForCache();
    }

    public boolean isASOCube() {
        return (type == HspConstants.ASO_CUBE);
    }

    public boolean isReportingCube() {
        return (type == HspConstants.REPORTING_CUBE);
    }

    /**
     * Type is set before setCubeName so the reporting branch applies; planType is still -1 here,
     * so the object name gets no suffix.
     */
    public static HspCube createReportingInstance(int serverId, String appName, String cubeName, boolean makeReadOnly) {
        HspCube reptCube = new HspCube();
        reptCube.setServerId(serverId);
        reptCube.setType(HspConstants.REPORTING_CUBE);
        reptCube.setAppName(appName);
        reptCube.setCubeName(cubeName);

        if (makeReadOnly)
            reptCube.makeReadOnly();
        return reptCube;
    }

    /**
     * Same order as the reporting factory, so the name is derived through the ASO branch without a
     * plan-type suffix.
     */
    public static HspCube createASOInstance(int serverId, String appName, String cubeName, boolean makeReadOnly) {
        HspCube asoCube = new HspCube();
        asoCube.setServerId(serverId);
        asoCube.setType(HspConstants.ASO_CUBE);
        asoCube.setAppName(appName);
        asoCube.setCubeName(cubeName);

        if (makeReadOnly)
            asoCube.makeReadOnly();
        return asoCube;
    }
}
