package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p>Title: GeneratedDataTypeEnum</p>
 * <p>Description: a generated data type enum</p>
 */
public final class GeneratedDataTypeEnum
	extends HspEnumeration
	{
	
	public static final long serialVersionUID = 56565656L;
	

	
	
	
	// the unspecified data type string
	/**
	 * <p>Title: S_DATA_TYPE_UNSPECIFIED</p>
	 * <p>Description: a short label string for Unspecified</p>
	 */
	private final static String S_DATA_TYPE_UNSPECIFIED = "Unspecified";
	
	// the currency type string
	/**
	 * <p>Title: S_DATA_TYPE_CURRENCY</p>
	 * <p>Description: a short label string for Currency</p>
	 */
	private final static String S_DATA_TYPE_CURRENCY = "Currency";
	
	// the non-currency type string
	/**
	 * <p>Title: S_DATA_TYPE_NONCURRENCY</p>
	 * <p>Description: a short label string for NonCurrency</p>
	 */
	private final static String S_DATA_TYPE_NONCURRENCY = "NonCurrency";
	
	
	// the percent type string
	/**
	 * <p>Title: S_DATA_TYPE_PERCENTAGE</p>
	 * <p>Description: a short label string for Percentage</p>
	 */
	private final static String S_DATA_TYPE_PERCENTAGE = "Percentage";
	
	// the enumeration type string
	/**
	 * <p>Title: S_DATA_TYPE_ENUMERATION</p>
	 * <p>Description: a short label string for Enumeration</p>
	 */
	private final static String S_DATA_TYPE_ENUMERATION = "Enumeration";
	
	// the date type string
	/**
	 * <p>Title: S_DATA_TYPE_DATE</p>
	 * <p>Description: a short label string for Date</p>
	 */
	private final static String S_DATA_TYPE_DATE = "Date";
	
	// the text data type string 
	/**
	 * <p>Title: S_DATA_TYPE_TEXT</p>
	 * <p>Description: a short label string for text</p>
	 */
	private final static String S_DATA_TYPE_TEXT = "text";
	
	// the unknown type string 
	/**
	 * <p>Title: S_DATA_TYPE_UNKNOWN</p>
	 * <p>Description: a short label string for Unknown</p>
	 */
	private final static String S_DATA_TYPE_UNKNOWN = "Unknown";
	
	public GeneratedDataTypeEnum(){
		// Offset 3 below Integer.MAX_VALUE, set before the entries copy it.
		setEnumerationId( Integer.MAX_VALUE - 3 );
		setName( "Dynamically_Generated_Data_Type_Smart_List" );
		setLabel( "Dynamically Generated Data Type Smart List" );
		
		setAllowEntryOnFly( false );
		setAutoGenId( false );
		setOverrideGridMissing( false );
		
		setDisplayOrder( 2 );
		
		setModified( new Timestamp( 
		                (new Date()).getTime() ) );
		
		// Seven entries with ids 0 to 6, matching the cases in getDataTypeName and
		// getDataTypeLabel. An eighth entry would get "Unknown" and "LABEL_UNKNOWN" unless both
		// switches gain a case.
		Entry[] entries = new Entry[ 7 ];
		for( int i = 0; i < entries.length; i++ ) {
			entries[i] = new Entry();
			entries[i].setEnumerationId( getEnumerationId() );
			entries[i].setEntryId( i );
			// Name and label come from separate switches, so their ids must stay in step. For
			// example, id 4 is named "Enumeration" with label key "LABEL_DE_DT_ENUMERATION".
			entries[i].setName( getDataTypeName( i ) );
			entries[i].setLabel( getDataTypeLabel( i ) );
		}
		setEntries( entries );
		makeReadOnly();
	}
	
	/**
	 * <p>Title: addChild</p>
	 * @param child
	 * @see com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void addChild(
		CachedObject child )
		{
			// Always throws; a generated list takes no children.
			throw new IllegalStateException( "not supposed to be used." );
		}
	
	/**
	 * <p>Title: setParent</p>
	 * @param parent
	 * @see com.brinera.planning.sql.HspEnumeration#setParent(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void setParent(
		CachedObject parent )
		{
			throw new IllegalStateException( "not supposed to be used." );
		}
	
	/**
	 * <p>Title: getDataTypeLabel</p>
	 * @param dataTypeId the data type id
	 * @return the label key of the data type
	 */
	
	protected String getDataTypeLabel(
		int dataTypeId )
		{
			// the labels
			
			switch( dataTypeId ){
				// Cases are listed out of id order. The entry order is set by the constructor
				// loop, 0 to 6, not by this switch.
				case 5: {
					return "LABEL_DE_DT_DATE";
				}
				case 4: {
					return "LABEL_DE_DT_ENUMERATION";
				}
				case 3: {
					return "LABEL_DE_DT_PERCENTAGE";
				}
				case 2: {
					return "LABEL_DE_DT_NON_CURRENCY";
				}
				case 1: {
					return "LABEL_DE_DT_CURRENCY";
				}
				case 0: {
					return "DATA_TYPE_UNSPECIFIED";
				}
				case 6: {
					return "LABEL_DE_DT_TEXT";
				}
				default: {
					return "LABEL_UNKNOWN";
				}
			}
			
		}
	
	/**
	 * <p>Title: getDataTypeName</p>
	 * @param dataTypeId the data type id
	 * @return the name of the data type
	 */
	
	protected String getDataTypeName(
		int dataTypeId )
		{
			// Must cover the same ids as getDataTypeLabel.
			switch( dataTypeId ){
				case 5: {
					return S_DATA_TYPE_DATE;
				}
				case 4: {
					return S_DATA_TYPE_ENUMERATION;
				}
				case 3: {
					return S_DATA_TYPE_PERCENTAGE;
				}
				case 2: {
					return S_DATA_TYPE_NONCURRENCY;
				}
				case 1: {
					return S_DATA_TYPE_CURRENCY;
				}
				case 0: {
					return S_DATA_TYPE_UNSPECIFIED;
				}
				case 6: {
					return S_DATA_TYPE_TEXT;
				}
				default: {
					return S_DATA_TYPE_UNKNOWN;
				}
			}
			
		}
	
	
}
