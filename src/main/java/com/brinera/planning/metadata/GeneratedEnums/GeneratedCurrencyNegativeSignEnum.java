package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p>Title: GeneratedCurrencyNegativeSignEnum</p>
 * <p>Description: a generated enumeration for currency negative signs,
 *                 used as a reserved enumeration</p>
 */

public class GeneratedCurrencyNegativeSignEnum
	extends HspEnumeration
	{
	
	public static final long serialVersionUID = 51218336L;
	
	/**
	 * <p>Title: S_USE_DEFAULT</p>
	 * <p>Description:  use default setting</p>
	 */
	protected final static String S_USE_DEFAULT = "use default setting";
	
	/**
	 * <p>Title: S_NEGATIVE_NORMAL</p>
	 * <p>Description: Prefixed Minus</p>
	 */
	protected final static String S_NEGATIVE_NORMAL = "Prefixed Minus";
	
	/**
	 * <p>Title: S_NEGATIVE_REVERSE</p>
	 * <p>Description: Suffixed Minus </p>
	 */
	protected final static String S_NEGATIVE_REVERSE = "Suffixed Minus";
	
	/**
	 * <p>Title: S_NEGATIVE_PARENS</p>
	 * <p>Description: parentheses</p>
	 */
	protected final static String S_NEGATIVE_PARENS = "parentheses";
	
	/**
	 * <p>Title: S_UNKNOWN</p>
	 * <p>Description: unknown format</p>
	 */
	protected final static String S_UNKNOWN = "unknown";
	
	
	public GeneratedCurrencyNegativeSignEnum(){
		// Offset 24 below Integer.MAX_VALUE. Must be set before the entries, which copy it.
		setEnumerationId( Integer.MAX_VALUE - 24 );
		setName( "Dynamically_Generated_Currency_Negative_Sign_Smart_List" );
		setLabel( "Dynamically Generated Currency Negative Sign Smart List" );
		
		setAllowEntryOnFly( false );
		setAutoGenId( false );
		setOverrideGridMissing( false );
		
		setDisplayOrder( 2 );
		
		setModified( new Timestamp( 
		                (new Date()).getTime() ) );
		// Four entries: ids 0 to 2 from the loop, then 255 in the final slot.
		final Entry[] entries = new Entry[4];
		// Runs length - 1 = 3 times, giving ids 0, 1 and 2, so the last slot stays free for 255.
		// Growing the array adds ids 3 and up, which need cases in both switches or they become
		// "unknown" and "LABEL_UNKNOWN".
		for( int i = 0; i < entries.length - 1; i++ ) {
			entries[i] = new Entry();
			entries[i].setEnumerationId( getEnumerationId() );
			entries[i].setEntryId( i );
			entries[i].setName( getTypeName( i ) );
			entries[i].setLabel( getTypeLabel( i ) );
		}
		
		entries[entries.length - 1] = new Entry();
		entries[entries.length - 1].setEnumerationId( getEnumerationId() );
		entries[entries.length - 1].setEntryId( 255 );
		entries[entries.length - 1].setName( getTypeName( 255 ) );
		entries[entries.length - 1].setLabel( getTypeLabel( 255 ) );
		
		setEntries( entries );
		makeReadOnly();
		
	}
	

	

	
	
	/**
	 * @param objCachedObj a CachedObject object
	 * @see   com.brinera.planning.sql.HspEnumeration#addChild(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void addChild(
					CachedObject objCachedObj ){
		// Always throws; a generated list takes no children or parent.
		throw new IllegalStateException(
						"not supposed to be used." );
		
	}

	
	/**
	 * @param objCachedObj a CachedObject object
	 * @see   com.brinera.planning.sql.HspEnumeration#setParent(com.brinera.planning.sql.CachedObject)
	 */
	
	@Override
	public void setParent(
					CachedObject objCachedObj ){
		throw new IllegalStateException(
							"not supposed to be used." );						
	}

	


	/**
	 * <p>Title: getTypeLabel</p>
	 * @param       val the sign type id
	 * @return      String
	 */
	
	protected String getTypeLabel(
		int val )
		{
			
			// 0 is prefixed minus, 1 suffixed minus, 2 parentheses and 255 use default; any other
			// value gives LABEL_UNKNOWN.
			switch( val ){
				case 255:
					return "LABEL_USE_CUR_DEFAULT";
				case 0: 
					return "LABEL_NEGATIVE_NORMAL";
				case 1:
					return "LABEL_NEGATIVE_REVERSE";
				case 2:
					return "LABEL_NEGATIVE_PARENS";
				default:
					return "LABEL_UNKNOWN";
			}
		}
	
	/**
	 * <p>Title: getTypeName</p>
	 * @param       val the sign type id
	 * @return      String
	 */
	
	protected String getTypeName(
		int val )
		{
			
			switch( val ){
				case 255:
					return S_USE_DEFAULT ;
				case 0: 
					return S_NEGATIVE_NORMAL;
				case 1:
					return S_NEGATIVE_REVERSE;
				case 2:
					return S_NEGATIVE_PARENS ;
				default:
					return S_UNKNOWN;
			}
		}


}
