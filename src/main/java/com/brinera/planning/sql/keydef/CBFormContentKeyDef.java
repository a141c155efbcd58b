/*
 * Keys form content by form id and extension id inside an HspMultipartKey. The form id is boxed
 * and placed first, and the extension id string follows with no change of case. isUnique returns
 * true, so each pair names at most one entry. A null object or another type yields a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCBFormContent;

public class CBFormContentKeyDef extends AbstractCachedObjectKeyDef {
	public static final CBFormContentKeyDef FORM_ID_EXTENSION_ID_KEY_DEF = new CBFormContentKeyDef();

	public CBFormContentKeyDef() {
		super();
	}

	public Object createKey(CachedObject object) {
		Object key = null;
		if (object != null) {
			if (object instanceof HspCBFormContent) {
				HspCBFormContent cbFormContent = (HspCBFormContent) object;
				key = createKeyFromFormIdExtensionId(cbFormContent.getFormId(),
						cbFormContent.getExtentionId());
			}
		}

		return key;
	}

	public Object createKeyFromFormIdExtensionId(int formId, String extensionId) {
		// The extension id goes into the array unchanged, and that includes null.
		return new HspMultipartKey(new Object[] { new Integer(formId),
				extensionId });
	}

	@Override
	public boolean isUnique() {
		return true;
	}

}
