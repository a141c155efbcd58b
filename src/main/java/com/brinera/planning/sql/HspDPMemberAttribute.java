/*
 * Keeps one attribute value for a DP member, keyed in the cache by its attribute id; HspDPMember
 * clones and compares its list of these objects.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

/**
 * Stores an attribute value for a DP member.
 */
public class HspDPMemberAttribute extends ReadOnlyCachedObject
{
    /**
     * @see com.brinera.planning.sql.CachedObject#setParent(com.brinera.planning.sql.CachedObject)
     */
    @Override
    public void setParent(CachedObject co)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#addChild(com.brinera.planning.sql.CachedObject)
     */
    @Override
    public void addChild(CachedObject co)
    {
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getName()
     */
    @Override
    public String getName()
    {
        return null;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        // The cache id is the attribute id, and setIdForCache ignores its argument, so the key
        // changes only through setAttributeId.
        return attributeId;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getParentId()
     */
    @Override
    public int getParentId()
    {
        // No parent link is tracked: parent id is fixed at 0, and setParent and addChild do
        // nothing.
        return 0;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
     */
    @Override
    public void setIdForCache(int id)
    {
    }

    public void setDpMemberId(int dpMemberId)
    {
        verifyNotReadOnly();
        this.dpMemberId = dpMemberId;
    }

    public int getDpMemberId()
    {
        return dpMemberId;
    }

    public void setAttributeId(int attributeId)
    {
        verifyNotReadOnly();
        this.attributeId = attributeId;
    }

    public int getAttributeId()
    {
        return attributeId;
    }

    public void setAttributeValue(String attributeValue)
    {
        verifyNotReadOnly();
        this.attributeValue = attributeValue;
    }

    public String getAttributeValue()
    {
        return attributeValue;
    }

    public boolean propertiesEquivalentTo(Object object)
    {
        if(object == null)
        {
            return (false);
        }
        if(this == object)
        {
            return (true);
        }

        if(object instanceof HspDPMemberAttribute == false)
        {
            return (false);
        }

        HspDPMemberAttribute other = (HspDPMemberAttribute) object;
        // Only the attribute id and the value take part, the value through nullToEmpty on both
        // sides; dpMemberId is not compared, so the same attribute id and value on two different
        // members count as equivalent.
        return (getAttributeId() == other.getAttributeId()
                && HspUtils.equals(HspUtils.nullToEmpty(getAttributeValue()),
                                   HspUtils.nullToEmpty(other.getAttributeValue())));
    }

    //~ Instance fields --------------------------------------------------------

    public int dpMemberId;
    public int attributeId;
    /**
     * Has no default, so a new instance holds a null value until set.
     */
    public String attributeValue;
}
