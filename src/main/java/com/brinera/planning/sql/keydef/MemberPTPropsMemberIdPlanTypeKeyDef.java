/*
 * Keys HspMemberPTProps cache entries by member id and plan type together, boxed into a DualVal,
 * and declares that pair unique. Null and other objects get a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.DualVal;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMemberPTProps;

public class MemberPTPropsMemberIdPlanTypeKeyDef extends AbstractCachedObjectKeyDef {
    public static final MemberPTPropsMemberIdPlanTypeKeyDef MEMBER_PT_PROPS_MEMBER_ID_PLAN_TYPE_KEY_DEF = 
        new MemberPTPropsMemberIdPlanTypeKeyDef();

    public Object createKey(CachedObject object) {
        Object key = null;
        if (object != null && object instanceof HspMemberPTProps ) {
            HspMemberPTProps mbrProps = (HspMemberPTProps) object;
            key = createKeyFromMemberPTProps(mbrProps.getMemberId(), 
                    mbrProps.getPlanType());
        }
        return key;
    }

    public boolean isUnique() {
        return true;
    }

    /**
     * Private, so the pair key is built only from an entry. Member id goes first and plan type
     * second.
     */
    private Object createKeyFromMemberPTProps(int mbrId, int planType) {
        return new DualVal<Integer, Integer>(mbrId, planType);
    }

}
