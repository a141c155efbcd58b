package com.brinera.planning.calcmgr;

import com.brinera.planning.HspException;

import java.util.Properties;

/**
 * Internal exception class for metadata exceptions.
 * 
 * HspCalcMgrMetadataException is thrown whenever Planning metadata has problems.
 */
public class HspCalcMgrMetadataException extends HspException {

	/**
	 * Constructor
	 * 
	 * @param key
	 *            resource string key
	 * @param remedy
	 *            properties used to translate resources
	 */
	public HspCalcMgrMetadataException(String key, Properties remedy) {
		// key names a resource string and remedy supplies the properties for translating it; both
		// are passed unchanged to HspException.
		super(key, remedy);
	}
}
