/*
 * Builds ten read-only metadata properties for the currency dimension when the class is first
 * initialized, and exposes them as constants and through MD_CURRENCY_MEMBERS_TREE in display
 * order. Each field initializer creates a blank member, the static block configures every one and
 * makes it read-only, and the array initializer, placed last, gathers the configured instances.
 * The symbol holds text and the other nine are enumerations. Display positions come from a shared
 * counter, so block order in the static block fixes the ordering.
 */
package com.brinera.planning.metadata.MDMembers;

import com.brinera.planning.HspConstants;
import com.brinera.planning.metadata.HspMDMember;

public class MDCurrency {
	
	/**
	 * These instances exist before the static block runs, because field initializers above it
	 * execute first in textual order.
	 */
	public static final HspMDMember MD_CURRENCY_SYMBOL = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_PREDEFINED_SYMBOL = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_SCALE = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_PRECISION = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_TRIANGULATION_CURRENCY = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_REPORTING_CURRENCY = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_THOUSAND_SEPARATOR = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_DECIMAL_SEPARATOR = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_NEGATIVE_SIGN = new HspMDMember();
	public static final HspMDMember MD_CURRENCY_NEGATIVE_COLOR = new HspMDMember();
	
	static  {		
		// Counter that starts the positions at 9000. Each block takes the current value with
		// pos++, so symbol gets 9000, predefined symbol 9001, scale 9002, and so on up to negative
		// color at 9009.
		int pos = 9000;
		// Object ids do not follow position order: symbol gets 3071 while the next member, at
		// position 9001, gets 3070, so sort these members for display by position, not by id.
		MD_CURRENCY_SYMBOL.setObjectId(3071);						
		MD_CURRENCY_SYMBOL.setObjectName("symbol");						
		MD_CURRENCY_SYMBOL.setSQLName("symbol");						
		MD_CURRENCY_SYMBOL.setPosition(pos++);						
		// Symbol is the only text-typed member here, and it is the only block that sets no
		// enumeration id.
		MD_CURRENCY_SYMBOL.setDataType(HspConstants.DATA_TYPE_TEXT);						
		MD_CURRENCY_SYMBOL.setHALLoadName("HAL_CURRENCY_SYMBOL");						
		MD_CURRENCY_SYMBOL.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_SYMBOL.setLabel("LABEL_CURRENCY_SYMBOL");						
		// Read-only is applied after every setter in the block, so keep any additions above this
		// call.
		MD_CURRENCY_SYMBOL.makeReadOnly();
		
		// Uses the same HAL load name, HAL_CURRENCY_SYMBOL, as MD_CURRENCY_SYMBOL, but it is an
		// enumeration with its own object id and label.
		MD_CURRENCY_PREDEFINED_SYMBOL.setObjectId(3070);						
		MD_CURRENCY_PREDEFINED_SYMBOL.setObjectName("currencyId");						
		MD_CURRENCY_PREDEFINED_SYMBOL.setSQLName("currencyId");						
		MD_CURRENCY_PREDEFINED_SYMBOL.setPosition(pos++);						
		MD_CURRENCY_PREDEFINED_SYMBOL.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_CURRENCY_PREDEFINED_SYMBOL.setEnumerationId(2147483630);
		MD_CURRENCY_PREDEFINED_SYMBOL.setHALLoadName("HAL_CURRENCY_SYMBOL");						
		MD_CURRENCY_PREDEFINED_SYMBOL.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_PREDEFINED_SYMBOL.setLabel("LABEL_PREDEFINED_SYMBOLS");												
		MD_CURRENCY_PREDEFINED_SYMBOL.makeReadOnly();
		
		MD_CURRENCY_SCALE.setObjectId(3072);
		MD_CURRENCY_SCALE.setObjectName("scale");
		MD_CURRENCY_SCALE.setSQLName("scale");
		MD_CURRENCY_SCALE.setDataType(HspConstants.DATA_TYPE_ENUMERATION);	
		MD_CURRENCY_SCALE.setEnumerationId(2147483628);
		// Where pos++ sits within a block does not matter, only that it runs once per block;
		// removing it from a block would shift every later member down by one position.
		MD_CURRENCY_SCALE.setPosition(pos++);						
		MD_CURRENCY_SCALE.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_SCALE.setHALLoadName("HAL_CURRENCY_SCALE");						
		MD_CURRENCY_SCALE.setLabel("LABEL_CURRENCY_SCALE");
		MD_CURRENCY_SCALE.makeReadOnly();
		
		MD_CURRENCY_PRECISION.setObjectId(3073);						
		MD_CURRENCY_PRECISION.setObjectName("precision");						
		MD_CURRENCY_PRECISION.setSQLName("precision");						
		MD_CURRENCY_PRECISION.setDataType(HspConstants.DATA_TYPE_ENUMERATION);						
		MD_CURRENCY_PRECISION.setEnumerationId(2147483627);
		MD_CURRENCY_PRECISION.setHALLoadName("HAL_CURRENCY_PRECISION");						
		MD_CURRENCY_PRECISION.setPosition(pos++);						
		MD_CURRENCY_PRECISION.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_PRECISION.setLabel("LABEL_PRECISION");	
		MD_CURRENCY_PRECISION.makeReadOnly();
		
		// Triangulation currency is fifth in block order and therefore gets position 9004.
		MD_CURRENCY_TRIANGULATION_CURRENCY.setObjectId(3074);						
		MD_CURRENCY_TRIANGULATION_CURRENCY.setObjectName("triangleCur");						
		MD_CURRENCY_TRIANGULATION_CURRENCY.setSQLName("triangleCur");						
		MD_CURRENCY_TRIANGULATION_CURRENCY.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_CURRENCY_TRIANGULATION_CURRENCY.setEnumerationId(2147483626);
		MD_CURRENCY_TRIANGULATION_CURRENCY.setPosition(pos++);						
		MD_CURRENCY_TRIANGULATION_CURRENCY.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_TRIANGULATION_CURRENCY.setHALLoadName("HAL_CURRENCY_TRIANGULATION_CURRENCY");						
		MD_CURRENCY_TRIANGULATION_CURRENCY.setLabel("LABEL_CURRENCY_TRIANGULATION");	
		MD_CURRENCY_TRIANGULATION_CURRENCY.makeReadOnly();
		
		// Reporting currency is sixth in block order, so it gets position 9005.
		MD_CURRENCY_REPORTING_CURRENCY.setObjectId(3075);						
		MD_CURRENCY_REPORTING_CURRENCY.setObjectName("reptCurrency");						
		MD_CURRENCY_REPORTING_CURRENCY.setSQLName("reptCurrency");						
		MD_CURRENCY_REPORTING_CURRENCY.setDataType(HspConstants.DATA_TYPE_ENUMERATION);						
		MD_CURRENCY_REPORTING_CURRENCY.setEnumerationId(2147483642);						
		MD_CURRENCY_REPORTING_CURRENCY.setPosition(pos++);							
		MD_CURRENCY_REPORTING_CURRENCY.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_REPORTING_CURRENCY.setHALLoadName("HAL_CURRENCY_REPORTING_CURRENCY");						
		MD_CURRENCY_REPORTING_CURRENCY.setLabel("LABEL_CURRENCY_REPORTING_CURRENCY");	
		MD_CURRENCY_REPORTING_CURRENCY.makeReadOnly();
		
		// Thousand separator, decimal separator, negative sign and negative color follow at
		// positions 9006 to 9009, each with its own enumeration id and label.
		MD_CURRENCY_THOUSAND_SEPARATOR.setObjectId(3076);						
		MD_CURRENCY_THOUSAND_SEPARATOR.setObjectName("thousandSep");						
		MD_CURRENCY_THOUSAND_SEPARATOR.setSQLName("thousandSep");						
		MD_CURRENCY_THOUSAND_SEPARATOR.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_CURRENCY_THOUSAND_SEPARATOR.setEnumerationId(2147483625);
		MD_CURRENCY_THOUSAND_SEPARATOR.setPosition(pos++);						
		MD_CURRENCY_THOUSAND_SEPARATOR.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_THOUSAND_SEPARATOR.setHALLoadName("HAL_CURRENCY_THOUSANDS_SEPERATOR");						
		MD_CURRENCY_THOUSAND_SEPARATOR.setLabel("LABEL_THOUSANDS_SEPARATOR");	
		MD_CURRENCY_THOUSAND_SEPARATOR.makeReadOnly();
		
		MD_CURRENCY_DECIMAL_SEPARATOR.setObjectId(3077);						
		MD_CURRENCY_DECIMAL_SEPARATOR.setObjectName("decimalSep");						
		MD_CURRENCY_DECIMAL_SEPARATOR.setSQLName("decimalSep");						
		MD_CURRENCY_DECIMAL_SEPARATOR.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_CURRENCY_DECIMAL_SEPARATOR.setEnumerationId(2147483624);
		MD_CURRENCY_DECIMAL_SEPARATOR.setPosition(pos++);						
		MD_CURRENCY_DECIMAL_SEPARATOR.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_DECIMAL_SEPARATOR.setHALLoadName("HAL_CURRENCY_DECIMAL_SEPARATOR");						
		MD_CURRENCY_DECIMAL_SEPARATOR.setLabel("LABEL_DECIMAL_SEPARATOR");	
		MD_CURRENCY_DECIMAL_SEPARATOR.makeReadOnly();
		
		MD_CURRENCY_NEGATIVE_SIGN.setObjectId(3078);						
		MD_CURRENCY_NEGATIVE_SIGN.setObjectName("negativeSign");						
		MD_CURRENCY_NEGATIVE_SIGN.setSQLName("negativeSign");						
		MD_CURRENCY_NEGATIVE_SIGN.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_CURRENCY_NEGATIVE_SIGN.setEnumerationId(2147483623);
		MD_CURRENCY_NEGATIVE_SIGN.setPosition(pos++);						
		MD_CURRENCY_NEGATIVE_SIGN.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_NEGATIVE_SIGN.setHALLoadName("HAL_CURRENCY_NEGATIVE_STYLE");						
		MD_CURRENCY_NEGATIVE_SIGN.setLabel("LABEL_NEGATIVE_STYLE");	
		MD_CURRENCY_NEGATIVE_SIGN.makeReadOnly();

		MD_CURRENCY_NEGATIVE_COLOR.setObjectId(3079);						
		MD_CURRENCY_NEGATIVE_COLOR.setObjectName("negativeColor");						
		MD_CURRENCY_NEGATIVE_COLOR.setSQLName("negativeColor");						
		MD_CURRENCY_NEGATIVE_COLOR.setDataType(HspConstants.DATA_TYPE_ENUMERATION);							
		MD_CURRENCY_NEGATIVE_COLOR.setEnumerationId(2147483622);
		MD_CURRENCY_NEGATIVE_COLOR.setPosition(pos++);						
		MD_CURRENCY_NEGATIVE_COLOR.setLinkedDimId(HspConstants.kDimensionCurrency);						
		MD_CURRENCY_NEGATIVE_COLOR.setHALLoadName("HAL_CURRENCY_NEGATIVE_COLOR");						
		MD_CURRENCY_NEGATIVE_COLOR.setLabel("LABEL_NEGATIVE_COLOR");			
		MD_CURRENCY_NEGATIVE_COLOR.makeReadOnly();
	}	
	
	/**
	 * Members appear in the same order as their positions, so index i is the member at 9000 + i.
	 * The array is declared after the static block so it collects configured, non-null instances,
	 * and adding a member means adding a field, a block and an entry here.
	 */
	public static final HspMDMember[] MD_CURRENCY_MEMBERS_TREE={
		MD_CURRENCY_SYMBOL,
		MD_CURRENCY_PREDEFINED_SYMBOL,
		MD_CURRENCY_SCALE,
		MD_CURRENCY_PRECISION,
		MD_CURRENCY_TRIANGULATION_CURRENCY,
		MD_CURRENCY_REPORTING_CURRENCY,
		MD_CURRENCY_THOUSAND_SEPARATOR,
		MD_CURRENCY_DECIMAL_SEPARATOR,
		MD_CURRENCY_NEGATIVE_SIGN,
		MD_CURRENCY_NEGATIVE_COLOR
	};
}
