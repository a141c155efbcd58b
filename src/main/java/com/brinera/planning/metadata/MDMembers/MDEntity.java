/*
 * Defines the single read-only metadata property of the entity dimension, its base currency, and
 * lists it in a one-element array.
 */
package com.brinera.planning.metadata.MDMembers;

import com.brinera.planning.HspConstants;
import com.brinera.planning.metadata.HspMDMember;

public class MDEntity {	
	public static final HspMDMember MD_ENTITY_PROP_BASE_CURRENCY = new HspMDMember();
	
	static  {
		MD_ENTITY_PROP_BASE_CURRENCY.setObjectId(3058);						
		MD_ENTITY_PROP_BASE_CURRENCY.setObjectName("defaultCurrency");						
		MD_ENTITY_PROP_BASE_CURRENCY.setSQLName("defaultCurrency");						
		// The position is a fixed double literal rather than a counter, since this is the only
		// member of this class.
		MD_ENTITY_PROP_BASE_CURRENCY.setPosition(70000D);						
		MD_ENTITY_PROP_BASE_CURRENCY.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		// Integer.MAX_VALUE is larger than every enumeration id used in the account and currency
		// classes.
		MD_ENTITY_PROP_BASE_CURRENCY.setEnumerationId(Integer.MAX_VALUE);						
		MD_ENTITY_PROP_BASE_CURRENCY.setHALLoadName("HAL_BASE_CURRENCY");						
		MD_ENTITY_PROP_BASE_CURRENCY.setLinkedDimId(HspConstants.kDimensionEntity);						
		MD_ENTITY_PROP_BASE_CURRENCY.setLabel("LABEL_BASE_CURRENCY");	
		MD_ENTITY_PROP_BASE_CURRENCY.makeReadOnly();
	}
	
	public static final HspMDMember[] MD_ENTITY_MEMBERS_TREE={
		MD_ENTITY_PROP_BASE_CURRENCY
	};	
}
