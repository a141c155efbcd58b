/*
 * Keys attribute bindings by attribute dimension id, member id and a list of perspective ids of
 * any length, packed into one HspIntArrayKey. Two entry points feed the same builder. A stored
 * binding gives its perspective ids. A derived binding gives getMemberIds in that slot. So both
 * kinds of binding produce keys from int arrays of the same layout.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspDerivedAttributeBinding;

/**
 * Key of attribute binding: attribute dimension id, member id and perspective ids
 */
public class AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef extends AbstractCachedObjectKeyDef {
    public static final AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef ATTRIBUTE_BINDING_ATTRIB_DIM_ID_MEMBER_ID_PERSPECTIVE_KEY_DEF = new AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef();
    
    public AttributeBindingAttribDimIdMemberIdPerspectiveKeyDef (){
        super();
    }

    @Override
    public Object createKey(CachedObject object) {
        Object result=null;
        if (object != null && object instanceof HspAttributeMemberBinding) {
            HspAttributeMemberBinding binding = (HspAttributeMemberBinding) object;
            result = createKeyFromAttribDimIdMemberIdPerspectives(binding.getAttributeDimId(), binding.getMemberId(),binding.getPerspectiveIds());
        }
        return result;
    }

    /**
     * This is an overload, not an override, so the static type of the argument chooses it. A null
     * derived binding yields a null key.
     */
    public Object createKey(HspDerivedAttributeBinding derivedBinding) {
        Object result=null;
        if (derivedBinding != null) {
            result = createKeyFromAttribDimIdMemberIdPerspectives(derivedBinding.getAttributeDimId(),
                                                                  derivedBinding.getMemberId(),
                                                                  derivedBinding.getMemberIds());
        }
        return result;
    }

    public Object createKeyFromAttribDimIdMemberIdPerspectives(int attribDimId, int memberId,
                                                               int[] perspectiveIds) {
        int[] vals;
        // A null perspective list gives a two-slot array. Otherwise the ids are copied after the
        // two fixed slots. For example, dimension 5, member 12 and perspectives {7, 9} give [5,
        // 12, 7, 9], while null gives [5, 12], the same as an empty array.
        if (perspectiveIds == null) {
            vals = new int[2];
        } else {
            vals = new int[2 + perspectiveIds.length];
            for (int i = 0; i < perspectiveIds.length; i++) {
                vals[2 + i] = perspectiveIds[i];
            }
        }
        vals[0] = attribDimId;
        vals[1] = memberId;

        return new HspIntArrayKey(vals);
    }
}
