/*
 * Models a group as an HspObject keyed by its name, with a sid that can only be set while the
 * object is not read-only. Auditing compares the sid with the one on the group it was cloned from.
 * Two groups are equal when their sids match and their names match ignoring case.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;

import java.util.Collection;

public class HspGroup
    extends HspObject implements HspUserOrGroup
{
    public HspGroup()
    {
        setObjectType(HspConstants.gObjType_Group);
        setParentId(4);
    }
   
    public String getKey()
    {
        return getName();
	}

    /**
     * SID that maps to a group in the identity provider.
     */
    public String sid;    
    public String getSid()
    {
        return sid;
    }
    public void setSid(String sidIn)
    {
        verifyNotReadOnly();
        sid = sidIn;
    }

    /**
     * @see com.brinera.planning.sql.HspObject#getAuditableType(com.brinera.planning.HspBaseMsgs)
     */
    public String getAuditableType(HspBaseMsgs msgs) {
        return msgs.LABEL_GROUP;
    }
    
    /**
     * Adds the identity field to the auditable fields when it differs from
     * the object this group was cloned from.
     */
    protected void addAuditableFields(String actionType, String rowId, HspJS hsp, HspBaseMsgs msgs,
        Collection fieldObjSet, int userId)
    {
        super.addAuditableFields(actionType, rowId, hsp, msgs, fieldObjSet, userId);

        // look for special fields
        String origSid = null;
        // A group that was not cloned returns null here, so its sid is compared against a null
        // original.
        HspGroup origGroup = (HspGroup)getClonedFrom();
        if (origGroup!=null){
            origSid = origGroup.getSid(); 
        }
        addNonEqualField(msgs.LABEL_IDENTITY, origSid, getSid(), actionType, rowId, 
            fieldObjSet, hsp, userId);
    }
    
    public boolean equals(Object other){
        if (this==other) return true;
        if (other==null || other.getClass()!=this.getClass()) return false;
        HspGroup me = (HspGroup)other;
        return HspUtils.equals(me.getSid(), this.getSid())
               && me.getName().equalsIgnoreCase(this.getName());
    }

    public int hashCode(){
        // Only the sid is hashed, so groups that are equal but differ in name case still hash
        // alike.
        int hc = this.getSid() != null ? this.getSid().hashCode() : 0;
        // Shift binds tighter than XOR, folding high bits down: 0x00010000 becomes 0x00010001.
        return hc ^ hc >>> 16;
    }
    

}
