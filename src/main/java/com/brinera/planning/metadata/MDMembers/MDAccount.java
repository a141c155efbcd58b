/*
 * Builds seven read-only metadata properties for the account dimension once, when the class is
 * initialized, and exposes them as constants and, in the same order, through
 * MD_ACCOUNTS_MEMBERS_TREE. Field initializers create each member, the static block then
 * configures each one and makes it read-only, and the array initializer finally collects them.
 * Java runs these steps in textual order, and the array depends on that order.
 */
package com.brinera.planning.metadata.MDMembers;

import com.brinera.planning.HspConstants;
import com.brinera.planning.metadata.HspMDMember;

public class MDAccount {
	
	/**
	 * Each member is created here with default values before the static block below runs, so the
	 * setters there always act on a non-null instance.
	 */
	public static final HspMDMember MD_ACCOUNT_PROP_ACCOUNT_TYPE = new HspMDMember();
	public static final HspMDMember MD_ACCOUNT_PROP_VARIANCE_REPORTING = new HspMDMember();
	public static final HspMDMember MD_ACCOUNT_PROP_TIME_BALANCE = new HspMDMember();
	public static final HspMDMember MD_ACCOUNT_PROP_SKIP = new HspMDMember();
	public static final HspMDMember MD_ACCOUNT_PROP_EXCHANGE_RATE = new HspMDMember();
	public static final HspMDMember MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE = new HspMDMember();
	public static final HspMDMember MD_ACCOUNT_PROP_445_DISTRUBUTION = new HspMDMember();
	
	static  {		    
		// Display position counter: each block takes the current value and bumps it with nPos++,
		// so account type gets 6000 and the 445 distribution member gets 6006.
		int nPos = 6000;
		
		// Object id, object name and SQL name are set for each member; the object name and SQL
		// name are the same string in every block of this class.
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setObjectId(3050);						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setObjectName("accountType");						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setSQLName("accountType");						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setPosition(nPos++);						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);						
		// Every member in this class uses DATA_TYPE_ENUMERATION, so each one also carries its own
		// enumeration id.
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setEnumerationId(2147483641);						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setHALLoadName("HAL_ACCOUNT_TYPE");						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setLinkedDimId(HspConstants.kDimensionAccount);						
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.setLabel("LABEL_DE_ACCOUNT_TYPE");						
		// makeReadOnly comes last in each block, after all the setters, so any new setting for a
		// member belongs above this call.
		MD_ACCOUNT_PROP_ACCOUNT_TYPE.makeReadOnly();
		
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setObjectId(3051);						
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setObjectName("varianceRep");						
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setSQLName("varianceRep");						
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setEnumerationId(2147483640);
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setHALLoadName("HAL_VARIANCE_REPORTING");						
		// Here the position is set after the HAL load name, unlike the first block, yet it still
		// gets 6001. Only the number of nPos++ calls made before it counts, so reordering lines
		// inside a block leaves positions unchanged, while moving a whole block shifts them.
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setPosition(nPos++);						
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setLinkedDimId(HspConstants.kDimensionAccount);						
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.setLabel("LABEL_DE_VARIANCE_REPORTING");	
		MD_ACCOUNT_PROP_VARIANCE_REPORTING.makeReadOnly();
		
		MD_ACCOUNT_PROP_TIME_BALANCE.setObjectId(3052);
		MD_ACCOUNT_PROP_TIME_BALANCE.setObjectName("timeBalance");
		MD_ACCOUNT_PROP_TIME_BALANCE.setSQLName("timeBalance");
		MD_ACCOUNT_PROP_TIME_BALANCE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_ACCOUNT_PROP_TIME_BALANCE.setEnumerationId(2147483639);
		MD_ACCOUNT_PROP_TIME_BALANCE.setPosition(nPos++);
		MD_ACCOUNT_PROP_TIME_BALANCE.setLinkedDimId(HspConstants.kDimensionAccount);						
		MD_ACCOUNT_PROP_TIME_BALANCE.setHALLoadName("HAL_TIME_BALANCE");						
		MD_ACCOUNT_PROP_TIME_BALANCE.setLabel("LABEL_DE_TIME_BALANCE");		
		MD_ACCOUNT_PROP_TIME_BALANCE.makeReadOnly();
		
		MD_ACCOUNT_PROP_SKIP.setObjectId(3053);						
		MD_ACCOUNT_PROP_SKIP.setObjectName("skipValue");						
		MD_ACCOUNT_PROP_SKIP.setSQLName("skipValue");						
		MD_ACCOUNT_PROP_SKIP.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_ACCOUNT_PROP_SKIP.setEnumerationId(2147483638);						
		MD_ACCOUNT_PROP_SKIP.setHALLoadName("HAL_SKIP_VALUE");						
		MD_ACCOUNT_PROP_SKIP.setPosition(nPos++);						
		MD_ACCOUNT_PROP_SKIP.setLabel("LABEL_DE_TB_SKIP");						
		MD_ACCOUNT_PROP_SKIP.setLinkedDimId(HspConstants.kDimensionAccount);						
		MD_ACCOUNT_PROP_SKIP.makeReadOnly();
		
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setObjectId(3054);						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setObjectName("currencyRate");						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setSQLName("currencyRate");						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setEnumerationId(2147483637);						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setPosition(nPos++);						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setLinkedDimId(HspConstants.kDimensionAccount);						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setHALLoadName("HAL_EXCHANGE_RATE_TYPE");						
		MD_ACCOUNT_PROP_EXCHANGE_RATE.setLabel("LABEL_DE_EXCHANGE_RATE_TYPE");
		MD_ACCOUNT_PROP_EXCHANGE_RATE.makeReadOnly();

		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setObjectId(3055);						
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setObjectName("srcPlanType");						
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setSQLName("srcPlanType");						
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setEnumerationId(2147483636);						
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setPosition(nPos++);						
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setLinkedDimId(HspConstants.kDimensionAccount);									
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setHALLoadName("HAL_SOURCE_PLAN_TYPE");						
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.setLabel("LABEL_DE_SOURCE_PLAN_TYPE");	
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE.makeReadOnly();
		
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setObjectId(3056);						
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setObjectName("use445");						
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setSQLName("use445");						
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setEnumerationId(2147483642);
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setPosition(nPos++);						
		MD_ACCOUNT_PROP_445_DISTRUBUTION.setLinkedDimId(HspConstants.kDimensionAccount);		
		MD_ACCOUNT_PROP_445_DISTRUBUTION.makeReadOnly();
	}	
	
	/**
	 * Array order matches position order, so index i holds the member at position 6000 + i.
	 * Because this initializer follows the static block, the members in it are already configured;
	 * moving it above the field declarations would fill it with nulls.
	 */
	public static final HspMDMember[] MD_ACCOUNTS_MEMBERS_TREE={
		MD_ACCOUNT_PROP_ACCOUNT_TYPE,
		MD_ACCOUNT_PROP_VARIANCE_REPORTING,	
		MD_ACCOUNT_PROP_TIME_BALANCE,
		MD_ACCOUNT_PROP_SKIP,
		MD_ACCOUNT_PROP_EXCHANGE_RATE,
		MD_ACCOUNT_PROP_SOURCE_PLAN_TYPE,
		MD_ACCOUNT_PROP_445_DISTRUBUTION
	};
}
