/*
 * Builds cache keys for HspDPTypeQuestion objects from their dp type id, boxed as an Integer, and
 * marks the key non-unique.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspDPTypeQuestion;

public class DPTypeQuestionKeyDef extends AbstractCachedObjectKeyDef {
    public static final DPTypeQuestionKeyDef DP_TYPE_QUESTION_KEY_DEF
            = new DPTypeQuestionKeyDef();

    public boolean isUnique() {
        return false;
    }

    public Object createKey(CachedObject object) {
        Object key = null;
        // A null argument or any other type gives a null key rather than an exception.
        if (object != null && object instanceof HspDPTypeQuestion) {
            HspDPTypeQuestion question = (HspDPTypeQuestion) object;
            key = createKeyFromDPType(question.getDpTypeId());
        }
        return key;
    }

    public Object createKeyFromDPType(int dpTypeId) {
        return new Integer(dpTypeId);
    }
}
