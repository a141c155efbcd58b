/*
 * Accepts only HspCube objects whose type is not HspConstants.REPORTING_CUBE; any other argument,
 * null included, throws IllegalArgumentException.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspCube;

public class HspNonEssbaseCubeTypeFilter implements Filter {

	@Override
	public boolean matches(Object object) {
				
		if(object instanceof HspCube) {
			return ((HspCube)object).getType() != HspConstants.REPORTING_CUBE; 
		}
		throw new IllegalArgumentException("Object must be of type HspCube: " + (object == null ? null : object.getClass()));
	}
}
