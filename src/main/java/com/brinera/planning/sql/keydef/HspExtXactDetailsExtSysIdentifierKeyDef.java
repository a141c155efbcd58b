/*
 * Keys external transaction details by their external-system identifier string, used unchanged as
 * the key. Null or other types give a null key, and uniqueness is left to the inherited setting.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspExtXactDetail;

public class HspExtXactDetailsExtSysIdentifierKeyDef extends AbstractCachedObjectKeyDef {
		/**
		 * Key def instance.
		 */
		public static final HspExtXactDetailsExtSysIdentifierKeyDef EXT_XACT_DETAIL_EXT_SYSTEM_XACT_IDENTIFIER_KEY = new HspExtXactDetailsExtSysIdentifierKeyDef();
		
		/**
		 * HspExtXactDetailsExtSysIdentifierKeyDef constructor
		 */
		public HspExtXactDetailsExtSysIdentifierKeyDef() {
			super();
		}
		
		public Object createKey(CachedObject object) {
			Object result = null;
			if (object != null && (object instanceof HspExtXactDetail)) 
			{
				HspExtXactDetail extXact = (HspExtXactDetail)object;
				result = createKeyFromExtXactIdentifier(extXact.getExtSystemXactIdentifier());
			}
			return result;
		}
		
		/**
		 * Returns the identifier as it is, with no case folding or trimming, so "AB1" and "ab1"
		 * are different keys; a null identifier gives a null key, just like an unmatched object.
		 * Because the method is private, callers outside the class cannot build lookup keys
		 * through it.
		 */
		private Object createKeyFromExtXactIdentifier(
				String extSystemXactIdentifier) {
			
			return extSystemXactIdentifier;
		}
		
}
