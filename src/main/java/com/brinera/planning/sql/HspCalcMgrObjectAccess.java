/*
 * Records one access entry: a user or group id and its type, the object id and type it covers, an
 * access type, a plan type and an object name. The setters for the first five fields call
 * verifyNotReadOnly first, while setLocationSubType and setObjectName skip that check. The cache
 * id, name and parent id are fixed placeholders.
 */
package com.brinera.planning.sql;

public class HspCalcMgrObjectAccess extends ReadOnlyCachedObject
{
    /**
     * Ignored; getIdForCache always returns -1.
     */
    public void setIdForCache(int id) {}
    
    public int getIdForCache() {
        return -1;
    }
    
    public String getName() 
    {
        return null;
    }
    
    public int getParentId()
    {
        return -1;
    }
    
    public String getUserGroupId()
    {
        return this.userGroupId;
    }
    
    public void setUserGroupId(String theUserGroupId)
    {
        verifyNotReadOnly();
        this.userGroupId = theUserGroupId;
    }

    public int getUserGroupTypeId()
    {
        return this.userGroupTypeId;
    }
    
    public void setUserGroupTypeId(int theUserGroupTypeId)
    {
        verifyNotReadOnly();
        this.userGroupTypeId = theUserGroupTypeId;
    }

    public int getObjectId()
    {
        return this.objectId;
    }
    
    public void setObjectId(int theObjectId)
    {
        verifyNotReadOnly();
        this.objectId = theObjectId;
    }

    public int getObjectTypeId()
    {
        return this.objectTypeId;
    }

    public void setObjectTypeId(int theObjectTypeId)
    {
        verifyNotReadOnly();
        this.objectTypeId = theObjectTypeId;
    }
 
    public int getAccessType()
    {
        return this.accessType;
    }

    public void setAccessType(int theAccessType)
    {
        verifyNotReadOnly();
        this.accessType = theAccessType;
    }
 
    /**
     * Stores the plan type under the location sub type names that other cached objects use.
     */
    public void setLocationSubType(String planType)
    {
        this.planType = planType;
    }

    public String getLocationSubType()
    {
        return planType;
    }


    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String thisValue)
    {
        this.objectName = thisValue;
    }


    public String userGroupId = null;
    public int userGroupTypeId = 0;
    public int objectId = 0;
    public int objectTypeId = 0;
    public int accessType = 0;
    public String planType = null;
    private String objectName = null; 
}
