/*
 * Keys attribute member bindings by attribute dimension id and attribute member id, taken from
 * getAttributeId, in an HspDualIntKey. isUnique returns false, so several bindings may share one
 * pair. createKeyFromAttribDimIdMemberId builds the lookup key from two ints, with the dimension
 * id first.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAttributeMemberBinding;

/**
 * Key of attribute dimension id / attribute member id pair
 */
public class AttributeBindingAttrDimIdAttrMemberIdKeyDef extends AbstractCachedObjectKeyDef {
    public static final AttributeBindingAttrDimIdAttrMemberIdKeyDef ATTRIBUTE_BINDING_ATTR_DIM_ID_ATTR_MEMBER_ID_KEY_DEF = new AttributeBindingAttrDimIdAttrMemberIdKeyDef();
    
    public AttributeBindingAttrDimIdAttrMemberIdKeyDef (){
        super();
    }

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object result=null;
        if (object != null && object instanceof HspAttributeMemberBinding) {
            HspAttributeMemberBinding binding = (HspAttributeMemberBinding) object;
            // The second part is getAttributeId, not getMemberId. A null object or one that is not
            // an HspAttributeMemberBinding yields a null key.
            result = createKeyFromAttribDimIdMemberId(binding.getAttributeDimId(), binding.getAttributeId());
        }
        return result;
    }

    /**
     * The dimension id is first and the attribute member id is second, matching createKey.
     */
    public Object createKeyFromAttribDimIdMemberId(int attribDimId, int attrMemberId) {
        return new HspDualIntKey(attribDimId, attrMemberId);
    }
}
