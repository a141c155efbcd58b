package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMemberPTProps;

/**
 * Key def that identifies HspMemberPTProps entries by their member id.
 *
 */
public class MemberPTPropsMemberIdKeyDef extends AbstractCachedObjectKeyDef {

    /**
     * Shared instance grouping plan type properties by member id.
     */
    public static final MemberPTPropsMemberIdKeyDef MEMBER_PT_PROPS_MEMBER_ID_KEY_DEF = 
        new MemberPTPropsMemberIdKeyDef();
    /**
     * Creates a key from member id of an HspMemberPTProps.  If the object is not an instance
     * of HspMemberPTProps this will return null.
     * 
     * @return key from a member id of an HspMemberPTProps if object is an HspMemberPTProps, null otherwise
     */
    public Object createKey(CachedObject object) {
        Object key = null;
        if (object != null && object instanceof HspMemberPTProps ) {
            HspMemberPTProps mbrPTProps = (HspMemberPTProps) object;
            key = createKeyFromId(mbrPTProps.getMemberId());
        }
        return key;
    }

    /**
     * One member can have several entries, one per plan type. The member id and plan type pair is
     * declared unique in MemberPTPropsMemberIdPlanTypeKeyDef.
     */
    public boolean isUnique() {
        return false;
    }
    
    /**
     * Lookups must box the member id here to match createKey.
     */
    public Object createKeyFromId(int memberId) {
    	return new Integer(memberId);
    }

}
