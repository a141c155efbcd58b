package com.brinera.planning.sql;

/**
 * A calc script found on the OLAP server for one plan type. The name is the script name and the
 * cache key.
 */
public class HspCalcScriptInfo extends ReadOnlyCachedObject {

    public HspCalcScriptInfo() {
        super();
    }

    public int getIdForCache() {
        return id;
    }

    public void setIdForCache(int id) {
        verifyNotReadOnly();
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        verifyNotReadOnly();
        this.name = name;
    }

    public void setType(int type) {
        verifyNotReadOnly();
        this.type = type;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        verifyNotReadOnly();
        this.planType = planType;
    }

    public int getParentId() {
        return -1;
    }

    public int id;
    public String name;
    public int type;
    public int planType;
}
