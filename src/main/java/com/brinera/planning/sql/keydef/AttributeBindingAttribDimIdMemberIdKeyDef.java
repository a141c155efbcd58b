/*
 * Keys attribute member bindings by attribute dimension id and the bound member id, taken from
 * getMemberId, in an HspDualIntKey. isUnique returns false, so several bindings may share one
 * pair. createKeyFromAttribDimIdMemberId builds the lookup key from two ints, with the dimension
 * id first.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAttributeMemberBinding;

/**
 * Key of attribute dimension id / memberId pair
 */
public class AttributeBindingAttribDimIdMemberIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final AttributeBindingAttribDimIdMemberIdKeyDef ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_KEY_DEF = new AttributeBindingAttribDimIdMemberIdKeyDef();
    
    public AttributeBindingAttribDimIdMemberIdKeyDef (){
        super();
    }

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object result=null;
        if (object != null && object instanceof HspAttributeMemberBinding) {
            HspAttributeMemberBinding binding = (HspAttributeMemberBinding) object;
            // The second part is getMemberId, not getAttributeId. A null object or another type
            // yields a null key.
            result = createKeyFromAttribDimIdMemberId(binding.getAttributeDimId(), binding.getMemberId());
        }
        return result;
    }

    public Object createKeyFromAttribDimIdMemberId(int attribDimId, int memberId) {
        return new HspDualIntKey(attribDimId, memberId);
    }
}
